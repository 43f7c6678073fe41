/*
 * Serializable salesman route rule: validity, begin date, period in days, status, creator and
 * audit details, remarks and approval text, all as plain public fields.
 */
package com.miterex.dms.model;

import java.io.Serializable;

public class SFADailyRouteSalesmanRules implements Serializable {

    public String AuditDate;
    public String CreateUserID;
    public long RouteID;
    public int IsValid;
    public String BeginDate;
    public int Status;
    public String WSID;
    public String AuditUserName;
    public String Remarks;
    public String SalesManID;
    public String CreateDate;
    public String AuditUserID;
    public int PeriodDays;
    public String SalesManName;
    public String approveContent;
}
