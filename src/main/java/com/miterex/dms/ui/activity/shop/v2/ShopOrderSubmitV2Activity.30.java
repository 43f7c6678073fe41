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
import com.miterex.dms.ui.activity.myapproval.MyListView;
import com.miterex.dms.ui.fragment.PictureGalleryMainAct;
import com.miterex.dms.ui.widget.ShopPlusView;
import com.miterex.framework.util.StrUtil;
import java.util.ArrayList;
import java.util.List;

public class ShopOrderSubmitV2Activity extends BaseActivity2 {

    /**
     * Purchase entries holding loc_buy quantity and remark, matched to displayed rows by MaterID.
     * A delete removes the entry here as well.
     */
    private List<BasMaterielData> capData = new ArrayList<>();
    /**
     * Rows shown by RecyclerViewCapAdapter, indexed by adapter position.
     */
    private List<BasMaterielData> mCapDatas = new ArrayList<>();


    private int txtTop;
    private boolean IsModifyPrice;
    private boolean IsShowPrice;
    private String id;



    private RecyclerViewCapAdapter mRecyclerViewCapApter;

    /**
     * Adapter for the mCapDatas rows. Each row edits quantity, remark and price, can be deleted,
     * and shows a fixed icon_recycle_cap badge.
     */
    public class RecyclerViewCapAdapter extends RecyclerView.Adapter<ShopOrderSubmitV2Activity.RecyclerViewCapAdapter.RecycleViewHolder>{
        private LayoutInflater mLayoutInflater;
        private OnItemClickCapListener mOnRecyclerViewItemClickListener;

        public void setOnItemClickListener(OnItemClickCapListener listener){
            this.mOnRecyclerViewItemClickListener=listener;
        }

        public RecyclerViewCapAdapter(Context context){
            this.mLayoutInflater=LayoutInflater.from(context);
        }

        @Override
        public ShopOrderSubmitV2Activity.RecyclerViewCapAdapter.RecycleViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = mLayoutInflater.inflate(R.layout.mater_select_item3, parent, false);
            return new ShopOrderSubmitV2Activity.RecyclerViewCapAdapter.RecycleViewHolder(view);
        }

        @Override
        public void onBindViewHolder(final ShopOrderSubmitV2Activity.RecyclerViewCapAdapter.RecycleViewHolder holder, int position) {
            final BasMaterielData obj = mCapDatas.get(position);
            BasMaterielData buyObj = null;
            // Only rows with isSale == 0 look up a purchase entry, and the first capData entry
            // with the same MaterID wins. Other rows show quantity 0 and an empty remark.
            if (obj.isSale==0){
                for (int i=0;i<capData.size();i++){
                    if (obj.MaterID.equals(capData.get(i).MaterID)){
                        buyObj = capData.get(i);
                        break;
                    }
                }
            }

            int num = 0;
            if (buyObj != null)
                num = StrUtil.nullToInt(buyObj.loc_buy);

            // yhPrice 1234.5 shows as "¥1,234.50".
            holder.tvCurrPrice.setText("¥" + StrUtil.formatDoubleStr(obj.yhPrice, "#,##0.00"));

            holder.tvMaterName.setText(obj.MaterName);
            holder.tvMaterCode.setText("编号:" + StrUtil.nullToStr(obj.MaterCode));
            // ConFactor 12.0 shows as "规格:1x12", because the "0" pattern drops the fraction.
            holder.tvMaterGg.setText("规格:1x" + StrUtil.formatDoubleStr(obj.ConFactor, "0"));
            // The unit label follows isSmall: 1 shows the smallest unit, anything else the basic
            // unit.
            holder.tvUnitLabel.setText(StrUtil.nullToStr(obj.isSmall == 1 ? obj.SmallestUnitName : obj.BasicUnitName));

                holder.llRemark.setVisibility(View.VISIBLE);
            final EditText etRemarkFinal = holder.etRemark;
                // The tag is set before setText because watchers from earlier binds stay on this
                // recycled EditText. Each one returns early when the tag no longer matches its own
                // MaterID, so only the item shown now is written.
                etRemarkFinal.setTag(obj.MaterID);
                if (buyObj == null){
                    etRemarkFinal.setText("");
                }else {
                    etRemarkFinal.setText(StrUtil.nullToStr(buyObj.remark));
                }

                final BasMaterielData finalBuyObj = buyObj;
                etRemarkFinal.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {

                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        // This guard drops edits from a watcher left by an earlier bind for a
                        // different item. A watcher from a rebind of the same item writes the same
                        // text again.
                        if (!StrUtil.nullToStr(etRemarkFinal.getTag()).equals(obj.MaterID))
                            return;

                        String remark = s.toString();
                        obj.remark = StrUtil.nullToStr(remark);
                        // The remark is kept on both the displayed item and its purchase entry. A
                        // row with no purchase entry updates only the displayed item.
                        if (finalBuyObj != null)
                            finalBuyObj.remark = StrUtil.nullToStr(remark);
                    }
                });

            // The row quantity is set before this bind's text-change callback is attached.
            holder.shop_plus.setEditText(num);
            holder.shop_plus.setCanEdit(true);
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

            holder.shop_plus.setOnTextChange(new ShopPlusView.OnTextChange(){
                @Override
                public void editChange(int num) {
                    int position = holder.getAdapterPosition();
                    if (position == -1)
                        return;

                    // The item is read by the holder's current position, not taken from the
                    // bind-time obj, because the holder may have been rebound since. -1 means the
                    // holder has no adapter position.
                    BasMaterielData m = mCapDatas.get(position);
                    // This compares against loc_buy as it stands before refMaterielBuyNum runs.
                    // Any change of quantity clears the modified-price flag, so the struck-through
                    // original price is hidden below.
                    if (num != m.loc_buy) {
                        m.isModify = false;
                    }

                    refMaterielBuyNum(capData, m, num,false);
                    freshItemPrice(m, holder.tvTotal);
                    freshBarPrice();

                    if (m.isModify) {
                        if (IsShowPrice) {
                            holder.tvOriginPrice.setVisibility(View.VISIBLE);
                            // setFlags replaces every paint flag with strike-through plus
                            // anti-alias.
                            holder.tvOriginPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
                            holder.tvOriginPrice.setText("¥" + StrUtil.formatDoubleStr(m.isSmall == 1 ? m.SmallPrice : m.SalePrice, "#,##0.00"));
                        }
                    } else {
                        holder.tvOriginPrice.setVisibility(View.GONE);
                    }
                }
            });

            DMSImg.create().loadImage(ShopOrderSubmitV2Activity.this, holder.ivMaterIcon, R.drawable.goods, DMSImg.getImgUrlPath(), obj.ThumbnailMaterPhotoURL);

            setOnListtener(holder);

            holder.ivMaterIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PictureGalleryMainAct.showOnePhoto(ShopOrderSubmitV2Activity.this.activity, obj.ThumbnailMaterPhotoURL);
                }
            });

            // For txtTop 103, 104 or 301, the price icon shows even when IsPLANOrder is not 0. In
            // that case ivModifyXj visibility is left as it is.
            if (IsModifyPrice && (obj.IsPLANOrder == 0 || txtTop == 103 || txtTop == 104 || txtTop == 301)) {
                holder.ivModifyPrice.setVisibility(View.VISIBLE);
                if (txtTop != 103 && txtTop != 104 && txtTop != 301) {
                    holder.ivModifyXj.setVisibility(View.VISIBLE);
                }
            } else {
                holder.ivModifyPrice.setVisibility(View.GONE);
                holder.ivModifyXj.setVisibility(View.GONE);
            }

            holder.ivModifyPrice.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = holder.getAdapterPosition();
                    if (position == -1) return;

                    // The dialog gets the bind-time obj together with the current position.
                    showModifyPriceDialog(obj, position, mRecyclerViewCapApter);
                }
            });

            holder.ivModifyXj.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = holder.getAdapterPosition();
                    if (position == -1)
                        return;

                    showModifyXjDialog(obj, position, mRecyclerViewCapApter);
                }
            });

            // The bar total is recomputed on every bind, as well as after quantity edits and
            // deletes.
            freshBarPrice();
            freshItemPrice(obj, holder.tvTotal);

            if (IsShowPrice) {
                holder.llTotal.setVisibility(View.VISIBLE);
                holder.tvCurrPrice.setVisibility(View.VISIBLE);
            } else {
                holder.llTotal.setVisibility(View.GONE);
                // INVISIBLE keeps the price's space in the row, while the total block is GONE.
                holder.tvCurrPrice.setVisibility(View.INVISIBLE);
            }

            holder.llXj.setVisibility(View.GONE);
            holder.lineTotal.setVisibility(View.GONE);
            holder.ivMaterProm.setVisibility(View.VISIBLE);
            holder.ivMaterProm.setImageResource(R.drawable.icon_recycle_cap);
            holder.llDelete.setVisibility(View.VISIBLE);
            holder.llDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = holder.getAdapterPosition();
                    if (position == -1) {
                        return;
                    }

                    // get(position) must run before mCapDatas.remove(position). Otherwise a
                    // different entry would be taken out of capData.
                    capData.remove(mCapDatas.get(position));
                    mCapDatas.remove(position);
                    // The whole list is rebound, so every remaining holder gets fresh positions
                    // and listeners.
                    mRecyclerViewCapApter.notifyDataSetChanged();
                    freshBarPrice();
                }
            });

            if (IsShowPrice) {
                // Because && binds tighter than ||, this reads as: isModify, or a non-empty
                // Pricepolicy, or a non-null yhPrice that differs from the base price for the
                // chosen unit (SmallPrice when isSmall == 1, else SalePrice).
                if (obj.isModify || (obj.Pricepolicy != null && (obj.Pricepolicy.length() > 0) || obj.yhPrice != null && obj.yhPrice.doubleValue() != (obj.isSmall == 1 ? obj.SmallPrice : obj.SalePrice).doubleValue())) {
                    holder.tvOriginPrice.setVisibility(View.VISIBLE);
                    holder.tvOriginPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
                    holder.tvOriginPrice.setText("¥" + StrUtil.formatDoubleStr(obj.isSmall == 1 ? obj.SmallPrice : obj.SalePrice, "#,##0.00"));
                } else {
                    holder.tvOriginPrice.setVisibility(View.GONE);
                }
            }
        }

        /**
         * Click and long-click listeners are attached only if a listener was set before this bind.
         * A listener set later reaches only rows bound afterwards.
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
                    public boolean onLongClick(View arg0) {
                        mOnRecyclerViewItemClickListener.onItemLongClick(holder);
                        // 表示此事件已经消费，不会触发单击事件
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


        public class RecycleViewHolder extends RecyclerView.ViewHolder{
            public ImageView ivMaterIcon;
            public ImageView ivMaterProm;
            public TextView tvMaterName;
            public TextView tvMaterCode;
            public TextView tvMaterGg;
            public ShopPlusView shop_plus;
            public TextView tvUnitLabel;
            public TextView tvCurrPrice;
            public TextView tvOriginPrice;
            public ImageView ivModifyPrice;
            public View lineTmgz;
            public LinearLayout llTmgz;
            public TextView tvNotify;
            public LinearLayout llTotal;
            public TextView tvTotal;
            public View lineTotal;
            public LinearLayout llDelete;
            public LinearLayout llPxAdd;
            public LinearLayout llPromAdd;
            public LinearLayout llXj;
            public TextView tvXj;
            public ImageView ivModifyXj;
            public LinearLayout llNotify;
            public LinearLayout llRemark;
            public EditText etRemark;

            public RecycleViewHolder(View itemView) {
                super(itemView);

                ivMaterIcon = (ImageView) itemView.findViewById(R.id.ivMaterIcon);
                ivMaterProm = (ImageView) itemView.findViewById(R.id.ivMaterProm);
                tvMaterName = (TextView) itemView.findViewById(R.id.tvMaterName);
                tvMaterCode = (TextView) itemView.findViewById(R.id.tvMaterCode);
                tvMaterGg = (TextView) itemView.findViewById(R.id.tvMaterGg);
                shop_plus = (ShopPlusView) itemView.findViewById(R.id.shop_plus);
                tvUnitLabel = (TextView) itemView.findViewById(R.id.tvUnitLabel);
                tvCurrPrice = (TextView) itemView.findViewById(R.id.tvPrice);
                tvOriginPrice = (TextView) itemView.findViewById(R.id.tvOriginPrice);
                ivModifyPrice = (ImageView) itemView.findViewById(R.id.ivModifyPrice);
                lineTmgz = itemView.findViewById(R.id.lineTmgz);
                llTmgz = (LinearLayout) itemView.findViewById(R.id.llTmgz);
                llNotify = (LinearLayout) itemView.findViewById(R.id.llNotify);
                tvNotify = (TextView) itemView.findViewById(R.id.tvNotify);
                llTotal = (LinearLayout) itemView.findViewById(R.id.llTotal);
                tvTotal = (TextView) itemView.findViewById(R.id.tvTotal);
                lineTotal = itemView.findViewById(R.id.lineTotal);
                llDelete = (LinearLayout) itemView.findViewById(R.id.llDelete);
                llPxAdd = (LinearLayout) itemView.findViewById(R.id.llPxAdd);
                llPromAdd = (LinearLayout) itemView.findViewById(R.id.llPromAdd);
                llXj = (LinearLayout) itemView.findViewById(R.id.llXj);
                tvXj = (TextView) itemView.findViewById(R.id.tvXj);
                ivModifyXj = (ImageView) itemView.findViewById(R.id.ivModifyXj);
                llRemark = (LinearLayout) itemView.findViewById(R.id.llRemark);
                etRemark = (EditText) itemView.findViewById(R.id.etRemark);
            }
        }
    }

    /**
     * Callbacks from the cap rows: onItemJianClick for the cut action and onItemJiaClick for add
     * on the row's ShopPlusView. onItemLongClick consumes the long press.
     */
    public interface OnItemClickCapListener{
        public void onItemClick(RecyclerViewCapAdapter.RecycleViewHolder holder);
        public void onItemLongClick(RecyclerViewCapAdapter.RecycleViewHolder holder);
        public void onItemJianClick(RecyclerViewCapAdapter.RecycleViewHolder holder);
        public void onItemJiaClick(RecyclerViewCapAdapter.RecycleViewHolder holder);
    }

    public class RecyclerViewPackageAdapter extends RecyclerView.Adapter<ShopOrderSubmitV2Activity.RecyclerViewPackageAdapter.RecycleViewHolder>{

        public class RecycleViewHolder extends RecyclerView.ViewHolder{
            public ImageView ivPakagePic;
            public TextView tvPakageName;
            public TextView tvPakageCode;
            public TextView tvPakagePrice;
            public TextView tvPakageUnit;
            public TextView tvPakageTotal;
            public TextView tvMaterGg;//规格
            public TextView tvSalesAttId;
            public TextView tvPlanqty;
            public LinearLayout llSalesAttId;
            public LinearLayout llTotalPrice;
            public LinearLayout llAdd;
            public LinearLayout llDetail;
            public ImageView ivSalesAttId;
            public LinearLayout show_attlist_line;
            public MyListView norm_listview;
            public LinearLayout list_hide_line;
            public ImageView list_hide_img;
            public View view_norm_line;
            public TextView list_hide_text;

            public LinearLayout llPxAdd;
            public TextView tvDetailTitle;
            public ImageView mImgJian,mImgJia;
            public EditText etNum;
            public LinearLayout llHj;
            public TextView tvHj;
            public TextView tvTotalNum;//组套合计数量
            public ImageView ivArrow;
            public ShopPlusView shop_plus;
            public RecycleViewHolder(View view) {
                super(view);
                ivPakagePic = (ImageView) view.findViewById(R.id.ivPakagePic);
                tvPakageName = (TextView) view.findViewById(R.id.tvPackageName);
                tvPakageCode = (TextView) view.findViewById(R.id.tvPackageCode);
                tvPakagePrice = (TextView) view.findViewById(R.id.tvPackagePrice);
                tvPakageUnit = (TextView) view.findViewById(R.id.tvPackageUnit);
                // The package total text and its container are bound to the tvXj and llXj ids.
                tvPakageTotal = (TextView) view.findViewById(R.id.tvXj);
                tvMaterGg = (TextView) view.findViewById(R.id.tvMaterGg);
                llTotalPrice = (LinearLayout) view.findViewById(R.id.llXj);
                llAdd = (LinearLayout) view.findViewById(R.id.llAdd);
                llDetail = (LinearLayout) view.findViewById(R.id.llDetail);
                tvDetailTitle = (TextView) view.findViewById(R.id.tvDetailTitle);
                ivArrow = (ImageView) view.findViewById(R.id.ivArrow);
                tvTotalNum = (TextView) view.findViewById(R.id.tvTotalNum);
                llPxAdd = (LinearLayout) view.findViewById(R.id.llPxAdd);
                llHj = (LinearLayout) view.findViewById(R.id.llHj);
                tvHj = (TextView) view.findViewById(R.id.tvHj);
                shop_plus = (ShopPlusView) view.findViewById(R.id.shop_plus);
                show_attlist_line = (LinearLayout) view.findViewById(R.id.show_attlist_line);
                list_hide_line = (LinearLayout) view.findViewById(R.id.list_hide_line);
                norm_listview = (MyListView) view.findViewById(R.id.norm_listview);
                list_hide_img = (ImageView) view.findViewById(R.id.list_hide_img);
                view_norm_line = (View) view.findViewById(R.id.view_norm_line);
                list_hide_text = (TextView) view.findViewById(R.id.list_hide_text);
                tvSalesAttId = (TextView) view.findViewById(R.id.tvSalesAttId);
                llSalesAttId = (LinearLayout) view.findViewById(R.id.llSalesAttId);
                ivSalesAttId = (ImageView) view.findViewById(R.id.ivSalesAttId);
                tvPlanqty = (TextView) view.findViewById(R.id.tvPlanqty);
            }
        }

    }

    /**
     * Callbacks for package rows, with the same four actions as OnItemClickCapListener.
     */
    public interface OnItemClickPackageListener{
        public void onItemClick(ShopOrderSubmitV2Activity.RecyclerViewPackageAdapter.RecycleViewHolder holder);
        public void onItemLongClick(ShopOrderSubmitV2Activity.RecyclerViewPackageAdapter.RecycleViewHolder holder);
        public void onItemJianClick(ShopOrderSubmitV2Activity.RecyclerViewPackageAdapter.RecycleViewHolder holder);
        public void onItemJiaClick(ShopOrderSubmitV2Activity.RecyclerViewPackageAdapter.RecycleViewHolder holder);
    }

}
