/*
 * Shows the batch rows (manufacturing date, location, quantity) of one order grouped by order
 * line, and lets the user hand a group to a selector screen and take back its edited batches.
 * initView reads the order, the mode and the edit flag from the Intent; formatData groups the
 * order's manuData into mListContentDataAll; init then fetches the order lines from the server and
 * fills in names, codes, units and ordered quantities before calling freshData. freshData filters
 * and sorts the groups into mListContentData, which is the list the adapter draws. Results from
 * the selector arrive in onActivityResult, which swaps the selected group's batches and sets
 * dataChgFlag, and saveData returns every batch to the caller. When type is 3, the OK button first
 * checks that each attribute's entered quantities add up to its QTY, and Back leaves without
 * saving; for other types Back saves.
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
import com.miterex.dms.model.ManufacturingDate;
import com.miterex.dms.model.OrderDetailModel;
import com.miterex.dms.model.SFAOrderHeader;
import com.miterex.dms.model.SFA_Order_Line;
import com.miterex.dms.model.TableModel;
import com.miterex.dms.service.DMSAsynTask;
import com.miterex.dms.service.DMSGlobalService;
import com.miterex.dms.service.DMSImg;
import com.miterex.dms.ui.Data.BasMaterielData;
import com.miterex.dms.ui.Data.ConfigData;
import com.miterex.dms.ui.Data.psgl.PsglBasMaterielData;
import com.miterex.dms.ui.Data.psgl.PsglBatchData;
import com.miterex.dms.ui.activity.HzBaseActivity;
import com.miterex.dms.ui.activity.common.KeySearchMainAct;
import com.miterex.dms.ui.widget.RecyclerLinearLayoutManager;
import com.miterex.dms.util.BeanUtil;
import com.miterex.dms.util.CommServiceUtil;
import com.miterex.dms.util.DialogUtil;
import com.miterex.framework.service.DataResult;
import com.miterex.framework.util.DateUtil;
import com.miterex.framework.util.StrUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * 批次效期管理
 */
public class PsglManageBatchAct extends HzBaseActivity {

    /**
     * Read from the "editFlag" extra, defaulting to true; when false the adapter hides both the
     * whole-item and the per-attribute edit buttons.
     */
    private boolean editFlag;//可编辑
    /**
     * Order passed in as the "orderData" extra; its OrderID drives the server request in init and
     * its manuData is the source for formatData, so the Intent must carry it.
     */
    private SFAOrderHeader mSFAOrderHeader;
    /**
     * Mode from the "type" extra, default 1; the value 3 shows the OK button, opens
     * PsglSelectManageByThsh instead of PsglSelectManage, skips rows where isServerDefData() is
     * true, and disables saving on Back.
     */
    private int type;
    private RecyclerView recyclerView;                                                      //内容
    private RecyclerViewContentAdapter mRecyclerViewContentApter;
    /**
     * Subset of mListContentDataAll that matches the search key; rebuilt by freshData and the only
     * list the adapter reads, so positions in the adapter index this list.
     */
    private List<PsglBasMaterielData> mListContentData = new ArrayList<PsglBasMaterielData>();
    /**
     * One entry per order line, built once by formatData; the filter, the OK check and saveData
     * all work on this full list so hidden rows are never lost.
     */
    private List<PsglBasMaterielData> mListContentDataAll = new ArrayList<PsglBasMaterielData>();

    private View btnOk;
    private TextView tvKey;
    private ImageView ivClear;

    /**
     * Set only after a selector screen returns RESULT_OK; saveData returns data to the caller only
     * when this is true.
     */
    private boolean dataChgFlag = false;
    /**
     * Group handed to the selector; onActivityResult writes the returned batches into this same
     * object, which is also held in mListContentDataAll, so the edit reaches saveData.
     */
    private PsglBasMaterielData psglBasMaterielDataSel;
    /**
     * Empty string for a whole-item edit, or the attribute id for a per-attribute edit; sent as
     * "materAttributeFlag".
     */
    private String materAttributeIdSel;

    /**
     * Date precision derived from the "WSAMgmtBatchColprecision" config and passed to
     * CommServiceUtil.batchnoFormat when drawing the batch column.
     */
    private int showBatchYMD;
    private Map<String, String> basConfigMap;

    @Override
    public int getLayoutId() {
        return R.layout.psgl_manage_batch;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initView() {
        this.setTitle("批次管理");
        // Extras must be read before formatData and the adapter run, since both depend on them.
        editFlag = getIntent().getBooleanExtra("editFlag", true);
        basConfigMap = ConfigData.getConfigValueMap("WSAMgmtBatchColprecision");
        showBatchYMD = ConfigData.getDefWSAMgmtBatchColprecision(basConfigMap);
        mSFAOrderHeader = (SFAOrderHeader) getIntent().getSerializableExtra("orderData");
        type = getIntent().getIntExtra("type", 1);

        ivClear = (ImageView) findViewById(R.id.ivClear);
        tvKey = (TextView) findViewById(R.id.tvKey);
        btnOk = findViewById(R.id.btnOk);
        // Only mode 3 confirms through the OK button; other modes save by pressing Back.
        if (type != 3) {
            btnOk.setVisibility(View.GONE);
        }

        // Builds mListContentDataAll before the adapter exists; nothing is shown yet because
        // mListContentData stays empty until freshData runs.
        formatData();
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        mRecyclerViewContentApter = new RecyclerViewContentAdapter(this);
        recyclerView.setLayoutManager(new RecyclerLinearLayoutManager(this, RecyclerView.VERTICAL, false));
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setAdapter(mRecyclerViewContentApter);

        // Listeners are wired before init so the search and clear controls work while the request
        // is running.
        listener();
        init();
    }

    /**
     * Downloads the order's line details and copies display data onto the grouped batch data, then
     * redraws the list.
     */
    public void init() {
        String url = DMSGlobalService.getAPIDownLoadReport(this);

        // The request names the "SFA_Order_Header_Detail20" table with the order's OrderID; the
        // answer is read back through BaseModel.getSFA_Order_Header_Detail20.
        TableModel detilePara = new TableModel("SFA_Order_Header_Detail20")
                .addParams("OrderID", mSFAOrderHeader.getOrderID());
        BaseReqModel baseReq = DMSGlobalService.createLoginBaseReqModel(detilePara);

        GsonBuilder gsonBuilder = new GsonBuilder();
        Gson gson = gsonBuilder.create();
        String json = gson.toJson(baseReq);
        Log.i("ok", "body:" + json);

        DMSAsynTask asynTask = DMSAsynTask.create(this);
        asynTask.setShow(true);
        asynTask.addLoginComm()
                .setParameter(url)
                .setParameterBody(json)
                .setCallback(new DMSAsynTask.Callback() {

                    @Override
                    public void doInBackground(DataResult result) {

                    }

                    @Override
                    public void processing(DataResult result) {
                        // Three levels of failure are checked in turn: the transport result,
                        // result.isResult2(), and the response model's own isResult flag; each
                        // failure shows its own message as a toast.
                        if (result.isResult()) {
                            DMSGlobalService.jsonToObj(result, new TypeToken<BaseResModel<BaseModel>>() {
                            }.getType());
                            BaseResModel resModel = (BaseResModel) result.getDatas();

                            if (!result.isResult2()) {
                                DialogUtil.showToast(result.getInfo());
                            } else {
                                if (resModel.isResult()) {
                                    BaseModel baseData = (BaseModel) resModel.getData();
                                    OrderDetailModel orderlineData = baseData.getSFA_Order_Header_Detail20();
                                    // freshData is only reached when Table1 has rows, so with no
                                    // order lines the list is never filled from here.
                                    if (orderlineData != null && orderlineData.Table1 != null && orderlineData.Table1.size() > 0) {
                                        List<SFA_Order_Line> data_Table1 = orderlineData.Table1;

                                        // 用订单行信息补全物料显示数据
                                        for (PsglBasMaterielData pbmd : mListContentDataAll) {
                                            // A group matches the first line with the same MaterID
                                            // and whose OrderLineID equals the group's
                                            // SalesOrderLineID; the break stops at that first
                                            // match.
                                            for (SFA_Order_Line line : data_Table1) {
                                                if (pbmd.MaterID.equals(line.getMaterID()) && pbmd.SalesOrderLineID.equals(line.OrderLineID)) {
                                                    pbmd.MaterName = line.getMaterName();
                                                    // A unit type of 2 marks the order line as counted
                                                    // in small units, which later picks SmallUnitName
                                                    // over BasicUnitName for the unit label.
                                                    pbmd.isSmall = (2 == line.getUnitType() ? 1 : 0);
                                                    // QTYByOrder is what the item row shows as "x" plus
                                                    // the quantity; it is separate from the per-batch
                                                    // QTY used by the OK check.
                                                    pbmd.QTYByOrder = line.getQTY();

                                                    pbmd.MaterCode = line.getMaterCode();
                                                    pbmd.ThumbnailMaterPhotoURL = line.getThumbnailMaterPhotoURL();

                                                    break;
                                                }
                                            }
                                        }

                                        // Runs once after all groups are filled so filtering and
                                        // sorting see the names and codes just copied in.
                                        freshData();
                                    }
                                } else {
                                    DialogUtil.showToast(resModel.getErrorMsg());
                                }
                            }
                        } else {
                            DialogUtil.showToast(result.getInfo());
                        }
                    }
                }).execute("");
    }

    /**
     * Groups the order's ManufacturingDate rows by sales order and order line, keeping first-seen
     * order, into one PsglBasMaterielData per line with all its batches in psglBatchDataList.
     */
    private void formatData() {
        if (mSFAOrderHeader != null && mSFAOrderHeader.manuData != null) {
            // Builds a quoted, comma-separated id list for the material lookup; for ids A and B
            // the string becomes 'A','B', and a repeated id is simply listed again.
            String materIds = ""; //物料ids, map<物料id, 物料>
            for (ManufacturingDate manufacturingDate: mSFAOrderHeader.manuData) {
                if(materIds.length() > 0){
                    materIds += ",";
                }

                materIds += "'" + manufacturingDate.MaterID + "'";
            }
            Map<String, BasMaterielData> mapBasMateriel = BasMaterielData.getMapBasMaterielByArrStr( materIds, 1);

            // 按订单行归组批次数据
            Map<String, PsglBasMaterielData> psglBasMaterielMap = new LinkedHashMap<String, PsglBasMaterielData>();
            for (ManufacturingDate mfd: mSFAOrderHeader.manuData) {
                // Key joins order id and line id; for rows keyed S1_L1, S1_L2, S1_L1 two groups
                // result, the first holding two batches.
                String psglMaterMapKey = mfd.SalesOrderID + "_" + mfd.SalesOrderLineID;
                String mfdMaterId = mfd.MaterID;

                PsglBasMaterielData psglBasMateriel = psglBasMaterielMap.get(psglMaterMapKey);
                BasMaterielData basMateriel = mapBasMateriel.get(mfdMaterId);
                // The first row of a key creates the group by copying that row's properties; later
                // rows of the same key only add batches.
                if (psglBasMateriel == null) {
                    psglBasMateriel = BeanUtil.copyPropertys(mfd, PsglBasMaterielData.class);

                    psglBasMaterielMap.put(psglMaterMapKey, psglBasMateriel);
                }

                //订单批号、效期
                PsglBatchData psglBatchData = BeanUtil.copyPropertys(mfd, PsglBatchData.class);

                // Every row, including the one that created the group, becomes one PsglBatchData
                // in the group's list.
                psglBasMateriel.psglBatchDataList.add(psglBatchData);
            }


            // LinkedHashMap values come out in insertion order, so the list follows the order of
            // the first row of each order line.
            for (PsglBasMaterielData liBasMateriel : psglBasMaterielMap.values()) {
                mListContentDataAll.add(liBasMateriel);
            }
        }
        System.out.println("ok");
    }

    /**
     * 监听器
     */
    private void listener() {
        // Opens the shared key search screen with the current key; the answer comes back as
        // request 1001 with result code 100.
        tvKey.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle bundle = new Bundle();
                bundle.putString("keyValue", StrUtil.nullToStr(tvKey.getText()));
                bundle.putString("moduleId", "psgl_mb");
                Intent it = new Intent(PsglManageBatchAct.this.activity, KeySearchMainAct.class);
                it.putExtras(bundle);
                startActivityForResult(it, 1001);
            }
        });

        // Clearing the key makes freshData's pattern empty, which matches every group and so shows
        // the full list again.
        ivClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ivClear.setVisibility(View.GONE);
                tvKey.setText("");
                freshData();
            }
        });

        // Checks, per batch-managed group and per attribute, that the quantities entered add up to
        // the attribute's QTY, and saves only if every check passes.
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (type == 3) {
                    for (PsglBasMaterielData psglBasMaterielData: mListContentDataAll) {
                        // The map is made fresh for each group, so the same attribute id in two
                        // groups is checked separately.
                        Map<String, PsglBatchData> checkPsglBatchDataMap = new HashMap<String, PsglBatchData>();

                        // Groups whose isMgmtBatch is not "1" are not checked at all.
                        if(!"1".equals(psglBasMaterielData.isMgmtBatch)){
                            continue;
                        }

                        for (PsglBatchData psglBatchData : psglBasMaterielData.psglBatchDataList) {
                            String psglBatchDataKey = psglBatchData.materAttributeId;
                            PsglBatchData psglBatchDataTmp = checkPsglBatchDataMap.get(psglBatchDataKey);

                            // The first batch seen for an attribute supplies QTY and the names, so
                            // the QTY of later batches of that attribute is not used.
                            if (psglBatchDataTmp == null) {
                                psglBatchDataTmp = new PsglBatchData();
                                psglBatchDataTmp.MaterName = psglBasMaterielData.MaterName;
                                psglBatchDataTmp.QTY = psglBatchData.QTY;
                                psglBatchDataTmp.materAttributeId = psglBatchDataKey;
                                psglBatchDataTmp.materAttributeName = psglBatchData.materAttributeName;
                                checkPsglBatchDataMap.put(psglBatchDataKey, psglBatchDataTmp);
                            }

                            // Rows where isServerDefData() is true still register their attribute
                            // but add nothing to the sum; the adapter also leaves these rows out
                            // in mode 3, so only visible rows count.
                            if(type == 3 && psglBatchData.isServerDefData()){
                                continue;
                            }
                            psglBatchDataTmp.loc_buy += psglBatchData.loc_buy;
                        }

                        for (PsglBatchData psglBatchData : checkPsglBatchDataMap.values()) {
                            // For example, QTY 10 with batches entering 4 and 6 passes, while 4
                            // and 5 shows the toast with the required total.
                            if (psglBatchData.QTY != psglBatchData.loc_buy) {

                                DialogUtil.showToast2(psglBatchData.MaterName +
                                        StrUtil.nullToStr(psglBatchData.materAttributeName) + "的总数量必须等于" +
                                        psglBasMaterielData.getMaterNumStrBySmall(psglBatchData.QTY));

                                // Returning here leaves the screen open and skips saveData, so one
                                // mismatch blocks the whole save.
                                return;
                            }
                        }
                    }

                    // Reached only when every group passed; saveData sets the result if anything
                    // changed and then finishes.
                    saveData();
                }
            }
        });

    }

    /**
     * 刷列表
     */
    private void freshData() {
        // Rebuilds the visible list from mListContentDataAll, then sorts each visible group's
        // batches and redraws.
        mListContentData.clear();

        // Pattern.quote makes the key a literal, so characters such as dots or brackets match
        // themselves; an empty key matches every string.
        Pattern pattern = Pattern.compile(Pattern.quote(tvKey.getText().toString()), Pattern.CASE_INSENSITIVE);
        for (PsglBasMaterielData liBasMaterielData : mListContentDataAll) {

            // A group is kept when its code or its name contains the key, ignoring case; null
            // fields are treated as empty strings.
            if (pattern.matcher(StrUtil.nullToStr(liBasMaterielData.MaterCode)).find()
                    || pattern.matcher(StrUtil.nullToStr(liBasMaterielData.MaterName)).find()
                    ) {
                mListContentData.add(liBasMaterielData);
            }
        }

        if (mListContentData.size() == 0) {
            findViewById(R.id.emptyView).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.emptyView).setVisibility(View.GONE);
        }

        // 批次按属性、生产日期、有效期排序
        for (PsglBasMaterielData liBasMaterielData : mListContentData) {

            if(liBasMaterielData.psglBatchDataList != null){
                // Sorting changes the lists held by the shared group objects, so the new order
                // also reaches saveData and the selector.
                Collections.sort(liBasMaterielData.psglBatchDataList, new Comparator<PsglBatchData>(){
                    public int compare(PsglBatchData a, PsglBatchData b){
                        // Orders by attribute id, then manufacturing date, then expiring date;
                        // each step compares only when both values are non-empty, so such pairs
                        // count as equal on that key and keep their order, since Collections.sort
                        // is stable.
                        int result = 0;

                        if(!TextUtils.isEmpty(a.materAttributeId) && !TextUtils.isEmpty(b.materAttributeId)){
                            result = a.materAttributeId.compareTo(b.materAttributeId);
                        }

                        // Dates are compared as parsed by DateUtil.getDateYmd rather than as text.
                        if (result == 0 && !TextUtils.isEmpty(a.ManufacturingDate) && !TextUtils.isEmpty(b.ManufacturingDate)) {
                            result = DateUtil.getDateYmd(a.ManufacturingDate).compareTo(DateUtil.getDateYmd(b.ManufacturingDate));
                        }
                        if (result == 0 && !TextUtils.isEmpty(a.ExpiringDate) && !TextUtils.isEmpty(b.ExpiringDate)) {
                            result = DateUtil.getDateYmd(a.ExpiringDate).compareTo(DateUtil.getDateYmd(b.ExpiringDate));
                        }

                        return result;
                    }
                });
            }
        }
        // Grouping batches by attribute id here is what lets the adapter add one title row per
        // attribute.
        mRecyclerViewContentApter.notifyDataSetChanged();
    }

    /**
     * 页面返回回调
     *
     * @param requestCode 请求码
     * @param resultCode  返回码
     * @param data        意图Intent
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request 1 is a whole-item edit and 2 a per-attribute edit; both return the edited group
        // under "psglBasMaterielData" and replace the selected group's batches.
        if ((requestCode == 1 || requestCode == 2) && resultCode == RESULT_OK) {
            // The returned group comes back through the Intent as a separate object, so its
            // batches are copied into the held group rather than replacing it in the list.
            psglBasMaterielDataSel.psglBatchDataList.clear();
            PsglBasMaterielData psglBasMaterielTmp = (PsglBasMaterielData) data.getSerializableExtra("psglBasMaterielData");

            psglBasMaterielDataSel.psglBatchDataList.addAll(psglBasMaterielTmp.psglBatchDataList);
            freshData();
            // Marking the change is what makes saveData put "manuDatas" into the result.
            dataChgFlag = true;
        }

        // Answer from the key search; the clear icon is shown only for a non-empty key.
        if(requestCode == 1001 && resultCode == 100){
            String keyValue_ = data.getStringExtra("keyValue");

            tvKey.setText(StrUtil.nullToStr(keyValue_));
            if(!TextUtils.isEmpty(keyValue_)){
                ivClear.setVisibility(View.VISIBLE);
            }else {
                ivClear.setVisibility(View.GONE);
            }

            freshData();
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // Outside mode 3, Back saves; saveData calls finish before super.onBackPressed runs.
        if (type != 3) {
            saveData();
        }

        super.onBackPressed();
    }

    /**
     * Returns every batch of every group, filtered out or not, when something was edited, then
     * closes the screen in all cases.
     */
    private void saveData() {
        // With no change no result is set, so the caller receives the default RESULT_CANCELED.
        if(dataChgFlag){
            ArrayList<PsglBatchData> manufacturingDatesNew = new ArrayList<PsglBatchData>();
            for (PsglBasMaterielData psglBasMaterielData: mListContentDataAll) {
                    // Batches are flattened group by group, in the current sorted order.
                    for (PsglBatchData psglBatchData : psglBasMaterielData.psglBatchDataList) {
                        manufacturingDatesNew.add(psglBatchData);
                    }
            }

            Intent it = new Intent();
            // The ArrayList is put in as a Serializable extra, so PsglBatchData must be
            // serializable for this to work.
            it.putExtra("manuDatas", manufacturingDatesNew);
            setResult(RESULT_OK, it);
        }

        finish();
    }

    /**
     * 内容的适配器
     */
    public class RecyclerViewContentAdapter extends RecyclerView.Adapter<RecyclerViewContentAdapter.ContentViewHolder> {
        /**
         * Set through setOnItemClickListener; setOnListtener wires item clicks only when it is not
         * null.
         */
        private OnItemClickContentListener mOnRecyclerViewItemClickListener;
        private LayoutInflater mLayoutInflater;

        public void setOnItemClickListener(OnItemClickContentListener listener) {
            this.mOnRecyclerViewItemClickListener = listener;
        }

        public RecyclerViewContentAdapter(Context context) {
            mLayoutInflater = LayoutInflater.from(context);
        }

        @Override
        public ContentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = mLayoutInflater.inflate(R.layout.psgl_manage_batch_item, parent, false);
            return new ContentViewHolder(view);
        }

        @Override
        public int getItemViewType(int position) {
            return super.getItemViewType(position);
        }

        @Override
        public void onBindViewHolder(final ContentViewHolder holder, int position) {
            // Binds one group: header data, the collapse toggle, the edit buttons, and the batch
            // rows, which are rebuilt on every bind.
            final PsglBasMaterielData obj = mListContentData.get(position);
            DMSImg.create().loadImage(PsglManageBatchAct.this, holder.ivMaterIcon, R.drawable.goods, DMSImg.getImgUrlPath(), obj.ThumbnailMaterPhotoURL);
            holder.tvMaterName.setText(StrUtil.nullToStr(obj.MaterName));
            holder.tvMaterCode.setText("编号:" + StrUtil.nullToStr(obj.MaterCode));
            // Shows the conversion factor formatted with no decimals, for example 12.0 shows as
            // "1x12".
            holder.tvMaterGg.setText("规格: 1x" + StrUtil.formatDoubleStr(obj.ConFactor, "0"));
            // isSmall, set in init from the order line's unit type, picks which unit name is
            // shown.
            holder.tvUnitLabel.setText(StrUtil.nullToStr((obj.isSmall == 1 ? obj.SmallUnitName : obj.BasicUnitName)));

            StrUtil.nullToInt(obj.loc_buy);
		    holder.tvMaterNum.setText("x" + obj.QTYByOrder);

            // The collapsed state lives on the group object, so it survives scrolling and
            // rebinding instead of depending on a recycled holder.
            if (obj.isHidePsglBatch) {
                holder.llPsglBatchDetail.setVisibility(View.GONE);
                holder.llPsglBatchUdTxt.setText("展开");
                holder.llPsglBatchUdImg.setImageResource(R.drawable.unfold);
            } else {
                holder.llPsglBatchDetail.setVisibility(View.VISIBLE);
                holder.llPsglBatchUdTxt.setText("收起");
                holder.llPsglBatchUdImg.setImageResource(R.drawable.put_away);
            }

            // The click flips the group's flag and updates the holder at once, without going
            // through notifyDataSetChanged.
            holder.llPsglBatchUd.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    if (obj.isHidePsglBatch) {
                        obj.isHidePsglBatch = false;
                        holder.llPsglBatchDetail.setVisibility(View.VISIBLE);
                        holder.llPsglBatchUdTxt.setText("收起");
                        holder.llPsglBatchUdImg.setImageResource(R.drawable.put_away);
                    } else {
                        obj.isHidePsglBatch = true;
                        holder.llPsglBatchDetail.setVisibility(View.GONE);
                        holder.llPsglBatchUdTxt.setText("展开");
                        holder.llPsglBatchUdImg.setImageResource(R.drawable.unfold);
                    }
                }
            });

            // Visibility is set on every bind because holders are reused; a group with attributes
            // hides it again further down.
            holder.llPsglBatchModify.setVisibility(editFlag ? View.VISIBLE : View.GONE);
            holder.llPsglBatchModify.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Mode 3 uses a different selector screen; both are started with request code
                    // 1 and answered in onActivityResult.
                    Intent it = new Intent(PsglManageBatchAct.this, PsglSelectManage.class);
                    if(type == 3){
                        it = new Intent(PsglManageBatchAct.this, PsglSelectManageByThsh.class);
                    }
                    psglBasMaterielDataSel = obj;
                    // An empty attribute flag tells the selector the edit covers the whole item.
                    materAttributeIdSel = "";
                    it.putExtra("psglBasMaterielData", psglBasMaterielDataSel);//保存数据到意图中
                    it.putExtra("materAttributeFlag", materAttributeIdSel);
                    startActivityForResult(it, 1);
                }
            });

            // The detail container is cleared first because a recycled holder still holds the rows
            // of the group it showed before.
            holder.llPsglBatchDetailRows.removeAllViews();
            if("1".equals(obj.isMgmtBatch)){
                holder.llPsglBatchAll.setVisibility(View.VISIBLE);

                boolean hasMgmtBatch = "1".equals(obj.isMgmtBatch);
                boolean hasLocation = "1".equals(obj.hasLocationid);

                // The start value differs from any id normalised through StrUtil.nullToStr, so the
                // first batch always adds a title row.
                String materAttributeIdPre = "noAttribute";
                TextView llSubTitleLeft = null;
                for (final PsglBatchData psglBatchData: obj.psglBatchDataList) {
                    // 属性变化时插入一行属性标题
                    if(!materAttributeIdPre.equals(StrUtil.nullToStr(psglBatchData.materAttributeId))){
                        // One title row is inflated for each run of equal attribute ids, which
                        // freshData placed next to each other by sorting.
                        View batchDetailTitle = View.inflate(PsglManageBatchAct.this, R.layout.psgl_manage_batch_itemsub_title, null);

                        // Groups with attributes are edited one attribute at a time, so the
                        // whole-item edit button is hidden for them.
                        if(obj.hasMaterAttribute()){
                            holder.llPsglBatchModify.setVisibility(View.GONE);
                            llSubTitleLeft = (TextView)batchDetailTitle.findViewById(R.id.llSubTitleLeft);

                            int kinsKchNum = psglBatchData.loc_buy;

                            // The title shows the attribute name and the batch's QTY in small-unit
                            // form; later batches of the same attribute overwrite this text with
                            // their own QTY.
                            llSubTitleLeft.setText(StrUtil.nullToStr(psglBatchData.materAttributeName) + " x" + psglBatchData.getMaterNumStrBySmall(psglBatchData.QTY));

                            LinearLayout llSubTitleEdit = (LinearLayout)batchDetailTitle.findViewById(R.id.llSubTitleEdit);
                            if(!editFlag){
                                llSubTitleEdit.setVisibility(View.GONE);
                            }
                            llSubTitleEdit.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    Intent it = new Intent(PsglManageBatchAct.this, PsglSelectManage.class);
                                    if(type == 3){
                                        it = new Intent(PsglManageBatchAct.this, PsglSelectManageByThsh.class);
                                    }
                                    psglBasMaterielDataSel = obj;
                                    // The attribute id and name go to the selector so it edits
                                    // just that attribute; the answer comes back as request 2.
                                    materAttributeIdSel = StrUtil.nullToStr(psglBatchData.materAttributeId);
                                    it.putExtra("psglBasMaterielData", psglBasMaterielDataSel);//保存数据到意图中
                                    it.putExtra("materAttributeFlag", materAttributeIdSel);
                                    it.putExtra("materAttributeName", StrUtil.nullToStr(psglBatchData.materAttributeName));
                                    startActivityForResult(it, 2);
                                }
                            });
                        }else{
                            // Without attributes the title keeps only its column headings.
                            batchDetailTitle.findViewById(R.id.llSubTitleAll).setVisibility(View.GONE);
                        }

                        if(!hasMgmtBatch){
                            batchDetailTitle.findViewById(R.id.tvBatchTiltle1).setVisibility(View.GONE);
                            batchDetailTitle.findViewById(R.id.tvBatchTiltle2).setVisibility(View.GONE);
                        }

                        //第二列(效期)隐藏
                        batchDetailTitle.findViewById(R.id.tvBatchTiltle2).setVisibility(View.GONE);
                        // The location column heading is kept only when hasLocationid is "1"; rows
                        // below apply the same rule so columns line up.
                        if(!hasLocation){
                            batchDetailTitle.findViewById(R.id.tvBatchTiltle3).setVisibility(View.GONE);
                        }

                        // materAttributeIdPre is updated after adding the title so the next batch
                        // with the same id goes to the else branch.
                        holder.llPsglBatchDetailRows.addView(batchDetailTitle);

                        materAttributeIdPre = StrUtil.nullToStr(psglBatchData.materAttributeId);
                    }else{
                        int kinsKchNum = psglBatchData.loc_buy;

                        // llSubTitleLeft is set only for groups with attributes, so for other
                        // groups it stays null and this check skips the update.
                        if(llSubTitleLeft != null){
                            llSubTitleLeft.setText(StrUtil.nullToStr(psglBatchData.materAttributeName) + " x" + psglBatchData.getMaterNumStrBySmall(psglBatchData.QTY));
                        }
                    }

                    // Each batch gets its own row: manufacturing date, hidden expiring date,
                    // location, and quantity text.
                    View batchDetailItem = View.inflate(PsglManageBatchAct.this, R.layout.psgl_manage_batch_itemsub, null);
                    TextView tvBatchContent1 = (TextView)batchDetailItem.findViewById(R.id.tvBatchContent1);
                    TextView tvBatchContent2 = (TextView)batchDetailItem.findViewById(R.id.tvBatchContent2);
                    TextView tvBatchContent3 = (TextView)batchDetailItem.findViewById(R.id.tvBatchContent3);
                    TextView tvBatchContent4 = (TextView)batchDetailItem.findViewById(R.id.tvBatchContent4);
                    if(!hasMgmtBatch){
                        tvBatchContent1.setVisibility(View.GONE);
                        tvBatchContent2.setVisibility(View.GONE);
                    }

                    //第二列(效期)隐藏
                    tvBatchContent2.setVisibility(View.GONE);
                    if(!hasLocation){
                        tvBatchContent3.setVisibility(View.GONE);
                    }

                    // batchnoFormat shortens the date to the precision held in showBatchYMD.
                    tvBatchContent1.setText(StrUtil.nullToStr(CommServiceUtil.batchnoFormat(showBatchYMD, psglBatchData.ManufacturingDate)));
                    tvBatchContent2.setText(StrUtil.nullToStr(CommServiceUtil.batchnoFormat(showBatchYMD, psglBatchData.ExpiringDate)));
                    tvBatchContent3.setText(StrUtil.nullToStr(psglBatchData.LocationName));
                    tvBatchContent4.setText(StrUtil.nullToStr(psglBatchData.getMaterNumStr()));

                    // In mode 3, rows where isServerDefData() is true are built but not added,
                    // matching the OK check, which leaves them out of the sum.
                    if(!(type == 3 && psglBatchData.isServerDefData())){
                        holder.llPsglBatchDetailRows.addView(batchDetailItem);
                    }
                }
            }else{
                holder.llPsglBatchAll.setVisibility(View.GONE);
            }
        }

        /**
         * Attaches click and long-click handlers to the whole item, forwarding the holder to the
         * registered listener; with no listener nothing is attached.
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
                        // Returning true consumes the long press so it is not also handled as a
                        // click.
                        return true;
                    }
                });
            }
        }

        @Override
        public int getItemCount() {
            // Counts the filtered list, so the row count follows the search key.
            return mListContentData.size();
        }

        /**
         * Caches the item's views once per inflated layout so binding does not search the view
         * tree again.
         */
        public class ContentViewHolder extends RecyclerView.ViewHolder {

            private ImageView ivMaterIcon;
            private TextView tvMaterName;
            private TextView tvMaterCode;
            private TextView tvMaterPrice;
            private TextView tvMaterNum;
            private TextView tvMaterGg;
            private TextView tvUnitLabel;

          public LinearLayout llPsglBatchAll;
            public LinearLayout llPsglBatchModifyAll;
            public LinearLayout llPsglBatchModify;
            public LinearLayout llPsglBatchUd;
            public LinearLayout llPsglBatchDetail;
            public TextView llPsglBatchUdTxt;
            public ImageView llPsglBatchUdImg;
            public LinearLayout llPsglBatchDetailRows;
            public TextView tvMaterAttributeTiltle;

            public ContentViewHolder(View view) {
                super(view);

                ivMaterIcon = (ImageView) view.findViewById(R.id.ivMaterIcon);
                tvMaterName = (TextView) view.findViewById(R.id.tvMaterName);
                tvMaterCode = (TextView) view.findViewById(R.id.tvMaterCode);
                tvMaterPrice = (TextView) view.findViewById(R.id.tvMaterPrice);
                tvMaterNum = (TextView) view.findViewById(R.id.tvMaterNum);
                tvMaterGg = (TextView) view.findViewById(R.id.tvMaterGg);
                tvUnitLabel = (TextView) view.findViewById(R.id.tvUnitLabel);

                llPsglBatchAll = (LinearLayout) view.findViewById(R.id.llPsglBatchAll);
                llPsglBatchModifyAll = (LinearLayout) view.findViewById(R.id.llPsglBatchModifyAll);
                llPsglBatchModify = (LinearLayout) view.findViewById(R.id.llPsglBatchModify);
                llPsglBatchUd = (LinearLayout) view.findViewById(R.id.llPsglBatchUd);
                llPsglBatchDetail = (LinearLayout) view.findViewById(R.id.llPsglBatchDetail);
                llPsglBatchUdTxt = (TextView) view.findViewById(R.id.llPsglBatchUdTxt);
                tvMaterAttributeTiltle = (TextView) view.findViewById(R.id.tvMaterAttributeTiltle);
                llPsglBatchUdImg = (ImageView) view.findViewById(R.id.llPsglBatchUdImg);
                llPsglBatchDetailRows = (LinearLayout) view.findViewById(R.id.llPsglBatchDetailRows);
            }
        }
    }

    /**
     * 内容的事件回调
     */
    public interface OnItemClickContentListener {
        /**
         * Receives the holder of the item that was clicked, as forwarded by setOnListtener.
         */
        void onItemClick(RecyclerViewContentAdapter.ContentViewHolder holder);

        void onItemLongClick(RecyclerViewContentAdapter.ContentViewHolder holder);
    }
}
