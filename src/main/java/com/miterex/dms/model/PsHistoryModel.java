/*
 * Delivery history result: PsglData records in Table and PsglOrderData records in Table1.
 */
package com.miterex.dms.model;

import com.miterex.dms.ui.Data.psgl.PsglData;
import com.miterex.dms.ui.Data.psgl.PsglOrderData;

import java.util.List;

public class PsHistoryModel {

    public List<PsglData> Table;
    public List<PsglOrderData> Table1;
}
