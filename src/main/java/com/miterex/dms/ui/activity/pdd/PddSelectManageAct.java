/*
 * Lets the user count stock per production batch of one material and return the result to the
 * caller. initView reads the material and the edit mode from the launching Intent, fills
 * psglBatchDataList from the material's loc_batch_skus, and binds that list to
 * RecyclerViewContentAdapter, which shows one row per batch plus a footer row that adds a new
 * batch through a date picker. Every quantity change goes through refMaterielBuyNum and then
 * refBottomBar, which re-sums the counted and stock totals and colours their difference.
 * confirmData drops empty batches, writes the total and the batch list back onto the material and
 * returns it with RESULT_OK.
 */
package com.miterex.dms.ui.activity.pdd;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.miterex.dms.R;
import com.miterex.dms.model.CommBatch;
import com.miterex.dms.model.MaterNum;
import com.miterex.dms.service.DMSImg;
import com.miterex.dms.ui.Data.ConfigData;
import com.miterex.dms.ui.Data.WhsStockMater;
import com.miterex.dms.ui.activity.HzBaseActivity;
import com.miterex.dms.ui.widget.RecyclerLinearLayoutManager;
import com.miterex.dms.ui.widget.ShopPlusView;
import com.miterex.dms.util.BeanUtil;
import com.miterex.dms.util.CommServiceUtil;
import com.miterex.dms.util.DialogUtil;
import com.miterex.dms.util.UtilPopWindown;
import com.miterex.framework.util.BtnDBClickUtil;
import com.miterex.framework.util.DateUtil;
import com.miterex.framework.util.StrUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 调整批次页面
 */
public class PddSelectManageAct extends HzBaseActivity {
    // 数据源
    public List<WhsStockMater> psglBatchDataList = new ArrayList<>();
    /**
     * Material received under the "materielData" extra. It does the unit conversion for the
     * totals, serves as the template for new batch rows, and is sent back by confirmData.
     */
    private WhsStockMater psglBasMaterielData;
    private TextView tvBottomTip;
    private TextView tvBottomTipCy;
    private RecyclerView recyclerView;//列表
    private RecyclerViewContentAdapter adapter;
    /**
     * Stays true unless the launching Intent passes false. False makes the screen read-only: the
     * quantity fields cannot be edited, and the submit, add-batch and delete controls are hidden.
     */
    private boolean isEditFlag = true;
    // 日期精度
    private int showBatchYMD;
    /**
     * Config entries for the batch precision key. They are only read in initView to derive
     * showBatchYMD.
     */
    private Map<String, String> basConfigMap;

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
    }

    @Override
    public int getLayoutId() {
        return R.layout.pdd_select_manage;
    }

    @Override
    public void initView() {
        setTitle("批次盘点");
        // The precision is read once here. Displayed batch dates and the duplicate check in
        // isSameBatch both format dates with it, so batches are compared at the same granularity
        // the user sees.
        basConfigMap = ConfigData.getConfigValueMap("WSAMgmtBatchColprecision");
        showBatchYMD = ConfigData.getDefWSAMgmtBatchColprecision(basConfigMap);
        // Must be read before the adapter binds any row, because binding and the footer holder
        // both branch on this flag.
        this.isEditFlag = getIntent().getBooleanExtra("isEditFlag", true);
        psglBasMaterielData = (WhsStockMater) getIntent().getSerializableExtra("materielData");
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        adapter = new RecyclerViewContentAdapter(this);
        recyclerView.setLayoutManager(new RecyclerLinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false));
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setAdapter(adapter);
        // Only the Jia and Jian callbacks do anything here: they rebind the row the holder
        // currently shows. The click and long-click callbacks are left empty.
        adapter.setOnItemClickListener(new OnItemClickContentListener() {

            @Override
            public void onItemClick(RecyclerViewContentAdapter.ContentViewHolder holder) {
            }

            @Override
            public void onItemLongClick(RecyclerViewContentAdapter.ContentViewHolder holder) {

            }

            @Override
            public void onItemJiaClick(RecyclerViewContentAdapter.ContentViewHolder holder) {
                // NO_POSITION means the holder is no longer tied to a data item, so there is
                // nothing to rebind.
                int position = holder.getAdapterPosition();
                if (position == RecyclerView.NO_POSITION) {
                    return;
                }
                adapter.notifyItemChanged(position);
            }

            @Override
            public void onItemJianClick(RecyclerViewContentAdapter.ContentViewHolder holder) {
                int position = holder.getAdapterPosition();
                if (position == RecyclerView.NO_POSITION) {
                    return;
                }
                adapter.notifyItemChanged(position);
            }
        });
        // The list is still empty at this point, so only the footer row shows until initData adds
        // the batches below.
        freshData();
        ImageView ivMaterIcon = (ImageView) findViewById(R.id.ivMaterIcon);
        TextView tvMaterName = (TextView) findViewById(R.id.tvMaterName);
        TextView tvMaterNum = (TextView) findViewById(R.id.tvMaterNum);
        TextView tvWarehouseName = (TextView) findViewById(R.id.tvWarehouseName);
        // Read straight from the Intent extra. A missing extra leaves this null, and the field
        // reads that follow then fail.
        WhsStockMater data = psglBasMaterielData;
        DMSImg.create().loadImage(this, ivMaterIcon, R.drawable.goods, DMSImg.getImgUrlPath(),
                data.ThumbnailMaterPhotoURL);
        tvMaterName.setText(StrUtil.nullToStr(data.MaterName));
        String warehouseName = getIntent().getStringExtra("warehouseName");
        tvWarehouseName.setText(StrUtil.nullToStr(warehouseName));


        tvMaterNum.setText(data.getMaterNumBySmall(data.StockNum).numStrByUnit);
        // These views must be looked up before refBottomBar writes to them. The call here runs on
        // an empty list and shows zero totals; initData recomputes them once the batches are
        // loaded.
        tvBottomTip = (TextView) findViewById(R.id.tvBottomTip);
        tvBottomTipCy = (TextView) findViewById(R.id.tvBottomTipCy);
        refBottomBar();
        initData();
        // 提交
        View btnSubmit = findViewById(R.id.btn_submit);
        if (!isEditFlag) {
            btnSubmit.setVisibility(View.GONE);
        }
        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmData();
            }
        });
    }

    /**
     * 刷新数据
     */
    public void initData() {
        // Appends rather than replaces, so a second call would list every batch twice. addAll
        // stores the same objects that loc_batch_skus holds, so on-screen edits change those batch
        // objects directly.
        psglBatchDataList.addAll(psglBasMaterielData.loc_batch_skus);
        freshData();
        refBottomBar();
    }

    /**
     * 设置数量
     *
     * @param basicNum
     * @param smallNum
     * @param isAdd    是否累加
     */
    public void refMaterielBuyNum(WhsStockMater data, int basicNum, int smallNum, boolean isAdd) {
        // In add mode the arguments are deltas, e.g. stored basic 2 with basicNum -1 gives 1.
        // Otherwise they replace the stored counts outright. Null stored counts are read as 0 by
        // nullToInt.
        if (isAdd) {
            data.loc_buy_basic = StrUtil.nullToInt(data.loc_buy_basic) + basicNum;
            data.loc_buy_small = StrUtil.nullToInt(data.loc_buy_small) + smallNum;
        } else {
            data.loc_buy_basic = basicNum;
            data.loc_buy_small = smallNum;
        }
        // Clamps each unit separately, e.g. a cut on basic 0 yields -1 and is reset to 0, so
        // neither count goes negative.
        if (data.loc_buy_basic < 0)
            data.loc_buy_basic = 0;
        if (data.loc_buy_small < 0)
            data.loc_buy_small = 0;
        // Called after the clamp, so basicSmallToLocBuy only ever sees the final non-negative
        // counts.
        data.basicSmallToLocBuy();
    }

    /**
     * 刷新底部：小计
     */
    private void refBottomBar() {
        // Counted (loc_buy) and stock (StockNum) totals are summed over every batch row. The
        // counted total is converted to a unit string through the material for display.
        int sum = 0;
        int sumPd = 0;
        for (WhsStockMater ele : psglBatchDataList) {
            sum += ele.loc_buy;
            sumPd += ele.StockNum;
        }
        tvBottomTip.setText(psglBasMaterielData.getMaterNumBySmall(sum).numStrByUnit);
        // 差异
        MaterNum mnCy = psglBasMaterielData.jsCy(sum, sumPd);
        // The colour follows the sign of bigNum + smallNum from jsCy: positive is red, negative is
        // green, exactly zero is black.
        if ((mnCy.bigNum + mnCy.smallNum) > 0) {
            tvBottomTipCy.setTextColor(getResources().getColor(R.color.red));
        } else if ((mnCy.bigNum + mnCy.smallNum) < 0) {
            tvBottomTipCy.setTextColor(getResources().getColor(R.color.green));
        } else {
            tvBottomTipCy.setTextColor(getResources().getColor(R.color.black));
        }
        tvBottomTipCy.setText(mnCy.numStrByUnit);
    }

    /**
     * Both the candidate and each existing date are normalised with batchnoFormat at the
     * configured precision before comparing. Two dates in the same period therefore count as the
     * same batch at a coarse precision. skipIndex leaves out the row being edited so it does not
     * match itself; -1 checks every row.
     */
    private boolean isSameBatch(String dateStr, int skipIndex) {
        dateStr = CommServiceUtil.batchnoFormat(showBatchYMD, dateStr);
        for (int i = 0; i < psglBatchDataList.size(); i++) {
            if (i == skipIndex) {
                continue;
            }
            WhsStockMater ele = psglBatchDataList.get(i);
            String ele2 = CommServiceUtil.batchnoFormat(showBatchYMD, ele.ManufacturingDate);
            if (dateStr.equals(ele2)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 提交。加入盘点库
     */
    private void confirmData() {
        Intent intent = new Intent();
        // An explicit Iterator is used so rows can be removed while looping. A row is dropped only
        // when both its counted and stock quantities are 0. Dropped rows add 0 to the sums, so the
        // totals are unaffected.
        Iterator<WhsStockMater> it = psglBatchDataList.iterator();
        int sum = 0;
        int sumPd = 0;
        while (it.hasNext()) {
            WhsStockMater ele = it.next();
            if (ele.loc_buy == 0 && ele.StockNum == 0) {
                it.remove();
            }
            sum += ele.loc_buy;
            sumPd += ele.StockNum;
        }
        // The material's counted total becomes the sum over the remaining batches.
        // getMaterNumBySmall then splits it into bigNum and smallNum for the basic and smallest
        // unit fields.
        psglBasMaterielData.loc_buy = sum;
        // 设置主单位值
        MaterNum mn = psglBasMaterielData.getMaterNumBySmall(sum);
        psglBasMaterielData.loc_buy_basic = mn.bigNum;
        psglBasMaterielData.loc_buy_small = mn.smallNum;
        // 设置库存单位值
        psglBasMaterielData.loc_batch_skus.clear();
        psglBasMaterielData.loc_batch_skus.addAll(psglBatchDataList);

        // The caller receives the updated material under the same "materielData" key this screen
        // read it from.
        intent.putExtra("materielData", psglBasMaterielData);
        setResult(RESULT_OK, intent);
        finish();
    }

    private void freshData() {
        // Rebinds every row, footer included. It is used after batches are added in bulk, where
        // per-item notifications would not line up.
        adapter.notifyDataSetChanged();
    }

    /**
     * 列表
     */
    public class RecyclerViewContentAdapter extends RecyclerView.Adapter<RecyclerViewContentAdapter.ContentViewHolder> {
        private LayoutInflater mLayoutInflater;
        private OnItemClickContentListener mOnRecyclerViewItemClickListener;
        /**
         * View type of the footer row. Batch rows use super.getItemViewType, which returns 0, so
         * the two types never collide.
         */
        private int FOOT_VIEW = 1;

        public RecyclerViewContentAdapter(Context context) {
            mLayoutInflater = LayoutInflater.from(context);
        }

        public void setOnItemClickListener(OnItemClickContentListener onItemClickListener) {
            this.mOnRecyclerViewItemClickListener = onItemClickListener;
        }

        @Override
        public ContentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // The footer inflates its own layout, and the holder constructor wires the add-batch
            // button only for this type.
            if (viewType == FOOT_VIEW) {
                View footView = mLayoutInflater.inflate(
                        R.layout.pdd_add_item_add, parent, false);
                ContentViewHolder contentViewHolder = new ContentViewHolder(footView, viewType);
                return contentViewHolder;
            } else {
                View itemView = mLayoutInflater.inflate(R.layout.pdd_add_item, parent, false);
                ContentViewHolder contentViewHolder = new ContentViewHolder(itemView, viewType);
                return contentViewHolder;
            }
        }

        @Override
        public void onBindViewHolder(final ContentViewHolder holder, final int position) {
            int viewtype = getItemViewType(position);
            // Footer rows have no batch data, and their click handling is set up once in the
            // holder constructor.
            if (viewtype == FOOT_VIEW) {
                return;
            }
            final WhsStockMater data = psglBatchDataList.get(position);

            String batchYMD = CommServiceUtil.batchnoFormat(showBatchYMD, data.ManufacturingDate);
            batchYMD = StrUtil.nullToStr(batchYMD);
            // Only batches added on this screen while editing show the delete icon, a " >" suffix
            // and a blue underlined date. Batches loaded from the material stay grey and fixed.
            if (isEditFlag && data.isNewBatchFlag) {
                holder.ivOrderState.setVisibility(View.VISIBLE);
                batchYMD += " >";
                // 有底线，可编辑
                holder.tvStartDate.setTextColor(getResources().getColor(R.color.blue));
                holder.tvStartDate.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG);
                holder.tvStartDate.getPaint().setAntiAlias(true);
            } else {//不可编辑态
                holder.ivOrderState.setVisibility(View.INVISIBLE);
                holder.tvStartDate.setTextColor(Color.parseColor("#808080"));
                // Clears just the underline bit, so a recycled holder that last showed a new batch
                // loses its underline without losing its other paint flags.
                holder.tvStartDate.setPaintFlags(holder.tvStartDate.getPaintFlags() & (~Paint.UNDERLINE_TEXT_FLAG));
                holder.tvStartDate.getPaint().setAntiAlias(true);
            }

            // 开始日期
            holder.tvStartDate.setText(batchYMD);
            holder.tvStartDate.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The same edit-mode and new-batch checks as the styling above are repeated
                    // here, so tapping a grey date does nothing.
                    if (!isEditFlag) {
                        return;
                    }
                    if (!data.isNewBatchFlag) {
                        return;
                    }
                    // 弹出日期选择框
                    UtilPopWindown util = new UtilPopWindown();
                    CommBatch model = new CommBatch();
                    model.ManufacturingDate = data.ManufacturingDate;
                    util.showCommSignBatch(activity, model, "请选择批次", showBatchYMD,
                            new UtilPopWindown.OnTimeChangeByCommBatchListener() {
                                @Override
                                public void onTimeChange(CommBatch resultData, PopupWindow pw) {
                                    // The double-click guard, the empty-date check and the
                                    // duplicate check with this row's own position skipped must
                                    // all pass before the date is changed.
                                    if (BtnDBClickUtil.isFastDoubleClick()) return;
                                    if (TextUtils.isEmpty(resultData.ManufacturingDate)) {
                                        DialogUtil.showToast("请选择批次");
                                        return;
                                    }
                                    if (isSameBatch(resultData.ManufacturingDate, position)) {
                                        DialogUtil.showToast("已有相同批次");
                                        return;
                                    }
                                    // Only this row's text is updated. No adapter notification is
                                    // sent, and the totals stay the same because quantities are
                                    // untouched.
                                    data.ManufacturingDate = resultData.ManufacturingDate;
                                    String startTime = CommServiceUtil.batchnoFormat(showBatchYMD, data.ManufacturingDate);
                                    startTime = StrUtil.nullToStr(startTime) + " >";
                                    holder.tvStartDate.setText(startTime);
                                    if (pw != null) {
                                        pw.dismiss();
                                    }
                                }
                            });
                }
            });
            // 库存
            holder.tvStockNum.setText(StrUtil.nullToStr(data.getMaterNumBySmall(data.StockNum).numStrByUnit));
            // 基本单位
            holder.tvBasicUnitName.setText(data.BasicUnitName);
            // Null counts are shown as 0. setCanEdit follows isEditFlag, so in read-only mode the
            // counts are only displayed.
            holder.etBasicUnit.setEditText(StrUtil.nullToInt(data.loc_buy_basic));
            holder.etBasicUnit.setCanEdit(isEditFlag);
            holder.etBasicUnit.setEditAction();
            holder.etBasicUnit.setOnTextChange(new ShopPlusView.OnTextChange() {
                @Override
                public void editChange(int value) {
                    // Typed input replaces the basic count and keeps the current smallest count.
                    // The row is not rebound, so the field keeps what the user typed while the
                    // bottom bar updates.
                    refMaterielBuyNum(data, value, data.loc_buy_small, false);
                    // 刷新底部
                    refBottomBar();
                }
            });
            holder.etBasicUnit.setOnCutAddAction(new ShopPlusView.OnCutAddAction() {
                @Override
                public void cutAction() {
                    refMaterielBuyNum(data, -1, 0, true);
                    // Rebinding after a step shows the clamped value, e.g. a cut from 0 redisplays
                    // 0 rather than -1.
                    adapter.notifyItemChanged(position);
                    // 刷新底部
                    refBottomBar();
                }

                @Override
                public void addAction() {
                    refMaterielBuyNum(data, 1, 0, true);
                    adapter.notifyItemChanged(position);
                    // 刷新底部
                    refBottomBar();
                }
            });
            // 如果转换因子等于1，则隐藏最小单位
            if (data.ConFactor.doubleValue() == 1.0) {
                // A conversion factor of exactly 1 means both units are the same size, so the
                // smallest-unit label and input are hidden and only basic counts are entered.
                holder.tvSmallestUnitName.setVisibility(View.GONE);
                holder.etSmallestUnit.setVisibility(View.GONE);
            }
            holder.tvSmallestUnitName.setText(data.SmallestUnitName);
            holder.etSmallestUnit.setEditText(StrUtil.nullToInt(data.loc_buy_small));
            holder.etSmallestUnit.setCanEdit(isEditFlag);
            holder.etSmallestUnit.setEditAction();
            holder.etSmallestUnit.setOnTextChange(new ShopPlusView.OnTextChange() {
                @Override
                public void editChange(int value) {
                    refMaterielBuyNum(data, data.loc_buy_basic, value, false);
                    // 刷新底部
                    refBottomBar();
                }
            });
            holder.etSmallestUnit.setOnCutAddAction(new ShopPlusView.OnCutAddAction() {
                @Override
                public void cutAction() {
                    refMaterielBuyNum(data, 0, -1, true);
                    adapter.notifyItemChanged(position);
                    // 刷新底部
                    refBottomBar();
                }

                @Override
                public void addAction() {
                    refMaterielBuyNum(data, 0, 1, true);
                    // 刷新底部
                    refBottomBar();
                    adapter.notifyItemChanged(position);
                }
            });
            // In read-only mode the delete icon is removed from layout entirely, not just made
            // invisible.
            if (!isEditFlag) {
                holder.ivOrderState.setVisibility(View.GONE);
            }
            // The icon is only visible for new batches in edit mode, so only those rows can be
            // deleted this way.
            holder.ivOrderState.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is taken at click time rather than the one captured at bind
                    // time, because earlier deletions shift the rows. The full refresh then
                    // renumbers the rows below.
                    int position = holder.getLayoutPosition();
                    psglBatchDataList.remove(position);
                    adapter.notifyDataSetChanged();
                    // 刷新底部
                    refBottomBar();
                }
            });
        }

        /**
         * When a listener is set, item clicks and long clicks are forwarded to it. Returning true
         * from the long click consumes the event, so no normal click follows it.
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
            // One extra item for the footer row, so an empty batch list still shows the add-batch
            // row.
            return psglBatchDataList.size() + 1;
        }

        @Override
        public int getItemViewType(int position) {
            // True only for the last position, e.g. with 3 batches the count is 4 and position 3
            // is the footer.
            if (position + 1 == (psglBatchDataList.size() + 1)) {
                return FOOT_VIEW;
            } else {
                return super.getItemViewType(position);
            }
        }

        public class ContentViewHolder extends RecyclerView.ViewHolder {
            public ImageView ivOrderState;
            private TextView tvStartDate;
            private TextView tvStockNum;
            private ShopPlusView etBasicUnit;
            private TextView tvBasicUnitName;
            private TextView tvSmallestUnitName;
            private LinearLayout llSmallestUnit;
            private ShopPlusView etSmallestUnit;
            private View llAdd;

            public ContentViewHolder(View itemView, int viewtype) {
                super(itemView);
                // The holder sets up either the footer's add button or the batch row's views,
                // never both. For a footer holder the batch-row fields stay null.
                if (viewtype == FOOT_VIEW) {
                    llAdd = itemView.findViewById(R.id.llAdd);
                    if (!isEditFlag) {
                        llAdd.setVisibility(View.GONE);
                    }
                    llAdd.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (!isEditFlag) {
                                return;
                            }
                            // Guards against a fast second tap opening two pickers. The callback
                            // below repeats the guard for the confirm tap.
                            if (BtnDBClickUtil.isFastDoubleClick()) return;
                            // 弹出日期选择框
                            final UtilPopWindown util = new UtilPopWindown();
                            CommBatch model = new CommBatch();
                            // The picker opens on today's date in yyyy-MM-dd form.
                            model.ManufacturingDate = DateUtil.getDateStr("yyyy-MM-dd");
                            util.showCommSignBatch(activity, model, "请选择生产日期", showBatchYMD,
                                    new UtilPopWindown.OnTimeChangeByCommBatchListener() {
                                        @Override
                                        public void onTimeChange(CommBatch resultData, PopupWindow pw) {
                                            if (BtnDBClickUtil.isFastDoubleClick()) return;
                                            if (TextUtils.isEmpty(resultData.ManufacturingDate)) {
                                                DialogUtil.showToast("请选择批次");
                                                return;
                                            }
                                            // -1 skips no row, so the new date is checked against
                                            // every existing batch.
                                            if (isSameBatch(resultData.ManufacturingDate, -1)) {
                                                DialogUtil.showToast("已有相同批次");
                                                return;
                                            }
                                            // The new batch starts as a property copy of the
                                            // material, so it carries the same names, units and
                                            // conversion factor.
                                            WhsStockMater childData = BeanUtil.copyPropertys(psglBasMaterielData, WhsStockMater.class);
                                            // 库存清0
                                            childData.ManufacturingDate = resultData.ManufacturingDate;
                                            // Marking the row as new makes it editable and
                                            // deletable when bound. Counts are zeroed and
                                            // basicSmallToLocBuy is called so the row starts at a
                                            // counted total of 0.
                                            childData.isNewBatchFlag = true;
                                            childData.loc_buy_basic = 0;
                                            childData.loc_buy_small = 0;
                                            childData.basicSmallToLocBuy();

                                            // A new batch has no recorded stock, so whatever is
                                            // counted on it adds entirely to the difference in the
                                            // bottom bar.
                                            childData.StockNum = 0;
                                            childData.bigunitnum = 0;
                                            childData.smallunitnum = 0;

                                            // Appending puts the new batch just above the footer,
                                            // because the footer is always the last position.
                                            psglBatchDataList.add(childData);
                                            if (pw != null) {
                                                pw.dismiss();
                                            }
                                            freshData();
                                            // 刷新底部
                                            refBottomBar();
                                        }
                                    });
                        }
                    });
                } else {
                    ivOrderState = (ImageView) itemView.findViewById(R.id.ivOrderState);
                    tvStartDate = (TextView) itemView.findViewById(R.id.tvStartDate);
                    tvStockNum = (TextView) itemView.findViewById(R.id.tvStockNum);
                    etBasicUnit = (ShopPlusView) itemView.findViewById(R.id.etBasicUnit);
                    tvBasicUnitName = (TextView) itemView.findViewById(R.id.tvBasicUnitName);
                    llSmallestUnit = (LinearLayout) itemView.findViewById(R.id.llSmallestUnit);
                    etSmallestUnit = (ShopPlusView) itemView.findViewById(R.id.etSmallestUnit);
                    tvSmallestUnitName = (TextView) itemView.findViewById(R.id.tvSmallestUnitName);
                }
            }

        }
    }

    /**
     * Callbacks a host can receive for a row. The holder is passed rather than a position, so
     * handlers must read its current adapter position themselves.
     */
    public interface OnItemClickContentListener {
        void onItemClick(RecyclerViewContentAdapter.ContentViewHolder holder);

        void onItemLongClick(RecyclerViewContentAdapter.ContentViewHolder holder);

        void onItemJiaClick(RecyclerViewContentAdapter.ContentViewHolder holder);

        void onItemJianClick(RecyclerViewContentAdapter.ContentViewHolder holder);
    }

}
