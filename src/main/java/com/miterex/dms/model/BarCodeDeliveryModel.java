package com.miterex.dms.model;

import com.miterex.dms.ui.Data.psgl.PsglOrderData;

import java.util.List;

/**
 * Customer page rows come in Table and order rows in Table1.
 */
public class BarCodeDeliveryModel {
    public List<CustomerModel.PageModel> Table;
    public List<PsglOrderData> Table1;
}
