package com.miterex.dms.ui.activity.shop;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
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
import com.miterex.dms.model.BaseVendorModel;
import com.miterex.dms.model.CgOrderCode;
import com.miterex.dms.model.CgOrderHeadModel;
import com.miterex.dms.model.CombineMater;
import com.miterex.dms.model.DgOrderLine;
import com.miterex.dms.model.MaterBatchno;
import com.miterex.dms.model.MaterBatchnoStock;
import com.miterex.dms.model.OrderSalesDiscount;
import com.miterex.dms.model.PurOrderSaveModel;
import com.miterex.dms.model.PurorderLine;
import com.miterex.dms.model.TableModel;
import com.miterex.dms.model.v2.BaseModelV2;
import com.miterex.dms.service.DMSAsynTask;
import com.miterex.dms.service.DMSGlobalService;
import com.miterex.dms.ui.Data.BasMaterielData;
import com.miterex.dms.ui.Data.WarehouseAreaData;
import com.miterex.dms.ui.activity.BaseActivity2;
import com.miterex.dms.ui.activity.common.ValueChooseMainAct;
import com.miterex.dms.util.CommServiceUtil;
import com.miterex.dms.util.DialogUtil;
import com.miterex.dms.util.NumUtil;
import com.miterex.dms.util.SharedPreferencesUtil;
import com.miterex.dms.util.UtilMenTen;
import com.miterex.framework.core.TrSetData;
import com.miterex.framework.service.DataResult;
import com.miterex.framework.util.StrUtil;
import java.io.Serializable;
import java.lang.reflect.Type;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ShopOrderSubmitActivity extends BaseActivity2 {

    private List<CgOrderCode> orderCodeList;
    private boolean isOver = false;
    private int IsSubmit;
    private String OrderCode;
    private String driverIDs;
    private String removerIDs;
    private List<BaseValue> deptList = new ArrayList<>();

    private TextView tvOrderTime;
    private EditText tv_remark;

    private CgOrderHeadModel cgOrderHeadModel;
    private BaseVendorModel baseVendorModel;
    private List<BaseValue> ckList;
    public String select_ck;
    private String id;
    private int txtTop;
    private int txtTopMoudle;
    public int showBatchYMD;

    private BigDecimal mHjPrice = new BigDecimal("0.00");
    private BigDecimal mPxPrice = new BigDecimal("0.00");

    private String userId = "";
    protected List<BasMaterielData> mBuyData; // 选购的数据
    private LinkedHashMap<String, BasMaterielData> uploadMaterData;// 上传购物车Map

    public BasMaterielData mBasMaterielSel;
    public CombineMater mCombineMaterSel;
    public DgOrderLine mDgMaterSel;
    private List<BaseValue> mSKUBatchSels = new ArrayList<>();

    /**
     * Opens a single-choice batch picker for one item, listing the batches with their stock. Only
     * one of mater, combineMater and dgMater is expected. They are checked in that order for the
     * item ID, and if all are null the request is sent with an empty MaterID.
     */
    public void initMaterBatchnoStock(BasMaterielData mater, CombineMater combineMater, DgOrderLine dgMater,
            String warehouseId, String selValue) {
        clsAdapterRef();
        // The list is cleared first so the picker shows only this call's batches.
        mSKUBatchSels.clear();
        String materId = mater != null ? mater.MaterID
                : combineMater != null ? combineMater.SubMaterID : dgMater != null ? dgMater.MaterID : "";
        String apiPageDownload = DMSGlobalService.getAPIPageDownload(activity);
        // 优先使用商品自带的仓库，否则使用传入的仓库
        String ckId;
        if (mater != null && !TextUtils.isEmpty(mater.WareHouseID)) {
            ckId = mater.WareHouseID;
        } else if (combineMater != null && !TextUtils.isEmpty(combineMater.WareHouseID)) {
            ckId = combineMater.WareHouseID;
        } else if (dgMater != null && !TextUtils.isEmpty(dgMater.WareHouseID)) {
            ckId = dgMater.WareHouseID;
        } else {
            ckId = warehouseId;
        }
        BaseValue ckValue;
        String dialogTitle;
        // ckValue is assigned inside the condition. It is looked up only when ckList is present
        // and ckId is non-empty, and its name becomes the dialog title; otherwise the default
        // title is used.
        if (ckList != null && !TextUtils.isEmpty(ckId)
                && !TextUtils.isEmpty((ckValue = BaseValue.getSingleByVal(ckList, ckId)).name)) {
            dialogTitle = ckValue.name;
        } else {
            dialogTitle = "选择生产日期";
        }
        BaseReqModel reqModel = DMSGlobalService.createLoginBaseReqModel(new TableModel[]{
                new TableModel("SFA_SyncDown_Mater_batchno_Stock")
                        .addParams("MaterID", materId)
                        .addParams("WarehouseID", ckId)
                        .addParams("UserID", TrSetData.USER_ID)});
        String bodyValue = new GsonBuilder().create().toJson(reqModel);
        Log.i("ok", "body:" + bodyValue);
        DMSAsynTask dmsAsynTask = DMSAsynTask.create(activity);
        dmsAsynTask.setShow(true);
        // This is a final copy so the anonymous callback can read the title.
        final String title = dialogTitle;
        dmsAsynTask.addLoginComm()
                .setParameter(apiPageDownload)
                .setParameterBody(bodyValue)
                .setCallback(new DMSAsynTask.Callback() {
                    @Override
                    public void processing(DataResult dataResult) {
                        if (dataResult.isResult()) {
                            Type type = new TypeToken<BaseResModel<BaseModel>>() {
                            }.getType();
                            DMSGlobalService.jsonToObj(dataResult, type);
                            BaseResModel baseResModel = (BaseResModel) dataResult.getDatas();
                            if (dataResult.isResult2()) {
                                if (baseResModel.isResult()) {
                                    for (MaterBatchnoStock stock : ((BaseModel) baseResModel.getData()).SFA_SyncDown_Mater_batchno_Stock) {
                                        BaseValue batchValue = new BaseValue();
                                        // The id keeps the raw batchno, which is compared with
                                        // selValue. Only the displayed name is formatted per
                                        // showBatchYMD.
                                        batchValue.id = stock.batchno;
                                        batchValue.name = CommServiceUtil.batchnoFormat(showBatchYMD, stock.batchno);
                                        // 仅用于按单位换算库存数量
                                        BasMaterielData unitData = new BasMaterielData();
                                        unitData.ConFactor = stock.ConFactor;
                                        unitData.BasicUnitName = stock.BasicUnitName;
                                        unitData.SmallestUnitName = stock.SmallUnitName;
                                        batchValue.itemSubStr0 = "库存:"
                                                + unitData.getMaterNumBySmall(StrUtil.nullToBigDecimal(stock.SmallQTY).intValue()).numStrByUnit;
                                        // The batch matching selValue starts out checked.
                                        if (batchValue.id.equals(selValue)) {
                                            batchValue.isChecked = true;
                                        }
                                        mSKUBatchSels.add(batchValue);
                                    }
                                    // The selected item is stored for the result handler. All
                                    // three fields are overwritten on each call, so the two unused
                                    // ones become null.
                                    mBasMaterielSel = mater;
                                    mCombineMaterSel = combineMater;
                                    mDgMaterSel = dgMater;
                                    Intent intent = new Intent(activity, ValueChooseMainAct.class);
                                    Bundle bundle = new Bundle();
                                    bundle.putInt("itemSubShow", 1);
                                    bundle.putInt("itemSubLayout", 2);
                                    bundle.putString("valueTitle", title);
                                    bundle.putSerializable("valueList", (Serializable) mSKUBatchSels);
                                    bundle.putBoolean("isSingle", true);
                                    bundle.putBoolean("isSingleCancel", true);
                                    intent.putExtras(bundle);
                                    // Request code 934 identifies the batch-picker result.
                                    startActivityForResult(intent, 934);
                                } else {
                                    DialogUtil.showToast(baseResModel.getErrorMsg());
                                }
                            } else {
                                DialogUtil.showToast(dataResult.getInfo());
                            }
                        } else {
                            DialogUtil.showToast(dataResult.getInfo());
                        }
                    }

                    @Override
                    public void doInBackground(DataResult dataResult) {

                    }
                })
                .execute("");
    }

    /**
     * Entry point for a plain item.
     */
    public void initMaterBatchnoStock(BasMaterielData data, String warehouseId, String selValue) {
        initMaterBatchnoStock(data, null, null, warehouseId, selValue);
    }

    /**
     * Entry point for a DgOrderLine.
     */
    public void initMaterBatchnoStockByDg(DgOrderLine line, String warehouseId, String selValue) {
        initMaterBatchnoStock(null, null, line, warehouseId, selValue);
    }

    /**
     * Entry point for a combination sub-item, whose SubMaterID is used.
     */
    public void initMaterBatchnoStockByCombineMater(CombineMater mater, String warehouseId, String selValue) {
        initMaterBatchnoStock(null, mater, null, warehouseId, selValue);
    }

    /**
     * Validates the cart, builds the Upload_DMS_Pur_Order_Save request and sends it. Any
     * validation failure returns before anything is sent.
     */
    private void uploadPurOrder() {
        Integer materAttributeId = 0;

        boolean canSubmit = true;
        String info = "";
        for (int i = 0; i < mBuyData.size(); i++) {
            BasMaterielData basMaterielData = mBuyData.get(i);
            // Batch-managed items need a ManufacturingDate before upload, except under txtTop 102,
            // where per-batch quantities are checked later instead. The first item that fails
            // stops the check, and its name goes into the toast.
            if (basMaterielData.isMgmtBatch == 1) {
                if (txtTop != 102) {
                    if (basMaterielData.ManufacturingDate == null) {
                        canSubmit = false;
                        info = "商品【" + basMaterielData.MaterName + "】需要添加批号";
                        break;
                    }
                }
            }
        }

        if (!canSubmit) {
            DialogUtil.showToast(info);
            return;
        }

        // This runs before the payload is built. The detail lines below are read from
        // uploadMaterData, not from mBuyData.
        freshCaigouData();

        BaseUploadReqModel bm = new BaseUploadReqModel();
        /**封装外框参数**/
        List reqList = new ArrayList();
        Map reqMap = new HashMap();
        // PurID is sent only when a head model is present; otherwise the key is left out.
        if (cgOrderHeadModel != null) {
            reqMap.put("PurID", cgOrderHeadModel.PurID);
        }
        reqMap.put("vendorid", baseVendorModel.VendorID);
        reqMap.put("warehouseid", StrUtil.nullToStr(select_ck));
        reqMap.put("agentuserid", userId);
        reqMap.put("remarks", UtilMenTen.replaceBlank(tv_remark.getText().toString()));
        // purtype is 41 only for txtTop 101. Every other value, including 102, sends 43.
        reqMap.put("purtype", txtTop == 101 ? 41 : 43);
        reqMap.put("TotalsalesAmount", mHjPrice);//合计
        reqMap.put("TotalBottleboxAmount", mPxPrice); //共计
        reqMap.put("PurDate", tvOrderTime.getText().toString());
        // IsSubmit starts at 0 and becomes 1 only after the user confirms the type 3 dialog in the
        // upload response.
        reqMap.put("IsSubmit", IsSubmit);//是否提交
        // driverIDs is kept in a field because the success callback saves it afterwards.
        driverIDs = getDriverIds();
        reqMap.put("DriverIDs", driverIDs);//司机
        removerIDs = getRemoverIDs();
        reqMap.put("RemoverIDs", removerIDs);//理货员
        reqMap.put("deptid", BaseValue.getSingle(deptList).id);//部门id

        List detailList = new ArrayList();
        // sortid advances only for PurorderLine rows, so those rows are numbered 1, 2, 3… in
        // uploadMaterData's insertion order. Other rows carry no sortid.
        int sortid = 1;
        double totalDiscountAmount = 0;
        Iterator iterable = uploadMaterData.values().iterator();
        while (iterable.hasNext()) {
            // The discount sums are reset for each line, so one line's discounts never carry into
            // the next.
            double discountAmount = 0;
            double discountTotalPrice = 0;
            BasMaterielData data = (BasMaterielData) iterable.next();
            Map tDetailMap = new HashMap();
            if (data instanceof PurorderLine) {
                PurorderLine bean = (PurorderLine) data;
                tDetailMap.put("PurOrderID", bean.PurOrderID);//采购订单ID
                tDetailMap.put("PurOrderCode", bean.PurOrderCode);//采购订单
                tDetailMap.put("orderlineid", data.orderlineid);
                tDetailMap.put("sortid", sortid++);
            }
            tDetailMap.put("Remark", UtilMenTen.replaceBlank(data.remark));
            tDetailMap.put("MaterID", data.MaterID);//子商品ID
            // The unit type goes out as a string: "2" for the small unit, "1" otherwise.
            tDetailMap.put("UnitType", StrUtil.nullToStr(data.isSmall == 1 ? 2 : 1));//单位类型
            tDetailMap.put("PurNum", data.loc_buy);//子商品数量
            tDetailMap.put("PurPrice", data.yhPrice);//折扣价(单价)
            tDetailMap.put("linetype", data.LineType);
            tDetailMap.put("ManufacturingDate", data.ManufacturingDate == null ? "" : data.ManufacturingDate);//批号
            tDetailMap.put("OrderLineGUID", data.OrderLineGUID);
            tDetailMap.put("POrderLineGUID", data.POrderLineGUID);
            if (data.LineType == 18) {
                tDetailMap.put("PMaterID", data.PMaterID);
            }
            double price = 0.0;
            // LineType 18 lines send PurchPrice and the precomputed xjMoney. Other lines compute
            // yhPrice × loc_buy − discount − allDgDiscount. For example, 12.5 × 4 − 3 − 2 gives
            // "45.00".
            if (data.LineType == 18) {
                price = data.PurchPrice;
                tDetailMap.put("totalamount", data.xjMoney);
            } else {
                // A modified price (mBasPrice) takes the place of PurchPrice as the basic unit
                // price.
                price = data.isModify ? data.mBasPrice : data.PurchPrice.doubleValue(); //基本单位单价
                tDetailMap.put("totalamount", StrUtil.formatDouble((data.yhPrice * data.loc_buy)
                        - data.discount - data.allDgDiscount, "0.00")); //在这里就已经把所有的折扣相减了
            }
            tDetailMap.put("BasicUnitPrice", price);//基本单位单价
            if (data.AttList != null && data.AttList.size() > 0) {
                // The attribute list is sent only when its rows hold some quantity, and rows with
                // PurNum 0 are left out.
                if (totalNUm(data.AttList) > 0) {
                    List attList = new ArrayList();
                    for (int k = 0; k < data.AttList.size(); k++) {
                        if (data.AttList.get(k).PurNum > 0) {
                            Map sTmp3 = new HashMap();
                            sTmp3.put("POrderLineGUID", data.OrderLineGUID);
                            sTmp3.put("PMaterID", data.AttList.get(k).PMaterID);
                            sTmp3.put("materAttributeId", data.AttList.get(k).materAttributeId);//属性id
                            sTmp3.put("PurNum", data.AttList.get(k).PurNum);//采购数
                            attList.add(sTmp3);
                        }
                    }
                    tDetailMap.put("AttList", attList);
                }
            }
            // For txtTop 102 the quantity is split across the batches in scrqList, each row in
            // UnitType 2 and rows with zero skipped. This AttList replaces any attribute list put
            // above under the same key. If the batch rows do not add up to getQtyByLocBuy(), the
            // whole upload stops here and nothing is sent. An empty scrqList counts as 0, so any
            // non-zero line quantity is rejected.
            if (data.isMgmtBatch == 1 && txtTop == 102) {
                int totalNum = 0;
                if (data.scrqList != null && data.scrqList.size() > 0) {
                    List attList = new ArrayList();
                    for (int j = 0; j < data.scrqList.size(); j++) {
                        MaterBatchno tMi = data.scrqList.get(j);
                        if (tMi.loc_buy > 0) {
                            Map sTmp3 = new HashMap();
                            sTmp3.put("POrderLineGUID", data.OrderLineGUID);
                            sTmp3.put("PMaterID", data.MaterID);
                            // Batch rows always carry materAttributeId 0.
                            sTmp3.put("materAttributeId", materAttributeId);
                            sTmp3.put("batchno", tMi.batchno);
                            sTmp3.put("UnitType", 2);
                            sTmp3.put("PurNum", tMi.loc_buy);//采购数
                            totalNum += tMi.loc_buy;
                            attList.add(sTmp3);
                        }
                    }
                    tDetailMap.put("AttList", attList);
                }
                if (totalNum != data.getQtyByLocBuy()) {
                    Toast.makeText(this, data.MaterName + "生产日期数量不一致", Toast.LENGTH_LONG).show();
                    return;
                }
            } else if (data.isMgmtBatch == 1 && txtTop == 101) {
                List attList = new ArrayList();
                Map sTmp3 = new HashMap();
                sTmp3.put("POrderLineGUID", data.OrderLineGUID);
                sTmp3.put("PMaterID", data.MaterID);
                sTmp3.put("materAttributeId", materAttributeId);
                sTmp3.put("batchno", data.ManufacturingDate);
                int tempNum = data.loc_buy;
                sTmp3.put("UnitType", StrUtil.nullToStr(data.isSmall == 1 ? 2 : 1));
                sTmp3.put("PurNum", tempNum);//采购数
                attList.add(sTmp3);
                tDetailMap.put("AttList", attList);
            }
            // Location rows with a PurNum of 0 are skipped.
            if (data.warehouseAreaList != null && data.warehouseAreaList.size() > 0) {
                List warehouseAreaList = new ArrayList();
                for (int i = 0; i < data.warehouseAreaList.size(); i++) {
                    WarehouseAreaData warehouseAreaData = data.warehouseAreaList.get(i);
                    if (warehouseAreaData.PurNum > 0) {
                        Map sTmp3 = new HashMap();
                        sTmp3.put("POrderLineGUID", data.OrderLineGUID);
                        sTmp3.put("PMaterID", warehouseAreaData.PMaterID);
                        sTmp3.put("materAttributeId", warehouseAreaData.materAttributeId);//属性id
                        sTmp3.put("Locationid", warehouseAreaData.Locationid);
                        sTmp3.put("PurNum", warehouseAreaData.PurNum);//采购数
                        warehouseAreaList.add(sTmp3);
                    }
                }
                tDetailMap.put("LocationList", warehouseAreaList);
            }
            if (data.osds != null && data.osds.size() > 0) {
                List discountList = new ArrayList();
                for (int j = 0; j < data.osds.size(); j++) {
                    OrderSalesDiscount orderSalesDiscount = data.osds.get(j);
                    Map ossdMap = new HashMap();
                    ossdMap.put("POrderLineGUID", data.OrderLineGUID);
                    ossdMap.put("PurchaseDiscountId", orderSalesDiscount.PurchaseDiscountId);
                    ossdMap.put("DiscountAmount", StrUtil.formatDouble(orderSalesDiscount.DiscountAmount, "0.00"));
                    ossdMap.put("DiscountPrice", StrUtil.formatDouble(orderSalesDiscount.DiscountPrice, "0.00####"));
                    ossdMap.put("Remark", orderSalesDiscount.Remark);
                    discountTotalPrice += orderSalesDiscount.DiscountPrice;
                    // DiscountAmount is summed through BigDecimal, while DiscountPrice is summed
                    // as a plain double. For example, amounts of 1.20 and 0.80 give a line
                    // DiscountAmount of "2.00".
                    discountAmount = NumUtil.numAdd(new BigDecimal(discountAmount), new BigDecimal(orderSalesDiscount.DiscountAmount)).doubleValue();
                    discountList.add(ossdMap);
                }
                tDetailMap.put("DiscountList", discountList);
            }
            // The head DiscountAmount is the sum of every line's discount amount, formatted to two
            // decimals.
            totalDiscountAmount += discountAmount;
            tDetailMap.put("DiscountAmount", StrUtil.formatDouble(discountAmount, "0.00"));
            tDetailMap.put("discountbaseunitprice", StrUtil.formatDouble(discountTotalPrice, "0.00####"));
            detailList.add(tDetailMap);
        }

        reqMap.put("DiscountAmount", StrUtil.formatDouble(totalDiscountAmount, "0.00"));
        reqMap.put("Detail", detailList);
        reqList.add(reqMap);

        BaseUploadDataModel udm = new BaseUploadDataModel();
        udm.setMethodName("Upload_DMS_Pur_Order_Save");
        udm.setParams(reqList);
        bm.getUploadData().add(udm);

        Gson g = new GsonBuilder().create();
        String bodyValue = g.toJson(bm);
        Log.i("ok", "bodyValue:" + bodyValue);

        String apiPageUploadDown = DMSGlobalService.getAPIPageUploadDown(activity);
        DMSAsynTask dmsAsynTask = DMSAsynTask.create(activity);
        dmsAsynTask.addLoginComm()
                .setParameter(
                        apiPageUploadDown)
                .setParameterBody(bodyValue)
                .setCallback(new DMSAsynTask.Callback() {
                    @Override
                    public void processing(DataResult dataResult) {
                        if (dataResult.isResult()) {
                            BaseResModel baseResModelTemp = null;
                            Type type = null;
                            int resultType = 0; //1v1   2v2
                            // The response format is detected by text: without a "Table": key it
                            // is parsed as BaseModel (resultType 1), otherwise as BaseModelV2,
                            // where the saved order rows sit in Upload_DMS_Pur_Order_Save.Table
                            // (resultType 2).
                            if (StrUtil.nullToStr(dataResult.getDataStr()).indexOf("\"Table\":") == -1) {//老接口
                                type = new TypeToken<BaseResModel<BaseModel>>() {
                                }.getType();
                                DMSGlobalService.jsonToObj(dataResult, type);
                                baseResModelTemp = (BaseResModel) dataResult.getDatas();
                                resultType = 1;
                            } else {
                                type = new TypeToken<BaseResModel<BaseModelV2>>() {
                                }.getType();
                                DMSGlobalService.jsonToObjV2New(dataResult, type);
                                baseResModelTemp = (BaseResModel) dataResult.getDatas();
                                resultType = 2;
                            }
                            final BaseResModel baseResModel = baseResModelTemp;
                            if (dataResult.isResult()) {
                                if (baseResModel.isResult()) {
                                    if (resultType == 1) {
                                        orderCodeList = ((BaseModel)
                                                baseResModel.getData()).getUpload_DMS_Pur_Order_Save();
                                    } else {
                                        PurOrderSaveModel orderSave = ((BaseModelV2) baseResModel.getData()).Upload_DMS_Pur_Order_Save;
                                        orderCodeList = orderSave.Table;
                                    }

                                    // The order code comes from the first returned row. The order
                                    // counts as saved only when that PurCode is non-empty.
                                    if (orderCodeList != null && orderCodeList.size() > 0) {
                                        OrderCode = orderCodeList.get(0).PurCode;
                                    }
                                    if (OrderCode != null && OrderCode.length() != 0) {
                                        // The drivers are remembered under a key per txtTop value,
                                        // for example "ordersub_driverId_101".
                                        SharedPreferencesUtil.saveValue("ordersub_driverId_" + txtTop, driverIDs);
                                        Intent intent = new Intent(activity, ShopDetailsResultActivity.class);
                                        Bundle bundle = new Bundle();
                                        bundle.putInt("txtTop", txtTop);
                                        bundle.putInt("txtTopMoudle", txtTopMoudle);
                                        bundle.putString("orderId", orderCodeList.get(0).PurID);
                                        bundle.putBoolean("isBf", getIntent().getBooleanExtra("isBf", false));

                                        intent.putExtras(bundle);
                                        // Request code 99 identifies the result screen's return.
                                        startActivityForResult(intent, 99);
                                        // isOver is set only after the result screen has been
                                        // started for a saved order.
                                        isOver = true;
                                    } else {
                                        // A first row of type 3 with no PurCode shows its msg in a
                                        // yes/no dialog. Choosing yes sets IsSubmit to 1 before
                                        // goOrder runs again, so the repeated upload carries
                                        // IsSubmit 1. Choosing no only closes the dialog and
                                        // leaves IsSubmit as it was.
                                        if (orderCodeList.get(0).type == 3) {
                                            final android.app.AlertDialog.Builder exitBuilder = new android.app.AlertDialog.Builder(activity);
                                            final View exitView = View.inflate(activity, R.layout.shrew_exit_dialog, null);
                                            exitBuilder.setView(exitView);
                                            exitBuilder.setCancelable(true);
                                            final android.app.AlertDialog exitAd = exitBuilder.create();
                                            exitAd.show();
                                            TextView mHint = (TextView) exitView.findViewById(R.id.tvContent);
                                            mHint.setText(StrUtil.nullToStr(orderCodeList.get(0).msg));
                                            TextView cancle = (TextView) exitView.findViewById(R.id.btn_cancel);//取消
                                            cancle.setText(R.string.n);
                                            cancle.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View view) {
                                                    exitAd.cancel();
                                                }
                                            });
                                            TextView bt_ok = (TextView) exitView.findViewById(R.id.btn_ok);//确定
                                            bt_ok.setText(R.string.y);
                                            bt_ok.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View view) {
                                                    exitAd.cancel();
                                                    IsSubmit = 1;
                                                    //再次确定提交
                                                    goOrder();
                                                }
                                            });
                                        }
                                    }


                                } else {
                                    DialogUtil.showToast(baseResModel.getErrorMsg());
                                }
                            } else {
                                DialogUtil.showToast(dataResult.getInfo());
                            }
                        } else {
                            DialogUtil.showToast(dataResult.getInfo());
                        }

                    }

                    @Override
                    public void doInBackground(DataResult dataResult) {

                    }
                })
                .execute("");
    }

}
