package com.miterex.dms.ui.activity.shop.v2;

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

public class ShopOrderSubmitV2Activity extends BaseActivity2 {
    /**
     * Callbacks receive the whole holder rather than a position, so a handler can reach the row's
     * views directly.
     */
    public interface OnItemClickCxListener {
        void onItemClick(RecyclerViewCxAdapter.CxViewHolder holder);

        void onItemJiaClick(RecyclerViewCxAdapter.CxViewHolder holder);

        void onItemJianClick(RecyclerViewCxAdapter.CxViewHolder holder);

        void onItemLongClick(RecyclerViewCxAdapter.CxViewHolder holder);
    }

    /**
     * This has the same per-gesture contract as OnItemClickCxListener, but for content rows.
     */
    public interface OnItemClickContentListener {
        void onItemClick(RecyclerViewContentAdapter.ContentViewHolder holder);

        void onItemJiaClick(RecyclerViewContentAdapter.ContentViewHolder holder);

        void onItemJianClick(RecyclerViewContentAdapter.ContentViewHolder holder);

        void onItemLongClick(RecyclerViewContentAdapter.ContentViewHolder holder);
    }

    /**
     * This is a non-static inner class, so each adapter holds a reference to its enclosing
     * activity and can only be created through an activity instance.
     */
    public class RecyclerViewContentAdapter extends RecyclerView.Adapter<RecyclerViewContentAdapter.ContentViewHolder> {
        private LayoutInflater mLayoutInflater;
        private OnItemClickContentListener mOnRecyclerViewItemClickListener;

        /**
         * The inflater is obtained once from the given context and reused for every row created.
         */
        public RecyclerViewContentAdapter(Context context) {
            mLayoutInflater = LayoutInflater.from(context);
        }

        /**
         * This replaces any listener set before. Null is stored as given.
         */
        public void setOnItemClickListener(OnItemClickContentListener onItemClickListener) {
            mOnRecyclerViewItemClickListener = onItemClickListener;
        }

        @Override
        public ContentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // attachToRoot is false because RecyclerView adds the row itself. The parent is still
            // passed so the row root's layout params are resolved against it.
            View view = mLayoutInflater.inflate(R.layout.mater_select_item3, parent, false);
            final ContentViewHolder holder = new ContentViewHolder(view);

            return holder;
        }
    }

    /**
     * This is also an inner class, so it needs an activity instance and holds a reference to it.
     */
    public class RecyclerViewCxAdapter extends RecyclerView.Adapter<RecyclerViewCxAdapter.CxViewHolder> {

        /**
         * Every view is looked up once here so later binding can reuse the fields. Each cast must
         * match the view's type in the row layout, or construction throws ClassCastException. An
         * id absent from the layout leaves its field null.
         */
        public class CxViewHolder extends RecyclerView.ViewHolder {

            public ImageView ivMaterIcon, ivMaterProm, ivModifyPrice, ivModifyXj, ivArrow, list_hide_img;
            public TextView tvMaterName, tvMaterCode, tvMaterGg, tvUnitLabel, tvCurrPrice, tvOriginPrice, tvXj,
                    tvBarCodeNum, tvNotify, tvTotal, tvDgName, tvDgType, tvTotalNum,
                    tvDetailTitle, tvRemark, tvNum,list_hide_text;
            public LinearLayout llPromAdd, llPxAdd, llXj, llTmgz, llNotify, llTotal, llDelete, llRemark, llDgOrder,
                    llPackage, llDetail, llAdd, llNum,list_hide_line,show_attlist_line;
            public View lineTmgz, lineTotal,view_norm_line;
            public EditText etRemark;
            public ShopPlusView shop_plus;
            public MyListView norm_listview;

            public CxViewHolder(View itemView) {
                super(itemView);
                tvMaterName = (TextView) itemView.findViewById(R.id.tvMaterName);
                tvMaterCode = (TextView) itemView.findViewById(R.id.tvMaterCode);
                tvMaterGg = (TextView) itemView.findViewById(R.id.tvMaterGg);
                ivMaterIcon = (ImageView) itemView.findViewById(R.id.ivMaterIcon);
                ivMaterProm = (ImageView) itemView.findViewById(R.id.ivMaterProm);
                tvUnitLabel = (TextView) itemView.findViewById(R.id.tvUnitLabel);
                // The field is named tvCurrPrice but binds R.id.tvPrice, so the row layout must
                // define a TextView with the id tvPrice. Renaming that id breaks this lookup.
                tvCurrPrice = (TextView) itemView.findViewById(R.id.tvPrice);
                tvOriginPrice = (TextView) itemView.findViewById(R.id.tvOriginPrice);
                ivModifyPrice = (ImageView) itemView.findViewById(R.id.ivModifyPrice);
                llPromAdd = (LinearLayout) itemView.findViewById(R.id.llPromAdd);
                llPxAdd = (LinearLayout) itemView.findViewById(R.id.llPxAdd);
                llXj = (LinearLayout) itemView.findViewById(R.id.llXj);
                tvXj = (TextView) itemView.findViewById(R.id.tvXj);
                ivModifyXj = (ImageView) itemView.findViewById(R.id.ivModifyXj);
                // lineTmgz, lineTotal and view_norm_line are kept as plain View, so the layout may
                // use any view type for them without a cast failing.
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
                tvDgName = (TextView) itemView.findViewById(R.id.tvDgName);
                tvDgType = (TextView) itemView.findViewById(R.id.tvDgType);
                llPackage = (LinearLayout) itemView.findViewById(R.id.llPackage);
                tvTotalNum = (TextView) itemView.findViewById(R.id.tvTotalNum);
                llDetail = (LinearLayout) itemView.findViewById(R.id.llDetail);
                tvDetailTitle = (TextView) itemView.findViewById(R.id.tvDetailTitle);
                ivArrow = (ImageView) itemView.findViewById(R.id.ivArrow);
                llAdd = (LinearLayout) itemView.findViewById(R.id.llAdd);
                llNum = (LinearLayout) itemView.findViewById(R.id.llNum);
                tvNum = (TextView) itemView.findViewById(R.id.tvNum);
                shop_plus = (ShopPlusView) itemView.findViewById(R.id.shop_plus);

                show_attlist_line = (LinearLayout) itemView.findViewById(R.id.show_attlist_line);
                list_hide_line = (LinearLayout) itemView.findViewById(R.id.list_hide_line);
                norm_listview = (MyListView) itemView.findViewById(R.id.norm_listview);
                list_hide_img = (ImageView) itemView.findViewById(R.id.list_hide_img);
                view_norm_line = itemView.findViewById(R.id.view_norm_line);
                list_hide_text = (TextView) itemView.findViewById(R.id.list_hide_text);
                tvRemark = (TextView) itemView.findViewById(R.id.tvRemark);

            }
        }
    }
}
