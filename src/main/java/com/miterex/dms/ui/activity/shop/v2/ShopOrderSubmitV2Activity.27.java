package com.miterex.dms.ui.activity.shop.v2;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.miterex.dms.R;
import com.miterex.dms.service.DMSImg;
import com.miterex.dms.ui.Data.BasMaterielComboPromotionData;
import com.miterex.dms.ui.Data.BasMaterielData;
import com.miterex.dms.ui.Data.ShopNorm;
import com.miterex.dms.ui.activity.BaseActivity2;
import com.miterex.dms.ui.fragment.PictureGalleryMainAct;
import com.miterex.dms.ui.widget.ShopPlusView;
import com.miterex.dms.util.adapt.CommonListAdapter;
import com.miterex.dms.util.adapt.ViewHolder;
import com.miterex.framework.util.StrUtil;
import java.util.ArrayList;
import java.util.List;

public class ShopOrderSubmitV2Activity extends BaseActivity2 {

    private int txtTop;
    private TextView tvName;
    private boolean isOpen = true;

    private String id;
    private boolean IsShowPrice;
    private boolean isUseDisc;
    private boolean isDms2Tms;
    private BasMaterielComboPromotionData mBasMaterielComboSel;
    private String mAdapterRef;

    private List<BasMaterielComboPromotionData> comboPromotionList = new ArrayList<>();

    /**
     * Renders one row per entry of comboPromotionList. Adapter positions are indexes into that
     * list, so the list must only change together with a notify call.
     */
    public class RecyclerViewComboPromotionAdapter extends
            RecyclerView.Adapter<RecycleViewHolder> {
        private OnItemClickComboPromotionListener mOnRecyclerViewItemClickListener;

        @Override
        public void onBindViewHolder(final RecycleViewHolder holder, final int position) {
            final BasMaterielComboPromotionData obj = comboPromotionList.get(position);
            // Edit mode is the inverse of isDms2Tms. It controls the promotion refresh, ypxList
            // assignment, the delete button and whether the count is editable or shown as plain
            // text.
            final boolean iscomboPromotionEdit = !isDms2Tms;// 是否组合促销品可编辑
            // Holders are recycled, so child rows from the previous bind must be cleared first;
            // otherwise items and sample boxes would pile up on every rebind.
            holder.llAdd.removeAllViews();
            holder.llPxAdd.removeAllViews();
            double MELPrice = 0;
            double dishNumPrice = 0;

            // With no buy items the detail toggle is hidden; price, gifts and the total are still
            // filled in below, with no buy-side box money.
            if (obj.comboPromotionBuys == null || obj.comboPromotionBuys.size() <= 0) {
                holder.llDetail.setVisibility(View.GONE);
            } else {
                holder.llDetail.setVisibility(View.VISIBLE);
                holder.tvTotalNum.setText(StrUtil.nullToStr(obj.comboPromotionBuys.size()));
                for (int j = 0; j < obj.comboPromotionBuys.size(); j++) {
                    final BasMaterielData kdata = obj.comboPromotionBuys.get(j);

                    View view_add = View.inflate(ShopOrderSubmitV2Activity.this, R.layout.mater_combo_item_detail, null);

                    // 初始化促销信息
                    LinearLayout llPromAdd = view_add.findViewById(R.id.llPromAdd);
                    boolean IsPromotion = kdata.IsContainPromotion;// 是否存在促销
                    if (iscomboPromotionEdit && IsPromotion) {
                        freshSalePromComboPromotion(obj, kdata, kdata, llPromAdd, holder);// 刷新相关组合促销数据
                    }

                    ImageView ivMaterIcon = view_add.findViewById(R.id.ivMaterPic);
                    DMSImg.create().loadImage(ShopOrderSubmitV2Activity.this, ivMaterIcon,
                            R.drawable.goods, DMSImg.getImgUrlPath(), kdata.ThumbnailMaterPhotoURL);
                    ivMaterIcon.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View arg0) {
                            PictureGalleryMainAct.showOnePhoto(activity, kdata.ThumbnailMaterPhotoURL);
                        }
                    });

                    ImageView ivMaterLabel = view_add.findViewById(R.id.ivMaterLabel);
                    if (kdata.SalesCategoryID == 12) {
                        ivMaterLabel.setVisibility(View.VISIBLE);
                        ivMaterLabel.setImageResource(R.drawable.zeng);
                    } else {
                        ivMaterLabel.setVisibility(View.GONE);
                    }

                    TextView tvName = view_add.findViewById(R.id.tvMaterName);
                    tvName.setText(StrUtil.nullToStr(kdata.MaterName));

                    LinearLayout llAttribute = view_add.findViewById(R.id.llAttribute);
                    if (kdata.AttList != null && kdata.AttList.size() > 0) {
                        for (ShopNorm attNorm : kdata.AttList) {
                            View view_att = View.inflate(ShopOrderSubmitV2Activity.this, R.layout.combo_gift_item, null);
                            TextView tvNameAtt = view_att.findViewById(R.id.tvName);
                            tvNameAtt.setText(attNorm.materAttributeName + "  x" + attNorm.PurNum);

                            TextView tvPriceAtt = view_att.findViewById(R.id.tvPrice);
                            // Attribute lines use SalePrice, not yhPrice; for example 12.50 × 3 =
                            // 37.50.
                            double price = kdata.SalePrice * attNorm.PurNum;
                            tvPriceAtt.setText("¥" + StrUtil.formatDoubleStr(price, "#,##0.00"));

                            llAttribute.addView(view_att);
                        }
                    }

                    TextView tvERPCode = view_add.findViewById(R.id.tvMaterCode);
                    tvERPCode.setText("编号:" + StrUtil.nullToStr(kdata.MaterCode));

                    TextView tvPrice = view_add.findViewById(R.id.tvMaterPrice);
                    tvPrice.setVisibility(View.VISIBLE);
                    final double dataPrice;
                    // A non-null yhPrice takes precedence over SalePrice. The value is rounded to
                    // six decimals once, so the shown price and the subtotal at 215 use the same
                    // number.
                    if (kdata.yhPrice == null) {
                        dataPrice = StrUtil.formatDouble(kdata.SalePrice, "0.000000");
                    } else {
                        dataPrice = StrUtil.formatDouble(kdata.yhPrice, "0.000000");
                    }
                    tvPrice.setText("¥" + StrUtil.formatDoubleStr(dataPrice, "#,##0.00"));
                    TextView tvNum = view_add.findViewById(R.id.tvMaterNum);
                    tvNum.setText(StrUtil.nullToStr(kdata.loc_buy));

                    TextView tvGG = view_add.findViewById(R.id.tvMaterGg);
                    // The pattern "0" drops decimals, so a ConFactor of 12.0 shows as 1x12.
                    tvGG.setText("规格: 1x" + StrUtil.formatDoubleStr(kdata.ConFactor, "0"));

                    TextView tvUnit = view_add.findViewById(R.id.tvUnitLabel);
                    // Only isSmall == 1 selects the smallest unit; any other value uses the basic
                    // unit.
                    String loc_unit = kdata.isSmall == 1 ? StrUtil.nullToStr(kdata.SmallestUnitName) : StrUtil.nullToStr(kdata.BasicUnitName);
                    tvUnit.setText(loc_unit);

                    if (iscomboPromotionEdit) {// 可编辑时
                        kdata.ypxList = queryComboYpx(obj, kdata); //查询组合促销下已选择的样品箱信息
                    }
                    // ypxdata is the list that gets rendered. It is extended at 183 with the boxes
                    // of the same-set items, so the boxes of the item and of its same-set items
                    // end up in one list.
                    List<BasMaterielData> ypxdata = queryComboYpx(obj, kdata);//查询组合促销下已选择的样品箱信息

                    //-------------------更多销售新增同套顾现-------------------------------------------------------
                    LinearLayout llXj = view_add.findViewById(R.id.llXj);
                    TextView tvXj = view_add.findViewById(R.id.tvXj);
                    List<BasMaterielData> msaleList = kdata.comboPromotionMSaleData;
                    // Same-set items are drawn only in read-only mode; in edit mode they are
                    // counted but not listed.
                    if (!iscomboPromotionEdit) { // 不可编辑时展示同套顾现商品
                        if (msaleList != null) {
                            for (final BasMaterielData mdata : msaleList) {
                                View mView = View.inflate(ShopOrderSubmitV2Activity.this, R.layout.mater_combo_item_detail, null);

                                double price = mdata.yhPrice;
                                TextView tvPriceMsale = mView.findViewById(R.id.tvMaterPrice);
                                tvPriceMsale.setText("¥" + StrUtil.formatDoubleStr(price, "#,##0.00"));

                                TextView tvNameMsale = mView.findViewById(R.id.tvMaterName);
                                tvNameMsale.setText(mdata.MaterName);

                                TextView tvERPCodeMsale = mView.findViewById(R.id.tvMaterCode);
                                tvERPCodeMsale.setText("编号:" + StrUtil.nullToStr(mdata.MaterCode));

                                TextView tvGGMsale = mView.findViewById(R.id.tvMaterGg);
                                tvGGMsale.setText("规格:1x" + StrUtil.formatDoubleStr(mdata.ConFactor, "0"));

                                String uint = mdata.isSmall == 1 ? mdata.SmallestUnitName : mdata.BasicUnitName;
                                TextView tvUnitMsale = mView.findViewById(R.id.tvUnitLabel);
                                tvUnitMsale.setText(StrUtil.nullToStr(uint));

                                ImageView ivMaterIconMsale = mView.findViewById(R.id.ivMaterIcon);
                                DMSImg.create().loadImage(ShopOrderSubmitV2Activity.this, ivMaterIconMsale, R.drawable.goods,
                                        DMSImg.getImgUrlPath(), mdata.ThumbnailMaterPhotoURL);
                                ivMaterIconMsale.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View arg0) {
                                        PictureGalleryMainAct.showOnePhoto(activity, mdata.ThumbnailMaterPhotoURL);
                                    }
                                });

                                TextView tvNumMsale = mView.findViewById(R.id.tvMaterNum);
                                tvNumMsale.setText(StrUtil.nullToStr(mdata.loc_buy));

                                // Same-set rows are nested inside the current item's view, and
                                // their own subtotal is hidden so it is not shown twice.
                                LinearLayout llMSalesView = view_add.findViewById(R.id.llMSalesView);
                                mView.findViewById(R.id.llXj).setVisibility(View.GONE);// 将小计隐藏
                                llMSalesView.addView(mView);
                            }
                        }
                    }
                    //-------------------更多销售新增同套顾现-------------------------------------------------------

                    //将同套顾现的赠品样品也算到套餐样品箱里面
                    if (msaleList != null) {
                        for (BasMaterielData mdata : msaleList) {
                            mdata.ypxList = queryComboYpx(obj, mdata); // 查询组合促销下已选择的同套顾现样品箱信息
                            ypxdata.addAll(mdata.ypxList); // 将同套顾现的赠品样品也算到套餐样品箱里面
                        }
                    }

                    // 如果有赠品的样品箱，则展示对应的样品箱
                    if (ypxdata != null && ypxdata.size() > 0) {

                        // Each box costs yhPrice × loc_buy, for example 4.00 × 2 = 8.00. It is
                        // counted into the totals only when prices are shown.
                        for (int c = 0; c < ypxdata.size(); c++) {
                            double ypxMoney = 0;
                            View view_ypx = View.inflate(ShopOrderSubmitV2Activity.this, R.layout.order_mater_ypx, null);
                            BasMaterielData ypxData = ypxdata.get(c);
                            TextView tvNameYpx = view_ypx.findViewById(R.id.tvName);
                            tvNameYpx.setText(StrUtil.nullToStr(ypxData.MaterName));

                            TextView tvAmountYpx = view_ypx.findViewById(R.id.tvAmount);
                            if (IsShowPrice) {
                                tvAmountYpx.setVisibility(View.VISIBLE);
                                ypxMoney = ypxData.yhPrice * ypxData.loc_buy;
                                tvAmountYpx.setText("¥" + StrUtil.formatDoubleStr(ypxMoney, "#,##0.00"));
                                MELPrice += ypxMoney;
                                dishNumPrice += ypxMoney;

                            } else {
                                tvAmountYpx.setVisibility(View.GONE);
                            }
                            holder.llPxAdd.addView(view_ypx);
                        }
                    }

                    // 隐藏或显示商品小计
                    if (IsShowPrice) {
                        // Item subtotal is loc_buy × dataPrice rounded to two decimals, plus the
                        // same-set price; for example 3 × 9.99 = 29.97, plus 5.00 gives 34.97.
                        // Sample-box money is not part of it.
                        double maLoc_buy = (double) kdata.loc_buy;
                        double malLPrice = StrUtil.formatDouble(maLoc_buy * dataPrice, "0.00");
                        malLPrice = malLPrice + obj.getComboPromotionMSalePrice(kdata); // 加上同套顾现组合促销价格
                        llXj.setVisibility(View.VISIBLE);
                        tvXj.setText("¥" + StrUtil.formatDoubleStr(malLPrice, "#,##0.00"));
                    } else {
                        llXj.setVisibility(View.GONE);
                    }

                    holder.llAdd.addView(view_add);
                }
            }

            // Must run before comboPromotionPrice and comboPromotionPriceAll are read for display
            // and for the row total at 415.
            obj.initComboPromotionPrice();//初始化组合促销活动价


            holder.tvPakageName.setText(StrUtil.nullToStr(obj.MaterName));
            holder.tvComboSubTitle.setText(StrUtil.nullToStr(obj.Remark));
            if (IsShowPrice) {
                holder.tvPakagePrice.setVisibility(View.VISIBLE);
                holder.tvPakagePrice.setText("¥" + StrUtil.formatDoubleStr(obj.comboPromotionPrice, "#,##0.00"));
                holder.llTotalPrice.setVisibility(View.VISIBLE);
                holder.tvPakageTotal.setText("¥" + StrUtil.formatDoubleStr(obj.comboPromotionPriceAll, "#,##0.00"));
            } else {
                holder.tvPakagePrice.setVisibility(View.GONE);
                // INVISIBLE keeps the total's layout space while it is hidden.
                holder.tvPakageTotal.setVisibility(View.INVISIBLE);
            }

            if (obj.isOpen) {
                holder.ivArrow.setImageResource(R.drawable.put_away);
                holder.llAdd.setVisibility(View.VISIBLE);
                holder.tvDetailTitle.setText("收起");

            } else {
                holder.ivArrow.setImageResource(R.drawable.unfold);
                holder.llAdd.setVisibility(View.GONE);
                holder.tvDetailTitle.setText("展开");
            }

            //展开或收起套餐中的产品显示
            holder.llDetail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reads the live adapter position at click time, because the bind-time
                    // position can be stale after a removal. NO_POSITION means the row is gone or
                    // still pending layout.
                    final int position = holder.getAdapterPosition();
                    if (position == RecyclerView.NO_POSITION) {
                        return;
                    }
                    // The expand state lives on the data object, so it survives recycling;
                    // notifyItemChanged rebinds just this row.
                    obj.isOpen = !obj.isOpen;
                    notifyItemChanged(position);
                }
            });

            //展开或收起规格列表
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
            if (iscomboPromotionEdit) {// 是否可编辑
                holder.llDelete.setVisibility(View.VISIBLE);// 移除创建的组合促销包装里面的商品
            }
            holder.llDelete.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    final int position = holder.getAdapterPosition();
                    if (position == RecyclerView.NO_POSITION) {
                        return;
                    }
                    // The list is changed before the refresh calls, so bottle box, bar price and
                    // discount are recomputed without the removed combo. The discount is
                    // recomputed only when isUseDisc is set.
                    comboPromotionList.remove(position);
                    notifyDataSetChanged();
                    freshBottleBox();

                    freshBarPrice();
                    if (isUseDisc) {
                        calcuDiscMoney1();
                    }
                }
            });


            //展开或收起规格列表
            holder.list_hide_line.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Views are switched in place without a rebind; isHide is stored so the next
                    // bind restores the same state.
                    if (obj.isHide) {
                        comboPromotionList.get(position).isHide = false;
                        holder.view_norm_line.setVisibility(View.VISIBLE);
                        holder.norm_listview.setVisibility(View.VISIBLE);
                        holder.list_hide_text.setText("收起");
                        holder.list_hide_img.setImageResource(R.drawable.put_away);
                    } else {
                        comboPromotionList.get(position).isHide = true;
                        holder.view_norm_line.setVisibility(View.GONE);
                        holder.norm_listview.setVisibility(View.GONE);
                        holder.list_hide_text.setText("展开");
                        holder.list_hide_img.setImageResource(R.drawable.unfold);
                    }

                }
            });

            // A combo with attributes shows an editable count and, in read-only mode, the fixed
            // text "x" + count.
            int number = obj.loc_buy;
            holder.shop_plus.setEditText(number);
            holder.tvShop_plus.setText("x" + number);


            if (iscomboPromotionEdit) {
                holder.shop_plus.setVisibility(View.VISIBLE);
                holder.tvShop_plus.setVisibility(View.GONE);
            } else {
                holder.shop_plus.setVisibility(View.GONE);
                holder.tvShop_plus.setVisibility(View.VISIBLE);
            }

            if (obj.AttList != null && obj.AttList.size() > 0) {//规格商品

                holder.shop_plus.setCanEdit(false);
                holder.show_attlist_line.setVisibility(View.VISIBLE);

                holder.norm_listview.setAdapter(new CommonListAdapter<ShopNorm>(activity, obj.AttList, R.layout.shop_pop_list_item) {
                    @Override
                    public void convert(ViewHolder holder0, final ShopNorm data,
                                        final int positionChild, View v) {
                        holder0.setText(R.id.name, data.materAttributeName);//设置名称
                        final ShopPlusView pop_plus = (ShopPlusView) holder0.getView(R.id.pop_plus);//加号view
                        pop_plus.setEditText(StrUtil.nullToInt(data.PurNum));//设置数量
                        pop_plus.setCanEdit(true);//可点击
                        pop_plus.setEditAction();
                        //修改list中数据
                        pop_plus.setOnTextChange(new ShopPlusView.OnTextChange() {
                            @Override
                            public void editChange(int number) {
                                comboPromotionList.get(position).AttList.get(positionChild).setPurNum(number);
                                // On each attribute count change, the combo count is reset to
                                // totalNUm of the attribute list.
                                holder.shop_plus.setEditText(totalNUm(comboPromotionList.get(position).AttList));
                            }
                        });
                        pop_plus.setOnCutAddAction(new ShopPlusView.OnCutAddAction() {
                            @Override
                            public void cutAction() {
                                // The new count comes from the bound ShopNorm ±1. The listener
                                // receives the outer combo holder, not the attribute row.
                                comboPromotionList.get(position).AttList.get(positionChild).setPurNum(data.PurNum - 1);

                                if (mOnRecyclerViewItemClickListener != null) {
                                    mOnRecyclerViewItemClickListener.onItemJianClick(holder);
                                }
                            }

                            @Override
                            public void addAction() {
                                comboPromotionList.get(position).AttList.get(positionChild).setPurNum(data.PurNum + 1);
                                if (mOnRecyclerViewItemClickListener != null) {
                                    mOnRecyclerViewItemClickListener.onItemJiaClick(holder);
                                }
                            }
                        });
                    }
                });
            } else {
                holder.shop_plus.setCanEdit(true);
                holder.show_attlist_line.setVisibility(View.GONE);
            }

            //设置加号绑定事件
            holder.shop_plus.setEditAction();
            holder.shop_plus.setCanEdit(false);
            //加号事件对外提供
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

            //修改List中的数据
            holder.shop_plus.setOnTextChange(new ShopPlusView.OnTextChange() {
                @Override
                public void editChange(int number) {

                    final int position = holder.getAdapterPosition();
                    if (position == RecyclerView.NO_POSITION) {
                        return;
                    }
                    final BasMaterielComboPromotionData comboPromotionData = comboPromotionList.get(position);
                }
            });
            // Row total is combo price × combo count plus the buy-side sample-box money; for
            // example 30.00 × 2 + 5.00 = 65.00. Gift boxes below are added to shopm directly,
            // because dishNumPrice has already been read here.
            double shopm = obj.comboPromotionPrice * (double) (obj.loc_buy) + dishNumPrice;

            // Gift sample boxes go into the same llPxAdd as buy-side boxes, after them.
            if (obj.comboPromotionGifts != null && obj.comboPromotionGifts.size() > 0) {
                freshComboGift(obj, holder);
                for (BasMaterielData gData : obj.comboPromotionGifts) {
                    List<BasMaterielData> giftYpxdata = queryComboYpx(obj, gData);//查询组合促销下已选择的样品箱信息
                    gData.ypxList = giftYpxdata; //查询组合促销下赠品已选择的样品箱信息
                    if ((giftYpxdata != null) && (giftYpxdata.size() > 0)) {
                        for (int c = 0; c < giftYpxdata.size(); c++) {
                            double ypxMoney = 0;
                            View view_ypx = View.inflate(ShopOrderSubmitV2Activity.this, R.layout.order_mater_ypx, null);
                            BasMaterielData ypxData = giftYpxdata.get(c);
                            TextView tvNameYpx = view_ypx.findViewById(R.id.tvName);
                            tvNameYpx.setText(StrUtil.nullToStr(ypxData.MaterName));

                            TextView tvAmountYpx = view_ypx.findViewById(R.id.tvAmount);
                            if (IsShowPrice) {
                                tvAmountYpx.setVisibility(View.VISIBLE);
                                ypxMoney = ypxData.yhPrice * ypxData.loc_buy;
                                tvAmountYpx.setText("¥" + StrUtil.formatDoubleStr(ypxMoney, "#,##0.00"));
                                shopm += ypxMoney;
                                dishNumPrice += ypxMoney;

                            } else {
                                tvAmountYpx.setVisibility(View.GONE);
                            }
                            holder.llPxAdd.addView(view_ypx);
                        }
                    }
                }
            }
            // Sum of every sample-box amount drawn for this combo (buy items, same-set items and
            // gifts). It stays 0 when IsShowPrice is false, because box money is only counted in
            // that branch.
            obj.ypxAmount = dishNumPrice;

            // Called after obj.ypxAmount is set, on every bind of every row.
            freshBarPrice();
            holder.tvHj.setText("¥" + StrUtil.formatDoubleStr(shopm, "#,##0.00"));


            //添加适应组合装组合商品触发点击事件
            setOnListtener(holder);

            // Only these txtTop values enable the sales-attribute row and mark the combo as
            // carrying a local sales attribute.
            if (txtTop == 1 || txtTop == 2 || txtTop == 4 || txtTop == 5 || txtTop == 702 ) {
                obj.isLocalSalesAtt = true;// 本地销售属性
                //选择赠品选择指标
                if (TextUtils.isEmpty(obj.SalesAttId)) {
                    holder.tvSalesAttId.setText("");
                } else {
                    holder.tvSalesAttId.setText(StrUtil.nullToStr(obj.SalesAttName));
                }

                holder.llSalesAttId.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // For 702 the attribute is shown but cannot be changed here.
                        if (txtTop == 702) {// 不弹出选择框
                            return;
                        }
                        if (iscomboPromotionEdit) {// 拆分出组合后，组合里面的商品不具备弹出选择框功能
                            // The selected combo and the adapter name are stored on the activity
                            // before selectOrderSalesAttribute, so the choice can be written back
                            // to this combo.
                            mBasMaterielComboSel = obj;
                            mAdapterRef = "RecyclerViewComboPromotionAdapter";
                            selectOrderSalesAttribute();
                        }
                    }
                });
            }
        }

    }

}
