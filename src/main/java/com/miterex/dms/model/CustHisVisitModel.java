/*
 * Holds one visit's id and its visit time, both as strings.
 */
package com.miterex.dms.model;

public class CustHisVisitModel {
    public String VisitID;
    public String VisitTime;

}
