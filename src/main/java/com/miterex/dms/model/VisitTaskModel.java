/*
 * Describes one task within a visit: sequence, time in two string forms, step, type, int flags for
 * required and complete, and IDs of related records.
 */
package com.miterex.dms.model;

public class VisitTaskModel {

    public String TaskID;
    public int Sequence;

    public String VisitTime;

    public String VisitTimeStr;

    public int LocationStatus;

    public String StepID;

    public String TaskName;

    public int TaskType;

    public int IsRequired;

    public String Remark;

    public int IsComplete;

    public String NoCustomerStockID;

    public String NoOrderReasonID;

    public String OrderID;

    public String QuestionnaireID;
}
