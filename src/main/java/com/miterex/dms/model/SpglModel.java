/*
 * Approval list response with item rows in Table and paging totals in Table1.
 */
package com.miterex.dms.model;

import java.util.List;

public class SpglModel{
    /*
    返回审批管理列表实体
     */
    public List<SpglItemModel> Table;
    public List<PageModel> Table1;

    public class PageModel{
        public int TotalCount;
        public int IsLastPage;
    }
}
