package com.miterex.dms.ui.activity.shop;

import android.view.View;
import android.widget.TextView;
import com.miterex.dms.model.DgOrderLine;
import com.miterex.dms.model.PurorderLine;
import com.miterex.dms.model.SFA_Order_Line;
import com.miterex.dms.model.SpecialPromotionMater;
import com.miterex.dms.model.qtck.PrebillLine;
import com.miterex.dms.ui.Data.BasMaterielComboPromotionData;
import com.miterex.dms.ui.Data.BasMaterielData;
import com.miterex.dms.ui.activity.BaseActivity2;
import com.miterex.dms.ui.activity.shop.ordersumit.FreshBarPriceUtil;
import com.miterex.framework.util.StrUtil;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Summary screen for a shop order. freshBarPrice totals lines from several sources (ordered,
 * special-price, prebill, purchase, combo, gift, recycle, cap and return-good lists) into the
 * bottom bar.
 */
public class ShopOrderSubmitActivity extends BaseActivity2 {
    private List<DgOrderLine> mDgMap = new ArrayList<>();//订购商品数据
    private List<SFA_Order_Line> mCxData = new ArrayList<>();//赠品
    private List<PrebillLine> mPrebillMap = new ArrayList<>();
    private List<BasMaterielComboPromotionData> comboPromotionList = new ArrayList<>();
    protected List<BasMaterielData> mBuyDataByReturnGood;//取货
    private List<BasMaterielData> mSaleDataByReturnGood;//取货
    protected List<BasMaterielData> mBuyData;// 普通商品
    private boolean isDms2Tms;// 是否是tms默认货箱
    private List<BasMaterielData> mSaleData;// 商品
    private TextView tvReturnGoodPriceSymbol;
    private TextView tvFpxSymbol;
    private TextView tv_allprice;// 预售额
    private TextView tv_spts;//商品品数
    /**
     * Passed in place of txtTop when summarising mBuyDataByReturnGood, both in summaryBuyData and
     * summaryFtDatas.
     */
    public int returnGoodsTxtTop = 5;

    private TextView tvFpxPrice;//废品箱
    private TextView tvSalePriceByFpx;//废品箱优惠金额
    private TextView tvFjgPrice;//封夹管
    private TextView tvDiscPrice;//默认货箱
    private TextView tvSalePriceByFjg;//封夹管返还金额
    private TextView tvSalePriceByReturnGood;//取货优惠金额
    private TextView tvZkSymbol;//默认货箱符号
    private TextView tvYhSymbol;//优惠符号
    private TextView tvReturnGoodPrice;//取货价格
    private TextView tvFjgSymbol;//封夹管符号
    private TextView tvTotalAmount;//总额

    private TextView tvSalePrice;//优惠金额
    private TextView tvSumPrice;//总金额
    private TextView tvTypeNum;//种类

    /**
     * Counted in the displayed discount and subtracted once from the payable total.
     */
    private double TotalDiscount;//年度让利
    private List<PurorderLine> cgList = new ArrayList<>();

    public boolean IsShowPrice;

    /**
     * Only reassigned when isDms2Tms is true, so otherwise the value from an earlier call is still
     * subtracted from ysPrice.
     */
    private double discAmount;
    private double discountcost;
    private int txtTop;
    private double yhAmount;
    private BigDecimal ysPrice;
    /**
     * Keyed by material id, so a material present in several lists counts once in tvTypeNum; the
     * last put wins.
     */
    private HashMap<String, Object> mTypeData = new HashMap<>();
    private List<BasMaterielData> addDatas = new ArrayList<>();
    private List<BasMaterielData> recycleData = new ArrayList<>();
    private List<BasMaterielData> capData = new ArrayList<>();
    private List<BasMaterielData> addDatasByReturnGood = new ArrayList<>();
    private List<SpecialPromotionMater> tjspList = new ArrayList<>();

    /**
     * Rebuilds every total from scratch, so it can be called after any list changes. Only
     * mTypeData is cleared; discAmount is carried over.
     */
    public void freshBarPrice() {
        mTypeData.clear();
        // sum is total quantity across all sources, not the number of kinds; sum1 collects
        // quantities only from recycle, cap and the summary helpers.
        BigDecimal sum = new BigDecimal("0");
        BigDecimal sum1 = new BigDecimal("0");
        BigDecimal allprice = new BigDecimal("0.00");//总金额
        BigDecimal discMoney = new BigDecimal("0.00");//总计优惠
        BigDecimal fpxMoney = new BigDecimal("0.00");//废品箱金额
        BigDecimal fjgMoney = new BigDecimal("0.00");//封夹管金额
        // Never changed in this method, so it adds nothing to ysPrice.
        BigDecimal zkMoney = new BigDecimal("0.00");

        if (mDgMap != null && mDgMap.size() > 0) {
            for (int i = 0; i < mDgMap.size(); i++) {
                DgOrderLine data = mDgMap.get(i);
                BigDecimal discount = StrUtil.formatBigDecimal(Double.valueOf(data.allDgDiscount), "0.00");
                discMoney = discMoney.add(discount);
                BigDecimal sum2 = StrUtil.nullToBigDecimal(Integer.valueOf(data.loc_buy));
                sum = sum.add(sum2);
                // Ordered lines use UnitPrice, while special-price and purchase lines use yhPrice.
                // All three add ypxAmount; prebill lines do not.
                allprice = allprice.add(StrUtil.nullToBigDecimal(Double.valueOf(data.UnitPrice * data.loc_buy)).add(StrUtil.nullToBigDecimal(Double.valueOf(data.ypxAmount))));
                mTypeData.put(data.MaterID, data);
            }
        }

        if (tjspList != null && tjspList.size() > 0) {
            for (int i = 0; i < tjspList.size(); i++) {
                SpecialPromotionMater data = tjspList.get(i);
                BigDecimal discount = StrUtil.formatBigDecimal(Double.valueOf(data.allDgDiscount), "0.00");
                discMoney = discMoney.add(discount);
                BigDecimal sum2 = StrUtil.nullToBigDecimal(Integer.valueOf(data.loc_buy));
                sum = sum.add(sum2);
                allprice = allprice.add(StrUtil.nullToBigDecimal(Double.valueOf(data.yhPrice * data.loc_buy)).add(StrUtil.nullToBigDecimal(Double.valueOf(data.ypxAmount))));
                mTypeData.put(data.MaterID, data);
            }
        }

        if (mPrebillMap != null && mPrebillMap.size() > 0) {
            for (int i = 0; i < mPrebillMap.size(); i++) {
                PrebillLine data = mPrebillMap.get(i);
                BigDecimal discount = StrUtil.formatBigDecimal(Double.valueOf(data.allDgDiscount), "0.00");
                discMoney = discMoney.add(discount);
                BigDecimal sum2 = StrUtil.nullToBigDecimal(Integer.valueOf(data.loc_buy));
                sum = sum.add(sum2);
                allprice = allprice.add(StrUtil.nullToBigDecimal(Double.valueOf(data.UnitPrice * data.loc_buy)));
                mTypeData.put(data.materid, data);

            }
        }
        if (cgList != null && cgList.size() > 0) {
            for (int i = 0; i < cgList.size(); i++) {
                PurorderLine data = cgList.get(i);
                BigDecimal discount = StrUtil.formatBigDecimal(Double.valueOf(data.allDgDiscount), "0.00");
                discMoney = discMoney.add(discount);
                BigDecimal sum2 = StrUtil.nullToBigDecimal(Integer.valueOf(data.loc_buy));
                sum = sum.add(sum2);
                allprice = allprice.add(StrUtil.nullToBigDecimal(Double.valueOf(data.yhPrice * data.loc_buy)).add(StrUtil.nullToBigDecimal(Double.valueOf(data.ypxAmount))));
                mTypeData.put(data.MaterID, data);

            }
        }

        BigDecimal costSharingAmount = new BigDecimal("0.00");//一起买金额
        if (comboPromotionList != null && comboPromotionList.size() > 0) {
            for (int i = 0; i < comboPromotionList.size(); i++) {
                BasMaterielComboPromotionData data = comboPromotionList.get(i);
                BigDecimal discount = StrUtil.formatBigDecimal(Double.valueOf(data.allDgDiscount), "0.00");
                discMoney = discMoney.add(discount);
                BigDecimal sum2 = StrUtil.nullToBigDecimal(Integer.valueOf(data.loc_buy));
                sum = sum.add(sum2);
                // Combo lines take their precomputed comboPromotionPriceAll instead of unit price
                // times quantity.
                BigDecimal allPrice = StrUtil.nullToBigDecimal(Double.valueOf(data.comboPromotionPriceAll));
                allprice = allprice.add(allPrice.add(StrUtil.nullToBigDecimal(Double.valueOf(data.ypxAmount))));
                mTypeData.put(data.MaterID, data);

                for (BasMaterielData comboPromotionBuysData : data.comboPromotionBuys) {
                    for (BasMaterielData comboPromotionBasMaterielData : comboPromotionBuysData.comboPromotionMSaleData) {
                        BigDecimal sum3 = StrUtil.nullToBigDecimal(comboPromotionBasMaterielData.loc_buy);
                        BigDecimal salePrice = StrUtil.nullToBigDecimal(comboPromotionBasMaterielData.SalePrice);
                        // Only sale items flagged iscostsharing == 1 add loc_buy × SalePrice to
                        // the cost-sharing amount, which is shown as discount and deducted from
                        // the total.
                        if (comboPromotionBasMaterielData.iscostsharing == 1) {
                            costSharingAmount = costSharingAmount.add(sum3.multiply(salePrice));
                        }
                    }
                }
            }
        }

        // Gift lines add quantity and value but contribute no discount.
        if (mCxData != null && mCxData.size() > 0) {
            for (int i = 0; i < mCxData.size(); i++) {
                SFA_Order_Line data = mCxData.get(i);
                BigDecimal sum2 = StrUtil.nullToBigDecimal(data.getQTY());
                BigDecimal salePrice = StrUtil.nullToBigDecimal(data.getUnitPrice());
                sum = sum.add(sum2);
                allprice = allprice.add(StrUtil.nullToBigDecimal(Double.valueOf(data.totalamountDis)).add(StrUtil.nullToBigDecimal(Double.valueOf(data.ypxAmount))));
                mTypeData.put(data.getMaterID(), data);
            }
        }

        //计算
        BigDecimal discountbyRecycle = new BigDecimal(0);
        for (BasMaterielData data : recycleData) {
            BigDecimal sum2 = StrUtil.nullToBigDecimal(data.loc_buy);
            BigDecimal yhPrice = StrUtil.nullToBigDecimal(data.yhPrice);
            sum = sum.add(sum2);
            sum1 = sum1.add(sum2);
            // The recycle discount is kept apart from discMoney and added back to ysPrice, so only
            // the net recycle amount is deducted.
            discountbyRecycle = discountbyRecycle.add(StrUtil.formatBigDecimal(Double.valueOf(data.discount), "0.00"));
            if (data.isSmall == 1) {
                BigDecimal b1 = new BigDecimal("0.00");
                BigDecimal b2 = new BigDecimal("0.00");
                BigDecimal b3 = new BigDecimal("0.00");
                // Splits the quantity into whole units and a remainder. Example: loc_buy 14,
                // ConFactor 6 gives b = 2 at the unit price and a = 2 at yhPrice. ConFactor must
                // be non-zero for this split to mean anything.
                int b = (int) (data.loc_buy / data.ConFactor);
                int a = (int) (data.loc_buy % data.ConFactor);
                BigDecimal basMaterielDataPrice;//单价
                // A non-empty Pricepolicy or a manually set price (isModify) prices whole units at
                // mBasPrice; otherwise SalePrice is used.
                if (data.Pricepolicy != null && data.Pricepolicy.length() > 0) {
                    basMaterielDataPrice = StrUtil.nullToBigDecimal(Double.valueOf(data.mBasPrice));
                } else if (data.isModify) {
                    basMaterielDataPrice = StrUtil.nullToBigDecimal(Double.valueOf(data.mBasPrice));
                } else {
                    basMaterielDataPrice = StrUtil.nullToBigDecimal(data.SalePrice);
                }
                b1 = StrUtil.formatBigDecimal(StrUtil.nullToBigDecimal(b).multiply(basMaterielDataPrice), "0.00");//整件的金额
                b3 = StrUtil.formatBigDecimal(a * data.yhPrice, "0.00");//散件的金额
                BigDecimal allbPrice = b1.add(b3);
                fpxMoney = fpxMoney.add(allbPrice);
            } else {
                // Without the split, the whole quantity is priced at yhPrice.
                fpxMoney = fpxMoney.add(sum2.multiply(yhPrice));
            }
            mTypeData.put(data.MaterID, data);
        }
        //计算
        BigDecimal capDiscountbyRecycle = new BigDecimal(0);
        // Same pricing as the recycle loop, but the totals go to fjgMoney and
        // capDiscountbyRecycle.
        for (BasMaterielData data : capData) {
            BigDecimal sum2 = StrUtil.nullToBigDecimal(data.loc_buy);
            BigDecimal yhPrice = StrUtil.nullToBigDecimal(data.yhPrice);
            sum = sum.add(sum2);
            sum1 = sum1.add(sum2);
            capDiscountbyRecycle = capDiscountbyRecycle.add(StrUtil.formatBigDecimal(Double.valueOf(data.discount), "0.00"));
            if (data.isSmall == 1) {
                BigDecimal b1 = new BigDecimal("0.00");
                BigDecimal b2 = new BigDecimal("0.00");
                BigDecimal b3 = new BigDecimal("0.00");
                int b = (int) (data.loc_buy / data.ConFactor);
                int a = (int) (data.loc_buy % data.ConFactor);
                BigDecimal basMaterielDataPrice;//单价
                if (data.Pricepolicy != null && data.Pricepolicy.length() > 0) {
                    basMaterielDataPrice = StrUtil.nullToBigDecimal(Double.valueOf(data.mBasPrice));
                } else if (data.isModify) {
                    basMaterielDataPrice = StrUtil.nullToBigDecimal(Double.valueOf(data.mBasPrice));
                } else {
                    basMaterielDataPrice = StrUtil.nullToBigDecimal(data.SalePrice);
                }
                b1 = StrUtil.formatBigDecimal(StrUtil.nullToBigDecimal(b).multiply(basMaterielDataPrice), "0.00");//整件的金额
                b3 = StrUtil.formatBigDecimal(a * data.yhPrice, "0.00");//散件的金额
                BigDecimal allbPrice = b1.add(b3);
                fjgMoney = fjgMoney.add(allbPrice);
            } else {
                fjgMoney = fjgMoney.add(sum2.multiply(yhPrice));
            }
            mTypeData.put(data.MaterID, data);
        }

        //订购品种价格
        FreshBarPriceUtil freshBarPriceUtil = new FreshBarPriceUtil();
        // Each helper is a fresh instance, so its fields hold only that call's totals before they
        // are merged.
        freshBarPriceUtil.summaryBuyData(mBuyData, txtTop);
        mTypeData.putAll(freshBarPriceUtil.mTypeData);
        sum = sum.add(freshBarPriceUtil.allSum);
        sum1 = sum1.add(freshBarPriceUtil.allSum1);
        allprice = allprice.add(freshBarPriceUtil.allprice1);
        discMoney = discMoney.add(freshBarPriceUtil.discMoney);
        fpxMoney = fpxMoney.add(freshBarPriceUtil.fpxMoney);

        //取货
        FreshBarPriceUtil freshBarPriceByReturnGoodUtil = new FreshBarPriceUtil();
        freshBarPriceByReturnGoodUtil.summaryBuyData(mBuyDataByReturnGood, returnGoodsTxtTop);
        mTypeData.putAll(freshBarPriceByReturnGoodUtil.mTypeData);
        sum = sum.add(freshBarPriceByReturnGoodUtil.allSum);
        sum1 = sum1.add(freshBarPriceByReturnGoodUtil.allSum1);
        // Return-good amounts stay out of allprice. They are deducted from ysPrice, and their
        // discounts are added back.
        BigDecimal allPriceRG = freshBarPriceByReturnGoodUtil.allprice1;
        BigDecimal discountRG = freshBarPriceByReturnGoodUtil.discMoney;
        BigDecimal fpxMoneyRG = freshBarPriceByReturnGoodUtil.fpxMoney;

        //处理商品价格
        FreshBarPriceUtil freshAddBarPriceUtil = new FreshBarPriceUtil();
        freshAddBarPriceUtil.summaryAddDatas(addDatas, txtTop);
        mTypeData.putAll(freshAddBarPriceUtil.mTypeData);
        sum = sum.add(freshAddBarPriceUtil.allSum);
        sum1 = sum1.add(freshAddBarPriceUtil.allSum1);
        allprice = allprice.add(freshAddBarPriceUtil.allprice1);
        discMoney = discMoney.add(freshAddBarPriceUtil.discMoney);
        fpxMoney = fpxMoney.add(freshAddBarPriceUtil.fpxMoney);

        //处理商品取货价格
        FreshBarPriceUtil freshAddBarPriceByReturnGodUtil = new FreshBarPriceUtil();
        freshAddBarPriceByReturnGodUtil.summaryAddDatas(addDatasByReturnGood, txtTop);
        mTypeData.putAll(freshAddBarPriceByReturnGodUtil.mTypeData);
        sum = sum.add(freshAddBarPriceByReturnGodUtil.allSum);
        sum1 = sum1.add(freshAddBarPriceByReturnGodUtil.allSum1);
        allPriceRG = allPriceRG.add(freshAddBarPriceByReturnGodUtil.allprice1);
        discountRG = discountRG.add(freshAddBarPriceByReturnGodUtil.discMoney);
        fpxMoneyRG = fpxMoneyRG.add(freshAddBarPriceByReturnGodUtil.fpxMoney);

        //处理商品价格
        FreshBarPriceUtil freshFtBarPriceUtil = new FreshBarPriceUtil();
        // Returns the free-goods discount. Only the quantities and allprice1 from this pass are
        // merged; that discount is applied separately.
        BigDecimal discbyfreed_goods = freshFtBarPriceUtil.summaryFtDatas(mBuyData, mSaleData, txtTop);
        mTypeData.putAll(freshFtBarPriceUtil.mTypeData);
        sum = sum.add(freshFtBarPriceUtil.allSum);
        sum1 = sum1.add(freshFtBarPriceUtil.allSum1);
        allprice = allprice.add(freshFtBarPriceUtil.allprice1);

        //处理商品取货价格
        FreshBarPriceUtil freshFtBarPriceByReturnGodUtil = new FreshBarPriceUtil();
        BigDecimal discbyReturnGoodfreed_goods = freshFtBarPriceByReturnGodUtil.summaryFtDatas(mBuyDataByReturnGood, mSaleDataByReturnGood, returnGoodsTxtTop);
        mTypeData.putAll(freshFtBarPriceByReturnGodUtil.mTypeData);
        sum = sum.add(freshFtBarPriceByReturnGodUtil.allSum);
        sum1 = sum1.add(freshFtBarPriceByReturnGodUtil.allSum1);
        allPriceRG = allPriceRG.add(freshFtBarPriceByReturnGodUtil.allprice1);


        //设置商品品数
        tv_spts.setText(StrUtil.nullToStr(sum));

        //设置总金额
        BigDecimal formatAllprice = StrUtil.formatBigDecimal(allprice, "0.00");
        // The displayed total is the gross amount before any discount or recycle deduction.
        tvSumPrice.setText("¥" + StrUtil.formatDoubleStr(formatAllprice, "#,##0.00"));

        //设置总优惠
        yhAmount = StrUtil.formatDouble(StrUtil.formatBigDecimal(discMoney, "0.00").add(discbyfreed_goods).add(costSharingAmount).add(StrUtil.nullToBigDecimal(Double.valueOf(TotalDiscount))), "0.00");
        // The symbol appears only for a positive discount. A negative discount is still shown as
        // an absolute amount, with no symbol.
        if (yhAmount != 0) {
            if (yhAmount > 0) {
                tvYhSymbol.setVisibility(View.VISIBLE);
            } else {
                tvYhSymbol.setVisibility(View.GONE);
            }
        } else {
            tvYhSymbol.setVisibility(View.GONE);
        }
        double absYhAmount = Math.abs(yhAmount);
        tvSalePrice.setText("¥" + StrUtil.formatDoubleStr(Double.valueOf(absYhAmount), "#,##0.00"));

        //废品箱
        if (fpxMoney.compareTo(new BigDecimal(0)) != 0) {
            tvFpxSymbol.setVisibility(View.VISIBLE);
        } else {
            tvFpxSymbol.setVisibility(View.GONE);
        }
        tvFpxPrice.setText("¥" + StrUtil.formatDoubleStr(fpxMoney, "#,##0.00"));//废品箱合计
        tvSalePriceByFpx.setText("¥" + StrUtil.formatDoubleStr(discountbyRecycle, "#,##0.00"));//废品箱优惠

        //封夹管金额和优惠
        if (fjgMoney.compareTo(new BigDecimal(0)) != 0) {
            tvFjgSymbol.setVisibility(View.VISIBLE);
        } else {
            tvFjgSymbol.setVisibility(View.GONE);
        }
        tvFjgPrice.setText("¥" + StrUtil.formatDoubleStr(fjgMoney, "#,##0.00"));//封夹管合计
        tvSalePriceByFjg.setText("¥" + StrUtil.formatDoubleStr(capDiscountbyRecycle, "#,##0.00"));

        //取货价格和优惠
        if (allPriceRG.compareTo(new BigDecimal(0)) != 0) {
            tvReturnGoodPriceSymbol.setVisibility(View.VISIBLE);
        } else {
            tvReturnGoodPriceSymbol.setVisibility(View.GONE);
        }
        tvReturnGoodPrice.setText("¥" + StrUtil.formatDoubleStr(allPriceRG, "#,##0.00"));//取货合计

        // Return-good line discounts plus the free-goods discount on return goods; both are added
        // back into ysPrice.
        BigDecimal returnGoodDisc = StrUtil.formatBigDecimal(discountRG, "0.00").add(discbyReturnGoodfreed_goods);

        double returnGoodDiscAmount = StrUtil.formatDouble(returnGoodDisc, "0.00");
        tvSalePriceByReturnGood.setText("¥" + StrUtil.formatDoubleStr(Double.valueOf(returnGoodDiscAmount), "#,##0.00"));

        //默认货箱金额
        if (isDms2Tms) {
            discAmount = discountcost;//默认货箱合计
            tvDiscPrice.setText("¥" + StrUtil.formatDoubleStr(Double.valueOf(discAmount), "#,##0.00"));
        }
        // Checks the carried-over discAmount even when isDms2Tms is false.
        if (discAmount != 0)
            tvZkSymbol.setVisibility(View.VISIBLE);
        else
            tvZkSymbol.setVisibility(View.GONE);
        BigDecimal discAmountDecimal = StrUtil.nullToBigDecimal(discAmount);


        //设置总金额
        ysPrice = StrUtil.formatBigDecimal(allprice.add(zkMoney)
                .subtract(discMoney)
                .subtract(fpxMoney)
                .subtract(fjgMoney)
                .subtract(discbyfreed_goods)
                .subtract(costSharingAmount)
                .subtract(discAmountDecimal)
                .subtract(StrUtil.nullToBigDecimal(Double.valueOf(TotalDiscount)))
                .subtract(allPriceRG)
                .add(discountRG)
                .add(discbyReturnGoodfreed_goods)
                .add(discountbyRecycle)
                .add(capDiscountbyRecycle), "0.00");
        // Worked example: allprice 100, discMoney 10, fpxMoney 5, discountbyRecycle 1, everything
        // else 0 gives 100 − 10 − 5 + 1 = 86.00.
        tv_allprice.setText("¥" + StrUtil.formatDoubleStr(ysPrice, "#,##0.00"));
        tvTotalAmount.setText("¥" + StrUtil.formatDoubleStr(ysPrice, "#,##0.00"));
        // Number of distinct material ids gathered from every source and helper.
        tvTypeNum.setText(mTypeData.size() + "");
        if (IsShowPrice) {
            tv_allprice.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE keeps the layout space, so surrounding views do not shift when price
            // display is off.
            tv_allprice.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Sets a buy price on the line matching both MaterID and LineType in list.
     * basMaterielData.MaterID must be non-null.
     */
    public static void refMaterialBuyPrice(List<BasMaterielData> list, BasMaterielData basMaterielData, double yhprice) {

        BasMaterielData newData = null;
        // The loop does not break, so when several lines match, the last one is updated.
        for (int i = 0; i < list.size(); i++) {
            if (basMaterielData.MaterID.equals(list.get(i).MaterID)) {
                if (list.get(i).LineType == basMaterielData.LineType) {
                    newData = list.get(i);
                }
            }
        }

        // With no match, the passed object itself receives the new price.
        if (newData == null) {
            newData = basMaterielData;
        }

        newData.yhPrice = yhprice;
        // Marks the price as manual, so whole-unit pricing in freshBarPrice switches to mBasPrice.
        newData.isModify = true;

        // Zero or negative quantities are clamped to 0 and not passed to addShopDatas.
        if (newData.loc_buy <= 0) {
            newData.loc_buy = 0;
        } else {
            addShopDatas(list, basMaterielData, newData);
        }
    }

}
