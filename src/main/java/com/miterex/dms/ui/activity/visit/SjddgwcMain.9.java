package com.miterex.dms.ui.activity.visit;

import android.database.Cursor;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.miterex.dms.R;
import com.miterex.dms.model.BaseMaterPromotion;
import com.miterex.dms.model.BaseSalePromotion;
import com.miterex.dms.ui.Data.BasMaterielData;
import com.miterex.dms.ui.Data.CustomerData;
import com.miterex.dms.ui.fragment.manage.BaseFragment;
import com.miterex.framework.core.TrSetData;
import com.miterex.framework.util.DBUtil;
import com.miterex.framework.util.DateUtil;
import com.miterex.framework.util.StrUtil;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

public class SjddgwcMain extends BaseFragment {
    private CustomerData customerData;
    private String id;
    private int txtTop;
    protected HashMap<String, BasMaterielData> mBuyData;
    private HashMap<String, BasMaterielData> mYpxData = new HashMap<>();
    private HashMap<String, BasMaterielData> mAllData;//所有商品数据
    private HashMap<String, BasMaterielData> mSaleData;//所有赠品数据
    private int Isdiscountcost;
    private double saleNum;

    private void freshSaleProm(final BasMaterielData obj, BasMaterielData obj2, RecyclerViewContentAdapter.ContentViewHolder holder) {
        // Clear the old promotion rows first, so a plan-order line that returns early is also left
        // without rows from an earlier bind.
        holder.llPromAdd.removeAllViews();
        // Plan-order lines (IsPLANOrder == 1) get no promotion rows and skip the refresh of
        // freshSaleYpx at the end.
        if (obj.IsPLANOrder == 1)
            return;

        DBUtil dbUser = TrSetData.getDbUser();
        // A line added with isAdd, or one with a period promotion id, only shows its preferential
        // price. The promotion list is not built for it.
        if (obj.isAdd || (obj.periodpromotionid != null && !"".equals(obj.periodpromotionid))) {
            holder.tvPrice.setText("¥" + StrUtil.formatDoubleStr(obj.yhPrice, "0.00"));
        } else {

            String billType_code;
            // txtTop 1 or 4 selects promotions of bill type "51", and every other value selects
            // "53". The same txtTop values choose the " 送 " or " 退 " wording below.
            if (txtTop == 1 || txtTop == 4) {
                billType_code = "51";
            } else {
                billType_code = "53";
            }
            // Keep only the customer/material promotions whose promotion id has at least one
            // Bas_Sales_Promotion row of this bill type. Date and sequence are filtered per
            // promotion below.
            Cursor cursor2 = dbUser.getRawSql("select * from Bas_Customer_Mater_Promotion where CustomerID=? and MaterID=? " +
                    "and exists(select 1 from Bas_Sales_Promotion where billtype_code=? and Bas_Sales_Promotion.promotionid = Bas_Customer_Mater_Promotion.promotionid)",
                    new String[]{String.valueOf(customerData.CustomerID), String.valueOf(obj.MaterID), billType_code});
            List<BaseMaterPromotion> promotions = BaseMaterPromotion.getListData(cursor2);
            // Promotion rows are only shown for LineType 11. Any other line type, or an empty
            // result, hides the container in the else branch.
            if (promotions != null && promotions.size() > 0 && obj.LineType == 11) {
                holder.llPromAdd.setVisibility(View.VISIBLE);
                for (int i = 0; i < promotions.size(); i++) {
                    String Promotionid = promotions.get(i).promotionid;//促销政策

                    // The dates are compared as strings in SQL. This matches calendar order only
                    // because "yyyy-MM-dd" is zero-padded. Both start and end dates are inclusive
                    // of today.
                    String datestr = DateUtil.getDateStr("yyyy-MM-dd");
                    Cursor saleProm = dbUser.getRawSql("select * from Bas_Sales_Promotion where promotionid=? " +
                            "and billtype_code=? and sequence=? and Startdate<=? " +
                            "and enddate>=?", new String[]{String.valueOf(Promotionid), billType_code,
                            String.valueOf(promotions.get(i).sequence), String.valueOf(datestr), String.valueOf(datestr)});
                    List<BaseSalePromotion> defPromotion = new ArrayList<>();
                    // The cursor is moved to its first row before getListData reads it. An empty
                    // or null cursor leaves defPromotion as an empty list.
                    if (saleProm != null && saleProm.getCount() > 0) {
                        saleProm.moveToFirst();
                        defPromotion = BaseSalePromotion.getListData(saleProm);
                    }
                    if (saleProm != null)
                        saleProm.close();

                    if (defPromotion != null && defPromotion.size() > 0) {
                        for (int j = 0; j < defPromotion.size(); j++) {
                            View v = View.inflate(manageActivity, R.layout.promotion_item_select1, null);
                            final RelativeLayout llProm = v.findViewById(R.id.llProm);
                            final TextView tv = (TextView) v.findViewById(R.id.text);
                            final TextView tvGiftNum = v.findViewById(R.id.tvGiftNum);
                            final TextView tvPromLabel = v.findViewById(R.id.tvPromLabel);
                            final ImageView ivCheckLabel = v.findViewById(R.id.ivCheckLabel);
                            final BaseSalePromotion basSalePromotion = defPromotion.get(j);
                            holder.llPromAdd.addView(v);
                            // The promotion is stored as the view tag. The click handler and the
                            // sibling loops read each row's promotion back from its tag.
                            v.setTag(basSalePromotion);
                            BasMaterielData cpObj = null;
                            Cursor cursor1 = dbUser.getRawSql("select * from Bas_Materiel where MaterID=?",
                                    new String[]{String.valueOf(basSalePromotion.MaterID)});
                            if (cursor1 != null) {
                                if (cursor1.getCount() > 0) {
                                    cursor1.moveToFirst();
                                    cpObj = BasMaterielData.getData(cursor1);
                                    // The gift material takes isbottlebox from the promotion rule,
                                    // not from the Bas_Materiel row.
                                    cpObj.isbottlebox = basSalePromotion.isbottlebox;
                                }
                                cursor1.close();
                            }
                            if (cpObj != null) {
                                String str1 = "";
                                if (basSalePromotion.promotiontype == 1) {
                                    str1 += basSalePromotion.Amount + "" +
                                            (basSalePromotion.UnitType == 1 ? obj.BasicUnitName
                                                    : obj.SmallestUnitName);
                                } else if (basSalePromotion.promotiontype == 2) {
                                    str1 += "¥" + basSalePromotion.Amount;
                                }
                                if (txtTop == 1 || txtTop == 4) {
                                    str1 += " 送 ";
                                } else if (txtTop == 2 || txtTop == 5) {
                                    str1 += " 退 ";
                                }
                                str1 += cpObj.MaterName + " " + basSalePromotion.Rebateqty +
                                        (basSalePromotion.RebateUnitType == 1 ? cpObj.BasicUnitName : cpObj.SmallestUnitName)
                                        + "(¥"
                                        + basSalePromotion.Rebateprice + "/" +
                                        (basSalePromotion.RebateUnitType == 1 ? cpObj.BasicUnitName : cpObj.SmallestUnitName) +
                                        ")";
                                if (basSalePromotion.minsalesprice > 0) {
                                    str1 += "\n最低购买单价：¥" + basSalePromotion.minsalesprice;
                                }
                                tv.setText("满 " + str1);
                                // saleNum is overwritten for every rule, so after the loops it
                                // holds the Rebateqty of the last rule processed.
                                saleNum = basSalePromotion.Rebateqty;
                                double propertyNum = 0;
                                int saleQty = 0;
                                // Money threshold base: obj.loc_buy × obj.yhPrice, rounded to two
                                // decimals. For example, 3 × 12.5 gives 37.50.
                                double bill_propertyNum = StrUtil.formatDouble(StrUtil.nullToBigDecimal(obj.loc_buy).multiply(StrUtil.nullToBigDecimal(obj.yhPrice)),
                                        "0.00");
                                boolean isVisible = false;
                                // Convert the bought quantity to smallest units. If isSmall is 1,
                                // loc_buy is already in small units. Otherwise, for example, 2
                                // packs × ConFactor 12 gives 24.
                                if (obj2.isSmall == 1) {
                                    propertyNum = obj2.loc_buy;
                                } else {
                                    propertyNum = obj2.loc_buy * obj2.ConFactor;
                                }
                                // For pack-unit rules, Amount and minRebateqty are scaled by
                                // ConFactor so they compare against propertyNum in small units.
                                // Small-unit rules compare them unscaled.
                                if (basSalePromotion.promotiontype == 1) {
                                    //数量
                                    if (basSalePromotion.UnitType == 1) {
                                        //大包
                                        if (propertyNum >= basSalePromotion.Amount * obj2.ConFactor && propertyNum >= basSalePromotion.minRebateqty * obj2.ConFactor) {
                                            if (basSalePromotion.minsalesprice > 0) {
                                                // minsalesprice is compared per pack. A small-unit
                                                // price is scaled up first, for example 1.5 × 12
                                                // gives 18.
                                                double postPrice = obj2.isSmall == 1 ? obj2.yhPrice * obj2.ConFactor : obj2.yhPrice;
                                                if (postPrice >= basSalePromotion.minsalesprice) {
                                                    //满足单价
                                                    if (basSalePromotion.Amount == 0) {
                                                        saleQty = (int) basSalePromotion.Rebateqty;
                                                    } else {
                                                        // Count whole multiples of the threshold, then
                                                        // multiply by Rebateqty. For example, 30 small units
                                                        // with Amount 2 and ConFactor 12 gives 30 / 24 =
                                                        // 1.25, so 1 × Rebateqty 3 = 3. Amount 0 is handled
                                                        // above as a flat Rebateqty, which avoids dividing
                                                        // by zero.
                                                        saleQty = (int) ((int) (propertyNum / (basSalePromotion.Amount * obj2.ConFactor)) * basSalePromotion.Rebateqty);
                                                    }
                                                    isVisible = true;
                                                } else {
                                                    //不满足单价
                                                    isVisible = false;
                                                }
                                            } else {
                                                //没有单价
                                                if (basSalePromotion.Amount == 0) {
                                                    saleQty = (int) basSalePromotion.Rebateqty;
                                                } else {
                                                    saleQty = (int) ((int) (propertyNum / (basSalePromotion.Amount * obj2.ConFactor)) * basSalePromotion.Rebateqty);
                                                }
                                                isVisible = true;
                                            }

                                        } else {
                                            //不满足最低起订量
                                            isVisible = false;
                                        }
                                    } else {
                                        //小包
                                        if (propertyNum >= basSalePromotion.minRebateqty && propertyNum >= basSalePromotion.Amount) {
                                            //可以显示
                                            if (basSalePromotion.minsalesprice > 0) {
                                                double postPrice = obj2.isSmall == 1 ? obj2.yhPrice * obj2.ConFactor : obj2.yhPrice;
                                                if (postPrice >= basSalePromotion.minsalesprice) {
                                                    //满足单价
                                                    if (basSalePromotion.Amount == 0) {
                                                        saleQty = (int) basSalePromotion.Rebateqty;
                                                    } else {
                                                        // Small-unit rule: for example, 25 / Amount 10 gives
                                                        // 2 whole steps, and 2 × Rebateqty 1 = 2.
                                                        saleQty = (int) ((int) (propertyNum / basSalePromotion.Amount) * basSalePromotion.Rebateqty);
                                                    }
                                                    isVisible = true;
                                                } else {
                                                    //不满足单价
                                                    isVisible = false;
                                                }
                                            } else {
                                                //没有单价
                                                if (basSalePromotion.Amount == 0) {
                                                    saleQty = (int) basSalePromotion.Rebateqty;
                                                } else {
                                                    saleQty = (int) ((int) (propertyNum / basSalePromotion.Amount) * basSalePromotion.Rebateqty);
                                                }
                                                isVisible = true;
                                            }
                                        } else {
                                            isVisible = false;
                                        }
                                    }
                                } else if (basSalePromotion.promotiontype == 2) {
                                    //金额
                                    if (bill_propertyNum >= basSalePromotion.Amount) {
                                        // Money rule: only the amount threshold is checked, with
                                        // no minsalesprice or minRebateqty test. For example,
                                        // 250.00 / 100 gives 2 steps, and 2 × Rebateqty 5 = 10.
                                        if (basSalePromotion.Amount == 0) {
                                            saleQty = (int) basSalePromotion.Rebateqty;
                                        } else {
                                            saleQty = (int) ((int) (bill_propertyNum / basSalePromotion.Amount) * basSalePromotion.Rebateqty);
                                        }
                                        isVisible = true;
                                    } else {
                                        isVisible = false;
                                    }
                                }
                                // A gift already in mSaleData for this parent, promotion and
                                // sequence marks the rule as selected. The gift also takes the
                                // rule's cost-sharing flag.
                                if (mSaleData != null && mSaleData.size() > 0) {
                                    for (BasMaterielData basMaterielData : mSaleData.values()) {
                                        if (obj2.MaterID.equals(basMaterielData.PMaterID)
                                                && basMaterielData.Promotionpolicy.equals(basSalePromotion.promotionid)
                                                && basMaterielData.sequence == basSalePromotion.sequence) {
                                            basSalePromotion.select = true;
                                            basMaterielData.iscostsharing = basSalePromotion.iscostsharing;
                                        }
                                    }
                                }
                                // isVisible decides the row style below and whether the row is
                                // clickable.
                                basSalePromotion.isVisible = isVisible;
                                if (basSalePromotion.select) {
                                    llProm.setBackground(getResources().getDrawable(R.drawable.shape_round_lightblue));
                                    tv.setTextColor(getResources().getColor(R.color.color_sub_yellow));
                                    tvGiftNum.setTextColor(getResources().getColor(R.color.color_text_main));
                                    tvPromLabel.setBackground(getResources().getDrawable(R.drawable.shape_circle_orange));
                                    ivCheckLabel.setVisibility(View.VISIBLE);
                                    ivCheckLabel.setImageResource(R.drawable.icon_corner_checked);
                                } else {
                                    tv.setTextColor(getResources().getColor(R.color.color_text_main));
                                    tvGiftNum.setTextColor(getResources().getColor(R.color.color_text_main));
                                    tvPromLabel.setBackground(getResources().getDrawable(R.drawable.shape_circle_gray));
                                    if (basSalePromotion.isVisible) {
                                        llProm.setBackground(getResources().getDrawable(R.drawable.shape_round_lightblue));
                                        ivCheckLabel.setVisibility(View.VISIBLE);
                                        ivCheckLabel.setImageResource(R.drawable.icon_corner_unchecked);
                                    } else {
                                        llProm.setBackground(getResources().getDrawable(R.drawable.shape_round_gray));
                                        ivCheckLabel.setVisibility(View.GONE);
                                    }
                                }
                                // Second pass: the selection is reset from the gift's own isSelect
                                // flag, replacing the true set above. The gift's quantity is
                                // updated to the saleQty just computed, so it follows the current
                                // purchase quantity.
                                if (mSaleData != null && mSaleData.size() > 0) {
                                    for (BasMaterielData basMaterielData : mSaleData.values()) {
                                        if (basMaterielData.PMaterID.equals(obj.MaterID)
                                                && basMaterielData.Promotionpolicy.equals(basSalePromotion.promotionid)
                                                && basMaterielData.sequence == basSalePromotion.sequence) {
                                            basSalePromotion.select = basMaterielData.isSelect == 1 ? true : false;
                                            basMaterielData.loc_buy = saleQty;
                                        }
                                    }
                                }

                                if (isVisible) {
                                    tvGiftNum.setVisibility(View.VISIBLE);
                                    // When there is exactly one promotion with exactly one
                                    // matching rule, it is selected automatically and its gift
                                    // line is built and put in the cart without a click.
                                    if (promotions.size() == 1 && defPromotion.size() == 1) {
                                        llProm.setBackground(getResources().getDrawable(R.drawable.shape_round_lightblue));
                                        tv.setTextColor(getResources().getColor(R.color.color_sub_yellow));
                                        tvGiftNum.setTextColor(getResources().getColor(R.color.color_text_main));
                                        tvPromLabel.setBackground(getResources().getDrawable(R.drawable.shape_circle_orange));
                                        ivCheckLabel.setVisibility(View.VISIBLE);
                                        ivCheckLabel.setImageResource(R.drawable.icon_corner_checked);
                                        basSalePromotion.select = true;
                                        cpObj = null;
                                        Cursor cursor = dbUser.getRawSql("select * from Bas_Materiel where MaterID=?",
                                                new String[]{String.valueOf(basSalePromotion.MaterID)});
                                        if (cursor != null) {
                                            if (cursor.getCount() > 0) {
                                                cursor.moveToFirst();
                                                cpObj = BasMaterielData.getData(cursor);
                                                cpObj.isbottlebox = basSalePromotion.isbottlebox;
                                                if (basSalePromotion.promotiontype == 1) {
                                                    //数量
                                                    if (obj2.isSmall == 1) {
                                                        propertyNum = obj2.loc_buy;
                                                    } else {
                                                        propertyNum = obj2.loc_buy * obj2.ConFactor;
                                                    }
                                                    if (basSalePromotion.UnitType == 1) {
                                                        //大包
                                                        if (basSalePromotion.Amount == 0) {
                                                            // With Amount 0, only saleQty is set. cpObj.loc_buy
                                                            // keeps the value read from the Bas_Materiel row.
                                                            saleQty = (int) basSalePromotion.Rebateqty;
                                                        } else {
                                                            // maxRebateqty 0 means no cap. Otherwise the gift is
                                                            // capped. For example, floor(50 / 24) = 2, and 2 × 3
                                                            // = 6, which is at least a max of 5, so the result
                                                            // is 5.
                                                            if (basSalePromotion.maxRebateqty == 0) {
                                                                cpObj.loc_buy = (int) ((int) (propertyNum / (basSalePromotion.Amount * obj2.ConFactor)) * basSalePromotion.Rebateqty);
                                                                saleQty = cpObj.loc_buy;
                                                            } else {
                                                                if ((int) (propertyNum / (basSalePromotion.Amount * obj2.ConFactor)) * basSalePromotion.Rebateqty >= basSalePromotion.maxRebateqty) {
                                                                    cpObj.loc_buy = (int) basSalePromotion.maxRebateqty;
                                                                    saleQty = cpObj.loc_buy;
                                                                } else {
                                                                    cpObj.loc_buy = (int) (((int) (propertyNum / (basSalePromotion.Amount * obj2.ConFactor))) * basSalePromotion.Rebateqty);
                                                                    saleQty = cpObj.loc_buy;
                                                                }

                                                            }
                                                        }
                                                    } else {
                                                        //小包
                                                        if (basSalePromotion.Amount == 0) {
                                                            saleQty = (int) basSalePromotion.Rebateqty;
                                                        } else {
                                                            // With no cap on a small-unit rule, loc_buy is set
                                                            // but saleQty keeps the value from the visibility
                                                            // pass above.
                                                            if (basSalePromotion.maxRebateqty == 0) {
                                                                cpObj.loc_buy = (int) ((int) (propertyNum / basSalePromotion.Amount) * basSalePromotion.Rebateqty);
                                                            } else {
                                                                // The cap test uses the unrounded ratio. For
                                                                // example, Rebateqty 2 × (25 / 10) = 5 reaches a max
                                                                // of 5 and is capped to 5, while the floored branch
                                                                // would give 2 × 2 = 4.
                                                                if (basSalePromotion.Rebateqty * (propertyNum / basSalePromotion.Amount) >= basSalePromotion.maxRebateqty) {
                                                                    cpObj.loc_buy = (int) basSalePromotion.maxRebateqty;
                                                                    saleQty = cpObj.loc_buy;
                                                                } else {
                                                                    cpObj.loc_buy = (int) (((int) (propertyNum / basSalePromotion.Amount)) * basSalePromotion.Rebateqty);
                                                                    saleQty = cpObj.loc_buy;
                                                                }

                                                            }
                                                        }
                                                    }
                                                } else if (basSalePromotion.promotiontype == 2) {
                                                    //金额
                                                    double bill_propertyNum2 = StrUtil.formatDouble(StrUtil.nullToBigDecimal(obj.loc_buy).multiply(StrUtil.nullToBigDecimal(obj.yhPrice)),
                                                            "0.00");
                                                    if (basSalePromotion.Amount == 0) {
                                                        saleQty = (int) basSalePromotion.Rebateqty;
                                                    } else {
                                                        // Here the ratio itself, before it is multiplied by
                                                        // Rebateqty, is tested against maxRebateqty and then
                                                        // minRebateqty. If neither holds, loc_buy and
                                                        // saleQty keep their earlier values.
                                                        if (bill_propertyNum2 / basSalePromotion.Amount >= basSalePromotion.maxRebateqty) {
                                                            cpObj.loc_buy = (int) basSalePromotion.maxRebateqty;
                                                            saleQty = cpObj.loc_buy;
                                                        } else if (bill_propertyNum2 / basSalePromotion.Amount >= basSalePromotion.minRebateqty) {
                                                            cpObj.loc_buy = (int) ((int) (bill_propertyNum2 / basSalePromotion.Amount) * basSalePromotion.Rebateqty);
                                                            saleQty = cpObj.loc_buy;
                                                        }
                                                    }
                                                }
                                                // LineType 12 together with PMaterID,
                                                // Promotionpolicy and sequence is the key the
                                                // mSaleData loops use to find this gift. isSmall is
                                                // the inverse of RebateUnitType: RebateUnitType 1
                                                // gives isSmall 0.
                                                cpObj.LineType = 12;
                                                cpObj.PMaterID = obj.MaterID;
                                                cpObj.SalePrice = basSalePromotion.Rebateprice;
                                                cpObj.Promotionpolicy = basSalePromotion.promotionid;
                                                cpObj.sequence = basSalePromotion.sequence;
                                                cpObj.isSmall = basSalePromotion.RebateUnitType == 1 ? 0 : 1;
                                                if (cpObj.uuid == null) {
                                                    cpObj.uuid = UUID.randomUUID().toString();
                                                }
                                            }
                                            cursor.close();
                                        }
                                        /*加入购物车*/
                                        /*赠品*/
                                        cpObj.uuid = UUID.randomUUID().toString();
                                        // The gift was just given a fresh uuid. The loop below
                                        // removes the previous gift of the same parent, promotion
                                        // and sequence, so only the new one stays.
                                        cpObj.yhPrice = cpObj.SalePrice;
                                        cpObj.isSale = 1;
                                        cpObj.iscostsharing = basSalePromotion.iscostsharing;
                                        cpObj.PMaterID = obj.MaterID;
                                        // The matching gift is removed from both mSaleData and
                                        // mBuyData. Any entries in mYpxData hanging off it are
                                        // removed from mBuyData by their MaterID + PMaterID +
                                        // pLineType key.
                                        if (mSaleData != null && mSaleData.size() > 0) {
                                            for (BasMaterielData basMaterielData1 : mSaleData.values()) {
                                                if (obj.MaterID.equals(basMaterielData1.PMaterID)
                                                        && basSalePromotion.promotionid.equals(basMaterielData1.Promotionpolicy)
                                                        && basSalePromotion.sequence == basMaterielData1.sequence) {
                                                    mSaleData.remove(basMaterielData1.uuid);
                                                    mBuyData.remove(basMaterielData1.uuid);
                                                    if (mYpxData != null && mYpxData.size() > 0) {
                                                        for (BasMaterielData basMaterielData2 : mYpxData.values()) {
                                                            if (basMaterielData2.PMaterID.equals(basMaterielData1.MaterID)) {
                                                                mBuyData.remove(basMaterielData2.MaterID + basMaterielData2.PMaterID + basMaterielData2.pLineType);
                                                            }
                                                        }
                                                    }
                                                    // Stop after the first removal. Continuing to
                                                    // iterate mSaleData.values() after removing from
                                                    // that HashMap would throw
                                                    // ConcurrentModificationException.
                                                    break;
                                                }
                                            }
                                        }
                                        if (mAllData != null) {
                                            // Key into mAllData: MaterID + LineType + PMaterID +
                                            // Promotionpolicy as strings. A gift that matches an
                                            // existing line reuses its warehouse.
                                            String znStr = StrUtil.nullToStr(cpObj.MaterID) + StrUtil.nullToStr(cpObj.LineType) + StrUtil.nullToStr(cpObj.PMaterID) + StrUtil.nullToStr(cpObj.Promotionpolicy);
                                            BasMaterielData znData = mAllData.get(znStr);
                                            if (znData != null) {
                                                cpObj.WareHouseID = znData.WareHouseID;
                                            }
                                        }
                                        mSaleData.put(cpObj.uuid, cpObj);
                                        // Bottle/box and bar totals depend on mSaleData, so they
                                        // are refreshed after the gift is put in.
                                        freshBottleBox();
                                        freshBarPrice();
                                    }
                                    // The count shown is the saleQty from the last branch that set
                                    // it.
                                    tvGiftNum.setText("×" + saleQty);
                                    v.setClickable(true);
                                    // The click handler reads the promotion from the clicked
                                    // view's tag, so it works on the rule stored on that row.
                                    v.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            final BaseSalePromotion basSalePromotion = (BaseSalePromotion) v.getTag();
                                            // A rule with ismorepolicy 1 toggles alone and can
                                            // stay selected together with other such rules.
                                            // Selecting it clears every exclusive rule
                                            // (ismorepolicy 0) on the same line.
                                            if (basSalePromotion.ismorepolicy == 1) {
                                                basSalePromotion.select = !basSalePromotion.select;
                                                freshSalePromOnChange(v, basSalePromotion, obj, obj2, holder);
                                                if (basSalePromotion.select) {
                                                    for (int i = 0; i < holder.llPromAdd.getChildCount(); i++) {
                                                        View v1 = holder.llPromAdd.getChildAt(i);
                                                        BaseSalePromotion promContent1 = (BaseSalePromotion) v1.getTag();
                                                        if (basSalePromotion != promContent1 && promContent1.ismorepolicy == 0) {
                                                            promContent1.select = false;
                                                            freshSalePromOnChange(v1, promContent1, obj, obj2, holder);
                                                        }
                                                    }
                                                }
                                            } else {
                                                // An exclusive rule either unselects itself, or
                                                // becomes the only selected rule on the line. Every
                                                // row is re-rendered through freshSalePromOnChange,
                                                // including the clicked one.
                                                if (basSalePromotion.select) {
                                                    basSalePromotion.select = false;
                                                    freshSalePromOnChange(v, basSalePromotion, obj, obj2, holder);
                                                } else {
                                                    basSalePromotion.select = true;
                                                    for (int i = 0; i < holder.llPromAdd.getChildCount(); i++) {
                                                        View v1 = holder.llPromAdd.getChildAt(i);
                                                        BaseSalePromotion promContent1 = (BaseSalePromotion) v1.getTag();
                                                        if (basSalePromotion != promContent1) {
                                                            promContent1.select = false;
                                                        }
                                                        freshSalePromOnChange(v1, promContent1, obj, obj2, holder);
                                                    }
                                                }
                                            }
                                            // Totals are recomputed after the selection changes.
                                            // The discount is recalculated for txtTop 1 always,
                                            // and for txtTop 4 only when Isdiscountcost is 1.
                                            freshBottleBox();
                                            freshBarPrice();
                                            if (txtTop == 1) {
                                                calcuDiscMoney1();
                                            } else if (txtTop == 4 && Isdiscountcost == 1) {
                                                calcuDiscMoney1();
                                            }
                                            freshSaleYpx(obj, holder);
                                            freshItemPrice(obj, holder.tvXj, holder.tvTotal);
                                        }
                                    });
                                } else {
                                    // A rule whose threshold is no longer met drops its existing
                                    // gift and the linked entries in mBuyData. It breaks after the
                                    // first match for the same iteration reason as above.
                                    if (mSaleData != null && mSaleData.size() > 0) {
                                        for (BasMaterielData basMaterielData : mSaleData.values()) {
                                            if (obj.MaterID.equals(basMaterielData.PMaterID)
                                                    && basSalePromotion.promotionid.equals(basMaterielData.Promotionpolicy)
                                                    && basSalePromotion.sequence == basMaterielData.sequence) {
                                                mSaleData.remove(basMaterielData.uuid);
                                                mBuyData.remove(basMaterielData.uuid);
                                                if (mYpxData != null && mYpxData.size() > 0) {
                                                    for (BasMaterielData basMaterielData2 : mYpxData.values()) {
                                                        if (basMaterielData2.PMaterID.equals(basMaterielData.MaterID)) {
                                                            mBuyData.remove(basMaterielData2.MaterID + basMaterielData2.PMaterID + basMaterielData2.pLineType);
                                                        }
                                                    }
                                                }
                                                freshBottleBox();
                                                freshBarPrice();
                                                break;
                                            }
                                        }
                                    }
                                    tvGiftNum.setVisibility(View.GONE);
                                    tv.setTextColor(getResources().getColor(R.color.color_text_sub));
                                    tvGiftNum.setTextColor(getResources().getColor(R.color.color_text_sub));
                                    tvPromLabel.setBackground(getResources().getDrawable(R.drawable.shape_circle_gray));
                                    ivCheckLabel.setVisibility(View.GONE);
                                    // Rows that do not meet their rule cannot be clicked, so they
                                    // can never be selected by the user.
                                    v.setClickable(false);
                                }
                            }
                        }
                    }
                }
            } else {
                // No matching promotion, or a line type other than 11, hides the row container.
                holder.llPromAdd.setVisibility(View.GONE);
            }
            if (cursor2 != null)
                cursor2.close();
        }
        // freshSaleYpx runs on every path except the plan-order early return.
        freshSaleYpx(obj, holder);
    }
}
