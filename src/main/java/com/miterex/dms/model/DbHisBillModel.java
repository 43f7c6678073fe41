/*
 * One page of bill history: Table holds page info (a last-page flag and a total count), and Table1
 * holds the bill summaries.
 */
package com.miterex.dms.model;

import java.util.List;

public class DbHisBillModel
{
    public class PageModel
    {
        public int IsLastPage;
        public int TotalCount;
    }

    public List<PageModel> Table;
    public List<DbBillListModel> Table1;
}
