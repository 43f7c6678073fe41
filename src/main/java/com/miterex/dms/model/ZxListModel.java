/*
 * Pairs bill rows with a paging list that carries only a last-page flag.
 */
package com.miterex.dms.model;

import java.util.List;

public class ZxListModel {
    public class PageModel{
        public int IsLastPage;
    }
    public List<ZxBillModel> Table;
    public List<PageModel>  Table1;
}
