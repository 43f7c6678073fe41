/*
 * Pairs agreement rows in Table with Table1 rows holding an IsLastPage integer.
 */
package com.miterex.dms.model;

import java.util.List;

public class SFASalesArgmentModel {
    public List<PageModel> Table1;
    public List<SFASalesArgment> Table;


    public class PageModel {
        public int IsLastPage;
    }
}
