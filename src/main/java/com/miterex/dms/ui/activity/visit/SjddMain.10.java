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
import com.miterex.dms.ui.fragment.manage.BaseFragment;
import com.miterex.dms.ui.widget.OnRecyclerViewItemClickListener;
import com.miterex.framework.util.StrUtil;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Fragment base that supplies three list adapters: product classes, the items under a class, and
 * order or card lists. All of them read their data from the fields below.
 */
public class SjddMain extends BaseFragment {

    private RecyclerViewDgAdapter mDgAdapter;
    private TextView tvDgTitle;
    /**
     * When this is 1, a class row with an empty MaterTypeID gets the hot-sale icon and bold
     * main-colour text.
     */
    private int txtTop;


    /**
     * 商品类别目录
     */
    protected List<BasMaterTypeData> mListClassData = new ArrayList();
    /**
     * 商品明细大项目录
     */
    protected List<BasMaterTypeData> mListMenuData = new ArrayList();
    /**
     * These are indexes into mListClassData and mListMenuData of the highlighted row. Both start
     * at 0, so the first row is highlighted until the user chooses another.
     */
    private int SELECTPOSITION_SUBCLASS = 0, SELECTPOSITION_MENU = 0;
    /**
     * 已经点单的数据
     */
    protected HashMap<String, BasMaterielData> mBuyData = new HashMap<>();
    private List<DgOrderHeader> mDgList = new ArrayList<>();
    private List<DgOrderHeader> mZkList = new ArrayList<>();
    /**
     * These are the order lines held in the cart. A header is flagged when any of these lines
     * carries its OrderID.
     */
    private HashMap<String, DgOrderLine> mDgMap = new HashMap<>();

    /**
     * Adapter for the class column. Each row shows the class name, a selection marker and a badge
     * with the quantity picked under that class.
     */
    public class RecyclerViewClassAdapter extends RecyclerView.Adapter<RecyclerViewClassAdapter.ViewHolder> {

        private LayoutInflater mLayoutInflater;

        private OnRecyclerViewItemClickListener mOnRecyclerViewItemClickListener;

        public void setOnItemClickListener(OnRecyclerViewItemClickListener listener) {
            this.mOnRecyclerViewItemClickListener = listener;
        }

        public RecyclerViewClassAdapter(Context context) {
            mLayoutInflater = LayoutInflater.from(context);
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = mLayoutInflater.inflate(R.layout.mater_class_item, parent, false);
            //返回一个Holder
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {

            BasMaterTypeData basData = mListClassData.get(position);
            //需要显示火标
            if (txtTop == 1 && TextUtils.isEmpty(basData.MaterTypeID)) {
                holder.ivHotSale.setVisibility(View.VISIBLE);
            } else {
                holder.ivHotSale.setVisibility(View.GONE);
            }
            int num = 0;
            /*拿到订单列表的选货数量*/
            if ("1".equals(basData.MaterTypeID)) {
                // This adds loc_buy over every line with isSelect == 1 in every header. For
                // example, selected lines of 2 and 3 give a badge of 5.
                for (int i = 0; i < mDgList.size(); i++) {
                    DgOrderHeader dgHeader = mDgList.get(i);
                    for (int j = 0; j < dgHeader.materList.size(); j++) {
                        DgOrderLine dgLine = dgHeader.materList.get(j);
                        if (dgLine.isSelect == 1) {
                            num += dgLine.loc_buy;
                        }
                    }
                }
            } else if ("2".equals(basData.MaterTypeID)) {//拿到在卡列表的选货数量
                for (int i = 0; i < mZkList.size(); i++) {
                    DgOrderHeader dgHeader = mZkList.get(i);
                    for (int j = 0; j < dgHeader.materList.size(); j++) {
                        DgOrderLine dgLine = dgHeader.materList.get(j);
                        if (dgLine.isSelect == 1) {
                            num += dgLine.loc_buy;
                        }
                    }
                }
            } else if (mBuyData != null && mBuyData.size() > 0) {//拿到购物车的已选数量
                Set entry = mBuyData.entrySet();
                Iterator itr = entry.iterator();
                while (itr.hasNext()) {
                    Map.Entry<String, BasMaterielData> maps = (Map.Entry<String, BasMaterielData>) itr.next();
                    BasMaterielData basMaterielData = maps.getValue();
                    // Only items with a positive loc_buy are counted.
                    if (basMaterielData.PMaterTypeID.equals(basData.MaterTypeID) && basMaterielData.loc_buy > 0) {
                        num += basMaterielData.loc_buy;
                    }
                }
            }
            if (num > 0) {
                holder.tvBuyType.setVisibility(View.VISIBLE);
                // The count is passed as text. setText(int) would treat the number as a string
                // resource ID.
                holder.tvBuyType.setText(num + "");
            } else {
                // INVISIBLE rather than GONE keeps the badge's space, so names stay aligned
                // whether or not a count shows.
                holder.tvBuyType.setVisibility(View.INVISIBLE);
            }


            holder.tvName.setText(StrUtil.nullToStr(basData.MaterTypeName));
            TextPaint tp = holder.tvName.getPaint();
            // Holders are recycled, so each branch must set colour, underline and bold itself.
            // Otherwise a reused row would keep the look of the row it last showed.
            if (holder.getLayoutPosition() == SELECTPOSITION_SUBCLASS) {
                holder.tvName.setTextColor(getResources().getColor(R.color.top_bg_color));
                holder.lineView.setVisibility(View.VISIBLE);
                // setFakeBoldText changes this TextView's own paint. Every branch must therefore
                // set it back explicitly.
                tp.setFakeBoldText(true);
            } else {
                if (txtTop == 1 && TextUtils.isEmpty(basData.MaterTypeID)) {
                    holder.tvName.setTextColor(getResources().getColor(R.color.color_text_main));
                    tp.setFakeBoldText(true);
                } else {
                    holder.tvName.setTextColor(getResources().getColor(R.color.color_text_sub));
                    tp.setFakeBoldText(false);
                }
                holder.lineView.setVisibility(View.INVISIBLE);
            }
            // Listeners are attached only if one was set before binding. With no listener, the row
            // has no click handlers.
            setOnListtener(holder);
        }

        protected void setOnListtener(final RecyclerView.ViewHolder holder) {
            if (mOnRecyclerViewItemClickListener != null) {
                holder.itemView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // The position is read when the click happens, not at bind time, so it
                        // stays correct after rows move.
                        final int layoutPosition = holder.getLayoutPosition();
                        mOnRecyclerViewItemClickListener.onItemClick(holder.itemView, layoutPosition);
                    }
                });
                holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {

                    @Override
                    public boolean onLongClick(View v) {
                        final int layoutPosition = holder.getLayoutPosition();
                        mOnRecyclerViewItemClickListener.onItemLongClick(holder.itemView, layoutPosition);
                        // Returning true consumes the long press, so a plain click does not also
                        // fire.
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

            private TextView tvName, tvBuyType;
            private ImageView ivHotSale;
            private View lineView;

            public ViewHolder(View view) {
                super(view);
                ivHotSale = (ImageView) view.findViewById(R.id.ivHotSale);
                tvName = (TextView) view.findViewById(R.id.tvName);
                lineView = (View) view.findViewById(R.id.lineView);
                tvBuyType = (TextView) view.findViewById(R.id.tvBuyType);
            }
        }

    }

    /**
     * Adapter for the item-type column under the chosen class. Its selection is tracked by
     * SELECTPOSITION_MENU.
     */
    public class RecyclerViewMenuAdapter extends RecyclerView.Adapter<RecyclerViewMenuAdapter.ViewHolder> {

        private LayoutInflater mLayoutInflater;
        private OnRecyclerViewItemClickListener mOnRecyclerViewItemClickListener;

        public void setOnItemClickListener(OnRecyclerViewItemClickListener listener) {
            this.mOnRecyclerViewItemClickListener = listener;
        }

        public RecyclerViewMenuAdapter(Context context) {
            mLayoutInflater = LayoutInflater.from(context);
        }

        @Override
        public ViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
            View view = mLayoutInflater.inflate(R.layout.mater_menu_item, parent, false);
            //返回一个Holder
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(final ViewHolder holder, int position) {

            BasMaterTypeData data = mListMenuData.get(position);

            int num = 0;
            if (mBuyData != null && mBuyData.size() > 0) {
                Set entry = mBuyData.entrySet();
                Iterator itr = entry.iterator();
                while (itr.hasNext()) {
                    Map.Entry<String, BasMaterielData> maps = (Map.Entry<String, BasMaterielData>) itr.next();
                    BasMaterielData basMaterielData = maps.getValue();
                    //计算每菜种下的选货数量
                    if (basMaterielData.MaterTypeID.equals(data.MaterTypeID) && basMaterielData.loc_buy > 0) {
                        num += basMaterielData.loc_buy;
                    }
                }
            }
            if (num > 0) {
                holder.tvBuyType.setVisibility(View.VISIBLE);
                holder.tvBuyType.setText(num + "");
            } else {
                holder.tvBuyType.setVisibility(View.INVISIBLE);
            }

            holder.tvName.setText(data.MaterTypeName);
            TextPaint tp = holder.tvName.getPaint();
            // Every branch sets background, underline, colour and bold, because holders are
            // reused.
            if (holder.getLayoutPosition() == SELECTPOSITION_MENU) {
                holder.llType.setBackgroundColor(getResources().getColor(R.color.white));
                holder.lineView.setVisibility(View.VISIBLE);
                holder.tvName.setTextColor(getResources().getColor(R.color.top_bg_color));
                tp.setFakeBoldText(true);
            } else {
                holder.llType.setBackgroundColor(getResources().getColor(R.color.colorBg));
                holder.lineView.setVisibility(View.INVISIBLE);
                holder.tvName.setTextColor(getResources().getColor(R.color.color_text_main));
                tp.setFakeBoldText(false);
            }

            setOnListtener(holder);
        }

        protected void setOnListtener(final RecyclerView.ViewHolder holder) {
            if (mOnRecyclerViewItemClickListener != null) {
                holder.itemView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        final int layoutPosition = holder.getLayoutPosition();
                        mOnRecyclerViewItemClickListener.onItemClick(holder.itemView, layoutPosition);
                    }
                });
                holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {

                    @Override
                    public boolean onLongClick(View v) {
                        final int layoutPosition = holder.getLayoutPosition();
                        mOnRecyclerViewItemClickListener.onItemLongClick(holder.itemView, layoutPosition);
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
            TextView tvName, tvBuyType;
            View lineView;

            public ViewHolder(View view) {
                super(view);
                llType = (LinearLayout) view.findViewById(R.id.llType);
                lineView = (View) view.findViewById(R.id.lineView);
                tvName = (TextView) view.findViewById(R.id.tvName);
                tvBuyType = (TextView) view.findViewById(R.id.tvBuyType);
            }
        }

    }

    /**
     * Adapter for order headers. type 1 labels the rows as orders; any other value labels them as
     * cards.
     */
    public class RecyclerViewDgAdapter extends RecyclerView.Adapter<RecyclerViewDgAdapter.ViewHolder> {

        private List<DgOrderHeader> dgList;
        private LayoutInflater mLayoutInflater;
        private OnRecyclerViewItemClickListener mOnRecyclerViewItemClickListener;
        private int type;

        public void setOnItemClickListener(OnRecyclerViewItemClickListener listener) {
            this.mOnRecyclerViewItemClickListener = listener;
        }

        public RecyclerViewDgAdapter(Context context, List<DgOrderHeader> list, int type) {
            this.dgList = list;
            mLayoutInflater = LayoutInflater.from(context);
            this.type = type;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = mLayoutInflater.inflate(R.layout.dg_list_item, parent, false);
            //返回一个Holder
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(final ViewHolder holder, final int position) {

            // The adapter position is captured here and used later by the expand toggle below.
            final int layoutPosition = holder.getAdapterPosition();
            // The header is fetched by the captured adapter position, not by the position
            // argument.
            final DgOrderHeader obj = dgList.get(layoutPosition);
            holder.tvDgTitle.setText(StrUtil.nullToStr(obj.fbookname));
            holder.tvDgCode.setText(StrUtil.nullToStr(obj.OrderNo));
            if (obj.isbalvisible == 1) {
                holder.llBalance.setVisibility(View.VISIBLE);
                // The balance is shown only when isbalvisible is 1. Otherwise the whole balance
                // row is removed from layout.
                holder.tvDgAmount.setText("¥" + StrUtil.formatDoubleStr(Double.valueOf(obj.balance), "0.00"));
            } else {
                holder.llBalance.setVisibility(View.GONE);
            }

            // A new line adapter is built on every bind. It gets this header, its lines and the
            // holder.
            DgMaterAdapter adapter = new DgMaterAdapter(layoutPosition, obj, obj.materList, holder);
            holder.lvMater.setAdapter(adapter);
            // The flag is cleared and then recomputed from mDgMap on every bind. This way,
            // removing a header's last cart line hides its flag on the next redraw.
            obj.isCheck = false;

            if (mDgMap != null) {
                //遍历所有购物车中的明细，判断是否有属于当前单据的明细，默认没有选择
                for (DgOrderLine dgLine : mDgMap.values()) {
                    // One matching line is enough to flag the header, so the loop stops at the
                    // first match.
                    if (dgLine.OrderID.equals(obj.OrderID)) {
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

            // Only 1 shows tvDg. Any other type shows tvZk.
            if (type == 1) {
                holder.tvDg.setVisibility(View.VISIBLE);
                holder.tvZk.setVisibility(View.GONE);
            } else {
                holder.tvDg.setVisibility(View.GONE);
                holder.tvZk.setVisibility(View.VISIBLE);
            }

            // The open state lives on the header object, not the holder. It therefore survives
            // recycling and is redrawn from here.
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
                    // This flips the state on the header and asks for this position to be rebound.
                    // The branch above then shows or hides the detail area.
                    obj.isOpen = !obj.isOpen;
                    mDgAdapter.notifyItemChanged(layoutPosition);
                }

            });

            holder.tvAllPrice.setText("¥" + StrUtil.formatDoubleStr(Double.valueOf(obj.materAmount), "0.00"));
            // The minus sign is added here, so discAmount is expected without a sign.
            holder.tvYhPrice.setText("-¥" + StrUtil.formatDoubleStr(Double.valueOf(obj.discAmount), "0.00"));
            holder.tvTotalPrice.setText("¥" + StrUtil.formatDoubleStr(Double.valueOf(obj.totalAmount), "0.00"));

            setOnListtener(holder);
        }

        protected void setOnListtener(final RecyclerView.ViewHolder holder) {
            if (mOnRecyclerViewItemClickListener != null) {
                holder.itemView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        final int layoutPosition = holder.getLayoutPosition();
                        mOnRecyclerViewItemClickListener.onItemClick(holder.itemView, layoutPosition);
                    }
                });
                holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {

                    @Override
                    public boolean onLongClick(View v) {
                        final int layoutPosition = holder.getLayoutPosition();
                        mOnRecyclerViewItemClickListener.onItemLongClick(holder.itemView, layoutPosition);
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

            private ListView lvMater;
            private TextView tvOpen, tvDgAmount, tvDgCode, tvDgTitle, tvAllPrice,
                    tvYhPrice, tvTotalPrice, tvDg, tvZk;
            private LinearLayout llOpen, llDetail, llBalance;
            private ImageView ivOpen, ivFlag;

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

}
