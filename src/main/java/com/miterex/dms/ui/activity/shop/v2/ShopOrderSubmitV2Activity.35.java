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
import com.miterex.dms.util.adapt.ViewHolder;

public class ShopOrderSubmitV2Activity extends BaseActivity2 {

    /**
     * Each callback receives the holder rather than a position, so the listener can reach that
     * row's views directly. The current position can still be read from the holder.
     */
    public interface OnItemClickDgListener {
        void onItemClick(RecyclerViewDgAdapter.DgViewHolder holder);

        void onItemLongClick(RecyclerViewDgAdapter.DgViewHolder holder);

        void onItemJiaClick(RecyclerViewDgAdapter.DgViewHolder holder);

        void onItemJianClick(RecyclerViewDgAdapter.DgViewHolder holder);
    }

    /**
     * Inner class of the activity, so an adapter can only be created with an activity instance and
     * keeps it reachable while the adapter lives.
     */
    public class RecyclerViewPrebillAdapter extends RecyclerView.Adapter<RecyclerViewPrebillAdapter.PrebillViewHolder> {

        /**
         * A non-static inner class, so each holder keeps a reference to its adapter and through it
         * to the activity. A holder can only be built from an adapter instance.
         */
        public class PrebillViewHolder extends RecyclerView.ViewHolder {

            //物料信息
            public TextView tvMaterCode;   //编码
            public TextView tvMaterName;   //名称
            public TextView tvMaterGg;     //规格
            public ImageView ivMaterIcon;  //图标
            public ImageView ivMaterProm;  //物料促销
            public TextView tvUnitLabel;   //计量单位标签

            public TextView tvCurrPrice;    //现价
            public TextView tvOriginPrice;  //原价
            public ImageView ivModifyPrice;  //修改价格

            public LinearLayout llPromAdd;  //促销加项

            public LinearLayout llPxAdd;    //品项加项

            public LinearLayout llXj;       //小计
            public TextView tvXj;

            public ImageView ivModifyXj;  //修改小计按钮

            public View lineTmgz;
            public LinearLayout llTmgz;     //条码规则
            public TextView tvBarCodeNum;  //更改条码数量按钮

            public LinearLayout llNotify;   //物料促销
            public TextView tvNotify;


            public LinearLayout llTotal;    //合计
            public TextView tvTotal;

            public View lineTotal;

            public LinearLayout llDelete;   //删除
            public LinearLayout llRemark;   //备注
            public EditText etRemark;       //备注

            public LinearLayout llDgOrder;  //单关订购类型
            public TextView tvDgType;       //单关类型
            public TextView tvDgName;       //单关名称


            public LinearLayout llPackage;  //包装
            public TextView tvTotalNum;     //包装总数量


            public LinearLayout llDetail;   //物料属性
            public TextView tvDetailTitle;  //物料属性标题
            public ImageView ivArrow;       //箭头

            public LinearLayout llAdd;      //物料加项
            public TextView tvNum;          //数量
            public ShopPlusView shop_plus;  //加减加项数量

            public LinearLayout show_attlist_line;  //显示规格属性列表
            public LinearLayout list_hide_line;  //显示规格列表
            public MyListView norm_listview;  //显示规格属性列表
            public ImageView list_hide_img;  //展开、收起图片图标
            public View view_norm_line;  //显示规格底线
            public TextView list_hide_text;  //展开、收起TEXT
            public LinearLayout add_data;  //加项
            public LinearLayout modify_data;  //改量纲
            public LinearLayout mgmt_batch_line;

            public TextView manufacturingDate;    //生产日期
            public TextView menuOverDate;    //保质期(过期日期)


            public LinearLayout ll_add_data;
            public LinearLayout ll_modify_data;
            public LinearLayout ll_add_modify_data;
            public TextView list_hide_text_batch;  //展开、收起TEXT
            public ImageView list_hide_img_batch;  //展开、收起图片图标
            public LinearLayout list_hide_line_batch;

            //仓位共通
            public LinearLayout llWarehouseAreaAll;//（总仓位布局）
            public LinearLayout llWarehouseAreaAddAll;//下单加项（仓位总布局）
            public LinearLayout llWarehouseAreaAdd;//增仓布局
            public LinearLayout llWarehouseAreaModifyAll;//下单减项（仓位总布局）
            public LinearLayout llWarehouseAreaModify;//减仓布局
            public LinearLayout llWarehouseAreaUd;//上下布局
            public LinearLayout llWarehouseAreaDetail;//详情
            public TextView llWarehouseAreaUdTxt;//上下布局文本
            public TextView tvMaterAttributeTiltle;//物料属性标题
            public ImageView llWarehouseAreaUdImg;//上下布局文本下箭头图标

            public MyListView lvWarehouseAreaDetail;


            /**
             * Every child view is looked up once here so binding a recycled row never repeats
             * findViewById. If an id is missing from the inflated layout, its field is simply
             * null, so callers must expect null on rows whose layout lacks that part.
             */
            public PrebillViewHolder(View itemView) {
                super(itemView);

                tvMaterName = (TextView) itemView.findViewById(R.id.tvMaterName);
                tvMaterCode = (TextView) itemView.findViewById(R.id.tvMaterCode);
                tvMaterGg = (TextView) itemView.findViewById(R.id.tvMaterGg);
                ivMaterIcon = (ImageView) itemView.findViewById(R.id.ivMaterIcon);
                ivMaterProm = (ImageView) itemView.findViewById(R.id.ivMaterProm);
                tvUnitLabel = (TextView) itemView.findViewById(R.id.tvUnitLabel);
                // The field is tvCurrPrice but the layout id is R.id.tvPrice. Renaming the id in
                // the row layout means changing this lookup too.
                tvCurrPrice = (TextView) itemView.findViewById(R.id.tvPrice);
                tvOriginPrice = (TextView) itemView.findViewById(R.id.tvOriginPrice);
                ivModifyPrice = (ImageView) itemView.findViewById(R.id.ivModifyPrice);

                llPromAdd = (LinearLayout) itemView.findViewById(R.id.llPromAdd);

                llPxAdd = (LinearLayout) itemView.findViewById(R.id.llPxAdd);

                llXj = (LinearLayout) itemView.findViewById(R.id.llXj);
                tvXj = (TextView) itemView.findViewById(R.id.tvXj);
                ivModifyXj = (ImageView) itemView.findViewById(R.id.ivModifyXj);

                // Kept as a plain View with no cast, so any widget type under this id in the
                // layout works.
                lineTmgz = itemView.findViewById(R.id.lineTmgz);
                llTmgz = (LinearLayout) itemView.findViewById(R.id.llTmgz);
                tvBarCodeNum = (TextView) itemView.findViewById(R.id.tvBarCodeNum);

                llNotify = (LinearLayout) itemView.findViewById(R.id.llNotify);
                tvNotify = (TextView) itemView.findViewById(R.id.tvNotify);

                llTotal = (LinearLayout) itemView.findViewById(R.id.llTotal);
                tvTotal = (TextView) itemView.findViewById(R.id.tvTotal);

                // Kept uncast like lineTmgz, so the layout may use any view type for this id.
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

                shop_plus = (ShopPlusView) itemView.findViewById(R.id.shop_plus);

                show_attlist_line = (LinearLayout) itemView.findViewById(R.id.show_attlist_line);  //显示规格属性列表
                list_hide_line = (LinearLayout) itemView.findViewById(R.id.list_hide_line);  //显示规格列表
                norm_listview = (MyListView) itemView.findViewById(R.id.norm_listview);  //显示规格属性列表
                list_hide_img = (ImageView) itemView.findViewById(R.id.list_hide_img);  //展开、收起图片图标
                view_norm_line = itemView.findViewById(R.id.view_norm_line);  //显示规格底线
                list_hide_text = (TextView) itemView.findViewById(R.id.list_hide_text);  //展开、收起TEXT
                add_data = (LinearLayout) itemView.findViewById(R.id.add_data);  //加项
                modify_data = (LinearLayout) itemView.findViewById(R.id.modify_data);  //改量纲
                mgmt_batch_line = (LinearLayout) itemView.findViewById(R.id.mgmt_batch_line);

                manufacturingDate = (TextView) itemView.findViewById(R.id.manufacturingDate);  //生产日期
                menuOverDate = (TextView) itemView.findViewById(R.id.menuOverDate);  //保质期(过期日期)

                ll_add_data = (LinearLayout) itemView.findViewById(R.id.ll_add_data);  //批次 加项
                ll_modify_data = (LinearLayout) itemView.findViewById(R.id.ll_modify_data);  //批次 改量纲
                ll_add_modify_data = (LinearLayout) itemView.findViewById(R.id.ll_add_modify_data);  //批次 加项 改量纲
                list_hide_text_batch = (TextView) itemView.findViewById(R.id.list_hide_text_batch);  //批次 收起 展开
                list_hide_img_batch = (ImageView) itemView.findViewById(R.id.list_hide_img_batch);  //批次 收起 展开 箭头
                list_hide_line_batch = (LinearLayout) itemView.findViewById(R.id.list_hide_line_batch);  //批次 整行点击


                //仓位共通
                llWarehouseAreaAll = (LinearLayout) itemView.findViewById(R.id.llWarehouseAreaAll);
                llWarehouseAreaAddAll = (LinearLayout) itemView.findViewById(R.id.llWarehouseAreaAddAll);
                llWarehouseAreaAdd = (LinearLayout) itemView.findViewById(R.id.llWarehouseAreaAdd);

                llWarehouseAreaModifyAll = (LinearLayout) itemView.findViewById(R.id.llWarehouseAreaModifyAll);
                llWarehouseAreaModify = (LinearLayout) itemView.findViewById(R.id.llWarehouseAreaModify);
                llWarehouseAreaUd = (LinearLayout) itemView.findViewById(R.id.llWarehouseAreaUd);

                llWarehouseAreaDetail = (LinearLayout) itemView.findViewById(R.id.llWarehouseAreaDetail);
                // Despite the ll prefix this is a TextView. The cast must match the widget type in
                // the layout or the holder throws ClassCastException when it is created.
                llWarehouseAreaUdTxt = (TextView) itemView.findViewById(R.id.llWarehouseAreaUdTxt);//文本
                tvMaterAttributeTiltle = (TextView) itemView.findViewById(R.id.tvMaterAttributeTiltle);//标题
                // Also not a layout despite the ll prefix. It must be an ImageView in the row
                // layout for this cast to succeed.
                llWarehouseAreaUdImg = (ImageView) itemView.findViewById(R.id.llWarehouseAreaUdImg);//文本下箭头图标

                lvWarehouseAreaDetail = (MyListView) itemView.findViewById(R.id.lvWarehouseAreaDetail);
            }

        }

    }


    /**
     * Same four callbacks as OnItemClickDgListener, but typed to the prebill row holder, so one
     * listener cannot be shared between the two adapters.
     */
    public interface OnItemClickPrebillListener {
        void onItemClick(RecyclerViewPrebillAdapter.PrebillViewHolder holder);

        void onItemLongClick(RecyclerViewPrebillAdapter.PrebillViewHolder holder);

        void onItemJiaClick(RecyclerViewPrebillAdapter.PrebillViewHolder holder);

        void onItemJianClick(RecyclerViewPrebillAdapter.PrebillViewHolder holder);

    }


    //单关catg选择
    public class RecyclerViewDgAdapter extends RecyclerView.Adapter<RecyclerViewDgAdapter.DgViewHolder> {

        private LayoutInflater mLayoutInflater;

        public RecyclerViewDgAdapter(Context context) {
            // The inflater is taken once from the given context and reused for every row. Row
            // views are themed by that context, so pass the activity rather than the application
            // context if the rows depend on its theme.
            mLayoutInflater = LayoutInflater.from(context);
        }

        /**
         * Only one listener is held, and a later call to setOnItemClickListener replaces the
         * earlier one. It stays null until that call is made.
         */
        private com.miterex.dms.ui.activity.shop.v2.ShopOrderSubmitV2Activity.OnItemClickDgListener mOnRecyclerViewItemClickListener;

        /**
         * Passing null clears the current listener.
         */
        public void setOnItemClickListener(com.miterex.dms.ui.activity.shop.v2.ShopOrderSubmitV2Activity.OnItemClickDgListener mOnRecyclerViewItemClickListener) {
            this.mOnRecyclerViewItemClickListener = mOnRecyclerViewItemClickListener;
        }

        @Override
        public RecyclerViewDgAdapter.DgViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            // attachToRoot must stay false: the parent still supplies the row's layout params, but
            // RecyclerView adds the view itself, and attaching here would give the child a parent
            // twice and throw.
            View view = mLayoutInflater.inflate(R.layout.mater_select_item3, parent, false);
            // One holder per inflated row view; RecyclerView recycles it for later positions
            // instead of calling this again.
            RecyclerViewDgAdapter.DgViewHolder viewHolder = new RecyclerViewDgAdapter.DgViewHolder(view);
            return viewHolder;

        }

    }


}
