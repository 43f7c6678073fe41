/*
 * Attaches tag rows to customer rows once Table and Table1 are filled; init must run before
 * customerTags is read, and each further call appends the same tags again. With both lists
 * present, tags are matched by CustomerID; with only Table present, each customer's own
 * CustomerTags text is parsed into tags instead; with no Table nothing happens.
 */
package com.miterex.dms.model.v2;

import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.miterex.dms.model.BasCustomerTag;
import com.miterex.dms.model.BasCustomerTagModal;
import com.miterex.dms.service.DMSGlobalService;
import com.miterex.dms.ui.Data.CustomerData;
import com.miterex.framework.service.DataResult;
import com.miterex.framework.util.StrUtil;

import java.util.List;

//通过Bas_Customer_New 返回的数据
public class BasCustomerNewModel {

    public List<CustomerData> Table;
    public List<BasCustomerTag> Table1;

    public void init(){
        if (Table!=null&&Table1!=null){
            for(CustomerData customerData:Table) {
                for (BasCustomerTag customerTag : Table1) {
                    // E.g. customers A and B with tags for A, A and B give A two tags and B one.
                    if (StrUtil.nullToStr(customerData.CustomerID).equals(customerTag.CustomerID)) {
                        customerData.customerTags.add(customerTag);
                    }
                }
            }
        } else if(Table != null){
            for(CustomerData customerData:Table){
                // Null or empty tag text leaves that customer's list unchanged.
                if (TextUtils.isEmpty(customerData.CustomerTags)){
                    continue;
                }
                DataResult dataResult = new DataResult();
                dataResult.setDataStr(customerData.CustomerTags);
                DMSGlobalService.jsonToObjV3(dataResult, new TypeToken<BasCustomerTagModal>() {
                }.getType());
                if (dataResult.getDatas() != null) {
                    BasCustomerTagModal tagModal = (BasCustomerTagModal) dataResult.getDatas();
                    if (tagModal != null&&tagModal.CustomerTags!=null) {
                        customerData.customerTags.addAll(tagModal.CustomerTags);
                    }
                }
            }
        }
    }

}
