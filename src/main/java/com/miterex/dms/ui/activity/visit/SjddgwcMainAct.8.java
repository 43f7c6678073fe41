package com.miterex.dms.ui.activity.visit;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.miterex.dms.R;
import com.miterex.dms.model.AttachmentModel;
import com.miterex.dms.model.BaseModel;
import com.miterex.dms.model.BaseResModel;
import com.miterex.dms.model.BaseUploadDataModel;
import com.miterex.dms.model.BaseUploadReqModel;
import com.miterex.dms.model.CombineMater;
import com.miterex.dms.model.OrderNoModel;
import com.miterex.dms.model.SxsqModel;
import com.miterex.dms.model.SyncDown_SFA_SyncDown_GetUser_Dept;
import com.miterex.dms.service.DMSAsynTask;
import com.miterex.dms.service.DMSGlobalService;
import com.miterex.dms.synchronization.DMSUpDown;
import com.miterex.dms.ui.Data.BasMaterielData;
import com.miterex.dms.ui.Data.CustomerData;
import com.miterex.dms.ui.activity.BaseActivity2;
import com.miterex.dms.ui.activity.spgl.SxsqMainAct;
import com.miterex.dms.util.DialogUtil;
import com.miterex.dms.util.UtilMenTen;
import com.miterex.framework.core.TrSetData;
import com.miterex.framework.service.DataResult;
import com.miterex.framework.util.StrUtil;

import java.io.File;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * Builds one order, a header map with its detail lines, posts it to the upload API and acts on the
 * first result record the server returns.
 */
public class SjddgwcMainAct extends BaseActivity2 {
    private TextView tvContact; //联系人信息
    private TextView order_time;
    private EditText tv_remark; //备注

    private String orderKey; //KEY
    private boolean isWholeSaler; //是否批发
    private String fh_time;
    private String VisitID;
    private String id;
    private BigDecimal allSum, allprice;//总量、总金额
    private CustomerData customerData;
    private int txtTop;//是否直供
    private int isPrio;
    private int isZt;
    private BigDecimal pxPrice = new BigDecimal("0.00");//赠品总额
    private boolean isEditOrder; //判断是否是草稿箱订单
    private boolean isModifySucess = true; //草稿箱订单提交是否成功 ture为成功
    private SxsqModel sxObj;
    private int IsSubmit;               //是否提交 0：正常提交 1：用户确认后提交
    private int Isdiscountcost;          //是否折让成本分摊
    private int IsDeadlineSubmit;           //是否针对最后下单日期提交 0：正常提交 1：用户确认后提交
    private int IsMaxAmountSubmit;          //是否针对最后下单金额提交 0：正常提交 1：用户确认后提交
    private int IsApplyOrder;  //是否是申请订单审批提交 0：否 1：是
    private double yhAmount;//优惠的金额
    private String saleManId;//业务员（销售员或客户经理）
    protected HashMap<String, BasMaterielData> mBuyData;
    private HashMap<String, BasMaterielData> mSaleData;
    private List<OrderNoModel> orderNoList;
    private LinkedHashMap<String, BasMaterielData> uploadMaterData;

    /**
     * 提交订单
     */
    private void uploadDMSOrder() {
        // 参数
        BaseUploadReqModel reqModel = new BaseUploadReqModel();
        // The upload list always holds exactly one header. Detail rows, attachments and approvers
        // are nested inside that header.
        List<HashMap<String, Object>> upList = new ArrayList<>();
        HashMap<String, Object> header = new HashMap<>();
        header.put("OrderGUID", orderKey);
        header.put("VisitID", StrUtil.nullToStr(VisitID));
        header.put("CustomerID", StrUtil.nullToStr(id));
        header.put("UserID", TrSetData.USER_ID);
        header.put("OrderDate", order_time.getText().toString());
        //送货日期
        header.put("DeliveryDate", fh_time);
        // intValue() drops any fractional part of the total quantity. For example, 12.7 is sent as
        // 12.
        header.put("TotalQty", allSum.intValue());
        // The sent total is allprice plus pxPrice, formatted to two decimals. For example, 100.00
        // + 8.50 gives "108.50".
        header.put("TotalAmount", StrUtil.formatDoubleStr(allprice.add(pxPrice), "0.00"));
        header.put("SaleSourceID", 1);
        header.put("Status", 1);
        header.put("Remark", UtilMenTen.replaceBlank(tv_remark.getText().toString()));
        header.put("ContactMessage", StrUtil.nullToStr(tvContact.getText().toString()));
        header.put("ispriority", isPrio);
        // OrderType is "51" only when txtTop is 1. Every other value sends "53".
        header.put("OrderType", txtTop == 1 ? "51" : "53");
        header.put("DeliveryMode", isZt);
        header.put("OutOrderID", "");
        //是否针对库存提交  0：正常提交 1：用户确认后提交
        header.put("IsSubmit", IsSubmit);
        //是否折让成本分摊  0：正常提交 1：用户确认后提交
        header.put("Isdiscountcost", Isdiscountcost);
        //是否针对最后下单日期提交     0：正常提交 1：用户确认后提交
        header.put("IsDeadlineSubmit", IsDeadlineSubmit);
        //是否针对最后下单金额提交   0：正常提交 1：用户确认后提交
        header.put("IsMaxAmountSubmit", IsMaxAmountSubmit);
        //申请原因
        header.put("ApplyReason", sxObj != null ? sxObj.applyReason : "");
        //1有申请 0无申请
        header.put("ApplyType", sxObj != null ? 1 : 0);
        //是否是申请订单审批提交 0：否 1：是
        header.put("IsApplyOrder", IsApplyOrder);
        //业务员（销售员或客户经理）
        header.put("SalemanId", StrUtil.nullToStr(saleManId));


        // Only the attachment fields go into the header here. The image files named by photoAbsUrl
        // are uploaded in doInBackground, and only after the header call reports success on both
        // flags.
        if (sxObj != null) {
            //附件
            if (sxObj.attList != null && sxObj.attList.size() > 0) {
                List<HashMap<String, Object>> attList = new ArrayList<>();
                for (int i = 0; i < sxObj.attList.size(); i++) {
                    AttachmentModel item = sxObj.attList.get(i);
                    HashMap<String, Object> itemMap = new HashMap<>();
                    itemMap.put("atturl", item.atturl);
                    itemMap.put("attName", item.attName);
                    itemMap.put("attType", item.attType);
                    attList.add(itemMap);
                }
                header.put("attachment", attList);
            }
            //审批人列表
            if (sxObj.spUserList != null && sxObj.spUserList.size() > 0) {
                List<HashMap<String, Object>> spList = new ArrayList<>();
                for (int i = 0; i < sxObj.spUserList.size(); i++) {
                    SyncDown_SFA_SyncDown_GetUser_Dept item = sxObj.spUserList.get(i);
                    HashMap<String, Object> itemMap = new HashMap<>();
                    itemMap.put("approveuserid", item.userid);
                    itemMap.put("approvetype", item.approvetype);
                    spList.add(itemMap);
                }
                // 传抄送人
                if (sxObj.csUserList != null && sxObj.csUserList.size() > 0) {
                    for (int i = 0; i < sxObj.csUserList.size(); i++) {
                        SyncDown_SFA_SyncDown_GetUser_Dept item = sxObj.csUserList.get(i);
                        HashMap<String, Object> itemMap = new HashMap<>();
                        itemMap.put("approveuserid", item.userid);
                        itemMap.put("approvetype", item.approvetype);
                        spList.add(itemMap);
                    }
                }
                header.put("approversList", spList);
            }
        }


        List<HashMap<String, Object>> uploadArr = new ArrayList<>();
        // Lines with loc_buy of zero or less are skipped, so they produce no detail row at all.
        for (BasMaterielData item : uploadMaterData.values()) {
            if (item.loc_buy <= 0) {
                continue;
            }
            UtilMenTen.log("uploadMaterData==" + item.MaterName);
            HashMap<String, Object> map = new HashMap<>();
            //订单Guid
            map.put("OrderGUID", orderKey);
            //明细行号
            map.put("OrderLineGUID", StrUtil.nullToStr(item.OrderLineGUID));
            //产品ID
            map.put("ProductID", StrUtil.nullToStr(item.MaterID));
            //产品订购单位数量
            map.put("QTY", item.loc_buy);
            //产品订购单位价格
            double aream = item.yhPrice == null ? StrUtil.formatDouble(item.SalePrice, "0.000000") : StrUtil.formatDouble(item.yhPrice, "0.000000");
            // aream is yhPrice when set, otherwise SalePrice, rounded to six decimals. The
            // discount and line total below use this same value.
            map.put("UnitPrice", aream);
            //父项产品Id
            map.put("PMaterID", StrUtil.nullToStr(item.PMaterID));
            //组合类型
            map.put("LineType", item.LineType);
            //属性值Id
            map.put("SalesAttId", item.SalesAttId == null ? "" : item.SalesAttId);
            //价格政策
            map.put("Pricepolicy", StrUtil.nullToStr(item.Pricepolicy));
            //折扣政策
            map.put("Discountpolicy", StrUtil.nullToStr(item.Discountpolicy));
            //促销政策
            map.put("Promotionpolicy", StrUtil.nullToStr(item.Promotionpolicy));
            //计量单位
            map.put("UnitType", StrUtil.nullToStr(item.UnitType));
            // PLANOrderLineID is only added when planOrderID is non-empty. PLANOrder_ID is always
            // added.
            if (!TextUtils.isEmpty(item.planOrderID)) {
                //源方案订单行号
                map.put("PLANOrderLineID", StrUtil.nullToStr(item.OrderLineID));
            }
            //源方案订单号
            map.put("PLANOrder_ID", StrUtil.nullToStr(item.planOrderID));
            //是否方案订单
            map.put("IsPLANOrder", item.IsPLANOrder);
            //促销方案id
            map.put("periodpromotionid", StrUtil.nullToStr(item.periodpromotionid));
            //促销方案明细id
            map.put("perioddetailid", StrUtil.nullToStr(item.perioddetailid));

            //base单价
            double BasicUnitAmount;
            // With a price policy, mBasPrice is used. An untouched line (neither isModify nor
            // isEditMater) uses SalePrice. An edited line falls back to mBasPrice.
            if (item.Pricepolicy != null && item.Pricepolicy.length() > 0) {
                BasicUnitAmount = item.LineType == 18 ? item.mBasPrice : item.mBasPrice;
            } else if (!item.isModify && !item.isEditMater) {
                BasicUnitAmount = item.IsPLANOrder == 1 ? item.SalePrice.doubleValue() : item.SalePrice.doubleValue();
            } else {
                BasicUnitAmount = item.mBasPrice;
            }
            map.put("BasicUnitPrice", BasicUnitAmount);

            // discount stays 0 for line types other than 11 and 12. It also stays 0 for a type 12
            // line without a promotion policy or without cost sharing. In those cases
            // item.discount is not added either.
            double discount=0;
            //折扣金额 是否是方案订单 0 否
            if(item.IsPLANOrder==1){
                //方案明细 不根据行 只根据订单
                map.put("Discount", StrUtil.nullToStr( item.allDgDiscount));
            }else{
                // For a type 11 line, the amounts from sharing children are summed. Children are
                // the sale lines whose POrderLineGUID equals this line's OrderLineGUID and whose
                // iscostsharing is 1.
                if (item.LineType == 11) {
                    //累加分摊到本行的子行折让金额
                    if (mSaleData != null && mSaleData.size() > 0) {
                        for (BasMaterielData data : mSaleData.values()
                        ) {
                            if (data.POrderLineGUID != null && data.POrderLineGUID.equals(item.OrderLineGUID)) {
                                if (data.iscostsharing == 1) {
                                    //子行金额按本行金额占比分摊
                                    double zr=data.yhPrice
                                            * data.loc_buy
                                            * (item.loc_buy * aream)
                                            /(data.yhPrice
                                            * data.loc_buy
                                            + item.loc_buy * aream);

                                    discount+=zr;
                                }
                            }
                        }
                    }
                    //在加上自己行的整单让利
                    discount+=  item.discount;

                } else if (item.LineType == 12) {
                    if (item.Promotionpolicy != null
                            && item.Promotionpolicy.length() > 0) {
                        if (item.iscostsharing == 1) {//如果分摊
                            //主行的金额（如果iscostsharing=1）
                            double zhuhangprice = 0;
                            //循环找主行
                            if (mBuyData != null && mBuyData.size() > 0) {
                                // This searches mBuyData for the type 11 main line this line
                                // points to through POrderLineGUID. Only lines with loc_buy > 0
                                // count.
                                for (BasMaterielData data : mBuyData.values()
                                ) {
                                    if (data.LineType == 11) {
                                        if (data.loc_buy > 0 && item.POrderLineGUID != null
                                                && item.POrderLineGUID.equals(data.OrderLineGUID)) {
                                            if (item.iscostsharing == 1) {//符合分摊
                                                if (data.yhPrice == null) {
                                                    double m = StrUtil.formatDouble(data.SalePrice, "0.000000");
                                                    zhuhangprice = m * data.loc_buy;
                                                } else {
                                                    double m = StrUtil.formatDouble(data.yhPrice, "0.000000");
                                                    zhuhangprice = m * data.loc_buy;
                                                }
                                                // The first matching main line wins, and the rest of
                                                // mBuyData is not checked.
                                                break;
                                            }
                                        }
                                    }
                                }
                            }
                            //本行金额
                            double xingbanzhuanhang=StrUtil.formatDouble(aream * item.loc_buy, "0.000000");
                            //行金额乘行金额，然后除以（行金额加主行的金额）
                            double zhuanhangnew=(xingbanzhuanhang*xingbanzhuanhang)/(xingbanzhuanhang+zhuhangprice);

                            discount+= zhuanhangnew;
                            //再加上本行的整单折扣

                            discount+= item.discount;

                        }
                    }
                }
                // The summed discount is rounded to two decimals for the request. The unrounded
                // value is still used for totalamount below.
                map.put("Discount", StrUtil.formatDouble(discount, "0.00"));
            }


            //订单行金额
            //方案明细 不根据行 只根据订单
            double allDiscount = item.IsPLANOrder == 1 ? item.allDgDiscount : discount;
            // Plan-order lines subtract allDgDiscount instead of the per-line discount. For
            // example, 3 × 20.000000 - 15 = 45.00.
            double totalAmount = (double) item.loc_buy * aream - allDiscount;
            map.put("totalamount", StrUtil.formatDouble(totalAmount, "0.00"));
            //父项行号
            map.put("POrderLineGUID", StrUtil.nullToStr(item.POrderLineGUID));
            // Ordinary lines are always sent with combqty 0 and issubmater 0. Combination children
            // below send their own combqty and issubmater 1.
            map.put("combqty", 0);//		子项组合数量   产品数量
            map.put("issubmater", 0);//是否组合子项 1 是 0 不是
            map.put("Remark", UtilMenTen.replaceBlank(item.remark));//订单行备注
            //仓库id
            map.put("WareHouseID", StrUtil.nullToStr(item.WareHouseID));
            uploadArr.add(map);
        }

        // This second pass appends combination children after all ordinary lines. It covers only
        // type 17 lines with loc_buy > 0 and a non-empty combineList.
        if (uploadMaterData != null && uploadMaterData.size() > 0) {
            //组合产品的子项
            for (BasMaterielData item : uploadMaterData.values()) {
                if (item.loc_buy <= 0) {
                    continue;
                }
                if (item.LineType != 17) {
                    continue;
                }
                if (item.combineList == null || item.combineList.size() <= 0) {
                    continue;
                }
                for (int i = 0; i < item.combineList.size(); i++) {
                    CombineMater model = item.combineList.get(i);

                    HashMap<String, Object> map = new HashMap<>();
                    //订单Guid
                    map.put("OrderGUID", orderKey);
                    //明细行号
                    map.put("OrderLineGUID", StrUtil.nullToStr(model.OrderLineGUID));
                    map.put("ProductID", StrUtil.nullToStr(model.SubMaterID));
                    // Child quantity is per-set quantity times the parent's quantity. For example,
                    // 2 per set × 3 sets = 6.
                    map.put("QTY", model.combqty * item.loc_buy);
                    map.put("UnitPrice", model.combprice);
                    map.put("PMaterID", StrUtil.nullToStr(model.MaterID));
                    map.put("LineType", model.SalesCategoryID);
                    map.put("Pricepolicy", "");
                    map.put("SalesAttId", item.SalesAttId == null ? "" : item.SalesAttId);
                    map.put("Discountpolicy", "");
                    map.put("Promotionpolicy", "");
                    map.put("UnitType", StrUtil.nullToStr(model.unittype));
                    //方案明细

                    map.put("PLANOrderLineID", "");
                    //源方案订单号
                    map.put("PLANOrder_ID", "");
                    //是否方案订单
                    map.put("IsPLANOrder", 0);
                    //促销方案id
                    map.put("periodpromotionid", "");
                    //促销方案明细id
                    map.put("perioddetailid", "");
                    //折扣额
                    map.put("Discount", 0);
                    //base价格
                    double baseprice=model.unittype == 2
                            ? model.combprice * model.ConFactor: model.combprice;
                    map.put("BasicUnitPrice", baseprice);

                    // Child rows carry no discount, so totalamount is just quantity × combprice.
                    // For example, 6 × 5 = 30.00.
                    double totalAmount =model.combqty * item.loc_buy
                            * model.combprice;

                    map.put("totalamount", StrUtil.formatDouble(totalAmount, "0.00"));
                    //父项行号
                    map.put("POrderLineGUID", item.OrderLineGUID);
                    map.put("combqty", model.combqty);
                    map.put("issubmater", 1);//是否组合子项 1 是 0 不是
                    //仓库id
                    map.put("WareHouseID", StrUtil.nullToStr(item.WareHouseID));
                    UtilMenTen.log("\u6ca1\u6709\u5907\u6ce8\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01");
                    uploadArr.add(map);
                }
            }
        }
        header.put("Detail", uploadArr);
        upList.add(header);
        BaseUploadDataModel downModel1 = new BaseUploadDataModel();
        //判断是否是草稿箱订单
        if (isEditOrder) {
            // Draft orders use the update method. The reply is later read from the result list
            // that has the same method name.
            downModel1.setMethodName("Upload_SFA_Order_Header_Update");
        } else {
            downModel1.setMethodName("Upload_SFA_Order_Header");
        }
        downModel1.setParams(upList);
        reqModel.getUploadData().add(downModel1);//订单上传
        String bodyValue = new GsonBuilder().create().toJson(reqModel);
        Log.i("ok", "bodyValue:" + bodyValue);

        String apiPageUploadDown = DMSGlobalService.getAPIPageUploadDown(this);
        DMSAsynTask.create(this).addLoginComm().setParameter(apiPageUploadDown).setParameterBody(bodyValue)
                .setCallback(new DMSAsynTask.Callback() {
                    @Override
                    public void doInBackground(DataResult dataResult) {
                        // Image uploads run only when both result flags are true. A failed image
                        // marks the result false but the loop continues. The info shown is that of
                        // the last failing image.
                        if (dataResult.isResult()) {
                            if (dataResult.isResult2()) {
                                //图片
                                if (sxObj != null && sxObj.attList != null && sxObj.attList.size() > 0) {
                                    for (int i = 0; i < sxObj.attList.size(); i++) {
                                        String p = sxObj.attList.get(i).photoAbsUrl;
                                        if (p != null && p.length() > 0) {
                                            DataResult dataResult1 = DMSUpDown.uploadDataImg(new File(p), SjddgwcMainAct.this);
                                            if (!dataResult1.isResult()) {
                                                dataResult.setResult(false);
                                                dataResult.setInfo(dataResult1.getInfo());
                                            }
                                        }
                                    }
                                }
                            } else {
                                dataResult.setResult(false);
                            }
                        } else {
                            dataResult.setResult(false);
                        }
                    }

                    @Override
                    public void processing(DataResult dataResult) {
                        if (dataResult.isResult()) {
                            // The raw response is parsed into BaseResModel<BaseModel> before
                            // getDatas() is cast.
                            DMSGlobalService.jsonToObj(dataResult, new TypeToken<BaseResModel<BaseModel>>() {
                            }.getType());//上传
                            BaseResModel<BaseModel> resModel = (BaseResModel<BaseModel>) dataResult.getDatas();
                            if (!dataResult.isResult2()) {
                                DialogUtil.showToast(dataResult.getInfo());
                            } else if (resModel != null && resModel.isResult()) {
                                // Only the first record of the returned list drives what happens
                                // next.
                                orderNoList = isEditOrder ? resModel.getData().getUpload_SFA_Order_Header_Update() : resModel.getData().getUpload_SFA_Order_Header();
                                if (orderNoList == null || orderNoList.size() <= 0) {
                                    DialogUtil.showToast("提交订单失败");
                                } else {
                                    // Type 4 opens SxsqMainAct with the server message as
                                    // "reason", using request code 1020.
                                    if (orderNoList.get(0).type == 4) {
                                        Bundle mBundle = new Bundle();
                                        mBundle.putString("reason", orderNoList.get(0).msg);
                                        Intent intent = new Intent(SjddgwcMainAct.this, SxsqMainAct.class);
                                        intent.putExtras(mBundle);
                                        startActivityForResult(intent, 1020);

                                    } else if (orderNoList.get(0).type == 2) {
                                        DialogUtil.showToast(orderNoList.get(0).msg);
                                    } else if (orderNoList.get(0).type == 3 || orderNoList.get(0).type == 1) {
                                        AlertDialog.Builder builder = new AlertDialog.Builder(SjddgwcMainAct.this);
                                        View view = View.inflate(SjddgwcMainAct.this, R.layout.shrew_exit_dialog, null);
                                        builder.setView(view);
                                        builder.setCancelable(true);
                                        final AlertDialog dialog = builder.create();
                                        dialog.show();
                                        TextView tvContent = (TextView) view.findViewById(R.id.tvContent);
                                        tvContent.setText(StrUtil.nullToStr(orderNoList.get(0).msg));
                                        TextView btn_cancel = (TextView) view.findViewById(R.id.btn_cancel);
                                        btn_cancel.setText(R.string.n);
                                        btn_cancel.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                dialog.cancel();
                                            }
                                        });
                                        TextView btn_ok = (TextView) view.findViewById(R.id.btn_ok);
                                        btn_ok.setText(R.string.y);
                                        btn_ok.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                dialog.cancel();
                                                // For type 3, msgtype picks the flag: 1 sets
                                                // IsSubmit, 2 sets IsDeadlineSubmit, and 3 sets
                                                // IsMaxAmountSubmit. Any other msgtype sets
                                                // IsSubmit. Type 1 always sets IsSubmit.
                                                if (orderNoList.get(0).type == 3) {
                                                    //针对任何下单金额 都需要审批  0：正常提交 1：用户确认后提交
                                                    if (orderNoList.get(0).msgtype == 1) {
                                                        // Once set to 1, a flag is never reset here. Every
                                                        // later resubmission from this screen keeps sending
                                                        // it.
                                                        IsSubmit = 1;
                                                    } else if (orderNoList.get(0).msgtype == 2) {//针对最后下单日期  0：正常提交 1：用户确认后提交
                                                        IsDeadlineSubmit = 1;
                                                    } else if (orderNoList.get(0).msgtype == 3) {
                                                        //是否针对最后下单金额提交  0：正常提交 1：用户确认后提交
                                                        IsMaxAmountSubmit = 1;
                                                    } else {
                                                        IsSubmit = 1;
                                                    }
                                                } else {
                                                    IsSubmit = 1;//0 正常提交 1 用户确认后提交
                                                }
                                                // This resubmits recursively. Each confirmation
                                                // round trip can add another flag, until the server
                                                // returns a type that needs no confirmation.
                                                uploadDMSOrder();
                                            }
                                        });
                                    } else {
                                        // An empty OrderNo marks the draft update as failed. A new
                                        // order still goes to the result screen, but a failed
                                        // draft edit only shows the server message.
                                        if ("".equals(orderNoList.get(0).OrderNo)) {
                                            isModifySucess = false;
                                        } else {
                                            isModifySucess = true;
                                        }
                                        if (!isEditOrder || isModifySucess || orderNoList == null) {
                                            Bundle mBundle = new Bundle();
                                            mBundle.putSerializable("OrderGUID", orderKey);
                                            mBundle.putSerializable("CustomerData", customerData);
                                            mBundle.putString("Time", fh_time);
                                            mBundle.putBoolean("isEditOrder", isEditOrder);
                                            // The priority and delivery-mode labels are only added
                                            // to the bundle when txtTop is 1.
                                            if (txtTop == 1) {
                                                mBundle.putString("isPrio", isPrio == 1 ? "是" : "否");
                                                mBundle.putString("isZt", isZt == 1 ? "是" : "否");
                                            }
                                            mBundle.putString("Remark", UtilMenTen.replaceBlank(tv_remark.getText().toString()));
                                            mBundle.putInt("txtTop", txtTop);
                                            mBundle.putDouble("yhMoney", yhAmount);
                                            if (orderNoList != null && orderNoList.size() > 0) {
                                                mBundle.putString("orderId", orderNoList.get(0).OrderID);
                                            }
                                            mBundle.putBoolean("isWholeSaler", isWholeSaler);
                                            Intent intent = new Intent(SjddgwcMainAct.this, OrderResultMainAct.class);
                                            intent.putExtras(mBundle);
                                            // The result screen is opened with request code 1,
                                            // carrying orderKey, the customer and the first
                                            // record's OrderID.
                                            startActivityForResult(intent, 1);
                                        } else {
                                            if (orderNoList != null) {
                                                DialogUtil.showToast(orderNoList.get(0).msg);
                                            }
                                        }
                                    }
                                }
                            } else {// 提交订单失败
                                // This branch is reached when the call succeeded but the server's
                                // own result is false, or resModel is null.
                                DialogUtil.showToast(resModel.getErrorMsg());
                            }
                        } else {
                            DialogUtil.showToast(dataResult.getInfo());
                        }
                    }
                }).execute("");
    }
}
