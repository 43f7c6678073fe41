/*
 * Paged bill query result: Table holds the rows and Table1 carries the last-page flag.
 */
package com.miterex.dms.model;

import java.util.List;

/**
 * 新账单-账单返回结果
 */
public class BillListModel {
    public List<QtBillModel> Table;// 查询列表
    public List<PageModel> Table1;// 页码相关

    public class PageModel {
        public int IsLastPage;// 是否最后一页
    }
}
