package com.miterex.dms.ui.activity.visit;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;
import com.miterex.dms.model.DgOrderLine;
import com.miterex.dms.model.SFA_Order_Line;
import com.miterex.dms.ui.Data.BasMaterielData;
import com.miterex.dms.ui.fragment.manage.BaseFragment;
import com.miterex.framework.util.StrUtil;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Order summary fragment. It totals buy, sale, gift, return, display, promotion and 地格 lines for
 * the bottom bar and returns the edited maps to the caller.
 */
public class SjddgwcMain extends BaseFragment {
    // 上页面传递来的总订单数据
    protected HashMap<String, BasMaterielData> mBuyData;
    // 销售数据
    private HashMap<String, BasMaterielData> mSaleData;
    // 列表数据
    protected List<BasMaterielData> mListContentData = new ArrayList<BasMaterielData>();
    // 品种数据
    private HashMap<String, Object> mTypeData = new HashMap<String, Object>();
    // 赠品总数据
    private HashMap<String, BasMaterielData> addDatas = new HashMap<String, BasMaterielData>();
    // 回收总数据
    private HashMap<String, BasMaterielData> recycleData = new HashMap<String, BasMaterielData>();
    // 陈列品总数据
    private HashMap<String, BasMaterielData> capData = new HashMap<String, BasMaterielData>();
    // 列表集合
    private List<BasMaterielData> mGiftDatas = new ArrayList<BasMaterielData>();
    private List<BasMaterielData> mRecycleDatas = new ArrayList<BasMaterielData>();
    private List<BasMaterielData> mCapDatas = new ArrayList<BasMaterielData>();
    // 促销
    private List<SFA_Order_Line> mCxData = new ArrayList<SFA_Order_Line>();
    // 地格
    private List<DgOrderLine> mDgData = new ArrayList<DgOrderLine>();
    private boolean isDms2Tms;
    // 是否使用折扣
    private int Isdiscountcost;
    // 是否显示价格
    private boolean IsShowPrice;
    // 控件
    private TextView tv_spts, tv_allprice;
    private TextView tvSumPrice;//商品总额
    private TextView tvYhSymbol;//优惠-
    private TextView tvSalePrice;//优惠额
    private TextView tvFpxSymbol;//返坡箱-
    private TextView tvFpxPrice;//返坡箱
    private TextView tvZkSymbol;//折扣-
    private TextView tvDiscPrice;//折扣额
    private TextView tvFjgSymbol;//返进固-
    private TextView tvFjgPrice;//返进固
    private TextView tvTotalAmount;//应收总额
    private TextView tvTypeNum;//品种数

    private int isZt,isPrio;

    private BigDecimal ysPrice;
    private double discountcost;
    //整单抵扣金额
    private double TotalDiscount;
    //地格减免
    private double discAmount;
    //优惠额
    private double yhAmount;

    /**
     * 此方法提取控件的值，如购买数量价格，计算总的购买数量、总的商品金额、总的配赠金额、总的应收款以及整单折扣金额
     */
    private void freshBarPrice() {
        // Cleared first so the variety count holds only keys from this pass.
        mTypeData.clear();
        BigDecimal TotalQyt = new BigDecimal("0");
        BigDecimal SumQyt = new BigDecimal("0");
        BigDecimal SumPrice = new BigDecimal("0.00");
        //配赠金额
        BigDecimal pzAmount = new BigDecimal("0.00");
        BigDecimal recycleAmount = new BigDecimal("0.00");
        BigDecimal capAmount = new BigDecimal("0.00");
        BigDecimal ztAmount = new BigDecimal("0.00");
        // 地格
        if (mDgData != null && mDgData.size() > 0) {
            for (int i = 0; i < mDgData.size(); i++) {
                DgOrderLine OrderLine = mDgData.get(i);
                // 地格 reductions go into the promotion total, while the line's full price plus
                // ypxAmount goes into the goods total.
                pzAmount = pzAmount.add(StrUtil.formatBigDecimal(Double.valueOf(OrderLine.allDgDiscount), "0.00"));
                //数量汇总
                TotalQyt = TotalQyt.add(StrUtil.nullToBigDecimal(Integer.valueOf(OrderLine.loc_buy)));
                SumPrice = SumPrice.add(StrUtil.nullToBigDecimal(Double.valueOf(OrderLine.UnitPrice * OrderLine.loc_buy)).add(StrUtil.nullToBigDecimal(Double.valueOf(OrderLine.ypxAmount))));
                mTypeData.put(OrderLine.MaterID, OrderLine);
            }
        }
        // 促销
        if (mCxData != null && mCxData.size() > 0) {
            for (int i = 0; i < mCxData.size(); i++) {
                SFA_Order_Line OrderLine = mCxData.get(i);
                BigDecimal qyt = StrUtil.nullToBigDecimal(OrderLine.getQTY());
                BigDecimal price = StrUtil.nullToBigDecimal(OrderLine.getUnitPrice());
                //数量汇总
                TotalQyt = TotalQyt.add(qyt);
                SumPrice = SumPrice.add(StrUtil.nullToBigDecimal(Double.valueOf(OrderLine.totalamountDis)).add(StrUtil.nullToBigDecimal(Double.valueOf(OrderLine.ypxAmount))));
                // Promotion lines are keyed by OrderLineID, but the other sources use MaterID.
                // Each promotion line therefore adds one to the variety count, while the same
                // material across the other maps counts once.
                mTypeData.put(OrderLine.OrderLineID, OrderLine);
            }
        }
        //订单明细数据获取
        for (BasMaterielData f : recycleData.values()) {
            BigDecimal qyt = StrUtil.nullToBigDecimal(f.loc_buy);
            BigDecimal price = StrUtil.nullToBigDecimal(f.yhPrice);
            //数量汇总
            TotalQyt = TotalQyt.add(qyt);
            SumQyt = SumQyt.add(qyt);
            pzAmount = pzAmount.add(StrUtil.formatBigDecimal(Double.valueOf(f.discount), "0.00"));
            if (f.isSmall == 1) {
                BigDecimal bigags = new BigDecimal("0.00");
                BigDecimal bigsmall = new BigDecimal("0.00");
                BigDecimal bigproduct = new BigDecimal("0.00");

                // Small-unit lines are split into whole packs and a remainder. Packs are priced at
                // salePriceProduct and the remainder at yhPrice. Example: loc_buy 25 with
                // ConFactor 12 gives 2 packs and 1 loose unit. ConFactor must be nonzero.
                int bigcountQuyt = (int) (f.loc_buy / f.ConFactor);
                int smallcountQuyt = (int) (f.loc_buy % f.ConFactor);
                BigDecimal salePriceProduct = new BigDecimal("0.00");

                // Pack price comes from mBasPrice when a price policy is set or the price was
                // edited by hand (refMaterialBuyPrice sets isModify). Otherwise it comes from
                // SalePrice.
                if (f.Pricepolicy != null && f.Pricepolicy.length() > 0) {
                    salePriceProduct = StrUtil.nullToBigDecimal(Double.valueOf(f.mBasPrice)) ;
                } else if (f.isModify) {
                    salePriceProduct = StrUtil.nullToBigDecimal(Double.valueOf(f.mBasPrice)) ;
                } else {
                    salePriceProduct = StrUtil.nullToBigDecimal(f.SalePrice);
                }
                // Each part is rounded to two decimals before summing, so the total can differ by
                // a cent from rounding the whole.
                bigags = StrUtil.formatBigDecimal(StrUtil.nullToBigDecimal(bigcountQuyt).multiply(salePriceProduct), "0.00");
                bigsmall = StrUtil.formatBigDecimal(smallcountQuyt * f.yhPrice, "0.00");
                bigproduct = bigags.add(bigsmall);
                recycleAmount = recycleAmount.add(bigproduct);
            } else {
                recycleAmount = recycleAmount.add(qyt.multiply(price));
            }
            mTypeData.put(f.MaterID, f);
        }
        for (BasMaterielData f : capData.values()) {
            BigDecimal qyt = StrUtil.nullToBigDecimal(f.loc_buy);
            BigDecimal price = StrUtil.nullToBigDecimal(f.yhPrice);
            //数量汇总
            TotalQyt = TotalQyt.add(qyt);
            SumQyt = SumQyt.add(qyt);
            pzAmount = pzAmount.add(StrUtil.formatBigDecimal(Double.valueOf(f.discount), "0.00"));
            if (f.isSmall == 1) {
                BigDecimal bigags = new BigDecimal("0.00");
                BigDecimal bigsmall = new BigDecimal("0.00");
                BigDecimal bigproduct = new BigDecimal("0.00");

                int bigcountQuyt = (int) (f.loc_buy / f.ConFactor);
                int smallcountQuyt = (int) (f.loc_buy % f.ConFactor);
                BigDecimal salePriceProduct = new BigDecimal("0.00");

                if (f.Pricepolicy != null && f.Pricepolicy.length() > 0) {
                    salePriceProduct = StrUtil.nullToBigDecimal(Double.valueOf(f.mBasPrice));
                } else if (f.isModify) {
                    salePriceProduct = StrUtil.nullToBigDecimal(Double.valueOf(f.mBasPrice));
                } else {
                    salePriceProduct = StrUtil.nullToBigDecimal(f.SalePrice);
                }
                bigags = StrUtil.formatBigDecimal(StrUtil.nullToBigDecimal(bigcountQuyt).multiply(salePriceProduct), "0.00");
                bigsmall = StrUtil.formatBigDecimal(smallcountQuyt * f.yhPrice, "0.00");
                bigproduct = bigags.add(bigsmall);
                capAmount = capAmount.add(bigproduct);
            } else {
                capAmount = capAmount.add(qyt.multiply(price));
            }
            mTypeData.put(f.MaterID, f);
        }
        // mBuyData must be set before this runs, since it is iterated without a null check.
        for (BasMaterielData f : mBuyData.values()) {
            BigDecimal qyt = StrUtil.nullToBigDecimal(f.loc_buy);
            BigDecimal price = new BigDecimal("0.000000");

            // 品类71按销售价计算，其余按优惠价
            if (f.SalesCategoryID == 71) {
                price = StrUtil.nullToBigDecimal(f.SalePrice);
            } else {
                price = StrUtil.nullToBigDecimal(f.yhPrice);
            }

            //数量汇总
            TotalQyt = TotalQyt.add(qyt);
            SumQyt = SumQyt.add(qyt);

            pzAmount = pzAmount.add(StrUtil.formatBigDecimal(Double.valueOf(f.discount), "0.00"))
                    .add(StrUtil.formatBigDecimal(Double.valueOf(f.allDgDiscount), "0.00"));
            // LineType 58 lines count toward the return amount, not the goods total, and their
            // ypxAmount is not added.
            if (f.LineType == 58) {
                if (f.isSmall == 1) {
                    BigDecimal bigags = new BigDecimal("0.00");
                    BigDecimal bigsmall = new BigDecimal("0.00");
                    BigDecimal bigproduct = new BigDecimal("0.00");

                    int bigcountQuyt = (int) (f.loc_buy / f.ConFactor);
                    int smallcountQuyt = (int) (f.loc_buy % f.ConFactor);
                    BigDecimal salePriceProduct = new BigDecimal("0.00");

                    if (f.Pricepolicy != null && f.Pricepolicy.length() > 0) {
                        salePriceProduct = StrUtil.nullToBigDecimal(Double.valueOf(f.mBasPrice)) ;
                    } else if (f.isModify) {
                        salePriceProduct = StrUtil.nullToBigDecimal(Double.valueOf(f.mBasPrice));
                    } else {
                        salePriceProduct = StrUtil.nullToBigDecimal(f.SalePrice);
                    }
                    bigags = StrUtil.formatBigDecimal(StrUtil.nullToBigDecimal(bigcountQuyt).multiply(salePriceProduct), "0.00");
                    bigsmall = StrUtil.formatBigDecimal(smallcountQuyt * f.yhPrice, "0.00");
                    bigproduct = bigags.add(bigsmall);
                    recycleAmount = recycleAmount.add(bigproduct);
                } else {
                    recycleAmount = recycleAmount.add(qyt.multiply(price));
                }
            } else {
                if (f.isSmall == 1) {
                    BigDecimal bigags = new BigDecimal("0.00");
                    BigDecimal bigsmall = new BigDecimal("0.00");
                    BigDecimal bigproduct = new BigDecimal("0.00");

                    int bigcountQuyt = (int) (f.loc_buy / f.ConFactor);
                    int smallcountQuyt = (int) (f.loc_buy % f.ConFactor);
                    BigDecimal salePriceProduct = new BigDecimal("0.00");

                    if (f.Pricepolicy != null && f.Pricepolicy.length() > 0) {
                        salePriceProduct = StrUtil.nullToBigDecimal(Double.valueOf(f.mBasPrice)) ;
                    } else if (f.isModify) {
                        salePriceProduct = StrUtil.nullToBigDecimal(Double.valueOf(f.mBasPrice));
                    } else {
                        salePriceProduct = StrUtil.nullToBigDecimal(f.SalePrice);
                    }
                    bigags = StrUtil.formatBigDecimal(StrUtil.nullToBigDecimal(bigcountQuyt).multiply(salePriceProduct), "0.00");
                    bigsmall = StrUtil.formatBigDecimal(smallcountQuyt * f.yhPrice, "0.00");
                    bigproduct = bigags.add(bigsmall);
                    SumPrice = SumPrice.add(bigproduct);
                } else {
                    SumPrice = SumPrice.add(qyt.multiply(price));
                }
                SumPrice = SumPrice.add(StrUtil.formatBigDecimal(Double.valueOf(f.ypxAmount), "0.00"));
            }
            mTypeData.put(f.MaterID, f);
        }
        for (BasMaterielData f : addDatas.values()) {
            BigDecimal qyt = StrUtil.nullToBigDecimal(f.loc_buy);
            BigDecimal price = StrUtil.nullToBigDecimal(f.yhPrice);
            //数量汇总
            TotalQyt = TotalQyt.add(qyt);
            SumQyt = SumQyt.add(qyt);

            pzAmount = pzAmount.add(StrUtil.formatBigDecimal(Double.valueOf(f.discount), "0.00"))
                    .add(StrUtil.formatBigDecimal(Double.valueOf(f.allDgDiscount), "0.00"));

            if (f.LineType == 58) {
                recycleAmount = recycleAmount.add(qyt.multiply(price));
            } else {
                SumPrice = SumPrice.add(qyt.multiply(price))
                        .add(StrUtil.formatBigDecimal(Double.valueOf(f.ypxAmount), "0.00"));
            }
            mTypeData.put(f.MaterID, f);
        }
        BigDecimal accessories_charges = new BigDecimal("0.00");

        if (mSaleData != null && mSaleData.size() > 0) {
            for (BasMaterielData f : mSaleData.values()) {
                BigDecimal qyt = StrUtil.nullToBigDecimal(f.loc_buy);
                BigDecimal price = StrUtil.nullToBigDecimal(f.SalePrice);
                SumPrice = SumPrice.add(qyt.multiply(price)).add(StrUtil.formatBigDecimal(Double.valueOf(f.ypxAmount), "0.00"));
                //数量汇总
                TotalQyt = TotalQyt.add(qyt);
                SumQyt = SumQyt.add(qyt);
                mTypeData.put(f.MaterID, f);

                // Cost-sharing lines are added to SumPrice above and again to accessories_charges.
                // That amount shows under 优惠 and is subtracted from the receivable, so these lines
                // add nothing to the amount due.
                if (f.iscostsharing == 1) {
                    accessories_charges = accessories_charges.add(qyt.multiply(price));
                }
            }
        }
        tv_spts.setText(StrUtil.nullToStr(TotalQyt));
        BigDecimal showSumPrice = StrUtil.formatBigDecimal(SumPrice, "0.00");
        tvSumPrice.setText("\u00a5" + showSumPrice);
        // Rounded to two decimals so the exact zero test below hides the 优惠 symbol when there is
        // nothing to show.
        yhAmount = StrUtil.formatDouble(StrUtil.formatBigDecimal(pzAmount, "0.00").add(accessories_charges).add(StrUtil.nullToBigDecimal(Double.valueOf(TotalDiscount))), "0.00");
        //优惠为0，优惠项不出现
        if (yhAmount != 0) {
            tvYhSymbol.setVisibility(View.VISIBLE);
        } else {
            tvYhSymbol.setVisibility(View.GONE);
        }
        tvSalePrice.setText("\u00a5" + StrUtil.formatDoubleStr(Double.valueOf(yhAmount), "0.00"));
        BigDecimal big0 = new BigDecimal(0);
        // compareTo ignores scale, so a zero of scale 2 and BigDecimal(0) compare equal, which
        // equals would not treat as equal.
        if (recycleAmount.compareTo(big0) != 0) {
            tvFpxSymbol.setVisibility(View.VISIBLE);
        } else {
            tvFpxSymbol.setVisibility(View.GONE);
        }
        tvFpxPrice.setText("\u00a5" + StrUtil.formatDoubleStr(recycleAmount, "0.00"));
        if (capAmount.compareTo(big0) != 0) {
            tvFjgSymbol.setVisibility(View.VISIBLE);
        } else {
            tvFjgSymbol.setVisibility(View.GONE);
        }
        tvFjgPrice.setText("\u00a5" + StrUtil.formatDoubleStr(capAmount, "0.00"));
        // Without the isDms2Tms flag, discAmount and the discount text keep whatever they held
        // before this call.
        if (isDms2Tms) {
            discAmount = discountcost;
            tvDiscPrice.setText("\u00a5" + (StrUtil.formatDoubleStr(Double.valueOf(discAmount), "0.00")));
        }
        if (discAmount != 0) {
            tvZkSymbol.setVisibility(View.VISIBLE);
        } else {
            tvZkSymbol.setVisibility(View.GONE);
        }
        BigDecimal Disc97Price = StrUtil.nullToBigDecimal(discAmount);
        // Receivable = goods total + ztAmount − promotion discounts − returns − display refunds −
        // cost-sharing charges − discount − whole-order deduction. Example: 100 + 0 − 10 − 5 − 3 −
        // 2 − 4 − 1 = 75. The shown 优惠额 already includes pzAmount, the cost-sharing charges and
        // TotalDiscount, so the screen reads 商品总额 − 优惠 − 返坡箱 − 返进固 − 折扣.
        ysPrice = SumPrice.add(ztAmount).subtract(pzAmount).subtract(recycleAmount).subtract(capAmount).subtract(accessories_charges).subtract(Disc97Price).subtract(StrUtil.nullToBigDecimal(Double.valueOf(TotalDiscount)));
        ysPrice = StrUtil.formatBigDecimal(ysPrice, "0.00");
        tv_allprice.setText("\u00a5" + StrUtil.formatDoubleStr(ysPrice, "0.00"));
        tvTotalAmount.setText("\u00a5" + StrUtil.formatDoubleStr(ysPrice, "0.00"));
        tvTypeNum.setText("" + mTypeData.size());

        if (IsShowPrice) {
            tv_allprice.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE keeps the view's layout space, so nearby views do not shift when prices
            // are hidden.
            tv_allprice.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * 刷新产品的总体价格--订货，赠品，回收，陈列
     *
     * @param map
     * @param data
     * @param price
     */
    public static void refMaterialBuyPrice(HashMap<String, BasMaterielData> map, BasMaterielData data, double price) {
        // Key is MaterID and LineType joined as strings. When the key is absent, the passed object
        // itself is updated and becomes the stored entry.
        BasMaterielData f = map.get(data.MaterID + data.LineType);
        if (f == null) {
            f = data;
        }
        f.yhPrice = price;
        f.isModify = true;
        // A nonpositive quantity is clamped to 0 and not inserted. The map is otherwise left as it
        // was.
        if (f.loc_buy <= 0) {
            f.loc_buy = 0;
        } else {
            map.put(data.MaterID + data.LineType, f);
        }
    }

    // 返回数据
    @Override
    public void back() {
        for (int i = 0; mListContentData != null && i < mListContentData.size(); i++) {
            BasMaterielData f = this.mListContentData.get(i);
            // Plan-order lines are returned even at zero quantity; other lines only when a
            // quantity was entered. The key adds the period promotion and detail IDs, so one
            // material in different promotions stays separate.
            if (f.IsPLANOrder == 1) {
                mBuyData.put(f.MaterID + f.LineType + StrUtil.nullToStr(f.periodpromotionid)
                        + StrUtil.nullToStr(f.perioddetailid), f);
            } else {
                if (f.loc_buy > 0) {
                    mBuyData.put(f.MaterID + f.LineType + StrUtil.nullToStr(f.periodpromotionid) + StrUtil.nullToStr(f.perioddetailid), f);
                }
            }
        }
        // addDatas is added to, not rebuilt, so earlier gift entries remain. The recycle and
        // display maps below are cleared and rebuilt from their lists.
        for (int i = 0; mGiftDatas != null && i < mGiftDatas.size(); i++) {
            BasMaterielData f = this.mGiftDatas.get(i);
            if (f.loc_buy > 0) {
                addDatas.put(f.MaterID + f.LineType, f);
            }
        }
        recycleData.clear();
        for (int i = 0; mRecycleDatas != null && i < mRecycleDatas.size(); i++) {
            BasMaterielData f = this.mRecycleDatas.get(i);
            if (f.loc_buy > 0) {
                recycleData.put(f.MaterID + f.LineType, f);
            }
        }
        capData.clear();
        for (int i = 0; mCapDatas != null && i < mCapDatas.size(); i++) {
            BasMaterielData f = this.mCapDatas.get(i);
            if (f.loc_buy > 0) {
                capData.put(f.MaterID + f.LineType, f);
            }
        }
        Intent data = new Intent();
        data.putExtra("objs", mBuyData);
        data.putExtra("saleData", mSaleData);
        data.putExtra("addData", addDatas);
        data.putExtra("recycleData", recycleData);
        data.putExtra("capData", capData);
        data.putExtra("isZt", isZt);
        // The caller reads isPrio under the key "isJj".
        data.putExtra("isJj", isPrio);
        data.putExtra("isUseDisc",Isdiscountcost);
        // Defaults to false when the arguments carry no isCommit flag.
        data.putExtra("isCommit", this.getArguments().getBoolean("isCommit", false));
        finishFragmentWhitReslut(Activity.RESULT_OK, data);

    }
}
