package com.miterex.dms.ui.activity.visit;
import android.content.Context;
import android.os.Bundle;
import android.os.Message;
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
import com.miterex.dms.map.baidu.BaiduLocationUtil6;
import com.miterex.dms.model.CombineMater;
import com.miterex.dms.service.DMSImg;
import com.miterex.dms.ui.Data.BasMaterielData;
import com.miterex.dms.ui.activity.BaseActivity2;
import com.miterex.framework.util.StrUtil;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class SjddgwcMainAct extends BaseActivity2 {
    private String id;

    /**
     * This flag gates every price view in the package rows, detail rows and pair rows.
     */
    private boolean IsShowPrice;//可以查看价格  true:允许
    //组合商品或单品数据集合
    private List<BasMaterielData> mPackageDatas = new ArrayList<>();

    /**
     * Quantities to buy, keyed by MaterID + LineType.
     */
    protected HashMap<String, BasMaterielData> mBuyData;

    private boolean isOpen = true;

    private BaiduLocationUtil6 util6;

    /**
     * TimerTask runs on the Timer's own thread, so it only posts what = 1 to the handler and does
     * no work itself.
     */
    Timer timer = new Timer();
    //定时向handler发送消息(what = 1)
    TimerTask task = new TimerTask() {
        @Override
        public void run() {
            Message message = new Message();
            message.what = 1;
            handler.sendMessage(message);
        }
    };

    /**
     * Location updates stop whenever the screen is no longer visible. onDestroy stops them again
     * and drops the reference.
     */
    @Override
    public void onStop() {
        super.onStop();
        if (util6 != null) {
            util6.stopLocation();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (util6 != null) {
            util6.stopLocation();
            util6 = null;
        }
        // The timer and task are cancelled and nulled so that no further what = 1 messages are
        // queued.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if (task != null) {
            task.cancel();
            task = null;
        }
        if (handler!=null){
            Log.i("ok","回收handler");
            // A null token removes every pending callback and message, so nothing queued earlier
            // reaches the handler after destroy.
            handler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void initView(Bundle savedInstanceState) {

    }


    //组合商品适配器
    private RecyclerViewPackageAdapter mRecyclerViewPackageApter;

    /**
     * Every callback receives the holder, not a position, so the receiver resolves the row itself.
     */
    public interface OnItemClickPackageListener {
        void onItemClick(RecyclerViewPackageAdapter.RecycleViewHolder holder);

        void onItemLongClick(RecyclerViewPackageAdapter.RecycleViewHolder holder);

        void onItemJiaClick(RecyclerViewPackageAdapter.RecycleViewHolder holder);

        void onItemJianClick(RecyclerViewPackageAdapter.RecycleViewHolder holder);
    }


    /**
     * Lists package or single items from mPackageDatas. Each row expands into component rows and
     * pair rows built at bind time.
     */
    public class RecyclerViewPackageAdapter extends RecyclerView.Adapter<RecyclerViewPackageAdapter.RecycleViewHolder> {


        private LayoutInflater mLayoutInflater;

        public void setOnItemClickListener(OnItemClickPackageListener mOnRecyclerViewItemClickListener) {
            this.mOnRecyclerViewItemClickListener = mOnRecyclerViewItemClickListener;
        }

        private OnItemClickPackageListener mOnRecyclerViewItemClickListener;

        public RecyclerViewPackageAdapter(Context context) {
            mLayoutInflater = LayoutInflater.from(context);
        }

        @Override
        public RecycleViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = mLayoutInflater.inflate(R.layout.mater_package_item, parent, false);
            RecycleViewHolder viewHolder = new RecycleViewHolder(itemView);
            return viewHolder;
        }

        @Override
        public void onBindViewHolder(final RecycleViewHolder holder, int position) {
            // The item is captured for the expand toggle. The text watcher looks its item up again
            // by current position.
            final BasMaterielData item = mPackageDatas.get(position);
            //输入数量监听
            TextWatcher numTextWatcher = new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {Log.i("ok","组合商品数量变化了");
                    // The position is read when the text changes rather than captured at bind
                    // time, because the row may have moved since. NO_POSITION means the row is
                    // being removed or is waiting for layout, so the edit is dropped.
                    int position = holder.getAdapterPosition();
                    if (position == RecyclerView.NO_POSITION) {
                        return;
                    }
                    int num = StrUtil.nullToInt(s.toString());
                    BasMaterielData mate = mPackageDatas.get(position);
                    refMaterielBuyNum(mBuyData, mate, num, false);

                    // The three refreshes run after the buy quantity is updated, so they all work
                    // from the new num.
                    freshBottleBox();
                    freshItemPrice(mate, holder);
                    freshBarPrice();
                }
            };

            // The watcher is attached only while the quantity field has focus, so the setText
            // during binding below does not feed back into mBuyData or trigger the refreshes.
            holder.etNum.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (hasFocus) {
                        holder.etNum.addTextChangedListener(numTextWatcher);
                    } else {
                        holder.etNum.removeTextChangedListener(numTextWatcher);
                    }
                }
            });
            // mBuyData is keyed by MaterID concatenated with LineType. Copying loc_buy from it
            // keeps the entered quantity across rebinds. With no entry, the item keeps its own
            // loc_buy.
            BasMaterielData data = mBuyData.get(item.MaterID + item.LineType);
            if (data != null) {
                item.loc_buy = data.loc_buy;
            }

            DMSImg.create().loadImage(SjddgwcMainAct.this, holder.ivPakagePic, R.drawable.goods, DMSImg.getImgUrlPath(), item.ThumbnailMaterPhotoURL);
            holder.tvPakageName.setText(StrUtil.nullToStr(item.MaterName));
            holder.tvPakageCode.setText(StrUtil.nullToStr(item.MaterCode));
            if (IsShowPrice) {
                holder.tvPakagePrice.setVisibility(View.VISIBLE);
                holder.tvPakagePrice.setText("¥" + StrUtil.formatDoubleStr(item.SalePrice, "0.00"));
                holder.llTotalPrice.setVisibility(View.VISIBLE);
                // The line total is SalePrice * loc_buy, e.g. 12.50 * 3 = 37.50.
                holder.tvPakageTotal.setText("¥" + StrUtil.formatDoubleStr(item.SalePrice * item.loc_buy, "0.00"));
            } else {
                holder.tvPakagePrice.setVisibility(View.GONE);
                holder.tvPakageTotal.setVisibility(View.INVISIBLE);
            }
            holder.tvPakageUnit.setText(StrUtil.nullToStr(item.BasicUnitName));

            holder.etNum.setText(StrUtil.nullToStr(item.loc_buy));

            // The expanded state is stored on the data item, not the holder, so it survives
            // recycling.
            if (item.isOpen) {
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
                    if (position == RecyclerView.NO_POSITION) {
                        return;
                    }
                    // notifyItemChanged rebinds this row, which redraws the arrow, title and
                    // detail visibility from the flipped flag.
                    item.isOpen = !item.isOpen;
                    mRecyclerViewPackageApter.notifyItemChanged(position);
                }
            });

            // Holders are recycled, so child rows left by the previous item are cleared before new
            // ones are added.
            holder.llPxAdd.removeAllViews();
            // The total starts with the package amount and then adds each pair amount (yhPrice *
            // loc_buy). For example, 10.00 * 2 = 20.00 plus one pair at 3.00 * 4 = 12.00 gives
            // 32.00. The per-component subtotals are not included in it.
            double yhPrice = 0;//合计金额
            double price = item.SalePrice * item.loc_buy;
            yhPrice += price;//组合商品金额,再累加条码对金额
            holder.llAdd.removeAllViews();
            if (item.combineList != null && item.combineList.size() > 0) {
                holder.llDetail.setVisibility(View.VISIBLE);
                // This shows the number of components in the package, not a quantity.
                holder.tvTotalNum.setText(StrUtil.nullToStr(item.combineList.size()));
                for (int j = 0; j < item.combineList.size(); j++) {
                    CombineMater m = item.combineList.get(j);

                    View v2 = View.inflate(SjddgwcMainAct.this, R.layout.mater_package_item_detail, null);

                    ImageView ivMaterPic = (ImageView) v2.findViewById(R.id.ivMaterPic);

                    DMSImg.create().loadImage(SjddgwcMainAct.this, ivMaterPic, R.drawable.goods, DMSImg.getImgUrlPath(), m.ThumbnailMaterPhotoURL);

                    //赠品标签
                    ImageView ivMaterLabel = (ImageView) v2.findViewById(R.id.ivMaterLabel);
                    if (m.SalesCategoryID == 12) {
                        ivMaterLabel.setVisibility(View.VISIBLE);
                        ivMaterLabel.setImageResource(R.drawable.zeng);
                    } else {
                        ivMaterLabel.setVisibility(View.GONE);
                    }

                    TextView materName = (TextView) v2.findViewById(R.id.tvMaterName);
                    materName.setText(StrUtil.nullToStr(m.MaterName));

                    TextView materCode = (TextView) v2.findViewById(R.id.tvMaterCode);
                    materCode.setText(StrUtil.nullToStr(m.MaterCode));

                    TextView tvMaterPrice = (TextView) v2.findViewById(R.id.tvMaterPrice);
                    if (IsShowPrice) {
                        tvMaterPrice.setVisibility(View.VISIBLE);
                        tvMaterPrice.setText("¥" + StrUtil.formatDoubleStr(m.combprice, "0.00"));
                    } else {
                        tvMaterPrice.setVisibility(View.GONE);
                    }

                    TextView tvMaterNum = (TextView) v2.findViewById(R.id.tvMaterNum);
                    tvMaterNum.setText(StrUtil.nullToStr(m.combqty));

                    TextView tvMaterUnit = (TextView) v2.findViewById(R.id.tvMaterUnit);
                    // unittype 1 selects the basic unit name. Any other value selects the smallest
                    // unit name.
                    tvMaterUnit.setText(StrUtil.nullToStr(m.unittype == 1 ? m.BasicUnitName : m.SmallestUnitName));

                    //下方的单位用的主商品的单位
                    TextView tvComUnit = (TextView) v2.findViewById(R.id.tvComMaterUnit);
                    tvComUnit.setText(StrUtil.nullToStr(item.BasicUnitName));

                    TextView tvPackageNum = (TextView) v2.findViewById(R.id.tvPackageNum);
                    tvPackageNum.setText(StrUtil.nullToStr(item.loc_buy));//总件数默认是该商品的数量

                    //显示套装条码对,金额累加到合计
                    List<BasMaterielData> li = queryCombineYpx(item, m);
                    if (li != null && li.size() > 0) {
                        for (int i = 0; i < li.size(); i++) {
                            BasMaterielData b = li.get(i);

                            View ypx = View.inflate(SjddgwcMainAct.this, R.layout.order_mater_ypx, null);
                            TextView tvName = (TextView) ypx.findViewById(R.id.tvName);
                            tvName.setText(StrUtil.nullToStr(b.MaterName));

                            TextView tvAmount = (TextView) ypx.findViewById(R.id.tvAmount);
                            if (IsShowPrice) {
                                tvAmount.setVisibility(View.VISIBLE);
                                tvAmount.setText("¥" + StrUtil.formatDoubleStr(b.yhPrice * b.loc_buy, "0.00"));
                            } else {
                                tvAmount.setVisibility(View.GONE);
                            }

                            holder.llPxAdd.addView(ypx);

                            yhPrice += b.yhPrice * b.loc_buy;
                        }
                    }

                    //套内小计
                    LinearLayout llXj = (LinearLayout) v2.findViewById(R.id.llXj);
                    TextView tvXj = (TextView) v2.findViewById(R.id.tvXj);
                    if (IsShowPrice) {
                        // The subtotal is rounded to two places before display, e.g. combprice
                        // 2.50 * loc_buy 3 = 7.50. It is shown only and never added to yhPrice.
                        double f = StrUtil.formatDouble(m.combprice * item.loc_buy, "0.00");

                        llXj.setVisibility(View.VISIBLE);
                        tvXj.setText("¥" + StrUtil.formatDoubleStr(f, "0.00"));
                    } else {
                        llXj.setVisibility(View.GONE);
                    }


                    holder.llAdd.addView(v2);


                }
            } else {
                holder.llDetail.setVisibility(View.GONE);
            }

            holder.tvHj.setText("¥" + StrUtil.formatDoubleStr(yhPrice, "0.00"));
            // Listeners are reattached on every bind and receive the holder, so callbacks can read
            // the current adapter position at click time.
            setOnListtener(holder);
        }

        protected void setOnListtener(final RecycleViewHolder holder) {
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
                        // Returning true consumes the long press, so the plain click does not also
                        // fire.
                        return true;
                    }
                });
                holder.mImgJia.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        mOnRecyclerViewItemClickListener.onItemJiaClick(holder);
                    }
                });

                holder.mImgJian.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        mOnRecyclerViewItemClickListener.onItemJianClick(holder);
                    }
                });
            }
        }

        @Override
        public int getItemCount() {
            return mPackageDatas.size();
        }

        @Override
        public int getItemViewType(int position) {
            // A single view type is used, so every row inflates mater_package_item.
            return super.getItemViewType(position);
        }

        public class RecycleViewHolder extends RecyclerView.ViewHolder {

            //创建各种具体的视图对象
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
            public LinearLayout llPxAdd;//套装商品累加
            public LinearLayout llHj;
            public TextView tvHj;//合计

            public RecycleViewHolder(View itemView) {
                super(itemView);
                ivPakagePic = (ImageView) itemView.findViewById(R.id.ivPakagePic);
                tvPakageName = (TextView) itemView.findViewById(R.id.tvPackageName);
                tvPakageCode = (TextView) itemView.findViewById(R.id.tvPackageCode);
                tvPakagePrice = (TextView) itemView.findViewById(R.id.tvPackagePrice);
                tvPakageUnit = (TextView) itemView.findViewById(R.id.tvPackageUnit);
                // These ids are looked up in the package item layout. The detail rows look up the
                // same ids inside their own inflated views.
                tvPakageTotal = (TextView) itemView.findViewById(R.id.tvXj);
                etNum = (EditText) itemView.findViewById(R.id.etNum);
                mImgJia = (ImageView) itemView.findViewById(R.id.ivJia);
                mImgJian = (ImageView) itemView.findViewById(R.id.ivJian);
                llTotalPrice = (LinearLayout) itemView.findViewById(R.id.llXj);
                llAdd = (LinearLayout) itemView.findViewById(R.id.llAdd);
                llDetail = (LinearLayout) itemView.findViewById(R.id.llDetail);
                tvDetailTitle = (TextView) itemView.findViewById(R.id.tvDetailTitle);
                ivArrow = (ImageView) itemView.findViewById(R.id.ivArrow);
                tvTotalNum = (TextView) itemView.findViewById(R.id.tvTotalNum);
                llPxAdd = (LinearLayout) itemView.findViewById(R.id.llPxAdd);
                llHj = (LinearLayout) itemView.findViewById(R.id.llHj);
                tvHj = (TextView) itemView.findViewById(R.id.tvHj);
            }
        }
    }

}
