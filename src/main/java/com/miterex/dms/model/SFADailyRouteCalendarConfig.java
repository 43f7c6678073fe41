/*
 * Edit flags for one calendar date. isRouteEditFlag is true only when both flags are 0, so any
 * other value blocks editing.
 */
package com.miterex.dms.model;

public class SFADailyRouteCalendarConfig {

    public int ExistProcessVisitPlan; //为 1 该日期已存在待审核的日常路线。(已存在,不可编辑)
    public int ExistValidVisitPlan; //是否存在有效拜访计划 0不存在  1存在 已存在，不可编辑

    public boolean isRouteEditFlag() {
        return this.ExistProcessVisitPlan == 0 && this.ExistValidVisitPlan == 0;
    }
}
