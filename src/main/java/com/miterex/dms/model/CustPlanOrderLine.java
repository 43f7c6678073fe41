/*
 * One plan order line: material, unit type, ordered, sold and remaining quantities, price,
 * discount and total. It also has a custPlanOrderHead list that starts empty.
 */
package com.miterex.dms.model;

import com.miterex.framework.util.StrUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class CustPlanOrderLine implements Serializable {

    public String BasicUnitName;
    public String SmallUnitName;
    public String ThumbnailMaterPhotoURL;

    public int UnitType;
    public int RestQTY;
    public int SalesQTY;
    /**
     * ConFactor, Discount, UnitPrice and Totalamount are boxed Doubles and may be null, and
     * unboxing a null throws NullPointerException.
     */
    public Double ConFactor;
    public Double Discount;
    public int OrderQTY;
    public int OrderLineID;

    public String MaterID;
    public String MaterCode;
    public String MaterName;
    public String OrderID;
    public Double UnitPrice;
    public Double Totalamount;


    public List<CustPlanOrderHead> custPlanOrderHead = new ArrayList<>();

    /**
     * Same rule as CustPlanOrderHead.getUnitName: UnitType 1 selects BasicUnitName, and any other
     * value, such as 0, selects SmallUnitName.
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
