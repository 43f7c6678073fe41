/*
 * Pairs a paging list, with a total count and a last-page flag, with a list of load bill rows.
 */
package com.miterex.dms.model;

import java.util.List;

public class TruckLoadModel {
    public class PageModel {
        public int TotalCount;
        public int IsLastPage;
    }

    public List<PageModel> Table;
    public List<TMS_CarLoad_Bill_Adv> Table1;
}
