/*
 * One page of order history summaries in Table, with the last-page flag in Table1.
 */
package com.miterex.dms.model;

import java.util.List;

public class DgHisModel
{
    public class PageModel
    {
        public int IsLastPage;
    }

    public List<DgddHisModel> Table;
    public List<PageModel> Table1;

}
