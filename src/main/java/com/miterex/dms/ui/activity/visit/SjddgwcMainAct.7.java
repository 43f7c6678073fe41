package com.miterex.dms.ui.activity.visit;

import android.app.AlertDialog;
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
import com.miterex.dms.model.BarCodeModel;
import com.miterex.dms.model.BaseModel;
import com.miterex.dms.model.BaseReqModel;
import com.miterex.dms.model.BaseResModel;
import com.miterex.dms.model.CombineMater;
import com.miterex.dms.model.DgOrderLine;
import com.miterex.dms.model.SFA_Order_Line;
import com.miterex.dms.model.TMSCarLoadStock;
import com.miterex.dms.model.TMSCheckCredit;
import com.miterex.dms.model.TableModel;
import com.miterex.dms.service.DMSAsynTask;
import com.miterex.dms.service.DMSGlobalService;
import com.miterex.dms.ui.Data.BasMaterielData;
import com.miterex.dms.ui.Data.CustomerData;
import com.miterex.dms.ui.activity.BaseActivity2;
import com.miterex.dms.ui.activity.spgl.SxsqMainAct;
import com.miterex.dms.util.DialogUtil;
import com.miterex.framework.service.DataResult;
import com.miterex.framework.util.DateUtil;
import com.miterex.framework.util.StrUtil;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.UUID;

public class SjddgwcMainAct extends BaseActivity2 {

    private   String fh_time;
    private   int txtTop;
    private View root;
    private EditText tv_remark;
    protected HashMap<String, BasMaterielData> mBuyData;
    private BigDecimal allprice;
    private BigDecimal allSum;
    private String bz;
    private String VisitID, TaskID;
    private String id;
    private BigDecimal ysPrice;
    private boolean flag1 = true;
    private String now;
    private String st;
    private int TotalQty;
    private double TotalAmount;
    private int isPayByCash;
    private CustomerData custoData;
    private CustomerData customerData;
    private List<TMSCheckCredit> checkList;
    private HashMap<String, TMSCarLoadStock> stockMap;
    private HashMap<String, BasMaterielData> addDatas = new HashMap<>();
    private LinkedHashMap<String, BasMaterielData> uploadMaterData;
    private HashMap<String, BasMaterielData> mSaleData;
    private HashMap<String, BasMaterielData> recycleData = new HashMap<>();
    private HashMap<String, BasMaterielData> mAllData;
    private HashMap<String, BasMaterielData> capData = new HashMap<>();
    private HashMap<String, List<BarCodeModel>> barCodeMap = new HashMap<>();
    private HashMap<String, DgOrderLine> mDgMap;// 定销单
    private String orderKey;

    private HashMap<String, BasMaterielData> mYpxData = new HashMap<String, BasMaterielData>();
    private List<SFA_Order_Line> mCxData =new ArrayList<SFA_Order_Line>();
    private boolean isDms2Tms;

    // Collects the order lines, validates them and submits the order.
    private void goOrder() {
        synchronized (SjddgwcMainAct.this) {
            //gen uuid
            uploadMaterData = new LinkedHashMap<>();
            // An orderKey passed in the Intent always wins. Otherwise the key made on the first
            // call is reused, so resubmitting from this screen keeps the same key.
            if (getIntent().getStringExtra("orderKey") == null || getIntent().getStringExtra("orderKey").length() == 0) {
                if (TextUtils.isEmpty(orderKey)) {
                    orderKey = UUID.randomUUID().toString();//gen uuid
                }
            } else {
                orderKey = getIntent().getStringExtra("orderKey");
            }

            // Buy lines are gathered in two passes so that lines with SalesCategoryID 71 enter
            // uploadMaterData, a LinkedHashMap, ahead of the planned-order lines, and all other
            // buy lines come after them. The upload follows this insertion order.
            Iterator<BasMaterielData> iterator3 = mBuyData.values().iterator();

            boolean flag3 = true;
            while (iterator3.hasNext()) {
                BasMaterielData data = iterator3.next();
                // A period-promotion line may not exceed mUnfinishedrebateqty. The first offending
                // line stops the whole submit.
                if (data.periodpromotionid != null && data.periodpromotionid.length() > 0 && data.loc_buy > data.mUnfinishedrebateqty) {
                    DialogUtil.showToast(data.MaterName + "\n期间促销最大赠送数量为" + data.mUnfinishedrebateqty);
                    flag3 = false;
                    break;
                }

                // At txtTop 4, a line with istrackbarcode 1 and loc_buy > 0 needs a barcode list
                // under the key MaterID + LineType.
                if (txtTop == 4 && barCodeMap != null && data.istrackbarcode == 1 && !barCodeMap.containsKey(data.MaterID + data.LineType) && data.loc_buy > 0) {
                    DialogUtil.showToast(data.MaterName + "至少需要录入1个条码");
                    flag3 = false;
                    break;
                }
                if (data.loc_buy > 0) {
                    data.OrderLineGUID = UUID.randomUUID().toString();
                    if (mAllData != null) {
                        // mAllData is keyed by MaterID + LineType + PMaterID + Promotionpolicy,
                        // with nulls as empty strings. Only WareHouseID is taken from it.
                        String key = StrUtil.nullToStr(data.MaterID) + StrUtil.nullToStr(data.LineType) + StrUtil.nullToStr(data.PMaterID) + StrUtil.nullToStr(data.Promotionpolicy);
                        BasMaterielData basMaterielData = mAllData.get(key);
                        if (basMaterielData != null) {
                            data.WareHouseID = basMaterielData.WareHouseID;
                        }
                    }
                    if (data.SalesCategoryID == 71) {
                        // Key is MaterID + LineType + periodpromotionid + perioddetailid. Example:
                        // "M1", 11, no period gives "M111". A second line with the same key
                        // replaces the first.
                        uploadMaterData.put(data.MaterID + data.LineType + StrUtil.nullToStr(data.periodpromotionid) + StrUtil.nullToStr(data.perioddetailid), data);
                    }
                }
            }
            if (!flag3) {
                return;
            }
            // Planned-order lines keep the GUID they arrived with and are keyed by it, so they
            // cannot collide with buy lines. Lines with loc_buy 0 are dropped.
            if (mDgMap != null && mDgMap.size() > 0) {
                for (DgOrderLine orderLine : mDgMap.values()) {
                    if (orderLine.loc_buy > 0) {
                        BasMaterielData dgMat = new BasMaterielData();
                        dgMat.OrderLineGUID = orderLine.OrderLineGUID;
                        dgMat.MaterID = orderLine.MaterID;
                        dgMat.loc_buy = orderLine.loc_buy;
                        dgMat.yhPrice = orderLine.UnitPrice;
                        dgMat.LineType = orderLine.SalesCategoryID;
                        dgMat.SalesAttId = orderLine.SalesAttId;
                        dgMat.UnitType = StrUtil.nullToStr(orderLine.UnitType);
                        dgMat.OrderLineID = StrUtil.nullToStr(orderLine.OrderLineID);
                        dgMat.IsPLANOrder = 1;
                        dgMat.planOrderID = StrUtil.nullToStr(orderLine.OrderID);
                        // UnitType 1 keeps UnitPrice as SalePrice. Any other unit is priced per
                        // large unit. Example: UnitPrice 2.50 × ConFactor 12 gives SalePrice 30.00
                        // and isSmall 1.
                        if (orderLine.UnitType == 1) {
                            dgMat.SalePrice = orderLine.UnitPrice;
                            dgMat.isSmall = 0;
                        } else {
                            dgMat.SalePrice = orderLine.UnitPrice * orderLine.ConFactor;
                            dgMat.isSmall = 1;
                        }
                        dgMat.allDgDiscount = orderLine.allDgDiscount;
                        dgMat.ConFactor = StrUtil.nullToDouble(orderLine.ConFactor);
                        dgMat.WareHouseID = StrUtil.nullToStr(orderLine.WareHouseID);
                        uploadMaterData.put(dgMat.OrderLineGUID, dgMat);

                        // Items in ypxList are added under their own OrderLineGUID, unchanged.
                        if (orderLine.ypxList != null && orderLine.ypxList.size() > 0) {
                            for (int i = 0; i < orderLine.ypxList.size(); i++) {
                                BasMaterielData data = orderLine.ypxList.get(i);
                                uploadMaterData.put(data.OrderLineGUID, data);
                            }
                        }

                    }
                }
            }
            // The checks run again here, and every buy line with loc_buy > 0 gets a new
            // OrderLineGUID, including the category 71 lines already stored. The map holds the
            // same objects, so the GUID from this pass is the one uploaded, and it is the one that
            // sale lines and gifts later link to.
            Iterator<BasMaterielData> iterator2 = mBuyData.values().iterator();
            boolean flag2 = true;
            while (iterator2.hasNext()) {
                BasMaterielData data = iterator2.next();
                if (data.periodpromotionid != null && data.periodpromotionid.length() > 0 && data.loc_buy > data.mUnfinishedrebateqty) {
                    DialogUtil.showToast(data.MaterName + "\n期间促销最大赠送数量为" + data.mUnfinishedrebateqty);
                    flag2 = false;
                    break;
                }
                if (txtTop == 4 && barCodeMap != null && data.istrackbarcode == 1 && !barCodeMap.containsKey(data.MaterID + data.LineType) && data.loc_buy > 0) {
                    DialogUtil.showToast(data.MaterName + "至少需要录入1个条码");
                    flag2 = false;
                    break;
                }
                if (data.loc_buy > 0) {
                    // This GUID must be set before the mSaleData and mYpxData loops, because they
                    // copy it into POrderLineGUID. Moving those loops above this pass would link
                    // children to stale or null GUIDs.
                    data.OrderLineGUID = UUID.randomUUID().toString();
                    if (mAllData != null) {
                        String key = StrUtil.nullToStr(data.MaterID) + StrUtil.nullToStr(data.LineType) + StrUtil.nullToStr(data.PMaterID) + StrUtil.nullToStr(data.Promotionpolicy);
                        BasMaterielData basMaterielData = mAllData.get(key);
                        if (basMaterielData != null) {
                            data.WareHouseID = basMaterielData.WareHouseID;
                        }
                    }
                    if (data.SalesCategoryID != 71) {
                        uploadMaterData.put(data.MaterID + data.LineType + StrUtil.nullToStr(data.periodpromotionid) + StrUtil.nullToStr(data.perioddetailid), data);
                    }
                }
            }
            if (!flag2) {
                return;
            }

            // Added lines go through the barcode check but not the period-promotion limit, and
            // they are keyed the same way as buy lines.
            if (addDatas != null && addDatas.size() > 0) {
                Iterator<BasMaterielData> mIterator = addDatas.values().iterator();
                while (mIterator.hasNext()) {
                    BasMaterielData data = mIterator.next();
                    if (txtTop == 4 && barCodeMap != null && data.istrackbarcode == 1 && !barCodeMap.containsKey(data.MaterID + data.LineType) && data.loc_buy > 0) {
                        DialogUtil.showToast(data.MaterName + "至少需要录入1个条码");
                        return;
                    }
                    if (data.loc_buy > 0) {
                        data.OrderLineGUID = UUID.randomUUID().toString();
                        if (mAllData != null) {
                            String key = StrUtil.nullToStr(data.MaterID) + StrUtil.nullToStr(data.LineType) + StrUtil.nullToStr(data.PMaterID) + StrUtil.nullToStr(data.Promotionpolicy);
                            BasMaterielData basMaterielData = mAllData.get(key);
                            if (basMaterielData != null) {
                                data.WareHouseID = basMaterielData.WareHouseID;
                            }
                        }
                        uploadMaterData.put(data.MaterID + data.LineType + StrUtil.nullToStr(data.periodpromotionid) + StrUtil.nullToStr(data.perioddetailid), data);
                    }
                }
            }
            if (mSaleData != null && mSaleData.size() > 0) {
                Iterator<BasMaterielData> sIterator = mSaleData.values().iterator();
                while (sIterator.hasNext()) {
                    BasMaterielData salData = sIterator.next();

                    // A sale line gets a new GUID and a parent link only when some buy line's
                    // MaterID equals its PMaterID. If several buy lines match, the last one wins.
                    // It is keyed by its own uuid, so it never replaces a buy line.
                    if (salData.loc_buy > 0) {
                        salData.yhPrice = salData.SalePrice;
                        Iterator<BasMaterielData> iterator = mBuyData.values().iterator();
                        while (iterator.hasNext()) {
                            BasMaterielData basMaterielData = iterator.next();
                            if (basMaterielData.MaterID.equals(salData.PMaterID)) {
                                salData.OrderLineGUID = UUID.randomUUID().toString();
                                salData.POrderLineGUID = basMaterielData.OrderLineGUID;
                            }
                        }
                        if (mAllData != null) {
                            String key = StrUtil.nullToStr(salData.MaterID) + StrUtil.nullToStr(salData.LineType)
                                    + StrUtil.nullToStr(salData.PMaterID) + StrUtil.nullToStr(salData.Promotionpolicy);
                            BasMaterielData basMaterielData = mAllData.get(key);
                            if (basMaterielData != null) {
                                salData.WareHouseID = basMaterielData.WareHouseID;
                            }
                        }
                        uploadMaterData.put(salData.uuid, salData);
                    }
                }
            }

            // DMS-to-TMS orders are judged by mCxData. All others must have at least one collected
            // line.
            if (isDms2Tms) {
                if (mCxData.size()==0) {
                    DialogUtil.showToast(getString(R.string.gmsp_tip2));
                    return;
                }
            } else {
                if (uploadMaterData.size() == 0) {
                    DialogUtil.showToast(getString(R.string.gmsp_tip2));
                    return;
                }
            }
            // Gifts, recycle and cap lines are added only after this test, so they alone can never
            // make an order submittable.
            boolean flag5 =true;
            if (!isDms2Tms) {
                flag5 = false;
                for (BasMaterielData mat : uploadMaterData.values()) {//check if have buy qty
                    if (mat.loc_buy > 0) {
                        flag5 = true;
                    }
                }
            }
            if (!flag5){
                DialogUtil.showToast(getString(R.string.gmsp_tip2));
                return;
            }

            if (mYpxData != null && mYpxData.size() > 0) {

                // Gift lines are forced to line type 18 and linked to a parent. With no PPMaterID
                // and a parent line of type 17, the parent GUID comes from the combineList entry
                // whose SubMaterID and SalesCategoryID match. With no comPMaterID and pLineType
                // 11, it comes from the buy line itself. Later matches in the sale and added lists
                // overwrite earlier ones.
                for (BasMaterielData data : mYpxData.values()) {
                    data.LineType = 18;
                    data.OrderLineGUID = UUID.randomUUID().toString();
                    Iterator<BasMaterielData> iterator = mBuyData.values().iterator();
                    while (iterator.hasNext()) {
                        BasMaterielData basMaterielData = iterator.next();
                        if ((data.PPMaterID == null || data.PPMaterID.length() == 0) && (data.PMaterID != null && data.PMaterID.length() > 0)) {
                            if (data.comPMaterID != null && basMaterielData.LineType == 17) {
                                if (basMaterielData.combineList != null && basMaterielData.combineList.size() > 0) {
                                    for (int i = 0; i < basMaterielData.combineList.size(); i++) {
                                        CombineMater combineMater = basMaterielData.combineList.get(i);
                                        if (combineMater.SubMaterID.equals(data.PMaterID) && combineMater.SalesCategoryID == data.pLineType) {
                                            data.POrderLineGUID = combineMater.OrderLineGUID;
                                            // This break leaves only the combineList loop, so the
                                            // scan over the remaining buy lines continues and a
                                            // later type 17 parent can replace the GUID.
                                            break;
                                        }
                                    }
                                }
                            } else if (data.comPMaterID == null && basMaterielData.MaterID.equals(data.PMaterID) && data.pLineType == 11) {
                                data.POrderLineGUID = basMaterielData.OrderLineGUID;
                                break;
                            }
                        }
                    }
                    Iterator<BasMaterielData> mIterator = mSaleData.values().iterator();
                    while (mIterator.hasNext()) {
                        BasMaterielData basMaterielData = mIterator.next();
                        // A gift with PPMaterID hangs off a sale line. That line's MaterID must
                        // equal the gift's PMaterID, its PMaterID must equal the gift's PPMaterID,
                        // and both must carry the same Promotionpolicy.
                        if ((data.PPMaterID != null && data.PPMaterID.length() > 0)
                                &&  // Matches the primary commodity of zengpin and belongs to one of the primary products
                                (data.PMaterID != null && data.PMaterID.length() > 0) &&
                                basMaterielData.MaterID.equals(data.PMaterID) &&
                                data.PPMaterID.equals(basMaterielData.PMaterID) && basMaterielData.Promotionpolicy.equals(data.Promotionpolicy)) {
                            data.POrderLineGUID = basMaterielData.OrderLineGUID;
                            break;
                        }
                    }
                    Iterator<BasMaterielData> nIterator = addDatas.values().iterator();
                    while (nIterator.hasNext()) {
                        BasMaterielData basMaterielData = nIterator.next();
                        if ((data.PPMaterID == null || data.PPMaterID.length() == 0) &&
                                (data.PMaterID != null && data.PMaterID.length() > 0) && basMaterielData.MaterID.equals(data.PMaterID) && data.pLineType == 12) {
                            data.POrderLineGUID = basMaterielData.OrderLineGUID;
                            break;
                        }
                    }
                    // The key joins every parent field, so one material given under two different
                    // parents or promotions stays as two lines. A null PMaterID is written as the
                    // text "null" here, since it is not passed through nullToStr.
                    uploadMaterData.put(StrUtil.nullToStr(data.comPMaterID) + StrUtil.nullToStr(data.PPMaterID) +
                            data.MaterID + data.PMaterID + data.pLineType
                            + StrUtil.nullToStr(data.periodpromotionid)
                            + StrUtil.nullToStr(data.mPeriodpromotionid)
                            + StrUtil.nullToStr(data.Promotionpolicy), data);
                }
            }

            // Recycle and cap lines get new GUIDs and the same key as buy lines, so one with a
            // matching key replaces the earlier entry.
            if (recycleData != null && recycleData.size() > 0) {
                Iterator<BasMaterielData> iterator = recycleData.values().iterator();
                while (iterator.hasNext()) {
                    BasMaterielData data = iterator.next();
                    if (data.loc_buy > 0) {
                        data.OrderLineGUID = UUID.randomUUID().toString();
                        uploadMaterData.put(data.MaterID + data.LineType + StrUtil.nullToStr(data.periodpromotionid) + StrUtil.nullToStr(data.perioddetailid), data);
                    }
                }
            }


            if (capData != null && capData.size() > 0) {
                Iterator<BasMaterielData> iterator = capData.values().iterator();
                while (iterator.hasNext()) {
                    BasMaterielData data = iterator.next();
                    if (data.loc_buy > 0) {
                        data.OrderLineGUID = UUID.randomUUID().toString();
                        uploadMaterData.put(data.MaterID + data.LineType + StrUtil.nullToStr(data.periodpromotionid) + StrUtil.nullToStr(data.perioddetailid), data);
                    }
                }
            }

            if (txtTop == 4) { // check the ordered quantities against the car load stock
                if (!isDms2Tms) {
                    // Stock is checked only for txtTop 4 and only when not DMS-to-TMS. The first
                    // material whose ordered basic units exceed StockNum stops the submit.
                    for (TMSCarLoadStock stock : stockMap.values()) {
                        stock.MaterName = TMSCarLoadStock.getMaterName(stock.MaterID);
                        int bqty = 0;
                        for (BasMaterielData mb : uploadMaterData.values()) {
                            if (mb != null && mb.LineType != 18 && mb.LineType != 58 && mb.LineType != 158) {
                                if (mb.MaterID.equals(stock.MaterID)) {
                                    int qty = 0;
                                    // With isSmall 0, loc_buy is counted in large units, so it is
                                    // converted to basic units and truncated to int. Example: 3 ×
                                    // ConFactor 12 = 36. Line types 18, 58 and 158 are left out of
                                    // the sum.
                                    if (mb.isSmall == 0) {
                                        qty = (int) (mb.loc_buy * mb.ConFactor);
                                    } else {
                                        qty = mb.loc_buy;
                                    }
                                    bqty += qty;
                                }
                            }
                        }
                        if (bqty > stock.StockNum) {
                            flag1 = false;
                            Toast.makeText(SjddgwcMainAct.this, stock.MaterName
                                    + "库存不足，当前剩余：" + stock.bstocknum + stock.BasicUnitName + stock.sstocknum + stock.SmallUnitName, Toast.LENGTH_SHORT).show();
                            return;
                        }
                        // flag1 is a field. When stockMap is empty it keeps whatever value the
                        // previous call left. It starts as true.
                        flag1 = true;
                    }
                } else {
                    flag1 = true;
                }
            }
            if (txtTop == 4 && !flag1) {
                Toast.makeText(SjddgwcMainAct.this, "", Toast.LENGTH_SHORT).show();
                return;
            }
            fh_time = ((TextView) root.findViewById(R.id.tv_time)).getText().toString();
            bz = tv_remark.getText().toString();
            id = getIntent().getStringExtra("id");
            // Without an "id" extra, the customer of custoData is used.
            if (id == null) {
                id = custoData.CustomerID;
            }

            st = getIntent().getStringExtra("st");
            VisitID = getIntent().getStringExtra("VisitID");
            TaskID = getIntent().getStringExtra("TaskID");
            now = DateUtil.getDateStr("yyyy-MM-dd HH:mm:ss");
            // For DMS-to-TMS orders the totals start from TotalQty and TotalAmount, and each line
            // here is added on top of them. Otherwise they start at zero.
            if (isDms2Tms) {
                allSum = StrUtil.nullToBigDecimal(TotalQty);
                allprice = StrUtil.nullToBigDecimal(TotalAmount);
            } else {
                allprice = new BigDecimal("0.00");
                allSum = new BigDecimal("0");
            }
            Iterator<BasMaterielData> iterator = uploadMaterData.values().iterator();
            while (iterator.hasNext()) {
                BasMaterielData data = iterator.next();
                BigDecimal loc_buy = StrUtil.nullToBigDecimal(data.loc_buy);

                BigDecimal price = new BigDecimal("0.00");
                if (data.LineType == 12) {
                    BigDecimal a = new BigDecimal("0.00");
                    BigDecimal b = new BigDecimal("0.00");
                    BigDecimal c = new BigDecimal("0.00");
                    if (data.isSmall == 1) {
                        // The quantity is split into whole large units plus a remainder, because
                        // the large unit may have its own price. Example: loc_buy 27, ConFactor 12
                        // gives bigNum 2 and smallNum 3. With a Pricepolicy and SalePrice 2.00,
                        // price is 24.00, so a = 48.00, b = 6.00, and 54.00 is added.
                        int bigNum = (int) (data.loc_buy / data.ConFactor);
                        int smallNum = (int) (data.loc_buy % data.ConFactor);
                        if (data.Pricepolicy != null && data.Pricepolicy.length() > 0) {
                            price = StrUtil.nullToBigDecimal(Double.valueOf(data.SalePrice * data.ConFactor));
                        } else if (data.isModify) {
                            price = StrUtil.nullToBigDecimal(Double.valueOf(data.mBasPrice));
                        } else {
                            if (data.IsPLANOrder == 1) {
                                price = StrUtil.nullToBigDecimal(data.SalePrice);
                            } else {
                                price = StrUtil.nullToBigDecimal(data.SalePrice);
                            }
                        }

                        a = StrUtil.formatBigDecimal(StrUtil.nullToBigDecimal(bigNum).multiply(price), "0.00");
                        b = StrUtil.formatBigDecimal(smallNum * data.SalePrice, "0.00");
                        allprice = allprice.add(a).add(b);
                    } else {
                        price = StrUtil.nullToBigDecimal(data.SalePrice);
                        allprice = allprice.add(loc_buy.multiply(price));
                    }
                    if (data.isAdd) {
                        data.UnitType = StrUtil.nullToStr(data.isSmall == 1 ? 2 : 1);
                    } else {
                        data.UnitType = StrUtil.nullToStr(data.isSmall == 1 ? 2 : 1);
                    }
                } else if (data.LineType == 11) {
                    BigDecimal a = new BigDecimal("0.00");
                    BigDecimal b = new BigDecimal("0.00");
                    BigDecimal c = new BigDecimal("0.00");
                    if (data.isSmall == 1) {
                        int bigNum = (int) (data.loc_buy / data.ConFactor);
                        int smallNum = (int) (data.loc_buy % data.ConFactor);
                        if (data.Pricepolicy != null && data.Pricepolicy.length() > 0) {
                            // yhPrice overrides SalePrice when it is set. Example: SalePrice 2.00,
                            // yhPrice 1.80, ConFactor 12, loc_buy 27 gives price 21.60, a = 43.20,
                            // b = 5.40, and 48.60 in total.
                            price = StrUtil.nullToBigDecimal(Double.valueOf((data.yhPrice == null ? data.SalePrice : data.yhPrice) * data.ConFactor));
                        } else if (data.isModify) {
                            price = StrUtil.nullToBigDecimal(Double.valueOf(data.mBasPrice));
                        } else {
                            if (data.IsPLANOrder == 1) {
                                price = StrUtil.nullToBigDecimal(data.SalePrice);
                            } else {
                                price = StrUtil.nullToBigDecimal(data.yhPrice == null ? data.SalePrice : data.yhPrice);
                            }
                        }

                        a = StrUtil.formatBigDecimal(StrUtil.nullToBigDecimal(bigNum).multiply(price), "0.00");
                        b = StrUtil.formatBigDecimal(smallNum * (data.yhPrice == null ? data.SalePrice : data.yhPrice), "0.00");
                        allprice = allprice.add(a).add(b);
                    } else {
                        price = StrUtil.nullToBigDecimal(data.yhPrice == null ? data.SalePrice : data.yhPrice);
                        allprice = allprice.add(loc_buy.multiply(price));
                    }
                    data.UnitType = StrUtil.nullToStr((data.isSmall == 1 ? 2 : 1));
                } else if (data.LineType == 58 || data.LineType == 158) {
                    data.UnitType = StrUtil.nullToStr((data.isSmall == 1 ? 2 : 1));
                } else if (data.LineType == 17) {
                    price = StrUtil.nullToBigDecimal(data.SalePrice);
                    allprice = allprice.add(loc_buy.multiply(price));
                    data.UnitType = StrUtil.nullToStr(1);
                }
                // Line types 18, 58 and 158 add no quantity. Any other line type, even one that
                // adds no amount above, still counts toward allSum.
                if (data.LineType != 18 && data.LineType != 58 && data.LineType != 158) {
                    allSum = allSum.add(loc_buy);
                }
            }
            // txtTop 2 uploads the DMS order without a credit check. txtTop 1 first runs
            // Check_Creditamount_App with ISImmediatepay 0 and IsCheXiao 0 for customerData.
            if (txtTop == 2) {
                uploadDMSOrder();
            } else if (txtTop == 1) {
                String url = DMSGlobalService.getAPIPageDownload(this);
                TableModel tb = new TableModel("Check_Creditamount_App").addParams("CustomerID", customerData.CustomerID)
                        .addParams("Balance", ysPrice).addParams("ISImmediatepay",0)
                        .addParams("IsCheXiao", 0);
                BaseReqModel loginBaseReqModel = DMSGlobalService.createLoginBaseReqModel(tb);
                Gson gson = new GsonBuilder().create();
                String body = gson.toJson(loginBaseReqModel);
                Log.i("ok", "body:" + body);
                DMSAsynTask.create(this)
                        .addLoginComm()
                        .setParameter(url)
                        .setParameterBody(body)
                        .setCallback(new DMSAsynTask.Callback() {

                            @Override
                            public void processing(DataResult dataResult) {
                                if (dataResult.isResult()) {
                                    DMSGlobalService.jsonToObj(dataResult, new TypeToken<BaseResModel<BaseModel>>() {
                                    }.getType());
                                    BaseResModel<BaseModel> baseResModel =
                                            (BaseResModel<BaseModel>) dataResult.getDatas();
                                    if (!dataResult.isResult()) {
                                        // Request failed
                                        DialogUtil.showToast(dataResult.getInfo());
                                    } else {
                                        if (baseResModel.isResult()) { // Request successful
                                            checkList = baseResModel.getData().getCheck_Creditamount_App();
                                            if (checkList != null && checkList.size() > 0) {
                                                // Only the first entry of checkList decides. Status
                                                // 0 uploads, 1 asks for confirmation, 2 refuses, and
                                                // 3 opens the credit request screen. An empty list
                                                // does nothing.
                                                if (checkList.get(0).status == 0) {
                                                    uploadDMSOrder();
                                                } else if (checkList.get(0).status == 1) {
                                                    AlertDialog.Builder builder = new AlertDialog.Builder(SjddgwcMainAct.this);
                                                    View content = View.inflate(SjddgwcMainAct.this,
                                                            R.layout.shrew_exit_dialog, null);
                                                    builder.setView(content);
                                                    builder.setCancelable(true);
                                                    final AlertDialog dialog = builder.create();
                                                    dialog.show();
                                                    TextView text = (TextView) content.findViewById(R.id.tvContent);
                                                    text.setText(StrUtil.nullToStr(checkList.get(0).msg) + "，是否继续生成订单？");
                                                    TextView tv = ((TextView) content.findViewById(R.id.btn_cancel));
                                                    tv.setText(R.string.n);
                                                    tv.setOnClickListener(new View.OnClickListener() {

                                                        @Override
                                                        public void onClick(View v) {
                                                            dialog.cancel();
                                                        }
                                                    });

                                                    tv = ((TextView) content.findViewById(R.id.btn_ok));
                                                    tv.setText(R.string.y);
                                                    tv.setOnClickListener(new View.OnClickListener() {

                                                        @Override
                                                        public void onClick(View v) {
                                                            dialog.cancel();
                                                            uploadDMSOrder();
                                                        }
                                                    });
                                                } else if (checkList.get(0).status == 2) {
                                                    DialogUtil.showToast(StrUtil.nullToStr(checkList.get(0).msg) + "，生成订单失败");
                                                } else if (checkList.get(0).status == 3) {//申请信控
                                                    Bundle mBundle = new Bundle();
                                                    mBundle.putString("reason", checkList.get(0).msg);
                                                    Intent intent = new Intent(SjddgwcMainAct.this, SxsqMainAct.class);
                                                    intent.putExtras(mBundle);
                                                    // The result comes back to this activity under
                                                    // request code 1020, with the server message passed
                                                    // as "reason".
                                                    startActivityForResult(intent, 1020);
                                                }
                                            }
                                        } else {
                                            DialogUtil.showToast(baseResModel.getErrorMsg());
                                        }
                                    }
                                } else {
                                    DialogUtil.showToast(dataResult.getInfo());
                                }
                            }

                            @Override
                            public void doInBackground(DataResult result) {

                            }
                        }).execute("");

            }

            // txtTop 5 uploads the TMS order with no credit check. At txtTop 4 a cash payment also
            // skips it.
            if (txtTop == 5) {
                uploadTMSOrder();
            } else if (txtTop == 4) {
                if (isPayByCash == 1) {
                    uploadTMSOrder();
                    return;
                }
                String url = DMSGlobalService.getAPIPageDownload(this);
                // This check uses custoData, not customerData, and sends IsCheXiao 1 along with
                // the real cash flag.
                TableModel tb = new TableModel("Check_Creditamount_App").addParams("CustomerID", custoData.CustomerID)
                        .addParams("Balance", ysPrice).addParams("ISImmediatepay", isPayByCash)
                        .addParams("IsCheXiao", 1);
                BaseReqModel loginBaseReqModel = DMSGlobalService.createLoginBaseReqModel(tb);
                Gson gson = new GsonBuilder().create();
                String body = gson.toJson(loginBaseReqModel);
                Log.i("ok", "body:" + body);
                DMSAsynTask.create(SjddgwcMainAct.this)
                        .addLoginComm()
                        .setParameter(url)
                        .setParameterBody(body)
                        .setCallback(new DMSAsynTask.Callback() {
                            @Override
                            public void processing(DataResult dataResult) {
                                if (dataResult.isResult()) {
                                    DMSGlobalService.jsonToObj(dataResult, new TypeToken<BaseResModel<BaseModel>>() {
                                    }.getType());
                                    BaseResModel<BaseModel> baseResModel =
                                            (BaseResModel<BaseModel>) dataResult.getDatas();
                                    if (!dataResult.isResult()) {
                                        DialogUtil.showToast(dataResult.getInfo());// Request failed
                                    } else {
                                        if (baseResModel.isResult()) { // Request successful
                                            checkList = baseResModel.getData().getCheck_Creditamount_App();
                                            if (checkList != null && checkList.size() > 0) {
                                                // Unlike the DMS path, status 3 uploads the TMS
                                                // order just as status 0 does.
                                                if (checkList.get(0).status == 0 || checkList.get(0).status == 3) {
                                                    uploadTMSOrder();
                                                } else if (checkList.get(0).status == 1) {
                                                    AlertDialog.Builder builder = new AlertDialog.Builder(SjddgwcMainAct.this);
                                                    View content = View.inflate(SjddgwcMainAct.this,
                                                            R.layout.shrew_exit_dialog, null);
                                                    builder.setView(content);
                                                    builder.setCancelable(true);
                                                    final AlertDialog dialog = builder.create();
                                                    dialog.show();
                                                    TextView text = (TextView) content.findViewById(R.id.tvContent);
                                                    text.setText(StrUtil.nullToStr(checkList.get(0).msg) + "，是否继续生成订单？");
                                                    TextView tv = ((TextView) content.findViewById(R.id.btn_cancel));
                                                    tv.setText(R.string.n);
                                                    tv.setOnClickListener(new View.OnClickListener() {

                                                        @Override
                                                        public void onClick(View v) {
                                                            dialog.cancel();
                                                        }
                                                    });

                                                    tv = ((TextView) content.findViewById(R.id.btn_ok));
                                                    tv.setText(R.string.y);
                                                    tv.setOnClickListener(new View.OnClickListener() {

                                                        @Override
                                                        public void onClick(View v) {
                                                            dialog.cancel();
                                                            uploadTMSOrder();
                                                        }
                                                    });
                                                } else if (checkList.get(0).status == 2) {
                                                    DialogUtil.showToast(StrUtil.nullToStr(checkList.get(0).msg) + "，生成订单失败");
                                                }
                                            }
                                        } else {
                                            DialogUtil.showToast(baseResModel.getErrorMsg());
                                        }
                                    }
                                } else {
                                    DialogUtil.showToast(dataResult.getInfo());
                                }
                            }

                            @Override
                            public void doInBackground(DataResult result) {

                            }
                        }).execute("");
            }
        }
    }

}
