package com.miterex.dms.ui.activity.visit;

import android.database.Cursor;
import android.graphics.Paint;
import android.view.View;
import com.miterex.dms.model.BasePricePolicy;
import com.miterex.dms.ui.Data.BasMaterielData;
import com.miterex.dms.ui.Data.CustomerData;
import com.miterex.dms.ui.fragment.manage.BaseFragment;
import com.miterex.framework.core.TrSetData;
import com.miterex.framework.util.DBUtil;
import com.miterex.framework.util.StrUtil;
import java.math.BigDecimal;
import java.util.List;

public class SjddgwcMain extends BaseFragment {
	private CustomerData customerData;
    private boolean IsShowPrice = false;// 是否显示价格
    private int isZt;
    private int txtTop;

    /**
     * 根据价格政策刷新商品行的单价显示
     *
     * @param datas    当前商品行数据
     * @param qty      当前数量
     * @param vhHelper ViewHolder
     */
    private void freshPricePolicy(BasMaterielData datas, int qty, RecyclerViewContentAdapter.ContentViewHolder vhHelper) {
        // Cleared on every call, so a row that no longer falls into any tier does not keep a stale
        // policy id. Early returns below leave it empty.
        datas.Pricepolicy = "";

        //计划订单直接显示单价，不查价格政策
        if (datas.IsPLANOrder == 1) {
            vhHelper.tvOriginPrice.setVisibility(View.GONE);
            if (IsShowPrice) {
                vhHelper.tvPrice.setVisibility(View.VISIBLE);
            } else {
                vhHelper.tvPrice.setVisibility(View.GONE);
            }

            // Plan orders always show the stored unit price and never touch yhPrice or the policy.
            vhHelper.tvPrice.setText("¥" + StrUtil.formatDoubleStr(datas.isSmall == 1 ? datas.SmallPrice : datas.SalePrice, "0.00"));
            return;
        }

        // txtTop为1或4时取pricetype 1和0的政策，否则取2和0的政策
        DBUtil mDataAccess = TrSetData.getDbUser();
        Cursor cur = null;
        Cursor cur1 = null;
        Cursor cur2 = null;
        Cursor cur3 = null;
        List<BasePricePolicy> list = null;
        // Added items and items with a period promotion get no policy lookup. Pricepolicy stays
        // empty and the row display is not touched here.
        if (!datas.isAdd && (datas.periodpromotionid == null || "".equals(datas.periodpromotionid))) {
            //客户专属价格政策
            cur = mDataAccess.getRawSql("select * from Bas_Customer_Mater_PricePolicy where custobjecttype=3 and custobjectcode=?"
                    + " and MaterID=? and pricetype in(" + ((txtTop == 1 || txtTop == 4) ? "1,0" : "2,0")
                    + ") order by MaxAmount asc,pricetype asc,cast(CreateTimeStamp AS INT) asc",
                    new String[]{String.valueOf(customerData.CustomerID), String.valueOf(datas.MaterID)});
            //根据客户ID去查找客户组,根据客户组找价格设置
            cur2 = mDataAccess.getRawSql("select a.* from Bas_Customer_Mater_PricePolicy a"
                    + " join Down_bas_custgroup b on a.custobjectcode=b.custgroupid"
                    + " where a.custobjecttype=2 and b.customerid=? and a.MaterID=? and a.pricetype in(" + ((txtTop == 1 || txtTop == 4) ? "1,0" : "2,0")
                    + ") order by a.MaxAmount asc,a.pricetype asc,cast(a.CreateTimeStamp AS INT) asc",
                    new String[]{String.valueOf(customerData.CustomerID), String.valueOf(datas.MaterID)});
            // Customer type rows are matched on CustTypeID, not CustomerID.
            cur1 = mDataAccess.getRawSql("select * from Bas_Customer_Mater_PricePolicy where custobjecttype=1 and custobjectcode=?"
                    + " and MaterID=? and pricetype in(" + ((txtTop == 1 || txtTop == 4) ? "1,0" : "2,0")
                    + ") order by MaxAmount asc,pricetype asc,cast(CreateTimeStamp AS INT) asc",
                    new String[]{String.valueOf(customerData.CustTypeID), String.valueOf(datas.MaterID)});
            cur3 = mDataAccess.getRawSql("select * from Bas_Customer_Mater_PricePolicy where custobjecttype=0 and MaterID=?"
                    + " and pricetype in(" + ((txtTop == 1 || txtTop == 4) ? "1,0" : "2,0")
                    + ") order by MaxAmount asc,pricetype asc,cast(CreateTimeStamp AS INT) asc",
                    new String[]{String.valueOf(datas.MaterID)});
        } else {
            // 新增商品或有促销活动的商品不查价格政策
            return;
        }
        //按照客户-客户组-客户类型-通用政策的顺序获取
        if (cur != null && cur.getCount() > 0) {
            // All four queries run before this chain, and only the first non-empty one is used.
            // Priority is customer, then customer group, then customer type, then general.
            list = BasePricePolicy.getListData(cur);
            cur.close();
        } else if (cur2 != null && cur2.getCount() > 0) {
            list = BasePricePolicy.getListData(cur2);
            cur2.close();
        } else if (cur1 != null && cur1.getCount() > 0) {
            list = BasePricePolicy.getListData(cur1);
            cur1.close();
        } else if (cur3 != null && cur3.getCount() > 0) {
            list = BasePricePolicy.getListData(cur3);
            cur3.close();
        } else {
            list = null;
        }
        // Closes whichever cursors the chain above did not, so each cursor is closed exactly once.
        if (cur3 != null && !cur3.isClosed()) {
            cur3.close();
        }
        if (cur1 != null && !cur1.isClosed()) {
            cur1.close();
        }
        if (cur2 != null && !cur2.isClosed()) {
            cur2.close();
        }
        if (cur != null && !cur.isClosed()) {
            cur.close();
        }
        // 如果选中的单位是基本单位，则是参照的是基数上级单位的价格，因此下限转换成上级单位先
        double qtyb = qty;
        // Both sides of the tier comparison are in small units. Example: ConFactor 12 with the big
        // unit and qty 2 gives qtyb 24. The same qty in the small unit stays 2.
        if (datas.isSmall != 1) {
            qtyb = qtyb * datas.ConFactor;
        }
        //如果当前仍然没有价格政策
        if (list == null || list.size() <= 0) {
            if (IsShowPrice) {
                vhHelper.tvPrice.setVisibility(View.VISIBLE);
                if (datas.isModify || datas.isEditMater) {
                    vhHelper.tvOriginPrice.setVisibility(View.VISIBLE);
                    vhHelper.tvOriginPrice.setText("¥" + StrUtil.formatDoubleStr(datas.isSmall == 1 ? datas.SmallPrice : datas.SalePrice, "0.00"));//原单价
                    vhHelper.tvOriginPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);//设置删除线
                    vhHelper.tvPrice.setText("¥" + StrUtil.formatDoubleStr(datas.yhPrice, "0.00"));
                } else {
                    vhHelper.tvOriginPrice.setVisibility(View.GONE);
                    // With no policy and no manual edit, yhPrice is reset to the base price of the
                    // selected unit.
                    datas.yhPrice = datas.isSmall == 1 ? datas.SmallPrice : datas.SalePrice;
                    vhHelper.tvPrice.setText("¥" + StrUtil.formatDoubleStr(datas.isSmall == 1 ? datas.SmallPrice : datas.SalePrice, "0.00"));
                }
            } else {
                vhHelper.tvOriginPrice.setVisibility(View.GONE);
                vhHelper.tvPrice.setVisibility(View.GONE);
            }
            return;
        }
        //按上限从低到高枚举，直至区间满足条件
        for (int i = 0; i < list.size(); i++) {
            BasePricePolicy basInfo = list.get(i);
            BasePricePolicy basInfo1 = null;
            if ((i + 1) < list.size()) {
                basInfo1 = list.get(i + 1);
            }
            // Tiers come sorted by MaxAmount ascending, so once qtyb is below this tier's
            // MaxAmount it is below every later one too. Each remaining pass then lands here and
            // the row ends on the plain base price.
            if (qtyb < basInfo.MaxAmount * datas.ConFactor) {//根据商品看是否用大箱还是小箱进行比较
                if (IsShowPrice) {
                    vhHelper.tvPrice.setVisibility(View.VISIBLE);
                    if (datas.loc_buy > 0) {
                        // The base price is shown only once something is in the cart and yhPrice
                        // differs from the base price.
                        if (datas.yhPrice != null && datas.yhPrice.doubleValue() != (datas.isSmall == 1 ? datas.SmallPrice : datas.SalePrice).doubleValue()) {
                            vhHelper.tvPrice.setVisibility(View.VISIBLE);
                            vhHelper.tvPrice.setText("¥" + StrUtil.formatDoubleStr(datas.isSmall == 1 ? datas.SmallPrice : datas.SalePrice, "0.00"));
                        } else {
                            vhHelper.tvPrice.setVisibility(View.GONE);
                        }
                    } else {
                        vhHelper.tvPrice.setVisibility(View.GONE);
                    }
                } else {
                    vhHelper.tvPrice.setVisibility(View.GONE);
                }
                if (datas.isModify || datas.isEditMater) {
                    vhHelper.tvPrice.setText("¥" + StrUtil.formatDoubleStr(datas.yhPrice, "0.00"));
                } else {
                    datas.yhPrice = datas.isSmall == 1 ? datas.SmallPrice : datas.SalePrice;
                    vhHelper.tvPrice.setText("¥" + StrUtil.formatDoubleStr(datas.isSmall == 1 ? datas.SmallPrice : datas.SalePrice, "0.00"));
                }
                continue;
            } else if (basInfo1 == null || qtyb < basInfo1.MaxAmount * datas.ConFactor) {//大于上限按新价格算
                // isEditMater always recomputes from the tier, even when isModify is also set.
                if (datas.isEditMater) {
                    BigDecimal ConFactor = StrUtil.nullToBigDecimal(datas.ConFactor);
                    // isZt picks the price column: 1 self, 2 send, 3 supply. Any other value
                    // leaves yhPrice and the m*Price fields untouched, but Pricepolicy is still
                    // set.
                    if (isZt == 1) {
                        // Small-unit price is the tier price divided by ConFactor at 6 places,
                        // half up. Example: 100 / 12 gives 8.333333. A zero ConFactor makes divide
                        // throw ArithmeticException.
                        datas.yhPrice = datas.isSmall == 1 ? StrUtil.nullToDouble(StrUtil.nullToBigDecimal(basInfo.MaxselfPrice).divide(ConFactor, 6, BigDecimal.ROUND_HALF_UP)) : basInfo.MaxselfPrice;
                        datas.mBasPrice = basInfo.MaxselfPrice;
                        datas.mSmalPrice = StrUtil.nullToDouble(StrUtil.nullToBigDecimal(basInfo.MaxselfPrice).divide(ConFactor, 6, BigDecimal.ROUND_HALF_UP));
                    } else if (isZt == 2) {
                        datas.yhPrice = datas.isSmall == 1 ? StrUtil.nullToDouble(StrUtil.nullToBigDecimal(basInfo.MaxsendPrice).divide(ConFactor, 6, BigDecimal.ROUND_HALF_UP)) : basInfo.MaxsendPrice;
                        datas.mBasPrice = basInfo.MaxsendPrice;
                        datas.mSmalPrice = StrUtil.nullToDouble(StrUtil.nullToBigDecimal(basInfo.MaxsendPrice).divide(ConFactor, 6, BigDecimal.ROUND_HALF_UP));
                    } else if (isZt == 3) {
                        datas.yhPrice = datas.isSmall == 1 ? StrUtil.nullToDouble(StrUtil.nullToBigDecimal(basInfo.MaxSupplyPrice).divide(ConFactor, 6, BigDecimal.ROUND_HALF_UP)) : basInfo.MaxSupplyPrice;
                        datas.mBasPrice = basInfo.MaxSupplyPrice;
                        datas.mSmalPrice = StrUtil.nullToDouble(StrUtil.nullToBigDecimal(basInfo.MaxSupplyPrice).divide(ConFactor, 6, BigDecimal.ROUND_HALF_UP));
                    }
                    // Records which tier produced yhPrice so the price can be traced back to its
                    // policy.
                    datas.Pricepolicy = basInfo.policyid;
                } else {
                    BigDecimal ConFactor = StrUtil.nullToBigDecimal(datas.ConFactor);
                    // A manually modified price is kept. Only the policy id is recorded.
                    if (datas.isModify) {
                        vhHelper.tvPrice.setText("¥" + StrUtil.formatDoubleStr(datas.yhPrice, "0.00"));
                    } else {
                        if (isZt == 1) {
                            datas.yhPrice = datas.isSmall == 1 ? StrUtil.nullToDouble(StrUtil.nullToBigDecimal(basInfo.MaxselfPrice).divide(ConFactor, 6, BigDecimal.ROUND_HALF_UP)) : basInfo.MaxselfPrice;
                            datas.mBasPrice = basInfo.MaxselfPrice;
                            datas.mSmalPrice = StrUtil.nullToDouble(StrUtil.nullToBigDecimal(basInfo.MaxselfPrice).divide(ConFactor, 6, BigDecimal.ROUND_HALF_UP));
                        } else if (isZt == 2) {
                            datas.yhPrice = datas.isSmall == 1 ? StrUtil.nullToDouble(StrUtil.nullToBigDecimal(basInfo.MaxsendPrice).divide(ConFactor, 6, BigDecimal.ROUND_HALF_UP)) : basInfo.MaxsendPrice;
                            datas.mBasPrice = basInfo.MaxsendPrice;
                            datas.mSmalPrice = StrUtil.nullToDouble(StrUtil.nullToBigDecimal(basInfo.MaxsendPrice).divide(ConFactor, 6, BigDecimal.ROUND_HALF_UP));
                        } else if (isZt == 3) {
                            datas.yhPrice = datas.isSmall == 1 ? StrUtil.nullToDouble(StrUtil.nullToBigDecimal(basInfo.MaxSupplyPrice).divide(ConFactor, 6, BigDecimal.ROUND_HALF_UP)) : basInfo.MaxSupplyPrice;
                            datas.mBasPrice = basInfo.MaxSupplyPrice;
                            datas.mSmalPrice = StrUtil.nullToDouble(StrUtil.nullToBigDecimal(basInfo.MaxSupplyPrice).divide(ConFactor, 6, BigDecimal.ROUND_HALF_UP));
                        }
                    }
                    datas.Pricepolicy = basInfo.policyid;
                }
                if (IsShowPrice) {
                    vhHelper.tvOriginPrice.setVisibility(View.VISIBLE);
                    vhHelper.tvPrice.setVisibility(View.VISIBLE);
                } else {
                    vhHelper.tvOriginPrice.setVisibility(View.GONE);
                    vhHelper.tvPrice.setVisibility(View.GONE);
                }
                vhHelper.tvOriginPrice.setText("¥" + StrUtil.formatDoubleStr(datas.isSmall == 1 ? datas.SmallPrice : datas.SalePrice, "0.00"));//原单价
                vhHelper.tvOriginPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);//设置删除线
                vhHelper.tvPrice.setText("¥" + StrUtil.formatDoubleStr(datas.yhPrice, "0.00"));
                break;
            } else {
                // 数量已达到下一档的上限，继续看下一档
                if (IsShowPrice) {
                    vhHelper.tvPrice.setVisibility(View.VISIBLE);
                    if (datas.loc_buy > 0 && datas.yhPrice != null && datas.yhPrice.doubleValue() != (datas.isSmall == 1 ? datas.SmallPrice : datas.SalePrice).doubleValue()) {
                        vhHelper.tvOriginPrice.setVisibility(View.VISIBLE);
                        vhHelper.tvOriginPrice.setText("¥" + StrUtil.formatDoubleStr(datas.isSmall == 1 ? datas.SmallPrice : datas.SalePrice, "0.00"));//原单价
                        vhHelper.tvOriginPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);//设置删除线
                    } else {
                        vhHelper.tvOriginPrice.setVisibility(View.GONE);
                    }
                } else {
                    vhHelper.tvPrice.setVisibility(View.GONE);
                }
                if (datas.isModify || datas.isEditMater) {
                    vhHelper.tvPrice.setText("¥" + StrUtil.formatDoubleStr(datas.yhPrice, "0.00"));
                } else {
                    datas.yhPrice = datas.isSmall == 1 ? datas.SmallPrice : datas.SalePrice;
                    vhHelper.tvPrice.setText(StrUtil.formatDoubleStr(datas.isSmall == 1 ? datas.SmallPrice : datas.SalePrice, "0.00"));
                }
            }
        }

    }
}
