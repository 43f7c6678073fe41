package com.miterex.dms.ui.activity.visit;

import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.google.gson.Gson;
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
import com.miterex.dms.ui.activity.BaseActivity2;
import com.miterex.dms.util.DialogUtil;
import com.miterex.framework.service.DataResult;
import com.miterex.framework.util.StrUtil;
import java.lang.reflect.Type;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class SjddgwcMainAct extends BaseActivity2 {
    private CustomerData customerData;
    protected HashMap<String, BasMaterielData> mBuyData;
    private HashMap<String, DgOrderLine> mDgMap;

    private HashMap<String, BasMaterielData> addDatas = new HashMap<>();//增品
    private HashMap<String, BasMaterielData> mYpxData = new HashMap<>();
    private HashMap<String, BasMaterielData> mSaleData;
    private HashMap<String, BasMaterielData> recycleData = new HashMap<>();
    private HashMap<String, BasMaterielData> capData = new HashMap<>();
    private double discAmount;
    private double discountcost;
    private int txtTop;
    private LinearLayout llRefresh;
    private TextView tvDiscPrice;

    /**
     * Builds one order header and its detail lines from every positive-quantity item and sends
     * them to "Upload_SFA_Order_Header_fentan". On success, the returned discount is shown and the
     * bar price is refreshed.
     */
    private void calcuDiscMoney1() {
        Map<String, BasMaterielData> buyV = new HashMap<>();//所有商品
        String guiD = "";
        // A non-empty "orderKey" extra is reused. Without one, each call sends a different random
        // OrderGUID.
        if (getIntent().getStringExtra("orderKey") != null && getIntent().getStringExtra("orderKey").length() != 0) {
            guiD = getIntent().getStringExtra("orderKey");
        } else if (TextUtils.isEmpty(guiD)) {
            guiD = UUID.randomUUID().toString();
        }
        if (mDgMap != null && mDgMap.size() > 0) {
            for (DgOrderLine obj : mDgMap.values()) {
                if (obj.loc_buy <= 0) {
                    continue;
                }
                BasMaterielData bo = new BasMaterielData();
                bo.OrderLineGUID = obj.OrderLineGUID;
                bo.MaterID = obj.MaterID;
                bo.loc_buy = obj.loc_buy;
                bo.yhPrice = obj.UnitPrice;
                bo.LineType = obj.SalesCategoryID;
                bo.UnitType = StrUtil.nullToStr(obj.UnitType);
                bo.OrderLineID = StrUtil.nullToStr(obj.OrderLineID);
                // Lines marked IsPLANOrder=1 send allDgDiscount as their Discount instead of a
                // recalculated share.
                bo.IsPLANOrder = 1;
                bo.planOrderID = StrUtil.nullToStr(obj.OrderID);
                // For non-base units, SalePrice is scaled by ConFactor. For example UnitPrice 2.5
                // and ConFactor 12 give 30, and isSmall=1 later maps to UnitType "2".
                if (obj.UnitType == 1) {
                    bo.SalePrice = obj.UnitPrice;
                    bo.isSmall = 0;
                } else {
                    bo.SalePrice = obj.UnitPrice * obj.ConFactor;
                    bo.isSmall = 1;
                }
                bo.allDgDiscount = obj.allDgDiscount;
                bo.ConFactor = StrUtil.nullToDouble(obj.ConFactor);
                bo.WareHouseID = StrUtil.nullToStr(obj.WareHouseID);
                // Plan lines and their ypxList entries are keyed by OrderLineGUID. An entry with a
                // GUID that is already present replaces the earlier one.
                buyV.put(bo.OrderLineGUID, bo);

                if (obj.ypxList != null && obj.ypxList.size() > 0) {
                    for (int y = 0; y < obj.ypxList.size(); y++) {
                        BasMaterielData bm = obj.ypxList.get(y);
                        buyV.put(bm.OrderLineGUID, bm);
                    }
                }
            }
        }
        // This must run before the mSaleData and mYpxData passes, which copy these freshly
        // assigned OrderLineGUIDs into POrderLineGUID. Each call assigns new GUIDs, so links from
        // an earlier calculation are not kept.
        for (BasMaterielData o1 : mBuyData.values()) {
            if (o1.loc_buy > 0) {
                o1.OrderLineGUID = UUID.randomUUID().toString();
                // The key is MaterID+LineType+periodpromotionid+perioddetailid. addDatas,
                // recycleData and capData use the same scheme, so a later source with the same key
                // replaces the earlier entry in buyV.
                buyV.put(o1.MaterID + o1.LineType + StrUtil.nullToStr(o1.periodpromotionid) + StrUtil.nullToStr(o1.perioddetailid), o1);
            }
        }
        if (addDatas != null && addDatas.size() > 0) {
            for (BasMaterielData o1 : addDatas.values()) {
                if (o1.loc_buy > 0) {
                    o1.OrderLineGUID = UUID.randomUUID().toString();
                    buyV.put(o1.MaterID + o1.LineType + StrUtil.nullToStr(o1.periodpromotionid) + StrUtil.nullToStr(o1.perioddetailid), o1);
                }
            }
        }
        if (mSaleData != null && mSaleData.size() > 0) {
            for (BasMaterielData o1 : mSaleData.values()) {
                if (o1.loc_buy > 0) {
                    o1.yhPrice = o1.SalePrice;
                    // An OrderLineGUID and parent link are assigned only when some mBuyData line
                    // has MaterID equal to PMaterID. Otherwise the item keeps whatever
                    // OrderLineGUID it already had.
                    for (BasMaterielData bm : mBuyData.values()) {
                        if (bm.MaterID.equals(o1.PMaterID)) {
                            o1.OrderLineGUID = UUID.randomUUID().toString();
                            o1.POrderLineGUID = bm.OrderLineGUID;
                            break;
                        }
                    }
                    buyV.put(o1.uuid, o1);
                }
            }
        }
        // Every item here is forced to LineType 18 and gets a new GUID whatever its quantity.
        // Zero-quantity items are dropped later when records are built.
        if (mYpxData != null && mYpxData.size() > 0) {
            for (BasMaterielData data : mYpxData.values()) {
                data.LineType = 18;
                data.OrderLineGUID = UUID.randomUUID().toString();
                for (BasMaterielData bos : mBuyData.values()) {
                    // Items with a PPMaterID are never linked to a parent in any of the three
                    // searches.
                    if (data.PPMaterID != null && data.PPMaterID.length() > 0) {
                        continue;
                    }
                    if (data.PMaterID != null && data.PMaterID.length() > 0) {
                        // Inside a combination line (17), the link goes to the sub item whose
                        // SubMaterID and SalesCategoryID match. The inner break does not stop the
                        // outer loop, so a later combination line can replace the link.
                        if (bos.LineType == 17 && data.comPMaterID != null) {
                            //组合商品明细
                            if (bos.combineList != null && bos.combineList.size() > 0) {
                                for (int y = 0; y < bos.combineList.size(); y++) {
                                    CombineMater mater = bos.combineList.get(y);
                                    if (mater.SubMaterID.equals(data.PMaterID) && mater.SalesCategoryID == data.pLineType) {
                                        data.POrderLineGUID = mater.OrderLineGUID;
                                        break;
                                    }
                                }
                            }
                        } else if (data.comPMaterID == null && bos.MaterID.equals(data.PMaterID) && data.pLineType == 11) {
                            data.POrderLineGUID = bos.OrderLineGUID;
                            break;
                        }
                    }
                }
                for (BasMaterielData bm : mSaleData.values()) {
                    if (data.PPMaterID == null || data.PPMaterID.length() <= 0) {
                        if (data.PMaterID != null && data.PMaterID.length() > 0) {
                            if (!TextUtils.isEmpty(bm.Promotionpolicy)) {
                                if (bm.Promotionpolicy.equals(data.Promotionpolicy) && bm.MaterID.equals(data.PMaterID)) {
                                    data.POrderLineGUID = bm.OrderLineGUID;
                                    break;
                                }
                            } else if (bm.MaterID.equals(data.PMaterID)) {
                                data.POrderLineGUID = bm.OrderLineGUID;
                                break;
                            }
                        }
                    }
                }
                // This is the last of three parent searches. Each break ends only its own loop, so
                // a match here overwrites one found in mSaleData, which in turn overwrites one
                // found in mBuyData.
                for (BasMaterielData bm : addDatas.values()) {
                    if (data.PPMaterID != null && data.PPMaterID.length() > 0) {
                        continue;
                    } else {
                        if (data.PMaterID != null && data.PMaterID.length() > 0) {
                            if (bm.MaterID.equals(data.PMaterID) && data.pLineType == 12) {
                                data.POrderLineGUID = bm.OrderLineGUID;
                                break;
                            }
                        }
                    }
                }
                buyV.put(StrUtil.nullToStr(data.PPMaterID) + data.MaterID + data.PMaterID + data.pLineType + StrUtil.nullToStr(data.comPMaterID) + StrUtil.nullToStr(data.periodpromotionid) + StrUtil.nullToStr(data.mPeriodpromotionid) + StrUtil.nullToStr(data.Promotionpolicy), data);
            }
        }
        if (recycleData != null && recycleData.size() > 0) {
            for (BasMaterielData o1 : recycleData.values()) {
                if (o1.loc_buy > 0) {
                    o1.OrderLineGUID = UUID.randomUUID().toString();
                    buyV.put(o1.MaterID + o1.LineType + StrUtil.nullToStr(o1.periodpromotionid) + StrUtil.nullToStr(o1.perioddetailid), o1);
                }
            }
        }
        if (capData != null && capData.size() > 0) {
            for (BasMaterielData o1 : capData.values()) {
                if (o1.loc_buy > 0) {
                    o1.OrderLineGUID = UUID.randomUUID().toString();
                    buyV.put(o1.MaterID + o1.LineType + StrUtil.nullToStr(o1.periodpromotionid) + StrUtil.nullToStr(o1.perioddetailid), o1);
                }
            }
        }

        // The isSmall flag becomes UnitType "2" when it is 1 and "1" otherwise, for types 11, 12,
        // 58 and 158. Type 17 is always "1". Other types, such as 18, keep their existing
        // UnitType.
        Iterator<BasMaterielData> it = buyV.values().iterator();
        while (it.hasNext()) {
            BasMaterielData obj = it.next();
            if (obj.LineType == 12) {//赠品
                if (obj.isAdd) {//加赠
                    obj.UnitType = StrUtil.nullToStr(obj.isSmall == 1 ? 2 : 1);
                } else {//赠品
                    obj.UnitType = StrUtil.nullToStr(obj.isSmall == 1 ? 2 : 1);
                }
            } else if (obj.LineType == 11) {//销售(正常销售)
                obj.UnitType = StrUtil.nullToStr(obj.isSmall == 1 ? 2 : 1);
            } else if (obj.LineType == 58 || obj.LineType == 158) {//(协议奖励/兑付模式)
                obj.UnitType = StrUtil.nullToStr(obj.isSmall == 1 ? 2 : 1);
            } else if (obj.LineType == 17) {//(组合产品明细)
                obj.UnitType = StrUtil.nullToStr(1);
            }
        }
        BaseUploadReqModel reqModel = new BaseUploadReqModel();
        BaseUploadDataModel uploadData = new BaseUploadDataModel();
        uploadData.setMethodName("Upload_SFA_Order_Header_fentan");
        List<HashMap<String, Object>> datas = new ArrayList<>();
        HashMap<String, Object> dataMap = new HashMap<>();
        dataMap.put("OrderGUID", guiD);
        dataMap.put("Customerid", customerData.CustomerID);

        List dataChild = new ArrayList();
        // buyV is a HashMap, so detail records go out in no fixed order.
        for (String uuid : buyV.keySet()) {
            BasMaterielData data = buyV.get(uuid);
            if (data.loc_buy <= 0) {
                continue;
            }
            double counta = 0;

            HashMap<String, Object> record = new HashMap<>();
            record.put("OrderGUID", guiD);
            record.put("OrderLineGUID", StrUtil.nullToStr(data.OrderLineGUID));
            record.put("ProductID", StrUtil.nullToStr(data.MaterID));
            record.put("QTY", data.loc_buy);
            // yhPrice takes precedence over SalePrice. Either is rounded to six decimals before
            // use in amounts.
            double unitPrice = data.yhPrice == null ? StrUtil.formatDouble(data.SalePrice, "0.000000") : StrUtil.formatDouble(data.yhPrice, "0.000000");
            record.put("UnitPrice", unitPrice);
            record.put("PMaterID", StrUtil.nullToStr(data.PMaterID));
            record.put("LineType", data.LineType);
            record.put("Pricepolicy", StrUtil.nullToStr(data.Pricepolicy));
            record.put("Discountpolicy", StrUtil.nullToStr(data.Discountpolicy));
            record.put("Promotionpolicy", StrUtil.nullToStr(data.Promotionpolicy));
            record.put("UnitType", StrUtil.nullToStr(data.UnitType));
            record.put("PLANOrderLineID", StrUtil.nullToStr(data.OrderLineID));
            record.put("PLANOrder_ID", StrUtil.nullToStr(data.planOrderID));
            record.put("IsPLANOrder", data.IsPLANOrder);


            double startDis = 0;
            if (data.IsPLANOrder == 1) {
                record.put("Discount", StrUtil.nullToStr(data.allDgDiscount));
            } else {
                if (data.LineType == 11) {//销售
                    if (mSaleData != null && mSaleData.size() > 0) {
                        for (BasMaterielData bm : mSaleData.values()) {
                            if (bm.POrderLineGUID != null && bm.POrderLineGUID.equals(data.OrderLineGUID) && bm.iscostsharing == 1) {
                                // Cost-sharing share for a sale line is a*b/(a+b), where a is a
                                // linked cost-sharing child's yhPrice times quantity and b is this
                                // line's quantity times unitPrice. For example a=20 and b=80 give
                                // 1600/100 = 16. Shares from every matching child are summed.
                                double dis = bm.yhPrice * bm.loc_buy * (data.loc_buy * unitPrice) / (bm.yhPrice * bm.loc_buy + data.loc_buy * unitPrice);
                                startDis += dis;
                            }
                        }
                    }
                    counta += (startDis + data.discount);
                } else if (data.LineType == 12) {//赠品
                    if (data.Promotionpolicy != null && data.Promotionpolicy.length() > 0 && data.iscostsharing == 1) {
                        double price = 0;
                        if (mBuyData != null && mBuyData.size() > 0) {
                            Iterator<BasMaterielData> itb = mBuyData.values().iterator();
                            while (itb.hasNext()) {
                                BasMaterielData bo = itb.next();
                                if (bo.LineType == 11 && bo.loc_buy > 0 && data.POrderLineGUID != null && data.POrderLineGUID.equals(bo.OrderLineGUID) && data.iscostsharing == 1) {
                                    double bop = bo.yhPrice == null ? StrUtil.formatDouble(bo.SalePrice, "0.000000") : StrUtil.formatDouble(bo.yhPrice, "0.000000");
                                    price = bo.loc_buy * bop;
                                    break;
                                }
                            }
                        }
                        double small = StrUtil.formatDouble(data.loc_buy * unitPrice, "0.000000");
                        // Gift share is small*small/(small+price). For example small=20 and
                        // price=80 give 400/100 = 4. If no parent sale line in mBuyData matches,
                        // price stays 0 and the whole gift amount (20) becomes the discount.
                        double dis = small * small / (small + price);
                        counta += (dis + data.discount);
                    } else {
                        counta += 0.0;
                    }
                }
                // Only sale (11) and promotion gift (12) lines accumulate a discount. All other
                // types send 0, rounded to two decimals.
                record.put("Discount", StrUtil.formatDouble(counta, "0.00"));
            }
            // When a Pricepolicy is set or the line was modified, mBasPrice is used. Otherwise
            // SalePrice is used.
            record.put("BasicUnitPrice", data.Pricepolicy != null && data.Pricepolicy.length() > 0 ? (data.LineType == 18 ? data.mBasPrice : data.mBasPrice) : (data.isModify ? data.mBasPrice : data.IsPLANOrder == 1 ? data.SalePrice : data.SalePrice));
            // The line total is quantity times unitPrice minus the discount. For example 10*3.5 -
            // 4 gives 31.00.
            record.put("totalamount", StrUtil.formatDouble(data.loc_buy * unitPrice - (data.IsPLANOrder == 1 ? data.allDgDiscount : counta), "0.00"));
            record.put("POrderLineGUID", StrUtil.nullToStr(data.POrderLineGUID));
            // Only txtTop 1 sends period promotion ids. Only txtTop 4 sends "All" for batch and
            // production date. Other values send neither.
            if (txtTop == 1) {
                record.put("periodpromotionid", StrUtil.nullToStr(data.periodpromotionid));
                record.put("perioddetailid", StrUtil.nullToStr(data.perioddetailid));
            } else if (txtTop == 4) {
                record.put("batchno", "All");
                record.put("ProductionDate", "All");
            }
            //0代表为正常商品 1代表组合商品明细
            record.put("issubmater", 0);
            //数量
            record.put("combqty", 0);
            dataChild.add(record);
        }

        // Each combination line (17) with a positive quantity also emits one sub record per
        // CombineMater. These are flagged issubmater=1, carry no discount, and are tied to the
        // combination line through POrderLineGUID.
        if (buyV.size() > 0) {
            for (BasMaterielData data : buyV.values()) {
                if (data.loc_buy <= 0) {
                    continue;
                }
                if (data.LineType != 17) {
                    continue;
                }
                if (data.combineList == null || data.combineList.size() <= 0) {
                    continue;
                }
                for (int y = 0; y < data.combineList.size(); y++) {
                    CombineMater mater = data.combineList.get(y);
                    HashMap<String, Object> record = new HashMap<>();
                    record.put("OrderGUID", guiD);
                    record.put("OrderLineGUID", StrUtil.nullToStr(mater.OrderLineGUID));
                    record.put("ProductID", StrUtil.nullToStr(mater.SubMaterID));
                    // The sub quantity scales with the bundle count. For example combqty 2 and
                    // loc_buy 3 give 6.
                    record.put("QTY", mater.combqty * data.loc_buy);
                    double unitPrice = mater.combprice;
                    record.put("UnitPrice", unitPrice);
                    record.put("PMaterID", StrUtil.nullToStr(mater.MaterID));
                    record.put("LineType", mater.SalesCategoryID);
                    record.put("Pricepolicy", "");
                    record.put("Discountpolicy", "");
                    record.put("Promotionpolicy", "");
                    record.put("UnitType", StrUtil.nullToStr(mater.unittype));
                    record.put("PLANOrderLineID", "");
                    record.put("PLANOrder_ID", "");
                    record.put("IsPLANOrder", 0);
                    record.put("periodpromotionid", "");
                    record.put("perioddetailid", "");
                    record.put("Discount", 0);
                    // For unittype 2, the basic price is combprice times ConFactor.
                    record.put("BasicUnitPrice", mater.unittype == 2 ? mater.combprice * mater.ConFactor : mater.combprice);
                    record.put("totalamount", StrUtil.formatDouble(mater.combqty * data.loc_buy * mater.combprice, "0.00"));
                    record.put("POrderLineGUID", data.OrderLineGUID);
                    if (txtTop == 1) {
                        record.put("periodpromotionid", "");
                        record.put("perioddetailid", "");
                    } else if (txtTop == 4) {
                        record.put("batchno", "All");
                        record.put("ProductionDate", "All");
                    }
                    //0代表为正常商品 1代表组合商品明细
                    record.put("issubmater", 1);
                    //数量
                    record.put("combqty", mater.combqty);
                    dataChild.add(record);
                }
            }
        }

        dataMap.put("Detail", dataChild);
        datas.add(dataMap);
        uploadData.setParams(datas);
        reqModel.getUploadData().add(uploadData);
        Gson gson = new GsonBuilder().create();
        String bodyValue = gson.toJson(reqModel);
        Log.i("ok", "bodyValue:" + bodyValue);
        Log.i("ok", "计算折扣金额");
        String api_key = DMSGlobalService.getAPIPageUploadDown(this);
        DMSAsynTask.create(this).addLoginComm()
                .setParameter(api_key)
                .setParameterBody(bodyValue)
                .setCallback(new DMSAsynTask.Callback() {
                    @Override
                    public void doInBackground(DataResult dataResult) {
                    }

                    @Override
                    public void processing(DataResult dr) {
                        if (dr.isResult()) {
                            Type type = new TypeToken<BaseResModel<BaseModel>>() {
                            }.getType();
                            DMSGlobalService.jsonToObj(dr, type);
                            BaseResModel<BaseModel> baseResModel = (BaseResModel<BaseModel>) dr.getDatas();
                            // Transport result, isResult2 and the response model's own flag are
                            // each checked. Each failure shows its own message.
                            if (dr.isResult2()) {
                                if (baseResModel.isResult()) {
                                    BaseModel baseModel = baseResModel.getData();
                                    List<CalcuDiscModel> datas = baseModel.getUpload_SFA_Order_Header_fentan();
                                    // Only the first returned discountcost is used. An empty list
                                    // leaves discAmount and the display unchanged.
                                    if (datas != null && datas.size() > 0) {
                                        discAmount = StrUtil.formatDouble(datas.get(0).discountcost, "0.00");
                                        llRefresh.setVisibility(View.GONE);
                                        tvDiscPrice.setText("\u00A5" + StrUtil.formatDoubleStr(discAmount, "0.00"));
                                        freshBarPrice();
                                    }
                                } else {
                                    DialogUtil.showToast(baseResModel.getErrorMsg());
                                }
                            } else {
                                DialogUtil.showToast(dr.getInfo());
                            }
                        } else {
                            DialogUtil.showToast(dr.getInfo());
                        }
                    }
                }).execute("");
    }


    /**
     * Rounds half away from zero, so 2.5 gives 3 and -2.5 gives -3. A result outside int range
     * makes parseInt throw NumberFormatException.
     */
    public static int getInt(double value) {
        BigDecimal decimal = new BigDecimal(value);
        BigDecimal bigDecimal = decimal.setScale(0, BigDecimal.ROUND_HALF_UP);
        return Integer.parseInt(bigDecimal.toString());
    }

}
