package com.miterex.dms.ui.activity.shop;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.miterex.dms.R;
import com.miterex.dms.business.CommBusinessCallback;
import com.miterex.dms.business.OrderBuiness;
import com.miterex.dms.business.QtcrkOrderBuiness;
import com.miterex.dms.model.B2BPayInfoModel;
import com.miterex.dms.model.BaseModel;
import com.miterex.dms.model.BaseReqModel;
import com.miterex.dms.model.BaseResModel;
import com.miterex.dms.model.BaseValue;
import com.miterex.dms.model.OrderBaseModel;
import com.miterex.dms.model.OrderDetailModel;
import com.miterex.dms.model.SFA_Order_Header_Detail;
import com.miterex.dms.model.SFA_Order_Line;
import com.miterex.dms.model.ShopAttribute;
import com.miterex.dms.model.TableModel;
import com.miterex.dms.model.baswsmandata.BasOrderTag;
import com.miterex.dms.service.DMSAsynTask;
import com.miterex.dms.service.DMSGlobalService;
import com.miterex.dms.ui.Data.BasMaterielComboPromotionData;
import com.miterex.dms.ui.Data.BasMaterielData;
import com.miterex.dms.ui.Data.CustomerData;
import com.miterex.dms.ui.activity.HzBaseActivity;
import com.miterex.dms.ui.widget.DividerView;
import com.miterex.dms.ui.widget.PhoneUtil;
import com.miterex.dms.ui.widget.tagview.Tag;
import com.miterex.dms.ui.widget.tagview.TagView;
import com.miterex.dms.ui.widget.tagview.TagViewUtils;
import com.miterex.dms.util.DialogUtil;
import com.miterex.framework.core.TrSetData;
import com.miterex.framework.json.JsonResult;
import com.miterex.framework.service.DataResult;
import com.miterex.framework.util.StrUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Desc 订单详情
 */
public class OrderDetailActivity extends HzBaseActivity  {

    /**
     * Shared order header; getB2BPayInfo, editOrderTj and the status 3/4 branch of setProcessState
     * read it without a null check, so it must be loaded before any of them runs.
     */
    private SFA_Order_Header_Detail headData;
    private String mOrderID;
    private int txtTop;
    private boolean isResult;
    private List<SFA_Order_Line> lineDatas;
    private List<ShopAttribute> attributes;

    /**
     * Replaced as a whole only after the server accepts a new tag selection (request 927), so it
     * always matches what was last saved.
     */
    private List<BaseValue> orderTagBvs = new ArrayList<>();        //所有订单标签

    private DividerView processLine1;
    private DividerView processLine2;
    private DividerView processLine3;
    private TextView tvProAudit;
    private TextView tvProDelivery;
    private TextView tvProOrder;
    private TextView tvProVerify;

    /**
     * Requests the B2B payment record for the current order and shows the first record in a
     * dialog. There are three failure levels, and each one shows its own message as a toast.
     */
    private void getB2BPayInfo() {
        String parameterUrl = DMSGlobalService.getAPIPageDownload(this);
        TableModel tbOrder_pay = new TableModel("Down_SFA_B2BOrder_Pay").addParams("OrderID",headData.getOrderID());
        BaseReqModel reqModel = DMSGlobalService.createLoginBaseReqModel(new TableModel[]{tbOrder_pay});
        Gson gson = new GsonBuilder().create();
        String parameterBody = gson.toJson(reqModel);

        Log.i("ok", "body:" + parameterBody);
        DMSAsynTask.create(this).addLoginComm().setParameter(parameterUrl).setParameterBody(parameterBody)
                .setCallback(new DMSAsynTask.Callback() {
                        @Override
                    public void doInBackground(DataResult dataResult) {
                    }

                    @Override
                    public void processing(DataResult dataResult) {
                        if (dataResult.isResult()) {
                            //解析json
                            DMSGlobalService.jsonToObj(dataResult,
                                    new TypeToken<BaseResModel<BaseModel>>() {
                                    }.getType());
                            BaseResModel<BaseModel> resModel = (BaseResModel<BaseModel>) dataResult.getDatas();
                            if (dataResult.isResult2()) {
                                if (resModel.isResult()) {
                                    List<B2BPayInfoModel> b2bPays = resModel.getData().getDown_SFA_B2BOrder_Pay();
                                    // An empty or missing list shows nothing at all, with no
                                    // toast.
                                    if (b2bPays!=null && b2bPays.size()>0){
                                        B2BPayInfoModel b2bPay = b2bPays.get(0);
                                        showB2BInfo(b2bPay);
                                    }
                             } else {
                                    DialogUtil.showToast(resModel.getErrorMsg());
                                }
                            } else {
                                DialogUtil.showToast(dataResult.getInfo());
                            }
                        } else {
                            DialogUtil.showToast(dataResult.getInfo());
                        }
                    }
                })
                .execute("");
    }

    /**
     * B2B支付信息提示
     * @param b2bPay
     */
    private void showB2BInfo(B2BPayInfoModel b2bPay) {
        // The dialog is shown before its fields are filled. This works because the views belong to
        // the inflated layout held in view.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        final View view = View.inflate(this,R.layout.dialog_b2b_info,null);
        builder.setView(view);
        builder.setCancelable(true);
        final AlertDialog alertDialog = builder.create();
        alertDialog.show();

        ((TextView)view.findViewById(R.id.tvOrderNo)).setText(StrUtil.nullToStr(b2bPay.OrderNo));
        ((TextView)view.findViewById(R.id.tvOrderMoney)).setText(StrUtil.nullToStr(b2bPay.TotalAmount));
        ((TextView)view.findViewById(R.id.tvPayWay)).setText(StrUtil.nullToStr(b2bPay.payment_type));
        ((TextView)view.findViewById(R.id.tvDiscountDeduct)).setText(StrUtil.nullToStr(b2bPay.pay_coupon));
        ((TextView)view.findViewById(R.id.tvIntegralDeduct)).setText(StrUtil.nullToStr(b2bPay.pay_point));
        ((TextView)view.findViewById(R.id.tvReceiveMoney)).setText(StrUtil.nullToStr(b2bPay.pay_amount));
        ((TextView)view.findViewById(R.id.tvPrePayMoney)).setText(StrUtil.nullToStr(b2bPay.pay_advance));
        ((TextView)view.findViewById(R.id.tvPayMoney)).setText(StrUtil.nullToStr(b2bPay.paid_amount));
        ((TextView)view.findViewById(R.id.tvPayState)).setText(b2bPay.pay_status==1?"已支付":"未支付");
        ((TextView)view.findViewById(R.id.tvIsModify)).setText(b2bPay.IsUpdate==1?"可修改":"不可修改");

        ((TextView)view.findViewById(R.id.tvClose)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.cancel();
            }
        });
    }

    /**
     * These must be bound before setProcessState or autoProcessStateUI runs.
     */
    private LinearLayout llOrder,llAudit,llDelivery,llVerify;

    /**
     * 进度条处理
     */
    private void setProcessState(int orderStatus){
        // Status 1 lights only the order node, 2 adds audit, 3 and 4 add delivery, and 9 resets
        // everything to gray and then lights nodes from the header fields. Any other status leaves
        // the progress bar as it was.
        if (orderStatus == 1){
            tvProOrder.setBackground(getResources().getDrawable(R.drawable.shape_circle_blue));
            processLine1.setBgColor(getResources().getColor(R.color.top_bg_color));

            tvProAudit.setBackground(getResources().getDrawable(R.drawable.shape_circle_gray));
            processLine2.setBgColor(getResources().getColor(R.color.color_text_describe));

            tvProDelivery.setBackground(getResources().getDrawable(R.drawable.shape_circle_gray));
            processLine3.setBgColor(getResources().getColor(R.color.color_text_describe));

            tvProVerify.setBackground(getResources().getDrawable(R.drawable.shape_circle_gray));

            // 明细隐藏显示
            llOrder.setVisibility(View.VISIBLE);
            llAudit.setVisibility(View.INVISIBLE);
            llDelivery.setVisibility(View.INVISIBLE);
            llVerify.setVisibility(View.INVISIBLE);
        }else if (orderStatus == 2){
            tvProOrder.setBackground(getResources().getDrawable(R.drawable.shape_circle_blue));
            processLine1.setBgColor(getResources().getColor(R.color.top_bg_color));

            tvProAudit.setBackground(getResources().getDrawable(R.drawable.shape_circle_blue));
            processLine2.setBgColor(getResources().getColor(R.color.top_bg_color));

            tvProDelivery.setBackground(getResources().getDrawable(R.drawable.shape_circle_gray));
            processLine3.setBgColor(getResources().getColor(R.color.color_text_describe));

            tvProVerify.setBackground(getResources().getDrawable(R.drawable.shape_circle_gray));

            // 明细隐藏显示
            llOrder.setVisibility(View.VISIBLE);
            llAudit.setVisibility(View.VISIBLE);
            llDelivery.setVisibility(View.INVISIBLE);
            llVerify.setVisibility(View.INVISIBLE);
        }else if (orderStatus == 3 || orderStatus == 4){
            tvProOrder.setBackground(getResources().getDrawable(R.drawable.shape_circle_blue));
            processLine1.setBgColor(getResources().getColor(R.color.top_bg_color));

            tvProAudit.setBackground(getResources().getDrawable(R.drawable.shape_circle_blue));
            processLine2.setBgColor(getResources().getColor(R.color.top_bg_color));

            tvProDelivery.setBackground(getResources().getDrawable(R.drawable.shape_circle_blue));
            processLine3.setBgColor(getResources().getColor(R.color.top_bg_color));

            // For status 3 and 4 the verify node depends only on whether a write-off date is
            // present.
            if (TextUtils.isEmpty(headData.fwriteoffDate)){
                tvProVerify.setBackground(getResources().getDrawable(R.drawable.shape_circle_gray));
                llVerify.setVisibility(View.INVISIBLE);
            }else {
                tvProVerify.setBackground(getResources().getDrawable(R.drawable.shape_circle_blue));
                llVerify.setVisibility(View.VISIBLE);
            }

            // 明细隐藏显示
            llOrder.setVisibility(View.VISIBLE);
            llAudit.setVisibility(View.VISIBLE);
            llDelivery.setVisibility(View.VISIBLE);
        }else if (orderStatus == 9){
            tvProOrder.setBackground(getResources().getDrawable(R.drawable.shape_circle_blue));
            // Unlike the other branches, status 9 grays the first line too, even though the order
            // node stays blue.
            processLine1.setBgColor(getResources().getColor(R.color.color_text_describe));

            tvProAudit.setBackground(getResources().getDrawable(R.drawable.shape_circle_gray));
            processLine2.setBgColor(getResources().getColor(R.color.color_text_describe));

            tvProDelivery.setBackground(getResources().getDrawable(R.drawable.shape_circle_gray));
            processLine3.setBgColor(getResources().getColor(R.color.color_text_describe));

            tvProVerify.setBackground(getResources().getDrawable(R.drawable.shape_circle_gray));

            // 明细隐藏显示
            llOrder.setVisibility(View.VISIBLE);
            llAudit.setVisibility(View.INVISIBLE);
            llDelivery.setVisibility(View.INVISIBLE);
            llVerify.setVisibility(View.INVISIBLE);

            // Must run after the reset above, because autoProcessStateUI only turns nodes on and
            // never back off.
            autoProcessStateUI();
        }
    }

    // 根据订单信息判断进度条显示
    private void autoProcessStateUI(){
        // A null header leaves the gray reset from status 9 in place.
        if(headData == null){
            return;
        }

        // A confirming user name marks the order as audited; lines between nodes are not changed
        // here.
        if (!TextUtils.isEmpty(headData.ConfirmUserName)){
            llAudit.setVisibility(View.VISIBLE);
            tvProAudit.setBackground(getResources().getDrawable(R.drawable.shape_circle_blue));
        }

        // A driver name or phone marks the order as in delivery.
        if (!TextUtils.isEmpty(headData.getDriverNameTel())){
            llDelivery.setVisibility(View.VISIBLE);
            tvProDelivery.setBackground(getResources().getDrawable(R.drawable.shape_circle_blue));
        }

        if (!TextUtils.isEmpty(headData.fwriteoffDate)){
            tvProVerify.setBackground(getResources().getDrawable(R.drawable.shape_circle_blue));
            llVerify.setVisibility(View.VISIBLE);
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        System.out.println("onActivityResult="+getClass().getSimpleName()+requestCode+"="+resultCode);
        // Branch order matters: RESULT_OK is -1, so requests 812 and 927 must be matched before
        // the generic resultCode -1 branch, and 813 before the generic 99 branch.
        if (requestCode == 812
                && resultCode == RESULT_OK) {
            initData();
            setResult(99);
        } else if (requestCode == 813
                && resultCode == 99) {
            // The submit screen returned 99, so the same code is passed up and this screen closes.
            setResult(99);
            finish();
            return;
        }else if (requestCode == 927
                && resultCode == RESULT_OK){//重新赋值TagView
            // Assumes data is non-null for request 927.
            final List<BaseValue> orderTagBvsTemp = (List<BaseValue>) data.getSerializableExtra("valueList");
            OrderBuiness busi = new OrderBuiness(this);
            busi.callback = new CommBusinessCallback() {
                @Override
                public void callback(JsonResult jsonResult) {
                    if (jsonResult.isResult()) {
                        // Local tags change only when the save succeeds; on failure the previous
                        // selection stays on screen.
                        orderTagBvs = orderTagBvsTemp;
                        setResult(-1);
                        initOrderTagUI();
                    }
                }
            };
            busi.saveBasOrderSetTag(mOrderID, orderTagBvsTemp);
        }else if (resultCode == 99) {
            Intent intent = new Intent();
            if (null != data) {
                intent.putExtra("OrderID",
                        data.getStringExtra("OrderID"));
            }
            setResult(99, intent);
            onBackPressed();
            return;
        } else if (resultCode == -1) {
            initData();
            setResult(-1);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }


    /**
     * 查询原单详情
     */
    private void goEditTj() {

        String parameterUrl = DMSGlobalService.getAPIDownLoadReport(this);

        TableModel tbOrder = new TableModel("SFA_Order_Header_Detail20")
                .addParams("OrderID", mOrderID)
                .addParams("Type", 0);
        BaseReqModel baseReqModel = DMSGlobalService.createLoginBaseReqModel(new TableModel[]{tbOrder});
        Gson gson = new GsonBuilder().create();
        String parameterBody = gson.toJson(baseReqModel);
        Log.i("ok", "body:" + parameterBody);

        DMSAsynTask asynTask = DMSAsynTask.create(this);
        asynTask.setShow(false);
        asynTask.addLoginComm().setParameter(parameterUrl).setParameterBody(parameterBody)
                .setCallback(new DMSAsynTask.Callback() {
                    @Override
                    public void doInBackground(DataResult dataResult) {
                    }

                    @Override
                    public void processing(DataResult dataResult) {
                        if (dataResult.isResult()) {
                            //解析json
                            Gson gson = new Gson();
                            BaseResModel<OrderBaseModel> baseResModel = gson.fromJson(dataResult.getDataStr(),
                                    new TypeToken<BaseResModel<OrderBaseModel>>() {
                                    }.getType());
                            if (dataResult.isResult2()) {
                                if (baseResModel.isResult()) {
                                    OrderBaseModel baseModel = baseResModel.getData();
                                    OrderDetailModel detailModel = baseModel.getSFA_Order_Header_Detail20();
                                    // A missing detail block ends the flow silently, with no
                                    // toast.
                                    if (detailModel != null) {
                                        //订单tj
                                        lineDatas = detailModel.Table1;
                                        editOrderTj();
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
                })
                .execute("");
    }

    /**
     * 提交订单
     */
    private void editOrderTj() {
        // Rebuilds the submit screen's input from the header and lineDatas. Nothing is started
        // when lineDatas is null or empty.
        SFA_Order_Header_Detail order = headData;
        Bundle data = new Bundle();

        data.putString("CustTypeID",order.getCustTypeID());
        data.putString("id",order.getCustomerID());
        data.putString("contactMsg",order .getContactName());
        data.putInt("txtTop",txtTop);
        data.putBoolean("isWholeSaler",order.getIswholesaler() == 2);

        if (lineDatas != null && lineDatas.size() > 0) {
            List<BasMaterielComboPromotionData> comboPromotionList = new ArrayList<>();
            new ArrayList<>();
            new ArrayList<>();
            new ArrayList<>();
            new ArrayList<>();
            TrSetData.getDbUser();

            // This is a shallow copy, so the loop below changes the same line objects that
            // lineDatas holds.
            List<SFA_Order_Line> listTemp = new ArrayList<>();
            listTemp.addAll(lineDatas);

            comboPromotionList = formatCombo(listTemp, attributes, txtTop); // 组合商品

            // Keyed by OrderLineID, so with duplicate IDs the last line wins. Iterating values()
            // follows hash order, not list order, so combineList and ypxList are not in list
            // order.
            HashMap<String,SFA_Order_Line> orderLines = new HashMap<>();
            if (lineDatas != null && lineDatas.size() > 0) {
                for (int i = 0; i <lineDatas.size(); i++) {
                    SFA_Order_Line item = lineDatas.get(i);
                    orderLines.put(item.OrderLineID,item);
                }
            }


            ArrayList<SFA_Order_Line> cxDatas = new ArrayList<>();
            for (int i = 0; i < listTemp.size(); i++) {
                SFA_Order_Line cxItem = listTemp.get(i);

                // For LineType 17, the child lines are those whose PMaterID equals this line's
                // MaterID.
                if (cxItem.LineType == 17) {// 组合商品

                    cxItem.combineList = new ArrayList<SFA_Order_Line>();
                    cxItem.ypxList = new ArrayList<SFA_Order_Line>();

                    Collection<SFA_Order_Line> values = orderLines.values();
                    for (SFA_Order_Line orderLine:values){
                        if (cxItem.getMaterID().equals(orderLine.getPMaterID())){
                            cxItem.combineList.add(orderLine);
                        }
                    }

                    if (cxItem.combineList != null && cxItem.combineList.size() > 0) {
                        for (int y = 0; y < cxItem.combineList.size(); y++) {
                            SFA_Order_Line comItem = cxItem.combineList
                                    .get(y);

                            Collection<SFA_Order_Line> ypxValues = orderLines.values();
                            for (SFA_Order_Line orderLine:ypxValues){
                                // LineType 18 lines whose SourceOLID names a child are attached to
                                // the parent line. Example: two such lines with totalamountDis 5
                                // and 3 raise the parent's ypxAmount by 8.
                                if (orderLine.LineType == 18
                                        && orderLine.SourceOLID
                                        .equals(comItem.OrderLineID)) {
                                    cxItem.ypxAmount += orderLine.totalamountDis;
                                    cxItem.ypxList.add(orderLine);
                                }
                            }

                        }
                    }

                    cxDatas.add(cxItem);
                } else if (cxItem.issubmater == 0) {// 非组合商品子商品,非原品行
                    if (cxItem.LineType != 18) {// 非原品行
                        cxItem.ypxList = new ArrayList<SFA_Order_Line>();

                        Collection<SFA_Order_Line> ypxValues = orderLines.values();
                        for (SFA_Order_Line orderLine:ypxValues){
                            if (orderLine.LineType == 18
                                    && orderLine.SourceOLID.equals(cxItem.OrderLineID)) {
                                cxItem.ypxAmount += orderLine.totalamountDis;
                                cxItem.ypxList.add(orderLine);
                            }
                        }

                        // AttList is only assigned when attributes is non-empty; otherwise it
                        // keeps whatever value the line was parsed with.
                        if (attributes != null && attributes.size() > 0) {
                            List<ShopAttribute> atts = new ArrayList<>();
                            for (int y = 0; y < attributes.size(); y++) {
                                if (cxItem.OrderLineID.equals(attributes.get(y).OrderLineID)) {
                                    atts.add(attributes.get(y));
                                }
                            }
                            cxItem.AttList = atts;
                        }

                        cxDatas.add(cxItem);
                    }
                }

            }

            // Builds a quoted, comma-separated ID list such as 'A','B' for the material lookup.
            // Duplicate IDs are not removed.
            String materIDs = "";
            for (SFA_Order_Line cxItem : cxDatas) {
                if (materIDs.length() > 0) {
                    materIDs += ",";
                }
                materIDs += "'" + cxItem.getMaterID() + "'";
            }

            if (materIDs.length() > 0) {
                Map<String, BasMaterielData> basMaterielMap = BasMaterielData
                        .getMapBasMaterielByArrStr(materIDs,BasMaterielData.LineTypeDgZk);
                for (int i = 0; i < cxDatas.size(); i++) {
                    SFA_Order_Line cxItem = cxDatas.get(i);
                    BasMaterielData basmateriel = basMaterielMap.get(cxItem.getMaterID());
                    // Lines with no material record keep their parsed istrackbarcode.
                    if(basmateriel != null){
                        cxItem.istrackbarcode = basmateriel.istrackbarcode;
                    }
                }
            }

            CustomerData custoData = new CustomerData();
            custoData.CustomerID = headData.getCustomerID();
            custoData.CustomerCode = headData.getCustomerCode();
            custoData.Name = headData.getName();
            custoData.Address = headData.getAddress();
            custoData.CustTypeID = headData.getCustTypeID();
            custoData.BigIcon = headData.getBigIcon();
            custoData.Longitude = headData.getLongitude();
            custoData.Latitude = headData.getLatitude();
            custoData.iswholesaler = headData.getIswholesaler();
            custoData.settlecustomerid = headData.settlecustomerid;
            custoData.settlecustomername = headData.settlecustomername;

            // The same customer object is put under both "customerData" and "CustoData".
            data.putSerializable("customerData", custoData);
            data.putSerializable("CustoData", custoData);
            data.putString("CustTypeID", headData.getCustTypeID());
            data.putString("id", headData.getCustomerID());
            data.putInt("txtTop", txtTop);
            data.putBoolean("isWholeSaler", headData.getIswholesaler() == 2);
            data.putSerializable("comboPromotionList", (Serializable) comboPromotionList);
            data.putSerializable("cxData", cxDatas);
            data.putInt("isPayByCash", headData.isimmediatepay);
            data.putInt("isUseDisc", headData.isdiscountcost);
            data.putInt("isZt", headData.getDeliveryMode());
            data.putInt("isJj", headData.getIspriority());
            data.putString("remark", StrUtil.nullToStr(headData.getRemark()));
            data.putString("orderKey", headData.getOrderGUID());
            data.putString("planOrderId", headData.getPlanorderid());
            data.putString("contactMsg", headData.getContactName());
            data.putBoolean("isDms2Tms",true);
            data.putString("saleManId", headData.SalesManId);
            data.putString("saleMan", headData.getSalesMan());
            data.putDouble("discountcost", headData.discountcost);
            data.putDouble("TotalDiscount", headData.getTotalDiscount());
            // Null totals become 0 through the StrUtil conversions.
            data.putDouble("TotalAmount",StrUtil.nullToDouble(headData.getTotalAmount()));
            data.putInt("TotalQty",StrUtil.nullToInt(headData.getQTY()));

            Intent intent = new Intent(this, ShopOrderSubmitActivity.class);
            intent.putExtras(data);
            // Started with request 813; a 99 result from it is handled in onActivityResult by
            // passing it up and closing this screen.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivityForResult(intent,
                    813);
        }
    }

    /**
     * 电话模块
     * @param layTel
     * @param imgTel
     * @param phone
     */
    private void autoTelUI(View layTel,View imgTel,final String phone){
        // For an empty phone, no listener is set and the icon visibility is left unchanged.
        if (TextUtils.isEmpty(phone)){
            return;
        }
        imgTel.setVisibility(View.VISIBLE);

        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PhoneUtil.callPhone(OrderDetailActivity.this,phone);
            }
        };
        layTel.setOnClickListener(listener);
        imgTel.setOnClickListener( listener);
    }

    /**
     * 获取源行的行类型
     *
     * @return 源行的行类型,找不到返回0
     */
    private int getMasterLineType(List<SFA_Order_Line> lineList, SFA_Order_Line cxItem) {
        // Returns 0 when the line has no source ID or when no line matches in the loop.
        if (TextUtils.isEmpty(cxItem.SourceOLID))
            return 0;
        String sourceID = StrUtil.nullToStr(cxItem.SourceOLID);

        for (int i = 0; i < lineList.size(); i++) {
            SFA_Order_Line dbLine = lineList.get(i);
            if (dbLine.OrderType == 53
                    && sourceID.equals(StrUtil.nullToStr(cxItem.OrderLineID))) {// 源行类型
                if(TextUtils.isEmpty(dbLine.SourceOLID)){
                    return getMasterLineType(lineList, dbLine);
                }else {
                    return dbLine.LineType;
                }
            }
        }
        return 0;
    }


    /**
     * 作废服务端订单
     * @param serversideOrderID
     */
    private void invalidQtcrkOrder(String serversideOrderID){
        QtcrkOrderBuiness buisness = new QtcrkOrderBuiness(OrderDetailActivity.this);
        buisness.callback = new CommBusinessCallback() {
            @Override
            public void callback(JsonResult jsonResult) {
                setResult(RESULT_OK);
                finish();
            }
        };
        buisness.invalidQtcrkOrder(mOrderID,serversideOrderID);
    }

    /**
     * Must be bound before initOrderTagUI; while it is not VISIBLE, tags are never drawn.
     */
    private View llOrderTags;
    /**
     * 初始化订单标签
     */
    private void initOrderTagUI(){
        if (llOrderTags.getVisibility() != View.VISIBLE) {
            return;
        }
        TagView tagv = (TagView) findViewById(R.id.tagvOrderTag);
        TagViewUtils.tagViewByCustTag(tagv);
        TagViewUtils.tagViewByCustTagByForm(tagv);
        // Only checked values are shown. Each checked value's otherData must be a BasOrderTag, or
        // the cast fails.
        List<BasOrderTag> selBasOrderTags=new ArrayList<>();
        List<BaseValue> baseValueList=new ArrayList<>();
        // Sorted on a copy, so the sort does not reorder orderTagBvs itself.
        baseValueList.addAll(orderTagBvs);
        BaseValue.sortByOrderIdx(baseValueList);
        for (BaseValue item : baseValueList) {//所有标签
            if (item.isChecked) {//选定标签
                selBasOrderTags.add((BasOrderTag) item.otherData);
            }
        }

        List<Tag> list = TagViewUtils.getTagListByOrderTag(selBasOrderTags);
        TextView tvOrderTag = (TextView) findViewById(R.id.tvOrderTag);

        // With no selected tags, the placeholder text is shown and the tag view is hidden.
        if (list.size() > 0) {
            tvOrderTag.setVisibility(View.GONE);
            tagv.setVisibility(View.VISIBLE);
        }else{
            tvOrderTag.setVisibility(View.VISIBLE);
            tagv.setVisibility(View.GONE);
        }

        tagv.addNewTags(list);//重新赋值标签，可多次调用该方法
    }

}
