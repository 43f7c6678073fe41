package com.miterex.dms.ui.activity.cxgl;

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
import com.miterex.dms.ui.fragment.manage.BaseFragment;
import com.miterex.dms.ui.widget.OnRecyclerViewItemClickListener;
import com.miterex.framework.util.StrUtil;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Fragment whose adapters read shared fragment state (the cart map, the order and discount lists,
 * the selected indices) at bind time instead of keeping copies of it.
 */
public class Cx_cxdd extends BaseFragment {

    protected List<BasMaterTypeData> mListClassData = new ArrayList<>();
    protected List<BasMaterTypeData> mListMenuData = new ArrayList<>();
    /**
     * Both selected indices start at 0, so the first row of each list is highlighted until they
     * change.
     */
    private int SELECTPOSITION_SUBCLASS = 0;
    private int SELECTPOSITION_MENU = 0;
    /**
     * Badges are computed only while binding, by scanning every entry. After this map changes, the
     * category adapters must be notified for the numbers to refresh.
     */
    protected HashMap<String, BasMaterielData> mBuyData = new HashMap<>();
    private List<DgOrderHeader> mDgList = new ArrayList<>();
    private List<DgOrderHeader> mZkList = new ArrayList<>();
    private int titleNum;
    private TextView tvDgTitle;
    private RecyclerViewDgAdapter mDgAdapter;
    private HashMap<String, DgOrderLine> mDgMap = new HashMap<>();

    public class RecyclerViewClassAdapter extends RecyclerView.Adapter<RecyclerViewClassAdapter.ViewHolder> {

        private OnRecyclerViewItemClickListener mOnRecyclerViewItemClickListener;

        public void setOnItemClickListener(OnRecyclerViewItemClickListener l) {
            this.mOnRecyclerViewItemClickListener = l;
        }

        //创建流程
        //1.创建parent
        //2.得到item对象
        //3.将item对象转为ViewHolder
        //4.返回ViewHolder
        private LayoutInflater mLayoutInflater;

        public RecyclerViewClassAdapter(Context context) {
//            创建layoutinflater对象
            mLayoutInflater = LayoutInflater.from(context);
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
//            创建item对象
            final View view = mLayoutInflater.inflate(R.layout.mater_class_item, parent, false);
//            转为viewholder(此ViewHolder需要自己创建，继承RecyclerView.ViewHolder)
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            final BasMaterTypeData classData = mListClassData.get(position);
            //左上角的【荐】标签，全部类别下
            if (titleNum == 1 && TextUtils.isEmpty(classData.MaterTypeID)) {
                holder.ivHotSale.setVisibility(View.VISIBLE);
            } else {
                holder.ivHotSale.setVisibility(View.GONE);
            }
            //小分类右上角购买标识计数
            int buyType = 0;
            // MaterTypeID "1" and "2" are the order and discount categories. Their badge sums
            // loc_buy over the selected lines (isSelect == 1) of every header in mDgList or
            // mZkList, with no sign check. For example, selected lines with loc_buy 2 and 3 give a
            // badge of 5.
            if ("1".equals(classData.MaterTypeID)) { //定购
                for (int i = 0; i < mDgList.size(); i++) {
                    DgOrderHeader head = mDgList.get(i);
                    for (int j = 0; j < head.materList.size(); j++) {
                        DgOrderLine line = head.materList.get(j);
                        if (line.isSelect == 1) {
                            buyType += line.loc_buy;
                        }
                    }
                }
            } else if ("2".equals(classData.MaterTypeID)) { //折扣
                for (int i = 0; i < mZkList.size(); i++) {
                    DgOrderHeader head = mZkList.get(i);
                    for (int j = 0; j < head.materList.size(); j++) {
                        DgOrderLine line = head.materList.get(j);
                        if (line.isSelect == 1) {
                            buyType += line.loc_buy;
                        }
                    }
                }
            } else {
                // Any other category counts cart entries whose PMaterTypeID matches it, and adds
                // only positive loc_buy. A null or empty mBuyData leaves the count at 0. Each
                // entry needs a non-null PMaterTypeID.
                if (mBuyData != null && mBuyData.size() > 0) {
                    for (BasMaterielData bas : mBuyData.values()) {
                        if (bas.PMaterTypeID.equals(classData.MaterTypeID)) {
                            if (bas.loc_buy > 0)
                                buyType = buyType + bas.loc_buy;
                        }
                    }
                }
            }
            // The badge appears only for a positive total. INVISIBLE, unlike GONE, keeps the
            // badge's space in the layout.
            if (buyType > 0) {
                holder.tvBuyType.setVisibility(View.VISIBLE);
                holder.tvBuyType.setText(buyType + "");
            } else {
                holder.tvBuyType.setVisibility(View.INVISIBLE);
            }
            //显示类别名称
            holder.tvName.setText(StrUtil.nullToStr(classData.MaterTypeName));
            //获取画笔
            TextPaint tp = holder.tvName.getPaint();
            // The highlighted row is the one whose layout position equals SELECTPOSITION_SUBCLASS.
            // A new selection only shows after the old and new rows are rebound.
            if (holder.getLayoutPosition() == SELECTPOSITION_SUBCLASS) {
                //点击变色
                holder.tvName.setTextColor(getResources().getColor(R.color.top_bg_color));
                holder.lineView.setVisibility(View.VISIBLE);
                tp.setFakeBoldText(true);
            } else {
                //全部类别下的高亮显示
                if (titleNum == 1 && TextUtils.isEmpty(classData.MaterTypeID)) {
                    holder.tvName.setTextColor(getResources().getColor(R.color.color_text_main));
                    tp.setFakeBoldText(true);
                } else {
                    holder.tvName.setTextColor(getResources().getColor(R.color.color_text_sub));
                    tp.setFakeBoldText(false);  //取消加粗
                }
                holder.lineView.setVisibility(View.INVISIBLE);
            }
            setOnListtener(holder);
        }

        /**
         * Listeners are attached only if one was set before binding. The position is read when the
         * click happens rather than captured, so it follows later moves. A long click returns
         * true, which consumes it so no normal click follows.
         */
        protected void setOnListtener(final RecyclerView.ViewHolder holder) {
            if (mOnRecyclerViewItemClickListener != null) {
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int pos = holder.getLayoutPosition();
                        mOnRecyclerViewItemClickListener.onItemClick(holder.itemView, pos);
                    }
                });
                holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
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

            public ViewHolder(View itemView) {
                super(itemView);
                ivHotSale = (ImageView) itemView.findViewById(R.id.ivHotSale);
                tvName = (TextView) itemView.findViewById(R.id.tvName);
                lineView = itemView.findViewById(R.id.lineView);
                tvBuyType = (TextView) itemView.findViewById(R.id.tvBuyType);
            }
        }
    }


    public class RecyclerViewMenuAdapter extends RecyclerView.Adapter<RecyclerViewMenuAdapter.ViewHolder> {
        private OnRecyclerViewItemClickListener mOnRecyclerViewItemClickListener;

        public void setOnItemClickListener(OnRecyclerViewItemClickListener l) {
            this.mOnRecyclerViewItemClickListener = l;
        }

        //创建流程
        //1.创建parent
        //2.得到item对象
        //3.将item对象转为ViewHolder
        //4.返回ViewHolder
        private LayoutInflater mLayoutInflater;

        public RecyclerViewMenuAdapter(Context context) {
//            创建layoutinflater对象
            mLayoutInflater = LayoutInflater.from(context);
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
//            创建item对象
            final View view = mLayoutInflater.inflate(R.layout.mater_menu_item, parent, false);
//            转为viewholder(此ViewHolder需要自己创建，继承RecyclerView.ViewHolder)
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            BasMaterTypeData data = mListMenuData.get(position);
            holder.tvName.setText(data.MaterTypeName);
            //一级分类右上角的数字标识
            int buyType = 0;
            if (mBuyData != null && mBuyData.size() > 0) {
                for (BasMaterielData bas : mBuyData.values()) {
                    // Unlike the subclass list, this matches the entry's own MaterTypeID, not
                    // PMaterTypeID. Only positive loc_buy is added.
                    if (bas.MaterTypeID.equals(data.MaterTypeID)) {
                        if (bas.loc_buy > 0)
                            buyType = buyType + bas.loc_buy;
                    }
                }
            }
            if (buyType > 0) {
                holder.tvBuyType.setVisibility(View.VISIBLE);
                holder.tvBuyType.setText(buyType + "");
            } else {
                holder.tvBuyType.setVisibility(View.INVISIBLE);
            }
            TextPaint tp = holder.tvName.getPaint();
            // Same selection rule as the subclass list, but the selected row also gets a white
            // background against colorBg.
            if (holder.getLayoutPosition() == SELECTPOSITION_MENU) {
                holder.llType.setBackgroundColor(getResources().getColor(R.color.white));
                holder.lineView.setVisibility(View.VISIBLE);
                holder.tvName.setTextColor(getResources().getColor(R.color.top_bg_color));
                tp.setFakeBoldText(true);
            } else {
                holder.llType.setBackgroundColor(getResources().getColor(R.color.colorBg));
                holder.lineView.setVisibility(View.INVISIBLE);
                holder.tvName.setTextColor(getResources().getColor(R.color.color_text_main));
                tp.setFakeBoldText(false);  //取消加粗
            }
            setOnListtener(holder);
        }

        protected void setOnListtener(final RecyclerView.ViewHolder holder) {
            if (mOnRecyclerViewItemClickListener != null) {
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int pos = holder.getLayoutPosition();
                        mOnRecyclerViewItemClickListener.onItemClick(holder.itemView, pos);
                    }
                });
                holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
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
            TextView tvName;
            View lineView;
            TextView tvBuyType;

            public ViewHolder(View itemView) {
                super(itemView);
                llType = (LinearLayout) itemView.findViewById(R.id.llType);
                lineView = itemView.findViewById(R.id.lineView);
                tvName = (TextView) itemView.findViewById(R.id.tvName);
                tvBuyType = (TextView) itemView.findViewById(R.id.tvBuyType);
            }
        }
    }

    /**
     * 定购
     */
    public class RecyclerViewDgAdapter extends RecyclerView.Adapter<RecyclerViewDgAdapter.ViewHolder> {
        private OnRecyclerViewItemClickListener mOnRecyclerViewItemClickListener;

        public void setOnItemClickListener(OnRecyclerViewItemClickListener l) {
            this.mOnRecyclerViewItemClickListener = l;
        }

        //1.创建parent
        //2.得到item对象
        //3.将item对象转为ViewHolder
        //4.返回ViewHolder
        private LayoutInflater mLayoutInflater;
        private int type;
        private List<DgOrderHeader> dgList;

        /**
         * The list is kept by reference and its size is the item count, so any change to it needs
         * a notify call on this adapter.
         */
        public RecyclerViewDgAdapter(Context context, List<DgOrderHeader> dgList, int type) {
//            保存订单列表
            this.dgList = dgList;
//            创建layoutinflater对象
            mLayoutInflater = LayoutInflater.from(context);
            // A type of 1 shows the order label. Any other value shows the discount label.
            this.type = type;//定购1、折扣2
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
//            创建item对象
            final View view = mLayoutInflater.inflate(R.layout.dg_list_item, parent, false);
//            转为viewholder(此ViewHolder需要自己创建，继承RecyclerView.ViewHolder)
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, final int position) {
            // This reads the holder's adapter position instead of the position argument. Both pos
            // and obj are captured by the expand listener below, so a click toggles the header
            // this row was last bound to.
            final int pos = holder.getAdapterPosition();
            final DgOrderHeader obj = dgList.get(pos);
            holder.tvDgTitle.setText(StrUtil.nullToStr(obj.fbookname));
            holder.tvDgCode.setText(StrUtil.nullToStr(obj.OrderNo));
            // The balance row appears only when isbalvisible is exactly 1.
            if (obj.isbalvisible == 1) {
                holder.llBalance.setVisibility(View.VISIBLE);
                holder.tvDgAmount.setText("¥" + StrUtil.formatDoubleStr(obj.balance, "0.00"));
            } else {
                holder.llBalance.setVisibility(View.GONE);
            }
            DgMaterAdapter adapter = new DgMaterAdapter(pos, obj, obj.materList, holder);
            holder.lvMater.setAdapter(adapter);

            // The check flag is rebuilt on every bind. It is cleared first, then set only if some
            // line in mDgMap has this header's OrderID. Without the reset, a header that matched
            // before would keep its flag. Every line in mDgMap needs a non-null OrderID, or the
            // equals call throws.
            obj.isCheck = false;
            if (mDgMap != null) {
                for (DgOrderLine line : mDgMap.values()) {
                    if (line.OrderID.equals(obj.OrderID)) {
                        obj.isCheck = true;
                        break;
                    }
                }
            }
            if (obj.isCheck) {
                holder.ivFlag.setVisibility(View.VISIBLE);
            } else {
                holder.ivFlag.setVisibility(View.GONE);
            }
            if (type == 1) {
                holder.tvDg.setVisibility(View.VISIBLE);
                holder.tvZk.setVisibility(View.GONE);
            } else {
                holder.tvDg.setVisibility(View.GONE);
                holder.tvZk.setVisibility(View.VISIBLE);
            }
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
                public void onClick(View v) {
                    // The expanded state is stored on the header object, not on the view, so it
                    // survives recycling. The row is redrawn through mDgAdapter, so that field
                    // must be the adapter showing this list for the toggle to appear.
                    obj.isOpen = !obj.isOpen;
                    mDgAdapter.notifyItemChanged(pos);
                }
            });

            holder.tvAllPrice.setText("¥" + StrUtil.formatDoubleStr(obj.materAmount, "0.00"));
            holder.tvYhPrice.setText("¥" + StrUtil.formatDoubleStr(obj.discAmount, "0.00"));
            holder.tvTotalPrice.setText("¥" + StrUtil.formatDoubleStr(obj.totalAmount, "0.00"));
            setOnListtener(holder);
        }

        protected void setOnListtener(final RecyclerView.ViewHolder holder) {
            if (mOnRecyclerViewItemClickListener != null) {
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int pos = holder.getLayoutPosition();
                        mOnRecyclerViewItemClickListener.onItemClick(holder.itemView, pos);
                    }
                });
                holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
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
            return dgList.size();
        }

        class ViewHolder extends RecyclerView.ViewHolder {
            private TextView tvDgTitle;
            private TextView tvDgCode;
            private TextView tvOpen;
            private TextView tvDgAmount;
            private ListView lvMater;
            private TextView tvAllPrice;
            private TextView tvYhPrice;
            private TextView tvTotalPrice;
            private TextView tvDg;
            private TextView tvZk;
            private ImageView ivOpen;
            private ImageView ivFlag;
            private LinearLayout llOpen;
            private LinearLayout llBalance;
            private LinearLayout llDetail;

            public ViewHolder(View itemView) {
                super(itemView);
                tvDgTitle = (TextView) itemView.findViewById(R.id.tvDgTitle);
                llBalance = (LinearLayout) itemView.findViewById(R.id.llBalance);
                tvDgAmount = (TextView) itemView.findViewById(R.id.tvDgAmount);
                tvDgCode = (TextView) itemView.findViewById(R.id.tvDgCode);
                llOpen = (LinearLayout) itemView.findViewById(R.id.llOpen);
                tvOpen = (TextView) itemView.findViewById(R.id.tvOpen);
                ivOpen = (ImageView) itemView.findViewById(R.id.ivOpen);
                llDetail = (LinearLayout) itemView.findViewById(R.id.llDetail);
                lvMater = (ListView) itemView.findViewById(R.id.lvMater);
                tvAllPrice = (TextView) itemView.findViewById(R.id.tvAllPrice);
                tvYhPrice = (TextView) itemView.findViewById(R.id.tvYhPrice);
                tvTotalPrice = (TextView) itemView.findViewById(R.id.tvTotalPrice);
                ivFlag = (ImageView) itemView.findViewById(R.id.ivFlag);
                tvDg = (TextView) itemView.findViewById(R.id.tvDg);
                tvZk = (TextView) itemView.findViewById(R.id.tvZk);
            }
        }
    }

}
