package com.miterex.dms.ui.activity.visit;

import android.app.AlertDialog;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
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
import com.miterex.dms.model.CombineMater;
import com.miterex.dms.model.OrderNoModel;
import com.miterex.dms.model.SxsqModel;
import com.miterex.dms.service.DMSAsynTask;
import com.miterex.dms.service.DMSGlobalService;
import com.miterex.dms.ui.Data.BasMaterielData;
import com.miterex.dms.ui.Data.CustomerData;
import com.miterex.dms.ui.fragment.manage.BaseFragment;
import com.miterex.dms.util.DialogUtil;
import com.miterex.framework.service.DataResult;
import com.miterex.framework.util.StrUtil;
import java.lang.reflect.Type;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SjddgwcMain extends BaseFragment {

    private String now;
    private String fh_time;
    private String bz;

    private String id;
    private String orderKey;
    private int isPayByCash;
    private int txtTop;

    private CustomerData customerData;

    private String VisitID;
    private boolean isWholeSaler;
    private int Isdiscountcost;

    private int IsSubmit;
    private int IsDeadlineSubmit;
    private int IsMaxAmountSubmit;

    private double latitude;
    private double longitude;

    private TextView tvContact;

    private LinearLayout llRefresh;

    private HashMap<String, List<BarCodeModel>> barCodeMap = new HashMap<>();

    private int IsApplyOrder;//订单是否申请：0：否 1：是

    private SxsqModel sxObj;//额度授信信息

    private BigDecimal allSum;
    private BigDecimal allprice;
    private double yhAmount;

    protected HashMap<String, BasMaterielData> mBuyData;
    private HashMap<String, BasMaterielData> mSaleData;
    private HashMap<String, BasMaterielData> uploadMaterData;

    /**
     * Builds one order header with detail and barcode rows and uploads it. Depending on the server
     * reply, it either continues to the result page or asks the user and calls itself again with
     * extra confirmation flags.
     */
    private void uploadTMSOrder() {

        BaseUploadReqModel upData = new BaseUploadReqModel();

        List parms = new ArrayList();
        HashMap parm = new HashMap();
        parm.put("OrderGUID", orderKey);
        parm.put("VisitID", StrUtil.nullToStr(VisitID));//拜访单主键
        parm.put("CustomerID", id);
        parm.put("OrderDate", now); //订货日期
        parm.put("DeliveryDate", fh_time);
        parm.put("TotalAmount", StrUtil.formatDoubleStr(allprice, "0.00"));//订单金额
        // intValue drops any fraction, so a total of 2.5 is sent as 2.
        parm.put("TotalQty", allSum.intValue());//订货总量
        parm.put("Remark", bz);
        parm.put("ContactMessage", StrUtil.nullToStr(tvContact.getText().toString()));
        parm.put("SignedLon", longitude);
        parm.put("SignedLat", latitude);
        // txtTop 4 sends order type 51, and every other txtTop sends 53.
        parm.put("OrderType", txtTop == 4 ? 51 : 53);
        parm.put("isimmediatepay", isPayByCash);
        parm.put("IsSubmit", IsSubmit);

        parm.put("Isdiscountcost", Isdiscountcost);
        parm.put("IsDeadlineSubmit", IsDeadlineSubmit);
        parm.put("IsMaxAmountSubmit", IsMaxAmountSubmit);

        parm.put("ApplyReason", sxObj != null ? sxObj.applyReason : "");//订单申请或审批原因
        // The apply type is 1 whenever credit information is present, and 0 when sxObj is null.
        parm.put("ApplyType", sxObj != null ? 1 : 0);//申请类型
        parm.put("IsApplyOrder", IsApplyOrder);//申请订单标识

        List itemList = new ArrayList();
        for (BasMaterielData bd : uploadMaterData.values()) {
            if (bd.loc_buy > 0) {
                HashMap map = new HashMap();
                map.put("OrderLineGUID", StrUtil.nullToStr(bd.OrderLineGUID));
                map.put("OrderGUID", orderKey);
                map.put("ProductID", bd.MaterID);//商品ID
                map.put("UnitType", bd.UnitType);//订货单位
                map.put("QTY", bd.loc_buy);//订货数量
                // The discounted price wins when present; either price is formatted to six
                // decimals before any arithmetic.
                double buyUnitPrice;
                //没有优惠价格时，用销售价格
                if (bd.yhPrice == null) {
                    buyUnitPrice = StrUtil.formatDouble(bd.SalePrice, "0.000000");
                } else {
                    buyUnitPrice = StrUtil.formatDouble(bd.yhPrice, "0.000000");
                }

                map.put("UnitPrice", buyUnitPrice);//订货单价
                map.put("PMaterID", bd.PMaterID);//父物料ID
                map.put("LineType", bd.LineType);//订单行类型
                map.put("Pricepolicy", bd.Pricepolicy);//价格政策
                map.put("Discountpolicy", bd.Discountpolicy);//费用政策
                map.put("Promotionpolicy", bd.Promotionpolicy);//促销政策
                // Batch and production date are always sent as "All" for ordinary lines.
                map.put("batchno", "All");//批次
                map.put("ProductionDate", "All");//日期
                map.put("IsPLANOrder", bd.IsPLANOrder);//是否预订单
                map.put("PLANOrderLineID", StrUtil.nullToStr(bd.OrderLineID));//预订单行编号
                map.put("PLANOrder_ID", StrUtil.nullToStr(bd.planOrderID));//预订单明细主键
                double uploadZk = 0;

                // Plan-order lines send allDgDiscount as already computed. Other lines are rounded
                // to two decimals below.
                if (bd.IsPLANOrder == 1) {
                    //是预订单 则取预订单折扣金额
                    map.put("Discount", bd.allDgDiscount);//折扣金额
                } else {
                    // uploadZk stays 0 for every other line type, and for LineType 12 lines
                    // without a promotion policy or cost sharing.
                    if (bd.LineType == 11) {
                        //按金额比例分摊关联兑付行的优惠
                        if (mSaleData != null && mSaleData.size() > 0) {
                            for (BasMaterielData data : mSaleData.values()) {
                                if (data.POrderLineGUID != null && data.POrderLineGUID.equals(bd.OrderLineGUID) && data.iscostsharing == 1) {
                                    // A linked redemption line's amount is split by value share:
                                    // with A = its yhPrice × loc_buy and B = this line's loc_buy ×
                                    // buyUnitPrice, this line takes A × B / (A + B). For example,
                                    // A = 20 and B = 80 give 20 × 80 / 100 = 16, i.e. 80% of A.
                                    double duihuanzhekou = data.yhPrice * data.loc_buy * (bd.loc_buy * buyUnitPrice) / (data.yhPrice * data.loc_buy + bd.loc_buy * buyUnitPrice);
                                    uploadZk += duihuanzhekou;
                                }
                            }
                        }
                        uploadZk += bd.discount;

                    } else if (bd.LineType == 12 && bd.Promotionpolicy != null && bd.Promotionpolicy.length() > 0 && bd.iscostsharing == 1) {

                        double jmpackagetotal = 0;
                        //取到关联的非兑付行时
                        if (mBuyData != null && mBuyData.size() > 0) {
                            for (BasMaterielData data : mBuyData.values()) {
                                if (data.LineType == 11 && data.loc_buy > 0 && bd.POrderLineGUID != null && bd.POrderLineGUID.equals(data.OrderLineGUID) && bd.iscostsharing == 1) {
                                    // Only the first matching LineType 11 line counts, because the
                                    // loop breaks on the first match.
                                    double salePrice = data.yhPrice == null ? StrUtil.formatDouble(data.SalePrice, "0.000000") : StrUtil.formatDouble(data.yhPrice, "0.000000");
                                    jmpackagetotal = salePrice * data.loc_buy;
                                    break;
                                }
                            }
                        }

                        double originalPrice = StrUtil.formatDouble(bd.loc_buy * buyUnitPrice, "0.000000");
                        // The line's value O is discounted by O × O / (O + J), where J is the
                        // linked LineType 11 line total. For example, O = 20 and J = 80 give 400 /
                        // 100 = 4. If no linked line is found, J stays 0 and the discount equals
                        // O.
                        double discount = originalPrice * originalPrice / (originalPrice + jmpackagetotal);
                        uploadZk = discount + bd.discount;
                    }
                    map.put("Discount", StrUtil.formatDouble(uploadZk, "0.00"));//折扣金额
                }
                double basicUnitPrice = 0;
                // Lines with a price policy or period promotion, and modified lines, report
                // mBasPrice. All others report SalePrice.
                if ((bd.Pricepolicy != null && bd.Pricepolicy.length() > 0) ||
                        (bd.periodpromotionid != null && bd.periodpromotionid.length() > 0)) {
                    //有价格政策或周期促销时，使用基础售价
                    if (bd.LineType == 18) {
                        basicUnitPrice = bd.mBasPrice;
                    } else {
                        basicUnitPrice = bd.mBasPrice;
                    }
                } else if (bd.isModify) {
                    basicUnitPrice = bd.mBasPrice;
                } else if (bd.IsPLANOrder == 1) {
                    basicUnitPrice = bd.SalePrice;
                } else {
                    basicUnitPrice = bd.SalePrice;
                }


                map.put("BasicUnitPrice", basicUnitPrice);
                // The line amount is loc_buy × unit price minus the line discount, e.g. 3 × 10.00
                // − 2.50 = 27.50. Plan-order lines subtract allDgDiscount, so this matches the
                // Discount value written above.
                map.put("totalamount", StrUtil.formatDouble((bd.loc_buy * buyUnitPrice) - (bd.IsPLANOrder == 1 ? bd.allDgDiscount : uploadZk), "0.00"));//实际金额
                map.put("POrderLineGUID", StrUtil.nullToStr(bd.POrderLineGUID));
                map.put("combqty", 0);//组合物料数量
                map.put("issubmater", 0);//组合物料标识
                map.put("Remark", StrUtil.nullToStr(bd.remark));
                itemList.add(map);
            }
        }


        // A second pass appends one detail row per combination component of each LineType 17 line
        // that is being bought. Each row points back to its parent through POrderLineGUID.
        if (uploadMaterData != null && uploadMaterData.size() > 0) {
            for (BasMaterielData bd : uploadMaterData.values()) {
                if (bd.loc_buy > 0 && bd.LineType == 17) {
                    if (bd.combineList != null && bd.combineList.size() > 0) {
                        for (int i = 0; i < bd.combineList.size(); i++) {
                            CombineMater myCM = bd.combineList.get(i);
                            HashMap map = new HashMap();
                            map.put("OrderGUID", orderKey);
                            map.put("OrderLineGUID", StrUtil.nullToStr(myCM.OrderLineGUID));
                            map.put("ProductID", StrUtil.nullToStr(myCM.SubMaterID));//物料ID
                            // The sub-material quantity scales with the parent quantity, e.g.
                            // combqty 2 × loc_buy 3 = 6.
                            map.put("QTY", (double) myCM.combqty * bd.loc_buy);//物料数量
                            map.put("UnitPrice", myCM.combprice);//物料单价
                            map.put("PMaterID", StrUtil.nullToStr(myCM.MaterID));//父物料编号
                            map.put("LineType", myCM.SalesCategoryID);//订单行类型
                            map.put("Pricepolicy", "");//价格政策
                            map.put("Discountpolicy", "");//费用政策
                            map.put("Promotionpolicy", "");//促销政策
                            map.put("UnitType", StrUtil.nullToStr(myCM.unittype));//订货单位
                            map.put("PLANOrderLineID", "");//预订单行编号
                            map.put("PLANOrder_ID", "");//预订单编号
                            map.put("IsPLANOrder", 0);//是否预订单0：否1：是
                            map.put("periodpromotionid", "");
                            map.put("perioddetailid", "");
                            map.put("Discount", 0);//折扣金额
                            // For unittype 2 the basic price is the combination price times
                            // ConFactor, e.g. 1.5 × 12 = 18. Otherwise it is the combination price
                            // itself.
                            map.put("BasicUnitPrice", myCM.unittype == 2 ? myCM.combprice * myCM.ConFactor : myCM.combprice);//基础单价
                            map.put("totalamount", StrUtil.formatDouble(myCM.combqty * bd.loc_buy * myCM.combprice, "0.00"));//订货金额
                            map.put("POrderLineGUID", bd.OrderLineGUID);//组合父行GUID
                            map.put("combqty", myCM.combqty);//组合物料数量
                            map.put("issubmater", 1);//组合物料标识
                            itemList.add(map);
                        }
                    }
                }
            }
        }

        parm.put("Detail", itemList);

        List barCodeList = new ArrayList();
        for (List<BarCodeModel> model : barCodeMap.values()) {
            for (int i = 0; i < model.size(); i++) {
                BarCodeModel bcModel = model.get(i);
                HashMap map = new HashMap();
                map.put("OrderGUID", orderKey);
                map.put("MaterID", bcModel.MaterID);
                map.put("barcode", bcModel.barcode);
                barCodeList.add(map);
            }
        }

        // The barcode list is only attached when at least one barcode exists.
        if (barCodeList.size() > 0) {
            parm.put("List", barCodeList);
        }


        parms.add(parm);

        BaseUploadDataModel detailList2 = new BaseUploadDataModel();
        detailList2.setMethodName("Upload_TMSCarLoad_SFA_Order_Header");

        detailList2.setParams(parms);

        upData.getUploadData().add(detailList2);

        Gson gson = new GsonBuilder().create();
        String bodyValue = gson.toJson(upData);
        Log.i("ok", "bodyValue:" + bodyValue);

        String urlPar = DMSGlobalService.getAPIPageUploadDown(manageActivity);

        DMSAsynTask.create(getActivity())
                .addLoginComm()
                .setParameter(urlPar)
                .setParameterBody(bodyValue)
                .setCallback(new DMSAsynTask.Callback() {

                    @Override
                    public void doInBackground(DataResult paramT) {

                    }

                    @Override
                    public void processing(DataResult paramT) {

                        if (paramT.isResult()) {
                            // A TypeToken is needed so Gson keeps the generic BaseModel parameter
                            // when parsing the response.
                            Type type = new TypeToken<BaseResModel<BaseModel>>() {
                            }.getType();
                            DMSGlobalService.jsonToObj(paramT, type);

                            BaseResModel resModel = (BaseResModel) paramT.getDatas();

                            // Both the transport result and the response's own result must succeed
                            // before the order list is read. Each failure level shows its own
                            // message.
                            if (paramT.isResult2()) {

                                if (resModel.isResult()) {
                                    BaseModel object = (BaseModel) resModel.getData();
                                    // This is kept in a field so commitData and the dialog click
                                    // handlers can read the first entry later.
                                    orderNoList = object.getUpload_TMSCarLoad_SFA_Order_Header();
                                    if (orderNoList != null && orderNoList.size() > 0) {

                                        if (orderNoList.get(0).OrderNo != null && orderNoList.get(0).OrderNo.length() != 0) {
                                            commitData();
                                        } else {
                                            // With no OrderNo returned, type decides the flow. 3
                                            // and 1 ask for confirmation and resubmit, 2 only
                                            // shows the message, and any other type proceeds as if
                                            // the order succeeded.
                                            if (orderNoList.get(0).type == 3) {
                                                final AlertDialog.Builder builder1 = new AlertDialog.Builder(manageActivity);
                                                final View view1 = View.inflate(manageActivity, R.layout.shrew_exit_dialog, null);

                                                builder1.setView(view1);
                                                builder1.setCancelable(true);


                                                final AlertDialog dialog1 = builder1.create();
                                                dialog1.show();

                                                TextView tvContent = (TextView) view1.findViewById(R.id.tvContent);
                                                tvContent.setText(StrUtil.nullToStr(orderNoList.get(0).msg));
                                                TextView btn_neg = (TextView) view1.findViewById(R.id.btn_cancel);
                                                btn_neg.setText(R.string.n);
                                                btn_neg.setOnClickListener(new View.OnClickListener() {
                                                    @Override
                                                    public void onClick(View v) {
                                                        dialog1.cancel();
                                                    }
                                                });

                                                TextView btn_pos = (TextView) view1.findViewById(R.id.btn_ok);
                                                btn_pos.setText(R.string.y);
                                                btn_pos.setOnClickListener(new View.OnClickListener() {
                                                    @Override
                                                    public void onClick(View v) {
                                                        dialog1.cancel();
                                                        // msgtype picks which confirmation flag is set
                                                        // before resubmitting, and any other value falls
                                                        // back to IsSubmit. The flags are fields and are
                                                        // never reset here, so each confirmed prompt adds
                                                        // one more flag to every later upload.
                                                        if (orderNoList.get(0).msgtype == 1) {
                                                            IsSubmit = 1;
                                                        } else if (orderNoList.get(0).msgtype == 2) {
                                                            IsDeadlineSubmit = 1;
                                                        } else if (orderNoList.get(0).msgtype == 3) {
                                                            IsMaxAmountSubmit = 1;
                                                        } else {
                                                            IsSubmit = 1;
                                                        }

                                                        uploadTMSOrder();
                                                    }
                                                });
                                            } else if (orderNoList.get(0).type == 2) {
                                                DialogUtil.showToast(orderNoList.get(0).msg);
                                            } else if (orderNoList.get(0).type == 1) {
                                                final AlertDialog.Builder builder1 = new AlertDialog.Builder(manageActivity);
                                                final View view1 = View.inflate(manageActivity, R.layout.shrew_exit_dialog, null);

                                                builder1.setView(view1);
                                                builder1.setCancelable(true);


                                                final AlertDialog dialog1 = builder1.create();
                                                dialog1.show();

                                                TextView tvContent = (TextView) view1.findViewById(R.id.tvContent);
                                                tvContent.setText(StrUtil.nullToStr(orderNoList.get(0).msg));
                                                TextView btn_neg = (TextView) view1.findViewById(R.id.btn_cancel);
                                                btn_neg.setText(R.string.n);
                                                btn_neg.setOnClickListener(new View.OnClickListener() {
                                                    @Override
                                                    public void onClick(View v) {
                                                        dialog1.cancel();
                                                    }
                                                });

                                                TextView btn_pos = (TextView) view1.findViewById(R.id.btn_ok);
                                                btn_pos.setText(R.string.y);
                                                btn_pos.setOnClickListener(new View.OnClickListener() {
                                                    @Override
                                                    public void onClick(View v) {
                                                        dialog1.cancel();
                                                        IsSubmit = 1;
                                                        uploadTMSOrder();
                                                    }
                                                });
                                            } else {
                                                commitData();
                                            }
                                        }

                                    }
                                } else {
                                    DialogUtil.showToast(resModel.getErrorMsg());
                                }

                            } else {
                                DialogUtil.showToast(paramT.getInfo());
                            }
                        } else {
                            DialogUtil.showToast(paramT.getInfo());
                        }
                    }
                }).execute("");
    }

    private List<OrderNoModel> orderNoList;

    private void commitData() {
        Bundle bundle = new Bundle();
        bundle.putSerializable("OrderGUID", orderKey);
        bundle.putSerializable("CustomerData", customerData);
        bundle.putString("Time", fh_time);
        bundle.putString("Contact", "");
        bundle.putString("Remark", bz);
        bundle.putInt("txtTop", txtTop);
        // orderNo and orderId are passed only when the server returned at least one entry.
        if (orderNoList != null && orderNoList.size() > 0) {
            bundle.putString("orderNo", orderNoList.get(0).OrderNo);
            bundle.putString("orderId", orderNoList.get(0).OrderID);
        }
        bundle.putDouble("yhMoney", yhAmount);
        bundle.putBoolean("isWholeSaler", isWholeSaler);
        openPageForResult(new OrderResultMain(), bundle, 1);
    }


    /**
     * 加减购买数量
     *
     * @param isAdd  true:+     false:--
     */
    public void refMaterielBuyNum(HashMap<String, BasMaterielData> map, BasMaterielData bd, int buyNum, boolean isAdd) {
        // The key combines MaterID, LineType and both promotion ids. This keeps the same material
        // apart when it is on another line type or promotion, and it must match the key rebuilt
        // when storing below.
        String tempKey = bd.MaterID + bd.LineType + StrUtil.nullToStr(bd.periodpromotionid) + StrUtil.nullToStr(bd.perioddetailid);
        BasMaterielData bdata = map.get(tempKey);
        if (bdata == null) {
            bdata = bd;
        }
        if (isAdd) {
            if (txtTop == 1 || txtTop == 4) {
                if (Isdiscountcost == 1 && (bd.LineType == 11 || bd.LineType == 12)) {
                    llRefresh.setVisibility(View.VISIBLE);
                } else {
                    llRefresh.setVisibility(View.GONE);
                }
            } else {
                llRefresh.setVisibility(View.GONE);
            }
            // Adding increments the current quantity. Otherwise buyNum replaces the quantity
            // outright.
            bdata.loc_buy = StrUtil.nullToInt(bdata.loc_buy) + buyNum;
        } else {
            if (txtTop == 1 || txtTop == 4) {
                // This compares the new quantity with the old one before the assignment below
                // overwrites it. Moving this check after the assignment would always find them
                // equal.
                if (Isdiscountcost == 1 && (bd.LineType == 11 || bd.LineType == 12) && buyNum != bdata.loc_buy) {
                    llRefresh.setVisibility(View.VISIBLE);
                } else {
                    llRefresh.setVisibility(View.GONE);
                }
            } else {
                llRefresh.setVisibility(View.GONE);
            }
            bdata.loc_buy = buyNum;
        }

        if (bdata.IsPLANOrder == 1) {
            //有预订单明细
            double dgdiscount;

            if (bd.isSmall == 1) {
                dgdiscount = bdata.smalDgDiscount;
            } else {
                dgdiscount = bdata.basDgDiscount;
            }

            // The plan-order discount is the per-unit discount for the chosen unit times the new
            // quantity, e.g. 4 × 0.50 = 2.00. It must run after loc_buy is updated.
            dgdiscount = bdata.loc_buy * dgdiscount;
            bdata.allDgDiscount = StrUtil.formatDouble(dgdiscount, "0.00");//更新预订单折扣
        }

        // A quantity at or below zero is clamped to 0 and its ypxAmount cleared, but any existing
        // map entry is kept. Upload skips such lines because it only sends loc_buy > 0.
        if (bdata.loc_buy <= 0) {
            bdata.loc_buy = 0;
            bdata.ypxAmount = 0;
            bd.ypxAmount = 0;
        } else {
            map.put(bd.MaterID + bd.LineType + StrUtil.nullToStr(bd.periodpromotionid) + StrUtil.nullToStr(bd.perioddetailid), bdata);
        }
    }

    /**
     * 更新行的总价格
     */
    private void freshItemPrice(BasMaterielData bdm, RecyclerViewPackageAdapter.RecycleViewHolder vh) {

        BigDecimal sum = new BigDecimal("0.00");

        BigDecimal b_buyNum = StrUtil.nullToBigDecimal(bdm.loc_buy);

        // The row total uses SalePrice × quantity, so discounted prices are not reflected here.
        sum = StrUtil.nullToBigDecimal(bdm.SalePrice).multiply(b_buyNum);

        vh.tvPakageTotal.setText("¥" + StrUtil.formatDoubleStr(sum, "0.00"));

    }
}
