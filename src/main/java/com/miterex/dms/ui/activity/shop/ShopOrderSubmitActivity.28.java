package com.miterex.dms.ui.activity.shop;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import com.miterex.dms.R;
import com.miterex.dms.model.CommBatch;
import com.miterex.dms.service.DMSImg;
import com.miterex.dms.ui.Data.BasMaterielComboPromotionData;
import com.miterex.dms.ui.Data.BasMaterielData;
import com.miterex.dms.ui.Data.ShopNorm;
import com.miterex.dms.ui.activity.BaseActivity2;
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

public class ShopOrderSubmitActivity extends BaseActivity2 {
    public boolean IsShowPrice;
    private String id;
    private boolean isDms2Tms;
    private boolean isUseDisc;
    public boolean isWholeSaler;
    public String select_ck;
    public int showBatchYMD;
    private TextView tvName;
    private int txtTop;
    private boolean isOpen = true;
    //组合促销物料节点（被选中的那个 正在操作的物料）
    private BasMaterielComboPromotionData mBasMaterielComboSel;
    //组合促销列表
    private List<BasMaterielComboPromotionData> comboPromotionList = new ArrayList<>();
    //用于记录是那个adapter调用方法操作的
    public String mAdapterRef;


    /**
     * Binds one combo promotion per row from comboPromotionList. Each row holds its buy items and
     * their detail lines, gifts, promotion amounts, quantity stepper, optional attribute list and
     * sales attribute.
     */
    public class RecyclerViewComboPromotionAdapter extends RecyclerView.Adapter<RecyclerViewComboPromotionAdapter.RecycleViewHolder> {
        private OnItemClickComboPromotionListener mOnRecyclerViewItemClickListener;

        @Override
        public void onBindViewHolder(final RecycleViewHolder holder, int position) {
            final int pos = position;
            final BasMaterielComboPromotionData obj = comboPromotionList.get(pos);

            // Edit mode is the inverse of isDms2Tms. It decides whether promotions are recomputed
            // and stored on the items. It also decides whether the delete button, the quantity
            // stepper and the sales-attribute picker are offered.
            boolean iscomboPromotionEdit = !isDms2Tms;//组合促销设置是否可以编辑

            // The holder is recycled across rows, so both containers are emptied before rebinding.
            // Without this, detail and promotion rows from earlier binds would pile up under this
            // combo.
            holder.llAdd.removeAllViews();  //需要先清空布局
            holder.llPxAdd.removeAllViews();

            double allPriceNoYpx = 0;
            double allPriceByYpx = 0;


            //循环组合促销物料单条信息
            if (obj.comboPromotionBuys != null && obj.comboPromotionBuys.size() > 0) {
                holder.llDetail.setVisibility(View.VISIBLE);
                holder.tvTotalNum.setText(StrUtil.nullToStr(obj.comboPromotionBuys.size()));

                for (int i = 0; i < obj.comboPromotionBuys.size(); i++) {
                    final BasMaterielData tempXmb = obj.comboPromotionBuys.get(i);
                    View view = View.inflate(ShopOrderSubmitActivity.this, R.layout.mater_combo_item_detail, null);
                    LinearLayout llPromAdd = (LinearLayout) view.findViewById(R.id.llPromAdd);
                    if (iscomboPromotionEdit && tempXmb.IsContainPromotion) {
                        freshSalePromComboPromotion(obj, tempXmb, tempXmb, llPromAdd, holder);
                    }

                    ImageView ivMaterPic = (ImageView) view.findViewById(R.id.ivMaterPic);
                    DMSImg.create().loadImage(ShopOrderSubmitActivity.this, ivMaterPic, R.drawable.goods,
                            DMSImg.getImgUrlPath(), tempXmb.ThumbnailMaterPhotoURL);
                    ivMaterPic.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View arg0) {
                            PictureGalleryMainAct.showOnePhoto(activity, tempXmb.ThumbnailMaterPhotoURL);
                        }
                    });
                    ImageView ivMaterLabel = (ImageView) view.findViewById(R.id.ivMaterLabel);
                    // A value of 12 shows the gift label on the item.
                    if (tempXmb.SalesCategoryID == 12) {
                        ivMaterLabel.setVisibility(View.VISIBLE);
                        ivMaterLabel.setImageResource(R.drawable.zeng);
                    } else {
                        ivMaterLabel.setVisibility(View.GONE);
                    }
                    ((TextView) view.findViewById(R.id.tvMaterName)).setText(StrUtil.nullToStr(tempXmb.MaterName));

                    //规格信息
                    LinearLayout llAttribute = (LinearLayout) view.findViewById(R.id.llAttribute);
                    if (tempXmb.AttList != null && tempXmb.AttList.size() > 0) {
                        for (ShopNorm mshopNorms : tempXmb.AttList) {
                            View viewAtt = View.inflate(ShopOrderSubmitActivity.this, R.layout.combo_gift_item, null);
                            ((TextView) viewAtt.findViewById(R.id.tvName)).setText(mshopNorms.materAttributeName + "  x" + mshopNorms.PurNum);
                            TextView tvPriceAtt = (TextView) viewAtt.findViewById(R.id.tvPrice);
                            // An attribute line is priced at SalePrice times its purchase count,
                            // not at yhPrice. For example, 8.00 × 3 is shown as ¥24.00.
                            double priceAtt = tempXmb.SalePrice * mshopNorms.PurNum;
                            tvPriceAtt.setText("¥" + StrUtil.formatDoubleStr(priceAtt, "#,##0.00"));
                            llAttribute.addView(viewAtt);
                        }
                    }

                    ((TextView) view.findViewById(R.id.tvMaterCode)).setText("编号:" + StrUtil.nullToStr(tempXmb.MaterCode));
                    TextView tvMaterPrice = (TextView) view.findViewById(R.id.tvMaterPrice);
                    tvMaterPrice.setVisibility(View.VISIBLE);
                    // The preferential price yhPrice takes precedence when present, and SalePrice
                    // is the fallback. The value is kept to 6 decimals for calculation and shown
                    // to 2.
                    double salesPrice = tempXmb.yhPrice == null ? StrUtil.formatDouble(tempXmb.SalePrice, "0.000000") : StrUtil.formatDouble(tempXmb.yhPrice, "0.000000");
                    tvMaterPrice.setText("¥" + StrUtil.formatDoubleStr(salesPrice, "#,##0.00"));
                    ((TextView) view.findViewById(R.id.tvMaterNum)).setText(StrUtil.nullToStr(tempXmb.loc_buy));
                    ((TextView) view.findViewById(R.id.tvMaterGg)).setText("规格: 1x" + StrUtil.formatDoubleStr(tempXmb.ConFactor, "0"));
                    /*生产日期*/
                    LinearLayout llManufacturingByCombo = (LinearLayout) view.findViewById(R.id.llManufacturingDateCombo);
                    final TextView tvManufacturingDateByCombo = (TextView) view.findViewById(R.id.tvManufacturingDateCombo);
                    // The production-date row appears only for txtTop 1 or 2, and never for
                    // wholesalers.
                    if (!(txtTop == 1 || txtTop == 2) || isWholeSaler) {
                        llManufacturingByCombo.setVisibility(View.GONE);
                    } else {
                        llManufacturingByCombo.setVisibility(View.VISIBLE);

                        // The required marker is shown only when the order type requires batches
                        // and the item is batch-managed.
                        if (isBatchRequired(txtTop)&&tempXmb.isMgmtBatch == 1){
                            view.findViewById(R.id.tvManufacturingDateMustCombo).setVisibility(View.VISIBLE);
                        }
                        tvManufacturingDateByCombo.setText(StrUtil.nullToStr(CommServiceUtil.batchnoFormat(showBatchYMD, tempXmb.ManufacturingDate)));
                        llManufacturingByCombo.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Under txtTop 2, or for an item without batch management, any
                                // production date can be picked. Otherwise the date is chosen from
                                // batch stock in the selected warehouse.
                                if (txtTop != 2 && tempXmb.isMgmtBatch == 1) {
                                    initMaterBatchnoStock(tempXmb, select_ck, tempXmb.ManufacturingDate);
                                    // This records which adapter started the batch selection, so
                                    // the shared result handler can route the chosen batch back to
                                    // combo items.
                                    mAdapterRef = "RecyclerViewComboPromotionAdapter";
                                } else {
                                    UtilPopWindown utilPopWindown = new UtilPopWindown();
                                    CommBatch signBatch = new CommBatch();
                                    signBatch.ManufacturingDate = tempXmb.ManufacturingDate;
                                    utilPopWindown.showCommSignBatch(activity, signBatch, "请选择生产日期", showBatchYMD, new UtilPopWindown.OnTimeChangeByCommBatchListener() {
                                        @Override
                                        public void onTimeChange(CommBatch batch, PopupWindow popupWindow) {
                                            // A fast repeat confirm is dropped, so the date is not
                                            // applied twice.
                                            if (BtnDBClickUtil.isFastDoubleClick()) {
                                                return;
                                            }

                                            // An empty date is rejected and the popup stays open.
                                            if (TextUtils.isEmpty(batch.ManufacturingDate)) {
                                                DialogUtil.showToast("请选择生产日期");
                                                return;
                                            }
                                            // The date is written into the item itself, so it
                                            // survives rebinds and is submitted with the order.
                                            tempXmb.ManufacturingDate = batch.ManufacturingDate;

                                            tvManufacturingDateByCombo.setText(StrUtil.nullToStr(CommServiceUtil.batchnoFormat(showBatchYMD, tempXmb.ManufacturingDate)));

                                            if (popupWindow != null) {
                                                popupWindow.dismiss();
                                            }
                                        }
                                    });
                                }

                            }
                        });
                    }

                    ((TextView) view.findViewById(R.id.tvUnitLabel)).setText(StrUtil.nullToStr(tempXmb.isSmall == 1 ? tempXmb.SmallestUnitName : tempXmb.BasicUnitName));

                    //促销信息
                    if (iscomboPromotionEdit) {
                        // In edit mode the promotions are queried fresh and stored on the item
                        // itself.
                        tempXmb.ypxList = queryComboYpx(obj, tempXmb);
                    }
                    // This is queried again instead of reusing tempXmb.ypxList, and the list is
                    // extended below with the promotions of the detail lines.
                    List<BasMaterielData> allypxList = queryComboYpx(obj, tempXmb);

                    //小计
                    LinearLayout llXj = (LinearLayout) view.findViewById(R.id.llXj);
                    TextView tvXj = (TextView) view.findViewById(R.id.tvXj);

                    List<BasMaterielData> comboPromotionMSaleData = tempXmb.comboPromotionMSaleData;
                    //明细商品
                    if (!iscomboPromotionEdit && comboPromotionMSaleData != null) {//查询的单据明细
                        for (final BasMaterielData mSale : comboPromotionMSaleData) {
                            View viewMSale = View.inflate(ShopOrderSubmitActivity.this, R.layout.mater_combo_item_detail, null);

                            double BasicPrice = mSale.yhPrice;
                            ((TextView) viewMSale.findViewById(R.id.tvMaterPrice)).setText("¥" + StrUtil.formatDoubleStr(BasicPrice, "#,##0.00"));

                            ((TextView) viewMSale.findViewById(R.id.tvMaterName)).setText(mSale.MaterName);
                            ((TextView) viewMSale.findViewById(R.id.tvMaterCode)).setText("编号:" + StrUtil.nullToStr(mSale.MaterCode));
                            ((TextView) viewMSale.findViewById(R.id.tvMaterGg)).setText("规格:1x" + StrUtil.formatDoubleStr(mSale.ConFactor, "0"));

                            String unit = StrUtil.nullToStr(mSale.isSmall == 1 ? mSale.SmallestUnitName : mSale.BasicUnitName);
                            ((TextView) viewMSale.findViewById(R.id.tvUnitLabel)).setText(StrUtil.nullToStr(unit));

                            ImageView ivMaterLabel2 = (ImageView) viewMSale.findViewById(R.id.ivMaterLabel);
                            // Detail lines use LineType for the same label that top-level items
                            // drive from SalesCategoryID.
                            if (mSale.LineType == 12) {
                                ivMaterLabel2.setVisibility(View.VISIBLE);
                                ivMaterLabel2.setImageResource(R.drawable.zeng);
                            } else {
                                ivMaterLabel2.setVisibility(View.GONE);
                            }

                            ImageView ivMaterPic2 = (ImageView) viewMSale.findViewById(R.id.ivMaterPic);
                            DMSImg.create().loadImage(ShopOrderSubmitActivity.this, ivMaterPic2, R.drawable.goods,
                                    DMSImg.getImgUrlPath(), mSale.ThumbnailMaterPhotoURL);
                            ivMaterPic2.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View arg0) {
                                    PictureGalleryMainAct.showOnePhoto(activity, mSale.ThumbnailMaterPhotoURL);
                                }
                            });
                            ((TextView) viewMSale.findViewById(R.id.tvMaterNum)).setText(StrUtil.nullToStr(mSale.loc_buy));
                            // Detail rows are nested inside the current item's view, not the
                            // detail row's own view.
                            LinearLayout llXj2 = (LinearLayout) view.findViewById(R.id.llMSalesView);
                            // Detail lines get no subtotal row of their own. The parent item's
                            // subtotal is the only one shown.
                            viewMSale.findViewById(R.id.llXj).setVisibility(View.GONE);
                            llXj2.addView(viewMSale);
                        }
                    }

                    //虚拟的加转单物料的促销信息
                    for (BasMaterielData bm : comboPromotionMSaleData) {
                        bm.ypxList = queryComboYpx(obj, bm);
                        allypxList.addAll(bm.ypxList);
                    }

                    if (allypxList != null && allypxList.size() > 0) {
                        for (int j = 0; j < allypxList.size(); j++) {
                            BasMaterielData mYpx = allypxList.get(j);
                            View ypxView = View.inflate(ShopOrderSubmitActivity.this, R.layout.order_mater_ypx, null);
                            ((TextView) ypxView.findViewById(R.id.tvName)).setText(StrUtil.nullToStr(mYpx.MaterName));
                            TextView tvAmount = (TextView) ypxView.findViewById(R.id.tvAmount);
                            if (IsShowPrice) {
                                tvAmount.setVisibility(View.VISIBLE);

                                double BasicPrice = mYpx.yhPrice;
                                double price = 1.0 * BasicPrice * mYpx.loc_buy;
                                tvAmount.setText("¥" + StrUtil.formatDoubleStr(price, "#,##0.00"));
                                // Each promotion amount counts toward both the combo total shown
                                // in tvHj and the stored ypxAmount.
                                allPriceByYpx += price;
                                allPriceNoYpx += price;
                            } else {
                                tvAmount.setVisibility(View.GONE);
                            }
                            holder.llPxAdd.addView(ypxView);
                        }
                    }

                    if (IsShowPrice) {
                        double priceXj = 0;
                        // The subtotal is quantity times unit price, rounded to 2 decimals, plus
                        // the combo detail amount for this item. For example, 3 × 12.50 = 37.50,
                        // plus whatever getComboPromotionMSalePrice returns.
                        priceXj = StrUtil.formatDouble(1.0 * tempXmb.loc_buy * salesPrice, "0.00") + obj.getComboPromotionMSalePrice(tempXmb);

                        llXj.setVisibility(View.VISIBLE);
                        tvXj.setText("¥" + StrUtil.formatDoubleStr(priceXj, "#,##0.00"));
                    } else {
                        llXj.setVisibility(View.GONE);
                    }
                    holder.llAdd.addView(view);
                }
            } else {
                holder.llDetail.setVisibility(View.GONE);
            }
            //初始化
            obj.initComboPromotionPrice();

            holder.tvPakageName.setText(StrUtil.nullToStr(obj.MaterName));
            holder.tvComboSubTitle.setText(StrUtil.nullToStr(obj.Remark));
            if (IsShowPrice) {
                holder.tvPakagePrice.setVisibility(View.VISIBLE);
                holder.tvPakagePrice.setText("¥" + StrUtil.formatDoubleStr(obj.comboPromotionPrice, "#,##0.00"));
                holder.llTotalPrice.setVisibility(View.VISIBLE);

                holder.tvPakageTotal.setText("¥" + StrUtil.formatDoubleStr(obj.comboPromotionPriceAll, "#,##0.00"));
            } else {
                holder.tvPakagePrice.setVisibility(View.GONE);
                // INVISIBLE, rather than GONE, keeps the space of the total in the layout while
                // prices are hidden.
                holder.tvPakageTotal.setVisibility(View.INVISIBLE);
            }

            // Expand state lives on the data item, so it survives recycling. Clicking toggles it
            // and rebinds only this row.
            if (obj.isOpen) {
                holder.ivArrow.setImageResource(R.drawable.put_away);
                holder.llAdd.setVisibility(View.VISIBLE);
                holder.tvDetailTitle.setText("收起");
            } else {
                holder.ivArrow.setImageResource(R.drawable.unfold);
                holder.llAdd.setVisibility(View.GONE);
                holder.tvDetailTitle.setText("展开");
            }

            holder.llDetail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The current adapter position is read at click time instead of the captured
                    // pos, because rows shift after a delete. NO_POSITION, meaning the row is
                    // being removed or laid out, is ignored.
                    int adapterPosition = holder.getAdapterPosition();
                    if (adapterPosition == RecyclerView.NO_POSITION) {
                        return;
                    }
                    obj.isOpen = !obj.isOpen;
                    notifyItemChanged(adapterPosition);
                }
            });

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

            // The delete button is made visible in edit mode.
            if (iscomboPromotionEdit) {
                holder.llDelete.setVisibility(View.VISIBLE);
            }

            holder.llDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int adapterPosition = holder.getAdapterPosition();
                    if (adapterPosition == RecyclerView.NO_POSITION) {
                        return;
                    }
                    // The row is removed by its current position, and then the whole list is
                    // refreshed so every other row rebinds with its new position. Bottle/box
                    // counts, the bar price and, when discounts are in use, the discount amount
                    // are recomputed after each removal.
                    comboPromotionList.remove(adapterPosition);
                    notifyDataSetChanged();

                    freshBottleBox();
                    freshBarPrice();
                    if (isUseDisc) {
                        calcuDiscMoney1();
                    }
                }
            });

            // 列表隐藏点击底部图示
            holder.list_hide_line.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    boolean isHideNow;
                    if (obj.isHide) {
                        isHideNow = false;
                        // Hiding the attribute list is applied directly to the views, without a
                        // rebind. The flag is stored on the item so the next bind restores it.
                        comboPromotionList.get(pos).isHide = isHideNow;
                        holder.view_norm_line.setVisibility(View.VISIBLE);
                        holder.norm_listview.setVisibility(View.VISIBLE);
                        holder.list_hide_text.setText("收起");
                        holder.list_hide_img.setImageResource(R.drawable.put_away);
                    } else {
                        isHideNow = true;
                        comboPromotionList.get(pos).isHide = isHideNow;
                        holder.view_norm_line.setVisibility(View.GONE);
                        holder.norm_listview.setVisibility(View.GONE);
                        holder.list_hide_text.setText("展开");
                        holder.list_hide_img.setImageResource(R.drawable.unfold);
                    }
                }
            });

            // The same quantity feeds both the editable stepper and the read-only "x" label. Edit
            // mode decides which one is visible.
            int mTotalNum = obj.loc_buy;
            holder.shop_plus.setEditText(mTotalNum);
            holder.tvShop_plus.setText("x" + mTotalNum);
            if (iscomboPromotionEdit) {
                holder.shop_plus.setVisibility(View.VISIBLE);
                holder.tvShop_plus.setVisibility(View.GONE);
            } else {
                holder.shop_plus.setVisibility(View.GONE);
                holder.tvShop_plus.setVisibility(View.VISIBLE);
            }

            // When a combo has attributes, its quantity is the sum of the attribute counts. Each
            // attribute row gets its own stepper.
            if (obj.AttList != null && obj.AttList.size() > 0) {
                holder.shop_plus.setCanEdit(false);
                holder.show_attlist_line.setVisibility(View.VISIBLE);
                holder.norm_listview.setAdapter(new CommonListAdapter<ShopNorm>(activity, obj.AttList, R.layout.shop_pop_list_item) {
                    @Override
                    public void convert(ViewHolder viewHolder, final ShopNorm mshopNorms, final int positionChild, View convertView) {
                        viewHolder.setText(R.id.name, mshopNorms.materAttributeName);
                        ShopPlusView shop_plus_view = (ShopPlusView) viewHolder.getView(R.id.pop_plus);
                        shop_plus_view.setEditText(StrUtil.nullToInt(mshopNorms.PurNum));
                        shop_plus_view.setCanEdit(true);
                        shop_plus_view.setEditAction();
                        shop_plus_view.setOnTextChange(new ShopPlusView.OnTextChange() {
                            @Override
                            public void editChange(int num) {
                                comboPromotionList.get(pos).AttList.get(positionChild).setPurNum(num);
                                // The combo stepper is refreshed with the new total after any
                                // attribute count changes.
                                holder.shop_plus.setEditText(ShopOrderSubmitActivity.totalNUm(comboPromotionList.get(pos).AttList));
                            }
                        });
                        shop_plus_view.setOnCutAddAction(new ShopPlusView.OnCutAddAction() {
                            @Override
                            public void cutAction() {
                                // The count is stepped from the value bound into this row, and
                                // then the listener is notified with the combo's holder.
                                comboPromotionList.get(pos).AttList.get(positionChild).setPurNum(mshopNorms.PurNum - 1);
                                if (mOnRecyclerViewItemClickListener != null) {
                                    mOnRecyclerViewItemClickListener.onItemJianClick(holder);
                                }
                            }

                            @Override
                            public void addAction() {
                                comboPromotionList.get(pos).AttList.get(positionChild).setPurNum(mshopNorms.PurNum + 1);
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

            holder.shop_plus.setEditAction();
            holder.shop_plus.setCanEdit(false);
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
                    int adapterPosition = holder.getAdapterPosition();
                    if (adapterPosition == RecyclerView.NO_POSITION) {
                        return;
                    }
                    BasMaterielComboPromotionData tempMbaseinfo = comboPromotionList.get(adapterPosition);
                }
            });

            //组合盒金额
            double fp = obj.comboPromotionPrice;
            double bp = obj.loc_buy;
            // The combo amount is the combo price times the combo quantity. For example, 50.00 × 2
            // = 100.00, to which the item and gift promotion amounts are added for the total.
            double price = fp * bp;

            //计算合计
            double allPrice = allPriceByYpx + price;

            //组合盒的赠品列表
            if (obj.comboPromotionGifts != null && obj.comboPromotionGifts.size() > 0) {
                // Gifts are rendered first. Their promotions are then appended to the same
                // promotion container as the items' promotions.
                freshComboGift(obj, holder);

                //虚拟赠品物料的促销信息
                for (BasMaterielData bm : obj.comboPromotionGifts) {
                    bm.ypxList = queryComboYpx(obj, bm);
                    List<BasMaterielData> ypxList = bm.ypxList;
                    if (ypxList == null || ypxList.size() <= 0) {
                        continue;
                    }
                    for (int j = 0; j < ypxList.size(); j++) {
                        BasMaterielData mYpx = ypxList.get(j);
                        View ypxView = View.inflate(ShopOrderSubmitActivity.this, R.layout.order_mater_ypx, null);
                        ((TextView) ypxView.findViewById(R.id.tvName)).setText(StrUtil.nullToStr(mYpx.MaterName));
                        TextView tvAmount = (TextView) ypxView.findViewById(R.id.tvAmount);
                        if (IsShowPrice) {
                            tvAmount.setVisibility(View.VISIBLE);

                            double BasicPrice = mYpx.yhPrice;
                            double price2 = 1.0 * BasicPrice * mYpx.loc_buy;
                            tvAmount.setText("¥" + StrUtil.formatDoubleStr(price2, "#,##0.00"));
                            // Gift promotion amounts go straight into the displayed total, because
                            // allPriceByYpx has already been folded into allPrice.
                            allPrice += price2;
                            allPriceNoYpx += price2;
                        } else {
                            tvAmount.setVisibility(View.GONE);
                        }
                        holder.llPxAdd.addView(ypxView);
                    }
                }
            }

            // This runs after the item, detail and gift promotion loops, so it holds the sum of
            // every promotion amount shown for this combo. Amounts are only added while
            // IsShowPrice is true, so with prices hidden it stays 0.
            obj.ypxAmount = allPriceNoYpx;

            // This runs on every bind, after ypxAmount has been stored for this combo.
            freshBarPrice();
            holder.tvHj.setText("¥" + StrUtil.formatDoubleStr(allPrice, "#,##0.00"));

            setOnListtener(holder);

            // The sales-attribute row is shown only for txtTop 1, 2, 4, 5 and 702.
            if (txtTop == 1 || txtTop == 2 || txtTop == 4 || txtTop == 5 || txtTop == 702) {
                holder.llSalesAttId.setVisibility(View.VISIBLE);
                if (iscomboPromotionEdit) {
                    holder.ivSalesAttId.setVisibility(View.VISIBLE);
                } else {
                    holder.ivSalesAttId.setVisibility(View.GONE);
                }
                // Every bind marks the attribute as assigned locally.
                obj.isLocalSalesAtt = true;//标示是本地的属性赋值
                if (TextUtils.isEmpty(obj.SalesAttId)) {
                    holder.tvSalesAttId.setText("");
                } else {
                    holder.tvSalesAttId.setText(StrUtil.nullToStr(obj.SalesAttName));
                }

                holder.llSalesAttId.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Under txtTop 702, or outside edit mode, the attribute is shown
                        // read-only.
                        if (txtTop != 702 && iscomboPromotionEdit) {
                            // The combo and the calling adapter are kept in fields, so the
                            // attribute picked in selectOrderSalesAttribute is applied to this
                            // combo.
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
