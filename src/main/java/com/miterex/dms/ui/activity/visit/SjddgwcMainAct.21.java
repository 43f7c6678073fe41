package com.miterex.dms.ui.activity.visit;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.miterex.dms.R;
import com.miterex.dms.model.SFA_Order_Line;
import com.miterex.dms.service.DMSImg;
import com.miterex.dms.ui.activity.BaseActivity2;
import com.miterex.framework.util.StrUtil;
import java.util.ArrayList;
import java.util.List;

/**
 * Shows the lines of an order in a list; IsShowPrice controls whether prices and amounts appear.
 */
public class SjddgwcMainAct extends BaseActivity2 {

    /**
     * Must be assigned to the adapter set on the RecyclerView; the expand/collapse click handler
     * refreshes rows through it.
     */
    private RecyclerViewCxAdapter mRecyclerViewCxApter;
    private String id;
    private List<SFA_Order_Line> mCxData = new ArrayList<>();//订单明细
    private boolean IsShowPrice;//是否显示价格
    private boolean isOpen = true;

    /**
     * Binds mCxData directly, so the activity must notify the adapter after changing that list.
     */
    public class RecyclerViewCxAdapter extends RecyclerView.Adapter<RecyclerViewCxAdapter.CxViewHolder> {
        private LayoutInflater mLayoutInflater;
        private OnItemClickCxListener mOnRecyclerViewItemClickListener;
        
        public class CxViewHolder extends RecyclerView.ViewHolder {
            public TextView tvMaterName, tvMaterCode, tvMaterGg, tvTotalNum, tvDgName, tvDgType;
            public TextView tvNotify, tvOriginPrice, tvUnitLabel, tvCurrPrice, tvTotal, tvXj, tvBarCodeNum, tvNum, tvDetailTitle;
            public EditText etNum, etRemark;
            public ImageView ivMaterIcon, ivMaterProm, ivJia, ivJian, ivModifyPrice, ivModifyXj, ivArrow;
            public LinearLayout llPackage, llDgOrder, llNotify, llTmgz, llTotal, llRemark, llPxAdd, llPromAdd, llAdd, llDetail, llXj, llDelete, llNum;
            public View lineTmgz, lineTotal;

            public CxViewHolder(View view) {
                super(view);
                tvMaterName = (TextView) view.findViewById(R.id.tvMaterName);
                tvMaterCode = (TextView) view.findViewById(R.id.tvMaterCode);
                tvMaterGg = (TextView) view.findViewById(R.id.tvMaterGg);
                ivMaterIcon = (ImageView) view.findViewById(R.id.ivMaterIcon);
                ivMaterProm = (ImageView) view.findViewById(R.id.ivMaterProm);
                tvUnitLabel = (TextView) view.findViewById(R.id.tvUnitLabel);
                tvCurrPrice = (TextView) view.findViewById(R.id.tvPrice);
                tvOriginPrice = (TextView) view.findViewById(R.id.tvOriginPrice);
                ivModifyPrice = (ImageView) view.findViewById(R.id.ivModifyPrice);
                ivJian = (ImageView) view.findViewById(R.id.ivJian);
                etNum = (EditText) view.findViewById(R.id.etNum);
                ivJia = (ImageView) view.findViewById(R.id.ivJia);
                llPromAdd = (LinearLayout) view.findViewById(R.id.llPromAdd);
                llPxAdd = (LinearLayout) view.findViewById(R.id.llPxAdd);
                llXj = (LinearLayout) view.findViewById(R.id.llXj);
                tvXj = (TextView) view.findViewById(R.id.tvXj);
                ivModifyXj = (ImageView) view.findViewById(R.id.ivModifyXj);
                lineTmgz = view.findViewById(R.id.lineTmgz);
                llTmgz = (LinearLayout) view.findViewById(R.id.llTmgz);
                tvBarCodeNum = (TextView) view.findViewById(R.id.tvBarCodeNum);
                llNotify = (LinearLayout) view.findViewById(R.id.llNotify);
                tvNotify = (TextView) view.findViewById(R.id.tvNotify);
                llTotal = (LinearLayout) view.findViewById(R.id.llTotal);
                tvTotal = (TextView) view.findViewById(R.id.tvTotal);
                lineTotal = view.findViewById(R.id.lineTotal);
                llDelete = (LinearLayout) view.findViewById(R.id.llDelete);
                llRemark = (LinearLayout) view.findViewById(R.id.llRemark);
                etRemark = (EditText) view.findViewById(R.id.etRemark);
                llDgOrder = (LinearLayout) view.findViewById(R.id.llDgOrder);
                tvDgName = (TextView) view.findViewById(R.id.tvDgName);
                tvDgType = (TextView) view.findViewById(R.id.tvDgType);
                llPackage = (LinearLayout) view.findViewById(R.id.llPackage);
                tvTotalNum = (TextView) view.findViewById(R.id.tvTotalNum);
                llDetail = (LinearLayout) view.findViewById(R.id.llDetail);
                tvDetailTitle = (TextView) view.findViewById(R.id.tvDetailTitle);
                ivArrow = (ImageView) view.findViewById(R.id.ivArrow);
                llAdd = (LinearLayout) view.findViewById(R.id.llAdd);
                llNum = (LinearLayout) view.findViewById(R.id.llNum);
                tvNum = (TextView) view.findViewById(R.id.tvNum);
            }
        }

        public RecyclerViewCxAdapter(Context context) {
            mLayoutInflater = LayoutInflater.from(context);
        }

        @Override
        public CxViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = mLayoutInflater.inflate(R.layout.mater_select_item2, parent, false);
            return new CxViewHolder(view);
        }

        /**
         * Returns the default type, so every row uses the single mater_select_item2 layout.
         */
        @Override
        public int getItemViewType(int position) {
            return super.getItemViewType(position);
        }

        @Override
        public void onBindViewHolder(final CxViewHolder holder, int position) {
            final SFA_Order_Line obj = mCxData.get(position);

            // Two decimal places, e.g. 3.5 shows "¥3.50".
            holder.tvCurrPrice.setText("¥" + StrUtil.formatDoubleStr(obj.getUnitPrice(), "0.00"));//单价
            holder.tvMaterName.setText(obj.getMaterName());//商品名称
            holder.tvMaterCode.setText(StrUtil.nullToStr(obj.getMaterCode()));//商品编码
            // The factor is formatted with no decimals, e.g. a factor of 12 shows "1x12".
            holder.tvMaterGg.setText("1x" + StrUtil.formatDoubleStr(Integer.valueOf(obj.getConFactor()), "0"));
            holder.tvUnitLabel.setText(StrUtil.nullToStr(obj.getUomCode()));
            DMSImg.create().loadImage(SjddgwcMainAct.this, holder.ivMaterIcon, R.drawable.goods, DMSImg.getImgUrlPath(), obj.getThumbnailMaterPhotoURL());//商品图片
            // Quantity is shown as plain text, and the editable quantity row is hidden.
            holder.llNum.setVisibility(View.GONE);
            holder.tvNum.setVisibility(View.VISIBLE);
            holder.tvNum.setText("x" + obj.getQTY());//商品数量
            setOnListtener(holder);

            freshBarPrice();

            if (IsShowPrice) {
                holder.llTotal.setVisibility(View.VISIBLE);
                holder.tvCurrPrice.setVisibility(View.VISIBLE);
                // The divider and subtotal appear only when the line has ypx rows; otherwise they
                // are hidden.
                if (obj.ypxList != null && obj.ypxList.size() > 0) {
                    holder.lineTotal.setVisibility(View.VISIBLE);
                    holder.llXj.setVisibility(View.VISIBLE);
                } else {
                    holder.lineTotal.setVisibility(View.GONE);
                    holder.llXj.setVisibility(View.GONE);
                }
                // The subtotal adds the discounted line amount and ypxAmount, e.g. 100.00 + 20.00
                // shows "¥120.00", while tvTotal below shows only the 100.00.
                holder.tvXj.setText("¥" + StrUtil.formatDoubleStr(Double.valueOf(obj.totalamountDis + obj.ypxAmount), "0.00"));
                holder.tvTotal.setText("¥" + StrUtil.formatDoubleStr(Double.valueOf(obj.totalamountDis), "0.00"));
            } else {
                holder.llTotal.setVisibility(View.GONE);
                // INVISIBLE keeps the price's space in the layout, while the other price views are
                // removed with GONE.
                holder.tvCurrPrice.setVisibility(View.INVISIBLE);
                holder.tvOriginPrice.setVisibility(View.GONE);
                holder.llXj.setVisibility(View.GONE);
                holder.lineTotal.setVisibility(View.GONE);
            }

            if (obj.LineType == 12) {//促销赠品
                holder.ivMaterProm.setVisibility(View.VISIBLE);
                holder.ivMaterProm.setImageResource(R.drawable.zeng);
            } else {
                holder.ivMaterProm.setVisibility(View.GONE);
            }

            if (TextUtils.isEmpty(obj.Remark)) {
                holder.llRemark.setVisibility(View.GONE);
            } else {
                // The remark is shown read-only.
                holder.etRemark.setEnabled(false);
                holder.etRemark.setText(StrUtil.nullToStr(obj.Remark));//备注
                holder.llRemark.setVisibility(View.VISIBLE);
            }

            if (!TextUtils.isEmpty(obj.getPlanorderid())) {
                holder.llDgOrder.setVisibility(View.VISIBLE);
                holder.tvDgName.setText(StrUtil.nullToStr(obj.fbookname));
                int planorderType = StrUtil.nullToInt(obj.planordertype);
                // Only planorder types 56 and 156 set a label text, colour and background here.
                if (planorderType == 56) {
                    holder.tvDgType.setText("订");
                    holder.tvDgType.setTextColor(getResources().getColor(R.color.color_sub_purple));
                    holder.tvDgType.setBackground(getResources().getDrawable(R.drawable.shape_label_corner_purple2));
                } else if (planorderType == 156) {
                    holder.tvDgType.setText("折");
                    holder.tvDgType.setTextColor(getResources().getColor(R.color.color_sub_yellow));
                    holder.tvDgType.setBackground(getResources().getDrawable(R.drawable.shape_label_corner_orange2));
                }
            } else {
                holder.llDgOrder.setVisibility(View.GONE);
            }

            if (obj.LineType == 17) {//组合商品
                // Holders are recycled, so child rows from the previous binding must be cleared
                // first; otherwise each rebind would append another copy.
                holder.llAdd.removeAllViews();
                holder.llAdd.setVisibility(View.VISIBLE);
                holder.llPackage.setVisibility(View.VISIBLE);
                if (obj.combineList != null && obj.combineList.size() > 0) {//子件商品
                    // Shows how many child items the combined goods contains.
                    holder.tvTotalNum.setText(StrUtil.nullToStr(Integer.valueOf(obj.combineList.size())));
                    for (int i2 = 0; i2 < obj.combineList.size(); i2++) {
                        SFA_Order_Line orderChild = obj.combineList.get(i2);
                        View view = View.inflate(SjddgwcMainAct.this, R.layout.mater_package_item_detail, null);
                        ImageView iv_img = (ImageView) view.findViewById(R.id.ivMaterPic);
                        DMSImg.create().loadImage(SjddgwcMainAct.this, iv_img, R.drawable.goods, DMSImg.getImgUrlPath(), orderChild.getThumbnailMaterPhotoURL());
                        ImageView ivMaterLabel = (ImageView) view.findViewById(R.id.ivMaterLabel);
                        if (orderChild.LineType == 12) {
                            ivMaterLabel.setVisibility(View.VISIBLE);
                            ivMaterLabel.setImageResource(R.drawable.zeng);
                        } else {
                            ivMaterLabel.setVisibility(View.GONE);
                        }
                        ((TextView) view.findViewById(R.id.tvMaterName)).setText(StrUtil.nullToStr(orderChild.getMaterName()));
                        ((TextView) view.findViewById(R.id.tvMaterCode)).setText(StrUtil.nullToStr(orderChild.getMaterCode()));
                        TextView tvMaterPrice = (TextView) view.findViewById(R.id.tvMaterPrice);
                        // Child prices follow the same IsShowPrice switch as the parent row.
                        if (IsShowPrice) {
                            tvMaterPrice.setVisibility(View.VISIBLE);
                            tvMaterPrice.setText("¥" + StrUtil.formatDoubleStr(orderChild.getUnitPrice(), "0.00"));
                        } else {
                            tvMaterPrice.setVisibility(View.GONE);
                        }
                        ((TextView) view.findViewById(R.id.tvMaterNum)).setText(StrUtil.nullToStr(orderChild.getQTY()));
                        ((TextView) view.findViewById(R.id.tvMaterUnit)).setText(StrUtil.nullToStr(orderChild.getUomCode()));
                        ((TextView) view.findViewById(R.id.tvComMaterUnit)).setText(StrUtil.nullToStr(obj.getUomCode()));
                        ((TextView) view.findViewById(R.id.tvPackageNum)).setText(StrUtil.nullToStr(obj.getQTY()));
                        LinearLayout llXj = (LinearLayout) view.findViewById(R.id.llXj);
                        TextView tvXj = (TextView) view.findViewById(R.id.tvXj);
                        if (IsShowPrice) {
                            // The child amount is rounded to two decimals before it is formatted
                            // again for display.
                            double totalamountDis = StrUtil.formatDouble(orderChild.totalamountDis, "0.00");
                            llXj.setVisibility(View.VISIBLE);
                            tvXj.setText("¥" + StrUtil.formatDoubleStr(Double.valueOf(totalamountDis), "0.00"));
                        } else {
                            llXj.setVisibility(View.GONE);
                        }
                        holder.llAdd.addView(view);
                    }
                }

            } else {//正常商品
                holder.llAdd.setVisibility(View.GONE);
                holder.llPackage.setVisibility(View.GONE);
            }

            //-------------------------------------------------------------
            holder.llPxAdd.removeAllViews();
            if (obj.ypxList != null && obj.ypxList.size() > 0) {
                holder.llPxAdd.setVisibility(View.VISIBLE);
                for (int i2 = 0; i2 < obj.ypxList.size(); i2++) {
                    SFA_Order_Line orderChild = obj.ypxList.get(i2);
                    View view = View.inflate(SjddgwcMainAct.this, R.layout.order_mater_ypx, null);
                    ((TextView) view.findViewById(R.id.tvName)).setText(StrUtil.nullToStr(orderChild.getMaterName()));
                    TextView tvAmount = (TextView) view.findViewById(R.id.tvAmount);
                    if (IsShowPrice) {
                        tvAmount.setVisibility(View.VISIBLE);
                        tvAmount.setText("¥" + StrUtil.formatDoubleStr(Double.valueOf(orderChild.totalamountDis), "0.00"));
                    } else {
                        tvAmount.setVisibility(View.GONE);
                    }
                    holder.llPxAdd.addView(view);
                }
            } else {
                holder.llPxAdd.setVisibility(View.GONE);
            }
            //-------------------------------------------------------------

            if (obj.isOpen) {
                holder.ivArrow.setImageResource(R.drawable.arrow_up1);
                holder.llAdd.setVisibility(View.VISIBLE);
                holder.tvDetailTitle.setText("收起");
            } else {
                holder.ivArrow.setImageResource(R.drawable.arrow_down1);
                holder.llAdd.setVisibility(View.GONE);
                holder.tvDetailTitle.setText("展开");
            }

            holder.llDetail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Read the position at click time rather than using the bound position,
                    // because rows may have moved since binding.
                    int position = holder.getAdapterPosition();
                    // NO_POSITION means the holder is no longer tied to an item, so there is
                    // nothing to toggle.
                    if (position == RecyclerView.NO_POSITION) {
                        return;
                    }
                    // The expanded state lives on the order line, not the holder, so it survives
                    // recycling and is restored on the next bind.
                    obj.isOpen = !obj.isOpen;
                    // This goes through the field, so mRecyclerViewCxApter must hold the adapter
                    // attached to the list, or the toggle will not redraw the row.
                    mRecyclerViewCxApter.notifyItemChanged(position);
                }
            });

        }

        @Override
        public int getItemCount() {
            return mCxData.size();
        }

        public void setOnItemClickListener(OnItemClickCxListener mOnRecyclerViewItemClickListener) {
            this.mOnRecyclerViewItemClickListener = mOnRecyclerViewItemClickListener;
        }

        protected void setOnListtener(final CxViewHolder holder) {

            // Listeners are attached only if setOnItemClickListener ran before binding; rows bound
            // earlier keep no click handlers until they are bound again.
            if (mOnRecyclerViewItemClickListener != null) {
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        RecyclerViewCxAdapter.this.mOnRecyclerViewItemClickListener.onItemClick(holder);
                    }
                });
                holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        RecyclerViewCxAdapter.this.mOnRecyclerViewItemClickListener.onItemLongClick(holder);
                        // Returning true consumes the long press, so no click is fired after it.
                        return true;
                    }
                });
                holder.ivJia.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        RecyclerViewCxAdapter.this.mOnRecyclerViewItemClickListener.onItemJiaClick(holder);
                    }
                });
                holder.ivJian.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        RecyclerViewCxAdapter.this.mOnRecyclerViewItemClickListener.onItemJianClick(holder);
                    }
                });
            }

        }
    }

    /**
     * Callbacks receive the holder rather than a position; use getAdapterPosition() on it to find
     * the current item.
     */
    public interface OnItemClickCxListener {
        void onItemClick(RecyclerViewCxAdapter.CxViewHolder holder);

        void onItemLongClick(RecyclerViewCxAdapter.CxViewHolder holder);

        void onItemJiaClick(RecyclerViewCxAdapter.CxViewHolder holder);

        void onItemJianClick(RecyclerViewCxAdapter.CxViewHolder holder);
    }
}
