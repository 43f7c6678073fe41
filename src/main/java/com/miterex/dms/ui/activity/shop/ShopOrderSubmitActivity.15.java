package com.miterex.dms.ui.activity.shop;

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
import com.miterex.dms.service.shop.ShopOrderSubmitUtil;
import com.miterex.dms.ui.Data.BasMaterielData;
import com.miterex.dms.ui.Data.CustomerData;
import com.miterex.dms.ui.activity.BaseActivity2;
import com.miterex.dms.util.UtilMenTen;
import com.miterex.framework.service.DataResult;
import com.miterex.framework.util.StrUtil;
import java.lang.reflect.Type;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ShopOrderSubmitActivity extends BaseActivity2{

    private List<OrderNoModel> orderNoList;
    private List<BasMaterielData> mSaleData;
    private double latitude;
    private double longitude;
    private String fh_time;
    private BigDecimal allSum;
    private BigDecimal allprice;
    private String orderKey;
    private boolean isDms2Tms;
    public boolean isWholeSaler;
    private int txtTop;
    private TextView tvContact;
    private TextView order_time;
    private EditText tv_remark;
    private LinkedHashMap<String,BasMaterielData> uploadMaterData;
    private String VisitID;
    private int isPayByCash;
    protected List<BasMaterielData> mBuyData;
    /**
     * The confirmation flags are sent as 0 until the user accepts the matching server prompt, then
     * as 1.
     */
    private int IsSubmit;
    public int Isdiscountcost;
    private int IsDeadlineSubmit;
    private int IsMaxAmountSubmit;
    private SxsqModel sxObj;
    private int IsApplyOrder;
    public CustomerData customerData;
    // 0 : 否    1 : 是
    private int mIsCreditSubmit = 0;//是否超客户额度
    private int mIsStockSubmit = 0;//是否超库存
    private String id;
    private int BackIsSubmit;  //品类保有量
    private int JgIsSubmit;  //经销商供货价
    private int HSIsSubmit;  //核算价提示
    private List<BaseValue> deptList=new ArrayList<>();
    private List<BaseValue> salesTypeList=new ArrayList<>();
    /**
     * Extra confirmation keys named by the server via msgtypekey. The value is always "1" and each
     * key is sent as its own header field.
     */
    private LinkedHashMap<String,String> upDataTipMap=new LinkedHashMap<>();
    public HashMap<String,List<BarCodeModel>> barCodeMap=new HashMap<>();

    //组装订单数据并上传，服务端返回提示时确认后重新提交
    private void uploadTMSOrder() {
        BaseUploadReqModel body = new BaseUploadReqModel();
        List<HashMap<String, Object>> parDataList = new ArrayList<>();

        HashMap<String, Object> orderHead = new HashMap<>();
        orderHead.put("OrderGUID", orderKey);
        orderHead.put("VisitID", StrUtil.nullToStr(VisitID));
        orderHead.put("CustomerID", id);
        orderHead.put("OrderDate", order_time.getText().toString());
        orderHead.put("DeliveryDate", fh_time);

        orderHead.put("TotalAmount", StrUtil.formatDoubleStr(this.allprice,"0.00"));
        // intValue truncates any fraction, e.g. 2.5 → 2.
        orderHead.put("TotalQty", allSum.intValue());

        orderHead.put("Remark", UtilMenTen.replaceBlank(tv_remark.getText().toString()));

        //联系人信息
        orderHead.put("ContactMessage",StrUtil.nullToStr(tvContact.getText().toString()));
        orderHead.put("SignedLon", this.longitude);
        orderHead.put("SignedLat", this.latitude);
        // Order type is 51 only when txtTop is 4, and 53 for every other value.
        int orderType = txtTop==4?51:53;
        orderHead.put("OrderType", orderType);//订单类型
        //是否立即支付
        orderHead.put("isimmediatepay", isPayByCash);
        orderHead.put("IsSubmit", IsSubmit);

        orderHead.put("Isdiscountcost", Isdiscountcost);
        orderHead.put("IsDeadlineSubmit", IsDeadlineSubmit);
        orderHead.put("IsMaxAmountSubmit", IsMaxAmountSubmit);
        orderHead.put("IsCreditSubmit", mIsCreditSubmit);
        orderHead.put("IsStockSubmit", mIsStockSubmit);
        orderHead.put("BackIsSubmit", BackIsSubmit);
        orderHead.put("JgIsSubmit", JgIsSubmit);
        orderHead.put("HSIsSubmit", HSIsSubmit);
        // Keys confirmed through msgtypekey are written after the fixed flags. A key with the same
        // name as a fixed flag therefore overrides it.
        for(Map.Entry<String,String> entry:upDataTipMap.entrySet()){
            orderHead.put(entry.getKey(), entry.getValue());
        }
        orderHead.put("ApplyReason", this.sxObj!=null?this.sxObj.applyReason:"");
        // ApplyType is 1 exactly when an application object is present, and its reason is sent
        // with it.
        orderHead.put("ApplyType", this.sxObj!=null?1:0);
        orderHead.put("IsApplyOrder", IsApplyOrder);
        orderHead.put("settlecustomerid", StrUtil.nullToStr(customerData.settlecustomerid));
        // A department is sent only for txtTop 4 or 5, and not when isDms2Tms is set.
        if ((txtTop == 4 || txtTop == 5) && !isDms2Tms) {
            orderHead.put("deptid", BaseValue.getSingle(deptList).id);
        }
        // A sales type is sent for txtTop 1, 2, 4 or 5, unless the customer is a wholesaler.
        if ((txtTop == 1 || txtTop == 4||txtTop==2||txtTop == 5) && !this.isWholeSaler) {
            orderHead.put("SalesTypeId", BaseValue.getSingle(salesTypeList).id);
        }

        List<HashMap<String, Object>> orderOfs = new ArrayList<>();

        for (BasMaterielData item : uploadMaterData.values()) {
            // Lines with zero or negative quantity are left out of the detail entirely.
            if(item.loc_buy>0){
                HashMap<String, Object> orderOfsObj = new HashMap<>();
                orderOfsObj.put("OrderLineGUID", StrUtil.nullToStr(item.OrderLineGUID));
                orderOfsObj.put("OrderGUID", orderKey);
                orderOfsObj.put("ProductID", item.MaterID);
                orderOfsObj.put("UnitType", item.UnitType);
                orderOfsObj.put("QTY", item.loc_buy);

                // yhPrice takes precedence over SalePrice when present. Both are rounded to 6
                // decimals.
                double uPrice = item.yhPrice == null ? StrUtil.formatDouble(item.SalePrice, "0.000000") : StrUtil.formatDouble(item.yhPrice, "0.000000");

                orderOfsObj.put("UnitPrice", uPrice);

                //处理参数
                orderOfsObj.put("PMaterID", item.PMaterID);
                orderOfsObj.put("LineType", item.LineType);

                orderOfsObj.put("Pricepolicy", item.Pricepolicy);
                // A null SalesAttId becomes an empty string, and other values are trimmed.
                orderOfsObj.put("SalesAttId", item.SalesAttId==null?"":StrUtil.nullToStr(item.SalesAttId).trim());
                orderOfsObj.put("Discountpolicy", item.Discountpolicy);

                orderOfsObj.put("Promotionpolicy", item.Promotionpolicy);

                // Batch and production date are always sent as "All".
                orderOfsObj.put("batchno", "All");
                orderOfsObj.put("ProductionDate", "All");

                //PLAN单参数
                orderOfsObj.put("IsPLANOrder", item.IsPLANOrder);
                // The PLAN line id comes from OrderLineID, not OrderLineGUID.
                orderOfsObj.put("PLANOrderLineID", StrUtil.nullToStr(item.OrderLineID));
                orderOfsObj.put("PLANOrder_ID", StrUtil.nullToStr(item.planOrderID));

                orderOfsObj.put("OrderType",item.loc_orderType);
                orderOfsObj.put("planordertype", StrUtil.nullToStr(item.planordertype));

                double discount=0;
                // PLAN lines send allDgDiscount unrounded, except when txtTop is 103 or 301. Every
                // other line goes through the branch below and is rounded to 2 decimals.
                if (item.IsPLANOrder == 1 && txtTop != 103&&txtTop!=301) {
                    //PALN 折扣
                    discount = item.allDgDiscount;
                    orderOfsObj.put("Discount", item.allDgDiscount);
                } else {
                    if (item.LineType == 11) {
                        //赠品分担
                        double sumPrice = 0;
                        if (mSaleData != null && mSaleData.size() > 0) {
                            for (BasMaterielData fdData : mSaleData) {
                                // Gift-line cost sharing: each sharing sale line pointing at this
                                // gift contributes B×G/(B+G), where B is that line's yhPrice×qty
                                // and G is this gift's qty×unit price. For example, B=100 and G=50
                                // give 5000/150 = 33.33.
                                if (fdData.POrderLineGUID != null && fdData.POrderLineGUID.equals(item.OrderLineGUID) && fdData.iscostsharing == 1) {
                                    double v2 = fdData.yhPrice * fdData.loc_buy * (item.loc_buy * uPrice);
                                    double v3 = fdData.yhPrice * fdData.loc_buy + item.loc_buy * uPrice;
                                    sumPrice = sumPrice + v2 / v3;
                                }
                            }
                        }
                        discount=sumPrice+item.discount;
                        // For editable promotion discounts, a user-edited or modified line keeps
                        // its own discount instead of the computed share.
                        if(ShopOrderSubmitUtil.isUseEditPromDisc(txtTop)&&(item.isEditMater || item.isDiscountModify)){
                            discount=item.discount;
                        }
                    } else if (item.LineType == 12 && item.Promotionpolicy != null && item.Promotionpolicy.length() > 0 && item.iscostsharing == 1) {
                        //公式 买品分担  （买品价格x买品数量)平方/[（买品价格x买品数量）+（赠品价格x赠品数量）]
                        double v1 = 0;
                        if (mBuyData != null && mBuyData.size() > 0) {
                            // Only the first matching gift line (LineType 11, qty > 0) is used
                            // because of the break. With no match, v1 stays 0 and the share
                            // reduces to v2 + item.discount.
                            for (BasMaterielData buyItem : mBuyData) {
                                if (buyItem.LineType == 11 && buyItem.loc_buy > 0) {
                                    if (item.POrderLineGUID != null && item.POrderLineGUID.equals(buyItem.OrderLineGUID) && item.iscostsharing == 1) {
                                        double bPrice = buyItem.yhPrice == null ? StrUtil.formatDouble(buyItem.SalePrice, "0.000000") : StrUtil.formatDouble(buyItem.yhPrice, "0.000000");
                                        v1 = bPrice * buyItem.loc_buy;
                                        break;
                                    }
                                }
                            }
                        }

                        double v2 = StrUtil.formatDouble(item.loc_buy * uPrice, "0.000000");
                        double v3 = v1 + v2;
                        discount= (v2 * v2) / v3+item.discount;

                    } else {
                        // Quantity (58) and amount (158) allowance lines carry a discount only
                        // when txtTop is 1 or 4. Otherwise their discount stays 0.
                        if(item.LineType==58){//按量折让
                            if(txtTop==1||txtTop==4){
                                discount+=item.discount;
                            }
                        }
                        if(item.LineType==158){//满额折让
                            if(txtTop==1||txtTop==4){
                                discount+=item.discount;
                            }
                        }

                    }
                    orderOfsObj.put("Discount", StrUtil.formatDouble(discount, "0.00"));
                }

                double basePrice = 0;
                // Lines with a price policy or a period promotion, and modified lines, report
                // mBasPrice as the base price. All others report SalePrice. LineType 18 and PLAN
                // lines resolve to these same two values.
                if ((item.Pricepolicy != null && item.Pricepolicy.length() > 0) ||
                        (item.periodpromotionid != null && item.periodpromotionid.length() > 0)) {
                    if(item.LineType==18){
                        double allMPrice=item.mBasPrice;
                        basePrice = allMPrice;

                    }else {
                        basePrice = item.mBasPrice;
                    }

                } else if (item.isModify) {
                    basePrice = item.mBasPrice;
                } else if (item.IsPLANOrder == 1) {
                    basePrice = txtTop == 103||txtTop==301 ? item.SalePrice : item.SalePrice;
                } else {
                    basePrice = item.SalePrice;
                }

                orderOfsObj.put("BasicUnitPrice", basePrice);

                // Line amount = qty × unit price − discount. For example, 3 × 12.50 − 2.00 =
                // 35.50. This is the same discount that was sent above.
                double v1 = item.loc_buy * uPrice - discount;

                orderOfsObj.put("totalamount", StrUtil.formatDouble(v1, "0.00"));
                orderOfsObj.put("POrderLineGUID", StrUtil.nullToStr(item.POrderLineGUID));
                orderOfsObj.put("combqty", 0);
                orderOfsObj.put("issubmater", 0);
                orderOfsObj.put("Remark", UtilMenTen.replaceBlank(item.remark));
                //属性
                if (item.AttList != null && item.AttList.size() > 0) {
                    if (totalNUm(item.AttList) > 0) {
                        List<HashMap<String, Object>> attList1 = new ArrayList<>();
                        for (int i = 0; i < item.AttList.size(); i++) {
                            // Only attributes with a positive PurNum are sent as attribute rows.
                            if (item.AttList.get(i).PurNum > 0) {
                                HashMap<String, Object> map = new HashMap<>();
                                map.put("OrderLineGUID", item.OrderLineGUID);
                                map.put("materAttributeId", item.AttList.get(i).materAttributeId);
                                map.put("QTY", item.AttList.get(i).PurNum);
                                attList1.add(map);
                            }
                        }
                        orderOfsObj.put("AttList", attList1);
                    }
                }
                orderOfs.add(orderOfsObj);
            }
        }

        //组合子件单独上传
        if (uploadMaterData != null && uploadMaterData.size() > 0) {
            for (BasMaterielData ii : uploadMaterData.values()) {
                if(ii.loc_buy>0){
                    if (ii.LineType == 17 && ii.combineList != null && ii.combineList.size() > 0) {
                        for (int i = 0; i < ii.combineList.size(); i++) {
                            CombineMater mater = ii.combineList.get(i);
                            HashMap<String, Object> orderOfsObj = new HashMap<>();
                            orderOfsObj.put("OrderGUID", orderKey);
                            orderOfsObj.put("OrderLineGUID", StrUtil.nullToStr(mater.OrderLineGUID));
                            orderOfsObj.put("ProductID", StrUtil.nullToStr(mater.SubMaterID));
                            // Component qty scales with the parent qty. For example, combqty 2 × 3
                            // parents = 6.
                            orderOfsObj.put("QTY", mater.combqty*ii.loc_buy);

                            double uPrice = mater.combprice;
                            orderOfsObj.put("UnitPrice", uPrice);

                            //处理参数
                            orderOfsObj.put("PMaterID", StrUtil.nullToStr(mater.MaterID));
                            orderOfsObj.put("LineType", mater.SalesCategoryID);

                            orderOfsObj.put("Pricepolicy", "");
                            orderOfsObj.put("SalesAttId", ii.SalesAttId==null?"":StrUtil.nullToStr(ii.SalesAttId).trim());
                            orderOfsObj.put("Discountpolicy", "");
                            orderOfsObj.put("Promotionpolicy", "");
                            orderOfsObj.put("UnitType", StrUtil.nullToStr(mater.unittype));   //单位

                            //PLAN单参数
                            orderOfsObj.put("PLANOrderLineID", "");
                            orderOfsObj.put("PLANOrder_ID", "");
                            orderOfsObj.put("IsPLANOrder", 0);
                            orderOfsObj.put("periodpromotionid","");
                            orderOfsObj.put("perioddetailid", "");
                            double unitPrice=uPrice;
                            // For unittype 2, the base price is the unit price times ConFactor,
                            // e.g. 1.5 × 12 = 18. The line amount still uses the unmultiplied
                            // price.
                            if(mater.unittype==2){
                                //箱单位按换算系数计算基本单价
                                unitPrice=uPrice*mater.ConFactor;
                            }
                            orderOfsObj.put("Discount", 0);

                            orderOfsObj.put("BasicUnitPrice", unitPrice);
                            orderOfsObj.put("totalamount", StrUtil.formatDouble(mater.combqty*ii.loc_buy * uPrice, "0.00"));
                            orderOfsObj.put("POrderLineGUID", ii.OrderLineGUID);
                            orderOfsObj.put("combqty", mater.combqty);
                            orderOfsObj.put("issubmater", 1);
                            // An attribute row is added for a component only when it has an
                            // attribute name. Its qty is scaled like the line qty.
                            if (!TextUtils.isEmpty(mater.materAttributeName)) {
                                List<HashMap<String, Object>> attList1 = new ArrayList<>();
                                HashMap<String, Object> map = new HashMap<>();
                                map.put("OrderLineGUID", StrUtil.nullToStr(mater.OrderLineGUID));
                                map.put("materAttributeId", mater.materAttributeId);
                                map.put("QTY", mater.combqty*ii.loc_buy);
                                attList1.add(map);
                                orderOfsObj.put("AttList", attList1);
                            }
                            orderOfsObj.put("OrderType",ii.loc_orderType);
                            orderOfs.add(orderOfsObj);
                        }
                    }
                }

            }
        }
        // Runs after both regular lines and combo components are in the list, so it sees the full
        // detail.
        formatUploadDataByCombo(orderOfs);
        orderHead.put("Detail", orderOfs);
        List<HashMap<String, Object>> listObj=new ArrayList<>();
        // Barcodes from every key are flattened into one list. "List" is added only when there is
        // at least one barcode.
        for(List<BarCodeModel> list:barCodeMap.values()){
            for(int i=0;i<list.size();i++){
                BarCodeModel tt=list.get(i);
                // This local map shadows the barCodeMap field. Inside the loop the name refers to
                // the per-barcode row.
                HashMap<String, Object> barCodeMap = new HashMap<>();
                barCodeMap.put("OrderGUID",orderKey);
                barCodeMap.put("MaterID", tt.MaterID);
                barCodeMap.put("barcode", tt.barcode);
                listObj.add(barCodeMap);
            }

        }
        if(listObj.size()>0) {
            orderHead.put("List", listObj);
        }

        // The check runs before the header is added to the request, so a false result sends
        // nothing.
        if(!checkBoxHolderDialog(orderOfs).isResult()){
            return;
        }
        parDataList.add(orderHead);

        BaseUploadDataModel uploadData = new BaseUploadDataModel();
        uploadData.setMethodName("Upload_TMSCarLoad_SFA_Order_Header");
        uploadData.setParams(parDataList);
        body.getUploadData().add(uploadData);

        Gson g2 = new GsonBuilder().create();
        String bodyValue = g2.toJson(body);

        // The full request body, including customer and location, is written to logcat and to the
        // saved log.
        Log.i("ok", "bodyValue:" + bodyValue);

        String uDown = DMSGlobalService.getAPIPageUploadDown(this);
        saveLog("uploadTMSOrder:" + uDown + "=" + bodyValue);
        // The response handler runs on the callback, and a confirmed prompt re-enters this method
        // from the dialog button.
        DMSAsynTask.create(this).addLoginComm().setParameter(uDown).setParameterBody(bodyValue)
                .setCallback(new DMSAsynTask.Callback() {
                    @Override
                    public void processing(DataResult result) {
                        saveLog("uploadTMSOrder=processing:" + result.getDataStr());
                        if (result.isResult()) {
                            Type type = new TypeToken<BaseResModel<BaseModel>>() {
                            }.getType();
                            DMSGlobalService.jsonToObj(result, type);
                            BaseResModel<BaseModel> res = (BaseResModel<BaseModel>) result.getDatas();
                            // Three levels must all succeed before the order number is read: the
                            // transport result, isResult2, and the response model's own result.
                            if (result.isResult2()) {
                                if (res.isResult()) {
                                    orderNoList = res.getData().getUpload_TMSCarLoad_SFA_Order_Header();
                                    //获取到单号
                                    if (orderNoList != null && orderNoList.size() > 0) {
                                        // An empty OrderNo means the server returned a prompt
                                        // instead of an order. Type 3 and type 1 ask the user to
                                        // confirm and resubmit, type 2 only shows the message, and
                                        // any other type proceeds to commitData.
                                        if (orderNoList.get(0).OrderNo == null || orderNoList.get(0).OrderNo.length() == 0) {
                                            if(orderNoList.get(0).type==3){
                                                final android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(ShopOrderSubmitActivity.this);
                                                View view = View.inflate(ShopOrderSubmitActivity.this, R.layout.shrew_exit_dialog, null);
                                                builder.setView(view);
                                                // Cancelling or dismissing the dialog only closes
                                                // it. The order is not resubmitted.
                                                builder.setCancelable(true);
                                                final android.app.AlertDialog dialog = builder.create();

                                                dialog.show();

                                                TextView tvContent = (TextView) view.findViewById(R.id.tvContent);
                                                tvContent.setText(StrUtil.nullToStr(orderNoList.get(0).msg));

                                                TextView btnCancel = (TextView) view.findViewById(R.id.btn_cancel);
                                                btnCancel.setText(R.string.n);
                                                btnCancel.setOnClickListener(new View.OnClickListener() {
                                                    @Override
                                                    public void onClick(View v) {
                                                        dialog.cancel();
                                                    }
                                                });

                                                TextView btnOk = (TextView) view.findViewById(R.id.btn_ok);
                                                btnOk.setText(R.string.y);
                                                btnOk.setOnClickListener(new View.OnClickListener() {
                                                    @Override
                                                    public void onClick(View v) {
                                                        dialog.cancel();
                                                        // msgtype picks which confirmation flag is raised:
                                                        // 53 BackIsSubmit, 57 HSIsSubmit, 157 JgIsSubmit, 1
                                                        // IsSubmit, 2 IsDeadlineSubmit, 3 IsMaxAmountSubmit,
                                                        // 4 credit, 5 stock. Any other msgtype uses
                                                        // msgtypekey if present, else IsSubmit.
                                                        if(orderNoList.get(0).msgtype==53){
                                                            BackIsSubmit=1;
                                                        }else  if(orderNoList.get(0).msgtype==57){
                                                            HSIsSubmit=1;
                                                        }else  if(orderNoList.get(0).msgtype==157){
                                                            JgIsSubmit=1;
                                                        }
                                                        else  if(orderNoList.get(0).msgtype==1){
                                                            IsSubmit=1;
                                                        }else if(orderNoList.get(0).msgtype==2){
                                                            IsDeadlineSubmit=1;
                                                        }else if(orderNoList.get(0).msgtype==3){
                                                            IsMaxAmountSubmit=1;
                                                        }else if(orderNoList.get(0).msgtype==4){
                                                            //超客户额度
                                                            mIsCreditSubmit=1;
                                                        }else if(orderNoList.get(0).msgtype==5){
                                                            //超库存
                                                            mIsStockSubmit=1;
                                                        }else if(!TextUtils.isEmpty(orderNoList.get(0).msgtypekey)){
                                                            upDataTipMap.put(orderNoList.get(0).msgtypekey,"1");
                                                        }else{
                                                            IsSubmit=1;
                                                        }
                                                        // The whole body is rebuilt from the fields on
                                                        // resubmit. Every flag set to 1 by an earlier
                                                        // confirmation stays 1 and is sent again, because
                                                        // nothing here resets it.
                                                        uploadTMSOrder();
                                                    }
                                                });
                                            }else if(orderNoList.get(0).type==2){
                                                showErrorTip(orderNoList.get(0).msg);
                                            }else if((orderNoList.get(0).type==1
                                                    )){
                                                final android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(ShopOrderSubmitActivity.this);
                                                View view = View.inflate(ShopOrderSubmitActivity.this, R.layout.shrew_exit_dialog, null);
                                                builder.setView(view);
                                                builder.setCancelable(true);
                                                final android.app.AlertDialog dialog = builder.create();

                                                dialog.show();

                                                TextView tvContent = (TextView) view.findViewById(R.id.tvContent);
                                                tvContent.setText(StrUtil.nullToStr(orderNoList.get(0).msg));

                                                TextView btnCancel = (TextView) view.findViewById(R.id.btn_cancel);
                                                btnCancel.setText(R.string.n);
                                                btnCancel.setOnClickListener(new View.OnClickListener() {
                                                    @Override
                                                    public void onClick(View v) {
                                                        dialog.cancel();
                                                    }
                                                });

                                                TextView btnOk = (TextView) view.findViewById(R.id.btn_ok);
                                                btnOk.setText(R.string.y);
                                                btnOk.setOnClickListener(new View.OnClickListener() {
                                                    @Override
                                                    public void onClick(View v) {
                                                        dialog.cancel();
                                                        IsSubmit=1;
                                                        uploadTMSOrder();
                                                    }
                                                });

                                            }else{
                                                commitData();
                                            }

                                        } else {
                                            // A returned OrderNo means the order was accepted.
                                            commitData();
                                        }
                                    }

                                } else {
                                    showErrorTip(res.getErrorMsg());
                                }
                            } else {
                                showErrorTip(result.getInfo());
                            }
                        } else {
                            showErrorTip(result.getInfo());
                        }
                    }

                    @Override
                    public void doInBackground(DataResult result) {

                    }

                })
                .execute("");


    }

}
