/*
 * Binds the package items of the order-submit screen, one row per entry of mPackageDatas. For each
 * row it looks up the same MaterID in the shared mBuyData list and adopts that entry's quantity,
 * remark and edit permission. Quantity changes come from the main ShopPlusView or from the
 * per-attribute steppers. Each change goes through refMaterielBuyNum and then freshBottleBox,
 * freshItemPrice and freshBarPrice, in that order. Each sub item of a package gets its own
 * inflated detail row, and queryCombineYpx reads the local database for that sub item's packaging
 * materials, whose amounts are added to the row total.
 */
package com.miterex.dms.ui.activity.shop.ordersumit;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Paint;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.miterex.dms.R;
import com.miterex.dms.model.CombineMater;
import com.miterex.dms.model.CommBatch;
import com.miterex.dms.service.DMSImg;
import com.miterex.dms.service.shop.ShopOrderSubmitUtil;
import com.miterex.dms.ui.Data.BasMaterielData;
import com.miterex.dms.ui.Data.ShopNorm;
import com.miterex.dms.ui.activity.myapproval.MyListView;
import com.miterex.dms.ui.activity.shop.ShopOrderSubmitActivity;
import com.miterex.dms.ui.fragment.PictureGalleryMainAct;
import com.miterex.dms.ui.widget.ShopPlusView;
import com.miterex.dms.util.CommServiceUtil;
import com.miterex.dms.util.DialogUtil;
import com.miterex.dms.util.UtilPopWindown;
import com.miterex.dms.util.adapt.CommonListAdapter;
import com.miterex.dms.util.adapt.ViewHolder;
import com.miterex.framework.core.TrSetData;
import com.miterex.framework.util.BtnDBClickUtil;
import com.miterex.framework.util.DBUtil;
import com.miterex.framework.util.StrUtil;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * State such as mBuyData, activity, txtTop and mAdapterRef comes from BaseShopOrderAdapter and is
 * shared with the hosting activity.
 */
public class RecyclerViewPackageAdapter extends BaseShopOrderAdapter {


    private LayoutInflater mLayoutInflater;
    /**
     * Set to a non-null listener by the constructor, so the null checks in bind only matter after
     * setOnItemClickListener(null).
     */
    private ShopOrderSubmitActivity.OnItemClickPackageListener mOnRecyclerViewItemClickListener;

    /**
     * Public and mutable: the activity fills it, and getItemCount and every bind read it directly.
     */
    public List<BasMaterielData> mPackageDatas = new ArrayList<>();

    /**
     * The context is cast to ShopOrderSubmitActivity, so any other Context throws
     * ClassCastException here.
     */
    public RecyclerViewPackageAdapter(Context context) {
        mLayoutInflater = LayoutInflater.from(context);
        activity=(ShopOrderSubmitActivity)context;
        setOnItemClickListener(new ShopOrderSubmitActivity.OnItemClickPackageListener() {

            @Override
            public void onItemJiaClick(RecycleViewHolder holder) {
                int position=holder.getAdapterPosition();
                // getAdapterPosition returns -1 while the holder is unbound or being removed;
                // returning here avoids an IndexOutOfBoundsException on mPackageDatas.
                if (position==-1) {
                    return;
                }
                BasMaterielData materObj= mPackageDatas.get(position);
                // Passes a step of +1 with the flag true, whereas the text-edit path passes an
                // absolute value with false. The refreshes that follow then update the bottle/box
                // data, this row's total and the bottom bar, in that order.
                refMaterielBuyNum(mBuyData,materObj,1,true);
                freshBottleBox();
                freshItemPrice(materObj,holder);
                freshBarPrice();
                // Rebinding is what rebuilds the sub-item rows, the packaging rows and the row
                // total for the new quantity; freshItemPrice alone only updates tvPakageTotal.
                notifyItemChanged(position);
            }

            @Override
            public void onItemJianClick(RecycleViewHolder holder) {
                int position=holder.getAdapterPosition();
                if (position==-1) {
                    return;

                }
                BasMaterielData materObj= mPackageDatas.get(position);
                // Same path as the + button, with a step of -1.
                refMaterielBuyNum(mBuyData,materObj,-1,true);
                freshBottleBox();
                freshItemPrice(materObj,holder);
                freshBarPrice();
                notifyItemChanged(position);
            }

            // Left empty, yet setOnListtener still attaches the item click and long-click handlers
            // that call it.
            @Override
            public void onItemClick(RecycleViewHolder holder) {

            }

            @Override
            public void onItemLongClick(RecycleViewHolder holder) {

            }
        });
    }

    public void setOnItemClickListener(ShopOrderSubmitActivity.OnItemClickPackageListener listener) {
        this.mOnRecyclerViewItemClickListener = listener;
    }

    @Override
    public RecycleViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView attaches the item view itself.
        View itemView = mLayoutInflater.inflate(R.layout.mater_package_item, parent, false);
        return new RecycleViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder1, final int position) {
        // The cast always succeeds because onCreateViewHolder only creates RecycleViewHolder
        // instances.
        final RecycleViewHolder holder = (RecycleViewHolder) holder1;
        final BasMaterielData materData= mPackageDatas.get(position);

        // 在已购列表中查找同一商品
        BasMaterielData found = null;
        // Linear search by MaterID; the first match wins and any later duplicates are ignored.
        // With no match buyObj stays null, and the remark, plan quantity and permission code below
        // all handle that case.
        for (int i = 0; i < mBuyData.size(); i++) {
            if (materData.MaterID.equals(mBuyData.get(i).MaterID)) {
                found = mBuyData.get(i);
                break;
            }
        }
        final BasMaterielData buyObj = found;

        // One flag gates remark editing, quantity editing and the sales-attribute selector for
        // this row.
        final boolean isCanOperaMater= ShopOrderSubmitUtil.isUseModifyFlag(buyObj);
        if (buyObj!=null){
            // mBuyData holds the authoritative quantity, so it overwrites the display copy before
            // any price or count is computed from loc_buy.
            materData.loc_buy=buyObj.loc_buy;
        }

        DMSImg.create().loadImage(activity,holder.ivPakagePic,R.drawable.goods,DMSImg.getImgUrlPath(),materData.ThumbnailMaterPhotoURL);
        //预览大图
        holder.ivPakagePic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PictureGalleryMainAct.showOnePhoto(activity, materData.ThumbnailMaterPhotoURL);
            }
        });
        if (isOrderTypeReturnGoods()){
            holder.ivMaterProm.setVisibility(View.VISIBLE);
            holder.ivMaterProm.setImageResource(R.drawable.tui);
        }

        holder.tvPakageName.setText(StrUtil.nullToStr(materData.MaterName));
        holder.tvPakageCode.setText("编号:"+StrUtil.nullToStr(materData.MaterCode));
        // ConFactor is formatted with pattern "0", so 12.0 shows as "1x12".
        holder.tvMaterGg.setText("规格: 1x"+StrUtil.formatDoubleStr(materData.ConFactor,"0"));

        if (getIsShowPrice()) {//是否开启价格显示策略
            holder.tvPakagePrice.setVisibility(View.VISIBLE);
            holder.tvPakagePrice.setText("¥"+ StrUtil.formatDoubleStr(materData.SalePrice,"#,##0.00"));
            holder.llTotalPrice.setVisibility(View.VISIBLE);
            // Example: SalePrice 25.5 and loc_buy 3 display as "¥76.50".
            holder.tvPakageTotal.setText("¥"+StrUtil.formatDoubleStr(materData.SalePrice*materData.loc_buy,"#,##0.00"));
        }else{
            holder.tvPakagePrice.setVisibility(View.GONE);
            holder.tvPakageTotal.setVisibility(View.INVISIBLE);
        }
        String unitName=StrUtil.nullToStr(materData.BasicUnitName);
        holder.tvPakageUnit.setText(unitName);

        //初始化调整展开或收起
        if (materData.isOpen) {
            holder.ivArrow.setImageResource(R.drawable.put_away);
            holder.llAdd.setVisibility(View.VISIBLE);
            holder.tvDetailTitle.setText("收起");
        }
        else {
            holder.ivArrow.setImageResource(R.drawable.unfold);
            holder.llAdd.setVisibility(View.GONE);
            holder.tvDetailTitle.setText("展开");
        }
        holder.llDetail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position=holder.getAdapterPosition();
                if (position==-1) {
                    return;

                }
                // Flips the stored flag and rebinds, letting the branch above redraw the arrow,
                // label and llAdd.
                materData.isOpen= !materData.isOpen;
                notifyItemChanged(position);
            }
        });
        holder.llRemark.setVisibility(View.VISIBLE);
        // Empty when the item is not in the buy list, so a recycled EditText never keeps another
        // item's text.
        final String remark = buyObj == null ? "" : StrUtil.nullToStr(buyObj.remark);
        // The watcher from the previous bind of a recycled holder is removed before setText. This
        // watcher is added after setText, so filling in the stored remark
        // does not trigger it.
        holder.etRemark.setTag(materData.MaterID);
        final EditText etRemarkFinal = holder.etRemark;
        if (holder.remarkWatcher != null) {
            holder.etRemark.removeTextChangedListener(holder.remarkWatcher);
        }
        holder.etRemark.setText(remark);
        // The field is re-enabled explicitly, because a recycled holder may have been disabled by
        // an earlier item.
        if(!isCanOperaMater){
            holder.etRemark.setEnabled(false);
        }else{
            holder.etRemark.setEnabled(true);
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
                // The tag holds the MaterID of the item now bound, so a watcher whose item does
                // not match returns here instead of writing its old item's remark.
                if (!StrUtil.nullToStr(etRemarkFinal.getTag()).equals(materData.MaterID)) {
                    return;
                }
                String str = s.toString();
                // The remark is written to both the display item and its buy-list entry, so it
                // survives rebinding, which reads the remark from buyObj.
                materData.remark = StrUtil.nullToStr(str);
                if (buyObj != null) {
                    buyObj.remark = StrUtil.nullToStr(str);
                }
            }
        };
        holder.etRemark.addTextChangedListener(holder.remarkWatcher);

        //hideview初始化调整展开或收起

        if (materData.isHide){
            holder.view_norm_line.setVisibility(View.GONE);
            holder.norm_listview.setVisibility(View.GONE);
            holder.list_hide_text.setText("展开");
            holder.list_hide_img.setImageResource(R.drawable.unfold);
        }else{
            holder.view_norm_line.setVisibility(View.VISIBLE);
            holder.norm_listview.setVisibility(View.VISIBLE);
            holder.list_hide_text.setText("收起");
            holder.list_hide_img.setImageResource(R.drawable.put_away);
        }

        holder.list_hide_line.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flips isHide on the item at the bound position and updates the views in place,
                // without rebinding the row.
                if (materData.isHide){
                    mPackageDatas.get(position).isHide = false;
                    holder.view_norm_line.setVisibility(View.VISIBLE);
                    holder.norm_listview.setVisibility(View.VISIBLE);
                    holder.list_hide_text.setText("收起");
                    holder.list_hide_img.setImageResource(R.drawable.put_away);
                }else{
                    mPackageDatas.get(position).isHide = true;
                    holder.view_norm_line.setVisibility(View.GONE);
                    holder.norm_listview.setVisibility(View.GONE);
                    holder.list_hide_text.setText("展开");
                    holder.list_hide_img.setImageResource(R.drawable.unfold);
                }
            }
        });

        // The planned quantity shows only when txtTop is 729 or 702 and the item is in the buy
        // list.
        if ((txtTop == 729 || txtTop == 702) && buyObj != null) {
            holder.tvPlanqty.setVisibility(View.VISIBLE);
            holder.tvPlanqty.setText(buyObj.planqty + unitName);
            // Example: planqty 5 with loc_buy 3 shows "5" plus the unit name struck through; with
            // equal values the text is plain.
            if (buyObj.planqty != materData.loc_buy) {
                holder.tvPlanqty.setPaintFlags(holder.tvPlanqty.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            } else {
                // Clearing only the strike-through bit keeps the other paint flags and resets any
                // strike left by a previously bound item.
                holder.tvPlanqty.setPaintFlags(holder.tvPlanqty.getPaintFlags() & (~Paint.STRIKE_THRU_TEXT_FLAG));
            }
        } else {
            holder.tvPlanqty.setVisibility(View.GONE);
        }
        /** 初始化规格显示**/

        holder.shop_plus.setEditText(materData.loc_buy);
        // With attributes, the main stepper is read-only and shows the sum of the attribute
        // quantities; the quantity is then changed through the attribute rows.
        if(materData.AttList != null && materData.AttList.size() > 0) {
            holder.shop_plus.setCanEdit(false);
            holder.show_attlist_line.setVisibility(View.VISIBLE);
            // A new list adapter is built on every bind, and its callbacks capture the bind-time
            // position and holder.
            CommonListAdapter listadapter = new CommonListAdapter<ShopNorm>(activity,materData.AttList,R.layout.shop_pop_list_item) {
                @Override
                public void convert(ViewHolder vh, final ShopNorm item, final int positionChild, View convertView) {
                    vh.setText(R.id.name, item.materAttributeName);
                    //点击加号或减号，得到下表位置，判断类型，并暴出事件让adapter来处理

                    ShopPlusView pop_plus = (ShopPlusView)vh.getView(R.id.pop_plus);
                    pop_plus.setEditText(StrUtil.nullToInt(item.PurNum));
                    pop_plus.setCanEdit(true);
                    pop_plus.setEditAction();
                    pop_plus.setOnTextChange(new ShopPlusView.OnTextChange() {
                        @Override
                        public void editChange(int value) {
                            // The item stores the attribute count, the main stepper shows totalNUm
                            // of the list, and that total goes to refMaterielBuyNum as an absolute
                            // value with false. There is no notifyItemChanged here, so the detail
                            // and packaging rows keep their old numbers until the next bind.
                            mPackageDatas.get(position).AttList.get(positionChild).setPurNum(value);
                            holder.shop_plus.setEditText(totalNUm(mPackageDatas.get(position).AttList));
                            refMaterielBuyNum(mBuyData, mPackageDatas.get(position),totalNUm(mPackageDatas.get(position).AttList),false);
                            freshBottleBox();
                            freshItemPrice(mPackageDatas.get(position),holder);
                            freshBarPrice();
                        }
                    });

                    pop_plus.setOnCutAddAction(new ShopPlusView.OnCutAddAction() {

                        @Override
                        public void cutAction() {
                            // Lowers this attribute by one, then asks the listener to apply the
                            // same -1 step to the package quantity, so the package count and the
                            // attribute sum move together.
                            mPackageDatas.get(position).AttList.get(positionChild).setPurNum(item.PurNum - 1);
                            if (mOnRecyclerViewItemClickListener != null) {
                                mOnRecyclerViewItemClickListener.onItemJianClick(holder);
                            }
                        }

                        @Override
                        public void addAction() {
                            // Raises this attribute by one and applies +1 to the package through
                            // the listener.
                            mPackageDatas.get(position).AttList.get(positionChild).setPurNum(item.PurNum + 1);
                            if (mOnRecyclerViewItemClickListener != null) {
                                mOnRecyclerViewItemClickListener.onItemJiaClick(holder);
                            }
                        }

                    });


                }
            };
            holder.norm_listview.setAdapter(listadapter);
        }else{
            holder.shop_plus.setCanEdit(true);
            holder.show_attlist_line.setVisibility(View.GONE);
        }


        // This runs after the attribute branch, so an item that cannot be modified stays read-only
        // even without attributes.
        if(!isCanOperaMater){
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
        holder.shop_plus.setOnTextChange(new ShopPlusView.OnTextChange() {
            @Override
            public void editChange(int value) {
                // Reads the current position instead of the bound one, because the holder may have
                // moved since bind.
                final int position = holder.getAdapterPosition();
                if (position == -1) {
                    return;
                }
                BasMaterielData materObj = mPackageDatas.get(position);
                // A typed value is an absolute quantity, hence false, unlike the ±1 steps of the
                // buttons.
                refMaterielBuyNum(mBuyData, materObj, value, false);
                freshBottleBox();
                freshItemPrice(materObj,holder);
                freshBarPrice();

            }
        });




        // Both containers get children added on each bind, so they are cleared first; otherwise a
        // recycled holder would pile up rows from earlier items.
        holder.llPxAdd.removeAllViews();
        holder.llAdd.removeAllViews();

        double total=0;
        // The row total starts with package price × quantity; packaging amounts are added in the
        // loop below.
        total =materData.SalePrice*materData.loc_buy;

        // The detail toggle and sub-item rows appear only for a non-empty combineList.
        if (materData.combineList != null && materData.combineList.size() > 0) {//套餐 套餐明细显示
            holder.llDetail.setVisibility(View.VISIBLE);
            // Shows the number of sub items, not their summed quantities.
            holder.tvTotalNum.setText(StrUtil.nullToStr( materData.combineList.size()));
            for (int i=0;i<materData.combineList.size();i++) {
                final CombineMater combineMater = materData.combineList.get(i);
                View view= View.inflate(activity, R.layout.mater_package_item_detail,null);
                ImageView ivMaterPic=(ImageView)view.findViewById(R.id.ivMaterPic);
                DMSImg.create().loadImage(activity,ivMaterPic,R.drawable.goods,DMSImg.getImgUrlPath(),combineMater.ThumbnailMaterPhotoURL);
                //预购大图
                ivMaterPic.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        PictureGalleryMainAct.showOnePhoto(activity, combineMater.ThumbnailMaterPhotoURL);
                    }
                });
                ImageView ivLabel=(ImageView) view.findViewById(R.id.ivMaterLabel);
                // The label image appears only when SalesCategoryID equals 12.
                if (combineMater.SalesCategoryID== 12) {
                    ivLabel.setVisibility(View.VISIBLE);
                    ivLabel.setImageResource(R.drawable.zeng);
                }else{
                    ivLabel.setVisibility(View.GONE);
                }
                TextView tvMaterName=(TextView) view.findViewById(R.id.tvMaterName);
                tvMaterName.setText(StrUtil.nullToStr( combineMater.MaterName));
                TextView mater_attribute = (TextView)view.findViewById(R.id.mater_attribute);
                if(TextUtils.isEmpty(combineMater.materAttributeName)){
                    mater_attribute.setVisibility(View.GONE);
                }else{
                    mater_attribute.setVisibility(View.VISIBLE);
                    mater_attribute.setText(StrUtil.nullToStr( combineMater.materAttributeName));
                }


                TextView tvMaterCode=(TextView) view.findViewById(R.id.tvMaterCode);
                tvMaterCode.setText("编号:"+StrUtil.nullToStr(combineMater.MaterCode));
                TextView tvMaterPrice=(TextView) view.findViewById(R.id.tvMaterPrice);

                if(getIsShowPrice()){//是否开启价格显示策略
                    tvMaterPrice.setVisibility(View.VISIBLE);
                    tvMaterPrice.setText("¥"+StrUtil.formatDoubleStr(combineMater.combprice,"#,##0.00"));
                }else{
                    tvMaterPrice.setVisibility(View.GONE);
                }

                TextView tvMaterNum=(TextView) view.findViewById(R.id.tvMaterNum);
                tvMaterNum.setText(StrUtil.nullToStr(combineMater.combqty));
                TextView tvMaterUnit=(TextView) view.findViewById(R.id.tvMaterUnit);
                // unittype 1 selects the basic unit name; any other value selects the smallest
                // unit name.
                tvMaterUnit.setText(StrUtil.nullToStr(combineMater.unittype == 1 ? combineMater.BasicUnitName : combineMater.SmallestUnitName));
                TextView tvComMaterUnit=(TextView) view.findViewById(R.id.tvComMaterUnit);
                tvComMaterUnit.setText(StrUtil.nullToStr(materData.BasicUnitName));

                TextView tvPackageNum=(TextView) view.findViewById(R.id.tvPackageNum);
                // Per-package quantity times packages, truncated to int: combqty 2.5 with loc_buy
                // 3 gives 7.
                tvPackageNum.setText(StrUtil.nullToStr((int) (materData.loc_buy*combineMater.combqty)));
                // Runs database queries for every sub item on every bind, using the current
                // package quantity.
                List<BasMaterielData> ypxLis= queryCombineYpx(materData,combineMater);
                if (ypxLis != null && ypxLis.size() > 0) {
                    for (int m=0;m<ypxLis.size();m++) {
                        BasMaterielData ypxObj=ypxLis.get(m);
                        View ypxView=View.inflate(activity, R.layout.order_mater_ypx,null);
                        TextView tvName=(TextView)ypxView.findViewById(R.id.tvName);
                        tvName.setText(StrUtil.nullToStr(ypxObj.MaterName));
                        TextView tvAmount=(TextView)ypxView.findViewById(R.id.tvAmount);
                        if(getIsShowPrice()){//是否开启价格显示策略
                            tvAmount.setVisibility(View.VISIBLE);
                            tvAmount.setText("¥"+ StrUtil.formatDoubleStr(ypxObj.yhPrice*ypxObj.loc_buy,"#,##0.00"));
                        }else{
                            tvAmount.setVisibility(View.GONE);
                        }
                        // Packaging rows of all sub items share the single llPxAdd container.
                        holder.llPxAdd.addView(ypxView);

                        // Added even when prices are hidden, so tvHj always includes packaging.
                        // Example: yhPrice 0.5 × 4 adds 2.00.
                        total+=ypxObj.yhPrice*ypxObj.loc_buy;
                    }
                }



                LinearLayout llManufacturingDate=(LinearLayout) view.findViewById(R.id.llManufacturingDate);
                // The production-date row shows only when txtTop is 1 or 2 and getIsWholeSaler is
                // false.
                if ((txtTop== 1||txtTop== 2)&&!getIsWholeSaler()) {//是否开启显示生产日期(二排，整件不显示生产日期),
                    final TextView tvManufacturingDate=(TextView) view.findViewById(R.id.tvManufacturingDate);
                    llManufacturingDate.setVisibility(View.VISIBLE);
                    tvManufacturingDate.setText(StrUtil.nullToStr( CommServiceUtil.batchnoFormat(getShowBatchYMD(),combineMater.ManufacturingDate)));
                    llManufacturingDate.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // txtTop 2, or a sub item whose isMgmtBatch is not 1, uses a plain
                            // date picker; otherwise the activity looks up batch stock for the sub
                            // item.
                            if(txtTop == 2 || combineMater.isMgmtBatch != 1){//二排或商品设置(不管理)批号
                                UtilPopWindown windown = new UtilPopWindown();
                                CommBatch batchCom = new CommBatch();
                                batchCom.ManufacturingDate = combineMater.ManufacturingDate;
                                windown.showCommSignBatch(activity, batchCom, "请选择生产日期", getShowBatchYMD(),new UtilPopWindown.OnTimeChangeByCommBatchListener() {
                                    @Override
                                    public void onTimeChange(CommBatch batchCom, PopupWindow window) {
                                        // Ignores a confirm that arrives as part of a fast double
                                        // click.
                                        if (BtnDBClickUtil.isFastDoubleClick()) {
                                            return;
                                        }
                                        // An empty date shows a toast and returns before
                                        // dismissing, so the popup stays open.
                                        if(TextUtils.isEmpty(batchCom.ManufacturingDate)){
                                            DialogUtil.showToast("请选择生产日期");
                                            return;
                                        }
                                        // The date is written into the CombineMater itself, so it
                                        // persists on the data, and the captured TextView is
                                        // updated without a rebind.
                                        combineMater.ManufacturingDate = batchCom.ManufacturingDate;
                                        tvManufacturingDate.setText(StrUtil.nullToStr( CommServiceUtil.batchnoFormat(getShowBatchYMD(),combineMater.ManufacturingDate)));
                                        if(window != null){
                                            window.dismiss();
                                        }
                                    }
                                });
                            }else{
                                activity.initMaterBatchnoStockByCombineMater(combineMater, getSelectCk(), combineMater.ManufacturingDate);
                                // Handing the adapter reference to the activity lets the batch
                                // result refresh this list.
                                activity.mAdapterRef = mAdapterRef;
                            }
                        }
                    });
                }else{
                    llManufacturingDate.setVisibility(View.GONE);
                }

                LinearLayout llXj = (LinearLayout) view.findViewById(R.id.llXj);
                TextView tvXj = (TextView) view.findViewById(R.id.tvXj);
                if(getIsShowPrice()){//是否开启价格显示策略
                    // Rounded to two decimals before display: combprice 10.0 × loc_buy 3 × combqty
                    // 2 gives 60.00.
                    double xj = StrUtil.formatDouble(combineMater.combprice * materData.loc_buy * combineMater.combqty, "0.00");
                    llXj.setVisibility(View.VISIBLE);
                    tvXj.setText("¥" + StrUtil.formatDoubleStr(xj, "#,##0.00"));
                }else{
                    llXj.setVisibility(View.GONE);
                }
                holder.llAdd.addView(view);
            }
        }else{
            holder.llDetail.setVisibility(View.GONE);
        }
        // Return-goods orders show the same total with a "¥-" prefix; the number itself stays
        // positive.
        if (isOrderTypeReturnGoods()){
            holder.tvHj.setText("¥-"+ StrUtil.formatDoubleStr(total,"#,##0.00"));
        }else{
            holder.tvHj.setText("¥"+ StrUtil.formatDoubleStr(total,"#,##0.00"));
        }

        setOnListtener(holder);


        // The sales-attribute row shows only for txtTop 1, 2, 4, 5 or 702, and each such bind sets
        // isLocalSalesAtt on the item.
        if(txtTop == 1 || txtTop == 2 || txtTop == 4 ||
                txtTop == 5 || txtTop == 702) {//显示销售属性，默认显示本品
            holder.llSalesAttId.setVisibility(View.VISIBLE);
            materData.isLocalSalesAtt = true;
            // An empty SalesAttId shows blank text even when SalesAttName is set.
            if (TextUtils.isEmpty(materData.SalesAttId)) {
                holder.tvSalesAttId.setText("");
            } else {
                holder.tvSalesAttId.setText(StrUtil.nullToStr(materData.SalesAttName));
            }

            if(isCanOperaMater){
                holder.ivSalesAttId.setVisibility(View.VISIBLE);
            }else{
                holder.ivSalesAttId.setVisibility(View.GONE);
            }
            holder.llSalesAttId.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // For txtTop 702, or an item that cannot be modified, the row is shown but
                    // taps do nothing.
                    if (txtTop == 702 || !isCanOperaMater) {
                        return;
                    }
                    // The selected item and the adapter are stored on the activity before the
                    // selector opens, so the selection result can be applied to this item.
                    activity.mBasMaterielSel = materData;
                    activity.mAdapterRef = mAdapterRef;
                    selectOrderSalesAttribute();
                }
            });
        }
    }


    /**
     * Handlers are attached only when a listener exists; the long click returns true, so it is
     * consumed.
     */
    protected void setOnListtener(final RecycleViewHolder holder){
        if (mOnRecyclerViewItemClickListener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mOnRecyclerViewItemClickListener.onItemClick(holder);
                }
            });
            holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    mOnRecyclerViewItemClickListener.onItemLongClick(holder);
                    return true;
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return mPackageDatas.size();
    }


    @Override
    public int getItemViewType(int position) {
        // Defers to the default, so every row uses the single mater_package_item layout.
        return super.getItemViewType(position);
    }

    /**
     * Caches the row's views once per inflation; remarkWatcher keeps the current remark watcher so
     * the next bind can detach it.
     */
    public class RecycleViewHolder extends RecyclerView.ViewHolder {

        public ImageView ivPakagePic;
        public ImageView ivMaterProm;
        public TextView tvPakageName;
        public TextView tvPakageCode;
        public TextView tvPakagePrice;
        public TextView tvPakageUnit;
        public TextView tvPakageTotal;
        public TextView tvMaterGg;
        public LinearLayout llTotalPrice;

        public LinearLayout llAdd;
        public LinearLayout llDetail;
        public TextView tvDetailTitle;
        public ImageView ivArrow;
        public TextView tvTotalNum;

        public LinearLayout llPxAdd;

        public LinearLayout llHj;
        public TextView tvHj;

        public ImageView mImgJian;
        public ImageView mImgJia;
        public EditText etNum;
        public ShopPlusView shop_plus;
        public LinearLayout show_attlist_line;
        public View view_norm_line;
        public MyListView norm_listview;

        public LinearLayout list_hide_line;
        public ImageView list_hide_img;
        public TextView list_hide_text;
        public TextView tvSalesAttId;
        public LinearLayout llSalesAttId;
        public ImageView ivSalesAttId;
        public TextView tvPlanqty;
        public LinearLayout llRemark;
        public EditText etRemark;
        public TextWatcher remarkWatcher;
        public RecycleViewHolder(View itemView) {
            super(itemView);

            ivPakagePic = (ImageView) itemView.findViewById(R.id.ivPakagePic);
            ivMaterProm = (ImageView) itemView.findViewById(R.id.ivMaterProm);
            tvPakageName=(TextView) itemView.findViewById(R.id.tvPackageName);
            tvPakageCode=(TextView) itemView.findViewById(R.id.tvPackageCode);
            tvPakagePrice=(TextView) itemView.findViewById(R.id.tvPackagePrice);
            tvPakageUnit=(TextView) itemView.findViewById(R.id.tvPackageUnit);
            // The row total and its container use the ids tvXj and llXj, looked up in the package
            // item layout.
            tvPakageTotal=(TextView) itemView.findViewById(R.id.tvXj);
            tvMaterGg=(TextView) itemView.findViewById(R.id.tvMaterGg);
            llTotalPrice=(LinearLayout)itemView.findViewById(R.id.llXj);

            llAdd=(LinearLayout) itemView.findViewById(R.id.llAdd);
            llDetail=(LinearLayout) itemView.findViewById(R.id.llDetail);
            tvDetailTitle=(TextView) itemView.findViewById(R.id.tvDetailTitle);
            ivArrow=(ImageView)itemView.findViewById(R.id.ivArrow);
            tvTotalNum=(TextView)itemView.findViewById(R.id.tvTotalNum);

            llPxAdd=(LinearLayout) itemView.findViewById(R.id.llPxAdd);

            llHj=(LinearLayout) itemView.findViewById(R.id.llHj);
            tvHj=(TextView) itemView.findViewById(R.id.tvHj);

            shop_plus = (ShopPlusView)itemView.findViewById(R.id.shop_plus);



            show_attlist_line= (LinearLayout) itemView.findViewById(R.id.show_attlist_line);
            list_hide_line= (LinearLayout) itemView.findViewById(R.id.list_hide_line);
            norm_listview = (MyListView)itemView.findViewById(R.id.norm_listview);
            list_hide_img= (ImageView) itemView.findViewById(R.id.list_hide_img);
            view_norm_line =  itemView.findViewById(R.id.view_norm_line);
            list_hide_text = (TextView) itemView.findViewById(R.id.list_hide_text);
            tvSalesAttId=(TextView) itemView.findViewById(R.id.tvSalesAttId);
            llSalesAttId=(LinearLayout)itemView.findViewById(R.id.llSalesAttId);
            ivSalesAttId=(ImageView)itemView.findViewById(R.id.ivSalesAttId);

            tvPlanqty=(TextView)itemView.findViewById(R.id.tvPlanqty);

            llRemark=(LinearLayout) itemView.findViewById(R.id.llRemark);
            etRemark=(EditText)itemView.findViewById(R.id.etRemark);
        }

    }

    /**
     * 刷新价格
     */
    public void freshItemPrice(BasMaterielData materObj,RecycleViewHolder holder){
        // BigDecimal multiplication avoids double rounding in the product: 19.99 × 3 gives exactly
        // 59.97.
        BigDecimal itemTotal=new BigDecimal("0.00");
        BigDecimal itemNum= StrUtil.nullToBigDecimal(materObj.loc_buy);
        itemTotal=StrUtil.nullToBigDecimal(materObj.SalePrice).multiply(itemNum);
        holder.tvPakageTotal.setText("¥"+StrUtil.formatDoubleStr(itemTotal,"#,##0.00"));
    }




    /**
     * 查询套餐映瓶箱
     * @param packMaterData 套餐
     * @param combMater 子商品
     */
    private List<BasMaterielData> queryCombineYpx(BasMaterielData packMaterData,CombineMater combMater){
        // For one sub item, reads its valid packaging rows, loads each referenced packaging
        // material, and returns those with a positive computed count.
        List<BasMaterielData> dataLis =new ArrayList<>();
        DBUtil db = TrSetData.getDbUser();
        String sql = "select * from Bas_Materiel_packaging where MaterID='"+combMater.SubMaterID+"' and isvalid=1";
        Cursor c = db.getRawSql(sql,null);
        if(c != null){
            if(c.getCount() > 0){
                // hasYpx is set as soon as packaging rows exist, even if none of them yields a
                // positive count.
                combMater.hasYpx = 1;
                // getCount is positive at this point, so moveToFirst lands on a row and the
                // do-while visits every row once.
                c.moveToFirst();
                do {
                    String packMaterID = c.getString(c.getColumnIndex("packMaterID"));
                    String materID = c.getString(c.getColumnIndex("MaterID"));
                    double baseconfactor = c.getDouble(c.getColumnIndex("baseconfactor"));//基本单位辅助单位转换率（含包装数量）
                    double smallconfactor = c.getDouble(c.getColumnIndex("smallconfactor"));//小单位辅助单位转换率（含包装数量）
                    int salesunittype = c.getInt(c.getColumnIndex("salesunittype"));
                    int pkgunittype = c.getInt(c.getColumnIndex("pkgunittype"));//不要用boolean类型
                    String sql2 = "select * from Bas_Materiel where MaterID='"+packMaterID+"'";
                    Cursor c2 = db.getRawSql(sql2,null);
                    if(c2 != null){
                        if(c2.getCount() > 0){
                            c2.moveToFirst();
                            BasMaterielData obj = BasMaterielData.getData(c2);
                            double packNum = 0;
                            // The count depends on salesunittype and on the sub item's unittype.
                            // Example: salesunittype 1, unittype 2, combqty 24, loc_buy 1,
                            // baseconfactor 1, ConFactor 12 and smallconfactor 1 gives 24 × 1 × 1
                            // / 12 / 1 = 2.
                            if(salesunittype == 1){//销售单位
                                if(combMater.unittype == 2){//小单位
                                    packNum = combMater.combqty * packMaterData.loc_buy * baseconfactor / combMater.ConFactor / smallconfactor;
                                }else{
                                    packNum = combMater.combqty * packMaterData.loc_buy / smallconfactor * baseconfactor;
                                }
                            }else{
                                if(combMater.unittype == 2){
                                    packNum = combMater.combqty * packMaterData.loc_buy / smallconfactor  * baseconfactor;
                                }else{
                                    packNum = combMater.combqty * packMaterData.loc_buy * combMater.ConFactor / smallconfactor  * baseconfactor;
                                }
                            }
                            Log.i("ok","packNum:"+packNum);
                            // Zero, negative and NaN results fail this test, so no packaging line
                            // is added for them.
                            if(packNum > 0){
                                obj.PMaterID = materID;
                                // Rounded up to whole units: 1.2 becomes 2.
                                obj.loc_buy = (int) Math.ceil(packNum);
                                // pkgunittype 1 gives isSmall 0; any other value gives 1.
                                obj.isSmall = pkgunittype == 1 ? 0 : 1;//1大单位，0小单位
                                // The price policy is applied with the rounded count, before the
                                // line fields below are filled in.
                                freshBottPricePolicy(obj, obj.loc_buy);
                                obj.LineType = 18;
                                obj.pLineType = combMater.SalesCategoryID;
                                // Stores pkgunittype as text in UnitType.
                                obj.UnitType = pkgunittype+"";//复用该字段的含义
                                obj.comPMaterID = packMaterData.MaterID;
                                dataLis.add(obj);
                            }
                        }
                        // The inner cursor is closed on each pass; the outer cursor is closed
                        // once, after the loop.
                        c2.close();
                    }
                }while(c.moveToNext());
            }
            c.close();
        }
        return dataLis;
    }

    /**
     * 刷新电子瓶箱价格政策或搭赠
     */
    public void freshBottPricePolicy(BasMaterielData mate, int num) {
        // Delegates to the activity's static method, passing the customer data and txtTop along
        // with the material and count.
        ShopOrderSubmitActivity.freshBottPricePolicy(getCustomerData(),txtTop,mate, num);
    }


}
