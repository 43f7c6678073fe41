package com.miterex.dms.ui.activity.visit;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.miterex.dms.R;
import com.miterex.dms.model.DgOrderLine;
import com.miterex.dms.service.DMSImg;
import com.miterex.dms.ui.Data.BasMaterielData;
import com.miterex.dms.ui.activity.BaseActivity2;
import com.miterex.framework.util.StrUtil;
import java.util.ArrayList;
import java.util.List;

/**
 * Screen that lists mDgData; the nested adapter reads this list and IsShowPrice straight from the
 * activity.
 */
public class SjddgwcMainAct extends BaseActivity2 {

    private boolean IsShowPrice;

    private String id;

    private List<DgOrderLine> mDgData = new ArrayList<>();


    /**
     * Each callback gets the clicked holder, not an index. Read its adapter position at click time
     * to find the DgOrderLine.
     */
    public interface OnItemClickDgListener {
        void onItemClick(SjddgwcMainAct.RecyclerViewDgAdapter.DgViewHolder viewHolder);

        void onItemLongClick(SjddgwcMainAct.RecyclerViewDgAdapter.DgViewHolder vh);

        void onItemJiaClick(SjddgwcMainAct.RecyclerViewDgAdapter.DgViewHolder vh);

        void onItemJianClick(SjddgwcMainAct.RecyclerViewDgAdapter.DgViewHolder vh);
    }

    /**
     * A non-static inner class, so it shares mDgData and IsShowPrice with the activity. After
     * changing either one, notify this adapter so rows are bound again.
     */
    public class RecyclerViewDgAdapter extends RecyclerView.Adapter<RecyclerViewDgAdapter.DgViewHolder> {
        private LayoutInflater mLayoutInflater;
        private OnItemClickDgListener mOnRecyclerViewItemClickListener;

        public void setOnItemClickListener(OnItemClickDgListener listener) {
            this.mOnRecyclerViewItemClickListener = listener;
        }


        public RecyclerViewDgAdapter(Context context) {
            mLayoutInflater = LayoutInflater.from(context);
        }

        @Override
        public DgViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Passes the parent so layout params come from the RecyclerView, with false because
            // the RecyclerView attaches the view itself.
            View v = mLayoutInflater.inflate(R.layout.mater_select_item2, parent, false);
            DgViewHolder dh = new DgViewHolder(v);
            return dh;
        }

        @Override
        public void onBindViewHolder(final DgViewHolder holder, int position) {
            // Position comes from the same list as getItemCount, so it is always below
            // mDgData.size() while the list is unchanged between notifications.
            final DgOrderLine line = mDgData.get(position);

            holder.tvCurrPrice.setText("¥" + StrUtil.formatDoubleStr(line.UnitPrice, "0.00"));
            holder.tvMaterName.setText(line.MaterName);
            holder.tvMaterCode.setText(StrUtil.nullToStr(line.MaterCode));
            // Pack size is shown as "1x" plus ConFactor with the pattern "0".
            holder.tvMaterGg.setText("1x" + StrUtil.formatDoubleStr(line.ConFactor, "0"));
            holder.tvUnitLabel.setText(StrUtil.nullToStr(line.UomCode));
            DMSImg.create().loadImage(SjddgwcMainAct.this, holder.ivMaterIcon, R.drawable.goods, DMSImg.getImgUrlPath(), line.ThumbnailMaterPhotoURL);
            // Quantity is read-only here: the stepper row is hidden and loc_buy is shown as text,
            // e.g. "x3".
            holder.llNum.setVisibility(View.GONE);
            holder.tvNum.setVisibility(View.VISIBLE);
            holder.tvNum.setText("x" + line.loc_buy);
            // Runs on every bind because holders are recycled. The closures capture the holder
            // rather than a position, so they follow whatever row it currently shows.
            setOnListtener(holder);
            // Runs once for every row bound, so it also runs while scrolling.
            freshBarPrice();
            if (IsShowPrice) {
                holder.llTotal.setVisibility(View.VISIBLE);
                holder.tvCurrPrice.setVisibility(View.VISIBLE);
                if (line.ypxList != null && line.ypxList.size() > 0) {
                    holder.lineTotal.setVisibility(View.VISIBLE);
                    holder.llXj.setVisibility(View.VISIBLE);
                } else {
                    holder.lineTotal.setVisibility(View.GONE);
                    holder.llXj.setVisibility(View.GONE);
                }
                // Subtotal adds ypxAmount to the line amount, but tvTotal does not. For example,
                // UnitPrice 10, loc_buy 3 and ypxAmount 5 give a subtotal of 35 and a total of 30.
                holder.tvXj.setText("¥" + StrUtil.formatDoubleStr(line.UnitPrice * line.loc_buy + line.ypxAmount, "0.00"));
                holder.tvTotal.setText("¥" + StrUtil.formatDoubleStr(line.UnitPrice * line.loc_buy, "0.00"));
            } else {
                holder.llTotal.setVisibility(View.GONE);
                holder.tvCurrPrice.setVisibility(View.INVISIBLE);
                holder.tvOriginPrice.setVisibility(View.GONE);
                holder.llXj.setVisibility(View.GONE);
                holder.lineTotal.setVisibility(View.GONE);
            }
            // The badge is hidden in the else branch so a recycled row does not keep a previous
            // line's badge.
            if (line.SalesCategoryID == 12) {
                holder.ivMaterProm.setVisibility(View.VISIBLE);
                holder.ivMaterProm.setImageResource(R.drawable.zeng);
            } else {
                holder.ivMaterProm.setVisibility(View.GONE);
            }

            holder.llRemark.setVisibility(View.GONE);

            holder.llDgOrder.setVisibility(View.VISIBLE);
            if (line.ordertype == 56) {
                holder.tvDgType.setText("订");
                holder.tvDgType.setTextColor(getResources().getColor(R.color.color_sub_purple));
                holder.tvDgType.setBackground(getResources().getDrawable(R.drawable.shape_label_corner_purple2));
            } else if (line.ordertype == 156) {
                holder.tvDgType.setText("折");
                holder.tvDgType.setTextColor(getResources().getColor(R.color.color_sub_yellow));
                holder.tvDgType.setBackground(getResources().getDrawable(R.drawable.shape_label_corner_orange2));
            }
            holder.tvDgName.setText(StrUtil.nullToStr(line.fbookname));

            holder.llAdd.setVisibility(View.GONE);
            holder.llPackage.setVisibility(View.GONE);
            // Clears children from earlier bindings of this recycled holder. Without this, ypx
            // rows would pile up on every rebind.
            holder.llPxAdd.removeAllViews();
            if (line.ypxList != null && line.ypxList.size() > 0) {
                holder.llPxAdd.setVisibility(View.VISIBLE);
                for (int i = 0; i < line.ypxList.size(); i++) {
                    BasMaterielData pxline = line.ypxList.get(i);
                    // Inflated without a root, so it gets default layout params when addView puts
                    // it into llPxAdd.
                    View convertView = View.inflate(SjddgwcMainAct.this, R.layout.order_mater_ypx, null);
                    TextView tvName = (TextView) convertView.findViewById(R.id.tvName);
                    tvName.setText(StrUtil.nullToStr(pxline.MaterName));
                    TextView tvAmount = (TextView) convertView.findViewById(R.id.tvAmount);
                    // Per-item amounts follow the same IsShowPrice rule as the row totals.
                    if (IsShowPrice) {
                        tvAmount.setVisibility(View.VISIBLE);
                        tvAmount.setText("¥" + StrUtil.formatDoubleStr(pxline.totalamountDis, "0.00"));
                    } else {
                        tvAmount.setVisibility(View.GONE);
                    }
                    holder.llPxAdd.addView(convertView);
                }
            } else {
                holder.llPxAdd.setVisibility(View.GONE);
            }

        }

        /**
         * Listeners are attached only if one was registered before this bind. Rows already on
         * screen pick up a listener set later only when they are bound again.
         */
        protected void setOnListtener(final DgViewHolder holder) {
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
                        // Returning true consumes the long press, so the click listener does not
                        // also fire.
                        return true;
                    }
                });

                holder.ivJia.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mOnRecyclerViewItemClickListener.onItemJiaClick(holder);
                    }
                });
                holder.ivJian.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mOnRecyclerViewItemClickListener.onItemJianClick(holder);
                    }
                });
            }

        }

        @Override
        public int getItemCount() {
            return mDgData.size();
        }

        /**
         * Keeps the default, so every row uses the single mater_select_item2 layout.
         */
        @Override
        public int getItemViewType(int position) {

            return super.getItemViewType(position);
        }

        public class DgViewHolder extends RecyclerView.ViewHolder {

            public TextView tvMaterName, tvMaterCode, tvMaterGg, tvUnitLabel, tvCurrPrice, tvOriginPrice, tvNum, tvXj;
            public ImageView ivMaterIcon, ivMaterProm, ivJian, ivJia, ivModifyXj, ivModifyPrice, ivArrow;
            public LinearLayout llPromAdd, llXj, llDelete, llTmgz, llNum, llRemark, llNotify, llTotal, llDgOrder, llPackage, llDetail, llPxAdd, llAdd;
            public EditText etNum, etRemark;
            public TextView tvTotalNum;
            public View lineTmgz, lineTotal;
            public TextView tvBarCodeNum, tvNotify, tvTotal;
            public TextView tvDgType, tvDgName, tvDetailTitle;

            /**
             * Looks up each view once per holder. onBindViewHolder dereferences most of these
             * fields, so mater_select_item2 must contain every id it uses, or binding fails on a
             * null view.
             */
            public DgViewHolder(View itemView) {
                super(itemView);
                tvMaterName = (TextView) itemView.findViewById(R.id.tvMaterName);
                tvMaterCode = (TextView) itemView.findViewById(R.id.tvMaterCode);
                tvMaterGg = (TextView) itemView.findViewById(R.id.tvMaterGg);
                ivMaterIcon = (ImageView) itemView.findViewById(R.id.ivMaterIcon);
                ivMaterProm = (ImageView) itemView.findViewById(R.id.ivMaterProm);
                tvUnitLabel = (TextView) itemView.findViewById(R.id.tvUnitLabel);
                tvCurrPrice = (TextView) itemView.findViewById(R.id.tvPrice);
                tvOriginPrice = (TextView) itemView.findViewById(R.id.tvOriginPrice);
                ivModifyPrice = (ImageView) itemView.findViewById(R.id.ivModifyPrice);
                ivJian = (ImageView) itemView.findViewById(R.id.ivJian);
                etNum = (EditText) itemView.findViewById(R.id.etNum);
                ivJia = (ImageView) itemView.findViewById(R.id.ivJia);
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
                llNum = (LinearLayout) itemView.findViewById(R.id.llNum);
                tvNum = (TextView) itemView.findViewById(R.id.tvNum);
            }
        }

    }

}
