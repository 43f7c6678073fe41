/*
 * Holds a paging summary list, a customer list and a tag list, and init attaches each tag to the
 * customers whose ID matches it.
 */
package com.miterex.dms.model;

import com.miterex.dms.ui.Data.CustomerData;
import com.miterex.framework.util.StrUtil;

import java.util.List;

public class VisitCustomerModel {
    public class PageModel {
        public int TotalCount;
        public int IsNextPage;
        public int VisitCount;
        public int PlanCount;
        public int CustCount;
    }

    /**
     * Does nothing when either list is null. Otherwise it compares every customer with every tag,
     * so the work grows as customers times tags, and a second call adds each matching tag again.
     */
    public void init() {
        if (Table1 == null || Table2 == null) {

        } else {
            for (CustomerData data : Table1) {
                for (BasCustomerTag tag : Table2) {
                    if (StrUtil.nullToStr(data.CustomerID).equals(tag.CustomerID)) {
                        data.customerTags.add(tag);
                    }
                }
            }
        }
    }

    public List<PageModel> Table;
    public List<CustomerData> Table1;
    public List<BasCustomerTag> Table2;
}
