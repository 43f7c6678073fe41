package com.miterex.dms.ui.activity.shop.v2;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.miterex.dms.R;
import com.miterex.dms.model.BarCodeModel;
import com.miterex.dms.model.SFA_Order_Line;
import com.miterex.dms.model.ShopAttribute;
import com.miterex.dms.service.DMSImg;
import com.miterex.dms.ui.Data.BasMaterielData;
import com.miterex.dms.ui.activity.BaseActivity2;
import com.miterex.dms.ui.activity.visit.Sjdd_barcode;
import com.miterex.dms.ui.activity.visit.Sjdd_barcodeAct;
import com.miterex.dms.ui.fragment.PictureGalleryMainAct;
import com.miterex.dms.ui.widget.ShopPlusView;
import com.miterex.dms.util.adapt.CommonListAdapter;
import com.miterex.dms.util.adapt.ViewHolder;
import com.miterex.framework.util.StrUtil;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Shows the order lines of mCxData read-only before submission, with prices hidden when
 * IsShowPrice is false.
 */
public class ShopOrderSubmitV2Activity extends BaseActivity2 {

    private boolean IsShowPrice;
    private TextView tvName;
    private RecyclerViewCxAdapter mRecyclerViewCxApter;

    private boolean isOpen = true;
    private String id;
    private boolean isDms2Tms;
    /**
     * Holds barcodes per material, keyed by material id plus "11".
     */
    private HashMap<String, List<BarCodeModel>> barCodeMap = new HashMap<>();


    private int txtTop;
    private List<SFA_Order_Line> mCxData = new ArrayList<>();
    private boolean isTmFlag = true;


    public interface OnItemClickCxListener {
        void onItemClick(RecyclerViewCxAdapter.CxViewHolder item);

        void onItemLongClick(RecyclerViewCxAdapter.CxViewHolder item);

        void onItemJiaClick(RecyclerViewCxAdapter.CxViewHolder item);

        void onItemJianClick(RecyclerViewCxAdapter.CxViewHolder item);
    }

    /**
     * Binds mCxData into mater_select_item3 rows, with package components and ypx entries added as
     * child views.
     */
    public class RecyclerViewCxAdapter extends RecyclerView.Adapter<RecyclerViewCxAdapter.CxViewHolder> {

        private OnItemClickCxListener mOnRecyclerViewItemClickListener;

        public void setOnItemClickListener(OnItemClickCxListener mOnRecyclerViewItemClickListener) {
            this.mOnRecyclerViewItemClickListener = mOnRecyclerViewItemClickListener;
        }

        private LayoutInflater mLayoutInflater;

        public RecyclerViewCxAdapter(Context context) {
            mLayoutInflater = LayoutInflater.from(context);
        }

        @Override
        public CxViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = mLayoutInflater.inflate(R.layout.mater_select_item3, parent, false);
            return new CxViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(final CxViewHolder holder, final int position) {
            final SFA_Order_Line obj = mCxData.get(position);

            // The grouped two-decimal pattern turns 1234.5 into "¥1,234.50".
            holder.tvCurrPrice.setText("¥" + StrUtil.formatDoubleStr(obj.getUnitPrice(), "#,##0.00"));
            holder.tvMaterName.setText(obj.getMaterName());
            holder.tvMaterCode.setText("编号:" + StrUtil.nullToStr(obj.getMaterCode()));
            // The pattern "0" shows the factor with no decimals, so 12.0 gives "规格:1x12".
            holder.tvMaterGg.setText("规格:1x" + StrUtil.formatDoubleStr(obj.getConFactor(), "0"));
            holder.tvUnitLabel.setText(StrUtil.nullToStr(obj.getUomCode()));
            DMSImg.create().loadImage(ShopOrderSubmitV2Activity.this, holder.ivMaterIcon, R.drawable.goods, DMSImg.getImgUrlPath(), obj.getThumbnailMaterPhotoURL());
            holder.ivMaterIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    PictureGalleryMainAct.showOnePhoto(activity, obj.getThumbnailMaterPhotoURL());
                }
            });

            // Quantity is shown read-only as "x" plus the quantity. The plus/minus control is
            // hidden.
            holder.llNum.setVisibility(View.GONE);
            holder.tvNum.setVisibility(View.VISIBLE);
            holder.tvNum.setText("x" + obj.getQTY());

            // Holders are recycled, so both branches must set every view they touch, or the state
            // of an earlier row shows through.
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

            // Changes the views in place without a rebind. isHide is written back so the same
            // state is restored when the holder is bound again.
            holder.list_hide_line.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (obj.isHide) {
                        mCxData.get(position).isHide = false;
                        holder.view_norm_line.setVisibility(View.VISIBLE);
                        holder.norm_listview.setVisibility(View.VISIBLE);

                        holder.list_hide_text.setText("收起");
                        holder.list_hide_img.setImageResource(R.drawable.put_away);
                    } else {
                        mCxData.get(position).isHide = true;
                        holder.view_norm_line.setVisibility(View.GONE);
                        holder.norm_listview.setVisibility(View.GONE);

                        holder.list_hide_text.setText("展开");
                        holder.list_hide_img.setImageResource(R.drawable.unfold);
                    }
                }
            });

            // Attribute quantities are listed, but every ShopPlusView is set not editable.
            if (obj.AttList != null && obj.AttList.size() > 0) {
                holder.shop_plus.setCanEdit(false);
                holder.show_attlist_line.setVisibility(View.VISIBLE);

                CommonListAdapter adapter = new CommonListAdapter<ShopAttribute>(activity, obj.AttList, R.layout.shop_pop_list_item) {
                    @Override
                    public void convert(ViewHolder holder, ShopAttribute items, int position, View convertView) {
                        holder.setText(R.id.name, items.materAttributeName);
                        ShopPlusView shop_plus = (ShopPlusView) holder.getView(R.id.pop_plus);
                        shop_plus.setEditText(StrUtil.nullToInt(items.QTY));
                        shop_plus.setCanEdit(false);
                    }
                };
                holder.norm_listview.setAdapter(adapter);
            } else {
                holder.show_attlist_line.setVisibility(View.GONE);
            }
            // Click listeners are attached only if a listener was set before this row was bound.
            setOnListtener(holder);

            freshBarPrice();

            if (IsShowPrice) {
                holder.llTotal.setVisibility(View.VISIBLE);
                holder.tvCurrPrice.setVisibility(View.VISIBLE);

                if (obj.ypxList != null && obj.ypxList.size() > 0) {
                    holder.lineTotal.setVisibility(View.VISIBLE);
                    holder.llXj.setVisibility(View.VISIBLE);
                } else {
                    holder.lineTotal.setVisibility(View.GONE);
                    holder.llXj.setVisibility(View.GONE);
                }

                // The subtotal adds the line's discounted amount and ypxAmount. For example,
                // 100.00 + 20.50 shows "¥120.50". The total below shows totalamountDis alone.
                holder.tvXj.setText("¥" + StrUtil.formatDoubleStr(obj.totalamountDis + obj.ypxAmount, "#,##0.00"));
                holder.tvTotal.setText("¥" + StrUtil.formatDoubleStr(obj.totalamountDis, "#,##0.00"));
            } else {
                holder.llTotal.setVisibility(View.GONE);
                // INVISIBLE keeps the price's space in the layout, while the other views collapse.
                holder.tvCurrPrice.setVisibility(View.INVISIBLE);
                holder.tvOriginPrice.setVisibility(View.GONE);
                holder.llXj.setVisibility(View.GONE);
                holder.lineTotal.setVisibility(View.GONE);
            }

            if (obj.LineType == 12) {
                holder.ivMaterProm.setVisibility(View.VISIBLE);
                holder.ivMaterProm.setImageResource(R.drawable.zeng);
            } else {
                holder.ivMaterProm.setVisibility(View.GONE);
            }

            // flag becomes 1 only for plan order types 56 and 156. Any other type shows the order
            // block but leaves flag at 0.
            int flag = 0;
            if (!TextUtils.isEmpty(obj.getPlanorderid())) {               // 有订单
                holder.llDgOrder.setVisibility(View.VISIBLE);
                holder.tvDgName.setText(StrUtil.nullToStr(obj.fbookname));
                int type = StrUtil.nullToInt(obj.planordertype);
                if (type == 56) {            // 订单
                    holder.tvDgType.setText("订");
                    holder.tvDgType.setTextColor(getResources().getColor(R.color.color_sub_purple));
                    holder.tvDgType.setBackground(getResources().getDrawable(R.drawable.shape_label_corner_purple2));
                    flag = 1;
                } else if (type == 156) {       // 折扣单
                    holder.tvDgType.setText("折");
                    holder.tvDgType.setTextColor(getResources().getColor(R.color.color_sub_yellow));
                    holder.tvDgType.setBackground(getResources().getDrawable(R.drawable.shape_label_corner_orange2));
                    flag = 1;
                }
            } else {
                holder.llDgOrder.setVisibility(View.GONE);
            }

            if (TextUtils.isEmpty(obj.Remark)) {
                holder.llRemark.setVisibility(View.GONE);
            } else {
                holder.llRemark.setVisibility(View.VISIBLE);
                // The remark goes in a disabled edit box only for lines without a 56/156 order
                // when isDms2Tms is false. Otherwise it is plain text.
                if (flag == 0 && !isDms2Tms) {
                    holder.tvRemark.setVisibility(View.GONE);

                    holder.etRemark.setVisibility(View.VISIBLE);
                    holder.etRemark.setEnabled(false);
                    holder.etRemark.setText(StrUtil.nullToStr(obj.Remark));
                } else {
                    holder.tvRemark.setVisibility(View.VISIBLE);

                    holder.etRemark.setVisibility(View.GONE);
                    holder.tvRemark.setText(StrUtil.nullToStr(obj.Remark));
                }
            }

            if (obj.LineType == 17) {               // 组合包
                // A recycled holder can still hold component views from an earlier row, so they
                // are cleared before adding.
                holder.llAdd.removeAllViews();
                holder.llAdd.setVisibility(View.VISIBLE);

                holder.llPackage.setVisibility(View.VISIBLE);

                if (obj.combineList != null && obj.combineList.size() > 0) {
                    // Shows how many components the package has, not the sum of their quantities.
                    holder.tvTotalNum.setText(StrUtil.nullToStr(obj.combineList.size()));
                    for (int i = 0; i < obj.combineList.size(); i++) {
                        final SFA_Order_Line combineMater = obj.combineList.get(i);
                        View view = View.inflate(ShopOrderSubmitV2Activity.this, R.layout.mater_package_item_detail, null);

                        ImageView ivMaterPic = (ImageView) view.findViewById(R.id.ivMaterPic);
                        DMSImg.create().loadImage(ShopOrderSubmitV2Activity.this, ivMaterPic, R.drawable.goods, DMSImg.getImgUrlPath(), combineMater.getThumbnailMaterPhotoURL());
                        ivMaterPic.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                PictureGalleryMainAct.showOnePhoto(activity, combineMater.getThumbnailMaterPhotoURL());
                            }
                        });

                        ImageView ivMaterLabel = (ImageView) view.findViewById(R.id.ivMaterLabel);
                        if (combineMater.LineType == 12) {
                            ivMaterLabel.setVisibility(View.VISIBLE);
                            ivMaterLabel.setImageResource(R.drawable.zeng);
                        } else {
                            ivMaterLabel.setVisibility(View.GONE);
                        }

                        TextView tvMaterName = (TextView) view.findViewById(R.id.tvMaterName);
                        tvMaterName.setText(StrUtil.nullToStr(combineMater.getMaterName()));

                        TextView tvMaterCode = (TextView) view.findViewById(R.id.tvMaterCode);
                        tvMaterCode.setText("编号:" + StrUtil.nullToStr(combineMater.getMaterCode()));

                        TextView tvMaterInfo = (TextView) view.findViewById(R.id.mater_attribute);
                        if (TextUtils.isEmpty(combineMater.materAttributeName)) {
                            tvMaterInfo.setVisibility(View.GONE);

                        } else {
                            tvMaterInfo.setVisibility(View.VISIBLE);
                            tvMaterInfo.setText(StrUtil.nullToStr(combineMater.materAttributeName));
                        }

                        TextView tvMaterPrice = (TextView) view.findViewById(R.id.tvMaterPrice);
                        if (IsShowPrice) {
                            tvMaterPrice.setVisibility(View.VISIBLE);
                            tvMaterPrice.setText("¥" + StrUtil.formatDoubleStr(combineMater.getUnitPrice(), "#,##0.00"));
                        } else {
                            tvMaterPrice.setVisibility(View.GONE);
                        }

                        TextView tvMaterNum = (TextView) view.findViewById(R.id.tvMaterNum);
                        tvMaterNum.setText(StrUtil.nullToStr(combineMater.getQTY()));

                        TextView tvMaterUnit = (TextView) view.findViewById(R.id.tvMaterUnit);
                        tvMaterUnit.setText(StrUtil.nullToStr(combineMater.getUomCode()));

                        TextView tvComMaterUnit = (TextView) view.findViewById(R.id.tvComMaterUnit);
                        // Each component row also repeats the package's own unit and quantity next
                        // to its own.
                        tvComMaterUnit.setText(StrUtil.nullToStr(obj.getUomCode()));

                        TextView tvPackageNum = (TextView) view.findViewById(R.id.tvPackageNum);
                        tvPackageNum.setText(StrUtil.nullToStr(obj.getQTY()));

                        LinearLayout llXj = (LinearLayout) view.findViewById(R.id.llXj);
                        TextView tvXj = (TextView) view.findViewById(R.id.tvXj);
                        if (IsShowPrice) {
                            // Rounds to two decimals first, so the shown subtotal matches a
                            // two-place value.
                            double df = StrUtil.formatDouble(combineMater.totalamountDis, "0.00");
                            llXj.setVisibility(View.VISIBLE);
                            tvXj.setText("¥" + StrUtil.formatDoubleStr(df, "#,##0.00"));
                        } else {
                            llXj.setVisibility(View.GONE);
                        }
                        holder.llAdd.addView(view);
                    }
                }
            } else {
                holder.llAdd.setVisibility(View.GONE);
                holder.llPackage.setVisibility(View.GONE);
            }

            // Cleared on every bind for the same reason as llAdd, whether or not this line has
            // entries.
            holder.llPxAdd.removeAllViews();
            if (obj.ypxList != null && obj.ypxList.size() > 0) {
                holder.llPxAdd.setVisibility(View.VISIBLE);

                for (int p = 0; p < obj.ypxList.size(); p++) {
                    SFA_Order_Line ypx = obj.ypxList.get(p);
                    View view = View.inflate(ShopOrderSubmitV2Activity.this, R.layout.order_mater_ypx, null);

                    TextView tvPxName = (TextView) view.findViewById(R.id.tvName);
                    tvPxName.setText(StrUtil.nullToStr(ypx.getMaterName()));

                    TextView tvAmount = (TextView) view.findViewById(R.id.tvAmount);
                    if (IsShowPrice) {
                        tvAmount.setVisibility(View.VISIBLE);
                        tvAmount.setText("¥" + StrUtil.formatDoubleStr(ypx.totalamountDis, "#,##0.00"));
                    } else {
                        tvAmount.setVisibility(View.GONE);
                    }

                    holder.llPxAdd.addView(view);
                }
            } else {
                holder.llPxAdd.setVisibility(View.GONE);
            }

            // This runs after the package block, so isOpen has the final say on llAdd visibility
            // for every row.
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
                    // Reads the position at click time, because the bound position may be stale
                    // after inserts or removals. NO_POSITION means the row is being removed or not
                    // laid out yet, so the click is ignored.
                    int pos = holder.getAdapterPosition();
                    if (pos == RecyclerView.NO_POSITION) {
                        return;
                    }

                    // Only flips the flag. The rebind from notifyItemChanged sets the arrow, title
                    // and llAdd from isOpen.
                    obj.isOpen = !obj.isOpen;
                    mRecyclerViewCxApter.notifyItemChanged(pos);
                }
            });

            // The barcode row is shown only when all three hold: isTmFlag, txtTop equals 4 and
            // istrackbarcode equals 1.
            if (isTmFlag && txtTop == 4 && obj.istrackbarcode == 1) {
                holder.llTmgz.setVisibility(View.VISIBLE);
                holder.lineTmgz.setVisibility(View.VISIBLE);
                // The key is the material id followed by "11" as text, for example id 305 gives
                // "30511". The click handler reads the map with the same key, so both places must
                // change together.
                List<BarCodeModel> list = barCodeMap.get(obj.getMaterID() + "11");
                if (list != null && list.size() > 0) {
                    holder.tvBarCodeNum.setText(StrUtil.nullToStr(list.size()));
                } else {
                    holder.tvBarCodeNum.setText("0");
                }
            } else {
                holder.llTmgz.setVisibility(View.GONE);
                holder.lineTmgz.setVisibility(View.GONE);
            }

            holder.llTmgz.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    new Sjdd_barcode();
                    Bundle bdl = new Bundle();
                    List<BarCodeModel> listFactBarCode = barCodeMap.get(obj.getMaterID() + "11");
                    // This is null when no barcodes are stored for the material yet, and it is
                    // passed on as null.
                    bdl.putSerializable("barCodeData", (Serializable) listFactBarCode);
                    // Looks up the material by its id wrapped in single quotes, with the same 11
                    // that is set as LineType below. get(0) throws if no material matches the id.
                    BasMaterielData basMaterielData = (BasMaterielData) BasMaterielData.getListBasMaterielByArrStr("'" + obj.getMaterID() + "'", 11).get(0);
                    basMaterielData.yhPrice = StrUtil.nullToDouble(obj.getUnitPrice());
                    basMaterielData.loc_buy = StrUtil.nullToInt(obj.getQTY());
                    basMaterielData.LineType = 11;
                    bdl.putSerializable("materData", basMaterielData);
                    Intent tmgzIntent = new Intent(ShopOrderSubmitV2Activity.this, Sjdd_barcodeAct.class);
                    tmgzIntent.putExtras(bdl);
                    // The barcode screen returns its result under request code 1313.
                    startActivityForResult(tmgzIntent, 1313);
                }
            });

        }

        protected void setOnListtener(final CxViewHolder holder) {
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

                        // Returning true consumes the long press, so no click follows it.
                        return true;
                    }
                });
            }
        }

        @Override
        public int getItemCount() {
            return mCxData.size();
        }

        @Override
        public int getItemViewType(int position) {
            // Returns the default, so every row uses the same layout.
            return super.getItemViewType(position);
        }
    }
}
