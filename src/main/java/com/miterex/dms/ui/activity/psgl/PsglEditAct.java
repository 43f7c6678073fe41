/*
 * Lets a user edit a delivery document that already exists, or a return receipt when type is 3. It
 * loads the header, its orders, the server's default batch rows and the vehicle list, then lets
 * the user change the vehicle, drivers, porters, date, shift and remark, and add, scan or delete
 * orders before saving. orderList drives the RecyclerView, and mOrderData holds the same orders
 * keyed by order ID for duplicate checks and batch requests, so both must change together. Chooser
 * screens report back through onActivityResult by request code. After orders change, getMgInitData
 * fetches batch allocations and initOrderRefUI redraws the list; save() sends everything in one
 * upload and closes the screen with RESULT_OK on success.
 */
package com.miterex.dms.ui.activity.psgl;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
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
import com.miterex.dms.model.DeliveryOrderHead;
import com.miterex.dms.model.ManufacturingDate;
import com.miterex.dms.model.ModuleBtnEnum;
import com.miterex.dms.model.OrderNoModel;
import com.miterex.dms.model.SFAOrderHeader;
import com.miterex.dms.model.SyncDown_SFA_SyncDown_GetUser_Dept;
import com.miterex.dms.model.TableModel;
import com.miterex.dms.model.downloadreport.DLRBasVehicle;
import com.miterex.dms.model.downloadreport.DLRTMSDeliveryOrderDetailPS;
import com.miterex.dms.model.downloadreport.DownLoadReportBaseModel;
import com.miterex.dms.model.downloadreport.SFAOrderManufacturing;
import com.miterex.dms.service.DMSAsynTask;
import com.miterex.dms.service.DMSGlobalService;
import com.miterex.dms.service.DMSImg;
import com.miterex.dms.ui.Data.ConfigData;
import com.miterex.dms.ui.Data.psgl.VehicleData;
import com.miterex.dms.ui.activity.common.ValueChooseMainAct;
import com.miterex.dms.ui.activity.shop.OrderDetailActivity;
import com.miterex.dms.ui.activity.visit.CalcuNumMainAct;
import com.miterex.dms.ui.widget.OnRecyclerViewItemClickListener;
import com.miterex.dms.ui.widget.RecyclerLinearLayoutManager;
import com.miterex.dms.util.DialogUtil;
import com.miterex.dms.util.DialogUtil2;
import com.miterex.framework.service.DataResult;
import com.miterex.framework.util.DateUtil;
import com.miterex.framework.util.StrUtil;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 配送单 - 编辑
 */
public class PsglEditAct extends PsglEditBaseAct {

    //配送单号
    private TextView tvNo;
    //车辆
    private TextView tvVech;
    //司机
    private TextView tvDriver;
    //搬运工
    private TextView tvPorter;
    //计划配送日期
    private TextView tvDate;
    //备注
    private EditText tvRemark;
    //添加订单横向布局
    private LinearLayout line_add;
    //扫码添加横向布局
    private LinearLayout line_scan;
    //底部布局
    private LinearLayout llBottom;
    //订单数量TextView
    private TextView tvOrderNum;
    //订单
    private ArrayList<SFAOrderHeader> orderList;
    //计算器布局
    private LinearLayout llCalcu;
    //添加订单布局
    private LinearLayout llAddOrder;
    //扫码添加订单布局
    private LinearLayout llScanOrder;
    //订单列表 - RecyclerView
    private RecyclerView recyclerView;
    //订单列表 - 适配器
    private OrderRecycleAdapter adapter;
    //保存
    private TextView tvSave;
    //审核
    private TextView tvAudit;
    //内容布局
    private LinearLayout llContent;

    /**
     * Drivers and porters picked for the document. Only their user IDs matter when saving, where
     * each list is joined into one comma-separated string. Both start null: driverList is created
     * whenever a header loads, but porterList only when the header has porter IDs.
     */
    private ArrayList<SyncDown_SFA_SyncDown_GetUser_Dept> driverList,//司机
            porterList;//搬运工
    /**
     * 编辑时配送单ID
     */
    private String DeliveryID;

    /**
     * Order type codes sent to the server. OrderType goes with the save and OrderTypeScan with
     * each scanned-order lookup. initView sets both from type 1, 2 or 3; any other type leaves
     * both null.
     */
    private String OrderType;
    private String OrderTypeScan;
    /**
     * Screen mode read from the "type" extra, default 1. Type 3 changes the titles, the calculator
     * header code and which batch lines save() sends. Types 1 and 2 control the batch reset
     * button.
     */
    private int type;

    //选中的车辆ID
    private String mVechID;
    /**
     * Chooser entries built from vehList for request 429. After a pick, this list is replaced by
     * the list the chooser returns.
     */
    private List<BaseValue> mVechList;
    /**
     * Vehicles from the server's Bas_Vehicle table. Each one carries the driver ID used to pick a
     * vehicle automatically after drivers are chosen.
     */
    private List<VehicleData> vehList;

    //当前编辑管理批号的订单
    private SFAOrderHeader orderSel;

    /**
     * Extra header fields merged into the save request. The map is cleared on each Save tap. It
     * gains IsDifference=1 when the user confirms the server's warning, so the repeated save()
     * carries that flag.
     */
    private HashMap<String, String> reParamMap = new HashMap<>();

    /**
     * Config value that PsglDetailAct.getPrintFlag combines with the loaded header status to
     * compute isPrintFlag.
     */
    private String aPPDeliveryOrderPrintStatus;//订单打印控制

    /**
     * Forwarded to the calculator screen. It stays true until a header has loaded.
     */
    private boolean isPrintFlag = true;
    /**
     * 重新分配批号
     */
    protected TextView btnBatchNoReset;

    /**
     * Reads the mode, binds every view and installs an empty adapter, then starts the server load
     * and registers the listeners. mOrderData is created here, so nothing that touches it may run
     * before initView.
     */
    @Override
    public void initView() {
        super.initView();

        // Read once per screen. It is used only when the header arrives, to decide isPrintFlag.
        aPPDeliveryOrderPrintStatus = ConfigData.getConfigValueOne("APPDeliveryOrderPrintStatus");

        setBtnBack();
        // type selects the two order-type codes: 1 gives "54" and "51", 2 gives "154" and "151",
        // and 3 gives "55" and "53".
        type = getIntent().getIntExtra("type", 1);
        if (type == 1) {
            OrderType = "54";
            OrderTypeScan = "51";
        } else if (type == 2) {
            OrderType = "154";
            OrderTypeScan = "151";
        } else if (type == 3) {
            OrderType = "55";
            OrderTypeScan = "53";
        }

        // ID of the document being edited. It is sent with the initial query and again in save().
        DeliveryID = getIntent().getStringExtra("deliveryID");

        llContent = (LinearLayout) findViewById(R.id.llContent);

        // Titles switch on type: type 3 gets its own screen title and date label; the other types
        // keep the layout's default date label.
        TextView txtTop = (TextView) findViewById(R.id.txtTop);
        txtTop.setText(R.string.title_edit_delivery);
        if (type == 3) {
            txtTop.setText("编辑退货收货");
        }

        // The adapter holds this list object. initData later replaces orderList with the server's
        // list, which is why initOrderRefUI builds a new adapter instead of only notifying this
        // one.
        orderList = new ArrayList<>();
        mOrderData = new HashMap<>();
        adapter = new OrderRecycleAdapter(orderList);

        /***********************配送单头初始化************************/
        tvNo = (TextView) findViewById(R.id.tvNo);
        tvVech = (TextView) findViewById(R.id.tvVech);
        tvDriver = (TextView) findViewById(R.id.tvDriver);
        tvPorter = (TextView) findViewById(R.id.tvPorter);
        tvDate = (TextView) findViewById(R.id.tvDate);
        // Today's date as yyyy-MM-dd, overwritten by the stored DeliveryDate once a header loads.
        tvDate.setText(DateUtil.getDateStr("yyyy-MM-dd"));
        TextView tvTitle = (TextView) findViewById(R.id.tvDateTitle);
        if (type == 3) {
            tvTitle.setText("收货日期：");
        }
        tvRemark = (EditText) findViewById(R.id.tvRemark);
        /***********************配送单头初始化************************/
        line_add = (LinearLayout) findViewById(R.id.line_add);
        line_scan = (LinearLayout) findViewById(R.id.line_scan);
        llBottom = (LinearLayout) findViewById(R.id.llBottom);
        tvOrderNum = (TextView) findViewById(R.id.tvOrderNum);
        llCalcu = (LinearLayout) findViewById(R.id.llCalcu);
        llAddOrder = (LinearLayout) findViewById(R.id.llAddOrder);
        llScanOrder = (LinearLayout) findViewById(R.id.llScanOrder);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new RecyclerLinearLayoutManager
                (activity, RecyclerView.VERTICAL, false));

        tvSave = (TextView) findViewById(R.id.tvSave);
        tvAudit = (TextView) findViewById(R.id.tvAudit);

        // The item click listener is set on this adapter in setListener; initOrderRefUI copies it
        // onto each adapter it creates later.
        recyclerView.setAdapter(adapter);
        initData();
        setListener();
    }

    /**
     * Queries two tables in one request: the delivery detail for DeliveryID and the vehicle list.
     * In the detail, Table is the header, Table1 the orders and Table2 the server's default batch
     * rows. On success, the method fills the header fields, rebuilds the driver, porter and
     * vehicle selections, and indexes the orders in mOrderData. It then passes Table2 to
     * getMgInitData.
     */
    private void initData() {
        final String url = DMSGlobalService.getAPIDownLoadReport(activity);
        TableModel t1 = new TableModel("SFA_SyncDown_TMS_Delivery_Order_Detail_PS").addParams("DeliveryID", DeliveryID);
        TableModel t2 = new TableModel("Bas_Vehicle");
        BaseReqModel mReq = DMSGlobalService.createLoginBaseReqModel(new TableModel[]{t1, t2});

        Gson gson = new GsonBuilder().create();
        final String body = gson.toJson(mReq);
        Log.i("ok", "body:" + body);
        DMSAsynTask task = DMSAsynTask.create(activity)
                .addLoginComm()
                .setParameter(url)
                .setParameterBody(body)
                .setCallback(new DMSAsynTask.Callback() {
                    @Override
                    public void processing(DataResult result) {
                        // Three failure cases are checked: when isResult or isResult2 is false,
                        // result.getInfo is toasted; a parsed body whose isResult is false toasts
                        // its error message. Only full success shows the content.
                        if (result.isResult()) {

                            Gson gson = new Gson();
                            Type type = new TypeToken<BaseResModel<DownLoadReportBaseModel>>() {
                            }.getType();
                            BaseResModel<DownLoadReportBaseModel> fromJson = gson.fromJson(result.getDataStr(), type);

                            if (!result.isResult2()) {
                                DialogUtil.showToast(result.getInfo());
                            } else {
                                if (fromJson.isResult()) {
                                    llContent.setVisibility(View.VISIBLE);

                                    // Unhides the document number row and the bottom bar. Save is
                                    // shown and the audit button stays hidden on this screen.
                                    LinearLayout llNo = (LinearLayout) findViewById(R.id.llNo);
                                    View lineNo = findViewById(R.id.lineNo);
                                    llNo.setVisibility(View.VISIBLE);
                                    lineNo.setVisibility(View.VISIBLE);
                                    llBottom.setVisibility(View.VISIBLE);
                                    tvSave.setVisibility(View.VISIBLE);
                                    tvAudit.setVisibility(View.GONE);

                                    DLRTMSDeliveryOrderDetailPS deliveryDetailPS = fromJson.getData().SFA_SyncDown_TMS_Delivery_Order_Detail_PS;
                                    List<DeliveryOrderHead> deliveryOrderList = deliveryDetailPS.Table;
                                    // Table1 replaces orderList entirely. A null table becomes an
                                    // empty list, so later size checks and adds still work.
                                    orderList = (ArrayList<SFAOrderHeader>) deliveryDetailPS.Table1;
                                    if (orderList == null) {
                                        orderList = new ArrayList<>();
                                    }
                                    if (deliveryOrderList != null && deliveryOrderList.size() > 0) {
                                        DeliveryOrderHead itemInfo = deliveryOrderList.get(0);
                                        // Computed from the loaded status and later passed to the
                                        // calculator screen.
                                        isPrintFlag = PsglDetailAct.getPrintFlag(aPPDeliveryOrderPrintStatus, itemInfo.Status);
                                        //配送单号
                                        tvNo.setText(StrUtil.nullToStr(itemInfo.DeliveryCode));
                                        //车辆
                                        tvVech.setText(StrUtil.nullToStr(itemInfo.VehName));
                                        //司机
                                        tvDriver.setText(StrUtil.nullToStr(itemInfo.Name));
                                        //搬运工
                                        tvPorter.setText(StrUtil.nullToStr(itemInfo.removerName));
                                        //计划配送日期
                                        tvDate.setText(StrUtil.nullToStr(itemInfo.DeliveryDate));
                                        //备注
                                        tvRemark.setText(StrUtil.nullToStr(itemInfo.Remark));
                                        // With no vehicle on the header, mVechID keeps its value
                                        // (null on first load), and save() then asks whether to
                                        // continue without a vehicle.
                                        if (itemInfo.VehID != null && itemInfo.VehID.length() > 0)
                                            mVechID = itemInfo.VehID;
                                        driverList = new ArrayList<>();
                                        // DriverID is a comma-separated list: "12,34" yields two
                                        // users with IDs "12" and "34", and "12" alone yields one.
                                        // These objects carry only the user ID. They are what
                                        // tvDriver passes to UserListMainAct and what save() joins
                                        // back together.
                                        if (itemInfo.DriverID != null && itemInfo.DriverID.length() > 0) {
                                            String[] driverids;
                                            if (itemInfo.DriverID.indexOf(",") == -1) {//没有逗号
                                                driverids = new String[]{itemInfo.DriverID};
                                            } else {
                                                driverids = itemInfo.DriverID.split(",");
                                            }
                                            if (driverids != null && driverids.length > 0) {
                                                for (int o = 0; o < driverids.length; o++) {
                                                    SyncDown_SFA_SyncDown_GetUser_Dept user = new SyncDown_SFA_SyncDown_GetUser_Dept();
                                                    user.setUserid(driverids[o]);
                                                    driverList.add(user);
                                                }
                                            }
                                        }
                                        // Porters use the same comma split as drivers. porterList
                                        // is created only here, so it stays null when the header
                                        // has no porter IDs.
                                        if (itemInfo.removerid != null && itemInfo.removerid.length() > 0) {
                                            porterList = new ArrayList<>();
                                            String[] removerids;
                                            if (itemInfo.removerid.indexOf(",") == -1) {//没有逗号
                                                removerids = new String[]{itemInfo.removerid};
                                            } else {
                                                removerids = itemInfo.removerid.split(",");
                                            }
                                            if (removerids != null && removerids.length > 0) {
                                                for (int o = 0; o < removerids.length; o++) {
                                                    SyncDown_SFA_SyncDown_GetUser_Dept user = new SyncDown_SFA_SyncDown_GetUser_Dept();
                                                    user.setUserid(removerids[o]);
                                                    porterList.add(user);
                                                }
                                            }
                                        }
                                        // Hands the stored shift to the inherited shift handling;
                                        // save() later reads the chosen entry from
                                        // mDeliveryShiftList.
                                        initDeliveryShift(itemInfo.DeliveryShift);
                                    }

                                    // vehList is replaced only when the table is non-null, so a
                                    // missing table leaves the earlier value in place.
                                    DLRBasVehicle bvList = fromJson.getData().Bas_Vehicle;
                                    if (bvList.Table != null)
                                        vehList = bvList.Table;
                                    if (vehList != null && vehList.size() > 0) {
                                        //取车辆
                                        mVechList = new ArrayList<>();
                                        for (int i = 0; i < vehList.size(); i++) {
                                            VehicleData item = vehList.get(i);
                                            // Marks the vehicle already on the document, so the
                                            // chooser list carries it as checked through the
                                            // BaseValue copy.
                                            if (!TextUtils.isEmpty(mVechID)) {
                                                if (mVechID.equals(item.getVehID()))
                                                    item.isChecked = true;
                                            }

                                            // Each BaseValue copies name, id and checked flag, so
                                            // the chooser works on its own list and not on
                                            // VehicleData.
                                            BaseValue mchecked = new BaseValue();
                                            mchecked.name = item.getVehName();
                                            mchecked.id = item.getVehID();
                                            mchecked.isChecked = item.isChecked;
                                            mVechList.add(mchecked);
                                        }
                                    }

                                    // Orders are indexed by ID. If Table1 repeats an ID,
                                    // mOrderData keeps the first occurrence while orderList still
                                    // holds both rows.
                                    if (orderList != null && orderList.size() > 0) {
                                        for (int i = 0; i < orderList.size(); i++) {
                                            if (!mOrderData.containsKey(orderList.get(i).getOrderID())) {
                                                mOrderData.put(orderList.get(i).getOrderID(), orderList.get(i));
                                            }
                                        }
                                    }
                                    List<SFAOrderManufacturing> manuList = deliveryDetailPS.Table2;
                                    // getMgInitData redraws the list itself: directly when no
                                    // order is batch-managed, or through the handler after its
                                    // reply. initOrderRefUI is also called here so the orders
                                    // appear without waiting.
                                    getMgInitData(manuList);//获取管理批号信息
                                    initOrderRefUI();
                                } else {
                                    DialogUtil.showToast(fromJson.getErrorMsg());
                                }
                            }
                        } else {
                            DialogUtil.showToast(result.getInfo());
                        }
                    }

                    @Override
                    public void doInBackground(DataResult result) {

                    }
                });
        task.execute("");
    }

    /**
     * Wires every control. Chooser screens start for a result with a request code that
     * onActivityResult matches: 429 for vehicle, 1218 for drivers, 313 for porters, 1219 for
     * orders and 100 for the calculator. The add and scan actions each have two controls that do
     * the same thing.
     */
    private void setListener() {
        tvVech.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Vehicles come only from the initial load, so there is nothing to pick until it
                // has succeeded.
                if (mVechList == null || mVechList.size() <= 0) {
                    DialogUtil.showToast("暂无可供选择的车辆");
                    return;
                }
                Bundle bundle = new Bundle();

                ArrayList<String> keyList = new ArrayList<>();
                keyList.add("name");
                bundle.putSerializable("filterKeyList", keyList);
                bundle.putString("keyHintStr", "搜索车辆");
                bundle.putBoolean("filterFlag", true);

                bundle.putString("valueTitle", "选择车辆");
                // mVechList is passed as the chooser input, and the chosen state comes back under
                // the same "valueList" key.
                bundle.putSerializable("valueList", (Serializable) mVechList);
                bundle.putBoolean("isSingle", true);
                Intent intent = new Intent(activity, ValueChooseMainAct.class);
                intent.putExtras(bundle);
                startActivityForResult(intent, 429);
            }
        });

        tvDriver.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The current driverList goes out as "users". It is null when no header has
                // loaded.
                Intent intent = new Intent(activity, UserListMainAct.class);
                intent.putExtra("users", driverList);
                startActivityForResult(intent, 1218);
            }
        });
        tvPorter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, UserListMainAct.class);
                // Porters use the same user chooser as drivers under a different request code, so
                // onActivityResult can tell the two results apart.
                intent.putExtra("users", porterList);
                startActivityForResult(intent, 313);
            }
        });
        tvDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Picked dates are written as yyyy-MM-dd. That is the same format parsed below to
                // preset the picker and sent as DeliveryDate.
                TimePickerView build = new TimePickerBuilder(activity, new OnTimeSelectListener() {
                    @Override
                    public void onTimeSelect(Date date, View v) {
                        tvDate.setText(DateUtil.getDateStr(date, "yyyy-MM-dd"));
                    }
                }).build();
                build.setDate(DateUtil.dateToCalendar(DateUtil.getDate(tvDate.getText().toString(), "yyyy-MM-dd")));
                build.show();
            }
        });

        // Each add and scan control goes through the inherited moduleBtnService.checkBtnInfo with
        // its button enum before its click handler is set.
        moduleBtnService.checkBtnInfo(ModuleBtnEnum.icon_xuanzhetianjia, (TextView) findViewById(R.id.tvAddOrder), llAddOrder);
        llAddOrder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, PsglOrderAct.class);
                // The mode is forwarded, and the picked orders come back under "orders" with
                // request 1219.
                intent.putExtra("type", type);
                startActivityForResult(intent, 1219);
            }
        });

        moduleBtnService.checkBtnInfo(ModuleBtnEnum.icon_shaomatianjia, (TextView) findViewById(R.id.tvScanOrder), llScanOrder);
        llScanOrder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startScan();
            }
        });

        moduleBtnService.checkBtnInfo(ModuleBtnEnum.icon_xuanzhetianjia, (TextView) findViewById(R.id.tvAdd), line_add);
        line_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, PsglOrderAct.class);
                intent.putExtra("type", type);
                startActivityForResult(intent, 1219);
            }
        });
        moduleBtnService.checkBtnInfo(ModuleBtnEnum.icon_shaomatianjia, (TextView) findViewById(R.id.tvScan), line_scan);
        line_scan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startScan();
            }
        });

        // The reset button sits in the title bar and starts hidden; btnBatchNoResetAuto reveals it
        // for types 1 and 2.
        btnBatchNoReset = (TextView)findViewById(R.id.txtTop2);
        btnBatchNoReset.setText("重新分配");
        btnBatchNoReset.setVisibility(View.GONE);
        btnBatchNoReset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // isScan 1 asks for a fresh allocation built from lines that have a scanned
                // quantity. The reply then overwrites the batch data of every order.
                getMgInitData(null,1);
            }
        });


        moduleBtnService.checkBtnInfo(ModuleBtnEnum.icon_save, tvSave, null);
        tvSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cleared so that an IsDifference flag left over from an earlier confirmed warning
                // is not sent with a new save.
                reParamMap.clear();
                // Types 1 and 2 ask for sales orders; the other types ask for orders in general.
                if (orderList == null || orderList.size() == 0) {
                    DialogUtil.showToast(type == 1 || type == 2 ? "请添加销售订单" : "请添加订单");
                    return;
                }
                // A missing driver only asks for confirmation. Confirming calls save() directly,
                // so the vehicle check below is skipped on that path.
                if (driverList == null || driverList.size() == 0) {
                    final AlertDialog.Builder builder2 = new AlertDialog.Builder(activity);
                    View view2 = View.inflate(activity, R.layout.shrew_exit_dialog, null);
                    builder2.setView(view2);
                    builder2.setCancelable(true);

                    final AlertDialog alertDialog = builder2.create();
                    alertDialog.show();

                    TextView tvContent = (TextView) view2.findViewById(R.id.tvContent);
                    tvContent.setText("司机为空，是否继续？");
                    TextView btn_cancel = (TextView) view2.findViewById(R.id.btn_cancel);
                    btn_cancel.setText(R.string.n);
                    btn_cancel.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            alertDialog.cancel();
                        }
                    });
                    TextView btn_ok = (TextView) view2.findViewById(R.id.btn_ok);
                    btn_ok.setText(R.string.y);
                    btn_ok.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            alertDialog.cancel();
                            save();
                        }
                    });
                    return;
                }
                // Same confirmation for a missing vehicle, reached only when at least one driver
                // is set.
                if (mVechID == null || mVechID.length() == 0) {
                    final AlertDialog.Builder builder2 = new AlertDialog.Builder(activity);
                    View view2 = View.inflate(activity, R.layout.shrew_exit_dialog, null);
                    builder2.setView(view2);
                    builder2.setCancelable(true);

                    final AlertDialog alertDialog = builder2.create();
                    alertDialog.show();

                    TextView tvContent = (TextView) view2.findViewById(R.id.tvContent);
                    tvContent.setText("车辆为空，是否继续？");
                    TextView btn_cancel = (TextView) view2.findViewById(R.id.btn_cancel);
                    btn_cancel.setText(R.string.n);
                    btn_cancel.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            alertDialog.cancel();
                        }
                    });
                    TextView btn_ok = (TextView) view2.findViewById(R.id.btn_ok);
                    btn_ok.setText(R.string.y);
                    btn_ok.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            alertDialog.cancel();
                            save();
                        }
                    });
                    return;
                }
                save();
            }
        });

        // Collects the ID, number and total price of each listed order for the calculator. With no
        // orders, those extras are simply absent.
        llCalcu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                if (orderList != null && orderList.size() > 0) {
                    ArrayList<String> orderIdList = new ArrayList<>();
                    ArrayList<HashMap<String, Object>> orderIdMapList = new ArrayList<>();
                    for (int i = 0; i < orderList.size(); i++) {
                        orderIdList.add(orderList.get(i).getOrderID());

                        HashMap<String, Object> map = new HashMap<>();
                        map.put("orderID", orderList.get(i).getOrderID());
                        map.put("orderNo", orderList.get(i).getOrderNo());
                        map.put("totalPrice", orderList.get(i).getTotalPrice());
                        orderIdMapList.add(map);
                    }
                    bundle.putSerializable("orderIdList", orderIdList);
                    bundle.putSerializable("orderIdMapList", orderIdMapList);
                }
                // Header code for the calculator: type 1 gives 10, type 3 gives 12, and any other
                // type gives 11.
                bundle.putInt("txtTop", (type == 1 ? 10 : (type == 3 ? 12 : 11)));
                // The displayed driver, vehicle and porter labels are sent as text, not IDs.
                bundle.putSerializable("driverNameStr", tvDriver.getText().toString());
                bundle.putBoolean("isPrintFlag", isPrintFlag);
                bundle.putSerializable("vehNameStr", tvVech.getText().toString());
                bundle.putSerializable("removerNameStr", tvPorter.getText().toString());
                Intent intent = new Intent(activity, CalcuNumMainAct.class);
                intent.putExtras(bundle);
                startActivityForResult(intent, 100);
            }
        });

        // Opens the order detail for the tapped row, with its buttons hidden. position indexes
        // orderList.
        adapter.setOnItemClickListener(new OnRecyclerViewItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                SFAOrderHeader m = orderList.get(position);
                Bundle bundle = new Bundle();

                bundle.putString("no", m.getOrderID());
                bundle.putInt("txtTop", 1);
                bundle.putBoolean("isBtnGone", true);
                bundle.putInt("mFindOrderType", 2);

                Intent intent = new Intent(activity, OrderDetailActivity.class);
                intent.putExtras(bundle);
                startActivity(intent);
            }

            @Override
            public void onItemLongClick(View view, int position) {

            }
        });
    }

    /**
     * Builds and sends the save request. Order, driver and porter IDs are each joined with commas
     * in list order, so orders A and B give "A,B". Header fields, the shift, IsSubmit 1 and any
     * reParamMap entries go into one map, and each batch line of the listed orders becomes a
     * Detail row. A reply with msgtype 1 asks for confirmation and repeats save() with
     * IsDifference set; other successful replies close the screen with RESULT_OK.
     */
    private void save() {
        //订单id
        String OrderID = "";
        if (orderList != null && orderList.size() > 0) {
            for (int i = 0; i < orderList.size(); i++) {
                if (i == 0) {
                    OrderID += orderList.get(i).getOrderID();
                } else {
                    OrderID += "," + orderList.get(i).getOrderID();
                }
            }
        }

        String Driverid = "";
        if (driverList != null && driverList.size() > 0) {
            for (int i = 0; i < driverList.size(); i++) {
                if (i == 0) {
                    Driverid += driverList.get(i).getUserid();
                } else {
                    Driverid += "," + driverList.get(i).getUserid();
                }
            }
        }

        // Porter IDs are sent under the Outdeliveryid key. A null or empty porterList sends "".
        String Outdeliveryid = "";
        if (porterList != null && porterList.size() > 0) {
            for (int i = 0; i < porterList.size(); i++) {
                if (i == 0) {
                    Outdeliveryid += porterList.get(i).getUserid();
                } else {
                    Outdeliveryid += "," + porterList.get(i).getUserid();
                }
            }
        }


        // The upload wraps a single params map in a model named TMS_Delivery_order_PsSave.
        BaseUploadReqModel<Map<String, Object>> req = new BaseUploadReqModel<>();
        List<Map<String, Object>> uploadData = new ArrayList<>();
        BaseUploadDataModel model = new BaseUploadDataModel();

        Map<String, Object> map = new HashMap<>();
        map.put("OrderID", OrderID);
        // mVechID may be null or "" here when the user confirmed saving without a vehicle.
        map.put("vehid", mVechID);
        map.put("DriverID", Driverid);
        map.put("Outdeliveryid", Outdeliveryid);
        map.put("remarks", tvRemark.getText().toString());
        map.put("DeliveryDate", tvDate.getText().toString());

        map.put("IsSubmit", 1);
        map.put("OrderType", OrderType);
        map.put("DeliveryID", DeliveryID);
        // The shift id comes from the entry BaseValue.getSingle returns for the inherited
        // mDeliveryShiftList.
        map.put("DeliveryShift",BaseValue.getSingle(mDeliveryShiftList).id);

        // These entries are copied last, so they override any header key of the same name.
        Iterator<Map.Entry<String, String>> itr = reParamMap.entrySet().iterator();
        while (itr.hasNext()) {
            Map.Entry<String, String> entry = itr.next();
            map.put(entry.getKey(), entry.getValue());
        }

        List<Map<String, Object>> Detail = new ArrayList<>();
        //有管理批号的物料
        Iterator it = mOrderData.values().iterator();
        while (it.hasNext()) {
            SFAOrderHeader m = (SFAOrderHeader) it.next();
            if (OrderID.indexOf(m.getOrderID()) >= 0) {
                if (m.manuData != null && m.manuData.size() > 0) {
                    for (int o = 0; o < m.manuData.size(); o++) {
                        ManufacturingDate mg = m.manuData.get(o);
                        //退货编辑不提交服务端定义的批号
                        if(type==3&&mg.isServerDefData()){
                            continue;
                        }
                        Map<String, Object> p = new HashMap<>();
                        p.put("DeliveryID", mg.DeliveryID);
                        p.put("DeliverylineID", mg.DeliverylineID);
                        p.put("SalesOrderID", mg.SalesOrderID);
                        p.put("SalesOrderLineID", mg.SalesOrderLineID);

                        p.put("materAttributeId", mg.materAttributeId);
                        p.put("ManufacturingDate", mg.ManufacturingDate);
                        p.put("MaterId", mg.MaterID);
                        p.put("QTY", mg.loc_buy);
                        Detail.add(p);
                    }

                }
            }
        }
        // Detail may be empty when no listed order has batch lines; the header is still sent.
        map.put("Detail", Detail);
        uploadData.add(map);
        model.setParams(uploadData);
        model.setMethodName("TMS_Delivery_order_PsSave");
        req.getUploadData().add(model);

        Gson gson = new GsonBuilder().create();
        String bodyValue = gson.toJson(req);
        Log.i("ok", "bodyValue:" + bodyValue);
        String url = DMSGlobalService.getAPIPageUploadDown(activity);
        DMSAsynTask task = DMSAsynTask.create(activity)
                .addLoginComm()
                .setParameter(url)
                .setParameterBody(bodyValue)
                .setCallback(new DMSAsynTask.Callback() {
                    @Override
                    public void processing(DataResult result) {
                        // jsonToObj parses the reply into result, and getDatas then yields the
                        // typed body. The same order of checks is used here as in initData.
                        if (result.isResult()) {
                            DMSGlobalService.jsonToObj(result, new TypeToken<BaseResModel<BaseModel>>() {
                            }.getType());
                            BaseResModel<BaseModel> fromJson = (BaseResModel<BaseModel>) result.getDatas();
                            if (!result.isResult2()) {
                                Toast.makeText(activity, result.getInfo(), Toast.LENGTH_LONG).show();
                            } else {
                                if (fromJson.isResult()) {
                                    // Only the first returned row is inspected. If it has msgtype
                                    // 1, its msg is shown and saving stops until the user
                                    // confirms; any other reply counts as success.
                                    List<OrderNoModel> orderNoList = fromJson.getData().getTMS_Delivery_order_PsSave();
                                    if(orderNoList!=null&&orderNoList.size()>0&&orderNoList.get(0).msgtype==1){
                                        DialogUtil2.create(PsglEditAct.this)
                                                .setMsg(StrUtil.nullToStr(orderNoList.get(0).msg))
                                                .setBtnLeft("取消", new DialogUtil2.DialogCallback() {
                                                    @Override
                                                    public void callback(AlertDialog dialog) {
                                                        dialog.dismiss();
                                                    }
                                                }).setBtnRight("确定", new DialogUtil2.DialogCallback() {
                                            @Override
                                            public void callback(AlertDialog dialog) {
                                                dialog.dismiss();
                                                // The flag is put after the dialog, and save() does
                                                // not clear reParamMap, so the repeated request
                                                // carries IsDifference=1 with the same fields.
                                                reParamMap.put("IsDifference","1");
                                                save();
                                            }
                                        }).showAlertDialog();
                                        return;
                                    }
                                    Toast.makeText(activity, "修改成功", Toast.LENGTH_SHORT).show();
                                    // RESULT_OK tells the caller the document changed.
                                    setResult(RESULT_OK);
                                    finish();
                                } else {
                                    DialogUtil.showToast(fromJson.getErrorMsg());
                                }
                            }
                        } else {
                            DialogUtil.showToast(result.getInfo());
                        }
                    }

                    @Override
                    public void doInBackground(DataResult result) {

                    }
                });
        task.execute("");
    }

    /**
     * Delegates to the inherited scanner launcher; its result is read back in onActivityResult
     * through getCommScanCode.
     */
    private void startScan() {
        startCommScan();
    }

    /**
     * A non-empty scan code is handled first, as a new order lookup with ToSave 0, and no other
     * branch runs for that result. Otherwise the request code selects which chooser result to
     * apply. super.onActivityResult runs last for every result.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        String result = getCommScanCode(requestCode, resultCode, data);
        if (!TextUtils.isEmpty(result)) {//扫描
            saoMiaoOrderID(result, 0);
        } else if (requestCode == 1218 && resultCode == RESULT_OK) {//司机
            String driverNameStr = data.getStringExtra("driverNameStr");
            tvDriver.setText(StrUtil.nullToStr(driverNameStr));
            // The returned list replaces driverList wholesale. Only entries marked isChecked count
            // when picking a vehicle.
            driverList = (ArrayList<SyncDown_SFA_SyncDown_GetUser_Dept>) data.getSerializableExtra("users");

            List<String> driverIDList = new ArrayList<>();
            if (driverList != null) {
                for (SyncDown_SFA_SyncDown_GetUser_Dept item : driverList) {
                    if(item.isChecked)
                        driverIDList.add(StrUtil.nullToStr(item.getUserid()));
                }
            }
            // Picks a vehicle from the chosen drivers. All vehicles are unchecked first. Then, for
            // each checked driver in order, the first vehicle whose DriverID matches is checked
            // and taken, and the search stops at the first driver with a match. Drivers D1 and D2
            // with vehicles V1 (driver D2) and V2 (driver D1) give V2. No match leaves the vehicle
            // empty, and no checked driver clears it.
            if (driverIDList.size() > 0) {
                String vechID = "";
                String vechName = "";
                if (vehList != null && vehList.size() > 0) {
                    for (int i = 0; i < vehList.size(); i++) {
                        VehicleData item = vehList.get(i);
                        item.isChecked = false;
                    }
                    for (String driverID : driverIDList) {
                        for (int i = 0; i < vehList.size(); i++) {
                            VehicleData item = vehList.get(i);
                            if (driverID.equals(item.getDriverID())) {
                                item.isChecked = true;
                                vechID = item.getVehID();
                                vechName = item.getVehName();
                                break;
                            }
                        }
                        if (!TextUtils.isEmpty(vechName)) {
                            break;
                        }
                    }
                    mVechID = vechID;
                    tvVech.setText(vechName);
                }else{
                    mVechID = vechID;
                    tvVech.setText(vechName);
                }
            }else{
                mVechID = "";
                tvVech.setText("");
            }
        } else if (requestCode == 1219 && resultCode == RESULT_OK) {
            ArrayList<SFAOrderHeader> temp = (ArrayList<SFAOrderHeader>) data.getSerializableExtra("orders");
            // Only orders not yet in mOrderData are added, so picking an order that is already
            // listed changes nothing. New orders go into both collections.
            if (temp != null && temp.size() > 0) {
                for (int i = 0; i < temp.size(); i++) {
                    if (!mOrderData.containsKey(temp.get(i).getOrderID())) {
                        orderList.add(temp.get(i));
                        mOrderData.put(temp.get(i).getOrderID(), temp.get(i));
                    }
                }
            }
            //获取管理批号信息
            getMgInitData(null);
            // Shows the new orders at once; getMgInitData redraws again after its reply.
            initOrderRefUI();
        } else if (requestCode == 313 && resultCode == RESULT_OK) {//搬运工
            String driverNameStr = data.getStringExtra("driverNameStr");
            tvPorter.setText(StrUtil.nullToStr(driverNameStr));
            // Porter label and list are replaced together. Unlike the driver result, this does not
            // touch the vehicle.
            porterList = (ArrayList<SyncDown_SFA_SyncDown_GetUser_Dept>) data.getSerializableExtra("users");
        } else if (requestCode == 429 && resultCode == RESULT_OK) {//选择车辆
            mVechList = (List<BaseValue>) data.getSerializableExtra("valueList");

            String vechName = "";
            // The first checked entry wins. If none is checked, mVechID ends as "" and the label
            // is cleared. With an empty list the loop never runs, so mVechID keeps its value while
            // the label is cleared.
            for (int i = 0; i < mVechList.size(); i++) {
                BaseValue check = mVechList.get(i);
                if (check.isChecked) {
                    mVechID = check.id;
                    vechName = check.name;
                    break;
                } else {
                    mVechID = "";
                }
            }
            tvVech.setText(vechName);
        } else if (requestCode == 2014 && resultCode == RESULT_OK) {
            // orderSel is the order whose batch button was last tapped. Its batch lines are
            // replaced by the returned ones, or emptied when none come back. The list is not
            // redrawn here.
            orderSel.manuData.clear();
            ArrayList<ManufacturingDate> manuDataList = (ArrayList<ManufacturingDate>) data.getSerializableExtra("manuDatas");
            if(manuDataList!=null){
                orderSel.manuData.addAll(manuDataList);
            }
        }

        super.onActivityResult(requestCode, resultCode, data);
    }


    /**
     * 查询管理批号默认值
     */
    private void getMgInitData(final List<SFAOrderManufacturing> manuList) {
        getMgInitData(manuList,0);
    }
    /**
     * Asks the server for batch allocations of every order with isMgmtBatch "1". Their IDs are
     * joined: "A,B," is trimmed to "A,B". The request lists the existing batch lines of those
     * orders; if there are none and manuList is given, the server's default rows are sent instead.
     * With isScan 1, lines with ScanNum 0 are left out and the reply overwrites every order; with
     * 0, only orders without batch data take it. If no order is batch-managed, the list is redrawn
     * and no request is made.
     */
    private void getMgInitData(final List<SFAOrderManufacturing> manuList,final int isScan) {
        new ArrayList<>();
        //轮询所有的订单
        String OrderID= "";//判断是否存在订单
            StringBuffer stb=new StringBuffer();
        for (SFAOrderHeader m : mOrderData.values()) {
                // equals is called on isMgmtBatch, so each order in mOrderData needs a non-null
                // value here.
                if (m.isMgmtBatch.equals("1")) {
                    stb.append(m.getOrderID());
                    stb.append(",");
                }
            }
            if (stb.length() > 0){
                String OrderIDs=stb.toString();
                OrderID=OrderIDs.substring(0,OrderIDs.length()-1);//去掉最后逗号
            }else{
                //没有找到管理批号订单
                initOrderRefUI();
                return;
            }

                // The upload goes to the same endpoint as saves and scans; the method name
                // Upload_GetManufacturingDate_Info selects the operation.
                final String url = DMSGlobalService.getAPIPageUploadDown(activity);
                BaseUploadReqModel<Map<String, Object>> req = new BaseUploadReqModel<>();
                List<Map<String, Object>> uploadData = new ArrayList<>();
                BaseUploadDataModel model = new BaseUploadDataModel();


                Map<String, Object> map = new HashMap<>();
                map.put("orderids", StrUtil.nullToStr(OrderID));
                //获取管理批号详情
                List<Map<String, Object>> detail = new ArrayList<>();

            Iterator it = mOrderData.values().iterator();
            while (it.hasNext()) {
                SFAOrderHeader m = (SFAOrderHeader) it.next();
                // Same containment test on the joined ID string as in save(), so only
                // batch-managed orders contribute lines.
                if (OrderID.indexOf(m.getOrderID()) >= 0) {
                    if (m.manuData != null && m.manuData.size() > 0) {
                        for (int i = 0; i < m.manuData.size(); i++) {
                            ManufacturingDate mg = m.manuData.get(i);
                            //重新分配
                            if(isScan==1&&mg.ScanNum==0){
                                continue;
                            }
                            Map<String, Object> p = new HashMap<>();
                            p.put("SalesOrderLineID", mg.SalesOrderLineID);
                            p.put("SalesOrderID", mg.SalesOrderID);
                            p.put("materAttributeId", mg.materAttributeId);
                            p.put("DeliverylineID", mg.DeliverylineID);
                            p.put("Locationid", mg.Locationid);
                            p.put("DeliveryID", mg.DeliveryID);
                            //批号
                            p.put("ManufacturingDate", mg.ManufacturingDate);
                            //数量
                            p.put("QTY", mg.loc_buy);
                            p.put("ScanNum", mg.ScanNum);
                            detail.add(p);
                        }
                    }
                }
            }


                // The server defaults from the initial load are used only when no order has local
                // batch lines yet. Later calls pass null and send local lines only.
                if (detail.size() == 0 && manuList != null) {
                    //服务端定义管理批号默认的值
                    for (SFAOrderManufacturing m : manuList) {
                        Map<String, Object> p = new HashMap<>();
                        p.put("SalesOrderLineID", m.SalesOrderLineID);
                        p.put("SalesOrderID", m.SalesOrderID);
                        p.put("materAttributeId", m.materAttributeId);
                        p.put("DeliverylineID", m.DeliverylineID);
                        p.put("Locationid", m.Locationid);
                        p.put("DeliveryID", m.DeliveryID);
                        //批号
                        p.put("ManufacturingDate", m.ManufacturingDate);
                        //数量
                        p.put("QTY", m.QTY);
                        p.put("ScanNum", m.ScanNum);
                        detail.add(p);
                    }
                }


                map.put("Detail", detail);
                uploadData.add(map);
                model.setParams(uploadData);
                model.setMethodName("Upload_GetManufacturingDate_Info");
                req.getUploadData().add(model);

                Gson gson = new GsonBuilder().create();
                final String body = gson.toJson(req);


                Log.i("ok", "body：" + body);
                DMSAsynTask task = DMSAsynTask.create(activity)
                        .addLoginComm()
                        .setParameter(url)
                        .setParameterBody(body)
                        .setCallback(new DMSAsynTask.Callback() {
                            @Override
                            public void processing(DataResult result) {
                                if (result.isResult()) {
                                    DMSGlobalService.jsonToObj(result, new TypeToken<BaseResModel<BaseModel>>() {
                                    }.getType());
                                    BaseResModel<BaseModel> fromJson = (BaseResModel<BaseModel>) result.getDatas();
                                    if (!result.isResult2()) {
                                        DialogUtil.showToast(result.getInfo());
                                    } else if (!fromJson.isResult()) {
                                        DialogUtil.showToast(fromJson.getErrorMsg());
                                    } else {
                                        List<ManufacturingDate> manurList = fromJson.getData().getUpload_GetManufacturingDate_Info();

                                        // An empty or null reply changes no order, but the list is
                                        // still redrawn below.
                                        if (manurList != null && manurList.size() > 0) {
                                            for (SFAOrderHeader m : mOrderData.values()) {
                                                // With isScan 0, an order that already has batch
                                                // lines keeps them. With 1, every order in
                                                // mOrderData, batch-managed or not, gets a fresh
                                                // list, which is empty if no row matches its ID.
                                                if(isScan==1||(m.manuData==null||m.manuData.size()==0)){
                                                    List<ManufacturingDate> mgList = new ArrayList<>();
                                                    //取出manurList中属于当前订单的批号
                                                    for (int i = 0; i < manurList.size(); i++) {
                                                        ManufacturingDate item = manurList.get(i);
                                                        if (item.SalesOrderID.equals(m.getOrderID())) {
                                                            // Each row is init()-ed before it becomes part of
                                                            // the order's data.
                                                            item.init();
                                                            mgList.add(item);
                                                        }
                                                    }
                                                    m.manuData = mgList;
                                                }
                                            }
                                        }

                                        // The redraw is routed through the handler instead of
                                        // being called inline.
                                        Message msg = new Message();
                                        msg.what = 1;
                                        handler.sendMessage(msg);
                                    }
                                } else {
                                    DialogUtil.showToast(result.getInfo());
                                }
                            }

                            @Override
                            public void doInBackground(DataResult result) {

                            }
                        });
                task.execute("");
    }

    /**
     * Orders by order ID, mirroring orderList. It rejects duplicates from the picker and the
     * scanner and is the source of batch data for requests and saves. It is created in initView.
     */
    private HashMap<String, SFAOrderHeader> mOrderData;

    /**
     * Redraws the list on message what 1. Handler() binds to the looper of the thread that creates
     * the activity.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                initOrderRefUI();
            }
        }
    };

    /**
     * Redraws the list from orderList. With orders, it shows the list area, the add and scan
     * buttons and the bottom bar. It then installs a fresh adapter over the current orderList that
     * carries over the item click listener, because initData may have swapped the list object, and
     * it updates the reset button. The order count is updated in both branches.
     */
    private void initOrderRefUI() {
        if (orderList.size() > 0) {
            findViewById(R.id.line_has_data).setVisibility(View.VISIBLE);
            findViewById(R.id.line_no_data).setVisibility(View.GONE);
            llAddOrder.setVisibility(View.VISIBLE);
            llScanOrder.setVisibility(View.VISIBLE);
            llBottom.setVisibility(View.VISIBLE);

            OrderRecycleAdapter oldAdapter = adapter;
            adapter = new OrderRecycleAdapter(orderList);
            adapter.setOnItemClickListener(oldAdapter.mOnRecyclerViewItemClickListener);
            btnBatchNoResetAuto();
            recyclerView.setAdapter(adapter);
        } else {
            findViewById(R.id.line_has_data).setVisibility(View.GONE);
            findViewById(R.id.line_no_data).setVisibility(View.VISIBLE);
        }
        tvOrderNum.setText(StrUtil.nullToStr(orderList.size()));
    }

    /**
     * Looks up a scanned code on the server. A code already in mOrderData is rejected and scanning
     * restarts. The first call sends ToSave 0. If the server answers with isResult2 false, its
     * message is shown: "继续" repeats the lookup with ToSave 1, and the other button just rescans.
     * On success the first returned order is added unless its ID is already listed, batch data is
     * requested, and scanning restarts so codes can be read one after another.
     */
    private void saoMiaoOrderID(final String dingdan, int toSave) {
        //判断是否存在，只允许添加单一结果
        if (mOrderData.containsKey(dingdan)) {
            Toast.makeText(activity, "扫描的订单已存在，请重新添加!", Toast.LENGTH_SHORT).show();
            startScan();
            return;
        }

        String url = DMSGlobalService.getAPIPageUploadDown(activity);
        BaseUploadReqModel<Map<String, Object>> req = new BaseUploadReqModel<>();
        BaseUploadDataModel model = new BaseUploadDataModel();

        List<Map<String, Object>> params = new ArrayList<>();
        Map<String, Object> itemMap = new HashMap<>();
        itemMap.put("OrderID", StrUtil.nullToStr(dingdan));
        // OrderTypeScan depends on type and is null for an unknown mode; nullToStr converts it
        // before it is sent.
        itemMap.put("OrderType", StrUtil.nullToStr(OrderTypeScan));
        itemMap.put("ToSave", toSave);
        params.add(itemMap);
        model.setParams(params);
        model.setMethodName("Order_SaoMiaoOrderID_Up");
        req.getUploadData().add(model);

        Gson gson = new GsonBuilder().create();
        String body = gson.toJson(req);

        Log.i("ok", "body：" + body);
        DMSAsynTask task = DMSAsynTask.create(activity)
                .addLoginComm()
                .setParameter(url)
                .setParameterBody(body)
                .setCallback(new DMSAsynTask.Callback() {
                    @Override
                    public void processing(DataResult result) {
                        if (result.isResult()) {//通讯成功
                            DMSGlobalService.jsonToObj(result, new TypeToken<BaseResModel<BaseModel>>() {
                            }.getType());
                            BaseResModel<BaseModel> fromJson = (BaseResModel<BaseModel>) result.getDatas();
                            // On this path scanning restarts only from the dialog buttons, so the
                            // user decides before the next scan.
                            if (!result.isResult2()) {
                                final AlertDialog.Builder builder = new AlertDialog.Builder(PsglEditAct.this);
                                View view = View.inflate(PsglEditAct.this, R.layout.shrew_exit_dialog, null);
                                builder.setView(view);
                                builder.setCancelable(true);

                                final AlertDialog alertDialog = builder.create();

                                TextView txtInfo = (TextView) view.findViewById(R.id.tvContent);
                                txtInfo.setText(StrUtil.nullToStr(fromJson.getInfo()));

                                alertDialog.show();
                                TextView btn_cancel = (TextView) view.findViewById(R.id.btn_cancel);

                                btn_cancel.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        alertDialog.cancel();
                                        startScan();
                                    }
                                });
                                TextView btnConfirm = (TextView) view.findViewById(R.id.btn_ok);
                                btnConfirm.setText("继续");
                                btnConfirm.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        alertDialog.cancel();
                                        saoMiaoOrderID(dingdan, 1);
                                    }
                                });
                            } else {
                                if (fromJson.isResult()) {
                                    final List<SFAOrderHeader> temp = fromJson.getData().getOrder_SaoMiaoOrderID_Up();
                                    if (temp != null && temp.size() > 0) {
                                        String orderid = temp.get(0).getOrderID();
                                        // The returned ID is checked again because it may differ
                                        // from the scanned code.
                                        if (mOrderData.containsKey(orderid)) {
                                            Toast.makeText(activity, "扫描的订单已存在，请重新添加", Toast.LENGTH_SHORT).show();
                                        } else {
                                            orderList.add(temp.get(0));
                                            mOrderData.put(orderid, temp.get(0));

                                            // The list is shown at once; the handler redraws it
                                            // again when the batch reply arrives.
                                            getMgInitData(null);//获取管理批号信息

                                            initOrderRefUI();
                                        }
                                    } else {  //找不到该订单!
                                        // An empty reply adds nothing, and scanning still restarts
                                        // below.
                                        Toast.makeText(activity, R.string.smsjwk, Toast.LENGTH_SHORT).show();
                                    }

                                    startScan();//扫描

                                } else {
                                    DialogUtil.showToast(fromJson.getErrorMsg());
                                    startScan();//扫描
                                }
                            }
                        } else {
                            // Transport failures also restart scanning, so the scanner stays open
                            // after an error.
                            DialogUtil.showToast(result.getInfo());

                            startScan();//扫描
                        }
                    }

                    @Override
                    public void doInBackground(DataResult result) {

                    }
                });

        task.execute("");
    }

    /**
     * Layout holding every view looked up in initView.
     */
    @Override
    public int getLayoutId() {
        return R.layout.psgl_add_main;
    }


    //-----------------------------订单列表容器 --------------------------//
    private class OrderRecycleAdapter extends RecyclerView.Adapter<OrderRecycleAdapter.ContentViewHolder> {
        /**
         * Holds the list object given to the constructor. The delete button removes rows from the
         * activity's orderList and not through this field.
         */
        private List<SFAOrderHeader> mOrderList;

        //表格内容单击事件监听接口
        private OnRecyclerViewItemClickListener mOnRecyclerViewItemClickListener;

        /**
         * initOrderRefUI reads this field from the old adapter to copy the listener onto the new
         * one.
         */
        public void setOnItemClickListener(OnRecyclerViewItemClickListener mOnRecyclerViewItemClickListener) {
            this.mOnRecyclerViewItemClickListener = mOnRecyclerViewItemClickListener;
        }

        public OrderRecycleAdapter(List<SFAOrderHeader> orderList) {
            mOrderList = orderList;
        }

        @Override
        public ContentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = View.inflate(activity, R.layout.common_order_new_item, null);
            return new ContentViewHolder(view);
        }


        @Override
        public void onBindViewHolder(final ContentViewHolder holder, int position) {
            // Binds one order row: customer, order number, icon, a label chosen from saleSourceID,
            // print state, totals and date. Batch-managed orders get a button that opens the batch
            // editor, and every row gets a delete icon.
            final SFAOrderHeader m = mOrderList.get(position);
            holder.tvCustName.setText(StrUtil.nullToStr(m.getName()));
            holder.tvOrderCode.setText(StrUtil.nullToStr(m.getOrderNo()));
            //设置客户头像
            String headStr1 =StrUtil.nullToStr(m.getBigIcon());
            DMSImg.create().loadImage(activity, holder.ivCustIcon, R.drawable.tupian, DMSImg.getImgUrlPath(), headStr1);
            String saleSourceID = StrUtil.nullToStr(m.getSaleSourceID());
                // "0" and "1" share one label. Any value not listed falls to the default label,
                // including "" from a null source ID.
                switch(saleSourceID){
                    case "0":
                        holder.tvOrderType.setText("普通销售订单");
                        break;
                    case "1":
                        holder.tvOrderType.setText("普通销售订单");
                        break;
                    case "24":
                        holder.tvOrderType.setText("手机退货单");
                        break;
                    case "4":
                        holder.tvOrderType.setText("手机订单");
                        break;
                    case "5":
                        holder.tvOrderType.setText("车销订单");
                        break;
                    case "10":
                        holder.tvOrderType.setText("EPM-SFA");
                        break;
                    case "6":
                        holder.tvOrderType.setText("微信订单");
                        break;
                    case "9":
                        holder.tvOrderType.setText("EPM-B2B");
                        break;
                    case "7":
                        holder.tvOrderType.setText("EPM订单");
                        break;
                    case "21":
                        //普通销售退货单
                        holder.tvOrderType.setText("普通销售退货单");
                        break;
                    case "19":
                        //B2B订单
                        holder.tvOrderType.setText("B2B订单");
                        break;
                    default:
                        holder.tvOrderType.setText("其他类型");
                        break;
                }
            //判断是否打印过
            if (m.getPrintnums() != null && m.getPrintnums().length() != 0&&!"0".equals(m.getPrintnums())) {
                holder.tvPrintNum.setTextColor(getResources().getColor(R.color.top_bg_color));
                holder.tvPrintNum.setBackground(getResources().getDrawable(R.drawable.shape_label_corner_blue1));
                holder.tvPrintNum.setText("已打印" + m.getPrintnums() + "次");
            } else {
                holder.tvPrintNum.setTextColor(getResources().getColor(R.color.color_label_gray));
                holder.tvPrintNum.setText("未打印");
                holder.tvPrintNum.setBackground(getResources().getDrawable(R.drawable.shape_label_corner_gray1));
            }

            holder.tvMaterNum.setText(StrUtil.nullToStr(m.getProductNum()));
            holder.tvMaterTotal.setText(StrUtil.nullToStr(m.getQTY()));
            holder.tvMaterAmount.setText("¥" + StrUtil.num2thousand00(m.getTotalPrice()));
            holder.tvOrderUser.setText("");
            holder.tvOrderTime.setText(StrUtil.nullToStr(m.getOrderDate()));

            // Rows are reused, so visibility is set in both branches to clear a state left from an
            // earlier order.
            if ("1".equals(m.isMgmtBatch)) {
                holder.line_manage.setVisibility(View.VISIBLE);
            } else {
                holder.line_manage.setVisibility(View.GONE);
            }

            holder.ivOrderState.setVisibility(View.VISIBLE);

            //删除
            holder.ivOrderState.setImageResource(R.drawable.icon_sub_delete);
            holder.ivOrderState.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reads the row's current layout position at click time, because earlier
                    // deletions shift rows after they were bound. The order leaves both
                    // collections, then the adapter field is notified and the reset button and
                    // count refresh. No batch request is made.
                    int del = holder.getLayoutPosition();
                    if(mOrderData != null && mOrderData.containsKey(m.getOrderID())){
                        mOrderData.remove(m.getOrderID());
                    }
                    orderList.remove(del);

                    adapter.notifyDataSetChanged();
                    btnBatchNoResetAuto();
                    tvOrderNum.setText(StrUtil.nullToStr(orderList.size()));
                }
            });

            holder.line_manage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(activity, PsglManageBatchAct.class);
                    // orderSel records which order the 2014 result belongs to; the edited batch
                    // lines come back through onActivityResult, not through m.
                    intent.putExtra("orderData", m);
                    intent.putExtra("type", type);
                    orderSel=m;
                    startActivityForResult(intent, 2014);
                }
            });


            setOnListtener(holder);


        }

        /**
         * Click handlers are wired only when a listener is set. A long click returns true after
         * the listener runs, so it is consumed.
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
                        int layoutPosition = holder.getLayoutPosition();
                        mOnRecyclerViewItemClickListener.onItemLongClick(holder.itemView, layoutPosition);
                        return true;
                    }
                });
            }


        }

        @Override
        public int getItemCount() {
            // Counts the list passed in the constructor, so a new adapter is needed when orderList
            // is replaced.
            return mOrderList.size();
        }

        public class ContentViewHolder extends RecyclerView.ViewHolder {

            public TextView tvCustName;
            public TextView tvOrderCode;
            //客户头像
            public ImageView ivCustIcon;
            public TextView tvOrderType;
            //已打印/未打印
            public TextView tvPrintNum;
            public TextView tvMaterNum;
            public TextView tvMaterTotal;
            public TextView tvMaterAmount;

            public TextView tvOrderUser;
            public TextView tvOrderTime;
            public ImageView ivOrderState;
            public LinearLayout line_manage;

            public ContentViewHolder(View itemView) {
                super(itemView);
                tvCustName = (TextView) itemView.findViewById(R.id.tvCustName);
                tvOrderCode = (TextView) itemView.findViewById(R.id.tvOrderCode);
                ivCustIcon = (ImageView) itemView.findViewById(R.id.ivCustIcon);
                tvOrderType = (TextView) itemView.findViewById(R.id.tvOrderType);
                tvPrintNum = (TextView) itemView.findViewById(R.id.tvPrintNum);
                tvMaterNum = (TextView) itemView.findViewById(R.id.tvMaterNum);
                tvMaterTotal = (TextView) itemView.findViewById(R.id.tvMaterTotal);
                tvMaterAmount = (TextView) itemView.findViewById(R.id.tvMaterAmount);
                
                tvOrderUser = (TextView) itemView.findViewById(R.id.tvOrderUser);
                tvOrderTime = (TextView) itemView.findViewById(R.id.tvOrderTime);
                ivOrderState = (ImageView) itemView.findViewById(R.id.ivOrderState);
                line_manage = (LinearLayout) itemView.findViewById(R.id.line_manage);
            }
        }
    }
//-----------------------------订单列表容器  结束 --------------------------//

    //表格内容单击事件监听接口
    public interface OnItemClickContentListener {
        /**
         * Callback shape that receives the whole view holder, whereas the adapter reports clicks
         * by position through OnRecyclerViewItemClickListener.
         */
        public void onItemClick(OrderRecycleAdapter.ContentViewHolder holder);

        public void onItemLongClick(OrderRecycleAdapter.ContentViewHolder holder);
    }

    /**
     * Only types 1 and 2 use the reset button. An empty list hides it. Otherwise the first
     * batch-managed order shows it, and with none the visibility stays as it was. Type 3 never
     * changes it, so it stays GONE as set in setListener.
     */
    private void btnBatchNoResetAuto(){
        //分配批号按钮
        if(type == 1||type == 2){
            if(orderList == null||orderList.size()<=0){
                btnBatchNoReset.setVisibility(View.GONE);
            }else {
                for (SFAOrderHeader orderHeader:orderList){
                    if("1".equals(orderHeader.isMgmtBatch)){
                        //显示
                        btnBatchNoReset.setVisibility(View.VISIBLE);
                        break;
                    }
                }
            }
        }
    }

}
