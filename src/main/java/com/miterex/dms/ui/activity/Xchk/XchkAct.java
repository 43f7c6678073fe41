/*
 * Shows the stock loaded on a driver's vehicle and lets the user choose which items, and how much
 * of each, to unload into a given warehouse compartment, then uploads the unload bill. initView
 * reads the intent extras and config, then starts two independent requests: one for the vehicle
 * list and one for the driver's vehicle stock. The stock response is merged with its per-material
 * attribute and batch rows and, when given, preset from the passed mBuyData list. The adapter
 * binds rows straight from stockList and writes edits back into those same objects, and goOrder
 * validates and serializes them. A successful upload opens Cx_wczcAct, and a result of 99 from it
 * closes this screen with the same result.
 */
package com.miterex.dms.ui.activity.Xchk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.miterex.dms.R;
import com.miterex.dms.model.BaseModel;
import com.miterex.dms.model.BaseReqModel;
import com.miterex.dms.model.BaseResModel;
import com.miterex.dms.model.BaseUploadDataModel;
import com.miterex.dms.model.BaseUploadReqModel;
import com.miterex.dms.model.BaseValue;
import com.miterex.dms.model.DriveAttribute;
import com.miterex.dms.model.InventoryRecordModel;
import com.miterex.dms.model.MaterBatchno;
import com.miterex.dms.model.ModuleBtnEnum;
import com.miterex.dms.model.SyncDown_SFA_SyncDown_GetUser_Dept;
import com.miterex.dms.model.TMSCarLoadStock;
import com.miterex.dms.model.TMS_CarLoad_Warehouse;
import com.miterex.dms.model.TableModel;
import com.miterex.dms.model.ZxOrderNoModel;
import com.miterex.dms.service.DMSAsynTask;
import com.miterex.dms.service.DMSGlobalService;
import com.miterex.dms.service.DMSImg;
import com.miterex.dms.ui.Data.BasMaterielData;
import com.miterex.dms.ui.Data.ConfigData;
import com.miterex.dms.ui.Data.ShopNorm;
import com.miterex.dms.ui.Data.psgl.VehicleData;
import com.miterex.dms.ui.activity.HzBaseActivity;
import com.miterex.dms.ui.activity.common.ValueChooseMain;
import com.miterex.dms.ui.activity.common.ValueChooseMainAct;
import com.miterex.dms.ui.activity.cxgl.Cx_wczcAct;
import com.miterex.dms.ui.activity.myapproval.MyListView;
import com.miterex.dms.ui.widget.DriveEditView;
import com.miterex.dms.ui.widget.RecyclerLinearLayoutManager;
import com.miterex.dms.ui.widget.moEditText;
import com.miterex.dms.util.CommServiceUtil;
import com.miterex.dms.util.DialogUtil;
import com.miterex.dms.util.UtilMenTen;
import com.miterex.dms.util.adapt.CommonListAdapter;
import com.miterex.dms.util.adapt.ViewHolder;
import com.miterex.framework.core.TrSetData;
import com.miterex.framework.service.DataResult;
import com.miterex.framework.util.StrUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Fills in getLayoutId and initView for HzBaseActivity; the activity and moduleBtnService fields
 * used throughout are not declared here, so they come from that base class.
 */
public class XchkAct extends HzBaseActivity {
    private RecyclerView m_list_content;
    private RecyclerViewContentAdapter mRecyclerViewContentApter = null;
    private RelativeLayout rlEmpty;
    /**
     * Backing list for the adapter, the counter and the upload. On each row, bstocknum/sstocknum
     * are the loaded amounts shown read-only and basNum/smaNum are the editable unload amounts.
     */
    private List<TMSCarLoadStock> stockList; // 表体列表
    /**
     * Filled from the upload response; only the LoadID of its first entry is passed on to the next
     * screen.
     */
    private List<ZxOrderNoModel> orderNoList; // 上传返回的单号列表
    private List<BaseValue> ckList; // 车厢列表
    /**
     * Built from the Bas_Vehicle response and replaced by the chooser's result; isChecked marks
     * the chosen vehicle. It stays null if the response has no vehicles.
     */
    private List<BaseValue> vechList; // 车辆列表(从服务器获取)
    private ImageView ivCheckAll;
    /**
     * Mirrors the header check icon; freshBottom recomputes it from the rows after every change.
     */
    private boolean isCheckAll; // 是否全选

    /**
     * Running total of StockNum over all rows, added to each time initLayout runs.
     */
    private int sum1;
    private LinearLayout llCbAll;
    private TextView tvNum;
    private TextView tvCommit;
    private LinearLayout llBottom;

    private LinearLayout llTop;
    private TextView tvCk;
    private TextView tvDriver;
    private EditText etRemark; // 单据备注
    private List<BasMaterielData> mBuyData; //采购列表


    /**
     * Batch number read from config; loadMaterBatchnoAuto fills this batch only after all other
     * batches are used up.
     */
    private String vmBatchno;
    private Map<String, String> basConfigMap;
    /**
     * Precision value handed to CommServiceUtil.batchnoFormat when the batch list shows batch
     * numbers and expiry dates.
     */
    private int showBatchYMD;
    private TMS_CarLoad_Warehouse wareHouse; // 车厢
    private SyncDown_SFA_SyncDown_GetUser_Dept driver; // 司机
    private TextView tvVech;
    private String VehName; // 车辆名称
    /**
     * Load session number from the caller; sent as LoadID in the upload, as an empty string when
     * absent.
     */
    private String LoadID; // 会话单号
    private String remark; // 整单备注
    /**
     * Row whose batch editor was opened with request 929; onActivityResult copies the edited
     * batches back into this object.
     */
    private TMSCarLoadStock mBasMaterielSel; //商品选择存储
    /**
     * VehID sent with the upload. It comes from the intent, defaults to the first vehicle in
     * getBaseData, and is set to an empty string when the chooser returns nothing checked.
     */
    private String select_cl;//车辆选中的id
    private boolean IsShowPurPrice;

    @Override
    public int getLayoutId() {
        return R.layout.xchk_main;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    /**
     * Order matters here: driver and wareHouse must be set before initData and the text views use
     * them, and all views must be found before the two async callbacks write into them.
     */
    @Override
    public void initView() {
        vmBatchno = ConfigData.getConfigValue("APPCarUnLoadbatchno");
        basConfigMap = ConfigData.getConfigValueMap("WSAMgmtBatchColprecision");
        showBatchYMD = ConfigData.getDefWSAMgmtBatchColprecision(basConfigMap);
        setBtnBack();
        TextView mTxtTop = (TextView) findViewById(R.id.txtTop);
        mTxtTop.setText(R.string.xchk);
        // Starts as true to match the checked header icon set below and the rows, which initData
        // marks checked by default.
        isCheckAll = true;

        // An empty list instead of null makes initData skip the preset step, so every row keeps
        // its full loaded quantity checked.
        mBuyData = (List<BasMaterielData>) getIntent().getSerializableExtra("mBuyData");
        if (mBuyData == null) {
            mBuyData = new ArrayList<>();
        }
        LoadID = getIntent().getStringExtra("LoadID");
        remark = getIntent().getStringExtra("Remark");
        // wareHouse is read without a null check here and in goOrder, so the caller must always
        // pass this extra.
        wareHouse = (TMS_CarLoad_Warehouse) getIntent().getSerializableExtra("wareHouse");

        driver = (SyncDown_SFA_SyncDown_GetUser_Dept) getIntent().getSerializableExtra("driver");

        //如果是司机进来得,
        if ("0007".equals(TrSetData.UserType) || driver == null) {
            driver = new SyncDown_SFA_SyncDown_GetUser_Dept();
            driver.userid = TrSetData.USER_ID;
            driver.Name = TrSetData.USER_NAME_CH;
            driver.isChecked = true;
        }
        // May be null; getBaseData then selects the first vehicle it receives.
        select_cl = getIntent().getStringExtra("VehID");
        VehName = getIntent().getStringExtra("VehName");
        llTop = (LinearLayout) findViewById(R.id.llTop);
        tvCk = (TextView) findViewById(R.id.tvWareHouse);
        tvCk.setText(StrUtil.nullToStr(wareHouse.WarehouseName));
        tvDriver = (TextView) findViewById(R.id.tvDriver);
        tvDriver.setText(StrUtil.nullToStr(driver.Name));
        tvVech = (TextView) findViewById(R.id.tvVech);

        etRemark = (EditText) findViewById(R.id.etRemark);
        etRemark.setText(StrUtil.nullToStr(remark));

        m_list_content = (RecyclerView) findViewById(R.id.lvData);
        final RecyclerLinearLayoutManager linearLayoutManager = new RecyclerLinearLayoutManager(activity, RecyclerLinearLayoutManager.VERTICAL, false);
        m_list_content.setLayoutManager(linearLayoutManager);
        // 设置列表数据
        mRecyclerViewContentApter = new RecyclerViewContentAdapter(activity);
        rlEmpty = (RelativeLayout) findViewById(R.id.emptyView);
        llBottom = (LinearLayout) findViewById(R.id.llBottom);
        llCbAll = (LinearLayout) findViewById(R.id.llCbAll);
        ivCheckAll = (ImageView) findViewById(R.id.ivCheckAll);
        ivCheckAll.setImageResource(R.drawable.check_slect_zhong);
        tvNum = (TextView) findViewById(R.id.tvNum);
        tvCommit = (TextView) findViewById(R.id.tvCommit);

        // Both requests run asynchronously and nothing orders their responses; the vehicle
        // callback only touches vechList, select_cl and tvVech, and the stock callback only
        // touches stockList and the list views.
        getBaseData();
        initData(); // 加载车上库存
        listener();
    }

    // 初始化
    private void initData() {
        // Reset to an empty list before the request, so goOrder and freshBottom always see a
        // non-null list even when the request fails or returns nothing.
        stockList = new ArrayList<>();

        String constUrl = DMSGlobalService.getAPIDownLoadReport(activity);
        // Asks for the TMS_CarLoad_stock20 report filtered by the driver's user id.
        TableModel tablePost = new TableModel("TMS_CarLoad_stock20");
        tablePost.addParams("DriverId", driver.userid);
        BaseReqModel baseReqModel = DMSGlobalService.createLoginBaseReqModel(tablePost);
        Gson gson = new GsonBuilder().create();
        String sParam = gson.toJson(baseReqModel);
        Log.i("ok", "body:" + sParam);
        DMSAsynTask.create(activity).addLoginComm().setParameter(constUrl).setParameterBody(sParam).setCallback(new DMSAsynTask.Callback() {
            @Override
            public void processing(DataResult dr) {
                // The result is checked at three levels, the request result, the isResult2 flag
                // read after jsonToObj, and the server's own isResult, and each failure shows its
                // own message.
                if (dr.isResult()) {
                    // 解析返回值
                    DMSGlobalService.jsonToObj(dr, new TypeToken<BaseResModel<BaseModel>>() {
                    }.getType());
                    BaseResModel<BaseModel> basRes = (BaseResModel<BaseModel>) dr.getDatas();
                    if (dr.isResult2()) {
                        if (basRes.isResult()) {
                            BaseModel bm = basRes.getData();
                            InventoryRecordModel locAttriter = bm.getTMS_CarLoad_stock20();
                            // With no stock section the callback returns before initLayout, so the
                            // adapter is never attached and the empty view is left as it is.
                            if (locAttriter == null) {
                                return;
                            }
                            // Table1 holds one row per stocked material; Table2 holds detail rows
                            // that are matched to their material by MaterID.
                            List<DriveAttribute> attriterList = locAttriter.Table2;
                            stockList = locAttriter.Table1 != null ? locAttriter.Table1 : new ArrayList<TMSCarLoadStock>();
                            if (stockList != null && stockList.size() > 0) {
                                for (int i = 0; i < stockList.size(); i++) {
                                    TMSCarLoadStock basMaterielData = stockList.get(i);
                                    // Default state: every row is checked and set to unload its
                                    // whole loaded quantity.
                                    basMaterielData.isChecked = true;
                                    basMaterielData.basNum = basMaterielData.bstocknum;
                                    basMaterielData.smaNum = basMaterielData.sstocknum;
                                    // Splits this material's Table2 rows. A row with a non-empty
                                    // materAttributeId other than "0" becomes an attribute line;
                                    // any other row becomes a batch line. Example: rows {attr
                                    // "12"} and {attr "0"} give one Attributes entry and one
                                    // scrqList entry. With no Table2 data both lists keep whatever
                                    // the parser set.
                                    if (attriterList != null && attriterList.size() > 0) {
                                        List<DriveAttribute> AttrList = new ArrayList<>();
                                        List<MaterBatchno> MaterBatchnoList = new ArrayList<>();
                                        for (int j = 0; j < attriterList.size(); j++) {
                                            DriveAttribute driveAttribute = attriterList.get(j);
                                            if (driveAttribute.MaterID.equals(basMaterielData.MaterID)) {
                                                if (!TextUtils.isEmpty(driveAttribute.materAttributeId) && !"0".equals(driveAttribute.materAttributeId)) {
                                                    AttrList.add(driveAttribute);
                                                } else {
                                                    MaterBatchno materBatchno = MaterBatchno.getMaterBatchnoByTMSCarLoadStock20(basMaterielData, driveAttribute);
                                                    materBatchno.init();
                                                    MaterBatchnoList.add(materBatchno);
                                                }
                                            }
                                        }
                                        basMaterielData.Attributes = AttrList;
                                        basMaterielData.scrqList = MaterBatchnoList;
                                    }

                                    // A passed mBuyData overrides the defaults: the row is
                                    // unchecked unless an entry with the same MaterID has loc_buy
                                    // > 0, and its quantities and remark come from that entry.
                                    if (mBuyData != null && mBuyData.size() > 0) {
                                        basMaterielData.isChecked = false;
                                        for (BasMaterielData buy : mBuyData) {
                                            if (basMaterielData.getMaterID().equals(buy.MaterID)) {
                                                basMaterielData.Remark = buy.Remark;
                                                if (buy.loc_buy > 0) {
                                                    basMaterielData.isChecked = true;
                                                }
                                                // Splits the small-unit amount into whole base units
                                                // and the remaining small units. Example: loc_buy 25
                                                // with ConFactor 12 gives basNum 2 and smaNum 1.
                                                basMaterielData.basNum = (int) (buy.loc_buy / buy.ConFactor);
                                                basMaterielData.smaNum = (int) (buy.loc_buy % buy.ConFactor);
                                                // Each attribute line takes the PurNum of the
                                                // AttList entry with the same materAttributeId,
                                                // split into base and small units in the same way.
                                                if (basMaterielData.Attributes != null && buy.Attributes != null) {
                                                    for (DriveAttribute driveAttribute : basMaterielData.Attributes) {
                                                        for (ShopNorm shopNorm : buy.AttList) {
                                                            if (StrUtil.nullToStr(driveAttribute.materAttributeId).equals(shopNorm.materAttributeId)) {
                                                                driveAttribute.bstocknum = (int) (shopNorm.PurNum / buy.ConFactor);
                                                                driveAttribute.sstocknum = (int) (shopNorm.PurNum % buy.ConFactor);
                                                            }
                                                        }
                                                    }
                                                }
                                                // Each batch takes loc_buy from the buy batch with
                                                // the same batchno; if several match, the last one
                                                // wins. A batch with no match, or whose matches are
                                                // all zero, is reset to 0. locBuyToBasicSmall
                                                // recomputes the batch's unit split after each
                                                // change.
                                                if (basMaterielData.scrqList != null && buy.scrqList != null) {
                                                    for (MaterBatchno shopNorm : basMaterielData.scrqList) {
                                                        boolean hasData = false;
                                                        for (MaterBatchno buMaterBatchno : buy.scrqList) {
                                                            if (StrUtil.nullToStr(shopNorm.batchno).equals(buMaterBatchno.batchno)) {

                                                                shopNorm.loc_buy = buMaterBatchno.loc_buy;
                                                                shopNorm.locBuyToBasicSmall();
                                                                if (shopNorm.loc_buy > 0) {
                                                                    hasData = true;
                                                                }
                                                            }
                                                        }
                                                        if (!hasData) {
                                                            shopNorm.loc_buy = 0;
                                                            shopNorm.locBuyToBasicSmall();
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                    // Rebuilds scrqListShow, the list that the row's batch detail
                                    // view displays.
                                    basMaterielData.initScrqListShow();
                                }
                                // For attribute-enabled rows, replaces the row totals with the
                                // sums of their attribute lines. initLayout still runs for an
                                // empty list so that the empty view is shown.
                                initListData();
                            }
                            initLayout();
                        } else {
                            DialogUtil.showToast(basRes.getErrorMsg());
                        }
                    } else {
                        DialogUtil.showToast(dr.getInfo());
                    }
                } else {
                    DialogUtil.showToast(dr.getInfo());
                }
            }

            @Override
            public void doInBackground(DataResult dr) {
            }
        }).execute("");
    }

    // 获取车辆数据
    private void getBaseData() {
        // Asks for the Bas_Vehicle table, which provides each vehicle's id and name.
        String constUrl = DMSGlobalService.getAPIPageDownload(activity);
        TableModel tablePost = new TableModel("Bas_Vehicle");
        BaseReqModel baseReqModel = DMSGlobalService.createLoginBaseReqModel(tablePost);
        Gson gson = new GsonBuilder().create();
        String sParam = gson.toJson(baseReqModel);
        Log.i("ok", "body:" + sParam);
        DMSAsynTask asyTask = DMSAsynTask.create(activity);
        asyTask.setShow(false);
        asyTask.addLoginComm().setParameter(constUrl).setParameterBody(sParam).setCallback(new DMSAsynTask.Callback() {
            @Override
            public void processing(DataResult dr) {
                if (dr.isResult()) {
                    // 解析返回值
                    DMSGlobalService.jsonToObj(dr, new TypeToken<BaseResModel<BaseModel>>() {
                    }.getType());
                    BaseResModel<BaseModel> basRes = (BaseResModel<BaseModel>) dr.getDatas();
                    if (dr.isResult2()) {
                        if (basRes.isResult()) {
                            BaseModel bm = basRes.getData();
                            List<VehicleData> Vehicles = bm.getBas_Vehicle();
                            // With no vehicles, vechList stays null and the label is left
                            // unchanged; tapping it then shows the no-vehicles toast.
                            if (Vehicles == null || Vehicles.size() <= 0) {
                                return;
                            }
                            vechList = new ArrayList<>();
                            for (int i = 0; i < Vehicles.size(); i++) {
                                VehicleData vehicle = Vehicles.get(i);
                                BaseValue tm = new BaseValue();
                                tm.id = vehicle.getVehID();
                                tm.name = vehicle.getVehName();
                                // A VehID passed in the intent marks the matching vehicle. Without
                                // one, the first vehicle is marked and its id becomes select_cl.
                                // If the passed id matches no vehicle, nothing is marked,
                                // select_cl keeps that id and the label is left empty.
                                if (!TextUtils.isEmpty(select_cl)) {
                                    if (select_cl.equals(tm.id)) {
                                        tm.isChecked = true;
                                    }
                                } else {
                                    if (i == 0) {
                                        tm.isChecked = true;
                                        select_cl = vehicle.getVehID();
                                    }
                                }
                                vechList.add(tm);
                            }

                            // The label shows the first checked vehicle; since the list is marked
                            // in a single pass, at most one is checked unless the server repeats
                            // an id.
                            String vech = "";
                            if (vechList != null && vechList.size() > 0) {
                                for (BaseValue test : vechList) {
                                    if (test.isChecked) {
                                        vech = test.name;
                                        break;
                                    }
                                }
                            }
                            tvVech.setText(StrUtil.nullToStr(vech));
                        } else {
                            DialogUtil.showToast(basRes.getErrorMsg());
                        }
                    } else {
                        DialogUtil.showToast(dr.getInfo());
                    }
                } else {
                    DialogUtil.showToast(dr.getInfo());
                }
            }

            @Override
            public void doInBackground(DataResult dr) {
            }
        }).execute("");
    }

    private void listener() {
        /**
         * 选择车辆
         */
        tvVech.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Sends the whole list, with its current check marks, to the single-choice picker;
                // the edited list returns under request 827.
                if (vechList != null && vechList.size() > 0) {
                    ValueChooseMain mType = new ValueChooseMain();
                    Intent intent = new Intent(activity, ValueChooseMainAct.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("valueTitle", "选择车辆");
                    bundle.putSerializable("valueList", (Serializable) vechList);
                    bundle.putBoolean("isSingle", true);
                    intent.putExtras(bundle);
                    startActivityForResult(intent, 827);
                } else {
                    DialogUtil.showToast("暂无可供选择的车辆");
                }
            }
        });

        // 选中全部
        llCbAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flips the header state, applies it to every row, then freshBottom recounts the
                // rows and sets the icon again from them.
                isCheckAll = !isCheckAll;
                int i = 0;
                if (isCheckAll) { // 全选
                    ivCheckAll.setImageResource(R.drawable.check_slect_zhong);
                    if (stockList != null && stockList.size() > 0) {
                        for (i = 0; i < stockList.size(); i++) {
                            TMSCarLoadStock basMaterielData = stockList.get(i);
                            basMaterielData.isChecked = true;
                        }
                    }
                } else {
                    ivCheckAll.setImageResource(R.drawable.check_slect_gray);
                    if (stockList != null && stockList.size() > 0) {
                        for (i = 0; i < stockList.size(); i++) {
                            TMSCarLoadStock basMaterielData = stockList.get(i);
                            basMaterielData.isChecked = false;
                        }
                    }
                }
                mRecyclerViewContentApter.notifyDataSetChanged();
                freshBottom();
            }
        });

        moduleBtnService.checkBtnInfo(ModuleBtnEnum.icon_querenxieche, tvCommit, null);
        tvCommit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                goOrder();
            }
        });
    }

    /**
     * Runs only from the stock callback; attaching the adapter here means getItemCount reads the
     * loaded list.
     */
    private void initLayout() {
        m_list_content.setAdapter(mRecyclerViewContentApter);

        // 设置列表数据
        if (stockList != null && stockList.size() > 0) {
            // llTop is only ever made visible; the empty branch leaves it in its layout state.
            llTop.setVisibility(View.VISIBLE);
            llBottom.setVisibility(View.VISIBLE);
            rlEmpty.setVisibility(View.GONE);
            for (int i = 0; i < stockList.size(); i++) {
                TMSCarLoadStock basMaterielData = stockList.get(i);
                sum1 = sum1 + basMaterielData.StockNum;

            }
        } else {
            llBottom.setVisibility(View.GONE);
            rlEmpty.setVisibility(View.VISIBLE);
        }
        freshBottom();
    }


    /**
     * Validates in order and stops at the first failure: at least one row checked, no checked row
     * above its stock, and on each row sent, the batch total equal to the row quantity. Unchecked
     * rows and rows whose quantity is zero are left out of Detail.
     */
    private void goOrder() {
        boolean isCheckHas = false;
        // stockList is never null here because initData assigns an empty list before its request.
        for (int i = 0; i < stockList.size(); i++) {
            if (stockList.get(i).isChecked) {
                isCheckHas = true;
                break;
            }
        }
        if (!isCheckHas) {
            DialogUtil.showToast("请选择一种要卸车的商品");
            return;
        }
        for (TMSCarLoadStock stockData : stockList) {
            // Both sides are in small units. Example: ConFactor 12, basNum 2, smaNum 5 gives 29;
            // with StockNum 28 the upload stops. Unchecked rows over their stock do not block it.
            if (stockData.basNum * stockData.ConFactor + stockData.smaNum > stockData.StockNum) {
                if (stockData.isChecked) {
                    DialogUtil.showToast(stockData.MaterName + "已超量卸车，请先核对数量");
                    return;
                }
            }
        }

        String remark = etRemark.getText().toString();
        Map<String, Object> reqMap = new HashMap<>();
        reqMap.put("LoadID", StrUtil.nullToStr(LoadID));  //  会话提货单号，用来标识整个卸车流程的过程
        reqMap.put("VehID", select_cl);
        reqMap.put("DriverID", driver.userid);
        reqMap.put("WarehouseID", wareHouse.WarehouseID);//车厢（卸到哪里）
        reqMap.put("Remark", UtilMenTen.replaceBlank(remark));
        //detail--------------------
        List<Map<String, Object>> DetailList = new ArrayList<>();
        // Counts only the lines actually sent, so OrderLineID runs 1..n with no gaps; attribute
        // and batch sub-lines reuse their parent's number to link to it.
        int lineID = 0;
        for (TMSCarLoadStock basMaterielData : stockList) {
            // Rows with a zero total are skipped even when checked. If every checked row is zero,
            // the bill is still uploaded with an empty Detail.
            int num = (int) (basMaterielData.basNum * basMaterielData.ConFactor + basMaterielData.smaNum);
            if (num == 0) {
                continue;
            }
            if (basMaterielData.isChecked) {
                Map<String, Object> goodMobj = new HashMap<>();
                // 商品----------------------
                goodMobj.put("MaterID", basMaterielData.MaterID);
                goodMobj.put("UnitType", 2); //物料主单位 ="基本单位"（2） 物料次单位=辅助单位（1更换单位）
                goodMobj.put("QTY", num);
                goodMobj.put("UnitPrice", basMaterielData.UnitPrice);
                goodMobj.put("OrderLineID", ++lineID);//  行号
                goodMobj.put("Remark", UtilMenTen.replaceBlank(basMaterielData.Remark));
                // 属性----------------------
                if (basMaterielData.Attributes != null && basMaterielData.Attributes.size() > 0) {
                    List<Map<String, Object>> mAttList = new ArrayList<>();
                    for (int i = 0; i < basMaterielData.Attributes.size(); i++) {
                        DriveAttribute attr = basMaterielData.Attributes.get(i);
                        // Converted to small units like the row total; attribute lines with zero
                        // are left out, but AttList is still set, possibly empty, whenever the row
                        // has attributes.
                        int bstocknum = (int) (attr.bstocknum * basMaterielData.ConFactor + attr.sstocknum);
                        if (bstocknum > 0) {
                            Map<String, Object> attrLine = new HashMap<>();
                            attrLine.put("PMaterID", basMaterielData.MaterID);
                            attrLine.put("OrderLineID", lineID);
                            attrLine.put("materAttributeId", attr.materAttributeId);
                            attrLine.put("QTY", bstocknum);
                            mAttList.add(attrLine);
                        }
                    }
                    goodMobj.put("AttList", mAttList);
                }
                // 生产日期批次----------------------
                if (basMaterielData.scrqList != null && basMaterielData.scrqList.size() > 0
                        ) {
                    List<Map<String, Object>> AttListSubList = new ArrayList<>();
                    // Sums every batch, zero ones included, and compares the total with
                    // getQtyByLocBuy. A mismatch aborts the whole upload, discarding the lines
                    // already built.
                    int totListNum = 0;
                    for (int i = 0; i < basMaterielData.scrqList.size(); i++) {
                        MaterBatchno materBatchno = basMaterielData.scrqList.get(i);
                        int smallNum = materBatchno.loc_buy;
                        totListNum += smallNum;
                        if (smallNum > 0) {
                            Map<String, Object> prLine = new HashMap<>();
                            prLine.put("PMaterID", basMaterielData.MaterID);
                            prLine.put("OrderLineID", lineID);
                            // Batch sub-lines are sent with materAttributeId 0, and the batch
                            // number goes in ManufacturingDate.
                            prLine.put("materAttributeId", 0);
                            prLine.put("UnitType", 2);
                            prLine.put("QTY", smallNum);
                            prLine.put("ManufacturingDate", materBatchno.batchno);
                            AttListSubList.add(prLine);
                        }
                    }
                    if (totListNum != basMaterielData.getQtyByLocBuy()) {
                        Toast.makeText(XchkAct.this, basMaterielData.MaterName + "生产日期数量不一致", Toast.LENGTH_LONG).show();
                        return;
                    }
                    goodMobj.put("batchnoAttList", AttListSubList);
                }
                DetailList.add(goodMobj);
            }
        }
        // The request holds one bill header whose Detail holds every line built above.
        reqMap.put("Detail", DetailList);
        // 处理请求参数
        List<Map<String, Object>> reqDataList = new ArrayList<>();
        reqDataList.add(reqMap);

        BaseUploadReqModel<Map<String, Object>> reqModel = new BaseUploadReqModel<>();
        BaseUploadDataModel<Map<String, Object>> reqDataModel = new BaseUploadDataModel<>();
        // Wraps the single header in the upload envelope under method
        // Upload_TMS_CarUnLoad_Item_Bill.
        reqDataModel.setMethodName("Upload_TMS_CarUnLoad_Item_Bill");
        reqDataModel.setParams(reqDataList);
        reqModel.getUploadData().add(reqDataModel);

        Gson gson = new GsonBuilder().create();
        String sParam = gson.toJson(reqModel);
        Log.i("ok", "body:" + sParam);
        String constUrl = DMSGlobalService.getAPIPageUploadDown(activity);
        DMSAsynTask.create(activity).addLoginComm().setParameter(constUrl).setParameterBody(sParam).setCallback(new DMSAsynTask.Callback() {
            @Override
            public void processing(DataResult dr) {
                if (dr.isResult()) {
                    // 解析返回值
                    DMSGlobalService.jsonToObj(dr, new TypeToken<BaseResModel<BaseModel>>() {
                    }.getType());
                    BaseResModel<BaseModel> basRes = (BaseResModel<BaseModel>) dr.getDatas();
                    if (dr.isResult2()) {
                        // Success also requires the upload result list to be present; otherwise
                        // the server's error message is shown.
                        if (basRes != null && basRes.isResult()
                                && basRes.getData().getUpload_TMS_CarUnLoad_Item_Bill() != null) {
                            BaseModel bm = basRes.getData();
                            orderNoList = bm.getUpload_TMS_CarUnLoad_Item_Bill();
                            Bundle extras = new Bundle();
                            // Opens the next screen with index 2 and the returned LoadID under
                            // request 1; a result of 99 from it is handled in onActivityResult.
                            extras.putInt("index", 2);
                            if (orderNoList != null && orderNoList.size() > 0) {
                                extras.putString("LoadID", StrUtil.nullToStr(orderNoList.get(0).LoadID));
                            }
                            Intent intent = new Intent(activity, Cx_wczcAct.class);
                            intent.putExtras(extras);
                            startActivityForResult(intent, 1);
                        } else {
                            DialogUtil.showToast(basRes.getErrorMsg());
                        }
                    } else {
                        DialogUtil.showToast(dr.getInfo());
                    }
                } else {
                    DialogUtil.showToast(dr.getInfo());
                }
            }

            @Override
            public void doInBackground(DataResult dr) {
            }
        }).execute("");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A successful result for 826 is accepted and ignored.
        if (requestCode == 826 && resultCode == Activity.RESULT_OK) {
            // 不做处理
        } else if (requestCode == 827 && resultCode == Activity.RESULT_OK) {
            // Replaces vechList with the returned copy. select_cl ends up as the id of the first
            // checked entry, or an empty string when none is checked; with an empty list it keeps
            // its old value and the label is cleared.
            vechList = (List<BaseValue>) data.getSerializableExtra("valueList");
            String vech = "";
            for (int i = 0; i < vechList.size(); i++) {
                BaseValue test = vechList.get(i);
                if (test.isChecked) {
                    vech = test.name;
                    select_cl = test.id;
                    break;
                } else {
                    select_cl = "";
                }
            }
            tvVech.setText(vech);
        } else if (requestCode == 1 && resultCode == 99) {
            setResult(99, new Intent());
            finish();
        } else if (requestCode == 929 && resultCode == Activity.RESULT_OK) {
            // The result arrives as a separate deserialized row, so its batches are copied into
            // the row object kept in mBasMaterielSel, which the list still displays.
            mBasMaterielSel.scrqList.clear();
            TMSCarLoadStock mBasMaterielSelResult = (TMSCarLoadStock) data.getSerializableExtra("basMaterielData");
            mBasMaterielSel.scrqList.addAll(mBasMaterielSelResult.scrqList);
            mRecyclerViewContentApter.notifyDataSetChanged();
        }
        super.onActivityResult(requestCode, resultCode, data);

    }

    // 刷新选中个数
    private void freshBottom() {
        // With no rows the counter and header icon are left as they are.
        if (stockList == null || stockList.size() == 0) {
            return;
        }
        int num = 0; // 选中个数
        if (stockList != null && stockList.size() > 0) {
            for (int i = 0; i < stockList.size(); i++) {
                TMSCarLoadStock basMaterielData = stockList.get(i);
                if (basMaterielData.isChecked) {
                    num++;
                }
            }
        }
        tvNum.setText(num + "");
        // The header shows "all" only when every row is checked. Example: 3 of 4 checked shows the
        // gray icon and sets isCheckAll false.
        if (num < stockList.size()) {
            isCheckAll = false;
            ivCheckAll.setImageResource(R.drawable.check_slect_gray);
        } else {
            isCheckAll = true;
            ivCheckAll.setImageResource(R.drawable.check_slect_zhong);
        }
    }

    // 初始化属性值
    private void initListData() {
        // Base and small parts are summed separately and not carried over by ConFactor. Example:
        // attribute lines (1, 3) and (2, 10) give basNum 3 and smaNum 13. Only the data changes;
        // the row shows the new totals the next time it is bound.
        if (stockList.size() > 0) {
            for (int i = 0; i < stockList.size(); i++) {
                if (stockList.get(i).EnableAttribute.equals("1")
                        && stockList.get(i).Attributes != null && stockList.get(i).Attributes.size() > 0) {
                    int bstocknum = 0;
                    int smNum = 0;
                    for (int j = 0; j < stockList.get(i).Attributes.size(); j++) {
                        DriveAttribute sum = stockList.get(i).Attributes.get(j);
                        bstocknum += sum.bstocknum;
                        smNum += sum.sstocknum;
                    }
                    stockList.get(i).basNum = bstocknum;
                    stockList.get(i).smaNum = smNum;
                }
            }
        }
    }

    // ===============================RecyclerView==============================

    public class RecyclerViewContentAdapter extends RecyclerView.Adapter<RecyclerViewContentAdapter.ContentViewHolder> {

        /**
         * Inflates each row from xchk_list_item.
         */
        private LayoutInflater mLayoutInflater;
        /**
         * Optional; item click and long click are wired in setOnListtener only when a listener has
         * been set here.
         */
        private OnItemClickContentListener mOnRecyclerViewItemClickListener;

        public void setOnItemClickListener(OnItemClickContentListener listener) {
            this.mOnRecyclerViewItemClickListener = listener;
        }

        public RecyclerViewContentAdapter(Context context) {
            this.mLayoutInflater = LayoutInflater.from(context);
        }

        @Override
        public ContentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = mLayoutInflater.inflate(R.layout.xchk_list_item, parent,
                    false);
            ContentViewHolder holder = new ContentViewHolder(v);
            return holder;
        }

        @Override
        public void onBindViewHolder(final ContentViewHolder holder, final int position) {
            // Binds straight from stockList. The listeners below capture this obj and position, so
            // they write into the row that was bound.
            final TMSCarLoadStock obj = stockList.get(position);
            if (obj.isChecked) {
                holder.ivCheck.setImageResource(R.drawable.check_slect_zhong);
            } else {
                holder.ivCheck.setImageResource(R.drawable.check_slect_gray);

            }

            DMSImg.create().loadImage(activity,
                    holder.ivIcon, R.drawable.goods,
                    DMSImg.getImgUrlPath(), obj.ThumbnailMaterPhotoURL);//加载图片
            holder.tvName.setText(StrUtil.nullToStr(obj.MaterName));
            holder.tvCode.setText(StrUtil.nullToStr(obj.matercode));
            // Shows the pack spec as 1 x ConFactor with no decimals.
            holder.tvGg.setText("1x" + StrUtil.formatDoubleStr(obj.ConFactor, "0"));
            // The loaded base and small quantities are read-only, and a part is hidden when it is
            // zero.
            if (obj.bstocknum == 0) {
                holder.tvBaseNum.setVisibility(View.GONE);
                holder.tvBaseUnit.setVisibility(View.GONE);
            } else {
                holder.tvBaseNum.setVisibility(View.VISIBLE);
                holder.tvBaseUnit.setVisibility(View.VISIBLE);
                holder.tvBaseNum.setText(StrUtil.nullToStr(obj.bstocknum));
                holder.tvBaseUnit.setText(StrUtil.nullToStr(obj.BasicUnitName));
            }
            if (obj.sstocknum == 0) {
                holder.tvSmallNum.setVisibility(View.GONE);
                holder.tvSmallUnit.setVisibility(View.GONE);
            } else {
                holder.tvSmallNum.setVisibility(View.VISIBLE);
                holder.tvSmallUnit.setVisibility(View.VISIBLE);
                holder.tvSmallNum.setText(StrUtil.nullToStr(obj.sstocknum));
                holder.tvSmallUnit.setText(StrUtil.nullToStr(obj.SmallUnitName));
            }
            // The small-unit editor appears only when ConFactor > 1; with a factor of 1 the whole
            // quantity is entered in base units.
            if (obj.ConFactor > 1) {
                holder.tvSmall.setVisibility(View.VISIBLE);
                holder.tvSmall.setText(StrUtil.nullToStr(obj.smaNum));
                holder.tvSmallUnit1.setVisibility(View.VISIBLE);
                holder.tvSmallUnit1.setText(StrUtil.nullToStr(obj.SmallUnitName));
            } else {
                holder.tvSmall.setVisibility(View.GONE);
                holder.tvSmallUnit1.setVisibility(View.GONE);
            }
            holder.tvBase.setText(StrUtil.nullToStr(obj.basNum));
            holder.tvBaseUnit1.setText(StrUtil.nullToStr(obj.BasicUnitName));

            // Attribute-enabled rows with attribute lines show one DriveEditView per line instead
            // of the single pair of quantity editors.
            if (obj.EnableAttribute.equals("1")) {
                if (obj.Attributes != null && obj.Attributes.size() > 0) {
                    holder.line_alone.setVisibility(View.GONE);
                    holder.list_view.setVisibility(View.VISIBLE);
                    holder.list_view.setAdapter(new CommonListAdapter<DriveAttribute>(activity, obj.Attributes, R.layout.drive_select_item) {
                        @Override
                        public void convert(ViewHolder holder, final DriveAttribute item, final int positionChild, View convertView) {
                            holder.setText(R.id.name, item.materAttributeName);
                            DriveEditView driveEditView = (DriveEditView) (holder.getView(R.id.drive_view));
                            driveEditView.initData(item);
                            driveEditView.setOnTextChangeBase(new DriveEditView.OnTextChangeBase() {
                                @Override
                                public void editChange(int num) {
                                    // The attribute line's bstocknum/sstocknum hold its unload
                                    // quantity, which goOrder sends. initListData then updates the
                                    // row totals from all lines.
                                    stockList.get(position).Attributes.get(positionChild).bstocknum = num;
                                    initListData();
                                }
                            });
                            driveEditView.setOnTextChangeSmall(new DriveEditView.OnTextChangeSmall() {
                                @Override
                                public void editChange(int num) {
                                    stockList.get(position).Attributes.get(positionChild).sstocknum = num;
                                    initListData();
                                }
                            });
                        }
                    });
                } else {
                    holder.line_alone.setVisibility(View.VISIBLE);
                    holder.list_view.setVisibility(View.GONE);
                }
            } else {
                holder.line_alone.setVisibility(View.VISIBLE);
                holder.list_view.setVisibility(View.GONE);
            }
            setOnListtener(holder);
            // Both quantity editors go through loadMaterBatchnoAuto, which stores the new row
            // quantity and spreads it over the row's batches.
            holder.tvBase.setOnTextChange(new moEditText.OnTextChange() {
                @Override
                public void editChange(int value) {
                    loadMaterBatchnoAuto(obj, value, obj.smaNum, holder);
                }
            });
            holder.tvSmall.setOnTextChange(new moEditText.OnTextChange() {
                @Override
                public void editChange(int value) {
                    loadMaterBatchnoAuto(obj, obj.basNum, value, holder);
                }
            });

            // 备注
            holder.etRemark.setTag(StrUtil.nullToStr(obj.MaterID));
            final TextView etRemarkFinal = holder.etRemark;
            if (holder.remarkWatcher != null) {
                holder.etRemark.removeTextChangedListener(holder.remarkWatcher);
            }
            holder.etRemark.setText(StrUtil.nullToStr(obj.Remark));
            holder.remarkWatcher = new TextWatcher() {

                @Override
                public void onTextChanged(CharSequence s, int start, int before,
                                          int count) {
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count,
                                              int after) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    String stext = s.toString();
                    stext = StrUtil.nullToStr(stext);
                    // Looks up the row by the holder's current position instead of the captured
                    // one, because the holder may have been rebound since.
                    int position = holder.getLayoutPosition();
                    TMSCarLoadStock basMaterielData = stockList.get(position);
                    if (!StrUtil.nullToStr(etRemarkFinal.getTag()).equals(basMaterielData.MaterID)) {
                        return;
                    }
                    basMaterielData.Remark = stext;
                }
            };
            holder.etRemark.addTextChangedListener(holder.remarkWatcher);
            holder.ivCheck.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Toggles the row, refreshes the whole list, then updates the counter and
                    // header icon.
                    obj.isChecked = !obj.isChecked;
                    stockList.get(position).isChecked = obj.isChecked;
                    mRecyclerViewContentApter.notifyDataSetChanged();
                    freshBottom();
                }
            });
            // The batch section and its modify link are shown only for rows that have batch lines.
            boolean hasScrq = obj.scrqList != null && obj.scrqList.size() > 0;
            if (hasScrq) {
                holder.llScrqAll.setVisibility(View.VISIBLE);
            } else {
                holder.llScrqAll.setVisibility(View.GONE);
            }
            if (obj.scrqList != null && obj.scrqList.size() > 0) {
                holder.llScrqModifyAll.setVisibility(View.VISIBLE);
            } else {
                holder.llScrqModifyAll.setVisibility(View.GONE);
            }
            // isHideScrq is kept on the row, so the expanded or collapsed state survives rebinding
            // and scrolling.
            if (obj.isHideScrq) {
                holder.llScrqDetail.setVisibility(View.GONE);
                holder.llScrqUdTxt.setText("展开");
                holder.llScrqUdImg.setImageResource(R.drawable.unfold);
            } else {
                holder.llScrqDetail.setVisibility(View.VISIBLE);
                holder.llScrqUdTxt.setText("收起");
                holder.llScrqUdImg.setImageResource(R.drawable.put_away);
            }
            holder.llScrqUd.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (obj.isHideScrq) {
                        obj.isHideScrq = false;
                        holder.llScrqDetail.setVisibility(View.VISIBLE);
                        holder.llScrqUdTxt.setText("收起");
                        holder.llScrqUdImg.setImageResource(R.drawable.put_away);
                    } else {
                        obj.isHideScrq = true;
                        holder.llScrqDetail.setVisibility(View.GONE);
                        holder.llScrqUdTxt.setText("展开");
                        holder.llScrqUdImg.setImageResource(R.drawable.unfold);
                    }
                }
            });
            holder.llScrqAdd.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                }
            });
            // Opens the batch editor with this row and remembers the row so that the request 929
            // result can be written back into it.
            holder.llScrqModify.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(XchkAct.this, XchkSelectManageAct.class);
                    intent.putExtra("basMaterielData", obj);
                    mBasMaterielSel = obj;
                    startActivityForResult(intent, 929);
                }
            });
            // The second column title is hidden on every row.
            holder.tvScrqTiltle2.setVisibility(View.INVISIBLE);
            // Each batch line shows its batch number and expiry date formatted with showBatchYMD,
            // and its loc_buy converted to a unit string.
            holder.lvScrqDetail.setAdapter(new CommonListAdapter<MaterBatchno>(activity, obj.scrqListShow, R.layout.shop_scrq_item) {
                @Override
                public void convert(ViewHolder holder, MaterBatchno item, int positionChild, View convertView) {
                    holder.setText(R.id.tvMaterAttribute, StrUtil.nullToStr(CommServiceUtil.batchnoFormat(showBatchYMD, item.batchno)));
                    holder.setText(R.id.tvLocation, StrUtil.nullToStr(CommServiceUtil.batchnoFormat(showBatchYMD, item.ExpiringDate)));
                    holder.setVisible(R.id.tvLocation);
                    holder.setText(R.id.tvNum, StrUtil.nullToStr(item.getMaterNumStrBySmall(StrUtil.nullToDouble(item.loc_buy).intValue())));
                }
            });
        }

        /**
         * Wires item click and long click to the external listener; the long click returns true so
         * the event counts as handled.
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
            // Only runs once the adapter is attached in initLayout, by which point stockList holds
            // the loaded rows.
            return stockList.size();
        }

        public class ContentViewHolder extends RecyclerView.ViewHolder {
            public ImageView ivCheck;
            public ImageView ivIcon;
            public TextView tvName;
            public TextView tvCode;
            public TextView tvGg;
            public TextView tvBaseNum;
            public TextView tvBaseUnit;
            public TextView tvSmallNum;
            public TextView tvSmallUnit;
            public moEditText tvBase;
            public moEditText tvSmall;
            public TextView tvBaseUnit1;
            public TextView tvSmallUnit1;
            public EditText etRemark;
            public MyListView list_view;
            public LinearLayout line_alone;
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
            public TextView tvScrqTiltle2;
            public TextWatcher remarkWatcher;

            public ContentViewHolder(View view) {
                super(view);
                ivCheck = (ImageView) view.findViewById(R.id.ivCheck);
                ivIcon = (ImageView) view.findViewById(R.id.ivIcon);
                tvName = (TextView) view.findViewById(R.id.tvName);
                tvCode = (TextView) view.findViewById(R.id.tvCode);
                tvGg = (TextView) view.findViewById(R.id.tvGg);
                tvBaseNum = (TextView) view.findViewById(R.id.tvBaseNum);
                tvBaseUnit = (TextView) view.findViewById(R.id.tvBaseUnit);
                tvSmallNum = (TextView) view.findViewById(R.id.tvSmallNum);
                tvSmallUnit = (TextView) view.findViewById(R.id.tvSmallUnit);
                tvBase = (moEditText) view.findViewById(R.id.etBase);
                tvSmall = (moEditText) view.findViewById(R.id.etSmall);
                tvBaseUnit1 = (TextView) view.findViewById(R.id.tvBaseUnit1);
                tvSmallUnit1 = (TextView) view.findViewById(R.id.tvSmallUnit1);
                etRemark = (EditText) view.findViewById(R.id.etRemark);
                list_view = (MyListView) view.findViewById(R.id.list_view);
                line_alone = (LinearLayout) view.findViewById(R.id.line_alone);
                llScrqAll = (LinearLayout) view.findViewById(R.id.llScrqAll);
                llScrqAddAll = (LinearLayout) view.findViewById(R.id.llScrqAddAll);
                llScrqAdd = (LinearLayout) view.findViewById(R.id.llScrqAdd);
                llScrqModifyAll = (LinearLayout) view.findViewById(R.id.llScrqModifyAll);
                llScrqModify = (LinearLayout) view.findViewById(R.id.llScrqModify);
                llScrqUd = (LinearLayout) view.findViewById(R.id.llScrqUd);
                llScrqDetail = (LinearLayout) view.findViewById(R.id.llScrqDetail);
                llScrqUdTxt = (TextView) view.findViewById(R.id.llScrqUdTxt);
                llScrqUdImg = (ImageView) view.findViewById(R.id.llScrqUdImg);
                lvScrqDetail = (MyListView) view.findViewById(R.id.lvScrqDetail);
                tvScrqModify = (TextView) view.findViewById(R.id.tvScrqModify);
                // Underlines the modify link text.
                tvScrqModify.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
                tvScrqTiltle2 = (TextView) view.findViewById(R.id.tvScrqTiltle2);
            }
        }
    }

    /**
     * Sets a row's unload quantity. Rows without batches just store basNum and sm; otherwise the
     * quantity is spread over the batches, drawing on the configured reserved batch only after all
     * the others are used up.
     */
    private void loadMaterBatchnoAuto(TMSCarLoadStock obj, int basNum, int sm, RecyclerViewContentAdapter.ContentViewHolder holder) {
        if (obj.scrqList == null || obj.scrqList.size() == 0) {
            obj.basNum = basNum;
            obj.smaNum = sm;
            return;
        }

        // 获取最大值
        int maxSum = 0;
        // Total requested in small units. Example: basNum 1, ConFactor 12, sm 3 gives 15.
        int sizeInt = (int) (basNum * obj.ConFactor) + sm;

        // 超过全部批次数量时提示
        for (MaterBatchno materBatchno : obj.scrqList) {
            // Capacity is the sum of loc_SmallQTY over every batch, the reserved one included.
            maxSum += materBatchno.loc_SmallQTY;
        }
        // Over capacity, the row is rebound from obj.basNum and obj.smaNum, which have not been
        // changed yet, so the editors go back to the previous values.
        if (sizeInt > maxSum) {
            Toast.makeText(XchkAct.this, "已达最大值", Toast.LENGTH_LONG).show();
            // 还原之前数据
            int position = holder.getLayoutPosition();
            mRecyclerViewContentApter.notifyItemChanged(position);
            return;
        }

        // 清空数据
        for (int i = obj.scrqList.size() - 1; i >= 0; i--) {
            obj.scrqList.get(i).loc_buy = 0;
            obj.scrqList.get(i).locBuyToBasicSmall();
        }

        // 预加载一遍,除了预留批次号
        int sumNum = 0;
        // Fills the non-reserved batches in list order, each up to its capacity, and the batch
        // that passes the target takes only the remainder. Example: A=10, B=8, C=5, target 15: A
        // takes 10, B takes 8-(18-15)=5, and C keeps 0.
        for (MaterBatchno authorizerbatchrenew : obj.scrqList) {
            if (vmBatchno.equals(authorizerbatchrenew.batchno)) {
                continue;
            }
            int smallQty = StrUtil.nullToDouble(authorizerbatchrenew.loc_SmallQTY).intValue();
            sumNum = sumNum + smallQty;
            // After this break sumNum is above the target, and an exact fill leaves it equal, so
            // in both cases the reserved-batch step below does not run.
            if (sumNum > sizeInt) {
                int num = smallQty - (sumNum - sizeInt);
                authorizerbatchrenew.loc_buy = num;
                authorizerbatchrenew.locBuyToBasicSmall();
                break;
            } else {
                authorizerbatchrenew.loc_buy = smallQty;
                authorizerbatchrenew.locBuyToBasicSmall();
            }
        }
        // 如果预加载的数据没有等于所需的数量,则预加载 预留批次号
        if (sumNum < sizeInt) {
            for (MaterBatchno authorizerbatchrenew : obj.scrqList) {
                if (vmBatchno.equals(authorizerbatchrenew.batchno)) {
                    int loadQuantity = StrUtil.nullToDouble(authorizerbatchrenew.loc_SmallQTY).intValue();
                    if (sumNum + loadQuantity <= sizeInt) {
                        authorizerbatchrenew.loc_buy = loadQuantity;
                        authorizerbatchrenew.locBuyToBasicSmall();
                    } else {
                        int num = loadQuantity - (sumNum + loadQuantity - sizeInt);
                        authorizerbatchrenew.loc_buy = num;
                        authorizerbatchrenew.locBuyToBasicSmall();
                    }
                    break;
                }
            }
        }


        // The row quantity is stored only after the batches have been allocated successfully.
        obj.basNum = basNum;
        obj.smaNum = sm;
        // Rebuilds the display list and refreshes this row's batch list directly instead of
        // rebinding the whole row.
        obj.initScrqListShow();
        if (holder != null) {
            CommonListAdapter adapter = (CommonListAdapter) holder.lvScrqDetail.getAdapter();
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Row callbacks; setOnListtener only ever calls onItemClick and onItemLongClick.
     */
    public interface OnItemClickContentListener {

        public void onItemClick(RecyclerViewContentAdapter.ContentViewHolder holder);

        public void onItemLongClick(RecyclerViewContentAdapter.ContentViewHolder holder);

        public void onItemJiaClickBase(RecyclerViewContentAdapter.ContentViewHolder holder);

        public void onItemJiaClickSmall(RecyclerViewContentAdapter.ContentViewHolder holder);

        public void onItemJianClickBase(RecyclerViewContentAdapter.ContentViewHolder holder);

        public void onItemJianClickSmall(RecyclerViewContentAdapter.ContentViewHolder holder);
    }

}
