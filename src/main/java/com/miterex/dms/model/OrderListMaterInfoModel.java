/*
 * Order list page: OrderListMaterInfo records in Table and a last-page flag in Table1.
 */
package com.miterex.dms.model;

import java.util.List;

/**
 * 采购订单
 * */
public class OrderListMaterInfoModel {

    public List<OrderListMaterInfo> Table;

    public List<PageModel> Table1;

    public class PageModel {
        public int IsLastPage;
    }
}
