/*
 * Confirms a stock transfer between two warehouses and submits it. The launching Intent supplies
 * the source and target warehouse IDs, the date, the remark, the bill ID and the chosen items.
 * initView calls initData, which downloads the warehouse, user and vehicle lists in one request
 * and uses them to preselect the target warehouse, drivers and vehicle. Each row of the
 * RecyclerView is backed by mListContentData, and quantities are kept in mBuyData through
 * refMaterielBuyNum; freshBarPrice recomputes the footer after every change. uploadData validates
 * the form and posts the save request, onBackPressed hands the edited state back to the caller,
 * and the warehouse, driver, porter and vehicle pickers report back through onActivityResult,
 * which tells them apart by request code.
 */
package com.miterex.dms.ui.activity.sjdb;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.TimePickerView;
import com.google.gson.Gson;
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
import com.miterex.dms.model.DbBillHead;
import com.miterex.dms.model.ModuleBtnEnum;
import com.miterex.dms.model.OrderNoModel;
import com.miterex.dms.model.SyncDown_SFA_SyncDown_GetUser_Dept;
import com.miterex.dms.model.TMS_CarLoad_Warehouse;
import com.miterex.dms.model.TableModel;
import com.miterex.dms.service.DMSAsynTask;
import com.miterex.dms.service.DMSGlobalService;
import com.miterex.dms.service.DMSImg;
import com.miterex.dms.ui.Data.BasMaterielData;
import com.miterex.dms.ui.Data.ConfigData;
import com.miterex.dms.ui.Data.ShopNorm;
import com.miterex.dms.ui.Data.psgl.VehicleData;
import com.miterex.dms.ui.activity.HzBaseActivity;
import com.miterex.dms.ui.activity.common.ValueChooseMainAct;
import com.miterex.dms.ui.activity.myapproval.MyListView;
import com.miterex.dms.ui.activity.psgl.UserListMainAct;
import com.miterex.dms.ui.widget.RecyclerLinearLayoutManager;
import com.miterex.dms.ui.widget.ShopPlusView;
import com.miterex.dms.util.CommServiceUtil;
import com.miterex.dms.util.DialogUtil;
import com.miterex.dms.util.SharedPreferencesUtil;
import com.miterex.dms.util.UtilMenTen;
import com.miterex.dms.util.UtilPopWindown;
import com.miterex.dms.util.adapt.CommonListAdapter;
import com.miterex.dms.util.adapt.ViewHolder;
import com.miterex.framework.service.DataResult;
import com.miterex.framework.util.DateUtil;
import com.miterex.framework.util.StrUtil;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 实际调拨--确认调拨
 */
public class SjdbConfirmAct extends HzBaseActivity {
    /**
     * Header labels and footer views; tvTypeNum and tvNum are written only by freshBarPrice, and
     * tvDbDate's text is what uploadData sends as WhsDate.
     */
    private TextView tvExCk, tvInCk, tvDbDate, tvTypeNum, tvNum, tvSure, tvDriver, tvPorter, tvVeh;
    private EditText etRemark;
    private RecyclerView recyclerView;
    /**
     * Warehouse IDs read from the Intent. mInWareHouse can later be replaced by the request-925
     * result and becomes an empty string when that result has nothing checked.
     */
    private String mExWareHouse, mInWareHouse;

    /**
     * Start values from the Intent. dbDate is rewritten by the date picker and remark is taken
     * from etRemark only in onBackPressed; both are returned to the caller from there.
     */
    private String dbDate, remark;
    /**
     * Shared popup helper. initView registers its time-change listener, and each row's add and
     * modify buttons open its batch popup.
     */
    private UtilPopWindown utilPopWindown = new UtilPopWindown();
    /**
     * Batch display precision from config; it is passed to CommServiceUtil.batchnoFormat and to
     * the batch popup so that both use the same format.
     */
    private int showBatchYMD;
    private Map<String, String> basConfigMap;
    /**
     * Comma-joined checked driver IDs built by getDriverIds at upload time; the upload callback
     * saves this value into preferences after a successful save.
     */
    private String driverIDs;
    /**
     * Optional existing bill from the Intent. When it is present, its driver, remover and vehicle
     * IDs replace the remembered or empty defaults in initData.
     */
    private DbBillHead dbBillHead;
    private ImageView ivDriver;
    /**
     * Users chosen as drivers, each with isChecked set; it is passed into the user picker and
     * replaced wholesale by that picker's result.
     */
    private ArrayList<SyncDown_SFA_SyncDown_GetUser_Dept> driverList;
    /**
     * Warehouses from the download; only used in the response handler to build ckList.
     */
    private List<TMS_CarLoad_Warehouse> wareHouseList;
    /**
     * 仓库选择的集合
     */
    private List<BaseValue> ckList;
    /**
     * Bill ID sent as WHSID; nullToStr turns an absent extra into a string before it goes into the
     * request.
     */
    private String billId;
    /**
     * Porter IDs produced by getRemoverIDs at upload time.
     */
    private String removerIDs;
    /**
     * Porters, built either from dbBillHead.RemoverIDs (user ID only, checked) or from the
     * request-1051 result; it stays null when neither happens.
     */
    private ArrayList<SyncDown_SFA_SyncDown_GetUser_Dept> selectPorterList;
    /**
     * Suffix of the preferences key, so the remembered driver selection belongs to this screen.
     */
    private String saveNameStr = "Sjdb";

    @Override
    public void initView() {
        // Wires the shared back button from the base activity.
        setBtnBack();
        // Reads the batch-column config map once and derives showBatchYMD from it, before any row
        // is bound.
        basConfigMap = ConfigData.getConfigValueMap("WSAMgmtBatchColprecision");
        showBatchYMD = ConfigData.getDefWSAMgmtBatchColprecision(basConfigMap);
        // The extra may be absent, so dbBillHead is null for a new transfer and every later use
        // checks for that.
        dbBillHead = (DbBillHead) getIntent().getSerializableExtra("DbBillHead");
        TextView txtTop = (TextView) findViewById(R.id.txtTop);
        txtTop.setText(R.string.title_qrdbd);
        mExWareHouse = getIntent().getStringExtra("exCk");
        mInWareHouse = getIntent().getStringExtra("inCk");
        dbDate = getIntent().getStringExtra("dbDate");
        remark = getIntent().getStringExtra("remark");
        billId = getIntent().getStringExtra("billId");
        // mBuyData gets the passed items and mListContentData receives the same object references.
        // A quantity change on one list is therefore seen through the other; for example, setting
        // loc_buy to 4 on a row also changes the matching mBuyData entry.
        mBuyData = new ArrayList<>();
        if (getIntent().getSerializableExtra("objs") != null) {
            mBuyData.addAll((Collection<? extends BasMaterielData>) getIntent().getSerializableExtra("objs"));
        }
        for (int i = 0; i < mBuyData.size(); i++) {
            mListContentData.add(mBuyData.get(i));
        }
        tvExCk = (TextView) findViewById(R.id.tvExCk);
        tvInCk = (TextView) findViewById(R.id.tvInCk);
        tvDbDate = (TextView) findViewById(R.id.tvDbDate);
        etRemark = (EditText) findViewById(R.id.etRemark);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        tvTypeNum = (TextView) findViewById(R.id.tvTypeNum);
        tvNum = (TextView) findViewById(R.id.tvNum);
        tvSure = (TextView) findViewById(R.id.tvSure);
        // Without a passed date the label defaults to today as yyyy-MM-dd, and uploadData sends
        // that label text.
        if (dbDate != null && dbDate.length() > 0) {
            tvDbDate.setText(dbDate);
        } else {
            tvDbDate.setText(DateUtil.getDateStr("yyyy-MM-dd"));
        }
        if (remark != null && remark.length() > 0) {
            etRemark.setText(remark);
        }

        // 司机
        tvDriver = (TextView) findViewById(R.id.tvDriver);
        // Taps on the driver label are ignored unless ivDriver is visible.
        ivDriver = (ImageView) findViewById(R.id.ivDriver);
        tvDriver.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (ivDriver.getVisibility() == View.VISIBLE) {
                    selectDriver();
                }
            }
        });
        // 车辆
        tvVeh = (TextView) findViewById(R.id.tvVeh);
        tvVeh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectVeh();
            }
        });

        tvPorter = (TextView) findViewById(R.id.tvPorter);
        tvPorter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectPorter();
            }
        });

        // initData has to run before listener, because initData creates mRecyclerViewContentApter
        // and listener registers the row callbacks on it; in the reverse order that call would hit
        // a null adapter.
        initData();
        listener();
        // When the batch popup reports new dates, every mBuyData entry with the same MaterID
        // receives ManufacturingDate and ManuOverDate, and the whole list is redrawn so that the
        // row switches from add to modify.
        utilPopWindown.setOnTimeChangeListenerO(new UtilPopWindown.OnTimeChangeListener() {
            @Override
            public void onTimeChange(BasMaterielData basMaterielData) {
                for (int i = 0; i < mBuyData.size(); i++) {
                    if (mBuyData.get(i).MaterID.equals(basMaterielData.MaterID)) {
                        mBuyData.get(i).ManufacturingDate = basMaterielData.ManufacturingDate;
                        mBuyData.get(i).ManuOverDate = basMaterielData.ManuOverDate;
                        mRecyclerViewContentApter.notifyDataSetChanged();
                    }
                }
            }
        });
    }

    /**
     * 车辆列表
     */
    private List<BaseValue> mVehList = new ArrayList<>();

    /**
     * Builds the default selections, starts one combined download and fills the pickers from the
     * response. The adapter setup at the end runs right after the request starts and does not
     * depend on its outcome.
     */
    private void initData() {
        final Map<String, BaseDefValue> defMap = new HashMap<>();
        driverList = new ArrayList<>();
        // 司机
        String driverIDs = SharedPreferencesUtil.getValue("ordersub_driverId_" + saveNameStr);
        BaseDefValue defValue = new BaseDefValue();
        defValue.defFirt = false;
        defValue.defStr = driverIDs;
        // An existing bill takes priority over the remembered drivers, and it also preselects
        // porters and the vehicle.
        if (dbBillHead != null) {
            defValue.defStr = StrUtil.nullToStr(dbBillHead.DriverIDs);

            selectPorterList = new ArrayList<>();
            // Each comma-separated remover ID becomes a checked user with only its user ID set.
            // That is enough for the porter picker to show the preselection, while the label shows
            // the bill's stored names.
            String[] removeID = StrUtil.nullToStr(dbBillHead.RemoverIDs).split(",");
            for (String s : removeID) {
                SyncDown_SFA_SyncDown_GetUser_Dept items = new SyncDown_SFA_SyncDown_GetUser_Dept();
                items.setUserid(s);
                items.isChecked = true;
                selectPorterList.add(items);
            }
            tvPorter.setText(StrUtil.nullToStr(dbBillHead.RemoverIDsName));
        }
        // defMap is final so the response callback can read these defaults after initData has
        // returned.
        defMap.put("Driver", defValue);

        // 默认车辆
        BaseDefValue defValue2 = new BaseDefValue();
        defValue2.defFirt = false;
        defValue2.defStr = "";
        if (dbBillHead != null) {
            // The bill's vehicle ID is matched against the downloaded vehicles' IDs in the
            // callback.
            defValue2.defStr = StrUtil.nullToStr(dbBillHead.VehID);
        }
        defMap.put("Veh", defValue2);

        // A single request asks for three tables at once: the warehouse list, the user list and
        // the vehicle list, the last two with empty Keywords.
        String url = DMSGlobalService.getAPIPageDownload(activity);
        TableModel loadWarehouseQX = new TableModel("Down_TMS_CarLoad_Warehouse_QX");
        TableModel syncDown_sfa_user = new TableModel("SyncDown_SFA_SyncDown_GetUser_Dept").addParams("Keywords", "");
        TableModel bas_vehicle = new TableModel("Bas_Vehicle").addParams("Keywords", "");
        BaseReqModel bean = DMSGlobalService.createLoginBaseReqModel(new TableModel[]{loadWarehouseQX, syncDown_sfa_user, bas_vehicle});
        Gson gson = new GsonBuilder().create();
        String body = gson.toJson(bean);
        Log.i("ok", "body:" + body);
        DMSAsynTask.create(activity).addLoginComm().setParameter(url).setParameterBody(body).setCallback(new DMSAsynTask.Callback() {
            @Override
            public void processing(DataResult d) {
                // Three checks in turn: d.isResult, then d.isResult2, then res.isResult. Each
                // failure shows a toast with the message from that level.
                if (d.isResult()) {
                    // The TypeToken keeps the generic type so that jsonToObj can parse the reply
                    // into BaseResModel<BaseModel> and store it in d's data.
                    Type resultType = new TypeToken<BaseResModel<BaseModel>>() {
                    }.getType();
                    DMSGlobalService.jsonToObj(d, resultType);
                    BaseResModel<BaseModel> res = (BaseResModel<BaseModel>) d.getDatas();
                    if (!d.isResult2()) {
                        DialogUtil.showToast(d.getInfo());
                    } else if (res.isResult()) {
                        wareHouseList = res.getData().getDown_TMS_CarLoad_Warehouse_QX();
                        // ckList is built only when warehouses arrive; otherwise it stays as
                        // before, and the target picker receives whatever ckList holds.
                        if (wareHouseList != null && wareHouseList.size() > 0) {
                            ckList = new ArrayList<>();
                            for (int cs = 0; cs < wareHouseList.size(); cs++) {
                                TMS_CarLoad_Warehouse items = wareHouseList.get(cs);
                                BaseValue ckitem = new BaseValue();
                                ckitem.id = items.WarehouseID;
                                ckitem.name = items.WarehouseName;
                                // Labels are resolved by matching IDs. Only the target warehouse
                                // is marked checked, so the single-choice picker opens with it
                                // preselected.
                                if (mExWareHouse.equals(items.getWarehouseID())) {
                                    tvExCk.setText(StrUtil.nullToStr(items.WarehouseName));
                                }
                                if (mInWareHouse.equals(items.getWarehouseID())) {
                                    tvInCk.setText(StrUtil.nullToStr(items.WarehouseName));
                                    ckitem.isChecked = true;
                                }
                                ckList.add(ckitem);
                            }
                        }
                        List<SyncDown_SFA_SyncDown_GetUser_Dept> driverAllList = res.getData().getSyncDown_SFA_SyncDown_GetUser_Dept();
                        // Every user is compared with every default driver ID. Matches are
                        // checked, added to driverList and joined with commas in server order. For
                        // example, defaults "u1,u3" and users u1 Ann, u2 Cy, u3 Bo give the label
                        // "Ann,Bo" and two driverList entries.
                        if (driverAllList != null && driverAllList.size() > 0) {
                            BaseDefValue driverDef = defMap.get("Driver");
                            String[] driverID;
                            if (driverDef != null) {
                                driverID = StrUtil.nullToStr(driverDef.defStr).split(",");
                            } else {
                                driverID = null;
                            }
                            String nameStr = "";
                            for (SyncDown_SFA_SyncDown_GetUser_Dept items : driverAllList) {
                                for (String aDriverID : driverID) {
                                    if (aDriverID.equals(items.getUserid())) {
                                        if (nameStr.length() > 0) {
                                            nameStr += ",";
                                        }
                                        nameStr += items.Name;
                                        items.isChecked = true;
                                        driverList.add(items);
                                    }
                                }
                            }
                            tvDriver.setText(nameStr);
                        }

                        // 车辆
                        BaseDefValue vehDef = defMap.get("Veh");
                        List<VehicleData> vehList = res.getData().getBas_Vehicle();
                        if (vehList != null) {
                            for (VehicleData items : vehList) {
                                BaseValue bvItem = new BaseValue(items.getVehID(), items.getVehName());
                                bvItem.otherData = items;
                                if (vehDef != null) {
                                    if (StrUtil.nullToStr(bvItem.id).equals(vehDef.defStr)) {
                                        bvItem.isChecked = true;
                                    }
                                }
                                mVehList.add(bvItem);
                            }
                            // 默认车辆
                            BaseValue bvItem = BaseValue.getSingle(mVehList);
                            tvVeh.setText(StrUtil.nullToStr(bvItem.name));
                        }
                    } else {
                        DialogUtil.showToast(res.getErrorMsg());
                    }
                } else {
                    DialogUtil.showToast(d.getInfo());
                }
            }

            @Override
            public void doInBackground(DataResult d) {

            }
        }).execute("");
        // The adapter reads mListContentData and mBuyData directly, so it can be attached before
        // the download completes.
        mRecyclerViewContentApter = new RecyclerViewContentAdapter(activity);
        recyclerView.setLayoutManager(new RecyclerLinearLayoutManager(activity, RecyclerView.VERTICAL, false));
        recyclerView.setAdapter(mRecyclerViewContentApter);
        // Shows the item count and total for the passed items straight away.
        freshBarPrice();
    }

    private void listener() {
        // Opens single-choice selection over ckList with request code 925, which onActivityResult
        // uses to update mInWareHouse.
        tvInCk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle data = new Bundle();
                data.putString("valueTitle", "选择调入仓库");
                data.putSerializable("valueList", (Serializable) ckList);
                data.putBoolean("isSingle", true);
                Intent intent = new Intent(activity, ValueChooseMainAct.class);
                intent.putExtras(data);
                startActivityForResult(intent, 925);
            }
        });
        // The picker opens on the date currently shown and writes the chosen day to both the label
        // and dbDate. uploadData reads the label, while onBackPressed returns dbDate.
        tvDbDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                TimePickerView pvDate = new TimePickerBuilder(activity, new OnTimeSelectListener() {
                    @Override
                    public void onTimeSelect(Date date, View view) {
                        tvDbDate.setText(DateUtil.getDateStr(date, "yyyy-MM-dd"));
                        dbDate = DateUtil.getDateStr(date, "yyyy-MM-dd");
                    }
                }).build();
                pvDate.setDate(DateUtil.dateToCalendar(DateUtil.getDate(tvDbDate.getText().toString(), "yyyy-MM-dd")));
                pvDate.show();
            }
        });

        {// 提交按钮权限
            // Gives tvSure to the button-permission service before its click handler is attached.
            moduleBtnService.checkBtnInfo(ModuleBtnEnum.icon_tijiao, tvSure, null);
        }
        tvSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                uploadData();
            }
        });
        // Row callbacks. The plus and minus handlers change loc_buy by one through
        // refMaterielBuyNum with isPlus true, refresh the footer and redraw only that row; the row
        // is looked up in mListContentData by adapter position.
        mRecyclerViewContentApter.setOnItemClickListener(new OnItemClickContentListener() {
            @Override
            public void onItemClick(RecyclerViewContentAdapter.ContentViewHolder contentViewHolder) {
            }

            @Override
            public void onItemJiaClick(RecyclerViewContentAdapter.ContentViewHolder contentViewHolder) {
                // Example: at loc_buy 3, a plus gives 4. The same path with -1 at loc_buy 0 is
                // clamped back to 0 by refMaterielBuyNum.
                int position = contentViewHolder.getAdapterPosition();
                BasMaterielData bmd = mListContentData.get(position);
                refMaterielBuyNum(mBuyData, bmd, 1, true);
                freshBarPrice();
                mRecyclerViewContentApter.notifyItemChanged(position);
            }

            @Override
            public void onItemJianClick(RecyclerViewContentAdapter.ContentViewHolder contentViewHolder) {
                int position = contentViewHolder.getAdapterPosition();
                BasMaterielData bmd = mListContentData.get(position);
                refMaterielBuyNum(mBuyData, bmd, -1, true);
                freshBarPrice();
                mRecyclerViewContentApter.notifyItemChanged(position);
            }

            @Override
            public void onItemLongClick(RecyclerViewContentAdapter.ContentViewHolder contentViewHolder) {

            }
        });
    }

    /**
     * 上传数据
     */
    private void uploadData() {
        // Checks run in this order and stop at the first failure: no items, same source and target
        // warehouse, then a batch-managed item with no production date.
        if (mBuyData == null || mBuyData.size() == 0) {
            DialogUtil.showToast(getResources().getString(R.string.tips_qxzdbsp));
            return;
        }
        // If the target was cleared to an empty string, this check passes unless the source is
        // empty too.
        if (mExWareHouse.equals(mInWareHouse)) {
            DialogUtil.showToast(getResources().getString(R.string.tips_different_ck));
            return;
        }
        boolean isAdd = true;
        String inMessages = "";
        // Stops at the first item with isMgmtBatch 1 and an empty ManufacturingDate, and the toast
        // names that item.
        for (int i = 0; i < mBuyData.size(); i++) {
            BasMaterielData basMaterielData = mBuyData.get(i);
            if (basMaterielData.isMgmtBatch == 1) {
                if (TextUtils.isEmpty(basMaterielData.ManufacturingDate)) {
                    isAdd = false;
                    inMessages = "商品【" + basMaterielData.MaterName + "】需要添加批号";
                    break;
                }
            }
        }
        if (!isAdd) {
            DialogUtil.showToast(inMessages);
            return;
        }

        // The header map carries the warehouses, bill ID, date, remark, drivers, vehicle, porters
        // and detail lines, and is sent as the single entry of paramList.
        BaseUploadReqModel baseUploadReqModel = new BaseUploadReqModel<>();
        List<Map<String, Object>> paramList = new ArrayList<>();
        Map<String, Object> param = new HashMap<>();
        param.put("WarehouseID", StrUtil.nullToStr(mExWareHouse)); // 出仓库id
        param.put("WarehouseID2", StrUtil.nullToStr(mInWareHouse)); // 入仓库id
        param.put("WHSID", StrUtil.nullToStr(billId));
        param.put("WhsDate", tvDbDate.getText().toString());
        // The remark goes through UtilMenTen.replaceBlank before it is sent, the same way as in
        // onBackPressed.
        param.put("Remark", UtilMenTen.replaceBlank(etRemark.getText().toString()));
        // Stored in the field, not a local, because the success callback saves it to preferences.
        driverIDs = getDriverIds();
        param.put("DriverIDs", driverIDs);
        // VehID comes from whichever vehicle entry getSingle returns.
        BaseValue bvItem = BaseValue.getSingle(mVehList);
        param.put("VehID", bvItem.id);
        removerIDs = getRemoverIDs();
        param.put("RemoverIDs", removerIDs);
        List<Object> itemList = new ArrayList<>();
        // whsno counts only lines that are sent, so the numbers stay consecutive. For example,
        // quantities 2, 0 and 5 give lines WhsNO 1 and 2.
        int whsno = 0;
        for (BasMaterielData basMater : mBuyData) {
            if (basMater.loc_buy > 0) {
                Map<String, Object> itemInfo = new HashMap<>(); // 详细信息
                whsno++;
                itemInfo.put("WhsNO", whsno); // 行号
                itemInfo.put("MaterID", basMater.MaterID); // 商品id
                // UnitType is 2 when the item uses its small unit (isSmall 1) and 1 otherwise.
                itemInfo.put("UnitType", basMater.isSmall == 1 ? 2 : 1); // 1基本单位,2小单位
                itemInfo.put("WhsNum", basMater.loc_buy);//WhsNum   调拨数量
                itemInfo.put("ManufacturingDate", StrUtil.nullToStr(basMater.ManufacturingDate));//批号 ManufacturingDate
                // Spec detail is attached only when some spec has a positive PurNum. Each such
                // spec becomes an entry that shares the line's WhsNO and names the parent MaterID.
                if (basMater.AttList != null && basMater.AttList.size() > 0 && totalNUm(basMater.AttList) > 0) {
                    List<Map<String, Object>> detail = new ArrayList<>();
                    for (int i = 0; i < basMater.AttList.size(); i++) {
                        if (basMater.AttList.get(i).PurNum > 0) {
                            Map<String, Object> map = new HashMap<>();
                            map.put("WhsNO", whsno);
                            map.put("PMaterID", basMater.MaterID);
                            map.put("materAttributeId", basMater.AttList.get(i).materAttributeId);
                            map.put("WhsNum", basMater.AttList.get(i).PurNum);
                            detail.add(map);
                        }
                    }
                    itemInfo.put("AttList", detail);
                }
                itemList.add(itemInfo);
            }
        }
        param.put("Detail", itemList);
        paramList.add(param);

        // The header list is wrapped as one Upload_DMS_WHS_BILL_Save call inside the request's
        // upload list, then serialized with Gson.
        BaseUploadDataModel bumd = new BaseUploadDataModel<>();
        bumd.setMethodName("Upload_DMS_WHS_BILL_Save");
        bumd.setParams(paramList);
        baseUploadReqModel.getUploadData().add(bumd);
        Gson gson = new GsonBuilder().create();
        String body = gson.toJson(baseUploadReqModel);
        Log.i("ok", "body:" + body);
        // Saving uses the upload endpoint, not the download endpoint used in initData.
        String url = DMSGlobalService.getAPIPageUploadDown(activity);
        DMSAsynTask.create(activity).addLoginComm().setParameter(url).setParameterBody(body).setCallback(new DMSAsynTask.Callback() {
            @Override
            public void processing(DataResult d) {
                if (d.isResult()) {
                    Type resultType = new TypeToken<BaseResModel<BaseModel>>() {
                    }.getType();
                    DMSGlobalService.jsonToObj(d, resultType);
                    BaseResModel<BaseModel> res = (BaseResModel<BaseModel>) d.getDatas();
                    if (!d.isResult()) {
                        DialogUtil.showToast(d.getInfo());
                    } else if (res.isResult()) {
                        // On success the first returned WHSID opens SjdbResultAct and this screen
                        // closes. The driver IDs are saved whether or not IDs came back.
                        List<OrderNoModel> bnList = res.getData().getUpload_DMS_WHS_BILL_Save();
                        if (bnList != null && bnList.size() > 0) {
                            Bundle data = new Bundle();
                            data.putString("billId", bnList.get(0).WHSID);
                            Intent intent = new Intent(activity, SjdbResultAct.class);
                            intent.putExtra("billId", bnList.get(0).WHSID);
                            startActivity(intent);
                            finish();
                        }
                        //记录司机的选择
                        SharedPreferencesUtil.saveValue("ordersub_driverId_" + saveNameStr, driverIDs);
                    } else {
                        DialogUtil.showToast(res.getErrorMsg());
                    }
                } else {
                    DialogUtil.showToast(d.getInfo());
                }
            }

            @Override
            public void doInBackground(DataResult d) {

            }
        }).execute("");
    }

    /**
     * Updates the mBuyData entry for mmb's MaterID: isPlus adds num to the current quantity,
     * otherwise num becomes the quantity. A result of zero or less is clamped to 0 and the list is
     * left alone. A positive result copies mmb's AttList and replaces the entry in place or
     * appends it when it is absent.
     */
    public void refMaterielBuyNum(List<BasMaterielData> mBuyData, BasMaterielData mmb, int num, boolean isPlus) {
        int position = -1;
        BasMaterielData bmd = null;
        for (int i = 0; i < mBuyData.size(); i++) {
            if (mmb.MaterID.equals(mBuyData.get(i).MaterID)) {
                position = i;
                bmd = mBuyData.get(i);
                break;
            }
        }

        // When the item is not in mBuyData, mmb itself is updated, so the caller's object (usually
        // a row in mListContentData) gets the new loc_buy.
        if (bmd == null) {
            bmd = mmb;
        }
        if (isPlus) {
            bmd.loc_buy = StrUtil.nullToInt(bmd.loc_buy) + num;
        } else {
            bmd.loc_buy = num;
        }
        // Example: an absent item set to 2 with isPlus false is appended with loc_buy 2, while an
        // absent item set to 0 is not added.
        if (bmd.loc_buy <= 0) {
            bmd.loc_buy = 0;
        } else {
            bmd.AttList = mmb.AttList;
            if (position >= 0) {
                mBuyData.set(position, bmd);
            } else {
                mBuyData.add(bmd);
            }
        }
    }

    /**
     * Recomputes the footer. The type count is mBuyData.size, which includes entries with zero
     * quantity, and the total is the BigDecimal sum of loc_buy; for example, quantities 2, 0 and 5
     * show 3 types and a total of 7.
     */
    public void freshBarPrice() {
        BigDecimal sumNum = new BigDecimal("0");
        for (BasMaterielData basMater : mBuyData) {
            sumNum = sumNum.add(StrUtil.nullToBigDecimal(basMater.loc_buy));
        }
        if (mBuyData != null && mBuyData.size() > 0) {
            tvTypeNum.setText(StrUtil.nullToStr(mBuyData.size()));
        } else {
            tvTypeNum.setText("0");
        }
        tvNum.setText(StrUtil.nullToStr(sumNum));
    }

    @Override
    public void onBackPressed() {
        // The remark is captured from the edit box here because it is not tracked while typing.
        remark = etRemark.getText().toString();
        // mBuyData is rebuilt from the rows with loc_buy above zero, so deleted rows and
        // zero-quantity rows are not returned to the caller.
        mBuyData.clear();
        if (mListContentData != null && mListContentData.size() > 0) {
            for (int i = 0; i < mListContentData.size(); i++) {
                BasMaterielData bmd = mListContentData.get(i);
                if (bmd.loc_buy > 0) {
                    mBuyData.add(bmd);
                }
            }
        }
        // The result uses the same extra keys that initView reads, so the caller can reopen this
        // screen with the edited state.
        Intent intent = new Intent();
        intent.putExtra("exCk", mExWareHouse);
        intent.putExtra("inCk", mInWareHouse);
        intent.putExtra("dbDate", dbDate);
        intent.putExtra("remark", UtilMenTen.replaceBlank(remark));
        intent.putExtra("objs", (Serializable) mBuyData);
        setResult(RESULT_OK, intent);
        super.onBackPressed();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A RESULT_OK for request 911 ends this screen with result code 100.
        if (requestCode == 911 && resultCode == RESULT_OK) {
            setResult(100);
            finish();
        } else if (requestCode == 925 && resultCode == RESULT_OK) {
            ckList = (List<BaseValue>) data.getSerializableExtra("valueList");
            String inCkName = "";
            for (int i = 0; i < ckList.size(); i++) {
                BaseValue items = ckList.get(i);
                if (items.isChecked) {
                    inCkName = items.name;
                    mInWareHouse = items.id;
                    break;
                } else {
                    mInWareHouse = "";
                }
            }
            tvInCk.setText(inCkName);
        }
        // 司机
        else if (requestCode == 932 && resultCode == RESULT_OK) {
            String nameStr = data.getStringExtra("driverNameStr");
            tvDriver.setText(StrUtil.nullToStr(nameStr));
            driverList = (ArrayList<SyncDown_SFA_SyncDown_GetUser_Dept>) data.getSerializableExtra("users");
            List<String> driverIDs = new ArrayList<>();
            if (driverList != null) {
                for (SyncDown_SFA_SyncDown_GetUser_Dept items : driverList) {
                    if (items.isChecked) {
                        driverIDs.add(StrUtil.nullToStr(items.getUserid()));
                    }
                }
            }
            if (driverIDs.size() > 0) {
                if (mVehList == null || mVehList.size() <= 0) {
                    tvVeh.setText("");
                } else {
                    // Clears every vehicle selection, then checks the first vehicle whose
                    // VehicleData driver ID matches a chosen driver, trying the drivers in order.
                    // For example, with drivers [d1, d2] and only V1 assigned to d2, d1 finds
                    // nothing and V1 is checked.
                    BaseValue.resetSelValue(mVehList);
                    // 按所选司机匹配车辆
                    String vehName = "";
                    for (String id : driverIDs) {
                        for (int i = 0; i < mVehList.size(); i++) {
                            BaseValue items = mVehList.get(i);
                            if (id.equals(((VehicleData) items.otherData).getDriverID())) {
                                items.isChecked = true;
                                vehName = items.name;
                                break;
                            }
                        }
                        if (!TextUtils.isEmpty(vehName)) {
                            break;
                        }
                    }
                    tvVeh.setText(vehName);
                }
            } else {
                // No checked driver clears only the vehicle label; the checked flags in mVehList
                // are left as they were.
                tvVeh.setText("");
            }
        }
        // 搬运工
        else if (requestCode == 1051 && resultCode == RESULT_OK) {
            String nameStr = data.getStringExtra("driverNameStr");
            tvPorter.setText(StrUtil.nullToStr(nameStr));
            // The porter result replaces selectPorterList; getRemoverIDs reads it at upload time.
            selectPorterList = (ArrayList<SyncDown_SFA_SyncDown_GetUser_Dept>) data.getSerializableExtra("users");
        }
        // 车辆
        else if (requestCode == 429 && resultCode == RESULT_OK) {
            // The vehicle result replaces mVehList, and the label follows the entry getSingle
            // returns.
            mVehList = (List<BaseValue>) data.getSerializableExtra("valueList");
            BaseValue bvItem = BaseValue.getSingle(mVehList);
            tvVeh.setText(StrUtil.nullToStr(bvItem.name));
        }
        // The base class also receives every result, handled here or not.
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Sums only positive PurNum values, and a null or empty list gives 0. For example, PurNum 3,
     * -1 and 2 give 5.
     */
    private int totalNUm(List<ShopNorm> list) {
        int allCount = 0;
        if (list != null && list.size() > 0) {
            for (int i = 0; i < list.size(); i++) {
                if (list.get(i).PurNum > 0) {
                    allCount += list.get(i).PurNum;
                }
            }

        }
        return allCount;
    }

    /**
     * Opens a searchable single-choice list of vehicles, filtered on the name key, with request
     * code 429. An empty list shows a toast instead.
     */
    private void selectVeh() {
        if (mVehList == null || mVehList.size() <= 0) {
            DialogUtil.showToast("暂无可供选择的车辆");
            return;
        }
        Intent intent = new Intent(activity, ValueChooseMainAct.class);
        Bundle data = new Bundle();
        ArrayList<Object> filterKeyList = new ArrayList<>();
        filterKeyList.add("name");
        data.putSerializable("filterKeyList", filterKeyList);
        data.putString("keyHintStr", "搜索车辆");
        data.putBoolean("filterFlag", true);
        data.putString("valueTitle", "选择车辆");
        data.putSerializable("valueList", (Serializable) mVehList);
        data.putBoolean("isSingle", true);
        intent.putExtras(data);
        startActivityForResult(intent, 429);
    }

    /**
     * The current driverList is passed in so that the picker opens with the present choices; the
     * result arrives under request code 932.
     */
    private void selectDriver() {
        Intent intent = new Intent(activity, UserListMainAct.class);
        intent.putExtra("users", driverList);
        startActivityForResult(intent, 932);
    }

    /**
     * Joins the user IDs of checked drivers with commas and no trailing comma; for example,
     * checked u1 and u3 give "u1,u3", and a null list gives "".
     */
    private String getDriverIds() {
        String ids = "";
        if (driverList != null) {
            for (SyncDown_SFA_SyncDown_GetUser_Dept items : driverList) {
                if (items.isChecked) {
                    if (ids.length() > 0) {
                        ids += ",";
                    }
                    ids += items.getUserid();
                }
            }
        }
        return ids;
    }

    /**
     * Same user picker as for drivers, seeded with selectPorterList and answered under request
     * code 1051.
     */
    public void selectPorter() {
        Intent intent = new Intent(activity, UserListMainAct.class);
        intent.putExtra("users", selectPorterList);
        startActivityForResult(intent, 1051);
    }

    /**
     * Delegates the ID joining to SyncDown_SFA_SyncDown_GetUser_Dept.getSelValues and returns the
     * id of the BaseValue it produces.
     */
    private String getRemoverIDs() {
        BaseValue bv = SyncDown_SFA_SyncDown_GetUser_Dept.getSelValues(selectPorterList);
        return bv.id;
    }

    @Override
    public int getLayoutId() {
        return R.layout.sjdb_confirm_main;
    }


    /**
     * Items with their quantities; it is what uploadData sends and what onBackPressed rebuilds and
     * returns.
     */
    protected List<BasMaterielData> mBuyData;

    private RecyclerViewContentAdapter mRecyclerViewContentApter = null;

    /**
     * Rows shown by the adapter, which indexes it by position.
     */
    protected List<BasMaterielData> mListContentData = new ArrayList<BasMaterielData>();


    /**
     * 内容列表
     */
    public class RecyclerViewContentAdapter extends RecyclerView.Adapter<RecyclerViewContentAdapter.ContentViewHolder> {
        private OnItemClickContentListener mOnRecyclerViewItemClickListener;
        private LayoutInflater mLayoutInflater;

        /**
         * Keeps one inflater for all rows.
         */
        public RecyclerViewContentAdapter(Context context) {
            super();
            mLayoutInflater = LayoutInflater.from(context);
        }

        public void setOnItemClickListener(OnItemClickContentListener listener) {
            this.mOnRecyclerViewItemClickListener = listener;
        }

        @Override
        public ContentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = mLayoutInflater.inflate(R.layout.mater_select_item4, parent, false);
            return new ContentViewHolder(view);
        }

        /**
         * Binds one row. The quantity comes from the mBuyData entry with the same MaterID (0 if
         * none), and that entry's AttList is copied onto the row item so the spec list shows its
         * counts.
         */
        @Override
        public void onBindViewHolder(final ContentViewHolder holder, final int position) {
            final BasMaterielData recyclerMenus = mListContentData.get(position);
            int loc_buy = 0;
            BasMaterielData recyclerMenus2 = null;
            for (int i = 0; i < mBuyData.size(); i++) {
                if (recyclerMenus.MaterID.equals(mBuyData.get(i).MaterID)) {
                    recyclerMenus2 = mBuyData.get(i);
                    break;
                }
            }
            if (recyclerMenus2 != null) {
                loc_buy = StrUtil.nullToInt(recyclerMenus2.loc_buy);
                recyclerMenus.AttList = recyclerMenus2.AttList;
            }

            // 商品图片
            DMSImg.create().loadImage(activity, holder.ivMaterIcon, R.drawable.goods, DMSImg.getImgUrlPath(), recyclerMenus.ThumbnailMaterPhotoURL);
            holder.tvMaterName.setText(StrUtil.nullToStr(recyclerMenus.MaterName)); // 商品名称
            holder.tvMaterCode.setText("编号:" + StrUtil.nullToStr(recyclerMenus.MaterCode)); // 编号
            // The spec text shows ConFactor formatted with no decimals after "1x".
            holder.tvMaterGg.setText("规格: 1x" + StrUtil.formatDoubleStr(recyclerMenus.ConFactor, "0")); // 规格
            // The unit label follows isSmall, matching the UnitType that uploadData sends.
            holder.tvUnitLabel.setText(StrUtil.nullToStr(recyclerMenus.isSmall == 1 ? recyclerMenus.SmallestUnitName : recyclerMenus.BasicUnitName));
            // 价格
            holder.tvPrice.setVisibility(View.GONE);
            // 合计
            holder.llTotal.setVisibility(View.GONE);
            // Price and total views are hidden because a transfer carries quantities only.
            holder.lineTotal.setVisibility(View.GONE);

            holder.llXj.setVisibility(View.GONE);
            // Delete is always offered on this screen.
            holder.llDelete.setVisibility(View.VISIBLE);

            setOnListtener(holder);


            // The collapsed state lives on the item, so a rebound row keeps its expanded or
            // collapsed spec list.
            if (recyclerMenus.isHide) {
                holder.view_norm_line.setVisibility(View.GONE);
                holder.norm_listview.setVisibility(View.GONE);
                holder.list_hide_text.setText("展开");
                holder.list_hide_img.setImageResource(R.drawable.unfold);
            } else {
                holder.view_norm_line.setVisibility(View.VISIBLE);
                holder.norm_listview.setVisibility(View.VISIBLE);
                holder.list_hide_text.setText("收起");
                holder.list_hide_img.setImageResource(R.drawable.put_away);
            }
            // Toggling updates the views directly without a rebind; it writes through the position
            // captured when the row was bound.
            holder.list_hide_line.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (recyclerMenus.isHide) {
                        mListContentData.get(position).isHide = false;
                        holder.view_norm_line.setVisibility(View.VISIBLE);
                        holder.norm_listview.setVisibility(View.VISIBLE);
                        holder.list_hide_text.setText("收起");
                        holder.list_hide_img.setImageResource(R.drawable.put_away);
                    } else {
                        mListContentData.get(position).isHide = true;
                        holder.view_norm_line.setVisibility(View.GONE);
                        holder.norm_listview.setVisibility(View.GONE);
                        holder.list_hide_text.setText("展开");
                        holder.list_hide_img.setImageResource(R.drawable.unfold);
                    }
                }
            });
            // 加减器
            holder.shop_plus.setEditText(loc_buy);
            if (recyclerMenus.AttList != null && recyclerMenus.AttList.size() > 0) {//多规格商品按规格输数量,禁用总数输入
                // The spec list is passed through ShopNorm.getListNorm with the MaterID and stored
                // back on the row item.
                recyclerMenus.AttList = ShopNorm.getListNorm(recyclerMenus.MaterID, recyclerMenus.AttList);
                mListContentData.get(position).AttList = recyclerMenus.AttList;
                holder.shop_plus.setCanEdit(false);
                holder.show_attlist_line.setVisibility(View.VISIBLE);
                CommonListAdapter<ShopNorm> adapter = new CommonListAdapter<ShopNorm>(activity, recyclerMenus.AttList, R.layout.shop_pop_list_item) {
                    @Override
                    public void convert(final ViewHolder holder2, final ShopNorm items2, final int position2, View convertView) {
                        holder2.setText(R.id.name, items2.materAttributeName);
                        ShopPlusView pop_plus = (ShopPlusView) holder2.getView(R.id.pop_plus);
                        pop_plus.setEditText(StrUtil.nullToInt(items2.PurNum));
                        pop_plus.setCanEdit(true);
                        pop_plus.setEditAction();
                        // Typing a spec count sets that spec's PurNum, shows the sum of the specs
                        // as the row total and sets it as the item's absolute quantity. For
                        // example, specs 2 and 3 with the first changed to 4 give 7.
                        pop_plus.setOnTextChange(new ShopPlusView.OnTextChange() {
                            @Override
                            public void editChange(int num) {
                                mListContentData.get(position).AttList.get(position2).setPurNum(num);
                                holder.shop_plus.setEditText(totalNUm(mListContentData.get(position).AttList));
                                refMaterielBuyNum(mBuyData, mListContentData.get(position), totalNUm(mListContentData.get(position).AttList), false);
                                freshBarPrice();
                            }
                        });
                        // Spec plus and minus change that spec's PurNum by one and then call the
                        // row's plus or minus handler, which moves loc_buy by one too.
                        pop_plus.setOnCutAddAction(new ShopPlusView.OnCutAddAction() {
                            @Override
                            public void cutAction() {
                                mListContentData.get(position).AttList.get(position2).setPurNum(items2.PurNum - 1);
                                if (mOnRecyclerViewItemClickListener != null) {
                                    mOnRecyclerViewItemClickListener.onItemJianClick(holder);
                                }
                            }

                            @Override
                            public void addAction() {
                                mListContentData.get(position).AttList.get(position2).setPurNum(items2.PurNum + 1);
                                if (mOnRecyclerViewItemClickListener != null) {
                                    mOnRecyclerViewItemClickListener.onItemJiaClick(holder);
                                }
                            }
                        });
                    }
                };
                holder.norm_listview.setAdapter(adapter);
            } else {//没有规格商品启用输数量功能
                holder.shop_plus.setCanEdit(true);
                holder.show_attlist_line.setVisibility(View.GONE);
            }
            holder.shop_plus.setEditAction();
            // Row plus and minus go through the outer listener so that quantity, footer and redraw
            // stay in one place.
            holder.shop_plus.setOnCutAddAction(new ShopPlusView.OnCutAddAction() {

                @Override
                public void cutAction() {
                    if (mOnRecyclerViewItemClickListener != null) {
                        mOnRecyclerViewItemClickListener.onItemJianClick(holder);
                    }
                }

                @Override
                public void addAction() {
                    if (mOnRecyclerViewItemClickListener != null) {
                        mOnRecyclerViewItemClickListener.onItemJiaClick(holder);
                    }
                }
            });
            // Typing in the row box sets the quantity absolutely (isPlus false), so a typed 0
            // clamps and leaves the list unchanged.
            holder.shop_plus.setOnTextChange(new ShopPlusView.OnTextChange() {
                @Override
                public void editChange(int num) {
                    refMaterielBuyNum(mBuyData, recyclerMenus, num, false);
                    freshBarPrice();
                }
            });
            //商品是否管理批次,控制是否显示生产日期
            if (recyclerMenus.isMgmtBatch == 1) {
                holder.ll_add_modify_data.setVisibility(View.VISIBLE);
            } else {
                holder.ll_add_modify_data.setVisibility(View.GONE);
            }

            //商品已有生产日期时显示修改,否则显示添加
            if (!TextUtils.isEmpty(recyclerMenus.ManufacturingDate)) {
                holder.manufacturingDate.setText("生产日期: " + CommServiceUtil.batchnoFormat(showBatchYMD, recyclerMenus.ManufacturingDate));
                holder.menuOverDate.setText("到期日期: " + StrUtil.nullToStr(CommServiceUtil.batchnoFormat(showBatchYMD, recyclerMenus.ManuOverDate)));
                holder.menuOverDate.setVisibility(View.GONE);
                holder.ll_add_data.setVisibility(View.GONE);
                holder.ll_modify_data.setVisibility(View.VISIBLE);
            } else {
                holder.ll_add_data.setVisibility(View.VISIBLE);
                holder.ll_modify_data.setVisibility(View.GONE);
            }

            // Same collapse pattern as the spec list, using isHideBatch on the item.
            if (recyclerMenus.isHideBatch) {
                holder.mgmt_batch_line.setVisibility(View.GONE);
                holder.list_hide_text_batch.setText("展开");
                holder.list_hide_img_batch.setImageResource(R.drawable.unfold);
            } else {
                holder.mgmt_batch_line.setVisibility(View.VISIBLE);
                holder.list_hide_text_batch.setText("收起");
                holder.list_hide_img_batch.setImageResource(R.drawable.put_away);
            }
            holder.list_hide_line_batch.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (recyclerMenus.isHideBatch) {
                        recyclerMenus.isHideBatch = false;
                        holder.mgmt_batch_line.setVisibility(View.VISIBLE);
                        holder.list_hide_text_batch.setText("收起");
                        holder.list_hide_img_batch.setImageResource(R.drawable.put_away);
                    } else {
                        recyclerMenus.isHideBatch = true;
                        holder.mgmt_batch_line.setVisibility(View.GONE);
                        holder.list_hide_text_batch.setText("展开");
                        holder.list_hide_img_batch.setImageResource(R.drawable.unfold);
                    }
                }
            });
            // Mode 1 adds a batch and mode 2 modifies it. The chosen dates come back through the
            // listener registered in initView.
            holder.add_data.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    utilPopWindown.showAddBatch(activity, recyclerMenus, 1, showBatchYMD, false);
                }
            });
            holder.modify_data.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    utilPopWindown.showAddBatch(activity, recyclerMenus, 2, showBatchYMD, false);
                }
            });
            // Uses the holder's current position, removes that row and the first mBuyData entry
            // with the same MaterID, then refreshes the footer and the whole list.
            holder.llDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = holder.getAdapterPosition();
                    final BasMaterielData recyclerMenus = mListContentData.get(position);
                    mListContentData.remove(recyclerMenus);
                    for (int i = 0; i < mBuyData.size(); i++) {
                        if (mBuyData.get(i).MaterID.equals(recyclerMenus.MaterID)) {
                            mBuyData.remove(i);
                            break;
                        }
                    }
                    freshBarPrice();
                    mRecyclerViewContentApter.notifyDataSetChanged();
                }
            });
        }

        /**
         * Click and long-click handlers are attached only when a listener is set; the long-click
         * returns true, so the event goes no further.
         */
        protected void setOnListtener(final ContentViewHolder holder) {
            if (mOnRecyclerViewItemClickListener != null) {
                holder.itemView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {// 点击事件
                        mOnRecyclerViewItemClickListener.onItemClick(holder);
                    }
                });

                holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {

                    @Override
                    public boolean onLongClick(View v) {// 长按事件
                        mOnRecyclerViewItemClickListener.onItemLongClick(holder);
                        return true;
                    }
                });
            }
        }

        @Override
        public int getItemCount() {
            return mListContentData.size();
        }

        @Override
        public int getItemViewType(int position) {
            // All rows share one view type.
            return super.getItemViewType(position);
        }

        /**
         * Caches every view of the row layout once per holder so that binding does not search the
         * tree again.
         */
        public class ContentViewHolder extends RecyclerView.ViewHolder {

            public TextView tvMaterName; // 商品名称
            public TextView tvMaterCode; // 商品编码
            public TextView tvMaterGg; // 商品规格
            public ImageView ivMaterIcon; // 商品图标
            public ImageView ivMaterProm; // 商品促销标识
            public TextView tvUnitLabel;
            public TextView tvPrice; // 商品显示价格
            public TextView tvOriginPrice; // 商品原始价格
            public ImageView ivModifyPrice; // 价格类型标记
            public LinearLayout llPromAdd; // 赠品添加布局
            public LinearLayout llPxAdd;
            public LinearLayout llXj;
            public TextView tvXj;
            public ImageView ivModifyXj;
            public View lineTmgz; // 调码规则标识线
            public LinearLayout llTmgz; // 调码规则布局
            public TextView tvBarCodeNum; // 调码数量
            public LinearLayout llNotify; // 提示消息布局
            public TextView tvNotify; // 提示消息
            public LinearLayout llTotal; // 总和布局
            public TextView tvTotal; // 总和显示
            public LinearLayout llDelete; // 删除布局
            public View lineTotal; // 总和标识线
            public ShopPlusView shop_plus; // 加减器
            public LinearLayout show_attlist_line;
            public LinearLayout list_hide_line;
            public MyListView norm_listview;
            public ImageView list_hide_img;
            public View view_norm_line;
            public TextView list_hide_text;
            public LinearLayout add_data;
            public LinearLayout modify_data;
            public LinearLayout mgmt_batch_line;
            public TextView manufacturingDate;
            public TextView menuOverDate;
            public LinearLayout ll_add_data;
            public LinearLayout ll_modify_data;
            public LinearLayout ll_add_modify_data;
            public TextView list_hide_text_batch;
            public ImageView list_hide_img_batch;
            public LinearLayout list_hide_line_batch;

            public ContentViewHolder(View view) {
                super(view);
                tvMaterName = (TextView) view.findViewById(R.id.tvMaterName);
                tvMaterCode = (TextView) view.findViewById(R.id.tvMaterCode);
                tvMaterGg = (TextView) view.findViewById(R.id.tvMaterGg);
                ivMaterIcon = (ImageView) view.findViewById(R.id.ivMaterIcon);
                ivMaterProm = (ImageView) view.findViewById(R.id.ivMaterProm);
                tvUnitLabel = (TextView) view.findViewById(R.id.tvUnitLabel);
                tvPrice = (TextView) view.findViewById(R.id.tvPrice);
                tvOriginPrice = (TextView) view.findViewById(R.id.tvOriginPrice);
                ivModifyPrice = (ImageView) view.findViewById(R.id.ivModifyPrice);
                llPromAdd = (LinearLayout) view.findViewById(R.id.llPromAdd);
                llPxAdd = (LinearLayout) view.findViewById(R.id.llPxAdd);
                llXj = (LinearLayout) view.findViewById(R.id.llXj);
                tvXj = (TextView) view.findViewById(R.id.tvXj);
                ivModifyXj = (ImageView) view.findViewById(R.id.ivModifyXj);
                lineTmgz = view.findViewById(R.id.lineTmgz);
                llTmgz = (LinearLayout) view.findViewById(R.id.llTmgz);
                tvBarCodeNum = (TextView) view.findViewById(R.id.tvBarCodeNum);
                llNotify = (LinearLayout) view.findViewById(R.id.llNotify);
                tvNotify = (TextView) view.findViewById(R.id.tvNotify);
                llTotal = (LinearLayout) view.findViewById(R.id.llTotal);
                tvTotal = (TextView) view.findViewById(R.id.tvTotal);
                llDelete = (LinearLayout) view.findViewById(R.id.llDelete);
                lineTotal = view.findViewById(R.id.lineTotal);
                shop_plus = (ShopPlusView) view.findViewById(R.id.shop_plus);
                show_attlist_line = (LinearLayout) view.findViewById(R.id.show_attlist_line);
                list_hide_line = (LinearLayout) view.findViewById(R.id.list_hide_line);
                norm_listview = (MyListView) view.findViewById(R.id.norm_listview);
                list_hide_img = (ImageView) view.findViewById(R.id.list_hide_img);
                view_norm_line = view.findViewById(R.id.view_norm_line);
                list_hide_text = (TextView) view.findViewById(R.id.list_hide_text);
                add_data = (LinearLayout) view.findViewById(R.id.add_data);
                modify_data = (LinearLayout) view.findViewById(R.id.modify_data);
                mgmt_batch_line = (LinearLayout) view.findViewById(R.id.mgmt_batch_line);
                manufacturingDate = (TextView) view.findViewById(R.id.manufacturingDate);
                menuOverDate = (TextView) view.findViewById(R.id.menuOverDate);
                ll_add_data = (LinearLayout) view.findViewById(R.id.ll_add_data);
                ll_modify_data = (LinearLayout) view.findViewById(R.id.ll_modify_data);
                ll_add_modify_data = (LinearLayout) view.findViewById(R.id.ll_add_modify_data);
                list_hide_text_batch = (TextView) view.findViewById(R.id.list_hide_text_batch);
                list_hide_img_batch = (ImageView) view.findViewById(R.id.list_hide_img_batch);
                list_hide_line_batch = (LinearLayout) view.findViewById(R.id.list_hide_line_batch);
            }
        }

    }

    /**
     * RecyclerView的Item的监听事件
     */
    public interface OnItemClickContentListener {
        /**
         * The four row callbacks receive the holder so that handlers can read its current adapter
         * position.
         */
        void onItemClick(RecyclerViewContentAdapter.ContentViewHolder cvh);

        void onItemLongClick(RecyclerViewContentAdapter.ContentViewHolder cvh);

        /**
         * In this activity, adds one to the row's quantity.
         */
        void onItemJiaClick(RecyclerViewContentAdapter.ContentViewHolder cvh);

        /**
         * In this activity, subtracts one from the row's quantity, with the result clamped at
         * zero.
         */
        void onItemJianClick(RecyclerViewContentAdapter.ContentViewHolder cvh);
    }

}
