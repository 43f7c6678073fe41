package com.miterex.dms.ui.activity.visit;

import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.miterex.dms.model.BaseModel;
import com.miterex.dms.model.BaseResModel;
import com.miterex.dms.model.BaseUploadDataModel;
import com.miterex.dms.model.BaseUploadReqModel;
import com.miterex.dms.model.CalcuDiscModel;
import com.miterex.dms.model.CombineMater;
import com.miterex.dms.model.DgOrderLine;
import com.miterex.dms.service.DMSAsynTask;
import com.miterex.dms.service.DMSGlobalService;
import com.miterex.dms.ui.Data.BasMaterielData;
import com.miterex.dms.ui.Data.CustomerData;
import com.miterex.dms.ui.fragment.manage.BaseFragment;
import com.miterex.dms.util.DialogUtil;
import com.miterex.framework.service.DataResult;
import com.miterex.framework.util.StrUtil;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

public class SjddgwcMain extends BaseFragment {

    protected HashMap<String, BasMaterielData> mBuyData;
    private HashMap<String, BasMaterielData> mSaleData;
    private HashMap<String, BasMaterielData> addDatas = new HashMap();
    private HashMap<String, DgOrderLine> mDgMap;
    private CustomerData customerData;//客户
    private int txtTop;
    private HashMap<String, BasMaterielData> mYpxData = new HashMap();
    private HashMap<String, BasMaterielData> recycleData = new HashMap();
    private HashMap<String, BasMaterielData> capData = new HashMap();
    private double discAmount;//费用分摊金额
    private double discountcost;
    private TextView tvDiscPrice;//费用分摊金额
    private LinearLayout llRefresh;//分摊刷新

    /**
     * 计算费用分摊金额
     * 汇总所有明细行上传，返回后刷新分摊金额
     */
    private void calcuDiscMoney1() {
        HashMap<String, BasMaterielData> allDatas = new HashMap<>();
        String orderGuid;
        // A non-empty orderKey argument becomes the OrderGUID sent in the header and in every
        // detail line.
        if (getArguments().getString("orderKey") != null && getArguments().getString("orderKey").length() != 0) {
            orderGuid = getArguments().getString("orderKey");
        } else if (TextUtils.isEmpty("")) {
            orderGuid = UUID.randomUUID().toString();
        } else {
            orderGuid = "";
        }

        //计划订单的数据
        if (mDgMap != null && mDgMap.size() > 0) {
            for (DgOrderLine line : mDgMap.values()) {
                // Plan lines with zero quantity are skipped together with their ypx children.
                if (line.loc_buy > 0) {
                    BasMaterielData data = new BasMaterielData();
                    data.OrderLineGUID = line.OrderLineGUID;
                    data.MaterID = line.MaterID;
                    data.loc_buy = line.loc_buy;
                    data.yhPrice = line.UnitPrice;
                    data.LineType = line.SalesCategoryID;
                    data.UnitType = StrUtil.nullToStr(line.UnitType);
                    data.OrderLineID = StrUtil.nullToStr(line.OrderLineID);
                    data.IsPLANOrder = 1;
                    data.planOrderID = StrUtil.nullToStr(line.OrderID);
                    if (line.UnitType == 1) {
                        data.SalePrice = line.UnitPrice;
                        data.isSmall = 0;
                    } else {
                        // In the large unit the price is scaled by the conversion factor, e.g. 2.5
                        // × 12 = 30 per large unit.
                        data.SalePrice = line.UnitPrice * line.ConFactor;
                        data.isSmall = 1;
                    }
                    data.allDgDiscount = line.allDgDiscount;
                    data.ConFactor = StrUtil.nullToDouble(line.ConFactor);
                    data.WareHouseID = StrUtil.nullToStr(line.WareHouseID);
                    // Plan lines are keyed by their own OrderLineGUID, and their ypx children are
                    // added unchanged under the child GUID.
                    allDatas.put(data.OrderLineGUID, data);
                    if (line.ypxList != null && line.ypxList.size() > 0) {
                        for (int i = 0; i < line.ypxList.size(); i++) {
                            BasMaterielData ypx = line.ypxList.get(i);
                            allDatas.put(ypx.OrderLineGUID, ypx);
                        }
                    }
                }
            }
        }

        // Requires mBuyData to be non-null; unlike the other maps it is iterated without a check.
        for (BasMaterielData data : mBuyData.values()) {
            if (data.loc_buy > 0) {
                // Buy lines get fresh OrderLineGUIDs on every call, and the sale and ypx loops
                // below read them as parent links, so this loop must run before those loops.
                data.OrderLineGUID = UUID.randomUUID().toString();
                // Buy, add, recycle and cap lines share this key format, so an entry with the same
                // material, line type and period ids is overwritten by whichever map is processed
                // later.
                allDatas.put(data.MaterID + data.LineType + StrUtil.nullToStr(data.periodpromotionid)
                        + StrUtil.nullToStr(data.perioddetailid), data);
            }
        }

        if (addDatas != null && addDatas.size() > 0) {
            for (BasMaterielData data : addDatas.values()) {
                if (data.loc_buy > 0) {
                    data.OrderLineGUID = UUID.randomUUID().toString();
                    allDatas.put(data.MaterID + data.LineType + StrUtil.nullToStr(data.periodpromotionid)
                            + StrUtil.nullToStr(data.perioddetailid), data);
                }
            }
        }

        if (mSaleData != null && mSaleData.size() > 0) {
            for (BasMaterielData data : mSaleData.values()) {
                if (data.loc_buy > 0) {
                    data.yhPrice = data.SalePrice;
                    // Only a sale line whose parent buy line is found gets a new GUID and parent
                    // link; the first buy with MaterID equal to PMaterID wins.
                    for (BasMaterielData buy : mBuyData.values()) {
                        if (buy.MaterID.equals(data.PMaterID)) {
                            data.OrderLineGUID = UUID.randomUUID().toString();
                            data.POrderLineGUID = buy.OrderLineGUID;
                            break;
                        }
                    }
                    allDatas.put(data.uuid, data);
                }
            }
        }

        if (mYpxData != null && mYpxData.size() > 0) {
            for (BasMaterielData data : mYpxData.values()) {
                // Ypx lines are always sent as LineType 18 and are not filtered by quantity here;
                // zero-quantity ones are dropped when details are built.
                data.LineType = 18;
                data.OrderLineGUID = UUID.randomUUID().toString();
                //查找所属的进货行
                for (BasMaterielData buy : mBuyData.values()) {
                    if (!TextUtils.isEmpty(data.PPMaterID) || TextUtils.isEmpty(data.PMaterID)) {
                        continue;
                    }
                    // Under a combination buy, the ypx parent is the sub-item matching PMaterID
                    // and pLineType. The break only leaves the sub-item loop, so scanning goes on
                    // and a later matching combination overwrites the link.
                    if (buy.LineType == 17 && data.comPMaterID != null) {
                        if (buy.combineList != null && buy.combineList.size() > 0) {
                            for (int i = 0; i < buy.combineList.size(); i++) {
                                CombineMater mater = buy.combineList.get(i);
                                if (mater.SubMaterID.equals(data.PMaterID) && mater.SalesCategoryID == data.pLineType) {
                                    data.POrderLineGUID = mater.OrderLineGUID;
                                    break;
                                }
                            }
                        }
                        continue;
                    }
                    if (data.comPMaterID == null && buy.MaterID.equals(data.PMaterID) && data.pLineType == 11) {
                        data.POrderLineGUID = buy.OrderLineGUID;
                        break;
                    }
                }
                // Requires mSaleData to be non-null whenever mYpxData has entries. Only ypx lines
                // with both PPMaterID and PMaterID link to a sale line here, matched by material
                // and by promotion policy unless the sale line has none.
                for (BasMaterielData sale : mSaleData.values()) {
                    if (TextUtils.isEmpty(data.PPMaterID) || TextUtils.isEmpty(data.PMaterID)) {
                        continue;
                    }
                    if (!TextUtils.isEmpty(sale.Promotionpolicy) && !sale.Promotionpolicy.equals(data.Promotionpolicy)) {
                        continue;
                    }
                    if (!sale.MaterID.equals(data.PMaterID)) {
                        continue;
                    }
                    data.POrderLineGUID = sale.OrderLineGUID;
                    break;
                }
                // A ypx line of a pLineType 12 line without PPMaterID links to the added line.
                // Being last, this match overwrites any link found above.
                for (BasMaterielData add : addDatas.values()) {
                    if (TextUtils.isEmpty(data.PPMaterID) && !TextUtils.isEmpty(data.PMaterID)
                            && add.MaterID.equals(data.PMaterID) && data.pLineType == 12) {
                        data.POrderLineGUID = add.OrderLineGUID;
                        break;
                    }
                }
                // The key carries parent, combination, period and policy ids, so ypx lines for the
                // same material under different parents stay separate entries.
                allDatas.put(StrUtil.nullToStr(data.PPMaterID) + data.MaterID + data.PMaterID + data.pLineType
                        + StrUtil.nullToStr(data.comPMaterID) + StrUtil.nullToStr(data.periodpromotionid)
                        + StrUtil.nullToStr(data.mPeriodpromotionid) + StrUtil.nullToStr(data.Promotionpolicy), data);
            }
        }

        if (recycleData != null && recycleData.size() > 0) {
            for (BasMaterielData data : recycleData.values()) {
                if (data.loc_buy > 0) {
                    data.OrderLineGUID = UUID.randomUUID().toString();
                    allDatas.put(data.MaterID + data.LineType + StrUtil.nullToStr(data.periodpromotionid)
                            + StrUtil.nullToStr(data.perioddetailid), data);
                }
            }
        }

        if (capData != null && capData.size() > 0) {
            for (BasMaterielData data : capData.values()) {
                if (data.loc_buy > 0) {
                    data.OrderLineGUID = UUID.randomUUID().toString();
                    allDatas.put(data.MaterID + data.LineType + StrUtil.nullToStr(data.periodpromotionid)
                            + StrUtil.nullToStr(data.perioddetailid), data);
                }
            }
        }

        //单位类型：小单位为2，大单位为1，组合商品为1
        for (BasMaterielData data : allDatas.values()) {
            // Only these line types take the unit from isSmall; other types keep the UnitType
            // already set, such as the one copied from plan lines.
            if (data.LineType == 12 || data.LineType == 11 || data.LineType == 58 || data.LineType == 158) {
                data.UnitType = StrUtil.nullToStr(data.isSmall == 1 ? 2 : 1);
            } else if (data.LineType == 17) {
                data.UnitType = StrUtil.nullToStr(1);
            }
        }

        BaseUploadReqModel model = new BaseUploadReqModel<>();
        List<HashMap<String, Object>> params = new ArrayList<>();
        HashMap<String, Object> header = new HashMap<>();
        header.put("OrderGUID", orderGuid);
        // Requires customerData to be set before calling.
        header.put("Customerid", customerData.CustomerID);
        List<HashMap<String, Object>> details = new ArrayList<>();
        for (BasMaterielData data : allDatas.values()) {
            if (data.loc_buy > 0) {
                HashMap<String, Object> detail = new HashMap<>();
                detail.put("OrderGUID", orderGuid);
                detail.put("OrderLineGUID", StrUtil.nullToStr(data.OrderLineGUID));
                detail.put("ProductID", StrUtil.nullToStr(data.MaterID));
                detail.put("QTY", data.loc_buy);
                double unitPrice;
                // The preferential price wins over the sale price; both are rounded to six
                // decimals before use in amounts and shares.
                if (data.yhPrice == null) {
                    unitPrice = StrUtil.formatDouble(data.SalePrice, "0.000000");
                } else {
                    unitPrice = StrUtil.formatDouble(data.yhPrice, "0.000000");
                }
                detail.put("UnitPrice", unitPrice);
                detail.put("PMaterID", StrUtil.nullToStr(data.PMaterID));
                detail.put("LineType", data.LineType);
                detail.put("Pricepolicy", StrUtil.nullToStr(data.Pricepolicy));
                detail.put("Discountpolicy", StrUtil.nullToStr(data.Discountpolicy));
                detail.put("Promotionpolicy", StrUtil.nullToStr(data.Promotionpolicy));
                detail.put("UnitType", StrUtil.nullToStr(data.UnitType));
                detail.put("PLANOrderLineID", StrUtil.nullToStr(data.OrderLineID));
                detail.put("PLANOrder_ID", StrUtil.nullToStr(data.planOrderID));
                detail.put("IsPLANOrder", data.IsPLANOrder);
                double discount;
                // Plan lines send allDgDiscount as given, unrounded, and the same amount is
                // subtracted from their total below.
                if (data.IsPLANOrder == 1) {
                    detail.put("Discount", StrUtil.nullToStr(data.allDgDiscount));
                    discount = 0.0;
                } else {
                    if (data.LineType == 11) {
                        //分摊到本行的返利费用
                        double shareMoney = 0.0;
                        if (mSaleData != null && mSaleData.size() > 0) {
                            for (BasMaterielData sale : mSaleData.values()) {
                                if (sale.POrderLineGUID != null
                                        && sale.POrderLineGUID.equals(data.OrderLineGUID) && sale.iscostsharing == 1) {
                                    // Each cost-sharing sale line tied to this buy line adds
                                    // S*B/(S+B), where S is the sale amount and B is this line's
                                    // amount. For example, S=20 and B=80 add 20*80/100=16.
                                    shareMoney += sale.yhPrice * sale.loc_buy * (data.loc_buy * unitPrice)
                                            / (sale.yhPrice * sale.loc_buy + data.loc_buy * unitPrice);
                                }
                            }
                        }
                        discount = shareMoney + data.discount;
                    } else if (data.LineType == 12 && data.Promotionpolicy != null && data.Promotionpolicy.length() > 0
                            && data.iscostsharing == 1) {
                        //所属进货行的金额
                        double buyAmount = 0.0;
                        if (mBuyData != null && mBuyData.size() > 0) {
                            for (BasMaterielData buy : mBuyData.values()) {
                                if (buy.LineType == 11 && buy.loc_buy > 0 && data.POrderLineGUID != null
                                        && data.POrderLineGUID.equals(buy.OrderLineGUID) && data.iscostsharing == 1) {
                                    double buyPrice = buy.yhPrice == null ? StrUtil.formatDouble(buy.SalePrice, "0.000000")
                                            : StrUtil.formatDouble(buy.yhPrice, "0.000000");
                                    buyAmount = buy.loc_buy * buyPrice;
                                    break;
                                }
                            }
                        }
                        double lineAmount = StrUtil.formatDouble(data.loc_buy * unitPrice, "0.000000");
                        // Gift line share is L*L/(L+B) plus its own discount, where L is this
                        // line's amount and B is the parent buy amount. For example, L=20 and B=80
                        // give 400/100=4. With no parent buy found, B stays 0 and the whole line
                        // amount L becomes the discount.
                        discount = lineAmount * lineAmount / (lineAmount + buyAmount) + data.discount;
                    } else {
                        discount = 0.0;
                    }
                    detail.put("Discount", StrUtil.formatDouble(discount, "0.00"));
                }
                detail.put("BasicUnitPrice",
                        (data.Pricepolicy != null && data.Pricepolicy.length() > 0) || data.isModify
                                ? data.mBasPrice : data.SalePrice.doubleValue());
                double lineTotal = unitPrice * data.loc_buy;
                if (data.IsPLANOrder == 1) {
                    discount = data.allDgDiscount;
                }
                // Line total minus discount, rounded to two decimals, e.g. 10.5 × 3 − 4 = 27.50.
                detail.put("totalamount", StrUtil.formatDouble(lineTotal - discount, "0.00"));
                detail.put("POrderLineGUID", StrUtil.nullToStr(data.POrderLineGUID));
                // Mode 1 sends the period promotion ids; mode 4 sends "All" for batch and
                // production date.
                if (txtTop == 1) {
                    detail.put("periodpromotionid", StrUtil.nullToStr(data.periodpromotionid));
                    detail.put("perioddetailid", StrUtil.nullToStr(data.perioddetailid));
                } else if (txtTop == 4) {
                    detail.put("batchno", "All");
                    detail.put("ProductionDate", "All");
                }
                detail.put("issubmater", 0);
                detail.put("combqty", 0);
                details.add(detail);
            }
        }

        //组合商品的子商品
        if (allDatas.size() > 0) {
            for (BasMaterielData data : allDatas.values()) {
                // Each sub-item of a combination line becomes its own detail, parented to the
                // combination line and flagged issubmater 1.
                if (data.loc_buy > 0 && data.LineType == 17 && data.combineList != null && data.combineList.size() > 0) {
                    for (int i = 0; i < data.combineList.size(); i++) {
                        CombineMater mater = data.combineList.get(i);
                        HashMap<String, Object> detail = new HashMap<>();
                        detail.put("OrderGUID", orderGuid);
                        detail.put("OrderLineGUID", StrUtil.nullToStr(mater.OrderLineGUID));
                        detail.put("ProductID", StrUtil.nullToStr(mater.SubMaterID));
                        // Sub-item quantity scales with the combination count, e.g. combqty 2 × 3
                        // combinations = 6, and at combprice 1.5 the total is 9.00.
                        detail.put("QTY", mater.combqty * data.loc_buy);
                        detail.put("UnitPrice", mater.combprice);
                        detail.put("PMaterID", StrUtil.nullToStr(mater.MaterID));
                        detail.put("LineType", mater.SalesCategoryID);
                        detail.put("Pricepolicy", "");
                        detail.put("Discountpolicy", "");
                        detail.put("Promotionpolicy", "");
                        detail.put("UnitType", StrUtil.nullToStr(mater.unittype));
                        detail.put("PLANOrderLineID", "");
                        detail.put("PLANOrder_ID", "");
                        detail.put("IsPLANOrder", 0);
                        detail.put("periodpromotionid", "");
                        detail.put("perioddetailid", "");
                        detail.put("Discount", 0);
                        detail.put("BasicUnitPrice",
                                mater.unittype == 2 ? mater.combprice * mater.ConFactor : mater.combprice);
                        detail.put("totalamount", StrUtil.formatDouble(mater.combqty * data.loc_buy * mater.combprice, "0.00"));
                        detail.put("POrderLineGUID", data.OrderLineGUID);
                        if (txtTop == 1) {
                            detail.put("periodpromotionid", "");
                            detail.put("perioddetailid", "");
                        } else if (txtTop == 4) {
                            detail.put("batchno", "All");
                            detail.put("ProductionDate", "All");
                        }
                        detail.put("issubmater", 1);
                        detail.put("combqty", mater.combqty);
                        details.add(detail);
                    }
                }
            }
        }

        header.put("Detail", details);
        params.add(header);
        BaseUploadDataModel uploadDataModel = new BaseUploadDataModel<>();
        uploadDataModel.setMethodName("Upload_SFA_Order_Header_fentan");
        uploadDataModel.setParams(params);
        model.getUploadData().add(uploadDataModel);
        // All detail lines travel under one header in a single call to
        // Upload_SFA_Order_Header_fentan.
        String body = new GsonBuilder().create().toJson(model);
        Log.i("ok", "bodyValue:" + body);
        Log.i("ok", "计算折扣金额");
        String apiPageUploadDown = DMSGlobalService.getAPIPageUploadDown(manageActivity);
        DMSAsynTask.create(getActivity()).addLoginComm().setParameter(apiPageUploadDown).setParameterBody(body)
                .setCallback(new DMSAsynTask.Callback() {
                    @Override
                    public void processing(DataResult result) {
                        if (result.isResult()) {
                            DMSGlobalService.jsonToObj(result, new TypeToken<BaseResModel<BaseModel>>() {}.getType());
                            BaseResModel datas = (BaseResModel) result.getDatas();
                            // On a transport failure, a failed second result or a server-side
                            // failure, only a toast is shown and discAmount keeps its previous
                            // value.
                            if (!result.isResult2()) {
                                DialogUtil.showToast(result.getInfo());
                            } else if (datas.isResult()) {
                                List<CalcuDiscModel> discList = ((BaseModel) datas.getData())
                                        .getUpload_SFA_Order_Header_fentan();
                                if (discList != null && discList.size() > 0) {
                                    // Only the first returned entry is used, rounded to two
                                    // decimals. An empty list leaves the amount unchanged and the
                                    // refresh row visible.
                                    discAmount = StrUtil.formatDouble(discList.get(0).discountcost, "0.00");
                                    llRefresh.setVisibility(View.GONE);
                                    tvDiscPrice.setText("¥" + StrUtil.formatDoubleStr(Double.valueOf(discAmount), "0.00"));
                                    freshBarPrice();
                                }
                            } else {
                                DialogUtil.showToast(datas.getErrorMsg());
                            }
                        } else {
                            DialogUtil.showToast(result.getInfo());
                        }
                    }

                    @Override
                    public void doInBackground(DataResult result) {
                    }
                }).execute(new String[]{""});
    }

}
