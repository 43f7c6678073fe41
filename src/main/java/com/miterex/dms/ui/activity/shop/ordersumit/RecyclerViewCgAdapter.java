/*
 * Shows the purchase-order lines (PurorderLine) held in cgList as rows of mater_select_item3
 * inside ShopOrderSubmitActivity. onBindViewHolder fills each row with name, code, spec and unit;
 * prices and totals appear only when getIsShowPrice() allows them. It also wires attribute
 * steppers, manufacturing date and batch sections, the discount popup, delete, the price and
 * subtotal edit buttons, and an editable remark. Edits are written straight into the PurorderLine
 * objects in cgList, which the host activity and the base adapter also read. The inherited txtTop
 * value decides which sections appear, and the collapse flags isHide and isHideBatch are stored on
 * the lines so they survive view recycling.
 */
package com.miterex.dms.ui.activity.shop.ordersumit;

import android.content.Context;
import android.graphics.Paint;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.miterex.dms.R;
import com.miterex.dms.model.BaseValue;
import com.miterex.dms.model.CommBatch;
import com.miterex.dms.model.PurorderLine;
import com.miterex.dms.service.DMSImg;
import com.miterex.dms.service.shop.ShopOrderSubmitUtil;
import com.miterex.dms.ui.Data.BasMaterielData;
import com.miterex.dms.ui.Data.ShopNorm;
import com.miterex.dms.ui.activity.myapproval.MyListView;
import com.miterex.dms.ui.activity.shop.ShopOrderSubmitActivity;
import com.miterex.dms.ui.activity.shop.shopselec.OrderSalesTypePopWindow;
import com.miterex.dms.ui.fragment.PictureGalleryMainAct;
import com.miterex.dms.ui.widget.ShopPlusView;
import com.miterex.dms.util.CommServiceUtil;
import com.miterex.dms.util.DialogUtil;
import com.miterex.dms.util.UtilPopWindown;
import com.miterex.dms.util.adapt.CommonListAdapter;
import com.miterex.dms.util.adapt.ViewHolder;
import com.miterex.framework.util.BtnDBClickUtil;
import com.miterex.framework.util.StrUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Uses inherited members it does not declare: activity, txtTop, mSaleData, mAdapterRef, and
 * helpers such as getIsShowPrice, getIsModifyPrice, freshBarPrice and the modify dialogs. Their
 * values at bind time decide what each row shows.
 */
public class RecyclerViewCgAdapter extends BaseShopOrderAdapter{

    /**
     * The backing list, public so callers can fill or replace it. Nothing here notifies the
     * RecyclerView when callers change it, so they need a notify call afterwards. Rows and their
     * listeners keep references to these PurorderLine objects and edit them in place.
     */
    public List<PurorderLine> cgList = new ArrayList<>();

    private LayoutInflater mLayoutInflater;//布局控制器
    /**
     * Row click listeners read this at bind time, so setting a listener after binding only reaches
     * existing rows once they are rebound. The attribute steppers read it at click time instead.
     */
    private OnItemClickTjspListener mOnRecyclerViewItemClickListener;//添加监听
    /**
     * Self-reference handed to the inherited price and subtotal dialogs from inside anonymous
     * listeners, where this would name the listener.
     */
    private RecyclerViewCgAdapter mRecyclerViewCgAdapter = null;
    /**
     * One popup instance is shared by all rows. showComm receives the tapped row's line each time
     * it opens, and refOrderSalesTypePopWindow refreshes its list of choices.
     */
    private OrderSalesTypePopWindow orderSalesTypePopWindow;//优惠方式

    //代表item点击事件回调
    public interface OnItemClickTjspListener{
        void onItemClick(TjspViewHolder viewHolder);
        void onItemLongClick(TjspViewHolder viewHolder);
        void onItemJianClick(TjspViewHolder viewHolder);
        void onItemJiaClick(TjspViewHolder viewHolder);
    }

    public void setOnItemClickListener(OnItemClickTjspListener mOnRecyclerViewItemClickListener) {
        this.mOnRecyclerViewItemClickListener = mOnRecyclerViewItemClickListener;
    }

    /**
     * The context must be a ShopOrderSubmitActivity, or the cast throws ClassCastException.
     * activity is assigned before the popup because the popup is built from it.
     */
    public RecyclerViewCgAdapter(Context context){
        mLayoutInflater = LayoutInflater.from(context);
        activity = (ShopOrderSubmitActivity)context;
        mRecyclerViewCgAdapter = this;
        orderSalesTypePopWindow = new OrderSalesTypePopWindow(activity);
    }

    @Override
    public TjspViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {//创建ViewHolder
        // attachToRoot is false because the RecyclerView attaches the row view itself.
        View view = mLayoutInflater.inflate(R.layout.mater_select_item3,parent,false);
        return new TjspViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {//绑定值
        // The cast holds because onCreateViewHolder only ever creates TjspViewHolder. Most checks
        // below set visibility in both branches, because holders are reused and otherwise keep
        // whatever an earlier line left.
        final TjspViewHolder tjspHolder = (TjspViewHolder) holder;
        final PurorderLine obj = cgList.get(position);
        // The struck-through original price is the base price: SmallPrice when isSmall is 1,
        // otherwise SalePrice. Example: yhPrice 9.5, SalePrice 10, isSmall 0, isModify false, an
        // empty Pricepolicy and IsPLANOrder 0 fall through to the last branch and show ¥9.50
        // beside a struck ¥10.00. With yhPrice 10 the third branch hides the original price
        // instead.
        if(getIsShowPrice()){
            tjspHolder.tvPrice.setText("¥"+StrUtil.formatDoubleStr(obj.yhPrice,"#,##0.00"));
            
            // Checked first so it wins over modification and policy: a line with IsPLANOrder 1
            // shows no original price unless txtTop is 103 or 301.
            if(obj.IsPLANOrder == 1 && txtTop != 103 && txtTop != 301){
                tjspHolder.tvOriginPrice.setVisibility(View.GONE);
            } else if(obj.isModify || (obj.Pricepolicy != null && obj.Pricepolicy.length() > 0)){
                tjspHolder.tvOriginPrice.setVisibility(View.VISIBLE);
                // setFlags replaces all paint flags, so anti-aliasing is passed in together with
                // the strike-through.
                tjspHolder.tvOriginPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG| Paint.ANTI_ALIAS_FLAG);
                tjspHolder.tvOriginPrice.setText("¥"+StrUtil.formatDoubleStr(obj.isSmall == 1 ? obj.SmallPrice : obj.SalePrice, "#,##0.00"));
            }else if(obj.yhPrice == null || obj.yhPrice.doubleValue() == (obj.isSmall == 1 ? obj.SmallPrice : obj.SalePrice).doubleValue()){
                tjspHolder.tvOriginPrice.setVisibility(View.GONE);
            } else{
                tjspHolder.tvOriginPrice.setVisibility(View.VISIBLE);
                tjspHolder.tvOriginPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG| Paint.ANTI_ALIAS_FLAG);
                tjspHolder.tvOriginPrice.setText("¥"+StrUtil.formatDoubleStr(obj.isSmall == 1 ? obj.SmallPrice : obj.SalePrice, "#,##0.00"));
            }
        }
        tjspHolder.tvMaterName.setText(obj.MaterName);
        tjspHolder.tvMaterCode.setText("编号:"+ StrUtil.nullToStr(obj.MaterCode));
        // ConFactor is formatted with pattern "0", so 12.0 shows as 规格: 1x12.
        tjspHolder.tvMaterGg.setText("规格: 1x" + StrUtil.formatDoubleStr(obj.ConFactor,"0"));
        // The unit follows the same isSmall switch as the prices.
        tjspHolder.tvUnitLabel.setText(StrUtil.nullToStr((obj.isSmall == 1 ? obj.SmallestUnitName : obj.BasicUnitName)));
        // 非批发商时生产日期可修改
        if(txtTop == 1 && !getIsWholeSaler()){
            tjspHolder.llManufacturingDate.setVisibility(View.VISIBLE);
            tjspHolder.tvManufacturingDate.setText(StrUtil.nullToStr(CommServiceUtil.batchnoFormat(getShowBatchYMD(), obj.ManufacturingDate)));
            tjspHolder.llManufacturingDate.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Lines whose isMgmtBatch is not 1 get a date popup that edits a CommBatch
                    // copy. The line itself changes only once a non-empty date is confirmed.
                    if(txtTop == 2 || obj.isMgmtBatch != 1){
                        UtilPopWindown utilPopWindown = new UtilPopWindown();
                        CommBatch commBatch = new CommBatch();
                        commBatch.ManufacturingDate = obj.ManufacturingDate;
                        utilPopWindown.showCommSignBatch(activity, commBatch,"请选择生产日期", getShowBatchYMD(), new UtilPopWindown.OnTimeChangeByCommBatchListener() {
                            @Override
                            public void onTimeChange(final CommBatch dbatch, final PopupWindow popupWindow) {
                                // A confirm tap counted as a fast double click is dropped, and the
                                // popup stays open.
                                if(BtnDBClickUtil.isFastDoubleClick()){
                                    return;
                                }
                                // An empty date keeps the popup open with a toast, and the line
                                // keeps its previous date.
                                if(TextUtils.isEmpty(dbatch.ManufacturingDate)){
                                    DialogUtil.showToast("请选择生产日期");
                                    return;
                                }
                                obj.ManufacturingDate = dbatch.ManufacturingDate;
                                // Only this row's date text is updated in place; no notify call
                                // follows.
                                tjspHolder.tvManufacturingDate.setText(StrUtil.nullToStr(CommServiceUtil.batchnoFormat(getShowBatchYMD(), obj.ManufacturingDate)));
                                if(popupWindow != null){
                                    popupWindow.dismiss();
                                }
                            }
                        });
                    }else {
                        // Batch-managed lines pass the choice to the activity, together with the
                        // value from getSelectCk() and the current date. The inherited mAdapterRef
                        // is then copied into the activity's field.
                        activity.initMaterBatchnoStock(obj, getSelectCk(), obj.ManufacturingDate);
                        activity.mAdapterRef = mAdapterRef;
                    }
                }
            });
        }else {
            tjspHolder.llManufacturingDate.setVisibility(View.GONE);
        }

        DMSImg.create().loadImage(activity,tjspHolder.ivMaterIcon,R.drawable.goods, DMSImg.getImgUrlPath(), obj.ThumbnailMaterPhotoURL);//加载图片
        //图片单击
        tjspHolder.ivMaterIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PictureGalleryMainAct.showOnePhoto(activity, obj.ThumbnailMaterPhotoURL);
            }
        });

        tjspHolder.tvNum.setVisibility(View.GONE);

        // The bind-time position, kept for the attribute toggle below, which looks the line up in
        // cgList by this index when clicked.
        final int adaPosition = position;

        //规格的展开收起
        if (obj.isHide) {
            tjspHolder.view_norm_line.setVisibility(View.GONE);
            tjspHolder.norm_listview.setVisibility(View.GONE);
            tjspHolder.list_hide_text.setText("展开");
            tjspHolder.list_hide_img.setImageResource(R.drawable.unfold);
        } else {
            tjspHolder.view_norm_line.setVisibility(View.VISIBLE);
            tjspHolder.norm_listview.setVisibility(View.VISIBLE);
            tjspHolder.list_hide_text.setText("收起");
            tjspHolder.list_hide_img.setImageResource(R.drawable.put_away);
        }
        tjspHolder.list_hide_line.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The click flips the flag and updates the four views directly instead of
                // rebinding the row.
                if (obj.isHide) {
                    cgList.get(adaPosition).isHide = false;
                    tjspHolder.view_norm_line.setVisibility(View.VISIBLE);
                    tjspHolder.norm_listview.setVisibility(View.VISIBLE);
                    tjspHolder.list_hide_text.setText("收起");
                    tjspHolder.list_hide_img.setImageResource(R.drawable.put_away);
                } else {
                    cgList.get(adaPosition).isHide = true;
                    tjspHolder.view_norm_line.setVisibility(View.GONE);
                    tjspHolder.norm_listview.setVisibility(View.GONE);
                    tjspHolder.list_hide_text.setText("展开");
                    tjspHolder.list_hide_img.setImageResource(R.drawable.unfold);
                }

            }
        });

        // The row-level stepper only displays loc_buy and cannot be edited; quantities change
        // through the attribute steppers instead.
        tjspHolder.shop_plus.setEditText(obj.loc_buy);
        tjspHolder.shop_plus.setCanEdit(false);

        if(obj.AttList != null && obj.AttList.size() > 0){//规格
            tjspHolder.shop_plus.setCanEdit(false);
            tjspHolder.show_attlist_line.setVisibility(View.VISIBLE);


            // Each attribute gets its own list row with a read-only stepper showing PurNum. A new
            // CommonListAdapter is built on every bind of the parent row.
            tjspHolder.norm_listview.setAdapter(new CommonListAdapter<ShopNorm>(activity, obj.AttList, R.layout.shop_pop_list_item) {

                @Override
                public void convert(ViewHolder dholder, final ShopNorm item, final int childpostion, View convertView) {
                    dholder.setText(R.id.name, item.materAttributeName);
                    ShopPlusView plusView = (ShopPlusView) dholder.getView(R.id.pop_plus);
                    plusView.setEditText(StrUtil.nullToInt(item.PurNum));
                    plusView.setCanEdit(false);
                    plusView.setEditAction();

                    plusView.setOnTextChange(new ShopPlusView.OnTextChange() {
                        @Override
                        public void editChange(int txNum) {

                        }
                    });


                    plusView.setOnCutAddAction(new ShopPlusView.OnCutAddAction() {
                        @Override
                        public void cutAction() {
                            //减
                            cgList.get(position).AttList.get(childpostion).setPurNum(item.PurNum - 1);
                            if (mOnRecyclerViewItemClickListener != null) {
                                mOnRecyclerViewItemClickListener.onItemJianClick(tjspHolder);
                            }
                        }

                        @Override
                        public void addAction() {
                            //加
                            cgList.get(position).AttList.get(childpostion).setPurNum(item.PurNum + 1);
                            if (mOnRecyclerViewItemClickListener != null) {
                                mOnRecyclerViewItemClickListener.onItemJiaClick(tjspHolder);
                            }
                        }
                    });
                }

            });

        }else{
            tjspHolder.show_attlist_line.setVisibility(View.GONE);
        }

        // Row click and long click are wired only if a listener exists at this moment.
        setOnListtener(tjspHolder);
        // Runs on every bind and again after a delete.
        freshBarPrice();

        if(getIsShowPrice()){
            tjspHolder.llTotal.setVisibility(View.VISIBLE);//商品总金额

            tjspHolder.tvPrice.setVisibility(View.VISIBLE);//初始价格
            // The subtotal adds ypxAmount on top of the total, and its row and divider show only
            // when ypxList has entries.
            if(obj.ypxList != null && obj.ypxList.size() > 0){
                tjspHolder.lineTotal.setVisibility(View.VISIBLE);//线
                tjspHolder.llXj.setVisibility(View.VISIBLE);//小计
            }else {
                tjspHolder.lineTotal.setVisibility(View.GONE);//线
                tjspHolder.llXj.setVisibility(View.GONE);//小计
            }
            double yhPrice = obj.yhPrice == null ? 0 : obj.yhPrice;
            // Example: yhPrice 9.5, loc_buy 4, ypxAmount 6 and loc_discountAmount 2 give xj = 38 +
            // 6 − 2 = ¥42.00 and total = 38 − 2 = ¥36.00. A null yhPrice counts as 0 in both.
            double xj = yhPrice * obj.loc_buy + obj.ypxAmount - obj.loc_discountAmount;
            tjspHolder.tvXj.setText("¥"+StrUtil.formatDoubleStr(xj,"#,##0.00"));
            double total = yhPrice * obj.loc_buy - obj.loc_discountAmount;//当前商品总金额
            tjspHolder.tvTotal.setText("¥"+StrUtil.formatDoubleStr(total,"#,##0.00"));

            tjspHolder.llYhTotal.setVisibility(View.VISIBLE);
        }else{
            tjspHolder.llTotal.setVisibility(View.GONE);//商品总金额

            // INVISIBLE rather than GONE keeps the price's space in the layout.
            tjspHolder.tvPrice.setVisibility(View.INVISIBLE);//初始价格
            tjspHolder.tvOriginPrice.setVisibility(View.GONE);
            tjspHolder.llXj.setVisibility(View.GONE);//小计
            tjspHolder.lineTotal.setVisibility(View.GONE);//线

            tjspHolder.llPriceAll.setVisibility(View.GONE);//所有价格合计

            tjspHolder.llYhTotal.setVisibility(View.GONE);
        }

        // 赠品
        if(obj.SalesCategoryID == 12){
            tjspHolder.ivMaterProm.setVisibility(View.VISIBLE);
            tjspHolder.ivMaterProm.setImageResource(R.drawable.zeng);
        }else{
            tjspHolder.ivMaterProm.setVisibility(View.GONE);
        }

        tjspHolder.llTmgz.setVisibility(View.GONE);
        tjspHolder.lineTmgz.setVisibility(View.GONE);

        // The remark row is made visible again further down, before the remark is bound, so it
        // ends up shown on every bind.
        tjspHolder.llRemark.setVisibility(View.GONE);

        // Every line gets the 采 badge in its own colour and background, next to its PurOrderCode.
        tjspHolder.llDgOrder.setVisibility(View.VISIBLE);
        tjspHolder.tvDgType.setText("采");
        tjspHolder.tvDgType.setTextColor(activity.getResources().getColor(R.color.cgdd_color));
        tjspHolder.tvDgType.setBackground(activity.getResources().getDrawable(R.drawable.shape_cgdd_bg));
        tjspHolder.tvDgName.setText(StrUtil.nullToStr(obj.PurOrderCode));

        tjspHolder.llAdd.setVisibility(View.GONE);//金额合计
        tjspHolder.llPackage.setVisibility(View.GONE);//包装规格

        // 购物金额
        tjspHolder.llPxAdd.removeAllViews();
        if(obj.ypxList != null && obj.ypxList.size() > 0){
            tjspHolder.llPxAdd.setVisibility(View.VISIBLE);
            // One order_mater_ypx view is added per ypxList entry, showing its name and
            // totalamountDis. The amount follows the same price switch as the rest of the row.
            for (int i1 = 0; i1 < obj.ypxList.size(); i1++) {
                final BasMaterielData item1 = obj.ypxList.get(i1);
                // 赠品
                final View view = View.inflate(activity, R.layout.order_mater_ypx, null);
                // 赠品名称
                TextView tvName = view.findViewById(R.id.tvName);
                tvName.setText(StrUtil.nullToStr(item1.MaterName));

                TextView tvAmount = view.findViewById(R.id.tvAmount);
                if(getIsShowPrice()){
                    tvAmount.setVisibility(View.VISIBLE);
                    tvAmount.setText("¥"+StrUtil.formatDoubleStr(item1.totalamountDis,"#,##0.00"));
                }else{
                    tvAmount.setVisibility(View.GONE);
                }
                tjspHolder.llPxAdd.addView(view);
            }
        } else{
            tjspHolder.llPxAdd.setVisibility(View.GONE);
        }

        // 销售属性
        if (txtTop == 1 || txtTop == 2 || txtTop == 4 || txtTop == 5 || txtTop == 702) {
            String salesAttId = StrUtil.nullToStr(obj.SalesAttId).trim();
            // A null or blank SalesAttId hides the row; otherwise SalesAttName is shown.
            if (TextUtils.isEmpty(salesAttId)) {
                tjspHolder.llSalesAttId.setVisibility(View.GONE);
                int sales_att_color = activity.getResources().getColor(R.color.sales_att_color);
            } else {
                tjspHolder.llSalesAttId.setVisibility(View.VISIBLE);
                int sales_att_color = activity.getResources().getColor(R.color.sales_att_sel_color);
                tjspHolder.tvSalesAttId.setText(StrUtil.nullToStr(obj.SalesAttName));
            }
            // Tapping the row only shows a toast saying the attribute cannot be changed.
            tjspHolder.llSalesAttId.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DialogUtil.showToast("当前商品不能修改销售属性");

                    if (txtTop == 702) {
                    }
                }
            });
        }

        // 批号
        if(obj.isMgmtBatch == 1 && (txtTop == 101 || txtTop == 102)){
            tjspHolder.ll_add_modify_data.setVisibility(View.VISIBLE);
        }else{
            tjspHolder.ll_add_modify_data.setVisibility(View.GONE);//没勾选批号管理或模块不符时不显示
        }
        // A non-null ManufacturingDate swaps the add button for the modify view showing the
        // formatted date. The due date text is filled, but its view is hidden.
        if(obj.ManufacturingDate != null){
            tjspHolder.manufacturingDate.setText("生产日期: "+CommServiceUtil.batchnoFormat(getShowBatchYMD(), obj.ManufacturingDate));
            tjspHolder.menuOverDate.setText("到期日期: "+CommServiceUtil.batchnoFormat(getShowBatchYMD(), obj.ManuOverDate));

            tjspHolder.menuOverDate.setVisibility(View.GONE);

            tjspHolder.ll_add_data.setVisibility(View.GONE);
            tjspHolder.ll_modify_data.setVisibility(View.VISIBLE);
        }else {
            tjspHolder.ll_add_data.setVisibility(View.VISIBLE);
            tjspHolder.ll_modify_data.setVisibility(View.GONE);
        }
        // Same collapse pattern as the attribute list, with isHideBatch written directly through
        // obj.
        if (obj.isHideBatch) {
            tjspHolder.mgmt_batch_line.setVisibility(View.GONE);
            tjspHolder.list_hide_text_batch.setText("展开");
            tjspHolder.list_hide_img_batch.setImageResource(R.drawable.unfold);
        } else {
            tjspHolder.mgmt_batch_line.setVisibility(View.VISIBLE);
            tjspHolder.list_hide_text_batch.setText("收起");
            tjspHolder.list_hide_img_batch.setImageResource(R.drawable.put_away);
        }
        tjspHolder.list_hide_line_batch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (obj.isHideBatch) {
                    obj.isHideBatch = false;
                    tjspHolder.mgmt_batch_line.setVisibility(View.VISIBLE);
                    tjspHolder.list_hide_text_batch.setText("收起");
                    tjspHolder.list_hide_img_batch.setImageResource(R.drawable.put_away);
                } else {
                    obj.isHideBatch = true;
                    tjspHolder.mgmt_batch_line.setVisibility(View.GONE);
                    tjspHolder.list_hide_text_batch.setText("展开");
                    tjspHolder.list_hide_img_batch.setImageResource(R.drawable.unfold);
                }

            }
        });
        tjspHolder.add_data.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Types 1 and 2 differ only in the popup title; both write the same two dates on
                // obj.
                showBatchUI(activity, obj, 1, getShowBatchYMD(), false);
            }
        });
        tjspHolder.modify_data.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showBatchUI(activity, obj, 2, getShowBatchYMD(), false);
            }
        });

            // The discount amount is underlined when it can be opened. setFlags replaces every
            // flag, so anti-aliasing is turned back on right after.
            if(getIsModifyPrice() || obj.osds.size() > 0){
                tjspHolder.tvYhTotal.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
            } else {
                tjspHolder.tvYhTotal.getPaint().setFlags(0);
            }
            tjspHolder.tvYhTotal.getPaint().setAntiAlias(true);
            // The discount uses StrUtil.num2thousand00 rather than the ¥ pattern used for the
            // other amounts.
            double yhAmount = obj.loc_discountAmount;
            tjspHolder.tvYhTotal.setText(StrUtil.num2thousand00(yhAmount));
            tjspHolder.tvYhTotal.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Without price modification rights, a line with no osds entries ignores the
                    // tap. A line with entries opens the popup with onlyReadFlag set to true.
                    if(!getIsModifyPrice()){
                        if(obj.osds.size() == 0){
                            return;
                        }else{
                            orderSalesTypePopWindow.onlyReadFlag = true;
                        }
                    }
                    orderSalesTypePopWindow.showComm(430,obj,activity.mOrderSalesTypeList, new OrderSalesTypePopWindow.OnSelDataListener(){
                        @Override
                        public void onSave(BasMaterielData item, OrderSalesTypePopWindow popWindow) {
                            // Saving rebinds only this row at its current adapter position, so it
                            // is drawn again from obj.
                            notifyItemChanged(holder.getAdapterPosition());
                        }
                    });
                }
            });

        // -------------------------------- 订单 start

        tjspHolder.llDelete.setVisibility(View.VISIBLE);//删除
        tjspHolder.llDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // getAdapterPosition returns -1 (RecyclerView.NO_POSITION) when the holder is not
                // tied to a position, for example while an update is pending. The tap is then
                // ignored.
                int pos = holder.getAdapterPosition();
                if (pos == -1) {
                    return;
                }
                // Removes by the holder's current position, so the right line is removed even
                // after earlier rows were deleted. The full refresh rebinds every row, and
                // freshBarPrice then updates the totals.
                cgList.remove(pos);
                notifyDataSetChanged();
                freshBarPrice();
            }
        });

        // canModify controls both the price buttons and whether the remark can be edited.
        boolean canModify = ShopOrderSubmitUtil.isUseModifyFlag(obj);
        // 可修改时显示改价按钮
         if(canModify && getIsModifyPrice() && (obj.IsPLANOrder == 0 || txtTop == 103 || txtTop == 301) && txtTop != 729 && txtTop != 702){
            tjspHolder.ivModifyPrice.setVisibility(View.VISIBLE);
             if(txtTop != 103 && txtTop != 301){
                 tjspHolder.ivModifyXj.setVisibility(View.VISIBLE);
             }
        } else {
            tjspHolder.ivModifyPrice.setVisibility(View.GONE);
            tjspHolder.ivModifyXj.setVisibility(View.GONE);
        }
        // 修改原价
        tjspHolder.ivModifyPrice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Guarded like delete, then passes the line, its current position and this adapter
                // to the inherited dialog.
                int pos = tjspHolder.getAdapterPosition();
                if (pos == -1) {
                    return;
                }
                showModifyPriceDialog(obj, pos, mRecyclerViewCgAdapter);
            }
        });
        // 修改小计(优惠后金额)
        tjspHolder.ivModifyXj.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int pos = tjspHolder.getAdapterPosition();
                if (pos == -1) {
                    return;
                }
                // When txtTop allows it, loc_promDisc is recomputed from mSaleData and stored on
                // the line before the subtotal dialog opens.
                if (ShopOrderSubmitUtil.isUseEditPromDisc(txtTop)) {
                    double promDisc = ShopOrderSubmitUtil.getPromDisc(mSaleData, obj);
                    obj.loc_promDisc = promDisc;
                }
                showModifyXjDialog(obj, pos, mRecyclerViewCgAdapter);
            }
        });
        tjspHolder.llRemark.setVisibility(View.VISIBLE);
        String remarkNew = "";
        if (obj != null) {
            remarkNew = StrUtil.nullToStr(obj.remark);
        }
        // The MaterID tag records which line this EditText belongs to right now; the watcher
        // compares against it.
        tjspHolder.etRemark.setTag(obj.MaterID);
        final EditText etRemarkFinal = tjspHolder.etRemark;
        // Without this, setText below would run the previous line's watcher, and the EditText
        // would pile up one more watcher on every bind.
        if (tjspHolder.remarkWatcher != null) {
            etRemarkFinal.removeTextChangedListener(tjspHolder.remarkWatcher);
        }
        // The text is set before this bind's watcher is added. The watcher from the earlier bind
        // has already been removed above.
        etRemarkFinal.setText(remarkNew);
        etRemarkFinal.setEnabled(canModify);
        // One watcher is kept per holder and replaced on each bind; the tag check in
        // afterTextChanged keeps it writing only to its own line.
        tjspHolder.remarkWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // 复用的控件只更新当前商品的备注
                if (!StrUtil.nullToStr(etRemarkFinal.getTag()).equals(obj.MaterID)) {
                    return;
                }
                // The text is stored on obj, the line captured at bind time, so typing changes
                // that PurorderLine in cgList directly.
                String remarkStr = s.toString();
                obj.remark = StrUtil.nullToStr(remarkStr);
                PurorderLine item = obj;
                if (item != null) {
                    item.remark = StrUtil.nullToStr(remarkStr);
                }
            }
        };
        etRemarkFinal.addTextChangedListener(tjspHolder.remarkWatcher);

        // -------------------------------- 订单 end
    }

    /**
     * 刷新优惠方式
     * @param list
     */
    public void refOrderSalesTypePopWindow(List<BaseValue> list){
        // Hands the new list to the shared popup; rows already drawn are not rebound here.
        orderSalesTypePopWindow.refUISalesType(list);
    }


    /**
     * 批次添加/修改
     */
    private void showBatchUI(final ShopOrderSubmitActivity mainActivity, final BasMaterielData objParam, int tyep, int shovType, boolean hideTime) {
        final UtilPopWindown utilPopWindown = new UtilPopWindown();
        final CommBatch commBatch = new CommBatch();
        commBatch.ManufacturingDate = objParam.ManufacturingDate;
        commBatch.ManuOverDate = objParam.ManuOverDate;
        commBatch.ShelflifeType = objParam.ShelflifeType;
        commBatch.Shelflife = objParam.Shelflife;
        String topTitle = "添加批次";
        if (tyep == 2) {
            topTitle = "修改批次";
        }
        utilPopWindown.showCommBatch(mainActivity, commBatch, topTitle, shovType, hideTime, new UtilPopWindown.OnTimeChangeByCommBatchListener() {
            @Override
            public void onTimeChange(final CommBatch dbatch, final PopupWindow popupWindow) {
                if(BtnDBClickUtil.isFastDoubleClick()){
                    return;
                }
                if(TextUtils.isEmpty(dbatch.ManufacturingDate)){
                    DialogUtil.showToast("请选择批次");
                    return;
                }
                // ManuOverDate is copied from the popup as it comes, empty or not.
                objParam.ManufacturingDate = dbatch.ManufacturingDate;
                objParam.ManuOverDate = dbatch.ManuOverDate;

                // The date was checked non-empty just above, so a save always expands the batch
                // section.
                if (!TextUtils.isEmpty(objParam.ManufacturingDate)) {
                  objParam.isHideBatch = false;
                }
                popupWindow.dismiss();
                // A full refresh is used because no row position is known here.
                notifyDataSetChanged();
            }
        });
    }

    /**
     * 监听
     *
     * @param tjspHolder
     */
    protected void setOnListtener(final TjspViewHolder tjspHolder){
        if(mOnRecyclerViewItemClickListener != null){
            tjspHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mOnRecyclerViewItemClickListener.onItemClick(tjspHolder);
                }
            });

            tjspHolder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    mOnRecyclerViewItemClickListener.onItemLongClick(tjspHolder);
                    // Returning true consumes the long press, so no click is delivered as well.
                    return true;
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return cgList.size() ;
    }

    //返回相应的type的
    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position) ;
    }

    /**
     * Looks up the views of mater_select_item3 once per holder. remarkWatcher keeps the last bound
     * watcher so the next bind can remove it.
     */
    public class TjspViewHolder extends RecyclerView.ViewHolder{

        //初始化控件
        public EditText etNum;
        public ImageView ivJia;
        public ImageView ivJian;
        public LinearLayout llNum;
        public TextView tvMaterName;
        public TextView tvMaterCode;
        public TextView tvMaterGg;
        public ImageView ivMaterIcon;
        public ImageView ivMaterProm;
        public TextView tvUnitLabel;
        public TextView tvPrice;
        public TextView tvOriginPrice;
        public ImageView ivModifyPrice;
        public LinearLayout llPromAdd;
        public LinearLayout llPxAdd;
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
        public TextWatcher remarkWatcher;


        public LinearLayout llDgOrder;
        public TextView tvDgType;
        public TextView tvDgName;


        public LinearLayout llPackage;
        public TextView tvTotalNum;
        public LinearLayout llDetail;
        public TextView tvDetailTitle;
        public ImageView ivArrow;
        public LinearLayout llAdd;

        public TextView tvNum;


        public ShopPlusView shop_plus;
        public LinearLayout show_attlist_line;

        public LinearLayout list_hide_line ;
        public MyListView norm_listview;
        public ImageView list_hide_img;
        public View view_norm_line;
        public TextView list_hide_text;

        // 生产日期
        public TextView tvManufacturingDate;
        public LinearLayout llManufacturingDate;
        public TextView tvSalesAttId;
        public LinearLayout llSalesAttId;
        public ImageView ivSalesAttId;
        public TextView tvRemark;
        public LinearLayout ll_add_data;
        public LinearLayout ll_modify_data;
        // 添加修改批次
        public LinearLayout ll_add_modify_data;
        // 批次
        public TextView list_hide_text_batch;
        public ImageView list_hide_img_batch;
        public LinearLayout list_hide_line_batch;
        public LinearLayout mgmt_batch_line;
        // 生产日期
        public TextView manufacturingDate;
        // 到期日期
        public TextView menuOverDate;
        public LinearLayout add_data;
        public LinearLayout modify_data;
        // 优惠金额
        public LinearLayout llYhTotal;
        public TextView tvYhTotal;
        public LinearLayout llPriceAll;

        public TjspViewHolder(View itemView){
            super(itemView);

            tvMaterName = (TextView) itemView.findViewById(R.id.tvMaterName);
            tvMaterCode = (TextView) itemView.findViewById(R.id.tvMaterCode);
            tvMaterGg = (TextView) itemView.findViewById(R.id.tvMaterGg);
            ivMaterIcon = (ImageView) itemView.findViewById(R.id.ivMaterIcon);
            ivMaterProm = (ImageView) itemView.findViewById(R.id.ivMaterProm);
            tvUnitLabel = (TextView) itemView.findViewById(R.id.tvUnitLabel);
            tvPrice = (TextView) itemView.findViewById(R.id.tvPrice);
            tvOriginPrice = (TextView) itemView.findViewById(R.id.tvOriginPrice);
            ivModifyPrice = (ImageView) itemView.findViewById(R.id.ivModifyPrice);
            llPromAdd = (LinearLayout) itemView.findViewById(R.id.llPromAdd);
            llPxAdd = (LinearLayout) itemView.findViewById(R.id.llPxAdd);
            llXj = (LinearLayout) itemView.findViewById(R.id.llXj);
            tvXj = (TextView) itemView.findViewById(R.id.tvXj);
            ivModifyXj = (ImageView) itemView.findViewById(R.id.ivModifyXj);
            lineTmgz = itemView.findViewById(R.id.lineTmgz);
            llTmgz = (LinearLayout) itemView.findViewById(R.id.llTmgz);
            tvBarCodeNum = (TextView) itemView.findViewById(R.id.tvBarCodeNum);
            llNotify = (LinearLayout) itemView.findViewById(R.id.llNotify);
            tvNotify = (TextView) itemView.findViewById(R.id.tvNotify);
            llTotal = (LinearLayout) itemView.findViewById(R.id.llTotal);
            tvTotal = (TextView) itemView.findViewById(R.id.tvTotal);
            lineTotal = itemView.findViewById(R.id.lineTotal);
            llDelete = (LinearLayout) itemView.findViewById(R.id.llDelete);
            llRemark = (LinearLayout) itemView.findViewById(R.id.llRemark);
            etRemark = (EditText) itemView.findViewById(R.id.etRemark);
            llDgOrder = (LinearLayout) itemView.findViewById(R.id.llDgOrder);
            tvDgType = (TextView) itemView.findViewById(R.id.tvDgType);
            tvDgName = (TextView) itemView.findViewById(R.id.tvDgName);
            llPackage = (LinearLayout) itemView.findViewById(R.id.llPackage);
            tvTotalNum = (TextView) itemView.findViewById(R.id.tvTotalNum);
            llDetail = (LinearLayout) itemView.findViewById(R.id.llDetail);
            tvDetailTitle = (TextView) itemView.findViewById(R.id.tvDetailTitle);
            ivArrow = (ImageView) itemView.findViewById(R.id.ivArrow);
            llAdd = (LinearLayout) itemView.findViewById(R.id.llAdd);



            tvNum = (TextView) itemView.findViewById(R.id.tvNum);
            shop_plus = (ShopPlusView) itemView.findViewById(R.id.shop_plus);

            show_attlist_line = (LinearLayout) itemView.findViewById(R.id.show_attlist_line);

            list_hide_line = (LinearLayout) itemView.findViewById(R.id.list_hide_line);
            norm_listview = (MyListView) itemView.findViewById(R.id.norm_listview);
            list_hide_img = (ImageView) itemView.findViewById(R.id.list_hide_img);
            view_norm_line = itemView.findViewById(R.id.view_norm_line);
            list_hide_text = (TextView) itemView.findViewById(R.id.list_hide_text);
            tvSalesAttId = itemView.findViewById(R.id.tvSalesAttId);
            llSalesAttId = itemView.findViewById(R.id.llSalesAttId);
            ivSalesAttId = itemView.findViewById(R.id.ivSalesAttId);
            tvRemark = itemView.findViewById(R.id.tvRemark);
            // 生产日期
            tvManufacturingDate = itemView.findViewById(R.id.tvManufacturingDate);
            llManufacturingDate = itemView.findViewById(R.id.llManufacturingDate);
            ll_add_data = itemView.findViewById(R.id.ll_add_data);
            ll_modify_data = itemView.findViewById(R.id.ll_modify_data);
            ll_add_modify_data = itemView.findViewById(R.id.ll_add_modify_data);
            list_hide_text_batch = itemView.findViewById(R.id.list_hide_text_batch);
            list_hide_img_batch = itemView.findViewById(R.id.list_hide_img_batch);
            list_hide_line_batch = itemView.findViewById(R.id.list_hide_line_batch);
            mgmt_batch_line = itemView.findViewById(R.id.mgmt_batch_line);
            // 生产日期
            manufacturingDate = itemView.findViewById(R.id.manufacturingDate);
            // 到期日期
            menuOverDate = itemView.findViewById(R.id.menuOverDate);
            add_data = itemView.findViewById(R.id.add_data);
            modify_data = itemView.findViewById(R.id.modify_data);
            llYhTotal = itemView.findViewById(R.id.llYhTotal);
            tvYhTotal = itemView.findViewById(R.id.tvYhTotal);
            llPriceAll = itemView.findViewById(R.id.llPriceAll);
        }
    }
}
