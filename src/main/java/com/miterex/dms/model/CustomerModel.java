/*
 * Holds a page of CustomerData rows, their BasCustomerTag rows and paging data; init attaches tags
 * to customers by CustomerID.
 */
package com.miterex.dms.model;

import com.miterex.dms.ui.Data.CustomerData;
import com.miterex.framework.util.StrUtil;

import java.util.List;

public class CustomerModel {
    public List<CustomerData> Table1;
    public List<BasCustomerTag> Table2;
    public List<PageModel> Table;

    /**
     * Needs both Table1 and Table2 to be non-null, and each CustomerData's customerTags must
     * already be a list, because tags are added to it directly. Each call appends again, so call
     * it once per load.
     */
    public void init() {
        if (Table1 != null && Table2 != null) {
            for (CustomerData customerData : Table1) {
                for (BasCustomerTag tag : Table2) {
                    if (StrUtil.nullToStr(customerData.CustomerID).equals(tag.CustomerID)) {
                        customerData.customerTags.add(tag);
                    }
                }
            }
        }
    }

    public class PageModel {
        public int TotalCount;
        public int IsLastPage;
        public int IsNextPage;
    }
}
