/*
 * One page of delivery records in Table, with Table1 holding the page info; this order is the
 * reverse of DbHisBillModel's.
 */
package com.miterex.dms.model;

import java.util.List;

public class DeliveryHisModel
{
    public class PageModel
    {
        public int IsLastPage;
    }

    public List<DeliveryModel> Table;
    public List<PageModel> Table1;
}
