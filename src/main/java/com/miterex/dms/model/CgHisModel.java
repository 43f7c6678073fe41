/*
 * Pairs paging information with a page of CgOrderModel summary rows for a history list.
 */
package com.miterex.dms.model;

import java.util.List;

public class CgHisModel {
    public List<PageModel> Table;
    public List<CgOrderModel> Table1;

    public class PageModel {
        public int IsLastPage;
        public int TotalCount;
    }
}
