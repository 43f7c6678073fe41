/*
 * One customer sales agreement: id, type and type name, attribute name, begin and end dates,
 * status, total and completed quantities, and an attachment URL.
 */
package com.miterex.dms.model;

import java.io.Serializable;

public class CustSalesArgment implements Serializable {
    public String SalesAgreementId;
    public int SalesAgreementType;
    public String FbookName;
    public String SalesAgreementTypeName;
    public String Attribute_Name;
    public String OrderbgnDate;
    public String OrderendDate;
    public int Status;
    public double TotalQty;
    public double CompleteTotalQty;
    public String attchment_url;
}
