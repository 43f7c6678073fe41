/*
 * Pairs a page of CustCashPool rows with a last-page flag.
 */
package com.miterex.dms.model;

import java.util.List;

public class CustCashPoolModel {
    public List<CustCashPool> Table;
    public List<PageModel> Table1;

    public class PageModel {
        public int IsLastPage;
    }
}
