package com.miterex.dms.ui.activity.shop;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.miterex.dms.R;
import com.miterex.dms.model.BaseModel;
import com.miterex.dms.model.BaseResModel;
import com.miterex.dms.model.BaseUploadDataModel;
import com.miterex.dms.model.BaseUploadReqModel;
import com.miterex.dms.model.BaseValue;
import com.miterex.dms.model.OrderNoModel;
import com.miterex.dms.model.SFA_Order_Header_Detail;
import com.miterex.dms.model.SyncDown_SFA_SyncDown_GetUser_Dept;
import com.miterex.dms.service.DMSAsynTask;
import com.miterex.dms.service.DMSGlobalService;
import com.miterex.dms.ui.Data.BasMaterielData;
import com.miterex.dms.ui.Data.BasMaterielDataByRecent;
import com.miterex.dms.ui.Data.CustomerData;
import com.miterex.dms.ui.Data.OrderMaterielLine;
import com.miterex.dms.ui.activity.BaseActivity2;
import com.miterex.dms.ui.activity.common.ValueChooseMainAct;
import com.miterex.dms.ui.activity.psgl.UserListMainAct;
import com.miterex.dms.util.DialogUtil;
import com.miterex.dms.util.UtilMenTen;
import com.miterex.framework.service.DataResult;
import com.miterex.framework.util.StrUtil;
import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

//订单提交界面
public class ShopOrderSubmitActivity extends BaseActivity2 {

    private int txtTopMoudle;
    private SFA_Order_Header_Detail originalOrder;

    private int txtTop;
    private boolean isEditOrder;
    private String orderKey;
    protected List<BasMaterielData> mBuyData;

    private TextView time;

    private String porderno;// 对应上游单据号
    private String porderid;// 对应上游单号

    public CustomerData customerData;
    private List<BasMaterielData> mAllData;
    public String select_ck;
    private EditText tv_remark;
    private LinkedHashMap<String, BasMaterielData> uploadMaterData;
    private TextView tvPsWay;
    public int isZt;
    /**
     * This value is sent with the edit request. It becomes 1 only after the user confirms the
     * server's type 1 prompt.
     */
    private int IsSubmit;
    private boolean isOver = false;
    private List<BasMaterielDataByRecent> recentDatas = new ArrayList<>();
    private List<OrderMaterielLine> orderMaterielLineList = new ArrayList<>();
    private void ypxByRecentDatas(int txttop, BasMaterielData basMaterielData) {
        // Only these txttop values take prices from recent orders. For any other value the line is
        // left unchanged.
        if (txttop == 1 || txttop == 2 || txttop == 4 || txttop == 5 || txttop == 702) {
            // A line that already has a price policy keeps its own price.
            if (!TextUtils.isEmpty(basMaterielData.Pricepolicy)) {
                return;
            }
            if (recentDatas != null) {
                for (int i = 0; i < recentDatas.size(); i++) {
                    BasMaterielDataByRecent b = recentDatas.get(i);
                    // Only the first recent entry with the same MaterID is applied.
                    if (basMaterielData.MaterID.equals(b.MaterID)) {
                        basMaterielData.SalePrice = b.SalePrice;
                        BigDecimal mPrice = StrUtil.formatBigDecimal(basMaterielData.SalePrice,
                                "0.000000");
                        // ConFactor is formatted to two decimals before it is used as the divisor.
                        BigDecimal mCon = StrUtil.formatBigDecimal(basMaterielData.ConFactor,
                                "0.00");

                        // When ConFactor is zero or negative, the small-unit price equals
                        // SalePrice, which avoids a divide by zero. Otherwise it is SalePrice /
                        // ConFactor to 6 places, half up. For example, 12 / 24 gives 0.500000 and
                        // 10 / 3 gives 3.333333.
                        basMaterielData.SmallPrice = basMaterielData.ConFactor.doubleValue() <= 0 ?
                                basMaterielData.SalePrice.doubleValue()
                                : StrUtil.formatDouble(mPrice.divide(mCon,
                                6,
                                BigDecimal.ROUND_HALF_UP), "0.000000");
                        // The discounted price follows the unit the line is bought in: SmallPrice
                        // when isSmall is 1, otherwise SalePrice.
                        basMaterielData.yhPrice = basMaterielData.isSmall == 1 ? basMaterielData.SmallPrice : basMaterielData.SalePrice;
                        break;
                    }
                }
            }
        }
    }
    private String id;
    /**
     * 补全赠品行的 OrderLineID
     * @param datas
     */
    private void formatOrderItemByUpData(List<HashMap<String, Object>> datas){
        //这里为了防止上下级顺序错乱，所以会进行多次遍历，最多3次。
        for (int i = 0; i < 3 ; i++) {
            // A row's parent can come later in the list, so on the first pass it still has an
            // empty OrderLineID and the child cannot resolve. Passes stop as soon as every row has
            // an ID, and after three passes any row still empty is sent as it is.
            boolean isAllFind = true;//判断是否已经全部匹配上
            formatOrderItemByUpDataSub(datas);
            for (HashMap<String, Object> data2 : datas) {
                String OID = StrUtil.nullToStr(data2.get("OrderLineID"));
                if(TextUtils.isEmpty(OID)){//有一项未找到
                    isAllFind = false;
                    break;
                }
            }
            if(isAllFind){
                break;
            }
        }
    }
    private void formatOrderItemByUpDataSub(List<HashMap<String, Object>> datas){
        for (HashMap<String, Object> stringObjectMap : datas) {
            String OID = StrUtil.nullToStr(stringObjectMap.get("OrderLineID"));
            if(TextUtils.isEmpty(OID)){
                String POrderLineGUID = StrUtil.nullToStr(stringObjectMap.get("POrderLineGUID"));
                String LineType = StrUtil.nullToStr(stringObjectMap.get("LineType"));
                String issubmater = StrUtil.nullToStr(stringObjectMap.get("issubmater"));
                String ProductID = StrUtil.nullToStr(stringObjectMap.get("ProductID"));
                String OrderLineID = "";
                for (HashMap<String, Object> stringObjectMap2 : datas) {
                    String OrderLineGUID = StrUtil.nullToStr(stringObjectMap2.get("OrderLineGUID"));
                    // The parent row is found by its OrderLineGUID. If no row matches, or the
                    // parent is itself unresolved, OrderLineID stays empty and only gift lines
                    // whose SourceOLID also reads empty can match.
                    if(POrderLineGUID.equals(OrderLineGUID)){
                        OrderLineID = StrUtil.nullToStr(stringObjectMap2.get("OrderLineID"));
                        break;
                    }
                }
                //查询赠品列表数据
                String oid = "";
                // All four fields must agree, and the first matching gift line wins.
                for (OrderMaterielLine selectedData : orderMaterielLineList) {
                    if(StrUtil.nullToStr(selectedData.SourceOLID).equals(OrderLineID) &&
                            StrUtil.nullToStr(selectedData.MaterID).equals(ProductID) &&
                            StrUtil.nullToStr(selectedData.LineType).equals(LineType) &&
                            StrUtil.nullToStr(selectedData.issubmater).equals(issubmater)){
                        oid = selectedData.OrderLineID;
                        break;
                    }
                }
                // An empty string is written when no gift line matched, so the row still counts as
                // unresolved and is tried again on the next pass.
                stringObjectMap.put("OrderLineID",oid);
            }
        }
    }

    /**
     * 编辑订单提交
     */
    private void uploadEditOrderAudit() {
        BaseUploadReqModel<HashMap<String, Object>> reqModel = new BaseUploadReqModel<>();
        List<HashMap<String, Object>> uploadDatas = new ArrayList<>();
        HashMap<String, Object> datas = new HashMap<>();
        datas.put("OrderGUID", orderKey);
        datas.put("OrderID", originalOrder.getOrderID());
        datas.put("CustomerID", StrUtil.nullToStr(customerData.CustomerID));
        datas.put("WhsDate", time.getText().toString());
        datas.put("Remark", UtilMenTen.replaceBlank(tv_remark.getText().toString()));
        datas.put("IsSubmit", IsSubmit);
        // SaleSourceID 29 sets both flags: Type 0 and isRecycled 2. Source 7 sets only Type 0, and
        // 9 sets only isRecycled 2.
        int SaleSourceID = originalOrder.getTxttopBySaleSourceID();
        datas.put("Type", (SaleSourceID == 7 || SaleSourceID == 29) ? 0 : 1);
        datas.put("isRecycled", (SaleSourceID == 9 || SaleSourceID == 29) ? 2 : 1);
        datas.put("settlecustomerid", StrUtil.nullToStr(customerData.settlecustomerid));
        datas.put("porderid", porderid);
        datas.put("porderno", porderno);
        //送货方式在编辑的时候，如果没有就不传
        if (tvPsWay != null && tvPsWay.getVisibility() == View.VISIBLE)
            datas.put("DeliveryMode", isZt);

        List<HashMap<String, Object>> detail = new ArrayList<>();
        for (BasMaterielData basMaterielData : mBuyData) {
            // Every call makes new line GUIDs, including the resend after the user confirms, so
            // GUIDs never carry over between requests.
            String GUID2 = UUID.randomUUID().toString();
            HashMap<String, Object> item = new HashMap<>();
            // OrderLineIDByOld links each line to the line it replaces in the existing order.
            item.put("OrderLineID", basMaterielData.OrderLineIDByOld);
            item.put("OrderLineGUID", GUID2);
            item.put("OrderGUID", orderKey);
            item.put("ProductID", basMaterielData.MaterID);
            item.put("UnitType", basMaterielData.isSmall == 1 ? 2 : 1); // 大小单位 1大 2小
            item.put("QTY", basMaterielData.loc_buy);
            item.put("UnitPrice", StrUtil.formatDouble(basMaterielData.yhPrice, "0.000000"));
            item.put("bachno", "All");
            item.put("ProductionDate", "All");
            item.put("Remark", UtilMenTen.replaceBlank(basMaterielData.remark));
            // This overwrites WareHouseID on the cart item itself with the first product in
            // mAllData that has the same MaterID. If none matches, the item keeps its current
            // value.
            if (mAllData != null) {
                // 遍历整个产品进行 赋值库仓ID
                BasMaterielData b = null;
                for (int j = 0; j < mAllData.size(); j++) {
                    if (mAllData.get(j).MaterID.equals(basMaterielData.MaterID)) {
                        b = mAllData.get(j);
                        break;
                    }
                }
                if (b != null) {
                    basMaterielData.WareHouseID = b.WareHouseID;
                }
            }
            item.put("WareHouseID", StrUtil.nullToStr(basMaterielData.WareHouseID));// 库仓ID
            // A modified or edited price sends mBasPrice. Otherwise a line without a price policy
            // sends SalePrice, and a line with one sends mBasPrice.
            item.put("BasicUnitPrice", (basMaterielData.isModify || basMaterielData.isEditMater) ?
                    basMaterielData.mBasPrice//修改价格后基础售价 = 基础售价
                    : ((basMaterielData.Pricepolicy == null
                    || basMaterielData.Pricepolicy.length() <= 0) ? basMaterielData.SalePrice
                    : basMaterielData.mBasPrice));//无价格政策时传销售单价
            // The line amount is rounded to two decimals, for example 0.5 × 7 gives 3.50.
            // UnitPrice keeps six decimals.
            item.put("totalamount", StrUtil.formatDouble(basMaterielData.yhPrice * basMaterielData.loc_buy, "0.00"));// 金额
            detail.add(item);
        }
        datas.put("Detail", detail);
        uploadDatas.add(datas);

        BaseUploadDataModel<HashMap<String, Object>> dataModel = new BaseUploadDataModel<>();
        dataModel.setMethodName("Upload_TMS_DMS_WHS_BILL_UpdatebyAudit");
        dataModel.setParams(uploadDatas);
        reqModel.getUploadData().add(dataModel);

        String json = new GsonBuilder().create().toJson(reqModel);
        Log.i("ok", "bodyValue:" + json);
        String uploadAddr = DMSGlobalService.getAPIPageUploadDown(activity);
        DMSAsynTask.create(activity)
                .addLoginComm()
                .setParameter(uploadAddr)
                .setParameterBody(json)
                .setCallback(new DMSAsynTask.Callback() {
                    @Override
                    public void processing(DataResult result) {
                        if (result.isResult()) {
                            DMSGlobalService.jsonToObj(result,
                                    new TypeToken<BaseResModel<BaseModel>>() {
                                    }.getType());
                            BaseResModel<BaseModel> resModel = (BaseResModel<BaseModel>) result.getDatas();
                            if (result.isResult2()) {
                                if (resModel.isResult()) {
                                    List<OrderNoModel> reqlist = resModel.getData().Upload_TMS_DMS_WHS_BILL_UpdatebyAudit;
                                    if (reqlist != null && reqlist.size() > 0) {
                                        // Only the first result entry is read, and an empty list
                                        // leads to no action. Type 1 asks for confirmation, type 2
                                        // only shows a message, and any other type opens the
                                        // result screen.
                                        if (reqlist.get(0).type == 1) {
                                            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                                            View view1 = View.inflate(activity, R.layout.shrew_exit_dialog, null);
                                            builder.setView(view1);
                                            builder.setCancelable(true);
                                            final AlertDialog dialog = builder.create();
                                            dialog.show();
                                            TextView tvContent = view1.findViewById(R.id.tvContent);
                                            tvContent.setText(StrUtil.nullToStr(reqlist.get(0).msg));
                                            TextView btnCancel = view1.findViewById(R.id.btn_cancel);
                                            btnCancel.setText(R.string.n);
                                            btnCancel.setOnClickListener(new View.OnClickListener() {

                                                @Override
                                                public void onClick(View v) {
                                                    dialog.cancel();
                                                }
                                            });
                                            TextView btnOK = view1.findViewById(R.id.btn_ok);
                                            btnOK.setText(R.string.y);
                                            btnOK.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    dialog.cancel();
                                                    // The resend rebuilds the whole header and every
                                                    // line with IsSubmit set to 1.
                                                    IsSubmit = 1;
                                                    uploadEditOrderAudit();
                                                }
                                            });
                                        } else if (reqlist.get(0).type == 2) {
                                            DialogUtil.showToast(reqlist.get(0).msg);
                                        } else {
                                            Intent detailResult = new Intent(activity, ShopDetailsResultActivity.class);
                                            Bundle bundle = new Bundle();
                                            bundle.putInt("txtTop", txtTop);
                                            bundle.putInt("txtTopMoudle", txtTopMoudle);
                                            bundle.putString("orderId", reqlist.get(0).OrderID);
                                            bundle.putBoolean("isEditOrder", isEditOrder);
                                            bundle.putString("OrderGUID", orderKey);
                                            bundle.putSerializable("CustomerData", customerData);
                                            bundle.putString("Time", time.getText().toString());
                                            bundle.putBoolean("isBf", getIntent().getBooleanExtra("isBf", false));
                                            detailResult.putExtras(bundle);
                                            startActivityForResult(detailResult, 99);
                                            // isOver is set only once the result screen has been
                                            // opened with request code 99.
                                            isOver = true;
                                        }
                                    }
                                } else {
                                    DialogUtil.showToast(resModel.getErrorMsg());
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
    private List<BaseValue> mVehList = new ArrayList<>();
    private void selectVeh() {
        // An empty or null vehicle list shows a toast and opens no picker. A single choice comes
        // back under request code 429.
        if (mVehList != null && mVehList.size() > 0) {
            Intent intent = new Intent(activity,
                    ValueChooseMainAct.class);
            Bundle bundle = new Bundle();
            ArrayList<String> filterKeyList = new ArrayList<>();
            filterKeyList.add("name");
            bundle.putSerializable("filterKeyList", filterKeyList);
            bundle.putString("keyHintStr", "搜索车辆");
            bundle.putBoolean("filterFlag", true);
            bundle.putString("valueTitle", "选择车辆");
            bundle.putSerializable("valueList", (Serializable) mVehList);
            bundle.putBoolean("isSingle", true);// 单选
            intent.putExtras(bundle);
            startActivityForResult(intent, 429);
        } else {
            DialogUtil.showToast("暂无可供选择的车辆");
        }
    }


    private ArrayList<SyncDown_SFA_SyncDown_GetUser_Dept> driverList;
    private void selectDriver() {
        Intent intent = new Intent(activity,
                UserListMainAct.class);
        // driverList is passed as it stands, and the selection comes back under request code 932.
        intent.putExtra("users", driverList);
        startActivityForResult(intent, 932);
    }
    /**
     * Returns the checked drivers' user IDs joined by commas, for example "u1,u2". Returns an
     * empty string when none are checked or the list is null.
     */
    private String getDriverIds() {
        String userIds = "";
        if (driverList != null) {
            for (SyncDown_SFA_SyncDown_GetUser_Dept b : driverList) {
                if (b.isChecked) {
                    if (userIds.length() > 0) {
                        userIds += ",";
                    }
                    userIds += b.getUserid();
                }
            }
        }
        return userIds;
    }
    /**
     * 上传库存
     */
    private void auditPre() {
        String uploadAddr = DMSGlobalService.getAPIPageUploadDown(this);
        BaseUploadReqModel<HashMap<String, Object>> reqModel = new BaseUploadReqModel<>();
        List<HashMap<String, Object>> uploadDatas = new ArrayList<>();
        String MaterIds = "";
        // MaterIDs are quoted and comma-joined, for example 'A01','B02', for the lookup that
        // returns the conversion factors.
        for (BasMaterielData m : uploadMaterData.values()) {
            if (MaterIds.length() > 0) {
                MaterIds += ",";
            }
            MaterIds += ("'" + m.MaterID + "'");
        }
        Map<String, BasMaterielData> mBasMaterielData = BasMaterielData.getMapBasMaterielByArrStr(MaterIds, 1);
        for (BasMaterielData basMaterielData : uploadMaterData.values()) {
            // Rows without a ManufacturingDate are never sent as batch stock.
            if (!TextUtils.isEmpty(basMaterielData.ManufacturingDate)) {
                HashMap<String, Object> item = new HashMap<>();
                item.put("OrderID", "");
                item.put("OrderType", 54);
                item.put("WarehouseID", select_ck);
                item.put("materAttributeId", "");
                item.put("MaterID", basMaterielData.MaterID);
                item.put("MaterName", basMaterielData.MaterName);
                item.put("batchno", basMaterielData.ManufacturingDate);
                int qty = basMaterielData.loc_buy;

                if (basMaterielData.isSmall != 1) {
                    BasMaterielData b = mBasMaterielData.get(basMaterielData.MaterID);
                    // Large-unit quantities are converted to small units, and the int cast drops
                    // any fraction. For example, 3 × 12.0 gives 36, and 3 × 2.5 gives 7, not 7.5.
                    qty = (int) (qty * b.ConFactor);
                }
                item.put("StockNum", qty);
                item.put("Type", "APP");
                if (basMaterielData.AttList != null && basMaterielData.AttList.size() > 0
                        && totalNUm(basMaterielData.AttList) > 0) {
                    // One stock entry is sent per attribute with PurNum above zero. Attributes
                    // with zero are skipped.
                    for (int i = 0; i < basMaterielData.AttList.size(); i++) {
                        if (basMaterielData.AttList.get(i).PurNum > 0) {
                            item.put("materAttributeId", basMaterielData.AttList.get(i).materAttributeId);
                            int aqty = basMaterielData.AttList.get(i).PurNum;
                            if (basMaterielData.isSmall != 1) {
                                BasMaterielData b = mBasMaterielData.get(basMaterielData.MaterID);
                                aqty = (int) (aqty * b.ConFactor);
                            }
                            item.put("StockNum", aqty);
                            // ---------------------------- 属性添加结束
                            HashMap<String, Object> item2 = new HashMap<>();
                            item2.putAll(item);
                            uploadDatas.add(item2);
                        }
                    }
                } else {
                    uploadDatas.add(item);
                }
            }

        }
        // If there are no batch rows, the stock upload is skipped and the prebill upload starts
        // directly.
        if (uploadDatas.size() == 0) {
            uploadPrebillData();
            return;
        }
        BaseUploadDataModel<HashMap<String, Object>> orderHeadModel = new BaseUploadDataModel<>();
        orderHeadModel.setMethodName("Upload_PDA_ScanMateriebatch");
        orderHeadModel.setParams(uploadDatas);
        reqModel.getUploadData().add(orderHeadModel);

        String json = new GsonBuilder().create().toJson(reqModel);
        Log.i("ok", "bodyValue:" + json);
        DMSAsynTask
                .create(this)
                .addLoginComm()
                .setParameter(uploadAddr)
                .setParameterBody(json)
                .setCallback(new DMSAsynTask.Callback() {
                    @Override
                    public void processing(DataResult result) {
                        if (result.isResult()) {
                            DMSGlobalService.jsonToObj(result,
                                    new TypeToken<BaseResModel<BaseModel>>() {
                                    }.getType());
                            BaseResModel<BaseModel> resModel = (BaseResModel<BaseModel>) result.getDatas();
                            if (result.isResult2()) {
                                if (resModel.isResult()) {
                                    uploadPrebillData();
                                } else {
                                    DialogUtil.showToast(resModel.getErrorMsg());
                                }
                            } else {
                                // This failure level is shown as a dialog that lets the user
                                // continue to the prebill upload anyway. A failed resModel above
                                // only shows a toast and stops.
                                auditPreDialog(result.getInfo());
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
     * Cancel, or dismissing with back, stops the flow. Only "继续" goes on to uploadPrebillData.
     */
    private void auditPreDialog( String info) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View view1 = View.inflate(this, R.layout.shrew_exit_dialog, null);
        builder.setView(view1);
        builder.setCancelable(true);
        final AlertDialog dialog = builder.create();
        TextView tvContent = view1.findViewById(R.id.tvContent);
        tvContent.setText(StrUtil.nullToStr(info));
        dialog.show();
        TextView btnCancel = view1.findViewById(R.id.btn_cancel);
        btnCancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });
        TextView btnOK = view1.findViewById(R.id.btn_ok);
        btnOK.setText("继续");
        btnOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
                uploadPrebillData();
            }
        });
    }
}
