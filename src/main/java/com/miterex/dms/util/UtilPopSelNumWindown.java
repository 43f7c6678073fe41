/*
 * Shows a full-screen bottom popup where the user picks a purchase quantity for one material in
 * either its basic unit or its smallest unit, and separately works out a tiered policy price for a
 * material. showNormChoice builds two working entries, one per unit, reusing matching entries from
 * the caller's list, and points selObj at the basic one. The label taps, the plus/minus control
 * and the typed quantity all change selObj, then refresh the quantity, unit price and total.
 * Submit hands the material and both unit entries to the callback. setPrice picks price-policy
 * rows from the local database, chooses a tier by quantity, writes the result into the material
 * and updates two text views.
 */
package com.miterex.dms.util;

import android.app.Activity;
import android.database.Cursor;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.miterex.dms.R;
import com.miterex.dms.model.BasePricePolicy;
import com.miterex.dms.service.DMSImg;
import com.miterex.dms.ui.Data.BasMaterielData;
import com.miterex.dms.ui.activity.myapproval.MyListView;
import com.miterex.dms.ui.widget.NiceImageView;
import com.miterex.dms.ui.widget.ShopPlusView;
import com.miterex.framework.core.TrSetData;
import com.miterex.framework.util.DBUtil;
import com.miterex.framework.util.StrUtil;

import java.math.BigDecimal;
import java.util.List;

/**
 * 选择商品数量弹窗
 *
 */

public class UtilPopSelNumWindown {
    /**
     * Set by showNormChoice and read by showMaterUI for colour lookups, so the label handlers only
     * work after showNormChoice has run.
     */
    private Activity activity;
    /**
     * Only one popup is kept; showNormChoice dismisses an open one before building a new one and
     * replaces this reference.
     */
    private PopupWindow popwindow;
    /**
     * choice_num shows the quantity followed by the unit name, and total_money shows loc_buy times
     * price.
     */
    private TextView choice_num, total_money;
    private ShopPlusView popPlus;
    /**
     * Last unit price worked out by refMaterPriceUI or setPrice; refMaterPriceUI multiplies it by
     * the quantity for the total.
     */
    private double price;
    private TextView tvCurrPrice, tvOriginPrice;
    /**
     * Fired only from the submit button, before the popup is dismissed; closing with the close
     * button does not call it.
     */
    public static interface Callback {
        void callback(UtilPopSelNumWindown pow, CallbackResult result);
    }
    public Callback callback;

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    /**
     * obj is the material passed to showNormChoice; spBig and spSmall carry the quantities chosen
     * for the basic and smallest unit. They may be the very objects taken from the caller's list.
     */
    public class CallbackResult {
        public BasMaterielData obj;
        public BasMaterielData spBig;
        public BasMaterielData spSmall;

        public CallbackResult() {
        }
    }

    /**
     * Unit selector labels; the selected one gets the blue background and the other the gray one.
     */
    private TextView tvBaseLabel, tvSmallLabel;
    private boolean closeAttributes = false;

    public void setCloseAttributes(boolean closeAttributes) {
        this.closeAttributes = closeAttributes;
    }

    /**
     * Working entry for the basic unit, which has isSmall 0; showNormChoice replaces it with a
     * fresh copy or with a list entry each time.
     */
    private BasMaterielData spBig = new BasMaterielData();
    /**
     * Working entry for the smallest unit, which has isSmall 1.
     */
    private BasMaterielData spSmall = new BasMaterielData();
    /**
     * Points at spBig or spSmall; every quantity change and price refresh reads or writes through
     * it.
     */
    private BasMaterielData selObj;
    /**
     * 0 when the basic-unit label is selected and 1 when the small-unit label is; this picks the
     * label styling and the unit name shown next to the quantity.
     */
    private int showSmall;

    /**
     * mlist must not be null, and its entries need a non-null MaterID, because equals is called on
     * each one. bShowPrice hides the current price and the total when false.
     */
    public void showNormChoice(final Activity activity, List<BasMaterielData> mlist, BasMaterielData obj, boolean bShowPrice, String OrderRecordID, String ProjectID, int registrationID, int OrderID) {
        this.activity = activity;
        // Fresh copies start from obj, but with the discount price, the edit, modify and
        // plan-order flags, and the quantity all cleared. A unit not yet chosen therefore opens at
        // 0 with the list price.
        spBig = BeanUtil.copyPropertys(obj, BasMaterielData.class);
        spBig.yhPrice = null;
        spBig.isEditMater = false;
        spBig.isModify = false;
        spBig.IsPLANOrder = 0;
        spBig.loc_buy = 0;
        spSmall = BeanUtil.copyPropertys(obj, BasMaterielData.class);
        spSmall.yhPrice = null;
        spSmall.loc_buy = 0;
        spSmall.isEditMater = false;
        spSmall.isModify = false;
        spSmall.IsPLANOrder = 0;
        // Entries already in mlist for the same MaterID take the place of the fresh copies, so
        // earlier quantities reappear and popup edits change those entries directly. When several
        // match, the last one wins for its unit, and obj.isModify takes the last match's flag.
        // Example: an entry with isSmall 1 and loc_buy 3 becomes spSmall, and tapping the small
        // label shows 3.
        if (mlist.size() > 0) {
            for (int i = 0; i < mlist.size(); i++) {
                if (mlist.get(i).MaterID.equals(obj.MaterID)) {
                    if (mlist.get(i).isSmall == 1) {
                        spSmall = mlist.get(i);
                    } else {
                        spBig = mlist.get(i);
                    }
                    obj.isModify = mlist.get(i).isModify;
                }
            }
        }
        // Forced after the loop because the copies inherit obj.isSmall and list entries may hold
        // other values; refMaterPriceUI relies on isSmall to choose SmallPrice or SalePrice.
        spBig.isSmall = 0;
        spSmall.isSmall = 1;
        // The popup always opens with the basic unit selected.
        showSmall = 0;
        selObj = spBig;
        if (popwindow != null && popwindow.isShowing()) {
            popwindow.dismiss();
        }
        final ViewGroup showView = (ViewGroup) activity.getLayoutInflater().inflate(R.layout.shop_pop_item_v2, null);
        TextView tvMaterName = (TextView) showView.findViewById(R.id.tvMaterName);
        TextView tvMaterCode = (TextView) showView.findViewById(R.id.tvMaterCode);
        TextView tvMaterGg = (TextView) showView.findViewById(R.id.tvMaterGg);
        tvBaseLabel = (TextView) showView.findViewById(R.id.tvBaseLabel);
        tvSmallLabel = (TextView) showView.findViewById(R.id.tvSmallLabel);
        // Each unit entry keeps its own loc_buy, so switching labels shows the other unit's count
        // instead of converting the number.
        tvBaseLabel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSmall = 0;
                selObj = spBig;
                showMaterUI();
            }
        });
        tvSmallLabel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSmall = 1;
                selObj = spSmall;
                showMaterUI();
            }
        });
        tvCurrPrice = (TextView) showView.findViewById(R.id.tvCurrPrice);
        tvOriginPrice = (TextView) showView.findViewById(R.id.tvOriginPrice);
        NiceImageView ivMaterIcon = (NiceImageView) showView.findViewById(R.id.ivMaterIcon);
        ImageView ivMaterProm = (ImageView) showView.findViewById(R.id.ivMaterProm);
        choice_num = (TextView) showView.findViewById(R.id.choice_num);
        total_money = (TextView) showView.findViewById(R.id.total_money);
        TextView submit = (TextView) showView.findViewById(R.id.submit);
        MyListView order_list = (MyListView) showView.findViewById(R.id.list_view);
        tvMaterName.setText(obj.MaterName);
        tvMaterCode.setText("编号: " + StrUtil.nullToStr(obj.MaterCode));
        // ConFactor is formatted with pattern "0", so a factor of 12.0 shows as "规格: 1x12".
        tvMaterGg.setText("规格: " + "1x" + StrUtil.formatDoubleStr(obj.ConFactor, "0"));
        DMSImg.create().loadImage(activity, ivMaterIcon, R.drawable.goods, DMSImg.getImgUrlPath(), obj.ThumbnailMaterPhotoURL);
        if (obj.isProm) {
            ivMaterProm.setVisibility(View.VISIBLE);
            ivMaterProm.setImageResource(R.drawable.promotion);
        } else {
            ivMaterProm.setVisibility(View.GONE);
        }
        tvBaseLabel.setText(StrUtil.nullToStr(obj.BasicUnitName));
        tvSmallLabel.setText(StrUtil.nullToStr(obj.SmallestUnitName));
        // The small-unit label is hidden when the sales category ID is 71 or ConFactor is 1, which
        // leaves only spBig editable.
        if (obj.SalesCategoryID == 71 || obj.ConFactor == 1) {
            tvSmallLabel.setVisibility(View.GONE);
        }
        // Only the current price and the total follow bShowPrice; the struck-through original
        // price is still shown or hidden by refMaterPriceUI.
        if (bShowPrice) {
            tvCurrPrice.setVisibility(View.VISIBLE);
            total_money.setVisibility(View.VISIBLE);
        } else {
            tvCurrPrice.setVisibility(View.GONE);
            total_money.setVisibility(View.GONE);
        }
        popPlus = (ShopPlusView) showView.findViewById(R.id.pop_plus);
        popPlus.setCanEdit(true);
        popPlus.setEditAction();
        // A typed value is written straight into selObj.loc_buy, with no clamping at this point.
        popPlus.setOnTextChange(new ShopPlusView.OnTextChange() {
            @Override
            public void editChange(int edum) {
                selObj.loc_buy = edum;
                refMaterUI();
            }
        });
        popPlus.setOnCutAddAction(new ShopPlusView.OnCutAddAction() {
            @Override
            public void cutAction() {
                // Decrement stops at zero: 0 becomes -1 and is reset to 0. The control is then
                // given the corrected value.
                selObj.loc_buy--;
                if (selObj.loc_buy < 0) {
                    selObj.loc_buy = 0;
                }
                popPlus.setEditText(selObj.loc_buy);
                refMaterUI();
            }

            @Override
            public void addAction() {
                // Increment has no upper bound.
                selObj.loc_buy++;
                popPlus.setEditText(selObj.loc_buy);
                refMaterUI();
            }
        });
        // Closing does not fire the callback, but quantities already typed stay on spBig and
        // spSmall, and these can be the caller's list entries.
        showView.findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popwindow.dismiss();
            }
        });
        // The result is built from the current working entries, so it holds both unit quantities
        // no matter which label is selected. With no callback set, the popup just closes.
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CallbackResult callbackResult = new CallbackResult();
                callbackResult.obj = obj;
                callbackResult.spBig = spBig;
                callbackResult.spSmall = spSmall;
                if (callback != null) {
                    callback.callback(UtilPopSelNumWindown.this, callbackResult);
                }
                popwindow.dismiss();
            }
        });
        // Full screen and focusable so the quantity field can take keyboard input; touches outside
        // are not delivered as outside touches.
        popwindow = new PopupWindow(showView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        popwindow.setAnimationStyle(R.style.AnimBottom);
        popwindow.setBackgroundDrawable(new ColorDrawable());
        popwindow.setTouchable(true);
        popwindow.setOutsideTouchable(false);
        popwindow.setFocusable(true);
        popwindow.showAtLocation(showView, Gravity.BOTTOM, 0, 0);
        // Runs after the popup is shown to style the labels and fill the quantity and prices for
        // spBig.
        showMaterUI();
    }

    /**
     * The selected label gets the blue style and the other the gray one. selObj's quantity is then
     * pushed into the plus/minus control, and the number and price texts are refreshed.
     */
    private void showMaterUI() {
        String SmallestUnitName, BasicUnitName;
        if (showSmall == 1) {
            SmallestUnitName = StrUtil.nullToStr(selObj.SmallestUnitName);
            tvSmallLabel.setBackgroundResource(R.drawable.shop_label_corner_blue2);
            tvSmallLabel.setTextColor(activity.getResources().getColor(R.color.top_bg_color));
            tvBaseLabel.setBackgroundResource(R.drawable.shop_label_corner_gray);
            tvBaseLabel.setTextColor(activity.getResources().getColor(R.color.black));
        } else {
            BasicUnitName = StrUtil.nullToStr(selObj.BasicUnitName);
            tvBaseLabel.setBackgroundResource(R.drawable.shop_label_corner_blue2);
            tvBaseLabel.setTextColor(activity.getResources().getColor(R.color.top_bg_color));
            tvSmallLabel.setBackgroundResource(R.drawable.shop_label_corner_gray);
            tvSmallLabel.setTextColor(activity.getResources().getColor(R.color.black));
        }
        popPlus.setEditText(selObj.loc_buy);
        refMaterUI();
    }

    /**
     * The quantity text comes first, then the price; refMaterPriceUI also updates the price field
     * that the total uses.
     */
    private void refMaterUI() {
        refMaterNumUI();
        refMaterPriceUI();
    }

    /**
     * 显示商品数量
     */
    private void refMaterNumUI() {
        // Example: loc_buy 5 with a basic unit name of "箱" shows "5箱"; a null unit name becomes
        // the text from StrUtil.nullToStr.
        String selUnit = "";
        if (showSmall == 1) {
            selUnit = StrUtil.nullToStr(selObj.SmallestUnitName);
        } else {
            selUnit = StrUtil.nullToStr(selObj.BasicUnitName);
        }
        choice_num.setText(selObj.loc_buy + selUnit);
    }

    /**
     * 显示商品价格
     */
    private void refMaterPriceUI() {
        // yhPrice takes priority when it is set. Otherwise the small entry uses SmallPrice and the
        // basic entry uses SalePrice. Fresh copies have yhPrice cleared, so only list entries can
        // arrive with a discount.
        double currprice = 0;
        if (selObj.yhPrice != null) {
            currprice = selObj.yhPrice;
        } else {
            currprice = selObj.isSmall == 1 ? selObj.SmallPrice : selObj.SalePrice;
        }
        price = currprice;
        tvCurrPrice.setText("¥" + StrUtil.formatDoubleStr(currprice, "#,##0.00"));
        // The struck-through original price is shown when a price policy is recorded, or when the
        // quantity is above zero and yhPrice differs from the list price. Example: SalePrice 10,
        // yhPrice 8, loc_buy 2 and no policy show ¥8.00, a struck ¥10.00 and a total of ¥16.00.
        if (TextUtils.isEmpty(selObj.Pricepolicy) && !(selObj.loc_buy > 0 && selObj.yhPrice != null && selObj.yhPrice.doubleValue() != (selObj.isSmall == 1 ? selObj.SmallPrice : selObj.SalePrice).doubleValue())) {
            tvOriginPrice.setVisibility(View.GONE);
        } else {
            tvOriginPrice.setVisibility(View.VISIBLE);
            tvOriginPrice.setText("¥" + StrUtil.formatDoubleStr((selObj.isSmall == 1 ? selObj.SmallPrice : selObj.SalePrice), "#,##0.00"));
            tvOriginPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
        }
        // Example: 3 × 12.5 gives 37.5, shown as "¥37.50"; 1234.5 would be shown as "¥1,234.50".
        double total = selObj.loc_buy * price;
        total_money.setText("¥" + StrUtil.formatDoubleStr(total, "#,##0.00"));
    }

    /**
     * @param num            商品个数
     * @param obj            商品
     * @param priceTextView  当前价格显示
     * @param yhpriceView    原价显示
     * @param UserSupportID  业务员id
     * @param CustomerCode   客户id
     * @param IsCommonOrder  1 常用定单 2 非常用
     * @param bShowPrice     是否显示价格
     * @param selectLoadType 1 自营 2 配送 3 供应价
     */
    public void setPrice(int num, BasMaterielData obj, TextView priceTextView, TextView yhpriceView, String UserSupportID, String CustomerCode, int IsCommonOrder, boolean bShowPrice, int selectLoadType) {
        // A null UserSupportID makes the whole method do nothing. Plan-order or modified items
        // skip the policy lookup and show their current price. Other items query the policy table
        // and may have yhPrice, mBasPrice, mSmalPrice and Pricepolicy written on obj.
        if (UserSupportID != null) {
            if (obj.IsPLANOrder == 0 && !obj.isModify) {
                // 1先查指定客户
                DBUtil dbUser = TrSetData.getDbUser();
                // IsCommonOrder 1 keeps price types 1 and 0, and any other value keeps 2 and 0.
                // Rows are sorted by ascending MaxAmount so tiers run from the smallest threshold
                // up, and the timestamp is cast to an integer so it sorts by number. All four
                // queries run before one is chosen.
                Cursor dataCursor = dbUser.getRawSql("select * from Bas_Customer_Mater_PricePolicy where custobjecttype=3 and custobjectcode=? and MaterID=? and pricetype in(" + (IsCommonOrder == 1 ? "1,0" : "2,0") + ") order by MaxAmount asc,pricetype asc,cast(CreateTimeStamp AS INT) asc", new String[]{String.valueOf(CustomerCode), String.valueOf(obj.MaterID)});
                // 2在查客户分组
                Cursor dataCursor1 = dbUser.getRawSql("select a.* from Bas_Customer_Mater_PricePolicy a join Down_bas_custgroup b on a.custobjectcode=b.custgroupid where a.custobjecttype=2 and b.customerid=? and a.MaterID=? and a.pricetype in(" + (IsCommonOrder == 1 ? "1,0" : "2,0") + ") order by a.MaxAmount asc,a.pricetype asc,cast(a.CreateTimeStamp AS INT) asc", new String[]{String.valueOf(CustomerCode), String.valueOf(obj.MaterID)});
                // 3在查业务员
                Cursor dataCursor2 = dbUser.getRawSql("select * from Bas_Customer_Mater_PricePolicy where custobjecttype=1 and custobjectcode=? and MaterID=? and pricetype in(" + (IsCommonOrder == 1 ? "1,0" : "2,0") + ") order by MaxAmount asc,pricetype asc,cast(CreateTimeStamp AS INT) asc", new String[]{UserSupportID, String.valueOf(obj.MaterID)});
                // 4查全部
                Cursor dataCursor3 = dbUser.getRawSql("select * from Bas_Customer_Mater_PricePolicy where custobjecttype=0 and MaterID=? and pricetype in(" + (IsCommonOrder == 1 ? "1,0" : "2,0") + ") order by MaxAmount asc,pricetype asc,cast(CreateTimeStamp AS INT) asc", new String[]{String.valueOf(obj.MaterID)});
                // The first cursor with rows wins, in the order customer, customer group,
                // salesperson, then all. Example: with no customer rows but some group rows, the
                // group tiers are used even if salesperson rows also exist.
                List<BasePricePolicy> m = null;
                if (dataCursor != null && dataCursor.getCount() > 0) {
                    m = BasePricePolicy.getListData(dataCursor);
                    dataCursor.close();
                } else if (dataCursor1 != null && dataCursor1.getCount() > 0) {
                    m = BasePricePolicy.getListData(dataCursor1);
                    dataCursor1.close();
                } else if (dataCursor2 != null && dataCursor2.getCount() > 0) {
                    m = BasePricePolicy.getListData(dataCursor2);
                    dataCursor2.close();
                } else if (dataCursor3 != null && dataCursor3.getCount() > 0) {
                    m = BasePricePolicy.getListData(dataCursor3);
                    dataCursor3.close();
                }
                // The chosen cursor was closed while it was read; the isClosed checks close the
                // other three without closing that one twice.
                if (dataCursor3 != null && !dataCursor3.isClosed()) {
                    dataCursor3.close();
                }
                if (dataCursor2 != null && !dataCursor2.isClosed()) {
                    dataCursor2.close();
                }
                if (dataCursor1 != null && !dataCursor1.isClosed()) {
                    dataCursor1.close();
                }
                if (dataCursor != null && !dataCursor.isClosed()) {
                    dataCursor.close();
                }
                if (m != null && m.size() > 0) {
                    BasePricePolicy pr1, pr2;
                    // The quantity is measured in smallest units: for a basic-unit item, num is
                    // multiplied by ConFactor. Example: num 2 with ConFactor 12 gives 24. Tier
                    // thresholds are MaxAmount × ConFactor, so MaxAmount 3 means 36.
                    double sunum = StrUtil.nullToDouble(num + "");
                    if (obj.isSmall != 1) {
                        sunum = sunum * obj.ConFactor;// 数量做乘法
                    }
                    // Each tier is compared with the next. Example: tiers with MaxAmount 1 and 5,
                    // ConFactor 12 and num 3 give sunum 36. That is at least 12 and below 60, so
                    // tier 1 is applied. With num 6 (72) the loop moves to tier 2, which has no
                    // next tier, and tier 2 is applied.
                    for (int i = 0; i < m.size(); i++) {
                        pr1 = m.get(i);
                        if (i + 1 < m.size()) {
                            pr2 = m.get(i + 1);
                        } else {
                            pr2 = null;
                        }
                        // 未达到当前价格政策的数量
                        if (sunum < pr1.MaxAmount * obj.ConFactor) {
                            if (obj.isEditMater) {
                                if (obj.yhPrice != null) {
                                    price = obj.yhPrice;
                                    priceTextView.setText("¥" + StrUtil.formatDoubleStr(obj.yhPrice, "#,##0.00"));
                                } else {
                                    double currprice = obj.isSmall == 1 ? obj.SmallPrice : obj.SalePrice;
                                    price = currprice;
                                    priceTextView.setText("¥" + StrUtil.formatDoubleStr((obj.isSmall == 1 ? obj.SmallPrice : obj.SalePrice), "#,##0.00"));
                                }
                            } else {
                                double currprice = obj.isSmall == 1 ? obj.SmallPrice : obj.SalePrice;
                                price = currprice;
                                priceTextView.setText("¥" + StrUtil.formatDoubleStr((obj.isSmall == 1 ? obj.SmallPrice : obj.SalePrice), "#,##0.00"));
                            }
                            if (bShowPrice) {
                                priceTextView.setVisibility(View.VISIBLE);
                                // The struck-through list price appears only when the quantity is
                                // above zero and yhPrice differs from the list price.
                                if (obj.loc_buy > 0 && obj.yhPrice != null && obj.yhPrice.doubleValue() != (obj.isSmall == 1 ? obj.SmallPrice : obj.SalePrice).doubleValue()) {
                                    yhpriceView.setVisibility(View.VISIBLE);
                                    yhpriceView.setText("¥" + StrUtil.formatDoubleStr((obj.isSmall == 1 ? obj.SmallPrice : obj.SalePrice), "#,##0.00"));
                                    yhpriceView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
                                } else {
                                    yhpriceView.setVisibility(View.GONE);
                                }
                            } else {
                                priceTextView.setVisibility(View.GONE);
                                yhpriceView.setVisibility(View.GONE);
                            }
                        } else if (pr2 != null && !(sunum < pr2.MaxAmount * obj.ConFactor)) {
                            if (obj.isEditMater) {
                                if (obj.yhPrice != null) {
                                    price = obj.yhPrice;
                                    priceTextView.setText("¥" + StrUtil.formatDoubleStr(obj.yhPrice, "#,##0.00"));
                                } else {
                                    double currprice = obj.isSmall == 1 ? obj.SmallPrice : obj.SalePrice;
                                    price = currprice;
                                    priceTextView.setText("¥" + StrUtil.formatDoubleStr((obj.isSmall == 1 ? obj.SmallPrice : obj.SalePrice), "#,##0.00"));
                                }
                            } else {
                                double currprice = obj.isSmall == 1 ? obj.SmallPrice : obj.SalePrice;
                                price = currprice;
                                priceTextView.setText("¥" + StrUtil.formatDoubleStr((obj.isSmall == 1 ? obj.SmallPrice : obj.SalePrice), "#,##0.00"));
                            }
                            if (bShowPrice) {
                                priceTextView.setVisibility(View.VISIBLE);
                                if (obj.loc_buy > 0 && obj.yhPrice != null && obj.yhPrice.doubleValue() != (obj.isSmall == 1 ? obj.SmallPrice : obj.SalePrice).doubleValue()) {
                                    yhpriceView.setVisibility(View.VISIBLE);
                                    yhpriceView.setText("¥" + StrUtil.formatDoubleStr((obj.isSmall == 1 ? obj.SmallPrice : obj.SalePrice), "#,##0.00"));
                                    yhpriceView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
                                } else {
                                    yhpriceView.setVisibility(View.GONE);
                                }
                            } else {
                                yhpriceView.setVisibility(View.GONE);
                                priceTextView.setVisibility(View.GONE);
                            }
                        } else {// 满足当前价格政策
                            // For an edited item, the tier is applied only when there is no
                            // yhPrice or the current yhPrice equals the tier's MaxsendPrice.
                            // Otherwise the edited price is kept and only the display below changes.
                            if (obj.isEditMater) {
                                if (obj.yhPrice == null || obj.yhPrice.doubleValue() == pr1.MaxsendPrice) {
                                    obj.Pricepolicy = pr1.policyid;
                                    // Tier prices are per basic unit. For a smallest-unit item,
                                    // yhPrice is the tier price divided by ConFactor, rounded
                                    // half-up to 6 places; mBasPrice keeps the tier price, and
                                    // mSmalPrice always holds the divided value. Example: 60 with
                                    // ConFactor 7 gives 8.571429. Load type 1 uses the self price,
                                    // 2 the send price and 3 the supply price.
                                    BigDecimal big = StrUtil.nullToBigDecimal(obj.ConFactor);
                                    if (selectLoadType == 1) {
                                        obj.yhPrice = obj.isSmall == 1 ? StrUtil.nullToDouble(StrUtil.nullToBigDecimal(Double.valueOf(pr1.MaxselfPrice)).divide(big, 6, BigDecimal.ROUND_HALF_UP)) : pr1.MaxselfPrice;
                                        obj.mBasPrice = pr1.MaxselfPrice;
                                        obj.mSmalPrice = StrUtil.nullToDouble(StrUtil.nullToBigDecimal(pr1.MaxselfPrice).divide(big, 6, BigDecimal.ROUND_HALF_UP));
                                    } else if (selectLoadType == 2) {
                                        obj.yhPrice = obj.isSmall == 1 ? StrUtil.nullToDouble(StrUtil.nullToBigDecimal(Double.valueOf(pr1.MaxsendPrice)).divide(big, 6, BigDecimal.ROUND_HALF_UP)) : pr1.MaxsendPrice;
                                        obj.mBasPrice = pr1.MaxsendPrice;
                                        obj.mSmalPrice = StrUtil.nullToDouble(StrUtil.nullToBigDecimal(pr1.MaxsendPrice).divide(big, 6, BigDecimal.ROUND_HALF_UP));
                                    } else if (selectLoadType == 3) {
                                        obj.yhPrice = obj.isSmall == 1 ? StrUtil.nullToDouble(StrUtil.nullToBigDecimal(Double.valueOf(pr1.MaxSupplyPrice)).divide(big, 6, BigDecimal.ROUND_HALF_UP)) : pr1.MaxSupplyPrice;
                                        obj.mBasPrice = pr1.MaxSupplyPrice;
                                        obj.mSmalPrice = StrUtil.nullToDouble(StrUtil.nullToBigDecimal(pr1.MaxSupplyPrice).divide(big, 6, BigDecimal.ROUND_HALF_UP));
                                    }
                                }
                            } else {
                                // For items not being edited, the matching tier always replaces
                                // the policy ID and the prices.
                                obj.Pricepolicy = pr1.policyid;
                                BigDecimal big = StrUtil.nullToBigDecimal(obj.ConFactor);
                                if (selectLoadType == 1) {
                                    obj.yhPrice = obj.isSmall == 1 ? StrUtil.nullToDouble(StrUtil.nullToBigDecimal(Double.valueOf(pr1.MaxselfPrice)).divide(big, 6, BigDecimal.ROUND_HALF_UP)) : pr1.MaxselfPrice;
                                    obj.mBasPrice = pr1.MaxselfPrice;
                                    obj.mSmalPrice = StrUtil.nullToDouble(StrUtil.nullToBigDecimal(pr1.MaxselfPrice).divide(big, 6, BigDecimal.ROUND_HALF_UP));
                                } else if (selectLoadType == 2) {
                                    obj.yhPrice = obj.isSmall == 1 ? StrUtil.nullToDouble(StrUtil.nullToBigDecimal(Double.valueOf(pr1.MaxsendPrice)).divide(big, 6, BigDecimal.ROUND_HALF_UP)) : pr1.MaxsendPrice;
                                    obj.mBasPrice = pr1.MaxsendPrice;
                                    obj.mSmalPrice = StrUtil.nullToDouble(StrUtil.nullToBigDecimal(pr1.MaxsendPrice).divide(big, 6, BigDecimal.ROUND_HALF_UP));
                                } else if (selectLoadType == 3) {
                                    obj.yhPrice = obj.isSmall == 1 ? StrUtil.nullToDouble(StrUtil.nullToBigDecimal(Double.valueOf(pr1.MaxSupplyPrice)).divide(big, 6, BigDecimal.ROUND_HALF_UP)) : pr1.MaxSupplyPrice;
                                    obj.mBasPrice = pr1.MaxSupplyPrice;
                                    obj.mSmalPrice = StrUtil.nullToDouble(StrUtil.nullToBigDecimal(pr1.MaxSupplyPrice).divide(big, 6, BigDecimal.ROUND_HALF_UP));
                                }
                            }
                            // When a tier applies, both views show or hide together: the tier
                            // price next to the struck-through list price.
                            if (bShowPrice) {
                                priceTextView.setVisibility(View.VISIBLE);
                                yhpriceView.setVisibility(View.VISIBLE);
                            } else {
                                priceTextView.setVisibility(View.GONE);
                                yhpriceView.setVisibility(View.GONE);
                            }
                            // The price field takes the tier result, and the loop stops at this
                            // first matching tier.
                            price = obj.yhPrice;
                            yhpriceView.setText("¥" + StrUtil.formatDoubleStr((obj.isSmall == 1 ? obj.SmallPrice : obj.SalePrice), "#,##0.00"));
                            priceTextView.setText("¥" + StrUtil.formatDoubleStr(obj.yhPrice, "#,##0.00"));
                            yhpriceView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
                            break;
                        }
                    }
                } else {
                    // 如果有价格那么就显示。
                    if (obj.isEditMater) {
                        // With no policy rows, edited items keep their own yhPrice and all others
                        // fall back to SmallPrice or SalePrice, according to isSmall.
                        if (obj.yhPrice != null) {
                            price = obj.yhPrice;
                            priceTextView.setText("¥" + StrUtil.formatDoubleStr(obj.yhPrice, "#,##0.00"));
                        } else {
                            double currprice = obj.isSmall == 1 ? obj.SmallPrice : obj.SalePrice;
                            price = currprice;
                            priceTextView.setText("¥" + StrUtil.formatDoubleStr((obj.isSmall == 1 ? obj.SmallPrice : obj.SalePrice), "#,##0.00"));
                        }
                    } else {
                        double currprice = obj.isSmall == 1 ? obj.SmallPrice : obj.SalePrice;
                        price = currprice;
                        priceTextView.setText("¥" + StrUtil.formatDoubleStr((obj.isSmall == 1 ? obj.SmallPrice : obj.SalePrice), "#,##0.00"));
                    }
                    if (bShowPrice) {
                        priceTextView.setVisibility(View.VISIBLE);
                        if (obj.loc_buy > 0 && obj.yhPrice != null && obj.yhPrice.doubleValue() != (obj.isSmall == 1 ? obj.SmallPrice : obj.SalePrice).doubleValue()) {
                            yhpriceView.setVisibility(View.VISIBLE);
                            yhpriceView.setText("¥" + StrUtil.formatDoubleStr((obj.isSmall == 1 ? obj.SmallPrice : obj.SalePrice), "#,##0.00"));
                            yhpriceView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
                        } else {
                            yhpriceView.setVisibility(View.GONE);
                        }
                    } else {
                        yhpriceView.setVisibility(View.GONE);
                        priceTextView.setVisibility(View.GONE);
                    }
                }
            } else {
                // 原价
                yhpriceView.setVisibility(View.GONE);
                // The original-price view is hidden first. It is shown again only when prices are
                // visible, the item is not a plan order, and it is modified or edited.
                if (obj.isEditMater) {
                    if (obj.yhPrice != null) {
                        price = obj.yhPrice;
                        priceTextView.setText("¥" + StrUtil.formatDoubleStr(obj.yhPrice, "#,##0.00"));
                    } else {
                        double currprice = obj.isSmall == 1 ? obj.SmallPrice : obj.SalePrice;
                        price = currprice;
                        priceTextView.setText("¥" + StrUtil.formatDoubleStr((obj.isSmall == 1 ? obj.SmallPrice : obj.SalePrice), "#,##0.00"));
                    }
                } else {
                    double currprice = obj.isSmall == 1 ? obj.SmallPrice : obj.SalePrice;
                    price = currprice;
                    priceTextView.setText("¥" + StrUtil.formatDoubleStr((obj.isSmall == 1 ? obj.SmallPrice : obj.SalePrice), "#,##0.00"));
                }
                if (bShowPrice) {
                    priceTextView.setVisibility(View.VISIBLE);
                    // Plan orders never show a struck-through original price.
                    if (obj.IsPLANOrder == 1) {
                        yhpriceView.setVisibility(View.GONE);
                    } else {
                        if (obj.isModify || obj.isEditMater) {
                            yhpriceView.setVisibility(View.VISIBLE);
                            yhpriceView.setText("¥" + StrUtil.formatDoubleStr((obj.isSmall == 1 ? obj.SmallPrice : obj.SalePrice), "#,##0.00"));
                            yhpriceView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
                        }
                    }
                } else {
                    priceTextView.setVisibility(View.GONE);
                }
            }
        }
    }
}
