/*
 * Pairs customer rows in Table with tag rows in Table1; init adds every tag whose CustomerID
 * matches a customer to that customer's customerTags. It does nothing if either list is null, and
 * repeating init duplicates the added tags.
 */
package com.miterex.dms.model.v2;

import com.miterex.dms.model.BasCustomerTag;
import com.miterex.dms.ui.Data.CustomerData;
import com.miterex.framework.util.StrUtil;

import java.util.List;

//通过"TMS_CarLoad_Customer20"返回的数据
public class TMSCarLoadCustomerModel {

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
