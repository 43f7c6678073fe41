package com.miterex.dms.ui.activity.shop.v2;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.miterex.dms.R;
import com.miterex.dms.model.BaseModel;
import com.miterex.dms.model.BaseResModel;
import com.miterex.dms.model.BaseUploadDataModel;
import com.miterex.dms.model.BaseUploadReqModel;
import com.miterex.dms.model.OrderNoModel;
import com.miterex.dms.model.SFA_Order_Header_Detail;
import com.miterex.dms.model.SyncDown_SFA_SyncDown_GetUser_Dept;
import com.miterex.dms.service.DMSAsynTask;
import com.miterex.dms.service.DMSGlobalService;
import com.miterex.dms.ui.Data.BasMaterielData;
import com.miterex.dms.ui.Data.CustomerData;
import com.miterex.dms.ui.Data.OrderMaterielLine;
import com.miterex.dms.ui.activity.BaseActivity2;
import com.miterex.dms.ui.activity.psgl.UserListMainAct;
import com.miterex.dms.ui.activity.shop.ShopDetailsResultActivity;
import com.miterex.dms.util.DialogUtil;
import com.miterex.dms.util.UtilMenTen;
import com.miterex.framework.service.DataResult;
import com.miterex.framework.util.StrUtil;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class ShopOrderSubmitV2Activity extends BaseActivity2{
    private static final int REQUEST_SELECT_DRIVER = 932;
    private static final int REQUEST_SUBMIT = 99;

    private int txtTop;
    private String txtTopVer;
    private int txtTopMoudle;

	//完成的购物车集合
    protected List<BasMaterielData> mBuyData;

    private TextView tvPsWay;

    //客户数据
    private CustomerData customerData;
    private TextView time;
    private EditText tv_remark;

    private List<BasMaterielData> mAllData;
    private boolean isOver;

    //本地编辑订单
    private boolean isEditOrder;
    //本地编辑订单获取ID和guid
    private String id;
    private String orderKey;

    private ArrayList<SyncDown_SFA_SyncDown_GetUser_Dept> driverList;
    private int isZt;
    private String porderid;
    private String porderno;
    private List<OrderMaterielLine> orderMaterielLineList = new ArrayList<>();
    private SFA_Order_Header_Detail originalOrder;
    private int IsSubmit;
    private String select_ck;
    private LinkedHashMap<String, BasMaterielData> uploadMaterData;



    /**
     * 为没有OrderLineID的行，按来源行、商品、行类型和附属标识从原订单行中补全OrderLineID
     */
    private void formatOrderItemByUpDataSub(List<HashMap<String, Object>> list) {
        for (HashMap<String, Object> data : list) {
            String orderLineid = StrUtil.nullToStr(data.get("OrderLineID"));
            if (TextUtils.isEmpty(orderLineid)) {
                String sourceID = StrUtil.nullToStr(data.get("POrderLineGUID"));
                String LineType = StrUtil.nullToStr(data.get("LineType"));
                String issubmater = StrUtil.nullToStr(data.get("issubmater"));
                String materid = StrUtil.nullToStr(data.get("ProductID"));
                String sourceOLId = "";
                // Find the parent row in this same list by its OrderLineGUID and take its
                // OrderLineID. Rows are filled in list order, so a parent placed after its child
                // may still be blank when the child looks it up.
                for (HashMap<String, Object> itemb : list) {
                    if (sourceID.equals(StrUtil.nullToStr(itemb.get("OrderLineGUID")))) {
                        sourceOLId = StrUtil.nullToStr(itemb.get("OrderLineID"));
                        break;
                    }
                }
                // Match against the original order lines on source line, product, line type and
                // sub-material flag together. The first match wins.
                String OrderLineid = "";
                for (OrderMaterielLine item : orderMaterielLineList) {
                    if (StrUtil.nullToStr(item.SourceOLID).equals(sourceOLId)
                            && StrUtil.nullToStr(item.MaterID).equals(materid)
                            && StrUtil.nullToStr(item.LineType).equals(LineType)
                            && StrUtil.nullToStr(item.issubmater).equals(issubmater)) {
                        OrderLineid = item.OrderLineID;
                        break;
                    }
                }
                // When nothing matches, an empty OrderLineID is written and the row stays without
                // an id.
                data.put("OrderLineID", OrderLineid);
            }
        }
    }

    /**
     * 上传编辑修改后的订单审核并提交
     *
     */
    private void uploadEditOrderAudit() {
        String url = DMSGlobalService.getAPIPageUploadDown(activity);
        BaseUploadReqModel upLoadReq = new BaseUploadReqModel();
        List<HashMap<String, Object>> mapModel_Sfa = new ArrayList<>();
        HashMap<String, Object> header = new HashMap<>();
        header.put("OrderGUID", orderKey);
        header.put("CustomerID", StrUtil.nullToStr(customerData.CustomerID));
        header.put("WhsDate", time.getText().toString());
        //编辑后 备注信息重新上传
        header.put("Remark", UtilMenTen.replaceBlank(tv_remark.getText().toString()));
        header.put("IsSubmit", IsSubmit);
        // Type is 0 for sale sources 7 and 29 and 1 for every other source. isRecycled is 2 for
        // sources 9 and 29 and 1 otherwise, so source 29 changes both.
        int saleSourceID = originalOrder.getTxttopBySaleSourceID();
        int Type = 1;
        if (saleSourceID == 7 || saleSourceID == 29) {
            Type = 0;
        }
        header.put("Type", Type);
        int isRecycled = 1;
        if (saleSourceID == 9 || saleSourceID == 29) {
            isRecycled = 2;
        }
        header.put("isRecycled", isRecycled);
        header.put("settlecustomerid", StrUtil.nullToStr(customerData.settlecustomerid));

        header.put("porderid", porderid);
        header.put("porderno", porderno);
        // DeliveryMode is sent only while the delivery-way view is visible. Otherwise the key is
        // absent from the header.
        if (tvPsWay != null && tvPsWay.getVisibility() == View.VISIBLE) {
            header.put("DeliveryMode", isZt);
        }

        List<HashMap<String, Object>> childs = new ArrayList<>();
        for (BasMaterielData item : mBuyData) {
            // A new line GUID is generated on every call, so a resend after confirmation carries
            // different line GUIDs. OrderLineID still comes from OrderLineIDByOld.
            String orderLineGUID = UUID.randomUUID().toString();
            HashMap<String, Object> child = new HashMap<>();
            child.put("OrderLineID", item.OrderLineIDByOld);
            child.put("OrderLineGUID", orderLineGUID);
            child.put("OrderGUID", orderKey);
            child.put("ProductID", item.MaterID);
            //判断大小单位
            int unitValue = 1;
            //2:小单位
            if (item.isSmall == 1)
                unitValue = 2;
            child.put("UnitType", unitValue);
            child.put("QTY", item.loc_buy);
            child.put("UnitPrice", StrUtil.formatDouble(item.yhPrice, "0.000000"));//单价格式化保留6位
            child.put("bachno", "All");
            child.put("ProductionDate", "All");
            child.put("Remark", UtilMenTen.replaceBlank(item.remark));
            // The warehouse is taken from the first entry in mAllData with the same MaterID. This
            // overwrites the cart item's own WareHouseID, so the change remains on mBuyData after
            // the upload.
            if (mAllData != null) {
                BasMaterielData wareData = null;
                for (int i = 0; i < mAllData.size(); i++) {
                    if (mAllData.get(i).MaterID.equals(item.MaterID)) {
                        wareData = mAllData.get(i);
                        break;
                    }
                }
                if (wareData != null) {
                    item.WareHouseID = wareData.WareHouseID;
                }
            }
            child.put("WareHouseID", StrUtil.nullToStr(item.WareHouseID));
            // Edited or modified items, and items that carry a non-empty Pricepolicy, send
            // mBasPrice. All other items send SalePrice.
            double basicUnitPrice;
            if (item.isModify || item.isEditMater) {
                basicUnitPrice = item.mBasPrice;
            } else {
                if (item.Pricepolicy != null && item.Pricepolicy.length() > 0) {
                    basicUnitPrice = item.mBasPrice;
                } else {
                    basicUnitPrice = item.SalePrice;
                }
            }
            child.put("BasicUnitPrice", basicUnitPrice);
            // The line total uses the discounted price times the bought quantity, shown with two
            // decimals. For example, 2.5 × 4 is sent as "10.00".
            child.put("totalamount", StrUtil.formatDouble(item.yhPrice * item.loc_buy, "0.00"));//总金额格式化保留2位
            childs.add(child);
        }
        header.put("Detail", childs);
        mapModel_Sfa.add(header);

        BaseUploadDataModel upLoadTask_Sfa = new BaseUploadDataModel();
        upLoadTask_Sfa.setMethodName("Upload_TMS_DMS_WHS_BILL_UpdatebyAudit");
        upLoadTask_Sfa.setParams(mapModel_Sfa);
        upLoadReq.getUploadData().add(upLoadTask_Sfa);

        Gson gson = new GsonBuilder().create();
        String bodyValue = gson.toJson(upLoadReq);
        Log.i("ok", "bodyValue:" + bodyValue);

        DMSAsynTask.create(activity).addLoginComm()
                .setParameter(url)
                .setParameterBody(bodyValue)
                .setCallback(new DMSAsynTask.Callback() {
                    @Override
                    public void processing(DataResult result) {
                        if (result.isResult()) {
                            Type cont = new TypeToken<BaseResModel<BaseModel>>() {
                            }.getType();
                            DMSGlobalService.jsonToObj(result, cont);
                            BaseResModel<BaseModel> jObj = (BaseResModel<BaseModel>) result.getDatas();
                            if (result.isResult2()) {
                                if (jObj.isResult()) {
                                    List<OrderNoModel> models = jObj.getData().Upload_TMS_DMS_WHS_BILL_UpdatebyAudit;
                                    // Only the first returned model decides the outcome. An empty
                                    // or null list leaves the screen unchanged with no message.
                                    if (models != null && models.size() > 0) {
                                        // Type 1 asks the user to confirm and resubmit. Type 2
                                        // blocks with a toast. Any other type counts as success
                                        // and opens the result page.
                                        if (models.get(0).type == 1) {
                                            //二次弹出框
                                            AlertDialog.Builder builder = new AlertDialog.Builder(ShopOrderSubmitV2Activity.this.activity);
                                            final View vDialog = View.inflate(ShopOrderSubmitV2Activity.this.activity, R.layout.shrew_exit_dialog, null);
                                            builder.setView(vDialog);
                                            builder.setCancelable(true);
                                            final AlertDialog dialog = builder.create();
                                            dialog.show();
                                            TextView tvContent = (TextView) vDialog.findViewById(R.id.tvContent);
                                            tvContent.setText(StrUtil.nullToStr(models.get(0).msg));
                                            TextView tvCancel = (TextView) vDialog.findViewById(R.id.btn_cancel);
                                            tvCancel.setText(R.string.n);
                                            tvCancel.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    dialog.cancel();
                                                }
                                            });
                                            TextView tvOk = (TextView) vDialog.findViewById(R.id.btn_ok);
                                            tvOk.setText(R.string.y);
                                            tvOk.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    dialog.cancel();
                                                    IsSubmit = 1;
                                                    // Confirming rebuilds and resends the whole request
                                                    // with IsSubmit set to 1. IsSubmit stays 1 for any
                                                    // later upload from this screen.
                                                    uploadEditOrderAudit();
                                                }
                                            });

                                        } else if (models.get(0).type == 2) {
                                            //不能上传 弹出提示 不跳转到下个页面
                                            DialogUtil.showToast(models.get(0).msg);
                                        } else {
                                            //审核成功，进入结果页
                                            Intent intent = new Intent(activity, ShopDetailsResultActivity.class);
                                            Bundle bundle = new Bundle();
                                            bundle.putInt("txtTop", txtTop);
                                            bundle.putString("txtTopVer", txtTopVer);
                                            bundle.putInt("txtTopMoudle", txtTopMoudle);
                                            bundle.putString("orderId", models.get(0).OrderID);//订单ID
                                            bundle.putBoolean("isEditOrder", isEditOrder);
                                            //默认传入本地编辑自己的订单guid
                                            bundle.putString("OrderGUID", orderKey);
                                            bundle.putSerializable("CustomerData", customerData);
                                            bundle.putString("Time", time.getText().toString());
                                            bundle.putBoolean("isBf", getIntent().getBooleanExtra("isBf", false));
                                            intent.putExtras(bundle);

                                            startActivityForResult(intent, REQUEST_SUBMIT);
                                            // isOver is set only on the success path.
                                            isOver = true;
                                        }
                                    }
                                } else {
                                    DialogUtil.showToast(jObj.getErrorMsg());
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
     * 选择司机
     */
    private void selectDriver() {
        Intent intent = new Intent(activity, UserListMainAct.class);
        intent.putExtra("users", driverList);
        startActivityForResult(intent, REQUEST_SELECT_DRIVER);
    }

    /**
     * Builds a comma-joined list of the user ids of checked drivers, for example "12,15". It
     * returns an empty string when driverList is null or no driver is checked.
     */
    private String getDriverIds() {
        String s = "";
        if (driverList != null) {
            for (SyncDown_SFA_SyncDown_GetUser_Dept item : driverList) {
                if (item.isChecked) {

                    if (s.length() > 0) {
                        s += ",";
                    }
                    s += item.getUserid();
                }
            }
        }
        return s;
    }

    //调用条码校验接口
    private void auditPre() {
        //上传条码数据
        String url = DMSGlobalService.getAPIPageUploadDown(this);
        BaseUploadReqModel upLoadReq = new BaseUploadReqModel();
        List<HashMap<String, Object>> mapModel_Sfa = new ArrayList<>();

        HashMap<String, Object> header = null;

        // Quoted, comma-joined material ids such as 'A','B', used for a single lookup of unit
        // conversion data. An empty uploadMaterData gives an empty string.
        String materIds = "";
        for (BasMaterielData item : uploadMaterData.values()) {
            if (materIds.length() > 0) {
                materIds += ",";
            }
            materIds += "'" + item.MaterID + "'";
        }
        //大小单位转换用
        Map<String, BasMaterielData> map = BasMaterielData.getMapBasMaterielByArrStr(materIds, 1);

        //库存数
        int StockNum = 0;
        for (BasMaterielData item : uploadMaterData.values()) {
            // Items without a ManufacturingDate are left out of the barcode check entirely.
            if (TextUtils.isEmpty(item.ManufacturingDate)) {
                continue;
            }
            header = new HashMap<>();
            header.put("OrderID", "");
            header.put("OrderType", 54);
            header.put("WarehouseID", select_ck);
            header.put("materAttributeId", "");
            header.put("MaterID", item.MaterID);
            header.put("MaterName", item.MaterName);
            header.put("batchno", item.ManufacturingDate);

            // StockNum is sent in small units. When isSmall is not 1, the count is multiplied by
            // ConFactor and truncated by the int cast. For example, 3 at factor 12 gives 36, and 3
            // at factor 1.5 gives 4.
            StockNum = item.loc_buy;

            if (item.isSmall != 1) {
                BasMaterielData modelItem = map.get(item.MaterID);
                StockNum = (int) (StockNum * modelItem.ConFactor);
            }
            header.put("StockNum", StockNum);
            header.put("Type", "APP");

            //多包装处理
            if (item.AttList != null && item.AttList.size() > 0
                    && totalNUm(item.AttList) > 0) {
                List<BasMaterielData> childList = new ArrayList<>();
                for (int k = 0; k < item.AttList.size(); k++) {
                    if (item.AttList.get(k).PurNum > 0) {

                        header.put("materAttributeId", item.AttList.get(k).materAttributeId);
                        StockNum = item.AttList.get(k).PurNum;

                        if (item.isSmall != 1) {
                            BasMaterielData modelItem = map.get(item.MaterID);
                            StockNum = (int) (StockNum * modelItem.ConFactor);
                        }
                        header.put("StockNum", StockNum);

                        HashMap<String, Object> headerItem = new HashMap<String, Object>();
                        // Copy the header for each attribute row, because the same header map is
                        // rewritten on every pass; adding it directly would leave every entry
                        // showing the last attribute's id and count.
                        headerItem.putAll(header);
                        mapModel_Sfa.add(headerItem);
                    }
                }
            } else {
                // Without attributes the header itself is added. This is safe because each item
                // gets a freshly created header.
                mapModel_Sfa.add(header);
            }
        }


        // When no item qualified, the check is skipped and the flow goes straight to
        // uploadPrebillData.
        if (mapModel_Sfa.size() == 0) {
            //没有输入数据 直接跳转下一步
            uploadPrebillData();
            return;
        }

        BaseUploadDataModel upLoadTask_Sfa = new BaseUploadDataModel();
        upLoadTask_Sfa.setMethodName("Upload_PDA_ScanMateriebatch");
        upLoadTask_Sfa.setParams(mapModel_Sfa);
        upLoadReq.getUploadData().add(upLoadTask_Sfa);

        Gson gson = new GsonBuilder().create();
        String bodyValue = gson.toJson(upLoadReq);
        Log.i("ok", "bodyValue:" + bodyValue);

        DMSAsynTask.create(this).addLoginComm()
                .setParameter(url)
                .setParameterBody(bodyValue)
                .setCallback(new DMSAsynTask.Callback() {
                    @Override
                    public void processing(DataResult result) {
                        if (result.isResult()) {
                            Type cont = new TypeToken<BaseResModel<BaseModel>>() {
                            }.getType();
                            DMSGlobalService.jsonToObj(result, cont);
                            BaseResModel<BaseModel> jObj = (BaseResModel<BaseModel>) result.getDatas();
                            if (result.isResult2()) {
                                if (jObj.isResult()) {
                                    uploadPrebillData();
                                } else {
                                    DialogUtil.showToast(jObj.getErrorMsg());
                                }
                            } else {
                                // A failure reported through isResult2 does not stop the flow. The
                                // user can continue to uploadPrebillData from the dialog. An error
                                // inside a successful response only shows a toast and stops.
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
     * Shows the server message with a "继续" (continue) button that proceeds to uploadPrebillData.
     * Cancelling only closes the dialog and stops the flow.
     */
    private void auditPreDialog(String msg) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        final View vDialog = View.inflate(this, R.layout.shrew_exit_dialog, null);
        builder.setView(vDialog);
        builder.setCancelable(true);
        final AlertDialog dialog = builder.create();
        TextView tvContent = (TextView) vDialog.findViewById(R.id.tvContent);

        tvContent.setText(StrUtil.nullToStr(msg));
        dialog.show();
        TextView tvCancel = (TextView) vDialog.findViewById(R.id.btn_cancel);
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });
        TextView tvOk = (TextView) vDialog.findViewById(R.id.btn_ok);
        tvOk.setText("继续");
        tvOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
                uploadPrebillData();
            }
        });
    }
}
