package com.miterex.dms.ui.activity.shop.v2;

import android.database.Cursor;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.miterex.dms.R;
import com.miterex.dms.model.BaseMaterPromotion;
import com.miterex.dms.model.BaseSalePromotion;
import com.miterex.dms.ui.Data.BasMaterielData;
import com.miterex.dms.ui.Data.CustomerData;
import com.miterex.dms.ui.Data.ShopNorm;
import com.miterex.dms.ui.activity.BaseActivity2;
import com.miterex.dms.ui.activity.myapproval.MyListView;
import com.miterex.dms.util.UtilMenTen;
import com.miterex.dms.util.UtilPopWindown;
import com.miterex.dms.util.adapt.CommonListAdapter;
import com.miterex.dms.util.adapt.ViewHolder;
import com.miterex.framework.core.TrSetData;
import com.miterex.framework.util.DBUtil;
import com.miterex.framework.util.DateUtil;
import com.miterex.framework.util.StrUtil;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class ShopOrderSubmitV2Activity extends BaseActivity2 {

    private String id;

    private List<BasMaterielData> mAllData = new ArrayList<>();
    private CustomerData customerData;
    private int Isdiscountcost; //折扣额按产品进行分摊
    private List<BasMaterielData> mSaleData; //赠品和直降的集合
    private int txtTop = 0;

    private List<BasMaterielData> mSaleDataByOld;

    private double saleNum = 0;

    /**
     * Rebuilds the promotion rows under holder.llPromAdd for one order line. obj is the displayed
     * line, and buyObj supplies the quantity, unit and price that are tested against each
     * promotion. Gift lines in mSaleData are added, updated or removed as a side effect. Without a
     * customer nothing happens at all, and the container is not even cleared.
     */
    private void freshSaleProm(final BasMaterielData obj, final BasMaterielData buyObj,
            final RecyclerViewContentAdapter.ContentViewHolder holder) {
        if (customerData == null) {
            return;
        }

        // Clearing comes before the plan-order check so a plan line ends with no rows.
        holder.llPromAdd.removeAllViews();

        if (obj.IsPLANOrder == 1) {
            return;
        }

        int loc_buy = buyObj.loc_buy;
        Double yhPrice = buyObj.yhPrice;

        // For txtTop 702/729 the earlier quantity and discounted price drive the thresholds.
        if (txtTop == 702 || txtTop == 729) { //订货单
            loc_buy = buyObj.loc_buyByOld;
            yhPrice = buyObj.yhPriceByOld;
        }
        DBUtil util2 = TrSetData.getDbUser();

        // Only plain buy lines, not added ones and without periodpromotionid, get promotion rows.
        // Other lines only show yhPrice, e.g. 1234.5 as "¥1,234.50".
        if (!obj.isAdd && (obj.periodpromotionid == null || "".equals(obj.periodpromotionid))) { //非赠品直降项
            int type = 51;

            // Only txtTop 1 or 4 uses bill type 51. Every other value uses 53. The same code
            // filters both promotion queries.
            if (txtTop == 1 || txtTop == 4) {
                type = 51;
            } else {
                type = 53;
            }

            // Keeps only the customer's material links whose promotion header has this bill type.
            // The list is read out first, so the cursor is closed after the loop.
            final Cursor materPromotionCur = util2.getRawSql("select * from Bas_Customer_Mater_Promotion where CustomerID=?" + " and MaterID=?" + " and exists" + "(" + "select 1 from Bas_Sales_Promotion where billtype_code=\'" + type + "\' and Bas_Sales_Promotion.promotionid = Bas_Customer_Mater_Promotion.promotionid" + ")",
                    new String[]{String.valueOf(customerData.CustomerID), String.valueOf(obj.MaterID)});
            final List<BaseMaterPromotion> materPromotions = BaseMaterPromotion.getListData(materPromotionCur);

            // Rows appear only for LineType 11. Otherwise the container is hidden.
            if (materPromotions != null && materPromotions.size() > 0 && obj.LineType == 11) {
                holder.llPromAdd.setVisibility(View.VISIBLE);

                for (int i1 = 0; i1 < materPromotions.size(); i1++) {
                    final String promotionid = materPromotions.get(i1).promotionid;
                    // The dates are fixed-width yyyy-MM-dd strings, so comparing them as text
                    // orders them like dates. Both ends of the window are inclusive.
                    final String times = DateUtil.getDateStr("yyyy-MM-dd");
                    String promotionSql = "select * from Bas_Sales_Promotion where promotionid=?";
                    promotionSql += " and billtype_code=?";
                    promotionSql += " and sequence=?";

                    promotionSql += " and Startdate<=\'" + times + "\'";
                    promotionSql += " and enddate>=\'" + times + "\'";
                    // Filtering by sequence as well ties each linked record to its own promotion
                    // version.
                    final Cursor promotionCur = util2.getRawSql(promotionSql, new String[]{String.valueOf(promotionid),
                            type + "", String.valueOf(materPromotions.get(i1).sequence)});
                    List<BaseSalePromotion> baseSalePromotions = new ArrayList<>();
                    if (promotionCur != null && promotionCur.getCount() > 0) {
                        promotionCur.moveToFirst();
                        baseSalePromotions = BaseSalePromotion.getListData(promotionCur);
                    }
                    if (promotionCur != null) {
                        promotionCur.close();
                    }

                    if (baseSalePromotions != null && baseSalePromotions.size() > 0) {

                        for (int i = 0; i < baseSalePromotions.size(); i++) {
                            // Every valid promotion gets its own row, even when the gift material
                            // is missing. In that case the row stays blank and cannot be clicked.
                            View promItemView = View.inflate(ShopOrderSubmitV2Activity.this, R.layout.promotion_item_select1, null);

                            RelativeLayout llProm = promItemView.findViewById(R.id.llProm);

                            TextView text = promItemView.findViewById(R.id.text);
                            LinearLayout llPromBg = promItemView.findViewById(R.id.line_prom_bg);
                            TextView tvGiftNum = promItemView.findViewById(R.id.tvGiftNum);
                            TextView tvPromLabel = promItemView.findViewById(R.id.tvPromLabel);
                            ImageView ivCheckLabel = promItemView.findViewById(R.id.ivCheckLabel);
                            LinearLayout promLine = promItemView.findViewById(R.id.prom_line);
                            MyListView listView = promItemView.findViewById(R.id.list_view);

                            ImageView modify = promItemView.findViewById(R.id.prom_modify);

                            final BaseSalePromotion salePromotion = baseSalePromotions.get(i);
                            holder.llPromAdd.addView(promItemView);
                            promItemView.setTag(salePromotion);
                            llProm.setTag(salePromotion);

                            String presentName = "";
                            String materSql = "select * from Bas_Materiel where MaterID=?";
                            final String[] materArgs = new String[]{String.valueOf(salePromotion.MaterID)};

                            final Cursor materCur = util2.getRawSql(materSql, materArgs);
                            BasMaterielData mpMaterielData = null;
                            if (materCur != null) {
                                if (materCur.getCount() > 0) {
                                    materCur.moveToFirst();
                                    mpMaterielData = BasMaterielData.getData(materCur);
                                    // The bottle-box flag comes from the promotion, not from the
                                    // material record.
                                    mpMaterielData.isbottlebox = salePromotion.isbottlebox;
                                }
                                materCur.close();
                            }

                            if (mpMaterielData != null) {
                                String unit = "";
                                if (salePromotion.promotiontype == 1) {
                                    // The threshold reads as a quantity in the buy line's unit for
                                    // promotiontype 1, and as money for promotiontype 2.
                                    unit = salePromotion.Amount + (salePromotion.UnitType == 1 ? obj.BasicUnitName : obj.SmallestUnitName);
                                } else if (salePromotion.promotiontype == 2) {
                                    unit = "¥" + salePromotion.Amount;
                                }


                                String unit1 = "";
                                if (txtTop == 4 || txtTop == 1) {
                                    unit1 = " 送 ";
                                } else if (txtTop == 2 || txtTop == 5 || txtTop == 702) {
                                    unit1 = " 退 ";
                                }

                                String rebateQtyUnit = "";
                                if (salePromotion.RebateUnitType == 1) {
                                    rebateQtyUnit = mpMaterielData.BasicUnitName;
                                } else {
                                    rebateQtyUnit = mpMaterielData.SmallestUnitName;
                                }
                                // The label reads as threshold, action, gift name, gift quantity
                                // and unit, then the rebate price per unit.
                                presentName = "满 " + unit + unit1 + mpMaterielData.MaterName + " "
                                        + salePromotion.Rebateqty + (salePromotion.RebateUnitType == 1 ? mpMaterielData.BasicUnitName : mpMaterielData.SmallestUnitName)
                                        + "(¥" + salePromotion.Rebateprice + "/" + (salePromotion.RebateUnitType == 1 ? mpMaterielData.BasicUnitName : mpMaterielData.SmallestUnitName) + ")";

                                // The minimum threshold is in units for promotiontype 1 and in 元
                                // otherwise.
                                if (salePromotion.minRebateqty > 0.0) {
                                    presentName += "\t购满" + salePromotion.minRebateqty + (salePromotion.promotiontype == 1 ? (salePromotion.UnitType == 1 ? obj.BasicUnitName : obj.SmallestUnitName) : "元") + "才开始送";
                                }

                                if (salePromotion.minsalesprice > 0.0) {
                                    presentName += "\t最低购买单价：¥" + salePromotion.minsalesprice;
                                }

                                text.setText(presentName);

                                // The line amount is multiplied as BigDecimal and then rounded to
                                // two decimals, e.g. 10 × 12.5 = 125.00.
                                Double price = StrUtil.formatDouble(StrUtil.nullToBigDecimal(obj.loc_buy).multiply(StrUtil.nullToBigDecimal(obj.yhPrice)), "0.00");

                                // saleNum is overwritten for each promotion, so it keeps the last
                                // one handled.
                                saleNum = salePromotion.Rebateqty;
                                // buyQty is always in smallest units. If isSmall is 1, loc_buy is
                                // already small units. Otherwise it is big units times ConFactor,
                                // so 3 boxes at ConFactor 12 give 36.
                                Double buyQty = 0.0;
                                if (buyObj.isSmall == 1) {
                                    buyQty = loc_buy * 1.0;
                                } else {
                                    buyQty = loc_buy * buyObj.ConFactor;
                                }


                                boolean isVisble = false;
                                int saleNum1 = 0;
                                if (salePromotion.promotiontype == 1) { //满赠
                                    if (salePromotion.UnitType == 1) { //购买满大单位，赠送数量为大单位
                                        // With UnitType 1, Amount and minRebateqty are in big
                                        // units, so both are scaled by ConFactor to match buyQty.
                                        if (buyQty >= salePromotion.Amount * buyObj.ConFactor) {
                                            if (buyQty >= salePromotion.minRebateqty * buyObj.ConFactor) {
                                                if (salePromotion.minsalesprice > 0.0) { //(最低购买单价)
                                                    // The minimum unit price is checked per big unit, so
                                                    // a small-unit price is scaled up first. For
                                                    // example, 2.5 per piece at ConFactor 12 gives 30,
                                                    // which is then compared with minsalesprice.
                                                    Double price1 = yhPrice;
                                                    if (buyObj.isSmall == 1) {
                                                        price1 = price1 * buyObj.ConFactor;
                                                    }

                                                    if (price1 >= salePromotion.minsalesprice) {
                                                        // Amount 0 means a flat gift of Rebateqty whatever
                                                        // the quantity, and it also avoids dividing by zero.
                                                        if (salePromotion.Amount == 0) {
                                                            saleNum1 = (int) salePromotion.Rebateqty;
                                                        } else {
                                                            // Gifts are granted per whole multiple of the
                                                            // threshold and truncated to int, then capped by
                                                            // maxRebateqty only when that cap is above 0.
                                                            // Example: buyQty 36, Amount 1, ConFactor 12 and
                                                            // Rebateqty 2 give 3 multiples, so 6 gifts. A cap of
                                                            // 5 lowers that to 5.
                                                            saleNum1 = (int) ((int) (buyQty / (salePromotion.Amount * buyObj.ConFactor))
                                                                    * salePromotion.Rebateqty);
                                                            if (salePromotion.maxRebateqty > 0) {
                                                                if (saleNum1 > salePromotion.maxRebateqty) {
                                                                    saleNum1 = (int) salePromotion.maxRebateqty;
                                                                }
                                                            }
                                                        }
                                                        isVisble = true;
                                                    }
                                                } else {
                                                    if (salePromotion.Amount == 0) {
                                                        saleNum1 = (int) salePromotion.Rebateqty;
                                                    } else {
                                                        saleNum1 = (int) ((int) (buyQty / (salePromotion.Amount * buyObj.ConFactor))
                                                                * salePromotion.Rebateqty);
                                                        if (salePromotion.maxRebateqty > 0) {
                                                            if (saleNum1 > salePromotion.maxRebateqty) {
                                                                saleNum1 = (int) salePromotion.maxRebateqty;
                                                            }
                                                        }
                                                    }

                                                    isVisble = true;
                                                }
                                            }
                                        }

                                    } else {
                                        // With any other UnitType, Amount and minRebateqty are
                                        // already small units and are compared with buyQty
                                        // unscaled.
                                        if (buyQty >= salePromotion.minRebateqty && buyQty >= salePromotion.Amount) { //购买满小单位，赠送数量为小单位
                                            if (salePromotion.minsalesprice > 0.0) { //(最低购买单价)
                                                Double price1 = yhPrice;
                                                if (buyObj.isSmall == 1) {
                                                    price1 = price1 * buyObj.ConFactor;
                                                }
                                                if (price1 >= salePromotion.minsalesprice) {
                                                    if (salePromotion.Amount == 0) {
                                                        saleNum1 = (int) salePromotion.Rebateqty;
                                                    } else {
                                                        saleNum1 = (int) ((int) (buyQty / salePromotion.Amount)
                                                                * salePromotion.Rebateqty);
                                                        if (salePromotion.maxRebateqty > 0) {
                                                            if (saleNum1 > salePromotion.maxRebateqty) {
                                                                saleNum1 = (int) salePromotion.maxRebateqty;
                                                            }
                                                        }
                                                    }

                                                    isVisble = true;
                                                }
                                            } else {
                                                if (salePromotion.Amount == 0) {
                                                    saleNum1 = (int) salePromotion.Rebateqty;
                                                } else {
                                                    saleNum1 = (int) ((int) (buyQty / salePromotion.Amount)
                                                            * salePromotion.Rebateqty);
                                                    if (salePromotion.maxRebateqty > 0) {
                                                        if (saleNum1 > salePromotion.maxRebateqty) {
                                                            saleNum1 = (int) salePromotion.maxRebateqty;
                                                        }
                                                    }
                                                }

                                                isVisble = true;
                                            }
                                        }
                                    }

                                } else if (salePromotion.promotiontype == 2) { //满返
                                    // 满返 tests the line amount (price, loc_buy × yhPrice to 2
                                    // decimals) against Amount. Example: 125.00 with Amount 50
                                    // gives 2 × Rebateqty. No maxRebateqty cap is applied in this
                                    // branch.
                                    if (price >= salePromotion.Amount) {
                                        if (salePromotion.Amount == 0) {
                                            saleNum1 = (int) salePromotion.Rebateqty;
                                        } else {
                                            saleNum1 = (int) ((int) (price / salePromotion.Amount)
                                                    * salePromotion.Rebateqty);
                                        }
                                        isVisble = true;
                                    }
                                }

                                //赠品联动
                                if (mSaleData != null && mSaleData.size() > 0) {
                                    for (int k = 0; k < mSaleData.size(); k++) {
                                        BasMaterielData bsaleData = mSaleData.get(k);
                                        if (buyObj.MaterID.equals(bsaleData.PMaterID)) {
                                            if (bsaleData.Promotionpolicy.equals(salePromotion.promotionid) && bsaleData.sequence == salePromotion.sequence) {
                                                salePromotion.select = true;
                                                bsaleData.iscostsharing = salePromotion.iscostsharing;
                                                mSaleData.set(k, bsaleData);
                                            }
                                        }
                                    }
                                }

                                //订货单赠品联动
                                if (mSaleDataByOld != null) {
                                    if (txtTop == 702 || txtTop == 729) {
                                        for (int k = 0; k < mSaleDataByOld.size(); k++) {
                                            BasMaterielData bsaleData = mSaleDataByOld.get(k);
                                            if (buyObj.MaterID.equals(bsaleData.PMaterID)) {
                                                if (bsaleData.Promotionpolicy.equals(salePromotion.promotionid) && bsaleData.sequence == salePromotion.sequence) {
                                                    salePromotion.select = true;
                                                }
                                            }
                                        }
                                    }
                                }

                                // isVisible records whether the threshold is met. It separates the
                                // available-but-unchecked style from the greyed-out one.
                                salePromotion.isVisible = isVisble;

                                // A row has three looks: selected, available (unchecked icon), or
                                // unavailable (grey, no icon).
                                if (salePromotion.select) {
                                    promLine.setVisibility(View.VISIBLE);
                                    text.setTextColor(getResources().getColor(R.color.color_sub_yellow));
                                    tvGiftNum.setTextColor(getResources().getColor(R.color.color_text_main));
                                    tvPromLabel.setBackground(getResources().getDrawable(R.drawable.shape_circle_orange));
                                    llPromBg.setBackground(getResources().getDrawable(R.drawable.bg_shop_prom));
                                    ivCheckLabel.setVisibility(View.VISIBLE);
                                    ivCheckLabel.setImageResource(R.drawable.icon_prom_check);
                                } else {
                                    text.setTextColor(getResources().getColor(R.color.color_text_main));
                                    tvGiftNum.setTextColor(getResources().getColor(R.color.color_text_main));
                                    tvPromLabel.setBackground(getResources().getDrawable(R.drawable.shape_circle_gray));
                                    promLine.setVisibility(View.GONE);

                                    if (salePromotion.isVisible) {
                                        llPromBg.setBackground(getResources().getDrawable(R.drawable.bg_shop_prom));
                                        ivCheckLabel.setVisibility(View.VISIBLE);
                                        ivCheckLabel.setImageResource(R.drawable.icon_prom_unchecked);
                                    } else {
                                        ivCheckLabel.setVisibility(View.GONE);
                                        llPromBg.setBackground(getResources().getDrawable(R.drawable.bg_shop_prom_grey));
                                    }
                                }

                                // Existing gift lines keep the selection state they were saved
                                // with, and their quantity is reset to the current saleNum1. This
                                // keeps the gift count in step with the buy quantity.
                                if (mSaleData != null && mSaleData.size() > 0) {
                                    for (int j = 0; j < mSaleData.size(); j++) {
                                        BasMaterielData bsaleData = mSaleData.get(j);
                                        if (bsaleData.PMaterID.equals(obj.MaterID)) { //如果是父项的ID一致

                                            if (bsaleData.Promotionpolicy.equals(salePromotion.promotionid) && bsaleData.sequence == salePromotion.sequence) {
                                                salePromotion.select = bsaleData.isSelect == 1;
                                                bsaleData.loc_buy = saleNum1;
                                                mSaleData.set(j, bsaleData);
                                            }
                                        }
                                    }
                                }

                                // The gift material is read again into ttg, so later changes to
                                // ttg do not touch mpMaterielData.
                                if (isVisble) {
                                    tvGiftNum.setVisibility(View.VISIBLE);
                                    BasMaterielData ttg = null;
                                    final Cursor ttgCur = util2.getRawSql(materSql, materArgs);
                                    if (ttgCur != null) {
                                        if (ttgCur.getCount() > 0) {
                                            ttgCur.moveToFirst();
                                            ttg = BasMaterielData.getData(ttgCur);
                                        }
                                        ttgCur.close();
                                    }

                                    if (ttg != null) {
                                        // Only materials with EnableAttribute 1 get an attribute
                                        // breakdown. For txtTop 103, 104 and 301 it stays hidden.
                                        if (ttg.EnableAttribute == 1) {
                                            if (txtTop == 103 || txtTop == 104 || txtTop == 301) {
                                                promLine.setVisibility(View.GONE);
                                            } else {
                                                if (mSaleData != null && mSaleData.size() > 0) {
                                                    for (int j = 0; j < mSaleData.size(); j++) {
                                                        BasMaterielData bsaleData = mSaleData.get(j);
                                                        // The last gift line whose parent is this gift
                                                        // material supplies the starting attribute split.
                                                        if (ttg.MaterID.equals(bsaleData.PMaterID)) { //如果是父项的ID一致
                                                            ttg.AttList = bsaleData.AttList;
                                                            UtilMenTen.testLog("ttg.AttList==first" + ttg.AttList);
                                                        }
                                                    }
                                                }

                                                final UtilPopWindown poputil = new UtilPopWindown();
                                                if (ttg.AttList != null && ttg.AttList.size() > 0) {
                                                    ttg.AttList = ShopNorm.getListNorm(ttg.MaterID, ttg.AttList);
                                                    int totalNum = 0;
                                                    if (ttg.AttList.size() > 0) {
                                                        for (int j = 0; j < ttg.AttList.size(); j++) {
                                                            int qty = ttg.AttList.get(j).PurNum;
                                                            totalNum += qty;
                                                        }
                                                    }
                                                    // If the attribute quantities do not add up to the
                                                    // gift count, the whole difference goes into the
                                                    // first entry. Example: saleNum1 6 with entries 2
                                                    // and 1 makes the first entry 5, for a total of 6.
                                                    if (saleNum1 != totalNum) {
                                                        int pNum = ttg.AttList.get(0).PurNum;
                                                        pNum = saleNum1 - totalNum + pNum;
                                                        ttg.AttList.get(0).setPurNum(pNum);
                                                    }
                                                } else {
                                                    // With no earlier attribute split, the full gift
                                                    // count goes to the first attribute entry.
                                                    ttg.AttList = ShopNorm.getListNorm(ttg.MaterID);
                                                    if (ttg.AttList.size() > 0) {
                                                        ttg.AttList.get(0).setPurNum(saleNum1);
                                                    }
                                                }
                                                // The promotion keeps the same attribute list that
                                                // the row shows.
                                                salePromotion.AttList = ttg.AttList;
                                                final String strUnit = rebateQtyUnit;
                                                final View finalPromItemView = promItemView;

                                                final BasMaterielData finalTtg = ttg;
                                                final int finalSaleNum = saleNum1;
                                                final CommonListAdapter<ShopNorm> adapt = new CommonListAdapter<ShopNorm>(activity,
                                                        UtilMenTen.getEntityData(ttg.AttList), R.layout.prom_pop_list_item) {

                                                    @Override
                                                    public void convert(ViewHolder helper, final ShopNorm item, int position, View convertView) {
                                                        // Each entry shows the attribute name, its quantity
                                                        // and the rebate unit.
                                                        helper.setText(R.id.name, item.materAttributeName + " " + item.PurNum + strUnit);
                                                    }
                                                };
                                                // Picking attributes in the popup replaces the list
                                                // on both the adapter and the promotion, then
                                                // redraws the row.
                                                poputil.setOnChoiceItemListener(new UtilPopWindown.OnItemChoiceListener() {
                                                    @Override
                                                    public void onSelected(int sender, BasMaterielData cur) {
                                                        adapt.setDatas(UtilMenTen.getEntityData(cur.AttList));
                                                        salePromotion.AttList = cur.AttList;
                                                        freshSalePromOnChange(finalPromItemView, salePromotion, obj, buyObj, holder);
                                                    }
                                                });
                                                listView.setAdapter(adapt);

                                                modify.setOnClickListener(new View.OnClickListener() {
                                                    @Override
                                                    public void onClick(View v) {
                                                        // finalSaleNum is the count from before the
                                                        // auto-select recount below.
                                                        poputil.showPromAddChoice(ShopOrderSubmitV2Activity.this.activity, finalTtg, finalSaleNum, salePromotion.Rebateprice);
                                                    }
                                                });
                                            }
                                        } else {
                                            promLine.setVisibility(View.GONE);
                                        }
                                    }


                                    // Auto-select happens only when the material has exactly one
                                    // linked promotion with exactly one valid version. It never
                                    // happens for txtTop 702 or 729.
                                    if (txtTop != 702 && txtTop != 729
                                            && materPromotions.size() == 1 && baseSalePromotions.size() == 1) {

                                        //自动选中一个赠品
                                        llPromBg.setBackground(getResources().getDrawable(R.drawable.bg_shop_prom));
                                        text.setTextColor(getResources().getColor(R.color.color_sub_yellow));
                                        tvGiftNum.setTextColor(getResources().getColor(R.color.color_text_main));
                                        tvPromLabel.setBackground(getResources().getDrawable(R.drawable.shape_circle_orange));
                                        ivCheckLabel.setVisibility(View.VISIBLE);
                                        ivCheckLabel.setImageResource(R.drawable.icon_prom_check);
                                        salePromotion.select = true;

                                        if (ttg.EnableAttribute == 1) {
                                            if (txtTop == 103 || txtTop == 104 || txtTop == 301) {
                                                promLine.setVisibility(View.GONE);
                                            } else {
                                                promLine.setVisibility(View.VISIBLE);
                                            }
                                        } else {
                                            promLine.setVisibility(View.GONE);
                                        }

                                        if (ttg != null) {


                                            ttg.isbottlebox = salePromotion.isbottlebox;

                                            if (salePromotion.promotiontype == 1) { //满赠
                                                // This repeats the buyQty conversion: the count is
                                                // in smallest units unless isSmall is 1.
                                                double buyCount = loc_buy;
                                                if (buyObj.isSmall != 1) {
                                                    buyCount = buyCount * buyObj.ConFactor;
                                                }

                                                if (salePromotion.UnitType == 1) { //按大单位进行赠送
                                                    double comparationQty = buyCount;//比较数量
                                                    if (salePromotion.Amount != 0) {
                                                        // t1 is the number of whole big-unit thresholds. A
                                                        // maxRebateqty of 0.00 means no cap. Otherwise the
                                                        // count is capped once t1 × Rebateqty reaches the
                                                        // maximum.
                                                        int t1 = (int) (comparationQty / (salePromotion.Amount * buyObj.ConFactor));
                                                        if (salePromotion.maxRebateqty == 0.00) {
                                                            ttg.loc_buy = (int) (t1 * salePromotion.Rebateqty);
                                                            saleNum1 = ttg.loc_buy;
                                                        } else {
                                                            if (t1 * salePromotion.Rebateqty >= salePromotion.maxRebateqty) {
                                                                ttg.loc_buy = (int) salePromotion.maxRebateqty;
                                                                saleNum1 = ttg.loc_buy;
                                                            } else {
                                                                ttg.loc_buy = (int) (t1 * salePromotion.Rebateqty);
                                                                saleNum1 = ttg.loc_buy;
                                                            }
                                                        }
                                                    } else {
                                                        saleNum1 = (int) salePromotion.Rebateqty;
                                                    }
                                                } else {
                                                    if (salePromotion.Amount != 0) {
                                                        // t1 keeps its fraction for the cap test, but only
                                                        // its integer part counts gifts. Example: 30 / 12 =
                                                        // 2.5, which gives 2 × Rebateqty.
                                                        Double t1 = buyCount / salePromotion.Amount;

                                                        if (salePromotion.maxRebateqty == 0.00) {
                                                            ttg.loc_buy = (int) (t1.intValue() * salePromotion.Rebateqty);
                                                        } else {
                                                            if (t1 * salePromotion.Rebateqty >= salePromotion.maxRebateqty) {
                                                                ttg.loc_buy = (int) salePromotion.maxRebateqty;
                                                                saleNum1 = ttg.loc_buy;
                                                            } else {
                                                                ttg.loc_buy = (int) (t1.intValue() * salePromotion.Rebateqty);
                                                                saleNum1 = ttg.loc_buy;
                                                            }
                                                        }
                                                    } else {
                                                        saleNum1 = (int) salePromotion.Rebateqty;
                                                    }
                                                }
                                            } else if (salePromotion.promotiontype == 2) { //满返

                                                // The line amount is divided by Amount. At or above
                                                // maxRebateqty the cap is used. Otherwise, from
                                                // minRebateqty upward, whole multiples × Rebateqty
                                                // are granted.
                                                double amount1 = StrUtil.formatDouble(StrUtil.nullToBigDecimal(obj.loc_buy).multiply(StrUtil.nullToBigDecimal(obj.yhPrice)), "0.00");
                                                if (salePromotion.Amount == 0.00) {
                                                    saleNum1 = (int) salePromotion.Rebateqty;
                                                } else {
                                                    double t1 = amount1 / salePromotion.Amount;
                                                    if (t1 >= salePromotion.maxRebateqty) {
                                                        ttg.loc_buy = (int) salePromotion.maxRebateqty;
                                                        saleNum1 = ttg.loc_buy;
                                                    } else if (t1 >= salePromotion.minRebateqty) {
                                                        ttg.loc_buy = (int) ((int) t1 * salePromotion.Rebateqty);
                                                        saleNum1 = ttg.loc_buy;
                                                    }
                                                }
                                            }

                                            // Turns the gift material into a gift line (LineType
                                            // 12) under obj, priced at Rebateprice. RebateUnitType
                                            // 1 means big units, so isSmall becomes 0.
                                            ttg.LineType = 12;
                                            ttg.PMaterID = obj.MaterID;
                                            ttg.SalePrice = salePromotion.Rebateprice;
                                            ttg.Promotionpolicy = salePromotion.promotionid;
                                            ttg.sequence = salePromotion.sequence;
                                            ttg.isSmall = salePromotion.RebateUnitType == 1 ? 0 : 1;

                                            if (ttg.uuid == null) {
                                                ttg.uuid = UUID.randomUUID().toString();
                                            }
                                        }

                                        ttg.uuid = UUID.randomUUID().toString();
                                        // The gift line's working price equals the rebate price,
                                        // and isSale marks it as a promotional line.
                                        ttg.yhPrice = ttg.SalePrice;
                                        ttg.isSale = 1;
                                        ttg.iscostsharing = salePromotion.iscostsharing;
                                        ttg.PMaterID = obj.MaterID;
                                        ttg.SalesAttId = salePromotion.SalesAttId;

                                        //属性list 赋值
                                        if (mSaleData != null && mSaleData.size() > 0) {
                                            for (int j = mSaleData.size() - 1; j > -1; j--) {
                                                BasMaterielData bsaleData = mSaleData.get(j);
                                                if (obj.MaterID.equals(bsaleData.PMaterID)) {
                                                    if (salePromotion.promotionid.equals(bsaleData.Promotionpolicy)
                                                            && salePromotion.sequence == bsaleData.sequence) {
                                                        ttg.AttList = bsaleData.AttList;
                                                        mSaleData.remove(j);
                                                        break;
                                                    }
                                                }
                                            }
                                        }


                                        // The warehouse is taken from the first line of mAllData
                                        // with the same material. Otherwise it is left as it was.
                                        if (mAllData.size() > 0) { //取出仓库
                                            for (int k = 0; k < mAllData.size(); k++) {
                                                if (mAllData.get(k).MaterID.equals(ttg.MaterID)) {
                                                    ttg.WareHouseID = mAllData.get(k).WareHouseID;
                                                    break;
                                                }
                                            }
                                        }

                                        // An existing gift with the same MaterID is replaced
                                        // whatever its parent. Otherwise ttg is appended.
                                        int postion = -1;
                                        for (int j = 0; j < mSaleData.size(); j++) {
                                            BasMaterielData item = mSaleData.get(j);
                                            if (ttg.MaterID.equals(item.MaterID)) {
                                                postion = j;
                                                break;
                                            }
                                        }

                                        if (postion >= 0) { //如果物品已经添加了赠品
                                            mSaleData.set(postion, ttg);
                                        } else {
                                            mSaleData.add(ttg);
                                        }

                                        // The bottle box and bottom price bar are recomputed
                                        // because mSaleData has just changed.
                                        freshBottleBox();
                                        freshBarPrice(); //刷新底部价格组件
                                    }

                                    // The count label is set after any auto-select recount.
                                    tvGiftNum.setText("×" + saleNum1);
                                    llProm.setClickable(true);
                                    final View finalPromItemView = promItemView;
                                    llProm.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            //订货单暂不支持表体来做策略触发
                                            if (txtTop == 702 || txtTop == 729) {
                                                return;
                                            }

                                            // The tag was set on llProm when the row was built, so
                                            // it is the promotion this row shows.
                                            BaseSalePromotion tagProm = (BaseSalePromotion) v.getTag();

                                            // Multi-select promotions (ismorepolicy 1) toggle
                                            // independently. Selecting one clears only the
                                            // single-select siblings and leaves other multi-select
                                            // ones as they are.
                                            if (tagProm.ismorepolicy == 1) { //多选
                                                tagProm.select = !tagProm.select;
                                                freshSalePromOnChange(finalPromItemView, tagProm, obj, buyObj, holder);
                                                UtilMenTen.testLog("ismorepolicy==" + tagProm.ismorepolicy);
                                                if (tagProm.select) { //勾选以后，刷新其他选项
                                                    for (int k = 0; k < holder.llPromAdd.getChildCount(); k++) {
                                                        View childAt = holder.llPromAdd.getChildAt(k);
                                                        // Sibling promotions are read from the child root
                                                        // views, which carry the same tag as their llProm.
                                                        BaseSalePromotion baseSalePromotion = (BaseSalePromotion) childAt.getTag();
                                                        if (tagProm == baseSalePromotion) {
                                                            continue;
                                                        }
                                                        if (baseSalePromotion.ismorepolicy == 0) {
                                                            baseSalePromotion.select = false;
                                                            freshSalePromOnChange(childAt, baseSalePromotion, obj, buyObj, holder);
                                                        }
                                                    }
                                                }
                                            } else {
                                                UtilMenTen.testLog("ismorepolicy==" + tagProm.ismorepolicy);
                                                if (tagProm.select) { //如果是勾选，点击就是取消勾选。
                                                    tagProm.select = false;
                                                    freshSalePromOnChange(finalPromItemView, tagProm, obj, buyObj, holder);
                                                } else { //如果是未勾选，则勾选，并更新其他item
                                                    tagProm.select = true;
                                                    for (int k = 0; k < holder.llPromAdd.getChildCount(); k++) {
                                                        View childAt = holder.llPromAdd.getChildAt(k);
                                                        BaseSalePromotion baseSalePromotion = (BaseSalePromotion) childAt.getTag();
                                                        if (tagProm != baseSalePromotion) {
                                                            baseSalePromotion.select = false;
                                                        }
                                                        freshSalePromOnChange(childAt, baseSalePromotion, obj, buyObj, holder);
                                                    }
                                                }
                                            }


                                            freshBottleBox();
                                            freshBarPrice();
                                            // Discount sharing is recomputed only for txtTop 1,
                                            // 103, 104 and 4, and only when Isdiscountcost is 1.
                                            if (txtTop == 1 || txtTop == 103 || txtTop == 104) {
                                                if (Isdiscountcost == 1) {
                                                    calcuDiscMoney1();
                                                }
                                            } else if (txtTop == 4) {
                                                if (Isdiscountcost == 1) {
                                                    calcuDiscMoney1();
                                                }
                                            }
                                            // Line totals are refreshed after every click so the
                                            // amount follows the selection.
                                            freshSaleYpx(obj, holder); //总金额跟点击实时变换
                                            freshItemPrice(obj, holder.tvXj, holder.tvTotal);//小计 合计
                                        }
                                    });
                                } else { //如果没有，则删除对应已添加的赠品
                                    // The threshold is not met here, so the matching gift line is
                                    // dropped. Only the last match is removed, and only then are
                                    // the totals refreshed.
                                    if (mSaleData != null && mSaleData.size() > 0) {

                                        for (int j = mSaleData.size() - 1; j > -1; j--) {
                                            BasMaterielData bsaleData = mSaleData.get(j);
                                            if (obj.MaterID.equals(bsaleData.PMaterID)) { //如果是父项的ID一致
                                                if (salePromotion.promotionid.equals(bsaleData.Promotionpolicy) && salePromotion.sequence == bsaleData.sequence) {
                                                    mSaleData.remove(j);
                                                    freshBottleBox();
                                                    freshBarPrice();
                                                    break;
                                                }
                                            }
                                        }
                                    }
                                    tvGiftNum.setVisibility(View.GONE);
                                    text.setTextColor(getResources().getColor(R.color.color_text_sub));
                                    tvGiftNum.setTextColor(getResources().getColor(R.color.color_text_sub));
                                    tvPromLabel.setBackground(getResources().getDrawable(R.drawable.shape_circle_gray));
                                    ivCheckLabel.setVisibility(View.GONE);
                                    promLine.setVisibility(View.GONE);
                                    llPromBg.setBackground(getResources().getDrawable(R.drawable.bg_shop_prom_grey));
                                    // An unavailable row cannot be clicked.
                                    llProm.setClickable(false);
                                }
                            }
                        }
                    }
                }
            } else {
                holder.llPromAdd.setVisibility(View.GONE);
            }
            if (materPromotionCur != null) {
                materPromotionCur.close();
            }
        } else {
            holder.tvPrice.setText("¥" + StrUtil.formatDoubleStr(obj.yhPrice, "#,##0.00"));
        }

        // This runs for every line that passes the early returns.
        freshSaleYpx(obj, holder);
    }

}
