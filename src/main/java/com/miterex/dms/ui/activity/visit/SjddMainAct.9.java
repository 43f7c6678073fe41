package com.miterex.dms.ui.activity.visit;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import com.miterex.dms.R;
import com.miterex.dms.model.DgOrderHeader;
import com.miterex.dms.model.DgOrderLine;
import com.miterex.dms.ui.Data.BasMaterTypeData;
import com.miterex.dms.ui.Data.BasMaterielData;
import com.miterex.dms.ui.activity.BaseActivity3;
import com.miterex.dms.ui.widget.OnRecyclerViewItemClickListener;
import com.miterex.framework.util.StrUtil;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 拜访相关-随机订单-主界面
 */
public class SjddMainAct extends BaseActivity3 {

    private TextView tvDgTitle;

    //定单列表适配器
    private RecyclerViewDgAdapter mDgAdapter;

    /**
     * Row data for RecyclerViewClassAdapter, read directly on each bind and count.
     */
    protected List<BasMaterTypeData> mListClassData = new ArrayList(); //子分类
    /**
     * Row data for RecyclerViewMenuAdapter, read directly on each bind and count.
     */
    protected List<BasMaterTypeData> mListMenuData = new ArrayList(); //菜单分类

    //头部是否放置热销 0-不放  1-放
    private int txtTop;
    //子分类选择的position
    private int SELECTPOSITION_SUBCLASS = 0;
    //菜单分类选择的position
    private int SELECTPOSITION_MENU = 0;

    //选择的商品
    protected HashMap<String, BasMaterielData> mBuyData = new HashMap<>();
    //随机订单商品列表
    private List<DgOrderHeader> mDgList = new ArrayList();
    //赠品订单商品列表
    private List<DgOrderHeader> mZkList = new ArrayList();
    //选择的随机订单商品
    private HashMap<String, DgOrderLine> mDgMap = new HashMap<>();

    //随机订单列表适配器
    public class RecyclerViewDgAdapter extends RecyclerView.Adapter<RecyclerViewDgAdapter.ViewHolder> {

        private LayoutInflater mLayoutInflater;
        private OnRecyclerViewItemClickListener mOnRecyclerViewItemClickListener = null;
        /**
         * Shares the list passed to the constructor; this adapter never copies it.
         */
        private List<DgOrderHeader> dgList;
        private int type;

        public void setOnItemClickListener(OnRecyclerViewItemClickListener listener) {
            this.mOnRecyclerViewItemClickListener = listener;
        }

        public RecyclerViewDgAdapter(Context context, List<DgOrderHeader> dgList, int type) {
            this.dgList = dgList;
            this.mLayoutInflater = LayoutInflater.from(context);
            this.type = type;
        }

        @Override
        public RecyclerViewDgAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = mLayoutInflater.inflate(R.layout.dg_list_item, parent, false);
            RecyclerViewDgAdapter.ViewHolder vh = new ViewHolder(view);
            return vh;
        }


        @Override
        public void onBindViewHolder(RecyclerViewDgAdapter.ViewHolder holder, int position) {
            // Reads the position from the holder at bind time. The expand click below reuses this
            // captured value, so it refers to the row as it was when bound.
            final int pos = holder.getAdapterPosition();
            final DgOrderHeader obj = dgList.get(pos);

            holder.tvDgTitle.setText(StrUtil.nullToStr(obj.fbookname));
            holder.tvDgCode.setText(StrUtil.nullToStr(obj.OrderNo));
            // Only isbalvisible == 1 shows the balance row. Any other value hides it, and the
            // amount text is then left as previously bound.
            if (obj.isbalvisible == 1) {//是否显示欠款
                holder.llBalance.setVisibility(View.VISIBLE);
                // Formatted with two decimals, so a balance of 12.5 shows as "¥12.50".
                holder.tvDgAmount.setText("¥" + StrUtil.formatDoubleStr(obj.balance, "0.00"));//订单欠款
            } else {
                holder.llBalance.setVisibility(View.GONE);
            }

            //随机订单对应的商品
            final DgMaterAdapter materAdapter = new DgMaterAdapter(pos, obj, obj.materList, holder);
            holder.lvMater.setAdapter(materAdapter);

            //是否选中
            obj.isCheck = false;
            // The checked flag is rebuilt from mDgMap on every bind, so whatever isCheck held
            // before is discarded. An order counts as checked when any selected line in the map
            // has the same OrderID. Each line's OrderID must be non-null, because equals is called
            // on it.
            if (mDgMap != null) {
                for (DgOrderLine dgLine : mDgMap.values()) {
                    if (dgLine.OrderID.equals(obj.OrderID)) {
                        obj.isCheck = true;
                        break;
                    }
                }
            }

            //是否选中
            if (obj.isCheck) {
                holder.ivFlag.setVisibility(View.VISIBLE);
            } else {
                holder.ivFlag.setVisibility(View.GONE);
            }

            // Only type 1 shows the random-order tag. Every other value shows the gift-order tag.
            if (type == 1) {//随机订单
                holder.tvDg.setVisibility(View.VISIBLE);
                holder.tvZk.setVisibility(View.GONE);
            } else {//赠品订单
                holder.tvDg.setVisibility(View.GONE);
                holder.tvZk.setVisibility(View.VISIBLE);
            }

            //是否展示状态
            if (obj.isOpen) {
                holder.llDetail.setVisibility(View.VISIBLE);
                holder.tvOpen.setText("收起");
                holder.ivOpen.setImageResource(R.drawable.arrow_up1);
            } else {
                holder.llDetail.setVisibility(View.GONE);
                holder.tvOpen.setText("展开");
                holder.ivOpen.setImageResource(R.drawable.arrow_down1);
            }

            holder.llOpen.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The expanded state lives on the header object, not the holder. It survives
                    // rebinding and scrolling, and the rebind requested here redraws the detail
                    // area from it.
                    obj.isOpen = !obj.isOpen;
                    mDgAdapter.notifyItemChanged(pos);
                }
            });

            holder.tvAllPrice.setText("¥" + StrUtil.formatDoubleStr(obj.materAmount, "0.00"));//所有商品金额
            // The discount is shown with a leading minus: 3 becomes "-¥3.00".
            holder.tvYhPrice.setText("-¥" + StrUtil.formatDoubleStr(obj.discAmount, "0.00"));//优惠
            holder.tvTotalPrice.setText("¥" + StrUtil.formatDoubleStr(obj.totalAmount, "0.00"));//合计

            // Click handlers are attached only if a listener was set before this bind. Setting one
            // later has no effect on rows already bound until they are bound again.
            setOnListtener(holder);
        }


        protected void setOnListtener(RecyclerView.ViewHolder holder) {
            if (mOnRecyclerViewItemClickListener != null) {
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The position is read when the click happens rather than at bind time, so
                        // it follows rows that moved since binding.
                        int pos = holder.getLayoutPosition();
                        mOnRecyclerViewItemClickListener.onItemClick(holder.itemView, pos);
                    }
                });

                holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                    // Returning true consumes the long press, so a normal click is not delivered
                    // after it.
                    public boolean onLongClick(View v) {
                        int pos = holder.getLayoutPosition();
                        mOnRecyclerViewItemClickListener.onItemLongClick(holder.itemView, pos);
                        return true;
                    }
                });
            }
        }

        @Override
        public int getItemCount() {
            // dgList is held by reference, so changes made to the list passed in are seen here
            // once the adapter is notified.
            return dgList.size();
        }

        class ViewHolder extends RecyclerView.ViewHolder {

            private TextView tvDgTitle;
            private LinearLayout llBalance;
            private TextView tvDgAmount;
            private TextView tvDgCode;
            private LinearLayout llOpen;
            private TextView tvOpen;
            private ImageView ivOpen;
            private LinearLayout llDetail;
            private ListView lvMater;
            private TextView tvAllPrice;
            private TextView tvYhPrice;
            private TextView tvTotalPrice;
            private ImageView ivFlag;
            private TextView tvDg;
            private TextView tvZk;

            public ViewHolder(View view) {
                super(view);

                tvDgTitle = (TextView) view.findViewById(R.id.tvDgTitle);
                llBalance = (LinearLayout) view.findViewById(R.id.llBalance);
                tvDgAmount = (TextView) view.findViewById(R.id.tvDgAmount);
                tvDgCode = (TextView) view.findViewById(R.id.tvDgCode);
                llOpen = (LinearLayout) view.findViewById(R.id.llOpen);
                tvOpen = (TextView) view.findViewById(R.id.tvOpen);
                ivOpen = (ImageView) view.findViewById(R.id.ivOpen);
                llDetail = (LinearLayout) view.findViewById(R.id.llDetail);
                lvMater = (ListView) view.findViewById(R.id.lvMater);
                tvAllPrice = (TextView) view.findViewById(R.id.tvAllPrice);
                tvYhPrice = (TextView) view.findViewById(R.id.tvYhPrice);
                tvTotalPrice = (TextView) view.findViewById(R.id.tvTotalPrice);
                ivFlag = (ImageView) view.findViewById(R.id.ivFlag);
                tvDg = (TextView) view.findViewById(R.id.tvDg);
                tvZk = (TextView) view.findViewById(R.id.tvZk);
            }
        }
    }

    //左侧分类
    public class RecyclerViewClassAdapter extends RecyclerView.Adapter<RecyclerViewClassAdapter.ViewHolder> {

        private LayoutInflater mLayoutInflater;
        private OnRecyclerViewItemClickListener mOnRecyclerViewItemClickListener = null;

        public void setOnItemClickListener(OnRecyclerViewItemClickListener listener) {
            this.mOnRecyclerViewItemClickListener = listener;
        }

        public RecyclerViewClassAdapter(Context context) {
            this.mLayoutInflater = LayoutInflater.from(context);
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = mLayoutInflater.inflate(R.layout.mater_class_item, parent, false);
            ViewHolder vh = new ViewHolder(view);
            return vh;
        }

        @Override
        public void onBindViewHolder(RecyclerViewClassAdapter.ViewHolder holder, int position) {

            final BasMaterTypeData data = mListClassData.get(position);
            //热销
            if (txtTop == 1 && TextUtils.isEmpty(data.MaterTypeID)) {
                holder.ivHotSale.setVisibility(View.VISIBLE);
            } else {
                holder.ivHotSale.setVisibility(View.GONE);
            }
            int buyType = 0;
            // "1" and "2" are compared with the constant first so a null MaterTypeID falls through
            // to the shopping-cart branch instead of throwing. Type "1" sums selected lines of the
            // random orders and "2" those of the gift orders.
            if ("1".equals(data.MaterTypeID)) {//随机订单
                for (int i = 0; i < mDgList.size(); i++) {
                    DgOrderHeader dgHeader = mDgList.get(i);
                    for (int j = 0; j < dgHeader.materList.size(); j++) {
                        DgOrderLine dgLine = dgHeader.materList.get(j);
                        if (dgLine.isSelect == 1) {
                            // Only lines with isSelect == 1 are counted, and their loc_buy is
                            // added unchecked. A non-positive quantity can lower the badge total.
                            buyType += dgLine.loc_buy;
                        }
                    }
                }
            } else if ("2".equals(data.MaterTypeID)) {//赠品订单
                for (int i = 0; i < mZkList.size(); i++) {
                    DgOrderHeader dgHeader = mZkList.get(i);
                    for (int j = 0; j < dgHeader.materList.size(); j++) {
                        DgOrderLine dgLine = dgHeader.materList.get(j);
                        if (dgLine.isSelect == 1) {
                            buyType += dgLine.loc_buy;
                        }
                    }
                }
            } else {
                if (mBuyData != null && mBuyData.size() > 0) {
                    for (BasMaterielData materielData : mBuyData.values()) {
                        // Cart items are matched on their parent type ID, so a subclass badge
                        // totals all items under it. PMaterTypeID must be non-null here.
                        if (materielData.PMaterTypeID.equals(data.MaterTypeID)) {
                            // Only positive quantities count. Items with loc_buy 2 and 3 under one
                            // parent give a badge of "5", and an item at 0 adds nothing.
                            if (materielData.loc_buy > 0) {
                                buyType += materielData.loc_buy;
                            }
                        }
                    }
                }
            }
            if (buyType > 0) {
                holder.tvBuyType.setVisibility(View.VISIBLE);
                holder.tvBuyType.setText("" + buyType);
            } else {
                // INVISIBLE rather than GONE keeps the badge's space, so the name does not shift
                // when the count drops to zero.
                holder.tvBuyType.setVisibility(View.INVISIBLE);
            }

            holder.tvName.setText(StrUtil.nullToStr(data.MaterTypeName));
            //获取类型名称，设置粗体
            TextPaint paint1 = holder.tvName.getPaint();

            // SELECTPOSITION_SUBCLASS starts at 0, so the first row is highlighted until another
            // is chosen. The selected style takes precedence over the hot-sale style.
            if (holder.getLayoutPosition() == SELECTPOSITION_SUBCLASS) {
                holder.tvName.setTextColor(SjddMainAct.this.getResources().getColor(R.color.top_bg_color));
                holder.lineView.setVisibility(View.VISIBLE);
                paint1.setFakeBoldText(true);
            } else {
                //热销分类名称用黑色粗体
                if (txtTop == 1 && TextUtils.isEmpty(data.MaterTypeID)) {
                    holder.tvName.setTextColor(SjddMainAct.this.getResources().getColor(R.color.color_text_main));
                    paint1.setFakeBoldText(true);
                } else {
                    holder.tvName.setTextColor(SjddMainAct.this.getResources().getColor(R.color.color_text_sub));
                    paint1.setFakeBoldText(false);
                }

                holder.lineView.setVisibility(View.INVISIBLE);
            }

            setOnListtener(holder);
        }

        protected void setOnListtener(RecyclerView.ViewHolder holder) {
            if (mOnRecyclerViewItemClickListener != null) {
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int pos = holder.getLayoutPosition();
                        mOnRecyclerViewItemClickListener.onItemClick(holder.itemView, pos);
                    }
                });

                holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                    public boolean onLongClick(View v) {
                        int pos = holder.getLayoutPosition();
                        mOnRecyclerViewItemClickListener.onItemLongClick(holder.itemView, pos);
                        return true;
                    }
                });
            }
        }

        @Override
        public int getItemCount() {
            return mListClassData.size();
        }

        class ViewHolder extends RecyclerView.ViewHolder {
            private ImageView ivHotSale;
            private TextView tvName;
            private View lineView;
            private TextView tvBuyType;

            public ViewHolder(View view) {
                super(view);
                ivHotSale = (ImageView) view.findViewById(R.id.ivHotSale);
                tvName = (TextView) view.findViewById(R.id.tvName);
                lineView = (View) view.findViewById(R.id.lineView);
                tvBuyType = (TextView) view.findViewById(R.id.tvBuyType);
            }
        }
    }

    public class RecyclerViewMenuAdapter extends RecyclerView.Adapter<RecyclerViewMenuAdapter.ViewHolder> {

        private LayoutInflater mLayoutInflater;
        private OnRecyclerViewItemClickListener mOnRecyclerViewItemClickListener = null;

        public void setOnItemClickListener(OnRecyclerViewItemClickListener listener) {
            this.mOnRecyclerViewItemClickListener = listener;
        }

        public RecyclerViewMenuAdapter(Context context) {
            this.mLayoutInflater = LayoutInflater.from(context);
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = mLayoutInflater.inflate(R.layout.mater_menu_item, parent, false);
            ViewHolder vh = new ViewHolder(view);
            return vh;
        }

        @Override
        public void onBindViewHolder(RecyclerViewMenuAdapter.ViewHolder holder, int position) {
            BasMaterTypeData data = mListMenuData.get(position);
            //购物车商品
            int buyType = 0;
            if (mBuyData != null && mBuyData.size() > 0) {
                for (BasMaterielData materielData : mBuyData.values()) {
                    // The menu badge matches the item's own MaterTypeID rather than the parent ID
                    // used by the subclass list. MaterTypeID must be non-null.
                    if (materielData.MaterTypeID.equals(data.MaterTypeID)) {
                        if (materielData.loc_buy > 0) {
                            buyType += materielData.loc_buy;
                        }
                    }
                }
            }
            if (buyType > 0) {
                holder.tvBuyType.setVisibility(View.VISIBLE);
                holder.tvBuyType.setText("" + buyType);
            } else {
                holder.tvBuyType.setVisibility(View.INVISIBLE);
            }

            holder.tvName.setText(data.MaterTypeName);
            //获取类型名称，设置粗体
            TextPaint paint1 = holder.tvName.getPaint();

            // SELECTPOSITION_MENU starts at 0. The selected row gets a white background and the
            // others colorBg, so the selected tab stands out against the list.
            if (holder.getLayoutPosition() == SELECTPOSITION_MENU) {
                holder.llType.setBackgroundColor(getResources().getColor(R.color.white));
                holder.lineView.setVisibility(View.VISIBLE);
                holder.tvName.setTextColor(SjddMainAct.this.getResources().getColor(R.color.top_bg_color));
                paint1.setFakeBoldText(true);
            } else {
                holder.llType.setBackgroundColor(getResources().getColor(R.color.colorBg));
                holder.lineView.setVisibility(View.INVISIBLE);
                holder.tvName.setTextColor(SjddMainAct.this.getResources().getColor(R.color.color_text_main));
                paint1.setFakeBoldText(false);
            }

            setOnListtener(holder);
        }

        protected void setOnListtener(RecyclerView.ViewHolder holder) {
            if (mOnRecyclerViewItemClickListener != null) {
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int pos = holder.getLayoutPosition();
                        mOnRecyclerViewItemClickListener.onItemClick(holder.itemView, pos);
                    }
                });

                holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                    public boolean onLongClick(View v) {
                        int pos = holder.getLayoutPosition();
                        mOnRecyclerViewItemClickListener.onItemLongClick(holder.itemView, pos);
                        return true;
                    }
                });
            }
        }

        @Override
        public int getItemCount() {
            return mListMenuData.size();
        }

        class ViewHolder extends RecyclerView.ViewHolder {
            LinearLayout llType;
            View lineView;
            TextView tvName;
            TextView tvBuyType;

            public ViewHolder(View view) {
                super(view);
                llType = (LinearLayout) view.findViewById(R.id.llType);
                lineView = (View) view.findViewById(R.id.lineView);
                tvName = (TextView) view.findViewById(R.id.tvName);
                tvBuyType = (TextView) view.findViewById(R.id.tvBuyType);
            }
        }

    }
}
