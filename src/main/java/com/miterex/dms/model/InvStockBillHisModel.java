/*
 * Pairs one page of stock bills with a page-info list that flags the last page.
 */
package com.miterex.dms.model;

import java.util.List;

public class InvStockBillHisModel {
    public List<InvStockBillModel> Table;
    public List<PageModel> Table1;

    public class PageModel{
        public int IsLastPage;//0：当前页不是最后一页，1：当前页是最后一页
    }
}
