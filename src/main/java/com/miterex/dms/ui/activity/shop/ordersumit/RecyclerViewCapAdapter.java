/*
 * Shows the rows of mCapDatas in a RecyclerView. When a row's isSale is 0, it is paired by MaterID
 * with the matching entry of capData, whose quantity and remark the row displays and edits. Edits
 * to quantity, remark or deletion write back into these objects. They then recompute the row and
 * bar totals through the base-class methods jsItemPrice, freshItemPrice, freshDiscountPolicy and
 * freshBarPrice. Plus, minus, click and long-click events are forwarded to the
 * OnItemClickCapListener, and the price and shelf dialogs receive this adapter so they can refresh
 * it.
 */
package com.miterex.dms.ui.activity.shop.ordersumit;

import android.content.Context;
import android.graphics.Paint;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.miterex.dms.R;
import com.miterex.dms.service.DMSImg;
import com.miterex.dms.service.shop.ShopOrderSubmitUtil;
import com.miterex.dms.ui.Data.BasMaterielData;
import com.miterex.dms.ui.activity.shop.ShopOrderSubmitActivity;
import com.miterex.dms.ui.fragment.PictureGalleryMainAct;
import com.miterex.dms.ui.widget.ShopPlusView;
import com.miterex.framework.util.StrUtil;

import java.util.ArrayList;
import java.util.List;

public class RecyclerViewCapAdapter extends BaseShopOrderAdapter {
    private OnItemClickCapListener mOnRecyclerViewItemClickListener;
    private LayoutInflater mLayoutInflater;

    /**
     * Self-reference used inside the anonymous listeners, which are passed to the dialogs and
     * notified on delete.
     */
    RecyclerViewCapAdapter mRecyclerViewCapApter;
    /**
     * mCapDatas holds the displayed rows and capData the chosen lines. A delete removes the row
     * object from both lists.
     */
    public List<BasMaterielData> mCapDatas = new ArrayList<>();
    public List<BasMaterielData> capData = new ArrayList<>();

    /**
     * addAction on the plus-minus view calls onItemJiaClick, and cutAction calls onItemJianClick.
     */
    public interface OnItemClickCapListener {
        void onItemClick(RecycleViewHolder viewHolder);

        void onItemLongClick(RecycleViewHolder viewHolder);

        void onItemJiaClick(RecycleViewHolder viewHolder);

        void onItemJianClick(RecycleViewHolder viewHolder);
    }

    /**
     * The context is cast to ShopOrderSubmitActivity, so any other context throws
     * ClassCastException.
     */
    public RecyclerViewCapAdapter(Context context) {
        super();

        mLayoutInflater = LayoutInflater.from(context);
        activity = (ShopOrderSubmitActivity) context;
        mRecyclerViewCapApter = this;
    }

    //点击事件的回调接口
    public void setOnItemClickListener(OnItemClickCapListener listener) {
        this.mOnRecyclerViewItemClickListener = listener;
    }

    @Override
    public RecycleViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView attaches the row view itself.
        View view = mLayoutInflater.inflate(R.layout.mater_select_item3, parent, false);
        RecycleViewHolder viewHolder = new RecycleViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder1, int position) {
        final RecycleViewHolder holder = (RecycleViewHolder) holder1;
        final BasMaterielData obj = mCapDatas.get(position);

        //在已选数据中查找对应的物料
        BasMaterielData foundObj = null;
        // Rows with isSale other than 0 get no chosen line. They then show a quantity of 0 and
        // their own remark.
        if (obj.isSale == 0) {
            for (BasMaterielData capObj : capData) {
                if (obj.MaterID.equals(capObj.MaterID)) {
                    foundObj = capObj;
                    break;
                }
            }
        }
        final BasMaterielData buyObj = foundObj;
        final boolean isModify = ShopOrderSubmitUtil.isUseModifyFlag(buyObj);
        final int loc_buy = buyObj != null ? StrUtil.nullToInt(buyObj.loc_buy) : 0;

        holder.tvCurrPrice.setText("¥" + StrUtil.formatDoubleStr(obj.yhPrice, "#,##0.00"));

        holder.tvMaterName.setText(obj.MaterName);
        holder.tvMaterCode.setText("编号:" + StrUtil.nullToStr(obj.MaterCode));
        holder.tvMaterGg.setText("规格:1x" + StrUtil.formatDoubleStr(obj.ConFactor, "0"));

        // Shows the small-unit name when isSmall is 1, and the basic unit name otherwise.
        holder.tvUnitLabel.setText(StrUtil.nullToStr(obj.isSmall == 1 ? obj.SmallestUnitName : obj.BasicUnitName));

        //备注
        holder.llRemark.setVisibility(View.VISIBLE);
        // The tag is set before setText. Each bind replaces the previous row's watcher on the
        // recycled EditText, and the tag check makes the watcher ignore text that is not its own.
        holder.etRemark.setTag(obj.MaterID);
        final EditText etRemarkFinal = holder.etRemark;
        if (holder.remarkWatcher != null) {
            holder.etRemark.removeTextChangedListener(holder.remarkWatcher);
        }
        // The old watcher is detached and the new one is not yet attached, so this setText writes
        // nothing back into any line.
        holder.etRemark.setText(StrUtil.nullToStr(buyObj != null ? buyObj.remark : obj.remark));

        // The state is reset to enabled first because the EditText is recycled and may still be
        // disabled from a previous row.
        holder.etRemark.setEnabled(true);
        if(!isModify) {
            holder.etRemark.setEnabled(false);
        }

        holder.remarkWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (!StrUtil.nullToStr(etRemarkFinal.getTag()).equals(obj.MaterID)) {
                    return;
                }
                String stringText = s.toString();

                // The remark is written to both the row and its chosen line so that either object
                // carries it.
                obj.remark = StrUtil.nullToStr(stringText);

                if(buyObj != null) {
                    buyObj.remark = StrUtil.nullToStr(stringText);
                }
            }
        };
        holder.etRemark.addTextChangedListener(holder.remarkWatcher);


        //数量加减
        holder.shop_plus.setEditText(loc_buy);
        // The editable state is reset to true before being restricted, for the same recycling
        // reason as the remark field.
        holder.shop_plus.setCanEdit(true);
        if(!isModify) {
            holder.shop_plus.setCanEdit(false);
        }

        holder.shop_plus.setEditAction();

        holder.shop_plus.setOnCutAddAction(new ShopPlusView.OnCutAddAction() {
            @Override
            public void cutAction() {
                if (mOnRecyclerViewItemClickListener != null) {
                    mOnRecyclerViewItemClickListener.onItemJianClick(holder);
                }
            }

            @Override
            public void addAction() {
                if (mOnRecyclerViewItemClickListener != null) {
                    mOnRecyclerViewItemClickListener.onItemJiaClick(holder);
                }
            }
        });

        //选中的明细数量改变
        holder.shop_plus.setOnTextChange(new ShopPlusView.OnTextChange() {
            @Override
            public void editChange(int buyNum) {
                // A position of -1 means the row is no longer bound to an adapter position, for
                // example after a removal, so the change is ignored.
                int position = holder.getAdapterPosition();

                if (position == -1) {
                    return;
                }

                // The row is read at the current position, while buyObj is still the object
                // captured when this row was bound.
                BasMaterielData data = mCapDatas.get(position);

                if (buyNum != data.loc_buy) {
                    data.initModifyFlag(false);
                }

                // The chosen list is updated first, then the row total, the row amounts, the
                // promotion state and the bottom bar.
                refMaterielBuyNum(capData, data, buyNum, false);
                freshItemPrice(data, holder.tvTotal);

                jsItemPrice(data);

                freshDiscountPolicy(data, buyObj, holder);
                freshBarPrice();

                //是否显示原价
                if(data.isModify) {
                    // After a quantity change the struck-through base price is shown only if the
                    // line is still marked modified and prices are visible.
                    if (getIsShowPrice()) {
                        holder.tvOriginPrice.setVisibility(View.VISIBLE);
                        holder.tvOriginPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
                        holder.tvOriginPrice.setText("¥" + StrUtil.formatDoubleStr(data.isSmall == 1 ? data.SmallPrice : data.SalePrice, "#,##0.00"));
                    }
                }else{
                    holder.tvOriginPrice.setVisibility(View.GONE);
                }
            }
        });

        //物料图片
        DMSImg.create().loadImage(activity, holder.ivMaterIcon, R.drawable.goods,
                DMSImg.getImgUrlPath(), obj.ThumbnailMaterPhotoURL);

        holder.ivMaterIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PictureGalleryMainAct.showOnePhoto(activity, obj.ThumbnailMaterPhotoURL);
            }
        });

        //设置点击监听
        setOnListtener(holder);

        //显示修改标志
        if (isModify && getIsModifyPrice() && (obj.IsPLANOrder == 0 || txtTop == 103 || txtTop == 301)) {
            holder.ivModifyPrice.setVisibility(View.VISIBLE);

            if (txtTop != 103 && txtTop != 301) {
                holder.ivModifyXj.setVisibility(View.VISIBLE);
            }

        } else {
            holder.ivModifyPrice.setVisibility(View.GONE);
            holder.ivModifyXj.setVisibility(View.GONE);
        }

        //价格调整
        holder.ivModifyPrice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog gets the row object captured at bind time and the current position.
                int position = holder.getAdapterPosition();

                if (position == -1) {
                    return;
                }

                //弹出调整价格对话框
                showModifyPriceDialog(obj, position, mRecyclerViewCapApter);
            }

        });

        holder.ivModifyXj.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = holder.getAdapterPosition();

                if (position == -1) {
                    return;
                }

                //弹出调整下架对话框
                showModifyXjDialog(obj, position, mRecyclerViewCapApter);
            }
        });

        //金额处理
        jsItemPrice(obj);
        //调整c促销和自由塔政策
        freshDiscountPolicy(obj, buyObj, holder);
        //底部bar赋值
        freshBarPrice();
        //明细金额
        freshItemPrice(obj, holder.tvTotal);

        // Hiding prices uses INVISIBLE for the unit price, so the row keeps its layout space, and
        // GONE for the total.
        if (getIsShowPrice()) {
            holder.llTotal.setVisibility(View.VISIBLE);
            holder.tvCurrPrice.setVisibility(View.VISIBLE);
        } else {
            holder.llTotal.setVisibility(View.GONE);
            holder.tvCurrPrice.setVisibility(View.INVISIBLE);
        }

        //无自由塔
        holder.llXj.setVisibility(View.GONE);
        // Both views are hidden on every bind, so recycled rows never show them.
        holder.lineTotal.setVisibility(View.GONE);

        //买品中立刻下金标志
        holder.ivMaterProm.setVisibility(View.VISIBLE);
        holder.ivMaterProm.setImageResource(R.drawable.icon_recycle_cap);

        // Delete starts hidden and is shown only for modifiable lines, resetting any state left
        // from recycling.
        holder.llDelete.setVisibility(View.GONE);
        if (isModify) {
            holder.llDelete.setVisibility(View.VISIBLE);
        }

        //删除明细
        holder.llDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = holder.getAdapterPosition();

                if (position == -1) {
                    return;
                }
                // The row object is removed from capData before the row is dropped by index.
                // notifyDataSetChanged then rebinds all rows, which recomputes their amounts
                // before the bar is refreshed again.
                capData.remove(mCapDatas.get(position));

                mCapDatas.remove(position);

                mRecyclerViewCapApter.notifyDataSetChanged();

                //显示物料合计
                freshBarPrice();
            }
        });

        //显示原价
        if (getIsShowPrice()) {
            //非优惠不显示Original price, 优惠才显示
            if (!obj.isModify && (obj.Pricepolicy == null || obj.Pricepolicy.length() <= 0)
                    && (obj.yhPrice == null || obj.yhPrice.doubleValue() == (obj.isSmall == 1 ? obj.SmallPrice : obj.SalePrice).doubleValue())) {
                // The base price is hidden only when the line is unmodified, has no promotion
                // policy, and has a yhPrice that is null or equal to the unit's base price. For
                // example, SalePrice 10.00 and yhPrice 8.00 show a struck-through "¥10.00".
                holder.tvOriginPrice.setVisibility(View.GONE);
            }else{
                holder.tvOriginPrice.setVisibility(View.VISIBLE);
                holder.tvOriginPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
                holder.tvOriginPrice.setText("¥" + StrUtil.formatDoubleStr(obj.isSmall == 1 ? obj.SmallPrice : obj.SalePrice , "#,##0.00"));
            }
        }
    }

    /**
     * Listeners are attached only if one was set before this bind. The long click returns true,
     * consuming the event so no click follows it.
     */
    protected void setOnListtener(final RecycleViewHolder holder) {
        //注册点击事件
        if (mOnRecyclerViewItemClickListener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mOnRecyclerViewItemClickListener.onItemClick(holder);
                }
            });

            holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    mOnRecyclerViewItemClickListener.onItemLongClick(holder);
                    return true;
                }
            });
        }

    }

    @Override
    public int getItemCount() {
        return mCapDatas.size();
    }

    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    /**
     * Views are looked up once per inflated row and reused across binds. remarkWatcher keeps the
     * watcher attached to etRemark so the next bind can detach it.
     */
    public class RecycleViewHolder extends BaseContentViewHolder {
        public TextView tvMaterName;
        public TextView tvMaterCode;
        public TextView tvMaterGg;

        public ImageView ivMaterIcon;
        public ImageView ivMaterProm;
        public TextView tvUnitLabel;
        public TextView tvCurrPrice;
        public TextView tvOriginPrice;
        public ImageView ivModifyPrice;

        public LinearLayout llPromAdd;
        public LinearLayout llPxAdd;

        public LinearLayout llXj;
        public TextView tvXj;
        public ImageView ivModifyXj;
        public View lineTmgz;
        public LinearLayout llTmgz;

        public LinearLayout llNotify;
        public TextView tvNotify;

        public LinearLayout llTotal;
        public TextView tvTotal;
        public View lineTotal;

        public LinearLayout llDelete;
        public LinearLayout llRemark;
        public EditText etRemark;
        private TextWatcher remarkWatcher;

        public ShopPlusView shop_plus;

        public RecycleViewHolder(View itemView) {
            super(itemView);

            tvMaterName = itemView.findViewById(R.id.tvMaterName);
            tvMaterCode = itemView.findViewById(R.id.tvMaterCode);
            tvMaterGg = itemView.findViewById(R.id.tvMaterGg);

            ivMaterIcon = itemView.findViewById(R.id.ivMaterIcon);
            ivMaterProm = itemView.findViewById(R.id.ivMaterProm);
            tvUnitLabel = itemView.findViewById(R.id.tvUnitLabel);
            tvCurrPrice = itemView.findViewById(R.id.tvPrice);
            tvOriginPrice = itemView.findViewById(R.id.tvOriginPrice);
            ivModifyPrice = itemView.findViewById(R.id.ivModifyPrice);

            llPromAdd = itemView.findViewById(R.id.llPromAdd);
            llPxAdd = itemView.findViewById(R.id.llPxAdd);

            llXj = itemView.findViewById(R.id.llXj);
            tvXj = itemView.findViewById(R.id.tvXj);
            ivModifyXj = itemView.findViewById(R.id.ivModifyXj);

            lineTmgz = itemView.findViewById(R.id.lineTmgz);
            llTmgz = itemView.findViewById(R.id.llTmgz);

            llNotify = itemView.findViewById(R.id.llNotify);
            tvNotify = itemView.findViewById(R.id.tvNotify);

            llTotal = itemView.findViewById(R.id.llTotal);
            tvTotal = itemView.findViewById(R.id.tvTotal);
            lineTotal = itemView.findViewById(R.id.lineTotal);

            llDelete = itemView.findViewById(R.id.llDelete);

            llRemark = itemView.findViewById(R.id.llRemark);
            etRemark = itemView.findViewById(R.id.etRemark);

            shop_plus = itemView.findViewById(R.id.shop_plus);
        }
    }

    /**
     * 刷新明细合计
     */
    public void freshItemPrice(BasMaterielData buyData, TextView tvTotal) {
        // Delegates to the base overload with this adapter's txtTop and mSaleData.
        freshItemPrice(txtTop, mSaleData, buyData, tvTotal);
    }

    public void jsItemPrice(BasMaterielData buyObj) {
        // Same delegation for the row amount calculation.
        jsItemPrice(txtTop, mSaleData, buyObj);
    }
}
