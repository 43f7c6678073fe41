package com.miterex.dms.ui.activity.shop.v2;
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
import com.miterex.dms.ui.Data.BasMaterielData;
import com.miterex.dms.ui.activity.BaseActivity2;
import com.miterex.dms.ui.fragment.PictureGalleryMainAct;
import com.miterex.dms.ui.widget.ShopPlusView;
import com.miterex.framework.util.StrUtil;
import java.util.ArrayList;
import java.util.List;

public class ShopOrderSubmitV2Activity extends BaseActivity2 {

    private String id;

    private boolean IsShowPrice;
    private boolean IsModifyPrice = false;

    private int txtTop;

    private RecyclerViewRecycleAdapter mRecyclerViewRecycleApter;

    /**
     * Buy records are matched to the rows in mRecycleDatas by MaterID.
     */
    private List<BasMaterielData> recycleData = new ArrayList<>();
    /**
     * These are the rows shown by the recycle adapter, and getItemCount is their size.
     */
    private List<BasMaterielData> mRecycleDatas = new ArrayList<>();

    public interface OnItemClickRecycleListener {
        void onItemClick(RecyclerViewRecycleAdapter.RecycleViewHolder holder);

        void onItemLongClick(RecyclerViewRecycleAdapter.RecycleViewHolder holder);

        void onItemJianClick(RecyclerViewRecycleAdapter.RecycleViewHolder holder);

        void onItemJiaClick(RecyclerViewRecycleAdapter.RecycleViewHolder holder);
    }

    public interface OnItemClickGiftListener {
        void onItemClick(RecyclerViewGiftAdapter.GiftViewHolder holder);

        void onItemLongClick(RecyclerViewGiftAdapter.GiftViewHolder holder);

        void onItemJianClick(RecyclerViewGiftAdapter.GiftViewHolder holder);

        void onItemJiaClick(RecyclerViewGiftAdapter.GiftViewHolder holder);
    }

    public class RecyclerViewRecycleAdapter extends RecyclerView.Adapter<RecyclerViewRecycleAdapter.RecycleViewHolder> {
        private LayoutInflater mLayoutInflater;
        private OnItemClickRecycleListener mOnRecyclerViewItemClickListener;

        public void setOnItemClickListener(OnItemClickRecycleListener listener) {
            this.mOnRecyclerViewItemClickListener = listener;
        }

        public RecyclerViewRecycleAdapter(Context context) {
            mLayoutInflater = LayoutInflater.from(context);
        }

        @Override
        public RecycleViewHolder onCreateViewHolder(ViewGroup viewGroup, int position) {
            View view = mLayoutInflater.inflate(R.layout.mater_select_item3, viewGroup, false);
            return new RecycleViewHolder(view);
        }

        @Override
        public void onBindViewHolder(final RecycleViewHolder holder, final int position) {
            final BasMaterielData material = mRecycleDatas.get(position);
            BasMaterielData buyObj = null;
            // Setup
            {
                // 查找购买记录
                if (material.isSale == 0) {
                    for (int i = 0; i < recycleData.size(); i++) {
                        if (material.MaterID.equals(recycleData.get(i).MaterID)) {
                            buyObj = recycleData.get(i);
                            break;
                        }
                    }
                }
                // With no matching buy record the quantity shown starts at 0.
                int loc_buy = buyObj != null ? StrUtil.nullToInt(buyObj.loc_buy) : 0;

                // Content
                {
                    // The pattern gives grouping and two decimals. For example, 1234.5 shows as
                    // ¥1,234.50.
                    holder.tvCurrPrice.setText("¥" + StrUtil.formatDoubleStr(material.yhPrice, "#,##0.00"));
                    holder.tvMaterName.setText(material.MaterName);
                    holder.tvMaterCode.setText("编号:" + StrUtil.nullToStr(material.MaterCode));
                    // ConFactor is shown without decimals. For example, 12.0 shows as 规格:1x12.
                    holder.tvMaterGg.setText("规格:1x" + StrUtil.formatDoubleStr(material.ConFactor, "0"));
                    // When isSmall is 1 the smallest unit's name is shown, otherwise the basic
                    // unit's name.
                    holder.tvUnitLabel.setText(StrUtil.nullToStr(material.isSmall == 1 ? material.SmallestUnitName : material.BasicUnitName));

                    // 备注
                    {
                        holder.llRemark.setVisibility(View.VISIBLE);
                        // These final copies let the anonymous watcher read this binding's buy
                        // record and EditText.
                        final BasMaterielData buyObj2 = buyObj;
                        final TextView etRemarkFinal = holder.etRemark;
                        // The tag is set before setText on purpose. setText fires the watchers
                        // added in earlier bindings of this recycled view. Those watchers now see
                        // a different MaterID and return, so they cannot copy this row's remark
                        // into the material they were bound to.
                        holder.etRemark.setTag(material.MaterID);
                        holder.etRemark.setText(StrUtil.nullToStr(buyObj != null ? buyObj.remark : null));
                        holder.etRemark.addTextChangedListener(new TextWatcher() {
                            @Override
                            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                            }

                            @Override
                            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                            }

                            @Override
                            public void afterTextChanged(Editable editable) {
                                // 视图复用时只处理当前绑定的物料
                                if (!StrUtil.nullToStr(etRemarkFinal.getTag()).equals(material.MaterID)) {
                                    return;
                                }
                                String remark = editable.toString();
                                material.remark = StrUtil.nullToStr(remark);
                                // The remark goes to the displayed material and, when one exists,
                                // to its buy record in recycleData.
                                if (buyObj2 != null) {
                                    buyObj2.remark = StrUtil.nullToStr(remark);
                                }
                            }
                        });
                    }

                    // 购买数
                    holder.shop_plus.setEditText(loc_buy);
                    holder.shop_plus.setCanEdit(true);
                    holder.shop_plus.setEditAction();
                    // The cut button reports through onItemJianClick and the add button through
                    // onItemJiaClick.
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
                    holder.shop_plus.setOnTextChange(new ShopPlusView.OnTextChange() {
                        @Override
                        public void editChange(int num) {
                            // The position is read again on each change because the holder may
                            // have been rebound since this callback was set. -1 means the row is
                            // no longer in the adapter, and indexing the list with it would throw.
                            int position = holder.getAdapterPosition();
                            if (position == -1) return;
                            // This shadows the captured material, so the change applies to the row
                            // the holder shows now, not the one it showed when bound.
                            final BasMaterielData material = mRecycleDatas.get(position);
                            // A quantity that differs from loc_buy clears isModify. The isModify
                            // check below then hides the struck-through original price.
                            if (num != material.loc_buy) {
                                material.isModify = false;
                            }
                            refMaterielBuyNum(recycleData, material, num, false);
                            freshItemPrice(material, holder.tvTotal);
                            freshBarPrice();

                            // 刷新价格
                            if (material.isModify) {
                                if (IsShowPrice) {
                                    holder.tvOriginPrice.setVisibility(View.VISIBLE);
                                    // setFlags replaces every paint flag, so ANTI_ALIAS_FLAG has
                                    // to be passed again together with the strike-through flag.
                                    holder.tvOriginPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
                                    holder.tvOriginPrice.setText("¥" + StrUtil.formatDoubleStr(material.isSmall == 1 ? material.SmallPrice : material.SalePrice, "#,##0.00"));
                                }
                            } else {
                                holder.tvOriginPrice.setVisibility(View.GONE);
                            }

                        }
                    });
                }

                DMSImg.create().loadImage(ShopOrderSubmitV2Activity.this, holder.ivMaterIcon, R.drawable.goods, DMSImg.getImgUrlPath(), material.ThumbnailMaterPhotoURL);
                holder.ivMaterIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        PictureGalleryMainAct.showOnePhoto(activity, material.ThumbnailMaterPhotoURL);
                    }
                });

                // 设置点击事件
                setOnListtener(holder);

                // 价格修改
                if (!(IsModifyPrice && (material.IsPLANOrder == 0 || txtTop == 103 || txtTop == 104 || txtTop == 301))) {
                    holder.ivModifyPrice.setVisibility(View.GONE);
                    holder.ivModifyXj.setVisibility(View.GONE);
                } else {
                    holder.ivModifyPrice.setVisibility(View.VISIBLE);
                    // When txtTop is 103, 104 or 301 this branch leaves ivModifyXj unchanged.
                    if (txtTop != 103 && txtTop != 104 && txtTop != 301) {
                        holder.ivModifyXj.setVisibility(View.VISIBLE);
                    }
                }
                holder.ivModifyPrice.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int position = holder.getAdapterPosition();
                        if (position == -1) return;
                        showModifyPriceDialog(material, position, mRecyclerViewRecycleApter);
                    }
                });
                holder.ivModifyXj.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int position = holder.getAdapterPosition();
                        if (position == -1) return;
                        showModifyXjDialog(material, position, mRecyclerViewRecycleApter);
                    }
                });

                // 合计
                freshBarPrice();
                freshItemPrice(material, holder.tvTotal);

                // 合计显示
                if (IsShowPrice) {
                    holder.llTotal.setVisibility(View.VISIBLE);
                    holder.tvCurrPrice.setVisibility(View.VISIBLE);
                } else {
                    holder.llTotal.setVisibility(View.GONE);
                    // INVISIBLE keeps the price's space in the layout, unlike GONE, which is used
                    // for the total row.
                    holder.tvCurrPrice.setVisibility(View.INVISIBLE);
                }
                holder.lineTotal.setVisibility(View.GONE);

                holder.llXj.setVisibility(View.GONE);
                holder.ivMaterProm.setVisibility(View.VISIBLE);
                holder.ivMaterProm.setImageResource(R.drawable.icon_recycle);
                holder.llDelete.setVisibility(View.VISIBLE);
                holder.llDelete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int position = holder.getAdapterPosition();
                        if (position == -1) return;
                        // The row is removed from recycleData by object first, while the index
                        // still points at it. After mRecycleDatas.remove(position) the same index
                        // would refer to the next row.
                        recycleData.remove(mRecycleDatas.get(position));
                        mRecycleDatas.remove(position);
                        // The whole list is refreshed after a delete, so every holder is bound
                        // again with new positions.
                        mRecyclerViewRecycleApter.notifyDataSetChanged();
                        freshBarPrice();
                    }
                });

                // 刷新价格
                if (IsShowPrice) {
                    // The original price is shown struck through when any of these is true: the
                    // price was modified, a price policy is present, or yhPrice differs from the
                    // unit's list price. For example, SalePrice 12.00 with yhPrice 10.00 shows a
                    // struck ¥12.00 beside ¥10.00.
                    if (material.isModify || (material.Pricepolicy != null && material.Pricepolicy.length() > 0)
                            || (material.yhPrice != null && material.yhPrice.doubleValue() != (material.isSmall == 1 ? material.SmallPrice : material.SalePrice).doubleValue())) {
                        holder.tvOriginPrice.setVisibility(View.VISIBLE);
                        holder.tvOriginPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
                        holder.tvOriginPrice.setText("¥" + StrUtil.formatDoubleStr(material.isSmall == 1 ? material.SmallPrice : material.SalePrice, "#,##0.00"));
                    } else {
                        holder.tvOriginPrice.setVisibility(View.GONE);
                    }
                }
            }
        }

        /**
         * Click and long-click handlers are attached only if a listener was already set when the
         * row is bound. A listener set later reaches only rows bound after that.
         */
        protected void setOnListtener(final RecycleViewHolder holder) {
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
                        // 消费长按事件
                        return true;
                    }
                });
            }
        }

        @Override
        public int getItemCount() {
            return mRecycleDatas.size();
        }

        @Override
        public int getItemViewType(int position) {
            // There is only the default view type, so every row uses mater_select_item3.
            return super.getItemViewType(position);
        }

        public class RecycleViewHolder extends RecyclerView.ViewHolder {
            // Content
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
            public ShopPlusView shop_plus;

            public RecycleViewHolder(View view) {
                super(view);

                tvMaterName = view.findViewById(R.id.tvMaterName);
                tvMaterCode = view.findViewById(R.id.tvMaterCode);
                tvMaterGg = view.findViewById(R.id.tvMaterGg);
                ivMaterIcon = view.findViewById(R.id.ivMaterIcon);
                ivMaterProm = view.findViewById(R.id.ivMaterProm);
                tvUnitLabel = view.findViewById(R.id.tvUnitLabel);

                tvCurrPrice = view.findViewById(R.id.tvPrice);
                tvOriginPrice = view.findViewById(R.id.tvOriginPrice);
                ivModifyPrice = view.findViewById(R.id.ivModifyPrice);

                llPromAdd = view.findViewById(R.id.llPromAdd);
                llPxAdd = view.findViewById(R.id.llPxAdd);
                llXj = view.findViewById(R.id.llXj);
                tvXj = view.findViewById(R.id.tvXj);
                ivModifyXj = view.findViewById(R.id.ivModifyXj);
                lineTmgz = view.findViewById(R.id.lineTmgz);
                llTmgz = view.findViewById(R.id.llTmgz);
                llNotify = view.findViewById(R.id.llNotify);
                tvNotify = view.findViewById(R.id.tvNotify);
                llTotal = view.findViewById(R.id.llTotal);
                tvTotal = view.findViewById(R.id.tvTotal);
                lineTotal = view.findViewById(R.id.lineTotal);
                llDelete = view.findViewById(R.id.llDelete);
                llRemark = view.findViewById(R.id.llRemark);
                etRemark = view.findViewById(R.id.etRemark);
                shop_plus = view.findViewById(R.id.shop_plus);
            }

        }
    }

    public class RecyclerViewGiftAdapter extends RecyclerView.Adapter<RecyclerViewGiftAdapter.GiftViewHolder> {
        private LayoutInflater mLayoutInflater;
        private OnItemClickGiftListener mOnRecyclerViewItemClickListener;

        public void setOnItemClickListener(OnItemClickGiftListener listener) {
            this.mOnRecyclerViewItemClickListener = listener;
        }

        public RecyclerViewGiftAdapter(Context context) {
            mLayoutInflater = LayoutInflater.from(context);
        }

        @Override
        public GiftViewHolder onCreateViewHolder(ViewGroup viewGroup, int position) {
            // Gift rows are inflated from the same item layout as the recycle rows.
            View view = mLayoutInflater.inflate(R.layout.mater_select_item3, viewGroup, false);
            return new GiftViewHolder(view);
        }
    }

}
