/*
 * Holds one count, FinishCount, as a String with a getter and setter.
 */
package com.miterex.dms.ui.Data.psgl;

    //配送收货页面订单数量查询
public class Psgl_Num {
    private String FinishCount ;

    //完成配送个数
    public String getFinishCount() {
        return FinishCount;
    }

    public void setFinishCount(String finishCount) {
        FinishCount = finishCount;
    }
}
