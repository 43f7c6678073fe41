/*
 * Shows a bottom popup for editing the discount entries of one sales-order item, and writes them
 * back to that item only when the user submits. showComm works on beans made from the item's osds
 * by BeanUtil.copyPropertys and builds the popup; refUI rebuilds one row per entry, and refYhUI
 * totals the amounts shown. Choosing a row's discount type starts ValueChooseMainAct for a result.
 * The caller must then pass the chosen values to refUISalesType, which applies them to the row
 * stored in selIdx. onlyReadFlag is read while the views are built, so it must be set before
 * showComm.
 */
package com.miterex.dms.ui.activity.shop.shopselec;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;

import com.miterex.dms.R;
import com.miterex.dms.model.BaseValue;
import com.miterex.dms.model.OrderSalesDiscount;
import com.miterex.dms.ui.Data.BasMaterielData;
import com.miterex.dms.ui.activity.common.ValueChooseMainAct;
import com.miterex.dms.util.BeanUtil;
import com.miterex.dms.util.DialogUtil;
import com.miterex.dms.util.NumUtil;
import com.miterex.framework.util.ScreenUtils;
import com.miterex.framework.util.StrUtil;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * 销售单商品 添加优惠类型
 */

public class OrderSalesTypePopWindow {
    ////////公共////////////////////////////////
    private Activity activity;
    /**
     * Type options shown by the chooser and used to look up names; showComm replaces this list on
     * every call.
     */
    public List<BaseValue> mOrderSalesTypeList = new ArrayList<>();
    private PopupWindow popwindow;

    ////////成员////////////////////////////////
    private List<OrderSalesDiscount> datas = new ArrayList<>();
    /**
     * Holds one inflated row per entry in datas; refUI empties and refills it.
     */
    private LinearLayout llPopContent;// 选择填单容器
    private ScrollView llPopContentSc;
    private TextView tvYhPrice;
    /**
     * Index of the row whose type chooser was opened last; refUISalesType reads it when the result
     * arrives.
     */
    private int selIdx;
    /**
     * The item being edited; its loc_buy converts between unit price and total, and its osds is
     * replaced on submit.
     */
    private BasMaterielData buyObj;
    public boolean onlyReadFlag = false;
    /**
     * Passed to startActivityForResult, which gives it back to the activity's onActivityResult so
     * the result can be matched to this popup.
     */
    private int requestCode;

    public OrderSalesTypePopWindow(Activity activity) {
        this.activity = activity;
    }

    // 返回接口
    public interface OnSelDataListener {
        void onSave(BasMaterielData obj, OrderSalesTypePopWindow osTypePop);
    }

    /**
     * Any popup already showing is dismissed and a new one is inflated, so the views and listeners
     * of the old one are not reused.
     */
    public void showComm(int requestCode, final BasMaterielData obj, List<BaseValue> mOrderSalesTypeList, final OnSelDataListener listener) {
        this.requestCode = requestCode;
        // Entries left from an earlier call are cleared before the beans are built from obj.osds.
        datas.clear();
        this.mOrderSalesTypeList = mOrderSalesTypeList;
        for (OrderSalesDiscount tmp : obj.osds) {
            OrderSalesDiscount bean = BeanUtil.copyPropertys(tmp, OrderSalesDiscount.class);
            datas.add(bean);
        }
        buyObj = obj;
        if (popwindow != null && popwindow.isShowing()) {
            popwindow.dismiss();
        }
        ViewGroup pView = (ViewGroup) activity.getLayoutInflater().inflate(
                R.layout.shop_pop_order_sales_type, null);
        llPopContent = (LinearLayout) pView.findViewById(R.id.llPopContent);
        llPopContentSc = (ScrollView) pView.findViewById(R.id.llPopContentSc);
        // The scroll area is half the screen high; for example, 1920 px gives 960 px.
        int height = NumUtil.numDivide(new BigDecimal(ScreenUtils.getScreenHeight(activity)), new BigDecimal(2)).intValue();
        LinearLayout.LayoutParams ll = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height);
        llPopContentSc.setLayoutParams(ll);

        tvYhPrice = (TextView) pView.findViewById(R.id.tvYhPrice);
        /*** 新增 ***/
        TextView addTv = (TextView) pView
                .findViewById(R.id.tvAdd);
        addTv.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); //下划线
        addTv.getPaint().setAntiAlias(true);//抗锯齿
        addTv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new entry has no type yet, so isAddTypeOK rejects it until a type is chosen;
                // refYhUI and submit ignore it until then.
                datas.add(new OrderSalesDiscount());
                refUI();
                try {
                    // The scroll is posted so that it runs after the rebuilt rows are laid out,
                    // and the new bottom row comes into view.
                    llPopContentSc.post(new Runnable() {
                        public void run() {
                            llPopContentSc.fullScroll(ScrollView.FOCUS_DOWN);
                        }
                    });

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        /*** 关闭 ***/
        TextView closeTv = (TextView) pView
                .findViewById(R.id.close);
        // In read-only mode the cancel button becomes the only way out, and it is labelled as
        // close.
        if (onlyReadFlag) closeTv.setText("关闭");
        closeTv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                popwindow.dismiss();
            }
        });
        View submitTv = pView
                .findViewById(R.id.submit);
        if (onlyReadFlag) {
            pView.findViewById(R.id.btnCenterSpace).setVisibility(View.GONE);
            addTv.setVisibility(View.GONE);
            submitTv.setVisibility(View.GONE);
        }
        submitTv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                List<OrderSalesDiscount> discountList = new ArrayList<OrderSalesDiscount>();
                List<String> typeList = new ArrayList<String>();
                double totalAmount = 0.0;
                for (OrderSalesDiscount addType : datas) {
                    // An entry is kept only if it has a valid type and a non-zero price or total;
                    // rows with no type or no values are dropped.
                    if (isAddTypeOK(addType) && (addType.DiscountPrice != 0 || addType.DiscountAmount != 0)) {
                        totalAmount = totalAmount + addType.DiscountAmount;
                        //检查类型重复
                        if (typeList.contains(addType.PurchaseDiscountId + "")) {
                            // Two kept entries with the same type id stop the submit, and nothing
                            // is written back to obj.
                            DialogUtil.showToast("优惠类型"
                                    + addType.PurchaseDiscountName + "重复");
                            return;
                        }
                        typeList.add(addType.PurchaseDiscountId + "");
                        discountList.add(addType);
                    }
                }
                // The limit is the item's discounted price times its quantity; for example, 10.5 ×
                // 3 gives 31.50, so kept totals summing to 32 are refused.
                double yhPrice = obj.yhPrice;
                int buyNum = obj.loc_buy;
                double buyPrice = StrUtil.num00ToDouble(yhPrice * buyNum); //数量*商品优惠价=限制最大的优惠总价格
                // Both sides pass through num00ToDouble before the comparison, so the sum and the
                // limit are checked at the same precision.
                if (StrUtil.num00ToDouble(totalAmount) > buyPrice) {
                    DialogUtil.showToast("总优惠不能大于" + StrUtil.formatDoubleStr(buyPrice, "#.00"));
                    return;
                }
                // The item's list is replaced only after all checks pass, so a refused submit
                // leaves obj unchanged.
                obj.osds.clear();
                obj.osds.addAll(discountList);
                // The item's own discount total is recomputed from the new list before the
                // listener sees obj.
                obj.jsLocdiscountAmount();

                // The listener gets this popup as well as the item.
                if (listener != null) listener.onSave(obj, OrderSalesTypePopWindow.this);
                popwindow.dismiss();
            }
        });

        // The rows must exist before refYhUI totals them, and both run before the popup is shown.
        refUI();
        refYhUI();
        //实例化popwindow
        popwindow = new PopupWindow(pView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // The empty ColorDrawable background goes with focusable true and outside touches off, so
        // the popup takes input and is not closed by a tap outside.
        popwindow.setAnimationStyle(R.style.AnimBottom);
        popwindow.setBackgroundDrawable(new ColorDrawable());
        popwindow.setTouchable(true);
        popwindow.setOutsideTouchable(false);
        popwindow.setFocusable(true);
        popwindow.showAtLocation(pView, Gravity.BOTTOM, 0, 0);
    }

    //选择了某个优惠类型后
    public void refUISalesType(List<BaseValue> values) {
        // selIdx was set by the row click that opened the chooser, so this call must come after
        // that click and before datas changes.
        OrderSalesDiscount bean = datas.get(selIdx);
        BaseValue obj = BaseValue.getSingle(values);
        // A type id that cannot be parsed becomes -1, which isAddTypeOK rejects.
        bean.PurchaseDiscountId = StrUtil.nullToInt(obj.id, -1);
        bean.PurchaseDiscountName = StrUtil.nullToStr(obj.name);
        refUI();
        refYhUI();
    }

    /**
     * The total counts only entries with a valid type, including entries that submit would later
     * drop for having zero values.
     */
    private void refYhUI() {
        double totalAmount = 0.0;
        for (OrderSalesDiscount addType : datas) {
            if (!isAddTypeOK(addType)) continue;
            totalAmount = totalAmount + addType.DiscountAmount;
        }
        tvYhPrice.setText(StrUtil.num2thousand00(totalAmount));
    }

    //刷新ui
    private void refUI() {
        // Each rebuild removes every row, so each row's listeners always point at the current
        // datas and its indexes.
        llPopContent.removeAllViews();
        // The quantity is read once for the rebuild, and each row's price and total watchers use
        // this value.
        final int buyNum = buyObj.loc_buy;
        for (int i = 0; i < datas.size(); i++) {
            final OrderSalesDiscount osd = datas.get(i);
            final int curIdx = i;
            ViewGroup item = (ViewGroup)
                    activity.getLayoutInflater().inflate(R.layout.shop_pop_order_sales_type_item, null);
            // The divider is hidden above the first row and shown above each later row.
            if (i > 0) {
                item.findViewById(R.id.line).setVisibility(View.VISIBLE);
            } else {
                item.findViewById(R.id.line).setVisibility(View.GONE);
            }
            /*** 删除 ***/
            View delTv = item.findViewById(R.id.btnDel);
            delTv.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Rows are rebuilt right after a removal, because the indexes captured by the
                    // other rows' listeners are stale once the list shrinks.
                    datas.remove(curIdx);
                    refUI();
                    refYhUI();
                }
            });

            //选优惠类型
            item.findViewById(R.id.llPurchaseDiscountId).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // In read-only mode the row's type cannot be changed.
                    if (onlyReadFlag) return;
                    selIdx = curIdx;
                    OrderSalesDiscount bean = datas.get(selIdx);
                    // The row's current type is marked in the options before they are handed to
                    // the chooser as a single-choice list.
                    BaseValue.setSignValue(mOrderSalesTypeList, bean.PurchaseDiscountId + "");
                    Intent intent = new Intent(activity, ValueChooseMainAct.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("valueTitle", "选择优惠类型");
                    bundle.putSerializable("valueList", (Serializable) mOrderSalesTypeList);
                    bundle.putBoolean("isSingle", true);//是否需要多选 true 只有 单选 (限定)
                    bundle.putBoolean("isSingleCancel", false);//是否需要单选反选 false 不需要 (可以被取消)
                    intent.putExtras(bundle);
                    activity.startActivityForResult(intent, requestCode);
                }
            });
            /*** 优惠类型 ***/
            final TextView purchaseDiscountIdTv = (TextView) item
                    .findViewById(R.id.tvPurchaseDiscountId);
            purchaseDiscountIdTv.setText(getPurchaseDiscountName(osd));

            /*** 商品优惠价 ***/
            final TextView etDiscountPrice = (TextView) item
                    .findViewById(R.id.etDiscountPrice);
            // The price is shown with up to six decimals and the total with two, because the price
            // is a per-unit value derived from the total.
            etDiscountPrice.setText(StrUtil.num2thousand000000(osd.DiscountPrice));
            /*** 优惠总价 ***/
            final TextView etDiscountAmount = (TextView) item
                    .findViewById(R.id.etDiscountAmount);
            etDiscountAmount.setText(StrUtil.num2thousand00(osd.DiscountAmount));
            // In read-only mode the fields are disabled and the delete and select icons are
            // hidden, but the rows still show their values.
            if (onlyReadFlag) {
                delTv.setVisibility(View.GONE);
                etDiscountPrice.setEnabled(false);
                etDiscountAmount.setEnabled(false);
                item.findViewById(R.id.btnDel1).setVisibility(View.GONE);
                item.findViewById(R.id.btnDel2).setVisibility(View.GONE);
                item.findViewById(R.id.ivSelPurchaseDiscount).setVisibility(View.GONE);
            }

            // The watchers are attached after the initial setText calls, so filling in the stored
            // values does not fire them.
            llPopContent.addView(item);
            /*** 商品优惠价 ***/
            etDiscountPrice.addTextChangedListener(new TextWatcher() {
                public void beforeTextChanged(CharSequence s, int start,
                                              int count, int after) {
                }

                public void onTextChanged(CharSequence s, int start,
                                          int before, int count) {
                }

                public void afterTextChanged(Editable s) {
                    // This flag is set while the total watcher writes the price field, which stops
                    // that write from feeding back into the total.
                    if (etDiscountPriceChgFlag) return;
                    String price = s.toString();
                    double discountPrice = StrUtil.nullToDouble(price);
                    osd.DiscountPrice = discountPrice;
                    // The total is the unit price times the quantity; for example, 2.5 × 4 gives
                    // 10.00.
                    BigDecimal mul = NumUtil.numMultiply(new BigDecimal(discountPrice), new BigDecimal(buyNum));
                    osd.DiscountAmount = mul.doubleValue();
                    // The flag is raised around the write, so the total watcher ignores a change
                    // it did not get from the user.
                    etDiscountAmountChgFlag = true;
                    etDiscountAmount.setText(StrUtil.num00(osd.DiscountAmount));
                    etDiscountAmountChgFlag = false;
                    refYhUI();
                }
            });
            /*** 优惠总价 ***/
            etDiscountAmount.addTextChangedListener(new TextWatcher() {
                public void beforeTextChanged(CharSequence s, int start,
                                              int count, int after) {
                }

                public void onTextChanged(CharSequence s, int start,
                                          int before, int count) {
                }

                public void afterTextChanged(Editable s) {
                    // This flag is set while the price watcher writes the total field, which stops
                    // that write from feeding back into the price.
                    if (etDiscountAmountChgFlag) return;
                    String price = s.toString();
                    double discountPrice = StrUtil.nullToDouble(price);
                    osd.DiscountAmount = discountPrice;
                    // The unit price is the total divided by the quantity; for example, 10 ÷ 4
                    // gives 2.5, which is stored in full and shown with two decimals.
                    BigDecimal mul = NumUtil.numDivide(new BigDecimal(discountPrice), new BigDecimal(buyNum));
                    osd.DiscountPrice = mul.doubleValue();
                    etDiscountPriceChgFlag = true;
                    etDiscountPrice.setText(StrUtil.num00(osd.DiscountPrice));
                    etDiscountPriceChgFlag = false;
                    refYhUI();
                }
            });


        }
    }

    /**
     * The name that is found is stored on the bean, so the lookup runs only while the name is
     * empty.
     */
    private String getPurchaseDiscountName(OrderSalesDiscount bean) {
        if (TextUtils.isEmpty(bean.PurchaseDiscountName)) {
            BaseValue obj = BaseValue.getSingleByVal(mOrderSalesTypeList, bean.PurchaseDiscountId + "");
            bean.PurchaseDiscountName = obj.name;
            // A valid type id with no matching option gets an unknown label with the id appended;
            // an invalid id keeps the empty name.
            if (TextUtils.isEmpty(bean.PurchaseDiscountName) && isAddTypeOK(bean)) {
                bean.PurchaseDiscountName = "未知," + bean.PurchaseDiscountId;
            }
        }
        return bean.PurchaseDiscountName;
    }


    //一个添加类型的添加是否满足条件 (填单后选择了每一个字段)
    private boolean isAddTypeOK(OrderSalesDiscount addType) {
        // Only a positive type id counts as a chosen type.
        return addType.PurchaseDiscountId > 0;
    }

    /**
     * These two flags keep the price and total watchers from setting each other off in turn; each
     * is true only while its field is being written in code.
     */
    boolean etDiscountPriceChgFlag;//商品优惠价 联动标志
    boolean etDiscountAmountChgFlag;//优惠总价 联动标志
}
