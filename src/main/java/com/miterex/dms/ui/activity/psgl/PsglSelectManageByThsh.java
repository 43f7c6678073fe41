/*
 * Lets the user spread a required quantity of one product over production-date batches and returns
 * the edited batch list to the caller. initView reads the product from the intent, keeps the
 * batches that match the optional attribute id, and initData shows the rows whose
 * isServerDefData() is false in a RecyclerView. The adapter changes each row's selection and its
 * basic and smallest-unit counts through refMaterielBuyNum, and refBottomBar then compares the
 * selected total with the required one. confirmData accepts only when the two totals are equal,
 * splices the selected rows back into the product's list and finishes with RESULT_OK. A popup adds
 * new batches, and a chooser started with request code 2 sets a row's storage area.
 */
package com.miterex.dms.ui.activity.psgl;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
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
import com.miterex.dms.model.BaseValue;
import com.miterex.dms.model.CommBatch;
import com.miterex.dms.model.SFAOrderHeader;
import com.miterex.dms.service.DMSImg;
import com.miterex.dms.ui.Data.BasMaterielData;
import com.miterex.dms.ui.Data.ConfigData;
import com.miterex.dms.ui.Data.psgl.PsglBasMaterielData;
import com.miterex.dms.ui.Data.psgl.PsglBatchData;
import com.miterex.dms.ui.activity.HzBaseActivity;
import com.miterex.dms.ui.activity.common.ValueChooseMainAct;
import com.miterex.dms.ui.widget.RecyclerLinearLayoutManager;
import com.miterex.dms.ui.widget.ShopPlusView;
import com.miterex.dms.util.BeanUtil;
import com.miterex.dms.util.CommServiceUtil;
import com.miterex.dms.util.DialogUtil;
import com.miterex.dms.util.UtilPopWindown;
import com.miterex.framework.util.BtnDBClickUtil;
import com.miterex.framework.util.StrUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class PsglSelectManageByThsh extends HzBaseActivity {

    public List<PsglBatchData> psglBatchDataList = new ArrayList<>();//当前显示的批次数据
    private PsglBasMaterielData psglBasMaterielData;

    private RecyclerViewContentAdapter adapter;
    private RecyclerView recyclerView;

    /**
     * Every batch that passed the attribute filter in initView, plus batches added from the popup;
     * its first element is the template for new batches, and rows deleted on screen stay in it.
     */
    public List<PsglBatchData> psglBatchDataListAll = new ArrayList<>();
    /**
     * Required total in smallest units, taken from QTY in initView and compared with proSelNum by
     * the bottom tip and by confirmData.
     */
    private int proSum;//可选总数

    /**
     * Sum of loc_buy over the selected visible rows, recomputed by sumSels before each use.
     */
    private int proSelNum;//已选数量

    private TextView tvBottomTip;//选择提示

    private String warehouseID;//仓库

    /**
     * Date precision read from config, passed to both the batch popup and batchnoFormat so dates
     * show at the same precision.
     */
    private int showBatchYMD;//批次显示

    /**
     * Options for the area chooser; the entry whose id equals psglBatchDataSel.Locationid is
     * marked checked before launch.
     */
    private List<BaseValue> wareHouseAreaSels = new ArrayList<>();
    /**
     * Row whose storage area is being chosen; onActivityResult writes the chosen id and name into
     * it.
     */
    private PsglBatchData psglBatchDataSel;
    private List<SFAOrderHeader> sfaOrderHeaders;

    private String materAttributeName;//商品属性名称
    private String materAttributeId;//选中的商品属性id
    private Map<String, String> basConfigMap;
    private BasMaterielData basMaterData;

    /**
     * Set from hasLocationid of the last batch that passed the filter, as is warehouseID.
     */
    private boolean hasLocation;//该仓库是否有库位

    @Override
    public int getLayoutId() {
        return R.layout.psgl_select_manage;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initView() {
        setTitle("管理批次");
        // Config values under this key give the date precision, which is the value the popup and
        // the row formatting both use.
        basConfigMap = ConfigData.getConfigValueMap("WSAMgmtBatchColprecision");
        showBatchYMD = ConfigData.getDefWSAMgmtBatchColprecision(basConfigMap);

        // The product extra must be present, because its MaterID and batch list are read right
        // away.
        psglBasMaterielData = (PsglBasMaterielData) getIntent().getSerializableExtra("psglBasMaterielData");
        materAttributeId = getIntent().getStringExtra("materAttributeFlag");
        materAttributeName = getIntent().getStringExtra("materAttributeName");
        // May give null when the product is not in local data; the add-batch button checks for
        // that before it uses the value.
        basMaterData = BasMaterielData.getBasMaterielByMaterId(psglBasMaterielData.MaterID, 1);

        // With no attribute id every batch is kept; otherwise only batches whose materAttributeId
        // equals it, so e.g. batches for attributes x, y, y with filter y keep the two y rows.
        for (PsglBatchData psglBatchData : psglBasMaterielData.psglBatchDataList) {

            //如果有属性，按属性值筛选
            if (!TextUtils.isEmpty(materAttributeId) && !psglBatchData.materAttributeId.equals(materAttributeId)) {
                continue;
            }

            psglBatchDataListAll.add(psglBatchData);

            // Each kept batch overwrites this, so the required total is the QTY of the last
            // matching batch, not a sum.
            proSum = psglBatchData.QTY;
            // Every kept batch starts selected, so on open the selected total counts every visible
            // row's loc_buy.
            psglBatchData.isSelect = 1;
            hasLocation = "1".equals(psglBatchData.hasLocationid);
            warehouseID = psglBatchData.WareHouseID;
        }
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        adapter = new RecyclerViewContentAdapter(this);
        RecyclerView.LayoutManager layoutManager1 = new RecyclerLinearLayoutManager(activity, 1, false);
        recyclerView.setLayoutManager(layoutManager1);
        recyclerView.setNestedScrollingEnabled(false);//去除嵌套滑动
        recyclerView.setAdapter(adapter);
        // The two empty callbacks do nothing; the other two rebind only the holder's current row
        // and return early when the holder is no longer bound to a position.
        adapter.setOnItemClickListener(new OnItemClickContentListener() {
            @Override
            public void onItemLongClick(RecyclerViewContentAdapter.ContentViewHolder holder) {

            }

            @Override
            public void onItemClick(RecyclerViewContentAdapter.ContentViewHolder holder) {

            }


            @Override
            public void onItemJiaClick(RecyclerViewContentAdapter.ContentViewHolder holder) {
                int pos = holder.getAdapterPosition();
                if (pos == RecyclerView.NO_POSITION) {
                    return;
                }
                adapter.notifyItemChanged(pos);
            }

            @Override
            public void onItemJianClick(RecyclerViewContentAdapter.ContentViewHolder holder) {
                int pos = holder.getAdapterPosition();
                if (pos == RecyclerView.NO_POSITION) {
                    return;
                }
                adapter.notifyItemChanged(pos);
            }
        });

        // The visible list is still empty here, so the empty view shows until initData fills the
        // list.
        freshData();


        ImageView ivMaterIcon = (ImageView) findViewById(R.id.ivMaterIcon);//商品图标
        TextView tvMaterName = (TextView) findViewById(R.id.tvMaterName);//商品名称
        TextView tvMaterCode = (TextView) findViewById(R.id.tvMaterCode);//商品编码
        TextView tvMaterNum = (TextView) findViewById(R.id.tvMaterNum);//数量
        TextView tvMaterGg = (TextView) findViewById(R.id.tvMaterGg);//规格
        TextView tvWarehouseName = (TextView) findViewById(R.id.tvWarehouseName);//仓库名称
        TextView tvMaterAttributeName = (TextView) findViewById(R.id.tvMaterAttributeName);//商品属性名称
        PsglBasMaterielData data = psglBasMaterielData;
        DMSImg.create().loadImage(this, ivMaterIcon, R.drawable.goods, DMSImg.getImgUrlPath(), data.ThumbnailMaterPhotoURL);
        tvMaterName.setText(StrUtil.nullToStr(data.MaterName));
        tvWarehouseName.setText(StrUtil.nullToStr(data.WarehouseName));
        if (!data.hasMaterAttribute()) {
            tvMaterAttributeName.setVisibility(View.GONE);
        } else {
            tvMaterAttributeName.setText(StrUtil.nullToStr(materAttributeName));
        }
        StrUtil.nullToInt(Integer.valueOf(data.loc_buy));
        // Shows the required total, formatted by the product's unit rules, in the header.
        tvMaterNum.setText(data.getMaterNumStrBySmall(proSum));

        tvBottomTip = (TextView) findViewById(R.id.tvBottomTip);
        // tvBottomTip must be assigned before this and before initData, since both reach
        // refBottomBar; with no rows yet the tip reads only the still-needed part, the whole of
        // proSum.
        refBottomBar();
        initData();
        findViewById(R.id.btn_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmData();
            }
        });

        final TextView tvTop2 = (TextView) findViewById(R.id.txtTop2);
        tvTop2.setText("添加批次");
        tvTop2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Guards against a double tap opening two popups.
                if (BtnDBClickUtil.isFastDoubleClick()) return;
                if (basMaterData == null) {
                    DialogUtil.showToast("找不到该商品对应的信息，请进行数据同步");
                    return;
                }

                // The popup starts from the product's date and shelf-life settings, so it can work
                // out dates for the new batch from them.
                UtilPopWindown phue = new UtilPopWindown();
                CommBatch commBatch = new CommBatch();
                commBatch.ManufacturingDate = basMaterData.ManufacturingDate;
                commBatch.ManuOverDate = basMaterData.ManuOverDate;
                commBatch.ShelflifeType = basMaterData.ShelflifeType;
                commBatch.Shelflife = basMaterData.Shelflife;

                //生产日期批次，有效日期批次
                phue.showCommBatch(activity, commBatch, "添加批次", showBatchYMD, false, new UtilPopWindown.OnTimeChangeByCommBatchListener() {

                    @Override
                    public void onTimeChange(CommBatch commBatch, PopupWindow popupWindow) {
                        if (BtnDBClickUtil.isFastDoubleClick()) return;
                        // A batch is identified by its production date, so one without that date
                        // is refused.
                        if (TextUtils.isEmpty(commBatch.ManufacturingDate)) {
                            DialogUtil.showToast("请选择批次");
                            return;
                        }

                        // Duplicates are checked against the visible rows only, with both dates
                        // passed through nullToStr, so a batch deleted on screen can be added
                        // again.
                        for (int i = 0; i < psglBatchDataList.size(); i++) {
                            if (StrUtil.nullToStr(psglBatchDataList.get(i).ManufacturingDate).equals(StrUtil.nullToStr(commBatch.ManufacturingDate))) {
                                DialogUtil.showToast("不能添加重复批次");
                                return;
                            }
                        }

                        popupWindow.dismiss();
                        // Needs at least one batch from the filter in psglBatchDataListAll; the
                        // new row takes its other fields from that first batch, then gets the
                        // chosen dates and zero counts.
                        PsglBatchData psglBatchData = BeanUtil.copyPropertys(psglBatchDataListAll.get(0), PsglBatchData.class);
                        psglBatchData.ManufacturingDate = commBatch.ManufacturingDate;
                        psglBatchData.ExpiringDate = commBatch.ManuOverDate;
                        psglBatchData.loc_buy = 0;
                        psglBatchData.loc_buy_basic = 0;
                        psglBatchData.loc_buy_small = 0;
                        // The new row goes into both lists: the visible one for display and
                        // confirmData, the full one to keep it beside the other batches.
                        psglBatchDataList.add(psglBatchData);
                        psglBatchDataListAll.add(psglBatchData);
                        freshData();
                    }
                });
            }
        });
    }

    /**
     * Only rows whose isServerDefData() is false are shown; the others stay in
     * psglBatchDataListAll, and confirmData removes all matching rows from the product, so those
     * hidden rows are not put back.
     */
    public void initData() {
        for (PsglBatchData psglBatchData : psglBatchDataListAll) {
            if (!psglBatchData.isServerDefData()) {
                psglBatchDataList.add(psglBatchData);
            }
        }
        freshData();
        refBottomBar();
    }

    /**
     * With bAdd the two counts are deltas added to the row's current counts, used by the plus and
     * minus buttons; without it they replace the counts, used by typed edits.
     */
    public void refMaterielBuyNum(PsglBatchData psglBatchData, int basicUnitNumFinal, int smallUnitNumFinal, boolean bAdd) {
        if (bAdd) {
            psglBatchData.loc_buy_basic = StrUtil.nullToInt(Integer.valueOf(psglBatchData.loc_buy_basic)) + basicUnitNumFinal;
            psglBatchData.loc_buy_small = StrUtil.nullToInt(Integer.valueOf(psglBatchData.loc_buy_small)) + smallUnitNumFinal;
        } else {
            psglBatchData.loc_buy_basic = basicUnitNumFinal;
            psglBatchData.loc_buy_small = smallUnitNumFinal;
        }

        // Clamps each unit at zero on its own, e.g. basic 0 with a delta of -1 gives -1 and then
        // 0, while the smallest-unit count stays as it was.
        if (psglBatchData.loc_buy_basic < 0) {
            psglBatchData.loc_buy_basic = 0;
        }

        if (psglBatchData.loc_buy_small < 0) {
            psglBatchData.loc_buy_small = 0;
        }

        // Runs after clamping so the conversion sees the final non-negative unit counts; sumSels
        // then reads loc_buy, not the two unit fields.
        psglBatchData.basicSmallToLocBuy();
    }

    /**
     * Called after every count or selection change so the tip always matches the current rows.
     */
    private void refBottomBar() {
        sumSels();
        String tipStr = getTipStrByNum();
        tvBottomTip.setText(tipStr);
    }

    /**
     * Only rows that are visible and selected count; deselected or deleted rows add nothing even
     * if they have counts.
     */
    private void sumSels() {
        int selNum = 0;
        for (PsglBatchData psglBatchData : psglBatchDataList) {
            if (psglBatchData.isSelect == 1) {
                selNum += psglBatchData.loc_buy;
            }
        }
        proSelNum = selNum;
    }

    /**
     * With proSum 10: a selection of 4 gives the "selected 4" text, a comma, then "need 6 more";
     * 12 gives "selected 12" and then "reduce by 2"; 10 gives only "selected 10"; if both totals
     * are 0 the text is empty.
     */
    private String getTipStrByNum() {
        String tipStr = "";
        if (proSelNum > 0) {
            tipStr = "已选" + psglBasMaterielData.getMaterNumStrBySmall(proSelNum);
        }
        int dataCha = proSum - proSelNum;
        if (dataCha > 0) {
            if (tipStr.length() > 0) {
                tipStr += ",";
            }
            tipStr += "需再选" + psglBasMaterielData.getMaterNumStrBySmall(dataCha);
        } else if (dataCha < 0) {
            if (tipStr.length() > 0) {
                tipStr += ",";
            }
            tipStr += "需减少" + psglBasMaterielData.getMaterNumStrBySmall(Math.abs(dataCha));
        }
        return tipStr;
    }

    private void confirmData() {
        sumSels();
        // The totals must match exactly; otherwise the tip text is shown in a toast and the screen
        // stays open.
        if (proSelNum == proSum) {
            //先去除原有数据，记录第一个被去除的位置
            Iterator<PsglBatchData> it = psglBasMaterielData.psglBatchDataList.iterator();
            int index = 0;
            int insertIndex = -1;
            while (it.hasNext()) {
                PsglBatchData psglBatchData = it.next();
                if (!TextUtils.isEmpty(materAttributeId) && !psglBatchData.materAttributeId.equals(materAttributeId)) {
                    index++;
                    continue;
                }
                if (insertIndex == -1) {
                    insertIndex = index;
                }
                it.remove();
                index++;
            }

            // Rows that are deselected or have a zero loc_buy are dropped and do not go back into
            // the product's list.
            for (int i = 0; i < psglBatchDataList.size(); i++) {
                PsglBatchData psglBatchData = psglBatchDataList.get(i);
                //重新添加选中数据
                if (psglBatchData.isSelect == 1 && psglBatchData.loc_buy > 0) {
                    // Each row is inserted after the previous one, so the rows end up in the
                    // source list in their on-screen order, as one block where the first removed
                    // row used to be.
                    psglBasMaterielData.psglBatchDataList.add(insertIndex++, psglBatchData);//在原来位置添加
                }
            }

            Intent intent = new Intent();
            // Returns the same product object, now edited, so the caller reads the new batch list
            // from the result extra.
            intent.putExtra("psglBasMaterielData", psglBasMaterielData);
            setResult(RESULT_OK, intent);
            finish();
        } else {
            DialogUtil.showToast(getTipStrByNum() + ",请调整数量");
        }
    }

    /**
     * Every change rebinds the whole list, and the empty view shows only when no visible rows are
     * left.
     */
    private void freshData() {
        if (psglBatchDataList.size() == 0) {
            findViewById(R.id.emptyView).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.emptyView).setVisibility(View.GONE);
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * 选择库区
     */
    public void selectWareHouseArea() {
        // psglBatchDataSel must be set before this is called, and each option's id is compared
        // with its Locationid.
        String wareHouseAreaId = this.psglBatchDataSel.Locationid;
        for (BaseValue baseValue : wareHouseAreaSels) {
            if (baseValue.id.equals(wareHouseAreaId)) {
                baseValue.isChecked = true;
            } else {
                baseValue.isChecked = false;
            }
        }
        Intent intent = new Intent(activity, ValueChooseMainAct.class);
        Bundle bundle = new Bundle();
        bundle.putString("valueTitle", "选择库区");
        bundle.putSerializable("valueList", (Serializable) wareHouseAreaSels);
        bundle.putBoolean("isSingle", true);
        intent.putExtras(bundle);
        // Request code 2 is the one onActivityResult checks to take the chosen area.
        startActivityForResult(intent, 2);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Takes the first checked entry; if none is checked, the row's area id and name become
        // empty strings, which clears them.
        if (requestCode == 2) {
            //库区
            if (resultCode == RESULT_OK) {
                Intent intent = data;
                List<BaseValue> baseValueList = (List<BaseValue>) intent.getSerializableExtra("valueList");
                String wareHouseAreaId = "";
                String wareHouseAreaName = "";
                for (int i = 0; i < baseValueList.size(); i++) {
                    BaseValue baseValue = baseValueList.get(i);
                    if (baseValue.isChecked) {
                        wareHouseAreaId = baseValue.id;
                        wareHouseAreaName = baseValue.name;
                        break;
                    }
                }
                psglBatchDataSel.Locationid = wareHouseAreaId;
                psglBatchDataSel.LocationName = wareHouseAreaName;
                freshData();
            }
        }
    }


    /**
     * Binds psglBatchDataList directly, so changes to that list must be followed by a notify call,
     * as freshData does.
     */
    public class RecyclerViewContentAdapter extends RecyclerView.Adapter<RecyclerViewContentAdapter.ContentViewHolder> {
        private LayoutInflater mLayoutInflater;
        private OnItemClickContentListener mOnRecyclerViewItemClickListener;

        public void setOnItemClickListener(OnItemClickContentListener listener) {
            this.mOnRecyclerViewItemClickListener = listener;
        }

        public RecyclerViewContentAdapter(Context context) {
            mLayoutInflater = LayoutInflater.from(context);
        }

        @Override
        public ContentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = mLayoutInflater.inflate(R.layout.psgl_add_item_thsh, parent, false);
            ContentViewHolder holder = new ContentViewHolder(v);
            return holder;
        }

        @Override
        public void onBindViewHolder(ContentViewHolder holder, final int position) {
            // The listeners below close over this row object, so each one changes the model for
            // the row it was bound with.
            final PsglBatchData obj = psglBatchDataList.get(position);
            if (obj.isSelect == 1) {
                holder.ivCheck.setImageResource(R.drawable.check_slect_zhong);
            } else {
                holder.ivCheck.setImageResource(R.drawable.check_slect_gray);
            }

            // Toggling the selection rebinds every row and recomputes the totals, because the
            // selected sum depends on all rows.
            holder.ivCheck.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (obj.isSelect == 0) {
                        obj.isSelect = 1;
                    } else {
                        obj.isSelect = 0;
                    }
                    notifyDataSetChanged();
                    refBottomBar();
                }
            });

            holder.tvStartDate.setText(StrUtil.nullToStr(CommServiceUtil.batchnoFormat(showBatchYMD, obj.ManufacturingDate)));
            holder.tvEndDate.setText(StrUtil.nullToStr(CommServiceUtil.batchnoFormat(showBatchYMD, obj.ExpiringDate)));

            holder.etBasicUnit.setEditText(StrUtil.nullToInt(Integer.valueOf(obj.loc_buy_basic)));//基本单位数量
            holder.etBasicUnit.setCanEdit(true);
            holder.etBasicUnit.setEditAction();
            // A typed basic count replaces the basic count and keeps the smallest-unit count; the
            // row is not rebound because the field already shows the typed value.
            holder.etBasicUnit.setOnTextChange(new ShopPlusView.OnTextChange() {
                @Override
                public void editChange(int baseCount) {
                    refMaterielBuyNum(obj, baseCount, obj.loc_buy_small, false);
                    refBottomBar();
                }
            });
            // Plus and minus change the basic count by one step; the row is then rebound so the
            // field shows the model count after clamping.
            holder.etBasicUnit.setOnCutAddAction(new ShopPlusView.OnCutAddAction() {
                @Override
                public void cutAction() {
                    refMaterielBuyNum(obj, -1, 0, true);
                    notifyItemChanged(position);
                    refBottomBar();
                }

                @Override
                public void addAction() {
                    refMaterielBuyNum(obj, 1, 0, true);
                    notifyItemChanged(position);
                    refBottomBar();
                }
            });

            holder.etSmallestUnit.setEditText(StrUtil.nullToInt(Integer.valueOf(obj.loc_buy_small)));
            holder.etSmallestUnit.setCanEdit(true);
            holder.etSmallestUnit.setEditAction();
            // Same as the basic field, but typing replaces only the smallest-unit count.
            holder.etSmallestUnit.setOnTextChange(new ShopPlusView.OnTextChange() {
                @Override
                public void editChange(int baseCount) {
                    refMaterielBuyNum(obj, obj.loc_buy_basic, baseCount, false);
                    refBottomBar();
                }
            });
            holder.etSmallestUnit.setOnCutAddAction(new ShopPlusView.OnCutAddAction() {
                @Override
                public void cutAction() {
                    refMaterielBuyNum(obj, 0, -1, true);
                    notifyItemChanged(position);
                    refBottomBar();
                }

                @Override
                public void addAction() {
                    refMaterielBuyNum(obj, 0, 1, true);
                    refBottomBar();
                    notifyItemChanged(position);
                }
            });

            // Removes from the visible list every row with the same production date (nullToStr on
            // both), stepping i back after each removal so the next row is not skipped; the row
            // stays in psglBatchDataListAll.
            holder.btnDel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    for (int i = 0; i < psglBatchDataList.size(); i++) {
                        if (StrUtil.nullToStr(psglBatchDataList.get(i).ManufacturingDate).equals(StrUtil.nullToStr(obj.ManufacturingDate))) {
                            psglBatchDataList.remove(i);
                            i--;
                        }
                    }
                    freshData();
                    refBottomBar();
                }
            });

        }


        /**
         * Forwards item clicks and long clicks to the registered listener; returning true from the
         * long click consumes it, so no normal click follows.
         */
        protected void setOnListtener(ContentViewHolder holder) {
            if (mOnRecyclerViewItemClickListener != null) {
                //如果设置了监听器,则为每个Item设置监听事件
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
        public int getItemViewType(int position) {
            return super.getItemViewType(position);
        }

        @Override
        public int getItemCount() {
            return psglBatchDataList.size();
        }

        /**
         * Caches the row's views once per holder so onBindViewHolder only sets their values.
         */
        public class ContentViewHolder extends RecyclerView.ViewHolder {


            private TextView tvStartDate;
            private TextView tvEndDate;
            private LinearLayout llMaterAll;
            private ImageView ivCheck;
            private View btnDel;
            private LinearLayout llAdd;
            private ShopPlusView etBasicUnit;
            private TextView tvBasicUnitName;
            private LinearLayout llSmallestUnit;
            private ShopPlusView etSmallestUnit;
            private TextView tvSmallestUnitName;


            public ContentViewHolder(View itemView) {
                super(itemView);
                ivCheck = (ImageView) itemView.findViewById(R.id.ivCheck);
                tvStartDate = (TextView) itemView.findViewById(R.id.tvStartDate);
                tvEndDate = (TextView) itemView.findViewById(R.id.tvEndDate);
                llMaterAll = (LinearLayout) itemView.findViewById(R.id.llMaterAll);
                btnDel = itemView.findViewById(R.id.btnDel);
                llAdd = (LinearLayout) itemView.findViewById(R.id.llAdd);
                etBasicUnit = (ShopPlusView) itemView.findViewById(R.id.etBasicUnit);
                tvBasicUnitName = (TextView) itemView.findViewById(R.id.tvBasicUnitName);
                llSmallestUnit = (LinearLayout) itemView.findViewById(R.id.llSmallestUnit);
                etSmallestUnit = (ShopPlusView) itemView.findViewById(R.id.etSmallestUnit);
                tvSmallestUnitName = (TextView) itemView.findViewById(R.id.tvSmallestUnitName);
                // The expiry date and its title are hidden, so a row shows only its production
                // date, the field used to tell batches apart.
                tvEndDate.setVisibility(View.GONE);
                itemView.findViewById(R.id.tvEndDateTitle).setVisibility(View.GONE);
            }
        }
    }


    /**
     * Callbacks the activity gives the adapter; the activity's last two callbacks rebind the
     * holder's current row.
     */
    public interface OnItemClickContentListener {
        void onItemLongClick(RecyclerViewContentAdapter.ContentViewHolder holder);

        void onItemClick(RecyclerViewContentAdapter.ContentViewHolder holder);

        void onItemJiaClick(RecyclerViewContentAdapter.ContentViewHolder holder);

        void onItemJianClick(RecyclerViewContentAdapter.ContentViewHolder holder);
    }


}
