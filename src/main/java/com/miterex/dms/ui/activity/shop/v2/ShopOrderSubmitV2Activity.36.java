package com.miterex.dms.ui.activity.shop.v2;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.miterex.dms.R;
import com.miterex.dms.model.BarCodeModel;
import com.miterex.dms.model.DgOrderLine;
import com.miterex.dms.service.DMSImg;
import com.miterex.dms.ui.Data.BasMaterielData;
import com.miterex.dms.ui.Data.ShopNorm;
import com.miterex.dms.ui.activity.BaseActivity2;
import com.miterex.dms.ui.activity.myapproval.MyListView;
import com.miterex.dms.ui.activity.visit.Sjdd_barcode;
import com.miterex.dms.ui.activity.visit.Sjdd_barcodeAct;
import com.miterex.dms.ui.fragment.PictureGalleryMainAct;
import com.miterex.dms.ui.widget.ShopPlusView;
import com.miterex.dms.util.DialogUtil;
import com.miterex.dms.util.adapt.CommonListAdapter;
import com.miterex.dms.util.adapt.ViewHolder;
import com.miterex.framework.util.StrUtil;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ShopOrderSubmitV2Activity extends BaseActivity2 {

    private TextView tvName;

    /**
     * When false, every price, subtotal, total and extra-item amount in the rows is hidden.
     */
    private boolean IsShowPrice;
    private String id;
    /**
     * This selects which row features apply: 4 enables barcode tracking, and 1, 2, 4, 5 and 702
     * show the sales attribute row.
     */
    private int txtTop;

    /**
     * Backing list for the adapter. Each row index maps to the line at the same position.
     */
    private List<DgOrderLine> mDgMap = new ArrayList<>();

    /**
     * Callbacks receive the holder, so implementations read the row's position from it.
     */
    public interface OnItemClickDgListener {
        void onItemClick(RecyclerViewDgAdapter.DgViewHolder viewHolder);

        void onItemJiaClick(RecyclerViewDgAdapter.DgViewHolder viewHolder);

        void onItemJianClick(RecyclerViewDgAdapter.DgViewHolder viewHolder);

        void onItemLongClick(RecyclerViewDgAdapter.DgViewHolder viewHolder);
    }

    /**
     * Binds each order line to a row showing price, quantity, specs, extra items, barcode count
     * and order type label.
     */
    public class RecyclerViewDgAdapter extends RecyclerView.Adapter<RecyclerViewDgAdapter.DgViewHolder> {

        public class DgViewHolder extends RecyclerView.ViewHolder {
            public TextView tvMaterName, tvMaterCode, tvMaterGg, tvUnitLabel,
                    tvOriginPrice, tvCurrPrice, tvXj, tvTotal,
                    tvTotalNum, tvDetailTitle, tvNotify, tvDgType,
                    tvDgName, tvNum, tvBarCodeNum;
            public ImageView ivArrow, ivMaterIcon, ivMaterProm,
                    ivModifyPrice, ivModifyXj;
            public LinearLayout llTotal, llDelete, llNotify,
                    llDgOrder, llPackage, llDetail, llAdd, llXj, llPxAdd, llPromAdd, llTmgz;
            public EditText etNum, etRemark;
            public ImageView ivJia, ivJian;
            public LinearLayout llNum, llRemark;
            public View lineTotal, lineTmgz;

            public ShopPlusView shop_plus;
            public LinearLayout show_attlist_line, list_hide_line;
            public MyListView norm_listview;
            public ImageView list_hide_img;
            public View view_norm_line;
            public TextView list_hide_text;

            public TextView tvSalesAttId;//商品销售属性
            public LinearLayout llSalesAttId;
            public ImageView ivSalesAttId;
            public TextView tvRemark;

            public DgViewHolder(View view) {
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
                tvDgType = (TextView) view.findViewById(R.id.tvDgType);
                tvDgName = (TextView) view.findViewById(R.id.tvDgName);
                llPackage = (LinearLayout) view.findViewById(R.id.llPackage);
                tvTotalNum = (TextView) view.findViewById(R.id.tvTotalNum);
                llDetail = (LinearLayout) view.findViewById(R.id.llDetail);
                tvDetailTitle = (TextView) view.findViewById(R.id.tvDetailTitle);
                ivArrow = (ImageView) view.findViewById(R.id.ivArrow);
                llAdd = (LinearLayout) view.findViewById(R.id.llAdd);
                tvNum = (TextView) view.findViewById(R.id.tvNum);
                shop_plus = (ShopPlusView) view.findViewById(R.id.shop_plus);
                show_attlist_line = (LinearLayout) view.findViewById(R.id.show_attlist_line);
                list_hide_line = (LinearLayout) view.findViewById(R.id.list_hide_line);
                norm_listview = (MyListView) view.findViewById(R.id.norm_listview);
                list_hide_img = (ImageView) view.findViewById(R.id.list_hide_img);
                view_norm_line = view.findViewById(R.id.view_norm_line);
                list_hide_text = (TextView) view.findViewById(R.id.list_hide_text);

                tvSalesAttId = (TextView) view.findViewById(R.id.tvSalesAttId);
                llSalesAttId = (LinearLayout) view.findViewById(R.id.llSalesAttId);
                ivSalesAttId = (ImageView) view.findViewById(R.id.ivSalesAttId);
                tvRemark = (TextView) view.findViewById(R.id.tvRemark);
            }
        }

        private OnItemClickDgListener mOnRecyclerViewItemClickListener;


        @Override
        public void onBindViewHolder(final DgViewHolder holder, final int position) {

            // Click handlers below index mDgMap by this bind-time position, so the list must be
            // rebound after items are inserted, removed or reordered; otherwise they act on
            // whichever line now sits at that index.
            final DgOrderLine obj = mDgMap.get(position);

            // Pattern "#,##0.00" groups thousands and keeps two decimals, so 1234.5 shows as
            // ¥1,234.50.
            holder.tvCurrPrice.setText("¥" + StrUtil.formatDoubleStr((double) obj.UnitPrice, "#,##0.00"));
            holder.tvMaterName.setText(obj.MaterName);
            holder.tvMaterCode.setText("编号:" + StrUtil.nullToStr(obj.MaterCode));
            // Formatted with pattern "0", so no decimals appear. For example, a factor of 12 shows
            // "规格: 1x12".
            holder.tvMaterGg.setText("规格: 1x" + StrUtil.formatDoubleStr(Integer.valueOf(obj.ConFactor), "0"));
            holder.tvUnitLabel.setText(StrUtil.nullToStr(obj.UomCode));
            DMSImg.create().loadImage(ShopOrderSubmitV2Activity.this, holder.ivMaterIcon, R.drawable.goods, DMSImg.getImgUrlPath(), obj.ThumbnailMaterPhotoURL);
            holder.ivMaterIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PictureGalleryMainAct.showOnePhoto(activity, obj.ThumbnailMaterPhotoURL);
                }
            });

            holder.tvNum.setVisibility(View.GONE);

            // Rows collapse their spec list when isHide is true; the toggle below flips the flag.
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
            holder.list_hide_line.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The flag is kept on the model, not the holder, so a recycled row restores
                    // the collapsed or expanded state on its next bind. The views are updated
                    // directly here, so no rebind is needed.
                    if (obj.isHide) {
                        mDgMap.get(position).isHide = false;
                        holder.view_norm_line.setVisibility(View.VISIBLE);
                        holder.norm_listview.setVisibility(View.VISIBLE);
                        holder.list_hide_text.setText("收起");
                        holder.list_hide_img.setImageResource(R.drawable.put_away);
                    } else {
                        mDgMap.get(position).isHide = true;
                        holder.view_norm_line.setVisibility(View.GONE);
                        holder.norm_listview.setVisibility(View.GONE);
                        holder.list_hide_text.setText("展开");
                        holder.list_hide_img.setImageResource(R.drawable.unfold);
                    }
                }
            });
            // The quantity is shown read-only on this screen; it comes from loc_buy.
            holder.shop_plus.setEditText(obj.loc_buy);
            holder.shop_plus.setCanEdit(false);

            //规格属性
            if (obj.AttList != null && obj.AttList.size() > 0) {
                holder.shop_plus.setCanEdit(false);
                //有规格
                holder.show_attlist_line.setVisibility(View.VISIBLE);
                // Each spec's quantity counter is read-only, and its changes write back to the
                // matching AttList entry.
                holder.norm_listview.setAdapter(new CommonListAdapter<ShopNorm>(activity, obj.AttList, R.layout.shop_pop_list_item) {
                    @Override
                    public void convert(ViewHolder pop_holder, final ShopNorm shopNorm, final int item_position, View convertView) {
                        pop_holder.setText(R.id.name, shopNorm.materAttributeName);
                        ShopPlusView pop_plus_view = (ShopPlusView) pop_holder.getView(R.id.pop_plus);
                        // A null PurNum is shown as an integer through nullToInt rather than
                        // failing.
                        pop_plus_view.setEditText(StrUtil.nullToInt(shopNorm.PurNum));

                        pop_plus_view.setCanEdit(false);
                        pop_plus_view.setEditAction();
                        pop_plus_view.setOnTextChange(new ShopPlusView.OnTextChange() {
                            @Override
                            public void editChange(int num) {
                            }
                        });
                        pop_plus_view.setOnCutAddAction(new ShopPlusView.OnCutAddAction() {
                            @Override
                            public void cutAction() {
                                // Counts are written back into the model list by position and item
                                // index, then the owning row's callback runs.
                                mDgMap.get(position).AttList.get(item_position).setPurNum(shopNorm.PurNum - 1);
                                if (null != mOnRecyclerViewItemClickListener) {
                                    mOnRecyclerViewItemClickListener.onItemJianClick(holder);
                                }
                            }

                            @Override
                            public void addAction() {
                                mDgMap.get(position).AttList.get(item_position).setPurNum(shopNorm.PurNum + 1);
                                if (null != mOnRecyclerViewItemClickListener) {
                                    mOnRecyclerViewItemClickListener.onItemJiaClick(holder);
                                }
                            }
                        });
                    }
                });
            } else {
                //无规格
                holder.show_attlist_line.setVisibility(View.GONE);
            }

            setOnListtener(holder);
            // This runs once per bound row, not once per list, so its cost repeats on every bind
            // and scroll.
            freshBarPrice();
            if (IsShowPrice) {
                holder.llTotal.setVisibility(View.VISIBLE);
                holder.tvCurrPrice.setVisibility(View.VISIBLE);
                //判断用不用加项和小计

                if (obj.ypxList != null && obj.ypxList.size() > 0) {
                    //有加项
                    holder.lineTotal.setVisibility(View.VISIBLE);
                    holder.llXj.setVisibility(View.VISIBLE);
                } else {
                    //无加项
                    holder.lineTotal.setVisibility(View.GONE);
                    holder.llXj.setVisibility(View.GONE);
                }

                //小计
                holder.tvXj.setText("¥" + StrUtil.formatDoubleStr(obj.UnitPrice * obj.loc_buy + obj.ypxAmount, "#,##0.00"));
                //合计
                holder.tvTotal.setText("¥" + StrUtil.formatDoubleStr(obj.UnitPrice * obj.loc_buy, "#,##0.00"));

            } else {
                holder.llTotal.setVisibility(View.GONE);
                // INVISIBLE keeps the price's space in the layout, unlike GONE, so the row does
                // not shift when prices are hidden.
                holder.tvCurrPrice.setVisibility(View.INVISIBLE);
                holder.tvOriginPrice.setVisibility(View.GONE);
                holder.llXj.setVisibility(View.GONE);
                holder.lineTotal.setVisibility(View.GONE);
            }

            if (obj.SalesCategoryID == 12) {
                //赠品
                holder.ivMaterProm.setVisibility(View.VISIBLE);
                holder.ivMaterProm.setImageResource(R.drawable.zeng);
            } else {
                // Hiding this explicitly clears a gift marker left from a recycled row.
                holder.ivMaterProm.setVisibility(View.GONE);
            }
            //条码跟踪
            if (txtTop == 4 && obj.istrackbarcode == 1) {
                holder.llTmgz.setVisibility(View.VISIBLE);
                holder.lineTmgz.setVisibility(View.VISIBLE);
                // The key is MaterID followed by "11". It must match the key used when the map is
                // filled and the click handler below; LineType 11 is passed along with it.
                List<BarCodeModel> barCodeModels = barCodeMap.get(obj.MaterID + "11");
                if (barCodeModels != null && barCodeModels.size() > 0) {
                    holder.tvBarCodeNum.setText(StrUtil.nullToStr(barCodeModels.size()));
                } else {
                    holder.tvBarCodeNum.setText("0");
                }
            } else {
                holder.llTmgz.setVisibility(View.GONE);
                holder.lineTmgz.setVisibility(View.GONE);
            }
            // The handler is set even when the barcode row is hidden; it can only be tapped when
            // txtTop is 4 and istrackbarcode is 1.
            holder.llTmgz.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    new Sjdd_barcode();
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("barCodeData", (Serializable) barCodeMap.get(obj.MaterID + "11"));
                    List<BasMaterielData> materielList = BasMaterielData.getListBasMaterielByArrStr("'" + obj.MaterID + "'", 11);
                    // This needs at least one record for the MaterID; an empty result throws
                    // IndexOutOfBoundsException here.
                    BasMaterielData basMaterielData = materielList.get(0);
                    // The barcode screen receives this line's current price, quantity and line
                    // type, not the stored material values.
                    basMaterielData.yhPrice = obj.UnitPrice;
                    basMaterielData.loc_buy = obj.loc_buy;
                    basMaterielData.LineType = 11;
                    bundle.putSerializable("materData", basMaterielData);
                    Intent intent = new Intent(ShopOrderSubmitV2Activity.this, Sjdd_barcodeAct.class);
                    intent.putExtras(bundle);
                    // The result returns under request code 1312, with the line's barcodes and
                    // material data in the extras.
                    startActivityForResult(intent, 1312);
                }
            });
            // This is reset to hidden here and decided again from obj.Remark further down.
            holder.llRemark.setVisibility(View.GONE);

            holder.llDgOrder.setVisibility(View.VISIBLE);
            // Only 56 and 156 set the label. Any other ordertype keeps the text and colours left
            // from this holder's previous bind.
            if (obj.ordertype == 56) {
                //订
                holder.tvDgType.setText("订");
                holder.tvDgType.setTextColor(getResources().getColor(R.color.color_sub_purple));
                holder.tvDgType.setBackground(getResources().getDrawable(R.drawable.shape_label_corner_purple2));
            } else if (obj.ordertype == 156) {
                //折
                holder.tvDgType.setText("折");
                holder.tvDgType.setTextColor(getResources().getColor(R.color.color_sub_yellow));
                holder.tvDgType.setBackground(getResources().getDrawable(R.drawable.shape_label_corner_orange2));
            }
            holder.tvDgName.setText(StrUtil.nullToStr(obj.fbookname));

            holder.llAdd.setVisibility(View.GONE);
            holder.llPackage.setVisibility(View.GONE);
            // Recycled holders still carry the extra-item views of their previous line, so they
            // are cleared before re-adding.
            holder.llPxAdd.removeAllViews();
            if (obj.ypxList != null && obj.ypxList.size() > 0) {
                holder.llPxAdd.setVisibility(View.VISIBLE);
                for (int i = 0; i < obj.ypxList.size(); i++) {
                    BasMaterielData ypxMater = obj.ypxList.get(i);
                    View view = View.inflate(ShopOrderSubmitV2Activity.this, R.layout.order_mater_ypx, null);
                    TextView tvYpxName = view.findViewById(R.id.tvName);
                    tvYpxName.setText(StrUtil.nullToStr(ypxMater.MaterName));
                    TextView tvAmount = view.findViewById(R.id.tvAmount);
                    if (IsShowPrice) {
                        tvAmount.setVisibility(View.VISIBLE);
                        tvAmount.setText("¥" + StrUtil.formatDoubleStr(ypxMater.totalamountDis, "#,##0.00"));
                    } else {
                        tvAmount.setVisibility(View.GONE);
                    }
                    holder.llPxAdd.addView(view);
                }
            } else {
                holder.llPxAdd.setVisibility(View.GONE);
            }

            // The sales attribute row is only touched for these txtTop values. For others, its
            // visibility stays as the layout or previous bind left it.
            if (txtTop == 1 || txtTop == 2 || txtTop == 4 || txtTop == 5 || txtTop == 702) {
                int colorText = 0;
                // A null, empty or whitespace-only SalesAttId counts as having no sales attribute.
                if (TextUtils.isEmpty(StrUtil.nullToStr(obj.SalesAttId).trim())) {
                    holder.llSalesAttId.setVisibility(View.GONE);
                    colorText = getResources().getColor(R.color.sales_att_color);
                } else {
                    holder.llSalesAttId.setVisibility(View.VISIBLE);
                    colorText = getResources().getColor(R.color.sales_att_sel_color);
                    holder.tvSalesAttId.setText(StrUtil.nullToStr(obj.SalesAttName));
                    holder.llSalesAttId.setBackgroundResource(R.drawable.bg_button_blue);
                }
                holder.ivSalesAttId.setColorFilter(colorText);
                holder.tvSalesAttId.setTextColor(colorText);

                holder.llSalesAttId.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Tapping only shows a toast; the sales attribute cannot be changed here.
                        DialogUtil.showToast("当前商品不能修改销售属性");
                        if (txtTop == 702) {
                        }
                    }
                });
            }
            String remark = obj.Remark;
            if (TextUtils.isEmpty(remark)) {
                holder.llRemark.setVisibility(View.GONE);
            } else {
                holder.llRemark.setVisibility(View.VISIBLE);
                holder.etRemark.setVisibility(View.GONE);
                holder.tvRemark.setVisibility(View.VISIBLE);
            }
            // This is set even when the remark is empty, so a recycled row does not show the
            // previous line's remark.
            holder.tvRemark.setText(remark);
        }

        protected void setOnListtener(final DgViewHolder holder) {
            // Handlers are attached only if the listener is already set when the row binds; rows
            // bound earlier get none.
            if (null != mOnRecyclerViewItemClickListener) {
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
                        // Returning true consumes the long press, so the normal click does not
                        // also fire.
                        return true;
                    }
                });
            }
        }

        @Override
        public int getItemCount() {
            return mDgMap.size();
        }

        @Override
        public int getItemViewType(int position) {
            return super.getItemViewType(position);
        }
    }

    /**
     * Scanned barcodes per material, keyed by MaterID plus "11".
     */
    private HashMap<String, List<BarCodeModel>> barCodeMap = new HashMap<>();

}
