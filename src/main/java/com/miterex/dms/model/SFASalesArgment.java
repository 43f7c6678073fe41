/*
 * Serializable record of one sales agreement row: ids and numbers, the order date range as
 * strings, give amount and quantity, and integer status fields.
 */
package com.miterex.dms.model;

import java.io.Serializable;

public class SFASalesArgment implements Serializable {
    public int Id;
    public String SalesAgreementId;
    public String SalesAgreementNo;
    public String OrderbgnDate;
    public String OrderendDate;
    public double GiveAmount;
    public int GiveQty;
    public int Status;
    public int rowNum;
    public String PlanOrderNo;
    public String FbookName;

    public boolean isSelect;
    public int SerialNumber;
    public int CompleStatus;

}
