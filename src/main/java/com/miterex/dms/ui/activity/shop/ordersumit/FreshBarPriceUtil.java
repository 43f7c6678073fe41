/*
 * Accumulates the bottom-bar totals of an order screen from lists of BasMaterielData lines:
 * quantity (allSum, allSum1), order amount (allprice1), discount (discMoney) and the amount of
 * LineType 58 lines (fpxMoney). summaryBuyData, summaryAddDatas and summaryFtDatas all add into
 * these same public fields and record each line in mTypeData under its MaterID. Nothing here
 * resets the fields, so every call adds onto what earlier calls left, and a fresh total needs a
 * new instance. summaryFtDatas also returns the cost-shared gift amount, adjusted by the discount
 * shares of the parent lines when edited promotion discounts are in use.
 */
package com.miterex.dms.ui.activity.shop.ordersumit;

import com.miterex.dms.service.shop.ShopOrderSubmitUtil;
import com.miterex.dms.ui.Data.BasMaterielData;
import com.miterex.framework.util.StrUtil;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.List;

public class FreshBarPriceUtil {

    /**
     * Running quantity total. allSum1 receives the same additions in every method here, so the two
     * stay equal unless a caller changes one of them.
     */
    public BigDecimal allSum = new BigDecimal("0");
    public BigDecimal allSum1 = new BigDecimal("0");

    /**
     * Collects quantity times price plus ypxAmount for every line that is not routed into
     * fpxMoney.
     */
    public BigDecimal allprice1 = new BigDecimal("0.00");        //总金额去促销后
    public BigDecimal discMoney = new BigDecimal("0.00");        //优惠金额, 修改后去除的优惠金额
    public BigDecimal fpxMoney = new BigDecimal("0.00");         //赠品+赠品选配件总额

    /**
     * Keyed by MaterID, so a later line with the same ID replaces the earlier entry.
     */
    public HashMap<String, Object> mTypeData = new HashMap<>();

    /**
     * The unit price is SalePrice for SalesCategoryID 71 and yhPrice otherwise. LineType 58 lines
     * on orders where mFindOrderTop is 4 or 5 go into fpxMoney. All other lines go into allprice1
     * together with their ypxAmount.
     */
    public void summaryBuyData(List<BasMaterielData> buyData, int mFindOrderTop) {
        //底部bar 汇总统计
        for (BasMaterielData materielData : buyData) {
            BigDecimal buynum = StrUtil.nullToBigDecimal(materielData.loc_buy);
            BigDecimal singleprice = new BigDecimal("0.000000");

            if (materielData.SalesCategoryID == 71) {
                singleprice = StrUtil.nullToBigDecimal(materielData.SalePrice);
            } else {
                singleprice = StrUtil.nullToBigDecimal(materielData.yhPrice);
            }

            allSum = allSum.add(buynum);

            allSum1 = allSum1.add(buynum);

            double discount = materielData.discount;
            // When edited promotion discounts apply and the line was edited or had its discount
            // modified, its own discount counts as 0, but allDgDiscount is still added below.
            if(ShopOrderSubmitUtil.isUseEditPromDisc(mFindOrderTop)
                    && (materielData.isEditMater || materielData.isDiscountModify)) {
                discount = 0;
            }
            discMoney = discMoney.add(StrUtil.formatBigDecimal(discount, "0.00")).add(StrUtil.formatBigDecimal(materielData.allDgDiscount, "0.00"));

            // 配件
            if (materielData.LineType == 58 && (mFindOrderTop == 4 || mFindOrderTop == 5)) {
                // 配件单,计算商品总价
                if (materielData.isSmall == 1) {
                    BigDecimal bigmoney = new BigDecimal("0.00");
                    BigDecimal smallMoney = new BigDecimal("0.00");
                    BigDecimal one = new BigDecimal("0.00");

                    // Splits the quantity into whole large packs and leftover small units, and the
                    // int cast drops fractions. For example, loc_buy 25 with ConFactor 12 gives 2
                    // packs and 1 unit.
                    int bignum = (int) (materielData.loc_buy / materielData.ConFactor);
                    int littlenum = (int) (materielData.loc_buy % materielData.ConFactor);

                    String policy = materielData.Pricepolicy;//获取单据促销政策
                    BigDecimal price;//获取大包装单价
                    // The large-pack price is mBasPrice when the line has a promotion policy or is
                    // modified, and SalePrice otherwise. Leftover units are priced at yhPrice, and
                    // each part is formatted to 0.00 before summing. For example, 2 × 30.00 + 1 ×
                    // 2.60 adds 62.60.
                    if (policy != null && policy.length() > 0) {
                        price = StrUtil.nullToBigDecimal(materielData.mBasPrice);
                    } else {
                        if (materielData.isModify) {
                            price = StrUtil.nullToBigDecimal(materielData.mBasPrice);
                        } else {
                            price = StrUtil.nullToBigDecimal(materielData.SalePrice);
                        }
                    }
                    bigmoney = StrUtil.nullToBigDecimal(bignum).multiply(price);
                    bigmoney = StrUtil.formatBigDecimal(bigmoney, "0.00");
                    smallMoney = StrUtil.formatBigDecimal(StrUtil.nullToBigDecimal(littlenum).multiply(StrUtil.nullToBigDecimal(materielData.yhPrice)), "0.00");
                    fpxMoney = fpxMoney.add(bigmoney).add(smallMoney);
                }else{
                    // Lines that are not in small units add quantity × unit price without the 0.00
                    // formatting.
                    fpxMoney =  fpxMoney.add(buynum.multiply(singleprice));
                }
            } else {
                if (materielData.isSmall == 1) {
                    BigDecimal bigmoney = new BigDecimal("0.00");
                    BigDecimal smallMoney = new BigDecimal("0.00");
                    BigDecimal one = new BigDecimal("0.00");

                    int bignum = (int) (materielData.loc_buy / materielData.ConFactor);
                    int littlenum = (int) (materielData.loc_buy % materielData.ConFactor);

                    String policy = materielData.Pricepolicy;//获取单据促销政策
                    BigDecimal price;//获取大包装单价
                    if (policy != null && policy.length() > 0) {
                        price = StrUtil.nullToBigDecimal(materielData.mBasPrice);
                    } else {
                        if (materielData.isModify) {
                            price = StrUtil.nullToBigDecimal(materielData.mBasPrice);
                        } else {
                            price = StrUtil.nullToBigDecimal(materielData.SalePrice);
                        }
                    }
                    bigmoney = StrUtil.nullToBigDecimal(bignum).multiply(price);
                    bigmoney = StrUtil.formatBigDecimal(bigmoney, "0.00");
                    smallMoney = StrUtil.formatBigDecimal(StrUtil.nullToBigDecimal(littlenum).multiply(StrUtil.nullToBigDecimal(materielData.yhPrice)), "0.00");
                    allprice1 = allprice1.add(bigmoney).add(smallMoney);
                }else{
                    allprice1 = allprice1.add(buynum.multiply(singleprice));
                }

                // ypxAmount is added only on this branch, so LineType 58 lines on orders 4 and 5
                // never carry it.
                allprice1 = allprice1.add(StrUtil.formatBigDecimal(materielData.ypxAmount, "0.00"));

            }

            mTypeData.put(materielData.MaterID, materielData);
        }
    }

    /**
     * Added lines always use yhPrice, and their own discount counts with no edited-discount
     * override. Every LineType 58 line goes to fpxMoney whatever the order type.
     */
    public void summaryAddDatas(List<BasMaterielData> mProData, int mFindOrderTop) {
        //底部bar 汇总统计
        for (BasMaterielData materielData : mProData) {
            BigDecimal buynum = StrUtil.nullToBigDecimal(materielData.loc_buy);
            BigDecimal singleprice = StrUtil.nullToBigDecimal(materielData.yhPrice);

            allSum = allSum.add(buynum);

            allSum1 = allSum1.add(buynum);

            discMoney = discMoney.add(StrUtil.formatBigDecimal(materielData.discount, "0.00")).add(StrUtil.formatBigDecimal(materielData.allDgDiscount, "0.00"));

            //LineType 58 计入fpxMoney, 其余计入总金额
            if (materielData.LineType == 58) {
                fpxMoney = fpxMoney.add(buynum.multiply(singleprice));
            } else {
                allprice1 = allprice1.add(buynum.multiply(singleprice));

                //金额加上自由塔值
                allprice1 = allprice1.add(StrUtil.formatBigDecimal(materielData.ypxAmount, "0.00"));
            }

            mTypeData.put(materielData.MaterID, materielData);
        }
    }

    /**
     * Each gift line in mFtData adds loc_buy × SalePrice plus ypxAmount to allprice1 and its
     * quantity to the totals. The amounts of lines with iscostsharing 1 are also summed into the
     * returned value. A null or empty mFtData leaves everything unchanged. When edited promotion
     * discounts are in use, mFzData must be non-null because the loop below iterates it.
     */
    public BigDecimal summaryFtDatas(List<BasMaterielData> mFzData, List<BasMaterielData> mFtData, int mFindOrderTop) {
        BigDecimal fzAmount = new BigDecimal("0.00");

        if (mFtData != null && mFtData.size() > 0) {
            for (BasMaterielData fzData : mFtData) {
                BigDecimal fznum = StrUtil.nullToBigDecimal(fzData.loc_buy);
                BigDecimal fzprice = StrUtil.nullToBigDecimal(fzData.SalePrice);

                allprice1 = allprice1.add(fznum.multiply(fzprice));
                allprice1 = allprice1.add(StrUtil.formatBigDecimal(fzData.ypxAmount, "0.00"));

                //计算总数量
                allSum = allSum.add(fznum);
                allSum1 = allSum1.add(fznum);

                mTypeData.put(fzData.MaterID, fzData);

                if (fzData.iscostsharing == 1) {
                    //赠品共享
                    fzAmount = fzAmount.add(fznum.multiply(fzprice));
                }
            }
        }

        //修改优惠后的 赠品不计算折扣这里重计算
        if (ShopOrderSubmitUtil.isUseEditPromDisc(mFindOrderTop)) {
            // fzCount accumulates over every LineType 11 line, while discCount is overwritten on
            // each one, so it ends with the value from the last such line.
            double fzCount = 0d;
            double discCount = 0d;
            for (BasMaterielData data : mFzData) {
                double salePrice = 0;
                // The parent price falls back to SalePrice only when yhPrice is null.
                if (data.yhPrice == null) {
                    //yhPrice为空时取SalePrice
                    salePrice = StrUtil.formatDouble(data.SalePrice, "0.000000");
                } else {
                    salePrice = StrUtil.formatDouble(data.yhPrice, "0.000000");
                }

                if (data.LineType == 11) {
                    if (mFtData != null && mFtData.size() > 0) {
                        for (BasMaterielData ftData : mFtData) {
                            if (data.MaterID.equals(ftData.PMaterID) == true && ftData.iscostsharing == 1) {
                                // The share is a·b/(a+b), where a is the gift amount and b is the
                                // parent amount. For example, a gift of 10×2 = 20 and a parent of
                                // 5×12 = 60 give 1200/80 = 15. When the two amounts sum to 0
                                // the line adds no share.
                                double ftPrice = ftData.yhPrice == null ? StrUtil.formatDouble(ftData.SalePrice, "0.000000") : ftData.yhPrice;
                                double p_isDiscount = ftPrice * ftData.loc_buy * (data.loc_buy * salePrice);
                                double f_isDiscount = ftPrice * ftData.loc_buy + data.loc_buy * salePrice;
                                if (f_isDiscount != 0) {
                                    fzCount += p_isDiscount / (f_isDiscount);
                                }
                            }
                        }
                    }

                    //修改了优惠率的取其优惠额, 否则取已累计的分摊额
                    discCount = !data.isEditMater && !data.isDiscountModify ? fzCount : data.discount;
                }
            }

            //减去赠品的折扣
            fzAmount = fzAmount.subtract(new BigDecimal(fzCount));
            // For example, a shared gift of 20 with a share of 15 gives 20 − 15 + 15 = 20 when the
            // last parent is unedited, and 20 − 15 + 4 = 9 when it is edited with a discount of 4.
            // With no LineType 11 lines, both terms are 0.
            fzAmount = fzAmount.add(new BigDecimal(discCount));
        }

        return fzAmount;
    }
}
