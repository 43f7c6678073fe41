/*
 * Shows bottom-anchored, full-screen PopupWindow dialogs for one goods line. Some let the user
 * split a quantity across the item's attribute rows, and others let the user pick a production or
 * batch date. Each show method dismisses any popup this instance is showing, inflates its layout
 * and fills the header from the passed model. It then binds a list or date picker whose callbacks
 * change a working copy or the model itself, and on submit hands the result to one of the
 * registered listener interfaces. All popups share the popwindow, shopList and price fields, so
 * one instance drives one visible popup at a time. The popup callbacks read these fields when they
 * fire, not when they are created. setPrice recomputes the tiered unit price from local
 * price-policy tables while quantities change in the normal-goods popup.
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
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.TimePickerView;
import com.miterex.dms.R;
import com.miterex.dms.model.BasePricePolicy;
import com.miterex.dms.model.CommBatch;
import com.miterex.dms.model.DgOrderLine;
import com.miterex.dms.model.DriveAttribute;
import com.miterex.dms.model.qtck.PrebillLine;
import com.miterex.dms.service.DMSImg;
import com.miterex.dms.ui.Data.BasMaterielData;
import com.miterex.dms.ui.Data.ShopNorm;
import com.miterex.dms.ui.activity.myapproval.MyListView;
import com.miterex.dms.ui.widget.NiceImageView;
import com.miterex.dms.ui.widget.ShopPlusView;
import com.miterex.dms.util.adapt.CommonListAdapter;
import com.miterex.dms.util.adapt.ViewHolder;
import com.miterex.framework.core.TrSetData;
import com.miterex.framework.util.DBUtil;
import com.miterex.framework.util.DateUtil;
import com.miterex.framework.util.StrUtil;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Stateful helper: the fields below are overwritten by every show call, so keep one instance per
 * screen that shows these popups rather than sharing it across unrelated screens.
 */
public class UtilPopWindown {
    /**
     * Working copy of the attribute rows for the popup now on screen. It is rebuilt from the
     * model's AttList by each attribute show method and is assigned into the model's AttList only
     * when submit is pressed.
     */
    private List<ShopNorm> shopList;
    /**
     * The popup currently or last shown. Close and submit handlers read this field when clicked,
     * so they always act on the newest popup this instance created.
     */
    private PopupWindow popwindow;
    private OnItemChoiceListener onItemChoiceListener;
    private OnDgChoiceListener onDgChoiceListener;
    private OnPrebillChoiceListener onPrebillChoiceListener;
    private OnTimeChangeListener onTimeChangeListener;
    private OnTimeChangeByPrefillLineListener onTimeChangeByPrefillLineListener;
    /**
     * Unit price that the totals line multiplies by the chosen count. It is set when a popup
     * opens, and in showNormChoice it is updated again by setPrice on every quantity change before
     * the total is redrawn.
     */
    private double price;
    /**
     * Read only by showNormChoice: when true, the stock text and stepper maximum lookup for txtTop
     * 4 is skipped there.
     */
    private boolean closeAttributes=false;

    /**
     * Affects popups opened after this call; an already bound list re-reads it only when its rows
     * are rebound.
     */
    public void setCloseAttributes(boolean close) {
        this.closeAttributes = close;
    }

    /**
     * Receives the result of showNormChoice, showAddChoice and showPromAddChoice; when it is null
     * their submit buttons just close the popup.
     */
    public void setOnChoiceItemListener(OnItemChoiceListener onChoiceListener) {
        this.onItemChoiceListener = onChoiceListener;
    }

    /**
     * Used only by showDgChoice's submit button.
     */
    public void setOnDgChoiceListener(OnDgChoiceListener onDgChoiceListener) {
        this.onDgChoiceListener = onDgChoiceListener;
    }

    /**
     * Used only by showPrebillChoice's submit button.
     */
    public void setOnPrebillChoiceListener(OnPrebillChoiceListener onPrebillChoiceListener) {
        this.onPrebillChoiceListener = onPrebillChoiceListener;
    }

    /**
     * Used only by showAddBatch's submit button.
     */
    public void setOnTimeChangeListenerO(OnTimeChangeListener onTimeChangeListener) {
        this.onTimeChangeListener = onTimeChangeListener;
    }

    /**
     * Used only by showAddBatchByPrebillLine's submit button.
     */
    public void setOnTimeChangeByPrefillLineListener(OnTimeChangeByPrefillLineListener onTimeChangeByPrefillLineListener) {
        this.onTimeChangeByPrefillLineListener = onTimeChangeByPrefillLineListener;
    }

    /*
    有商品规格 普通商品(订货和登记)
    * */
    public void showNormChoice(Activity activity, BasMaterielData obj, boolean IsShowPrice, String CustTypeID, String CustomerID, int txtTop, int priceKind) {
        // Attribute split for normal goods. Closing a visible popup first keeps two sheets from
        // stacking, since the popwindow field is about to be replaced.
        if (popwindow != null && popwindow.isShowing()) {
            popwindow.dismiss();
        }
        ViewGroup view = (ViewGroup) activity.getLayoutInflater().inflate(R.layout.shop_pop_item, null);
        TextView tvMaterName = view.findViewById(R.id.tvMaterName);
        TextView tvMaterCode = view.findViewById(R.id.tvMaterCode);
        TextView tvMaterGg = view.findViewById(R.id.tvMaterGg);
        TextView tvBaseLabel = view.findViewById(R.id.tvBaseLabel);
        TextView tvSmallLabel = view.findViewById(R.id.tvSmallLabel);
        TextView tvCurrPrice = view.findViewById(R.id.tvCurrPrice);
        TextView tvOriginPrice = view.findViewById(R.id.tvOriginPrice);
        NiceImageView ivMaterIcon = view.findViewById(R.id.ivMaterIcon);
        ImageView ivMaterProm = view.findViewById(R.id.ivMaterProm);

        TextView choice_num = view.findViewById(R.id.choice_num);
        TextView total_money = view.findViewById(R.id.total_money);
        TextView submit = view.findViewById(R.id.submit);

        MyListView list_view = view.findViewById(R.id.list_view);

        tvMaterName.setText(obj.MaterName);
        tvMaterCode.setText("编号: " + StrUtil.nullToStr(obj.MaterCode));
        // ConFactor is printed with pattern "0", so a factor of 12.0 shows as "1x12".
        tvMaterGg.setText("规格: 1x" + StrUtil.formatDoubleStr(obj.ConFactor, "0"));
        DMSImg.create().loadImage(activity, ivMaterIcon, R.drawable.goods, DMSImg.getImgUrlPath(), obj.ThumbnailMaterPhotoURL);
        //判断是否促销商品
        if (obj.isProm) {
            ivMaterProm.setVisibility(View.VISIBLE);
            ivMaterProm.setImageResource(R.drawable.promotion);
        } else {
            ivMaterProm.setVisibility(View.GONE);
        }
        //判断是否只有基本单位
        if (obj.SalesCategoryID == 71) {
            tvBaseLabel.setText(obj.BasicUnitName);
            tvSmallLabel.setVisibility(View.GONE);
        } else {
            tvBaseLabel.setText(StrUtil.nullToStr(obj.BasicUnitName));
            tvSmallLabel.setText(StrUtil.nullToStr(obj.SmallestUnitName));
            //判断单位管理开关 0 默认显示的单位为基本单位 1 默认显示的单位 为小单位
            if (obj.isSmall == 1) {
                tvSmallLabel.setBackgroundResource(R.drawable.shop_label_corner_blue);
                tvSmallLabel.setTextColor(activity.getResources().getColor(R.color.white));
                tvBaseLabel.setBackgroundResource(R.drawable.shop_label_corner_gray);
                tvBaseLabel.setTextColor(activity.getResources().getColor(R.color.textGrey));
            } else {
                tvBaseLabel.setBackgroundResource(R.drawable.shop_label_corner_blue);
                tvBaseLabel.setTextColor(activity.getResources().getColor(R.color.white));
                tvSmallLabel.setBackgroundResource(R.drawable.shop_label_corner_gray);
                tvSmallLabel.setTextColor(activity.getResources().getColor(R.color.textGrey));
            }
        }
        //popPrice还原的商品的价格 优先取还原的商品的价格
        if (obj.popPrice != null) {
            price = obj.popPrice;
        } else {
            //否则取促销单对商品的价格
            if (obj.yhPrice != null) {
                price = obj.yhPrice;
            } else {
                //如果都没有取商品的默认价格
                if (obj.isSmall == 1) {
                    price = obj.SmallPrice;
                } else {
                    price = obj.SalePrice;
                }
            }
        }
        tvCurrPrice.setText("¥" + StrUtil.formatDoubleStr(price, "#,##0.00"));
        // The struck-through list price appears when a price policy id is set, or when loc_buy is
        // positive and yhPrice differs from the unit's list price; with yhPrice 9.5 and SalePrice
        // 12 it shows "¥12.00".
        if (!TextUtils.isEmpty(obj.Pricepolicy) || (obj.loc_buy > 0 && obj.yhPrice != null && obj.yhPrice.doubleValue() != (obj.isSmall == 1 ? obj.SmallPrice : obj.SalePrice).doubleValue())) {
            tvOriginPrice.setVisibility(View.VISIBLE);
            tvOriginPrice.setText("¥" + StrUtil.formatDoubleStr(obj.isSmall == 1 ? obj.SmallPrice : obj.SalePrice, "#,##0.00"));
            tvOriginPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
        } else {
            tvOriginPrice.setVisibility(View.GONE);
        }
        if (IsShowPrice) {
            tvCurrPrice.setVisibility(View.VISIBLE);
            total_money.setVisibility(View.VISIBLE);
        } else {
            tvCurrPrice.setVisibility(View.GONE);
            total_money.setVisibility(View.GONE);
        }
        // With IsPLANOrder 0 both unit labels stay visible; otherwise only the label of the unit
        // chosen by isSmall is kept.
        if (obj.SalesCategoryID != 71) {
            if (obj.IsPLANOrder == 0) {
                tvBaseLabel.setVisibility(View.VISIBLE);
                tvSmallLabel.setVisibility(View.VISIBLE);
            } else {
                if (obj.isSmall == 1) {
                    tvBaseLabel.setVisibility(View.GONE);
                    tvSmallLabel.setVisibility(View.VISIBLE);
                } else {
                    tvBaseLabel.setVisibility(View.VISIBLE);
                    tvSmallLabel.setVisibility(View.GONE);
                }
            }
        }
        // Fresh ShopNorm objects are copied field by field, so stepper edits touch only this list
        // until submit replaces obj.AttList with it; a null or empty AttList gives an empty list
        // and a total of 0.
        shopList = new ArrayList<>();
        if (obj.AttList != null && obj.AttList.size() > 0) {
            for (int i = 0; i < obj.AttList.size(); i++) {
                ShopNorm d = new ShopNorm();
                d.materAttributeId = obj.AttList.get(i).materAttributeId;
                d.materAttributeName = obj.AttList.get(i).materAttributeName;
                d.PurNum = obj.AttList.get(i).PurNum;
                d.PMaterID = obj.AttList.get(i).PMaterID;
                shopList.add(d);
            }
        }
        // Initial totals: count from totalNUm and money as count times the price chosen above, for
        // example 4 × 9.5 shown as "¥38.00".
        choice_num.setText("" + totalNUm(shopList));
        total_money.setText("¥" + StrUtil.formatDoubleStr(totalNUm(shopList) * price, "#,##0.00"));
        CommonListAdapter adapter;
        // Each row shows the attribute name and a stepper bound to the row's PurNum; the row
        // handlers keep shopList, the count, the price and the money line in step.
        list_view.setAdapter(adapter = new CommonListAdapter<ShopNorm>(activity, shopList, R.layout.shop_pop_list_item) {
            @Override
            public void convert(ViewHolder holder, ShopNorm d, int pos, View view) {
                holder.setText(R.id.name, d.materAttributeName);
                ShopPlusView plus = (ShopPlusView) holder.getView(R.id.pop_plus);
                //1 订货 4 登记
                if (txtTop == 4&&!closeAttributes) {
                    DriveAttribute dd = null;
                    if (obj.Attributes != null && obj.Attributes.size() > 0) {
                        for (int i = 0; i < obj.Attributes.size(); i++) {
                            // Linear search of obj.Attributes for the entry with the same
                            // materAttributeId; the first match wins and a missing match leaves dd
                            // null.
                            if (obj.Attributes.get(i).materAttributeId.equals(d.materAttributeId)) {
                                dd = obj.Attributes.get(i);
                                break;
                            }
                        }
                    }
                    if (dd != null) {
                        holder.setVisible(R.id.custom, true);
                        // Builds the stock label from the positive parts only, for example
                        // bstocknum 3 and sstocknum 5 give "库存：3" + base unit name + "5" +
                        // smallest unit name; when both are zero it stays the bare prefix.
                        String stocktext = "库存：";
                        if (dd.bstocknum > 0) {
                            stocktext = "库存：" + (dd.bstocknum) + StrUtil.nullToStr(obj.BasicUnitName);
                        }
                        if (dd.sstocknum > 0) {
                            stocktext = stocktext + (dd.sstocknum) + StrUtil.nullToStr(obj.SmallestUnitName);
                        }
                        holder.setText(R.id.custom, stocktext);
                        //goods.isSmall 如果显示价格是小单位 则属性库存也改成小单位的
                        if (obj.isSmall == 1) {
                            // When prices are in the small unit the maximum uses StockNum,
                            // otherwise bstocknum, so the stepper limit matches the unit the user
                            // is buying in.
                            plus.setMax(dd.StockNum);
                        } else {
                            plus.setMax(dd.bstocknum);
                        }
                    } else {
                        // An attribute with no stock entry gets a maximum of 0 and no stock text.
                        plus.setMax(0);
                        holder.setVisible(R.id.custom, false);
                    }
                }

                // Seeds the stepper from the copied PurNum through nullToInt before any handler is
                // attached, so setting the text here does not feed back into the totals.
                plus.setEditText(StrUtil.nullToInt(d.PurNum));
                plus.setCanEdit(true);
                plus.setEditAction();
                // A typed value replaces the row count. setPrice runs before the money line
                // because it may change the price field for the new total; reversing the two would
                // show a total at the old tier price.
                plus.setOnTextChange(new ShopPlusView.OnTextChange() {
                    @Override
                    public void editChange(int value) {
                        shopList.get(pos).setPurNum(value);
                        choice_num.setText("" + totalNUm(shopList));
                        setPrice(totalNUm(shopList), obj, tvCurrPrice, tvOriginPrice, CustTypeID, CustomerID, txtTop, IsShowPrice, priceKind);
                        total_money.setText("¥" + StrUtil.formatDoubleStr(totalNUm(shopList) * price, "#,##0.00"));
                    }
                });
                plus.setOnCutAddAction(new ShopPlusView.OnCutAddAction() {
                    @Override
                    public void cutAction() {
                        // Decrement is based on the bound row's count d.PurNum and written to the
                        // row at pos, then the same price and total refresh as a typed edit
                        // follows.
                        shopList.get(pos).setPurNum(d.PurNum - 1);
                        choice_num.setText("" + totalNUm(shopList));
                        setPrice(totalNUm(shopList), obj, tvCurrPrice, tvOriginPrice, CustTypeID, CustomerID, txtTop, IsShowPrice, priceKind);
                        total_money.setText("¥" + StrUtil.formatDoubleStr(totalNUm(shopList) * price, "#,##0.00"));
                        // Rebinding the rows makes every stepper show the updated counts, since
                        // they are seeded from PurNum in convert.
                        notifyDataSetChanged();
                    }

                    @Override
                    public void addAction() {
                        shopList.get(pos).setPurNum(d.PurNum + 1);
                        choice_num.setText("" + totalNUm(shopList));
                        setPrice(totalNUm(shopList), obj, tvCurrPrice, tvOriginPrice, CustTypeID, CustomerID, txtTop, IsShowPrice, priceKind);
                        total_money.setText("¥" + StrUtil.formatDoubleStr(totalNUm(shopList) * price, "#,##0.00"));
                        notifyDataSetChanged();
                    }
                });
            }


        });
        // Closing drops the working copy: obj.AttList keeps its old rows and no listener is
        // called. Price fields that setPrice already wrote into obj are not rolled back.
        view.findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popwindow.dismiss();
            }
        });
        // Submit stores the working rows into the model, then reports the summed positive count;
        // the popup closes whether or not a listener is registered.
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemChoiceListener != null) {
                    obj.AttList = shopList;
                    onItemChoiceListener.onSelected(totalNUm(shopList), obj);
                }
                popwindow.dismiss();
            }
        });
        // The sheet fills the window so its layout can cover the screen behind the bottom-aligned
        // content.
        popwindow = new PopupWindow(view, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        popwindow.setAnimationStyle(R.style.AnimBottom);
        popwindow.setBackgroundDrawable(new ColorDrawable());
        popwindow.setTouchable(true);
        // Outside touches do not dismiss it, so only the close or submit buttons end the session;
        // focusable lets the stepper fields take keyboard input.
        popwindow.setOutsideTouchable(false);
        popwindow.setFocusable(true);
        // The inflated view itself is the anchor; with Gravity.BOTTOM and zero offsets the sheet
        // enters from the bottom edge using the AnimBottom style.
        popwindow.showAtLocation(view, Gravity.BOTTOM, 0, 0);
    }

    /*
    有特性车型和款式属于
    * */
    public void showAddChoice(Activity activity, BasMaterielData obj, boolean IsShowPrice, int priceType, int txtTop) {
        // Attribute split for goods with a fixed price chosen by priceType. Unlike showNormChoice,
        // the price is never recalculated from policies while counts change.
        if (popwindow != null && popwindow.isShowing()) {
            popwindow.dismiss();
        }
        ViewGroup view = (ViewGroup) activity.getLayoutInflater().inflate(R.layout.shop_pop_item, null);
        TextView tvMaterName = view.findViewById(R.id.tvMaterName);
        TextView tvMaterCode = view.findViewById(R.id.tvMaterCode);
        TextView tvMaterGg = view.findViewById(R.id.tvMaterGg);
        TextView tvBaseLabel = view.findViewById(R.id.tvBaseLabel);
        TextView tvSmallLabel = view.findViewById(R.id.tvSmallLabel);
        TextView tvCurrPrice = view.findViewById(R.id.tvCurrPrice);
        TextView tvOriginPrice = view.findViewById(R.id.tvOriginPrice);
        NiceImageView ivMaterIcon = view.findViewById(R.id.ivMaterIcon);
        ImageView ivMaterProm = view.findViewById(R.id.ivMaterProm);

        TextView choice_num = view.findViewById(R.id.choice_num);
        TextView total_money = view.findViewById(R.id.total_money);
        TextView submit = view.findViewById(R.id.submit);

        MyListView list_view = view.findViewById(R.id.list_view);

        tvMaterName.setText(obj.MaterName);
        tvMaterCode.setText("编号: " + StrUtil.nullToStr(obj.MaterCode));
        tvMaterGg.setText("规格: 1x" + StrUtil.formatDoubleStr(obj.ConFactor, "0"));
        DMSImg.create().loadImage(activity, ivMaterIcon, R.drawable.goods, DMSImg.getImgUrlPath(), obj.ThumbnailMaterPhotoURL);
        //判断是否促销商品
        if (obj.isProm) {
            ivMaterProm.setVisibility(View.VISIBLE);
            ivMaterProm.setImageResource(R.drawable.promotion);
        } else {
            ivMaterProm.setVisibility(View.GONE);
        }
        //判断是否只有基本单位
        if (obj.SalesCategoryID == 71) {
            tvBaseLabel.setText(obj.BasicUnitName);
            tvSmallLabel.setVisibility(View.GONE);
        } else {
            tvBaseLabel.setText(StrUtil.nullToStr(obj.BasicUnitName));
            tvSmallLabel.setText(StrUtil.nullToStr(obj.SmallestUnitName));
            //判断单位管理开关 0 默认显示的单位为基本单位 1 默认显示的单位 为小单位
            if (obj.isSmall == 1) {
                tvSmallLabel.setBackgroundResource(R.drawable.shop_label_corner_blue);
                tvSmallLabel.setTextColor(activity.getResources().getColor(R.color.white));
                tvBaseLabel.setBackgroundResource(R.drawable.shop_label_corner_gray);
                tvBaseLabel.setTextColor(activity.getResources().getColor(R.color.textGrey));
            } else {
                tvBaseLabel.setBackgroundResource(R.drawable.shop_label_corner_blue);
                tvBaseLabel.setTextColor(activity.getResources().getColor(R.color.white));
                tvSmallLabel.setBackgroundResource(R.drawable.shop_label_corner_gray);
                tvSmallLabel.setTextColor(activity.getResources().getColor(R.color.textGrey));
            }
        }
        //0 无规则 1 后台空白 2 基本单位价格 3 小单位价格

        if (priceType == 1) {
            // For priceType 1 only an edited line with a preferential price keeps it; everything
            // else starts at 0.
            if (obj.isEditMater && obj.yhPrice != null) {
                price = obj.yhPrice;
            } else {
                price = 0;
            }

        } else if (priceType == 2) {
            // Type 2 derives the small-unit price from the base price, for example SalePrice 120
            // with ConFactor 12 gives 10 when isSmall is 1.
            price = obj.isSmall == 1 ? obj.SalePrice / obj.ConFactor : obj.SalePrice;
        } else if (priceType == 3) {
            // Type 3 uses the stored list price for the displayed unit without any division.
            if (obj.isSmall == 1) {
                price = obj.SmallPrice;
            } else {
                price = obj.SalePrice;
            }
        }

        tvCurrPrice.setText("¥" + StrUtil.formatDoubleStr(price, "#,##0.00"));
        // Modified lines show a struck-through "¥0.00" instead of a list price.
        if (obj.isModify) {
            tvOriginPrice.setVisibility(View.VISIBLE);
            tvOriginPrice.setText("¥" + StrUtil.formatDoubleStr(0d, "#,##0.00"));
            tvOriginPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
        } else {
            tvOriginPrice.setVisibility(View.GONE);
        }
        if (IsShowPrice) {
            total_money.setVisibility(View.VISIBLE);
            tvCurrPrice.setVisibility(View.VISIBLE);
        } else {
            total_money.setVisibility(View.GONE);
            tvCurrPrice.setVisibility(View.GONE);
        }
        if (obj.SalesCategoryID != 71) {
            if (obj.IsPLANOrder == 0) {
                tvBaseLabel.setVisibility(View.VISIBLE);
                tvSmallLabel.setVisibility(View.VISIBLE);
            } else {
                if (obj.isSmall == 1) {
                    tvBaseLabel.setVisibility(View.GONE);
                    tvSmallLabel.setVisibility(View.VISIBLE);
                } else {
                    tvBaseLabel.setVisibility(View.VISIBLE);
                    tvSmallLabel.setVisibility(View.GONE);
                }
            }
        }
        shopList = new ArrayList<>();
        if (obj.AttList != null && obj.AttList.size() > 0) {
            for (int i = 0; i < obj.AttList.size(); i++) {
                ShopNorm d = new ShopNorm();
                d.materAttributeId = obj.AttList.get(i).materAttributeId;
                d.materAttributeName = obj.AttList.get(i).materAttributeName;
                d.PurNum = obj.AttList.get(i).PurNum;
                d.PMaterID = obj.AttList.get(i).PMaterID;
                shopList.add(d);
            }
        }
        choice_num.setText("" + totalNUm(shopList));
        total_money.setText("¥" + StrUtil.formatDoubleStr(totalNUm(shopList) * price, "#,##0.00"));
        list_view.setAdapter(new CommonListAdapter<ShopNorm>(activity, shopList, R.layout.shop_pop_list_item) {
            @Override
            public void convert(ViewHolder holder, ShopNorm d, int pos, View view) {
                holder.setText(R.id.name, d.materAttributeName);
                ShopPlusView plus = (ShopPlusView) holder.getView(R.id.pop_plus);
                //1 订货 4 登记
                if (txtTop == 4) {
                    DriveAttribute dd = null;
                    if (obj.Attributes != null && obj.Attributes.size() > 0) {
                        for (int i = 0; i < obj.Attributes.size(); i++) {
                            if (obj.Attributes.get(i).materAttributeId.equals(d.materAttributeId)) {
                                dd = obj.Attributes.get(i);
                                break;
                            }
                        }
                    }
                    if (dd != null) {
                        holder.setVisible(R.id.custom, true);
                        String stocktext = "库存：";
                        if (dd.bstocknum > 0) {
                            stocktext = "库存：" + (dd.bstocknum) + StrUtil.nullToStr(obj.BasicUnitName);
                        }
                        if (dd.sstocknum > 0) {
                            stocktext = stocktext + (dd.sstocknum) + StrUtil.nullToStr(obj.SmallestUnitName);
                        }
                        holder.setText(R.id.custom, stocktext);
                        //goods.isSmall 如果显示价格是小单位 则属性库存也改成小单位的
                        if (obj.isSmall == 1) {
                            plus.setMax(dd.StockNum);
                        } else {
                            plus.setMax(dd.bstocknum);
                        }
                    } else {
                        plus.setMax(0);
                        holder.setVisible(R.id.custom, false);
                    }
                }

                plus.setEditText(StrUtil.nullToInt(d.PurNum));
                plus.setCanEdit(true);
                plus.setEditAction();
                // Totals reuse the price fixed when the popup opened, so money is count times that
                // price, for example 3 × 10 = 30.
                plus.setOnTextChange(new ShopPlusView.OnTextChange() {
                    @Override
                    public void editChange(int value) {
                        shopList.get(pos).setPurNum(value);
                        choice_num.setText("" + totalNUm(shopList));
                        total_money.setText("¥" + StrUtil.formatDoubleStr(totalNUm(shopList) * price, "#,##0.00"));
                    }
                });
                plus.setOnCutAddAction(new ShopPlusView.OnCutAddAction() {
                    @Override
                    public void cutAction() {
                        shopList.get(pos).setPurNum(d.PurNum - 1);
                        choice_num.setText("" + totalNUm(shopList));
                        total_money.setText("¥" + StrUtil.formatDoubleStr(totalNUm(shopList) * price, "#,##0.00"));
                        notifyDataSetChanged();
                    }

                    @Override
                    public void addAction() {
                        shopList.get(pos).setPurNum(d.PurNum + 1);
                        choice_num.setText("" + totalNUm(shopList));
                        total_money.setText("¥" + StrUtil.formatDoubleStr(totalNUm(shopList) * price, "#,##0.00"));
                        notifyDataSetChanged();
                    }
                });
            }


        });
        view.findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popwindow.dismiss();
            }
        });
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemChoiceListener != null) {
                    obj.AttList = shopList;
                    onItemChoiceListener.onSelected(totalNUm(shopList), obj);
                }
                popwindow.dismiss();
            }
        });
        popwindow = new PopupWindow(view, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        popwindow.setAnimationStyle(R.style.AnimBottom);
        popwindow.setBackgroundDrawable(new ColorDrawable());
        popwindow.setTouchable(true);
        popwindow.setOutsideTouchable(false);
        popwindow.setFocusable(true);
        popwindow.showAtLocation(view, Gravity.BOTTOM, 0, 0);
    }

    /*
    商品类型都是订货单
    * */
    public void showPromAddChoice(Activity activity, BasMaterielData obj, int maxNUm, double price) {
        // Gift split: the user must spread exactly maxNUm free units across the attributes at the
        // given price; there are no stock limits or unit highlighting.
        if (popwindow != null && popwindow.isShowing()) {
            popwindow.dismiss();
        }
        ViewGroup view = (ViewGroup) activity.getLayoutInflater().inflate(R.layout.prom_pop_item, null);
        TextView tvMaterName = view.findViewById(R.id.tvMaterName);

        TextView tvMaterCode = view.findViewById(R.id.tvMaterCode);
        TextView tvMaterGg = view.findViewById(R.id.tvMaterGg);
        TextView tvBaseLabel = view.findViewById(R.id.tvBaseLabel);
        TextView prom_num = view.findViewById(R.id.prom_num);
        TextView tvCurrPrice = view.findViewById(R.id.tvCurrPrice);
        NiceImageView ivMaterIcon = view.findViewById(R.id.ivMaterIcon);
        ImageView ivMaterProm = view.findViewById(R.id.ivMaterProm);

        TextView choice_num = view.findViewById(R.id.choice_num);
        TextView need_num = view.findViewById(R.id.need_num);
        TextView total_money = view.findViewById(R.id.total_money);
        TextView submit = view.findViewById(R.id.submit);

        MyListView list_view = view.findViewById(R.id.list_view);

        tvMaterName.setText(obj.MaterName);
        // maxNUm is the required total shown in the header; it is also the target that need_num
        // counts down toward.
        prom_num.setText("赠送数量 x" + maxNUm);
        tvMaterCode.setText("编号: " + StrUtil.nullToStr(obj.MaterCode));
        tvMaterGg.setText("规格: 1x" + StrUtil.formatDoubleStr(obj.ConFactor, "0"));
        DMSImg.create().loadImage(activity, ivMaterIcon, R.drawable.goods, DMSImg.getImgUrlPath(), obj.ThumbnailMaterPhotoURL);
        //判断是否促销商品
        if (obj.isProm) {
            ivMaterProm.setVisibility(View.VISIBLE);
            ivMaterProm.setImageResource(R.drawable.promotion);
        } else {
            ivMaterProm.setVisibility(View.GONE);
        }
        //判断单位管理开关 0 默认显示的单位为基本单位 1 默认显示的单位 为小单位
        if (obj.isSmall == 1) {
            tvBaseLabel.setText(StrUtil.nullToStr(obj.SmallestUnitName));
        } else {
            tvBaseLabel.setText(StrUtil.nullToStr(obj.BasicUnitName));
        }
        // The parameter shadows the field, so this copies it into the field that the totals and
        // the other popups read.
        this.price = price;
        tvCurrPrice.setText("¥" + StrUtil.formatDoubleStr(this.price, "#,##0.00"));
        shopList = new ArrayList<>();
        if (obj.AttList != null && obj.AttList.size() > 0) {
            for (int i = 0; i < obj.AttList.size(); i++) {
                ShopNorm d = new ShopNorm();
                d.materAttributeId = obj.AttList.get(i).materAttributeId;
                d.materAttributeName = obj.AttList.get(i).materAttributeName;
                d.PurNum = obj.AttList.get(i).PurNum;
                d.PMaterID = obj.AttList.get(i).PMaterID;
                shopList.add(d);
            }
        }
        choice_num.setText("" + totalNUm(shopList));
        // Remaining amount is maxNUm minus the positive row counts, for example 6 − (2 + 3) = 1;
        // it goes negative when the user overshoots.
        need_num.setText("" + (maxNUm - totalNUm(shopList)));
        total_money.setText("¥" + StrUtil.formatDoubleStr(totalNUm(shopList) * this.price, "#,##0.00"));
        list_view.setAdapter(new CommonListAdapter<ShopNorm>(activity, shopList, R.layout.shop_pop_list_item) {
            @Override
            public void convert(ViewHolder holder, ShopNorm d, int pos, View view) {
                holder.setText(R.id.name, d.materAttributeName);
                // No setMax call is made in this list, so the rows rely on need_num and the submit
                // check instead of per-attribute stock.
                ShopPlusView plus = (ShopPlusView) holder.getView(R.id.pop_plus);

                plus.setEditText(StrUtil.nullToInt(d.PurNum));
                plus.setCanEdit(true);
                plus.setEditAction();
                plus.setOnTextChange(new ShopPlusView.OnTextChange() {
                    @Override
                    public void editChange(int value) {
                        shopList.get(pos).setPurNum(value);
                        choice_num.setText("" + totalNUm(shopList));
                        need_num.setText("" + (maxNUm - totalNUm(shopList)));
                        // The qualified field is needed because inside this method the plain name
                        // price means the parameter, not the field.
                        total_money.setText("¥" + StrUtil.formatDoubleStr(totalNUm(shopList) * UtilPopWindown.this.price, "#,##0.00"));
                    }
                });
                plus.setOnCutAddAction(new ShopPlusView.OnCutAddAction() {
                    @Override
                    public void cutAction() {
                        shopList.get(pos).setPurNum(d.PurNum - 1);
                        choice_num.setText("" + totalNUm(shopList));
                        need_num.setText("" + (maxNUm - totalNUm(shopList)));
                        total_money.setText("¥" + StrUtil.formatDoubleStr(totalNUm(shopList) * UtilPopWindown.this.price, "#,##0.00"));
                        notifyDataSetChanged();
                    }

                    @Override
                    public void addAction() {
                        shopList.get(pos).setPurNum(d.PurNum + 1);
                        choice_num.setText("" + totalNUm(shopList));
                        need_num.setText("" + (maxNUm - totalNUm(shopList)));
                        total_money.setText("¥" + StrUtil.formatDoubleStr(totalNUm(shopList) * UtilPopWindown.this.price, "#,##0.00"));
                        notifyDataSetChanged();
                    }
                });
            }


        });
        view.findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popwindow.dismiss();
            }
        });
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Submit accepts only an exact match: any remaining or excess units show a toast
                // and keep the popup open with the choices intact.
                if (maxNUm != totalNUm(shopList)) {
                    Toast.makeText(activity, "选择的商品特性数量之和必须等于赠送数量", Toast.LENGTH_SHORT).show();
                } else {
                    if (onItemChoiceListener != null) {
                        obj.AttList = shopList;
                        onItemChoiceListener.onSelected(totalNUm(shopList), obj);
                    }
                    popwindow.dismiss();
                }
            }
        });
        popwindow = new PopupWindow(view, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        popwindow.setAnimationStyle(R.style.AnimBottom);
        popwindow.setBackgroundDrawable(new ColorDrawable());
        popwindow.setTouchable(true);
        popwindow.setOutsideTouchable(false);
        popwindow.setFocusable(true);
        popwindow.showAtLocation(view, Gravity.BOTTOM, 0, 0);
    }

    /*
   代关单
   * */
    public void showDgChoice(Activity activity, DgOrderLine obj, boolean IsShowPrice) {
        // Attribute split for a DgOrderLine. The header has no promotion icon or second unit, and
        // the price stays fixed.
        if (popwindow != null && popwindow.isShowing()) {
            popwindow.dismiss();
        }
        ViewGroup view = (ViewGroup) activity.getLayoutInflater().inflate(R.layout.shop_pop_item, null);
        TextView tvMaterName = view.findViewById(R.id.tvMaterName);
        TextView tvMaterCode = view.findViewById(R.id.tvMaterCode);
        TextView tvMaterGg = view.findViewById(R.id.tvMaterGg);
        TextView tvBaseLabel = view.findViewById(R.id.tvBaseLabel);
        TextView tvSmallLabel = view.findViewById(R.id.tvSmallLabel);
        TextView tvCurrPrice = view.findViewById(R.id.tvCurrPrice);
        TextView tvOriginPrice = view.findViewById(R.id.tvOriginPrice);
        NiceImageView ivMaterIcon = view.findViewById(R.id.ivMaterIcon);
        ImageView ivMaterProm = view.findViewById(R.id.ivMaterProm);

        TextView choice_num = view.findViewById(R.id.choice_num);
        TextView total_money = view.findViewById(R.id.total_money);
        TextView submit = view.findViewById(R.id.submit);

        MyListView list_view = view.findViewById(R.id.list_view);

        tvMaterName.setText(obj.MaterName);
        tvMaterCode.setText("编号:" + StrUtil.nullToStr(obj.MaterCode));
        tvMaterGg.setText("规格: 1x" + StrUtil.formatDoubleStr(obj.ConFactor, "0"));
        DMSImg.create().loadImage(activity, ivMaterIcon, R.drawable.goods, DMSImg.getImgUrlPath(), obj.ThumbnailMaterPhotoURL);
        // The promotion icon and small unit label are always hidden; the only unit shown is the
        // line's UomCode.
        ivMaterProm.setVisibility(View.GONE);
        tvSmallLabel.setVisibility(View.GONE);
        tvBaseLabel.setText(StrUtil.nullToStr(obj.UomCode));
        // The line's UnitPrice becomes the fixed price for every total in this popup.
        price = obj.UnitPrice;
        tvCurrPrice.setText("¥" + StrUtil.formatBigDecimal(price, "0.00"));
        if (IsShowPrice) {
            tvCurrPrice.setVisibility(View.VISIBLE);
            total_money.setVisibility(View.VISIBLE);
        } else {
            tvCurrPrice.setVisibility(View.GONE);
            total_money.setVisibility(View.GONE);
        }
        shopList = new ArrayList<>();
        if (obj.AttList != null && obj.AttList.size() > 0) {
            for (int i = 0; i < obj.AttList.size(); i++) {
                ShopNorm d = new ShopNorm();
                d.materAttributeId = obj.AttList.get(i).materAttributeId;
                d.materAttributeName = obj.AttList.get(i).materAttributeName;
                d.PurNum = obj.AttList.get(i).PurNum;
                d.PMaterID = obj.AttList.get(i).PMaterID;
                shopList.add(d);
            }
        }
        choice_num.setText("" + totalNUm(shopList));
        total_money.setText("¥" + StrUtil.formatDoubleStr(totalNUm(shopList) * price, "#,##0.00"));
        list_view.setAdapter(new CommonListAdapter<ShopNorm>(activity, shopList, R.layout.shop_pop_list_item) {
            @Override
            public void convert(ViewHolder holder, ShopNorm d, int pos, View view) {
                holder.setText(R.id.name, d.materAttributeName);
                ShopPlusView plus = (ShopPlusView) holder.getView(R.id.pop_plus);

                plus.setEditText(StrUtil.nullToInt(d.PurNum));
                plus.setCanEdit(true);
                plus.setEditAction();
                plus.setOnTextChange(new ShopPlusView.OnTextChange() {
                    @Override
                    public void editChange(int value) {
                        shopList.get(pos).setPurNum(value);
                        choice_num.setText("" + totalNUm(shopList));
                        total_money.setText("¥" + StrUtil.formatDoubleStr(totalNUm(shopList) * price, "#,##0.00"));
                    }
                });
                plus.setOnCutAddAction(new ShopPlusView.OnCutAddAction() {
                    @Override
                    public void cutAction() {
                        shopList.get(pos).setPurNum(d.PurNum - 1);
                        choice_num.setText("" + totalNUm(shopList));
                        total_money.setText("¥" + StrUtil.formatDoubleStr(totalNUm(shopList) * price, "#,##0.00"));
                        notifyDataSetChanged();
                    }

                    @Override
                    public void addAction() {
                        shopList.get(pos).setPurNum(d.PurNum + 1);
                        choice_num.setText("" + totalNUm(shopList));
                        total_money.setText("¥" + StrUtil.formatDoubleStr(totalNUm(shopList) * price, "#,##0.00"));
                        notifyDataSetChanged();
                    }
                });
            }


        });
        view.findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popwindow.dismiss();
            }
        });
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same hand-back as the goods popups but through onDgChoiceListener, with the
                // line's AttList replaced by the working rows.
                if (onDgChoiceListener != null) {
                    obj.AttList = shopList;
                    onDgChoiceListener.onSelected(totalNUm(shopList), obj);
                }
                popwindow.dismiss();
            }
        });
        popwindow = new PopupWindow(view, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        popwindow.setAnimationStyle(R.style.AnimBottom);
        popwindow.setBackgroundDrawable(new ColorDrawable());
        popwindow.setTouchable(true);
        popwindow.setOutsideTouchable(false);
        popwindow.setFocusable(true);
        popwindow.showAtLocation(view, Gravity.BOTTOM, 0, 0);
    }

    /*
    订单转销售
    * */
    public void showPrebillChoice(Activity activity, PrebillLine obj, boolean IsShowPrice) {
        // Attribute split for a PrebillLine, built like showDgChoice but reporting to
        // onPrebillChoiceListener.
        if (popwindow != null && popwindow.isShowing()) {
            popwindow.dismiss();
        }
        ViewGroup view = (ViewGroup) activity.getLayoutInflater().inflate(R.layout.shop_pop_item, null);
        TextView tvMaterName = view.findViewById(R.id.tvMaterName);
        TextView tvMaterCode = view.findViewById(R.id.tvMaterCode);
        TextView tvMaterGg = view.findViewById(R.id.tvMaterGg);
        TextView tvBaseLabel = view.findViewById(R.id.tvBaseLabel);
        TextView tvSmallLabel = view.findViewById(R.id.tvSmallLabel);
        TextView tvCurrPrice = view.findViewById(R.id.tvCurrPrice);
        TextView tvOriginPrice = view.findViewById(R.id.tvOriginPrice);
        NiceImageView ivMaterIcon = view.findViewById(R.id.ivMaterIcon);
        ImageView ivMaterProm = view.findViewById(R.id.ivMaterProm);

        TextView choice_num = view.findViewById(R.id.choice_num);
        TextView total_money = view.findViewById(R.id.total_money);
        TextView submit = view.findViewById(R.id.submit);

        MyListView list_view = view.findViewById(R.id.list_view);

        tvMaterName.setText(obj.MaterName);
        tvMaterCode.setText("编号:" + StrUtil.nullToStr(obj.MaterCode));
        tvMaterGg.setText("规格: 1x" + StrUtil.formatDoubleStr(obj.ConFactor, "0"));
        DMSImg.create().loadImage(activity, ivMaterIcon, R.drawable.goods, DMSImg.getImgUrlPath(), obj.ThumbnailMaterPhotoURL);
        ivMaterProm.setVisibility(View.GONE);
        tvSmallLabel.setVisibility(View.GONE);
        tvBaseLabel.setText(StrUtil.nullToStr(obj.UomCode));
        // The fixed price comes from the prebill line's UnitPrice.
        price = obj.UnitPrice;
        tvCurrPrice.setText("¥" + StrUtil.formatBigDecimal(price, "0.00"));
        if (IsShowPrice) {
            tvCurrPrice.setVisibility(View.VISIBLE);
            total_money.setVisibility(View.VISIBLE);
        } else {
            tvCurrPrice.setVisibility(View.GONE);
            total_money.setVisibility(View.GONE);
        }
        shopList = new ArrayList<>();
        if (obj.AttList != null && obj.AttList.size() > 0) {
            for (int i = 0; i < obj.AttList.size(); i++) {
                ShopNorm d = new ShopNorm();
                d.materAttributeId = obj.AttList.get(i).materAttributeId;
                d.materAttributeName = obj.AttList.get(i).materAttributeName;
                d.PurNum = obj.AttList.get(i).PurNum;
                d.PMaterID = obj.AttList.get(i).PMaterID;
                shopList.add(d);
            }
        }
        choice_num.setText("" + totalNUm(shopList));
        total_money.setText("¥" + StrUtil.formatDoubleStr(totalNUm(shopList) * price, "#,##0.00"));
        list_view.setAdapter(new CommonListAdapter<ShopNorm>(activity, shopList, R.layout.shop_pop_list_item) {
            @Override
            public void convert(ViewHolder holder, ShopNorm d, int pos, View view) {
                holder.setText(R.id.name, d.materAttributeName);
                ShopPlusView plus = (ShopPlusView) holder.getView(R.id.pop_plus);

                plus.setEditText(StrUtil.nullToInt(d.PurNum));
                plus.setCanEdit(true);
                plus.setEditAction();
                plus.setOnTextChange(new ShopPlusView.OnTextChange() {
                    @Override
                    public void editChange(int value) {
                        shopList.get(pos).setPurNum(value);
                        choice_num.setText("" + totalNUm(shopList));
                        total_money.setText("¥" + StrUtil.formatDoubleStr(totalNUm(shopList) * price, "#,##0.00"));
                    }
                });
                plus.setOnCutAddAction(new ShopPlusView.OnCutAddAction() {
                    @Override
                    public void cutAction() {
                        shopList.get(pos).setPurNum(d.PurNum - 1);
                        choice_num.setText("" + totalNUm(shopList));
                        total_money.setText("¥" + StrUtil.formatDoubleStr(totalNUm(shopList) * price, "#,##0.00"));
                        notifyDataSetChanged();
                    }

                    @Override
                    public void addAction() {
                        shopList.get(pos).setPurNum(d.PurNum + 1);
                        choice_num.setText("" + totalNUm(shopList));
                        total_money.setText("¥" + StrUtil.formatDoubleStr(totalNUm(shopList) * price, "#,##0.00"));
                        notifyDataSetChanged();
                    }
                });
            }


        });
        view.findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popwindow.dismiss();
            }
        });
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The working rows replace the prebill line's AttList only when a listener is
                // registered; the popup closes either way.
                if (onPrebillChoiceListener != null) {
                    obj.AttList = shopList;
                    onPrebillChoiceListener.onSelected(totalNUm(shopList), obj);
                }
                popwindow.dismiss();
            }
        });
        popwindow = new PopupWindow(view, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        popwindow.setAnimationStyle(R.style.AnimBottom);
        popwindow.setBackgroundDrawable(new ColorDrawable());
        popwindow.setTouchable(true);
        popwindow.setOutsideTouchable(false);
        popwindow.setFocusable(true);
        popwindow.showAtLocation(view, Gravity.BOTTOM, 0, 0);
    }

    /*
    批号 登记单
    * btnType 1 添加批号 2 修改批号
    * * */
    public void showAddBatch(Activity activity, BasMaterielData obj, int btnType, int showBatchYMD, boolean isShowOverDate) {
        // Batch date editor for a BasMaterielData line. btnType 1 titles it as adding a batch and
        // any other value as changing one. Picked dates are written into obj at once.
        if (popwindow != null && popwindow.isShowing()) {
            popwindow.dismiss();
        }
        ViewGroup view = (ViewGroup) activity.getLayoutInflater().inflate(R.layout.shop_pop_batch, null);
        TextView batch_time = view.findViewById(R.id.batch_time);
        TextView over_time = view.findViewById(R.id.over_time);
        TextView title = view.findViewById(R.id.title);
        TextView submit = view.findViewById(R.id.submit);
        //判断批号是否显示过期时间
        if (!isShowOverDate) {
            // Hidden expiry only affects display; the expiry date is still computed and stored
            // when a production date is picked.
            over_time.setVisibility(View.GONE);
        }


        // Only btnType 1 gets the add title; every other value, including 0, gets the change
        // title.
        if (btnType == 1) {
            title.setText("添加批号");
        } else {
            title.setText("修改批号");
        }
        // Existing dates are shown through batchnoFormat with the same showBatchYMD mode the
        // picker uses, so pre-filled and newly picked dates look alike.
        if (obj.ManufacturingDate != null) {
            batch_time.setText(CommServiceUtil.batchnoFormat(showBatchYMD, obj.ManufacturingDate));
        }
        if (obj.ManuOverDate != null) {
            over_time.setText(CommServiceUtil.batchnoFormat(showBatchYMD, obj.ManuOverDate));
        }
        //关闭
        view.findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popwindow.dismiss();
            }
        });
        // Each tap builds a new picker dialog; the dates are stored only through its select
        // callback.
        batch_time.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Picker columns: year and month always, day only when batchnoFormatDefSelDate
                // allows it for this mode, and no hour, minute or second columns.
                boolean[] checked = {true, true, CommServiceUtil.batchnoFormatDefSelDate(showBatchYMD), false, false, false};
                //时间选择器
                TimePickerView pvTime = new TimePickerBuilder(activity, new OnTimeSelectListener() {
                    @Override
                    public void onTimeSelect(Date date, View v) {
                        // The picked date is first normalised for the showBatchYMD mode, and that
                        // normalised date is used for the label, the expiry and the stored
                        // production date alike.
                        date = CommServiceUtil.batchnoFormatDefDate(showBatchYMD, date);
                        batch_time.setText(CommServiceUtil.batchnoFormat(showBatchYMD, DateUtil.getDateStr(date, "yyyy-MM-dd")));
                        //更新过期时间 生产时间 + shelflife
                        if (obj.ShelflifeType == 1) {
                            // ShelflifeType 1 counts Shelflife in days, for example 2024-03-01
                            // plus 30 days gives 2024-03-31; any other type counts months.
                            int addDay = obj.Shelflife;
                            //日
                            obj.ManuOverDate = DateUtil.getDateStr(DateUtil.addDay(date, addDay), "yyyy-MM-dd");
                        } else {
                            // Month arithmetic goes through DateUtil.addMouth with Shelflife as
                            // the month count, so 2024-01-15 with 6 gives 2024-07-15.
                            int addMonth = obj.Shelflife;
                            //月
                            obj.ManuOverDate = DateUtil.getDateStr(DateUtil.addMouth(date, addMonth), "yyyy-MM-dd");
                        }
                        over_time.setText(CommServiceUtil.batchnoFormat(showBatchYMD, obj.ManuOverDate));
                        // The production date is stored as yyyy-MM-dd after the expiry has been
                        // derived from the same date.
                        obj.ManufacturingDate = DateUtil.getDateStr(date, "yyyy-MM-dd");
                        //显示默认批号
                        obj.isHideBatch = false;
                    }
                }).setType(checked).isDialog(true).build();
                // The picker always opens on today's date, not on the stored ManufacturingDate.
                Date defDate = new Date();
                pvTime.setDate(DateUtil.dateToCalendar(DateUtil.getFormatDate(defDate, "yyyy-MM-dd")));
                pvTime.show();
            }
        });
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // By now obj already holds the picked dates, so the listener just gets told about
                // them; pressing close instead still leaves those changed fields in obj.
                if (onTimeChangeListener != null) {
                    onTimeChangeListener.onTimeChange(obj);
                }
                popwindow.dismiss();
            }
        });
        popwindow = new PopupWindow(view, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        popwindow.setAnimationStyle(R.style.AnimBottom);
        popwindow.setBackgroundDrawable(new ColorDrawable());
        popwindow.setTouchable(true);
        popwindow.setOutsideTouchable(false);
        popwindow.setFocusable(true);
        popwindow.showAtLocation(view, Gravity.BOTTOM, 0, 0);
    }

    /*
    批号 订单转销售
    * btnType 1 添加批号 2 修改批号
    * */
    public void showAddBatchByPrebillLine(Activity activity, PrebillLine obj, int btnType, int showBatchYMD, boolean isShowOverDate) {
        // Batch date editor for a PrebillLine, matching showAddBatch field for field but reporting
        // through onTimeChangeByPrefillLineListener.
        if (popwindow != null && popwindow.isShowing()) {
            popwindow.dismiss();
        }
        ViewGroup view = (ViewGroup) activity.getLayoutInflater().inflate(R.layout.shop_pop_batch, null);
        TextView batch_time = view.findViewById(R.id.batch_time);
        TextView over_time = view.findViewById(R.id.over_time);
        TextView title = view.findViewById(R.id.title);
        TextView submit = view.findViewById(R.id.submit);
        //判断批号是否显示过期时间
        if (!isShowOverDate) {
            over_time.setVisibility(View.GONE);
        }
        if (btnType == 1) {
            title.setText("添加批号");
        } else {
            title.setText("修改批号");
        }
        if (obj.ManufacturingDate != null) {
            batch_time.setText(CommServiceUtil.batchnoFormat(showBatchYMD, obj.ManufacturingDate));
        }
        if (obj.ManuOverDate != null) {
            over_time.setText(CommServiceUtil.batchnoFormat(showBatchYMD, obj.ManuOverDate));
        }
        //关闭
        view.findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popwindow.dismiss();
            }
        });
        batch_time.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean[] checked = {true, true, CommServiceUtil.batchnoFormatDefSelDate(showBatchYMD), false, false, false};
                //时间选择器
                TimePickerView pvTime = new TimePickerBuilder(activity, new OnTimeSelectListener() {
                    @Override
                    public void onTimeSelect(Date date, View v) {
                        // Normalised for the showBatchYMD mode before any field is derived from
                        // it.
                        date = CommServiceUtil.batchnoFormatDefDate(showBatchYMD, date);
                        batch_time.setText(CommServiceUtil.batchnoFormat(showBatchYMD, DateUtil.getDateStr(date, "yyyy-MM-dd")));
                        //更新过期时间 生产时间 + shelflife
                        if (obj.ShelflifeType == 1) {
                            // Same shelf-life rule as the goods version: type 1 adds days, any
                            // other type adds months.
                            int addDay = obj.Shelflife;
                            //日
                            obj.ManuOverDate = DateUtil.getDateStr(DateUtil.addDay(date, addDay), "yyyy-MM-dd");
                        } else {
                            int addMonth = obj.Shelflife;
                            //月
                            obj.ManuOverDate = DateUtil.getDateStr(DateUtil.addMouth(date, addMonth), "yyyy-MM-dd");
                        }
                        over_time.setText(CommServiceUtil.batchnoFormat(showBatchYMD, obj.ManuOverDate));
                        obj.ManufacturingDate = DateUtil.getDateStr(date, "yyyy-MM-dd");
                        //显示默认批号
                        obj.isHideBatch = false;
                    }
                }).setType(checked).isDialog(true).build();
                // Like showAddBatch, the picker opens on today rather than on the stored
                // production date.
                Date defDate = new Date();
                pvTime.setDate(DateUtil.dateToCalendar(DateUtil.getFormatDate(defDate, "yyyy-MM-dd")));
                pvTime.show();
            }
        });
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The prebill line was already changed in place by the picker; this only notifies
                // the listener.
                if (onTimeChangeByPrefillLineListener != null) {
                    onTimeChangeByPrefillLineListener.onTimeChangeByPrefileLine(obj);
                }
                popwindow.dismiss();
            }
        });
        popwindow = new PopupWindow(view, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        popwindow.setAnimationStyle(R.style.AnimBottom);
        popwindow.setBackgroundDrawable(new ColorDrawable());
        popwindow.setTouchable(true);
        popwindow.setOutsideTouchable(false);
        popwindow.setFocusable(true);
        popwindow.showAtLocation(view, Gravity.BOTTOM, 0, 0);
    }

    /*
    计算已选总数量
    * */
    private int totalNUm(List<ShopNorm> list) {
        // Sum of the selected counts across the rows; a null or empty list gives 0.
        int num = 0;
        if (list != null && list.size() > 0) {
            for (int i = 0; i < list.size(); i++) {
                // Zero and negative counts are skipped, so rows [3, 0, -1, 2] give 5.
                if (list.get(i).PurNum > 0)
                    num += list.get(i).PurNum;
            }
        }
        return num;
    }

    /**
     * Works out the unit price for num units of obj and writes it to the price field, the two
     * price labels and, when a policy applies, obj's Pricepolicy, yhPrice, mBasPrice and
     * mSmalPrice. priceType picks which policy price column is used.
     */
    public void setPrice(int num, BasMaterielData obj, TextView tvCurrPrice, TextView tvOriginPrice, String CustTypeID, String CustomerID, int txtTop, boolean IsShowPrice, int priceType) {
        // Without a customer type nothing is changed, so price and both labels keep their current
        // values.
        if (CustTypeID != null) {
            // Tiered policies are looked up only for lines with IsPLANOrder 0 that are not
            // modified; all other lines fall to the last branch.
            if (obj.IsPLANOrder == 0 && !obj.isModify) {
              /*
                先从客户下面规则找 一客户 二客户组 三客户类型 四全局规则
              * */
                DBUtil dbUtil = TrSetData.getDbUser();
                // Customer tier is custobjecttype 3 keyed by CustomerID. txtTop 1 matches policy
                // types 1 and 0, and any other txtTop matches 2 and 0. Rows come back sorted by
                // MaxAmount ascending, which the loop below depends on.
                Cursor pricePolicyCursor = dbUtil.getRawSql("select * from Bas_Customer_Mater_PricePolicy where custobjecttype=3 and custobjectcode=? and MaterID=? and pricetype in(" + (txtTop == 1 ? "1,0" : "2,0") + ") order by MaxAmount asc,pricetype asc,cast(CreateTimeStamp AS INT) asc", new String[]{String.valueOf(CustomerID), String.valueOf(obj.MaterID)});
                //客户关联客户组的规则
                Cursor groupPricePolicyCursor = dbUtil.getRawSql("select a.* from Bas_Customer_Mater_PricePolicy a join Down_bas_custgroup b on a.custobjectcode=b.custgroupid where a.custobjecttype=2 and b.customerid=? and a.MaterID=? and a.pricetype in(" + (txtTop == 1 ? "1,0" : "2,0") + ") order by a.MaxAmount asc,a.pricetype asc,cast(a.CreateTimeStamp AS INT) asc", new String[]{String.valueOf(CustomerID), String.valueOf(obj.MaterID)});
                // Customer type tier is custobjecttype 1 keyed by CustTypeID; the group tier just
                // above joins custobjecttype 2 policies through the customer's group membership.
                Cursor pricePolicyCursor1 = dbUtil.getRawSql("select * from Bas_Customer_Mater_PricePolicy where custobjecttype=1 and custobjectcode=? and MaterID=? and pricetype in(" + (txtTop == 1 ? "1,0" : "2,0") + ") order by MaxAmount asc,pricetype asc,cast(CreateTimeStamp AS INT) asc", new String[]{String.valueOf(CustTypeID), String.valueOf(obj.MaterID)});
                // Global tier, custobjecttype 0, filtered only by material and policy type.
                Cursor pricePolicyCursor2 = dbUtil.getRawSql("select * from Bas_Customer_Mater_PricePolicy where custobjecttype=0 and MaterID=? and pricetype in(" + (txtTop == 1 ? "1,0" : "2,0") + ") order by MaxAmount asc,pricetype asc,cast(CreateTimeStamp AS INT) asc", new String[]{String.valueOf(obj.MaterID)});
                List<BasePricePolicy> listpolicy = null;
                // All four queries have already run; only the first tier with any rows supplies
                // the policies, so a single customer row hides every group, type and global rule
                // for that material.
                if (pricePolicyCursor != null && pricePolicyCursor.getCount() > 0) {
                    listpolicy = BasePricePolicy.getListData(pricePolicyCursor);
                    pricePolicyCursor.close();
                } else {
                    if (groupPricePolicyCursor != null && groupPricePolicyCursor.getCount() > 0) {
                        listpolicy = BasePricePolicy.getListData(groupPricePolicyCursor);
                        groupPricePolicyCursor.close();
                    } else {
                        if (pricePolicyCursor1 != null && pricePolicyCursor1.getCount() > 0) {
                            listpolicy = BasePricePolicy.getListData(pricePolicyCursor1);
                            pricePolicyCursor1.close();
                        } else {
                            if (pricePolicyCursor2 != null && pricePolicyCursor2.getCount() > 0) {
                                listpolicy = BasePricePolicy.getListData(pricePolicyCursor2);
                                pricePolicyCursor2.close();
                            }
                        }
                    }
                }
                // Any cursor not consumed above is still open at this point, and these checks
                // close every one that remains.
                if (pricePolicyCursor2 != null && !pricePolicyCursor2.isClosed())
                    pricePolicyCursor2.close();
                if (pricePolicyCursor1 != null && !pricePolicyCursor1.isClosed())
                    pricePolicyCursor1.close();
                if (groupPricePolicyCursor != null && !groupPricePolicyCursor.isClosed())
                    groupPricePolicyCursor.close();
                if (pricePolicyCursor != null && !pricePolicyCursor.isClosed())
                    pricePolicyCursor.close();
                // Policies exist, so the quantity is compared against each policy's threshold to
                // choose a tier.
                if (listpolicy != null && listpolicy.size() > 0) {
                    //计算数量
                    double buynum = StrUtil.nullToDouble(num + "");
                    if (obj.isSmall != 1) {
                        // Counts in base units are converted, for example 3 with ConFactor 12
                        // gives 36.
                        buynum = buynum * obj.ConFactor;
                    }

                    // Rows are ascending by MaxAmount, so the loop ends up applying the last
                    // policy whose MaxAmount × ConFactor is at or below buynum. Example with
                    // ConFactor 12 and thresholds 2 and 5: buynum 36 is under 60 but not under 24,
                    // so the first policy is applied; below 24 the list price stays.
                    for (int i = 0; i < listpolicy.size(); i++) {
                        BasePricePolicy policy = listpolicy.get(i);
                        // Look-ahead to the next tier, null on the last row, used to decide
                        // whether this row or a later one applies.
                        BasePricePolicy policy1 = i + 1 < listpolicy.size() ? listpolicy.get(i + 1) : null;
                        // Under this tier's threshold: list price, or yhPrice for edited lines. No
                        // break follows, but every later threshold is at least as high, so later
                        // rows repeat the same result.
                        if (buynum < policy.MaxAmount * obj.ConFactor) {
                            //显示原价
                            if (obj.isEditMater && obj.yhPrice != null) {
                                price = obj.yhPrice;
                                tvCurrPrice.setText("¥" + StrUtil.formatDoubleStr(obj.yhPrice, "#,##0.00"));
                            } else {
                                if (obj.isSmall == 1) {
                                    price = obj.SmallPrice;
                                } else {
                                    price = obj.SalePrice;
                                }
                                // Dropping below the first tier clears a previously applied policy
                                // id and records the list price as the preferential price, so the
                                // line no longer carries the policy.
                                if (!TextUtils.isEmpty(obj.Pricepolicy)) {
                                    obj.Pricepolicy = null;
                                    obj.yhPrice = price;
                                }

                                tvCurrPrice.setText("¥" + StrUtil.formatDoubleStr(obj.isSmall == 1 ? obj.SmallPrice : obj.SalePrice, "#,##0.00"));
                            }
                            if (IsShowPrice) {
                                tvCurrPrice.setVisibility(View.VISIBLE);
                                // With yhPrice now equal to the list price this shows the
                                // struck-through price only when it still differs, for example an
                                // edited yhPrice.
                                if (obj.loc_buy > 0 && obj.yhPrice != null && obj.yhPrice.doubleValue() != (obj.isSmall == 1 ? obj.SmallPrice : obj.SalePrice).doubleValue()) {
                                    tvOriginPrice.setVisibility(View.VISIBLE);
                                    tvOriginPrice.setText("¥" + StrUtil.formatDoubleStr(obj.isSmall == 1 ? obj.SmallPrice : obj.SalePrice, "#,##0.00"));
                                    tvOriginPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
                                } else {
                                    tvOriginPrice.setVisibility(View.GONE);
                                }
                            } else {
                                tvCurrPrice.setVisibility(View.GONE);
                                tvOriginPrice.setVisibility(View.GONE);
                            }
                        } else {
                            // When buynum also reaches the next tier, this row is passed over for
                            // the higher one, showing the list price meanwhile.
                            if (policy1 != null) {
                                if (!(buynum < policy1.MaxAmount * obj.ConFactor)) {
                                    //显示原价
                                    if (obj.isEditMater && obj.yhPrice != null) {
                                        price = obj.yhPrice;
                                        tvCurrPrice.setText("¥" + StrUtil.formatDoubleStr(obj.yhPrice, "#,##0.00"));
                                    } else {
                                        if (obj.isSmall == 1) {
                                            price = obj.SmallPrice;
                                        } else {
                                            price = obj.SalePrice;
                                        }
                                        tvCurrPrice.setText("¥" + StrUtil.formatDoubleStr(obj.isSmall == 1 ? obj.SmallPrice : obj.SalePrice, "#,##0.00"));
                                    }
                                    if (IsShowPrice) {
                                        tvCurrPrice.setVisibility(View.VISIBLE);
                                        if (obj.loc_buy > 0 && obj.yhPrice != null && obj.yhPrice.doubleValue() != (obj.isSmall == 1 ? obj.SmallPrice : obj.SalePrice).doubleValue()) {
                                            tvOriginPrice.setVisibility(View.VISIBLE);
                                            tvOriginPrice.setText("¥" + StrUtil.formatDoubleStr(obj.isSmall == 1 ? obj.SmallPrice : obj.SalePrice, "#,##0.00"));
                                            tvOriginPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
                                        } else {
                                            tvOriginPrice.setVisibility(View.GONE);
                                        }
                                    } else {
                                        tvOriginPrice.setVisibility(View.GONE);
                                        tvCurrPrice.setVisibility(View.GONE);
                                    }
                                    // Skips applying this tier; a later row with a higher
                                    // threshold will apply its own prices and stop the loop.
                                    continue;
                                }
                            }

                            // Edited lines take the policy only when the comparison of yhPrice
                            // with the policy's MaxsendPrice passes; otherwise their fields are
                            // left as they are and only the labels and price field are refreshed.
                            if (obj.isEditMater) {
                                if (obj.yhPrice != null && obj.yhPrice == policy.MaxsendPrice) {
                                    obj.Pricepolicy = policy.policyid;
                                    // ConFactor as a BigDecimal divisor for the small-unit prices;
                                    // BigDecimal.divide throws ArithmeticException for a zero
                                    // divisor.
                                    BigDecimal b1 = StrUtil.nullToBigDecimal(obj.ConFactor);
                                    // priceType 1 uses MaxselfPrice. Example: 120 with ConFactor
                                    // 12 gives mBasPrice 120 and mSmalPrice 10.000000 (6 places,
                                    // half-up), and yhPrice is 10 when isSmall is 1, else 120.
                                    if (priceType == 1) {
                                        obj.yhPrice = obj.isSmall == 1 ? StrUtil.nullToDouble(StrUtil.nullToBigDecimal(policy.MaxselfPrice).divide(b1, 6, RoundingMode.HALF_UP)) : policy.MaxselfPrice;
                                        obj.mBasPrice = policy.MaxselfPrice;
                                        obj.mSmalPrice = StrUtil.nullToDouble(StrUtil.nullToBigDecimal(policy.MaxselfPrice).divide(b1, 6, RoundingMode.HALF_UP));
                                    } else if (priceType == 2) {
                                        obj.yhPrice = obj.isSmall == 1 ? StrUtil.nullToDouble(StrUtil.nullToBigDecimal(policy.MaxsendPrice).divide(b1, 6, RoundingMode.HALF_UP)) : policy.MaxsendPrice;
                                        obj.mBasPrice = policy.MaxsendPrice;
                                        obj.mSmalPrice = StrUtil.nullToDouble(StrUtil.nullToBigDecimal(policy.MaxsendPrice).divide(b1, 6, RoundingMode.HALF_UP));
                                    } else if (priceType == 3) {
                                        obj.yhPrice = obj.isSmall == 1 ? StrUtil.nullToDouble(StrUtil.nullToBigDecimal(policy.MaxSupplyPrice).divide(b1, 6, RoundingMode.HALF_UP)) : policy.MaxSupplyPrice;
                                        obj.mBasPrice = policy.MaxSupplyPrice;
                                        obj.mSmalPrice = StrUtil.nullToDouble(StrUtil.nullToBigDecimal(policy.MaxSupplyPrice).divide(b1, 6, RoundingMode.HALF_UP));
                                    }
                                }
                            } else {
                                // Non-edited lines always take the chosen policy: its id, then
                                // prices from the column picked by priceType (1 self, 2 send, 3
                                // supply), with the same base and small-unit split as above.
                                obj.Pricepolicy = policy.policyid;
                                BigDecimal b1 = StrUtil.nullToBigDecimal(obj.ConFactor);
                                if (priceType == 1) {
                                    obj.yhPrice = obj.isSmall == 1 ? StrUtil.nullToDouble(StrUtil.nullToBigDecimal(policy.MaxselfPrice).divide(b1, 6, RoundingMode.HALF_UP)) : policy.MaxselfPrice;
                                    obj.mBasPrice = policy.MaxselfPrice;
                                    obj.mSmalPrice = StrUtil.nullToDouble(StrUtil.nullToBigDecimal(policy.MaxselfPrice).divide(b1, 6, RoundingMode.HALF_UP));
                                } else if (priceType == 2) {
                                    obj.yhPrice = obj.isSmall == 1 ? StrUtil.nullToDouble(StrUtil.nullToBigDecimal(policy.MaxsendPrice).divide(b1, 6, RoundingMode.HALF_UP)) : policy.MaxsendPrice;
                                    obj.mBasPrice = policy.MaxsendPrice;
                                    obj.mSmalPrice = StrUtil.nullToDouble(StrUtil.nullToBigDecimal(policy.MaxsendPrice).divide(b1, 6, RoundingMode.HALF_UP));
                                } else if (priceType == 3) {
                                    obj.yhPrice = obj.isSmall == 1 ? StrUtil.nullToDouble(StrUtil.nullToBigDecimal(policy.MaxSupplyPrice).divide(b1, 6, RoundingMode.HALF_UP)) : policy.MaxSupplyPrice;
                                    obj.mBasPrice = policy.MaxSupplyPrice;
                                    obj.mSmalPrice = StrUtil.nullToDouble(StrUtil.nullToBigDecimal(policy.MaxSupplyPrice).divide(b1, 6, RoundingMode.HALF_UP));
                                }
                            }
                            if (IsShowPrice) {
                                tvCurrPrice.setVisibility(View.VISIBLE);
                                tvOriginPrice.setVisibility(View.VISIBLE);
                            } else {
                                tvCurrPrice.setVisibility(View.GONE);
                                tvOriginPrice.setVisibility(View.GONE);

                            }
                            // The charged price is the preferential one when set, else the list
                            // price of the shown unit; the struck list price is shown beside it.
                            price = obj.yhPrice != null ? obj.yhPrice : (obj.isSmall == 1 ? obj.SmallPrice : obj.SalePrice);
                            tvOriginPrice.setText("¥" + StrUtil.formatDoubleStr(obj.isSmall == 1 ? obj.SmallPrice : obj.SalePrice, "#,##0.00"));
                            tvCurrPrice.setText("¥" + StrUtil.formatDoubleStr(price, "#,##0.00"));
                            tvOriginPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
                            // The first row reaching this point is the tier that applies, so the
                            // search ends here.
                            break;
                        }
                    }
                } else {
                    // No policy in any tier: edited lines keep yhPrice, others use the list price,
                    // and the struck price shows only for a differing yhPrice with loc_buy
                    // positive.
                    if (obj.isEditMater && obj.yhPrice != null) {
                        price = obj.yhPrice;
                        tvCurrPrice.setText("¥" + StrUtil.formatDoubleStr(obj.yhPrice, "#,##0.00"));
                    } else {
                        if (obj.isSmall == 1) {
                            price = obj.SmallPrice;
                        } else {
                            price = obj.SalePrice;
                        }
                        tvCurrPrice.setText("¥" + StrUtil.formatDoubleStr(obj.isSmall == 1 ? obj.SmallPrice : obj.SalePrice, "#,##0.00"));
                    }
                    if (IsShowPrice) {
                        tvCurrPrice.setVisibility(View.VISIBLE);
                        if (obj.loc_buy > 0 && obj.yhPrice != null && obj.yhPrice.doubleValue() != (obj.isSmall == 1 ? obj.SmallPrice : obj.SalePrice).doubleValue()) {
                            tvOriginPrice.setVisibility(View.VISIBLE);
                            tvOriginPrice.setText("¥" + StrUtil.formatDoubleStr(obj.isSmall == 1 ? obj.SmallPrice : obj.SalePrice, "#,##0.00"));
                            tvOriginPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
                        } else {
                            tvOriginPrice.setVisibility(View.GONE);
                        }
                    } else {
                        tvOriginPrice.setVisibility(View.GONE);
                        tvCurrPrice.setVisibility(View.GONE);
                    }
                }
            } else {
                // Plan orders or modified lines: no policy lookup, and the struck price starts
                // hidden.
                tvOriginPrice.setVisibility(View.GONE);
                if (obj.isEditMater && obj.yhPrice != null) {
                    price = obj.yhPrice;
                    tvCurrPrice.setText("¥" + StrUtil.formatDoubleStr(obj.yhPrice, "#,##0.00"));
                } else {
                    if (obj.isSmall == 1) {
                        price = obj.SmallPrice;
                    } else {
                        price = obj.SalePrice;
                    }
                    tvCurrPrice.setText("¥" + StrUtil.formatDoubleStr(obj.isSmall == 1 ? obj.SmallPrice : obj.SalePrice, "#,##0.00"));
                }
                if (IsShowPrice) {
                    tvCurrPrice.setVisibility(View.VISIBLE);
                    // Lines with IsPLANOrder 1 never show the struck price; others show it when
                    // modified or edited.
                    if (obj.IsPLANOrder != 1) {
                        if (obj.isModify || obj.isEditMater) {
                            tvOriginPrice.setVisibility(View.VISIBLE);
                            tvOriginPrice.setText("¥" + StrUtil.formatDoubleStr(obj.isSmall == 1 ? obj.SmallPrice : obj.SalePrice, "#,##0.00"));
                            tvOriginPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
                        }
                    } else {
                        tvOriginPrice.setVisibility(View.GONE);
                    }
                } else {
                    tvCurrPrice.setVisibility(View.GONE);
                }
            }
        }
    }

    /*
   修改批号 公共
   * */
    public void showCommBatch(Activity activity, CommBatch obj, String title, int showBatchYMD, boolean isShowOverDate, OnTimeChangeByCommBatchListener onTimeChangeByCommBatchListener) {
        // Generic batch date editor for a CommBatch with a caller-given title; the listener is
        // passed in here rather than registered on the instance.
        if (popwindow != null && popwindow.isShowing()) {
            popwindow.dismiss();
        }
        ViewGroup view = (ViewGroup) activity.getLayoutInflater().inflate(R.layout.shop_pop_batch, null);
        TextView batch_time = view.findViewById(R.id.batch_time);
        TextView over_time = view.findViewById(R.id.over_time);
        TextView titleView = view.findViewById(R.id.title);
        TextView submit = view.findViewById(R.id.submit);
        titleView.setText(title);
        // Empty strings count as unset here, unlike the null-only checks in the goods and prebill
        // batch editors.
        if (!TextUtils.isEmpty(obj.ManufacturingDate)) {
            batch_time.setText(CommServiceUtil.batchnoFormat(showBatchYMD, obj.ManufacturingDate));
        }
        if (!TextUtils.isEmpty(obj.ManuOverDate)) {
            over_time.setText(CommServiceUtil.batchnoFormat(showBatchYMD, obj.ManuOverDate));
        }
        //判断批号是否显示过期时间
        if (!isShowOverDate) {
            over_time.setVisibility(View.GONE);
        }
        //关闭
        view.findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popwindow.dismiss();
            }
        });
        batch_time.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean[] checked = {true, true, CommServiceUtil.batchnoFormatDefSelDate(showBatchYMD), false, false, false};
                //时间选择器
                TimePickerView pvTime = new TimePickerBuilder(activity, new OnTimeSelectListener() {
                    @Override
                    public void onTimeSelect(Date date, View v) {
                        date = CommServiceUtil.batchnoFormatDefDate(showBatchYMD, date);
                        batch_time.setText(CommServiceUtil.batchnoFormat(showBatchYMD, DateUtil.getDateStr(date, "yyyy-MM-dd")));
                        //更新过期时间 生产时间 + shelflife
                        if (obj.ShelflifeType == 1) {
                            int addDay = obj.Shelflife;
                            //日
                            obj.ManuOverDate = DateUtil.getDateStr(DateUtil.addDay(date, addDay), "yyyy-MM-dd");
                        } else {
                            int addMonth = obj.Shelflife;
                            //月
                            obj.ManuOverDate = DateUtil.getDateStr(DateUtil.addMouth(date, addMonth), "yyyy-MM-dd");
                        }
                        over_time.setText(CommServiceUtil.batchnoFormat(showBatchYMD, obj.ManuOverDate));
                        obj.ManufacturingDate = DateUtil.getDateStr(date, "yyyy-MM-dd");
                    }
                }).setType(checked).isDialog(true).build();
                Date defDate = new Date();
                pvTime.setDate(DateUtil.dateToCalendar(DateUtil.getFormatDate(defDate, "yyyy-MM-dd")));
                pvTime.show();
            }
        });
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With a listener, submit leaves dismissal to it by passing the popup, so it can
                // validate and keep the sheet open; without one the sheet just closes.
                if (onTimeChangeByCommBatchListener != null) {
                    onTimeChangeByCommBatchListener.onTimeChange(obj, popwindow);
                } else {
                    popwindow.dismiss();
                }
            }
        });
        popwindow = new PopupWindow(view, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        popwindow.setAnimationStyle(R.style.AnimBottom);
        popwindow.setBackgroundDrawable(new ColorDrawable());
        popwindow.setTouchable(true);
        popwindow.setOutsideTouchable(false);
        popwindow.setFocusable(true);
        popwindow.showAtLocation(view, Gravity.BOTTOM, 0, 0);
    }

    /*
   生产日期
   * onTimeChangeByCommBatchListener 是否自定义按钮关闭弹窗
   * * */
    public void showCommSignDialogBatch(Activity activity, CommBatch obj, String title, int showBatchYMD, OnTimeChangeByCommBatchListener onTimeChangeByCommBatchListener) {
        // Production date only: there is no expiry field or shelf-life calculation, and submit
        // follows the same listener-owns-dismissal rule as showCommBatch.
        if (popwindow != null && popwindow.isShowing()) {
            popwindow.dismiss();
        }
        ViewGroup view = (ViewGroup) activity.getLayoutInflater().inflate(R.layout.shop_pop_sign_batch, null);
        TextView batch_time = view.findViewById(R.id.batch_time);
        TextView titleView = view.findViewById(R.id.title);
        TextView submit = view.findViewById(R.id.submit);
        titleView.setText(title);
        if (!TextUtils.isEmpty(obj.ManufacturingDate)) {
            batch_time.setText(CommServiceUtil.batchnoFormat(showBatchYMD, obj.ManufacturingDate));
        }

        //关闭
        view.findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popwindow.dismiss();
            }
        });
        batch_time.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean[] checked = {true, true, CommServiceUtil.batchnoFormatDefSelDate(showBatchYMD), false, false, false};
                //时间选择器
                TimePickerView pvTime = new TimePickerBuilder(activity, new OnTimeSelectListener() {
                    @Override
                    public void onTimeSelect(Date date, View v) {
                        date = CommServiceUtil.batchnoFormatDefDate(showBatchYMD, date);
                        batch_time.setText(CommServiceUtil.batchnoFormat(showBatchYMD, DateUtil.getDateStr(date, "yyyy-MM-dd")));
                        // Only ManufacturingDate is written, as yyyy-MM-dd after mode
                        // normalisation.
                        obj.ManufacturingDate = DateUtil.getDateStr(date, "yyyy-MM-dd");
                    }
                }).setType(checked).isDialog(true).build();
                Date defDate = new Date();
                // Unlike the other editors, the picker reopens on the stored production date when
                // one is set.
                if (!TextUtils.isEmpty(obj.ManufacturingDate)) {
                    defDate = DateUtil.getDateAuto(obj.ManufacturingDate);
                }
                pvTime.setDate(DateUtil.dateToCalendar(DateUtil.getFormatDate(defDate, "yyyy-MM-dd")));
                pvTime.show();
            }
        });

        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onTimeChangeByCommBatchListener != null) {
                    onTimeChangeByCommBatchListener.onTimeChange(obj, popwindow);
                } else {
                    popwindow.dismiss();
                }
            }
        });
        popwindow = new PopupWindow(view, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        popwindow.setAnimationStyle(R.style.AnimBottom);
        popwindow.setBackgroundDrawable(new ColorDrawable());
        popwindow.setTouchable(true);
        popwindow.setOutsideTouchable(false);
        popwindow.setFocusable(true);
        popwindow.showAtLocation(view, Gravity.BOTTOM, 0, 0);
    }

    /*
    生产日期
    * 选择日期后回调 onTimeChangeByCommBatchListener
    * */
    public void showCommSignBatch(Activity activity, CommBatch obj, String title, int showBatchYMD, OnTimeChangeByCommBatchListener onTimeChangeByCommBatchListener) {

        //时间选择器
        TimePickerView pvTime = new TimePickerBuilder(activity, new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                // No popup is built here; the picker dialog alone selects the date and writes it
                // into obj.
                date = CommServiceUtil.batchnoFormatDefDate(showBatchYMD, date);
                obj.ManufacturingDate = DateUtil.getDateStr(date, "yyyy-MM-dd");
                if (onTimeChangeByCommBatchListener != null) {
                    // The popwindow argument is whatever this instance last created, or null if it
                    // never built one, so listeners must not rely on it in this flow.
                    onTimeChangeByCommBatchListener.onTimeChange(obj, popwindow);
                }
            }
        }).setType(new boolean[]{true, true, CommServiceUtil.batchnoFormatDefSelDate(showBatchYMD), false, false, false}).isDialog(true).build();
        // Starts on the stored production date when there is one, otherwise on today.
        Date defDate = new Date();
        if (!TextUtils.isEmpty(obj.ManufacturingDate)) {
            defDate = DateUtil.getDateAuto(obj.ManufacturingDate);
        }
        pvTime.setDate(DateUtil.dateToCalendar(DateUtil.getFormatDate(defDate, "yyyy-MM-dd")));
        pvTime.show();


    }

    /**
     * num is the sum of positive attribute counts, and obj arrives with AttList already replaced
     * by the submitted rows.
     */
    public interface OnItemChoiceListener {
        void onSelected(int num, BasMaterielData obj);
    }

    /*
    代关单
    * */
    public interface OnDgChoiceListener {
        /**
         * Called from showDgChoice with the line's AttList already replaced.
         */
        void onSelected(int num, DgOrderLine obj);
    }

    /**
     * Called from showPrebillChoice with the same count rule as the goods listener.
     */
    public interface OnPrebillChoiceListener {
        void onSelected(int num, PrebillLine obj);
    }

    /*
        修改日期时间
    * */
    public interface OnTimeChangeListener {
        /**
         * Receives the goods line after its production and expiry dates have been updated in
         * place.
         */
        void onTimeChange(BasMaterielData obj);
    }

    /*
     修改日期时间 订单转销售
     * */
    public interface OnTimeChangeByPrefillLineListener {
        /**
         * Prebill counterpart of OnTimeChangeListener, called from showAddBatchByPrebillLine.
         */
        void onTimeChangeByPrefileLine(PrebillLine o);
    }

    /*
    修改日期时间 公共批号
    * */
    public interface OnTimeChangeByCommBatchListener {
        /**
         * The popup is passed so the listener can close it after accepting the dates; in
         * showCommSignBatch it may be null or unrelated.
         */
        void onTimeChange(CommBatch obj, PopupWindow popupWindow);
    }


}
