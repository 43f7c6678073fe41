/*
 * Paged bill list, with rows in Table and a last-page flag in Table1.
 */
package com.miterex.dms.model.qtck;

import java.util.List;

public class WHSBillListModel {
    public List<WHSBillData> Table;
    public List<PageModel> Table1;
    public class PageModel{
        public int IsLastPage;
    }
}
