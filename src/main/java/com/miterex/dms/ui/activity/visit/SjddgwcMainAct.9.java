package com.miterex.dms.ui.activity.visit;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.miterex.dms.R;
import com.miterex.dms.model.BarCodeModel;
import com.miterex.dms.model.BaseModel;
import com.miterex.dms.model.BaseResModel;
import com.miterex.dms.model.BaseUploadDataModel;
import com.miterex.dms.model.BaseUploadReqModel;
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
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;

public class SjddgwcMainAct extends BaseActivity2 {

    private CustomerData customerData;
    private String id;
    private boolean isWholeSaler;
    private int IsSubmit;
    private String fh_time;
    private int txtTop;

    private int Isdiscountcost;
    private int IsDeadlineSubmit;
    private int IsMaxAmountSubmit;
    private SxsqModel sxObj;
    private int IsApplyOrder;
    private String orderKey;
    private EditText tv_remark;
    private HashMap<String, BasMaterielData> mSaleData;
    protected HashMap<String, BasMaterielData> mBuyData;
    private LinkedHashMap<String, BasMaterielData> uploadMaterData;

    private BigDecimal allSum;
    private BigDecimal allprice;

    private LinearLayout llRefresh;
    private TextView tvContact;
    private TextView order_time;
    private double longitude;
    private double latitude;
    private String VisitID;
    private List<OrderNoModel> orderNoList;
    private double yhAmount;
    private HashMap<String, List<BarCodeModel>> barCodeMap = new HashMap<>();
    private int isPayByCash;


    /**
     * 上传订单
     */

    private void uploadTMSOrder() {
        final BaseUploadReqModel mModel = new BaseUploadReqModel();

        //上传的model
        List<Object> upObjListBody = new ArrayList<>();

        HashMap<String, Object> upObjBody = new HashMap<String, Object>();
        upObjBody.put("OrderGUID", orderKey);
        upObjBody.put("VisitID", StrUtil.nullToStr(VisitID));
        upObjBody.put("CustomerID", id);
        upObjBody.put("OrderDate", order_time.getText().toString());
        upObjBody.put("DeliveryDate", fh_time);
        upObjBody.put("TotalAmount", StrUtil.formatDoubleStr(allprice, "0.00"));
        // TotalQty drops any fraction of allSum.
        upObjBody.put("TotalQty", allSum.intValue());
        upObjBody.put("Remark", UtilMenTen.replaceBlank(tv_remark.getText().toString()));
        upObjBody.put("ContactMessage", StrUtil.nullToStr(tvContact.getText().toString()));
        upObjBody.put("SignedLon", longitude);
        upObjBody.put("SignedLat", latitude);
        // OrderType is 51 when txtTop is 4 and 53 in every other case.
        upObjBody.put("OrderType", txtTop == 4 ? 51 : 53);
        upObjBody.put("isimmediatepay", isPayByCash);
        upObjBody.put("IsSubmit", IsSubmit);
        upObjBody.put("Isdiscountcost", Isdiscountcost);
        upObjBody.put("IsDeadlineSubmit", IsDeadlineSubmit);
        upObjBody.put("IsMaxAmountSubmit", IsMaxAmountSubmit);
        upObjBody.put("ApplyReason", sxObj != null ? sxObj.applyReason : "");
        // ApplyType is 1 only when an application object is present, with its reason sent
        // alongside.
        upObjBody.put("ApplyType", sxObj != null ? 1 : 0);

        upObjBody.put("IsApplyOrder", IsApplyOrder);
        List<Object> upObjs1 = new ArrayList<>();
        // Only lines with a positive quantity are sent. A LineType 17 combination line is sent
        // here as a normal line and again below as its component lines.
        for (BasMaterielData buy : uploadMaterData.values()) {// 订货的

            if (buy.loc_buy > 0) {
                HashMap<String, Object> upObj1 = new HashMap<String, Object>();
                upObj1.put("OrderLineGUID", StrUtil.nullToStr(buy.OrderLineGUID));
                upObj1.put("OrderGUID", orderKey);
                upObj1.put("ProductID", buy.MaterID);
                upObj1.put("UnitType", buy.UnitType);
                upObj1.put("QTY", buy.loc_buy);
                double oldSale = 0;
                // Unit price is the promotion price when one is set, else the sale price, kept to
                // 6 decimals.
                if (buy.yhPrice == null) {
                    oldSale = StrUtil.formatDouble(buy.SalePrice, "0.000000");
                } else {

                    oldSale = StrUtil.formatDouble(buy.yhPrice, "0.000000");
                }
                upObj1.put("UnitPrice", oldSale);
                upObj1.put("PMaterID", buy.PMaterID);
                upObj1.put("LineType", buy.LineType);
                upObj1.put("Pricepolicy", buy.Pricepolicy);
                upObj1.put("Discountpolicy", buy.Discountpolicy);
                upObj1.put("Promotionpolicy", buy.Promotionpolicy);
                // Batch and production date are always sent as "All" for ordered lines.
                upObj1.put("batchno", "All");
                upObj1.put("ProductionDate", "All");
                upObj1.put("IsPLANOrder", buy.IsPLANOrder);
                upObj1.put("PLANOrderLineID", StrUtil.nullToStr(buy.OrderLineID));
                upObj1.put("PLANOrder_ID", StrUtil.nullToStr(buy.planOrderID));
                double discount = 0;
                // Plan orders use the precomputed allDgDiscount. All other lines use the discount
                // worked out below.
                if (buy.IsPLANOrder == 1) {

                    upObj1.put("Discount", buy.allDgDiscount);
                } else {
                    if (buy.LineType == 11) {
                        if (mSaleData != null && mSaleData.size() > 0) {

                            for (BasMaterielData moneyM : mSaleData.values()) {

                                if (moneyM.POrderLineGUID != null
                                        && moneyM.POrderLineGUID
                                        .equals(buy.OrderLineGUID)
                                        && moneyM.iscostsharing == 1) {
                                    // Cost-shared amount from each linked money line (same
                                    // POrderLineGUID, iscostsharing 1) is a*b/(a+b), where a =
                                    // money line amount and b = this line amount. That is a's
                                    // share weighted by b/(a+b). For example a=20, b=80 gives
                                    // 20*80/100 = 16. If both amounts are 0 the division is 0/0
                                    // and gives NaN.
                                    double myoneSum = moneyM.yhPrice * moneyM.loc_buy
                                            * (buy.loc_buy * oldSale)
                                            / (moneyM.yhPrice * moneyM.loc_buy
                                            + buy.loc_buy * oldSale);
                                    discount = discount + myoneSum;
                                }
                            }

                        }
                        discount = discount + buy.discount;

                    } else if (buy.LineType == 12) {
                        if (buy.Promotionpolicy != null && buy.Promotionpolicy.length() > 0) {// 买赠
                            if (buy.iscostsharing == 1) {// 设置比例
                                double tjl = 0;
                                if (mBuyData != null && mBuyData.size() > 0) {
                                    for (BasMaterielData mBasic : mBuyData.values()) {
                                        if (mBasic.LineType == 11 && mBasic.loc_buy > 0) {

                                            if (buy.POrderLineGUID != null
                                                    && buy.POrderLineGUID.equals(mBasic.OrderLineGUID) && buy.iscostsharing == 1) {
                                                double singlePrice = 0;
                                                if (mBasic.yhPrice == null) {
                                                    singlePrice = StrUtil.formatDouble(mBasic.SalePrice, "0.000000");
                                                } else {
                                                    singlePrice = StrUtil.formatDouble(mBasic.yhPrice, "0.000000");
                                                }
                                                // Only the first LineType 11 line that this gift
                                                // points to via POrderLineGUID counts, because of
                                                // the break.
                                                tjl = singlePrice * mBasic.loc_buy;
                                                break;
                                            }
                                        }
                                    }
                                }


                                double zhanbi = StrUtil.formatDouble((buy.loc_buy * oldSale), "0.000000");
                                // Gift line share is z*z/(z+tjl): its own amount weighted by its
                                // part of the combined amount. For example z=20, tjl=80 gives
                                // 400/100 = 4. With no matching parent line tjl stays 0, so the
                                // whole z is counted. z=0 and tjl=0 gives NaN.
                                double myoneSum = zhanbi * zhanbi / (zhanbi + tjl);
                                discount = discount + myoneSum;

                                // For LineType 12 the line's own discount is added only inside the
                                // cost-sharing branch. Other line types keep discount at 0.
                                discount = discount + buy.discount;
                            }

                        }
                    }
                    upObj1.put("Discount", StrUtil.formatDouble(discount, "0.00"));
                }
                double aa = 0;
                // BasicUnitPrice is mBasPrice when there is a price policy or a period promotion,
                // or when isModify is set. Otherwise it is SalePrice, whatever the line type or
                // plan flag.
                if (buy.Pricepolicy != null && buy.Pricepolicy.length() > 0 || (buy.periodpromotionid != null && buy.periodpromotionid.length() > 0)) {// 有促销政策就要存货商价格
                    if (buy.LineType == 18) {
                        aa = buy.mBasPrice;
                    } else {
                        aa = buy.mBasPrice;
                    }
                } else {
                    if (buy.isModify == true) {
                        aa = buy.mBasPrice;
                    } else {
                        if (buy.IsPLANOrder == 1) {// 代表是订代销订单
                            aa = buy.SalePrice.doubleValue();
                        } else {
                            aa = buy.SalePrice.doubleValue();
                        }
                    }
                }
                upObj1.put("BasicUnitPrice", aa);
                // Line total is quantity * unit price - discount, rounded to 2 decimals. For
                // example 3 * 10.5 - 1.5 = 30.00.
                double allsingle = buy.loc_buy * oldSale;
                if (buy.IsPLANOrder == 1) {// 代表是订代销订单
                    upObj1.put("totalamount", StrUtil.formatDouble(allsingle - buy.allDgDiscount, "0.00"));
                } else {
                    upObj1.put("totalamount", StrUtil.formatDouble(allsingle - discount, "0.00"));
                }
                upObj1.put("POrderLineGUID", StrUtil.nullToStr(buy.POrderLineGUID));
                upObj1.put("combqty", 0);// 代表是不是组合商品

                upObj1.put("issubmater", 0);// 代表是不是组合副件
                upObj1.put("Remark", UtilMenTen.replaceBlank(buy.remark));
                upObjs1.add(upObj1);
            }

        }
        if (uploadMaterData != null && uploadMaterData.size() > 0) {// 增加组合商品的上传参数

            for (BasMaterielData buy : uploadMaterData.values()) {// 订货的
                // Component lines are built only for combinations (LineType 17) with a positive
                // quantity.
                if (buy.loc_buy <= 0 || buy.LineType != 17) continue;

                if (buy.combineList != null && buy.combineList.size() > 0) {
                    for (int k = 0; k < buy.combineList.size(); k++) {

                        CombineMater c = buy.combineList.get(k);

                        HashMap<String, Object> upObj1 = new HashMap<String, Object>();
                        upObj1.put("OrderGUID", orderKey);
                        upObj1.put("OrderLineGUID", StrUtil.nullToStr(c.OrderLineGUID));
                        upObj1.put("ProductID", StrUtil.nullToStr(c.SubMaterID));
                        // Component quantity scales with the number of combinations. For example
                        // combqty 2 * 3 ordered = 6.
                        upObj1.put("QTY", c.combqty * buy.loc_buy);
                        upObj1.put("UnitPrice", c.combprice);
                        upObj1.put("PMaterID", StrUtil.nullToStr(c.MaterID));
                        upObj1.put("LineType", c.SalesCategoryID);
                        upObj1.put("Pricepolicy", "");
                        upObj1.put("Discountpolicy", "");
                        upObj1.put("Promotionpolicy", "");
                        upObj1.put("UnitType", StrUtil.nullToStr(c.unittype));
                        upObj1.put("PLANOrderLineID", "");
                        upObj1.put("PLANOrder_ID", "");
                        upObj1.put("IsPLANOrder", 0);
                        upObj1.put("periodpromotionid", "");
                        upObj1.put("perioddetailid", "");

                        upObj1.put("Discount", 0);


                        // With unittype 2 the price is multiplied by ConFactor. For example 5 * 12
                        // = 60.
                        double bbd = c.unittype == 2 ? c.combprice * c.ConFactor : c.combprice;//单品的基本单位价格
                        upObj1.put("BasicUnitPrice", bbd);//单品的基本单位价格
                        // Total is combqty * quantity * component price. For example 2 * 3 * 5 =
                        // 30.00. Discount is always 0 for these lines.
                        double allsingle = c.combqty * buy.loc_buy * c.combprice;
                        upObj1.put("totalamount", StrUtil.formatDouble(allsingle, "0.00"));
                        // Links each component to its parent combination line.
                        upObj1.put("POrderLineGUID", buy.OrderLineGUID);
                        upObj1.put("combqty", c.combqty);// 代表是不是组合商品

                        upObj1.put("issubmater", 1);// 代表是不是组合副件
                        upObjs1.add(upObj1);
                    }
                }
            }


        }


        upObjBody.put("Detail", upObjs1);


        // Barcodes from every list in the map are flattened into one list. The "List" key is added
        // only when at least one exists.
        List<Object> barcode = new ArrayList<>();
        Iterator<List<BarCodeModel>> iterator = barCodeMap.values().iterator();
        while (iterator.hasNext()) {
            List<BarCodeModel> wareList = iterator.next();

            for (int i = 0; i < wareList.size(); i++) {
                BarCodeModel json = wareList.get(i);

                HashMap<String, Object> upObjwareList = new HashMap<String, Object>();
                upObjwareList.put("OrderGUID", orderKey);
                upObjwareList.put("MaterID", json.MaterID);
                upObjwareList.put("barcode", json.barcode);
                barcode.add(upObjwareList);
            }

        }
        if (barcode.size() > 0) {
            upObjBody.put("List", barcode);

        }

        upObjListBody.add(upObjBody);

        final BaseUploadDataModel bmodel = new BaseUploadDataModel();
        // The response is read back under the same method name.
        bmodel.setMethodName("Upload_TMSCarLoad_SFA_Order_Header");
        bmodel.setParams(upObjListBody);
        List<BaseUploadDataModel> listmodel = mModel.getUploadData();
        listmodel.add(bmodel);

        // The whole request, header, details and barcodes, goes as one JSON body.
        String bodyValue = new GsonBuilder().create().toJson(mModel);
        Log.i("ok", "bodyValue:" + bodyValue);
        String url = DMSGlobalService.getAPIPageUploadDown(SjddgwcMainAct.this);
        DMSAsynTask.create(SjddgwcMainAct.this).addLoginComm().setParameter(url).setParameterBody(bodyValue).setCallback(new DMSAsynTask.Callback() {

            @Override
            public void processing(DataResult res) {
                // Success needs three checks in turn: the request, isResult2 and the parsed model.
                // Each failure shows its own message.
                if (res.isResult()) {
                    Type type = new TypeToken<BaseResModel<BaseModel>>() {
                    }.getType();
                    DMSGlobalService.jsonToObj(res, type);

                    BaseResModel<BaseModel> baseModel = (BaseResModel<BaseModel>) res.getDatas();
                    if (res.isResult2()) {
                        if (baseModel.isResult()) {

                            BaseModel basemmmm = baseModel.getData();

                            orderNoList = basemmmm.getUpload_TMSCarLoad_SFA_Order_Header();
                            if (orderNoList != null && orderNoList.size() > 0) {
                                // Only the first returned entry decides the outcome. A non-empty
                                // OrderNo means the server accepted the order.
                                if (orderNoList.get(0).OrderNo != null && orderNoList.get(0).OrderNo.length() != 0) {//有订单号直接提交下一步
                                    commitData();
                                } else {
                                    // type 3 asks to confirm. Yes sets one flag chosen by msgtype
                                    // and uploads again with the same orderKey. Flags stay set in
                                    // the fields, so every later upload from this screen carries
                                    // them too.
                                    if (orderNoList.get(0).type == 3) {
                                        AlertDialog.Builder builder = new AlertDialog.Builder(SjddgwcMainAct.this);
                                        // 下面是获取自定义的xml文件布局
                                        View view = View.inflate(SjddgwcMainAct.this, R.layout.shrew_exit_dialog, null);

                                        builder.setView(view);
                                        builder.setCancelable(true);
                                        final AlertDialog dialog = builder.create();

                                        dialog.show();

                                        TextView tvContent = (TextView) view.findViewById(R.id.tvContent);
                                        tvContent.setText(StrUtil.nullToStr(orderNoList.get(0).msg));

                                        TextView dialog_cancel = (TextView) view.findViewById(R.id.btn_cancel);
                                        dialog_cancel.setText(R.string.n);
                                        dialog_cancel.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                dialog.cancel();
                                            }
                                        });

                                        TextView dialog_ok = (TextView) view.findViewById(R.id.btn_ok);
                                        dialog_ok.setText(R.string.y);
                                        dialog_ok.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {

                                                dialog.cancel();

                                                if (orderNoList.get(0).msgtype == 1) {
                                                    IsSubmit = 1;

                                                } else if (orderNoList.get(0).msgtype == 2) {
                                                    //超期挂单
                                                    IsDeadlineSubmit = 1;
                                                } else if (orderNoList.get(0).msgtype == 3) {
                                                    //超最大金额挂单
                                                    IsMaxAmountSubmit = 1;
                                                } else {
                                                    IsSubmit = 1;
                                                }
                                                // A re-upload can get another prompt back. Each
                                                // prompt can lead to one more upload.
                                                uploadTMSOrder();
                                            }
                                        });

                                    } else
                                        if (orderNoList.get(0).type == 2) {
                                        // type 2 shows the message only and goes no further.
                                        DialogUtil.showToast(orderNoList.get(0).msg);

                                    } else if (orderNoList.get(0).type == 1) {
                                        AlertDialog.Builder builder = new AlertDialog.Builder(SjddgwcMainAct.this);
                                        // 下面是获取自定义的xml文件布局
                                        View view = View.inflate(SjddgwcMainAct.this, R.layout.shrew_exit_dialog, null);

                                        builder.setView(view);
                                        builder.setCancelable(true);
                                        final AlertDialog dialog = builder.create();

                                        dialog.show();

                                        TextView tvContent = (TextView) view.findViewById(R.id.tvContent);
                                        tvContent.setText(StrUtil.nullToStr(orderNoList.get(0).msg));

                                        TextView dialog_cancel = (TextView) view.findViewById(R.id.btn_cancel);
                                        dialog_cancel.setText(R.string.n);
                                        dialog_cancel.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                dialog.cancel();
                                            }
                                        });

                                        TextView dialog_ok = (TextView) view.findViewById(R.id.btn_ok);
                                        dialog_ok.setText(R.string.y);
                                        dialog_ok.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {

                                                dialog.cancel();

                                                // type 1 confirm only sets IsSubmit before uploading
                                                // again.
                                                IsSubmit = 1;
                                                uploadTMSOrder();
                                            }
                                        });


                                    } else {
                                        // Any other type with no order number still goes on to the
                                        // result screen.
                                        commitData();
                                    }

                                }
                            }

                        } else {
                            DialogUtil.showToast(baseModel.getErrorMsg());
                        }
                    } else {
                        DialogUtil.showToast(res.getInfo());
                    }
                } else {
                    DialogUtil.showToast(res.getInfo());
                }
            }


            @Override
            public void doInBackground(DataResult res) {

            }
        }).execute("");
    }

    /**
     * 提交
     */
    private void commitData() {

        Bundle mBundle = new Bundle();
        mBundle.putSerializable("OrderGUID", orderKey);
        mBundle.putSerializable("CustomerData", customerData);
        mBundle.putString("Time", fh_time);
        // Contact is always passed as an empty string.
        mBundle.putString("Contact", "");
        mBundle.putString("Remark", UtilMenTen.replaceBlank(tv_remark.getText().toString()));

        mBundle.putInt("txtTop", txtTop);
        // orderNo and orderId are passed only when the upload returned at least one entry.
        if (orderNoList != null && orderNoList.size() > 0) {
            mBundle.putString("orderNo", orderNoList.get(0).OrderNo);
            mBundle.putString("orderId", orderNoList.get(0).OrderID);
        }
        mBundle.putDouble("yhMoney", yhAmount);
        mBundle.putBoolean("isWholeSaler", isWholeSaler);
        Intent mIntent = new Intent(SjddgwcMainAct.this,
                OrderResultMainAct.class);
        mIntent.putExtras(mBundle);
        // The result screen is opened with request code 1.
        startActivityForResult(mIntent, 1);
    }

    //拣货和点击加号更新拣货数量

    /**
     * 原数据，本次下单数量，是否新增 根据是否有拣货数量也要刷新满额标签
     *
     * @param bufferMap
     * @param buy
     * @param num
     * @param isAdd
     */
    public void refMaterielBuyNum(HashMap<String, BasMaterielData> bufferMap,
                                  BasMaterielData buy, int num, boolean isAdd) {
        // The key is MaterID + LineType + period promotion id + period detail id. The same product
        // under another line type or promotion is a separate entry.
        BasMaterielData tempMater = bufferMap.get(buy.MaterID + buy.LineType + StrUtil.nullToStr(buy.periodpromotionid) + StrUtil.nullToStr(buy.perioddetailid));
        if (tempMater == null) {
            tempMater = buy;
        }

        if (isAdd) {
            // The refresh bar can appear only when txtTop is 1 or 4, Isdiscountcost is 1 and the
            // line type is 11 or 12.
            if (txtTop == 1 || txtTop == 4) {
                if (Isdiscountcost == 1 && (buy.LineType == 11 || buy.LineType == 12)) {
                    llRefresh.setVisibility(View.VISIBLE);
                } else {
                    llRefresh.setVisibility(View.GONE);
                }


            } else {
                llRefresh.setVisibility(View.GONE);
            }

            // Add mode increases the current count by num. Otherwise num replaces it.
            tempMater.loc_buy = StrUtil.nullToInt(tempMater.loc_buy) + num;
        } else {

            if (txtTop == 1 || txtTop == 4) {

                // This check must run before the quantity is overwritten below. The refresh bar
                // shows only when the new count really differs from the current one.
                if (Isdiscountcost == 1 && (buy.LineType == 11 || buy.LineType == 12) && num != tempMater.loc_buy) {
                    llRefresh.setVisibility(View.VISIBLE);
                } else {
                    llRefresh.setVisibility(View.GONE);
                }

            } else {
                llRefresh.setVisibility(View.GONE);
            }

            tempMater.loc_buy = num;
        }

        if (tempMater.IsPLANOrder == 1) {// 订代销订单的分摊的优惠金额
            if (buy.isSmall == 1) {
                // Plan-order discount is rebuilt from the current count, per small or basic unit
                // by buy.isSmall. For example 3 * 1.25 = 3.75.
                tempMater.allDgDiscount = StrUtil.formatDouble((tempMater.loc_buy * tempMater.smalDgDiscount), "0.00");
            } else {
                tempMater.allDgDiscount = StrUtil.formatDouble((tempMater.loc_buy * tempMater.basDgDiscount), "0.00");
            }
        }


        // A zero or negative count is clamped to 0 and its promotion amount is cleared. An
        // existing entry stays in the map with quantity 0, while a new one is never added.
        if (tempMater.loc_buy <= 0) {
            tempMater.loc_buy = 0;
            tempMater.ypxAmount = 0.0;
            buy.ypxAmount = 0.0;

        } else {

            bufferMap.put(buy.MaterID + buy.LineType + StrUtil.nullToStr(buy.periodpromotionid) + StrUtil.nullToStr(buy.perioddetailid), tempMater);

        }
    }

    /**
     * 计算item总金额
     */
    private void freshItemPrice(BasMaterielData oneModel, RecyclerViewPackageAdapter.RecycleViewHolder holder) {

        BigDecimal allSum = new BigDecimal("0.00");
        //商品合计的价格
        BigDecimal y = StrUtil.nullToBigDecimal(oneModel.loc_buy);
        // The item total uses SalePrice, not the promotion price. For example 3 * 12.50 shows
        // ¥37.50.
        BigDecimal zj = y.multiply(StrUtil.nullToBigDecimal(oneModel.SalePrice));
        holder.tvPakageTotal.setText(
                "\u00a5"
                        + StrUtil.formatDoubleStr(zj, "0.00"));

    }
}
