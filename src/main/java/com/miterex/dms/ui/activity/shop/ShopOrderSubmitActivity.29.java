package com.miterex.dms.ui.activity.shop;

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
import com.miterex.dms.ui.Data.BasMaterielComboPromotionData;
import com.miterex.dms.ui.activity.BaseActivity2;
import com.miterex.dms.ui.activity.myapproval.MyListView;
import com.miterex.dms.ui.activity.shop.ordersumit.RecyclerViewPackageAdapter;
import com.miterex.dms.ui.widget.ShopPlusView;
import java.util.ArrayList;
import java.util.List;

public class ShopOrderSubmitActivity extends BaseActivity2 {

    /**
     * Starts empty rather than null, so the combo adapter can report its size before any data
     * arrives and shows zero rows until the list is filled.
     */
    private List<BasMaterielComboPromotionData> comboPromotionList = new ArrayList<BasMaterielComboPromotionData>();


    /**
     * Inner, non-static adapter that reads the activity's comboPromotionList directly, so every
     * change to that list changes what this adapter reports without any copy being made.
     */
    public class RecyclerViewComboPromotionAdapter extends RecyclerView.Adapter<RecyclerViewComboPromotionAdapter.RecycleViewHolder> {

        private OnItemClickComboPromotionListener mOnRecyclerViewItemClickListener;

        //设置RecyclerView 列表点击事件
        protected void setOnListtener(final RecycleViewHolder holder) {
            // Listeners are attached only if a listener is already set when this runs; a holder
            // set up while it is null gets no click or long-click handler here.
            if (mOnRecyclerViewItemClickListener != null) {
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The field is read when the click happens, not when the handler is
                        // attached, so the listener current at click time receives the event.
                        mOnRecyclerViewItemClickListener.onItemClick(holder);
                    }
                });
                holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        mOnRecyclerViewItemClickListener.onItemLongClick(holder);
                        // Returning true consumes the long press, so the plain click handler does
                        // not also fire after it.
                        return true;
                    }
                });
            }
        }

        @Override
        public int getItemCount() {
            // The row count is the live size of the outer list.
            return comboPromotionList.size();
        }

        @Override
        public int getItemViewType(int position) {
            // Defers to the base class, so every row shares a single view type and one layout.
            return super.getItemViewType(position);
        }

        public class RecycleViewHolder extends RecyclerView.ViewHolder {

            public LinearLayout llPromAdd;
            public ImageView ivPakagePic;
            public TextView tvPakageName;
            public TextView tvComboSubTitle;
            public TextView tvPakageCode;
            public TextView tvPakagePrice;
            public TextView tvPakageUnit;
            public TextView tvPakageTotal;
            public TextView tvMaterGg;
            public LinearLayout llTotalPrice;
            public LinearLayout llAdd;
            public LinearLayout llDetail;
            public TextView tvDetailTitle;
            public TextView tvTotalNum;
            public EditText etNum;
            public LinearLayout llPxAdd;
            public LinearLayout llHj;
            public TextView tvHj;
            public ImageView mImgJian;
            public ImageView mImgJia;
            public ImageView ivArrow;
            public ShopPlusView shop_plus;
            public LinearLayout show_attlist_line;
            public LinearLayout list_hide_line;
            public MyListView norm_listview;
            public ImageView list_hide_img;
            public View view_norm_line;
            public TextView list_hide_text;
            public LinearLayout llDelete;
            public TextView tvSalesAttId;
            public LinearLayout llSalesAttId;
            public ImageView ivSalesAttId;
            public LinearLayout llTcXj;
            public TextView tvShop_plus;

            /**
             * Each view is looked up once per holder so binding does not search the tree again.
             * Several field names differ from their layout ids, e.g. tvPakageTotal reads tvXj and
             * llTotalPrice reads llXj. mImgJian, mImgJia and etNum are not looked up here and stay
             * null until assigned elsewhere.
             */
            public RecycleViewHolder(View view) {
                super(view);
                llPromAdd = (LinearLayout) view.findViewById(R.id.llPromAdd);
                ivPakagePic = (ImageView) view.findViewById(R.id.ivPakagePic);
                tvPakageName = (TextView) view.findViewById(R.id.tvPackageName);
                tvComboSubTitle = (TextView) view.findViewById(R.id.tvComboSubTitle);
                tvPakageCode = (TextView) view.findViewById(R.id.tvPackageCode);
                tvPakagePrice = (TextView) view.findViewById(R.id.tvPackagePrice);
                tvPakageUnit = (TextView) view.findViewById(R.id.tvPackageUnit);
                tvPakageTotal = (TextView) view.findViewById(R.id.tvXj);
                tvMaterGg = (TextView) view.findViewById(R.id.tvMaterGg);
                llTotalPrice = (LinearLayout) view.findViewById(R.id.llXj);
                llAdd = (LinearLayout) view.findViewById(R.id.llAdd);
                llDetail = (LinearLayout) view.findViewById(R.id.llDetail);
                tvDetailTitle = (TextView) view.findViewById(R.id.tvDetailTitle);
                ivArrow = (ImageView) view.findViewById(R.id.ivArrow);
                tvTotalNum = (TextView) view.findViewById(R.id.tvTotalNum);
                llPxAdd = (LinearLayout) view.findViewById(R.id.llPxAdd);
                llHj = (LinearLayout) view.findViewById(R.id.llHj);
                tvHj = (TextView) view.findViewById(R.id.tvHj);
                shop_plus = (ShopPlusView) view.findViewById(R.id.shop_plus);
                show_attlist_line = (LinearLayout) view.findViewById(R.id.show_attlist_line);
                list_hide_line = (LinearLayout) view.findViewById(R.id.list_hide_line);
                norm_listview = (MyListView) view.findViewById(R.id.norm_listview);
                list_hide_img = (ImageView) view.findViewById(R.id.list_hide_img);
                view_norm_line = (View) view.findViewById(R.id.view_norm_line);
                list_hide_text = (TextView) view.findViewById(R.id.list_hide_text);
                llDelete = (LinearLayout) view.findViewById(R.id.llDelete);
                tvSalesAttId = (TextView) view.findViewById(R.id.tvSalesAttId);
                llSalesAttId = (LinearLayout) view.findViewById(R.id.llSalesAttId);
                ivSalesAttId = (ImageView) view.findViewById(R.id.ivSalesAttId);
                llTcXj = (LinearLayout) view.findViewById(R.id.llTcXj);
                tvShop_plus = (TextView) view.findViewById(R.id.tvShop_plus);
            }
        }
    }


    /**
     * 套餐列表子项点击事件
     */
    public interface OnItemClickComboPromotionListener {
        /**
         * 套餐列表子项点击事件
         */
        void onItemClick(RecyclerViewComboPromotionAdapter.RecycleViewHolder holder);

        /**
         * ‘-’号点击事件
         *
         * @param holder
         */
        void onItemJianClick(RecyclerViewComboPromotionAdapter.RecycleViewHolder holder);

        /**
         * ‘+’号点击事件
         *
         * @param holder
         */
        void onItemJiaClick(RecyclerViewComboPromotionAdapter.RecycleViewHolder holder);

        /**
         * 子项长按事件
         *
         * @param holder
         */
        void onItemLongClick(RecyclerViewComboPromotionAdapter.RecycleViewHolder holder);

    }


    /**
     * 套餐子内容点击事件
     */
    public interface OnItemClickPackageListener {
        /**
         * 子项点击事件
         */
        void onItemClick(RecyclerViewPackageAdapter.RecycleViewHolder holder);

        /**
         * ‘-’号点击事件
         *
         * @param holder
         */
        void onItemJianClick(RecyclerViewPackageAdapter.RecycleViewHolder holder);

        /**
         * ‘+’号点击事件
         *
         * @param holder
         */
        void onItemJiaClick(RecyclerViewPackageAdapter.RecycleViewHolder holder);

        /**
         * 子项长按事件
         *
         * @param holder
         */
        void onItemLongClick(RecyclerViewPackageAdapter.RecycleViewHolder holder);

    }


    public class RecyclerViewPrebillAdapter extends RecyclerView.Adapter<RecyclerViewPrebillAdapter.PrebillViewHolder> {

        private OnItemClickPrebillListener mOnRecyclerViewItemClickListener;

        //设置RecyclerView 列表点击事件
        public void setOnItemClickListener(OnItemClickPrebillListener listener) {
            // Replaces any earlier listener; null is accepted and stored as is.
            mOnRecyclerViewItemClickListener = listener;
        }

        private LayoutInflater mLayoutInflater;

        public RecyclerViewPrebillAdapter(Context context) {
            // The inflater is taken once from the given context and reused for every row.
            mLayoutInflater = LayoutInflater.from(context);
        }

        @Override
        public PrebillViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Passing the parent with attachToRoot false keeps the parent's layout params without
            // adding the view; RecyclerView adds the row itself and rejects a view that already
            // has a parent.
            View view = mLayoutInflater.inflate(R.layout.mater_select_item3, parent, false);
            return new PrebillViewHolder(view);
        }

    }


    /**
     * 预开单子项点击事件
     */
    public interface OnItemClickPrebillListener {
        /**
         * 子项点击事件
         */
        void onItemClick(RecyclerViewPrebillAdapter.PrebillViewHolder holder);

        /**
         * ‘-’号点击事件
         *
         * @param holder
         */
        void onItemJianClick(RecyclerViewPrebillAdapter.PrebillViewHolder holder);

        /**
         * ‘+’号点击事件
         *
         * @param holder
         */
        void onItemJiaClick(RecyclerViewPrebillAdapter.PrebillViewHolder holder);

        /**
         * 子项长按事件
         *
         * @param holder
         */
        void onItemLongClick(RecyclerViewPrebillAdapter.PrebillViewHolder holder);

    }

}
