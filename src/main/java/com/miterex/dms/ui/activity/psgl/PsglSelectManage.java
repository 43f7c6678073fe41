/*
 * Lets the user split one material's required quantity across its stock batches and returns the
 * updated material to the caller. initView reads the material and any batches already chosen for
 * the given attribute, then initData fetches the warehouse's batches from the server. formatData
 * turns them into rows and restores earlier quantities by matching dates. The adapter edits rows
 * in place, and each change re-sums the selected small-unit total through refBottomBar.
 * confirmData accepts only an exact match to the required total, replaces the material's batches
 * for this attribute with the selected rows and finishes with RESULT_OK.
 */
package com.miterex.dms.ui.activity.psgl;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.miterex.dms.R;
import com.miterex.dms.model.BaseModel;
import com.miterex.dms.model.BaseReqModel;
import com.miterex.dms.model.BaseResModel;
import com.miterex.dms.model.BaseValue;
import com.miterex.dms.model.MaterNum;
import com.miterex.dms.model.SFAOrderHeader;
import com.miterex.dms.model.TableModel;
import com.miterex.dms.service.DMSAsynTask;
import com.miterex.dms.service.DMSGlobalService;
import com.miterex.dms.service.DMSImg;
import com.miterex.dms.ui.Data.BasMaterielData;
import com.miterex.dms.ui.Data.ConfigData;
import com.miterex.dms.ui.Data.WhsBatchInfoByWarehouse;
import com.miterex.dms.ui.Data.psgl.PsglBasMaterielData;
import com.miterex.dms.ui.Data.psgl.PsglBatchData;
import com.miterex.dms.ui.activity.HzBaseActivity;
import com.miterex.dms.ui.activity.common.ValueChooseMainAct;
import com.miterex.dms.ui.widget.RecyclerLinearLayoutManager;
import com.miterex.dms.ui.widget.ShopPlusView;
import com.miterex.dms.util.CommServiceUtil;
import com.miterex.dms.util.DialogUtil;
import com.miterex.framework.service.DataResult;
import com.miterex.framework.util.BtnDBClickUtil;
import com.miterex.framework.util.StrUtil;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 管理批次
 *
 */
public class PsglSelectManage extends HzBaseActivity {
    /**
     * Rows shown in the list, one per batch returned by the server; the adapter reads and edits
     * these objects directly, and confirmData copies the selected ones back into the material.
     */
    public List<PsglBatchData> psglBatchDataList = new ArrayList<>();
    /**
     * Batches the material already held for this attribute when the screen opened; formatData uses
     * them only to restore earlier selections and quantities.
     */
    public List<PsglBatchData> psglBatchDataListAll = new ArrayList<>();
    /**
     * Row whose location selectWareHouseArea edits and onActivityResult writes back to.
     */
    private PsglBatchData psglBatchDataSel;
    private PsglBasMaterielData psglBasMaterielData;
    /**
     * 所属仓库
     */
    private String warehouseID;

    /**
     * Location choices passed to ValueChooseMainAct; their isChecked flags are reset each time the
     * chooser opens.
     */
    private List<BaseValue> wareHouseAreaSels = new ArrayList<>();
    private Map<String, String> basConfigMap;
    /**
     * 需要的总数量(小单位)
     */
    private int proSum;
    /**
     * 已经选择的总数量(小单位)
     */
    private int proSelNum;
    /**
     * True when the last kept earlier batch had hasLocationid "1".
     */
    private boolean hasLocation;
    private RecyclerView recyclerView;
    private List<SFAOrderHeader> sfaOrderHeaders;
    private RecyclerViewContentAdapter adapter;
    private String materAttributeId;
    private String materAttributeName;
    private TextView tvBottomTip;
    /**
     * 显示批次是年月日
     */
    private int showBatchYMD;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initView() {
        setTitle("管理批次");
        // The batch date precision comes from this config group and is passed to batchnoFormat for
        // each row's dates.
        basConfigMap = ConfigData.getConfigValueMap("WSAMgmtBatchColprecision");
        showBatchYMD = ConfigData.getDefWSAMgmtBatchColprecision(basConfigMap);
        Intent intent = getIntent();
        psglBasMaterielData = (PsglBasMaterielData) intent.getSerializableExtra("psglBasMaterielData");

        // The attribute id arrives under the key "materAttributeFlag"; when it is empty, every
        // batch of the material counts as belonging to this screen, here, in formatData and in
        // confirmData.
        materAttributeId = getIntent().getStringExtra("materAttributeFlag");
        materAttributeName = getIntent().getStringExtra("materAttributeName");

        // Only batches of this attribute are kept. proSum, hasLocation and warehouseID take the
        // last kept batch's values, so with no kept batch they stay 0, false and null, and
        // warehouseID is sent to the server as null.
        for (PsglBatchData batchData : psglBasMaterielData.psglBatchDataList) {
            if (!TextUtils.isEmpty(materAttributeId)) {
                if (!batchData.materAttributeId.equals(materAttributeId)) {
                    continue;
                }
            }
            psglBatchDataListAll.add(batchData);//之前已选的
            // QTY is the required total in small units; formatData sets it from the material for
            // each row it creates, so batches saved from this screen carry the material's value.
            proSum = batchData.QTY;
            batchData.isSelect = 1;
            hasLocation = "1".equals(batchData.hasLocationid);
            warehouseID = batchData.WareHouseID;
        }

        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        // The adapter reads psglBatchDataList, which is still empty here, so the first freshData
        // draws no rows until initData fills it.
        adapter = new RecyclerViewContentAdapter(this);
        RecyclerLinearLayoutManager lm = new RecyclerLinearLayoutManager(activity, RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(lm);
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setAdapter(adapter);
        // This listener only rebinds a row for the Jia and Jian callbacks, skipping holders that
        // report NO_POSITION; clicks and long clicks do nothing.
        adapter.setOnItemClickListener(new OnItemClickContentListener() {
            @Override
            public void onItemClick(RecyclerViewContentAdapter.ContentViewHolder holder) {

            }

            @Override
            public void onItemJiaClick(RecyclerViewContentAdapter.ContentViewHolder holder) {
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

            @Override
            public void onItemLongClick(RecyclerViewContentAdapter.ContentViewHolder holder) {

            }
        });
        freshData();

        ImageView ivMaterIcon;
        TextView tvMaterName, tvMaterCode, tvMaterGg, tvMaterNum, tvWarehouseName, tvMaterAttributeName;
        ivMaterIcon = (ImageView) findViewById(R.id.ivMaterIcon);
        tvMaterName = (TextView) findViewById(R.id.tvMaterName);
        tvMaterCode = (TextView) findViewById(R.id.tvMaterCode);
        tvMaterNum = (TextView) findViewById(R.id.tvMaterNum);
        tvMaterGg = (TextView) findViewById(R.id.tvMaterGg);
        tvWarehouseName = (TextView) findViewById(R.id.tvWarehouseName);
        tvMaterAttributeName = (TextView) findViewById(R.id.tvMaterAttributeName);

        PsglBasMaterielData item = this.psglBasMaterielData;
        DMSImg.create().loadImage(activity, ivMaterIcon,
                R.drawable.goods, DMSImg.getImgUrlPath(), item.ThumbnailMaterPhotoURL);
        tvMaterName.setText(StrUtil.nullToStr(item.MaterName));
        tvWarehouseName.setText(StrUtil.nullToStr(item.WarehouseName));
        if (item.hasMaterAttribute()) {
            tvMaterAttributeName.setText(StrUtil.nullToStr(materAttributeName));
        } else {
            tvMaterAttributeName.setVisibility(View.GONE);
        }
        StrUtil.nullToInt(item.loc_buy);
        // Shows the required total, converted from small units by the material.
        tvMaterNum.setText(item.getMaterNumStrBySmall(proSum));
        tvBottomTip = (TextView) findViewById(R.id.tvBottomTip);
        // Before the server answers, proSelNum is 0, so the tip shows the whole required amount as
        // still to select.
        refBottomBar();
        // The batch rows arrive asynchronously; the callback fills the list and refreshes the tip
        // again.
        initData();

        View btnSubmit = this.findViewById(R.id.btn_submit);
        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                confirmData();
            }
        });

        TextView txtTop2 = (TextView) findViewById(R.id.txtTop2);
        // The redistribute action stays hidden; when shown, BtnDBClickUtil filters fast repeat
        // taps before autoStockNumNum runs.
        txtTop2.setVisibility(View.GONE);
        txtTop2.setText("重新分配");
        txtTop2.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!BtnDBClickUtil.isFastDoubleClick()) {
                    autoStockNumNum();
                }
            }
        });
    }


    /**
     * 加载物料批次以及数量
     */
    public void initData() {
        // Queries the Down_Dms_whs_BatchInfoByWarehouse table for this material, warehouse and
        // attribute through the page-download endpoint, wrapped in the login request model.
        String url = DMSGlobalService.getAPIPageDownload(activity);
        BaseReqModel paramBody = DMSGlobalService.createLoginBaseReqModel(new TableModel[]{
                new TableModel("Down_Dms_whs_BatchInfoByWarehouse")
                        .addParams("materid", psglBasMaterielData.MaterID)
                        .addParams("warehouseid", warehouseID)
                        .addParams("materAttributeId", materAttributeId),
        });

        Gson gson = new GsonBuilder().create();
        String bodyParam = gson.toJson(paramBody);
        Log.i("ok", "body:" + bodyParam);

        DMSAsynTask task = DMSAsynTask.create(activity);
        task.setShow(true);
        task.addLoginComm().setParameter(url).setParameterBody(bodyParam).
                setCallback(new DMSAsynTask.Callback() {
                    @Override
                    public void processing(DataResult result) {
                        // Three checks must all pass before rows are built: the task result,
                        // isResult2, then the server model's own result. Each failure shows its
                        // own message as a toast and leaves the list as it was.
                        if (result.isResult()) {
                            Type type = new TypeToken<BaseResModel<BaseModel>>() {
                            }.getType();
                            // jsonToObj converts the raw result into the BaseResModel type given
                            // here, which getDatas then returns for the cast below.
                            DMSGlobalService.jsonToObj(result, type);
                            BaseResModel<BaseModel> baseModel = (BaseResModel<BaseModel>) result.getDatas();
                            if (result.isResult2()) {
                                if (baseModel.isResult()) {

                                    List<WhsBatchInfoByWarehouse> syC_MSIs =
                                            baseModel.getData().Down_Dms_whs_BatchInfoByWarehouse;
                                    // Rows are appended to the list, not replaced, then the list
                                    // and the tip redraw from the new data.
                                    formatData(syC_MSIs);
                                    freshData();
                                    refBottomBar();
                                } else {
                                    DialogUtil.showToast(baseModel.getErrorMsg());
                                }
                            } else {
                                DialogUtil.showToast(result.getInfo());
                            }
                        } else {
                            DialogUtil.showToast(result.getInfo());
                        }
                    }

                    @Override
                    public void doInBackground(DataResult result) {
                    }
                }).execute("");
    }


    /**
     * 重新分配数量
     */
    private void autoStockNumNum() {
        //先清空
        int alNeedBuy = proSum;
        // Every row is first cleared and deselected, so the greedy pass below starts from zero.
        for (PsglBatchData billBatch : psglBatchDataList) {
            billBatch.loc_buy_basic = 0;
            billBatch.loc_buy_small = 0;
            billBatch.basicSmallToLocBuy();//重置计算准确的购买数量
            billBatch.isSelect = 0;
        }

        // Greedy pass in list order, counted in small units: each batch gives all its stock while
        // that falls short of what remains, and the first batch that can cover the rest gives
        // exactly the rest and ends the loop. Example: need 30, stocks 12 then 25; the first gives
        // 12 (18 left), the second gives 18 and stops. A batch whose stock equals the rest takes
        // the second branch.
        for (PsglBatchData billBatch : psglBatchDataList) {
            int buy = billBatch.loc_smallStockNum;
            int remian = buy - alNeedBuy;
            if (remian < 0) {//不够
                // Batches with no stock are skipped and stay deselected.
                if (buy > 0) {
                    alNeedBuy -= buy;
                    BasMaterielData materielData = new BasMaterielData();
                    materielData.ConFactor = billBatch.ConFactor;
                    // The small-unit count is split into a basic and small pair through a
                    // temporary BasMaterielData that carries only this batch's ConFactor.
                    MaterNum materNum = materielData.getMaterNumBySmall(buy);
                    billBatch.loc_buy_basic = materNum.bigNum;
                    billBatch.loc_buy_small = materNum.smallNum;
                    billBatch.basicSmallToLocBuy();//重置计算准确的购买数量
                    billBatch.isSelect = 1;
                }
            } else {//够了
                BasMaterielData materielData = new BasMaterielData();
                materielData.ConFactor = billBatch.ConFactor;
                MaterNum materNum = materielData.getMaterNumBySmall(alNeedBuy);
                billBatch.loc_buy_basic = materNum.bigNum;
                billBatch.loc_buy_small = materNum.smallNum;
                billBatch.basicSmallToLocBuy();//重置计算准确的购买数量
                billBatch.isSelect = 1;
                break;
            }
        }
        // Only the list is redrawn; the bottom tip keeps its old numbers until the next change
        // calls refBottomBar.
        freshData();
    }

    /**
     * Builds one row per server batch, copies the material-level fields from psglBasMaterielData,
     * and restores the earlier choice for any batch whose dates match a kept batch.
     */
    private void formatData(List<WhsBatchInfoByWarehouse> syC_MSIs) {
        for (WhsBatchInfoByWarehouse whsBatchInfoByWarehouse : syC_MSIs) {
            PsglBatchData psglBatchData = new PsglBatchData();
            psglBatchData.materAttributeId = materAttributeId;
            psglBatchData.materAttributeName = materAttributeName;

            // The manufacturing date serves both as the batch number and as the batch date shown.
            psglBatchData.batchno = whsBatchInfoByWarehouse.ManufacturingDate;//批次
            psglBatchData.ManufacturingDate = whsBatchInfoByWarehouse.ManufacturingDate;//批次
            psglBatchData.ExpiringDate = whsBatchInfoByWarehouse.ExpiringDate;
            psglBatchData.StockNum = whsBatchInfoByWarehouse.StockNum;
            psglBatchData.baseStockNum = whsBatchInfoByWarehouse.baseStockNum;
            psglBatchData.smallStockNum = whsBatchInfoByWarehouse.smallStockNum;
            // The row is added before its remaining fields are set; the list holds the same
            // object, so the later assignments still show.
            psglBatchDataList.add(psglBatchData);

            // ConFactor must be set before basicSmallToLocSmallStockNum, which recalculates the
            // row's small-unit stock that autoStockNumNum later reads.
            psglBatchData.ConFactor = psglBasMaterielData.ConFactor;
            psglBatchData.basicSmallToLocSmallStockNum();//重新计算

            psglBatchData.BasicUnitName = psglBasMaterielData.BasicUnitName;
            psglBatchData.SmallUnitName = psglBasMaterielData.SmallUnitName;

            psglBatchData.WareHouseID = psglBasMaterielData.WareHouseID;
            psglBatchData.WarehouseName = psglBasMaterielData.WarehouseName;
            psglBatchData.MaterID = psglBasMaterielData.MaterID;
            psglBatchData.MaterName = psglBasMaterielData.MaterName;
            psglBatchData.isMgmtBatch = psglBasMaterielData.isMgmtBatch;
            psglBatchData.hasLocationid = psglBasMaterielData.hasLocationid;
            psglBatchData.SalesOrderID = psglBasMaterielData.SalesOrderID;
            psglBatchData.SalesOrderLineID = psglBasMaterielData.SalesOrderLineID;
            psglBatchData.QTY = psglBasMaterielData.QTY;
            // A kept batch matches when its manufacturing and expiring dates both equal this
            // row's, with null read as empty; for example a row with date M and no expiry matches
            // a kept batch with M and an empty expiry. A match selects the row and copies its
            // three quantity fields, and when several kept batches match, the last one's
            // quantities remain.
            for (PsglBatchData batchDataSel : psglBatchDataListAll) {
                if (!TextUtils.isEmpty(materAttributeId)) {
                    if (!batchDataSel.materAttributeId.equals(materAttributeId)) {
                        continue;
                    }
                }
                String batchno = StrUtil.nullToStr(psglBatchData.ManufacturingDate);
                String batchno2 = StrUtil.nullToStr(batchDataSel.ManufacturingDate);
                if (!batchno.equals(batchno2)) {
                    continue;
                }
                batchno = StrUtil.nullToStr(psglBatchData.ExpiringDate);
                batchno2 = StrUtil.nullToStr(batchDataSel.ExpiringDate);
                if (!batchno.equals(batchno2)) {
                    continue;
                }
                psglBatchData.isSelect = 1;
                psglBatchData.loc_buy = batchDataSel.loc_buy;
                psglBatchData.loc_buy_basic = batchDataSel.loc_buy_basic;
                psglBatchData.loc_buy_small = batchDataSel.loc_buy_small;
            }
        }
    }


    /**
     * Sets (isAdd false) or increments (isAdd true) a row's basic and small purchase counts,
     * clamps each at 0, then recomputes loc_buy from them. Example: basic 0 with a minus step
     * gives -1, which is clamped back to 0.
     */
    public void refMaterielBuyNum(PsglBatchData batchData, int basic, int small, boolean isAdd) {
        if (isAdd) {
            int basic2 = StrUtil.nullToInt(batchData.loc_buy_basic);
            batchData.loc_buy_basic = basic2 + basic;
            int smallest2 = StrUtil.nullToInt(batchData.loc_buy_small);
            batchData.loc_buy_small = smallest2 + small;
        } else {
            batchData.loc_buy_basic = basic;
            batchData.loc_buy_small = small;
        }
        if (batchData.loc_buy_basic < 0) {
            batchData.loc_buy_basic = 0;
        }
        if (batchData.loc_buy_small < 0) {
            batchData.loc_buy_small = 0;
        }
        batchData.basicSmallToLocBuy();
    }


    /**
     * proSelNum is recomputed first, because the tip text reads it.
     */
    private void refBottomBar() {
        sumSels();
        String tipStr = getTipStrByNum();
        tvBottomTip.setText(tipStr);
    }

    //统计所有选中的数据总数量
    private void sumSels() {
        // Only selected rows count, so a row with quantities but an unchecked box adds nothing;
        // loc_buy is summed as small units to compare with proSum.
        int locBuySum = 0;
        for (PsglBatchData billBatch : psglBatchDataList) {
            if (billBatch.isSelect == 1) {
                locBuySum += billBatch.loc_buy;
            }
        }
        proSelNum = locBuySum;
    }

    /**
     * Example with need 30: selected 12 gives "已选" with 12 converted, a comma, then "需再选" with 18;
     * selected 35 gives "需减少" with 5; exactly 30 gives only the selected part; with nothing
     * selected and nothing needed the result is an empty string.
     */
    private String getTipStrByNum() {
        String alHasSelStr = "";
        if (proSelNum > 0) {
            String hasSel = "已选" + psglBasMaterielData.getMaterNumStrBySmall(proSelNum);//拼接小数量文字
            alHasSelStr = hasSel;
        }

        String tipStr = "";
        int xujian = proSum - proSelNum;
        if (xujian > 0) {
            tipStr = alHasSelStr;
            if (tipStr.length() > 0) {
                tipStr += ",";
            }
            String selStr = "需再选" + psglBasMaterielData.getMaterNumStrBySmall(xujian);
            tipStr += selStr;
        } else if (xujian < 0) {
            tipStr = alHasSelStr;
            if (tipStr.length() > 0) {
                tipStr += ",";
            }
            String delStr = "需减少" + psglBasMaterielData.getMaterNumStrBySmall(Math.abs(xujian));
            tipStr += delStr;
        } else {
            tipStr = alHasSelStr;
        }
        return tipStr;
    }


    /**
     * 提交数据
     */
    private void confirmData() {
        // Re-sums first, so edits made since the last tip refresh are counted.
        sumSels();
        // Submission requires the selected total to equal the required total exactly; otherwise
        // the tip plus a prompt to adjust is shown and nothing changes.
        if (proSelNum != proSum) {
            String tipStr = getTipStrByNum();
            DialogUtil.showToast(tipStr + ",请调整数量");
            return;
        }

        //之前选中的,都删除了
        int receivePosi = -1, index = 0;
        // Removes every batch of this attribute (every batch when no attribute is set) from the
        // material's list. index counts all entries, kept or removed, so receivePosi ends at the
        // original position of the first removed one. Example: [A(x), B(y), C(y)] with attribute y
        // leaves [A] and receivePosi 1.
        Iterator<PsglBatchData> iterator = psglBasMaterielData.psglBatchDataList.iterator();
        while (iterator.hasNext()) {
            PsglBatchData psglBatchData = iterator.next();
            if (!TextUtils.isEmpty(materAttributeId)) {
                if (!psglBatchData.materAttributeId.equals(materAttributeId)) {
                    index++;
                    continue;
                }
            }
            if (receivePosi == -1) {
                receivePosi = index;
            }
            iterator.remove();
            index++;
        }

        for (int i = 0; i < psglBatchDataList.size(); i++) {
            PsglBatchData billBatch = psglBatchDataList.get(i);
            // Selected rows with zero quantity are left out of the result.
            if (billBatch.isSelect == 1 && billBatch.loc_buy > 0
            ) {
                // Each insert goes after the previous one, so the selected batches keep their list
                // order. Example: D then E inserted at 1 into [A] gives [A, D, E].
                psglBasMaterielData.psglBatchDataList.add(receivePosi++, billBatch);
            }
        }

        Intent intent = new Intent();
        // The same material object, now holding the new batches, goes back to the caller.
        intent.putExtra("psglBasMaterielData", psglBasMaterielData);
        setResult(RESULT_OK, intent);
        finish();
    }

    private void freshData() {
        // Redraws every row from psglBatchDataList.
        adapter.notifyDataSetChanged();
    }

    /**
     * Marks the entry whose id equals the current row's location as checked and all others
     * unchecked, then opens a single-choice chooser under request code 2.
     */
    public void selectWareHouseArea() {
        String iselcId = psglBatchDataSel.Locationid;
        for (BaseValue item : wareHouseAreaSels) {
            if (item.id.equals(iselcId)) {
                item.isChecked = true;
            } else {
                item.isChecked = false;
            }
        }
        Intent intent = new Intent(activity, ValueChooseMainAct.class);
        Bundle bundle = new Bundle();
        bundle.putString("valueTitle", "选择库区");
        bundle.putSerializable("valueList", (Serializable) wareHouseAreaSels);
        bundle.putBoolean("isSingle", true);
        intent.putExtras(bundle);
        startActivityForResult(intent, 2);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Takes the first checked entry from the returned list; with none checked, the row's
        // location id and name are set to empty strings.
        if (requestCode == 2 && resultCode == RESULT_OK) {
            List<BaseValue> valueList2 = (List<BaseValue>) data.getSerializableExtra("valueList");
            String locid = "", locname = "";
            for (int i = 0; i < valueList2.size(); i++) {
                BaseValue baseValue = valueList2.get(i);
                if (baseValue.isChecked) {
                    locid = baseValue.id;
                    locname = baseValue.name;
                    break;
                }
            }
            psglBatchDataSel.Locationid = locid;
            psglBatchDataSel.LocationName = locname;
            freshData();
        }
    }


    @Override
    public int getLayoutId() {
        return R.layout.psgl_select_manage;
    }


    /**
     * Recycler适配器
     */
    public class RecyclerViewContentAdapter extends RecyclerView.Adapter<RecyclerViewContentAdapter.ContentViewHolder> {

        private LayoutInflater mLayoutInflater;

        /**
         * 为事件点击定义的接口
         */
        private OnItemClickContentListener mOnRecyclerViewItemClickListener;

        /**
         * 对外公布设置监听事件的方法
         */
        public void setOnItemClickListener(OnItemClickContentListener listener) {
            this.mOnRecyclerViewItemClickListener = listener;
        }

        /**
         * 构造方法
         */
        public RecyclerViewContentAdapter(Context context) {
            this.mLayoutInflater = LayoutInflater.from(context);
        }


        /**
         * 初始化ViewHolder，同时为子条目设布局
         */
        @Override
        public ContentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = mLayoutInflater.inflate(R.layout.psgl_add_item, parent, false);
            return new ContentViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(final ContentViewHolder holder, final int position) {

            // Each binding reads the row object directly, so the listeners below edit the shared
            // list entry itself.
            final PsglBatchData obj = psglBatchDataList.get(position);

            if (obj.isSelect == 1) {
                holder.ivCheck.setImageResource(R.drawable.check_slect_zhong);
            } else {
                holder.ivCheck.setImageResource(R.drawable.check_slect_gray);
            }
            // Toggling the box flips isSelect between 0 and 1 and redraws all rows; the tip
            // changes because sumSels counts only selected rows.
            holder.ivCheck.setOnClickListener(new android.view.View.OnClickListener() {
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
            // Dates pass through batchnoFormat at the configured precision; the end date is filled
            // in though the holder hides its view.
            holder.tvStartDate.setText(StrUtil.nullToStr(CommServiceUtil.batchnoFormat(showBatchYMD, obj.ManufacturingDate)));
            holder.tvEndDate.setText(StrUtil.nullToStr(CommServiceUtil.batchnoFormat(showBatchYMD, obj.ExpiringDate)));
            holder.tvStockNum.setText(StrUtil.nullToStr(obj.StockNum));

            holder.etBasicUnit.setEditText(StrUtil.nullToInt(obj.loc_buy_basic));
            holder.etBasicUnit.setCanEdit(true);
            holder.etBasicUnit.setEditAction();//设置可编辑
            // Typed input replaces the basic count and keeps the small count; the row is not
            // rebound here, so the text being typed stays as entered and only the tip updates.
            holder.etBasicUnit.setOnTextChange(new ShopPlusView.OnTextChange() {
                @Override
                public void editChange(int newNum) {
                    refMaterielBuyNum(obj, newNum, obj.loc_buy_small, false);
                    refBottomBar();
                }
            });
            // The minus and plus buttons step the basic count by one and rebind the row so the
            // clamped value shows, e.g. minus at 0 still shows 0.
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

            holder.etSmallestUnit.setEditText(StrUtil.nullToInt(obj.loc_buy_small));
            holder.etSmallestUnit.setCanEdit(true);
            holder.etSmallestUnit.setEditAction();//设置可编辑
            // Same pattern for the small count: typing replaces it and keeps the basic count, and
            // the buttons below step it by one.
            holder.etSmallestUnit.setOnTextChange(new ShopPlusView.OnTextChange() {
                @Override
                public void editChange(int newNum) {
                    refMaterielBuyNum(obj, obj.loc_buy_basic, newNum, false);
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
        }

        /**
         * 事件监听方法
         */
        protected void setOnListtener(final ContentViewHolder holder) {
            // Click handlers are attached only when a listener is already set; the long click
            // returns true, so the event is consumed.
            if (mOnRecyclerViewItemClickListener != null) {
                holder.itemView.setOnClickListener(new android.view.View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mOnRecyclerViewItemClickListener.onItemClick(holder);
                    }
                });
                holder.itemView.setOnLongClickListener(new android.view.View.OnLongClickListener() {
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

        /**
         * A single view type, so every row uses the psgl_add_item layout.
         */
        @Override
        public int getItemViewType(int position) {
            return super.getItemViewType(position);
        }

        public class ContentViewHolder extends RecyclerView.ViewHolder {
            private ImageView ivCheck;
            private TextView tvStartDate, tvEndDate, tvStockNum;
            private TextView tvBasicUnitName, tvSmallestUnitName;
            private LinearLayout llMaterAll, llSmallestUnit, llAdd;
            private ShopPlusView etBasicUnit;
            private ShopPlusView etSmallestUnit;

            public ContentViewHolder(View view) {
                super(view);
                ivCheck = (ImageView) view.findViewById(R.id.ivCheck);
                tvStartDate = (TextView) view.findViewById(R.id.tvStartDate);
                tvEndDate = (TextView) view.findViewById(R.id.tvEndDate);

                llMaterAll = (LinearLayout) view.findViewById(R.id.llMaterAll);
                tvStockNum = (TextView) view.findViewById(R.id.tvStockNum);
                llAdd = (LinearLayout) view.findViewById(R.id.llAdd);
                etBasicUnit = (ShopPlusView) view.findViewById(R.id.etBasicUnit);
                tvBasicUnitName = (TextView) view.findViewById(R.id.tvBasicUnitName);
                llSmallestUnit = (LinearLayout) view.findViewById(R.id.llSmallestUnit);
                etSmallestUnit = (ShopPlusView) view.findViewById(R.id.etSmallestUnit);
                tvSmallestUnitName = (TextView) view.findViewById(R.id.tvSmallestUnitName);

                // Every row hides the end date and its title.
                tvEndDate.setVisibility(View.GONE);
                view.findViewById(R.id.tvEndDateTitle).setVisibility(View.GONE);
            }
        }

    }

    /**
     * Callbacks for row events; initView's implementation acts only on the Jia and Jian callbacks.
     */
    public interface OnItemClickContentListener {
        void onItemClick(RecyclerViewContentAdapter.ContentViewHolder holder);

        void onItemLongClick(RecyclerViewContentAdapter.ContentViewHolder holder);

        void onItemJiaClick(RecyclerViewContentAdapter.ContentViewHolder holder);

        void onItemJianClick(RecyclerViewContentAdapter.ContentViewHolder holder);
    }

}
