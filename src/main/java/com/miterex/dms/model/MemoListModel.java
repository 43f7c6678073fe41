/*
 * Paged memo list: records in Table, and the last-page flag and total count in Table1.
 */
package com.miterex.dms.model;

import java.util.List;

public class MemoListModel {
    public List<MemoModel> Table;
    public List<PageModel> Table1;
    public class PageModel{
        public int IsLastPage;
        public int TotalCount;
    }
}
