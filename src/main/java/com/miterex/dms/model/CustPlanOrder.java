/*
 * One plan order header with type, apply type, customer, status and dates. Its lines list starts
 * empty, and CustPlanOrderModel.initData fills it with the CustPlanOrderLine rows that share its
 * OrderID.
 */
package com.miterex.dms.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class CustPlanOrder implements Serializable {

    public String fbookname;
    public int RowNo;
    public String OrderType;
    public String applyType;
    public int ddly;

    public String OrderID;
    public String OrderNo;
    public String CustomerID;
    public String CustomerName;
    public int status;
    public String OrderbgnDate;
    public String OrderendDate;
    public String statusN;
    public boolean isHide = true;

    public List<CustPlanOrderLine> lines = new ArrayList<>();

}
