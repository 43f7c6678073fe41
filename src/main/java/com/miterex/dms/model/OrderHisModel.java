/*
 * Order history page: header records, with a last-page flag in Table1.
 */
package com.miterex.dms.model;

import java.util.List;

public class OrderHisModel {

    public List<SFAOrderHeader> Table;
    public List<PageModel> Table1;


    public class PageModel {
        public int IsLastPage;
    }
}
