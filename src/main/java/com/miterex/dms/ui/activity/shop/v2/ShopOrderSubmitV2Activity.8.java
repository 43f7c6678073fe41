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
import com.miterex.dms.model.BarCodeModel;
import com.miterex.dms.model.BaseModel;
import com.miterex.dms.model.BaseResModel;
import com.miterex.dms.model.BaseUploadDataModel;
import com.miterex.dms.model.BaseUploadReqModel;
import com.miterex.dms.model.OrderNoModel;
import com.miterex.dms.model.SFA_Order_Header_Detail;
import com.miterex.dms.model.SFA_Order_Line;
import com.miterex.dms.service.DMSAsynTask;
import com.miterex.dms.service.DMSGlobalService;
import com.miterex.dms.ui.Data.BasMaterielData;
import com.miterex.dms.ui.Data.CustomerData;
import com.miterex.dms.ui.activity.BaseActivity2;
import com.miterex.dms.ui.activity.shop.ShopDetailsResultActivity;
import com.miterex.dms.util.DialogUtil;
import com.miterex.dms.util.SharedPreferencesUtil;
import com.miterex.dms.util.UtilMenTen;
import com.miterex.framework.service.DataResult;
import com.miterex.framework.util.StrUtil;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Submits an edited shop order. The header and one detail row per bought item are sent in a single
 * upload call.
 */
public class ShopOrderSubmitV2Activity extends BaseActivity2 {

    private boolean isEditOrder;
    private String id;
    private int txtTop;
    private String txtTopVer;
    private int txtTopMoudle;
    private CustomerData customerData;
    private int IsSubmit;
    private int isZt;
    private String driverIDs;

    private SFA_Order_Header_Detail originalOrder;
    private String select_ck;
    private String orderKey;

    private List<BasMaterielData> mAllData;
    protected List<BasMaterielData> mBuyData;
    private String porderid;
    private String porderno;
    private TextView time;
    private TextView tvPsWay;
    private EditText tv_remark;

    // 提交数据
    private void uploadEditOrder() {
        // Builds one header map with a "Detail" list and posts it. This method is re-entered when
        // the server asks for confirmation.
        BaseUploadReqModel baseUploadModel = new BaseUploadReqModel();

        List<HashMap<String, Object>> DataList = new ArrayList<>();
        HashMap<String, Object> DataMap = new HashMap<>();
        DataMap.put("OrderGUID", orderKey);
        // 客户
        DataMap.put("CustomerID", StrUtil.nullToStr(customerData.CustomerID));
        // 交货日期
        DataMap.put("WhsDate", time.getText().toString());
        // 备注
        DataMap.put("Remark", UtilMenTen.replaceBlank(tv_remark.getText().toString()));
        // 是否提交
        DataMap.put("IsSubmit", IsSubmit);
        // 订单类型
        int toptype = txtTop;
        // For 729 the real order type comes from the original order's sale source. Type and
        // isRecycled are then derived from that type, not from 729 itself.
        if (toptype == 729) {
            toptype = originalOrder.getTxttopBySaleSourceID();
        }
        // Type is 0 for types 7 and 29 and 1 for everything else. isRecycled is 2 for types 9 and
        // 29 and 1 otherwise, so type 29 gives Type 0 and isRecycled 2.
        DataMap.put("Type", (toptype == 7 || toptype == 29) ? 0 : 1);
        // 正常订单和退货订单
        DataMap.put("isRecycled", (toptype == 9 || toptype == 29) ? 2 : 1);
        //子客户ID
        DataMap.put("settlecustomerid", StrUtil.nullToStr(customerData.settlecustomerid));
        //父数据ID
        DataMap.put("porderid", porderid);
        //父订单单号
        DataMap.put("porderno", porderno);
        // 送货方式
        if (tvPsWay != null && tvPsWay.getVisibility() == View.VISIBLE) {
            // DeliveryMode is sent only while the delivery-way view is shown.
            DataMap.put("DeliveryMode", isZt);
        }
        // 添加司机字段
        if (txtTop == 7 || txtTop == 29 || txtTop == 702 || txtTop == 729) {
            // This is kept in a field so the callback can store it after a successful save.
            this.driverIDs = getDriverIds();
            DataMap.put("DriverIDs", driverIDs);
        }
        // 编辑操作的仓库ID
        if (isEditOrder) {
            // 添加仓库字段
            if (txtTop == 7 || txtTop == 29 || txtTop == 702 || txtTop == 729) {
                // warehouseid is sent only when editing, and only for types 7, 29, 702 and 729.
                DataMap.put("warehouseid", StrUtil.nullToStr(select_ck));
            }
        }
        List<HashMap<String, Object>> detail = new ArrayList<>();
        for (BasMaterielData item : mBuyData) {
            // A new line GUID is made for every line on every call, so line GUIDs never carry over
            // between submissions.
            String orderLineGuid = UUID.randomUUID().toString();

            HashMap<String, Object> DetailMap = new HashMap<>();
            // Only 729 sends the previous line ID, so the existing lines are matched rather than
            // recreated.
            if (txtTop == 729) {
                DetailMap.put("OrderLineID", item.OrderLineIDByOld);
            }
            DetailMap.put("OrderLineGUID", orderLineGuid);
            DetailMap.put("OrderGUID", orderKey);
            // 商品ID
            DetailMap.put("ProductID", item.MaterID);
            // 单位类型：小单位为2，否则为1
            DetailMap.put("UnitType", item.isSmall == 1 ? 2 : 1);
            // 数量
            DetailMap.put("QTY", item.loc_buy);
            // 下单单价
            DetailMap.put("UnitPrice", StrUtil.formatDouble(item.yhPrice, "0.000000"));
            // 生产批号，固定传值All
            DetailMap.put("bachno", "All");
            //生产日期，固定传值All
            DetailMap.put("ProductionDate", "All");
            // 备注
            DetailMap.put("Remark", UtilMenTen.replaceBlank(item.remark));

            //仓库id
            BasMaterielData data = null;
            // The first entry in mAllData with the same MaterID supplies the warehouse. It is
            // written back onto the item in mBuyData, so the item keeps it after this call.
            if (mAllData != null) {
                for (int i = 0; i < mAllData.size(); i++) {
                    if (mAllData.get(i).MaterID.equals(item.MaterID)) {
                        data = mAllData.get(i);
                        break;
                    }
                }
            }
            if (null != data) {
                item.WareHouseID = data.WareHouseID;
            }

            // When neither the item nor mAllData gives a warehouse, the original order's warehouse
            // is used. If there is no original order, the value stays empty.
            String warehouseid = StrUtil.nullToStr(item.WareHouseID);
            if (TextUtils.isEmpty(warehouseid)) {
                if (originalOrder != null) {
                    warehouseid = StrUtil.nullToStr(originalOrder.WarehouseID);
                }
            }
            DetailMap.put("WareHouseID", warehouseid);

            //原单价    基本价格
            DetailMap.put("BasicUnitPrice", item.isEditMater || item.isModify ? item.mBasPrice : ((item.Pricepolicy == null || item.Pricepolicy.length() <= 0) ? item.SalePrice : item.mBasPrice));
            //总金额
            DetailMap.put("totalamount", StrUtil.formatDouble(item.yhPrice * item.loc_buy, "0.00"));

            detail.add(DetailMap);
        }

        // This runs after all detail rows are built, so it sees the full list.
        if (txtTop == 729) {
            formatOrderItemByUpData(detail);
        }

        DataMap.put("Detail", detail);
        DataList.add(DataMap);
        BaseUploadDataModel tBuild = new BaseUploadDataModel();
        // 审核单与普通单使用不同的上传方法
        if (txtTop == 729) {
            tBuild.setMethodName("Upload_TMS_DMS_WHS_BILL_UpdatebyAudit");
        } else {
            tBuild.setMethodName("Upload_TMS_DMS_WHS_BILL_Update");
        }
        tBuild.setParams(DataList);
        baseUploadModel.getUploadData().add(tBuild);

        // 将实体对象准备好
        Gson gson = new GsonBuilder().create();
        String jsonParams = gson.toJson(baseUploadModel);
        Log.i("ok", "bodyValue:" + jsonParams);
        String strUrl1 = DMSGlobalService.getAPIPageUploadDown(activity);
        DMSAsynTask.create(activity)
                .addLoginComm()
                .setParameter(strUrl1)
                .setParameterBody(jsonParams)
                .setCallback(new DMSAsynTask.Callback() {
                    @Override
                    public void processing(DataResult result) {
                        if (result.isResult()) {
                            Type type = new TypeToken<BaseResModel<BaseModel>>() {
                            }.getType();
                            DMSGlobalService.jsonToObj(result, type);
                            BaseResModel<BaseModel> baseResModel = (BaseResModel<BaseModel>) result.getDatas();
                            // Failure is checked at three levels: the request, the response
                            // wrapper and the business result. Each level shows its own message.
                            if (result.isResult2()) {
                                if (baseResModel.isResult()) {
                                    List<OrderNoModel> list = null;
                                    //审核单与普通单的返回结果不同
                                    if (txtTop == 729) {
                                        list = baseResModel.getData().Upload_TMS_DMS_WHS_BILL_UpdatebyAudit;
                                    } else {
                                        list = baseResModel.getData().getUpload_TMS_DMS_WHS_BILL_Update();
                                    }
                                    if (list != null && list.size() > 0) {

                                        // Only the first returned entry is checked. Type 1 asks
                                        // the user to confirm, type 2 only shows its message, and
                                        // any other type counts as success.
                                        if (list.get(0).type == 1) {
                                            final AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                                            View view = View.inflate(activity, R.layout.shrew_exit_dialog, null);
                                            builder.setView(view);
                                            builder.setCancelable(true);
                                            final AlertDialog dialog = builder.create();
                                            dialog.show();
                                            TextView tvContent = (TextView) view.findViewById(R.id.tvContent);
                                            tvContent.setText(StrUtil.nullToStr(list.get(0).msg));
                                            // 取消
                                            TextView btnCancel = (TextView) view.findViewById(R.id.btn_cancel);
                                            btnCancel.setText(R.string.n);
                                            btnCancel.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    // 关闭dialog
                                                    dialog.cancel();
                                                }
                                            });
                                            // 确定
                                            TextView btnOk = (TextView) view.findViewById(R.id.btn_ok);
                                            btnOk.setText(R.string.y);
                                            btnOk.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    // 关闭dialog
                                                    dialog.cancel();
                                                    // 确定提交
                                                    IsSubmit = 1;
                                                    // Confirming re-runs the whole upload with IsSubmit
                                                    // set to 1. It re-reads the form, reloads driverIDs
                                                    // and generates new line GUIDs, while OrderGUID
                                                    // stays orderKey.
                                                    uploadEditOrder();
                                                }
                                            });
                                        } else if (list.get(0).type == 2) {
                                            DialogUtil.showToast(list.get(0).msg);
                                        } else {

                                            // 保存所选司机
                                            if (txtTop == 7 || txtTop == 29) {
                                                if (!TextUtils.isEmpty(driverIDs)) {
                                                    SharedPreferencesUtil.saveValue("ordersub_driverId_" + txtTop, driverIDs);
                                                }
                                            }

                                            Intent intent = new Intent(activity, ShopDetailsResultActivity.class);
                                            Bundle bundle = new Bundle();
                                            bundle.putInt("txtTop", txtTop);
                                            bundle.putString("txtTopVer", txtTopVer);
                                            bundle.putInt("txtTopMoudle", txtTopMoudle);
                                            bundle.putString("orderId", list.get(0).OrderID);
                                            bundle.putBoolean("isEditOrder", isEditOrder);
                                            bundle.putString("OrderGUID", orderKey);
                                            bundle.putSerializable("CustomerData", customerData);
                                            bundle.putString("Time", time.getText().toString());
                                            bundle.putBoolean("isBf", getIntent().getBooleanExtra("isBf", false));
                                            intent.putExtras(bundle);
                                            startActivityForResult(intent, 99);
                                            // This is set only on the success path, after the
                                            // result screen is started.
                                            isOver = true;

                                        }
                                    }
                                } else {
                                    DialogUtil.showToast(baseResModel.getErrorMsg());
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
     * 是否存在以该商品ID开头的条码键
     *
     * @param barMap        条码表
     * @param SFA_OrderLine 订单行
     * @return 存在时为true
     */
    private boolean barCodeMapCheckStartWidth(HashMap<String, List<BarCodeModel>> barMap, SFA_Order_Line SFA_OrderLine) {
        // A null map gives false. Matching is by key prefix, so MaterID "12" also matches a key
        // such as "123".
        if (barMap != null) {
            for (Map.Entry<String, List<BarCodeModel>> entry : barMap.entrySet()) {
                if (StrUtil.nullToStr(entry.getKey()).startsWith(SFA_OrderLine.getMaterID())) {
                    return true;
                }
            }
        }
        return false;
    }

    private boolean isOver = false;

}
