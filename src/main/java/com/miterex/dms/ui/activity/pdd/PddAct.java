/*
 * Runs one stock-count bill screen: the user picks a warehouse and a date, adds materials from a
 * goods picker, enters counted quantities in a base unit and a smallest unit, and then saves,
 * audits or deletes the bill through upload calls. Startup first downloads the warehouse list, and
 * only when that reply arrives does it load an existing bill by invID, so the bill's warehouse can
 * be marked in ckList. orderList is the one list shared with the RecyclerView adapter. Each load,
 * picker result or removal edits that list in place and then calls initBtn and initOrderUI to
 * resync the buttons, the counter and the empty-state panels. The loaded bill's Status sets
 * isEditFlag, and each input handler checks that flag before changing anything.
 */
package com.miterex.dms.ui.activity.pdd;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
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
import android.widget.TextView;
import android.widget.Toast;

import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.TimePickerView;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.miterex.dms.R;
import com.miterex.dms.model.BaseDefValue;
import com.miterex.dms.model.BaseModel;
import com.miterex.dms.model.BaseReqModel;
import com.miterex.dms.model.BaseResModel;
import com.miterex.dms.model.BaseUploadDataModel;
import com.miterex.dms.model.BaseUploadReqModel;
import com.miterex.dms.model.BaseValue;
import com.miterex.dms.model.InvStockModel;
import com.miterex.dms.model.MaterNum;
import com.miterex.dms.model.ModuleBtnEnum;
import com.miterex.dms.model.SFAOrderHeader;
import com.miterex.dms.model.SyncDown_SFA_SyncDown_GetUser_Dept;
import com.miterex.dms.model.TMS_CarLoad_Warehouse;
import com.miterex.dms.model.TableModel;
import com.miterex.dms.service.DMSAsynTask;
import com.miterex.dms.service.DMSGlobalService;
import com.miterex.dms.service.DMSImg;
import com.miterex.dms.ui.Data.InvStockBillDetailModel;
import com.miterex.dms.ui.Data.InvStockBillDetailOrder;
import com.miterex.dms.ui.Data.WhsStockMater;
import com.miterex.dms.ui.Data.WhsStockModel;
import com.miterex.dms.ui.Data.psgl.VehicleData;
import com.miterex.dms.ui.activity.HzBaseActivity;
import com.miterex.dms.ui.activity.common.ValueChooseMainAct;
import com.miterex.dms.ui.activity.sjdb.SjdbGoodsAct;
import com.miterex.dms.ui.widget.OnRecyclerViewItemClickListener;
import com.miterex.dms.ui.widget.RecyclerLinearLayoutManager;
import com.miterex.dms.ui.widget.ShopPlusView;
import com.miterex.dms.util.DialogUtil;
import com.miterex.dms.util.UtilMenTen;
import com.miterex.framework.json.JsonResult;
import com.miterex.framework.service.DataResult;
import com.miterex.framework.util.DateUtil;
import com.miterex.framework.util.SpannableUtil;
import com.miterex.framework.util.StrUtil;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * 盘点单
 */

@SuppressWarnings("unchecked")
public class PddAct extends HzBaseActivity {

    /**
     * Shows orderList. The adapter holds the same list instance, so rows change by editing
     * orderList in place and then notifying the adapter.
     */
    private RecyclerView recyclerView;
    private OrderRecycleAdapter adapter;
    /**
     * Counted materials in display order. initView replaces this instance just before it builds
     * the adapter. After that the list is only cleared, refilled, set or trimmed, never
     * reassigned, because the adapter keeps its own reference to it.
     */
    private ArrayList<WhsStockMater> orderList = new ArrayList<>();
    private HashMap<String, SFAOrderHeader> mOrderData;
    private List<VehicleData> vehList;
    private List<SyncDown_SFA_SyncDown_GetUser_Dept> allUsers;

    private LinearLayout llCalcu;
    private TextView tvDate, tvCk;
    private TextView tvSave, tvAudit, tvCanel;
    private TextView tvHistory;

    private TextView tvOrderNum;
    private LinearLayout llAddOrder;
    private LinearLayout line_scan, line_add;

    private TextView tvNo;
    private EditText etRemark;
    private TextView tvRemark;
    private LinearLayout llBottom;

    private InvStockBillDetailOrder order; // 盘点单头实体

    /**
     * Server id of the bill. It is empty for a new bill and is filled from the launch extra or
     * from a save response. It is sent as InvID by save and delPddOrder, and initData skips the
     * download while it is empty.
     */
    private String invID;
    /**
     * True when the screen was opened from the history list. It hides the history button and
     * decides whether a successful delete reopens a blank bill or just closes.
     */
    private boolean isFormHis;
    /**
     * Integer launch extra, default 203, that is only forwarded to the goods picker in selGoods.
     */
    private int txtTop;

    private LinearLayout llContent;
    private LinearLayout llScanOrder;

    /**
     * Warehouse choices filled by initCommData. The chosen entry is read through
     * BaseValue.getSingle wherever a warehouse id is needed. The whole list is handed to the
     * chooser screen and replaced by its reply.
     */
    private List<BaseValue> ckList = new ArrayList<>();

    private boolean isEditFlag = true;  // 配置，编辑标识(false时不可编辑)

    @Override
    public int getLayoutId() {
        return R.layout.pdd_main;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initView() {
        setBtnBack();
        llContent = (LinearLayout) findViewById(R.id.llContent);

        // startNewAct puts 203 into txtTop, the same value used as the default below, so both
        // launch paths give the picker the same number.
        isFormHis = getIntent().getBooleanExtra("isFormHis", false);
        invID = getIntent().getStringExtra("invID");
        txtTop = getIntent().getIntExtra("txtTop", 203);

        // This local TextView hides the int field of the same name inside initView only; the field
        // keeps the extra read above.
        TextView txtTop = (TextView) findViewById(R.id.txtTop);
        txtTop.setText("盘点单");

        //历史单据
        tvHistory = (TextView) findViewById(R.id.txtTop2);
        ModuleBtnEnum btnEnum = ModuleBtnEnum.icon_lishidanju;
        tvHistory.setVisibility(View.VISIBLE);
        moduleBtnService.checkBtnInfo(btnEnum, tvHistory, null);
        tvHistory.setText("历史盘点");
        // When opened from history, the history entry point is hidden after its permission check
        // has run.
        if (isFormHis) {
            tvHistory.setVisibility(View.GONE);
        }

        tvNo = (TextView) findViewById(R.id.tvNo);
        tvCk = (TextView) findViewById(R.id.tvCk);
        tvDate = (TextView) findViewById(R.id.tvDate);
        // Defaults to today in yyyy-MM-dd; initData overwrites it with the bill date once a saved
        // bill loads.
        tvDate.setText(DateUtil.getDateStr("yyyy-MM-dd"));

        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        RecyclerLinearLayoutManager recyclerLinearLayoutManager =
                new RecyclerLinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(recyclerLinearLayoutManager);

        recyclerView.setNestedScrollingEnabled(false);

        llBottom = (LinearLayout) findViewById(R.id.llBottom);
        tvCanel = (TextView) findViewById(R.id.tvCanel);
        tvSave = (TextView) findViewById(R.id.tvSave);
        tvAudit = (TextView) findViewById(R.id.tvAudit);
        tvRemark = (TextView) findViewById(R.id.tvRemark);
        etRemark = (EditText) findViewById(R.id.etRemark);
        // Delete removes the bill on the server through delPddOrder. initBtn shows this button
        // only while a loaded bill has Status 1.
        tvCanel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                delPddOrder();
            }
        });
        // Audit is shown here, but initBtn decides the final visibility from the bill status a few
        // lines below.
        tvAudit.setVisibility(View.VISIBLE);
        tvAudit.setText("审核");

        tvOrderNum = (TextView) findViewById(R.id.tvOrderNum);
        line_add = (LinearLayout) findViewById(R.id.line_add);
        llAddOrder = (LinearLayout) findViewById(R.id.llAddOrder);
        // The list must exist before the adapter is built, because the adapter keeps this exact
        // instance for the whole screen lifetime.
        orderList = new ArrayList<>();
        mOrderData = new HashMap<>();
        adapter = new OrderRecycleAdapter(this, orderList);
        recyclerView.setAdapter(adapter);

        // The listeners are wired before the first draw. initBtn and initOrderUI then show the
        // new-bill state (order is still null) until a server reply changes it.
        setListener();
        initBtn();
        initOrderUI();

        // initCommData recognises only the "WareHouse" key. Its reply triggers initData, so
        // loading the bill waits for the warehouse list.
        List<String> preDownload = new ArrayList<>();
        preDownload.add("WareHouse");
        initCommData(preDownload, null);
    }

    /**
     * 初始化单据数据
     */
    private void initData() {
        // Without an invID there is no saved bill to fetch, so only the buttons and list panels
        // are redrawn for a new bill.
        if (TextUtils.isEmpty(invID)) {
            initBtn();
            initOrderUI();
            return;
        }

        // Requests the bill detail report for invID. The reply carries the header in Table, the
        // material rows in Table1 and their batch rows in Table2.
        String apiUrl = DMSGlobalService.getAPIDownLoadReport(activity);
        BaseReqModel reqModel = DMSGlobalService.createLoginBaseReqModel(new TableModel[]{
                new TableModel("Down_Inv_Stock_Bill_Detail").addParams("InvID", invID)});
        String body = new GsonBuilder().create().toJson(reqModel);
        Log.i("ok", "body:" + body);

        DMSAsynTask.create(activity).addLoginComm().setParameter(apiUrl).setParameterBody(body)
                .setCallback(new DMSAsynTask.Callback() {
                    @SuppressLint("SetTextI18n")
                    @Override
                    public void processing(DataResult res) {
                        // Three checks gate the reply in order: res.isResult, then res.isResult2,
                        // then baseDataModel.isResult. Each failure shows its own message as a
                        // toast and leaves the screen unchanged.
                        if (res.isResult()) {
                            Type cusType = new TypeToken<BaseResModel<BaseModel>>() {
                            }.getType();
                            DMSGlobalService.jsonToObjNew(res, cusType);
                            BaseResModel<BaseModel> baseDataModel = (BaseResModel<BaseModel>) res
                                    .getDatas();

                            if (!res.isResult2()) {
                                DialogUtil.showToast(res.getInfo());
                            } else if (baseDataModel.isResult()) {
                                InvStockBillDetailModel stockObj = baseDataModel
                                        .getData().Down_Inv_Stock_Bill_Detail;
                                // A missing or empty header table returns quietly, so order stays
                                // null and the screen keeps its new-bill state.
                                if (stockObj == null || stockObj.Table == null
                                        || stockObj.Table.size() <= 0) {
                                    return;
                                }
                                order = stockObj.Table.get(0);
                                // Table2 is prepared with initByOrderBatch. Each batch row is then
                                // added to loc_batch_skus of every Table1 row with the same
                                // MaterID. For example, material M with batches b1 and b2 gets
                                // both, and a batch whose MaterID matches no material is not
                                // attached anywhere.
                                if (stockObj.Table1 != null && stockObj.Table2 != null) {
                                    WhsStockMater.initByOrderBatch(stockObj.Table2);
                                    for (WhsStockMater stockMater : stockObj.Table1) {
                                        for (WhsStockMater stockBath : stockObj.Table2) {
                                            if (stockMater.MaterID.equals(stockBath.MaterID)) {
                                                stockMater.loc_batch_skus.add(stockBath);
                                            }
                                        }
                                    }
                                }

                                // Status below 2 keeps the bill editable. Status 2 or more makes
                                // the screen read-only: the pickers return early, arrows and the
                                // remove icons are hidden, the number inputs are locked and
                                // remarks become plain text.
                                isEditFlag = order.Status < 2;
                                findViewById(R.id.llNo).setVisibility(View.VISIBLE);
                                findViewById(R.id.lineNo).setVisibility(View.VISIBLE);
                                tvNo.setText(order.InvBill);
                                // Marks the header's warehouse as the single selection in ckList,
                                // using a selected BaseValue built from WarehouseID and
                                // WarehouseName. This lets getSingle and the chooser both see the
                                // bill's warehouse.
                                BaseValue.setSignValue(ckList, order.WarehouseID, new BaseValue(order.WarehouseID, order.WarehouseName, true));
                                tvCk.setText(StrUtil.nullToStr(BaseValue.getSingle(ckList).name));
                                tvDate.setText(StrUtil.nullToStr(order.InvDate));
                                etRemark.setText(StrUtil.nullToStr(order.Remark));
                                // For a read-only bill the header remark is shown as text in place
                                // of the editable field.
                                if (!isEditFlag) {
                                    etRemark.setVisibility(View.GONE);
                                    tvRemark.setVisibility(View.VISIBLE);
                                    tvRemark.setText(StrUtil.nullToStr(order.Remark));
                                }

                                orderList.clear();
                                // Table1 rows go through initByOrder before display; the batches
                                // attached above hang on those same Table1 objects.
                                orderList.addAll(WhsStockMater.initByOrder(stockObj.Table1));
                                adapter.notifyDataSetChanged();

                                // These redraws run after order is set, so the buttons and the add
                                // entries follow the loaded Status.
                                initBtn();
                                initOrderUI();
                            } else {
                                DialogUtil.showToast(baseDataModel.getErrorMsg());
                            }
                        } else {
                            DialogUtil.showToast(res.getInfo());
                        }
                    }

                    @Override
                    public void doInBackground(DataResult datas) {

                    }
                }).execute("");
    }

    private void setListener() {
        // The arrow and the whole warehouse row both open the chooser; selectWareHouse itself
        // returns early when the bill is read-only.
        findViewById(R.id.ivArrow_ck).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectWareHouse();
            }
        });
        findViewById(R.id.llIptCk).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectWareHouse();
            }
        });

        findViewById(R.id.llIptDate).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A read-only bill keeps its date; no picker opens.
                if (!isEditFlag) {
                    return;
                }
                // 创建时间选择器
                TimePickerView pvTime = new TimePickerBuilder(activity, new OnTimeSelectListener() {
                    @SuppressLint("SetTextI18n")
                    @Override
                    public void onTimeSelect(Date date, View v) {
                        // The old text is kept so that a failed stock reload can put it back.
                        String oldDate = tvDate.getText().toString();
                        String newDate = DateUtil.getDateStr(date, "yyyy-MM-dd");
                        tvDate.setText(newDate);
                        // 变更了时间：需要重新加载商品数据
                        if (!oldDate.equals(newDate)) {
                            // initDataByChgDate receives the previous date and uses it only to
                            // restore tvDate if the reload fails. Picking the same day again sends
                            // no request.
                            initDataByChgDate(oldDate);
                        }
                    }
                }).build();
                // The picker opens on the date currently shown, parsed with the same yyyy-MM-dd
                // pattern used to write it.
                pvTime.setDate(DateUtil.dateToCalendar(DateUtil.getDate(tvDate.getText().toString(), "yyyy-MM-dd")));
                pvTime.show();
            }
        });

        TextView tv_addOrder = (TextView) findViewById(R.id.tvAddOrder);
        // The permission check gets llAddOrder as its container; initOrderUI also toggles that
        // container depending on the row count and Status.
        moduleBtnService.checkBtnInfo(ModuleBtnEnum.icon_xuanzhetianjia, tv_addOrder, llAddOrder);
        tv_addOrder.setText("添加商品");
        llAddOrder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selGoods();

            }
        });

        TextView tvAdd = (TextView) findViewById(R.id.tvAdd);
        // This second add entry is the large empty-state button. initOrderUI shows line_add only
        // while the list is empty.
        moduleBtnService.checkBtnInfo(ModuleBtnEnum.icon_xuanzhetianjia, tvAdd, line_add);
        tvAdd.setText("添加商品");
        line_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selGoods();
            }
        });

        tvSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Save and audit share one upload; opType 1 saves and opType 2 audits, which also
                // decides the success toast.
                save(1);
            }
        });

        tvAudit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save(2);
            }
        });

        tvHistory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent historyIntent = new Intent(activity, PddHisAct.class);
                startActivityForResult(historyIntent, 35);
            }
        });
    }

    /**
     * @param opType 1：保存，2：审核
     */
    private void save(int opType) {
        BaseUploadReqModel reqModel = new BaseUploadReqModel();

        // 上传的data
        List<HashMap<String, Object>> listData = new ArrayList<>();

        // 上传的parameters
        HashMap<String, Object> params = new HashMap<>();
        // The warehouse id comes from the current single selection. A new bill sends an empty
        // header InvID because order is still null.
        String warehouseId = BaseValue.getSingle(ckList).id;
        params.put("InvID", order != null ? order.InvID : "");
        params.put("WarehouseID", warehouseId);
        params.put("WhsDate", tvDate.getText().toString());
        params.put("Remark", UtilMenTen.replaceBlank(etRemark.getText().toString()));
        params.put("opType", opType);

        // 明细项
        List<HashMap<String, Object>> materList = new ArrayList<>();
        // no counts 1, 2, 3 in list order and is sent as InvNo on each detail row and on each of
        // its batch rows, tying the batches to their line. For example, the third material and all
        // its batches carry InvNo 3.
        int no = 0;
        for (WhsStockMater materiel : orderList) {
            no++;

            HashMap<String, Object> materMap = new HashMap<>();
            materMap.put("InvID", invID);
            materMap.put("InvNo", no);
            materMap.put("MaterID", materiel.MaterID);
            // ActStock is the counted total loc_buy and SysStock is the book stock StockNum;
            // UnitType is hard-coded as "2" on every line.
            materMap.put("ActStock", materiel.loc_buy);
            materMap.put("SysStock", materiel.StockNum);
            materMap.put("Remark", UtilMenTen.replaceBlank(materiel.Remark));
            materMap.put("UnitType", "2");
            materMap.put("avgprice", materiel.avgprice);
            // 批次物品
            if (materiel.isMgmtBatch == 1 && materiel.loc_batch_skus.size() > 0) {
                List<HashMap<String, Object>> materBathList = new ArrayList<>();
                for (WhsStockMater stockBath : materiel.loc_batch_skus) {
                    HashMap<String, Object> materBathMap = new HashMap<>();
                    materBathMap.put("InvID", invID);
                    materBathMap.put("InvNo", no);
                    materBathMap.put("ManufacturingDate", stockBath.ManufacturingDate);
                    materBathMap.put("ActStock", stockBath.loc_buy);
                    materBathMap.put("SysStock", stockBath.StockNum);
                    materBathList.add(materBathMap);
                }
                materMap.put("AttList", materBathList);
            }
            materList.add(materMap);
        }
        // The whole bill goes up as a single parameter map with the lines nested under "Detail",
        // inside one Upload_DMS_Inv_Stock call.
        params.put("Detail", materList);
        listData.add(params);

        // 封装上传的data
        BaseUploadDataModel uploadData = new BaseUploadDataModel();
        uploadData.setMethodName("Upload_DMS_Inv_Stock");
        uploadData.setParams(listData);
        reqModel.getUploadData().add(uploadData);

        // GSON
        String value = new GsonBuilder().create().toJson(reqModel);
        Log.i("ok", "bodyValue:" + value);

        String apiUrl = DMSGlobalService.getAPIPageUploadDown(activity);
        DMSAsynTask.create(activity).addLoginComm().setParameter(apiUrl).setParameterBody(value)
                .setCallback(new DMSAsynTask.Callback() {
                    @SuppressLint("SetTextI18n")
                    @Override
                    public void processing(DataResult res) {
                        if (res.isResult()) {
                            Type cusType = new TypeToken<BaseResModel<BaseModel>>() {
                            }.getType();
                            DMSGlobalService.jsonToObj(res, cusType);
                            BaseResModel<BaseModel> baseDataModel = (BaseResModel<BaseModel>) res.getDatas();

                            if (!res.isResult2()) {
                                Toast.makeText(activity, res.getInfo(), Toast.LENGTH_LONG).show();
                            } else if (baseDataModel.isResult()) {
                                InvStockModel stockObj = (baseDataModel.getData()).Upload_DMS_Inv_Stock;
                                if (opType == 1) {
                                    DialogUtil.showToast("保存成功");
                                } else if (opType == 2) {
                                    DialogUtil.showToast("审核成功");
                                }
                                // When the reply returns a bill row, invID takes its id and
                                // initData reloads the bill. A first save thus turns the screen
                                // into the saved bill, and any save or audit picks up the new
                                // Status and buttons.
                                if (stockObj.Table != null && stockObj.Table.size() > 0) {
                                    invID = stockObj.Table.get(0).InvID;
                                    initData();
                                }
                                // Reports a change to the launching screen whether or not the
                                // reload ran.
                                setResult(Activity.RESULT_OK);
                            } else {
                                DialogUtil.showToast(baseDataModel.getErrorMsg());
                            }
                        } else {
                            DialogUtil.showToast(res.getInfo());
                        }
                    }

                    @Override
                    public void doInBackground(DataResult datas) {

                    }
                }).execute("");
    }

    /**
     * 计算商品 基础单位和最小单位的盘点数量
     *
     * @param mater
     * @param calcuNumBase  基础单位数量
     * @param calcuNumSmall 最小单位数量
     * @param isAdd         true:则是累加计算，false:直接赋值
     */
    public void refMaterielBuyNum(WhsStockMater mater, int calcuNumBase, int calcuNumSmall, boolean isAdd) {
        // Accumulate mode adds the deltas to the current counts; for example, basic 3 and small 5
        // with (-1, 0, true) give 2 and 5. Set mode replaces both values; the typing callbacks use
        // it and pass the other unit's current value unchanged.
        if (isAdd) {
            mater.loc_buy_basic = StrUtil.nullToInt(mater.loc_buy_basic) + calcuNumBase;
            mater.loc_buy_small = StrUtil.nullToInt(mater.loc_buy_small) + calcuNumSmall;
        } else {
            mater.loc_buy_basic = calcuNumBase;
            mater.loc_buy_small = calcuNumSmall;
        }
        // Neither unit may go below zero; for example, minus at a basic count of 0 gives -1, which
        // is clamped back to 0.
        if (mater.loc_buy_basic < 0) {
            mater.loc_buy_basic = 0;
        }
        if (mater.loc_buy_small < 0) {
            mater.loc_buy_small = 0;
        }
        // basicSmallToLocBuy runs only after clamping, so it always sees non-negative unit counts.
        mater.basicSmallToLocBuy();
    }

    // 当前打开批次管理的商品
    private int selIdx;
    private WhsStockMater selMaterielData;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request 1 returns from the batch page. The edited material replaces the row at selIdx,
        // the position saved when that page was opened.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            WhsStockMater stockMater = (WhsStockMater) data.getSerializableExtra("materielData");
            orderList.set(selIdx, stockMater);
            adapter.notifyDataSetChanged();

            initBtn();
            initOrderUI();

        } else if (requestCode == 925 && resultCode == Activity.RESULT_OK) {
            // The previous selection id is captured before ckList is replaced by the chooser's
            // list.
            String oldValue = BaseValue.getSingle(ckList).id;
            List<BaseValue> values = (List<BaseValue>) data.getSerializableExtra("valueList");
            ckList = values;
            BaseValue value = BaseValue.getSingle(ckList);
            tvCk.setText(StrUtil.nullToStr(value.name));

            // 变更了仓库：清空商品数据
            if (!StrUtil.nullToStr(oldValue).equals(value.id)) {
                orderList.clear();
                initBtn();
                initOrderUI();
            }

        }

        //多选商品
        if (requestCode == 1219 && resultCode == Activity.RESULT_OK) {
            // Request 1219 returns the picker's complete selection plus the batch rows that belong
            // to it.
            List<WhsStockMater> pageWsmMaterList = (List<WhsStockMater>) data.getSerializableExtra("wsmMaterList");
            List<WhsStockMater> pageWsmMaterBatchList =
                    (List<WhsStockMater>) data.getSerializableExtra("wsmMaterBatchList");

            List<String> rltMaterIds = new ArrayList<>();
            for (WhsStockMater stockMater : pageWsmMaterList) {
                rltMaterIds.add(stockMater.MaterID);
            }

            // Rows the user deselected in the picker are dropped first; for example, a list A, B
            // with a result B, C removes A.
            Iterator<WhsStockMater> orderListIt = orderList.iterator();
            while (orderListIt.hasNext()) {
                WhsStockMater wsMaterX = orderListIt.next();
                if (!rltMaterIds.contains(wsMaterX.MaterID)) {
                    orderListIt.remove();
                }
            }

            // Merges the picker result with the rows that remain. In the example, B keeps its
            // existing object with the counts already entered, and C is built new with counts
            // taken from stock. The final order follows the picker result, B then C.
            List<WhsStockMater> list = getWhsStockMaters(pageWsmMaterList, pageWsmMaterBatchList, orderList);

            orderList.clear();
            orderList.addAll(list);
            adapter.notifyDataSetChanged();

            initBtn();
            initOrderUI();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Builds a list in the order of pageWsmMaterList. A material already in orderList (matched by
     * MaterID) is replaced by that existing object, so its counts, batches and remark survive. A
     * new material starts with counted equal to stock: bigunitnum 4 and smallunitnum 2 become
     * loc_buy_basic 4 and loc_buy_small 2. Passing an empty orderList makes every material new.
     */
    private List<WhsStockMater> getWhsStockMaters(List<WhsStockMater> pageWsmMaterList, List<WhsStockMater>
            pageWsmMaterBatchList, ArrayList<WhsStockMater> orderList) {
        List<WhsStockMater> list = new ArrayList<>();
        for (WhsStockMater stockMater : pageWsmMaterList) {
            boolean isAdd = true;
            for (WhsStockMater stockOrder : orderList) {
                if (stockMater.MaterID.equals(stockOrder.MaterID)) {
                    stockMater = stockOrder;
                    isAdd = false;
                    break;
                }
            }
            if (isAdd) {

                stockMater.loc_buy_basic = stockMater.bigunitnum;
                stockMater.loc_buy_small = stockMater.smallunitnum;
                stockMater.basicSmallToLocBuy();

                // Only new materials take batches, namely each row of pageWsmMaterBatchList with
                // the same MaterID. Each batch's count is also defaulted to its own stock.
                for (WhsStockMater stockBath : pageWsmMaterBatchList) {
                    if (stockMater.MaterID.equals(stockBath.MaterID)) {

                        stockBath.loc_buy_basic = stockBath.bigunitnum;
                        stockBath.loc_buy_small = stockBath.smallunitnum;
                        stockBath.basicSmallToLocBuy();

                        stockMater.loc_batch_skus.add(stockBath);
                    }
                }
            }
            list.add(stockMater);
        }
        return list;
    }

    private void selGoods() {
        // Goods can be picked only after a warehouse is chosen, because the picker is given the
        // warehouse id and the date it needs for stock.
        String value = BaseValue.getSingle(ckList).id;
        if (TextUtils.isEmpty(value)) {
            DialogUtil.showToast("请选择仓库");
            return;
        }
        Intent goodsIntent = new Intent(activity, SjdbGoodsAct.class);
        goodsIntent.putExtra("txtTop", txtTop);
        goodsIntent.putExtra("select_ck", value);
        goodsIntent.putExtra("whsDate", tvDate.getText().toString());
        // The ids already on the bill go to the picker as wsmIds. Its reply is then treated as the
        // complete new selection in onActivityResult.
        ArrayList<String> wsmIds = new ArrayList<String>();
        for (WhsStockMater wsMaterX : orderList) {
            wsmIds.add(wsMaterX.MaterID);
        }
        goodsIntent.putStringArrayListExtra("wsmIds", wsmIds);
        startActivityForResult(goodsIntent, 1219);
    }

    /**
     * Returns true if at least one of delete, save or audit is visible; initOrderUI hides the
     * bottom bar when none is.
     */
    private boolean isBtnShow() {
        TextView[] fgBtns = new TextView[]{tvCanel, tvSave, tvAudit};
        for (int i = 0; i < fgBtns.length; i++) {
            if (fgBtns[i].getVisibility() == View.VISIBLE) {
                return true;
            }
        }
        return false;
    }

    @SuppressLint("SetTextI18n")
    private void initBtn() {

        // The warehouse and date arrows follow isEditFlag, hinting whether those rows can be
        // tapped.
        if (!isEditFlag) {
            findViewById(R.id.ivArrow_ck).setVisibility(View.GONE);
            findViewById(R.id.ivArrow_date).setVisibility(View.GONE);
        } else {
            findViewById(R.id.ivArrow_ck).setVisibility(View.VISIBLE);
            findViewById(R.id.ivArrow_date).setVisibility(View.VISIBLE);
        }


        // With no bill loaded, save and audit are shown but delete is not, since nothing exists to
        // delete. Status 1 shows all three buttons. Any other Status hides all three.
        if (order != null) {
            if (order.Status == 1) {
                tvCanel.setVisibility(View.VISIBLE);
                tvSave.setVisibility(View.VISIBLE);
                tvAudit.setVisibility(View.VISIBLE);
            } else if (order.Status == 2) {
                tvCanel.setVisibility(View.GONE);
                tvSave.setVisibility(View.GONE);
                tvAudit.setVisibility(View.GONE);
            } else {
                tvCanel.setVisibility(View.GONE);
                tvSave.setVisibility(View.GONE);
                tvAudit.setVisibility(View.GONE);
            }

        } else {
            tvCanel.setVisibility(View.GONE);
            tvSave.setVisibility(View.VISIBLE);
            tvAudit.setVisibility(View.VISIBLE);
        }

        //删除
        ModuleBtnEnum btnEnum = ModuleBtnEnum.icon_cancel;
        // The permission checks run after the status-based visibility, so they act on the state
        // set above.
        moduleBtnService.checkBtnInfo(btnEnum, tvCanel, null);
        //保存
        btnEnum = ModuleBtnEnum.icon_save;
        moduleBtnService.checkBtnInfo(btnEnum, tvSave, null);
        //审核
        btnEnum = ModuleBtnEnum.icon_submit;
        moduleBtnService.checkBtnInfo(btnEnum, tvAudit, null);
    }

    @SuppressLint("SetTextI18n")
    private void initOrderUI() {
        // Shows the row count in black between 共 and 种商品; for example, three rows read 共3种商品.
        tvOrderNum.setText(SpannableUtil.getTextSp("共",
                orderList.size() + "", getResources().getColor(R.color.black), "种商品"));

        // The bottom bar needs both at least one row and at least one visible action button.
        if (orderList.size() > 0) { //有数据
            findViewById(R.id.line_has_data).setVisibility(View.VISIBLE);
            findViewById(R.id.line_no_data).setVisibility(View.GONE);
            if (isBtnShow()) {
                llBottom.setVisibility(View.VISIBLE);
            } else {
                llBottom.setVisibility(View.GONE);
            }

        } else { //无数据
            findViewById(R.id.line_has_data).setVisibility(View.GONE);
            findViewById(R.id.line_no_data).setVisibility(View.VISIBLE);
            llBottom.setVisibility(View.GONE);
        }

        // While editable there is one add entry: line_add when the list is empty, llAddOrder
        // otherwise. A bill with Status 2 or more shows neither once it has rows.
        if (orderList.size() == 0) {
            llAddOrder.setVisibility(View.GONE);
            line_add.setVisibility(View.VISIBLE);
        } else {
            if (order != null && order.Status >= 2) {
                llAddOrder.setVisibility(View.GONE);
            }else{
                llAddOrder.setVisibility(View.VISIBLE);
            }
            line_add.setVisibility(View.GONE);
        }

    }


    /**
     * init商品列表
     */
    private class OrderRecycleAdapter extends RecyclerView.Adapter<OrderRecycleAdapter.ContentViewHolder> {

        /**
         * Optional row click listener. Rows get click and long-click handlers only if it was set
         * before they are bound.
         */
        private OnRecyclerViewItemClickListener mOnRecyclerViewItemClickListener;

        public void setOnItemClickListener(OnRecyclerViewItemClickListener onRecyclerViewItemClickListener) {
            mOnRecyclerViewItemClickListener = onRecyclerViewItemClickListener;
        }

        private LayoutInflater mLayoutInflater;
        private List<WhsStockMater> mOrderList;

        /**
         * Keeps the caller's list rather than a copy, which is why edits to orderList appear after
         * the notify calls.
         */
        public OrderRecycleAdapter(Context context, List<WhsStockMater> list) {
            mLayoutInflater = LayoutInflater.from(context);
            mOrderList = list;
        }

        @Override
        public ContentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view;

            view = mLayoutInflater.inflate(R.layout.pdd_select_item, parent, false);
            ContentViewHolder   holder = new ContentViewHolder(view);
            return holder;
        }

        /**
         * 计算差异数（基础数量）
         */
        private void initCy(ContentViewHolder holder, WhsStockMater mater) {
            // jsCy supplies the difference figure as a MaterNum. Its text is shown as-is, and the
            // colour follows the sign of bigNum + smallNum: above zero red, below zero green, zero
            // black.
            MaterNum materNum = mater.jsCy();
            holder.tvStockInfoCy.setText(materNum.numStrByUnit);

            if ((materNum.bigNum + materNum.smallNum) > 0) {
                holder.tvStockInfoCy.setTextColor(getResources().getColor(R.color.red));
            } else if ((materNum.bigNum + materNum.smallNum) < 0) {
                holder.tvStockInfoCy.setTextColor(getResources().getColor(R.color.green));
            } else {
                holder.tvStockInfoCy.setTextColor(getResources().getColor(R.color.black));
            }
        }

        @Override
        public void onBindViewHolder(final ContentViewHolder contentViewHolder, final int position) {

            // obj is final and captured by every listener below, so each handler edits the
            // material this row was last bound to.
            final WhsStockMater obj = mOrderList.get(position);

            //logo
            DMSImg.create().loadImage(activity, contentViewHolder.ivMaterIcon,
                    R.drawable.tupian, DMSImg.getImgUrlPath(), StrUtil.nullToStr(obj.ThumbnailMaterPhotoURL));

            //名称 编码 规格
            contentViewHolder.tvMaterName.setText(StrUtil.nullToStr(obj.MaterName));
            contentViewHolder.tvMaterCode.setText("编码:" + StrUtil.nullToStr(obj.MaterCode));
            contentViewHolder.tvMaterGg.setText("规格:1x" + (StrUtil.formatDoubleStr(obj.ConFactor, "0")));

            //库存
            String stockInfo = obj.bigunitnum + obj.BasicUnitName;
            if (obj.smallunitnum > 0) {
                stockInfo += obj.smallunitnum + obj.SmallestUnitName;
            }
            contentViewHolder.tvStockInfo_pdd.setText(stockInfo);

            initCy(contentViewHolder, obj);

            // Batch-managed materials are counted on the batch page. The row therefore shows the
            // total derived from loc_buy through getMaterNumBySmall, plus a link, in place of the
            // two direct inputs.
            if (obj.isMgmtBatch == 1) {
                contentViewHolder.llIptNum.setVisibility(View.GONE);
                contentViewHolder.llIptBathNum.setVisibility(View.VISIBLE);

                MaterNum materNum = obj.getMaterNumBySmall(obj.loc_buy);
                contentViewHolder.tvPdNum.setText(materNum.numStrByUnit);
                contentViewHolder.llManage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent manageIntent = new Intent(PddAct.this, PddSelectManageAct.class);
                        manageIntent.putExtra("warehouseName", tvCk.getText().toString());
                        manageIntent.putExtra("materielData", obj);
                        manageIntent.putExtra("isEditFlag", isEditFlag);
                        selMaterielData = obj;
                        // The position is stored so onActivityResult can put the returned object
                        // back at the same index.
                        selIdx = position;
                        startActivityForResult(manageIntent, 1);
                    }
                });
            } else {
                contentViewHolder.llIptNum.setVisibility(View.VISIBLE);
                contentViewHolder.llIptBathNum.setVisibility(View.GONE);
            }

            //盘点数量配置
            contentViewHolder.tvBaseLabel.setText(obj.BasicUnitName);
            contentViewHolder.tvSmallLabel.setText(obj.SmallestUnitName);

            int loc_buy_basic = obj.loc_buy_basic;
            // When the bill is read-only, the input is locked but still shows the current base
            // count.
            contentViewHolder.spBigNum.setCanEdit(isEditFlag);
            contentViewHolder.spBigNum.setEditText(loc_buy_basic);
            // Typing sets the base count directly, keeps the current small count, and refreshes
            // only the difference text, so the row is not rebound while the user types.
            contentViewHolder.spBigNum.setOnTextChange(new ShopPlusView.OnTextChange() {
                @Override
                public void editChange(int editNum) {
                    refMaterielBuyNum(obj, editNum, obj.loc_buy_small, false);
                    initCy(contentViewHolder, obj);
                }
            });
            // Minus and plus step the base count by one and rebind the row through
            // notifyItemChanged, which redraws both counts and the difference. Minus at 0 stays at
            // 0.
            contentViewHolder.spBigNum.setOnCutAddAction(new ShopPlusView.OnCutAddAction() {
                @Override
                public void cutAction() {
                    refMaterielBuyNum(obj, -1, 0, true);
                    int adapterPosition = contentViewHolder.getAdapterPosition();
                    notifyItemChanged(adapterPosition);
                }

                @Override
                public void addAction() {
                    refMaterielBuyNum(obj, 1, 0, true);
                    int adapterPosition = contentViewHolder.getAdapterPosition();
                    notifyItemChanged(adapterPosition);
                }
            });

            int loc_buy_small = obj.loc_buy_small;
            // The smallest-unit label and input are hidden when ConFactor is 1, leaving only the
            // base-unit input.
            if (obj.ConFactor == 1) {
                contentViewHolder.tvSmallLabel.setVisibility(View.GONE);
                contentViewHolder.spSmallNum.setVisibility(View.GONE);
            } else {
                contentViewHolder.tvSmallLabel.setVisibility(View.VISIBLE);
                contentViewHolder.spSmallNum.setVisibility(View.VISIBLE);
            }

            // The smallest-unit input mirrors the base one: it is locked on read-only bills,
            // typing sets it directly, and minus or plus steps it by one and rebinds the row.
            contentViewHolder.spSmallNum.setCanEdit(isEditFlag);
            contentViewHolder.spSmallNum.setEditText(loc_buy_small);
            contentViewHolder.spSmallNum.setOnTextChange(new ShopPlusView.OnTextChange() {
                @Override
                public void editChange(int editNum) {
                    refMaterielBuyNum(obj, obj.loc_buy_basic, editNum, false);
                    initCy(contentViewHolder, obj);
                }
            });
            contentViewHolder.spSmallNum.setOnCutAddAction(new ShopPlusView.OnCutAddAction() {
                @Override
                public void cutAction() {
                    refMaterielBuyNum(obj, 0, -1, true);
                    int adapterPosition = contentViewHolder.getAdapterPosition();
                    notifyItemChanged(adapterPosition);
                }

                @Override
                public void addAction() {
                    refMaterielBuyNum(obj, 0, 1, true);
                    int adapterPosition = contentViewHolder.getAdapterPosition();
                    notifyItemChanged(adapterPosition);
                }
            });


            //状态
            if (!isEditFlag) {
                // Read-only rows lose the remove icon, so lines cannot be dropped from an audited
                // or otherwise locked bill.
                contentViewHolder.ivOrderState.setVisibility(View.GONE);
            }

            contentViewHolder.ivOrderState.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Removal uses the holder's current layout position rather than the bound
                    // position, so it still points at the right row after earlier rows were
                    // removed.
                    int layoutPosition = contentViewHolder.getLayoutPosition();
                    orderList.remove(layoutPosition);
                    // This plain count is replaced a few lines below by the formatted text from
                    // initOrderUI.
                    tvOrderNum.setText(StrUtil.nullToStr(orderList.size()));
                    adapter.notifyDataSetChanged();

                    //刷新
                    initBtn();
                    initOrderUI();
                }
            });

            //备注
            if (!isEditFlag) {
                // Read-only rows show the remark as plain text; the editable field and its watcher
                // are not set up.
                contentViewHolder.tvRemark.setVisibility(View.VISIBLE);
                contentViewHolder.etRemark.setVisibility(View.GONE);
                contentViewHolder.tvRemark.setText(StrUtil.nullToStr(obj.Remark));

            } else {
                // The tag records which material this EditText is bound to. Each bind replaces the
                // watcher on a recycled EditText, and the watcher compares the tag with its own
                // MaterID and ignores edits meant for another row. The tag is
                // set before setText below, so that setText cannot write this text into a previous
                // row's Remark.
                contentViewHolder.etRemark.setTag(obj.MaterID);
                final EditText etRemarkFinal = contentViewHolder.etRemark;
                // Detaching the previous watcher before setText keeps the programmatic text from
                // being reported as a user edit.
                if (contentViewHolder.remarkWatcher != null) {
                    contentViewHolder.etRemark.removeTextChangedListener(contentViewHolder.remarkWatcher);
                }
                contentViewHolder.etRemark.setText(StrUtil.nullToStr(obj.Remark));
                contentViewHolder.etRemark.addTextChangedListener(contentViewHolder.remarkWatcher = new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {

                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        if (!StrUtil.nullToStr(etRemarkFinal.getTag()).equals(obj.MaterID)) {
                            return;
                        }
                        // 获得新文字
                        String remarkStr = s.toString();
                        // The text goes straight into obj.Remark; save sends it after passing it
                        // through replaceBlank.
                        obj.Remark = StrUtil.nullToStr(remarkStr);
                    }
                });
            }


            // Row click handlers are attached on every bind, but only while an item listener is
            // set.
            setOnListtener(contentViewHolder);
        }

        /**
         * Click and long click report the holder's current layout position. Long click returns
         * true, so the event is consumed.
         */
        protected void setOnListtener(final RecyclerView.ViewHolder holder) {
            if (mOnRecyclerViewItemClickListener != null) {
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int layoutPosition = holder.getLayoutPosition();
                        mOnRecyclerViewItemClickListener.onItemClick(holder.itemView, layoutPosition);
                    }
                });
                holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        final int layoutPosition = holder.getLayoutPosition();
                        mOnRecyclerViewItemClickListener.onItemLongClick(holder.itemView, layoutPosition);
                        return true;
                    }
                });

            }

        }

        @Override
        public int getItemCount() {
            return mOrderList.size();
        }

        /**
         * Finds each row view once per inflated row. remarkWatcher remembers the TextWatcher
         * attached to etRemark so the next bind can remove it before adding its own.
         */
        public class ContentViewHolder extends RecyclerView.ViewHolder {

            public TextView tvMaterName;
            public ImageView ivMaterIcon;
            public ImageView ivOrderState;
            public TextView tvMaterCode;
            public TextView tvMaterGg;
            public TextView tvStockInfo_pdd;
            public TextView tvStockInfoCy;
            public EditText etRemark;
            public TextView tvRemark;
            public ShopPlusView spBigNum;
            public ShopPlusView spSmallNum;
            public TextView tvBaseLabel;
            public TextView tvSmallLabel;

            public LinearLayout llIptNum;
            public LinearLayout llIptBathNum;
            public TextView tvPdNum;
            public LinearLayout llManage;
            public TextWatcher remarkWatcher;

            public ContentViewHolder(View itemView) {
                super(itemView);
                tvMaterName = (TextView) itemView.findViewById(R.id.tvMaterName);
                ivMaterIcon = (ImageView) itemView.findViewById(R.id.ivMaterIcon);
                ivOrderState = (ImageView) itemView.findViewById(R.id.ivOrderState);
                tvMaterCode = (TextView) itemView.findViewById(R.id.tvMaterCode);
                tvMaterGg = (TextView) itemView.findViewById(R.id.tvMaterGg);
                tvStockInfo_pdd = (TextView) itemView.findViewById(R.id.tvStockInfo_pdd);
                tvStockInfoCy = (TextView) itemView.findViewById(R.id.tvStockInfoCy);
                etRemark = (EditText) itemView.findViewById(R.id.etRemark);
                tvRemark = (TextView) itemView.findViewById(R.id.tvRemark);

                spBigNum = (ShopPlusView) itemView.findViewById(R.id.spBigNum);
                spSmallNum = (ShopPlusView) itemView.findViewById(R.id.spSmallNum);
                tvBaseLabel = (TextView) itemView.findViewById(R.id.tvBaseLabel);
                tvSmallLabel = (TextView) itemView.findViewById(R.id.tvSmallLabel);

                llIptNum = (LinearLayout) itemView.findViewById(R.id.llIptNum);
                llIptBathNum = (LinearLayout) itemView.findViewById(R.id.llIptBathNum);
                tvPdNum = (TextView) itemView.findViewById(R.id.tvPdNum);
                llManage = (LinearLayout) itemView.findViewById(R.id.llManage);

            }
        }

    }

    /**
     * Click contract whose methods receive the row's view holder instead of a position.
     */
    public interface OnItemClickContentListener {
        void onItemClick(OrderRecycleAdapter.ContentViewHolder viewHolder);

        void onItemLongClick(OrderRecycleAdapter.ContentViewHolder viewHolder);
    }

    /**
     * 共用资料
     *
     * @param preDownload
     */
    private void initCommData(final List<String> preDownload, final HashMap<String, BaseDefValue> defValueMap) {

        // An empty request list sends nothing, and in that case initData is not started from here.
        if (preDownload.size() == 0) {
            return;
        }

        List<TableModel> tblModels = new ArrayList<>();
        // Only the "WareHouse" key maps to a table, Down_TMS_CarLoad_Warehouse_QX; other keys add
        // nothing to the request.
        for (String preItem : preDownload) {
            if ("WareHouse".equals(preItem)) {
                tblModels.add(new TableModel("Down_TMS_CarLoad_Warehouse_QX"));
            }
        }

        TableModel[] tblModelsArr = tblModels.toArray(new TableModel[0]);
        String apiUrl = DMSGlobalService.getAPIPageDownload(activity);
        BaseReqModel reqModel = DMSGlobalService.createLoginBaseReqModel(tblModelsArr);
        String body = new GsonBuilder().create().toJson(reqModel);
        Log.i("ok", "body:" + body);

        DMSAsynTask.create(activity).addLoginComm().setParameter(apiUrl).setParameterBody(body)
                .setCallback(new DMSAsynTask.Callback() {
                    @Override
                    public void processing(DataResult res) {
                        if (res.isResult()) {
                            Type cusType = new TypeToken<BaseResModel<BaseModel>>() {
                            }.getType();
                            DMSGlobalService.jsonToObj(res, cusType);
                            BaseResModel<BaseModel> baseDataModel = (BaseResModel<BaseModel>) res
                                    .getDatas();

                            if (!res.isResult2()) {
                                DialogUtil.showToast(res.getInfo());
                            } else if (baseDataModel.isResult()) {
                                BaseModel dataModel = baseDataModel.getData();

                                List<TMS_CarLoad_Warehouse> ckDatasLists = dataModel.getDown_TMS_CarLoad_Warehouse_QX();

                                // ckList is cleared and refilled with the id, name and hasLocation
                                // of each returned warehouse. If the download fails, the list
                                // keeps its earlier content.
                                ckList.clear();
                                if (ckDatasLists != null && ckDatasLists.size() > 0) {
                                    for (int i = 0; i < ckDatasLists.size(); i++) {
                                        TMS_CarLoad_Warehouse entity = ckDatasLists.get(i);
                                        BaseValue baseData = new BaseValue();
                                        baseData.id = entity.WarehouseID;
                                        baseData.name = entity.WarehouseName;
                                        baseData.hasLocation = entity.hasLocation;
                                        ckList.add(baseData);
                                    }
                                }

                                // The bill load starts only here, after the warehouse list exists,
                                // so initData can mark the bill's warehouse in it.
                                initData();

                            } else {
                                DialogUtil.showToast(baseDataModel.getErrorMsg());
                            }

                        } else {
                            DialogUtil.showToast(res.getInfo());
                        }
                    }

                    @Override
                    public void doInBackground(DataResult datas) {

                    }
                }).execute("");

    }

    public void selectWareHouse() {
        // A read-only bill keeps its warehouse; no chooser opens.
        if (!isEditFlag) {
            return;
        }

        Intent intent = new Intent(activity, ValueChooseMainAct.class);
        Bundle extras = new Bundle();
        extras.putString("valueTitle", "选择仓库");
        // Passes the whole ckList and asks for a single choice; the reply on request 925 replaces
        // ckList.
        extras.putSerializable("valueList", (Serializable) ckList);
        extras.putBoolean("isSingle", true);
        intent.putExtras(extras);
        startActivityForResult(intent, 925);

    }

    /**
     * Reloads stock for each listed material at the date now shown in tvDate. The parameter
     * newDate holds the previous date passed in by the caller, and it is written back to tvDate
     * when the request fails.
     */
    private void initDataByChgDate(final String newDate) {
        if (!isEditFlag) {
            return;
        }

        // With no rows there is nothing to reload, so the new date simply stays.
        if (orderList.size() == 0) {
            return;
        }

        // Joins the MaterIDs with commas in list order; for example, rows A1, B2, C3 give
        // "A1,B2,C3".
        String materIdArrStr = "";
        for (WhsStockMater stockOrder : orderList) {
            if (materIdArrStr.length() > 0) {
                materIdArrStr += ",";
            }
            materIdArrStr += stockOrder.MaterID;
        }

        String value = BaseValue.getSingle(ckList).id;
        String newOrderDate = tvDate.getText().toString();

        String apiUrl = DMSGlobalService.getAPIDownLoadReport(activity);
        List<TableModel> params = new ArrayList<>();
        // Asks for stock at the shown date in the selected warehouse for exactly those materials,
        // with IsContain set to 1.
        params.add(new TableModel("Down_Inv_WhsStock").addParams("WhsDate", StrUtil.nullToStr(newOrderDate))
                .addParams("Warehouserid", StrUtil.nullToStr(value)).addParams("Materids",
                        StrUtil.nullToStr(materIdArrStr)).addParams("IsContain", 1));
        BaseReqModel reqModel = DMSGlobalService.createLoginBaseReqModel(params);
        String body = new GsonBuilder().create().toJson(reqModel);
        Log.i("ok", "body:" + body);

        DMSAsynTask.create(activity).addLoginComm().setParameter(apiUrl).setParameterBody(body)
                .setCallback(new DMSAsynTask.Callback() {
                    @Override
                    public void processing(DataResult res) {
                        if (res.isResult()) {
                            Type cusType = new TypeToken<BaseResModel<BaseModel>>() {
                            }.getType();
                            DMSGlobalService.jsonToObj(res, cusType);
                            BaseResModel<BaseModel> baseDataModel = (BaseResModel<BaseModel>) res
                                    .getDatas();

                            if (!res.isResult2()) {
                                DialogUtil.showToast(res.getInfo());
                            } else if (baseDataModel.isResult()) {
                                WhsStockModel wsModel = baseDataModel
                                        .getData().Down_Inv_WhsStock;
                                wsModel.init(); // init 商品列表

                                // Merging against an empty list makes every material new. Counts,
                                // batches and remarks are therefore rebuilt from the fresh stock,
                                // and the values entered before the date change are dropped.
                                List<WhsStockMater> list = getWhsStockMaters(wsModel.Table, wsModel.Table1, new ArrayList<WhsStockMater>());

                                orderList.clear();
                                orderList.addAll(list);
                                adapter.notifyDataSetChanged();

                                initBtn();
                                initOrderUI();

                            } else {
                                DialogUtil.showToast(baseDataModel.getErrorMsg());
                                // On a server-side failure the previous date returns, so the shown
                                // date matches the stock on screen.
                                tvDate.setText(newDate);
                            }
                        } else {
                            DialogUtil.showToast(res.getInfo());
                            tvDate.setText(newDate);
                        }
                    }

                    @Override
                    public void doInBackground(DataResult datas) {

                    }
                }).execute("");

    }

    /**
     * 删除盘点单
     */
    public void delPddOrder() {

        BaseUploadReqModel reqModel = new BaseUploadReqModel();

        // 上传的data
        List<HashMap<String, Object>> data = new ArrayList<>();

        // 上传的parameters
        HashMap<String, Object> params = new HashMap<>();
        // invID alone identifies the bill to delete in the Upload_DMS_Inv_Stock_Bill_Del call.
        params.put("InvID", invID);
        data.add(params);

        // 封装上传的data
        BaseUploadDataModel uploadData = new BaseUploadDataModel();
        uploadData.setMethodName("Upload_DMS_Inv_Stock_Bill_Del");
        uploadData.setParams(data);
        reqModel.getUploadData().add(uploadData);

        // GSON
        String value = new GsonBuilder().create().toJson(reqModel);
        Log.i("ok", "body：" + value);


        String apiUrl = DMSGlobalService.getAPIPageUploadDown(this);
        DMSAsynTask.create(this).addLoginComm().setParameter(apiUrl).setParameterBody(value).setCallback
                (new DMSAsynTask.Callback() {
                    @Override
                    public void processing(DataResult res) {
                        new JsonResult();
                        if (res.isResult()) {

                            Type cusType = new TypeToken<BaseResModel<BaseModel>>() {
                            }.getType();
                            DMSGlobalService.jsonToObj(res, cusType);
                            BaseResModel<BaseModel> baseDataModel = (BaseResModel<BaseModel>) res.getDatas();

                            if (!res.isResult2()) {
                                DialogUtil.showToast(res.getInfo());
                            } else if (baseDataModel.isResult()) {
                                DialogUtil.showToast("删除成功");
                                setResult(Activity.RESULT_OK);

                                // After deletion, a screen not opened from history reopens as a
                                // new blank bill under the same moduleName and then closes itself.
                                // From history it simply closes; both paths have already set
                                // RESULT_OK.
                                if (!isFormHis) {
                                    startNewAct(PddAct.this, getIntent().getStringExtra("moduleName"));
                                    finish();
                                } else {
                                    finish();
                                }
                            } else {
                                DialogUtil.showToast(baseDataModel.getErrorMsg());
                            }
                        } else {
                            DialogUtil.showToast(res.getInfo());
                        }
                    }

                    @Override
                    public void doInBackground(DataResult datas) {

                    }
                }).execute("");
    }

    /**
     * Starts a fresh bill screen with no invID, so it opens as a new bill. moduleName falls back
     * to 盘点单 when it is empty.
     */
    public static void startNewAct(Context context, String moduleName) {
        Intent intent = new Intent(context, PddAct.class);
        intent.putExtra("txtTop", 203);
        if (TextUtils.isEmpty(moduleName)) {
            moduleName = "盘点单";
        }
        intent.putExtra("moduleName", moduleName);
        context.startActivity(intent);
    }
}
