package com.miterex.dms.ui.activity.shop.v2;
import android.graphics.Paint;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.miterex.dms.R;
import com.miterex.dms.model.CombineMater;
import com.miterex.dms.service.DMSImg;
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

//订单确认界面
public class ShopOrderSubmitV2Activity extends BaseActivity2 {

    private TextView tvName;
    /**
     * A mode value compared against fixed codes in onBindViewHolder to choose which parts of a row
     * are shown.
     */
    private int txtTop;
    private RecyclerViewPackageAdapter mRecyclerViewPackageApter;
    private List<BasMaterielData> mPackageDatas = new ArrayList<>();
    private BasMaterielData mBasMaterielSel;
    private String mAdapterRef; // 记录是在哪个adapter 中的销售属性

    private boolean isOpen = true;

    private boolean IsShowPrice;


    protected List<BasMaterielData> mBuyData;

    private String id;

    /**
     * 类名：RecyclerViewPackageAdapter <br/>
     * 功能： 包装品信息列表适配器 <br/>
     */
    public class RecyclerViewPackageAdapter extends RecyclerView.Adapter<RecyclerViewPackageAdapter.RecycleViewHolder> {
        private OnItemClickPackageListener mOnRecyclerViewItemClickListener;

        /**
         * This rebuilds the whole row on every bind: quantities, prices, the combine sub-rows and
         * the attribute list.
         */
        public void onBindViewHolder(final RecyclerViewPackageAdapter.RecycleViewHolder holder, final int position) {

            final BasMaterielData packageData = mPackageDatas.get(position);

            // buyMater holds the first mBuyData entry whose MaterID matches this package. When one
            // is found, its loc_buy replaces the package's own, so the row and its totals show the
            // quantity held in the purchase list. When none matches, packageData keeps its own
            // loc_buy.
            BasMaterielData buyMater = null;
            for (int i = 0; i < mBuyData.size(); i++) {
                BasMaterielData basMaterielData2 = mBuyData.get(i);
                if (packageData.MaterID.equals(basMaterielData2.MaterID)) {
                    buyMater = basMaterielData2;
                    break;
                }
            }
            if (buyMater != null) {
                packageData.loc_buy = buyMater.loc_buy;
            }

            DMSImg.create().loadImage(ShopOrderSubmitV2Activity.this, holder.ivPakagePic, R.drawable.goods, DMSImg.getImgUrlPath(), packageData.ThumbnailMaterPhotoURL);
            holder.ivPakagePic.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    PictureGalleryMainAct.showOnePhoto(activity, packageData.ThumbnailMaterPhotoURL);
                }
            });
            holder.tvPakageName.setText(StrUtil.nullToStr(packageData.MaterName));
            holder.tvPakageCode.setText("编号:" + StrUtil.nullToStr(packageData.MaterCode));
            // ConFactor is shown with no decimals. For example, 24.0 shows "规格: 1x24".
            holder.tvMaterGg.setText("规格: 1x" + StrUtil.formatDoubleStr(packageData.ConFactor, "0"));

            if (IsShowPrice) {
                holder.tvPakagePrice.setVisibility(View.VISIBLE);
                holder.tvPakagePrice.setText("¥" + StrUtil.formatDoubleStr(packageData.SalePrice, "#,##0.00"));
                holder.llTotalPrice.setVisibility(View.VISIBLE);
                // The line total is SalePrice × loc_buy. For example, 12.5 × 3 shows "¥37.50".
                holder.tvPakageTotal.setText("¥" + StrUtil.formatDoubleStr(packageData.SalePrice * packageData.loc_buy, "#,##0.00"));
            } else {
                holder.tvPakagePrice.setVisibility(View.GONE);
                holder.tvPakageTotal.setVisibility(View.INVISIBLE);
            }
            String bascUnit = StrUtil.nullToStr(packageData.BasicUnitName);
            holder.tvPakageUnit.setText(bascUnit);

            if (packageData.isOpen) {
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
                public void onClick(View view) {
                    // The position is read at click time because the bound position can be out of
                    // date after the list changes. NO_POSITION means the row is detached or
                    // pending layout, so the click is dropped.
                    int adapPosition = holder.getAdapterPosition();
                    if (adapPosition == RecyclerView.NO_POSITION) {
                        return;
                    }
                    // isOpen lives on the data item, not the holder, so the expanded state
                    // survives recycling. notifyItemChanged rebinds the row so the isOpen branch
                    // above redraws it.
                    packageData.isOpen = !packageData.isOpen;
                    mRecyclerViewPackageApter.notifyItemChanged(adapPosition);
                }
            });


            if (packageData.isHide) {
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
            holder.list_hide_line.setOnClickListener(new View.OnClickListener() {

                @SuppressWarnings("unchecked")
                @Override
                public void onClick(View v) {
                    // The views are updated in place rather than rebound. The isHide flag written
                    // back through the index captured at bind time makes the next bind show the
                    // same state.
                    if (packageData.isHide) {
                        mPackageDatas.get(position).isHide = false;
                        holder.view_norm_line.setVisibility(View.VISIBLE);
                        holder.norm_listview.setVisibility(View.VISIBLE);
                        holder.list_hide_text.setText("收起");
                        holder.list_hide_img.setImageResource(R.drawable.put_away);
                    } else {
                        mPackageDatas.get(position).isHide = true;
                        holder.view_norm_line.setVisibility(View.GONE);
                        holder.norm_listview.setVisibility(View.GONE);
                        holder.list_hide_text.setText("展开");
                        holder.list_hide_img.setImageResource(R.drawable.unfold);
                    }

                }
            });

            // The planqty line is shown only when txtTop is 729 or 702. It reads buyMater, so
            // these modes rely on a purchase entry with the same MaterID having been found above.
            // The strike-through is set or cleared on every bind because a recycled view keeps its
            // old paint flags.
            if (txtTop == 729 || txtTop == 702) {
                holder.tvPlanqty.setVisibility(View.VISIBLE);
                holder.tvPlanqty.setText((buyMater.planqty + bascUnit));

                // 计划数与购买数不同时加删除线
                if (buyMater.planqty != packageData.loc_buy)
                    holder.tvPlanqty.setPaintFlags(holder.tvPlanqty.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                else
                    holder.tvPlanqty.setPaintFlags(holder.tvPlanqty.getPaintFlags() & (~Paint.STRIKE_THRU_TEXT_FLAG));
            }

            // 购买数量
            holder.shop_plus.setEditText(packageData.loc_buy);
            // With a non-empty AttList, the package quantity is the sum of the attribute counts.
            // For that reason shop_plus cannot be edited directly, and only the attribute rows
            // change it.
            if (packageData.AttList != null && packageData.AttList.size() > 0) {
                holder.shop_plus.setCanEdit(false);
                // 属性列表
                holder.show_attlist_line.setVisibility(View.VISIBLE);
                holder.norm_listview.setAdapter(new CommonListAdapter<ShopNorm>(activity, packageData.AttList, R.layout.shop_pop_list_item) {

                    @Override
                    public void convert(ViewHolder normHolder, final ShopNorm shopNorm, final int positionChild, View convertView) {

                        normHolder.setText(R.id.name, shopNorm.materAttributeName);

                        ShopPlusView pop_plus = (ShopPlusView) normHolder.getView(R.id.pop_plus);
                        pop_plus.setEditText(StrUtil.nullToInt(shopNorm.PurNum));
                        pop_plus.setCanEdit(true);
                        pop_plus.setEditAction();
                        pop_plus.setOnTextChange(new ShopPlusView.OnTextChange() {

                            @SuppressWarnings("unchecked")
                            @Override
                            public void editChange(int num) {
                                // When an attribute count changes, the new count is stored first.
                                // The package quantity is then rebuilt as the sum over AttList and
                                // written into shop_plus and mBuyData. Only then do the three
                                // refresh calls run.
                                mPackageDatas.get(position).AttList.get(positionChild).setPurNum(num);

                                holder.shop_plus.setEditText(totalNUm(mPackageDatas.get(position).AttList));

                                refMaterielBuyNum(mBuyData, mPackageDatas.get(position), totalNUm(mPackageDatas.get(position).AttList),false);
                                freshBottleBox();
                                freshItemPrice(mPackageDatas.get(position), holder);
                                freshBarPrice();
                            }
                        });

                        pop_plus.setOnCutAddAction(new ShopPlusView.OnCutAddAction() {

                            @SuppressWarnings("unchecked")
                            @Override
                            public void cutAction() {
                                // Cut and add change PurNum by one from the value in shopNorm. The
                                // follow-up work is left to the item listener, if one is set.
                                mPackageDatas.get(position).AttList.get(positionChild).setPurNum(shopNorm.PurNum - 1); // 点减 点加调用
                                if (mOnRecyclerViewItemClickListener != null) {
                                    mOnRecyclerViewItemClickListener.onItemJianClick(holder);
                                }
                            }

                            @SuppressWarnings("unchecked")
                            @Override
                            public void addAction() {
                                mPackageDatas.get(position).AttList.get(positionChild).setPurNum(shopNorm.PurNum + 1);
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

            // 点减 点加设置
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

            // 购买包装箱数量
            holder.shop_plus.setOnTextChange(new ShopPlusView.OnTextChange() {

                @Override
                public void editChange(int num) {
                    // The item is looked up by its current adapter position, not the one captured
                    // at bind, before its quantity is written into mBuyData.
                    int pos = holder.getAdapterPosition();
                    if (pos == RecyclerView.NO_POSITION) {
                        return;
                    }
                    BasMaterielData basMetter = mPackageDatas.get(pos);
                    refMaterielBuyNum(mBuyData, basMetter, num,false);
                    freshBottleBox();
                    freshItemPrice(basMetter, holder);
                    freshBarPrice();
                }
            });

            // 包装箱中可以 购买的瓶数Item
            holder.llPxAdd.removeAllViews();

            // tvHj sums the package line and the extra rows from queryCombineYpx, as SalePrice ×
            // loc_buy + Σ yhPrice × loc_buy. For example, 100 × 2 + 5 × 4 = 220 shows "¥220.00".
            // The tvXj subtotals below are display only and are not added here.
            double price = 0, totalPrice = 0;
            price = packageData.SalePrice * packageData.loc_buy;
            totalPrice += price;

            holder.llAdd.removeAllViews();
            if (packageData.combineList != null && packageData.combineList.size() > 0) {
                holder.llDetail.setVisibility(View.VISIBLE);
                holder.tvTotalNum.setText(StrUtil.nullToStr(packageData.combineList.size()));
                for (int i = 0; i < packageData.combineList.size(); i++) {
                    final CombineMater combineMater = packageData.combineList.get(i);
                    // Item 的包装品 详情
                    View viewDetail = View.inflate(ShopOrderSubmitV2Activity.this, R.layout.mater_package_item_detail, null);
                    ImageView ivPic = (ImageView) viewDetail.findViewById(R.id.ivMaterPic);
                    DMSImg.create().loadImage(ShopOrderSubmitV2Activity.this, ivPic, R.drawable.goods, DMSImg.getImgUrlPath(), combineMater.ThumbnailMaterPhotoURL);
                    ivPic.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            PictureGalleryMainAct.showOnePhoto(activity, combineMater.ThumbnailMaterPhotoURL);
                        }
                    });

                    ImageView ivMaterLabel = (ImageView) viewDetail.findViewById(R.id.ivMaterLabel);
                    // The zeng label appears only for SalesCategoryID 12.
                    if (combineMater.SalesCategoryID == 12) {
                        ivMaterLabel.setVisibility(View.VISIBLE);
                        ivMaterLabel.setImageResource(R.drawable.zeng);
                    } else {
                        ivMaterLabel.setVisibility(View.GONE);
                    }
                    TextView tvName = (TextView) viewDetail.findViewById(R.id.tvMaterName);
                    tvName.setText(StrUtil.nullToStr(combineMater.MaterName));

                    // 规格
                    TextView mater_attribute = (TextView) viewDetail.findViewById(R.id.mater_attribute);
                    if (TextUtils.isEmpty(combineMater.materAttributeName)) {
                        mater_attribute.setVisibility(View.GONE);
                    } else {
                        mater_attribute.setVisibility(View.VISIBLE);
                        mater_attribute.setText(StrUtil.nullToStr(combineMater.materAttributeName));
                    }
                    TextView tvCode = (TextView) viewDetail.findViewById(R.id.tvMaterCode);
                    tvCode.setText("编号:" + StrUtil.nullToStr(combineMater.MaterCode));
                    // 包装箱内 单品的单价
                    TextView tv_pkg_slPrice = (TextView) viewDetail.findViewById(R.id.tvMaterPrice);
                    if (IsShowPrice) {
                        tv_pkg_slPrice.setVisibility(View.VISIBLE);
                        tv_pkg_slPrice.setText("¥" + StrUtil.formatDoubleStr(combineMater.combprice, "#,##0.00"));
                    } else {
                        tv_pkg_slPrice.setVisibility(View.GONE);

                    }
                    // 包装箱内 单品的单位数量
                    TextView tvNum = (TextView) viewDetail.findViewById(R.id.tvMaterNum);
                    tvNum.setText(StrUtil.nullToStr(combineMater.combqty));
                    // 包装箱内 单品的 单位 大/中/小单位
                    TextView tvUnit = (TextView) viewDetail.findViewById(R.id.tvMaterUnit);
                    // A unittype of 1 shows BasicUnitName; any other value shows SmallestUnitName.
                    tvUnit.setText(StrUtil.nullToStr(combineMater.unittype == 1 ? combineMater.BasicUnitName : combineMater.SmallestUnitName));
                    // 包装品 单位
                    TextView tvComunit = (TextView) viewDetail.findViewById(R.id.tvComMaterUnit);
                    tvComunit.setText(StrUtil.nullToStr(packageData.BasicUnitName));
                    // 包装品数量
                    TextView tvPkgNum = (TextView) viewDetail.findViewById(R.id.tvPackageNum);

                    // The box count is loc_buy × combqty cast to int, so any fraction is dropped.
                    // For example, 3 × 6 gives 18 and 2.5 × 1 gives 2.
                    tvPkgNum.setText(StrUtil.nullToStr((int) (packageData.loc_buy * combineMater.combqty)));

                    List<BasMaterielData> mPxDatas = queryCombineYpx(packageData, combineMater);
                    if (mPxDatas != null && mPxDatas.size() > 0) {
                        for (int j = 0; j < mPxDatas.size(); j++) {
                            BasMaterielData basMater = mPxDatas.get(j);
                            View viewPX = View.inflate(ShopOrderSubmitV2Activity.this, R.layout.order_mater_ypx, null);
                            TextView tvPxName = (TextView) viewPX.findViewById(R.id.tvName);
                            tvPxName.setText(StrUtil.nullToStr(basMater.MaterName));
                            TextView tvPxTotal = (TextView) viewPX.findViewById(R.id.tvAmount);
                            if (IsShowPrice) {
                                tvPxTotal.setVisibility(View.VISIBLE);
                                tvPxTotal.setText("¥" + StrUtil.formatDoubleStr(basMater.yhPrice * basMater.loc_buy, "#,##0.00"));
                            } else {
                                tvPxTotal.setVisibility(View.GONE);
                            }


                            holder.llPxAdd.addView(viewPX);
                            totalPrice += basMater.yhPrice * basMater.loc_buy;
                        }
                    }
                    LinearLayout llXj = (LinearLayout) viewDetail.findViewById(R.id.llXj);
                    TextView tvXj = (TextView) viewDetail.findViewById(R.id.tvXj);
                    if (IsShowPrice) {
                        // The subtotal is combprice × loc_buy × combqty rounded to two places. For
                        // example, 1.25 × 3 × 6 gives 22.50.
                        double xjprice = StrUtil.formatDouble(combineMater.combprice * packageData.loc_buy * combineMater.combqty, "0.00");
                        llXj.setVisibility(View.VISIBLE);
                        tvXj.setText("¥" + StrUtil.formatDoubleStr(xjprice, "#,##0.00"));
                    } else {
                        llXj.setVisibility(View.GONE);
                    }
                    holder.llAdd.addView(viewDetail);
                }
            } else {
                holder.llDetail.setVisibility(View.GONE);
            }
            holder.tvHj.setText("¥" + StrUtil.formatDoubleStr(totalPrice, "#,##0.00"));


            setOnListtener(holder);

            // 设置包装品的 销售属性
            if (txtTop == 1 || txtTop == 2 || txtTop == 4 || txtTop == 5 || txtTop == 702) {
                holder.llSalesAttId.setVisibility(View.VISIBLE);
                packageData.isLocalSalesAtt = true;
                int colorId = 0;
                // An empty SalesAttId shows the gray "销售属性" placeholder; otherwise the name
                // appears in the selected colour. colorId holds a resolved colour value, not a
                // resource id.
                if (TextUtils.isEmpty(packageData.SalesAttId)) { // 没有销售属性
                    colorId = getResources().getColor(R.color.sales_att_color);
                    holder.tvSalesAttId.setText("销售属性");
                    holder.llSalesAttId.setBackgroundResource(R.drawable.bg_button_gray2);
                } else {
                    colorId = getResources().getColor(R.color.sales_att_sel_color);
                    holder.tvSalesAttId.setText(StrUtil.nullToStr(packageData.SalesAttName));
                    holder.llSalesAttId.setBackgroundResource(R.drawable.bg_button_blue);
                }
                holder.ivSalesAttId.setColorFilter(colorId);
                holder.tvSalesAttId.setTextColor(colorId);
                holder.llSalesAttId.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // In 702 mode the attribute is shown but cannot be changed.
                        if (txtTop == 702) {
                            return;
                        }
                        // These fields record which item and which adapter the chosen attribute
                        // belongs to before the selection opens.
                        mBasMaterielSel = packageData;
                        mAdapterRef = "RecyclerViewPackageAdapter";
                        selectOrderSalesAttribute();
                    }
                });
            }
        }

        /**
         * The click handlers are attached only when a listener is set. A long click returns true,
         * so it does not also fire the normal click.
         */
        protected void setOnListtener(final ShopOrderSubmitV2Activity.RecyclerViewPackageAdapter.RecycleViewHolder holder) {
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

        /**
         * The count follows mPackageDatas directly, so changes to that list need a notify call.
         */
        public int getItemCount() {
            return mPackageDatas.size();
        }

        public int getItemViewType(int position) {

            return super.getItemViewType(position);

        }
    }

}
