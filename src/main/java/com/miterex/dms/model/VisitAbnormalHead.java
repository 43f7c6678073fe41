/*
 * One abnormal visit record: visit, customer and user IDs, two reason IDs and a remark.
 */
package com.miterex.dms.model;

public class VisitAbnormalHead {
    public String VisitID;

    public String CustomerID;

    public String NoOrderReasonID;

    public String Remark;

    public String AbnormalReasonID;

    public String UserID;
}
