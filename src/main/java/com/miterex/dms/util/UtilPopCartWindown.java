/*
 * Shows a full-screen bottom popup that lists cart items. Each row shows name, code, pack factor,
 * unit, thumbnail, promotion badge and price, plus a quantity editor. The editor writes straight
 * into each BasMaterielData's loc_buy field, so edits land in the objects of the list the caller
 * passed in, not in anything held here. However the window closes, the registered Callback, if one
 * is set, receives a CallbackResult with resultType 99. That result carries no quantities, so the
 * caller reads the updated list it supplied. Each call replaces popwindow, first dismissing any
 * window still showing.
 */
package com.miterex.dms.util;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.miterex.dms.R;
import com.miterex.dms.service.DMSImg;
import com.miterex.dms.ui.Data.BasMaterielData;
import com.miterex.dms.ui.activity.myapproval.MyListView;
import com.miterex.dms.ui.widget.NiceImageView;
import com.miterex.dms.ui.widget.ShopPlusView;
import com.miterex.dms.util.adapt.CommonListAdapter;
import com.miterex.dms.util.adapt.ViewHolder;
import com.miterex.framework.util.StrUtil;

import java.util.List;

public class UtilPopCartWindown {

    /**
     * Optional listener; it can be set or replaced at any time before the window closes, because
     * onDismiss reads the field only at that moment.
     */
    public UtilPopCartWindown.Callback callback;
    public void setCallback(UtilPopCartWindown.Callback callback) {
        this.callback = callback;
    }

    private PopupWindow popwindow;

    public void showNormChoice(final Activity activity, final List<BasMaterielData> cartList, int pos) {
        //关闭已显示的窗口
        if(popwindow != null && popwindow.isShowing()) {
            // Dismissing here fires the old window's dismiss listener, so the callback gets a 99
            // result before the new window opens.
            popwindow.dismiss();
        }

        ViewGroup inflate = (ViewGroup) activity.getLayoutInflater().inflate(R.layout.shop_pop_cart, null);

        MyListView list_view = (MyListView) inflate.findViewById(R.id.list_view);
        CommonListAdapter<BasMaterielData> adapter = new CommonListAdapter<BasMaterielData>(activity, cartList, R.layout.shop_pop_cart_item) {
            @Override
            public void convert(ViewHolder holder, final BasMaterielData obj, int position, View convertView) {
                //商品名称
                holder.setText(R.id.tvMaterName, obj.MaterName);

                //编号
                holder.setText(R.id.tvMaterCode, "编号: " + StrUtil.nullToStr(obj.MaterCode));

                //规格
                holder.setText(R.id.tvMaterGg, "规格: 1x" + StrUtil.formatDoubleStr(obj.ConFactor, "0"));

                //单位
                holder.setText(R.id.tvUnitLabel, StrUtil.nullToStr(obj.isSmall == 1 ? obj.SmallestUnitName : obj.BasicUnitName));

                //商品图片
                final NiceImageView mi_icon = (NiceImageView) holder.getView(R.id.ivMaterIcon);
                // Loads the thumbnail from the DMSImg base path plus ThumbnailMaterPhotoURL,
                // passing R.drawable.goods as the default image.
                DMSImg.create().loadImage(activity, mi_icon, R.drawable.goods, DMSImg.getImgUrlPath(), obj.ThumbnailMaterPhotoURL);

                //促销标签
                if(obj.isProm) {
                    // Both branches set visibility because rows are recycled; otherwise a reused
                    // row could keep the previous item's badge.
                    holder.setVisible(R.id.ivMaterProm, true);
                    holder.setImageResource(R.id.ivMaterProm, R.drawable.promotion);
                }
                else {
                    holder.setVisible(R.id.ivMaterProm, false);
                }

                //单价
                holder.setText(R.id.tvCurrPrice, "¥" + StrUtil.formatDoubleStr(obj.yhPrice, "#,##0.00"));

                //编辑器
                final ShopPlusView popPlus = (ShopPlusView) holder.getView(R.id.pop_plus);
                // Seeds the editor from loc_buy on every bind, so a recycled row shows this item's
                // quantity.
                popPlus.setEditText(obj.loc_buy);
                popPlus.setCanEdit(true);
                popPlus.setEditAction();
                popPlus.setOnTextChange(new ShopPlusView.OnTextChange() {
                    public void editChange(int count) {
                        // Typed input replaces loc_buy directly on the shared list object.
                        obj.loc_buy = count;
                    }
                });

                popPlus.setOnCutAddAction(new ShopPlusView.OnCutAddAction() {
                    public void cutAction() {
                        // Minus clamps at zero: 0 becomes -1 and is reset to 0. Only this row's
                        // editor is refreshed.
                        obj.loc_buy --;
                        if(obj.loc_buy < 0) {
                            obj.loc_buy = 0;
                        }
                        popPlus.setEditText(obj.loc_buy);
                    }

                    public void addAction() {
                        obj.loc_buy ++;
                        // Plus also calls notifyDataSetChanged, which rebinds every visible row
                        // through convert.
                        notifyDataSetChanged();
                        popPlus.setEditText(obj.loc_buy);
                    }
                });

            }
        };

        list_view.setAdapter(adapter);

        inflate.findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popwindow.dismiss();
            }
        });

        // MATCH_PARENT in both directions makes the layout fill the screen.
        popwindow = new PopupWindow(inflate, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        popwindow.setAnimationStyle(R.style.AnimBottom);
        // A background drawable is set together with outside-touchable and focusable, which lets
        // outside touches and the Back key dismiss the window.
        popwindow.setBackgroundDrawable(new ColorDrawable());
        popwindow.setTouchable(true);
        popwindow.setOutsideTouchable(true);
        popwindow.setFocusable(true);
        popwindow.showAtLocation(inflate, Gravity.BOTTOM, 0, 0);

        //监听窗口消失
        popwindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                UtilPopCartWindown.CallbackResult result = new UtilPopCartWindown.CallbackResult();
                result.resultType = 99;//窗口关闭返回
                if(callback != null) {
                    callback.callback(UtilPopCartWindown.this, result);
                }
            }
        });

    }

    public interface Callback {
        void callback(UtilPopCartWindown dialog, UtilPopCartWindown.CallbackResult result);
    }

    /**
     * Non-static inner class, so each instance needs an enclosing UtilPopCartWindown; it carries
     * only resultType.
     */
    public class CallbackResult {
        public int resultType;
    }

}
