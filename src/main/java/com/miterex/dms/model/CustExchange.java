/*
 * One exchange record with amounts, status, dates and customer. Its lines list starts empty and is
 * filled with matching CustExchangeLine rows by CustExchangeListModel.initData.
 */
package com.miterex.dms.model;

import java.util.ArrayList;
import java.util.List;

public class CustExchange {
    public String fbookname;
    public double RPAmount;
    public double leftrpamount;
    public int status;
    public String statusN;
    public String exchangecode;
    public String custobjectid;
    public long RowNo;
    public String CustomerName;
    public String OrderbgnDate;
    public String OrderendDate;
    public String exchangeid;
    /**
     * Starts true, so a new record begins in the hidden state.
     */
    public boolean isHide = true;

    public List<CustExchangeLine> lines = new ArrayList<>();
}
