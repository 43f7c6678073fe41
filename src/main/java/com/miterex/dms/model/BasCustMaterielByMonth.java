package com.miterex.dms.model;

import com.miterex.dms.ui.Data.BasMaterielData;

import java.util.List;

/**
 * 客户最近一月的订货
 */

public class BasCustMaterielByMonth {
    /**
     * The last month's material rows, read from the response's Table.
     */
    public List<BasMaterielData> Table;
}
