/*
 * Audit node plus the submit status, its name and a message code.
 */
package com.miterex.dms.model;

public class FlowSubmitSatus extends FlowAuditnode{
    public String status;
    public String statusname;
    public String msg;//附加消息代码
}
