/*
 * Paged list result, with history rows in Table and paging rows in Table1. PageModel is a
 * non-static inner class.
 */
package com.miterex.dms.model;

import java.util.List;

public class QtglListModel {

    public List<PageModel> Table1;

    public List<QtglHisModel> Table;

    public class PageModel {
        public int IsLastPage;

    }
}
