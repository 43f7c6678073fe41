package com.miterex.dms.ui.activity.shop.v2;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.miterex.dms.R;
import com.miterex.dms.model.AttachmentModel;
import com.miterex.dms.model.BaseModel;
import com.miterex.dms.model.BaseResModel;
import com.miterex.dms.model.BaseUploadDataModel;
import com.miterex.dms.model.BaseUploadReqModel;
import com.miterex.dms.model.BaseValue;
import com.miterex.dms.model.CombineMater;
import com.miterex.dms.model.OrderNoModel;
import com.miterex.dms.model.SFA_Order_Header_Detail;
import com.miterex.dms.model.SxsqModel;
import com.miterex.dms.model.SyncDown_SFA_SyncDown_GetUser_Dept;
import com.miterex.dms.service.DMSAsynTask;
import com.miterex.dms.service.DMSGlobalService;
import com.miterex.dms.synchronization.DMSUpDown;
import com.miterex.dms.ui.Data.BasMaterielData;
import com.miterex.dms.ui.Data.CustomerData;
import com.miterex.dms.ui.activity.BaseActivity2;
import com.miterex.dms.ui.activity.shop.ShopDetailsResultActivity;
import com.miterex.dms.ui.activity.spgl.SxsqMainAct;
import com.miterex.dms.util.DialogUtil;
import com.miterex.dms.util.SharedPreferencesUtil;
import com.miterex.dms.util.UtilMenTen;
import com.miterex.framework.core.TrSetData;
import com.miterex.framework.service.DataResult;
import com.miterex.framework.util.StrUtil;

import java.io.File;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * @Description 提交订单页（新版本）
 */
public class ShopOrderSubmitV2Activity extends BaseActivity2 {
    private CustomerData customerData;
    private String VisitID;
    private String orderKey, fh_time, saleManId, driverIDs;
    private int txtTop,isPrio, isZt, Isdiscountcost;
    private String txtTopVer,porderno,porderid,select_ck;
    private int txtTopMoudle;
    private boolean isEditOrder;
    private SFA_Order_Header_Detail originalOrder;
    private double yhAmount;
    /**
     * pxPrice starts at zero; allSum and allprice have no default and must be set before
     * uploadDMSOrder runs, as the header reads both.
     */
    private BigDecimal allSum, allprice, pxPrice = new BigDecimal("0.00");
    private LinkedHashMap<String, BasMaterielData> uploadMaterData;
    private List<OrderNoModel> orderNoList;
    private String id;
    private boolean isModifySucess = true;
    private boolean isOver = false;
    private boolean isWholeSaler;
    /**
     * These confirmation flags start at 0 and are only raised to 1 by the server's confirm
     * dialogs; nothing here resets them, so a later resubmit from this screen still carries them.
     */
    private int IsSubmit, IsApplyOrder, IsDeadlineSubmit, IsMaxAmountSubmit;
    private int mIsCreditSubmit = 0;
    private int mIsStockSubmit = 0;
    private SxsqModel sxObj;
    protected List<BasMaterielData> mBuyData;
    private List<BasMaterielData> mSaleData;
    private TextView order_time;
    private TextView tvContact;
    private EditText tv_remark;
    private List<BaseValue> deptList = new ArrayList<>();

    /**
     * Builds one order header with its Detail lines from the current screen state, posts it, and
     * reacts to the first reply entry. The confirm dialogs call this method again, so each
     * resubmit rebuilds the payload from the current fields.
     */
    private void uploadDMSOrder() {
        BaseUploadReqModel<HashMap<String, Object>> main = new BaseUploadReqModel<HashMap<String, Object>>();
        List<HashMap<String, Object>> bodys = new ArrayList<>();
        HashMap<String, Object> body = new HashMap<String, Object>();
        body.put("OrderGUID", orderKey);
        body.put("VisitID", StrUtil.nullToStr(VisitID));
        body.put("CustomerID", StrUtil.nullToStr(id));
        body.put("UserID", TrSetData.USER_ID);
        body.put("OrderDate", order_time.getText().toString());
        body.put("DeliveryDate", fh_time);
        // intValue drops any fraction, so 3.7 is sent as 3.
        body.put("TotalQty", allSum.intValue());
        // Header total adds pxPrice to the line sum: 100.00 + 5.50 is sent as "105.50".
        BigDecimal TotalAmount = allprice.add(pxPrice);
        body.put("TotalAmount", StrUtil.formatDoubleStr(TotalAmount, "0.00"));
        body.put("SaleSourceID", 1);
        body.put("Status", 1);
        body.put("Remark", UtilMenTen.replaceBlank(tv_remark.getText().toString()));
        body.put("ContactMessage", StrUtil.nullToStr(tvContact.getText().toString()));
        body.put("ispriority", isPrio);
        // Any txtTop other than 1 is sent as order type 53.
        body.put("OrderType", txtTop == 1 ? "51" : "53");
        body.put("DeliveryMode", isZt);
        body.put("OutOrderID", "");
        body.put("IsSubmit", IsSubmit);
        body.put("Isdiscountcost", Isdiscountcost);
        body.put("IsDeadlineSubmit", IsDeadlineSubmit);
        body.put("IsMaxAmountSubmit", IsMaxAmountSubmit);
        body.put("IsCreditSubmit", mIsCreditSubmit);
        body.put("IsStockSubmit", mIsStockSubmit);
        // ApplyType is 1 exactly when an application object exists, and ApplyReason is then taken
        // from it.
        body.put("ApplyReason", sxObj != null ? sxObj.applyReason : "");
        body.put("ApplyType", sxObj != null ? 1 : 0);
        body.put("IsApplyOrder", IsApplyOrder);
        body.put("SalemanId", StrUtil.nullToStr(saleManId));
        body.put("settlecustomerid", StrUtil.nullToStr(customerData.settlecustomerid));
        // Drivers, department and warehouse go only with txtTop 1, 2 and 702; the parent order ids
        // only with 2 and 702.
        if (txtTop == 1 || txtTop == 2 || txtTop == 702){
            // Kept in the field so the success path can save it for the next order.
            driverIDs = getDriverIds();
            body.put("DriverIDs",driverIDs);
        }
        if (txtTop == 1 || txtTop == 2 || txtTop == 702){
            body.put("deptid", BaseValue.getSingle(deptList).id);//订单所属部门
        }
        if (txtTop == 2 || txtTop == 702){
            body.put("porderid",porderid);
            body.put("porderno",porderno);
        }
        if (txtTop == 1 || txtTop == 2 || txtTop == 702){
            body.put("warehouseid", StrUtil.nullToStr(select_ck));//发货仓库id
        }

        if (sxObj != null) {
            if (sxObj.attList != null && sxObj.attList.size() > 0) {
                List<HashMap<String, Object>> attList = new ArrayList<>();
                for (int i = 0; i < sxObj.attList.size(); i++) {
                    AttachmentModel model = sxObj.attList.get(i);
                    HashMap<String, Object> att_hash = new HashMap<>();
                    att_hash.put("atturl", model.atturl);
                    att_hash.put("attName", model.attName);
                    att_hash.put("attType", model.attType);
                    attList.add(att_hash);
                }
                body.put("attachment", attList);
            }

            // Approvers come first, then cc users; cc users are sent only when there is at least
            // one approver.
            if (sxObj.spUserList != null && sxObj.spUserList.size() > 0) {
                List<HashMap<String, Object>> spUser_hash_list = new ArrayList<>();
                for (int i = 0; i < sxObj.spUserList.size(); i++) {
                    SyncDown_SFA_SyncDown_GetUser_Dept dept = sxObj.spUserList.get(i);
                    HashMap<String, Object> spUser_hash = new HashMap<>();
                    spUser_hash.put("approveuserid", dept.userid);
                    spUser_hash.put("approvetype", dept.approvetype);
                    spUser_hash_list.add(spUser_hash);
                }

                if (sxObj.csUserList != null && sxObj.csUserList.size() > 0) {
                    for (int i = 0; i < sxObj.csUserList.size(); i++) {
                        SyncDown_SFA_SyncDown_GetUser_Dept dept = sxObj.csUserList.get(i);
                        HashMap<String, Object> spUser_hash = new HashMap<>();
                        spUser_hash.put("approveuserid", dept.userid);
                        spUser_hash.put("approvetype", dept.approvetype);
                        spUser_hash_list.add(spUser_hash);
                    }
                }
                body.put("approversList", spUser_hash_list);
            }
        }

        List<HashMap<String, Object>> bodyInfos = new ArrayList<HashMap<String, Object>>();
        // Only lines with a positive loc_buy are sent; the map's insertion order sets the order of
        // Detail entries.
        Collection<BasMaterielData> entrys = uploadMaterData.values();
        for (BasMaterielData info : entrys) {
            if (info.loc_buy > 0) {
                HashMap<String, Object> orderInfo = new HashMap<>();
                // Only the audit-update flow (702) carries the existing line id.
                if (txtTop == 702) {
                    orderInfo.put("OrderLineID", info.OrderLineIDByOld);
                }
                orderInfo.put("OrderGUID", orderKey);
                orderInfo.put("OrderLineGUID", StrUtil.nullToStr(info.OrderLineGUID));
                orderInfo.put("ProductID", StrUtil.nullToStr(info.MaterID));
                orderInfo.put("QTY", info.loc_buy);
                // yhPrice wins whenever it is non-null, otherwise SalePrice; either is cut to six
                // decimals before the amounts below use it.
                double unitPrice =  info.yhPrice == null ? StrUtil.formatDouble(info.SalePrice,"0.000000"):StrUtil.formatDouble(info.yhPrice,"0.000000");
                orderInfo.put("UnitPrice", unitPrice);
                orderInfo.put("PMaterID", StrUtil.nullToStr(info.PMaterID));
                orderInfo.put("LineType", info.LineType);
                orderInfo.put("SalesAttId", info.SalesAttId == null ? "": info.SalesAttId);
                orderInfo.put("Pricepolicy", StrUtil.nullToStr(info.Pricepolicy));
                orderInfo.put("Discountpolicy", StrUtil.nullToStr(info.Discountpolicy));
                orderInfo.put("Promotionpolicy", StrUtil.nullToStr(info.Promotionpolicy));
                orderInfo.put("UnitType", StrUtil.nullToStr(info.UnitType));
                // PLANOrderLineID goes only with lines tied to a plan order, while PLANOrder_ID is
                // always sent, as an empty string when there is none.
                if (!TextUtils.isEmpty(info.planOrderID)){
                    orderInfo.put("PLANOrderLineID", StrUtil.nullToStr(info.OrderLineID));
                }
                orderInfo.put("PLANOrder_ID", StrUtil.nullToStr(info.planOrderID));
                orderInfo.put("IsPLANOrder", info.IsPLANOrder);
                orderInfo.put("periodpromotionid", StrUtil.nullToStr(info.periodpromotionid));
                orderInfo.put("perioddetailid", StrUtil.nullToStr(info.perioddetailid));

                // BasicUnitPrice is mBasPrice when a price policy is present or the price was
                // edited by hand, and SalePrice in every other case.
                double basicUnitPrice = 0.00;
                if (info.Pricepolicy != null && info.Pricepolicy.length() > 0){//有价格政策
                    if (info.LineType == 18){
                        basicUnitPrice = info.mBasPrice;
                    }else {
                        basicUnitPrice = info.mBasPrice;
                    }
                }else if (info.isModify || info.isEditMater){//手工修改价格
                    basicUnitPrice = info.mBasPrice;
                }else {
                    if (info.IsPLANOrder == 1) {
                        if (txtTop == 103 || txtTop == 301 || txtTop == 104) {
                            basicUnitPrice = info.SalePrice;
                        }else {
                            basicUnitPrice = info.SalePrice;
                        }
                    }else {
                        basicUnitPrice = info.SalePrice;
                    }
                }
                orderInfo.put("BasicUnitPrice", basicUnitPrice);
                double discount = 0.00;
                // Plan-order lines, except for txtTop 103, 301 and 104, send allDgDiscount
                // unrounded as text and skip the cost-sharing split.
                if (info.IsPLANOrder == 1 && txtTop != 103 && txtTop != 301 && txtTop != 104) {
                    discount = info.allDgDiscount;
                    orderInfo.put("Discount", StrUtil.nullToStr(info.allDgDiscount));
                }else {
                    if (info.LineType == 11) {//主品
                        //计算主品上传分摊金额 赠品金额*销售品赠品金额占比
                        double allGift = 0.00;//汇总所有赠品金额
                        // Only gifts in mSaleData whose POrderLineGUID equals this line's
                        // OrderLineGUID and whose iscostsharing is 1 count; with none, discount is
                        // just info.discount.
                        if (mSaleData != null && mSaleData.size() > 0){
                            for (BasMaterielData giftInfo : mSaleData){
                                if (giftInfo.POrderLineGUID != null && giftInfo.POrderLineGUID.equals(info.OrderLineGUID)
                                        && giftInfo.iscostsharing == 1){
                                    double giftPrice = giftInfo.yhPrice;
                                    // Share of one cost-sharing gift charged to this main line is
                                    // g*m/(g+m), where g is the gift amount and m this line's
                                    // amount. Example: gift 2 × 10 = 20, main 5 × 16 = 80, share
                                    // 20*80/100 = 16. If both amounts are zero the division gives
                                    // NaN.
                                    allGift += giftPrice*giftInfo.loc_buy*(info.loc_buy*unitPrice)/(giftPrice*giftInfo.loc_buy + info.loc_buy*unitPrice);
                                }
                            }
                        }
                        discount = allGift + info.discount;
                    } else if (info.LineType == 12) {// 赠品
                        // Gifts without a Promotionpolicy, or with iscostsharing other than 1,
                        // keep discount 0 and their own info.discount is not added; the same holds
                        // for every LineType other than 11 and 12.
                        if (info.Promotionpolicy != null && info.Promotionpolicy.length() > 0) {
                            if (info.iscostsharing == 1) {
                                double sale_amount = 0.00;
                                if (mBuyData != null && mBuyData.size() > 0) {
                                    // Only the first main line (LineType 11, loc_buy above zero)
                                    // whose OrderLineGUID equals this gift's POrderLineGUID is
                                    // used, priced by the same yhPrice-or-SalePrice rule as
                                    // unitPrice.
                                    for (BasMaterielData saleInfo : mBuyData) {
                                        if (saleInfo.LineType == 11 && saleInfo.loc_buy > 0){
                                            if (info.POrderLineGUID != null && info.POrderLineGUID.equals(saleInfo.OrderLineGUID) && info.iscostsharing == 1) {
                                                double salePrice = saleInfo.yhPrice == null ? StrUtil.formatDouble(saleInfo.SalePrice,"0.000000"):StrUtil.formatDouble(saleInfo.yhPrice,"0.000000");
                                                sale_amount = salePrice * saleInfo.loc_buy;
                                                break;
                                            }
                                        }
                                    }
                                }
                                //分摊金额 = 赠品金额*赠品金额/(赠品金额+主品金额)+赠品折扣
                                double gift_amount = StrUtil.formatDouble(info.loc_buy*unitPrice,"0.000000");//赠品折扣前金额
                                // The gift keeps g*g/(g+m) of its own amount, so when both sides
                                // see the same g and m the two shares add up to g: 20*20/100 = 4,
                                // and 16 + 4 = 20. With no matching main line m is 0 and the whole
                                // gift amount becomes its discount; a zero gift amount then gives
                                // NaN.
                                discount = gift_amount*gift_amount/(gift_amount + sale_amount) + info.discount;
                            }
                        }
                    }
                    // Rounded to two places for upload only.
                    orderInfo.put("Discount", StrUtil.formatDouble(discount, "0.00"));
                }

                // Line total is quantity × unit price − discount, rounded to two places: 5 × 16 −
                // 16 = 64.00. The unrounded discount is subtracted.
                double itemPrice = info.loc_buy * unitPrice;
                if (info.IsPLANOrder == 1 && txtTop != 103 && txtTop != 301 && txtTop != 104) {
                    itemPrice = info.loc_buy * unitPrice - info.allDgDiscount;
                }else {
                    itemPrice = info.loc_buy * unitPrice - discount;
                }
                orderInfo.put("totalamount", StrUtil.formatDouble(itemPrice, "0.00"));
                orderInfo.put("POrderLineGUID", StrUtil.nullToStr(info.POrderLineGUID));
                orderInfo.put("combqty", 0);
                orderInfo.put("issubmater", 0);
                orderInfo.put("Remark",UtilMenTen.replaceBlank(info.remark));
                String wareHouseID = StrUtil.nullToStr(info.WareHouseID);
                // A line without its own warehouse falls back to the original order's warehouse
                // when one exists; otherwise an empty string is sent.
                if (TextUtils.isEmpty(wareHouseID)){
                    if (originalOrder != null) {
                        wareHouseID = StrUtil.nullToStr(originalOrder.WareHouseID);
                    }
                }
                orderInfo.put("WareHouseID", wareHouseID);
                // AttList is sent only when totalNUm is positive, and lists only attributes with
                // PurNum above zero.
                if (info.AttList != null && info.AttList.size() > 0) {
                    int num = totalNUm(info.AttList);
                    if (num > 0) {
                        List<HashMap<String, Object>> attList = new ArrayList<>();
                        for (int j = 0; j < info.AttList.size(); j++) {
                            if (info.AttList.get(j).PurNum > 0) {
                                HashMap<String, Object> att_hash = new HashMap<>();
                                att_hash.put("OrderLineGUID", info.OrderLineGUID);
                                att_hash.put("materAttributeId", info.AttList.get(j).materAttributeId);
                                att_hash.put("QTY", info.AttList.get(j).PurNum);
                                attList.add(att_hash);
                            }
                        }
                        orderInfo.put("AttList", attList);
                    }
                }
                bodyInfos.add(orderInfo);
            }
        }

        //组合产品按子件展开
        if (uploadMaterData != null && uploadMaterData.size() > 0){
            // A combo line (LineType 17) was already added above as one line; each of its
            // components is added here as an extra line with issubmater 1 and POrderLineGUID
            // pointing back to the combo line.
            Collection<BasMaterielData> mData = uploadMaterData.values();
            for (BasMaterielData gj_info : mData){
                if (gj_info.loc_buy > 0){
                    if (gj_info.LineType == 17 && gj_info.combineList != null && gj_info.combineList.size() > 0){
                        for (int i = 0; i < gj_info.combineList.size(); i++){
                            CombineMater mater = gj_info.combineList.get(i);
                            HashMap<String, Object> orderInfo = new HashMap<>();
                            orderInfo.put("OrderGUID", orderKey);
                            orderInfo.put("OrderLineGUID", StrUtil.nullToStr(mater.OrderLineGUID));
                            orderInfo.put("ProductID", StrUtil.nullToStr(mater.SubMaterID));
                            // Component quantity is combqty × combo quantity, computed in double:
                            // combqty 3 with 2 combos sends 6.0.
                            orderInfo.put("QTY", (double) mater.combqty * gj_info.loc_buy);
                            orderInfo.put("UnitPrice", mater.combprice);
                            orderInfo.put("PMaterID", StrUtil.nullToStr(mater.MaterID));
                            orderInfo.put("LineType", mater.SalesCategoryID);
                            orderInfo.put("Pricepolicy", "");
                            orderInfo.put("SalesAttId", gj_info.SalesAttId == null ? "": StrUtil.nullToStr(gj_info.SalesAttId).trim());
                            orderInfo.put("Discountpolicy", "");
                            orderInfo.put("Promotionpolicy", "");
                            orderInfo.put("UnitType", StrUtil.nullToStr(mater.unittype));
                            orderInfo.put("PLANOrderLineID", "");
                            orderInfo.put("PLANOrder_ID", "");
                            orderInfo.put("IsPLANOrder", 0);
                            orderInfo.put("periodpromotionid", "");
                            orderInfo.put("perioddetailid", "");
                            orderInfo.put("Discount", 0);

                            double basicUnitPrice = mater.combprice;
                            // For unittype 2 the basic unit price is scaled by ConFactor:
                            // combprice 4.5 × 12 = 54.
                            if (mater.unittype == 2){
                                basicUnitPrice = mater.combprice * mater.ConFactor;
                            }
                            orderInfo.put("BasicUnitPrice", basicUnitPrice);

                            // Components carry no discount, and the total uses combprice without
                            // ConFactor: 3 × 2 × 4.5 = 27.00.
                            double itemPrice = (double) mater.combqty * gj_info.loc_buy * mater.combprice;
                            orderInfo.put("totalamount", StrUtil.formatDouble(itemPrice, "0.00"));
                            orderInfo.put("POrderLineGUID", gj_info.OrderLineGUID);
                            orderInfo.put("combqty", mater.combqty);
                            orderInfo.put("issubmater", 1);
                            // Components take the combo line's warehouse only, with no fallback to
                            // the original order.
                            orderInfo.put("WareHouseID", StrUtil.nullToStr(gj_info.WareHouseID));
                            // A component gets an attribute entry only when it has an attribute
                            // name, with the same quantity as the line.
                            if (!TextUtils.isEmpty(mater.materAttributeName)) {
                                List<HashMap<String, Object>> attList = new ArrayList<>();
                                HashMap<String, Object> att_hash = new HashMap<>();
                                att_hash.put("OrderLineGUID", StrUtil.nullToStr(mater.OrderLineGUID));
                                att_hash.put("materAttributeId", mater.materAttributeId);
                                att_hash.put("QTY", (double) mater.combqty * gj_info.loc_buy);
                                attList.add(att_hash);
                                orderInfo.put("AttList", attList);
                            }
                            bodyInfos.add(orderInfo);
                        }
                    }
                }
            }
        }

        // The formatter runs on the full list, components included, before it is attached as
        // Detail; 702 adds a second pass.
        formatUploadDataByCombo(bodyInfos);
        if (txtTop == 702){
            formatOrderItemByUpData(bodyInfos);
        }
        body.put("Detail", bodyInfos);
        bodys.add(body);
        BaseUploadDataModel<HashMap<String, Object>> upModels = new BaseUploadDataModel<HashMap<String, Object>>();
        /*Upload_SFA_Order_Header 新增订单
        Upload_SFA_Order_Header_Update 修改订单*/
        if (txtTop == 702){
            // 702 takes precedence over isEditOrder; the reply is read from the field matching the
            // method name chosen here.
            upModels.setMethodName("Upload_SFA_Order_Header_UpdateByAudit");
        }else {
            if (isEditOrder){
                upModels.setMethodName("Upload_SFA_Order_Header_Update");
            }else {
                upModels.setMethodName("Upload_SFA_Order_Header");
            }
        }
        upModels.setParams(bodys);
        main.getUploadData().add(upModels);
        Gson bean = new GsonBuilder().create();
        String bodyValue = bean.toJson(main);
        Log.i("ok", "bodyValue:" + bodyValue);

        DMSAsynTask.create(this).addLoginComm()
                .setParameter(DMSGlobalService.getAPIPageUploadDown(this))//上传订单
                .setParameterBody(bodyValue)
                .setCallback(new DMSAsynTask.Callback() {
                    @Override
                    public void doInBackground(DataResult result) {
                        // Attachment files are uploaded only after the order itself was accepted.
                        // A failed file marks the result failed with that file's message, yet the
                        // loop still tries the rest and the order stays submitted; with several
                        // failures the last message wins.
                        if (result.isResult()) {
                            if (result.isResult2()) {
                                //上传文件
                                if (sxObj != null && sxObj.attList != null && sxObj.attList.size() > 0) {
                                    for (int i = 0; i < sxObj.attList.size(); i++) {
                                        final String sUrl = sxObj.attList.get(i).photoAbsUrl;
                                        // Attachments without a local path are skipped.
                                        if (sUrl != null && sUrl.length() > 0) {
                                            File file = new File(sUrl);
                                            DataResult ret = DMSUpDown.uploadDataImg(file, ShopOrderSubmitV2Activity.this);
                                            if (!ret.isResult()) {
                                                result.setResult(false);
                                                result.setInfo(ret.getInfo());
                                            }
                                        }
                                    }
                                }
                            } else {
                                result.setResult(false);
                            }
                        } else {
                            result.setResult(false);
                        }
                    }

                    @Override
                    public void processing(DataResult result) {
                        // Receives the result of doInBackground; any failure there, a file upload
                        // included, ends in a toast of its info.
                        if (result.isResult()) {
                            DMSGlobalService.jsonToObj(result, new TypeToken<BaseResModel<BaseModel>>() {
                            }.getType());
                            BaseResModel<BaseModel> obj = (BaseResModel<BaseModel>) result.getDatas();
                            if (!result.isResult2()) {
                                //result.isResult2()=false,更新到服务器有问题
                                DialogUtil.showToast(result.getInfo());
                            } else {
                                if (obj != null && obj.isResult()) {
                                    if (txtTop == 702){
                                        orderNoList = obj.getData().Upload_SFA_Order_Header_UpdateByAudit;
                                    }else {
                                        orderNoList = isEditOrder ? obj.getData().getUpload_SFA_Order_Header_Update() : obj.getData().getUpload_SFA_Order_Header();
                                    }
                                    // Only the first returned entry decides the next step; its
                                    // type selects application, confirm-and-resubmit, message
                                    // only, or success.
                                    if (orderNoList != null && orderNoList.size() > 0) {
                                        // The server message becomes the application reason; the
                                        // outcome comes back under request code 1020.
                                        if (orderNoList.get(0).type == 4) {//需要发起申请
                                            Bundle bundle = new Bundle();
                                            bundle.putString("reason", orderNoList.get(0).msg);
                                            Intent intent = new Intent(ShopOrderSubmitV2Activity.this, SxsqMainAct.class);
                                            intent.putExtras(bundle);
                                            startActivityForResult(intent, 1020);
                                        } else if (orderNoList.get(0).type == 3) {//确认后按提示类型重新提交
                                            // Confirming raises the flag for the given msgtype (1
                                            // submit, 2 deadline, 3 max amount, 4 credit, 5 stock,
                                            // anything else IsSubmit) and resends the whole order,
                                            // rebuilt from the current fields under the same
                                            // orderKey. Cancelling only closes the dialog. The
                                            // click reads orderNoList when tapped, not when the
                                            // dialog opened.
                                            final android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(ShopOrderSubmitV2Activity.this);
                                            View view = View.inflate(ShopOrderSubmitV2Activity.this, R.layout.shrew_exit_dialog, null);
                                            builder.setView(view);
                                            builder.setCancelable(true);
                                            final android.app.AlertDialog dialog = builder.create();
                                            dialog.show();
                                            TextView tv = (TextView) view.findViewById(R.id.tvContent);
                                            tv.setText(StrUtil.nullToStr(orderNoList.get(0).msg));
                                            TextView n = (TextView) view.findViewById(R.id.btn_cancel);
                                            n.setText(R.string.n);
                                            n.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    dialog.cancel();
                                                }
                                            });
                                            TextView y = (TextView) view.findViewById(R.id.btn_ok);
                                            y.setText(R.string.y);
                                            y.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    dialog.cancel();
                                                    //按msgtype设置对应的确认提交标志后重新提交
                                                    if (orderNoList.get(0).msgtype == 1) {
                                                        IsSubmit = 1;
                                                    } else if (orderNoList.get(0).msgtype == 2) {
                                                        IsDeadlineSubmit = 1;
                                                    } else if (orderNoList.get(0).msgtype == 3) {
                                                        IsMaxAmountSubmit = 1;
                                                    }else if (orderNoList.get(0).msgtype == 4){
                                                        mIsCreditSubmit = 1;
                                                    }else if (orderNoList.get(0).msgtype == 5){
                                                        mIsStockSubmit = 1;
                                                    }else {
                                                        IsSubmit = 1;
                                                    }
                                                    uploadDMSOrder();
                                                }
                                            });
                                        } else if (orderNoList.get(0).type == 2) {//仅提示，不重新提交
                                            DialogUtil.showToast(orderNoList.get(0).msg);
                                        }else if (orderNoList.get(0).type == 1) {//确认后重新提交
                                            // Type 1 can only raise IsSubmit before resending.
                                            final android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(ShopOrderSubmitV2Activity.this);
                                            View view = View.inflate(ShopOrderSubmitV2Activity.this, R.layout.shrew_exit_dialog, null);
                                            builder.setView(view);
                                            builder.setCancelable(true);
                                            final android.app.AlertDialog dialog = builder.create();
                                            dialog.show();
                                            TextView tv = (TextView) view.findViewById(R.id.tvContent);
                                            tv.setText(StrUtil.nullToStr(orderNoList.get(0).msg));
                                            TextView n = (TextView) view.findViewById(R.id.btn_cancel);
                                            n.setText(R.string.n);
                                            n.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    dialog.cancel();
                                                }
                                            });
                                            TextView y = (TextView) view.findViewById(R.id.btn_ok);
                                            y.setText(R.string.y);
                                            y.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    dialog.cancel();
                                                    IsSubmit = 1;
                                                    uploadDMSOrder();
                                                }
                                            });
                                        }else {
                                            // An empty OrderNo counts as a failed modification; a
                                            // null OrderNo does not equal "" and is treated as
                                            // success.
                                            String orderNo = orderNoList.get(0).OrderNo;
                                            if ("".equals(orderNo)){
                                                isModifySucess = false;
                                            }else {
                                                isModifySucess = true;
                                            }
                                            // Only edits stop on an empty OrderNo; a new order
                                            // with an empty number still opens the result screen.
                                            if (isEditOrder && !isModifySucess){
                                                if (orderNoList != null){
                                                    DialogUtil.showToast(orderNoList.get(0).msg);
                                                }
                                                return;
                                            }
                                            // && binds tighter than ||, so for txtTop 1 driverIDs
                                            // is saved even when empty, for 2 only when non-empty,
                                            // and for 702 never. The key is per txtTop, e.g.
                                            // ordersub_driverId_1.
                                            if (txtTop == 1 || txtTop == 2 && !TextUtils.isEmpty(driverIDs)){
                                                SharedPreferencesUtil.saveValue("ordersub_driverId_" + txtTop, driverIDs);
                                            }
                                            Bundle bundle = new Bundle();
                                            bundle.putSerializable("OrderGUID", orderKey);
                                            bundle.putSerializable("CustomerData", customerData);
                                            bundle.putString("Time", fh_time);
                                            bundle.putBoolean("isEditOrder", isEditOrder);
                                            // The priority and self-pickup labels are passed only
                                            // for txtTop 1.
                                            if (txtTop == 1){
                                                bundle.putString("isPrio", isPrio == 1 ? "是" : "否");
                                                bundle.putString("isZt", isZt == 1 ? "是" : "否");
                                            }
                                            bundle.putString("Remark", UtilMenTen.replaceBlank(tv_remark.getText().toString()));
                                            bundle.putInt("txtTop",txtTop);
                                            bundle.putString("txtTopVer",txtTopVer);
                                            bundle.putInt("txtTopMoudle", txtTopMoudle);
                                            bundle.putDouble("yhMoney", yhAmount);
                                            if (orderNoList != null && orderNoList.size() > 0){
                                                bundle.putString("orderId", orderNoList.get(0).OrderID);
                                            }
                                            bundle.putBoolean("isWholeSaler", isWholeSaler);
                                            // isBf is forwarded from the launching intent, false
                                            // when absent.
                                            bundle.putBoolean("isBf", getIntent().getBooleanExtra("isBf", false));
                                            Intent intent = new Intent(ShopOrderSubmitV2Activity.this, ShopDetailsResultActivity.class);
                                            intent.putExtras(bundle);
                                            startActivityForResult(intent, 99);
                                            // isOver is set only once the result screen has been
                                            // started.
                                            isOver = true;
                                        }
                                    } else {
                                        DialogUtil.showToast("提交订单失败");
                                    }
                                } else {
                                    DialogUtil.showToast(obj.getErrorMsg());
                                }
                            }
                        } else {
                            DialogUtil.showToast(result.getInfo());
                        }
                    }

                }).execute("");
    }
}
