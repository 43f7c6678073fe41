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
import com.miterex.dms.ui.activity.BaseActivity2;
import com.miterex.dms.ui.widget.OnRecyclerViewItemClickListener;
import com.miterex.framework.util.StrUtil;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * This activity holds the state that the three adapters read at bind time: the type lists, the two
 * selected positions, mBuyData, the two order lists and the selected order lines in mDgMap.
 */
public class Cx_cxddAct extends BaseActivity2 {
    private RecyclerViewDgAdapter mDgAdapter;
    private int titleNum;
    private TextView tvDgTitle;
    protected List<BasMaterTypeData> mListClassData = new ArrayList<>();
    protected List<BasMaterTypeData> mListMenuData = new ArrayList<>();
    private int SELECTPOSITION_SUBCLASS = 0;
    private int SELECTPOSITION_MENU = 0;
    protected HashMap<String, BasMaterielData> mBuyData = new HashMap<>();
    private List<DgOrderHeader> mDgList = new ArrayList<>();
    private List<DgOrderHeader> mZkList = new ArrayList<>();
    private HashMap<String, DgOrderLine> mDgMap = new HashMap<>();

    /**
     * This adapter keeps the list reference it is given, so changes made to that list appear after
     * a notify call. The list must not be null.
     */
    public class RecyclerViewDgAdapter extends RecyclerView.Adapter<RecyclerViewDgAdapter.ViewHolder> {


        private List<DgOrderHeader> dgList;
        private LayoutInflater mLayoutInflater;
        private int type;

        private OnRecyclerViewItemClickListener mOnRecyclerViewItemClickListener;

        public void setOnItemClickListener(OnRecyclerViewItemClickListener listener) {
            this.mOnRecyclerViewItemClickListener = listener;
        }

        public RecyclerViewDgAdapter(Context context, List<DgOrderHeader> dgs, int type) {
            this.dgList = dgs;
            this.mLayoutInflater = LayoutInflater.from(context);
            this.type = type;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = mLayoutInflater.inflate(R.layout.dg_list_item, parent, false);

            ViewHolder holder = new ViewHolder(view);

            return holder;
        }

        @Override
        public void onBindViewHolder(final ViewHolder holder, int pos) {
            // The position is read from the holder at bind time and captured by the expand
            // listener below. Each bind installs a fresh listener, so the captured value is only
            // as current as the last bind of this row.
            final int position = holder.getAdapterPosition();

            final DgOrderHeader obj = dgList.get(position);

            holder.tvDgTitle.setText(StrUtil.nullToStr(obj.fbookname));
            holder.tvDgCode.setText(StrUtil.nullToStr(obj.OrderNo));
            // The balance row shows only when isbalvisible is exactly 1. Any other value hides it.
            // Both branches set visibility because holders are reused.
            if(obj.isbalvisible==1) {
                holder.llBalance.setVisibility(View.VISIBLE);
                holder.tvDgAmount.setText("¥" + StrUtil.formatDoubleStr(Double.valueOf(obj.balance), "0.00"));
            }else{
                holder.llBalance.setVisibility(View.GONE);
            }
            // A new DgMaterAdapter is built on every bind for this order's materList, so the
            // nested list always matches the order now bound.
            DgMaterAdapter adapter = new DgMaterAdapter(position,obj,obj.materList,holder);
            holder.lvMater.setAdapter(adapter);

            // the order is marked when any selected line belongs to it
            obj.isCheck = false;
            // Because the flag was cleared just above, an order with no lines left in mDgMap loses
            // its mark on the next bind. A match needs an equal OrderID.
            if(mDgMap!=null){
                for(DgOrderLine buy:mDgMap.values()){
                    if(buy.OrderID.equals(obj.OrderID)){
                        obj.isCheck=true;
                        break;
                    }
                }
            }
            if(obj.isCheck){
                holder.ivFlag.setVisibility(View.VISIBLE);
            }else{
                holder.ivFlag.setVisibility(View.GONE);
            }

            // Type 1 shows the tvDg label, and every other type shows tvZk.
            if(type==1){
                holder.tvDg.setVisibility(View.VISIBLE);
                holder.tvZk.setVisibility(View.GONE);
            }else{
                holder.tvDg.setVisibility(View.GONE);
                holder.tvZk.setVisibility(View.VISIBLE);
            }

           // Both branches set the detail area, the label and the arrow. Without this, a recycled
           // row could show another order's expanded state.
           if(obj.isOpen){
               holder.llDetail.setVisibility(View.VISIBLE);
               holder.tvOpen.setText("收起");
               holder.ivOpen.setImageResource(R.drawable.arrow_up1);
           }else{
               holder.llDetail.setVisibility(View.GONE);
               holder.tvOpen.setText("展开");
               holder.ivOpen.setImageResource(R.drawable.arrow_down1);
           }
            holder.llOpen.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The open state is kept on the order object rather than the holder, so it
                    // survives recycling and scrolling.
                    obj.isOpen=!obj.isOpen;
                    // This refreshes through the activity's mDgAdapter field, not this instance.
                    // The row is bound again and reads isOpen back from the model.
                    mDgAdapter.notifyItemChanged(position);
                }
            });

            holder.tvAllPrice.setText("¥"+StrUtil.formatDoubleStr(Double.valueOf(obj.materAmount),"0.00"));
            holder.tvYhPrice.setText("¥"+StrUtil.formatDoubleStr(Double.valueOf(obj.discAmount),"0.00"));
            holder.tvTotalPrice.setText("¥"+StrUtil.formatDoubleStr(Double.valueOf(obj.totalAmount),"0.00"));

            setOnListtener(holder);
        }

        /**
         * Listeners are attached only if one was set before this row was bound. Rows bound earlier
         * keep no click handling. The position passed on is the layout position at click time.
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
                        // Returning true consumes the long press, so no ordinary click follows it.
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

    //  物料分类
    public class RecyclerViewClassAdapter extends
            RecyclerView.Adapter<RecyclerViewClassAdapter.ViewHolder> {

        /**
         * This adapter reads mListClassData, the tab number, the selection and all purchase
         * collections from the activity. After any of these change, the adapter must be notified.
         */
        private LayoutInflater mLayoutInflater;
        private OnRecyclerViewItemClickListener mOnRecyclerViewItemClickListener;

        public void setOnItemClickListener(OnRecyclerViewItemClickListener listener) {
            this.mOnRecyclerViewItemClickListener = listener;
        }

        public RecyclerViewClassAdapter(Context context) {
            this.mLayoutInflater = LayoutInflater.from(context);
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = mLayoutInflater.inflate(R.layout.mater_class_item, parent, false);

            ViewHolder viewHolder = new ViewHolder(view);

            return viewHolder;
        }

        @Override
        public void onBindViewHolder(final ViewHolder holder, int position) {
            BasMaterTypeData obj = mListClassData.get(position);
            // The hot-sale icon shows only when titleNum is 1 and the entry's MaterTypeID is null
            // or empty.
            if(titleNum==1&&TextUtils.isEmpty(obj.MaterTypeID)){
                holder.ivHotSale.setVisibility(View.VISIBLE);
            }else{
                holder.ivHotSale.setVisibility(View.GONE);

            }
            // MaterTypeID "1" counts selected lines of mDgList, "2" counts those of mZkList, and
            // any other id counts purchases in mBuyData. For example, selected lines with loc_buy
            // 2 and 3 give a badge of "5".
            int selectNum=0;
            if("1".equals(obj.MaterTypeID)){
                for(int i=0;i<mDgList.size();i++){
                    DgOrderHeader dgorder=mDgList.get(i);
                    for(int j=0;j<dgorder.materList.size();j++){
                        DgOrderLine dgline=dgorder.materList.get(j);
                        // Only lines with isSelect == 1 count. The loc_buy of unselected lines is
                        // ignored.
                        if(dgline.isSelect==1) {
                            selectNum=selectNum+dgline.loc_buy;
                        }
                    }
                }
            }else if("2".equals(obj.MaterTypeID)){
                for(int i=0;i<mZkList.size();i++){
                    DgOrderHeader dgorder=mZkList.get(i);
                    for(int j=0;j<dgorder.materList.size();j++){
                        DgOrderLine dgline=dgorder.materList.get(j);
                        if(dgline.isSelect==1) {
                            selectNum=selectNum+dgline.loc_buy;
                        }
                    }
                }
            }else {
                if (mBuyData != null && mBuyData.size() > 0) {
                    for (BasMaterielData b : mBuyData.values()) {
                        // Here purchases count toward their parent type (PMaterTypeID), and only
                        // when loc_buy is positive. The menu adapter matches on MaterTypeID
                        // instead.
                        if (b.PMaterTypeID.equals(obj.MaterTypeID) && b.loc_buy > 0) {
                            selectNum += b.loc_buy;
                        }
                    }
                }
            }
            // INVISIBLE keeps the badge's space in the layout when the count is zero.
            if (selectNum > 0) {
                holder.tvBuyType.setVisibility(View.VISIBLE);
                holder.tvBuyType.setText("" + selectNum);
            } else {
                holder.tvBuyType.setVisibility(View.INVISIBLE);
            }
            holder.tvName.setText(StrUtil.nullToStr(obj.MaterTypeName));
            // This is the view's own paint, so fake bold is set in every branch below. Otherwise a
            // recycled holder would keep the bold state of its previous row.
            TextPaint tp = holder.tvName.getPaint();

            // The highlight follows the layout position, not the data. SELECTPOSITION_SUBCLASS
            // starts at 0, so the first entry is highlighted until it changes. Both the old and
            // the new row need a rebind to show a new selection.
            if (holder.getLayoutPosition() == SELECTPOSITION_SUBCLASS) {
                holder.tvName.setTextColor(getResources().getColor(R.color.top_bg_color));
                holder.lineView.setVisibility(View.VISIBLE);
                tp.setFakeBoldText(true);

            } else {
                // An unselected hot-sale entry on the first tab keeps the main colour and bold
                // text. All other unselected entries use the sub colour.
                if(titleNum==1&&TextUtils.isEmpty(obj.MaterTypeID)) {
                    holder.tvName.setTextColor(getResources().getColor(R.color.color_text_main));
                    tp.setFakeBoldText(true);
                }else{
                    holder.tvName.setTextColor(getResources().getColor(R.color.color_text_sub));
                    tp.setFakeBoldText(false);
                }
                holder.lineView.setVisibility(View.INVISIBLE);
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
            return mListClassData.size();
        }

        class ViewHolder extends RecyclerView.ViewHolder {

            private TextView tvName;
            private View lineView;
            private TextView tvBuyType;
            private ImageView ivHotSale;

            public ViewHolder(View view) {
                super(view);

                ivHotSale = (ImageView) view.findViewById(R.id.ivHotSale);
                tvName = (TextView) view.findViewById(R.id.tvName);
                lineView = (View) view.findViewById(R.id.lineView);
                tvBuyType = (TextView) view.findViewById(R.id.tvBuyType);
            }
        }

    }

    //物料菜单
    public class RecyclerViewMenuAdapter extends
            RecyclerView.Adapter<RecyclerViewMenuAdapter.ViewHolder> {

        /**
         * This adapter reads mListMenuData, SELECTPOSITION_MENU and mBuyData from the activity.
         * After any of these change, the adapter must be notified.
         */
        private LayoutInflater mLayoutInflater;
        private OnRecyclerViewItemClickListener mOnRecyclerViewItemClickListener;

        public void setOnItemClickListener(OnRecyclerViewItemClickListener listener) {
            this.mOnRecyclerViewItemClickListener = listener;
        }

        public RecyclerViewMenuAdapter(Context context) {
            this.mLayoutInflater = LayoutInflater.from(context);
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = mLayoutInflater.inflate(R.layout.mater_menu_item, parent, false);

            ViewHolder viewHolder = new ViewHolder(view);

            return viewHolder;
        }

        @Override
        public void onBindViewHolder(final ViewHolder holder, int position) {

            BasMaterTypeData obj = mListMenuData.get(position);


            holder.tvName.setText(obj.MaterTypeName);
            // Purchases count toward the menu entry whose MaterTypeID they carry directly, and
            // only when loc_buy is positive.
            int selectnum = 0;
            if (mBuyData != null && mBuyData.size() > 0) {
                for (BasMaterielData b : mBuyData.values()) {
                    if (b.MaterTypeID.equals(obj.MaterTypeID) && b.loc_buy > 0) {
                        selectnum = selectnum + b.loc_buy;
                    }
                }
            }
            if (selectnum > 0) {
                holder.tvBuyType.setVisibility(View.VISIBLE);
                holder.tvBuyType.setText("" + selectnum);
            } else {
                holder.tvBuyType.setVisibility(View.INVISIBLE);
            }
            TextPaint tp = holder.tvName.getPaint();
            // The selected menu row gets a white background and the others get colorBg. Each
            // branch sets every attribute so that recycled rows do not carry over styling.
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
