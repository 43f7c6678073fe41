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
import com.miterex.dms.ui.Data.BasMaterielComboPromotionData;
import com.miterex.dms.ui.activity.BaseActivity2;
import com.miterex.dms.ui.activity.myapproval.MyListView;
import com.miterex.dms.ui.widget.ShopPlusView;
import java.util.ArrayList;
import java.util.List;

public class ShopOrderSubmitV2Activity extends BaseActivity2{

    /*套餐促销商品*/
    private List<BasMaterielComboPromotionData> comboPromotionList = new ArrayList<>();


    /**
     * Adapter for combo promotion rows. It has no list of its own and reads the activity's
     * comboPromotionList directly.
     */
    public class RecyclerViewComboPromotionAdapter extends RecyclerView.Adapter<RecyclerViewComboPromotionAdapter.RecycleViewHolder> {

        private OnItemClickComboPromotionListener mOnRecyclerViewItemClickListener;

        /**
         * Click handlers are attached only if a listener is already set when this runs. A listener
         * set later does not reach rows handled earlier.
         */
        protected void setOnListtener(final RecycleViewHolder holder) {
            if (mOnRecyclerViewItemClickListener != null) {
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The holder is passed instead of a position captured here, so the
                        // receiver can ask it for the row's current position at click time.
                        mOnRecyclerViewItemClickListener.onItemClick(holder);
                    }
                });
                holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View view) {
                        mOnRecyclerViewItemClickListener.onItemLongClick(holder);
                        // Returning true consumes the long press, so the plain click handler does
                        // not also fire when the finger lifts.
                        return true;
                    }
                });
            }
        }

        @Override
        public int getItemCount() {
            // Any change to comboPromotionList must be followed by a notify call on this adapter,
            // or the row count and the shown rows drift apart. An empty list gives zero rows.
            return comboPromotionList.size();
        }

        @Override
        public int getItemViewType(int position) {
            // The default returns 0 for every position, so all combo rows share one view type.
            return super.getItemViewType(position);
        }

        /**
         * Child views are looked up once per inflated row and reused on every rebind. A view whose
         * id is missing from the row layout stays null.
         */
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
            public  LinearLayout llDetail;
            public TextView tvDetailTitle;
            public  ImageView ivArrow;
            public TextView tvTotalNum;
            public LinearLayout llPxAdd;
            public LinearLayout llHj;
            public TextView tvHj;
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
            public EditText etNum;
            public ImageView mImgJia, mImgJian;

            public RecycleViewHolder(View view) {
                super(view);
                llPromAdd = (LinearLayout) view.findViewById(R.id.llPromAdd);
                ivPakagePic = (ImageView)view.findViewById(R.id.ivPakagePic);
                tvPakageName = (TextView) view.findViewById(R.id.tvPackageName);
                tvComboSubTitle = (TextView) view.findViewById(R.id.tvComboSubTitle);
                tvPakageCode = (TextView) view.findViewById(R.id.tvPackageCode);
                tvPakagePrice = (TextView) view.findViewById(R.id.tvPackagePrice);
                tvPakageUnit = (TextView) view.findViewById(R.id.tvPackageUnit);
                // Field and id names differ here: tvPakageTotal maps to tvXj.
                tvPakageTotal = (TextView)view.findViewById(R.id.tvXj);
                tvMaterGg = (TextView)view.findViewById(R.id.tvMaterGg);
                // llTotalPrice maps to the llXj id.
                llTotalPrice = (LinearLayout) view.findViewById(R.id.llXj);
                llAdd = (LinearLayout)view.findViewById(R.id.llAdd);
                llDetail = (LinearLayout) view.findViewById(R.id.llDetail);
                tvDetailTitle = (TextView) view.findViewById(R.id.tvDetailTitle);
                ivArrow = (ImageView)view.findViewById(R.id.ivArrow);
                tvTotalNum = (TextView)view.findViewById(R.id.tvTotalNum);
                llPxAdd = (LinearLayout)view.findViewById(R.id.llPxAdd);
                llHj = (LinearLayout)view.findViewById(R.id.llHj);
                tvHj = (TextView)view.findViewById(R.id.tvHj);
                shop_plus = (ShopPlusView)view.findViewById(R.id.shop_plus);
                show_attlist_line = (LinearLayout) view.findViewById(R.id.show_attlist_line);
                list_hide_line = (LinearLayout)view.findViewById(R.id.list_hide_line);
                norm_listview = (MyListView)view.findViewById(R.id.norm_listview);
                list_hide_img= (ImageView) view.findViewById(R.id.list_hide_img);
                view_norm_line = view.findViewById(R.id.view_norm_line);
                list_hide_text = (TextView)view.findViewById(R.id.list_hide_text);
                llDelete = (LinearLayout)view.findViewById(R.id.llDelete);
                tvSalesAttId = (TextView)view.findViewById(R.id.tvSalesAttId);
                llSalesAttId = (LinearLayout)view.findViewById(R.id.llSalesAttId);
                ivSalesAttId = (ImageView) view.findViewById(R.id.ivSalesAttId);
                llTcXj = (LinearLayout) view.findViewById(R.id.llTcXj);
                tvShop_plus = (TextView) view.findViewById(R.id.tvShop_plus);
            }
        }
    }

    /**
     * Callbacks for a combo promotion row. Each gets the holder and not a data item.
     */
    public interface OnItemClickComboPromotionListener {
        void onItemClick(RecyclerViewComboPromotionAdapter.RecycleViewHolder holder);
        void onItemLongClick(RecyclerViewComboPromotionAdapter.RecycleViewHolder holder);
        void onItemJianClick(RecyclerViewComboPromotionAdapter.RecycleViewHolder holder);
        void onItemJiaClick(RecyclerViewComboPromotionAdapter.RecycleViewHolder holder);
    }


    /**
     * Adapter for package rows. Every row uses the same item layout.
     */
    public class RecyclerViewPackageAdapter extends RecyclerView.Adapter<RecyclerViewPackageAdapter.RecycleViewHolder> {
        private LayoutInflater mLayoutInflater;
        private OnItemClickPackageListener mOnRecyclerViewItemClickListener;

        public void setOnItemClickListener(OnItemClickPackageListener mOnRecyclerViewItemClickListener) {
            this.mOnRecyclerViewItemClickListener = mOnRecyclerViewItemClickListener;
        }

        /**
         * The inflater is taken from the given context, so rows inherit that context's theme.
         */
        public RecyclerViewPackageAdapter(Context context) {
            this.mLayoutInflater = LayoutInflater.from(context);
        }

        @Override
        public RecycleViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            RecycleViewHolder viewHolder;
            View view;
            //套餐商品
            view = mLayoutInflater.inflate(R.layout.mater_package_item, parent, false);
            viewHolder = new RecycleViewHolder(view);

            return viewHolder;
        }
    }

    /**
     * Callbacks for a package row, with the same shape as the combo promotion listener.
     */
    public interface OnItemClickPackageListener{
        void onItemClick(RecyclerViewPackageAdapter.RecycleViewHolder holder);
        void onItemLongClick(RecyclerViewPackageAdapter.RecycleViewHolder holder);
        void onItemJianClick(RecyclerViewPackageAdapter.RecycleViewHolder holder);
        void onItemJiaClick(RecyclerViewPackageAdapter.RecycleViewHolder holder);
    }
}
