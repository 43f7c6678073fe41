/*
 * Builds a price bundle from a unit price and a material: the given price, that price divided by
 * the material's ConFactor, the line total for loc_buy, and the price currently in force. Each
 * call returns a new object.
 */
package com.miterex.dms.model;

import com.miterex.dms.ui.Data.BasMaterielData;
import com.miterex.dms.util.NumUtil;
import com.miterex.framework.util.StrUtil;

import java.io.Serializable;
import java.math.BigDecimal;

public class MaterNumPrice implements Serializable {
    public double price;//单价
    public double smallPrice;//转小开启后，右边单价
    public double allprice;//总价

    public double curPrice;//当前的单价

    public static MaterNumPrice getMaterNumPrice(double uprice, BasMaterielData mater) {
        MaterNumPrice numPrice = new MaterNumPrice();
        BigDecimal big_price = StrUtil.formatBigDecimal(uprice, "0.000000");
        BigDecimal small_price = StrUtil.formatBigDecimal(mater.ConFactor, "0.00");

        numPrice.curPrice = uprice;
        // 换算系数为0时无法换算，沿用原单价
        double small = small_price.signum() == 0 ? uprice
                : StrUtil.formatDouble(big_price.divide(small_price, 6, BigDecimal.ROUND_HALF_UP), "0.000000");
        double all = 0d;
        if (mater.isSmall == 1) {
            // The divided price is used only when ConFactor is positive, e.g. uprice 12 and
            // ConFactor 6 give 2; a negative ConFactor keeps uprice here, while smallPrice still
            // stores the negative quotient.
            numPrice.curPrice = mater.ConFactor <= 0 ? uprice : small;
            all = NumUtil.numMultiply(new BigDecimal(mater.loc_buy), new BigDecimal(numPrice.curPrice)).doubleValue();
        } else {
            // When isSmall is not 1, curPrice stays uprice and the total uses the six-decimal form
            // of uprice.
            all = NumUtil.numMultiply(new BigDecimal(mater.loc_buy), big_price).doubleValue();
        }
        numPrice.price = uprice;
        numPrice.smallPrice = small;
        numPrice.allprice = all;
        return numPrice;
    }
}
