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
import com.miterex.dms.ui.fragment.manage.BaseFragment;
import com.miterex.framework.util.StrUtil;
import java.util.ArrayList;
import java.util.List;

/**
 * This fragment owns mDgData. The inner adapter reads that list directly, so any change to the
 * list needs an adapter notify call before the screen reflects it.
 */
public class SjddgwcMain extends BaseFragment {
    private boolean IsShowPrice = false;
    private String id;
    private List<DgOrderLine> mDgData = new ArrayList<>();
/********************************明细适配器*********************************/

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
            View view = mLayoutInflater.inflate(R.layout.mater_select_item2, parent, false);
            DgViewHolder holder = new DgViewHolder(view);
            return holder;
        }

        @Override
        public void onBindViewHolder(DgViewHolder holder, int position) {
            DgOrderLine dg = mDgData.get(position);
            holder.tvCurrPrice.setText("¥" + StrUtil.formatDoubleStr(dg.UnitPrice,"0.00"));
            holder.tvMaterName.setText(dg.MaterName);
            holder.tvMaterCode.setText(StrUtil.nullToStr(dg.MaterCode));
            // The pack factor is formatted with no decimals, so a ConFactor of 12.0 shows as
            // "1x12".
            holder.tvMaterGg.setText("1x" + StrUtil.formatDoubleStr(dg.ConFactor,"0"));
            holder.tvUnitLabel.setText(StrUtil.nullToStr(dg.UomCode));
            DMSImg.create().loadImage(manageActivity, holder.ivMaterIcon, R.drawable.goods, DMSImg.getImgUrlPath(), dg.ThumbnailMaterPhotoURL);

            // This screen shows the quantity read only. The editable quantity block is hidden and
            // only the "x" count text is shown.
            holder.llNum.setVisibility(View.GONE);
            holder.tvNum.setVisibility(View.VISIBLE);
            holder.tvNum.setText("x" + dg.loc_buy);

            // Click handlers are attached only if a listener was set before this row was bound.
            // Setting the listener later has no effect on rows already on screen until they are
            // bound again.
            setOnListtener(holder);

            freshBarPrice();
            // IsShowPrice is read only at bind time, so after changing it the rows must be rebound
            // before the price views follow. Both branches set every price view because a recycled
            // holder keeps the visibility of its previous item.
            if(IsShowPrice) {
                holder.llTotal.setVisibility(View.VISIBLE);
                holder.tvCurrPrice.setVisibility(View.VISIBLE);
                if (dg.ypxList != null && dg.ypxList.size() > 0) {
                    holder.lineTotal.setVisibility(View.VISIBLE);
                    holder.llXj.setVisibility(View.VISIBLE);
                } else {
                    holder.lineTotal.setVisibility(View.GONE);
                    holder.llXj.setVisibility(View.GONE);
                }

                // The subtotal adds ypxAmount to the line amount, while tvTotal below shows the
                // line amount alone. For example, UnitPrice 2.5, loc_buy 4 and ypxAmount 3 show
                // ¥13.00 here and ¥10.00 as the total.
                holder.tvXj.setText("¥" + StrUtil.formatDoubleStr(dg.UnitPrice * dg.loc_buy + dg.ypxAmount, "0.00"));
                holder.tvTotal.setText("¥" + StrUtil.formatDoubleStr(dg.UnitPrice * dg.loc_buy, "0.00"));
            }else {
                holder.llTotal.setVisibility(View.GONE);
                // INVISIBLE rather than GONE keeps the space of the unit price, so the row layout
                // does not shift when prices are hidden.
                holder.tvCurrPrice.setVisibility(View.INVISIBLE);
                holder.tvOriginPrice.setVisibility(View.GONE);
                holder.llXj.setVisibility(View.GONE);
                holder.lineTotal.setVisibility(View.GONE);
            }

            // Only SalesCategoryID 12 gets the badge. Every other value hides it, so a recycled
            // row does not keep the badge from an earlier item.
            if (dg.SalesCategoryID == 12) {
                holder.ivMaterProm.setVisibility(View.VISIBLE);
                holder.ivMaterProm.setImageResource(R.drawable.zeng);
            } else {
                holder.ivMaterProm.setVisibility(View.GONE);
            }

            holder.llRemark.setVisibility(View.GONE);
            holder.llDgOrder.setVisibility(View.VISIBLE);
            if(dg.ordertype == 56) {
                holder.tvDgType.setText("订");
                holder.tvDgType.setTextColor(getResources().getColor(R.color.color_sub_purple));
                holder.tvDgType.setBackground(getResources().getDrawable(R.drawable.shape_label_corner_purple2));
            }else if(dg.ordertype == 156){
                holder.tvDgType.setText("折");
                holder.tvDgType.setTextColor(getResources().getColor(R.color.color_sub_yellow));
                holder.tvDgType.setBackground(getResources().getDrawable(R.drawable.shape_label_corner_orange2));
            }
            holder.tvDgName.setText(StrUtil.nullToStr(dg.fbookname));

            holder.llAdd.setVisibility(View.GONE);
            holder.llPackage.setVisibility(View.GONE);

            // Holders are recycled, so the extra rows added for a previous item must be cleared
            // first; without this each rebind would append more rows under the item.
            holder.llPxAdd.removeAllViews();
            if(dg.ypxList != null && dg.ypxList.size() > 0){
                holder.llPxAdd.setVisibility(View.VISIBLE);
                for(int i = 0;i < dg.ypxList.size();i++){
                    final BasMaterielData data = dg.ypxList.get(i);
                    // With a null root, the layout_ attributes on the root of order_mater_ypx are
                    // ignored. addView then gives the row the default layout params of the
                    // LinearLayout.
                    View view = View.inflate(manageActivity, R.layout.order_mater_ypx, null);

                    TextView tvName = (TextView) view.findViewById(R.id.tvName);
                    tvName.setText(StrUtil.nullToStr(data.MaterName));

                    TextView tvAmount = (TextView) view.findViewById(R.id.tvAmount);
                    // Each extra row follows the same IsShowPrice rule as the main price views.
                    if(IsShowPrice) {
                        tvAmount.setVisibility(View.VISIBLE);
                        tvAmount.setText("¥" + StrUtil.formatDoubleStr(data.totalamountDis, "0.00"));
                    }else {
                        tvAmount.setVisibility(View.GONE);
                    }
                    holder.llPxAdd.addView(view);
                }
            }else {
                holder.llPxAdd.setVisibility(View.GONE);
            }
        }

        /**
         * Each handler passes the holder itself, so the receiver works out the row from the holder
         * at click time, not from a position captured at bind time.
         */
        protected void setOnListtener(final DgViewHolder holder)
        {
            if (mOnRecyclerViewItemClickListener != null)
            {
                holder.itemView.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        mOnRecyclerViewItemClickListener.onItemClick(holder);
                    }
                });

                holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View view) {
                        mOnRecyclerViewItemClickListener.onItemLongClick(holder);
                        // Returning true consumes the long press, so a normal click does not also
                        // fire after it.
                        return true;
                    }
                });

                holder.ivJia.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        mOnRecyclerViewItemClickListener.onItemJiaClick(holder);
                    }
                });

                holder.ivJian.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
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
         * Returns the default type from the base class, so every row uses the single layout
         * mater_select_item2.
         */
        @Override
        public int getItemViewType(int position) {
            return super.getItemViewType(position);
        }

        /**
         * Looks up every view of mater_select_item2 once per holder, so binding does not repeat
         * findViewById calls.
         */
        public class DgViewHolder extends RecyclerView.ViewHolder {

            public TextView tvMaterName;
            public TextView tvMaterCode;
            public TextView tvMaterGg;
            public ImageView ivMaterIcon;
            public ImageView ivMaterProm;
            public TextView tvUnitLabel;
            public ImageView ivJian;
            public ImageView ivJia;
            public EditText etNum;
            public TextView tvCurrPrice;
            public TextView tvOriginPrice;
            public ImageView ivModifyPrice;

            public LinearLayout llXj;
            public TextView tvXj;
            public ImageView ivModifyXj;
            public View lineTmgz;
            public LinearLayout llPxAdd;
            public LinearLayout llPromAdd;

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
            public TextView tvDgType;
            public TextView tvDgName;
            public LinearLayout llPackage;
            public TextView tvTotalNum;
            public LinearLayout llDetail;
            public TextView tvDetailTitle;
            public ImageView ivArrow;
            public LinearLayout llAdd;
            public LinearLayout llNum;
            public TextView tvNum;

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
                ivJian = (ImageView) view.findViewById(R.id.ivJian);
                etNum = (EditText) view.findViewById(R.id.etNum);
                ivJia = (ImageView) view.findViewById(R.id.ivJia);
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
                llNum = (LinearLayout) view.findViewById(R.id.llNum);
                tvNum = (TextView) view.findViewById(R.id.tvNum);
            }
        }
    }

    /***********************************RecyclerView区域 end **********************************/

    public interface OnItemClickDgListener{
        void onItemClick(RecyclerViewDgAdapter.DgViewHolder holder);
        void onItemLongClick(RecyclerViewDgAdapter.DgViewHolder holder);
        void onItemJiaClick(RecyclerViewDgAdapter.DgViewHolder holder);
        void onItemJianClick(RecyclerViewDgAdapter.DgViewHolder holder);
    }

}
