package com.miterex.dms.ui.activity.visit;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.miterex.dms.R;
import com.miterex.dms.model.CombineMater;
import com.miterex.dms.service.DMSImg;
import com.miterex.dms.ui.Data.BasMaterielData;
import com.miterex.dms.ui.fragment.manage.BaseFragment;
import com.miterex.framework.util.StrUtil;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SjddgwcMain extends BaseFragment {
    /**
     * Lists combination packages. Each row shows the package, its quantity field, an expandable
     * list of its combination lines and any extra items, plus a row total.
     */
    public class RecyclerViewPackageAdapter extends RecyclerView.Adapter<RecyclerViewPackageAdapter.RecycleViewHolder> {
        private LayoutInflater mLayoutInflater;
        private OnItemClickPackageListener mOnRecyclerViewItemClickListener;

        public RecyclerViewPackageAdapter(Context context) {
            this.mLayoutInflater = LayoutInflater.from(context);
        }

        public void setOnItemClickListener(OnItemClickPackageListener listener) {
            this.mOnRecyclerViewItemClickListener = listener;
        }

        public RecycleViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = this.mLayoutInflater.inflate(R.layout.mater_package_item, parent, false);
            return new RecycleViewHolder(view);
        }

        protected void setOnListtener(final RecycleViewHolder holder) {
            if (this.mOnRecyclerViewItemClickListener != null) {
                // 点击监听
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The holder, not a position, is passed on; the receiver should read
                        // getAdapterPosition itself.
                        RecyclerViewPackageAdapter.this.mOnRecyclerViewItemClickListener.onItemClick(holder);
                    }
                });

                //长按监听
                holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        RecyclerViewPackageAdapter.this.mOnRecyclerViewItemClickListener.onItemLongClick(holder);
                        // Returning true consumes the long press, so a normal click does not
                        // follow it.
                        return true;
                    }
                });
                holder.mImgJia.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        RecyclerViewPackageAdapter.this.mOnRecyclerViewItemClickListener.onItemJiaClick(holder);
                    }
                });
                holder.mImgJian.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        RecyclerViewPackageAdapter.this.mOnRecyclerViewItemClickListener.onItemJianClick(holder);
                    }
                });
            }
        }

        public void onBindViewHolder(final RecycleViewHolder holder, int position) {
            double total = 0.00;
            final BasMaterielData obj = mPackageDatas.get(position);

            final TextWatcher mTextWatcher = new TextWatcher() {
                public void afterTextChanged(Editable s) {
                    Log.i("ok", "组合商品数量变化了");
                    // Read the position again at edit time, because the holder may have been
                    // rebound or moved since this bind; -1 means it is no longer bound to an item.
                    int position = holder.getAdapterPosition();
                    if (position == -1)
                        return;
                    int loc_buy = StrUtil.nullToInt(s.toString());
                    BasMaterielData data = mPackageDatas.get(position);
                    // The cart is updated first, and the bottle box, item and bar refreshes follow
                    // it.
                    refMaterielBuyNum(mBuyData, data, loc_buy, false);
                    freshBottleBox();
                    freshItemPrice(data, holder);
                    freshBarPrice();
                }

                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }
            };
            holder.etNum.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (hasFocus) {
                        // The watcher is attached only while the quantity field has focus, so the
                        // setText in each bind does not fire it and push the displayed value back
                        // into the cart; only user edits reach refMaterielBuyNum.
                        holder.etNum.addTextChangedListener(mTextWatcher);
                    } else {
                        // Removing it on focus loss keeps one watcher per editing session; each
                        // bind creates a new watcher and replaces this focus listener.
                        holder.etNum.removeTextChangedListener(mTextWatcher);
                    }
                }
            });

            // The cart map is keyed by MaterID followed by LineType; when the cart holds this
            // line, its quantity overrides the item's own loc_buy before anything is shown.
            BasMaterielData data1 = mBuyData.get((obj.MaterID + obj.LineType));
            if (data1 != null) {
                obj.loc_buy = data1.loc_buy;
            }

            DMSImg.create().loadImage(manageActivity, holder.ivPakagePic, R.drawable.goods, DMSImg.getImgUrlPath(), obj.ThumbnailMaterPhotoURL);
            holder.tvPakageName.setText(StrUtil.nullToStr(obj.MaterName));
            holder.tvPakageCode.setText(StrUtil.nullToStr(obj.MaterCode));
            if (IsShowPrice) {
                holder.tvPakagePrice.setVisibility(View.VISIBLE);
                holder.tvPakagePrice.setText("¥" + StrUtil.formatDoubleStr(obj.SalePrice, "0.00"));
                holder.llTotalPrice.setVisibility(View.VISIBLE);
                holder.tvPakageTotal.setText("¥" + StrUtil.formatDoubleStr(obj.SalePrice * obj.loc_buy, "0.00"));
            } else {
                holder.tvPakagePrice.setVisibility(View.GONE);
                holder.tvPakageTotal.setVisibility(View.INVISIBLE);
            }
            holder.tvPakageUnit.setText(StrUtil.nullToStr(obj.BasicUnitName));
            holder.etNum.setText(StrUtil.nullToStr(obj.loc_buy));

            if (obj.isOpen) {
                holder.ivArrow.setImageResource(R.drawable.arrow_up1);
                holder.llAdd.setVisibility(View.VISIBLE);
                holder.tvDetailTitle.setText("收起");
            } else {
                holder.ivArrow.setImageResource(R.drawable.arrow_down1);
                holder.llAdd.setVisibility(View.GONE);
                holder.tvDetailTitle.setText("展开");
            }
            holder.llDetail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = holder.getAdapterPosition();
                    if (position == -1) {
                        return;
                    }
                    // 当前的状态变为和原来的状态相反。
                    obj.isOpen = !obj.isOpen;
                    mRecyclerViewPackageApter.notifyItemChanged(position);
                }
            });

            // Holders are reused, so the child rows added by an earlier bind must be cleared
            // before appending, or they would pile up.
            holder.llPxAdd.removeAllViews();
            // The row total is the package price times its quantity plus every extra item below.
            // For example, 10.00 × 3 = 30.00, plus an extra item at 2.50 × 2 = 5.00, shows ¥35.00.
            total += obj.SalePrice * obj.loc_buy;

            holder.llAdd.removeAllViews();
            if (obj.combineList != null && obj.combineList.size() > 0) {
                holder.llDetail.setVisibility(View.VISIBLE);
                // Shows how many combination lines the package contains.
                holder.tvTotalNum.setText(StrUtil.nullToStr(obj.combineList.size()));
                for (int j = 0; j < obj.combineList.size(); j++) {
                    CombineMater data2 = obj.combineList.get(j);

                    // Inflating with a null parent means the root layout_ attributes of the detail
                    // layout are not applied.
                    View view = View.inflate(manageActivity, R.layout.mater_package_item_detail, null);

                    // 1、组合商品图片
                    ImageView iv = (ImageView) view.findViewById(R.id.ivMaterPic);
                    DMSImg.create().loadImage(manageActivity, iv, R.drawable.goods, DMSImg.getImgUrlPath(), data2.ThumbnailMaterPhotoURL);

                    // 2、是否是赠品
                    ImageView iv2 = (ImageView) view.findViewById(R.id.ivMaterLabel);
                    if (data2.SalesCategoryID == 12) {
                        iv2.setVisibility(View.VISIBLE);
                        iv2.setImageResource(R.drawable.zeng);
                    } else {
                        iv2.setVisibility(View.GONE);
                    }

                    // 3、商品信息
                    TextView tv = (TextView) view.findViewById(R.id.tvMaterName);
                    tv.setText(StrUtil.nullToStr(data2.MaterName));
                    // 商品编码
                    tv = (TextView) view.findViewById(R.id.tvMaterCode);
                    tv.setText(StrUtil.nullToStr(data2.MaterCode));
                    // 商品价格
                    tv = (TextView) view.findViewById(R.id.tvMaterPrice);
                    if (IsShowPrice) {
                        tv.setVisibility(View.VISIBLE);
                        tv.setText("¥" + StrUtil.formatDoubleStr(data2.combprice, "0.00"));
                    } else {
                        tv.setVisibility(View.GONE);
                    }
                    // 商品数量
                    tv = (TextView) view.findViewById(R.id.tvMaterNum);
                    tv.setText(StrUtil.nullToStr(data2.combqty));
                    // 单位
                    tv = (TextView) view.findViewById(R.id.tvMaterUnit);
                    // Unit type 1 shows the basic unit; any other value shows the smallest unit.
                    if (data2.unittype == 1) {
                        tv.setText(StrUtil.nullToStr(data2.BasicUnitName));
                    } else {
                        tv.setText(StrUtil.nullToStr(data2.SmallestUnitName));
                    }
                    // 组合商品的单位
                    tv = (TextView) view.findViewById(R.id.tvComMaterUnit);
                    tv.setText(StrUtil.nullToStr(obj.BasicUnitName));
                    // 组合商品的购买数量
                    tv = (TextView) view.findViewById(R.id.tvPackageNum);
                    tv.setText(StrUtil.nullToStr(obj.loc_buy));

                    // Extra items for every combination line go into the single llPxAdd container
                    // of the package and are added to the row total.
                    List<BasMaterielData> list = queryCombineYpx(obj, data2);
                    if (list != null && list.size() > 0) {
                        for (int i = 0; i < list.size(); i++) {
                            BasMaterielData data4 = list.get(i);
                            View view2 = View.inflate(manageActivity, R.layout.order_mater_ypx, null);
                            tv = (TextView) view2.findViewById(R.id.tvName);
                            tv.setText(StrUtil.nullToStr(data4.MaterName));
                            tv = (TextView) view2.findViewById(R.id.tvAmount);
                            if (IsShowPrice) {
                                tv.setVisibility(View.VISIBLE);
                                tv.setText("¥" + StrUtil.formatDoubleStr(data4.yhPrice * data4.loc_buy, "0.00"));
                            } else {
                                tv.setVisibility(View.GONE);
                            }
                            holder.llPxAdd.addView(view2);
                            total += data4.yhPrice * data4.loc_buy;
                        }
                    }
                    LinearLayout ll = (LinearLayout) view.findViewById(R.id.llXj);
                    tv = (TextView) view.findViewById(R.id.tvXj);
                    if (IsShowPrice) {
                        // The subtotal is rounded to two decimals before display. For example,
                        // combprice 4.5 with a package quantity of 3 gives ¥13.50.
                        double xj = StrUtil.formatDouble(data2.combprice * obj.loc_buy, "0.00");
                        ll.setVisibility(View.VISIBLE);
                        tv.setText("¥" + StrUtil.formatDoubleStr(xj, "0.00"));
                    } else {
                        ll.setVisibility(View.GONE);
                    }

                    holder.llAdd.addView(view);
                }
            } else {
                holder.llDetail.setVisibility(View.GONE);
            }
            // tvHj is filled even when prices are hidden, so it always reflects the current
            // quantities.
            holder.tvHj.setText("¥" + StrUtil.formatDoubleStr(total, "0.00"));
            // Click handlers are attached on every bind, but only when a listener has already been
            // set; setOnItemClickListener must run before rows are bound.
            setOnListtener(holder);
        }

        public int getItemCount() {
            return mPackageDatas.size();
        }

        /**
         * All rows use the same layout, so there is a single view type.
         */
        public int getItemViewType(int position) {
            return super.getItemViewType(position);
        }

        public class RecycleViewHolder extends RecyclerView.ViewHolder {
            public ImageView ivPakagePic;
            public TextView tvPakageName;
            public TextView tvPakageCode;
            public TextView tvPakagePrice;
            public TextView tvPakageUnit;
            public TextView tvPakageTotal;
            public EditText etNum;
            public ImageView mImgJia;
            public ImageView mImgJian;
            public LinearLayout llTotalPrice;

            public LinearLayout llAdd;
            public LinearLayout llDetail;
            public TextView tvDetailTitle;
            public ImageView ivArrow;

            public TextView tvTotalNum;
            public LinearLayout llPxAdd;
            public LinearLayout llHj;
            public TextView tvHj;

            public RecycleViewHolder(View itemView) {
                super(itemView);
                this.ivPakagePic = (ImageView) itemView.findViewById(R.id.ivPakagePic);
                this.tvPakageName = (TextView) itemView.findViewById(R.id.tvPackageName);
                this.tvPakageCode = (TextView) itemView.findViewById(R.id.tvPackageCode);
                this.tvPakagePrice = (TextView) itemView.findViewById(R.id.tvPackagePrice);
                this.tvPakageUnit = (TextView) itemView.findViewById(R.id.tvPackageUnit);
                // The package layout uses the ids tvXj and llXj for its own total; the detail rows
                // look up the same ids only inside their own inflated view.
                this.tvPakageTotal = (TextView) itemView.findViewById(R.id.tvXj);
                this.etNum = (EditText) itemView.findViewById(R.id.etNum);
                this.mImgJia = (ImageView) itemView.findViewById(R.id.ivJia);
                this.mImgJian = (ImageView) itemView.findViewById(R.id.ivJian);
                this.llTotalPrice = (LinearLayout) itemView.findViewById(R.id.llXj);
                this.llAdd = (LinearLayout) itemView.findViewById(R.id.llAdd);
                this.llDetail = (LinearLayout) itemView.findViewById(R.id.llDetail);
                this.tvDetailTitle = (TextView) itemView.findViewById(R.id.tvDetailTitle);
                this.ivArrow = (ImageView) itemView.findViewById(R.id.ivArrow);

                this.tvTotalNum = (TextView) itemView.findViewById(R.id.tvTotalNum);
                this.llPxAdd = (LinearLayout) itemView.findViewById(R.id.llPxAdd);
                this.llHj = (LinearLayout) itemView.findViewById(R.id.llHj);
                this.tvHj = (TextView) itemView.findViewById(R.id.tvHj);
            }
        }
    }

    public interface OnItemClickPackageListener {
        void onItemClick(RecyclerViewPackageAdapter.RecycleViewHolder recycleViewHolder);

        void onItemJiaClick(RecyclerViewPackageAdapter.RecycleViewHolder recycleViewHolder);

        void onItemJianClick(RecyclerViewPackageAdapter.RecycleViewHolder recycleViewHolder);

        void onItemLongClick(RecyclerViewPackageAdapter.RecycleViewHolder recycleViewHolder);
    }

    private boolean isOpen = true;
    /**
     * Backing list for the adapter; the position passed to bind and from getAdapterPosition
     * indexes into it.
     */
    private List<BasMaterielData> mPackageDatas = new ArrayList<BasMaterielData>();

    private String id;
    private RecyclerViewPackageAdapter mRecyclerViewPackageApter;
    private boolean IsShowPrice;

    /**
     * Cart quantities keyed by MaterID followed by LineType; binding reads it and quantity edits
     * write to it.
     */
    protected HashMap<String, BasMaterielData> mBuyData;
}
