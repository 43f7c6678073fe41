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
 * The activity declares its list adapters and their click-listener interfaces as nested types, so
 * they are always created inside an instance of this activity.
 */
public class ShopOrderSubmitActivity extends BaseActivity2 {
    /**
     * As a non-static inner class, each adapter keeps a reference to its enclosing activity. An
     * adapter that outlives the activity keeps the activity alive with it.
     */
    public class RecyclerViewDgAdapter extends RecyclerView.Adapter<RecyclerViewDgAdapter.DgViewHolder> {
        private LayoutInflater mLayoutInflater;
        private OnItemClickDgListener mOnRecyclerViewItemClickListener;

        /**
         * Each call replaces the listener set before it. Until this is called the field stays
         * null, so anything that invokes it has to allow for that.
         */
        public void setOnItemClickListener(OnItemClickDgListener mOnRecyclerViewItemClickListener) {
            this.mOnRecyclerViewItemClickListener = mOnRecyclerViewItemClickListener;
        }

        public RecyclerViewDgAdapter(Context context) {
            this.mLayoutInflater = LayoutInflater.from(context);
        }

        @Override
        public DgViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // The parent is passed so the item gets the RecyclerView's layout params, and
            // attachToRoot is false because RecyclerView adds the item view itself. Attaching here
            // would make it throw when it adds the view.
            return new DgViewHolder(this.mLayoutInflater.inflate(R.layout.mater_select_item3, parent, false));
        }
    }

    /**
     * Each callback receives the whole holder, not a position, so an implementation reads the
     * position or the row's views from the holder at the moment of the click.
     */
    public interface OnItemClickDgListener {
        void onItemClick(RecyclerViewDgAdapter.DgViewHolder viewHolder);

        void onItemJiaClick(RecyclerViewDgAdapter.DgViewHolder viewHolder);

        void onItemJianClick(RecyclerViewDgAdapter.DgViewHolder viewHolder);

        void onItemLongClick(RecyclerViewDgAdapter.DgViewHolder viewHolder);
    }

    /**
     * Like the Dg adapter, this adapter is an inner class and holds a reference to the enclosing
     * activity.
     */
    public class RecyclerViewPrebillAdapter extends RecyclerView.Adapter<RecyclerViewPrebillAdapter.PrebillViewHolder> {

        /**
         * Because this holder is an inner class of the adapter, it can only be built through an
         * adapter instance, for example adapter.new PrebillViewHolder(view).
         */
        public class PrebillViewHolder extends RecyclerView.ViewHolder {
            public EditText etNum;
            public EditText etRemark;
            public ImageView ivArrow;
            public ImageView ivJia;
            public ImageView ivJian;
            public ImageView ivMaterIcon;
            public ImageView ivMaterProm;
            public ImageView ivModifyPrice;
            public ImageView ivModifyXj;
            public View lineTmgz;
            public View lineTotal;

            public MyListView lvWarehouseAreaDetail;
            public LinearLayout llAdd;
            public LinearLayout llDelete;
            public LinearLayout llDetail;
            public LinearLayout llDgOrder;
            public LinearLayout llNotify;
            public LinearLayout llNum;
            public LinearLayout llPackage;
            public LinearLayout llPromAdd;
            public LinearLayout llPxAdd;
            public LinearLayout llRemark;
            public LinearLayout llTmgz;
            public LinearLayout llTotal;
            public LinearLayout llWarehouseAreaAdd;
            public LinearLayout llWarehouseAreaAddAll;
            public LinearLayout llWarehouseAreaAll;
            public LinearLayout llWarehouseAreaDetail;
            public LinearLayout llWarehouseAreaModify;
            public LinearLayout llWarehouseAreaModifyAll;

            public TextView tvBarCodeNum;
            public TextView tvCurrPrice;
            public TextView tvDetailTitle;
            public TextView tvDgName;
            public TextView tvDgType;
            public TextView tvMaterCode;
            public TextView tvMaterGg;
            public TextView tvMaterName;
            public TextView tvNotify;
            public TextView tvNum;
            public TextView tvOriginPrice;
            public TextView tvTotal;
            public TextView tvTotalNum;
            public TextView tvUnitLabel;
            public TextView tvXj;
            public LinearLayout llXj;
            public ShopPlusView shop_plus;//购买数量
            public LinearLayout llWarehouseAreaUd;
            public TextView llWarehouseAreaUdTxt;//展示收起的下的文字
            public ImageView llWarehouseAreaUdImg;//展示收起的文字右边的图标

            //产品属性
            public LinearLayout list_hide_line;
            public LinearLayout add_data;
            public LinearLayout modify_data;
            public LinearLayout show_attlist_line;
            public LinearLayout mgmt_batch_line;
            public MyListView norm_listview;
            public ImageView list_hide_img;
            public View view_norm_line;
            public TextView list_hide_text;
            /*新增字段属性*/
            public LinearLayout ll_add_data;
            public LinearLayout ll_modify_data;
            public LinearLayout ll_add_modify_data;
            public TextView tvMaterAttributeTiltle;//"物料属性"标题；

            /*物料属性添加*/
            public TextView manufacturingDate;
            public TextView menuOverDate;
            public TextView list_hide_text_batch;
            public ImageView list_hide_img_batch;
            public LinearLayout list_hide_line_batch;

            /**
             * Every child view is looked up once, when the holder is created, so binding a
             * recycled row does no further lookups. findViewById returns null for an id that isn't
             * in this item layout. The cast still succeeds on null, so a missing id only shows up
             * later as a NullPointerException wherever the field is used. A view of a different
             * class under a known id fails here with a ClassCastException.
             */
            public PrebillViewHolder(View itemView) {
                super(itemView);
                tvMaterName = (TextView) itemView.findViewById(R.id.tvMaterName);
                tvMaterCode = (TextView) itemView.findViewById(R.id.tvMaterCode);
                tvMaterGg = (TextView) itemView.findViewById(R.id.tvMaterGg);
                ivMaterIcon = (ImageView) itemView.findViewById(R.id.ivMaterIcon);
                ivMaterProm = (ImageView) itemView.findViewById(R.id.ivMaterProm);
                tvUnitLabel = (TextView) itemView.findViewById(R.id.tvUnitLabel);
                // The field is named tvCurrPrice but is bound to R.id.tvPrice. Renaming either
                // side on its own leaves this lookup returning null.
                tvCurrPrice = (TextView) itemView.findViewById(R.id.tvPrice);
                tvOriginPrice = (TextView) itemView.findViewById(R.id.tvOriginPrice);
                ivModifyPrice = (ImageView) itemView.findViewById(R.id.ivModifyPrice);
                llPromAdd = (LinearLayout) itemView.findViewById(R.id.llPromAdd);
                llPxAdd = (LinearLayout) itemView.findViewById(R.id.llPxAdd);
                llXj = (LinearLayout) itemView.findViewById(R.id.llXj);
                tvXj = (TextView) itemView.findViewById(R.id.tvXj);
                ivModifyXj = (ImageView) itemView.findViewById(R.id.ivModifyXj);
                // lineTmgz is held as a plain View because it is only used as a divider, so no
                // cast is needed.
                lineTmgz = itemView.findViewById(R.id.lineTmgz);
                llTmgz = (LinearLayout) itemView.findViewById(R.id.llTmgz);
                tvBarCodeNum = (TextView) itemView.findViewById(R.id.tvBarCodeNum);
                llNotify = (LinearLayout) itemView.findViewById(R.id.llNotify);
                tvNotify = (TextView) itemView.findViewById(R.id.tvNotify);
                llTotal = (LinearLayout) itemView.findViewById(R.id.llTotal);
                tvTotal = (TextView) itemView.findViewById(R.id.tvTotal);
                // Like lineTmgz, this divider is held as a plain View without a cast.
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
                tvNum = (TextView) itemView.findViewById(R.id.tvNum);

                // ShopPlusView is a custom widget, so this cast breaks if the layout uses a
                // different view class for this id.
                shop_plus = (ShopPlusView) itemView.findViewById(R.id.shop_plus);//购买数量
                llWarehouseAreaUd = (LinearLayout) itemView.findViewById(R.id.llWarehouseAreaUd);
                llWarehouseAreaAll = (LinearLayout) itemView.findViewById(R.id.llWarehouseAreaAll);
                llWarehouseAreaAddAll = (LinearLayout) itemView.findViewById(R.id.llWarehouseAreaAddAll);
                llWarehouseAreaAdd = (LinearLayout) itemView.findViewById(R.id.llWarehouseAreaAdd);
                llWarehouseAreaModifyAll = (LinearLayout) itemView.findViewById(R.id.llWarehouseAreaModifyAll);
                llWarehouseAreaModify = (LinearLayout) itemView.findViewById(R.id.llWarehouseAreaModify);
                llWarehouseAreaDetail = (LinearLayout) itemView.findViewById(R.id.llWarehouseAreaDetail);//展开的下面商品的细节属性；
                llWarehouseAreaUdTxt = (TextView) itemView.findViewById(R.id.llWarehouseAreaUdTxt);//展示收起的下的文字
                llWarehouseAreaUdImg = (ImageView) itemView.findViewById(R.id.llWarehouseAreaUdImg);//展示收起的文字右边的图标

                show_attlist_line = (LinearLayout) itemView.findViewById(R.id.show_attlist_line);
                list_hide_line = (LinearLayout) itemView.findViewById(R.id.list_hide_line);
                norm_listview = (MyListView) itemView.findViewById(R.id.norm_listview);
                list_hide_img = (ImageView) itemView.findViewById(R.id.list_hide_img);
                view_norm_line = itemView.findViewById(R.id.view_norm_line);
                list_hide_text = (TextView) itemView.findViewById(R.id.list_hide_text);
                add_data = (LinearLayout) itemView.findViewById(R.id.add_data);
                modify_data = (LinearLayout) itemView.findViewById(R.id.modify_data);
                mgmt_batch_line = (LinearLayout) itemView.findViewById(R.id.mgmt_batch_line);
                manufacturingDate = (TextView) itemView.findViewById(R.id.manufacturingDate);
                menuOverDate = (TextView) itemView.findViewById(R.id.menuOverDate);

                ll_add_data = (LinearLayout) itemView.findViewById(R.id.ll_add_data);
                ll_modify_data = (LinearLayout) itemView.findViewById(R.id.ll_modify_data);
                ll_add_modify_data = (LinearLayout) itemView.findViewById(R.id.ll_add_modify_data);

                //展示收起的代码
                list_hide_text_batch = (TextView) itemView.findViewById(R.id.list_hide_text_batch);
                list_hide_img_batch = (ImageView) itemView.findViewById(R.id.list_hide_img_batch);
                list_hide_line_batch = (LinearLayout) itemView.findViewById(R.id.list_hide_line_batch);
                //属性
                lvWarehouseAreaDetail = (MyListView) itemView.findViewById(R.id.lvWarehouseAreaDetail);//仓库属性
                tvMaterAttributeTiltle = (TextView) itemView.findViewById(R.id.tvMaterAttributeTiltle);//"物料属性"标题；

            }
        }
    }

    /**
     * The final on these parameters only applies to this declaration. Implementing classes are
     * free to declare their parameters without it.
     */
    public interface OnItemClickPrebillListener {
        /**
         * Like the Dg listener, this hands over the holder itself, so implementations work with
         * the row's live views.
         */
        void onItemClick(final RecyclerViewPrebillAdapter.PrebillViewHolder viewholder);

        void onItemJiaClick(final RecyclerViewPrebillAdapter.PrebillViewHolder viewholder);

        void onItemJianClick(final RecyclerViewPrebillAdapter.PrebillViewHolder viewholder);

        void onItemLongClick(final RecyclerViewPrebillAdapter.PrebillViewHolder viewholder);


    }

}
