package com.miterex.dms.ui.activity.shop.v2;
import android.graphics.Paint;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.miterex.dms.R;
import com.miterex.dms.ui.Data.BasMaterielData;
import com.miterex.dms.ui.activity.BaseActivity2;
import com.miterex.dms.ui.activity.myapproval.MyListView;
import com.miterex.dms.ui.widget.ShopPlusView;
import java.util.ArrayList;
import java.util.List;

/**
 * Order-submit screen. The outer list feeds the nested adapter, so the rows shown always follow
 * this list's current contents.
 */
public class ShopOrderSubmitV2Activity extends BaseActivity2 {
    /**
     * Backing data for RecyclerViewContentAdapter, one entry per row. After any add, remove or
     * reorder, the matching notify call must be made on the adapter, or RecyclerView will bind
     * stale or out-of-range positions.
     */
    protected List<BasMaterielData> mListContentData = new ArrayList<>();

    /**
     * Every callback receives the holder rather than a position. A receiver should read the
     * current position from the holder when the event fires, because an index captured at bind
     * time shifts when rows are inserted or removed.
     */
    public interface OnItemClickContentListener{
        void onItemClick(RecyclerViewContentAdapter.ContentViewHolder holder);
        void onItemLongClick(RecyclerViewContentAdapter.ContentViewHolder holder);
        void onItemJiaClick(RecyclerViewContentAdapter.ContentViewHolder holder);
        void onItemJianClick(RecyclerViewContentAdapter.ContentViewHolder holder);
    }

    /**
     * This inner, non-static class holds a reference to the enclosing activity and reads its list
     * directly. It must not outlive the activity.
     */
    public class RecyclerViewContentAdapter extends RecyclerView.Adapter<RecyclerViewContentAdapter.ContentViewHolder> {
        private OnItemClickContentListener mOnRecyclerViewItemClickListener;

        /**
         * Handlers are attached only if a listener is already set when this runs. A holder wired
         * while the field is still null gets no click handlers, and setting the listener later
         * does not reach it. Each anonymous handler captures this holder, so a recycled holder
         * reports whatever row it is bound to at click time.
         */
        protected void setOnListtener(final ContentViewHolder holder) {
            if (mOnRecyclerViewItemClickListener != null) {
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        mOnRecyclerViewItemClickListener.onItemClick(holder);
                    }
                });
                holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View view) {
                        mOnRecyclerViewItemClickListener.onItemLongClick(holder);
                        // Returning true consumes the long press, so the ordinary click does not
                        // also fire for the same touch.
                        return true;
                    }
                });
            }
        }

        @Override
        public int getItemCount() {
            // The count always equals the outer list's size. An empty list shows no rows, and a
            // null list would throw here.
            return mListContentData.size();
        }

        @Override
        public int getItemViewType(int position) {
            // This defers to the base class, which returns 0 for every position. All rows share
            // one view type and one layout.
            return super.getItemViewType(position);
        }

        /**
         * All child views are looked up once per holder, so binding a recycled row costs no
         * further findViewById calls.
         */
        public class ContentViewHolder extends RecyclerView.ViewHolder {
            public TextView tvMaterName;//品名
            public TextView tvMaterCode;//编码
            public TextView tvMaterGg;//规格
            public ImageView ivMaterIcon;//图标
            public ImageView ivMaterProm;//产品活动图标
            public TextView tvUnitLabel;//产品单位
            public TextView tvPrice;//零售价
            public TextView tvOriginPrice;//原价
            public ImageView ivModifyPrice;//修改价格
            public ImageView ivJian;//减
            public EditText etNum;
            public ImageView ivJia;//加
            public LinearLayout llPromAdd;//活动加
            public LinearLayout llPxAdd;//派送满箱
            public LinearLayout llXj;
            public TextView tvXj;
            public ImageView ivModifyXj;
            public View lineTmgz;//线
            public LinearLayout llTmgz;//条码跟踪
            public TextView tvBarCodeNum;//条码数量
            public LinearLayout llNotify;//下单提示
            public TextView tvNotify;
            public LinearLayout llTotal;//箱数：
            public TextView tvTotal;//数量总量
            public LinearLayout llDelete;//删除
            public LinearLayout llRemark;//添加备注
            public EditText etRemark;//备注
            public LinearLayout llDgOrder;
            public TextView tvDgName;
            public ShopPlusView shop_plus;

            public LinearLayout show_attlist_line;
            public LinearLayout list_hide_line;
            public MyListView norm_listview;
            public ImageView list_hide_img;
            public View view_norm_line;
            public TextView list_hide_text;
            public LinearLayout add_data;
            public LinearLayout modify_data;
            public LinearLayout mgmt_batch_line;
            public TextView manufacturingDate;
            public TextView menuOverDate;

            public TextView tvSalesAttId;
            public LinearLayout llSalesAttId;
            public ImageView ivSalesAttId;

            public LinearLayout ll_add_data;
            public LinearLayout ll_modify_data;
            public LinearLayout ll_add_modify_data;

            public TextView list_hide_text_batch;
            public ImageView list_hide_img_batch;
            public LinearLayout list_hide_line_batch;

            //仓位
            public LinearLayout llWarehouseAreaAll;
            public LinearLayout llWarehouseAreaAddAll;
            public LinearLayout llWarehouseAreaAdd;
            public LinearLayout llWarehouseAreaModifyAll;
            public LinearLayout llWarehouseAreaModify;

            public LinearLayout llWarehouseAreaUd;
            public LinearLayout llWarehouseAreaDetail;
            public TextView llWarehouseAreaUdTxt;
            public TextView tvMaterAttributeTiltle;
            public ImageView llWarehouseAreaUdImg;
            public MyListView lvWarehouseAreaDetail;

            public TextView tvPlanqty;
            public View fa_id_line;

            //计算的押金总数
            public LinearLayout llIsMgmtDepositAll;
            public LinearLayout llIsMgmtDeposit;
            public TextView tvBottleAmount;//计算的押金总数
            public ImageView ivIsMgmtDeposit;//是否计算押金


            public LinearLayout llScrqAll;
            public LinearLayout llScrqAddAll;
            public LinearLayout llScrqAdd;
            public LinearLayout llScrqModifyAll;
            public LinearLayout llScrqModify;
            public LinearLayout llScrqUd;
            public LinearLayout llScrqDetail;
            public TextView llScrqUdTxt;
            public ImageView llScrqUdImg;
            public MyListView lvScrqDetail;
            public TextView tvScrqModify;


            /**
             * findViewById returns null when the inflated layout has no view with that id, so a
             * field can be null for a layout that omits it. Each cast fixes the widget type.
             * Changing a view's type in the layout without changing it here throws
             * ClassCastException when the holder is created.
             */
            public ContentViewHolder(View itemView) {
                super(itemView);
                this.tvMaterName = (TextView) itemView.findViewById(R.id.tvMaterName);
                this.tvMaterCode = (TextView) itemView.findViewById(R.id.tvMaterCode);
                this.tvMaterGg = (TextView) itemView.findViewById(R.id.tvMaterGg);
                this.ivMaterIcon = (ImageView) itemView.findViewById(R.id.ivMaterIcon);
                this.ivMaterProm = (ImageView) itemView.findViewById(R.id.ivMaterProm);
                this.tvUnitLabel = (TextView) itemView.findViewById(R.id.tvUnitLabel);
                this.tvPrice = (TextView) itemView.findViewById(R.id.tvPrice);
                this.tvOriginPrice = (TextView) itemView.findViewById(R.id.tvOriginPrice);
                this.ivModifyPrice = (ImageView) itemView.findViewById(R.id.ivModifyPrice);
                this.ivJian = (ImageView) itemView.findViewById(R.id.ivJian);
                this.etNum = (EditText) itemView.findViewById(R.id.etNum);
                this.ivJia = (ImageView) itemView.findViewById(R.id.ivJia);
                this.llPromAdd = (LinearLayout) itemView.findViewById(R.id.llPromAdd);
                this.llPxAdd = (LinearLayout) itemView.findViewById(R.id.llPxAdd);
                this.llXj = (LinearLayout) itemView.findViewById(R.id.llXj);
                this.tvXj = (TextView) itemView.findViewById(R.id.tvXj);
                this.ivModifyXj = (ImageView) itemView.findViewById(R.id.ivModifyXj);
                this.lineTmgz = (View) itemView.findViewById(R.id.lineTmgz);
                this.llTmgz = (LinearLayout) itemView.findViewById(R.id.llTmgz);
                this.tvBarCodeNum = (TextView) itemView.findViewById(R.id.tvBarCodeNum);
                this.llNotify = (LinearLayout) itemView.findViewById(R.id.llNotify);
                this.tvNotify = (TextView) itemView.findViewById(R.id.tvNotify);
                this.llTotal = (LinearLayout) itemView.findViewById(R.id.llTotal);
                this.tvTotal = (TextView) itemView.findViewById(R.id.tvTotal);
                this.llDelete = (LinearLayout) itemView.findViewById(R.id.llDelete);
                this.llRemark = (LinearLayout) itemView.findViewById(R.id.llRemark);
                this.etRemark = (EditText) itemView.findViewById(R.id.etRemark);
                this.llDgOrder = (LinearLayout) itemView.findViewById(R.id.llDgOrder);
                this.tvDgName = (TextView) itemView.findViewById(R.id.tvDgName);
                this.shop_plus = (ShopPlusView) itemView.findViewById(R.id.shop_plus);

                this.show_attlist_line = (LinearLayout) itemView.findViewById(R.id.show_attlist_line);

                this.list_hide_line = (LinearLayout) itemView.findViewById(R.id.list_hide_line);
                this.norm_listview = (MyListView) itemView.findViewById(R.id.norm_listview);
                this.list_hide_img = (ImageView) itemView.findViewById(R.id.list_hide_img);
                this.view_norm_line = (View) itemView.findViewById(R.id.view_norm_line);
                this.list_hide_text = (TextView) itemView.findViewById(R.id.list_hide_text);
                this.add_data = (LinearLayout) itemView.findViewById(R.id.add_data);
                this.modify_data = (LinearLayout) itemView.findViewById(R.id.modify_data);
                this.mgmt_batch_line = (LinearLayout) itemView.findViewById(R.id.mgmt_batch_line);
                this.manufacturingDate = (TextView) itemView.findViewById(R.id.manufacturingDate);
                this.menuOverDate = (TextView) itemView.findViewById(R.id.menuOverDate);

                this.tvSalesAttId = (TextView) itemView.findViewById(R.id.tvSalesAttId);
                this.llSalesAttId = (LinearLayout) itemView.findViewById(R.id.llSalesAttId);
                this.ivSalesAttId = (ImageView) itemView.findViewById(R.id.ivSalesAttId);

                this.ll_add_data = (LinearLayout) itemView.findViewById(R.id.ll_add_data);
                this.ll_modify_data = (LinearLayout) itemView.findViewById(R.id.ll_modify_data);
                this.ll_add_modify_data = (LinearLayout) itemView.findViewById(R.id.ll_add_modify_data);

                this.list_hide_text_batch = (TextView) itemView.findViewById(R.id.list_hide_text_batch);
                this.list_hide_img_batch = (ImageView) itemView.findViewById(R.id.list_hide_img_batch);
                this.list_hide_line_batch = (LinearLayout) itemView.findViewById(R.id.list_hide_line_batch);

                this.llWarehouseAreaAll = (LinearLayout) itemView.findViewById(R.id.llWarehouseAreaAll);
                this.llWarehouseAreaAddAll = (LinearLayout) itemView.findViewById(R.id.llWarehouseAreaAddAll);
                this.llWarehouseAreaAdd = (LinearLayout) itemView.findViewById(R.id.llWarehouseAreaAdd);
                this.llWarehouseAreaModifyAll = (LinearLayout) itemView.findViewById(R.id.llWarehouseAreaModifyAll);
                this.llWarehouseAreaModify = (LinearLayout) itemView.findViewById(R.id.llWarehouseAreaModify);

                this.llWarehouseAreaUd = (LinearLayout) itemView.findViewById(R.id.llWarehouseAreaUd);
                this.llWarehouseAreaDetail = (LinearLayout) itemView.findViewById(R.id.llWarehouseAreaDetail);
                this.llWarehouseAreaUdTxt = (TextView) itemView.findViewById(R.id.llWarehouseAreaUdTxt);
                this.tvMaterAttributeTiltle = (TextView) itemView.findViewById(R.id.tvMaterAttributeTiltle);
                this.llWarehouseAreaUdImg = (ImageView) itemView.findViewById(R.id.llWarehouseAreaUdImg);
                this.lvWarehouseAreaDetail = (MyListView) itemView.findViewById(R.id.lvWarehouseAreaDetail);

                this.tvPlanqty = (TextView) itemView.findViewById(R.id.tvPlanqty);
                this.fa_id_line = (View) itemView.findViewById(R.id.fa_id_line);

                this.llIsMgmtDepositAll = (LinearLayout) itemView.findViewById(R.id.llIsMgmtDepositAll);
                this.llIsMgmtDeposit = (LinearLayout) itemView.findViewById(R.id.llIsMgmtDeposit);
                this.tvBottleAmount = (TextView) itemView.findViewById(R.id.tvBottleAmount);
                this.ivIsMgmtDeposit = (ImageView) itemView.findViewById(R.id.ivIsMgmtDeposit);


                this.llScrqAll = (LinearLayout) itemView.findViewById(R.id.llScrqAll);
                this.llScrqAddAll = (LinearLayout) itemView.findViewById(R.id.llScrqAddAll);
                this.llScrqAdd = (LinearLayout) itemView.findViewById(R.id.llScrqAdd);
                this.llScrqModifyAll = (LinearLayout) itemView.findViewById(R.id.llScrqModifyAll);
                this.llScrqModify = (LinearLayout) itemView.findViewById(R.id.llScrqModify);

                this.llScrqUd = (LinearLayout) itemView.findViewById(R.id.llScrqUd);
                this.llScrqDetail = (LinearLayout) itemView.findViewById(R.id.llScrqDetail);
                this.llScrqUdTxt = (TextView) itemView.findViewById(R.id.llScrqUdTxt);
                this.llScrqUdImg = (ImageView) itemView.findViewById(R.id.llScrqUdImg);
                this.lvScrqDetail = (MyListView) itemView.findViewById(R.id.lvScrqDetail);
                this.tvScrqModify = (TextView) itemView.findViewById(R.id.tvScrqModify);
                // setFlags replaces the paint's whole flag set rather than adding to it, so after
                // this call the underline flag is the only one set on this text's paint. It runs
                // once per holder, so every row reusing the holder keeps the underline.
                tvScrqModify.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);

            }
        }
    }
}
