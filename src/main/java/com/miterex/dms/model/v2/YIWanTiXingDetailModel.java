/*
 * Holds YwkhDetailModel rows in Table and tag rows in Table1; init appends each tag to every row
 * whose CustomerID equals the tag's. Nothing happens unless both lists are non-null, and calling
 * init twice appends the matches twice.
 */
package com.miterex.dms.model.v2;

import com.miterex.dms.model.BasCustomerTag;
import com.miterex.dms.model.YwkhDetailModel;
import com.miterex.framework.util.StrUtil;

import java.util.List;

//通过"SyncDown_YIWanTiXingDetail"返回的客户信息
public class YIWanTiXingDetailModel {

    public List<YwkhDetailModel> Table;
    public List<BasCustomerTag> Table1;//客户标签

    public void init(){
        if (Table!=null&&Table1!=null){
            for(YwkhDetailModel dtlModel:Table) {
                for (BasCustomerTag customerTag : Table1) {
                    if (StrUtil.nullToStr(dtlModel.CustomerID).equals(customerTag.CustomerID)) {
                        dtlModel.customerTags.add(customerTag);
                    }
                }
            }
        }
    }
}
