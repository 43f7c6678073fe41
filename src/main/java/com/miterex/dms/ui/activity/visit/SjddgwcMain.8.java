package com.miterex.dms.ui.activity.visit;

import android.widget.TextView;
import com.miterex.dms.ui.Data.BasMaterielData;
import com.miterex.dms.ui.fragment.manage.BaseFragment;
import com.miterex.framework.util.StrUtil;
import java.math.BigDecimal;
import java.util.HashMap;

public class SjddgwcMain extends BaseFragment {

    /**
     * Sale entries that freshItemPrice scans to find rows linked to a LineType 11 item through
     * PMaterID.
     */
    private HashMap<String, BasMaterielData> mSaleData;

    /**
     * 刷新条目价格
     * 用loc_buy和yhPrice计算出价格显示到itemPrice,再加上ypxAmount得出小计显示到itemMoney
     * 并放入data.xjMoney
     */
    private void freshItemPrice(BasMaterielData itemBean, TextView itemMoney, TextView itemPrice) {

        BigDecimal bdZero = new BigDecimal("0.00");
        BigDecimal loc_buy = StrUtil.nullToBigDecimal(itemBean.loc_buy);
        BigDecimal yhPrice = StrUtil.nullToBigDecimal(StrUtil.formatDouble(itemBean.yhPrice,"0.000000"));

        BigDecimal itemPriceNum = bdZero;
        if (itemBean.isSmall == 1) {
            /*  小包装初始化  */
            BigDecimal oldTotal = new BigDecimal("0.00");
            BigDecimal oldtotal = new BigDecimal("0.00");
            BigDecimal packageTemp = new BigDecimal("0.00");

            /*  小包装计算 start  */
            int packagepackage1 = (int) (itemBean.loc_buy / itemBean.ConFactor);
            int packageloc_buy1 = (int) (itemBean.loc_buy % itemBean.ConFactor);

            /*  获取小包装的分包装价格  */
            /*  区分分包装来设置价格  */
            BigDecimal basPricedecimal;
            // A non-empty Pricepolicy always uses mBasPrice. Without one, mBasPrice is used only
            // when the item was modified; otherwise SalePrice is used.
            if (itemBean.Pricepolicy != null && itemBean.Pricepolicy.length() > 0) {
                basPricedecimal = StrUtil.nullToBigDecimal(itemBean.mBasPrice);
            } else {
                if (itemBean.isModify) {
                    basPricedecimal = StrUtil.nullToBigDecimal(itemBean.mBasPrice);
                } else {
                    basPricedecimal = StrUtil.nullToBigDecimal(itemBean.SalePrice);
                }
            }

            /*  计算小包装价格  */
            oldtotal = StrUtil.nullToBigDecimal(packagepackage1).multiply(basPricedecimal);
            packageTemp = StrUtil.formatBigDecimal(oldtotal, "0.000000");
            // Whole packages are priced at the package price and leftover units at yhPrice; for
            // example, 2 × 30.00 + 1 × 2.60 = 62.60.
            BigDecimal packageTemp1 =
                    StrUtil.formatBigDecimal(packageloc_buy1 * itemBean.yhPrice, "0.000000");

            /*  小包装计算 end  */
            itemPriceNum = packageTemp.add(packageTemp1);
        } else {/*    普通包装计算  */
            // yhPrice is rounded to 6 places first. The product stays unrounded until it is
            // formatted for display.
            itemPriceNum = yhPrice.multiply(loc_buy);
        }
        // 赋值
        itemPrice.setText("¥" + StrUtil
                .formatDoubleStr(
                        itemPriceNum,
                        "0.00"));

        // ypxAmount is added after itemPrice is shown, so the price text excludes it but the
        // subtotal includes it.
        BigDecimal ypxamount =
                StrUtil.formatBigDecimal(itemBean.ypxAmount, "0.00");

        itemPriceNum = itemPriceNum.add(ypxamount);

        // 行类型为11时,加上以本条目为PMaterID的条目金额
        if (itemBean.LineType == 11) {
            // With no mSaleData, a LineType 11 row keeps only its own amount.
            if (mSaleData != null) {
                for (BasMaterielData value : mSaleData.values()) {
                    // MaterID must be non-null here. Every entry whose PMaterID matches is added,
                    // and each is priced as yhPrice × loc_buy without the package split.
                    if (itemBean.MaterID.equals(value.PMaterID)) {
                        BigDecimal zhmoney = StrUtil.formatBigDecimal(value.yhPrice * value.loc_buy,
                                "0.00");
                        BigDecimal zhxjmoney =
                                StrUtil.formatBigDecimal(value.ypxAmount,
                                        "0.00");
                        itemPriceNum = itemPriceNum.add(zhmoney).add(zhxjmoney);
                    }
                }
            }
        }

        // Stores the unsigned subtotal, including linked entries. LineType 58 and 158 change only
        // the displayed sign, not this value.
        itemBean.xjMoney = StrUtil.nullToDouble(itemPriceNum);

        if (itemBean.LineType == 58 ||
                itemBean.LineType == 158) {
            String money = "－¥" + StrUtil.formatDoubleStr(itemPriceNum, "0.00");
            itemMoney.setText(money);
        } else {
            String money = "¥" + StrUtil.formatDoubleStr(itemPriceNum, "0.00");
            itemMoney.setText(money);
        }

    }


    /**
     * 刷新条目价格
     * 用loc_buy和yhPrice计算出价格,再加上ypxAmount得出小计显示到itemMoney
     * 并放入data.xjMoney
     */
    private void freshItemPrice(BasMaterielData itemBean, TextView itemMoney) {

        BigDecimal bdZero = new BigDecimal("0.00");

        BigDecimal loc_buy = StrUtil.nullToBigDecimal(itemBean.loc_buy);
        BigDecimal yhPrice = StrUtil.nullToBigDecimal(StrUtil.formatDouble(itemBean.yhPrice,"0.000000"));

        BigDecimal itemPriceNum ;
        if (itemBean.isSmall == 1) {
            /*  小包装初始化  */
            BigDecimal oldTotal = new BigDecimal("0.00");
            BigDecimal oldtotal = new BigDecimal("0.00");
            BigDecimal packageTemp = new BigDecimal("0.00");

            /*  小包装计算 start  */
            int packagepackage1 = (int) (itemBean.loc_buy / itemBean.ConFactor);
            int packageloc_buy1 = (int) (itemBean.loc_buy % itemBean.ConFactor);

            /*  获取小包装的分包装价格  */
            /*  区分分包装来设置价格  */
            BigDecimal basPricedecimal;
            if (itemBean.Pricepolicy != null && itemBean.Pricepolicy.length() > 0) {
                basPricedecimal = StrUtil.nullToBigDecimal(itemBean.mBasPrice);
            } else {
                if (itemBean.isModify) {
                    basPricedecimal = StrUtil.nullToBigDecimal(itemBean.mBasPrice);
                } else {
                    basPricedecimal = StrUtil.nullToBigDecimal(itemBean.SalePrice);
                }
            }
            /*  计算小包装价格  */
            oldtotal = StrUtil.nullToBigDecimal(packagepackage1).multiply(basPricedecimal);
            packageTemp = StrUtil.formatBigDecimal(oldtotal, "0.000000");
            BigDecimal packageTemp1 =
                    StrUtil.formatBigDecimal(packageloc_buy1 * itemBean.yhPrice, "0.000000");
            /*  小包装计算 end  */
            itemPriceNum = packageTemp.add(packageTemp1);
        } else {/*    普通包装计算  */
            itemPriceNum = yhPrice.multiply(loc_buy);
        }

        BigDecimal ypxamount =
                StrUtil.formatBigDecimal(itemBean.ypxAmount, "0.00");
        itemPriceNum = itemPriceNum.add(ypxamount);

        // 行类型为11时,加上以本条目为PMaterID的条目金额
        if (itemBean.LineType == 11) {
            if (mSaleData != null) {
                for (BasMaterielData value : mSaleData.values()) {
                    if (itemBean.MaterID.equals(value.PMaterID)) {
                        BigDecimal zhmoney = StrUtil.formatBigDecimal(value.yhPrice * value.loc_buy,
                                "0.00");
                        BigDecimal zhxjmoney =
                                StrUtil.formatBigDecimal(value.ypxAmount,
                                        "0.00");
                        itemPriceNum = itemPriceNum.add(zhmoney).add(zhxjmoney);
                    }
                }
            }
        }

        itemBean.xjMoney = StrUtil.nullToDouble(itemPriceNum);

        if (itemBean.LineType == 58 ||
                itemBean.LineType == 158) {
            String money = "－¥" + StrUtil.formatDoubleStr(itemPriceNum, "0.00");
            itemMoney.setText(money);
        } else {
            String money = "¥" + StrUtil.formatDoubleStr(itemPriceNum, "0.00");
            itemMoney.setText(money);
        }
    }
}
