/*
 * One quantity record under a plan order line, with ordered and confirmed quantities, ids and both
 * unit names; getUnitName picks the name that UnitType calls for.
 */
package com.miterex.dms.model;

import com.miterex.framework.util.StrUtil;

public class CustPlanOrderHead {

    public String BasicUnitName;
    public String SmallUnitName;

    public String MaterID;
    public int UnitType;
    public int ConfirmQTY;
    public int Qty;
    public int OrderLineID;
    public String OrderNo;
    public int PlanOrderLineID;

    public String PlanOrderID;
    public String OrderID;

    /**
     * UnitType 1 returns BasicUnitName and any other value returns SmallUnitName, passed through
     * nullToStr so a null name is not returned as null. Example: UnitType 2 gives SmallUnitName.
     */
    public String getUnitName() {
        String unitStr1 = StrUtil.nullToStr(BasicUnitName);
        String unitStr2 = StrUtil.nullToStr(SmallUnitName);
        if (UnitType != 1) {
            unitStr1 = unitStr2;
        }
        return unitStr1;
    }
}
