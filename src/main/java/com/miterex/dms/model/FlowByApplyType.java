/*
 * Plain record of one flow option: number, name, description and ids.
 */
package com.miterex.dms.model;

/**
 * 请假流程分组
 */
public class FlowByApplyType {
    public String flowno;
    public String flowname;
    public String flowdescribe;
    public String wsid;
    public String flowid;

}
