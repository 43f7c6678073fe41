package com.miterex.dms.ui.activity.shop;
import android.database.Cursor;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.miterex.dms.R;
import com.miterex.dms.business.CommBusinessCallback;
import com.miterex.dms.model.BaseMaterPromotion;
import com.miterex.dms.model.BaseSalePromotion;
import com.miterex.dms.model.CommBatch;
import com.miterex.dms.ui.Data.BasMaterielComboPromotionData;
import com.miterex.dms.ui.Data.BasMaterielData;
import com.miterex.dms.ui.Data.CustomerData;
import com.miterex.dms.ui.Data.ShopNorm;
import com.miterex.dms.ui.activity.BaseActivity2;
import com.miterex.dms.ui.activity.myapproval.MyListView;
import com.miterex.dms.util.CommServiceUtil;
import com.miterex.dms.util.DialogUtil;
import com.miterex.dms.util.UtilMenTen;
import com.miterex.dms.util.UtilPopWindown;
import com.miterex.dms.util.adapt.CommonListAdapter;
import com.miterex.dms.util.adapt.ViewHolder;
import com.miterex.framework.core.TrSetData;
import com.miterex.framework.json.JsonResult;
import com.miterex.framework.util.BtnDBClickUtil;
import com.miterex.framework.util.DBUtil;
import com.miterex.framework.util.DateUtil;
import com.miterex.framework.util.StrUtil;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * Order submit screen. The shown method builds the per-item gift promotion rows for combo items
 * and keeps each buy item's gift lines in step with what the user has picked.
 */
public class ShopOrderSubmitActivity extends BaseActivity2 {

    public String select_ck;
    public CustomerData customerData;
    public boolean isWholeSaler; // 是否批发零售类型
    private String id;
    private List<BasMaterielData> mSaleData;
    private List<BasMaterielData> mAllData;
    public String mAdapterRef;
    public CommBusinessCallback mAdapterRefCallback;
    private RecyclerViewComboPromotionAdapter mRecyclerViewComboPromotionApter;
    /**
     * Overwritten with the gift quantity of each promotion row as it is drawn, so after a render
     * it holds the last row's Rebateqty.
     */
    public double saleNum;
    public int Isdiscountcost;
    private int txtTop;
    public int showBatchYMD;// 显示年月日选择

    /**
     * 促销 及 组合 UI
     *
     * @param obj
     * @param buyObj 赠品是针对buyObj的数量
     * @param llPromAddBySku
     */
    private void freshSalePromComboPromotion(final BasMaterielComboPromotionData comboPromotion, final BasMaterielData obj, final BasMaterielData buyObj, final LinearLayout llPromAddBySku, final RecyclerViewComboPromotionAdapter.RecycleViewHolder comboHolder) {
        // Renders the gift promotion rows for one item into llPromAddBySku. Gift lines are kept in
        // buyObj.comboPromotionMSaleData, and each is found again by the triple PMaterID,
        // Promotionpolicy and sequence. With no customer it returns before the container is
        // cleared, so rows drawn earlier stay on screen.
        if (customerData == null)
            return;
        // The old flag is read before it is set. Only the first render of this buy item may
        // auto-select the single promotion further down (see the check on
        // comboPromotionMSaleDataInit).
        boolean comboPromotionMSaleDataInit = buyObj.comboPromotionMSaleDataInit;
        if (!comboPromotionMSaleDataInit) {
            buyObj.comboPromotionMSaleDataInit = true;
        }
        // Cleared before the plan-order return, so plan-order lines end up with an empty list.
        // Every child left in this container is a promotion row tagged with its BaseSalePromotion,
        // and the click handlers rely on that.
        llPromAddBySku.removeAllViews();
        if (obj.IsPLANOrder == 1)
            return;
        int loc_buy = buyObj.loc_buy;
        Double yhPrice = buyObj.yhPrice;
        // For txtTop 702 and 729 the thresholds are checked against the stored old quantity and
        // price, not the current ones.
        if (txtTop == 702 || txtTop == 729) {
            loc_buy = buyObj.loc_buyByOld;
            yhPrice = buyObj.yhPriceByOld;
        }
        DBUtil dbUser = TrSetData.getDbUser();
        Cursor cur = null;
        // Only lines that are not added and have no period promotion get gift rows. Otherwise the
        // container stays empty and its visibility is left as it was.
        if (!obj.isAdd && (obj.periodpromotionid == null || "".equals(obj.periodpromotionid))) {
            // The bill type code depends only on txtTop: 51 for 1 and 4, 53 for every other value.
            String billTypeCode = "53";
            if (txtTop == 1 || txtTop == 4) {
                billTypeCode = "51";
            }
            // The customer's promotions for this material, kept only when the linked sales
            // promotion has the same bill type.
            cur = dbUser.getRawSql("select * from Bas_Customer_Mater_Promotion where CustomerID=? and MaterID=?"
                    + " and exists(select 1 from Bas_Sales_Promotion where billtype_code=?"
                    + " and Bas_Sales_Promotion.promotionid = Bas_Customer_Mater_Promotion.promotionid)",
                    new String[]{String.valueOf(customerData.CustomerID), String.valueOf(obj.MaterID), billTypeCode});
            BaseMaterPromotion mp;
            List<BaseMaterPromotion> listMP = BaseMaterPromotion.getListData(cur);
            if (listMP != null && listMP.size() > 0) {
                // The rows are shown only for LineType 11. Any other line type hides the
                // container, even when promotions exist.
                if (obj.LineType != 11) {
                    llPromAddBySku.setVisibility(View.GONE);
                } else {
                    llPromAddBySku.setVisibility(View.VISIBLE);
                    for (int a = 0; a < listMP.size(); a++) {
                        Cursor curSP;
                        List<BaseSalePromotion> listSP;
                        mp = listMP.get(a);
                        String promotionid = mp.promotionid;
                        // Today's date is sent as a yyyy-MM-dd string. Both Startdate and enddate
                        // bounds are inclusive and compared as text.
                        String time = DateUtil.getDateStr("yyyy-MM-dd");
                        curSP = dbUser.getRawSql("select * from Bas_Sales_Promotion where promotionid=? and billtype_code=? and sequence=?"
                                + " and Startdate<=? and enddate>=?",
                                new String[]{String.valueOf(promotionid), billTypeCode, String.valueOf(listMP.get(a).sequence), time, time});
                        // A missing or empty cursor gives an empty list, so this customer
                        // promotion adds no rows.
                        if (curSP != null && curSP.getCount() > 0) {
                            curSP.moveToFirst();
                            listSP = BaseSalePromotion.getListData(curSP);
                        } else {
                            listSP = new ArrayList<BaseSalePromotion>();
                        }
                        if (curSP != null) {
                            curSP.close();
                        }
                        if (listSP != null && listSP.size() > 0) {
                            for (int k = 0; k < listSP.size(); k++) {
                                final TextView tvPromValue;
                                final TextView tvPromSub;
                                final TextView tvPromLabel;
                                final LinearLayout llPromLabelBg;
                                final ImageView ivCheckLabel;
                                final BaseSalePromotion promotion = listSP.get(k);
                                final View btnAddbt = View.inflate(this, R.layout.promotion_item_select1, null);
                                final RelativeLayout llPromValue = (RelativeLayout) btnAddbt.findViewById(R.id.llProm);
                                tvPromValue = (TextView) btnAddbt.findViewById(R.id.text);
                                llPromLabelBg = btnAddbt.findViewById(R.id.line_prom_bg);
                                tvPromSub = btnAddbt.findViewById(R.id.tvGiftNum);
                                tvPromLabel = btnAddbt.findViewById(R.id.tvPromLabel);
                                ivCheckLabel = btnAddbt.findViewById(R.id.ivCheckLabel);
                                LinearLayout llNormal = btnAddbt.findViewById(R.id.prom_line);
                                final MyListView listView = btnAddbt.findViewById(R.id.list_view);
                                ImageView bt = btnAddbt.findViewById(R.id.prom_modify);
                                // The row is added and tagged before the gift material lookup. If
                                // the material is not found, the row stays with its layout
                                // defaults and gets no listeners.
                                llPromAddBySku.addView(btnAddbt);
                                btnAddbt.setTag(promotion);
                                llPromValue.setTag(promotion);
                                BasMaterielData obj_prom = null;
                                Cursor curProm = dbUser.getRawSql("select * from Bas_Materiel where MaterID=?", new String[]{String.valueOf(promotion.MaterID)});
                                if (curProm != null) {
                                    if (curProm.getCount() > 0) {
                                        curProm.moveToFirst();
                                        obj_prom = BasMaterielData.getData(curProm);
                                        obj_prom.isbottlebox = promotion.isbottlebox;
                                    }
                                    curProm.close();
                                }
                                if (obj_prom != null) {
                                    String promotionVal = "";
                                    if (promotion.promotiontype == 1) {
                                        // For a quantity threshold, the unit comes from the buy
                                        // item: BasicUnitName when UnitType is 1, SmallestUnitName
                                        // otherwise. For a money threshold the amount is shown
                                        // with ¥ in front.
                                        promotionVal = promotion.Amount + (promotion.UnitType == 1 ? obj.BasicUnitName : obj.SmallestUnitName);
                                    } else if (promotion.promotiontype == 2) {
                                        promotionVal = "¥" + promotion.Amount;
                                    }
                                    String promType = "";
                                    // The verb depends on txtTop. For values not listed here it is
                                    // empty, so the text joins the threshold straight to the gift
                                    // name.
                                    if (txtTop == 1 || txtTop == 4) {
                                        promType = " 送 ";
                                    } else if (txtTop == 2 || txtTop == 5 || txtTop == 702) {
                                        promType = " 退 ";
                                    }
                                    String unitvar = promotion.RebateUnitType == 1 ? obj_prom.BasicUnitName : obj_prom.SmallestUnitName;
                                    // Example: Amount 10, verb 送, gift "X", Rebateqty 2 in box
                                    // units, Rebateprice 0 gives "满 10箱 送 X 2箱(¥0.0/箱)".
                                    String promText = "满 " + promotionVal + promType + obj_prom.MaterName + " " + promotion.Rebateqty + (promotion.RebateUnitType == 1 ? obj_prom.BasicUnitName : obj_prom.SmallestUnitName) + "(¥" + promotion.Rebateprice + "/" + (promotion.RebateUnitType == 1 ? obj_prom.BasicUnitName : obj_prom.SmallestUnitName) + ")";
                                    if (promotion.minRebateqty > 0) {
                                        promText += ("\t购满" + promotion.minRebateqty + (promotion.promotiontype == 1 ? (promotion.UnitType == 1 ? obj.BasicUnitName : obj.SmallestUnitName) : "元") + "才开始送");
                                    }
                                    if (promotion.minsalesprice > 0) {
                                        promText += ("\t最低购买单价：¥" + promotion.minsalesprice);
                                    }
                                    tvPromValue.setText(promText);
                                    saleNum = promotion.Rebateqty;
                                    // Line amount for money thresholds, rounded to 2 places. It
                                    // uses obj's current quantity and price, not the old values
                                    // picked above. Example: 3 × 12.5 = 37.50.
                                    final double syje = StrUtil.formatDouble(StrUtil.nullToBigDecimal(obj.loc_buy).multiply(StrUtil.nullToBigDecimal(obj.yhPrice)), "0.00");
                                    // Bought quantity in smallest units. A line already in small
                                    // units is taken as is; otherwise it is multiplied by
                                    // ConFactor. Example: 5 packs × 12 = 60.
                                    final double buynum = buyObj.isSmall == 1 ? loc_buy : (loc_buy * buyObj.ConFactor);
                                    boolean isViewAdd = false;
                                    int loc_buy_prom = 0;
                                    if (promotion.promotiontype == 1) {//赠品满数量
                                        // promotion.UnitType  1.按件 2按单位
                                        if (promotion.UnitType == 1) {
                                            // UnitType 1 counts the threshold in packs, so both
                                            // Amount and minRebateqty are scaled by ConFactor
                                            // before comparing with the smallest-unit quantity.
                                            if (buynum >= promotion.Amount * buyObj.ConFactor && buynum >= promotion.minRebateqty * buyObj.ConFactor) {
                                                if (promotion.minsalesprice > 0) {
                                                    double unitPrice = 0;
                                                    if (buyObj.isSmall == 1) {
                                                        // The price is normalised to a per-pack figure
                                                        // before it is checked against minsalesprice.
                                                        // Example: 1.5 per piece × 12 = 18.
                                                        unitPrice = yhPrice * buyObj.ConFactor;
                                                    } else {
                                                        unitPrice = yhPrice;
                                                    }
                                                    if (unitPrice >= promotion.minsalesprice) {
                                                        // An Amount of 0 gives the flat Rebateqty once and
                                                        // avoids dividing by zero.
                                                        if (promotion.Amount == 0) {
                                                            loc_buy_prom = (int) promotion.Rebateqty;
                                                        } else {
                                                            // Whole multiples of the threshold times Rebateqty,
                                                            // capped by maxRebateqty when that is positive.
                                                            // Example: buynum 60, Amount 2, ConFactor 12 gives
                                                            // 60/24 = 2 multiples, so 2 × Rebateqty.
                                                            loc_buy_prom = (int) (((int) (buynum / (promotion.Amount * buyObj.ConFactor))) * promotion.Rebateqty);
                                                            if (promotion.maxRebateqty > 0 && loc_buy_prom > promotion.maxRebateqty) {
                                                                loc_buy_prom = (int) promotion.maxRebateqty;
                                                            }
                                                        }
                                                        isViewAdd = true;
                                                    }
                                                } else {
                                                    if (promotion.Amount == 0) {
                                                        loc_buy_prom = (int) promotion.Rebateqty;
                                                    } else {
                                                        loc_buy_prom = (int) (((int) (buynum / (promotion.Amount * buyObj.ConFactor))) * promotion.Rebateqty);
                                                        if (promotion.maxRebateqty > 0 && loc_buy_prom > promotion.maxRebateqty) {
                                                            loc_buy_prom = (int) promotion.maxRebateqty;
                                                        }
                                                    }
                                                    isViewAdd = true;
                                                }
                                            }
                                        } else {
                                            // For other unit types, Amount and minRebateqty are
                                            // compared with the smallest-unit quantity without
                                            // ConFactor.
                                            if (buynum >= promotion.minRebateqty && buynum >= promotion.Amount) {
                                                if (promotion.minsalesprice > 0) {//====最低购买单价==============
                                                    double unitPrice = 0;
                                                    if (buyObj.isSmall == 1) {
                                                        unitPrice = yhPrice * buyObj.ConFactor;
                                                    } else {
                                                        unitPrice = yhPrice;
                                                    }
                                                    if (unitPrice >= promotion.minsalesprice) {
                                                        if (promotion.Amount == 0) {
                                                            loc_buy_prom = (int) promotion.Rebateqty;
                                                        } else {
                                                            loc_buy_prom = (int) (((int) (buynum / promotion.Amount)) * promotion.Rebateqty);
                                                            if (promotion.maxRebateqty > 0 && loc_buy_prom > promotion.maxRebateqty) {
                                                                loc_buy_prom = (int) promotion.maxRebateqty;
                                                            }
                                                        }
                                                        isViewAdd = true;
                                                    }
                                                } else {
                                                    if (promotion.Amount == 0) {
                                                        loc_buy_prom = (int) promotion.Rebateqty;
                                                    } else {
                                                        loc_buy_prom = (int) (((int) (buynum / promotion.Amount)) * promotion.Rebateqty);
                                                        if (promotion.maxRebateqty > 0 && loc_buy_prom > promotion.maxRebateqty) {
                                                            loc_buy_prom = (int) promotion.maxRebateqty;
                                                        }
                                                    }
                                                    isViewAdd = true;
                                                }
                                            }
                                        }
                                    } else if (promotion.promotiontype == 2) {//赠品满金额
                                        // Money threshold. Example: syje 250, Amount 100,
                                        // Rebateqty 2 gives 2 × 2 = 4. No maxRebateqty cap is
                                        // applied here.
                                        if (syje >= promotion.Amount) {
                                            if (promotion.Amount == 0) {
                                                loc_buy_prom = (int) promotion.Rebateqty;
                                            } else {
                                                loc_buy_prom = (int) (((int) (syje / promotion.Amount)) * promotion.Rebateqty);
                                            }
                                            isViewAdd = true;
                                        }
                                    }
                                    // An existing gift line for this promotion marks it as
                                    // selected, and the line takes the promotion's cost-sharing
                                    // flag.
                                    if (buyObj.comboPromotionMSaleData != null && buyObj.comboPromotionMSaleData.size() > 0) {
                                        for (int g = 0; g < buyObj.comboPromotionMSaleData.size(); g++) {
                                            BasMaterielData ttg = buyObj.comboPromotionMSaleData.get(g);
                                            if (buyObj.MaterID.equals(ttg.PMaterID) && ttg.Promotionpolicy.equals(promotion.promotionid) && ttg.sequence == promotion.sequence) {
                                                promotion.select = true;
                                                ttg.iscostsharing = promotion.iscostsharing;
                                                buyObj.comboPromotionMSaleData.set(g, ttg);
                                            }
                                        }
                                    }
                                    // For txtTop 702 and 729 the old gift lines also count as
                                    // selections.
                                    if (buyObj.comboPromotionMSaleDataByOld != null) {
                                        if (txtTop == 702 || txtTop == 729) {
                                            for (int g = 0; g < buyObj.comboPromotionMSaleDataByOld.size(); g++) {
                                                BasMaterielData ttg = buyObj.comboPromotionMSaleDataByOld.get(g);
                                                if (buyObj.MaterID.equals(ttg.PMaterID) && ttg.Promotionpolicy.equals(promotion.promotionid) && ttg.sequence == promotion.sequence) {
                                                    promotion.select = true;
                                                }
                                            }
                                        }
                                    }
                                    // isVisible records whether the current purchase qualifies. It
                                    // decides between the unchecked and the greyed look below.
                                    promotion.isVisible = isViewAdd;
                                    if (promotion.select) {
                                        llNormal.setVisibility(View.VISIBLE);
                                        tvPromValue.setTextColor(getResources().getColor(R.color.color_sub_yellow));
                                        tvPromSub.setTextColor(getResources().getColor(R.color.color_text_main));
                                        tvPromLabel.setBackground(getResources().getDrawable(R.drawable.shape_circle_orange));
                                        llPromLabelBg.setBackground(getResources().getDrawable(R.drawable.bg_shop_prom));
                                        ivCheckLabel.setVisibility(View.VISIBLE);
                                        ivCheckLabel.setImageResource(R.drawable.icon_prom_check);
                                    } else {
                                        tvPromValue.setTextColor(getResources().getColor(R.color.color_text_main));
                                        tvPromSub.setTextColor(getResources().getColor(R.color.color_text_main));
                                        tvPromLabel.setBackground(getResources().getDrawable(R.drawable.shape_circle_gray));
                                        llNormal.setVisibility(View.GONE);
                                        if (promotion.isVisible) {
                                            llPromLabelBg.setBackground(getResources().getDrawable(R.drawable.bg_shop_prom));
                                            ivCheckLabel.setVisibility(View.VISIBLE);
                                            ivCheckLabel.setImageResource(R.drawable.icon_prom_unchecked);
                                        } else {
                                            ivCheckLabel.setVisibility(View.GONE);
                                            llPromLabelBg.setBackground(getResources().getDrawable(R.drawable.bg_shop_prom_grey));
                                        }
                                    }
                                    // The computed gift count is written onto matching gift lines,
                                    // matched here on obj.MaterID.
                                    if (buyObj.comboPromotionMSaleData != null && buyObj.comboPromotionMSaleData.size() > 0) {
                                        for (int g = 0; g < buyObj.comboPromotionMSaleData.size(); g++) {
                                            BasMaterielData ttg = buyObj.comboPromotionMSaleData.get(g);
                                            if (ttg.PMaterID.equals(obj.MaterID) && ttg.Promotionpolicy.equals(promotion.promotionid) && ttg.sequence == promotion.sequence) {
                                                ttg.loc_buy = loc_buy_prom;
                                                buyObj.comboPromotionMSaleData.set(g, ttg);
                                            }
                                        }
                                    }
                                    if (isViewAdd) {
                                        tvPromSub.setVisibility(View.VISIBLE);
                                        BasMaterielData prom_obj = null;
                                        Cursor curtemp = dbUser.getRawSql("select * from Bas_Materiel where MaterID=?", new String[]{String.valueOf(promotion.MaterID)});
                                        if (curtemp != null) {
                                            if (curtemp.getCount() > 0) {
                                                curtemp.moveToFirst();
                                                prom_obj = BasMaterielData.getData(curtemp);
                                            }
                                            curtemp.close();
                                        }
                                        if (prom_obj != null) {
                                            if (prom_obj.EnableAttribute == 1) {
                                                // For txtTop 103 and 301 the attribute list and its
                                                // edit button are not shown.
                                                if (txtTop == 103 || txtTop == 301) {
                                                    llNormal.setVisibility(View.GONE);
                                                } else {
                                                    // The attribute split is taken from a gift line
                                                    // keyed to the gift material. If several lines
                                                    // match, the last one wins.
                                                    if (buyObj.comboPromotionMSaleData != null && buyObj.comboPromotionMSaleData.size() > 0) {
                                                        for (int g = 0; g < buyObj.comboPromotionMSaleData.size(); g++) {
                                                            BasMaterielData temp = buyObj.comboPromotionMSaleData.get(g);
                                                            if (prom_obj.MaterID.equals(temp.PMaterID)) {
                                                                prom_obj.AttList = temp.AttList;
                                                                UtilMenTen.testLog("ttg.AttList==first" + prom_obj.AttList);
                                                            }
                                                        }
                                                    }
                                                    final UtilPopWindown popWindown = new UtilPopWindown();
                                                    final BasMaterielData ttg = prom_obj;
                                                    int purNum = 0;
                                                    // The attribute quantities must add up to the gift
                                                    // count. The difference goes onto the first entry.
                                                    // Example: gift 5, saved 2 + 1 = 3, so the first
                                                    // entry becomes 5 − 3 + 2 = 4.
                                                    if (prom_obj.AttList != null && prom_obj.AttList.size() > 0) {
                                                        prom_obj.AttList = ShopNorm.getListNorm(prom_obj.MaterID, prom_obj.AttList);
                                                        if (prom_obj.AttList.size() > 0) {
                                                            for (int m = 0; m < prom_obj.AttList.size(); m++) {
                                                                purNum = purNum + prom_obj.AttList.get(m).PurNum;
                                                            }
                                                        }
                                                        if (loc_buy_prom != purNum) {
                                                            int firstPurNum = prom_obj.AttList.get(0).PurNum;
                                                            prom_obj.AttList.get(0).setPurNum(loc_buy_prom - purNum + firstPurNum);
                                                        }
                                                    } else {
                                                        // With no saved split, the whole gift count goes on
                                                        // the first attribute.
                                                        prom_obj.AttList = ShopNorm.getListNorm(prom_obj.MaterID);
                                                        if (prom_obj.AttList.size() > 0) {
                                                            prom_obj.AttList.get(0).setPurNum(loc_buy_prom);
                                                        }
                                                    }
                                                    promotion.AttList = prom_obj.AttList;
                                                    final CommonListAdapter<ShopNorm> adapt = new CommonListAdapter<ShopNorm>(activity, UtilMenTen.getEntityData(prom_obj.AttList), R.layout.prom_pop_list_item) {
                                                        @Override
                                                        public void convert(ViewHolder holder, ShopNorm item, int position, View view) {
                                                            holder.setText(R.id.name, item.materAttributeName + " " + item.PurNum + unitvar);
                                                        }
                                                    };
                                                    final BaseSalePromotion promTag = promotion;
                                                    // Captured now for the popup. The recalculation
                                                    // further down does not change what the edit button
                                                    // passes.
                                                    final int giftBun = loc_buy_prom;
                                                    popWindown.setOnChoiceItemListener(new UtilPopWindown.OnItemChoiceListener() {
                                                        @Override
                                                        public void onSelected(int selPos, BasMaterielData selData) {
                                                            adapt.setDatas(UtilMenTen.getEntityData(selData.AttList));
                                                            promTag.AttList = selData.AttList;
                                                            // A new attribute choice re-renders only this row
                                                            // through freshSalePromOnChangeComboPromotion.
                                                            freshSalePromOnChangeComboPromotion(btnAddbt, promTag, obj, buyObj, llPromAddBySku);
                                                        }
                                                    });
                                                    listView.setAdapter(adapt);
                                                    bt.setOnClickListener(new View.OnClickListener() {
                                                        @Override
                                                        public void onClick(View view) {
                                                            popWindown.showPromAddChoice(activity, ttg, giftBun, promTag.Rebateprice);
                                                        }
                                                    });
                                                }
                                            } else {
                                                llNormal.setVisibility(View.GONE);
                                            }
                                        }
                                        // This applies only when txtTop is neither 702 nor 729 and
                                        // there is exactly one customer promotion with exactly one
                                        // sales promotion row. That single promotion is then
                                        // styled as chosen.
                                        if (txtTop != 702 && !(txtTop == 729 || (listMP.size() != 1 || listSP.size() != 1))) {
                                            llPromLabelBg.setBackground(getResources().getDrawable(R.drawable.bg_shop_prom));
                                            tvPromValue.setTextColor(getResources().getColor(R.color.color_sub_yellow));
                                            tvPromSub.setTextColor(getResources().getColor(R.color.color_text_main));
                                            tvPromLabel.setBackground(getResources().getDrawable(R.drawable.shape_circle_orange));
                                            // Auto-selection happens only on the first render, so
                                            // a later render does not undo a deselection the user
                                            // made.
                                            if (!comboPromotionMSaleDataInit) {
                                                ivCheckLabel.setVisibility(View.VISIBLE);
                                                ivCheckLabel.setImageResource(R.drawable.icon_prom_check);
                                                promotion.select = true;
                                            }
                                            if (prom_obj.EnableAttribute == 1 && (txtTop != 103 && txtTop != 301)) {
                                                llNormal.setVisibility(View.VISIBLE);
                                            } else {
                                                llNormal.setVisibility(View.GONE);
                                            }
                                            if (prom_obj != null) {
                                                prom_obj.isbottlebox = promotion.isbottlebox;
                                                // The gift count is recalculated from loc_buy, which
                                                // holds the old quantity for txtTop 702 and 729, and
                                                // stored on prom_obj.loc_buy.
                                                if (promotion.promotiontype == 1) {//赠品满数量
                                                    // promotion.UnitType  1.按件 2按单位
                                                    double loc_buy_prom_temp = buyObj.isSmall == 1 ? loc_buy : (loc_buy * buyObj.ConFactor);
                                                    if (promotion.UnitType == 1) {
                                                        if (promotion.Amount == 0) {
                                                            loc_buy_prom = (int) promotion.Rebateqty;
                                                        } else {
                                                            // Example: 60 smallest units, Amount 2, ConFactor 12
                                                            // gives 2 multiples. With Rebateqty 3 and
                                                            // maxRebateqty 5 the product 6 reaches the cap, so
                                                            // the result is 5.
                                                            loc_buy_prom = (int) (loc_buy_prom_temp / (promotion.Amount * buyObj.ConFactor));
                                                            if (promotion.maxRebateqty == 0) {
                                                                prom_obj.loc_buy = (int) (loc_buy_prom * promotion.Rebateqty);
                                                                loc_buy_prom = prom_obj.loc_buy;
                                                            } else {
                                                                if (loc_buy_prom * promotion.Rebateqty >= promotion.maxRebateqty) {
                                                                    prom_obj.loc_buy = (int) promotion.maxRebateqty;
                                                                    loc_buy_prom = prom_obj.loc_buy;
                                                                } else {
                                                                    prom_obj.loc_buy = (int) (loc_buy_prom * promotion.Rebateqty);
                                                                    loc_buy_prom = prom_obj.loc_buy;
                                                                }
                                                            }
                                                        }
                                                    } else {
                                                        if (promotion.Amount == 0) {
                                                            loc_buy_prom = (int) promotion.Rebateqty;
                                                        } else {
                                                            // The untruncated multiple is compared with the cap,
                                                            // but the assigned count uses the truncated
                                                            // multiple. Example: 7/2 = 3.5, so 3 × Rebateqty.
                                                            double multiple = loc_buy_prom_temp / promotion.Amount;
                                                            if (promotion.maxRebateqty == 0) {
                                                                prom_obj.loc_buy = (int) (((int) multiple) * promotion.Rebateqty);
                                                            } else {
                                                                // When maxRebateqty is 0, the branch above sets only
                                                                // prom_obj.loc_buy and leaves loc_buy_prom as it
                                                                // was.
                                                                if (promotion.Rebateqty * multiple >= promotion.maxRebateqty) {
                                                                    prom_obj.loc_buy = (int) promotion.maxRebateqty;
                                                                    loc_buy_prom = prom_obj.loc_buy;
                                                                } else {
                                                                    prom_obj.loc_buy = (int) (((int) multiple) * promotion.Rebateqty);
                                                                    loc_buy_prom = prom_obj.loc_buy;
                                                                }
                                                            }
                                                        }
                                                    }
                                                } else if (promotion.promotiontype == 2) {//赠品满金额
                                                    double syje_temp = StrUtil.formatDouble(StrUtil.nullToBigDecimal(obj.loc_buy).multiply(StrUtil.nullToBigDecimal(obj.yhPrice)), "0.00");
                                                    if (promotion.Amount == 0) {
                                                        loc_buy_prom = (int) promotion.Rebateqty;
                                                    } else {
                                                        double multiple = syje_temp / promotion.Amount;
                                                        // For money thresholds, reaching maxRebateqty
                                                        // multiples gives maxRebateqty gifts. Between
                                                        // minRebateqty and the cap, the gift count is the
                                                        // truncated multiple times Rebateqty. Below
                                                        // minRebateqty, prom_obj.loc_buy is left unchanged.
                                                        if (multiple >= promotion.maxRebateqty) {
                                                            prom_obj.loc_buy = (int) promotion.maxRebateqty;
                                                            loc_buy_prom = prom_obj.loc_buy;
                                                        } else if (multiple >= promotion.minRebateqty) {
                                                            prom_obj.loc_buy = (int) (((int) multiple) * promotion.Rebateqty);
                                                            loc_buy_prom = prom_obj.loc_buy;
                                                        }
                                                    }
                                                }
                                                // objsale_temp and prom_obj are the same object, so
                                                // these fields turn prom_obj into the gift line. It
                                                // gets LineType 12, the promotion's Rebateprice and
                                                // the key triple. isSmall is the inverse of
                                                // RebateUnitType: 1 gives 0.
                                                BasMaterielData objsale_temp = prom_obj;
                                                objsale_temp.LineType = 12;
                                                objsale_temp.PMaterID = obj.MaterID;
                                                objsale_temp.SalePrice = promotion.Rebateprice;
                                                objsale_temp.Promotionpolicy = promotion.promotionid;
                                                objsale_temp.sequence = promotion.sequence;
                                                objsale_temp.isSmall = promotion.RebateUnitType == 1 ? 0 : 1;
                                                if (objsale_temp.uuid == null)
                                                    objsale_temp.uuid = UUID.randomUUID().toString();
                                            }
                                            // Still the same object. A fresh uuid is given on
                                            // every render, replacing the one set just above.
                                            BasMaterielData ps = prom_obj;
                                            ps.uuid = UUID.randomUUID().toString();
                                            ps.yhPrice = ps.SalePrice;
                                            ps.isSale = 1;
                                            ps.iscostsharing = promotion.iscostsharing;
                                            ps.PMaterID = obj.MaterID;
                                            ps.SalesAttId = promotion.SalesAttId;
                                            // 获取赠品数量---结束
                                            if (buyObj.comboPromotionMSaleData != null && buyObj.comboPromotionMSaleData.size() > 0) {
                                                // Walks backwards and removes only the first
                                                // matching old gift line. Its attribute split and
                                                // production date move onto the new line so the
                                                // user's choices survive a re-render.
                                                for (int g = buyObj.comboPromotionMSaleData.size() - 1; g > -1; g--) {
                                                    BasMaterielData ttg = buyObj.comboPromotionMSaleData.get(g);
                                                    if (obj.MaterID.equals(ttg.PMaterID) && promotion.promotionid.equals(ttg.Promotionpolicy) && promotion.sequence == ttg.sequence) {
                                                        ps.AttList = ttg.AttList;
                                                        ps.ManufacturingDate = ttg.ManufacturingDate;
                                                        buyObj.comboPromotionMSaleData.remove(g);
                                                        break;
                                                    }
                                                }
                                            }
                                            // The warehouse comes from the first matching material
                                            // in mAllData. With no match, the value read from the
                                            // database stays.
                                            for (int s = 0; s < mAllData.size(); s++) {
                                                if (mAllData.get(s).MaterID.equals(ps.MaterID)) {
                                                    ps.WareHouseID = mAllData.get(s).WareHouseID;
                                                    break;
                                                }
                                            }
                                            // The position is searched by material id only, not by
                                            // the promotion key.
                                            int temp_pos = -1;
                                            for (int b = 0; b < buyObj.comboPromotionMSaleData.size(); b++) {
                                                BasMaterielData temp_ps = buyObj.comboPromotionMSaleData.get(b);
                                                if (ps.MaterID.equals(temp_ps.MaterID)) {
                                                    temp_pos = b;
                                                    break;
                                                }
                                            }
                                            // Only a selected promotion puts its line back. An
                                            // unselected one stays removed after the removal
                                            // above. UnitType is "2" for small units and "1"
                                            // otherwise.
                                            if (promotion.select) {
                                                if (ps.isSmall == 1) {
                                                    ps.UnitType = "2";
                                                } else {
                                                    ps.UnitType = "1";
                                                }
                                                if (temp_pos > 0) {
                                                    buyObj.comboPromotionMSaleData.set(temp_pos, ps);
                                                } else {
                                                    buyObj.comboPromotionMSaleData.add(ps);
                                                }
                                            }
                                            // Bottle/box figures and prices are refreshed after
                                            // the gift lines have changed.
                                            freshBottleBox();
                                            freshBarPrice();
                                        }
                                        // Shows the gift count from after the recalculation, when
                                        // one ran.
                                        tvPromSub.setText("×" + loc_buy_prom);
                                        llPromValue.setClickable(true);
                                        llPromValue.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                // For txtTop 702 and 729 the rows are read-only, so
                                                // clicks change nothing.
                                                if (ShopOrderSubmitActivity.this.txtTop == 702
                                                        || ShopOrderSubmitActivity.this.txtTop == 729) {
                                                    return;
                                                }
                                                BaseSalePromotion promotion = (BaseSalePromotion) v.getTag();
                                                // A promotion with ismorepolicy 1 toggles on its
                                                // own. Turning it on clears every sibling with
                                                // ismorepolicy 0, while other ismorepolicy 1 rows
                                                // keep their state.
                                                if (promotion.ismorepolicy == 1) {
                                                    promotion.select = !promotion.select;
                                                    freshSalePromOnChangeComboPromotion(btnAddbt, promotion, obj, buyObj, llPromAddBySku);
                                                    UtilMenTen.testLog("ismorepolicy==" + promotion.ismorepolicy);
                                                    if (promotion.select) {
                                                        for (int p = 0; p < llPromAddBySku.getChildCount(); p++) {
                                                            View view = llPromAddBySku.getChildAt(p);
                                                            // Every child has a BaseSalePromotion tag, because
                                                            // each row is tagged as soon as it is added and the
                                                            // container was cleared first.
                                                            BaseSalePromotion promotion1 = (BaseSalePromotion) view.getTag();
                                                            if (promotion != promotion1) {
                                                                if (promotion1.ismorepolicy == 0) {
                                                                    promotion1.select = false;
                                                                    freshSalePromOnChangeComboPromotion(view, promotion1, obj, buyObj, llPromAddBySku);
                                                                }
                                                            }
                                                        }
                                                    }
                                                } else {
                                                    UtilMenTen.testLog("ismorepolicy==" + promotion.ismorepolicy);
                                                    // An exclusive promotion: clicking a selected one
                                                    // deselects it. Otherwise it is selected and every
                                                    // other row is cleared, and all rows, including this
                                                    // one, are redrawn.
                                                    if (promotion.select) {
                                                        promotion.select = false;
                                                        freshSalePromOnChangeComboPromotion(btnAddbt, promotion, obj, buyObj, llPromAddBySku);
                                                    } else {
                                                        promotion.select = true;
                                                        for (int p = 0; p < llPromAddBySku.getChildCount(); p++) {
                                                            View view = llPromAddBySku.getChildAt(p);
                                                            BaseSalePromotion promotion1 = (BaseSalePromotion) view.getTag();
                                                            if (promotion != promotion1) {
                                                                promotion1.select = false;
                                                            }
                                                            freshSalePromOnChangeComboPromotion(view, promotion1, obj, buyObj, llPromAddBySku);
                                                        }
                                                    }
                                                }
                                                freshBottleBox();
                                                freshBarPrice();
                                                // With Isdiscountcost 1 and txtTop 1, 103 or 4, the
                                                // combo ypx list is queried again for each of obj's
                                                // gift lines and the discount amount is
                                                // recalculated.
                                                if (ShopOrderSubmitActivity.this.txtTop == 1 || ShopOrderSubmitActivity.this.txtTop == 103) {
                                                    //组合公式要计算一个金额
                                                    if (ShopOrderSubmitActivity.this.Isdiscountcost == 1) {
                                                        for (BasMaterielData data : obj.comboPromotionMSaleData) {
                                                            data.ypxList = queryComboYpx(comboPromotion, data);
                                                        }
                                                        calcuDiscMoney1();
                                                    }
                                                } else if (ShopOrderSubmitActivity.this.txtTop == 4) {
                                                    if (ShopOrderSubmitActivity.this.Isdiscountcost == 1) {
                                                        for (BasMaterielData data : obj.comboPromotionMSaleData) {
                                                            data.ypxList = queryComboYpx(comboPromotion, data);
                                                        }
                                                        calcuDiscMoney1();
                                                    }
                                                }
                                                // The whole combo item is rebound so its totals
                                                // match the new selection.
                                                mRecyclerViewComboPromotionApter.notifyItemChanged(comboHolder.getAdapterPosition());
                                            }
                                        });
                                    } else {
                                        // The purchase does not qualify: any gift line for this
                                        // promotion is dropped, and the row is greyed and made
                                        // unclickable.
                                        if (buyObj.comboPromotionMSaleData != null && buyObj.comboPromotionMSaleData.size() > 0) {
                                            for (int g = buyObj.comboPromotionMSaleData.size() - 1; g > -1; g--) {
                                                BasMaterielData ttg = buyObj.comboPromotionMSaleData.get(g);
                                                if (obj.MaterID.equals(ttg.PMaterID) && promotion.promotionid.equals(ttg.Promotionpolicy) && promotion.sequence == ttg.sequence) {
                                                    buyObj.comboPromotionMSaleData.remove(g);
                                                    freshBottleBox();
                                                    freshBarPrice();
                                                    break;
                                                }
                                            }
                                        }
                                        tvPromValue.setTextColor(getResources().getColor(R.color.color_text_sub));
                                        tvPromSub.setVisibility(View.GONE);
                                        tvPromSub.setTextColor(getResources().getColor(R.color.color_text_sub));
                                        tvPromLabel.setBackground(getResources().getDrawable(R.drawable.shape_circle_gray));
                                        ivCheckLabel.setVisibility(View.GONE);
                                        llNormal.setVisibility(View.GONE);
                                        llPromLabelBg.setBackground(getResources().getDrawable(R.drawable.bg_shop_prom_grey));
                                        llPromValue.setClickable(false);
                                    }
                                    // 选中的满赠列表，查找当前
                                    BasMaterielData prom_obj_fin = null;
                                    // Searches backwards with no break, so with duplicate matches
                                    // the one with the lowest index wins.
                                    if (buyObj.comboPromotionMSaleData != null && buyObj.comboPromotionMSaleData.size() > 0) {
                                        for (int g = buyObj.comboPromotionMSaleData.size() - 1; g > -1; g--) {
                                            BasMaterielData ttg = buyObj.comboPromotionMSaleData.get(g);
                                            if (obj.MaterID.equals(ttg.PMaterID) && promotion.promotionid.equals(ttg.Promotionpolicy) && promotion.sequence == ttg.sequence) {
                                                prom_obj_fin = ttg;
                                            }
                                        }
                                    }
                                    // Every promotion shown gets a per-promotion record in the map
                                    // under buyObj.loc_uuid. It is created on first use.
                                    BasMaterielData prom_obj_temp = getProMaterFinalTempByPro(promotion, obj);
                                    List<BasMaterielData> listProm = getMProMaterMap().get(buyObj.loc_uuid);
                                    if (listProm == null) {
                                        listProm = new ArrayList<BasMaterielData>();
                                        // initLocUUID runs before put, so the list is stored under
                                        // the id buyObj holds afterwards.
                                        buyObj.initLocUUID();
                                        getMProMaterMap().put(buyObj.loc_uuid, listProm);
                                    }
                                    if (prom_obj_temp == null) {
                                        prom_obj_temp = new BasMaterielData();
                                        prom_obj_temp.Promotionpolicy = promotion.promotionid;
                                        prom_obj_temp.sequence = promotion.sequence;
                                        // obj_prom is never null here, because this whole block
                                        // runs only when the gift material was found.
                                        prom_obj_temp.isMgmtBatch = obj_prom.isMgmtBatch;
                                        listProm.add(prom_obj_temp);
                                    }
                                    final BasMaterielData prom_obj_final = prom_obj_temp;
                                    // With no gift line yet, the date picker edits the placeholder
                                    // record. Otherwise the placeholder copies the line's
                                    // production date.
                                    if (prom_obj_fin == null) {
                                        prom_obj_fin = prom_obj_final;
                                    } else {
                                        prom_obj_final.ManufacturingDate = prom_obj_fin.ManufacturingDate;
                                    }
                                    // The production date picker is shown only for txtTop 1 or 2
                                    // and not for wholesale/retail customers. For txtTop other
                                    // than 2, batch-managed gifts go through batch selection
                                    // instead.
                                    final LinearLayout llManufacturingDateProm = btnAddbt.findViewById(R.id.llManufacturingDateProm);
                                    // 生产日期选择
                                    if (prom_obj_fin != null && (ShopOrderSubmitActivity.this.txtTop == 1 || ShopOrderSubmitActivity.this.txtTop == 2) && !isWholeSaler) {
                                        final TextView tvManufacturingDate = (TextView) btnAddbt.findViewById(R.id.tvManufacturingDateProm);
                                        btnAddbt.findViewById(R.id.lineOtherProm).setVisibility(View.VISIBLE);
                                        // The required marker appears only when
                                        // isBatchRequired(txtTop) holds and the gift is
                                        // batch-managed.
                                        if (isBatchRequired(ShopOrderSubmitActivity.this.txtTop) && prom_obj_fin.isMgmtBatch == 1) {
                                            btnAddbt.findViewById(R.id.tvManufacturingDateMustProm).setVisibility(View.VISIBLE);
                                        }
                                        llManufacturingDateProm.setVisibility(View.VISIBLE);
                                        tvManufacturingDate.setText(StrUtil.nullToStr(CommServiceUtil.batchnoFormat(showBatchYMD, prom_obj_fin.ManufacturingDate)));
                                        final BaseSalePromotion salePromotion = promotion;
                                        final BasMaterielData proMaterFinal = prom_obj_fin;
                                        llManufacturingDateProm.setOnClickListener(new View.OnClickListener() {
                                            // Writes the chosen date onto the newest matching gift
                                            // line in mSaleData, matched on buyObj.MaterID. Any
                                            // failure is only printed.
                                            private void refDate(String sdf) {
                                                try {

                                                    if (mSaleData != null && mSaleData.size() > 0) {
                                                        for (int g = mSaleData.size() - 1; g > -1; g--) {
                                                            BasMaterielData ttg = mSaleData.get(g);
                                                            if (buyObj.MaterID.equals(ttg.PMaterID) && salePromotion.promotionid.equals(ttg.Promotionpolicy) && salePromotion.sequence == ttg.sequence) {
                                                                ttg.ManufacturingDate = sdf;
                                                                break;
                                                            }
                                                        }
                                                    }

                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }
                                            }

                                            @Override
                                            public void onClick(View v) {
                                                // For txtTop other than 2, a batch-managed gift
                                                // opens batch stock selection. The result comes back
                                                // later through mAdapterRefCallback, routed by
                                                // mAdapterRef.
                                                if (ShopOrderSubmitActivity.this.txtTop != 2) {
                                                    if (proMaterFinal.isMgmtBatch == 1) {
                                                        initMaterBatchnoStock(proMaterFinal, select_ck, proMaterFinal.ManufacturingDate);
                                                        mAdapterRef = "RecyclerViewComboPromotionAdapter";
                                                        mAdapterRefCallback = new CommBusinessCallback() {
                                                            @Override
                                                            public void callback(JsonResult result) {
                                                                BasMaterielData materFianl = (BasMaterielData) result.getDatas();
                                                                if (prom_obj_final != null && materFianl != null)
                                                                    prom_obj_final.ManufacturingDate = materFianl.ManufacturingDate;
                                                                String sdf = materFianl.ManufacturingDate;
                                                                refDate(sdf);
                                                            }
                                                        };
                                                        // Returns so the plain date popup is not shown as
                                                        // well.
                                                        return;
                                                    }
                                                }
                                                final UtilPopWindown popWindown = new UtilPopWindown();
                                                CommBatch commBatch = new CommBatch();
                                                commBatch.ManufacturingDate = proMaterFinal.ManufacturingDate;
                                                popWindown.showCommSignBatch(activity, commBatch, "请选择生产日期", showBatchYMD, new UtilPopWindown.OnTimeChangeByCommBatchListener() {
                                                    @Override
                                                    public void onTimeChange(CommBatch commBatch, PopupWindow mPopupWindow) {
                                                        // A fast second tap is ignored, so the same
                                                        // confirmation is not applied twice.
                                                        if (BtnDBClickUtil.isFastDoubleClick()) {
                                                            return;
                                                        }
                                                        // 日期确认
                                                        if (TextUtils.isEmpty(commBatch.ManufacturingDate)) {
                                                            DialogUtil.showToast("请选择生产日期");
                                                            return;
                                                        }
                                                        // An empty date is refused with a toast and the
                                                        // popup stays open. Otherwise the date goes to both
                                                        // records, the sale line and the label before the
                                                        // popup closes.
                                                        proMaterFinal.ManufacturingDate = commBatch.ManufacturingDate;
                                                        if (prom_obj_final != null) {
                                                            prom_obj_final.ManufacturingDate = proMaterFinal.ManufacturingDate;
                                                        }
                                                        String sdf = commBatch.ManufacturingDate;
                                                        refDate(sdf);
                                                        tvManufacturingDate.setText(StrUtil.nullToStr(CommServiceUtil.batchnoFormat(showBatchYMD, proMaterFinal.ManufacturingDate)));
                                                        if (mPopupWindow != null) {
                                                            mPopupWindow.dismiss();
                                                        }
                                                    }
                                                });
                                            }
                                        });
                                    } else {
                                        llManufacturingDateProm.setVisibility(View.GONE);
                                    }
                                }
                            }
                        }
                    }
                }
            } else {
                llPromAddBySku.setVisibility(View.GONE);
            }
            if (cur != null) {
                cur.close();
            }
        }
    }
}
