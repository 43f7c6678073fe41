package com.miterex.dms.ui.activity.cxgl;

import android.database.Cursor;
import android.graphics.Paint;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.miterex.dms.R;
import com.miterex.dms.model.BasePricePolicy;
import com.miterex.dms.model.DgOrderLine;
import com.miterex.dms.ui.Data.BasMaterielData;
import com.miterex.dms.ui.activity.BaseActivity2;
import com.miterex.framework.core.TrSetData;
import com.miterex.framework.util.DBUtil;
import com.miterex.framework.util.StrUtil;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.List;

/**
 * Shows one customer's cart and works out tiered prices for each item from the local
 * Bas_Customer_Mater_PricePolicy table.
 */
public class Cx_cxddAct extends BaseActivity2 {
    private String CustomerID , CustTypeID;
    private boolean IsShowPrice;
    /**
     * When 1, policy lookups take pricetype 1 and 0; any other value takes pricetype 2 and 0.
     */
    private int titleNum;

    private View root;
    private TextView tvMaterType,tv_spts,tv_allprice;
    /**
     * When 1, the row-updating overload prices from MaxselfPrice instead of MaxsendPrice.
     */
    private int isZt;

    protected HashMap<String, BasMaterielData> mBuyData=new HashMap<String, BasMaterielData>();        //本次购物车数据

    /**
     * These lines are added into the bottom totals beside the cart items, at their own UnitPrice
     * less allDgDiscount.
     */
    private HashMap<String, DgOrderLine> mDgMap = new HashMap<String, DgOrderLine>();

    /**
     * 计算并设置上部的底部汇总信息
     */
    private void freshBarPrice(){
        BigDecimal bSl = new BigDecimal("0");
        BigDecimal bAllPrice = new BigDecimal("0.00"), bOnePrice = new BigDecimal("0.00"),
                bSmallPrice = new BigDecimal("0.00"), bSumPrice = new BigDecimal("0.00");
        int boxQty = 0, sumQty = 0;
        // Keyed by MaterID across both maps, so the first total counts distinct materials; a
        // material in both maps counts once, and null IDs share one key.
        HashMap<String, String> data = new HashMap<String, String>();
        for (BasMaterielData mat : mBuyData.values()) {
            data.put(StrUtil.nullToStr(mat.MaterID), mat.MaterID);
            bOnePrice = new BigDecimal("0.00");
            BigDecimal b = StrUtil.nullToBigDecimal(mat.loc_buy);
            bSl = bSl.add(b);

            if (mat.isSmall == 1) {
                bSmallPrice = new BigDecimal("0.00");
                bSumPrice = new BigDecimal("0.00");
                // Splits the quantity into full boxes and leftover units, e.g. loc_buy 25 with
                // ConFactor 12 gives 2 boxes and 1 unit.
                boxQty = (int) (mat.loc_buy / mat.ConFactor);
                sumQty = (int) (mat.loc_buy % mat.ConFactor);
                //优惠价格
                if(mat.Pricepolicy!=null&&mat.Pricepolicy.length()>0){
                    // With a policy, boxes are charged at the box price mBasPrice and loose units
                    // at the per-unit yhPrice.
                    bSmallPrice=StrUtil.nullToBigDecimal((double)boxQty*mat.mBasPrice);
                    bSumPrice=StrUtil.nullToBigDecimal((double)sumQty*mat.yhPrice);
                    bOnePrice = StrUtil.nullToBigDecimal(mat.yhPrice);
                }else if(mat.isModify){
                    bSmallPrice = StrUtil.formatBigDecimal((double) boxQty * mat.mBasPrice, "0.00");
                    bSumPrice = StrUtil.formatBigDecimal((double) sumQty * mat.mSmalPrice, "0.00");
                    bOnePrice = StrUtil.nullToBigDecimal(mat.yhPrice);
                }else{
                    bSmallPrice = StrUtil.formatBigDecimal((double) boxQty * mat.SalePrice, "0.00");
                    bSumPrice = StrUtil.formatBigDecimal((double) sumQty * mat.SmallPrice, "0.00");
                    bOnePrice = StrUtil.nullToBigDecimal(mat.SmallPrice);
                }
                bAllPrice = bAllPrice.add(bSmallPrice).add(bSumPrice);
            } else {
                if(mat.IsPLANOrder == 1){
                    bOnePrice = StrUtil.nullToBigDecimal(mat.SalePrice);
                }else if(mat.isModify){
                    bOnePrice = StrUtil.nullToBigDecimal(mat.mBasPrice);
                }else{
                    bOnePrice = StrUtil.nullToBigDecimal(mat.yhPrice);
                }

                bAllPrice = bAllPrice.add(b.multiply(bOnePrice));
            }
            // This write-back changes the item's yhPrice, rounded to 6 places; for a small-unit
            // item with no policy and no edit it becomes SmallPrice.
            mat.yhPrice= StrUtil.formatDouble(bOnePrice, "0.000000");

        }
        if (mDgMap != null) {
            for (DgOrderLine oo : mDgMap.values()) {
                data.put(StrUtil.nullToStr(oo.MaterID), oo.MaterID);
                BigDecimal b = StrUtil.nullToBigDecimal(oo.loc_buy);
                bSl = bSl.add(b);
                // allDgDiscount is subtracted once per line, not per unit.
                bAllPrice = bAllPrice.add(b.multiply(StrUtil
                        .nullToBigDecimal(Double.valueOf(oo.UnitPrice)))
                        .subtract(StrUtil.nullToBigDecimal(Double.valueOf(oo.allDgDiscount))));
            }
        }
        tvMaterType.setText("" + data.size());
        // intValue drops any fractional quantity.
        tv_spts.setText(""+bSl.intValue());
        tv_allprice.setText(getString(R.string.money_symbol)+StrUtil.formatDoubleStr(bAllPrice, "0.00"));

        LinearLayout llHj = (LinearLayout) root.findViewById(R.id.llHj);


        if(IsShowPrice){
            llHj.setVisibility(View.VISIBLE);
        }else{
            llHj.setVisibility(View.GONE);
        }

    }


    /**
     * 根据客户，客户类型，物料ID获取优惠价格策略
     */
    private void freshPricePolicy(BasMaterielData data, int qty) {
        data.Pricepolicy = "";
        // Planned or hand-edited items keep their current price; Pricepolicy has already been
        // cleared.
        if (data.IsPLANOrder == 1||data.isModify)
            return;
        DBUtil db = TrSetData.getDbUser();
        // Lookup levels in priority order: the customer itself (type 3), its customer groups (2),
        // its customer type (1), then everyone (0). Rows are sorted by MaxAmount ascending, which
        // the tier walk relies on.
        String sqlCust = "select * from Bas_Customer_Mater_PricePolicy where custobjecttype=" + 3
                + " and custobjectcode=?"
                + " and MaterID=?"
                + " and pricetype in(" + (titleNum == 1 ? 1 + "," + 0 : 2 + "," + 0) + ") order by MaxAmount asc,pricetype asc,cast(CreateTimeStamp AS INT) asc";
        Cursor cust = db.getRawSql(sqlCust, new String[]{StrUtil.nullToStr(CustomerID), StrUtil.nullToStr(data.MaterID)});

        String sqlGroupCust = "select a.* from Bas_Customer_Mater_PricePolicy a join Down_bas_custgroup b on a.custobjectcode=b.custgroupid where a.custobjecttype=" + 2
                + " and b.customerid=?"
                + " and a.MaterID=?"
                + " and a.pricetype in(" + (titleNum == 1 ? 1 + "," + 0 : 2 + "," + 0) + ") order by a.MaxAmount asc,a.pricetype asc,cast(a.CreateTimeStamp AS INT) asc";
        Cursor groupCust = db.getRawSql(sqlGroupCust, new String[]{StrUtil.nullToStr(CustomerID), StrUtil.nullToStr(data.MaterID)});

        String sqlGrade = "select * from Bas_Customer_Mater_PricePolicy where custobjecttype=" + 1
                + " and custobjectcode=?"
                + " and MaterID=?"
                + " and pricetype in(" + (titleNum == 1 ? 1 + "," + 0 : 2 + "," + 0) + ") order by MaxAmount asc,pricetype asc,cast(CreateTimeStamp AS INT) asc";
        Cursor grade = db.getRawSql(sqlGrade, new String[]{StrUtil.nullToStr(CustTypeID), StrUtil.nullToStr(data.MaterID)});
        String sqlAll = "select * from Bas_Customer_Mater_PricePolicy where custobjecttype=" + 0
                + " and MaterID=?"
                + " and pricetype in(" + (titleNum == 1 ? 1 + "," + 0 : 2 + "," + 0) + ") order by MaxAmount asc,pricetype asc,cast(CreateTimeStamp AS INT) asc";
        Cursor all = db.getRawSql(sqlAll, new String[]{StrUtil.nullToStr(data.MaterID)});
        // All four queries run first; only the first level that returns rows is used, and the rest
        // are closed below.
        if (cust != null && cust.getCount() > 0) {
            List<BasePricePolicy> mListPolicys = BasePricePolicy.getListData(cust);
            getOptimalPricePolicy(mListPolicys, data, qty);
            cust.close();

        } else if (groupCust != null && groupCust.getCount() > 0) {

            List<BasePricePolicy> mListPolicys = BasePricePolicy.getListData(groupCust);

            getOptimalPricePolicy(mListPolicys, data, qty);
            groupCust.close();

        } else if (grade != null && grade.getCount() > 0) {
            List<BasePricePolicy> mListPolicys = BasePricePolicy.getListData(grade);
            getOptimalPricePolicy(mListPolicys, data, qty);
            grade.close();

        } else if (all != null && all.getCount() > 0) {
            List<BasePricePolicy> mListPolicys = BasePricePolicy.getListData(all);
            getOptimalPricePolicy(mListPolicys, data, qty);
            all.close();

        } else {
            // No policy at any level, so the price falls back to SalePrice.
            if(!data.isModify)
                data.yhPrice = data.SalePrice;
        }

		/* 关闭游标 */
        if (all != null && !all.isClosed())
            all.close();
        if (grade != null && !grade.isClosed())
            grade.close();
        if (groupCust != null && !groupCust.isClosed())
            groupCust.close();
        if (cust != null && !cust.isClosed())
            cust.close();

    }


    /**
     * 根据客户，客户类型，物料ID获取优惠价格策略
     */

    private void freshPricePolicy(BasMaterielData data, int qty, final ContentViewHolder holder) {
        // Same lookup order as the overload above, but it also refreshes the row's price labels.
        data.Pricepolicy = "";
        if (data.IsPLANOrder == 1||data.isModify)
            return;
        DBUtil db = TrSetData.getDbUser();
        String sqlCust = "select * from Bas_Customer_Mater_PricePolicy where custobjecttype=" + 3
                + " and custobjectcode=?"
                + " and MaterID=?"
                + " and pricetype in(" + (titleNum == 1 ? 1 + "," + 0 : 2 + "," + 0) + ") order by MaxAmount asc,pricetype asc,cast(CreateTimeStamp AS INT) asc";
        Cursor cust = db.getRawSql(sqlCust, new String[]{StrUtil.nullToStr(CustomerID), StrUtil.nullToStr(data.MaterID)});

        String sqlGroupCust = "select a.* from Bas_Customer_Mater_PricePolicy a join Down_bas_custgroup b on a.custobjectcode=b.custgroupid where a.custobjecttype=" + 2
                + " and b.customerid=?"
                + " and a.MaterID=?"
                + " and a.pricetype in(" + (titleNum == 1 ? 1 + "," + 0 : 2 + "," + 0) + ") order by a.MaxAmount asc,a.pricetype asc,cast(a.CreateTimeStamp AS INT) asc";
        Cursor groupCust = db.getRawSql(sqlGroupCust, new String[]{StrUtil.nullToStr(CustomerID), StrUtil.nullToStr(data.MaterID)});

        String sqlGrade = "select * from Bas_Customer_Mater_PricePolicy where custobjecttype=" + 1
                + " and custobjectcode=?"
                + " and MaterID=?"
                + " and pricetype in(" + (titleNum == 1 ? 1 + "," + 0 : 2 + "," + 0) + ") order by MaxAmount asc,pricetype asc,cast(CreateTimeStamp AS INT) asc";
        Cursor grade = db.getRawSql(sqlGrade, new String[]{StrUtil.nullToStr(CustTypeID), StrUtil.nullToStr(data.MaterID)});
        String sqlAll = "select * from Bas_Customer_Mater_PricePolicy where custobjecttype=" + 0
                + " and MaterID=?"
                + " and pricetype in(" + (titleNum == 1 ? 1 + "," + 0 : 2 + "," + 0) + ") order by MaxAmount asc,pricetype asc,cast(CreateTimeStamp AS INT) asc";
        Cursor all = db.getRawSql(sqlAll, new String[]{StrUtil.nullToStr(data.MaterID)});
        if (cust != null && cust.getCount() > 0) {
            List<BasePricePolicy> mListPolicys = BasePricePolicy.getListData(cust);
            getOptimalPricePolicy(mListPolicys, data, qty, holder);
            cust.close();

        } else if (groupCust != null && groupCust.getCount() > 0) {

            List<BasePricePolicy> mListPolicys = BasePricePolicy.getListData(groupCust);

            getOptimalPricePolicy(mListPolicys, data, qty, holder);
            groupCust.close();

        } else if (grade != null && grade.getCount() > 0) {
            List<BasePricePolicy> mListPolicys = BasePricePolicy.getListData(grade);
            getOptimalPricePolicy(mListPolicys, data, qty, holder);
            grade.close();

        } else if (all != null && all.getCount() > 0) {
            List<BasePricePolicy> mListPolicys = BasePricePolicy.getListData(all);
            getOptimalPricePolicy(mListPolicys, data, qty, holder);
            all.close();

        } else {
            if(!data.isModify)
                data.yhPrice = data.SalePrice;

            // No policy applies, so only the plain price is shown, with no struck-through
            // original.
            holder.tvOringinPrice.setVisibility(View.GONE);
            holder.tvCurrPrice.setText("\u00a5" + StrUtil.formatDoubleStr(data.isModify? data.yhPrice : (data.isSmall == 1 ? data.SmallPrice : data.SalePrice), "0.00"));
            if(IsShowPrice){
                holder.tvCurrPrice.setVisibility(View.VISIBLE);
            }else {
                holder.tvCurrPrice.setVisibility(View.GONE);
            }
        }

		/* 关闭游标 */
        if (all != null && !all.isClosed())
            all.close();
        if (grade != null && !grade.isClosed())
            grade.close();
        if (groupCust != null && !groupCust.isClosed())
            groupCust.close();
        if (cust != null && !cust.isClosed())
            cust.close();

    }


    /**
     * Picks the tier whose range holds the quantity: MaxAmount <= quantity < next tier's
     * MaxAmount, while the last tier has no upper bound. When no tier matches, yhPrice stays
     * SalePrice and Pricepolicy stays empty.
     */
    private void getOptimalPricePolicy(List<BasePricePolicy> mListPolicys, BasMaterielData data, int qty) {
        if (mListPolicys != null && mListPolicys.size() > 0) {
            for (int ii = 0; ii < mListPolicys.size(); ii++) {
                BasePricePolicy policy = mListPolicys.get(ii);
                BasePricePolicy policy2 = null;
                if (ii + 1 < mListPolicys.size())
                    policy2 = mListPolicys.get(ii + 1);

                // Small-unit quantities are compared in boxes, e.g. qty 30 with ConFactor 12 gives
                // 2.5.
                double maxA = qty;
                if (data.isSmall == 1)
                    maxA = (double) qty / data.ConFactor;
                //判断阶梯价是否适用
                if (maxA < policy.MaxAmount) {
                    if(!data.isModify)
                        data.yhPrice = data.SalePrice;
                    continue;
                }
                // With tiers 0, 10 and 50, a quantity of 30 takes the tier at 10. When tiers share
                // a MaxAmount, all but the last in sort order are skipped, so the higher pricetype
                // and then the later CreateTimeStamp wins.
                if (policy2 != null) {
                    if (!(maxA < policy2.MaxAmount)) {
                        if(!data.isModify)
                            data.yhPrice = data.SalePrice;
                        continue;
                    }
                }

                BigDecimal conFactor = StrUtil.nullToBigDecimal(data.ConFactor);
                data.Pricepolicy = policy.policyid;

                // MaxsendPrice is a box price. Small-unit items get it divided by ConFactor,
                // rounded half up to 6 places, e.g. 120 / 12 = 10.000000. mBasPrice keeps the box
                // price and mSmalPrice the per-unit price.
                data.yhPrice = (data.isSmall == 1 ? StrUtil.nullToDouble(StrUtil.nullToBigDecimal(Double.valueOf(policy.MaxsendPrice)).divide(conFactor, 6, BigDecimal.ROUND_HALF_UP)).doubleValue() : policy.MaxsendPrice);
                data.mBasPrice = policy.MaxsendPrice;
                data.mSmalPrice = StrUtil.nullToDouble(StrUtil.nullToBigDecimal(policy.MaxsendPrice).divide(conFactor, 6, BigDecimal.ROUND_HALF_UP));

                return;
            }
        }
    }

    /**
     * Same tier walk as the overload above, plus the isZt price choice and row label updates. This
     * one clears Pricepolicy itself.
     */
    private void getOptimalPricePolicy(List<BasePricePolicy> mListPolicys, BasMaterielData data, int qty, final ContentViewHolder holder) {
        data.Pricepolicy = "";
        if (mListPolicys != null && mListPolicys.size() > 0) {
            for (int ii = 0; ii < mListPolicys.size(); ii++) {
                BasePricePolicy policy = mListPolicys.get(ii);
                BasePricePolicy policy2 = null;
                if (ii + 1 < mListPolicys.size())
                    policy2 = mListPolicys.get(ii + 1);

                double maxA = qty;
                if (data.isSmall == 1)
                    maxA = (double) qty / data.ConFactor;
                //判断阶梯价是否适用
                if (maxA < policy.MaxAmount) {
                    if(!data.isModify)
                        data.yhPrice = data.SalePrice;

                    // Every skipped tier resets the labels, so if nothing matches the row ends
                    // with the plain price shown.
                    holder.tvOringinPrice.setVisibility(View.GONE);
                    holder.tvCurrPrice.setText("\u00a5" + StrUtil.formatDoubleStr(data.isModify ? data.yhPrice : (data.isSmall == 1 ? data.SmallPrice : data.SalePrice), "0.00"));
                    if(IsShowPrice){
                        holder.tvCurrPrice.setVisibility(View.VISIBLE);
                    }else {
                        holder.tvCurrPrice.setVisibility(View.GONE);
                    }
                    continue;
                }
                if (policy2 != null) {
                    if (!(maxA < policy2.MaxAmount)) {
                        if(!data.isModify)
                            data.yhPrice = data.SalePrice;

                        holder.tvOringinPrice.setVisibility(View.GONE);
                        holder.tvCurrPrice.setText("\u00a5" + StrUtil.formatDoubleStr(data.isModify ? data.yhPrice : (data.isSmall == 1 ? data.SmallPrice : data.SalePrice) , "0.00"));
                        if(IsShowPrice){
                            holder.tvCurrPrice.setVisibility(View.VISIBLE);
                        }else {
                            holder.tvCurrPrice.setVisibility(View.GONE);
                        }
                        continue;
                    }
                }

                BigDecimal conFactor = StrUtil.nullToBigDecimal(data.ConFactor);
                // Self-pickup price when isZt is 1, delivery price otherwise; both are box prices
                // split per unit the same way.
                if(isZt==1){
                    data.yhPrice = (data.isSmall == 1 ? StrUtil.nullToDouble(StrUtil.nullToBigDecimal(Double.valueOf(policy.MaxselfPrice)).divide(conFactor, 6, BigDecimal.ROUND_HALF_UP)).doubleValue() : policy.MaxselfPrice);
                    data.mBasPrice = policy.MaxselfPrice;
                    data.mSmalPrice = StrUtil.nullToDouble(StrUtil.nullToBigDecimal(policy.MaxselfPrice).divide(conFactor, 6, BigDecimal.ROUND_HALF_UP));
                } else {
                    data.yhPrice = (data.isSmall == 1 ? StrUtil.nullToDouble(StrUtil.nullToBigDecimal(Double.valueOf(policy.MaxsendPrice)).divide(conFactor, 6, BigDecimal.ROUND_HALF_UP)).doubleValue() : policy.MaxsendPrice);
                    data.mBasPrice = policy.MaxsendPrice;
                    data.mSmalPrice = StrUtil.nullToDouble(StrUtil.nullToBigDecimal(policy.MaxsendPrice).divide(conFactor, 6, BigDecimal.ROUND_HALF_UP));
                }

                data.Pricepolicy = policy.policyid;

                if(IsShowPrice) {
                    holder.tvOringinPrice.setVisibility(View.VISIBLE);
                    holder.tvCurrPrice.setVisibility(View.VISIBLE);
                } else {
                    holder.tvOringinPrice.setVisibility(View.GONE);
                    holder.tvCurrPrice.setVisibility(View.GONE);
                }
                holder.tvOringinPrice.setText("\u00a5" + StrUtil.formatDoubleStr(data.isSmall == 1 ? data.SmallPrice : data.SalePrice, "0.00"));
                // setFlags replaces all paint flags, leaving only anti-aliasing and
                // strike-through.
                holder.tvOringinPrice.getPaint().setFlags(Paint.ANTI_ALIAS_FLAG | Paint.STRIKE_THRU_TEXT_FLAG);
                holder.tvCurrPrice.setText("\u00a5" + StrUtil.formatDoubleStr(data.yhPrice, "0.00"));

                // The struck-through original is hidden when the tier price is not below it, since
                // there is no discount to show.
                if (data.yhPrice != null) {
                    if (data.yhPrice >= (data.isSmall == 1 ? data.SmallPrice : data.SalePrice)) {
                        holder.tvOringinPrice.setVisibility(View.GONE);
                    } else {
                        holder.tvOringinPrice.setVisibility(View.VISIBLE);
                    }
                }
                return;
            }
        }
    }

}
