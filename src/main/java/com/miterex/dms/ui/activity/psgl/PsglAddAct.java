/*
 * Builds one new delivery or return-receiving document on an Android screen. The user picks a
 * vehicle, drivers, porters, a date and a shift, collects sales orders, and sends the whole set to
 * the server to save or to submit. initView maps the intent's type to the order-type codes, wires
 * the views and starts getVechData, whose callback loads vehicles and users and then restores
 * remembered choices. Orders come from a picker screen, from a scanned code checked by
 * saoMiaoOrderID, or from one order passed in the intent; each goes into both orderList (row
 * order) and mOrderData (lookup by ID), and getMgInitData then pulls per-order batch detail. Save
 * leads to save(1); audit goes through auditPre and an optional batch check to save(2), and a
 * server warning can resend with an extra flag, while child screens report back through
 * onActivityResult keyed by request code.
 */
package com.miterex.dms.ui.activity.psgl;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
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
import com.miterex.dms.model.ManufacturingDate;
import com.miterex.dms.model.ModuleBtnEnum;
import com.miterex.dms.model.OrderNoModel;
import com.miterex.dms.model.SFAOrderHeader;
import com.miterex.dms.model.SyncDown_SFA_SyncDown_GetUser_Dept;
import com.miterex.dms.model.TableModel;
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
import com.miterex.dms.util.UtilMenTen;
import com.miterex.framework.core.TrSetData;
import com.miterex.framework.service.DataResult;
import com.miterex.framework.util.DBUtil;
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
 * 配送单
 */
public class PsglAddAct extends PsglEditBaseAct {
    /**
     * Read from the intent, with 1 when the extra is absent. Besides the title it picks OrderType
     * and OrderTypeScan in initView and is forwarded to the picker, history, batch and detail
     * screens. It also decides whether server default batch rows are skipped on save (3) and
     * whether auditPre posts the batch check (1). Any other value leaves both order-type codes
     * null.
     */
    public int type;//1仓库配送 2二批配送 3退货收货  类型
    /**
     * Starts true and is cleared only when the config value APPDeliveryOrderPrintStatus equals
     * "2"; the count screen is the only place it is sent.
     */
    private boolean isPrintFlag = true;
    /**
     * Any nonzero value hides history, date, count, save, the add row and each row's delete icon,
     * and shows cancel and audit. After a successful save it makes the screen return RESULT_OK and
     * close instead of opening the detail screen.
     */
    private int fromOrderAct = 0;//1立即发货2立即收货
    /**
     * Set only when the intent carries an orderHeader. While true, getMgInitData asks for batch
     * detail on every listed order, not just batch-managed ones, and the first successful answer
     * clears it again.
     */
    private boolean isDeliveryByOrder = false;
    /**
     * Intent extra that gates both saveCondition and initCondition; when false, vehicle, driver
     * and porter choices are neither stored nor restored.
     */
    private boolean saveConditionFlag = false;

    /**
     * Wraps the same orderList instance, so changing that list and then calling a notify method is
     * how rows change.
     */
    private OrderRecycleAdapter adapter;

    /**
     * Sent as OrderType in the save request; set from type in initView.
     */
    public String OrderType;
    /**
     * Sent as OrderType when a scanned code is looked up in saoMiaoOrderID.
     */
    public String OrderTypeScan;

    private LinearLayout llContent;
    private LinearLayout llAddOrder;
    private LinearLayout llCalcu;
    private TextView tvHistory;
    private TextView tvNo, tvVech, tvDriver, tvPorter, tvDate;
    private RecyclerView recyclerView;
    private TextView tvOrderNum;
    private LinearLayout line_add;
    private LinearLayout line_scan;
    private LinearLayout llScanOrder;
    private TextView tvSave;
    private TextView tvAudit;
    private TextView tvRemark;
    private LinearLayout llBottom;
    /**
     * btnBatchNoResetAuto returns at once while this is null. Once it is set, it is only shown for
     * types 1 and 2 when at least one listed order is batch-managed.
     */
    protected TextView btnBatchNoReset;

    /**
     * Chosen drivers. The list is handed to the user picker as "users" and is replaced wholesale
     * by the list the picker returns. save joins every entry's user ID with commas into driverStr.
     */
    private ArrayList<SyncDown_SFA_SyncDown_GetUser_Dept> driverList;
    /**
     * Stays null until initCondition restores porters or the picker returns a list; save treats
     * null the same as empty.
     */
    private ArrayList<SyncDown_SFA_SyncDown_GetUser_Dept> porterList;
    /**
     * Rows in display and upload order. It holds the same SFAOrderHeader objects as mOrderData, so
     * a change to an order's manuData made through one is seen through the other.
     */
    private ArrayList<SFAOrderHeader> orderList;
    /**
     * Keyed by order ID and used to reject duplicates from the picker, the scan and the intent.
     * Its iteration order is the map's own, not the row order, so detail lines in save,
     * getMgInitData and auditPre follow hash order.
     */
    private HashMap<String, SFAOrderHeader> mOrderData;
    /**
     * Selected vehicle ID. It is null before any choice and "" after a cleared one; save,
     * saveCondition and the empty-vehicle prompt treat both as no vehicle.
     */
    private String mVechID;
    /**
     * Raw vehicle records from getVechData. They are used to restore a saved vehicle and to match
     * a chosen driver to the vehicle whose DriverID equals that driver's user ID.
     */
    private List<VehicleData> vehList;
    /**
     * Users from the same download, used only to turn stored driver and porter IDs back into user
     * records.
     */
    private List<SyncDown_SFA_SyncDown_GetUser_Dept> allUsers;
    /**
     * Vehicles as id/name values for the chooser. It stays null when no vehicles came back, and it
     * is replaced by the chooser's returned list so its checked marks carry into the next opening.
     */
    private List<BaseValue> mVechList;
    /**
     * When true, back returns RESULT_OK and closes; otherwise the default back action runs.
     */
    private boolean flag;
    /**
     * Comma-joined driver IDs, rebuilt on every save call. saveCondition reads it only after a
     * successful response, so it stores the IDs of the save that just succeeded.
     */
    private String driverStr;
    /**
     * Comma-joined porter IDs, built and read exactly like driverStr.
     */
    private String porterStr;
    /**
     * The order whose batch screen was opened last; the 2014 result writes the returned detail
     * into this order's manuData.
     */
    private SFAOrderHeader orderSel;
    /**
     * Extra save parameters merged over the normal ones. Each save or audit tap clears it, and a
     * confirmed server warning adds IsDifference "1" before save runs again.
     */
    private HashMap<String,String> reParamMap = new HashMap<>();
    @Override
    public int getLayoutId() {
        return R.layout.psgl_add_main;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public void initView() {
        super.initView();
        // Both extras fall back when absent: 0 means a normal delivery entry, and false means
        // choices are not remembered.
        fromOrderAct = getIntent().getIntExtra("fromOrderAct", 0);
        saveConditionFlag = getIntent().getBooleanExtra("saveConditionFlag",false);
        if ("2".equals(ConfigData.getConfigValueOne("APPDeliveryOrderPrintStatus"))) {
            isPrintFlag = false;
        }
        setBtnBack();
        type = getIntent().getIntExtra("type", 1);
        // Maps type to the two codes the server expects; for example type 2 sends "154" with a
        // save and "151" with a scan lookup.
        if(type==1){
            //仓库配送
            OrderType = "54";
            OrderTypeScan = "51";
        }else if(type==2){
            //二批配送
            OrderType = "154";
            OrderTypeScan = "151";
        }else if(type==3){
            //退货收货
            OrderType = "55";
            OrderTypeScan = "53";
        }
        llContent = findViewById(R.id.llContent);

        TextView txtTop = findViewById(R.id.txtTop);
        String txttoptitle = "";
        // A nonzero fromOrderAct title takes priority over the type-based one.
        if(fromOrderAct ==1){
            txttoptitle = "立即发货";
        }else if(fromOrderAct ==2){
            txttoptitle = "立即收货";
        }else{
            if (type == 1) {
                txttoptitle = "仓库配送";
            } else if (type == 2) {
                txttoptitle = "二批配送";
            } else if (type == 3) {
                txttoptitle = "退货收货";
            }
        }
        txtTop.setText(txttoptitle);

        tvHistory = findViewById(R.id.txtTop2);
        ModuleBtnEnum es = null;
        // History is hidden in the order-shortcut modes, and es stays null there when it is passed
        // to checkBtnInfo. Type 3 gets its own history label and button key.
        if(fromOrderAct ==1 || fromOrderAct ==2) {
            tvHistory.setVisibility(View.GONE);
        }else {
            if (type == 3) {
                tvHistory.setText("历史退货收货单");
                es = ModuleBtnEnum.icon_lishishouhuodan;
                tvHistory.setVisibility(View.VISIBLE);
            } else {
                tvHistory.setText("历史配送单");
                es = ModuleBtnEnum.icon_lishipeisongdan;
                tvHistory.setVisibility(View.VISIBLE);
            }
        }
        moduleBtnService.checkBtnInfo(es,tvHistory,null);

        tvNo = findViewById(R.id.tvNo);
        tvVech = findViewById(R.id.tvVech);
        tvDriver = findViewById(R.id.tvDriver);
        tvPorter = findViewById(R.id.tvPorter);
        tvDate = findViewById(R.id.tvDate);
        // Defaults to today in yyyy-MM-dd. The date picker parses this same pattern back and save
        // sends the text unchanged as DeliveryDate, so any other format here would break both.
        tvDate.setText(DateUtil.getDateStr("yyyy-MM-dd"));
        TextView tvDateTitle = findViewById(R.id.tvDateTitle);
        // Only the label changes for returns; the value is still sent as DeliveryDate.
        if(type ==3){
            tvDateTitle.setText("收货日期：");
        }

        // Hiding the date rows leaves today's date in tvDate, and save still sends it.
        if(fromOrderAct ==1 || fromOrderAct ==2) {
            findViewById(R.id.vlDate).setVisibility(View.GONE);
            findViewById(R.id.llDate).setVisibility(View.GONE);
        }

        llAddOrder = findViewById(R.id.llAddOrder);

        llCalcu = findViewById(R.id.llCalcu);
        if(fromOrderAct ==1 || fromOrderAct ==2) {
            llCalcu.setVisibility(View.GONE);
        }

        llScanOrder = findViewById(R.id.llScanOrder);

        recyclerView = findViewById(R.id.recyclerView);
        final RecyclerLinearLayoutManager linearLayoutManager = new RecyclerLinearLayoutManager(activity, RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(linearLayoutManager);

        llBottom = findViewById(R.id.llBottom);
        final TextView tvCanel = findViewById(R.id.tvCanel);
        tvSave = findViewById(R.id.tvSave);
        tvAudit = findViewById(R.id.tvAudit);
        tvRemark = findViewById(R.id.tvRemark);

        // In shortcut mode the only actions left are cancel, which just closes, and audit, which
        // runs the same checks as the normal audit button.
        if(fromOrderAct ==1 || fromOrderAct ==2) {
            tvSave.setVisibility(View.GONE);
            tvCanel.setVisibility(View.VISIBLE);
            moduleBtnService.checkBtnInfo(ModuleBtnEnum.icon_cancel,tvCanel,null);
            tvCanel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });

            tvAudit.setVisibility(View.VISIBLE);
            tvAudit.setText("审核");
        }

        tvOrderNum = findViewById(R.id.tvOrderNum);
        line_add = findViewById(R.id.line_add);
        line_scan = findViewById(R.id.line_scan);
        if(fromOrderAct ==1 || fromOrderAct ==2) {
            findViewById(R.id.line_add).setVisibility(View.GONE);
            findViewById(R.id.llMenu).setVisibility(View.GONE);
        }

        // Starts the vehicle and user download. Its callback calls initCondition, which needs
        // vehList and allUsers, so remembered choices can only be restored there.
        getVechData();

        // Orders and drivers start as empty lists; porterList is left null until it is restored or
        // picked.
        driverList = new ArrayList<>();

        orderList = new ArrayList<>();
        mOrderData = new HashMap<>();

        //配送班次
        initDeliveryShift(null);

        // Must run before setListener, which attaches the row-click listener to the adapter
        // created here.
        initData();

        setListener();

        // Runs last because adding an order needs the adapter, both order collections and the list
        // views to exist.
        addNewOrderToMeInitData();
    }

    /**
     * Downloads two tables in one request, vehicles and users (the users with an empty Keywords
     * filter), through the page download endpoint. On success it builds the chooser list, keeps
     * the users, restores remembered choices and reveals the main content. Each failure shows a
     * toast and does not touch llContent.
     */
    private void getVechData() {
        String url = DMSGlobalService.getAPIPageDownload(activity);

        TableModel[] tbList = new TableModel[]{
                new TableModel("Bas_Vehicle"),
                new TableModel("SyncDown_SFA_SyncDown_GetUser_Dept").addParams("Keywords","")
        };
        BaseReqModel baseReqModel = DMSGlobalService.createLoginBaseReqModel(tbList);
        Gson gson = new GsonBuilder().create();
        String bodyValue = gson.toJson(baseReqModel);

        Log.i("ok", "body:" + bodyValue);

        DMSAsynTask.create(activity).addLoginComm()
                .setParameter(url)
                .setParameterBody(bodyValue).setCallback(new DMSAsynTask.Callback() {
            @Override
            public void processing(DataResult dResult) {
                // Three levels must all succeed: the transport (isResult), the parsed envelope
                // (isResult2) and the server's own result flag; each failure shows its own
                // message.
                if (dResult.isResult()) {
                    Type type = new TypeToken<BaseResModel<BaseModel>>() {
                    }.getType();
                    DMSGlobalService.jsonToObj(dResult, type);
                    BaseResModel<BaseModel> datas = (BaseResModel<BaseModel>) dResult.getDatas();
                    if (dResult.isResult2()) {
                        if (datas.isResult()) {
                            vehList = datas.getData().getBas_Vehicle();
                            // With no vehicles, mVechList stays null and tapping the vehicle field
                            // only shows a no-vehicles toast.
                            if (vehList != null && vehList.size() > 0) {
                                mVechList = new ArrayList<>();
                                for (int i = 0; i < vehList.size(); i++) {
                                    VehicleData vehData = vehList.get(i);

                                    BaseValue mValue = new BaseValue();
                                    mValue.name = vehData.getVehName();
                                    mValue.id = vehData.getVehID();

                                    mVechList.add(mValue);
                                }
                            }

                            allUsers  = datas.getData().getSyncDown_SFA_SyncDown_GetUser_Dept();

                            // Called only here, after both lists are set, because it looks up
                            // stored IDs in vehList and allUsers.
                            initCondition();

                            llContent.setVisibility(View.VISIBLE);
                        } else {
                            DialogUtil.showToast(datas.getErrorMsg());
                        }
                    } else {
                        DialogUtil.showToast(dResult.getInfo());
                    }
                } else {
                    DialogUtil.showToast(dResult.getInfo());
                }
            }

            @Override
            public void doInBackground(DataResult dResult) {
            }
        }).execute("");
    }

    /**
     * Stores the current vehicle, driver and porter choices under the module key orderToDelivery,
     * one row per non-empty value. For example, drivers "u1,u2" and no porter give a vehicle row,
     * one driver row holding "u1,u2" and no porter row. It runs only after a successful save and
     * only when saveConditionFlag is set; any database error is printed and ignored.
     */
    private void saveCondition() {
        try{
            if(!saveConditionFlag){
                return;
            }
            DBUtil mDBUtilUser = TrSetData.getDbUser();
            //保存所选车辆、司机、装卸人
            mDBUtilUser.execSQL("delete from Module_Condition_Save where moduleId='orderToDelivery'");
            // The delete just before this wipes all rows for the module, so each key holds at most
            // one row, and a choice left empty in this save also drops its old stored value.
            String sql = DBUtil.getInsertSQL("Module_Condition_Save",
                    new String[] {"moduleId", "set_key", "set_value"});
            if(mVechID!=null && mVechID.length()>0){
                mDBUtilUser.execSQL(sql, new String[] {"orderToDelivery","vehicle", mVechID });
            }
            if(driverStr!=null && driverStr.length()>0){
                mDBUtilUser.execSQL(sql, new String[] {"orderToDelivery","driver", driverStr });
            }
            if(porterStr!=null && porterStr.length()>0){
                mDBUtilUser.execSQL(sql, new String[] {"orderToDelivery","porter", porterStr });
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Reverses saveCondition: it reads the stored value for each key, then matches it against the
     * freshly downloaded lists and fills the fields. A vehicle ID that is no longer in vehList
     * leaves the vehicle empty, and driver or porter IDs with no matching user are dropped. Errors
     * are printed and ignored, keeping whatever was filled before the failure.
     */
    private void initCondition() {
        try{
            if(!saveConditionFlag){
                return;
            }
            DBUtil mDBUtilUser = TrSetData.getDbUser();
            String vehicleId = null;
            String driverId = null;
            String porterId = null;
            // Each key is read on its own query, and only the first row is used.
            Cursor cursor = mDBUtilUser.getRawSql("select set_value from Module_Condition_Save where moduleId='orderToDelivery' and set_key='vehicle'",null);
            if(cursor!=null){
                if(cursor.getCount()>0){
                    cursor.moveToFirst();
                    vehicleId = cursor.getString(cursor.getColumnIndex("set_value"));
                }
                cursor.close();
            }
            cursor = mDBUtilUser.getRawSql("select set_value from Module_Condition_Save where moduleId='orderToDelivery' and set_key='driver'",null);
            if(cursor!=null){
                if(cursor.getCount()>0){
                    cursor.moveToFirst();
                    driverId = cursor.getString(cursor.getColumnIndex("set_value"));
                }
                cursor.close();
            }
            cursor = mDBUtilUser.getRawSql("select set_value from Module_Condition_Save where moduleId='orderToDelivery' and set_key='porter'",null);
            if(cursor!=null){
                if(cursor.getCount()>0){
                    cursor.moveToFirst();
                    porterId = cursor.getString(cursor.getColumnIndex("set_value"));
                }
                cursor.close();
            }

            // The vehicle is restored only when its stored ID is still in the downloaded list;
            // both the ID and the shown name come from that record.
            if(vehicleId!=null && vehicleId.length() >0){
                for(int i=0; i<vehList.size(); i++){
                    VehicleData vehicleData = vehList.get(i);
                    if(vehicleId.equals(vehicleData.getVehID())){
                        mVechID = vehicleData.getVehID();
                        tvVech.setText(vehicleData.getVehName());
                        break;
                    }
                }
            }
            if(driverId!=null && driverId.length() >0){
                if(driverList ==null){
                    driverList = new ArrayList<>();
                }
                // The -1 limit keeps trailing empty pieces, so "u1,u2," gives "u1", "u2" and "";
                // an empty piece matches no user and is dropped. Each piece takes the first user
                // with that ID, so the stored order sets the list order.
                String[] arrIds = driverId.split(",", -1);
                for(int i=0; i<arrIds.length; i++){
                    for(int j=0; j<allUsers.size(); j++){
                        SyncDown_SFA_SyncDown_GetUser_Dept userData = allUsers.get(j);
                        if(arrIds[i].equals(userData.getUserid())){
                            // Appends to the existing list rather than replacing it.
                            driverList.add(userData);
                            break;
                        }
                    }
                }

                // Names are joined with commas in list order, so two drivers show as
                // "Name1,Name2".
                String driverNames = "";
                for(int i=0; i<driverList.size(); i++){
                    SyncDown_SFA_SyncDown_GetUser_Dept userData = driverList.get(i);
                    if(i==0){
                        driverNames += userData.getName();
                    }else{
                        driverNames += "," + userData.getName();
                    }
                }
                tvDriver.setText(driverNames);
            }
            // Porters use the same matching and joining as drivers, filling porterList and
            // tvPorter.
            if(porterId!=null && porterId.length() >0){
                if(porterList ==null){
                    porterList = new ArrayList<>();
                }
                String[] arrIds = porterId.split(",", -1);
                for(int i=0; i<arrIds.length; i++){
                    for(int j=0; j<allUsers.size(); j++){
                        SyncDown_SFA_SyncDown_GetUser_Dept userData = allUsers.get(j);
                        if(arrIds[i].equals(userData.getUserid())){
                            porterList.add(userData);
                            break;
                        }
                    }
                }

                String porterNames = "";
                for(int i=0; i<porterList.size(); i++){
                    SyncDown_SFA_SyncDown_GetUser_Dept userData = porterList.get(i);
                    if(i==0){
                        porterNames += userData.getName();
                    }else{
                        porterNames += "," + userData.getName();
                    }
                }
                tvPorter.setText(porterNames);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * The adapter wraps orderList itself, so later changes to that list need only a notify call.
     */
    private void initData() {
        adapter = new OrderRecycleAdapter(orderList);
        recyclerView.setAdapter(adapter);

        // Sets the batch-reset button for the empty starting list.
        btnBatchNoResetAuto();


    }

    /**
     * Wires every tap on this screen. Child screens report back through onActivityResult by
     * request code: 429 vehicle, 1218 drivers, 313 porters, 1219 orders, 1225 detail and 2014
     * batch detail.
     */
    private void setListener() {
        tvVech.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens a single-choice vehicle list filtered by name; the result comes back under
                // 429.
                if(mVechList!=null && mVechList.size()>0){
                    Intent intent = new Intent(activity, ValueChooseMainAct.class);
                    Bundle bundle = new Bundle();
                    List<String> keylist = new ArrayList<> ();//
                    keylist.add("name");
                    bundle.putSerializable("filterKeyList", (Serializable) keylist);
                    bundle.putString("keyHintStr", "搜索车辆");
                    bundle.putBoolean("filterFlag", true);
                    bundle.putString("valueTitle", "选择车辆");
                    bundle.putSerializable("valueList", (Serializable) mVechList);
                    bundle.putBoolean("isSingle", true);/** 是否单选*/
                    intent.putExtras(bundle);
                    startActivityForResult(intent, 429);
                }else{
                    DialogUtil.showToast("暂无可供选择的车辆");
                }
            }
        });
        tvDriver.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the current driver list so the picker receives the existing selection;
                // the result comes back under 1218.
                Intent intent = new Intent(activity, UserListMainAct.class);
                intent.putExtra("users", driverList);
                startActivityForResult(intent, 1218);
            }
        });
        tvPorter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the same picker as drivers under request 313, but its result only replaces
                // porterList and the shown names, with no vehicle matching.
                Intent intent = new Intent(activity, UserListMainAct.class);
                intent.putExtra("users", porterList);
                startActivityForResult(intent, 313);
            }
        });
        //日期
        tvDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the date part is kept; picking writes yyyy-MM-dd back into the field.
                TimePickerView pvTime = new TimePickerBuilder(activity, new OnTimeSelectListener() {
                    @Override
                    public void onTimeSelect(Date date, View v) {//选中事件回调
                        tvDate.setText(DateUtil.getDateStr(date, "yyyy-MM-dd"));
                    }
                }).build();
                // The picker opens on the date currently shown, parsed with the same pattern.
                pvTime.setDate(DateUtil.dateToCalendar(DateUtil.getDate(tvDate.getText().toString(), "yyyy-MM-dd")));//以当前显示的日期作为选择器初始日期
                pvTime.show();
            }
        });

        //配送
        moduleBtnService.checkBtnInfo(ModuleBtnEnum.icon_xuanzhetianjia,(TextView) findViewById(R.id.tvAddOrder),llAddOrder);
        // Both add buttons open the same order picker with type; the chosen orders come back under
        // 1219.
        llAddOrder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, PsglOrderAct.class);
                intent.putExtra("type", type);
                startActivityForResult(intent, 1219);
            }
        });
        moduleBtnService.checkBtnInfo(ModuleBtnEnum.icon_xuanzhetianjia,(TextView) findViewById(R.id.tvAdd),line_add);
        // Same target and request code as llAddOrder; this one sits in the row shown while the
        // list is empty.
        line_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, PsglOrderAct.class);
                intent.putExtra("type", type);
                startActivityForResult(intent, 1219);
            }
        });
        moduleBtnService.checkBtnInfo(ModuleBtnEnum.icon_shaomatianjia,(TextView) findViewById(R.id.tvScanOrder),llScanOrder);
        // Both scan buttons call startScan. The scanned code comes back through onActivityResult,
        // where getCommScanCode is checked before any request code.
        llScanOrder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startScan();
            }
        });
        moduleBtnService.checkBtnInfo(ModuleBtnEnum.icon_shaomatianjia,(TextView) findViewById(R.id.tvScan),line_scan);
        line_scan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startScan();
            }
        });
        moduleBtnService.checkBtnInfo(ModuleBtnEnum.icon_save,tvSave,null);
        tvSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing drops an IsDifference flag left by an earlier confirmed warning, so
                // each new tap starts without it.
                reParamMap.clear();
                // An empty order list is a hard stop; the message names sales orders for types 1
                // and 2 and orders otherwise.
                if (orderList == null || orderList.size() == 0) {
                    String namestr = "";
                    if (type == 1 || type == 2) {
                        namestr = "销售订单";
                    } else {
                        namestr = "订单";
                    }
                    DialogUtil.showToast("请添加" + namestr);
                    return;
                }
                // Missing drivers only asks for confirmation. Confirming saves straight away, so
                // the vehicle check below is skipped in that case.
                if(driverList == null || driverList.size()==0){
                    AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                    final View dialog_view = View.inflate(activity, R.layout.shrew_exit_dialog, null);
                    builder.setView(dialog_view);
                    builder.setCancelable(true);
                    final AlertDialog dialog = builder.create();
                    dialog.show();

                    TextView tvcontent =dialog_view.findViewById(R.id.tvContent);
                    tvcontent.setText("司机为空，是否继续？");
                    TextView btn_left = dialog_view.findViewById(R.id.btn_cancel);
                    btn_left.setText(R.string.n);
                    btn_left.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.cancel();
                        }
                    });
                    TextView btn_right = dialog_view.findViewById(R.id.btn_ok);
                    btn_right.setText(R.string.y);
                    btn_right.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.cancel();

                            save(1);
                        }
                    });
                    return;
                }
                // Reached only when drivers are present; a missing vehicle likewise asks before
                // saving.
                if(mVechID == null || mVechID.length()==0){
                    AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                    final View dialog_view = View.inflate(activity, R.layout.shrew_exit_dialog, null);
                    builder.setView(dialog_view);
                    builder.setCancelable(true);
                    final AlertDialog dialog = builder.create();
                    dialog.show();
                    TextView tvcontent =dialog_view.findViewById(R.id.tvContent);
                    tvcontent.setText("车辆为空，是否继续？");
                    TextView btn_left = dialog_view.findViewById(R.id.btn_cancel);
                    btn_left.setText(R.string.n);
                    btn_left.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.cancel();
                        }
                    });
                    TextView btn_right = dialog_view.findViewById(R.id.btn_ok);
                    btn_right.setText(R.string.y);
                    btn_right.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.cancel();

                            save(1);
                        }
                    });
                    return;
                }

                // The save button always sends IsSubmit 1; the audit path sends 2.
                save(1);
            }
        });
        moduleBtnService.checkBtnInfo(ModuleBtnEnum.icon_submit,tvAudit,null);
        tvAudit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Audit applies the same three checks as save, but each way forward goes through
                // auditPre instead of straight to save.
                reParamMap.clear();
                if (orderList == null || orderList.size() == 0) {
                    String namestr = "";
                    if (type == 1 || type == 2) {
                        namestr = "销售订单";
                    } else {
                        namestr = "订单";
                    }
                    DialogUtil.showToast("请添加" + namestr);
                    return;
                }
                if(driverList == null || driverList.size()==0){
                    AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                    final View dialog_view = View.inflate(activity, R.layout.shrew_exit_dialog, null);
                    builder.setView(dialog_view);
                    builder.setCancelable(true);
                    final AlertDialog dialog = builder.create();
                    dialog.show();
                    TextView tvcontent =dialog_view.findViewById(R.id.tvContent);
                    tvcontent.setText("司机为空，是否继续？");
                    TextView btn_left = dialog_view.findViewById(R.id.btn_cancel);
                    btn_left.setText(R.string.n);
                    btn_left.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.cancel();
                        }
                    });
                    TextView btn_right = dialog_view.findViewById(R.id.btn_ok);
                    btn_right.setText(R.string.y);
                    btn_right.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.cancel();

                            auditPre();
                        }
                    });
                    return;
                }
                if(mVechID == null || mVechID.length()==0){
                    AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                    final View dialog_view = View.inflate(activity, R.layout.shrew_exit_dialog, null);
                    builder.setView(dialog_view);
                    builder.setCancelable(true);
                    final AlertDialog dialog = builder.create();
                    dialog.show();
                    TextView tvcontent =dialog_view.findViewById(R.id.tvContent);
                    tvcontent.setText("车辆为空，是否继续？");
                    TextView btn_left = dialog_view.findViewById(R.id.btn_cancel);
                    btn_left.setText(R.string.n);
                    btn_left.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.cancel();
                        }
                    });
                    TextView btn_right = dialog_view.findViewById(R.id.btn_ok);
                    btn_right.setText(R.string.y);
                    btn_right.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.cancel();

                            auditPre();
                        }
                    });
                    return;
                }

                auditPre();
            }
        });
        // Opens the history list. No branch in onActivityResult handles 35, so its result only
        // reaches the base class.
        tvHistory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, PsglMainAct.class);
                intent.putExtra("type", type);
                startActivityForResult(intent, 35);
            }
        });
        moduleBtnService.checkBtnInfo(ModuleBtnEnum.icon_dingdantongji,(TextView) findViewById(R.id.tvCalcu),llCalcu);
        // Collects each listed order's ID, number and total price and the shown vehicle, driver
        // and porter names for the count screen. With no orders, both order lists are left out of
        // the bundle.
        llCalcu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                if (orderList != null && orderList.size() > 0) {
                    ArrayList<String> orderIdList = new ArrayList<>();
                    List<Map<String, Object>> orderIdMapList = new ArrayList<>();
                    for (int i = 0; i < orderList.size(); i++) {
                        orderIdList.add(orderList.get(i).getOrderID());
                        Map<String, Object> orderIdMap = new HashMap<>();
                        orderIdMap.put("orderID", orderList.get(i).getOrderID());
                        orderIdMap.put("orderNo", orderList.get(i).getOrderNo());
                        orderIdMap.put("totalPrice", orderList.get(i).getTotalPrice());
                        orderIdMapList.add(orderIdMap);
                    }
                    bundle.putSerializable("orderIdList", orderIdList);
                    bundle.putSerializable("orderIdMapList", (Serializable) orderIdMapList);
                }
                // Maps type to the count screen's header code: 1 gives 10, 3 gives 12, and any
                // other value gives 11.
                bundle.putInt("txtTop", type == 1 ? 10 : type == 3 ? 12 : 11);
                bundle.putSerializable("driverNameStr", tvDriver.getText().toString());
                bundle.putBoolean("isPrintFlag", isPrintFlag);
                bundle.putSerializable("vehNameStr", tvVech.getText().toString());
                bundle.putSerializable("removerNameStr", tvPorter.getText().toString());
                Intent intent = new Intent(activity, CalcuNumMainAct.class);
                intent.putExtras(bundle);
                startActivityForResult(intent, 100);
            }
        });
        //条目点击
        adapter.setOnItemClickListener(new OnRecyclerViewItemClickListener() {
            @Override
            public void onItemClick(View view, int postion) {
                // The position comes from the holder at tap time, so it matches orderList even
                // after rows were removed.
                SFAOrderHeader sfaOrderHeader = orderList.get(postion);
                String orderId = sfaOrderHeader.getOrderID();
                Bundle bundle = new Bundle();
                // Opens the order's detail by its ID with its buttons hidden; nothing is read back
                // from it.
                bundle.putString("no", orderId);
                bundle.putInt("txtTop", 1);
                bundle.putBoolean("isBtnGone", true);
                bundle.putInt("mFindOrderType", 2);
                Intent intent = new Intent(activity, OrderDetailActivity.class);
                intent.putExtras(bundle);
                startActivity(intent);
            }

            @Override
            public void onItemLongClick(View view, int postion) {

            }
        });
    }

    /**
     * Builds and posts the delivery document. Order, driver and porter IDs are each joined with
     * commas in list order, so orders A1 and A2 give "A1,A2". On success it stores the choices,
     * then either closes with RESULT_OK in shortcut mode or opens the detail screen for the new
     * document. A server warning can call it again with the same IsSubmit.
     */
    private void save(int IsSubmit){
        String OrderID = "";
        if(orderList!=null && orderList.size()>0){
            for(int i=0; i<orderList.size(); i++){
                if(i==0){
                    OrderID += orderList.get(i).getOrderID();
                }else{
                    OrderID += "," + orderList.get(i).getOrderID();
                }
            }
        }

        // Rebuilt on each call so saveCondition stores exactly what this request sent.
        driverStr = "";
        if(driverList!=null && driverList.size()>0){
            for(int i=0; i<driverList.size(); i++){
                if(i==0){
                    driverStr += driverList.get(i).getUserid();
                }else{
                    driverStr += "," + driverList.get(i).getUserid();
                }
            }
        }

        porterStr = "";
        if(porterList!=null && porterList.size()>0){
            for(int i=0; i<porterList.size(); i++){
                if(i==0){
                    porterStr += porterList.get(i).getUserid();
                }else{
                    porterStr += "," + porterList.get(i).getUserid();
                }
            }
        }

        BaseUploadReqModel reqModel = new BaseUploadReqModel();

        List<HashMap<String, Object>> paramList = new ArrayList<>();
        HashMap<String, Object> params = new HashMap<>();

        //订单ID 多个项逗号分隔开
        params.put("OrderID", OrderID);
        //车辆ID
        params.put("vehid", mVechID);
        //司机ID  多个项逗号分隔开
        params.put("DriverID", driverStr);
        //装卸调人ID  多个项逗号分隔开
        params.put("Outdeliveryid", porterStr);
        //备注
        params.put("remarks", UtilMenTen.replaceBlank(tvRemark.getText().toString()));
        //配送日期
        params.put("DeliveryDate", tvDate.getText().toString());
        //是否提交
        params.put("IsSubmit", IsSubmit);
        //订单类型
        params.put("OrderType", OrderType);
        //单据ID，新增时为空
        params.put("DeliveryID","");
        //配送班次
        params.put("DeliveryShift",BaseValue.getSingle(mDeliveryShiftList).id);

        // Merged after the fixed keys, so an entry here replaces one of the same name.
        for (Map.Entry<String, String> entry : reParamMap.entrySet()) {
            params.put(entry.getKey(), entry.getValue());
        }

        List<HashMap<String, Object>> paramDetailList = new ArrayList<>();
        // Detail comes from mOrderData, limited to orders whose ID appears in the joined OrderID
        // text. Each manuData entry becomes one line, with its quantity taken from loc_buy.
        for(SFAOrderHeader orderData : mOrderData.values()){
            if(OrderID.indexOf(orderData.getOrderID())<0){
                continue;
            }
            if(orderData.manuData!=null && orderData.manuData.size()>0){
                for(int i=0; i<orderData.manuData.size(); i++){
                    ManufacturingDate manuSel = orderData.manuData.get(i);
                    //退货收货时不上传服务端默认数据
                    if (type == 3 && manuSel.isServerDefData()) {
                        continue;
                    }

                    HashMap<String, Object> paramDetail = new HashMap<>();
                    //配送单ID
                    paramDetail.put("DeliveryID", manuSel.DeliveryID);
                    //配送单明细ID
                    paramDetail.put("DeliverylineID", manuSel.DeliverylineID);
                    //订单ID
                    paramDetail.put("SalesOrderID", manuSel.SalesOrderID);
                    //订单明细ID
                    paramDetail.put("SalesOrderLineID", manuSel.SalesOrderLineID);
                    //物料属性
                    paramDetail.put("materAttributeId", manuSel.materAttributeId);
                    //生产日期
                    paramDetail.put("ManufacturingDate", manuSel.ManufacturingDate);
                    //物料id
                    paramDetail.put("MaterId", manuSel.MaterID);
                    //数量
                    paramDetail.put("QTY", manuSel.loc_buy);
                    paramDetailList.add(paramDetail);
                }
            }
        }
        // Sent even when no order has detail, as an empty list.
        params.put("Detail", paramDetailList);

        paramList.add(params);

        BaseUploadDataModel mUploadMode = new BaseUploadDataModel();
        // Server method name; the response is read back under the same name.
        mUploadMode.setMethodName("TMS_Delivery_order_PsSave");
        mUploadMode.setParams(paramList);
        reqModel.getUploadData().add(mUploadMode);

        Gson gson = new GsonBuilder().create();
        String bodyValue = gson.toJson(reqModel);

        Log.i("ok", "bodyValue:" + bodyValue);
        // Saves go to the upload endpoint, not the page download used by getVechData.
        String saveUrl = DMSGlobalService.getAPIPageUploadDown(activity);
        DMSAsynTask.create(activity).addLoginComm()
                .setParameter(saveUrl)
                .setParameterBody(bodyValue).setCallback(new DMSAsynTask.Callback() {
            @Override
            public void processing(DataResult dResult) {
                if (dResult.isResult()) {
                    Type resType = new TypeToken<BaseResModel<BaseModel>>() {
                    }.getType();
                    DMSGlobalService.jsonToObj(dResult, resType);
                    BaseResModel<BaseModel> datas = (BaseResModel<BaseModel>) dResult.getDatas();
                    if (dResult.isResult2()) {
                        if (datas.isResult()) {
                            List<OrderNoModel> datalist = datas.getData().getTMS_Delivery_order_PsSave();
                            // msgtype 1 on the first entry means the server wants confirmation
                            // before it accepts. Its message is shown with cancel and confirm, and
                            // nothing is stored or closed yet.
                            if (datalist != null && datalist.size()>0 && datalist.get(0).msgtype == 1) {
                                DialogUtil2.create(PsglAddAct.this)
                                        .setMsg(StrUtil.nullToStr(datalist.get(0).msg))
                                        .setBtnLeft("取消", new DialogUtil2.DialogCallback() {
                                            @Override
                                            public void callback(AlertDialog alertDialog) {
                                                alertDialog.dismiss();
                                            }
                                        })
                                        .setBtnRight("确定", new DialogUtil2.DialogCallback() {
                                            @Override
                                            public void callback(AlertDialog alertDialog) {
                                                alertDialog.dismiss();

                                                // Confirming adds IsDifference "1" and calls save
                                                // again with the same IsSubmit; reParamMap keeps the
                                                // flag until the next button tap clears it.
                                                reParamMap.put("IsDifference","1");
                                                save(IsSubmit);
                                            }
                                        }).showAlertDialog();

                                return;
                            }

                            // Reached only on a plain success, including one after a confirmed
                            // warning.
                            saveCondition();
                            if(fromOrderAct ==1 || fromOrderAct ==2){
                                setResult(RESULT_OK);
                                finish();
                            }else {
                                if(datalist!=null && datalist.size()>0){
                                    // The first entry's Status and DeliveryID go to the detail
                                    // screen. When that screen returns RESULT_OK under 1225, this
                                    // one closes too; with an empty list nothing opens and this
                                    // screen stays.
                                    int Status = datalist.get(0).Status;

                                    Bundle bundle = new Bundle();
                                    bundle.putInt("status", Status);
                                    bundle.putString("deliveryId", datalist.get(0).DeliveryID);
                                    bundle.putInt("type", type);
                                    bundle.putBoolean("isAdd", true);
                                    //跳转到详情
                                    Intent intent = new Intent(activity, PsglDetailAct.class);
                                    intent.putExtras(bundle);
                                    startActivityForResult(intent, 1225);
                                }

                            }
                        } else {
                            DialogUtil.showToast(datas.getErrorMsg());
                        }
                    } else {
                        Toast.makeText(activity, dResult.getInfo(), Toast.LENGTH_LONG).show();
                    }
                } else {
                    DialogUtil.showToast(dResult.getInfo());
                }
            }

            @Override
            public void doInBackground(DataResult dResult) {
            }
        }).execute("");
    }

    private void startScan() {
        startCommScan();
    }

    /**
     * The no-argument form passes 0, which uploads existing detail and fills only orders that have
     * none.
     */
    private void getMgInitData(){
        getMgInitData(0);
    }

    /**
     * Asks the server for batch detail on batch-managed orders, or on all orders while
     * isDeliveryByOrder is set, then refreshes through the handler. The parameter named type
     * shadows the delivery type field here and inside the callback: 1 means skip the current
     * detail and replace every order's list, and any other value means send the current detail and
     * fill only orders that have none. With no qualifying order it only calls initOrderUI.
     */
    private void getMgInitData(final int type){
        StringBuffer buffer = new StringBuffer();
        for(SFAOrderHeader orderData : mOrderData.values()){
            if("1".equals(orderData.isMgmtBatch) || isDeliveryByOrder){
                buffer.append(orderData.getOrderID());
                buffer.append(",");
            }
        }

        if (buffer.length() > 0) {
            String str = buffer.toString();
            // Drops the trailing comma, so "A1,A2," becomes "A1,A2"; the loop above guarantees at
            // least one ID when this runs.
            final String orderID = str.substring(0, str.length() - 1);

            String saveUrl = DMSGlobalService.getAPIPageUploadDown(activity);
            BaseUploadReqModel reqModel = new BaseUploadReqModel();

            List<HashMap<String, Object>> paramList = new ArrayList<>();
            HashMap<String, Object> params = new HashMap<>();

            params.put("orderids", StrUtil.nullToStr(orderID));
            List<HashMap<String, Object>> paramDetailList = new ArrayList<>();

            // Only orders named in orderID send their current manuData, each row with its location
            // and quantity.
            for(SFAOrderHeader orderData : mOrderData.values()) {
                if(orderID.indexOf(orderData.getOrderID())<0){
                    continue;
                }
                if(orderData.manuData!=null && orderData.manuData.size()>0){
                    for(int i=0; i<orderData.manuData.size(); i++){
                        //type为1时不上传已有明细
                        if(type == 1) {
                            continue;
                        }
                        ManufacturingDate manuSel = orderData.manuData.get(i);

                        HashMap<String, Object> paramDetail = new HashMap<>();
                        paramDetail.put("SalesOrderLineID", manuSel.SalesOrderLineID);
                        paramDetail.put("SalesOrderID", manuSel.SalesOrderID);
                        paramDetail.put("materAttributeId", manuSel.materAttributeId);
                        paramDetail.put("DeliverylineID", manuSel.DeliverylineID);
                        paramDetail.put("Locationid", manuSel.Locationid);
                        paramDetail.put("DeliveryID", manuSel.DeliveryID);
                        paramDetail.put("ManufacturingDate", manuSel.ManufacturingDate);
                        paramDetail.put("QTY", manuSel.loc_buy);
                        paramDetailList.add(paramDetail);
                    }
                }
            }
            params.put("Detail", paramDetailList);

            paramList.add(params);

            BaseUploadDataModel mUploadMode = new BaseUploadDataModel();
            mUploadMode.setMethodName("Upload_GetManufacturingDate_Info");
            mUploadMode.setParams(paramList);
            reqModel.getUploadData().add(mUploadMode);

            Gson gson = new GsonBuilder().create();
            String bodyValue = gson.toJson(reqModel);

            DMSAsynTask.create(activity).addLoginComm()
                    .setParameter(saveUrl)
                    .setParameterBody(bodyValue).setCallback(new DMSAsynTask.Callback() {
                @Override
                public void processing(DataResult dResult) {
                    if (dResult.isResult()) {
                        Type resType = new TypeToken<BaseResModel<BaseModel>>() {
                        }.getType();
                        DMSGlobalService.jsonToObj(dResult, resType);
                        BaseResModel<BaseModel> datas = (BaseResModel<BaseModel>) dResult.getDatas();
                        if (dResult.isResult2()) {
                            if (!datas.isResult()) {
                                DialogUtil.showToast(datas.getErrorMsg());
                                return;
                            }
                            List<ManufacturingDate> datalist = datas.getData().getUpload_GetManufacturingDate_Info();
                            if(datalist!=null && datalist.size()>0){
                                // Walks every order in mOrderData, not only the requested ones. An
                                // order receives the returned rows whose SalesOrderID equals its
                                // ID, each prepared by init(), and an order with no matching row
                                // ends up with an empty list. Orders that already had detail keep
                                // it unless the parameter is 1.
                                for(SFAOrderHeader orderData : mOrderData.values()){
                                    if(type == 1 || orderData.manuData==null || orderData.manuData.size()<=0){

                                        List<ManufacturingDate> manuList = new ArrayList<>();
                                        for(int i=0; i<datalist.size(); i++){
                                            ManufacturingDate manuData = datalist.get(i);
                                            if(manuData.SalesOrderID.equals(orderData.getOrderID())){
                                                manuData.init();
                                                manuList.add(manuData);
                                            }
                                        }
                                        orderData.manuData =manuList;
                                    }
                                }
                            }

                            // Applies once, on the intent-supplied order path: each order with a
                            // detail list is marked batch-managed when any returned row is, so its
                            // batch row shows.
                            if(isDeliveryByOrder){
                                isDeliveryByOrder = false;
                                for(SFAOrderHeader orderData : mOrderData.values()) {
                                    if(orderData.manuData!=null){
                                        for(int i=0; i<datalist.size(); i++){
                                            ManufacturingDate manuSel = datalist.get(i);
                                            if ("1".equals(manuSel.isMgmtBatch)) {
                                                orderData.isMgmtBatch="1";
                                                break;
                                            }
                                        }
                                    }
                                }
                            }

                            // The refresh goes through the handler with what 1, which calls
                            // initOrderUI.
                            Message msg = new Message();
                            msg.what = 1;
                            handler.sendMessage(msg);
                        } else {
                            DialogUtil.showToast(dResult.getInfo());
                        }
                    } else {
                        DialogUtil.showToast(dResult.getInfo());
                    }
                }

                @Override
                public void doInBackground(DataResult dResult) {
                }
            }).execute("");
        }else {
            // With nothing to ask for, only the list is refreshed.
            initOrderUI();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A non-empty scan code takes priority over every request code and starts a lookup with
        // toSave 0; other results are matched by request code, and super always runs last.
        String result = getCommScanCode(requestCode, resultCode, data);
        if (!TextUtils.isEmpty(result)) {
            saoMiaoOrderID(result,0);
        } else {
            // Replaces the driver text and list, then picks the vehicle from the checked drivers.
            // All vehicle marks are cleared. For each checked driver in turn, the first vehicle
            // whose DriverID equals that user ID is taken, and the loop stops at the first driver
            // that yields a non-empty vehicle name. For example, drivers u1 and u2 with only u2
            // assigned to V2 select V2. No match, no vehicles or no checked driver clears the
            // vehicle, replacing any manual choice.
            if (requestCode == 1218 && resultCode == RESULT_OK) {
                String driverNameStr = data.getStringExtra("driverNameStr");
                this.tvDriver.setText(StrUtil.nullToStr(driverNameStr));
                driverList = (ArrayList<SyncDown_SFA_SyncDown_GetUser_Dept>) data.getSerializableExtra("users");

                List<String> checkIdList = new ArrayList<>();
                if(driverList!=null){
                    for(SyncDown_SFA_SyncDown_GetUser_Dept userData : driverList){
                        if(userData.isChecked){
                            checkIdList.add(StrUtil.nullToStr(userData.getUserid()));
                        }
                    }
                }
                if(checkIdList!=null && checkIdList.size()>0){
                    String vehId="";
                    String vehName="";
                    // With a match, both mVechID and the text come from that vehicle; with none,
                    // both become "".
                    if(vehList!=null && vehList.size()>0){//按所选司机匹配车辆
                        for (int j = 0; j < vehList.size(); j++) {
                            vehList.get(j).isChecked =false;
                        }
                        for(String userId : checkIdList){
                            for (int j = 0; j < vehList.size(); j++) {
                                VehicleData vehData = vehList.get(j);
                                if(userId.equals(vehData.getDriverID())){
                                    vehId = vehData.getVehID();
                                    vehName = vehData.getVehName();
                                    vehData.isChecked=true;
                                    break;
                                }
                            }
                            if(!TextUtils.isEmpty(vehName)){
                                break;
                            }
                        }
                        mVechID = vehId;
                        this.tvVech.setText(vehName);
                    }else{
                        mVechID ="";
                        this.tvVech.setText("");
                    }
                }else{
                    mVechID ="";
                    this.tvVech.setText("");
                }

            } else if (requestCode == 1219 && resultCode == RESULT_OK) {
                // addNewOrderToMe skips any ID that is already listed.
                List<SFAOrderHeader> temp = (ArrayList<SFAOrderHeader>) data.getSerializableExtra("orders");
                addNewOrderToMe(temp);
            } else if (requestCode == 1225 && resultCode == RESULT_OK) {
                //详情页返回
                setResult(RESULT_OK, new Intent());
                // Passes success up and closes once the new document's detail screen reports back
                // OK.
                finish();
            } else if (requestCode == 313 && resultCode == RESULT_OK) {
                // Porters come back under the same extra names as drivers.
                String driverNameStr = data.getStringExtra("driverNameStr");
                this.tvPorter.setText(StrUtil.nullToStr(driverNameStr));
                porterList = (ArrayList<SyncDown_SFA_SyncDown_GetUser_Dept>) data.getSerializableExtra("users");
            } else if (requestCode == 429 && resultCode == RESULT_OK) {
                // The chooser returns the whole list, and the first checked entry wins. Before a
                // checked entry is found, each unchecked one resets mVechID to ""; if none is
                // checked, both the ID and the text end up empty.
                String driverNameStr = "";
                mVechList = (List<BaseValue>) data.getSerializableExtra("valueList");
                for (int i=0; i<mVechList.size();i++) {
                    BaseValue ValueData = mVechList.get(i);
                    if(ValueData.isChecked){
                        mVechID = ValueData.id;
                        driverNameStr = ValueData.name;
                        break;
                    }else {
                        mVechID ="";
                    }
                }
                this.tvVech.setText(driverNameStr);
            }else if (requestCode == 2014 && resultCode == RESULT_OK) {
                // Replaces the contents in place, so the same list reached through mOrderData and
                // orderList changes; a null result leaves it empty. It depends on orderSel and its
                // manuData having been set when the batch row was tapped.
                orderSel.manuData.clear();
                ArrayList<ManufacturingDate> manuDatas = (ArrayList<ManufacturingDate>) data.getSerializableExtra("manuDatas");
                if(manuDatas!=null){
                    orderSel.manuData.addAll(manuDatas);
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Binds each order row and handles its delete and batch-detail taps, working directly on the
     * activity's orderList and mOrderData.
     */
    private class OrderRecycleAdapter extends RecyclerView.Adapter<OrderRecycleAdapter.ContentViewHolder> {
        private List<SFAOrderHeader> mOrderList;
        private OnRecyclerViewItemClickListener mOnRecyclerViewItemClickListener = null;

        public void setOnItemClickListener(OnRecyclerViewItemClickListener listener) {
            this.mOnRecyclerViewItemClickListener = listener;
        }

        public OrderRecycleAdapter(List<SFAOrderHeader> mOrderList) {
            this.mOrderList = mOrderList;
        }

        @Override
        public ContentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflated with no parent, so layout attributes on the item's root are not applied by
            // the inflation itself.
            View view = View.inflate(activity, R.layout.common_order_new_item, null);
            return new ContentViewHolder(view);
        }

        @Override
        public void onBindViewHolder(final ContentViewHolder holder, int position) {
            // Captured per bind. The click handlers below use it for the order itself but read the
            // position from the holder.
            final SFAOrderHeader orderData = mOrderList.get(position);
            //设置客户名称
            holder.tvCustName.setText(StrUtil.nullToStr(orderData.getName()));
            //设置订单编号
            holder.tvOrderCode.setText(StrUtil.nullToStr(orderData.getOrderNo()));
            //设置logo
            DMSImg.create().loadImage(activity, holder.ivCustIcon, R.drawable.tupian, DMSImg.getImgUrlPath(), StrUtil.nullToStr(orderData.getBigIcon()));

            // A null SaleSourceID is read as "" and shows as another type.
            String SaleSourceID = StrUtil.nullToStr(orderData.getSaleSourceID());
            // Maps source codes to labels; "0" and "1" share one label, and any code not listed
            // gets the default.
            switch (SaleSourceID) {
                case "0":
                case "1":
                    holder.tvOrderType.setText("普通销售订单");
                    break;
                case "19":
                    holder.tvOrderType.setText("B2B订单");
                    break;
                case "21":
                    holder.tvOrderType.setText("普通销售退货单");
                    break;
                case "4":
                    holder.tvOrderType.setText("手机订单");
                    break;
                case "24":
                    holder.tvOrderType.setText("手机退货单");
                    break;
                case "5":
                    holder.tvOrderType.setText("车销订单");
                    break;
                case "6":
                    holder.tvOrderType.setText("微信订单");
                    break;
                case "7":
                    holder.tvOrderType.setText("EPM订单");
                    break;
                case "9":
                    holder.tvOrderType.setText("EPM-B2B");
                    break;
                case "10":
                    holder.tvOrderType.setText("EPM-SFA");
                    break;
                default:
                    holder.tvOrderType.setText("其他类型");
                    break;
            }


            // A non-empty value other than "0" counts as printed, so "3" shows as printed 3 times
            // in blue; null, "" or "0" shows as not printed in gray.
            if (orderData.getPrintnums() != null && orderData.getPrintnums().length() != 0 && !"0".equals(orderData.getPrintnums())) {
                holder.tvPrintNum.setTextColor(getResources().getColor(R.color.top_bg_color));
                holder.tvPrintNum.setBackground(getResources().getDrawable(R.drawable.shape_label_corner_blue1));
                holder.tvPrintNum.setText("已打印" + orderData.getPrintnums() + "次");
            } else {
                holder.tvPrintNum.setTextColor(getResources().getColor(R.color.color_label_gray));
                holder.tvPrintNum.setText("未打印");
                holder.tvPrintNum.setBackground(getResources().getDrawable(R.drawable.shape_label_corner_gray1));
            }
            //物料项
            holder.tvMaterNum.setText(StrUtil.nullToStr(orderData.getProductNum()));
            //总数量
            holder.tvMaterTotal.setText(StrUtil.nullToStr(orderData.getQTY()));
            //总金额
            holder.tvMaterAmount.setText("¥" + StrUtil.num2thousand00(orderData.getTotalPrice()));
            //下单人
            holder.tvOrderUser.setText("");
            //下单时间
            holder.tvOrderTime.setText(StrUtil.nullToStr(orderData.getOrderDate()));
            // Only orders with isMgmtBatch "1" get the batch-detail row; the order-user field
            // above is always left blank.
            if ("1".equals(orderData.isMgmtBatch)) {
                holder.line_manage.setVisibility(View.VISIBLE);
            } else {
                holder.line_manage.setVisibility(View.GONE);
            }

            if(fromOrderAct ==1 || fromOrderAct ==2) {
                holder.ivOrderState.setVisibility(View.GONE);
            }else {
                holder.ivOrderState.setVisibility(View.VISIBLE);
            }
            holder.ivOrderState.setImageResource(R.drawable.icon_sub_delete);
            // The position is read at tap time because rows above may have been removed since
            // binding. The order is taken out of both mOrderData and orderList, then the whole
            // list is redrawn and the count and batch-reset button are updated.
            holder.ivOrderState.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final int position = holder.getLayoutPosition();
                    if(mOrderData !=null && mOrderData.containsKey(orderData.getOrderID())){
                        mOrderData.remove(orderData.getOrderID());
                    }
                    orderList.remove(position);
                    adapter.notifyDataSetChanged();

                    btnBatchNoResetAuto();
                    tvOrderNum.setText(StrUtil.nullToStr(orderList.size()));
                }
            });
            holder.line_manage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Opens batch editing with the order and the delivery type; orderSel remembers
                    // the order so the 2014 result knows which one to update.
                    Intent intent = new Intent(activity, PsglManageBatchAct.class);
                    intent.putExtra("orderData",orderData);
                    intent.putExtra("type",type);
                    orderSel = orderData;
                    startActivityForResult(intent, 2014);
                }
            });

            setOnListtener(holder);
        }

        /**
         * Attaches row click and long click only when a listener is set. The long click returns
         * true, so the event is consumed, and positions are read at tap time.
         */
        protected void setOnListtener(final ContentViewHolder holder) {
            if (mOnRecyclerViewItemClickListener != null) {
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int position = holder.getLayoutPosition();
                        mOnRecyclerViewItemClickListener.onItemClick(holder.itemView, position);
                    }
                });
                holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        int position = holder.getLayoutPosition();
                        mOnRecyclerViewItemClickListener.onItemLongClick(holder.itemView, position);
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
         * Holds one row's views, looked up once per holder so binding only sets values.
         */
        public class ContentViewHolder extends RecyclerView.ViewHolder {
            public TextView tvCustName;
            public TextView tvOrderCode;
            public ImageView ivCustIcon;
            public TextView tvOrderType;
            public TextView tvPrintNum;
            public TextView tvMaterNum;
            public TextView tvMaterTotal;
            public TextView tvMaterAmount;
            public TextView tvOrderUser;
            public TextView tvOrderTime;
            public ImageView ivOrderState;
            public LinearLayout line_manage;

            public ContentViewHolder(View convertView) {
                super(convertView);
                tvCustName = convertView.findViewById(R.id.tvCustName);
                tvOrderCode = convertView.findViewById(R.id.tvOrderCode);
                ivCustIcon = convertView.findViewById(R.id.ivCustIcon);
                tvOrderType = convertView.findViewById(R.id.tvOrderType);
                tvPrintNum = convertView.findViewById(R.id.tvPrintNum);
                tvMaterNum = convertView.findViewById(R.id.tvMaterNum);
                tvMaterTotal = convertView.findViewById(R.id.tvMaterTotal);
                tvMaterAmount = convertView.findViewById(R.id.tvMaterAmount);
                tvOrderUser = convertView.findViewById(R.id.tvOrderUser);
                tvOrderTime = convertView.findViewById(R.id.tvOrderTime);
                ivOrderState = convertView.findViewById(R.id.ivOrderState);
                line_manage = convertView.findViewById(R.id.line_manage);
            }
        }
    }

    public interface OnItemClickContentListener {
        void onItemClick(OrderRecycleAdapter.ContentViewHolder holder);

        void onItemLongClick(OrderRecycleAdapter.ContentViewHolder holder);
    }

    @Override
    public void onBackPressed() {
        // Returns RESULT_OK to the caller only when flag is set; otherwise back behaves as usual
        // and sets no result here.
        if(flag) {
            setResult(RESULT_OK, new Intent());
            finish();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Receives the what 1 message posted after batch detail arrives and refreshes the order list;
     * other messages are ignored.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            if(msg.what==1){
                initOrderUI();
            }
        }
    };

    /**
     * Switches between the list and empty views, redraws the rows, and updates the count and
     * batch-reset button. The add, scan and bottom bars are only shown here, never hidden, so once
     * any order has been listed they stay visible after the list empties.
     */
    private void initOrderUI(){
        if (orderList.size() > 0) {
            findViewById(R.id.line_has_data).setVisibility(View.VISIBLE);
            findViewById(R.id.line_no_data).setVisibility(View.GONE);
            llAddOrder.setVisibility(View.VISIBLE);
            llScanOrder.setVisibility(View.VISIBLE);
            llBottom.setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.line_has_data).setVisibility(View.GONE);
            findViewById(R.id.line_no_data).setVisibility(View.VISIBLE);
        }
        adapter.notifyDataSetChanged();
        tvOrderNum.setText(StrUtil.nullToStr(orderList.size()));

        btnBatchNoResetAuto();
    }

    /**
     * 提交前校验批次，通过后审核保存
     */
    private void auditPre() {
        // Collects one batch-check row for each detail entry with a non-empty ManufacturingDate
        // across listed orders, sending that date as batchno and loc_buy as StockNum. Only type 1
        // with at least one row posts the check; every other case goes straight to save(2).
        String saveUrl = DMSGlobalService.getAPIPageUploadDown(this);
        BaseUploadReqModel reqModel = new BaseUploadReqModel();

        List<HashMap<String, Object>> paramList = new ArrayList<>();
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
        for (SFAOrderHeader orderData : mOrderData.values()) {
            if(OrderID.indexOf(orderData.getOrderID())<0){
                continue;
            }
            if (orderData.manuData != null && orderData.manuData.size() > 0) {
                for(int i=0; i<orderData.manuData.size(); i++){
                    ManufacturingDate manuData = orderData.manuData.get(i);
                    if (!TextUtils.isEmpty(manuData.ManufacturingDate)) {
                        HashMap<String, Object> params = new HashMap<>();
                        params.put("OrderID", manuData.DeliveryID);
                        // OrderType is fixed at 54 here regardless of the field OrderType, and
                        // OrderID carries the detail's DeliveryID.
                        params.put("OrderType", 54);
                        params.put("WarehouseID", manuData.WareHouseID);
                        params.put("materAttributeId", manuData.materAttributeId);
                        params.put("MaterID", manuData.MaterID);
                        params.put("MaterName", manuData.MaterName);
                        params.put("batchno", manuData.ManufacturingDate);
                        params.put("StockNum", manuData.loc_buy);
                        params.put("Type", "APP");
                        paramList.add(params);
                    }
                }
            }
        }

        if (paramList.size() != 0) {
            // Types 2 and 3 with dated detail skip the check and submit straight away.
            if(type == 1) {
                BaseUploadDataModel mUploadMode = new BaseUploadDataModel();
                mUploadMode.setMethodName("Upload_PDA_ScanMateriebatch");
                mUploadMode.setParams(paramList);
                reqModel.getUploadData().add(mUploadMode);

                Gson gson = new GsonBuilder().create();
                String bodyValue = gson.toJson(reqModel);

                Log.i("ok", "bodyValue:" + bodyValue);
                DMSAsynTask.create(this).addLoginComm()
                        .setParameter(saveUrl)
                        .setParameterBody(bodyValue).setCallback(new DMSAsynTask.Callback() {
                    @Override
                    public void processing(DataResult dResult) {
                        if (dResult.isResult()) {
                            Type type = new TypeToken<BaseResModel<BaseModel>>() {
                            }.getType();
                            DMSGlobalService.jsonToObj(dResult, type);
                            BaseResModel<BaseModel> datas = (BaseResModel<BaseModel>) dResult.getDatas();
                            // A failed envelope (isResult2 false) is treated as a check warning:
                            // auditPreDialog shows its info and lets the user continue. A false
                            // server result only shows a toast and stops.
                            if (dResult.isResult2()) {
                                if (datas.isResult()) {
                                    save(2);
                                } else {
                                    DialogUtil.showToast(datas.getErrorMsg());
                                }
                            } else {
                                auditPreDialog(dResult.getInfo());
                            }
                        } else {
                            DialogUtil.showToast(dResult.getInfo());
                        }
                    }

                    @Override
                    public void doInBackground(DataResult dResult) {
                    }
                }).execute("");
            }else {
                save(2);
            }
        }else{
            save(2);
        }
    }

    // 批次校验未通过时的确认弹框
    private void auditPreDialog( String info) {
        // Cancel only closes the dialog; continue submits with save(2) despite the failed check.
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // 自定义对话框
        final View dialog_view = View.inflate(this, R.layout.shrew_exit_dialog, null);
        builder.setView(dialog_view);
        builder.setCancelable(true);
        final AlertDialog alertDialog = builder.create();
        TextView message = dialog_view.findViewById(R.id.tvContent);
        message.setText(StrUtil.nullToStr(info));
        alertDialog.show();
        TextView btn_cancel = dialog_view.findViewById(R.id.btn_cancel);
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.cancel();
            }
        });
        TextView btn_ok = dialog_view.findViewById(R.id.btn_ok);
        btn_ok.setText("继续");
        btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.cancel();

                save(2);
            }
        });
    }

    /**
     * Adds each order whose ID is not yet in mOrderData, in the given order. Because the map is
     * updated inside the loop, a repeat within the same batch is skipped too, so [A, B, A] with A
     * already listed adds only B. It then starts the batch-detail fetch and refreshes the list at
     * once; the fetch callback refreshes it again later.
     */
    private void addNewOrderToMe(List<SFAOrderHeader> temp) {
        if (temp != null && temp.size() > 0) {
            for (int i = 0; i < temp.size(); i++) {
                if (!mOrderData.containsKey(temp.get(i).getOrderID())){
                    orderList.add(temp.get(i));
                    mOrderData.put(temp.get(i).getOrderID(), temp.get(i));
                }
            }
        }
        getMgInitData();
        initOrderUI();
    }

    private void addNewOrderToMeInitData() {
        // Order passed in the intent. isDeliveryByOrder must be set before adding, so
        // getMgInitData asks for this order's detail even when it is not marked batch-managed.
        SFAOrderHeader orderData = (SFAOrderHeader) getIntent().getSerializableExtra("orderHeader");
        if(orderData!=null){
            isDeliveryByOrder = true;
            List<SFAOrderHeader> temp = new ArrayList<>();
            temp.add(orderData);
            addNewOrderToMe(temp);
        }
    }

    /*-------------------------------------------扫描订单----------------------------------------*/
    private void saoMiaoOrderID(final String dingdan, final int toSave) {
        // Looks up a scanned code on the server and adds the returned order. A code already in
        // mOrderData only shows a toast and reopens the scanner, without asking the server. Every
        // handled outcome except the continue button restarts scanning, which makes a
        // scan-after-scan loop, and toSave 1 is sent only after the user continues past a server
        // warning.
        if(mOrderData.containsKey(dingdan)){
            Toast.makeText(activity,"扫描的订单已存在，请重新添加!",Toast.LENGTH_SHORT).show();
            startScan();
            return;
        }

        String saveUrl = DMSGlobalService.getAPIPageUploadDown(activity);
        BaseUploadReqModel reqModel = new BaseUploadReqModel();

        List<HashMap<String, Object>> paramList = new ArrayList<>();
        HashMap<String, Object> params = new HashMap<>();
        params.put("OrderID", StrUtil.nullToStr(dingdan));  //订单ID
        params.put("OrderType", StrUtil.nullToStr(OrderTypeScan)); //订单类型
        params.put("ToSave", toSave); //首次扫描为0，确认继续后为1

        paramList.add(params);

        BaseUploadDataModel mUploadMode = new BaseUploadDataModel();
        mUploadMode.setMethodName("Order_SaoMiaoOrderID_Up");
        mUploadMode.setParams(paramList);
        reqModel.getUploadData().add(mUploadMode);

        Gson gson = new GsonBuilder().create();
        String bodyValue = gson.toJson(reqModel);
        Log.i("ok", "body：" + bodyValue);

        DMSAsynTask.create(activity).addLoginComm().setParameter(saveUrl).setParameterBody(bodyValue).setCallback(new DMSAsynTask.Callback() {
            @Override
            public void processing(DataResult dResult) {
                if (dResult.isResult()) {
                    Type type = new TypeToken<BaseResModel<BaseModel>>() {
                    }.getType();
                    DMSGlobalService.jsonToObj(dResult, type);
                    BaseResModel<BaseModel> datas = (BaseResModel<BaseModel>) dResult.getDatas();
                    // Any non-success envelope is shown as a question with the server's info;
                    // continue repeats the lookup with toSave 1, and cancel resumes scanning.
                    if (dResult.isResult2()) {
                        if (datas.isResult()) {
                            List<SFAOrderHeader> dataList = datas.getData().getOrder_SaoMiaoOrderID_Up();
                            // Only the first returned order is used, and an empty answer shows the
                            // smsjwk string.
                            if (dataList != null && dataList.size() > 0) {
                                String orderId = dataList.get(0).getOrderID();
                                // The server's ID can differ from the scanned code, so it is
                                // checked against mOrderData again before it is added.
                                if(mOrderData.containsKey(orderId)){
                                    Toast.makeText(activity,"扫描的订单已存在，请重新添加",Toast.LENGTH_SHORT).show();
                                }else {
                                    orderList.add(dataList.get(0));
                                    mOrderData.put(orderId,dataList.get(0));
                                    getMgInitData();
                                    initOrderUI();
                                }
                            } else {
                                Toast.makeText(activity, R.string.smsjwk, Toast.LENGTH_SHORT).show();
                            }
                            // Scanning restarts whether or not the order was added.
                            startScan();
                        } else {
                            DialogUtil.showToast(datas.getErrorMsg());
                            startScan();
                        }
                    } else {
                        AlertDialog.Builder builder = new AlertDialog.Builder(PsglAddAct.this);
                        final View dialog_view = View.inflate(PsglAddAct.this, R.layout.shrew_exit_dialog, null);
                        builder.setView(dialog_view);
                        builder.setCancelable(true);
                        final AlertDialog dialog = builder.create();
                        TextView tvContent = dialog_view.findViewById(R.id.tvContent);
                        tvContent.setText(StrUtil.nullToStr(datas.getInfo()));
                        dialog.show();

                        TextView btn_cancel = dialog_view.findViewById(R.id.btn_cancel);
                        btn_cancel.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.cancel();
                                startScan();
                            }
                        });

                        TextView btn_ok = dialog_view.findViewById(R.id.btn_ok);
                        btn_ok.setText("继续");
                        btn_ok.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.cancel();

                                saoMiaoOrderID(dingdan,1);
                            }
                        });
                    }
                } else {
                    DialogUtil.showToast(dResult.getInfo());
                    startScan();
                }
            }

            @Override
            public void doInBackground(DataResult dResult) {

            }
        }).execute("");
    }

/*-------------------------------------------end扫描订单--------------------------------------*/

    private void btnBatchNoResetAuto(){
        // Shows the batch-reset button for types 1 and 2 as soon as any listed order is
        // batch-managed, and hides it when the list is empty. With orders listed but none
        // batch-managed, its visibility is left as it was.
        if(btnBatchNoReset ==null){
            return;
        }
        if(type != 1 && type !=2){
            return;
        }
        if(orderList ==null || orderList.size() <=0){
            btnBatchNoReset.setVisibility(View.GONE);
            return;
        }
        Iterator<SFAOrderHeader> iterator = orderList.iterator();
        while (iterator.hasNext()){
            SFAOrderHeader model = iterator.next();
            if("1".equals(model.isMgmtBatch)){
                btnBatchNoReset.setVisibility(View.VISIBLE);
                return;
            }
        }
    }
}
