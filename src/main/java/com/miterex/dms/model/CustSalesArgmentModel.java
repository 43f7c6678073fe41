/*
 * Pairs a page of CustSalesArgment rows with a last-page flag.
 */
package com.miterex.dms.model;

import java.util.List;

public class CustSalesArgmentModel {
    public List<CustSalesArgment> Table;
    public List<PageModel> Table1;

    public class PageModel {
        public int IsLastPage;

    }
}
