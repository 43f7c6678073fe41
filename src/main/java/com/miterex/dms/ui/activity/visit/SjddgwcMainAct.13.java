package com.miterex.dms.ui.activity.visit;

import android.database.Cursor;
import android.graphics.Paint;
import android.view.View;
import com.miterex.dms.model.BasePricePolicy;
import com.miterex.dms.ui.Data.BasMaterielData;
import com.miterex.dms.ui.Data.CustomerData;
import com.miterex.dms.ui.activity.BaseActivity2;
import com.miterex.framework.core.TrSetData;
import com.miterex.framework.util.DBUtil;
import com.miterex.framework.util.StrUtil;
import java.math.BigDecimal;
import java.util.List;

public class SjddgwcMainAct extends BaseActivity2 {

    private CustomerData customerData;
    /**
     * Selects the policy price column: 1 MaxselfPrice, 2 MaxsendPrice, 3 MaxSupplyPrice.
     */
    private int isZt;
    private boolean IsShowPrice; //是否显示价格

    /**
     * 1 or 4 selects pricetype 1 policies, any other value pricetype 2. Pricetype 0 is always
     * included.
     */
    private int txtTop;

    // Sets the original and discounted price shown for a line from the matching price policy
    private void freshPricePolicy(BasMaterielData materielData, int supQuan, RecyclerViewContentAdapter.ContentViewHolder holder) {

        // Cleared first so that only a line priced inside a policy range ends with a policy id.
        // Plan lines, added lines, promotion lines and lines below every threshold keep it empty.
        materielData.Pricepolicy = "";
        if (materielData.IsPLANOrder == 1) {
            holder.tvOriginPrice.setVisibility(View.GONE);
            if (IsShowPrice) {
                holder.tvPrice.setVisibility(View.VISIBLE);
            } else {
                holder.tvPrice.setVisibility(View.GONE);
            }
            // Plan lines show the stored unit price without any policy lookup and never show an
            // original price.
            holder.tvPrice.setText("\u00A5"+StrUtil.formatDoubleStr(materielData.isSmall == 1 ? materielData.SmallPrice : materielData.SalePrice, "0.00"));
            return;
        }

        DBUtil db = TrSetData.getDbUser();
        //添加计划外不访问价格政策表
        if (!materielData.isAdd && (materielData.periodpromotionid == null || "".equals(materielData.periodpromotionid))) {

            //用客户ID作为价格ID获取客户价格
            String sql = "select * from Bas_Customer_Mater_PricePolicy where custobjecttype=3 and custobjectcode=? and MaterID=? and pricetype in(" + (txtTop == 1 || txtTop == 4 ? "1,0" : "2,0") + ") order by MaxAmount asc,pricetype asc,cast(CreateTimeStamp AS INT) asc";
            // All four levels are queried before any is chosen. For txtTop 1 or 4, pricetype 1 and
            // 0 rows are kept, otherwise 2 and 0. Each list comes back ascending by MaxAmount,
            // which the tier loop below relies on.
            Cursor cursor1 = db.getRawSql(sql, new String[]{String.valueOf(customerData.CustomerID), String.valueOf(materielData.MaterID)});
            //用客户的组ID取价格
            sql = "select a.* from Bas_Customer_Mater_PricePolicy a join Down_bas_custgroup b on a.custobjectcode=b.custgroupid where a.custobjecttype=2 and b.customerid=? and a.MaterID=? and a.pricetype in(" + (txtTop == 1 || txtTop == 4 ? "1,0" : "2,0") + ") order by a.MaxAmount asc,a.pricetype asc,cast(a.CreateTimeStamp AS INT) asc";
            Cursor cursor2 = db.getRawSql(sql, new String[]{String.valueOf(customerData.CustomerID), String.valueOf(materielData.MaterID)});
            //用客户类型获取价格
            sql = "select * from Bas_Customer_Mater_PricePolicy where custobjecttype=1 and custobjectcode=? and MaterID=? and pricetype in(" + (txtTop == 1 || txtTop == 4 ? "1,0" : "2,0") + ") order by MaxAmount asc,pricetype asc,cast(CreateTimeStamp AS INT) asc";
            Cursor cursor3 = db.getRawSql(sql, new String[]{String.valueOf(customerData.CustTypeID), String.valueOf(materielData.MaterID)});
            //通用 默认价格
            sql = "select * from Bas_Customer_Mater_PricePolicy where custobjecttype=0 and MaterID=? and pricetype in(" + (txtTop == 1 || txtTop == 4 ? "1,0" : "2,0") + ") order by MaxAmount asc,pricetype asc,cast(CreateTimeStamp AS INT) asc";
            Cursor cursor = db.getRawSql(sql, new String[]{String.valueOf(materielData.MaterID)});

            List<BasePricePolicy> ls = null;

            // Only the first non-empty level is used, in the order customer, customer group,
            // customer type, general. A customer-specific row hides every group, type and general
            // row for this material.
            if (cursor1 != null && cursor1.getCount() > 0) {
                ls = BasePricePolicy.getListData(cursor1);
                cursor1.close();
            } else if (cursor2 != null && cursor2.getCount() > 0) {
                ls = BasePricePolicy.getListData(cursor2);
                cursor2.close();
            } else if (cursor3 != null && cursor3.getCount() > 0) {
                ls = BasePricePolicy.getListData(cursor3);
                cursor3.close();
            } else if (cursor != null && cursor.getCount() > 0) {
                ls = BasePricePolicy.getListData(cursor);
                cursor.close();
            }

            // These close only the cursors that were not consumed above. The isClosed check avoids
            // closing the chosen one twice.
            if (cursor != null && !cursor.isClosed()) cursor.close();
            if (cursor3 != null && !cursor3.isClosed()) cursor3.close();
            if (cursor2 != null && !cursor2.isClosed()) cursor2.close();
            if (cursor1 != null && !cursor1.isClosed()) cursor1.close();

            if (ls != null && ls.size() > 0) {

                // Quantity is compared in small units. With supQuan 3, isSmall 0 and ConFactor 12,
                // dc is 36; against MaxAmount 5 the threshold is 5 * 12 = 60, so 36 < 60 means no
                // policy applies.
                double dc = (double) supQuan;
                if (materielData.isSmall != 1) dc = dc * materielData.ConFactor;
                // Each pass looks at one policy and the one after it. A policy applies when dc
                // reaches its threshold but not the next one's, or when it is the last in the
                // list.
                for (int i = 0; i < ls.size(); i++) {
                    BasePricePolicy policy1 = ls.get(i);
                    BasePricePolicy policy2 = null;
                    if (i + 1 < ls.size()) policy2 = ls.get(i + 1);
                    if (dc < policy1.MaxAmount * materielData.ConFactor) {  //没有优惠
                        if (IsShowPrice) {
                            holder.tvPrice.setVisibility(View.VISIBLE);
                            //有优惠
                            if (materielData.loc_buy > 0 && materielData.yhPrice != null && (materielData.yhPrice.doubleValue() != (materielData.isSmall == 1 ? materielData.SmallPrice : materielData.SalePrice).doubleValue())) {
                                holder.tvPrice.setVisibility(View.VISIBLE);
                                holder.tvPrice.setText("\u00A5"+StrUtil.formatDoubleStr(materielData.isSmall == 1 ? materielData.SmallPrice : materielData.SalePrice, "0.00"));
                            } else {
                                holder.tvPrice.setVisibility(View.GONE);
                            }

                        } else {
                            holder.tvPrice.setVisibility(View.GONE);
                        }

                        // Modified or edited lines keep their yhPrice. Any other line has yhPrice
                        // reset to the base price of the unit shown.
                        if (materielData.isModify || materielData.isEditMater) holder.tvPrice.setText("\u00A5"+StrUtil.formatDoubleStr(materielData.yhPrice, "0.00"));
                        else
                        {
                            materielData.yhPrice = materielData.isSmall == 1 ? materielData.SmallPrice : materielData.SalePrice;
                            holder.tvPrice.setText("\u00A5"+StrUtil.formatDoubleStr(materielData.isSmall == 1 ? materielData.SmallPrice : materielData.SalePrice, "0.00"));
                        }
                    } else if (policy2 != null && !(dc < policy2.MaxAmount * materielData.ConFactor)) {
                        // the quantity already reaches the next policy, which a later pass handles
                        if (IsShowPrice) {
                            holder.tvPrice.setVisibility(View.VISIBLE);
                            if (materielData.loc_buy > 0 && materielData.yhPrice != null && (materielData.yhPrice.doubleValue() != (materielData.isSmall == 1 ? materielData.SmallPrice : materielData.SalePrice).doubleValue())) {
                                holder.tvOriginPrice.setVisibility(View.VISIBLE);
                                holder.tvOriginPrice.setText("\u00A5"+StrUtil.formatDoubleStr(materielData.isSmall == 1 ? materielData.SmallPrice : materielData.SalePrice, "0.00"));
                                // setFlags replaces the paint flags, so anti-aliasing must be
                                // passed again along with strike-through.
                                holder.tvOriginPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
                            } else {
                                holder.tvOriginPrice.setVisibility(View.GONE);
                            }
                        } else {
                            holder.tvPrice.setVisibility(View.GONE);
                        }

                        if (materielData.isModify || materielData.isEditMater) holder.tvPrice.setText("\u00A5"+StrUtil.formatDoubleStr(materielData.yhPrice, "0.00"));
                        else
                        {
                            materielData.yhPrice = materielData.isSmall == 1 ? materielData.SmallPrice : materielData.SalePrice;
                            holder.tvPrice.setText(StrUtil.formatDoubleStr(materielData.isSmall == 1 ? materielData.SmallPrice : materielData.SalePrice, "0.00"));
                        }
                    } else //政策范围内
                    {
                        if (!materielData.isEditMater) {
                            BigDecimal bigDecimal = StrUtil.nullToBigDecimal(materielData.ConFactor);
                            // A price the user changed (isModify) is kept inside the policy range.
                            // Only isEditMater, in the branch below, recomputes it from the
                            // policy.
                            if (materielData.isModify) holder.tvPrice.setText("\u00A5"+StrUtil.formatDoubleStr(materielData.yhPrice, "0.00"));
                            else {
                                // For an isZt other than 1, 2 or 3 no price is written here, but
                                // Pricepolicy is still set below.
                                if (isZt == 1) {
                                    // Policy prices are per large unit. The small-unit price
                                    // divides by ConFactor, rounded half-up to 6 places, so
                                    // MaxselfPrice 24 with ConFactor 12 gives 2.000000. mBasPrice
                                    // and mSmalPrice always get both units, and yhPrice gets the
                                    // one matching isSmall.
                                    materielData.yhPrice = materielData.isSmall == 1 ? StrUtil.nullToDouble(StrUtil.nullToBigDecimal(Double.valueOf(policy1.MaxselfPrice)).divide(bigDecimal, 6, BigDecimal.ROUND_HALF_UP)) : policy1.MaxselfPrice;
                                    materielData.mBasPrice = policy1.MaxselfPrice;
                                    materielData.mSmalPrice = StrUtil.nullToDouble(StrUtil.nullToBigDecimal(policy1.MaxselfPrice).divide(bigDecimal, 6, BigDecimal.ROUND_HALF_UP));
                                } else if (isZt == 2) {
                                    materielData.yhPrice = materielData.isSmall == 1 ? StrUtil.nullToDouble(StrUtil.nullToBigDecimal(Double.valueOf(policy1.MaxsendPrice)).divide(bigDecimal, 6, BigDecimal.ROUND_HALF_UP)) : policy1.MaxsendPrice;
                                    materielData.mBasPrice = policy1.MaxsendPrice;
                                    materielData.mSmalPrice = StrUtil.nullToDouble(StrUtil.nullToBigDecimal(policy1.MaxsendPrice).divide(bigDecimal, 6, BigDecimal.ROUND_HALF_UP));
                                } else if (isZt == 3) {
                                    materielData.yhPrice = materielData.isSmall == 1 ? StrUtil.nullToDouble(StrUtil.nullToBigDecimal(Double.valueOf(policy1.MaxSupplyPrice)).divide(bigDecimal, 6, BigDecimal.ROUND_HALF_UP)) : policy1.MaxSupplyPrice;
                                    materielData.mBasPrice = policy1.MaxSupplyPrice;
                                    materielData.mSmalPrice = StrUtil.nullToDouble(StrUtil.nullToBigDecimal(policy1.MaxSupplyPrice).divide(bigDecimal, 6, BigDecimal.ROUND_HALF_UP));
                                }
                            }
                        } else {
                            // With isEditMater the policy price is always written, even when
                            // isModify is also set.
                            BigDecimal bigDecimal = StrUtil.nullToBigDecimal(materielData.ConFactor);
                            if (isZt == 1) {
                                materielData.yhPrice = materielData.isSmall == 1 ? StrUtil.nullToDouble(StrUtil.nullToBigDecimal(Double.valueOf(policy1.MaxselfPrice)).divide(bigDecimal, 6, BigDecimal.ROUND_HALF_UP)) : policy1.MaxselfPrice;
                                materielData.mBasPrice = policy1.MaxselfPrice;
                                materielData.mSmalPrice = StrUtil.nullToDouble(StrUtil.nullToBigDecimal(policy1.MaxselfPrice).divide(bigDecimal, 6, BigDecimal.ROUND_HALF_UP));
                            } else if (isZt == 2) {
                                materielData.yhPrice = materielData.isSmall == 1 ? StrUtil.nullToDouble(StrUtil.nullToBigDecimal(Double.valueOf(policy1.MaxsendPrice)).divide(bigDecimal, 6, BigDecimal.ROUND_HALF_UP)) : policy1.MaxsendPrice;
                                materielData.mBasPrice = policy1.MaxsendPrice;
                                materielData.mSmalPrice = StrUtil.nullToDouble(StrUtil.nullToBigDecimal(policy1.MaxsendPrice).divide(bigDecimal, 6, BigDecimal.ROUND_HALF_UP));
                            } else if (isZt == 3) {
                                materielData.yhPrice = materielData.isSmall == 1 ? StrUtil.nullToDouble(StrUtil.nullToBigDecimal(Double.valueOf(policy1.MaxSupplyPrice)).divide(bigDecimal, 6, BigDecimal.ROUND_HALF_UP)) : policy1.MaxSupplyPrice;
                                materielData.mBasPrice = policy1.MaxSupplyPrice;
                                materielData.mSmalPrice = StrUtil.nullToDouble(StrUtil.nullToBigDecimal(policy1.MaxSupplyPrice).divide(bigDecimal, 6, BigDecimal.ROUND_HALF_UP));
                            }
                        }
                        // Recorded only here, on the branch that breaks out of the loop.
                        materielData.Pricepolicy = policy1.policyid;

                        if (IsShowPrice) {
                            holder.tvOriginPrice.setVisibility(View.VISIBLE);
                            holder.tvPrice.setVisibility(View.VISIBLE);
                        } else {
                            holder.tvOriginPrice.setVisibility(View.GONE);
                            holder.tvPrice.setVisibility(View.GONE);
                        }
                        //原价
                        holder.tvOriginPrice.setText("\u00A5"+StrUtil.formatDoubleStr(materielData.isSmall == 1 ? materielData.SmallPrice : materielData.SalePrice, "0.00"));
                        holder.tvOriginPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
                        //优惠价格
                        holder.tvPrice.setText("\u00A5"+StrUtil.formatDoubleStr(materielData.yhPrice, "0.00"));
                        break;
                    }
                }
            } else {
                if (IsShowPrice) {
                    holder.tvPrice.setVisibility(View.VISIBLE);

                    // With no policy at any level, a modified or edited line shows its own price
                    // against the struck-through base price.
                    if (materielData.isModify || materielData.isEditMater) {
                        holder.tvOriginPrice.setVisibility(View.VISIBLE);
                        holder.tvOriginPrice.setText("\u00A5"+StrUtil.formatDoubleStr(materielData.isSmall == 1 ? materielData.SmallPrice : materielData.SalePrice, "0.00"));
                        holder.tvOriginPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
                        holder.tvPrice.setText("\u00A5"+StrUtil.formatDoubleStr(materielData.yhPrice, "0.00"));
                    } else {
                        holder.tvOriginPrice.setVisibility(View.GONE);
                        materielData.yhPrice = materielData.isSmall == 1 ? materielData.SmallPrice : materielData.SalePrice;
                        holder.tvPrice.setText("\u00A5"+StrUtil.formatDoubleStr(materielData.isSmall == 1 ? materielData.SmallPrice : materielData.SalePrice, "0.00"));
                    }

                } else {
                    holder.tvOriginPrice.setVisibility(View.GONE);
                    holder.tvPrice.setVisibility(View.GONE);
                }
            }
        }
    }
}
