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
import com.miterex.dms.ui.activity.BaseActivity2;
import com.miterex.dms.ui.activity.myapproval.MyListView;
import com.miterex.dms.ui.widget.ShopPlusView;

/**
 * Each adapter below is a non-static inner class, so it holds a reference to this activity and can
 * only be created through an instance of it.
 */
public class ShopOrderSubmitActivity extends BaseActivity2 {

    /**
     * Callbacks for rows of RecyclerViewCxAdapter. Each one receives the row's holder rather than
     * a position.
     */
    public interface OnItemClickCxListener {
        void onItemClick(ShopOrderSubmitActivity.RecyclerViewCxAdapter.CxViewHolder vh);
        void onItemLongClick(ShopOrderSubmitActivity.RecyclerViewCxAdapter.CxViewHolder vh);
        void onItemJiaClick(ShopOrderSubmitActivity.RecyclerViewCxAdapter.CxViewHolder vh);
        void onItemJianClick(ShopOrderSubmitActivity.RecyclerViewCxAdapter.CxViewHolder vh);
    }
    /**
     * Every row is inflated from the same layout, whatever view type is requested.
     */
    public class RecyclerViewCxAdapter extends RecyclerView.Adapter<ShopOrderSubmitActivity.RecyclerViewCxAdapter.CxViewHolder> {

        private LayoutInflater mLayoutInflater;
        /**
         * Holds only the last listener passed to setOnItemClickListener. It stays null until that
         * is called.
         */
        private OnItemClickCxListener mOnRecyclerViewItemClickListener;

        /**
         * The inflater comes from the given context, so that context's theme applies to the
         * inflated rows.
         */
        public RecyclerViewCxAdapter(Context context) {
            this.mLayoutInflater = LayoutInflater.from(context);
        }

        /**
         * Replaces any listener set before.
         */
        public void setOnItemClickListener(OnItemClickCxListener l) {
            mOnRecyclerViewItemClickListener = l;
        }

        @Override
        public ShopOrderSubmitActivity.RecyclerViewCxAdapter.CxViewHolder onCreateViewHolder(ViewGroup parent, int position) {
            // Passing parent with attachToRoot false gives the row the parent's layout params
            // without adding it. RecyclerView adds the row itself, so passing true would add it
            // twice.
            View view = mLayoutInflater.inflate(R.layout.mater_select_item3, parent, false);
            ShopOrderSubmitActivity.RecyclerViewCxAdapter.CxViewHolder vh = new ShopOrderSubmitActivity.RecyclerViewCxAdapter.CxViewHolder(view);
            return vh;
        }
    }

    /**
     * Same four callbacks as OnItemClickCxListener, for rows of RecyclerViewDgAdapter.
     */
    public interface OnItemClickDgListener {
        void onItemClick(ShopOrderSubmitActivity.RecyclerViewDgAdapter.DgViewHolder vh);
        void onItemLongClick(ShopOrderSubmitActivity.RecyclerViewDgAdapter.DgViewHolder vh);
        void onItemJiaClick(ShopOrderSubmitActivity.RecyclerViewDgAdapter.DgViewHolder vh);
        void onItemJianClick(ShopOrderSubmitActivity.RecyclerViewDgAdapter.DgViewHolder vh);
    }

    public class RecyclerViewDgAdapter extends RecyclerView.Adapter<ShopOrderSubmitActivity.RecyclerViewDgAdapter.DgViewHolder> {

        /**
         * Looks up every child view once, when the holder is created, so rebinding a recycled row
         * needs no further lookups. A view whose id is absent from the inflated layout leaves its
         * field null.
         */
        public class DgViewHolder extends RecyclerView.ViewHolder {
            public TextView tvMaterName, tvMaterCode, tvMaterGg, tvBarCodeNum, tvNotify, tvTotal, tvUnitLabel, tvXj, tvManufacturingDateMust, tvRemark;
            public TextView tvDgType, tvDgName, tvTotalNum, tvDetailTitle, tvNum;
            public ImageView ivMaterIcon, ivMaterProm, ivModifyPrice, ivModifyXj, ivJian, ivJia, ivArrow, ivSalesAttId, ivManufacturingDate;
            public TextView tvOriginPrice, tvCurrPrice;
            public LinearLayout llPromAdd, llPxAdd,llXj, llTmgz, llNotify, llTotal, llDelete, llDgOrder, llPackage, llDetail, llAdd, llRemark, llSalesAttId, llManufacturingDate;
            public EditText etNum, etRemark;
            public View lineTmgz, lineTotal;
            public LinearLayout show_attlist_line;//规格 层级
            public LinearLayout list_hide_line;
            public MyListView norm_listview;
            public ImageView list_hide_img;
            public View view_norm_line;//规格中间分割线
            public TextView list_hide_text,tvSalesAttId, tvManufacturingDate;
            public ShopPlusView shop_plus;

            /**
             * view is the inflated row. All lookups are scoped to it, so ids shared across rows
             * resolve to this row's children.
             */
            public DgViewHolder(View view) {
                super(view);

                tvMaterName = (TextView)view.findViewById(R.id.tvMaterName);
                tvMaterCode = (TextView)view.findViewById(R.id.tvMaterCode);
                tvMaterGg = (TextView)view.findViewById(R.id.tvMaterGg);
                ivMaterIcon = (ImageView) view.findViewById(R.id.ivMaterIcon);
                ivMaterProm = (ImageView)view.findViewById(R.id.ivMaterProm);
                tvUnitLabel = (TextView)view.findViewById(R.id.tvUnitLabel);
                // The id here is tvPrice, not tvCurrPrice.
                tvCurrPrice = (TextView)view.findViewById(R.id.tvPrice);
                tvOriginPrice = (TextView)view.findViewById(R.id.tvOriginPrice);
                ivModifyPrice = (ImageView)view.findViewById(R.id.ivModifyPrice);
                llPromAdd = (LinearLayout)view.findViewById(R.id.llPromAdd);
                llPxAdd = (LinearLayout)view.findViewById(R.id.llPxAdd);
                llXj = (LinearLayout) view.findViewById(R.id.llXj);
                tvXj = (TextView)view.findViewById(R.id.tvXj);
                ivModifyXj = (ImageView)view.findViewById(R.id.ivModifyXj);
                lineTmgz = (View)view.findViewById(R.id.lineTmgz);
                llTmgz = (LinearLayout)view.findViewById(R.id.llTmgz);
                tvBarCodeNum = (TextView)view.findViewById(R.id.tvBarCodeNum);
                llNotify = (LinearLayout)view.findViewById(R.id.llNotify);
                tvNotify = (TextView)view.findViewById(R.id.tvNotify);
                llTotal = (LinearLayout)view.findViewById(R.id.llTotal);
                tvTotal = (TextView)view.findViewById(R.id.tvTotal);
                lineTotal = (View)view.findViewById(R.id.lineTotal);
                llDelete = (LinearLayout)view.findViewById(R.id.llDelete);
                llRemark = (LinearLayout)view.findViewById(R.id.llRemark);
                etRemark = (EditText)view.findViewById(R.id.etRemark);
                llDgOrder = (LinearLayout)view.findViewById(R.id.llDgOrder);
                tvDgType = (TextView)view.findViewById(R.id.tvDgType);
                tvDgName = (TextView)view.findViewById(R.id.tvDgName);
                llPackage = (LinearLayout)view.findViewById(R.id.llPackage);
                tvTotalNum = (TextView)view.findViewById(R.id.tvTotalNum);
                llDetail = (LinearLayout)view.findViewById(R.id.llDetail);
                tvDetailTitle = (TextView)view.findViewById(R.id.tvDetailTitle);
                ivArrow = (ImageView)view.findViewById(R.id.ivArrow);
                llAdd = (LinearLayout)view.findViewById(R.id.llAdd);
                tvNum = (TextView) view.findViewById(R.id.tvNum);
                // The cast fails with ClassCastException if the layout declares shop_plus as
                // another view type.
                shop_plus =(ShopPlusView)view.findViewById(R.id.shop_plus);
                show_attlist_line =(LinearLayout)view.findViewById(R.id.show_attlist_line);
                list_hide_line=(LinearLayout)view.findViewById(R.id.list_hide_line);
                norm_listview=(MyListView)view.findViewById(R.id.norm_listview);
                list_hide_img=(ImageView)view.findViewById(R.id.list_hide_img);
                view_norm_line=(View)view.findViewById(R.id.view_norm_line);
                list_hide_text=(TextView)view.findViewById(R.id.list_hide_text);
                tvSalesAttId = (TextView) view.findViewById(R.id.tvSalesAttId);
                llSalesAttId = (LinearLayout) view.findViewById(R.id.llSalesAttId);
                ivSalesAttId = (ImageView) view.findViewById(R.id.ivSalesAttId);
                tvRemark = (TextView) view.findViewById(R.id.tvRemark);
                tvManufacturingDate = (TextView) view.findViewById(R.id.tvManufacturingDate);
                tvManufacturingDateMust = (TextView) view.findViewById(R.id.tvManufacturingDateMust);
                llManufacturingDate = (LinearLayout) view.findViewById(R.id.llManufacturingDate);
                ivManufacturingDate = (ImageView) view.findViewById(R.id.ivManufacturingDate);

            }
        }
    }
}
