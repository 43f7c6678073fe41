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
import com.miterex.dms.ui.Data.BasMaterielComboPromotionData;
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

/**
 * 下单
 */
public class ShopOrderSubmitV2Activity extends BaseActivity2 {



    private int txtTop;// 订单类型
    private int Isdiscountcost;// 是否开启费用检查（1是，0否）
    private String id;
    private CustomerData customerData;

    /**
     * Notified after a click so the combo row is rebound.
     */
    private RecyclerViewComboPromotionAdapter mRecyclerViewComboPromotionApter;
    /**
     * Used to look up a gift's WareHouseID by MaterID.
     */
    private List<BasMaterielData> mAllData;

    /**
     * Holds the Rebateqty of the last rule shown.
     */
    private double saleNum;

    /**
     * 根据条件判断判断满赠是否可选
     */
    private void freshSalePromComboPromotion(final BasMaterielComboPromotionData o1, final BasMaterielData obj, final BasMaterielData buyobj, final LinearLayout ll_prom_add_by_sku, final RecyclerViewComboPromotionAdapter.RecycleViewHolder holder) {

        // This returns before the container is cleared, so rows built on an earlier pass stay on
        // screen.
        if (customerData == null) {
            return;
        }

        boolean promCanInit = true;
        // The flag on buyobj makes promCanInit true only on the first pass for this line. Later
        // refreshes therefore do not auto-tick a single promotion again after the user has
        // unticked it (see the promCanInit check further down).
        if (buyobj.comboPromotionMSaleDataInit) {// 初始化过part.select为false就不再处理。
            promCanInit = false;
        } else {
            buyobj.comboPromotionMSaleDataInit = true;
        }

        // The container is rebuilt from scratch on every call. A whole-batch line (IsPLANOrder 1)
        // ends with it empty.
        ll_prom_add_by_sku.removeAllViews();

        if (obj.IsPLANOrder == 1) {// 判断商品是否为整批下单
            return;
        }

        int newloc_buy = buyobj.loc_buy;
        Double newyhPrice = buyobj.yhPrice;

        // For these order types the threshold checks use the quantity and price kept in the
        // ...ByOld fields instead of the current ones.
        if (txtTop == 702 || txtTop == 729) {
            newloc_buy = buyobj.loc_buyByOld;
            newyhPrice = buyobj.yhPriceByOld;
        }

        String sql;

        DBUtil dbUtil = TrSetData.getDbUser();

        if (!obj.isAdd) {// 日期促销，不检验自动促销。
            if (obj.periodpromotionid == null || "".equals(obj.periodpromotionid)) {

                String biilltypecode = "53";//返利   下单
                if (txtTop == 1 || txtTop == 4) {
                    biilltypecode = "51";//直接下单
                }

                // biilltypecode is concatenated into the SQL, but it can only be one of the two
                // literals set just above.
                sql = "select * from Bas_Customer_Mater_Promotion where CustomerID=? and MaterID=? and exists(select 1 from Bas_Sales_Promotion where billtype_code='" + biilltypecode + "' and Bas_Sales_Promotion.promotionid = " +
                        "Bas_Customer_Mater_Promotion.promotionid)";

                // This cursor stays open for the whole loop and is closed only at the end of this
                // block.
                Cursor cursor = dbUtil.getRawSql(sql, new String[]{String.valueOf(customerData.CustomerID), String.valueOf(obj.MaterID)});

                List<BaseMaterPromotion> list = BaseMaterPromotion.getListData(cursor);

                // 只有单品明细行才显示满赠
                if (list != null && list.size() > 0 && obj.LineType == 11) {
                    ll_prom_add_by_sku.setVisibility(View.VISIBLE);

                    for (int ii = 0; ii < list.size(); ii++) {
                        String promotionid = list.get(ii).promotionid;

                        // The date bounds are compared as text. This works only while the stored
                        // Startdate and enddate use the same yyyy-MM-dd form, which sorts in date
                        // order.
                        String Startdate = DateUtil.getDateStr("yyyy-MM-dd");

                        sql = "select * from Bas_Sales_Promotion where promotionid=? and billtype_code=? and sequence=? and Startdate<=? and enddate>=?";

                        Cursor cursor1 = dbUtil.getRawSql(sql, new String[]{String.valueOf(promotionid), biilltypecode, String.valueOf(list.get(ii).sequence), Startdate, Startdate});

                        List<BaseSalePromotion> list1 = new ArrayList<>();

                        if (cursor1 != null && cursor1.getCount() > 0) {
                            cursor1.moveToFirst();

                            list1 = BaseSalePromotion.getListData(cursor1);

                        }

                        if (cursor1 != null) {
                            cursor1.close();
                        }

                        // A promotion with no rule active today gets no row at all.
                        if (list1 == null || list1.size() <= 0) {
                            continue;
                        }

                        for (int i1 = 0; i1 < list1.size(); i1++) {

                            final View child = View.inflate(this, R.layout.promotion_item_select1, null);
                            final RelativeLayout llProm = (RelativeLayout) child.findViewById(R.id.llProm);
                            TextView text = (TextView) child.findViewById(R.id.text);
                            LinearLayout linePromBg = (LinearLayout) child.findViewById(R.id.line_prom_bg);
                            TextView tvGiftNum = (TextView) child.findViewById(R.id.tvGiftNum);
                            TextView tvPromLabel = (TextView) child.findViewById(R.id.tvPromLabel);
                            final ImageView ivCheckLabel = (ImageView) child.findViewById(R.id.ivCheckLabel);
                            final LinearLayout promLine = (LinearLayout) child.findViewById(R.id.prom_line);
                            MyListView listView = (MyListView) child.findViewById(R.id.list_view);
                            ImageView promModify = (ImageView) child.findViewById(R.id.prom_modify);

                            final BaseSalePromotion p1 = list1.get(i1);
                            // Every child of ll_prom_add_by_sku must carry a BaseSalePromotion
                            // tag, because the click handler casts each sibling's tag. The same
                            // object is tagged on child and llProm so a click on either reaches
                            // the same p1.
                            ll_prom_add_by_sku.addView(child);
                            child.setTag(p1);
                            llProm.setTag(p1);

                            BasMaterielData ttg = null;

                            sql = "select * from Bas_Materiel where MaterID=?";

                            Cursor cursor2 = dbUtil.getRawSql(sql, new String[]{String.valueOf(p1.MaterID)});
                            if (cursor2 != null) {
                                if (cursor2.getCount() > 0) {
                                    cursor2.moveToFirst();

                                    ttg = BasMaterielData.getData(cursor2);
                                    ttg.isbottlebox = p1.isbottlebox;

                                }

                                cursor2.close();
                            }

                            // If the gift material is missing from Bas_Materiel, the inflated row
                            // stays in the container without text or handlers.
                            if (ttg != null) {

                                String promtype = "";
                                if (p1.promotiontype == 1) {
                                    promtype = "" + p1.Amount + (p1.UnitType == 1 ? obj.BasicUnitName : obj.SmallestUnitName);
                                } else if (p1.promotiontype == 2) {
                                    promtype = "¥" + p1.Amount;
                                }

                                String giftname = "";
                                if (txtTop == 1 || txtTop == 4) {
                                    giftname = " 送 ";
                                } else if (txtTop == 2 || txtTop == 5 || txtTop == 702) {
                                    giftname = " 退 ";
                                }

                                final String unit;
                                if (p1.RebateUnitType == 1) {
                                    unit = ttg.BasicUnitName;
                                } else {
                                    unit = ttg.SmallestUnitName;
                                }

                                String promName = "满 " + promtype + giftname + ttg.MaterName + " " + p1.Rebateqty + (p1.RebateUnitType == 1 ? ttg.BasicUnitName : ttg.SmallestUnitName) + "(¥" + p1.Rebateprice + "/" + (p1.RebateUnitType == 1 ? ttg.BasicUnitName : ttg.SmallestUnitName) + ")";
                                if (p1.minRebateqty > 0) {
                                    promName += "\t购满" + p1.minRebateqty + (p1.promotiontype == 1 ? (p1.UnitType == 1 ? obj.BasicUnitName : obj.SmallestUnitName) : "元") + "才开始送";
                                }

                                if (p1.minsalesprice > 0) {
                                    promName += "\t最低购买单价：¥" + p1.minsalesprice;
                                }

                                text.setText(promName);

                                // This field is overwritten for each rule, so after the loop it
                                // holds the last rule's Rebateqty.
                                saleNum = p1.Rebateqty;

                                // This uses obj's current quantity and price, not the ...ByOld
                                // values, rounded to two decimals. For example, 3 × 12.50 = 37.50.
                                double buyMoney = StrUtil.formatDouble(StrUtil.nullToBigDecimal(obj.loc_buy).multiply(StrUtil.nullToBigDecimal(obj.yhPrice)), "0.00");// 购买金额 = 订货量*订货单价

                                double bar_purnum = newloc_buy;

                                if (buyobj.isSmall != 1) {
                                    // bar_purnum is always counted in smallest units. A quantity
                                    // entered in basic units (isSmall != 1) is converted, for
                                    // example 4 × ConFactor 6 = 24.
                                    bar_purnum = bar_purnum * buyobj.ConFactor;
                                }

                                int loc_buy = 0;

                                boolean isVisible = false;

                                if (p1.promotiontype == 1) {
                                    if (p1.UnitType == 1) {
                                        // With UnitType 1, Amount and minRebateqty are in basic
                                        // units, so both are scaled by ConFactor before being
                                        // compared with the smallest-unit quantity.
                                        if (bar_purnum >= p1.Amount * buyobj.ConFactor && bar_purnum >= p1.minRebateqty * buyobj.ConFactor) {//先满足最低限制

                                            if (p1.minsalesprice > 0) {
                                                double tempprices = newyhPrice;
                                                // minsalesprice is a basic-unit price. A price
                                                // entered per small unit is scaled up before
                                                // comparing, for example 2.5 × ConFactor 6 = 15.
                                                if (buyobj.isSmall == 1) {// 非基本单位
                                                    tempprices = newyhPrice * buyobj.ConFactor;
                                                }

                                                if (tempprices >= p1.minsalesprice) {

                                                    // An Amount of 0 means a flat gift of Rebateqty. It
                                                    // also keeps the division below from running with a
                                                    // zero divisor.
                                                    if (p1.Amount == 0.0) {
                                                        loc_buy = (int) (p1.Rebateqty);
                                                    } else {
                                                        // The number of whole multiples reached is floored
                                                        // before it is multiplied. With bar_purnum 25
                                                        // smallest units, Amount 2, ConFactor 6 and
                                                        // Rebateqty 3: 25 / 12 = 2.08, floored to 2, times 3
                                                        // gives 6. A maxRebateqty of 5 then caps this to 5.
                                                        loc_buy = (int) (((int) (bar_purnum / (p1.Amount * buyobj.ConFactor))) * p1.Rebateqty);

                                                        if (p1.maxRebateqty > 0 && loc_buy > p1.maxRebateqty) {//最大 如果大于最大量，则赠最大量
                                                            loc_buy = (int) p1.maxRebateqty;
                                                        }
                                                    }
                                                    isVisible = true;
                                                }
                                            } else {
                                                if (p1.Amount == 0.0) {
                                                    loc_buy = (int) (p1.Rebateqty);
                                                } else {
                                                    loc_buy = (int) (((int) (bar_purnum / (p1.Amount * buyobj.ConFactor))) * p1.Rebateqty);

                                                    if (p1.maxRebateqty > 0 && loc_buy > p1.maxRebateqty) {//最大 如果大于最大量，则赠最大量
                                                        loc_buy = (int) p1.maxRebateqty;
                                                    }
                                                }
                                                isVisible = true;
                                            }
                                        }
                                    } else {
                                        // With any other UnitType, Amount and minRebateqty are
                                        // already in smallest units and are compared with
                                        // bar_purnum directly.
                                        if (bar_purnum >= p1.minRebateqty && bar_purnum >= p1.Amount) {//先满足最低限制

                                            if (p1.minsalesprice > 0) {
                                                double tempprices = newyhPrice;
                                                if (buyobj.isSmall == 1) {
                                                    tempprices = newyhPrice * buyobj.ConFactor;
                                                }

                                                if (tempprices >= p1.minsalesprice) {

                                                    if (p1.Amount == 0.0) {
                                                        loc_buy = (int) (p1.Rebateqty);
                                                    } else {
                                                        loc_buy = (int) (((int) (bar_purnum / p1.Amount)) * p1.Rebateqty);

                                                        if (p1.maxRebateqty > 0 && loc_buy > p1.maxRebateqty) {//最大 如果大于最大量，则赠最大量
                                                            loc_buy = (int) p1.maxRebateqty;
                                                        }
                                                    }
                                                    isVisible = true;
                                                }
                                            } else {
                                                if (p1.Amount == 0.0) {
                                                    loc_buy = (int) (p1.Rebateqty);
                                                } else {
                                                    loc_buy = (int) (((int) (bar_purnum / p1.Amount)) * p1.Rebateqty);

                                                    if (p1.maxRebateqty > 0 && loc_buy > p1.maxRebateqty) {//最大 如果大于最大量，则赠最大量
                                                        loc_buy = (int) p1.maxRebateqty;
                                                    }
                                                }

                                                isVisible = true;
                                            }
                                        }
                                    }
                                } else if (p1.promotiontype == 2) {

                                    if (buyMoney >= p1.Amount) {

                                        if (p1.Amount == 0.0) {
                                            loc_buy = (int) (p1.Rebateqty);
                                        } else {
                                            // With the money threshold, 37.50 / Amount 10 floors
                                            // to 3, and 3 × Rebateqty 2 = 6. An Amount of 0 gives
                                            // a flat Rebateqty and avoids dividing by zero.
                                            loc_buy = (int) (((int) (buyMoney / p1.Amount)) * p1.Rebateqty);
                                        }

                                        isVisible = true;
                                    }

                                }

                                // 根据条件判断勾选的满赠
                                if (buyobj.comboPromotionMSaleData != null && buyobj.comboPromotionMSaleData.size() > 0) {
                                    // A saved gift line is matched to this rule by parent MaterID,
                                    // promotionid and sequence. A match restores the tick and
                                    // copies the current cost-sharing flag onto the saved line.
                                    for (int j1 = 0; j1 < buyobj.comboPromotionMSaleData.size(); j1++) {
                                        BasMaterielData ttg1 = buyobj.comboPromotionMSaleData.get(j1);
                                        if (buyobj.MaterID.equals(ttg1.PMaterID) && ttg1.Promotionpolicy.equals(p1.promotionid)
                                                && ttg1.sequence == p1.sequence) {
                                            p1.select = true;
                                            ttg1.iscostsharing = p1.iscostsharing;

                                            buyobj.comboPromotionMSaleData.set(j1, ttg1);
                                        }
                                    }
                                }

                                // For these order types the ticks also come from the gift lines
                                // saved with the old data.
                                if (buyobj.comboPromotionMSaleDataByOld != null) {
                                    if (txtTop == 702 || txtTop == 729) {
                                        for (int j1 = 0; j1 < buyobj.comboPromotionMSaleDataByOld.size(); j1++) {
                                            BasMaterielData ttg1 = buyobj.comboPromotionMSaleDataByOld.get(j1);
                                            if (buyobj.MaterID.equals(ttg1.PMaterID) && ttg1.Promotionpolicy.equals(p1.promotionid)
                                                    && ttg1.sequence == p1.sequence) {
                                                p1.select = true;
                                            }
                                        }
                                    }
                                }

                                p1.isVisible = isVisible;

                                // There are three looks: ticked, eligible but unticked, and greyed
                                // when the thresholds are not met.
                                if (p1.select) {
                                    promLine.setVisibility(View.VISIBLE);
                                    text.setTextColor(getResources().getColor(R.color.color_sub_yellow));
                                    tvGiftNum.setTextColor(getResources().getColor(R.color.color_text_main));
                                    tvPromLabel.setBackground(getResources().getDrawable(R.drawable.shape_circle_orange));
                                    linePromBg.setBackground(getResources().getDrawable(R.drawable.bg_shop_prom));
                                    ivCheckLabel.setVisibility(View.VISIBLE);
                                    ivCheckLabel.setImageResource(R.drawable.icon_prom_check);

                                } else {
                                    text.setTextColor(getResources().getColor(R.color.color_text_main));
                                    tvGiftNum.setTextColor(getResources().getColor(R.color.color_text_main));
                                    tvPromLabel.setBackground(getResources().getDrawable(R.drawable.shape_circle_gray));
                                    promLine.setVisibility(View.GONE);

                                    // 满足条件时显示未勾选，不满足时置灰
                                    if (p1.isVisible) {
                                        linePromBg.setBackground(getResources().getDrawable(R.drawable.bg_shop_prom));
                                        ivCheckLabel.setVisibility(View.VISIBLE);
                                        ivCheckLabel.setImageResource(R.drawable.icon_prom_unchecked);
                                    } else {
                                        ivCheckLabel.setVisibility(View.GONE);
                                        linePromBg.setBackground(getResources().getDrawable(R.drawable.bg_shop_prom_grey));
                                    }

                                }

                                // This keeps the saved gift quantity in step with the recomputed
                                // loc_buy when the main item's quantity changes.
                                if (buyobj.comboPromotionMSaleData != null && buyobj.comboPromotionMSaleData.size() > 0) {
                                    for (int j1 = 0; j1 < buyobj.comboPromotionMSaleData.size(); j1++) {
                                        BasMaterielData ttg1 = buyobj.comboPromotionMSaleData.get(j1);
                                        if (ttg1.PMaterID.equals(obj.MaterID) && ttg1.Promotionpolicy.equals(p1.promotionid)
                                                && ttg1.sequence == p1.sequence) {
                                            ttg1.loc_buy = loc_buy;
                                            buyobj.comboPromotionMSaleData.set(j1, ttg1);
                                        }
                                    }
                                }

                                Cursor cursor3;
                                BasMaterielData ttg2 = null;
                                if (isVisible) {// 是否显示满赠

                                    tvGiftNum.setVisibility(View.VISIBLE);

                                    cursor3 = dbUtil.getRawSql("select * from Bas_Materiel where MaterID=?", new String[]{String.valueOf(p1.MaterID)});
                                    if (cursor3 != null) {
                                        if (cursor3.getCount() > 0) {
                                            cursor3.moveToFirst();
                                            ttg2 = BasMaterielData.getData(cursor3);
                                        }
                                        cursor3.close();
                                    }

                                    if (ttg2 != null) {

                                        // EnableAttribute 1 means the gift can be split over
                                        // several specs, which are edited through a popup.
                                        if (ttg2.EnableAttribute == 1) {// 包含多个小包装

                                            if (txtTop == 103 || txtTop == 104 || txtTop == 301) {// 开单订单确认不赠小包装
                                                promLine.setVisibility(View.GONE);

                                            } else {
                                                if (buyobj.comboPromotionMSaleData != null&&buyobj.comboPromotionMSaleData.size() > 0) {
                                                    for (int j1 = 0; j1 < buyobj.comboPromotionMSaleData.size(); j1++) {
                                                        // A spec split already saved on a gift line for this
                                                        // material is reused, so user edits survive a
                                                        // refresh.
                                                        if (ttg2.MaterID.equals(buyobj.comboPromotionMSaleData.get(j1).PMaterID)) {
                                                            ttg2.AttList = buyobj.comboPromotionMSaleData.get(j1).AttList;
                                                            UtilMenTen.testLog("ttg.AttList==first" + ttg2.AttList );
                                                        }
                                                    }
                                                }

                                                final UtilPopWindown popWindown = new UtilPopWindown();

                                                int purnum = 0;
                                                if (ttg2.AttList != null && ttg2.AttList.size() > 0) {
                                                    ttg2.AttList = ShopNorm.getListNorm(ttg2.MaterID, ttg2.AttList);

                                                    if (ttg2.AttList.size() > 0) {
                                                        for (int ii1 = 0; ii1 < ttg2.AttList.size(); ii1++) {
                                                            purnum += ttg2.AttList.get(ii1).PurNum;
                                                        }
                                                    }

                                                    // 差额补到第一个规格上
                                                    if (loc_buy != purnum) {
                                                        int firstPurnum = ttg2.AttList.get(0).PurNum;
                                                        ttg2.AttList.get(0).setPurNum(loc_buy - purnum + firstPurnum);
                                                    }

                                                } else {
                                                    // With no saved split, the whole gift quantity
                                                    // starts on the first spec.
                                                    ttg2.AttList = ShopNorm.getListNorm(ttg2.MaterID);

                                                    if (ttg2.AttList.size() > 0) {
                                                        ttg2.AttList.get(0).setPurNum(loc_buy);
                                                    }

                                                }

                                                p1.AttList = ttg2.AttList;

                                                final CommonListAdapter adapt = new CommonListAdapter<ShopNorm>(activity, UtilMenTen.getEntityData(ttg2.AttList), R.layout.prom_pop_list_item) {
                                                    @Override
                                                    public void convert(ViewHolder viewHolder, ShopNorm item, int position, View parent) {
                                                        viewHolder.setText(R.id.name, "" + item.materAttributeName + " " + item.PurNum + unit);
                                                    }
                                                };

                                                // A split chosen in the popup is stored on p1, and
                                                // then only this row is refreshed.
                                                popWindown.setOnChoiceItemListener(new UtilPopWindown.OnItemChoiceListener() {
                                                    @Override
                                                    public void onSelected(int position, BasMaterielData part) {
                                                        adapt.setDatas(UtilMenTen.getEntityData(part.AttList));

                                                        p1.AttList = part.AttList;
                                                        freshSalePromOnChangeComboPromotion(child, p1, obj, buyobj, ll_prom_add_by_sku);
                                                    }
                                                });

                                                listView.setAdapter(adapt);

                                                final BasMaterielData gift = ttg2;
                                                // loc_buy is copied into a final variable for the
                                                // listener, so the popup opens with the quantity
                                                // computed in this pass.
                                                final int loc_buy1 = loc_buy;
                                                promModify.setOnClickListener(new View.OnClickListener() {
                                                    @Override
                                                    public void onClick(View v) {
                                                        popWindown.showPromAddChoice(activity, gift, loc_buy1, p1.Rebateprice);
                                                    }
                                                });
                                            }
                                        } else {
                                            promLine.setVisibility(View.GONE);
                                        }

                                    }

                                    // These order types never create gift lines here. They only
                                    // show the saved ones.
                                    if (txtTop == 702 ||(txtTop == 729)) {
                                        //不创建
                                    } else if (list.size() == 1 && list1.size() == 1) {//创建单品主品 且只赠一种赠品

                                        linePromBg.setBackground(getResources().getDrawable(R.drawable.bg_shop_prom));
                                        text.setTextColor(getResources().getColor(R.color.color_sub_yellow));
                                        tvGiftNum.setTextColor(getResources().getColor(R.color.color_text_main));
                                        tvPromLabel.setBackground(getResources().getDrawable(R.drawable.shape_circle_orange));

                                        if (promCanInit) {

                                            ivCheckLabel.setVisibility(View.VISIBLE);
                                            ivCheckLabel.setImageResource(R.drawable.icon_prom_check);
                                            p1.select = true;
                                        }

                                        if (ttg2.EnableAttribute == 1 && txtTop != 103 && txtTop != 104 && txtTop != 301) {// 包含多个小包装
                                            promLine.setVisibility(View.VISIBLE);
                                        } else {
                                            promLine.setVisibility(View.GONE);
                                        }

                                        BasMaterielData part = ttg2;

                                        if (part != null) {

                                            part.isbottlebox = p1.isbottlebox;

                                            if (p1.promotiontype == 1) {// 满赠

                                                double bar_purnum1 = newloc_buy;

                                                if (buyobj.isSmall != 1) {
                                                    bar_purnum1 = bar_purnum1 * buyobj.ConFactor;
                                                }

                                                if (p1.UnitType == 1) { //数量

                                                    if (p1.Amount == 0.0) {
                                                        loc_buy = (int) (p1.Rebateqty);
                                                    } else {

                                                        // The quantity is recomputed with the same flooring
                                                        // as above. For example, bar 30 / (Amount 1 ×
                                                        // ConFactor 12) = 2, times Rebateqty, capped at
                                                        // maxRebateqty when that is non-zero.
                                                        int ibar_purnum1 = (int) (bar_purnum1 / (p1.Amount * buyobj.ConFactor));
                                                        if (p1.maxRebateqty == 0) {
                                                            part.loc_buy = (int) (ibar_purnum1 * p1.Rebateqty);
                                                            loc_buy = part.loc_buy;
                                                        } else {
                                                            if (ibar_purnum1 * p1.Rebateqty >= p1.maxRebateqty) {// 如果大于赠送最大量  则赠送最大量
                                                                part.loc_buy = (int) p1.maxRebateqty;
                                                                loc_buy = part.loc_buy;
                                                            } else {// 如果小于赠送最大量 则赠送比例
                                                                part.loc_buy = (int) (ibar_purnum1 * p1.Rebateqty);
                                                                loc_buy = part.loc_buy;
                                                            }
                                                        }
                                                    }
                                                } else {
                                                    if (p1.Amount == 0.0) {
                                                        loc_buy = (int) (p1.Rebateqty);
                                                    } else {

                                                        // rebateNum is compared with the cap before flooring
                                                        // and is floored only when the proportional amount
                                                        // is used.
                                                        double rebateNum = bar_purnum1 / p1.Amount;

                                                        if (p1.maxRebateqty == 0) {
                                                            part.loc_buy = (int) (((int) rebateNum) * p1.Rebateqty);
                                                        } else {
                                                            if (rebateNum * p1.Rebateqty >= p1.maxRebateqty) {// 如果大于赠送最大量  则赠送最大量
                                                                part.loc_buy = (int) p1.maxRebateqty;
                                                                loc_buy = part.loc_buy;
                                                            } else {// 如果小于赠送最大量 则赠送比例
                                                                part.loc_buy = (int) (((int) rebateNum) * p1.Rebateqty);
                                                                loc_buy = part.loc_buy;
                                                            }
                                                        }
                                                    }
                                                }

                                            } else if (p1.promotiontype == 2) {//满返

                                                double buyMoney1 = StrUtil.formatDouble(StrUtil.nullToBigDecimal(obj.loc_buy).multiply(StrUtil.nullToBigDecimal(obj.yhPrice)), "0.00");// 购买金额

                                                if (p1.Amount == 0.0) {
                                                    loc_buy = (int) (p1.Rebateqty);
                                                } else {
                                                    // When rebateNum is below minRebateqty, loc_buy
                                                    // keeps the value from the earlier calculation and
                                                    // part.loc_buy is not set here.
                                                    double rebateNum = buyMoney1 / p1.Amount;

                                                    if (rebateNum >= p1.maxRebateqty) {// 如果大于赠送最大量  则赠送最大量
                                                        part.loc_buy = (int) p1.maxRebateqty;
                                                        loc_buy = part.loc_buy;
                                                    } else if (rebateNum >= p1.minRebateqty) {// 如果大于赠送最小量  则赠送比例
                                                        part.loc_buy = (int) (((int) rebateNum) * p1.Rebateqty);
                                                        loc_buy = part.loc_buy;
                                                    }
                                                }
                                            }

                                            // Gift lines written by this method get LineType 12
                                            // and point to the main item through PMaterID.
                                            part.LineType = 12;
                                            part.PMaterID = obj.MaterID;// 将主商品id保存起来。
                                            part.SalePrice = p1.Rebateprice;
                                            part.Promotionpolicy = p1.promotionid;
                                            part.sequence = p1.sequence;
                                            // RebateUnitType 1 gives a gift in basic units
                                            // (isSmall 0). Any other value gives smallest units
                                            // (isSmall 1).
                                            part.isSmall = (p1.RebateUnitType == 1 ? 0 : 1);
                                            if (part.uuid == null) {
                                                part.uuid = UUID.randomUUID().toString();
                                            }

                                        }

                                        // A fresh uuid is assigned on every pass, so saved gift
                                        // lines are found by PMaterID, Promotionpolicy and
                                        // sequence, never by uuid.
                                        part.uuid = UUID.randomUUID().toString();
                                        part.yhPrice = part.SalePrice;

                                        part.isSale = 1;

                                        part.iscostsharing = p1.iscostsharing;// 是否参与费用

                                        part.PMaterID = obj.MaterID;// 将主商品id保存起来。

                                        part.SalesAttId = p1.SalesAttId;

                                        int index1 = -1;// 当前满赠商品的位置。若已经有则不创建

                                        // 如果是编辑 则保留 AttList
                                        if (buyobj.comboPromotionMSaleData != null && buyobj.comboPromotionMSaleData.size() > 0) {
                                            // The search runs from the end and removes only the
                                            // last line with the same key, after taking its spec
                                            // split. Re-adding below then does not duplicate it.
                                            for (int i = buyobj.comboPromotionMSaleData.size() - 1; i > -1; i--) {

                                                BasMaterielData part1 = buyobj.comboPromotionMSaleData.get(i);

                                                if (obj.MaterID.equals(part1.PMaterID) && p1.promotionid.equals(part1.Promotionpolicy)
                                                        && p1.sequence == part1.sequence) {

                                                    part.AttList = part1.AttList;

                                                    buyobj.comboPromotionMSaleData.remove(i);

                                                    break;
                                                }
                                            }
                                        }

                                        // The gift takes the warehouse of the first entry in
                                        // mAllData with the same MaterID. If none matches,
                                        // WareHouseID is left as it came from the query.
                                        if (mAllData.size() > 0) {
                                            for (int im = 0; im < mAllData.size(); im++) {
                                                if (mAllData.get(im).MaterID.equals(part.MaterID)) {
                                                    part.WareHouseID = mAllData.get(im).WareHouseID;
                                                    break;
                                                }
                                            }
                                        }

                                        // This looks up an existing gift line by material only,
                                        // not by promotion key.
                                        for (int im = 0; im < buyobj.comboPromotionMSaleData.size(); im++) {
                                            if (part.MaterID.equals(buyobj.comboPromotionMSaleData.get(im).MaterID)) {
                                                index1 = im;
                                                break;
                                            }
                                        }

                                        // Only ticked rules are written into
                                        // comboPromotionMSaleData. Unticked ones stay removed by
                                        // the search above.
                                        if (p1.select) {

                                            if (part.isSmall == 1) {// 0为基础单位，1为小单位
                                                part.UnitType = "2";
                                            } else {
                                                part.UnitType = "1";
                                            }

                                            if (index1 > 0) {
                                                buyobj.comboPromotionMSaleData.set(index1, part);
                                            } else {
                                                buyobj.comboPromotionMSaleData.add(part);
                                            }
                                        }

                                        // Totals depend on comboPromotionMSaleData, so they are
                                        // recalculated after it changes.
                                        freshBottleBox();
                                        freshBarPrice();

                                    }

                                    tvGiftNum.setText("×" + loc_buy);

                                    llProm.setClickable(true);

                                    final RecyclerViewComboPromotionAdapter.RecycleViewHolder holder1 = holder;

                                    llProm.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {

                                            // Rows for these order types are read-only.
                                            if (txtTop == 702 ||txtTop == 729) {
                                                return;
                                            }

                                            // This re-reads the rule from the clicked view's tag.
                                            // It is the same object as the outer p1.
                                            final BaseSalePromotion p1 = (BaseSalePromotion) v.getTag();

                                            // For a multi-select rule, ticking it clears every
                                            // single-select sibling, while other multi-select
                                            // ticks stay.
                                            if (p1.ismorepolicy == 1) {//多选

                                                if (p1.select) {
                                                    p1.select = false;
                                                } else {
                                                    p1.select = true;
                                                }

                                                freshSalePromOnChangeComboPromotion(child, p1, obj, buyobj, ll_prom_add_by_sku);

                                                UtilMenTen.testLog("ismorepolicy==" + p1.ismorepolicy);
                                                if (p1.select) {
                                                    //单选的全部取消勾选
                                                    for (int ii = 0; ii < ll_prom_add_by_sku.getChildCount(); ii++) {

                                                        View child1 = ll_prom_add_by_sku.getChildAt(ii);
                                                        BaseSalePromotion p2 = (BaseSalePromotion) child1.getTag();
                                                        if (p1 != p2) {

                                                            if (p2.ismorepolicy == 0) {
                                                                p2.select = false;

                                                                freshSalePromOnChangeComboPromotion(child1, p2, obj, buyobj, ll_prom_add_by_sku);
                                                            }
                                                        }
                                                    }
                                                }
                                            } else {//单选

                                                UtilMenTen.testLog("ismorepolicy==" + p1.ismorepolicy);
                                                // For a single-select rule, ticking it clears all
                                                // siblings, multi-select included. Every row is then
                                                // refreshed, the clicked one too.
                                                if (p1.select) {
                                                    p1.select = false;
                                                    freshSalePromOnChangeComboPromotion(child, p1, obj, buyobj, ll_prom_add_by_sku);
                                                } else {
                                                    p1.select = true;

                                                    for (int j1 = 0; j1 < ll_prom_add_by_sku.getChildCount(); j1++) {
                                                        View child1 = ll_prom_add_by_sku.getChildAt(j1);
                                                        BaseSalePromotion tag1 = (BaseSalePromotion) child1.getTag();

                                                        if (p1 != tag1) {
                                                            tag1.select = false;
                                                        }

                                                        freshSalePromOnChangeComboPromotion(child1, tag1, obj, buyobj, ll_prom_add_by_sku);
                                                    }
                                                }
                                            }

                                            freshBottleBox();
                                            freshBarPrice();

                                            // 重新计算组合满赠的优惠信息
                                            if (Isdiscountcost == 1) {

                                                if (txtTop == 103 || txtTop == 104) {

                                                    for (BasMaterielData ttg : obj.comboPromotionMSaleData) {
                                                        ttg.ypxList = queryComboYpx(o1, ttg);
                                                    }

                                                    calcuDiscMoney1();

                                                } else if (txtTop == 1) {

                                                    for (BasMaterielData ttg : obj.comboPromotionMSaleData) {
                                                        ttg.ypxList = queryComboYpx(o1, ttg);
                                                    }

                                                    calcuDiscMoney1();

                                                } else if (txtTop == 4) {

                                                    for (BasMaterielData ttg : obj.comboPromotionMSaleData) {
                                                        ttg.ypxList = queryComboYpx(o1, ttg);
                                                    }

                                                    calcuDiscMoney1();
                                                }
                                            }

                                            // Rebinding the row runs this method again. By then
                                            // promCanInit is false, so nothing is auto-ticked.
                                            mRecyclerViewComboPromotionApter.notifyItemChanged(holder1.getAdapterPosition());

                                        }
                                    });

                                } else {

                                    // When the thresholds are not met, the saved gift line for
                                    // this rule is removed. Only the last match is removed, and
                                    // totals are refreshed.
                                    if (buyobj.comboPromotionMSaleData != null && buyobj.comboPromotionMSaleData.size() > 0) {
                                        for (int j1 = buyobj.comboPromotionMSaleData.size() - 1; j1 > -1; j1--) {
                                            BasMaterielData ttg1 = buyobj.comboPromotionMSaleData.get(j1);
                                            if (obj.MaterID.equals(ttg1.PMaterID) && p1.promotionid.equals(ttg1.Promotionpolicy)
                                                    && p1.sequence == ttg1.sequence) {

                                                buyobj.comboPromotionMSaleData.remove(j1);

                                                freshBottleBox();

                                                freshBarPrice();

                                                break;
                                            }
                                        }
                                    }

                                    tvGiftNum.setVisibility(View.GONE);

                                    text.setTextColor(getResources().getColor(R.color.color_text_sub));
                                    tvGiftNum.setTextColor(getResources().getColor(R.color.color_text_sub));
                                    tvPromLabel.setBackground(getResources().getDrawable(R.drawable.shape_circle_gray));
                                    ivCheckLabel.setVisibility(View.GONE);
                                    promLine.setVisibility(View.GONE);
                                    linePromBg.setBackground(getResources().getDrawable(R.drawable.bg_shop_prom_grey));

                                    // An ineligible rule cannot be ticked.
                                    llProm.setClickable(false);
                                }

                            }
                        }
                    }

                } else {
                    // This is hidden when there is no matching promotion or the line is not a
                    // single-item line (LineType 11).
                    ll_prom_add_by_sku.setVisibility(View.GONE);
                }

                if (cursor != null) {
                    cursor.close();
                }

            }
        }

    }


}
