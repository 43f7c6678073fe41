/*
 * Holds one user's visit statistics for a date, with counts as ints and durations and percentage
 * as doubles.
 */
package com.miterex.dms.model;

public class XdListModel {
    public String userid;
    public String username;
    public int planvisitnums;//拜访计划数
    public int factvisitnums;//实际拜访数
    public double totalvisittime;//总拜访时长(小时)
    public double avgvisittime;//平均拜访时长 (小时)
    public int newcustnums;//新增客户数

    public int isqjbf;
    public String visitdate;
    /**
     * percentage is stored as given; nothing here derives it from the visit counts.
     */
    public double percentage;
    public int nofinishvisitnums;//当日签到未完成数量
    public int factvisitnums1;
}
