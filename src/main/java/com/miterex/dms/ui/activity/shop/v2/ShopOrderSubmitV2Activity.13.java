package com.miterex.dms.ui.activity.shop.v2;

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
import com.miterex.dms.model.BaseValue;
import com.miterex.dms.model.CombineMater;
import com.miterex.dms.model.OrderNoModel;
import com.miterex.dms.model.SxsqModel;
import com.miterex.dms.service.DMSAsynTask;
import com.miterex.dms.service.DMSGlobalService;
import com.miterex.dms.ui.Data.BasMaterielData;
import com.miterex.dms.ui.Data.CustomerData;
import com.miterex.dms.ui.activity.BaseActivity2;
import com.miterex.dms.util.DialogUtil;
import com.miterex.dms.util.UtilMenTen;
import com.miterex.framework.service.DataResult;
import com.miterex.framework.util.StrUtil;
import java.lang.reflect.Type;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

public class ShopOrderSubmitV2Activity extends BaseActivity2 {

    private double latitude;                    //纬度
    private double longitude;                   //经度

    private String fh_time;
    private String id;//客户id
    protected List<BasMaterielData> mBuyData;//购买的物料

    private TextView tvContact;
    private TextView order_time;
    private BigDecimal allprice;
    private BigDecimal allSum;
    /**
     * This key is sent as OrderGUID on the header, on every detail and sub-item line, and on every
     * barcode entry.
     */
    private String orderKey;//唯一id
    private EditText tv_remark;
    private int txtTop;//判断提交的类型
    private List<BasMaterielData> mSaleData;//建议订货的物料
    private String VisitID;//拜访ID
    private int Isdiscountcost;//是否费用性折扣
    private SxsqModel sxObj;
    /**
     * These override flags start at 0 and become 1 only after the user confirms a server warning.
     */
    private int IsSubmit = 0;//是否超信控
    private int IsApplyOrder;//是否是申请单
    private int IsDeadlineSubmit = 0;//是否逾期下单
    private int IsMaxAmountSubmit = 0;//是否未达起订量

    private int mIsCreditSubmit = 0;
    private int mIsStockSubmit = 0;

    private int isPayByCash;//是否现款现货
    private boolean isDms2Tms;

    private HashMap<String, List<BarCodeModel>> barCodeMap = new HashMap<>();
    private List<BaseValue> deptList = new ArrayList<>();
    private CustomerData customerData;
    private LinkedHashMap<String, BasMaterielData> uploadMaterData;
    private List<OrderNoModel> orderNoList;


    /**
     * 上传tms订单
     */
    private void uploadTMSOrder() {
        BaseUploadReqModel model = new BaseUploadReqModel();

        List list = new ArrayList();
        HashMap params = new HashMap();
        params.put("OrderGUID", orderKey);
        params.put("VisitID", StrUtil.nullToStr(VisitID));
        params.put("CustomerID", id);
        params.put("OrderDate", order_time.getText().toString());
        params.put("DeliveryDate", fh_time);
        // The total amount goes as a string with two decimals. Line amounts go as rounded doubles.
        params.put("TotalAmount", StrUtil.formatDoubleStr(allprice, "0.00"));
        // intValue drops any fractional part of the total quantity.
        params.put("TotalQty", allSum.intValue());
        params.put("Remark", UtilMenTen.replaceBlank(tv_remark.getText().toString()));
        params.put("ContactMessage", StrUtil.nullToStr(tvContact.getText().toString()));
        params.put("SignedLon", longitude);// 经度
        params.put("SignedLat", latitude);// 纬度
        // txtTop 4 sends order type 51. Every other value sends 53.
        params.put("OrderType", txtTop == 4 ? 51 : 53);

        params.put("isimmediatepay", isPayByCash);//是否现货现款
        params.put("IsSubmit", IsSubmit);//是否超信控
        params.put("Isdiscountcost", Isdiscountcost);//是否费用性折扣

        params.put("IsDeadlineSubmit", IsDeadlineSubmit);//是否逾期
        params.put("IsMaxAmountSubmit", IsMaxAmountSubmit);//是否未达到起订量


        params.put("IsCreditSubmit", mIsCreditSubmit);//是否信用不控制
        params.put("IsStockSubmit", mIsStockSubmit);

        params.put("ApplyReason", sxObj != null ? sxObj.applyReason : "");//申请理由-不超信用和逾期
        // ApplyType is 1 exactly when sxObj is present. ApplyReason is then taken from it, and is
        // empty otherwise.
        params.put("ApplyType", sxObj != null ? 1 : 0);//申请类型-不超信用和逾期
        params.put("IsApplyOrder", IsApplyOrder);//不超信用和逾期

        params.put("settlecustomerid", StrUtil.nullToStr(customerData.settlecustomerid));//拜访结算客户ID

        // deptid is sent only for txtTop 4 or 5, and only when isDms2Tms is false.
        if (txtTop == 4 || txtTop == 5) {
            if (!isDms2Tms){
                params.put("deptid", BaseValue.getSingle(deptList).id);//部门ID
            }
        }
        List<HashMap<String, Object>> datas = new ArrayList<>();
        for (BasMaterielData bean : uploadMaterData.values()) {
            // Lines with zero or negative quantity are not uploaded.
            if (bean.loc_buy > 0) {
                HashMap<String, Object> map = new HashMap<>();
                map.put("OrderLineGUID", StrUtil.nullToStr(bean.OrderLineGUID));
                map.put("OrderGUID", orderKey);
                map.put("ProductID", bean.MaterID);
                map.put("UnitType", bean.UnitType);
                map.put("QTY", bean.loc_buy);
                // yhPrice takes precedence over SalePrice when present. Either one is rounded to
                // six decimals before it is used in totals and discount shares.
                double unitPrice = bean.yhPrice == null ?
                        StrUtil.formatDouble(bean.SalePrice, "0.000000") : StrUtil.formatDouble(bean.yhPrice, "0.000000");
                map.put("UnitPrice", unitPrice);
                map.put("PMaterID", bean.PMaterID);
                map.put("LineType", bean.LineType);
                map.put("Pricepolicy", bean.Pricepolicy);
                map.put("SalesAttId", bean.SalesAttId == null ? "" : StrUtil.nullToStr(bean.SalesAttId).trim());
                map.put("Discountpolicy", bean.Discountpolicy);
                map.put("Promotionpolicy", bean.Promotionpolicy);
                // Batch number and production date are always sent as "All".
                map.put("batchno", "All");
                map.put("ProductionDate", "All");
                map.put("IsPLANOrder", bean.IsPLANOrder);
                map.put("PLANOrderLineID", StrUtil.nullToStr(bean.OrderLineID));
                map.put("PLANOrder_ID", StrUtil.nullToStr(bean.planOrderID));

                double disCount = 0.00;
                // Plan-order lines send allDgDiscount unrounded, except when txtTop is 103, 301 or
                // 104. That exception list must match the one used for totalamount below.
                if (bean.IsPLANOrder == 1 && (
                        txtTop != 103 && txtTop != 301 && txtTop != 104
                )) {
                    map.put("Discount", bean.allDgDiscount);

                } else {
                    if (bean.LineType == 11) {//最小销售单元别
                        if (mSaleData != null && mSaleData.size() > 0) {
                            for (BasMaterielData data : mSaleData) {
                                if (data.POrderLineGUID != null &&
                                        data.POrderLineGUID.equals(bean.OrderLineGUID) && data.iscostsharing == 1) {
                                    // This line's share of each cost-shared suggested item is
                                    // a*b/(a+b), where a is the item's yhPrice times its quantity
                                    // and b is this line's quantity times its unit price. For
                                    // example, a = 20 and b = 80 gives 20*80/100 = 16.
                                    disCount = disCount + (data.yhPrice * data.loc_buy * (bean.loc_buy * unitPrice) / (data.yhPrice * data.loc_buy + bean.loc_buy * unitPrice));
                                }
                            }
                        }
                        disCount = disCount + bean.discount;
                    } else if (bean.LineType == 12//附加
                            && bean.Promotionpolicy != null && bean.Promotionpolicy.length() > 0) {
                        // Without cost sharing, a type 12 line sends Discount 0 and ignores
                        // bean.discount. Types other than 11 and 12-with-promotion also send 0.
                        if (bean.iscostsharing == 1) {
                            double discount = 0.00;
                            if (mBuyData != null && mBuyData.size() > 0) {
                                for (BasMaterielData data1 : mBuyData) {
                                    if (data1.LineType == 11 && data1.loc_buy > 0) {
                                        if (bean.POrderLineGUID != null && bean.POrderLineGUID.equals(data1.OrderLineGUID) && bean.iscostsharing == 1) {
                                            double uPrice = data1.yhPrice == null ? StrUtil.formatDouble(data1.SalePrice, "0.000000") : StrUtil.formatDouble(data1.yhPrice, "0.000000");
                                            double total = uPrice * data1.loc_buy;
                                            discount = discount + total;
                                            // Only the first matching parent line counts, so P
                                            // never sums more than one parent.
                                            break;
                                        }

                                    }
                                }
                            }
                            double lineAmount = StrUtil.formatDouble(bean.loc_buy * unitPrice, "0.000000");

                            // The variable named discount holds the parent type 11 line's amount
                            // (its unit price times quantity), not a discount. The share is
                            // L*L/(L+P). For example, L = 80 and P = 20 gives 6400/100 = 64, which
                            // is added to bean.discount.
                            disCount = disCount + bean.discount + (lineAmount * lineAmount / (lineAmount + discount));
                        }
                    }
                    map.put("Discount", StrUtil.formatDouble(disCount, "0.00"));
                }

                // Lines with a price policy or period promotion always send mBasPrice. Other lines
                // send mBasPrice when isModify is set, and SalePrice otherwise.
                if (((bean.Pricepolicy != null && bean.Pricepolicy.length() > 0)
                        || (bean.periodpromotionid != null && bean.periodpromotionid.length() > 0))) {
                    if (bean.LineType != 18) {
                        map.put("BasicUnitPrice", bean.isModify ? bean.mBasPrice : bean.mBasPrice);
                    } else {
                        map.put("BasicUnitPrice", bean.isModify ? bean.mBasPrice : bean.mBasPrice);
                    }
                } else {
                    map.put("BasicUnitPrice", bean.isModify ? bean.mBasPrice : bean.IsPLANOrder == 1 &&
                            (txtTop == 103 || txtTop == 301 || txtTop == 104) ? bean.SalePrice : bean.SalePrice);
                }
                // This repeats the plan-order test above, so totalamount subtracts the same
                // allDgDiscount that was sent as Discount.
                if (bean.IsPLANOrder == 1 && (txtTop != 103 && txtTop != 104 && txtTop != 301)) {
                    disCount = bean.allDgDiscount;
                }
                // Line total is unit price times quantity minus discount, rounded to two decimals.
                // For example, 10 x 3.5 - 2 gives 33.00.
                map.put("totalamount", StrUtil.formatDouble(unitPrice * bean.loc_buy - disCount, "0.00"));
                map.put("POrderLineGUID", StrUtil.nullToStr(bean.POrderLineGUID));
                map.put("combqty", 0);
                map.put("issubmater", 0);
                map.put("Remark", UtilMenTen.replaceBlank(bean.remark));


                // Attributes are attached only when totalNUm of the list is positive. Entries with
                // PurNum of zero or less are left out.
                if (bean.AttList != null && bean.AttList.size() > 0 && totalNUm(bean.AttList) > 0) {
                    List attList = new ArrayList();
                    for (int j = 0; j < bean.AttList.size(); j++) {
                        if (bean.AttList.get(j).PurNum > 0) {
                            HashMap attrList = new HashMap();
                            attrList.put("OrderLineGUID", bean.OrderLineGUID);
                            attrList.put("materAttributeId", bean.AttList.get(j).materAttributeId);
                            attrList.put("QTY", bean.AttList.get(j).PurNum);
                            attList.add(attrList);
                        }
                    }
                    map.put("AttList", attList);
                }
                datas.add(map);
            }
        }
        // Second pass: combo sub-items are appended only after every main line, so they follow
        // their parents in Detail. QTY is the per-set combqty times the sets bought. For example,
        // 2 per set x 3 sets gives 6.
        if (uploadMaterData != null && uploadMaterData.size() > 0) {
            for (BasMaterielData bean : uploadMaterData.values()) {
                if (bean.loc_buy > 0) {
                    if (bean.LineType == 17 && bean.combineList != null && bean.combineList.size() > 0) {
                        for (int j = 0; j < bean.combineList.size(); j++) {
                            CombineMater materData = bean.combineList.get(j);
                            HashMap<String, Object> sub = new HashMap<>();
                            sub.put("OrderGUID", orderKey);
                            sub.put("OrderLineGUID", StrUtil.nullToStr(materData.OrderLineGUID));
                            sub.put("ProductID", StrUtil.nullToStr(materData.SubMaterID));
                            sub.put("QTY", materData.combqty * bean.loc_buy);
                            sub.put("UnitPrice", materData.combprice);
                            sub.put("PMaterID", StrUtil.nullToStr(materData.MaterID));
                            sub.put("LineType", materData.SalesCategoryID);
                            sub.put("Pricepolicy", "");
                            sub.put("SalesAttId", bean.SalesAttId == null ? "" : StrUtil.nullToStr(bean.SalesAttId).trim());
                            sub.put("Discountpolicy", "");
                            sub.put("Promotionpolicy", "");
                            sub.put("UnitType", StrUtil.nullToStr(materData.unittype));
                            sub.put("PLANOrderLineID", "");
                            sub.put("PLANOrder_ID", "");
                            sub.put("IsPLANOrder", 0);
                            sub.put("periodpromotionid", "");
                            sub.put("perioddetailid", "");
                            sub.put("Discount", 0);
                            // For unittype 2, the basic price is scaled by ConFactor. For example,
                            // combprice 5 with ConFactor 12 gives 60. Other unit types send
                            // combprice unchanged.
                            sub.put("BasicUnitPrice", materData.unittype == 2 ? materData.combprice * materData.ConFactor : materData.combprice);
                            sub.put("totalamount", StrUtil.formatDouble(materData.combqty * bean.loc_buy * materData.combprice, "0.00"));
                            // The sub-item points at the parent combo line through POrderLineGUID
                            // and carries issubmater 1. Main lines carry issubmater 0.
                            sub.put("POrderLineGUID", bean.OrderLineGUID);
                            sub.put("combqty", materData.combqty);
                            sub.put("issubmater", 1);

                            // A sub-item with an attribute name sends a single attribute entry
                            // holding the sub-item's whole quantity.
                            if (!TextUtils.isEmpty(materData.materAttributeName)) {
                                List attList = new ArrayList();
                                HashMap container = new HashMap();
                                container.put("OrderLineGUID", StrUtil.nullToStr(materData.OrderLineGUID));
                                container.put("materAttributeId", materData.materAttributeId);
                                container.put("QTY", materData.combqty * bean.loc_buy);
                                attList.add(container);
                                sub.put("AttList", attList);
                            }
                            datas.add(sub);
                        }


                    }
                }
            }
        }
        // This runs on the complete detail list, including combo sub-items, before the list is
        // attached to the header.
        formatUploadDataByCombo(datas);
        params.put("Detail", datas);

        //--增加条形码参数
        List list1 = new ArrayList();
        for (List<BarCodeModel> list2 : barCodeMap.values()) {
            for (int i = 0; i < list2.size(); i++) {
                BarCodeModel codeModel = list2.get(i);
                HashMap map = new HashMap();
                map.put("OrderGUID", orderKey);
                map.put("MaterID", codeModel.MaterID);
                map.put("barcode", codeModel.barcode);
                list1.add(map);
            }
        }
        // The List key is added only when at least one barcode exists.
        if (list1.size() > 0)
            params.put("List", list1);

        // The body holds a single header map, wrapped in one upload entry that names the server
        // method.
        list.add(params);

        BaseUploadDataModel dataModel = new BaseUploadDataModel();
        dataModel.setMethodName("Upload_TMSCarLoad_SFA_Order_Header");
        dataModel.setParams(list);

        model.getUploadData().add(dataModel);

        Gson gson = new GsonBuilder().create();
        String bodyValue = gson.toJson(model);
        Log.i("ok", "bodyValue:" + bodyValue);

        String url = DMSGlobalService.getAPIPageUploadDown(this);
        saveLog("uploadTMSOrder:" + url + "=" + bodyValue);
        DMSAsynTask.create(this).addLoginComm().setParameter(url).setParameterBody(bodyValue).setCallback(new DMSAsynTask.Callback() {
            @Override
            public void doInBackground(DataResult dataResult) {
            }

            @Override
            public void processing(DataResult dataResult) {
                saveLog("uploadTMSOrder=processing:" + dataResult.getDataStr());
                if (dataResult.isResult()) {

                    // The reply is parsed into BaseResModel<BaseModel>, which getDatas is then
                    // cast to.
                    Type type = new TypeToken<BaseResModel<BaseModel>>() {
                    }.getType();

                    DMSGlobalService.jsonToObj(dataResult, type);

                    BaseResModel response = (BaseResModel) dataResult.getDatas();
                    // There are three levels of failure: transport, isResult2, and the response's
                    // own result. Each level shows a toast and stops.
                    if (dataResult.isResult2()) {
                        if (response.isResult()) {
                            BaseModel model = (BaseModel) response.getData();
                            orderNoList = model.getUpload_TMSCarLoad_SFA_Order_Header();
                            // A null or empty list stops here with no message and no commit.
                            if (orderNoList != null && orderNoList.size() > 0) {
                                // An empty OrderNo in the first entry means no order number came
                                // back, and type decides the next step. Type 3 asks for
                                // confirmation and sets a flag chosen by msgtype, type 2 only
                                // shows the message, type 1 asks and sets IsSubmit, and any other
                                // type commits.
                                if (orderNoList.get(0).OrderNo == null || orderNoList.get(0).OrderNo.length() == 0) {
                                    if (orderNoList.get(0).type == 3) {
                                        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(ShopOrderSubmitV2Activity.this);
                                        View view = View.inflate(ShopOrderSubmitV2Activity.this, R.layout.shrew_exit_dialog, null);
                                        builder.setView(view);
                                        // Dismissing the dialog with back leaves the flags
                                        // unchanged and does not resubmit, the same as the cancel
                                        // button.
                                        builder.setCancelable(true);
                                        final android.app.AlertDialog dialog = builder.create();
                                        dialog.show();
                                        TextView tvContent = (TextView) view.findViewById(R.id.tvContent);
                                        tvContent.setText(StrUtil.nullToStr(orderNoList.get(0).msg));
                                        TextView btn_neg = (TextView) view.findViewById(R.id.btn_cancel);
                                        btn_neg.setText(R.string.n);
                                        btn_neg.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                dialog.cancel();
                                            }
                                        });

                                        TextView btn_pos = (TextView) view.findViewById(R.id.btn_ok);
                                        btn_pos.setText(R.string.y);

                                        btn_pos.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                dialog.cancel();
                                                // Accepting sets exactly one override flag. An
                                                // unknown msgtype falls back to IsSubmit. Flags are
                                                // never reset, so each warning already accepted
                                                // stays overridden on later attempts.
                                                if (orderNoList.get(0).msgtype == 1) {//超信用
                                                    IsSubmit = 1;
                                                } else if (orderNoList.get(0).msgtype == 2) {//逾期
                                                    IsDeadlineSubmit = 1;
                                                } else if (orderNoList.get(0).msgtype == 3) {//未达最大
                                                    IsMaxAmountSubmit = 1;
                                                } else if (orderNoList.get(0).msgtype == 4) {//信用控制
                                                    mIsCreditSubmit = 1;
                                                } else if (orderNoList.get(0).msgtype == 5) {
                                                    mIsStockSubmit = 1;
                                                } else {
                                                    IsSubmit = 1;
                                                }
                                                // The resubmit rebuilds the whole payload from the
                                                // current fields. It keeps the same orderKey, so the
                                                // retry carries the same OrderGUID.
                                                uploadTMSOrder();
                                            }
                                        });
                                    } else if (orderNoList.get(0).type == 2) {
                                        DialogUtil.showToast(orderNoList.get(0).msg);
                                    } else if (orderNoList.get(0).type == 1) {
                                        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(ShopOrderSubmitV2Activity.this);
                                        View view = View.inflate(ShopOrderSubmitV2Activity.this, R.layout.shrew_exit_dialog, null);
                                        builder.setView(view);
                                        builder.setCancelable(true);
                                        final android.app.AlertDialog dialog = builder.create();
                                        dialog.show();
                                        TextView tvContent = (TextView) view.findViewById(R.id.tvContent);
                                        tvContent.setText(StrUtil.nullToStr(orderNoList.get(0).msg));
                                        TextView btn_neg = (TextView) view.findViewById(R.id.btn_cancel);
                                        btn_neg.setText(R.string.n);
                                        btn_neg.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                dialog.cancel();
                                            }
                                        });

                                        TextView btn_pos = (TextView) view.findViewById(R.id.btn_ok);
                                        btn_pos.setText(R.string.y);

                                        btn_pos.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                dialog.cancel();
                                                IsSubmit = 1;
                                                uploadTMSOrder();
                                            }
                                        });
                                    } else {
                                        commitData();
                                    }
                                } else {
                                    commitData();
                                }
                            }
                        } else {
                            DialogUtil.showToast(response.getErrorMsg());
                        }
                    } else {
                        DialogUtil.showToast(dataResult.getInfo());
                    }
                } else {
                    DialogUtil.showToast(dataResult.getInfo());
                }
            }
        }).execute("");
    }
}
