/*
 * Records a visit's current step and an int status for one customer and user.
 */
package com.miterex.dms.model;

public class VisitTaskInProgress {
    public String VisitID;
    public String CustomerID;
    public String StepID;
    public String StepName;
    public int Status;
    public String UserID;
}
