/*
 * Renders the special-promotion lines of the order submission screen from the public mTjspDatas
 * list, one mater_select_item3 row per SpecialPromotionMater. onCreateViewHolder inflates the row
 * and TjspViewHolder caches its views, then onBindViewHolder fills price, unit, image, promotion
 * header and optional sections, choosing visibility from the inherited txtTop mode, getIsShowPrice
 * and flags on each item. Quantities are not typed in here: the per-attribute plus and minus
 * buttons change PurNum on the shared item and then tell the OnItemClickTjspListener, which must
 * be set before binding so the row click handlers are attached. Production date and the expanded
 * state are written back to the item objects so they survive rebinding, while batch stock and
 * barcode picking are handed to the host ShopOrderSubmitActivity.
 */
package com.miterex.dms.ui.activity.shop.ordersumit;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.miterex.dms.R;
import com.miterex.dms.model.BarCodeModel;
import com.miterex.dms.model.CommBatch;
import com.miterex.dms.model.SpecialPromotionMater;
import com.miterex.dms.service.DMSImg;
import com.miterex.dms.ui.Data.BasMaterielData;
import com.miterex.dms.ui.Data.ShopNorm;
import com.miterex.dms.ui.activity.myapproval.MyListView;
import com.miterex.dms.ui.activity.shop.ShopOrderSubmitActivity;
import com.miterex.dms.ui.activity.visit.Sjdd_barcode;
import com.miterex.dms.ui.activity.visit.Sjdd_barcodeAct;
import com.miterex.dms.ui.fragment.PictureGalleryMainAct;
import com.miterex.dms.ui.widget.ShopPlusView;
import com.miterex.dms.util.CommServiceUtil;
import com.miterex.dms.util.DialogUtil;
import com.miterex.dms.util.UtilPopWindown;
import com.miterex.dms.util.adapt.CommonListAdapter;
import com.miterex.dms.util.adapt.ViewHolder;
import com.miterex.framework.util.BtnDBClickUtil;
import com.miterex.framework.util.StrUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class RecyclerViewTjspAdapter extends BaseShopOrderAdapter {
    /**
     * Backing list read directly by getItemCount and onBindViewHolder; callers fill or replace it
     * and must notify the adapter themselves.
     */
    public List<SpecialPromotionMater> mTjspDatas= new ArrayList<>();
    
    private LayoutInflater mLayoutInflater;
    /**
     * Stays null until setOnItemClickListener is called; every use below checks for null first, so
     * without it clicks and quantity changes only update the item data.
     */
    private OnItemClickTjspListener mOnRecyclerViewItemClickListener;
    /**
     * The context must be a ShopOrderSubmitActivity, since it is cast to one and stored in the
     * inherited activity field; any other Context throws ClassCastException here.
     */
    public RecyclerViewTjspAdapter(Context context) {
        this.mLayoutInflater = LayoutInflater.from(context);
        activity=(ShopOrderSubmitActivity) context;
        mRecyclerViewTjspAdapter=this;
    }

    private RecyclerViewTjspAdapter mRecyclerViewTjspAdapter=null;
    /**
     * Set this before rows are bound: setOnListtener only attaches item click handlers when a
     * listener is already present at bind time.
     */
    public void setOnItemClickListener(OnItemClickTjspListener listener){
        this.mOnRecyclerViewItemClickListener=listener;
    }
    @Override
    public TjspViewHolder onCreateViewHolder(ViewGroup parent, int viewType){
        // attachToRoot is false because RecyclerView adds the row to the parent itself.
        View itemView = mLayoutInflater.inflate(R.layout.mater_select_item3,parent,false);
        return new TjspViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holderR, final int position) {
        // The cast holds because onCreateViewHolder returns a TjspViewHolder for every view type.
        final TjspViewHolder holder = (TjspViewHolder)holderR;
        final SpecialPromotionMater obj = mTjspDatas.get(position);
        // Uses the smallest-unit price when isSmall is 1, otherwise the sale price; for example
        // SalePrice 1234.5 shows as "¥1,234.50".
        holder.tvCurrPrice.setText("¥"+StrUtil.formatDoubleStr((obj.isSmall==1?obj.SmallPrice:obj.SalePrice), "#,##0.00"));
        holder.tvMaterName.setText(obj.MaterName);
        holder.tvMaterCode.setText("编号:"+ StrUtil.nullToStr(obj.MaterCode));
        // ConFactor is formatted with no decimals, so a factor of 12.0 shows as "规格: 1x12".
        holder.tvMaterGg.setText("规格: 1x"+ StrUtil.formatDoubleStr(obj.ConFactor,"0"));
        holder.tvUnitLabel.setText(StrUtil.nullToStr((obj.isSmall==1?obj.SmallestUnitName:obj.BasicUnitName)));

        // The production-date row appears only in mode txtTop 1 for a buyer that is not a
        // wholesaler; the else branch hides it again so a recycled row does not keep the previous
        // item's date row.
        if(txtTop==1&&!getIsWholeSaler()) {
            holder.llManufacturingDate.setVisibility(View.VISIBLE);
            holder.tvManufacturingDate.setText(StrUtil.nullToStr(CommServiceUtil.batchnoFormat(
                    getShowBatchYMD(), obj.ManufacturingDate)));
            holder.llManufacturingDate.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Batch-managed items (isMgmtBatch 1) open the activity's batch stock picker
                    // for the selected warehouse and current date; other items get a plain date
                    // popup instead.
                    if(txtTop!=2&&obj.isMgmtBatch==1){
                        activity.initMaterBatchnoStock(obj,getSelectCk(),obj.ManufacturingDate);
                        // Hands the inherited mAdapterRef to the activity so the batch picker can
                        // refer back to the adapter that opened it.
                        activity.mAdapterRef=mAdapterRef;
                    }else{
                        UtilPopWindown utilPopWindown = new UtilPopWindown();
                        CommBatch commBatch = new CommBatch();
                        commBatch.ManufacturingDate=obj.ManufacturingDate;
                        utilPopWindown.showCommSignBatch(activity,commBatch,"请选择生产日期", getShowBatchYMD(), new UtilPopWindown.OnTimeChangeByCommBatchListener() {
                            @Override
                            public void onTimeChange(CommBatch commBatch, PopupWindow popWd) {
                                // Ignores a second tap arriving right after the first, so one
                                // confirmation is handled once.
                                if (BtnDBClickUtil.isFastDoubleClick()) return;
                                // An empty date keeps the popup open and only shows a toast; the
                                // item's date is left unchanged.
                                if (TextUtils.isEmpty(commBatch.ManufacturingDate)) {
                                    DialogUtil.showToast("请选择生产日期");
                                } else {
                                    // Written to the item itself so a later rebind shows the same
                                    // date; the row text is also updated directly because no
                                    // notify call follows.
                                    obj.ManufacturingDate = commBatch.ManufacturingDate;
                                    holder.tvManufacturingDate.setText(StrUtil.nullToStr(CommServiceUtil.batchnoFormat(
                                            getShowBatchYMD(), obj.ManufacturingDate)));
                                    if (popWd != null) popWd.dismiss();
                                }
                            }
                        });
                    }
                }
            });

        }else {
            holder.llManufacturingDate.setVisibility(View.GONE);
        }

        // Loads the thumbnail with R.drawable.goods as the default image; tapping the icon opens
        // the same URL in the photo gallery.
        DMSImg.create().loadImage(activity, holder.ivMaterIcon, R.drawable.goods, DMSImg.getImgUrlPath(),obj.ThumbnailMaterPhotoURL);
        holder.ivMaterIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PictureGalleryMainAct.showOnePhoto(activity,obj.ThumbnailMaterPhotoURL);
            }
        });

        //数量数据
        holder.tvNum.setVisibility(View.GONE);

        // Both branches set all four views so a recycled row shows this item's expanded or
        // collapsed state, not the previous one's.
        if (obj.isHide) {
            holder.view_norm_line.setVisibility(View.GONE);
            holder.norm_listview.setVisibility(View.GONE);
            holder.list_hide_text.setText("展开");
            holder.list_hide_img.setImageResource(R.drawable.unfold);
        } else {
            holder.view_norm_line.setVisibility(View.VISIBLE);
            holder.norm_listview.setVisibility(View.VISIBLE);
            holder.list_hide_text.setText("收起");
            holder.list_hide_img.setImageResource(R.drawable.put_away);
        }
        //展开/收起规格列表
        holder.list_hide_line.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flips the stored isHide flag and updates the views in place; the flag is written
                // through mTjspDatas at the bound position, so it persists when the row is bound
                // again.
                if (obj.isHide) {
                    mTjspDatas.get(position).isHide = false;
                    holder.view_norm_line.setVisibility(View.VISIBLE);
                    holder.norm_listview.setVisibility(View.VISIBLE);
                    holder.list_hide_text.setText("收起");
                    holder.list_hide_img.setImageResource(R.drawable.put_away);
                } else {
                    mTjspDatas.get(position).isHide = true;
                    holder.view_norm_line.setVisibility(View.GONE);
                    holder.norm_listview.setVisibility(View.GONE);
                    holder.list_hide_text.setText("展开");
                    holder.list_hide_img.setImageResource(R.drawable.unfold);
                }
            }
        });


        // The main quantity box only displays loc_buy and cannot be edited; quantities change
        // through the attribute rows below.
        holder.shop_plus.setEditText(obj.loc_buy);
        holder.shop_plus.setCanEdit(false);
        if (obj.AttList != null && obj.AttList.size() > 0) {
            holder.shop_plus.setCanEdit(false);
            holder.show_attlist_line.setVisibility(View.VISIBLE);
            // A fresh CommonListAdapter over the item's AttList is created on each bind, one row
            // per ShopNorm showing its name and PurNum.
            holder.norm_listview.setAdapter(new CommonListAdapter<ShopNorm>(activity, obj.AttList, R.layout.shop_pop_list_item) {
                @Override
                public void convert(ViewHolder viewHolder, final ShopNorm item, final int positionChild, View view) {
                    viewHolder.setText(R.id.name, item.materAttributeName);
                    ShopPlusView mShopPlusView = (ShopPlusView) viewHolder.getView(R.id.pop_plus);
                    mShopPlusView.setEditText(StrUtil.nullToInt(item.PurNum));
                    mShopPlusView.setCanEdit(false);
                    mShopPlusView.setEditAction();
                    mShopPlusView.setOnTextChange(new ShopPlusView.OnTextChange() {
                        @Override
                        public void editChange(int number) {
                        }
                    });
                    mShopPlusView.setOnCutAddAction(new ShopPlusView.OnCutAddAction() {
                        @Override
                        public void cutAction() {
                            // Decrements PurNum on the stored attribute (for example 3 becomes 2),
                            // then calls onItemJianClick with the outer row holder so the host can
                            // recompute totals.
                            mTjspDatas.get(position).AttList.get(positionChild).setPurNum(item.PurNum - 1);
                            if (mOnRecyclerViewItemClickListener != null) {
                                mOnRecyclerViewItemClickListener.onItemJianClick(holder);

                            }
                        }

                        @Override
                        public void addAction() {
                            // Increments PurNum on the stored attribute, for example 2 becomes 3,
                            // then reports it through onItemJiaClick.
                            mTjspDatas.get(position).AttList.get(positionChild).setPurNum(item.PurNum + 1);
                            if (mOnRecyclerViewItemClickListener != null) {
                                mOnRecyclerViewItemClickListener.onItemJiaClick(holder);
                            }
                        }
                    });

                }
            });
        } else {
            holder.show_attlist_line.setVisibility(View.GONE);
        }

        // Wires row click and long click to the listener, if one is set.
        setOnListtener(holder);
        // Called on every bind, before the price section below is filled.
        freshBarPrice();
        if(getIsShowPrice()){
            holder.llTotal.setVisibility(View.VISIBLE);
            holder.tvCurrPrice.setVisibility(View.VISIBLE);

            // The subtotal line and its divider appear only when the item has entries in ypxList.
            if(obj.ypxList!=null && obj.ypxList.size()>0){
                holder.lineTotal.setVisibility(View.VISIBLE);
                holder.llXj.setVisibility(View.VISIBLE);
            }else{
                holder.lineTotal.setVisibility(View.GONE);
                holder.llXj.setVisibility(View.GONE);
            }

            // Subtotal adds ypxAmount to the line total: yhPrice 10, loc_buy 3 and ypxAmount 5
            // give tvXj "¥35.00" and tvTotal "¥30.00".
            holder.tvXj.setText("¥"+ StrUtil.formatDoubleStr(obj.yhPrice*obj.loc_buy+obj.ypxAmount,"#,##0.00"));
            holder.tvTotal.setText("¥"+ StrUtil.formatDoubleStr(obj.yhPrice*obj.loc_buy,"#,##0.00"));
        }else{
            holder.llTotal.setVisibility(View.GONE);
            // The current price is made INVISIBLE rather than GONE, so it still takes its space in
            // the layout while the other price views collapse.
            holder.tvCurrPrice.setVisibility(View.INVISIBLE);
            holder.tvOriginPrice.setVisibility(View.GONE);
            holder.llXj.setVisibility(View.GONE);
            holder.lineTotal.setVisibility(View.GONE);
        }
        // Items with SalesCategoryID 12 get the zeng badge; all others hide it so recycled rows
        // lose a stale badge.
        if (obj.SalesCategoryID==12){
            holder.ivMaterProm.setVisibility(View.VISIBLE);
            holder.ivMaterProm.setImageResource(R.drawable.zeng);
        }else{
            holder.ivMaterProm.setVisibility(View.GONE);
        }

        // The barcode section shows only in mode txtTop 4 for items with istrackbarcode 1, with
        // the count of scanned codes.
        if (txtTop==4&&obj.istrackbarcode==1){
            holder.llTmgz.setVisibility(View.VISIBLE);
            holder.lineTmgz.setVisibility(View.VISIBLE);
            // The barcode map key is the MaterID followed by "256", so MaterID "A1" looks up
            // "A1256"; a missing or empty list shows "0".
            List<BarCodeModel> list = getBarCodeMap().get(obj.MaterID+"256");
            if (list!=null&&list.size()>0){
                holder.tvBarCodeNum.setText(StrUtil.nullToStr(list.size()));
            }else {
                holder.tvBarCodeNum.setText("0");
            }
        }else {
            holder.llTmgz.setVisibility(View.GONE);
            holder.lineTmgz.setVisibility(View.GONE);
        }
        // The listener is attached on every bind, but it can only be reached while llTmgz is
        // visible.
        holder.llTmgz.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new Sjdd_barcode();
                Bundle bundle = new Bundle();
                // Passes the current barcode list for this item, which may be null when nothing
                // has been scanned yet.
                bundle.putSerializable("barCodeData", (Serializable)getBarCodeMap().get(obj.MaterID+"256"));
                StringBuilder mateStr = new StringBuilder();
                // Wraps the ID in single quotes, for example 'A1', as the id string expected by
                // getListBasMaterielByArrStr.
                mateStr.append("'").append(obj.MaterID).append("'");
                List<BasMaterielData> materList = BasMaterielData.getListBasMaterielByArrStr(mateStr.toString(), 256);
                // Requires the lookup to return at least one record; an empty list throws
                // IndexOutOfBoundsException here.
                BasMaterielData b = materList.get(0);
                // Copies the unit price and quantity onto the record and sets LineType 256,
                // matching the suffix used in the barcode map key.
                b.yhPrice=obj.UnitPrice;
                b.loc_buy=obj.loc_buy;
                b.LineType=256;
                bundle.putSerializable("materData", b);
                Intent intent = new Intent(activity,Sjdd_barcodeAct.class);
                intent.putExtras(bundle);
                // The barcode screen's result comes back to the activity with request code 1313.
                activity.startActivityForResult(intent, 1313);
            }
        });

        //隐藏备注
        holder.llRemark.setVisibility(View.GONE);
        // Every row in this adapter shows the "特价" promotion tag in its own colours, followed by
        // the item's PromotionName.
        holder.llDgOrder.setVisibility(View.VISIBLE);
        holder.tvDgType.setText("特价");
        holder.tvDgType.setTextColor(activity.getResources().getColor(R.color.tjsp_color));
        holder.tvDgType.setBackground(activity.getResources().getDrawable(R.drawable.shape_tjsp_bg));
        holder.tvDgName.setText(StrUtil.nullToStr(obj.PromotionName));
        holder.llAdd.setVisibility(View.GONE);
        holder.llPackage.setVisibility(View.GONE);
        // Cleared first because the row may be recycled; without it entries from earlier items
        // would pile up.
        holder.llPxAdd.removeAllViews();
        if(obj.ypxList!=null && obj.ypxList.size()>0){
            holder.llPxAdd.setVisibility(View.VISIBLE);
            for (int i = 0; i < obj.ypxList.size(); i++) {
                BasMaterielData mate = obj.ypxList.get(i);
                // One order_mater_ypx view per ypxList entry; its totalamountDis amount is shown
                // only when prices are visible.
                View view= View.inflate(activity,R.layout.order_mater_ypx,null);
                TextView tvName = view.findViewById(R.id.tvName);
                tvName.setText(StrUtil.nullToStr(mate.MaterName));
                TextView tvAmount = view.findViewById(R.id.tvAmount);
                if(getIsShowPrice()){
                    tvAmount.setVisibility(View.VISIBLE);
                    tvAmount.setText("¥"+StrUtil.formatDoubleStr(mate.totalamountDis,"#,##0.00"));
                }else{
                    tvAmount.setVisibility(View.GONE);
                }
                holder.llPxAdd.addView(view);
            }
        }else{
            holder.llPxAdd.setVisibility(View.GONE);
        }

        // The sales attribute row applies only in modes 1, 2, 4, 5 and 702, and shows only when
        // SalesAttId is non-blank after trimming.
        if(txtTop ==1||txtTop ==2||txtTop ==4||txtTop ==5||txtTop ==702){
            if (TextUtils.isEmpty(StrUtil.nullToStr(obj.SalesAttId).trim())) {
                holder.llSalesAttId.setVisibility(View.GONE);
                int color = activity.getResources().getColor(R.color.sales_att_color);
            }else{
                holder.llSalesAttId.setVisibility(View.VISIBLE);
                int color = activity.getResources().getColor(R.color.sales_att_sel_color);
                holder.tvSalesAttId.setText(StrUtil.nullToStr(obj.SalesAttName));
            }
            // Tapping the sales attribute only shows a toast saying it cannot be changed for this
            // item.
            holder.llSalesAttId.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DialogUtil.showToast("当前商品不能修改销售属性");
                    if(txtTop ==702){
                        return;
                    }
                }
            });



        }

        // Overrides the earlier hide: the remark row shows whenever Remark is non-empty, and the
        // text is set either way so a recycled row does not keep an old remark.
        String mRemark = obj.Remark;
        if(TextUtils.isEmpty(mRemark)){
            holder.llRemark.setVisibility(View.GONE);
        }else{
            holder.llRemark.setVisibility(View.VISIBLE);
            holder.etRemark.setVisibility(View.VISIBLE);
        }
        holder.etRemark.setText(mRemark);

    }

    /**
     * Click forwards to onItemClick, long click to onItemLongClick; the long click returns true so
     * it is consumed and no plain click follows.
     */
    protected void setOnListtener(final TjspViewHolder holder) {
        if(mOnRecyclerViewItemClickListener!=null){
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
        return  mTjspDatas.size();
    }
    @Override
    public int getItemViewType(int position) {
        // All rows share one layout, so the default view type is kept.
        return super.getItemViewType(position);
    }

    /**
     * Callbacks receive the whole row holder: onItemJiaClick follows an attribute add and
     * onItemJianClick follows an attribute cut, each after PurNum has already been updated.
     */
    public interface OnItemClickTjspListener {
        public void onItemClick(TjspViewHolder itemHolder);
        public void onItemLongClick(TjspViewHolder itemHolder);
        public void onItemJiaClick(TjspViewHolder itemHolder);
        public void onItemJianClick(TjspViewHolder itemHolder);
    }
    /**
     * Looks up each row view once at creation so binding does no findViewById calls.
     */
    public class TjspViewHolder extends RecyclerView.ViewHolder {
        public TextView tvMaterName;
        public TextView tvMaterCode;
        public TextView tvMaterGg;
        public ImageView ivMaterIcon,ivMaterProm;
        public TextView tvUnitLabel;
        public TextView tvCurrPrice;
        public TextView tvOriginPrice;
        public ImageView ivModifyPrice;
        public LinearLayout llPromAdd,llPxAdd;
        public LinearLayout llXj;
        public TextView tvXj;
        public ImageView ivModifyXj;
        public View lineTmgz;
        public LinearLayout llTmgz;
        public TextView tvBarCodeNum;

        public LinearLayout llNotify;
        public TextView tvNotify;

        public LinearLayout llTotal;
        public TextView tvTotal;
        public View lineTotal;
        public LinearLayout llDelete;
        public LinearLayout llRemark;
        public EditText etRemark;
        public LinearLayout llDgOrder;
        public TextView tvDgType,tvDgName;
        public LinearLayout llPackage;
        public TextView tvTotalNum;
        public LinearLayout llDetail;
        public TextView tvDetailTitle;
        public ImageView ivArrow;
        public LinearLayout llAdd;

        public TextView tvNum;
        public EditText etNum;
        public ImageView ivJian, ivJia;
        public LinearLayout llNum;
        // 一品多规
        public ShopPlusView shop_plus;
        public TextView tvSalesAttId, list_hide_text;
        public LinearLayout llSalesAttId, show_attlist_line, list_hide_line;
        public MyListView norm_listview;
        public ImageView ivSalesAttId, list_hide_img;
        public View view_norm_line;
        public TextView tvRemark;

        public LinearLayout llManufacturingDate;
        public TextView tvManufacturingDate;

        /**
         * Each id must exist in mater_select_item3; note that tvCurrPrice is bound to
         * R.id.tvPrice, and an id not found leaves its field null.
         */
        public TjspViewHolder(View mView) {
            super(mView);
            tvMaterName=mView.findViewById(R.id.tvMaterName);
            tvMaterCode=mView.findViewById(R.id.tvMaterCode);
            tvMaterGg=mView.findViewById(R.id.tvMaterGg);
            ivMaterIcon=mView.findViewById(R.id.ivMaterIcon);
            ivMaterProm=mView.findViewById(R.id.ivMaterProm);
            tvUnitLabel=mView.findViewById(R.id.tvUnitLabel);
            tvCurrPrice=mView.findViewById(R.id.tvPrice);
            tvOriginPrice=mView.findViewById(R.id.tvOriginPrice);
            ivModifyPrice=mView.findViewById(R.id.ivModifyPrice);
            llPromAdd=mView.findViewById(R.id.llPromAdd);
            llPxAdd=mView.findViewById(R.id.llPxAdd);
            llXj=mView.findViewById(R.id.llXj);
            tvXj=mView.findViewById(R.id.tvXj);
            ivModifyXj=mView.findViewById(R.id.ivModifyXj);
            lineTmgz=mView.findViewById(R.id.lineTmgz);
            llTmgz=mView.findViewById(R.id.llTmgz);
            tvBarCodeNum=mView.findViewById(R.id.tvBarCodeNum);
            llNotify=mView.findViewById(R.id.llNotify);
            tvNotify=mView.findViewById(R.id.tvNotify);
            llTotal=mView.findViewById(R.id.llTotal);
            tvTotal=mView.findViewById(R.id.tvTotal);
            lineTotal=mView.findViewById(R.id.lineTotal);
            llDelete=mView.findViewById(R.id.llDelete);
            llRemark=mView.findViewById(R.id.llRemark);
            etRemark=mView.findViewById(R.id.etRemark);
            llDgOrder=mView.findViewById(R.id.llDgOrder);
            tvDgType=mView.findViewById(R.id.tvDgType);
            tvDgName=mView.findViewById(R.id.tvDgName);
            llPackage=mView.findViewById(R.id.llPackage);
            tvTotalNum=mView.findViewById(R.id.tvTotalNum);
            llDetail=mView.findViewById(R.id.llDetail);
            tvDetailTitle=mView.findViewById(R.id.tvDetailTitle);
            ivArrow=mView.findViewById(R.id.ivArrow);
            llAdd=mView.findViewById(R.id.llAdd);
            tvNum=mView.findViewById(R.id.tvNum);
            shop_plus = (ShopPlusView) mView.findViewById(R.id.shop_plus);
            show_attlist_line = (LinearLayout) mView.findViewById(R.id.show_attlist_line);
            list_hide_line = (LinearLayout) mView.findViewById(R.id.list_hide_line);
            norm_listview = (MyListView) mView.findViewById(R.id.norm_listview);
            list_hide_img = (ImageView) mView.findViewById(R.id.list_hide_img);
            view_norm_line = mView.findViewById(R.id.view_norm_line);
            list_hide_text = (TextView) mView.findViewById(R.id.list_hide_text);

            tvSalesAttId = (TextView) mView.findViewById(R.id.tvSalesAttId);
            llSalesAttId = (LinearLayout) mView.findViewById(R.id.llSalesAttId);
            ivSalesAttId = (ImageView) mView.findViewById(R.id.ivSalesAttId);
            tvRemark = (TextView) mView.findViewById(R.id.tvRemark);

            llManufacturingDate = (LinearLayout) mView.findViewById(R.id.llManufacturingDate);
            tvManufacturingDate = (TextView) mView.findViewById(R.id.tvManufacturingDate);
        }
    }

}
