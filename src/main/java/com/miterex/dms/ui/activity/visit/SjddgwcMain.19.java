package com.miterex.dms.ui.activity.visit;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.miterex.dms.R;
import com.miterex.dms.model.SFA_Order_Line;
import com.miterex.dms.service.DMSImg;
import com.miterex.dms.ui.fragment.manage.BaseFragment;
import com.miterex.framework.util.StrUtil;
import java.util.ArrayList;
import java.util.List;

public class SjddgwcMain extends BaseFragment {

    private boolean isOpen = true;
    /**
     * Read on every bind. Changing it only affects rows that are rebound afterwards.
     */
    private boolean IsShowPrice;//是否显示价格
    private String id;
    private RecyclerViewCxAdapter mRecyclerViewCxApter;
    /**
     * The adapter reads this list directly by index. Changes to it need an adapter notify to show
     * up.
     */
    private List<SFA_Order_Line> mCxData = new ArrayList<SFA_Order_Line>();//数据源

    /**
     * Callbacks receive the holder rather than a position. Receivers should read
     * holder.getAdapterPosition() at click time, because the position can change after binding.
     */
    public interface OnItemClickCxListener {
        void onItemClick(RecyclerViewCxAdapter.CxViewHolder holder);

        void onItemJiaClick(RecyclerViewCxAdapter.CxViewHolder holder);

        void onItemJianClick(RecyclerViewCxAdapter.CxViewHolder holder);

        void onItemLongClick(RecyclerViewCxAdapter.CxViewHolder holder);
    }

    public class RecyclerViewCxAdapter extends RecyclerView.Adapter<RecyclerViewCxAdapter.CxViewHolder> {
        private OnItemClickCxListener mOnRecyclerViewItemClickListener;

        public void setOnItemClickListener(OnItemClickCxListener onItemClickListener) {
            this.mOnRecyclerViewItemClickListener = onItemClickListener;
        }

        private LayoutInflater mLayoutInflater;

        public RecyclerViewCxAdapter(Context context) {
            mLayoutInflater = LayoutInflater.from(context);
        }

        @Override
        public CxViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflated with the parent for layout params but not attached; RecyclerView attaches
            // the view itself.
            View view = mLayoutInflater.inflate(R.layout.mater_select_item2, parent, false);
            CxViewHolder holder = new CxViewHolder(view);

            return holder;
        }

        /**
         * Listeners are attached only if a listener is already set at bind time. Setting it later
         * has no effect on rows bound before that until they rebind.
         */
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
                        // Returning true consumes the long press, so the plain click does not fire
                        // as well.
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
        public void onBindViewHolder(final CxViewHolder holder, int position) {//填充view
            // obj is captured by the expand/collapse listener below. That listener is replaced on
            // each bind, so it always refers to the line currently shown.
            final SFA_Order_Line obj = mCxData.get(position);
            //商品信息
            holder.tvCurrPrice.setText("¥" + StrUtil.formatDoubleStr(obj.getUnitPrice(), "0.00"));
            holder.tvMaterName.setText(obj.getMaterName());
            holder.tvMaterCode.setText(StrUtil.nullToStr(obj.getMaterCode()));
            holder.tvMaterGg.setText("1x" + StrUtil.formatDoubleStr(obj.getConFactor(), "0"));
            holder.tvUnitLabel.setText(StrUtil.nullToStr(obj.getUomCode()));

            //商品图片
            DMSImg.create().loadImage(manageActivity, holder.ivMaterIcon, R.drawable.goods, DMSImg.getImgUrlPath(), obj.getThumbnailMaterPhotoURL());

            //数量
            holder.llNum.setVisibility(View.GONE);
            holder.tvNum.setVisibility(View.VISIBLE);
            holder.tvNum.setText("x" + obj.getQTY());

            //设置点击事件
            setOnListtener(holder);

            // This runs on every bind, including each rebind triggered by expand/collapse.
            freshBarPrice();

            //价格设置
            if (IsShowPrice == true) {//价格权限
                holder.llTotal.setVisibility(View.VISIBLE);
                holder.tvCurrPrice.setVisibility(View.VISIBLE);

                //显示小计设置
                if (obj.ypxList != null && obj.ypxList.size() > 0) {
                    holder.lineTotal.setVisibility(View.VISIBLE);
                    holder.llXj.setVisibility(View.VISIBLE);
                } else {
                    holder.lineTotal.setVisibility(View.GONE);
                    holder.llXj.setVisibility(View.GONE);
                }

                // The subtotal adds the ypx amount to the discounted line amount, e.g. 100 + 5.5 =
                // 105.5, formatted with pattern "0.00". The total row shows totalamountDis alone.
                holder.tvXj.setText("¥" + StrUtil.formatDoubleStr(obj.totalamountDis + obj.ypxAmount, "0.00"));//小计设置
                holder.tvTotal.setText("¥" + StrUtil.formatDoubleStr(obj.totalamountDis, "0.00"));//总计设置
            } else {
                holder.llTotal.setVisibility(View.GONE);
                // INVISIBLE rather than GONE, so the price keeps its space in the row layout.
                holder.tvCurrPrice.setVisibility(View.INVISIBLE);
                holder.tvOriginPrice.setVisibility(View.GONE);

                holder.llXj.setVisibility(View.GONE);
                holder.lineTotal.setVisibility(View.GONE);
            }
            //促销标签
            if (obj.LineType == 12) {
                holder.ivMaterProm.setVisibility(View.VISIBLE);
                holder.ivMaterProm.setImageResource(R.drawable.zeng);
            } else {
                holder.ivMaterProm.setVisibility(View.GONE);
            }

            //备注设置
            if (TextUtils.isEmpty(obj.Remark)) {
                holder.llRemark.setVisibility(View.GONE);
            } else {
                // Remarks are shown read-only.
                holder.etRemark.setEnabled(false);
                holder.etRemark.setText(StrUtil.nullToStr(obj.Remark));
                holder.llRemark.setVisibility(View.VISIBLE);
            }
            //定订单号设置
            if (!TextUtils.isEmpty(obj.getPlanorderid())) {
                holder.llDgOrder.setVisibility(View.VISIBLE);
                holder.tvDgName.setText(StrUtil.nullToStr(obj.fbookname));
            } else {
                holder.llDgOrder.setVisibility(View.GONE);
            }
            //套装
            if (obj.LineType == 17) {
                // Holders are recycled, so the package children are cleared before adding. Without
                // this, each rebind would stack another copy of the rows.
                holder.llAdd.removeAllViews();
                holder.llAdd.setVisibility(View.VISIBLE);
                holder.llPackage.setVisibility(View.VISIBLE);
                // If combineList is null or empty, the package section stays visible with no child
                // rows and tvTotalNum is not written.
                if (obj.combineList != null && obj.combineList.size() > 0) {
                    holder.tvTotalNum.setText(StrUtil.nullToStr(obj.combineList.size()));
                    for (int i = 0; i < obj.combineList.size(); i++) {
                        SFA_Order_Line comObj = obj.combineList.get(i);
                        // Child rows are inflated without a root on every bind, so their layout
                        // params come from llAdd when they are added.
                        View view = View.inflate(manageActivity, R.layout.mater_package_item_detail, null);
                        ImageView ivMaterPic = (ImageView) view.findViewById(R.id.ivMaterPic);
                        DMSImg.create().loadImage(manageActivity, ivMaterPic, R.drawable.goods,
                                DMSImg.getImgUrlPath(), comObj.getThumbnailMaterPhotoURL());
                        //商品标签
                        ImageView ivMaterLabel = (ImageView) view.findViewById(R.id.ivMaterLabel);
                        if (comObj.LineType == 12) {
                            ivMaterLabel.setVisibility(View.VISIBLE);
                            ivMaterLabel.setImageResource(R.drawable.zeng);
                        } else {
                            ivMaterLabel.setVisibility(View.GONE);
                        }
                        TextView tvMaterName = (TextView) view.findViewById(R.id.tvMaterName);
                        tvMaterName.setText(StrUtil.nullToStr(comObj.getMaterName()));
                        TextView tvMaterCode = (TextView) view.findViewById(R.id.tvMaterCode);
                        tvMaterCode.setText(StrUtil.nullToStr(comObj.getMaterCode()));
                        TextView tvMaterPrice = (TextView) view.findViewById(R.id.tvMaterPrice);
                        if (IsShowPrice == true) {
                            tvMaterPrice.setVisibility(View.VISIBLE);
                            tvMaterPrice.setText("¥" + StrUtil.formatDoubleStr(comObj.getUnitPrice(), "0.00"));
                        } else {
                            tvMaterPrice.setVisibility(View.GONE);
                        }
                        TextView tvMaterNum = (TextView) view.findViewById(R.id.tvMaterNum);
                        tvMaterNum.setText(StrUtil.nullToStr(comObj.getQTY()));
                        //单位标签
                        TextView tvMaterUnit = (TextView) view.findViewById(R.id.tvMaterUnit);
                        tvMaterUnit.setText(StrUtil.nullToStr(comObj.getUomCode()));
                        TextView tvComMaterUnit = (TextView) view.findViewById(R.id.tvComMaterUnit);
                        // Each child row shows the parent line's unit and quantity next to its
                        // own.
                        tvComMaterUnit.setText(StrUtil.nullToStr(obj.getUomCode()));

                        //套装数量
                        TextView tvPackageNum = (TextView) view.findViewById(R.id.tvPackageNum);
                        tvPackageNum.setText(StrUtil.nullToStr(obj.getQTY()));
                        //小计
                        LinearLayout llXj = (LinearLayout) view.findViewById(R.id.llXj);
                        TextView tvXj = (TextView) view.findViewById(R.id.tvXj);
                        if (IsShowPrice) {
                            // The amount is rounded through formatDouble before being formatted
                            // again for display.
                            double amount = StrUtil.formatDouble(comObj.totalamountDis, "0.00");
                            llXj.setVisibility(View.VISIBLE);
                            tvXj.setText("¥" + StrUtil.formatDoubleStr(amount, "0.00"));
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

            //员品项
            holder.llPxAdd.removeAllViews();
            if (obj.ypxList != null && obj.ypxList.size() > 0) {//数据不为空
                holder.llPxAdd.setVisibility(View.VISIBLE);
                for (int i = 0; i < obj.ypxList.size(); i++) {
                    SFA_Order_Line ypxObj = obj.ypxList.get(i);
                    View view = View.inflate(manageActivity, R.layout.order_mater_ypx, null);
                    TextView tvName = (TextView) view.findViewById(R.id.tvName);
                    tvName.setText(StrUtil.nullToStr(ypxObj.getMaterName()));
                    TextView tvAmount = (TextView) view.findViewById(R.id.tvAmount);
                    if (IsShowPrice) {
                        tvAmount.setVisibility(View.VISIBLE);
                        tvAmount.setText("¥" + StrUtil.formatDoubleStr(ypxObj.totalamountDis, "0.00"));
                    } else {
                        tvAmount.setVisibility(View.GONE);
                    }
                    holder.llPxAdd.addView(view);
                }
            } else {
                holder.llPxAdd.setVisibility(View.GONE);
            }


            //展开和收起
            if (obj.isOpen) {//展开
                holder.ivArrow.setImageResource(R.drawable.arrow_up1);
                holder.llAdd.setVisibility(View.VISIBLE);
                holder.tvDetailTitle.setText("收起");
            } else {//收起
                holder.ivArrow.setImageResource(R.drawable.arrow_down1);
                holder.llAdd.setVisibility(View.GONE);
                holder.tvDetailTitle.setText("展开");
            }
            holder.llDetail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The holder can be detached or awaiting layout when the click arrives.
                    // NO_POSITION means there is no row to toggle, so the click is ignored.
                    int posi = holder.getAdapterPosition();
                    if (posi == RecyclerView.NO_POSITION) {
                        return;
                    }
                    // The expand state lives on the model line, not the holder, so it survives
                    // recycling and scrolling. notifyItemChanged then rebinds only this row.
                    obj.isOpen = !obj.isOpen;
                    // This goes through the fragment's mRecyclerViewCxApter field, so this adapter
                    // must be the instance stored there.
                    mRecyclerViewCxApter.notifyItemChanged(posi);
                }
            });
        }

        @Override
        public int getItemCount() {
            return mCxData.size();
        }

        @Override
        public int getItemViewType(int position) {
            return super.getItemViewType(position);
        }

        /**
         * All views are looked up once per holder. Binding only toggles visibility and text on
         * them.
         */
        public class CxViewHolder extends RecyclerView.ViewHolder {
            public TextView tvMaterName;//商品名称
            public TextView tvMaterCode;//商品编码
            public TextView tvMaterGg;//商品规格
            public TextView tvUnitLabel;//单位
            public ImageView ivMaterIcon;//商品图片
            public ImageView ivMaterProm;//商品标签
            public LinearLayout llPromAdd;//赠品项
            public LinearLayout llPxAdd;//员品项
            public ImageView ivJia, ivJian;//+,-
            public EditText etNum;//数量
            public LinearLayout llNum;//数量布局
            public TextView tvNum;//数量显示
            public TextView tvOriginPrice;//划线价
            public TextView tvCurrPrice;//价格
            public ImageView ivModifyPrice;//修改价格
            public LinearLayout llXj;//小计
            public TextView tvXj;//小计
            public ImageView ivModifyXj;//修改小计
            public LinearLayout llTmgz;//条码规则
            public View lineTmgz;//条码规则的分割线
            public TextView tvBarCodeNum;//条码个数
            public LinearLayout llNotify;//提示
            public TextView tvNotify;//提示消息
            public LinearLayout llTotal;//总计
            public TextView tvTotal;//总计
            public View lineTotal;//总计的分割线
            public LinearLayout llDelete;//删除
            public LinearLayout llRemark;//备注
            public EditText etRemark;//备注内容
            public LinearLayout llDgOrder;//定订单号布局
            public TextView tvDgName;//定订单号
            public LinearLayout llPackage;//套装布局
            public TextView tvTotalNum;//总共
            public LinearLayout llDetail;//展开/收起
            public TextView tvDetailTitle;//展开/收起
            public ImageView ivArrow;//箭头
            public LinearLayout llAdd;//套装详情布局

            public CxViewHolder(View view) {
                super(view);
                tvMaterName = (TextView) view.findViewById(R.id.tvMaterName);
                tvMaterCode = (TextView) view.findViewById(R.id.tvMaterCode);
                tvMaterGg = (TextView) view.findViewById(R.id.tvMaterGg);
                ivMaterIcon = (ImageView) view.findViewById(R.id.ivMaterIcon);
                ivMaterProm = (ImageView) view.findViewById(R.id.ivMaterProm);
                tvUnitLabel = (TextView) view.findViewById(R.id.tvUnitLabel);
                // The price field maps to R.id.tvPrice, not to an id matching its own name.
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
}
