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
import com.miterex.dms.ui.Data.BasMaterielData;
import com.miterex.dms.ui.activity.BaseActivity2;
import com.miterex.dms.ui.activity.myapproval.MyListView;
import com.miterex.dms.ui.widget.ShopPlusView;
import java.util.ArrayList;
import java.util.List;

public class ShopOrderSubmitV2Activity extends BaseActivity2 {
    /** 赠品订单列表 */
    private List<BasMaterielData> mGiftDatas = new ArrayList<BasMaterielData>();

    /**
     * This is an inner class, so it can only be created from an activity instance, and it keeps
     * that activity reachable while it lives.
     */
    public class RecyclerViewPrebillAdapter extends RecyclerView.Adapter<RecyclerViewPrebillAdapter.PrebillViewHolder> {


        private OnItemClickPrebillListener mOnRecyclerViewItemClickListener;
        private LayoutInflater mLayoutInflater;

        public void setOnItemClickListener(OnItemClickPrebillListener onRecyclerViewItemClickListener) {
            mOnRecyclerViewItemClickListener = onRecyclerViewItemClickListener;
        }

        public RecyclerViewPrebillAdapter(Context context) {
            mLayoutInflater = LayoutInflater.from(context);


        }

        @Override
        public PrebillViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Passing the parent with attachToRoot false gives the row the parent's layout params
            // without adding it. RecyclerView attaches rows itself and rejects a view that already
            // has a parent.
            View view = mLayoutInflater.inflate(R.layout.mater_select_item3, parent, false);
            PrebillViewHolder holder = new PrebillViewHolder(view);
            return holder;
        }


    }

    public interface OnItemClickPrebillListener {
        void onItemClick(RecyclerViewPrebillAdapter.PrebillViewHolder holder);
        void onItemLongClick(RecyclerViewPrebillAdapter.PrebillViewHolder holder);
        void onItemJiaClick(RecyclerViewPrebillAdapter.PrebillViewHolder holder);
        void onItemJianClick(RecyclerViewPrebillAdapter.PrebillViewHolder holder);
    }

    /** 赠品订单适配器 */
    public class RecyclerViewGiftAdapter extends RecyclerView.Adapter<RecyclerViewGiftAdapter.GiftViewHolder> {


        private OnItemClickGiftListener mOnRecyclerViewItemClickListener;


        /**
         * Listeners are wired only if a listener is already set when this runs. A listener set
         * later does not reach holders wired before it. The callbacks receive the holder itself,
         * not a position, so the callee should read the holder's current position at click time.
         */
        protected void setOnListtener(final GiftViewHolder holder) {
            if (mOnRecyclerViewItemClickListener != null) {
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mOnRecyclerViewItemClickListener.onItemClick(holder);
                    }
                });
                holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        mOnRecyclerViewItemClickListener.onItemLongClick(holder);
                        // Returning true consumes the long press, so the plain click callback does
                        // not also fire for the same touch.
                        return true;
                    }
                });
            }

        }

        @Override
        public int getItemCount() {
            // This reads the activity's list directly, with no copy. After that list changes, the
            // adapter must be notified, or the row count and the bound rows fall out of step.
            return mGiftDatas.size();
        }

        public class GiftViewHolder extends RecyclerView.ViewHolder {
            public TextView tvMaterName, tvMaterCode, tvMaterGg,  tvUnitLabel, tvCurrPrice,
                    tvXj, tvBarCodeNum, tvNotify, tvTotal, tvDgName,tvOriginPrice,tvSalesAttId,tvPlanqty,tvBottleAmount;
            public LinearLayout llPromAdd, llPxAdd, llXj, llTmgz, llNotify, llTotal,  llDelete, llRemark, llDgOrder,show_attlist_line, list_hide_line, llSalesAttId,llIsMgmtDepositAll, llIsMgmtDeposit;
            public ImageView ivMaterIcon, ivMaterProm,ivModifyPrice,ivModifyXj,   list_hide_img,ivIsMgmtDeposit,ivSalesAttId;
            public View lineTmgz, lineTotal,view_norm_line,fa_id_line;
            public EditText etRemark;
            public TextView list_hide_text;
            public ShopPlusView shop_plus;
            public MyListView norm_listview;



            /**
             * Views are looked up once per holder rather than on every bind. A lookup whose id is
             * absent from the inflated layout leaves that field null.
             */
            public GiftViewHolder(View itemView) {
                super(itemView);
                tvMaterName = (TextView) itemView.findViewById(R.id.tvMaterName);
                tvMaterCode = (TextView) itemView.findViewById(R.id.tvMaterCode);
                tvMaterGg = (TextView) itemView.findViewById(R.id.tvMaterGg);
                ivMaterIcon = (ImageView) itemView.findViewById(R.id.ivMaterIcon);
                ivMaterProm = (ImageView) itemView.findViewById(R.id.ivMaterProm);
                tvUnitLabel = (TextView) itemView.findViewById(R.id.tvUnitLabel);

                // The field name and the layout id differ here. The current price is shown in the
                // view with id tvPrice.
                tvCurrPrice = (TextView) itemView.findViewById(R.id.tvPrice);

                tvOriginPrice = (TextView) itemView.findViewById(R.id.tvOriginPrice);
                ivModifyPrice = (ImageView) itemView.findViewById(R.id.ivModifyPrice);

                llPromAdd = (LinearLayout) itemView.findViewById(R.id.llPromAdd);
                llPxAdd = (LinearLayout) itemView.findViewById(R.id.llPxAdd);
                llXj = (LinearLayout) itemView.findViewById(R.id.llXj);
                tvXj = (TextView) itemView.findViewById(R.id.tvXj);
                ivModifyXj = (ImageView) itemView.findViewById(R.id.ivModifyXj);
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

                shop_plus =  itemView.findViewById(R.id.shop_plus);

                  // 规格展示属性
                show_attlist_line = itemView.findViewById(R.id.show_attlist_line);
                list_hide_line = itemView.findViewById(R.id.list_hide_line);
                norm_listview = itemView.findViewById(R.id.norm_listview);
                list_hide_img = itemView.findViewById(R.id.list_hide_img);
                view_norm_line = itemView.findViewById(R.id.view_norm_line);
                list_hide_text = itemView.findViewById(R.id.list_hide_text);


                tvSalesAttId = (TextView) itemView.findViewById(R.id.tvSalesAttId);
                llSalesAttId = (LinearLayout) itemView.findViewById(R.id.llSalesAttId);
                ivSalesAttId = (ImageView) itemView.findViewById(R.id.ivSalesAttId);
                tvPlanqty = (TextView) itemView.findViewById(R.id.tvPlanqty);
                fa_id_line = itemView.findViewById(R.id.fa_id_line);
                llIsMgmtDepositAll = (LinearLayout) itemView.findViewById(R.id.llIsMgmtDepositAll);
                llIsMgmtDeposit = (LinearLayout) itemView.findViewById(R.id.llIsMgmtDeposit);
                tvBottleAmount = (TextView) itemView.findViewById(R.id.tvBottleAmount);
                ivIsMgmtDeposit = (ImageView) itemView.findViewById(R.id.ivIsMgmtDeposit);
            }
        }

        @Override
        public int getItemViewType(int position) {
            // This defers to the default, which returns zero for every position, so all gift rows
            // share one view type and one holder layout.
            return super.getItemViewType(position);
        }
    }

    /** 赠品列表条目点击监听接口 */
    public interface OnItemClickGiftListener {
        /**
         * Callbacks pass the holder so the listener can act on the row's views directly.
         */
        void onItemClick(RecyclerViewGiftAdapter.GiftViewHolder holder);
        void onItemLongClick(RecyclerViewGiftAdapter.GiftViewHolder holder);
        void onItemJiaClick(RecyclerViewGiftAdapter.GiftViewHolder holder);
        void onItemJianClick(RecyclerViewGiftAdapter.GiftViewHolder holder);
    }

}
