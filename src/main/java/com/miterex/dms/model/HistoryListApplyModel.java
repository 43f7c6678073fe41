/*
 * Table holds payment rows and Table1 the paging rows.
 */
package com.miterex.dms.model;

import java.util.List;

/**
 * 订货申请、已申请订货
 */
public class HistoryListApplyModel {
    public List<HisPayList> Table;
    public List<CustomerModel.PageModel> Table1;
}
