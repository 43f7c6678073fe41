package com.miterex.dms.ui.activity.visit;

import android.database.Cursor;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.miterex.dms.R;
import com.miterex.dms.model.BaseDiscountPolicy;
import com.miterex.dms.model.BaseSalePromotion;
import com.miterex.dms.ui.Data.BasMaterielData;
import com.miterex.dms.ui.Data.CustomerData;
import com.miterex.dms.ui.fragment.manage.BaseFragment;
import com.miterex.framework.core.TrSetData;
import com.miterex.framework.util.DBUtil;
import com.miterex.framework.util.StrUtil;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

/**
 * Fragment that holds the order cart's material lines and applies gift promotions and discount
 * policies to them.
 */
public class SjddgwcMain extends BaseFragment {

    private HashMap<String, BasMaterielData> mAllData;
    private HashMap<String, BasMaterielData> mSaleData;
    protected HashMap<String, BasMaterielData> mBuyData;
    private HashMap<String, BasMaterielData> mYpxData = new HashMap<>();
    private CustomerData customerData;

    /**
     * Syncs one gift-promotion row with its select state. It restyles the row, works out the gift
     * quantity and then adds or removes the gift line in mSaleData.
     */
    private void freshSalePromOnChange(View rw, BaseSalePromotion promotion, BasMaterielData parentMater, BasMaterielData childMat,
                                       RecyclerViewContentAdapter.ContentViewHolder holder) {
        DBUtil db = TrSetData.getDbUser();
        RelativeLayout llProm = (RelativeLayout) rw.findViewById(R.id.llProm);
        TextView tvText = (TextView) rw.findViewById(R.id.text);
        TextView tvGiftNum = (TextView) rw.findViewById(R.id.tvGiftNum);
        TextView tvPromLabel = (TextView) rw.findViewById(R.id.tvPromLabel);
        ImageView ivCheckLabel = (ImageView) rw.findViewById(R.id.ivCheckLabel);
        // On deselect, the existing gift line is dropped first. It is matched by parent material,
        // promotion id and sequence, so other promotions on the same parent stay.
        if (!promotion.select) {
            for (BasMaterielData data : mSaleData.values()) {
                if (childMat.MaterID.equals(data.PMaterID) && data.Promotionpolicy.equals(promotion.promotionid) && data.sequence == promotion.sequence) {
                    mSaleData.remove(data.uuid);
                    mBuyData.remove(data.uuid);
                    if (mYpxData != null && mYpxData.size() > 0) {
                        for (BasMaterielData data2 : mYpxData.values()) {
                            if (data2.PMaterID.equals(data.MaterID)) {
                                // Bottle-box lines that hang off the removed gift are keyed by
                                // MaterID + PMaterID + pLineType in mBuyData, not by uuid.
                                mBuyData.remove(data2.MaterID + data2.PMaterID + data2.pLineType);
                            }
                        }
                    }
                    // Ends the loop right after removing from mSaleData, so the values() iterator
                    // is never advanced after the map has changed.
                    break;
                }
            }
        }

        // The style is set before the lookup, so the row reflects its state even when no material
        // row is found.
        BasMaterielData saleMat = null;
        if (promotion.select) {
            llProm.setBackground(getResources().getDrawable(R.drawable.shape_round_lightblue));
            tvText.setTextColor(getResources().getColor(R.color.color_sub_yellow));

            tvGiftNum.setTextColor(getResources().getColor(R.color.color_text_main));
            tvPromLabel.setBackground(getResources().getDrawable(R.drawable.shape_circle_orange));
            ivCheckLabel.setVisibility(View.VISIBLE);
            ivCheckLabel.setImageResource(R.drawable.icon_corner_checked);
        } else {
            tvText.setTextColor(getResources().getColor(R.color.color_text_main));
            tvGiftNum.setTextColor(getResources().getColor(R.color.color_text_main));
            tvPromLabel.setBackground(getResources().getDrawable(R.drawable.shape_circle_gray));
            if (promotion.isVisible) {
                llProm.setBackground(getResources().getDrawable(R.drawable.shape_round_lightblue));
                ivCheckLabel.setVisibility(View.VISIBLE);
                ivCheckLabel.setImageResource(R.drawable.icon_corner_unchecked);
            } else {
                llProm.setBackground(getResources().getDrawable(R.drawable.shape_round_gray));
                ivCheckLabel.setVisibility(View.GONE);
            }
        }

        // The gift is built from a fresh Bas_Materiel row, so fields not overwritten below come
        // from the database.
        String sql = "select * from Bas_Materiel where MaterID=?";
        Cursor cursor = db.getRawSql(sql, new String[]{String.valueOf(promotion.MaterID)});
        if (cursor != null) {
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                saleMat = BasMaterielData.getData(cursor);
                //是否瓶箱，瓶箱自带进行第二类型
                saleMat.isbottlebox = promotion.isbottlebox;

                //满送
                if (promotion.promotiontype == 1) {
                    //判断是否大包装或者散装
                    double loc_buy = childMat.isSmall == 1 ? childMat.loc_buy : childMat.loc_buy * childMat.ConFactor;
                    // With UnitType 1 the threshold Amount is in large units, so it is scaled by
                    // ConFactor. Example: ConFactor 12, 30 pieces bought, Amount 2, Rebateqty 1
                    // gives num 30 / 24 = 1.25 and 1 gift.
                    if (promotion.UnitType == 1) {
                        double num = loc_buy / (promotion.Amount * childMat.ConFactor);
                        // A maxRebateqty of 0 means there is no cap. The (int) cast counts only
                        // whole multiples of Amount.
                        if (promotion.maxRebateqty == 0) {
                            saleMat.loc_buy = (int) (((int) num) * promotion.Rebateqty);
                        } else {
                            // The cap test uses the unfloored num, so it can reach the cap before
                            // the floored product does.
                            if (num * promotion.Rebateqty >= promotion.maxRebateqty) {
                                saleMat.loc_buy = (int) promotion.maxRebateqty;
                            } else {
                                saleMat.loc_buy = (int) (((int) num) * promotion.Rebateqty);
                            }
                        }
                    } else {
                        double num = loc_buy / promotion.Amount;
                        if (promotion.maxRebateqty == 0) {
                            saleMat.loc_buy = (int) (((int) num) * promotion.Rebateqty);
                        } else {
                            if (num * promotion.Rebateqty >= promotion.maxRebateqty) {
                                saleMat.loc_buy = (int) promotion.maxRebateqty;
                            } else {
                                saleMat.loc_buy = (int) (((int) num) * promotion.Rebateqty);
                            }
                        }
                    }

                } else if (promotion.promotiontype == 2) {//满折
                    // Full-discount promotions work on money. Quantity times yhPrice is rounded to
                    // 2 decimals, then divided by Amount to count how many thresholds are met.
                    double price = StrUtil.formatDouble(StrUtil.nullToBigDecimal(parentMater.loc_buy)
                            .multiply(StrUtil.nullToBigDecimal(parentMater.yhPrice)), "0.00");
                    double rebatePrice = price / promotion.Amount;
                    if (rebatePrice >= promotion.maxRebateqty) {
                        saleMat.loc_buy = (int) promotion.maxRebateqty;
                    } else {
                        // Below minRebateqty, loc_buy is not set here and keeps the value read
                        // from the database row.
                        if (rebatePrice >= promotion.minRebateqty) {
                            saleMat.loc_buy = (int) (((int) rebatePrice) * promotion.Rebateqty);
                        }
                    }
                }
                // These fields must be set before the mAllData key below is built, because the key
                // uses LineType, PMaterID and Promotionpolicy.
                saleMat.LineType = 12;
                saleMat.PMaterID = parentMater.MaterID; // 记录促销商品的父商品
                saleMat.SalePrice = promotion.Rebateprice;
                saleMat.Promotionpolicy = promotion.promotionid;
                saleMat.sequence = promotion.sequence;
                // RebateUnitType 1 gives the gift in large units (isSmall 0). Any other value
                // gives it in smallest units.
                saleMat.isSmall = promotion.RebateUnitType != 1 ? 1 : 0;
                if (saleMat.uuid == null)
                    saleMat.uuid = UUID.randomUUID().toString();
            }
            cursor.close();
        }
        // With no matching material row there is no gift line to add or remove.
        if (saleMat == null) {
            return;
        }
        if (!mSaleData.containsKey(saleMat.uuid) && promotion.select) {  //添加促销商品
            saleMat.isSelect = 1;
            // Each added gift gets a fresh uuid as its mSaleData key.
            saleMat.uuid = UUID.randomUUID().toString();
            saleMat.yhPrice = saleMat.SalePrice;
            saleMat.isSale = 1;
            saleMat.iscostsharing = promotion.iscostsharing;
            saleMat.PMaterID = parentMater.MaterID; //将其上层商品作为默认的父id
            if (mAllData != null) {
                // Same concatenated key format as mAllData. The gift line takes its warehouse from
                // there when one exists.
                String key = StrUtil.nullToStr(saleMat.MaterID)
                        + StrUtil.nullToStr(saleMat.LineType)
                        + StrUtil.nullToStr(saleMat.PMaterID)
                        + StrUtil.nullToStr(saleMat.Promotionpolicy);
                BasMaterielData bg = mAllData.get(key);
                if (bg != null) {
                    //获取促销商品仓库id
                    saleMat.WareHouseID = bg.WareHouseID;
                }
            }
            mSaleData.put(saleMat.uuid, saleMat);
        } else {  //删除促销商品
            // Bottle-box children are removed from mBuyData by their composite key, the same way
            // as in the deselect loop above.
            mSaleData.remove(saleMat.uuid);
            mBuyData.remove(saleMat.uuid);
            if (mYpxData != null && mYpxData.size() > 0) {
                for (BasMaterielData data : mYpxData.values()) {
                    if (data.PMaterID.equals(saleMat.MaterID)) {
                        mBuyData.remove(data.MaterID + data.PMaterID + data.pLineType);
                    }
                }
            }
        }
    }

    /**
     * Returns the money off for one policy. rebatemode 1 is a percentage of line value, 2 is a
     * fixed amount and 3 is an amount per unit. Any other mode returns 0.
     */
    private double getDiscount(BaseDiscountPolicy policy, BasMaterielData parentMat, BasMaterielData childMat) {
        double discount = 0;
        //按价折
        if (policy.rebatemode == 1) {
            BigDecimal bigTotalPrice = new BigDecimal("0.00");
            BigDecimal bigNum = StrUtil.nullToBigDecimal(parentMat.loc_buy);
            BigDecimal bigPrice = new BigDecimal("0.00");
            // The unit price is left at 0 for added lines or lines already under a period
            // promotion. This makes the large-unit total 0.
            if (!childMat.isAdd && (childMat.periodpromotionid == null || "".equals(childMat.periodpromotionid))) {
                bigPrice = StrUtil.nullToBigDecimal(parentMat.yhPrice);
            }
            if (childMat.isSmall == 1) {
                BigDecimal fullPrice = new BigDecimal("0.00");
                BigDecimal dismatPrice = new BigDecimal("0.00");
                // Splits a smallest-unit quantity into whole packs and loose pieces. Example: 30
                // pieces with ConFactor 12 gives 2 packs and 6 pieces.
                int fullNum = (int) (childMat.loc_buy / childMat.ConFactor);
                int dismatNum = (int) (childMat.loc_buy % childMat.ConFactor);
                if (childMat.isModify) {
                    // A manually changed price is applied per piece to both parts. Whole packs are
                    // worth yhPrice * ConFactor each.
                    fullPrice = StrUtil.formatBigDecimal(fullNum * childMat.yhPrice * childMat.ConFactor, "0.00");
                    dismatPrice = StrUtil.formatBigDecimal(dismatNum * childMat.yhPrice, "0.00");
                } else if (childMat.Pricepolicy != null && childMat.Pricepolicy.length() > 0) {
                    fullPrice = StrUtil.nullToBigDecimal(fullNum * childMat.mBasPrice);
                    dismatPrice = StrUtil.nullToBigDecimal(dismatNum * childMat.yhPrice);
                } else {
                    fullPrice = StrUtil.formatBigDecimal(fullNum * childMat.SalePrice, "0.00");
                    dismatPrice = StrUtil.formatBigDecimal(dismatNum * childMat.SmallPrice, "0.00");
                }
                bigTotalPrice = bigTotalPrice.add(fullPrice).add(dismatPrice);
            } else {
                bigTotalPrice = bigTotalPrice.add(bigNum.multiply(bigPrice));
            }
            // rebatevalue is a percent, so 95 becomes a rate of about 0.95. new BigDecimal(double)
            // keeps the double's binary expansion.
            BigDecimal bigRate = new BigDecimal(policy.rebatevalue * 0.01);
            discount = StrUtil.nullToDouble(bigTotalPrice.multiply(bigRate));
        } else if (policy.rebatemode == 2) {
            discount = policy.rebatevalue;
        } else if (policy.rebatemode == 3) {
            if (policy.discounttype == 1) {
                if (parentMat.isSmall != 0) {
                    if (policy.UnitType == 1) {
                        // Only whole large units earn the per-unit reduction. Example: 30 pieces
                        // with ConFactor 12 gives 2 * rebatevalue.
                        if (parentMat.loc_buy >= policy.Amount * parentMat.ConFactor) {
                            int fullNum = (int) (parentMat.loc_buy / parentMat.ConFactor);
                            discount = fullNum * policy.rebatevalue;
                        }
                    } else {
                        if (parentMat.loc_buy >= policy.Amount) {
                            discount = parentMat.loc_buy * policy.rebatevalue;
                        }
                    }
                } else {
                    if (policy.UnitType == 1) {
                        if (parentMat.loc_buy >= policy.Amount) {
                            discount = parentMat.loc_buy * policy.rebatevalue;
                        }
                    } else {
                        if (parentMat.loc_buy * parentMat.ConFactor >= policy.Amount) {
                            discount = parentMat.loc_buy * parentMat.ConFactor * policy.rebatevalue;
                        }
                    }
                }
            } else if (policy.discounttype == 2) {
                if (parentMat.isSmall == 0) {
                    if (policy.UnitType == 1) {
                        discount = policy.rebatevalue * parentMat.loc_buy;
                    } else {
                        discount = policy.rebatevalue * (parentMat.loc_buy * parentMat.ConFactor);
                    }
                } else {
                    if (policy.UnitType == 1) {
                        int fullNum = (int) (parentMat.loc_buy / parentMat.ConFactor);
                        discount = fullNum * policy.rebatevalue;
                    } else {
                        discount = parentMat.loc_buy * policy.rebatevalue;
                    }
                }
            }
        }
        return discount;
    }

    /**
     * Recomputes the best discount policy for a normal line (LineType 11) that is not a plan
     * order. It also shows or hides the notice text.
     */
    private void freshDiscountPolicy(BasMaterielData parentMat, BasMaterielData childMat, RecyclerViewContentAdapter.ContentViewHolder holder) {
        if (parentMat.LineType == 11
                && childMat.LineType == 11 && parentMat.IsPLANOrder != 1) {
            Log.i("ok", "fresh_discountPolicy");
            // Resets the line first, so no usable policy leaves discount 0 and an empty policy id.
            childMat.discount = 0;
            childMat.Discountpolicy = "";
            DBUtil dbUtil = TrSetData.getDbUser();
            // Policies come sorted by Amount, highest first. The selection loop below relies on
            // this order.
            String sql = "select * from pr_GetSalesDiscountForCustMater_App where CustomerID=?"
                    + " and MaterID=? order by Amount desc";
            Cursor cursor = dbUtil.getRawSql(sql, new String[]{String.valueOf(customerData.CustomerID), String.valueOf(parentMat.MaterID)});
            BaseDiscountPolicy basePolicy;
            List listPolicy = BaseDiscountPolicy.getListData(cursor);
            List<BaseDiscountPolicy> listCanUsePolicy = new ArrayList<>();
            if (listPolicy != null) {
                for (int i = 0; i < listPolicy.size(); i++) {
                    basePolicy = (BaseDiscountPolicy) listPolicy.get(i);
                    double num = childMat.isSmall == 1 ? childMat.loc_buy : childMat.loc_buy * childMat.ConFactor;
                    double money = StrUtil.formatDouble(StrUtil.nullToBigDecimal(parentMat.loc_buy).multiply(StrUtil.nullToBigDecimal(parentMat.yhPrice)), "0.00");
                    //按量折算
                    if (basePolicy.discounttype == 1) {
                        if (basePolicy.UnitType == 1) {
                            // The large-unit threshold uses the policy's own ConFactor.
                            if (num >= basePolicy.Amount * basePolicy.ConFactor) {
                                double Discount = getDiscount(basePolicy, childMat, parentMat);
                                basePolicy.Discount = Discount;
                                listCanUsePolicy.add(basePolicy);
                            }
                        } else {
                            if (num >= basePolicy.Amount) {
                                double Discount = getDiscount(basePolicy, childMat, parentMat);
                                basePolicy.Discount = Discount;
                                listCanUsePolicy.add(basePolicy);
                            }
                        }
                    } else if (basePolicy.discounttype == 2) {  //按金折算
                        if (money >= basePolicy.Amount) {
                            double Discount = getDiscount(basePolicy, childMat, parentMat);
                            basePolicy.Discount = Discount;
                            listCanUsePolicy.add(basePolicy);
                        }
                    }
                }
            }
            String notify = null;
            if (listCanUsePolicy.size() > 0) {
                // Empty placeholder, so the first candidate always passes the comparison through
                // the i == 0 check.
                BaseDiscountPolicy bstPolicy = new BaseDiscountPolicy();
                for (int i = 0; i < listCanUsePolicy.size(); i++) {
                    BaseDiscountPolicy nowPolicy = listCanUsePolicy.get(i);
                    if (i == 0 || nowPolicy.Discount >= bstPolicy.Discount) {
                        // A policy is applied only if parentMat.xjMoney covers its discount. The
                        // first affordable one ends the loop.
                        if (parentMat.xjMoney >= nowPolicy.Discount) {
                            childMat.discount = nowPolicy.Discount;
                            childMat.Discountpolicy = nowPolicy.discountid;
                            if (nowPolicy.discounttype == 1) {
                                notify = "满件送：满" + nowPolicy.Amount + (nowPolicy.UnitType == 1 ? parentMat.BasicUnitName : parentMat.SmallestUnitName);
                                if (nowPolicy.rebatemode == 3) {
                                    notify += ",每"
                                            + (nowPolicy.UnitType == 1 ? parentMat.BasicUnitName : parentMat.SmallestUnitName)
                                            + "减" + nowPolicy.rebatevalue + "元";
                                } else if (nowPolicy.rebatemode == 1) {
                                    notify += "该商品总价折扣" + nowPolicy.rebatevalue + "%";
                                } else {
                                    notify += "该商品总价减" + nowPolicy.rebatevalue + "元";
                                }
                                break;
                            } else if (nowPolicy.discounttype == 2) {
                                notify = "满额送：满" + nowPolicy.Amount + "元";
                                if (nowPolicy.rebatemode == 3) {
                                    notify += ",每"
                                            + (nowPolicy.UnitType == 1 ? parentMat.BasicUnitName : parentMat.SmallestUnitName)
                                            + "减" + nowPolicy.rebatevalue + "元";
                                } else if (nowPolicy.rebatemode == 1) {
                                    notify += "该商品总价折扣" + nowPolicy.rebatevalue + "%";
                                } else {
                                    notify += "该商品总价减" + nowPolicy.rebatevalue + "元";
                                }
                                break;
                            }
                        } else {
                            // A candidate that cannot be afforded becomes the bar, so later ones
                            // need at least the same discount to be considered.
                            bstPolicy = nowPolicy;
                        }
                    }
                }
                // notify stays null when no candidate was affordable, which hides the notice.
                if (notify != null && notify.length() != 0) {
                    holder.llNotify.setVisibility(View.VISIBLE);
                    holder.tvNotify.setText(notify);
                } else {
                    holder.llNotify.setVisibility(View.GONE);
                }
            } else {
                holder.llNotify.setVisibility(View.GONE);
            }
        }
    }
}
