/*
 * Holds customer rows in Table and tag rows in Table1; init appends each tag to every customer
 * whose CustomerID equals the tag's. Nothing happens unless both lists are non-null, and each call
 * of init appends the matches again.
 */
package com.miterex.dms.model.v2;

import com.miterex.dms.model.BasCustomerTag;
import com.miterex.dms.ui.Data.CustomerData;
import com.miterex.framework.util.StrUtil;

import java.util.List;

//通过"SyncDown_Bas_Customer_Online20"返回的客户信息
public class CustomerModelV2 {

    public List<CustomerData> Table;
    public List<BasCustomerTag> Table1;

    public void init() {
        if (Table != null && Table1 != null) {
            for (CustomerData customerData : Table) {
                for (BasCustomerTag customerTag : Table1) {
                    if (StrUtil.nullToStr(customerData.CustomerID).equals(customerTag.CustomerID)) {
                        customerData.customerTags.add(customerTag);
                    }
                }
            }
        }
    }
}
