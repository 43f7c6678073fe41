/*
 * Pairs DynamicListModel rows with paging data; unlike most models here, Table holds the paging
 * and Table1 holds the rows.
 */
package com.miterex.dms.model;

import java.util.List;

public class CustDynamicModel {
    public List<DynamicListModel> Table1;
    public List<PageModel> Table;

    public class PageModel {

        public int TotalCount;
        public int IsLastPage;

    }
}
