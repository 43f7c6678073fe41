package com.miterex.dms.ui.activity.visit;

import android.database.Cursor;
import android.graphics.Paint;
import android.view.View;
import com.miterex.dms.model.BasePricePolicy;
import com.miterex.dms.ui.Data.BasMaterielData;
import com.miterex.dms.ui.activity.BaseActivity3;
import com.miterex.framework.core.TrSetData;
import com.miterex.framework.util.DBUtil;
import com.miterex.framework.util.StrUtil;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.List;

public class SjddMainAct extends BaseActivity3 {

    /**
     * Cart lines, keyed by MaterID + LineType + periodpromotionid + perioddetailid, with null ids
     * as empty text. When a line falls back to its base price, the entry under that key gets the
     * same yhPrice.
     */
    protected HashMap<String, BasMaterielData> mBuyData = new HashMap<>();
    private String CustTypeID;
    private int isZt = 2;// 是否自提价格 2为默认送货方价格 1位自提价格 3为供货商价格
    private boolean IsShowPrice;
    private String CustomerID;
    /**
     * A value of 1 limits the policy queries to pricetype 1 or 0. Any other value limits them to
     * pricetype 2 or 0.
     */
    private int txtTop;

    /**
     * Looks up tiered price policies at four levels, from most specific to most general, and
     * prices the line from the first level that has rows. Plan-order lines and modified lines
     * return early with an empty Pricepolicy and their price untouched.
     */
    private void freshPricePolicy(BasMaterielData data, int num, ContentViewHolder holder) {
        data.Pricepolicy = "";
        if (data.IsPLANOrder == 1 || data.isModify) {
            return;
        }
        DBUtil db = TrSetData.getDbUser();

        //首先，查找单品的
        String sql = "select * from Bas_Customer_Mater_PricePolicy where custobjecttype=3 and custobjectcode=? and MaterID=? and pricetype in("
                + (txtTop == 1 ? "1,0" : "2,0") + ") order by MaxAmount asc,pricetype asc,cast(CreateTimeStamp AS INT) asc";
        // Customer level (custobjecttype 3). All four queries run before any is used, so each
        // cursor has to be closed at the end of the method.
        Cursor singleProductCur = db.getRawSql(sql, new String[]{String.valueOf(CustomerID), String.valueOf(data.MaterID)});

        //客户分组的
        List<BasePricePolicy> prices;
        // Customer-group level, joined through group membership. A customer in several groups gets
        // the rows of all of them merged into one tier list.
        sql = "select a.* from Bas_Customer_Mater_PricePolicy a join Down_bas_custgroup b on a.custobjectcode=b.custgroupid where a.custobjecttype=2 and b.customerid=? and a.MaterID=? and a.pricetype in(" + (txtTop == 1 ? "1,0" : "2,0") + ") order by a.MaxAmount asc,a.pricetype asc,cast(a.CreateTimeStamp AS INT) asc";
        Cursor customerGroupProductCur = db.getRawSql(sql, new String[]{String.valueOf(CustomerID), String.valueOf(data.MaterID)});

        //客户类型的
        sql = "select * from Bas_Customer_Mater_PricePolicy where custobjecttype=1 and custobjectcode=? and MaterID=? and pricetype in(" + (txtTop == 1 ? "1,0" : "2,0") + ") order by MaxAmount asc,pricetype asc,cast(CreateTimeStamp AS INT) asc";
        Cursor groupCur = db.getRawSql(sql, new String[]{String.valueOf(CustTypeID), String.valueOf(data.MaterID)});

        //最后一个，最通用的
        sql = "select * from Bas_Customer_Mater_PricePolicy where custobjecttype=0 and MaterID=? and pricetype in(" + (txtTop == 1 ? "1,0" : "2,0") + ") order by MaxAmount asc,pricetype asc,cast(CreateTimeStamp AS INT) asc";
        Cursor commonCur = db.getRawSql(sql, new String[]{String.valueOf(data.MaterID)});

        // Only the first non-empty level is used; a more general level never fills in tiers
        // missing from a specific one. The MaxAmount ascending order is what the tier walk depends
        // on.
        if (singleProductCur != null && singleProductCur.getCount() > 0) {
            prices = BasePricePolicy.getListData(singleProductCur);
            getOptimalPricePolicy(prices, data, num, holder);
            singleProductCur.close();
        } else if (customerGroupProductCur != null && customerGroupProductCur.getCount() > 0) {
            prices = BasePricePolicy.getListData(customerGroupProductCur);
            getOptimalPricePolicy(prices, data, num, holder);
            customerGroupProductCur.close();
        } else if (groupCur != null && groupCur.getCount() > 0) {
            prices = BasePricePolicy.getListData(groupCur);
            getOptimalPricePolicy(prices, data, num, holder);
            groupCur.close();
        } else if (commonCur != null && commonCur.getCount() > 0) {
            prices = BasePricePolicy.getListData(commonCur);
            getOptimalPricePolicy(prices, data, num, holder);
            commonCur.close();
        } else {
            // No policy at any level, so the line keeps its base price unless it was edited or
            // modified.
            if (!data.isEditMater && !data.isModify) {
                data.yhPrice = data.SalePrice;
            }

            if (data.isEditMater && data.yhPrice != null) {
                holder.tvCurrPrice.setText("¥" + StrUtil.formatDoubleStr(data.yhPrice, "0.00"));
            } else {
                // Label precedence: the modified price, then the small-unit price, then the sale
                // price.
                holder.tvCurrPrice.setText("¥" + StrUtil.formatDoubleStr((data.isModify ? data.yhPrice : data.isSmall == 1 ? data.SmallPrice : data.SalePrice), "0.00"));
            }
            if (IsShowPrice) {
                holder.tvCurrPrice.setVisibility(View.VISIBLE);
            } else {
                holder.tvCurrPrice.setVisibility(View.GONE);
            }
        }
        // Closes whichever cursors the chosen branch did not close.
        if (commonCur != null && !commonCur.isClosed()) {
            commonCur.close();
        }

        if (groupCur != null && !groupCur.isClosed()) {
            groupCur.close();
        }

        if (customerGroupProductCur != null && !customerGroupProductCur.isClosed()) {
            customerGroupProductCur.close();
        }

        if (singleProductCur != null && !singleProductCur.isClosed()) {
            singleProductCur.close();
        }
    }

    /**
     * Same tier walk without touching the view. For an edited line whose price differs from the
     * tier delivery price, it stops with an empty Pricepolicy.
     */
    private void getOptimalPricePolicy(List<BasePricePolicy> all, BasMaterielData data, int num) {
        double num1;
        BasePricePolicy now;
        BasePricePolicy ext;
        data.Pricepolicy = "";
        if (all != null && all.size() > 0) {
            int offset = 0;
            while (offset < all.size()) {
                now = all.get(offset);
                offset++;
                if (offset < all.size()) {
                    ext = all.get(offset);
                } else {
                    ext = null;
                }
                //小单位下单时 数量除以转换率后再和区间比较
                if (data.isSmall == 1) {
                    // Quantities in small units are compared in big units. For example, 24 at
                    // ConFactor 12 becomes 2.0.
                    num1 = (double) num / (double) data.ConFactor;
                } else {
                    num1 = num;
                }
                // MaxAmount works as a lower bound. A tier applies when num1 is at least its
                // MaxAmount and below the next tier's. With tiers at 10 and 50: 30 gets the first
                // tier, 5 the base price, and 60 the second tier.
                if (num1 < now.MaxAmount) {
                    //数量小于当前区间
                    if (!data.isEditMater && !data.isModify) {
                        data.yhPrice = data.isSmall == 1 ? data.SmallPrice : data.SalePrice;
                        if (mBuyData != null) {
                            String key = data.MaterID + data.LineType + StrUtil.nullToStr(data.periodpromotionid) + StrUtil.nullToStr(data.perioddetailid);
                            if (mBuyData.containsKey(key)) {
                                mBuyData.get(key).yhPrice = data.yhPrice;
                            }
                        }
                    }
                    continue;
                } else {
                    //判断是不是是最后一个区间  若不是则判断输入的是否是小于下一个区间
                    if (ext != null && !(num1 < ext.MaxAmount)) {
                        //数量不小于下一个区间时 按基准价
                        if (!data.isEditMater && !data.isModify) {
                            data.yhPrice = data.isSmall == 1 ? data.SmallPrice : data.SalePrice;
                            if (mBuyData != null) {
                                String key = data.MaterID + data.LineType + StrUtil.nullToStr(data.periodpromotionid) + StrUtil.nullToStr(data.perioddetailid);
                                if (mBuyData.containsKey(key)) {
                                    mBuyData.get(key).yhPrice = data.yhPrice;
                                }
                            }
                        }
                        continue;
                    } else {
                        if (data.isEditMater) {
                            // Edited prices are kept unless they equal this tier's delivery price.
                            if (!(data.yhPrice.doubleValue() == now.MaxsendPrice)) {
                                break;
                            }
                        }
                        data.Pricepolicy = now.policyid;
                        //在当前区间内 按区间价
                        //此处应当判断是否自提
                        BigDecimal vd = StrUtil.nullToBigDecimal(data.ConFactor);
                        // If isZt is not 1, 2 or 3, no price field changes, yet Pricepolicy is
                        // already set.
                        if (isZt == 1) {//自提
                            data.yhPrice = data.isSmall == 1 ?
                                    StrUtil.nullToDouble(StrUtil.nullToBigDecimal(now.MaxselfPrice)
                                            .divide(vd, 6, BigDecimal.ROUND_HALF_UP)) : now.MaxselfPrice;
                            data.mBasPrice = now.MaxselfPrice;
                            data.mSmalPrice = StrUtil.nullToDouble(StrUtil.nullToBigDecimal(now.MaxselfPrice)
                                    .divide(vd, 6, BigDecimal.ROUND_HALF_UP));
                        } else if (isZt == 2) {//送货
                            data.yhPrice = data.isSmall == 1 ?
                                    StrUtil.nullToDouble(StrUtil.nullToBigDecimal(now.MaxsendPrice)
                                            .divide(vd, 6, BigDecimal.ROUND_HALF_UP)) : now.MaxsendPrice;
                            data.mBasPrice = now.MaxsendPrice;
                            data.mSmalPrice = StrUtil.nullToDouble(StrUtil.nullToBigDecimal(now.MaxsendPrice)
                                    .divide(vd, 6, BigDecimal.ROUND_HALF_UP));
                        } else if (isZt == 3) {//供货商
                            data.yhPrice = data.isSmall == 1 ?
                                    StrUtil.nullToDouble(StrUtil.nullToBigDecimal(now.MaxSupplyPrice)
                                            .divide(vd, 6, BigDecimal.ROUND_HALF_UP)) : now.MaxSupplyPrice;
                            data.mBasPrice = now.MaxSupplyPrice;
                            data.mSmalPrice = StrUtil.nullToDouble(StrUtil.nullToBigDecimal(now.MaxSupplyPrice)
                                    .divide(vd, 6, BigDecimal.ROUND_HALF_UP));
                        }
                        break;
                    }
                }
            }
        }
    }

    private void getOptimalPricePolicy(List<BasePricePolicy> all, BasMaterielData data, int num,
                                       ContentViewHolder holder) {
        double num1;
        BasePricePolicy now;
        BasePricePolicy ext;
        data.Pricepolicy = "";
        if (all != null && all.size() > 0) {
            int offset = 0;
            while (offset < all.size()) {
                now = all.get(offset);
                offset++;
                if (offset < all.size()) {
                    ext = all.get(offset);
                } else {
                    ext = null;
                }
                //小单位下单时 数量除以转换率后再和区间比较
                if (data.isSmall == 1) {
                    num1 = (double) num / (double) data.ConFactor;
                } else {
                    num1 = num;
                }
                // Quantity below this tier: base price, and the label is rewritten. A later tier
                // may still overwrite both, so the last pass decides.
                if (num1 < now.MaxAmount) {
                    //数量小于当前区间
                    if (!data.isEditMater && !data.isModify) {
                        data.yhPrice = data.isSmall == 1 ? data.SmallPrice : data.SalePrice;
                        if (mBuyData != null) {
                            String key = data.MaterID + data.LineType + StrUtil.nullToStr(data.periodpromotionid) + StrUtil.nullToStr(data.perioddetailid);
                            if (mBuyData.containsKey(key)) {
                                mBuyData.get(key).yhPrice = data.yhPrice;
                            }
                        }
                    }
                    if (data.isEditMater && data.yhPrice != null) {
                        holder.tvCurrPrice.setText("¥" + StrUtil.formatDoubleStr(data.yhPrice, "0.00"));
                    } else {
                        holder.tvCurrPrice.setText("¥" + StrUtil.formatDoubleStr((data.isModify ? data.yhPrice : data.isSmall == 1 ? data.SmallPrice : data.SalePrice), "0.00"));
                    }
                    if (IsShowPrice) {
                        holder.tvCurrPrice.setVisibility(View.VISIBLE);
                    } else {
                        holder.tvCurrPrice.setVisibility(View.GONE);
                    }
                    continue;
                } else {
                    //判断是不是是最后一个区间  若不是则判断输入的是否是小于下一个区间
                    if (ext != null && !(num1 < ext.MaxAmount)) {
                        //数量不小于下一个区间时 按基准价
                        if (!data.isEditMater && !data.isModify) {
                            data.yhPrice = data.isSmall == 1 ? data.SmallPrice : data.SalePrice;
                            if (mBuyData != null) {
                                String key = data.MaterID + data.LineType + StrUtil.nullToStr(data.periodpromotionid) + StrUtil.nullToStr(data.perioddetailid);
                                if (mBuyData.containsKey(key)) {
                                    mBuyData.get(key).yhPrice = data.yhPrice;
                                }
                            }
                        }
                        if (data.isEditMater && data.yhPrice != null) {
                            holder.tvCurrPrice.setText("¥" + StrUtil.formatDoubleStr(data.yhPrice, "0.00"));
                        } else {
                            holder.tvCurrPrice.setText("¥" + StrUtil.formatDoubleStr((data.isModify ? data.yhPrice : data.isSmall == 1 ? data.SmallPrice : data.SalePrice), "0.00"));
                        }

                        if (IsShowPrice) {
                            holder.tvCurrPrice.setVisibility(View.VISIBLE);
                        } else {
                            holder.tvCurrPrice.setVisibility(View.GONE);
                        }
                        continue;
                    } else {
                        // 编辑过的商品只有价格与区间送货价一致时才重算
                        if (!data.isEditMater || data.yhPrice.doubleValue() == now.MaxsendPrice) {
                            //在当前区间内 按区间价
                            //此处应当判断是否自提
                            BigDecimal vd = StrUtil.nullToBigDecimal(data.ConFactor);
                            if (isZt == 1) {//自提
                                data.yhPrice = data.isSmall == 1 ?
                                        StrUtil.nullToDouble(StrUtil.nullToBigDecimal(now.MaxselfPrice)
                                                .divide(vd, 6, BigDecimal.ROUND_HALF_UP)) : now.MaxselfPrice;
                                data.mBasPrice = now.MaxselfPrice;
                                data.mSmalPrice = StrUtil.nullToDouble(StrUtil.nullToBigDecimal(now.MaxselfPrice)
                                        .divide(vd, 6, BigDecimal.ROUND_HALF_UP));
                            } else if (isZt == 2) {//送货
                                data.yhPrice = data.isSmall == 1 ?
                                        StrUtil.nullToDouble(StrUtil.nullToBigDecimal(now.MaxsendPrice)
                                                .divide(vd, 6, BigDecimal.ROUND_HALF_UP)) : now.MaxsendPrice;
                                data.mBasPrice = now.MaxsendPrice;
                                data.mSmalPrice = StrUtil.nullToDouble(StrUtil.nullToBigDecimal(now.MaxsendPrice)
                                        .divide(vd, 6, BigDecimal.ROUND_HALF_UP));
                            } else if (isZt == 3) {//供货商
                                data.yhPrice = data.isSmall == 1 ?
                                        StrUtil.nullToDouble(StrUtil.nullToBigDecimal(now.MaxSupplyPrice)
                                                .divide(vd, 6, BigDecimal.ROUND_HALF_UP)) : now.MaxSupplyPrice;
                                data.mBasPrice = now.MaxSupplyPrice;
                                data.mSmalPrice = StrUtil.nullToDouble(StrUtil.nullToBigDecimal(now.MaxSupplyPrice)
                                        .divide(vd, 6, BigDecimal.ROUND_HALF_UP));
                            }
                            // Pricepolicy is set only when the tier price was applied.
                            data.Pricepolicy = now.policyid;
                        }
                        if (IsShowPrice) {
                            holder.tvCurrPrice.setVisibility(View.VISIBLE);
                        } else {
                            holder.tvCurrPrice.setVisibility(View.GONE);
                        }
                        // The struck-through original price appears only when a tier was reached.
                        // The current-price label then shows yhPrice, whether it was repriced or
                        // kept.
                        holder.tvOringinPrice.setText("¥" + StrUtil.formatDoubleStr((data.isSmall == 1 ? data.SmallPrice : data.SalePrice), "0.00"));
                        holder.tvOringinPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG); //删除线
                        holder.tvCurrPrice.setText("¥" + StrUtil.formatDoubleStr(data.yhPrice, "0.00"));
                        break;
                    }
                }
            }
        }
    }

}
