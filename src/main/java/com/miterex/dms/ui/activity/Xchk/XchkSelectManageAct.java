/*
 * Lets the user split a required quantity of one material across its production-date batches and
 * returns the adjusted stock object to the calling screen. The stock object arrives as the Intent
 * extra "basMaterielData", and its batch list feeds a RecyclerView where each row has a select
 * check and editable counts in basic and smallest units. Every edit goes through
 * refMaterielBuyNum, which checks it against the batch stock and recomputes the batch's loc_buy.
 * Every change then calls refBottomBar, which totals the selected batches, updates the tip text
 * and enables the submit button only when that total equals the required quantity. confirmData
 * zeroes the unselected batches and returns the object under the same extra key.
 */
package com.miterex.dms.ui.activity.Xchk;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.miterex.dms.R;
import com.miterex.dms.model.MaterBatchno;
import com.miterex.dms.model.TMSCarLoadStock;
import com.miterex.dms.service.DMSImg;
import com.miterex.dms.ui.Data.ConfigData;
import com.miterex.dms.ui.activity.HzBaseActivity;
import com.miterex.dms.ui.widget.RecyclerLinearLayoutManager;
import com.miterex.dms.ui.widget.ShopPlusView;
import com.miterex.dms.util.CommServiceUtil;
import com.miterex.dms.util.DialogUtil;
import com.miterex.framework.util.StrUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class XchkSelectManageAct extends HzBaseActivity {

    private RecyclerView recyclerView;
    private RecyclerViewContentAdapter adapter;
    private Map<String, String> basConfigMap;  //配置信息
    private TMSCarLoadStock basMaterielData;
    private int showBatchYMD;
    /**
     * Rows shown by the adapter; it stays empty until initData fills it.
     */
    public List<MaterBatchno> psglBatchDataList = new ArrayList<>();
    /**
     * Holds the same MaterBatchno objects as basMaterielData.scrqList, not copies. Edits made in
     * the rows therefore change the object that confirmData sends back.
     */
    public List<MaterBatchno> psglBatchDataListAll = new ArrayList<>();
    private int proSum;  //总的物资数量
    private int proSelNum;  //已选数量
    private TextView tvBottomTip;
    private TextView btnSubmit;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public int getLayoutId() {
        return R.layout.cxqrzc_select_manage;
    }

    @Override
    public void initView() {
        setTitle("生产日期详情");
        // The config map gives showBatchYMD, which onBindViewHolder passes to
        // CommServiceUtil.batchnoFormat to render each batch number as a date.
        basConfigMap = ConfigData.getConfigValueMap("WSAMgmtBatchColprecision");
        showBatchYMD = ConfigData.getDefWSAMgmtBatchColprecision(basConfigMap);

        basMaterielData = (TMSCarLoadStock)getIntent().getSerializableExtra("basMaterielData");
        // Adding the references keeps each batch shared with scrqList, so the isSelect flags set
        // here are what confirmData reads.
        for (MaterBatchno materBatchno : basMaterielData.scrqList) {
            psglBatchDataListAll.add(materBatchno);
        }
        // Target total that the selected batches' loc_buy must match before submit is allowed; the
        // header and tip text format it with getMaterNumStrBySmall.
        proSum = basMaterielData.getQtyByLocBuy();

        //商品列表
        recyclerView = (RecyclerView)findViewById(R.id.recyclerView);
        adapter = new RecyclerViewContentAdapter(this);
        RecyclerLinearLayoutManager manager = new RecyclerLinearLayoutManager(activity,RecyclerView.VERTICAL,false);
        recyclerView.setLayoutManager(manager);
        recyclerView.setNestedScrollingEnabled(false);

        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new OnItemClickContentListener() {
            @Override
            public void onItemClick(RecyclerViewContentAdapter.ContentViewHolder holder) {
            }

            @Override
            public void onItemLongClick(RecyclerViewContentAdapter.ContentViewHolder holder) {
            }

            @Override
            public void onItemJiaClick(RecyclerViewContentAdapter.ContentViewHolder holder) {
                // getAdapterPosition returns -1 (RecyclerView.NO_POSITION) when the holder is no
                // longer bound, so there is no row to redraw.
                int p = holder.getAdapterPosition();
                if (p == -1) {
                    return;
                }
                adapter.notifyItemChanged(p);
            }

            @Override
            public void onItemJianClick(RecyclerViewContentAdapter.ContentViewHolder holder) {
                int p = holder.getAdapterPosition();
                if (p == -1) {
                    return;
                }
                adapter.notifyItemChanged(p);
            }
        });

        // The adapter list is still empty here, so this draws no rows; initData fills the list
        // later.
        freshData();

        ImageView ivMaterIcon = (ImageView) findViewById(R.id.ivMaterIcon);
        TextView tvMaterName = (TextView) findViewById(R.id.tvMaterName);
        TextView tvMaterCode = (TextView) findViewById(R.id.tvMaterCode);
        TextView tvMaterNum = (TextView) findViewById(R.id.tvMaterNum);
        TextView tvMaterGg = (TextView) findViewById(R.id.tvMaterGg);
        TextView tvUnitLabel = (TextView) findViewById(R.id.tvUnitLabel);

        TMSCarLoadStock basMaterial = basMaterielData;
        DMSImg.create().loadImage(this, ivMaterIcon, R.drawable.goods, DMSImg.getImgUrlPath(), basMaterial.ThumbnailMaterPhotoURL);
        tvMaterName.setText(StrUtil.nullToStr(basMaterial.MaterName));
        tvMaterCode.setText("编号:" + StrUtil.nullToStr(basMaterial.matercode));
        // Shows the conversion factor with the "0" pattern, so a factor of 12 reads "规格: 1x12".
        tvMaterGg.setText("规格: 1x" + StrUtil.formatDoubleStr(basMaterial.ConFactor, "0"));
        tvUnitLabel.setVisibility(View.GONE);  //隐藏

        tvMaterNum.setText(StrUtil.nullToStr(basMaterielData.getMaterNumStrBySmall(proSum)));

        // These views must be found before refBottomBar runs, because it writes the tip text and
        // changes the button state.
        tvBottomTip = (TextView)findViewById(R.id.tvBottomTip);
        btnSubmit = (TextView)findViewById(R.id.btn_submit);

        refBottomBar();

        initData();

        //确认提交
        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmData();
            }
        });
    }

    /**
     * Preselects every batch that already carries an amount (loc_buy > 0) and clears the flag on
     * the rest, then fills the adapter list and redraws. Each call appends all batches again, so
     * calling it twice would show every row twice.
     */
    public void initData() {
        for (MaterBatchno materBatchno : psglBatchDataListAll) {
            if (materBatchno.loc_buy > 0) {
                materBatchno.isSelect = 1;
            } else {
                materBatchno.isSelect = 0;
            }
        }

        // The flags are set before the copy, so the first draw and the first bottom-bar total
        // already match them.
        psglBatchDataList.addAll(psglBatchDataListAll);
        freshData();
        refBottomBar();
    }

    public class RecyclerViewContentAdapter extends RecyclerView.Adapter<RecyclerViewContentAdapter.ContentViewHolder> {
        private LayoutInflater mLayoutInflater;
        private OnItemClickContentListener mOnRecyclerViewItemClickListener;

        /**
         * The inflater comes from the activity context, so rows use the activity's theme.
         */
        public RecyclerViewContentAdapter(Context context) {
            this.mLayoutInflater = LayoutInflater.from(context);
        }

        public void setOnItemClickListener(OnItemClickContentListener mOnRecyclerViewItemClickListener) {
            this.mOnRecyclerViewItemClickListener = mOnRecyclerViewItemClickListener;
        }

        @Override
        public ContentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = mLayoutInflater.inflate(R.layout.cxqrzc_select_item, parent, false);
            ContentViewHolder contentViewHolder = new ContentViewHolder(view);
            return contentViewHolder;
        }

        @Override
        public void onBindViewHolder(final ContentViewHolder holder, final int position) {
            // batch is captured by every listener below, so each edit applies to the batch this
            // row was bound to.
            final MaterBatchno batch = psglBatchDataList.get(position);

            if (batch.isSelect == 1) {
                holder.ivCheck.setImageResource(R.drawable.check_slect_zhong);
            } else {
                holder.ivCheck.setImageResource(R.drawable.check_slect_gray);
            }

            // Toggling selection does not change amounts, but refBottomBar recounts so that only
            // selected batches add to the total.
            holder.ivCheck.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (batch.isSelect == 0) {
                        batch.isSelect = 1;
                    } else {
                        batch.isSelect = 0;
                    }
                    notifyDataSetChanged();
                    refBottomBar();
                }
            });

            holder.tvStartDate.setText(StrUtil.nullToStr(CommServiceUtil.batchnoFormat(showBatchYMD, batch.batchno)));
            // Stock is shown in smallest units; loc_SmallQTY goes through nullToDouble and is
            // truncated to int before formatting.
            holder.tvStockNum.setText(StrUtil.nullToStr(batch.getMaterNumStrBySmall(StrUtil.nullToDouble(batch.loc_SmallQTY).intValue())));

            //basicunit
            holder.etBasicUnit.setCustAddVisibility(View.GONE,View.GONE);
            holder.etBasicUnit.setEditText(StrUtil.nullToInt(batch.loc_buy_basic));
            holder.etBasicUnit.setCanEdit(true);//根据业务逻辑判断修改
            holder.etBasicUnit.setEditAction();//主动调用
            // Typing sends absolute values: the typed basic count and the stored small count, with
            // hasDiff false.
            holder.etBasicUnit.setOnTextChange(new ShopPlusView.OnTextChange() {
                @Override
                public void editChange(int count) {
                    refMaterielBuyNum(batch, count, batch.loc_buy_small,false);
                    refBottomBar();
                }
            });
            // The minus and plus buttons send a delta of -1 or +1 on basic and 0 on small. The row
            // is then redrawn so the field shows the stored, clamped value.
            holder.etBasicUnit.setOnCutAddAction(new ShopPlusView.OnCutAddAction() {
                @Override
                public void cutAction() {
                    refMaterielBuyNum(batch, -1, 0,true);
                    // position is the index captured at bind time, not the holder's current
                    // adapter position.
                    notifyItemChanged(position);
                    refBottomBar();
                }
                @Override
                public void addAction() {
                    refMaterielBuyNum(batch, 1, 0,true);
                    notifyItemChanged(position);
                    refBottomBar();
                }
            });

            //basic单位与最小单位相同，则隐藏
            if (batch.ConFactor.doubleValue() == 1.0) {
                holder.llSmallestUnit.setVisibility(View.GONE);
            } else {
                holder.llSmallestUnit.setVisibility(View.VISIBLE);
            }

            //smallest
            holder.etSmallestUnit.setCustAddVisibility(View.GONE,View.GONE);
            holder.etSmallestUnit.setEditText(StrUtil.nullToInt(batch.loc_buy_small));
            holder.etSmallestUnit.setCanEdit(true);//根据业务逻辑判断修改
            holder.etSmallestUnit.setEditAction();//主动调用
            // This is the mirror of the basic field: the typed small count is paired with the
            // stored basic count.
            holder.etSmallestUnit.setOnTextChange(new ShopPlusView.OnTextChange() {
                @Override
                public void editChange(int count) {
                    refMaterielBuyNum(batch, batch.loc_buy_basic, count,false);
                    refBottomBar();
                }
            });
            holder.etSmallestUnit.setOnCutAddAction(new ShopPlusView.OnCutAddAction() {
                @Override
                public void cutAction() {
                    refMaterielBuyNum(batch, 0, -1,true);
                    notifyItemChanged(position);
                    refBottomBar();
                }
                @Override
                public void addAction() {
                    refMaterielBuyNum(batch, 0, 1,true);
                    refBottomBar();
                    notifyItemChanged(position);
                }
            });
        }

        /**
         * Forwards a click and a long click on the whole row to the listener, only when one has
         * been set. The long click returns true, which consumes the event.
         */
        protected void setOnListtener(final ContentViewHolder holder) {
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
                        return true;
                    }
                });
            }
        }

        @Override
        public int getItemCount() {
            return psglBatchDataList.size();
        }

        @Override
        public int getItemViewType(int position) {
            return super.getItemViewType(position);
        }

        public class ContentViewHolder extends RecyclerView.ViewHolder {

            private ImageView ivCheck;  //选择状态
            private TextView tvStartDate;  //生产日期
            private TextView tvStockNum;  //库存数量
            private TextView tvBasicUnitName;  //basic 采销单位名称
            private ShopPlusView etBasicUnit;  //basic数量
            private LinearLayout llSmallestUnit; //smallest container
            private TextView tvSmallestUnitName;  //smallest 采销单位名称
            private ShopPlusView etSmallestUnit;  //smallest 数量


            public ContentViewHolder(View itemView) {
                super(itemView);
                ivCheck = (ImageView) itemView.findViewById(R.id.ivCheck);
                tvStartDate = (TextView) itemView.findViewById(R.id.tvStartDate);
                tvStockNum = (TextView) itemView.findViewById(R.id.tvStockNum);
                etBasicUnit = (ShopPlusView) itemView.findViewById(R.id.etBasicUnit);
                tvBasicUnitName = (TextView) itemView.findViewById(R.id.tvBasicUnitName);
                llSmallestUnit = (LinearLayout) itemView.findViewById(R.id.llSmallestUnit);
                etSmallestUnit = (ShopPlusView) itemView.findViewById(R.id.etSmallestUnit);
                tvSmallestUnitName = (TextView) itemView.findViewById(R.id.tvSmallestUnitName);

                // Each row hides its stock-quantity title label and keeps only the value.
                itemView.findViewById(R.id.tvStockNumTitle).setVisibility(View.GONE);
            }
        }
    }

    /**
     * Jia and Jian are forwarded to the activity, whose handlers only redraw the row at the
     * holder's position.
     */
    public interface OnItemClickContentListener {
        void onItemClick(RecyclerViewContentAdapter.ContentViewHolder holder);
        void onItemLongClick(RecyclerViewContentAdapter.ContentViewHolder holder);
        void onItemJiaClick(RecyclerViewContentAdapter.ContentViewHolder holder);
        void onItemJianClick(RecyclerViewContentAdapter.ContentViewHolder holder);
    }

    /**
     * Applies one quantity change to a batch in basic and smallest units. With hasDiff the two
     * ints are deltas added to the stored amounts; without it they are the new absolute amounts
     * typed in a field. A change that exceeds the batch stock is rejected whole and nothing is
     * stored, except a minus step, which is never checked against stock.
     */
    public void refMaterielBuyNum(MaterBatchno materBatchno, int tem_loc_buy_basic, int tem_loc_buy_small,boolean hasDiff) {
        // isCut is taken from the raw deltas before they are added to the stored amounts. After
        // that step the values are absolute and can no longer show a minus step.
        boolean isCut = hasDiff && tem_loc_buy_basic + tem_loc_buy_small < 0;
        if (hasDiff) {  //true -加减按钮变动，false-文本框变动
            tem_loc_buy_basic = tem_loc_buy_basic + StrUtil.nullToInt(materBatchno.loc_buy_basic);  //叠加
            tem_loc_buy_small = tem_loc_buy_small + StrUtil.nullToInt(materBatchno.loc_buy_small);  //叠加
        }

        //判断最小单位为准，是否大于库存数
        Double cSmall = tem_loc_buy_basic * materBatchno.ConFactor ;  //结果单位为最小单元
        if (!isCut && cSmall.intValue() + tem_loc_buy_small > materBatchno.loc_SmallQTY) {
            Toast.makeText(this, "已达最大值",Toast.LENGTH_LONG).show();
            // Rebinding all rows puts the stored values back into the fields, so a typed number
            // that was refused does not stay on screen.
            adapter.notifyDataSetChanged();
            return;
        }
        materBatchno.loc_buy_basic = tem_loc_buy_basic;
        materBatchno.loc_buy_small = tem_loc_buy_small;
        // A minus step from 0 gives -1, which is clamped here to 0. This is why minus steps can
        // skip the stock check.
        if (materBatchno.loc_buy_basic < 0) {
            materBatchno.loc_buy_basic = 0;
        }
        if (materBatchno.loc_buy_small < 0) {
            materBatchno.loc_buy_small = 0;
        }
        //由basic与最小单位数量重新计算 loc_buy
        materBatchno.basicSmallToLocBuy();
    }

    //刷新底部栏
    private void refBottomBar() {
        // Totals are recounted before the text is built, because getTipStrByNum reads proSelNum.
        sumSels();
        String tipText = getTipStrByNum();
        tvBottomTip.setText(tipText);
    }

    //统计已选批次的数量
    private void sumSels() {
        int selNum = 0;
        // Only selected batches count. An unselected batch with an amount adds nothing, although
        // that amount stays on the batch until confirmData clears it.
        for (MaterBatchno materBatchno : psglBatchDataList) {
            if (materBatchno.isSelect == 1) {
                selNum = selNum + materBatchno.loc_buy;
            }
        }
        proSelNum = selNum;
    }

    //根据数值判断，显示信息
    private String getTipStrByNum() {
        // Builds the tip and, as a side effect, enables or disables btnSubmit. With proSum 24 and
        // proSelNum 10 the tip is "已选" plus the text for 10, a comma, then "需再选" plus the text for
        // 14. When the two are equal the tip is empty and the button is enabled, including when
        // both are 0.
        String retTag = "";
        boolean retBtn = false;
        if (proSelNum > 0) {
            retTag = "已选" + basMaterielData.getMaterNumStrBySmall(proSelNum);
        }

        int compareInt = proSum-proSelNum;
        if (compareInt > 0) {
            if (retTag.length() > 0) {
                retTag = retTag + ",";
            }
            retTag = retTag + ("需再选" + basMaterielData.getMaterNumStrBySmall(compareInt));
        } else if (compareInt < 0) {
            if (retTag.length() > 0) {
                retTag = retTag + ",";
            }
            // Over-selection is reported as a positive amount to remove: proSum 24 and proSelNum
            // 30 give a compareInt of -6, shown as 6.
            retTag = retTag + ("需减少" + basMaterielData.getMaterNumStrBySmall(Math.abs(compareInt)));
        } else {
            retBtn = true;
        }

        if (retBtn) {
            btnSubmit.setEnabled(true);
            btnSubmit.setBackgroundResource(R.color.top_bg_color);
            btnSubmit.setTextColor(getResources().getColor(R.color.white));
        } else {
            btnSubmit.setEnabled(false);
            btnSubmit.setBackgroundResource(R.color.btn_unclick_color);
            btnSubmit.setTextColor(getResources().getColor(R.color.white));
        }
        return retTag;
    }

    //确认提交
    private void confirmData() {
        // The total is recounted here instead of trusting the button state, so a mismatch shows
        // the same tip text as a toast.
        sumSels();

        //必须达到总数才能提交
        if (proSelNum != proSum) {
            DialogUtil.showToast(getTipStrByNum() + ",请调整数量");
            return;
        } else {
            Intent intent = new Intent();
            //列表为所有，过滤有未选
            for (MaterBatchno materBatchno : basMaterielData.scrqList) {
                if (materBatchno.isSelect != 1) {
                    materBatchno.loc_buy_basic = 0;
                    materBatchno.loc_buy_small = 0;
                    materBatchno.basicSmallToLocBuy();  //刷新数值
                }
            }
            // The result uses the same extra key the screen was opened with, holding the edited
            // stock object.
            intent.putExtra("basMaterielData", basMaterielData);
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    //刷新列表
    private void freshData() {
        // Redraws every row from psglBatchDataList.
        adapter.notifyDataSetChanged();
    }
}
