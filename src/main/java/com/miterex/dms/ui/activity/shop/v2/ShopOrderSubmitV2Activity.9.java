package com.miterex.dms.ui.activity.shop.v2;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.miterex.dms.R;
import com.miterex.dms.model.BarCodeModel;
import com.miterex.dms.model.BaseModel;
import com.miterex.dms.model.BaseResModel;
import com.miterex.dms.model.BaseUploadDataModel;
import com.miterex.dms.model.BaseUploadReqModel;
import com.miterex.dms.model.BaseValue;
import com.miterex.dms.model.BaseVendorModel;
import com.miterex.dms.model.CgOrderCode;
import com.miterex.dms.model.CombineMater;
import com.miterex.dms.model.DgHisDetailHead;
import com.miterex.dms.model.DgOrderLine;
import com.miterex.dms.model.MaterBatchno;
import com.miterex.dms.model.OrderNoModel;
import com.miterex.dms.model.SFA_Order_Line;
import com.miterex.dms.model.TMSCarLoadStock;
import com.miterex.dms.model.qtck.PrebillLine;
import com.miterex.dms.service.DMSAsynTask;
import com.miterex.dms.service.DMSGlobalService;
import com.miterex.dms.ui.Data.BasMaterielComboPromotionData;
import com.miterex.dms.ui.Data.BasMaterielData;
import com.miterex.dms.ui.Data.CustomerData;
import com.miterex.dms.ui.Data.WarehouseAreaData;
import com.miterex.dms.ui.activity.BaseActivity2;
import com.miterex.dms.ui.activity.dgdd.DgOrderResultAct;
import com.miterex.dms.ui.activity.shop.ShopDetailsResultActivity;
import com.miterex.dms.util.DialogUtil;
import com.miterex.dms.util.SharedPreferencesUtil;
import com.miterex.dms.util.UtilMenTen;
import com.miterex.framework.core.TrSetData;
import com.miterex.framework.service.DataResult;
import com.miterex.framework.util.DBUtil;
import com.miterex.framework.util.DateUtil;
import com.miterex.framework.util.StrUtil;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.UUID;

public class ShopOrderSubmitV2Activity extends BaseActivity2 {
    protected List<BasMaterielData> mBuyData;//购买商品列表
    private BigDecimal mHjPrice = new BigDecimal("0.00");//合计金额
    private BigDecimal mPxPrice = new BigDecimal("0.00");//合计瓶箱金额
    DgHisDetailHead dgHisDetailHead;
    private View root;
    private CustomerData customerData;
    private String orderKey;
    private List<BasMaterielData> mSaleData;//赠送商品列表
    private BigDecimal allprice;
    private BigDecimal allSum;
    private String now;
    private boolean isDms2Tms;//是否0-DMS派车  1-TMS接单
    private List<BasMaterielData> addDatas = new ArrayList<>();
    private List<BasMaterielData> recycleData = new ArrayList<>();
    private List<BasMaterielData> capData = new ArrayList<>();
    private HashMap<String, List<BarCodeModel>> barCodeMap = new HashMap<>();
    private HashMap<String, BasMaterielData> mYpxData = new HashMap<>();//油瓶箱
    private List<SFA_Order_Line> mCxData = new ArrayList<>();//车销商品
    private List<DgOrderLine> mDgMap = new ArrayList<>();//订货
    private String driverIDs;
    private String removerIDs;
    private String userId = "";
    private List<CgOrderCode> orderCodeList;
    private String OrderCode;
    private int txtTop;
    private String txtTopVer;
    private int txtTopMoudle;
    private boolean isValid = false;
    private TextView tvPsWay;
    private int isZt;
    private boolean isCanSubmit = true;
    private boolean isOver = false;
    private int isPayByCash;
    private int IsSubmit;
    private List<PrebillLine> mPrebillMap = new ArrayList<>();
    private List<BasMaterielComboPromotionData> comboPromotionList = new ArrayList<>();
    private String porderid;
    private String porderno;
    private EditText tv_remark;
    private TextView time;
    private List<BasMaterielData> mAllData;
    private boolean saleManDataLoading = false;//业务员信息加载中
    private boolean isTmFlag = true;
    private BaseVendorModel baseVendorModel;
    private String select_ck;
    private boolean flag1 = true;
    private boolean isEditOrder;
    private EditText etDgName;
    private TextView tvStartDate;
    private TextView tvEndDate;
    private String st, VisitID, TaskID;
    private String id, fh_time, bz;
    private HashMap<String, TMSCarLoadStock> stockMap;
    private boolean isUseDisc;
    private CustomerData custoData;
    private List<BaseValue> deptList = new ArrayList<>();
    private TextView tvOrderdate;
    private String salesAgreementId;
    private String serialNumber;
    private List<BaseValue> isValidList = new ArrayList<>();
    private TextView tvOrderTime;//采购日期
    private LinkedHashMap<String, BasMaterielData> uploadMaterData;//最终上传数据
    private double TotalAmount;
    private int TotalQty;
    private String salemanId;

    //点击提交按钮
    private synchronized void goOrder() {
        saveLog("goOrder");
        // Rebuilt on every call, so a confirmation resubmit does not carry lines from the previous
        // attempt. LinkedHashMap keeps insertion order, so the uploaded Detail order follows the
        // block order below.
        uploadMaterData =new LinkedHashMap<>();
        //优先使用传入的orderKey，没有时才生成一个
        if (getIntent().getStringExtra("orderKey") == null || getIntent().getStringExtra("orderKey")
                .length() == 0) {
            if (TextUtils.isEmpty(orderKey))
                orderKey = UUID.randomUUID().toString();
        } else {
            orderKey = getIntent().getStringExtra("orderKey");
        }
        // Car-sales lines need at least one scanned barcode only when isTmFlag is set, txtTop is
        // 4, the line tracks barcodes and its quantity is above 0. The map key is MaterID followed
        // by LineType, for example "M001" and 11 give "M00111".
        if (isTmFlag && txtTop == 4) {
            //判断条码
            if (mCxData != null) {
                for (int i = 0; i < mCxData.size(); i++) {
                    SFA_Order_Line mOrderLine = mCxData.get(i);
                    if (mOrderLine.istrackbarcode == 1 && !barCodeMap.containsKey(
                            mOrderLine.getMaterID() + mOrderLine.LineType) && !barCodeMapCheckStartWidth(barCodeMap, mOrderLine) && StrUtil.nullToInt(mOrderLine.getQTY()) > 0) {
                        DialogUtil.showToast(mOrderLine.getMaterName() + "至少需要录入1个条码");
                        return;
                    }
                }
            }
        }
        //组合商品先加入上传数据
        for (BasMaterielData data : mBuyData) {
            // Period-promotion lines may not exceed the remaining rebate quantity. For example,
            // with mUnfinishedrebateqty 5, entering 6 blocks the submit.
            if (data.periodpromotionid != null && data.periodpromotionid.length() > 0 && data.loc_buy > data.mUnfinishedrebateqty) {
                DialogUtil.showToast(data.MaterName + "\n期间促销最大赠送数量为" + data.mUnfinishedrebateqty);
                return;
            }
            //判断商品条码是否录入
            if (txtTop == 4 && barCodeMap != null && data.istrackbarcode == 1 && !barCodeMap.containsKey(data.MaterID + data.LineType) && data.loc_buy > 0) {
                DialogUtil.showToast(data.MaterName + "至少需要录入1个条码");
                return;
            }
            if (data.loc_buy > 0) {
                data.OrderLineGUID = UUID.randomUUID().toString();
                // Buy lines with SalesCategoryID 71 are added in this first pass, and every other
                // buy line is added in the second pass below. Both passes set a new OrderLineGUID
                // on the same object, so the GUID uploaded for a category-71 line is the one set
                // in the second pass.
                if (mAllData.size() > 0) {
                    // The warehouse is taken from the first entry in mAllData with the same
                    // MaterID. If none matches, the line keeps its own WareHouseID. mAllData must
                    // not be null here.
                    for (int i = 0; i < mAllData.size(); i++) {
                        //从全部商品中取该商品的仓库id
                        if (mAllData.get(i).MaterID.equals(data.MaterID)) {
                            data.WareHouseID = mAllData.get(i).WareHouseID;
                            break;
                        }
                    }
                }
                if (data.SalesCategoryID == 71) {
                    // The key joins MaterID, LineType and both promotion ids, so a later line with
                    // the same key replaces an earlier one.
                    uploadMaterData.put(data.MaterID + data.LineType + StrUtil.nullToStr(data.periodpromotionid) + StrUtil.nullToStr(data.perioddetailid), data);
                }
            }
        }
        //订货
        if (mDgMap != null && mDgMap.size() > 0) {
            for (DgOrderLine dgLine : mDgMap) {
                if (dgLine.loc_buy > 0) {
                    // Planned-order lines are always looked up in barCodeMap with the fixed suffix
                    // "11", whatever their own line type.
                    if (txtTop == 4 && barCodeMap != null && dgLine.istrackbarcode == 1 && !barCodeMap.containsKey(dgLine.MaterID + "11")) {
                        DialogUtil.showToast(dgLine.MaterName + "至少需要录入1个条码");
                        return;
                    }
                    BasMaterielData data = new BasMaterielData();
                    // Planned-order lines keep their existing OrderLineGUID and are keyed by it,
                    // so they never collide with buy-line keys.
                    data.OrderLineGUID = dgLine.OrderLineGUID;
                    data.MaterID = dgLine.MaterID;
                    data.loc_buy = dgLine.loc_buy;
                    data.yhPrice = dgLine.UnitPrice;
                    data.LineType = dgLine.SalesCategoryID;
                    data.SalesAttId = dgLine.SalesAttId;
                    data.UnitType = StrUtil.nullToStr(dgLine.UnitType);
                    data.OrderLineID = StrUtil.nullToStr(dgLine.OrderLineID);
                    data.IsPLANOrder = 1;
                    data.planOrderID = StrUtil.nullToStr(dgLine.OrderID);
                    data.AttList = dgLine.AttList;
                    // UnitType 1 uses the unit price as SalePrice with isSmall 0. Any other
                    // UnitType multiplies it by ConFactor, for example 2.5 × 12 = 30.0, with
                    // isSmall 1.
                    if (dgLine.UnitType == 1) {
                        data.SalePrice = dgLine.UnitPrice;
                        data.isSmall = 0;
                    } else {
                        data.SalePrice = dgLine.UnitPrice * dgLine.ConFactor;
                        data.isSmall = 1;
                    }
                    data.allDgDiscount = dgLine.allDgDiscount;
                    data.ConFactor = StrUtil.nullToDouble(dgLine.ConFactor);
                    data.WareHouseID = StrUtil.nullToStr(dgLine.WareHouseID);
                    data.remark = StrUtil.nullToStr(dgLine.Remark);
                    uploadMaterData.put(data.OrderLineGUID, data);
                    // Bottle-case lines attached to a planned-order line are uploaded under their
                    // own GUIDs.
                    if (dgLine.ypxList != null && dgLine.ypxList.size() > 0) {
                        for (int i = 0; i < dgLine.ypxList.size(); i++) {
                            BasMaterielData ypxData = dgLine.ypxList.get(i);
                            uploadMaterData.put(ypxData.OrderLineGUID, ypxData);
                        }
                    }
                }
            }
        }
        //预出库单
        if (mPrebillMap != null && mPrebillMap.size() > 0) {
            for (PrebillLine prebillLine : mPrebillMap) {
                if (prebillLine.loc_buy > 0) {
                    BasMaterielData data = new BasMaterielData();
                    // Prebill lines get a new GUID on every submit and no LineType is set on them
                    // here.
                    data.OrderLineGUID = UUID.randomUUID().toString();
                    data.MaterName = prebillLine.MaterName;
                    data.prebillID = prebillLine.prebillID;
                    data.prebillNo = prebillLine.prebillNo;
                    data.orderlineid = prebillLine.orderlineid;
                    data.MaterID = prebillLine.materid;
                    data.loc_buy = prebillLine.loc_buy;
                    data.yhPrice = prebillLine.UnitPrice;
                    data.UnitType = StrUtil.nullToStr(prebillLine.UnitType);
                    data.IsPLANOrder = 1;
                    data.AttList = prebillLine.AttList;
                    if (prebillLine.UnitType == 1) {
                        data.SalePrice = prebillLine.UnitPrice;
                        data.isSmall = 0;
                    } else {
                        data.SalePrice = prebillLine.UnitPrice * prebillLine.ConFactor;
                        data.isSmall = 1;
                    }
                    data.allDgDiscount = prebillLine.allDgDiscount;
                    data.ConFactor = StrUtil.nullToDouble(prebillLine.ConFactor);
                    data.ManufacturingDate = prebillLine.ManufacturingDate;
                    data.isMgmtBatch = prebillLine.isMgmtBatch;
                    data.warehouseAreaList = prebillLine.warehouseAreaList;
                    uploadMaterData.put(data.OrderLineGUID, data);
                }
            }
        }
        // uploadNum sums loc_buy only for txtTop 103, 301 and 104. For example, lines of 3 and 5
        // give 8. It is sent as TotalQty for 103 and 104 and passed to uploadQjsqData for 301.
        int uploadNum = 0;
        for (BasMaterielData data : mBuyData) {
            // The same promotion and barcode checks as in the first pass are repeated here for the
            // remaining buy lines.
            if (data.periodpromotionid != null && data.periodpromotionid.length() > 0 && data.loc_buy > data.mUnfinishedrebateqty) {
                DialogUtil.showToast(data.MaterName + "\n期间促销最大赠送数量为" + data.mUnfinishedrebateqty);
                return;
            }
            //判断商品条码是否录入
            if (txtTop == 4 && barCodeMap != null && data.istrackbarcode == 1 && !barCodeMap.containsKey(data.MaterID + data.LineType) && data.loc_buy > 0) {
                DialogUtil.showToast(data.MaterName + "至少需要录入1个条码");
                return;
            }
            //遍历购买商品数据是否从新获得唯一id,把有采购数的设置为最终上传提交
            if (data.loc_buy > 0) {
                // Every buy line with a quantity gets a fresh OrderLineGUID here, before gifts and
                // bottle-case lines copy it into POrderLineGUID. Those later blocks must stay
                // after this loop or they would link to stale GUIDs.
                data.OrderLineGUID = UUID.randomUUID().toString();
                if (mAllData.size() > 0) {
                    for (int i = 0; i < mAllData.size(); i++) {
                        //从全部商品中取该商品的仓库id
                        if (mAllData.get(i).MaterID.equals(data.MaterID)) {
                            data.WareHouseID = mAllData.get(i).WareHouseID;
                            break;
                        }
                    }
                }
                // For these txtTop values UnitType is derived from isSmall: 0 gives "1" and
                // anything else gives "2".
                if (txtTop == 103 || txtTop == 301 || txtTop == 104) {
                    //这几类单据需要单位类型和总数量
                    if (data.isSmall == 0) {
                        data.UnitType = "1";
                    } else {
                        data.UnitType = "2";
                    }
                    uploadNum = uploadNum + data.loc_buy;
                }
                //组合商品已在前面加入
                if (data.SalesCategoryID != 71)
                    uploadMaterData.put(data.MaterID + data.LineType + StrUtil.nullToStr(data.periodpromotionid) + StrUtil.nullToStr(data.perioddetailid) + "_" + data.isSmall, data);
            }

        }
        // Combo promotions are copied into new BasMaterielData keyed by a fresh GUID, so they
        // never replace another line.
        for (BasMaterielComboPromotionData data : comboPromotionList) {
            //遍历组合商品数据是否从新获得唯一id,把有采购数的设置为最终上传提交
            if (data.loc_buy > 0) {
                data.OrderLineGUID = UUID.randomUUID().toString();
                if (mAllData.size() > 0) {
                    for (int i = 0; i < mAllData.size(); i++) {
                        //从全部商品中取该商品的仓库id
                        if (mAllData.get(i).MaterID.equals(data.MaterID)) {
                            data.WareHouseID = mAllData.get(i).WareHouseID;
                            break;
                        }
                    }
                }
                double price = data.comboPromotionPrice;
                BasMaterielData data2 = new BasMaterielData();
                data2.comboPromotionBuys = data.comboPromotionBuys;
                data2.comboPromotionGifts = data.comboPromotionGifts;
                data2.SalePrice = price;
                data2.SalePrice = price;
                data2.comboPromotionPrice = price;

                data2.prebillID = data.prebillID;
                data2.prebillNo = data.prebillNo;
                data2.orderlineid = data.orderlineid;
                data2.OrderLineGUID = data.OrderLineGUID;
                data2.MaterID = data.MaterID;
                data2.loc_buy = data.loc_buy;

                data2.yhPrice = price;
                data2.LineType = data.SalesCategoryID;
                data2.SalesAttId = data.SalesAttId;
                data2.UnitType = StrUtil.nullToStr(data.UnitType);
                data2.WareHouseID = StrUtil.nullToStr(data.WareHouseID);
                // An empty UnitType defaults to "1", which selects the combo price. Any other unit
                // uses UnitPrice × ConFactor as SalePrice, while yhPrice stays the combo price.
                if (StrUtil.isEmpty(data2.UnitType)) {
                    data2.UnitType = "1";
                }
                data2.OrderLineID = StrUtil.nullToStr(data.OrderLineID);
                data2.IsPLANOrder = 0;
                data2.AttList = data.AttList;
                if ("1".equals(data2.UnitType)) {
                    data2.SalePrice = price;
                    data2.isSmall = 0;
                } else {
                    //数量*零售的价格
                    data2.SalePrice = data.UnitPrice * data.ConFactor; //总价
                    data2.isSmall = 1;
                }
                data2.allDgDiscount = data.allDgDiscount;
                data2.ConFactor = StrUtil.nullToDouble(data.ConFactor);
                uploadMaterData.put(data2.OrderLineGUID, data2);

            }

        }
        //采购
        if (addDatas != null && addDatas.size() > 0) {
            for (int i = 0; i < addDatas.size(); i++) {
                BasMaterielData data = addDatas.get(i);
                //判断商品条码是否录入
                if (txtTop == 4 && barCodeMap != null && data.istrackbarcode == 1 && !barCodeMap.containsKey(data.MaterID + data.LineType) && data.loc_buy > 0) {
                    DialogUtil.showToast(data.MaterName + "至少需要录入1个条码");
                    return;
                }
                if (data.loc_buy > 0) {
                    data.OrderLineGUID = UUID.randomUUID().toString();
                    if (mAllData.size() > 0) {
                        for (int j = 0; j < mAllData.size(); j++) {
                            //从全部商品中取该商品的仓库id
                            if (mAllData.get(j).MaterID.equals(data.MaterID)) {
                                data.WareHouseID = mAllData.get(j).WareHouseID;
                                break;
                            }
                        }
                    }
                    // Purchase additions use the same unit and key rules as buy lines, so a buy
                    // line and an addition with equal key fields share one entry and the addition
                    // wins.
                    if (txtTop == 103 || txtTop == 301 || txtTop == 104) {
                        //这几类单据需要单位类型和总数量
                        if (data.isSmall == 0) {
                            data.UnitType = "1";
                        } else {
                            data.UnitType = "2";
                        }
                        uploadNum = uploadNum + data.loc_buy;
                    }
                    addDatas.set(i, data);
                    uploadMaterData.put(data.MaterID + data.LineType + StrUtil.nullToStr(data.periodpromotionid) + StrUtil.nullToStr(data.perioddetailid) + "_" + data.isSmall, data);

                }
            }
        }
        //赠品
        if (mSaleData != null && mSaleData.size() > 0) {
            for (BasMaterielData data : mSaleData) {
                if (data.loc_buy > 0) {
                    // The discounted price of a gift is its own SalePrice.
                    data.yhPrice = data.SalePrice;
                    // A gift takes its parent from mBuyData with no break, so the last buy line
                    // with a matching MaterID wins. If no buy line matches, the gift keeps
                    // whatever OrderLineGUID and POrderLineGUID it already had.
                    for (BasMaterielData data2 : mBuyData) {
                        if (data2.MaterID.equals(data.PMaterID)) {
                            data.OrderLineGUID = UUID.randomUUID().toString();
                            data.POrderLineGUID = data2.OrderLineGUID;
                        }
                    }
                    if (mAllData.size() > 0) {
                        for (int i = 0; i < mAllData.size(); i++) {
                            //从全部商品中取该商品的仓库id
                            if (mAllData.get(i).MaterID.equals(data.MaterID)) {
                                data.WareHouseID = mAllData.get(i).WareHouseID;
                                break;
                            }
                        }
                    }
                    // Gifts are keyed by their own uuid, so two gift entries sharing a uuid keep
                    // only the later one.
                    uploadMaterData.put(data.uuid, data);
                }
            }
        }
        //最后判断单子是否存在商品
        if (isDms2Tms) {
            if (mCxData.size() == 0 && uploadMaterData.size() == 0) {
                DialogUtil.showToast(getString(R.string.gmsp_tip2));
                return;
            }
        } else {
            if (uploadMaterData.size() == 0) {
                if (txtTop == 729) {
                    DialogUtil.showToast(getString(R.string.gmsp_tip3));
                } else {
                    DialogUtil.showToast(getString(R.string.gmsp_tip2));
                }
                return;
            }
        }
        // In DMS-to-TMS mode the order always counts as having lines. Otherwise at least one
        // uploaded line must have a quantity above 0. Bottle-case, recycle and cap lines are added
        // after this check, so they alone never make an order valid.
        boolean isAdd = false;
        if (isDms2Tms) {
            isAdd = true;
        } else {
            for (BasMaterielData data : uploadMaterData.values()) {
                if (data.loc_buy > 0) {
                    isAdd = true;
                }
            }
        }
        //是否业务员信息加载中
        if (txtTop == 1 && saleManDataLoading) {
            DialogUtil.showToast("业务员信息加载中，请重试.");
            return;
        }
        if (!isAdd) {
            DialogUtil.showToast(getString(R.string.gmsp_tip2));
            return;
        }
        //添加瓶箱数据
        if (mYpxData != null && mYpxData.size() > 0) {
            // Bottle-case lines are always forced to LineType 18 and get a new GUID on every
            // submit. Their parent link is looked up among buy lines, gifts and purchase
            // additions, so this block has to run after all of those have their GUIDs.
            for (BasMaterielData data : mYpxData.values()) {
                data.LineType = 18;
                data.OrderLineGUID = UUID.randomUUID().toString();
                //为瓶箱单设置主商品id
                for (BasMaterielData data2 : mBuyData) {
                    //若果不是平台买赠单 不给原始商品id
                    if (TextUtils.isEmpty(data.PPMaterID) && data.PMaterID != null && data.PMaterID.length() > 0) {
                        if (data.comPMaterID != null && data2.LineType == 17) { //对应组合商品
                            if (data2.combineList != null && data2.combineList.size() > 0) {
                                for (int i = 0; i < data2.combineList.size(); i++) {
                                    CombineMater mCombineMater = data2.combineList.get(i);
                                    if (mCombineMater.SubMaterID.equals(data.PMaterID) && mCombineMater.SalesCategoryID == data.pLineType) {
                                        data.POrderLineGUID = mCombineMater.OrderLineGUID;
                                        break;
                                    }
                                }
                            }
                        } else {
                            if (data.comPMaterID == null && data2.MaterID.equals(data.PMaterID)) {
                                if (data.pLineType == 11) {
                                    data.POrderLineGUID = data2.OrderLineGUID;
                                    break;
                                }
                            }
                        }

                    }
                }
                for (BasMaterielData data2 : mSaleData) {
                    if (!(data.PPMaterID == null || data.PPMaterID.length() == 0) && data.PMaterID != null && data.PMaterID.length() > 0) {
                        // With PPMaterID set, the parent is a gift whose MaterID, parent MaterID
                        // and Promotionpolicy all match. Promotionpolicy on the gift must not be
                        // null for this comparison.
                        if (data2.MaterID.equals(data.PMaterID) && data.PPMaterID.equals(data2.PMaterID) && data2.Promotionpolicy.equals(data.Promotionpolicy)) {
                            data.POrderLineGUID = data2.OrderLineGUID;
                            break;
                        }
                    }
                }
                for (BasMaterielData data2 : addDatas) {
                    // Only purchase additions with pLineType 12 are used as parents here, and the
                    // first match wins.
                    if ((data.PPMaterID == null || data.PPMaterID.length() == 0) && data.PMaterID != null && data.PMaterID.length() > 0 && data2.MaterID.equals(data.PMaterID) && data.pLineType == 12) {
                        data.POrderLineGUID = data2.OrderLineGUID;
                        break;
                    }
                }
                // Two bottle-case entries with the same parent, material, line type, promotion ids
                // and policy share this key, so the later one replaces the earlier.
                uploadMaterData.put(StrUtil.nullToStr(data.comPMaterID) + StrUtil.nullToStr(data.PPMaterID) + data.MaterID + data.PMaterID + data.pLineType + StrUtil.nullToStr(data.periodpromotionid) + StrUtil.nullToStr(data.mPeriodpromotionid) + StrUtil.nullToStr(data.Promotionpolicy), data);
            }
        }

        //处理回收物品
        if (recycleData != null && recycleData.size() > 0) {
            // Recycle and cap lines are keyed without the isSmall suffix, so one entry per
            // material, line type and promotion ids.
            for (BasMaterielData data : recycleData) {
                if (data.loc_buy > 0) {
                    data.OrderLineGUID = UUID.randomUUID().toString();
                    uploadMaterData.put(data.MaterID + data.LineType + StrUtil.nullToStr(data.periodpromotionid) + StrUtil.nullToStr(data.perioddetailid), data);
                }
            }
        }
        //处理代理瓶盖的数据
        if (capData != null && capData.size() > 0) {
            for (BasMaterielData data : capData) {
                if (data.loc_buy > 0) {
                    data.OrderLineGUID = UUID.randomUUID().toString();
                    uploadMaterData.put(data.MaterID + data.LineType + StrUtil.nullToStr(data.periodpromotionid) + StrUtil.nullToStr(data.perioddetailid), data);
                }
            }
        }

        // The upload is dispatched by txtTop. Editing an existing order of these types goes
        // through uploadEditOrder instead of building a new bill.
        if (txtTop == 7 || txtTop == 8 || txtTop == 9 || txtTop == 29 || txtTop == 729) {
            if (isEditOrder) {
                uploadEditOrder();
            } else {
                BaseUploadReqModel aModel = new BaseUploadReqModel();
                List list = new ArrayList();
                HashMap map = new HashMap();
                map.put("OrderGUID", orderKey);
                map.put("VisitID", StrUtil.nullToStr(getIntent().getStringExtra("VisitID")));
                map.put("CustomerID", StrUtil.nullToStr(customerData.CustomerID));
                // WarehouseID is always sent empty. Only txtTop 7 and 29 add the lowercase
                // warehouseid from the selected warehouse.
                map.put("WarehouseID", "");
                map.put("WhsDate", time.getText().toString());
                map.put("Remark", UtilMenTen.replaceBlank(tv_remark.getText().toString()));
                map.put("IsSubmit", IsSubmit);
                // Type is 0 for 7 and 29 and 1 otherwise. isRecycled is 2 for 9 and 29 and 1
                // otherwise.
                map.put("Type", (txtTop == 7 || txtTop == 29) ? 0 : 1);
                map.put("isRecycled", (txtTop == 9 || txtTop == 29) ? 2 : 1);
                map.put("settlecustomerid", StrUtil.nullToStr(customerData.settlecustomerid));
                map.put("porderid", porderid);
                map.put("porderno", porderno);
                // DeliveryMode is sent only while the delivery-way view is visible.
                if (tvPsWay != null && tvPsWay.getVisibility() == View.VISIBLE) {
                    map.put("DeliveryMode", isZt);
                }
                if (txtTop == 7 || txtTop == 29) {
                    map.put("warehouseid", StrUtil.nullToStr(select_ck));
                }
                if (txtTop == 7 || txtTop == 29) {
                    // driverIDs is assigned as a side effect, so the callback can store it after a
                    // successful save.
                    map.put("DriverIDs", driverIDs = getDriverIds());
                }
                List list2 = new ArrayList();
                for (BasMaterielData data : uploadMaterData.values()) {
                    // Each detail gets a new random OrderLineGUID and no POrderLineGUID, so parent
                    // links built above are not part of this payload.
                    String str = UUID.randomUUID().toString();
                    HashMap map2 = new HashMap();
                    map2.put("OrderGUID", orderKey);
                    map2.put("OrderLineGUID", str);
                    map2.put("ProductID", data.MaterID); //商品id
                    map2.put("LineType", data.LineType);
                    // UnitType is 2 when isSmall is 1 and 1 otherwise.
                    map2.put("UnitType", StrUtil.nullToStr(data.isSmall == 1 ? 2 : 1));//1整装  2散装
                    map2.put("QTY", StrUtil.nullToStr(data.loc_buy));
                    map2.put("UnitPrice", StrUtil.formatDouble(data.yhPrice, "0.000000"));
                    map2.put("bachno", "All");
                    map2.put("ProductionDate", "All");
                    map2.put("Remark", UtilMenTen.replaceBlank(data.remark));
                    // BasicUnitPrice is mBasPrice when the line was modified or edited or has a
                    // price policy, and SalePrice otherwise.
                    map2.put("BasicUnitPrice", data.isModify || data.isEditMater ? data.mBasPrice : ((data.Pricepolicy != null && data.Pricepolicy.length() > 0) ? data.mBasPrice : data.SalePrice));//基础单位价格
                    // totalamount is yhPrice × quantity, for example 12.5 × 4 = 50.00. yhPrice
                    // must be set for every line sent here.
                    map2.put("totalamount", StrUtil.formatDouble(data.yhPrice * data.loc_buy, "0.00"));
                    list2.add(map2);
                }
                map.put("Detail", list2);
                list.add(map);
                BaseUploadDataModel m = new BaseUploadDataModel();
                m.setMethodName("Upload_TMS_DMS_WHS_BILL");
                m.setParams(list);
                aModel.getUploadData().add(m);
                final String bodyValue = (new GsonBuilder().create().toJson(aModel));
                Log.i("ok", "bodyValue:" + bodyValue);
                String url = DMSGlobalService.getAPIPageUploadDown(activity);
                DMSAsynTask.create(activity).addLoginComm().setParameter(url).setParameterBody(bodyValue).setCallback(new DMSAsynTask.Callback() {
                    @Override
                    public void doInBackground(DataResult dr) {

                    }

                    @Override
                    public void processing(DataResult dr) {
                        if (dr.isResult()) {
                            DMSGlobalService.jsonToObj(dr,new TypeToken<BaseResModel<BaseModel>>() {}.getType());
                            BaseResModel<BaseModel> bModel = (BaseResModel<BaseModel>) dr.getDatas();
                            if (!dr.isResult2()) {
                                DialogUtil.showToast(dr.getInfo());
                            } else {
                                if (bModel != null && bModel.isResult()) {
                                    List<OrderNoModel> list99 = bModel.getData().getUpload_TMS_DMS_WHS_BILL();
                                    if (list99 != null && list99.size() > 0) {
                                        // Response type 1 asks for confirmation. Choosing OK sets
                                        // IsSubmit to 1 and runs goOrder again, which rebuilds
                                        // every line but reuses the same orderKey. Type 2 blocks
                                        // with the server message, and any other type allows
                                        // saving. If the list is empty, isCanSubmit keeps its
                                        // previous value.
                                        if (list99.get(0).type == 1) {
                                            isCanSubmit = false;
                                            final AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                                            final View dialogView = View.inflate(activity, R.layout.shrew_exit_dialog, null);

                                            builder.setView(dialogView);
                                            builder.setCancelable(true);
                                            final AlertDialog dialog = builder.create();

                                            dialog.show();

                                            final TextView title = (TextView) dialogView.findViewById(R.id.tvContent);
                                            title.setText(StrUtil.nullToStr(list99.get(0).msg));
                                            TextView btn_cancel = (TextView) dialogView.findViewById(R.id.btn_cancel);
                                            btn_cancel.setText(R.string.n);
                                            btn_cancel.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    dialog.cancel();
                                                }
                                            });
                                            TextView btn_ok = (TextView) dialogView.findViewById(R.id.btn_ok);
                                            btn_ok.setText(R.string.y);
                                            btn_ok.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    dialog.cancel();
                                                    IsSubmit = 1;
                                                    // goOrder is re-entered from the UI thread.
                                                    // synchronized does not span the earlier network
                                                    // round trip, only each call in turn.
                                                    goOrder();
                                                }
                                            });
                                        } else if (list99.get(0).type == 2) {
                                            isCanSubmit = false;
                                            DialogUtil.showToast(list99.get(0).msg);
                                        } else {
                                            isCanSubmit = true;
                                        }
                                    }
                                    if (isCanSubmit) {
                                        // Driver ids are remembered per txtTop only for 7 and 29
                                        // and only when not empty.
                                        if ((txtTop == 7 || txtTop == 29) && !TextUtils.isEmpty(driverIDs)) {
                                            SharedPreferencesUtil.saveValue("ordersub_driverId_" + txtTop, driverIDs);
                                        }
                                        DBUtil dbUser = TrSetData.getDbUser();
                                        String[] st_key_header = {"OrderGUID", "VisitID", "CustomerID", "WarehouseID", "WhsDate", "Remark", "IsSubmit", "Type", "upload_status", "order_time", "OrderNo", "OrderID"};
                                        // The local Type column uses its own mapping: 7 gives 0, 8
                                        // gives 1 and every other value gives 2.
                                        String[] st_key_header_value = {orderKey, StrUtil.nullToStr(getIntent().getStringExtra("VisitID")), StrUtil.nullToStr(customerData.CustomerID), "", StrUtil.nullToStr(time.getText().toString()), StrUtil.nullToStr(tv_remark.getText().toString()), "" + IsSubmit, "" + (txtTop == 7 ? 0 : (txtTop == 8 ? 1 : 2)), "1", DateUtil.getDateStr(new Date(), "yyyy-MM-dd HH:mm:ss"), StrUtil.nullToStr(list99.get(0).OrderNo), StrUtil.nullToStr(list99.get(0).OrderID)};
                                        dbUser.execSQL(DBUtil.getInsertSQL("DMS_WHSOrder_Header", st_key_header), st_key_header_value);
                                        String[] st_key_line = {"OrderLineGUID", "OrderGUID", "ProductID", "UnitType", "QTY", "UnitPrice", "bachno", "ProductionDate"};
                                        // Local order lines are written only from mBuyData, not
                                        // from every uploaded line.
                                        for (int i = 0; i < mBuyData.size(); i++) {
                                            BasMaterielData data = mBuyData.get(i);
                                            if (data.loc_buy > 0) {
                                                String[] st_value_line = {UUID.randomUUID().toString(), orderKey, data.MaterID, StrUtil.nullToStr(data.isSmall == 1 ? 2 : 1), StrUtil.nullToStr(data.loc_buy), StrUtil.nullToStr(data.yhPrice), "All", "All"};
                                                dbUser.execSQL(DBUtil.getInsertSQL("DMS_WHSOrder_Line", st_key_line), st_value_line);
                                            }
                                        }
                                        insertVisit();
                                        Intent intent = new Intent(activity, ShopDetailsResultActivity.class);
                                        Bundle bundle = new Bundle();
                                        bundle.putInt("txtTop", txtTop);
                                        bundle.putString("txtTopVer", txtTopVer);
                                        bundle.putInt("txtTopMoudle", txtTopMoudle);
                                        bundle.putString("orderId", list99.get(0).OrderID);
                                        bundle.putBoolean("isEditOrder", false);
                                        bundle.putString("OrderGUID", orderKey);
                                        bundle.putSerializable("CustomerData", customerData);
                                        bundle.putString("Time", time.getText().toString());
                                        bundle.putBoolean("isBf", getIntent().getBooleanExtra("isBf", false));
                                        intent.putExtras(bundle);
                                        startActivityForResult(intent, 99);
                                        isOver = true;
                                    }
                                } else {
                                    DialogUtil.showToast(bModel.getErrorMsg());
                                }
                            }
                        } else {
                            DialogUtil.showToast(dr.getInfo());
                        }
                    }
                }).execute("");
            }
        }
        else if (txtTop == 103 || txtTop == 104) {
            if (txtTop == 103) {
                // txtTop 103 requires a name, a start date and an end date. txtTop 104 requires
                // only a name.
                if (TextUtils.isEmpty(etDgName.getText().toString())) {
                    DialogUtil.showToast(getResources().getString(R.string.tips_dgname_null));
                    return;
                }
                if (TextUtils.isEmpty(tvStartDate.getText())) {
                    DialogUtil.showToast(getResources().getString(R.string.tips_startdate_null));
                    return;
                }
                if (TextUtils.isEmpty(tvEndDate.getText())) {
                    DialogUtil.showToast(getResources().getString(R.string.tips_enddate_null));
                    return;
                }
            } else if (txtTop == 104 && TextUtils.isEmpty(etDgName.getText().toString())) {
                DialogUtil.showToast("折扣名称不能为空");
                return;
            }
            BaseUploadReqModel aModel = new BaseUploadReqModel();
            List list = new ArrayList();
            HashMap map = new HashMap();
            map.put("IsSubmit", 1);
            map.put("OrderGUID", orderKey);
            map.put("CustomerID", StrUtil.nullToStr(customerData.CustomerID));
            map.put("TotalQty", uploadNum);
            map.put("salesmanid", StrUtil.nullToStr(salemanId));
            map.put("OrderbgnDate", StrUtil.nullToStr(tvStartDate.getText()));
            map.put("OrderendDate", StrUtil.nullToStr(tvEndDate.getText()));
            map.put("isperiodvalid", isValid ? 1 : 0);
            map.put("fbookname", StrUtil.nullToStr(etDgName.getText().toString()));
            map.put("Isdiscountcost", isUseDisc ? 1 : 0);
            map.put("Remark", UtilMenTen.replaceBlank(tv_remark.getText().toString()));
            map.put("OrderId", StrUtil.nullToStr(dgHisDetailHead == null ? "" : dgHisDetailHead.orderid));
            map.put("settlecustomerid", StrUtil.nullToStr(customerData.settlecustomerid));
            if (dgHisDetailHead != null) {
                // The local history head is marked with status 1 before the upload result is
                // known.
                dgHisDetailHead.status = 1;
            }
            map.put("Status", 1);
            if (txtTop == 103) {
                map.put("ordertype", 56);
            } else if (txtTop == 104) {
                map.put("ordertype", 156);
                map.put("SalesAgreementId", salesAgreementId);
                map.put("SerialNumber", serialNumber);
                map.put("IsValid", BaseValue.getSingle(isValidList).id);
                map.put("Orderdate", tvOrderdate.getText().toString());
            }
            List list2 = new ArrayList();
            for (BasMaterielData data : uploadMaterData.values()) {
                if (data.loc_buy > 0) {
                    HashMap map2 = new HashMap();
                    map2.put("OrderGUID", orderKey);
                    map2.put("OrderLineID", "");
                    map2.put("SalesAttId", data.SalesAttId == null ? "" : StrUtil.nullToStr(data.SalesAttId).trim());
                    map2.put("OrderLineGUID", StrUtil.nullToStr(data.OrderLineGUID));
                    map2.put("ProductID", StrUtil.nullToStr(data.MaterID));
                    double unitPrice;
                    // UnitPrice is yhPrice when set and SalePrice otherwise, formatted with six
                    // decimals. totalamount is that price × quantity with two decimals, for
                    // example 2.5 × 4 = 10.00.
                    if (data.yhPrice == null) {
                        unitPrice = StrUtil.formatDouble(data.SalePrice, "0.000000");
                    } else {
                        unitPrice = StrUtil.formatDouble(data.yhPrice, "0.000000");
                    }
                    map2.put("UnitPrice", unitPrice);
                    map2.put("UnitType", StrUtil.nullToStr(data.UnitType));
                    map2.put("QTY", data.loc_buy);
                    map2.put("POrderLineGUID", StrUtil.nullToStr(data.POrderLineGUID));
                    map2.put("Discount", 0);
                    map2.put("totalamount", StrUtil.formatDouble(unitPrice * data.loc_buy, "0.00"));
                    map2.put("LineType", data.LineType);
                    map2.put("IsMgmtDeposit", data.IsMgmtDeposit);
                    map2.put("bottleAmount", data.bottleAmount);
                    map2.put("Remark", UtilMenTen.replaceBlank(data.remark));
                    // Attribute rows are sent only when their total is above 0, and only rows with
                    // PurNum above 0 are included.
                    if (data.AttList != null && data.AttList.size() > 0 && totalNUm(data.AttList) > 0) {
                        List list3 = new ArrayList();
                        for (int j = 0; j < data.AttList.size(); j++) {
                            if (data.AttList.get(j).PurNum > 0) {
                                HashMap map3 = new HashMap();
                                map3.put("OrderLineGUID", data.OrderLineGUID);
                                map3.put("materAttributeId", data.AttList.get(j).materAttributeId);
                                map3.put("QTY", data.AttList.get(j).PurNum);
                                list3.add(map3);
                            }
                        }
                        map2.put("AttList", list3);
                    }
                    list2.add(map2);
                }
            }
            map.put("Detail", list2);
            list.add(map);
            BaseUploadDataModel m = new BaseUploadDataModel();
            m.setMethodName("Upload_DMS_PlanOrder");
            m.setParams(list);
            aModel.getUploadData().add(m);
            final String bodyValue = (new GsonBuilder().create().toJson(aModel));
            Log.i("ok", "bodyValue:" + bodyValue);
            String url = DMSGlobalService.getAPIPageUploadDown(activity);
            DMSAsynTask.create(activity).addLoginComm().setParameter(url).setParameterBody(bodyValue).setCallback(new DMSAsynTask.Callback() {
                @Override
                public void doInBackground(DataResult dr) {

                }

                @Override
                public void processing(DataResult dr) {
                    if (dr.isResult()) {
                        DMSGlobalService.jsonToObj(dr,new TypeToken<BaseResModel<BaseModel>>() {}.getType());
                        BaseResModel<BaseModel> bModel = (BaseResModel<BaseModel>) dr.getDatas();
                        if (!dr.isResult2()) {
                            DialogUtil.showToast(dr.getInfo());
                        } else {
                            if (bModel != null && bModel.isResult()) {
                                List<OrderNoModel> planOrders = bModel.getData().getUpload_DMS_PlanOrder();
                                if (planOrders != null && planOrders.size() > 0) {
                                    Intent intent = new Intent(activity, DgOrderResultAct.class);
                                    Bundle bundle = new Bundle();
                                    bundle.putInt("txtTop", txtTop);
                                    bundle.putString("txtTopVer", txtTopVer);
                                    bundle.putString("orderId", planOrders.get(0).OrderID);
                                    intent.putExtras(bundle);
                                    startActivity(intent);
                                    isOver = true;
                                    // On success the result screen opens and this screen is
                                    // closed.
                                    onBackPressed();
                                }
                            } else {
                                DialogUtil.showToast(bModel.getErrorMsg());
                            }
                        }
                    } else {
                        DialogUtil.showToast(dr.getInfo());
                    }
                }
            }).execute("");
        }
        else if (txtTop == 101 || txtTop == 102) {
            // 采购批号判空
            boolean flag = true;
            String msg = "";
            for (int i = 0; i < mBuyData.size(); i++) {
                final BasMaterielData data = mBuyData.get(i);
                // For txtTop 101 a batch-managed buy line must have a ManufacturingDate. For 102
                // the batch quantities are checked per line further down instead.
                if (data.isMgmtBatch == 1 && txtTop != 102 && data.ManufacturingDate == null) {
                    flag = false;
                    msg = "商品【" + data.MaterName + "】需要添加批号";
                    break;
                }
            }
            if (!flag) {
                DialogUtil.showToast(msg);
                return;
            }

            // Runs before the header reads mHjPrice and mPxPrice.
            freshCaigouData();

            final BaseUploadReqModel aModel = new BaseUploadReqModel();
            List list = new ArrayList();
            final HashMap<String, Object> map = new HashMap<>();
            map.put("vendorid", baseVendorModel.VendorID);
            map.put("warehouseid", StrUtil.nullToStr(select_ck));
            map.put("agentuserid", userId);
            map.put("remarks", UtilMenTen.replaceBlank(tv_remark.getText().toString()));
            // purtype is 41 for txtTop 101 and 43 for 102.
            map.put("purtype", txtTop == 101 ? 41 : 43);
            map.put("TotalsalesAmount", mHjPrice);
            map.put("TotalBottleboxAmount", mPxPrice);
            map.put("PurDate", tvOrderTime.getText().toString());
            map.put("IsSubmit", IsSubmit);
            map.put("DriverIDs", driverIDs = getDriverIds());
            map.put("RemoverIDs", removerIDs = getRemoverIDs());
            //统一加上部门code
            map.put("deptid", BaseValue.getSingle(deptList).id);
            List list2 = new ArrayList();
            for (BasMaterielData data : uploadMaterData.values()) {
                HashMap map2 = new HashMap();

                map2.put("MaterID", data.MaterID);
                map2.put("UnitType", StrUtil.nullToStr(
                        data.isSmall == 1 ? 2 : 1));
                map2.put("PurNum", data.loc_buy);
                map2.put("PurPrice", data.yhPrice);
                map2.put("linetype", data.LineType);
                map2.put("ManufacturingDate", data.ManufacturingDate == null ? "" : data.ManufacturingDate);
                if (data.LineType == 18) {
                    map2.put("PMaterID", data.PMaterID);
                }
                // Bottle-case lines (type 18) always use PurchPrice as BasicUnitPrice. Other lines
                // use mBasPrice only when modified.
                double basicPrice = data.LineType == 18 ? data.PurchPrice : ((data.isModify) ? data.mBasPrice : data.PurchPrice);
                map2.put("BasicUnitPrice", basicPrice);
                if (data.LineType == 18) {
                    // Bottle-case lines send their precomputed xjMoney. Other lines send yhPrice ×
                    // quantity with two decimals.
                    map2.put("totalamount", data.xjMoney);
                } else {
                    map2.put("totalamount", StrUtil.formatDouble(data.yhPrice * data.loc_buy, "0.00"));
                }
                if (data.AttList != null && data.AttList.size() > 0 && totalNUm(data.AttList) > 0) {
                    List list3 = new ArrayList();
                    for (int j = 0; j < data.AttList.size(); j++) {
                        if (data.AttList.get(j).PurNum > 0) {
                            HashMap map3 = new HashMap();
                            map3.put("PMaterID", data.AttList.get(j).PMaterID);
                            map3.put("materAttributeId", data.AttList.get(j).materAttributeId);
                            map3.put("PurNum", data.AttList.get(j).PurNum);
                            list3.add(map3);
                        }
                    }
                    map2.put("AttList", list3);
                }
                int totalCount = 0;
                // For txtTop 102, the batch quantities of a batch-managed line must add up to its
                // quantity. For example, batches of 4 and 6 must match 10. A non-empty batch list
                // replaces any AttList set above, and a mismatch abandons the whole submit before
                // anything is sent.
                if (data.isMgmtBatch == 1 && txtTop == 102) {
                    if (data.scrqList != null && data.scrqList.size() > 0) {
                        List list3 = new ArrayList();
                        for (int j = 0; j < data.scrqList.size(); j++) {
                            MaterBatchno scrq = data.scrqList.get(j);
                            if (scrq.loc_buy > 0) {
                                HashMap map3 = new HashMap();
                                map3.put("PMaterID", data.MaterID);
                                map3.put("materAttributeId", 0);
                                map3.put("batchno", scrq.batchno);
                                int loc_bunNum = scrq.loc_buy;
                                map3.put("UnitType", 2);
                                map3.put("PurNum", loc_bunNum);
                                totalCount += scrq.loc_buy;
                                list3.add(map3);
                            }
                        }
                        map2.put("AttList", list3);
                    }
                    if (totalCount != data.getQtyByLocBuy()) {
                        Toast.makeText(this, data.MaterName + "生产日期数量不一致", Toast.LENGTH_LONG).show();
                        return;
                    }
                }
                // Storage locations are sent only for rows with PurNum above 0.
                if (data.warehouseAreaList != null && data.warehouseAreaList.size() > 0) {
                    List list3 = new ArrayList();

                    for (int j = 0; j < data.warehouseAreaList.size(); j++) {
                        WarehouseAreaData areaData = data.warehouseAreaList.get(j);
                        if (areaData.PurNum > 0) {
                            HashMap map3 = new HashMap();
                            map3.put("PMaterID", areaData.PMaterID);
                            map3.put("materAttributeId", areaData.materAttributeId);
                            map3.put("Locationid", areaData.Locationid);
                            map3.put("PurNum", areaData.PurNum);
                            list3.add(map3);
                        }
                    }
                    map2.put("LocationList", list3);
                }
                list2.add(map2);
            }
            map.put("Detail", list2);
            list.add(map);
            BaseUploadDataModel m = new BaseUploadDataModel();
            m.setMethodName("Upload_DMS_Pur_Order_Save");
            m.setParams(list);
            aModel.getUploadData().add(m);

            final String bodyValue = (new GsonBuilder().create().toJson(aModel));
            Log.i("ok", "bodyValue:" + bodyValue);
            String url;
            url = DMSGlobalService.getAPIPageUploadDown(activity);
            DMSAsynTask.create(activity).addLoginComm().setParameter(url).setParameterBody(bodyValue).setCallback(new DMSAsynTask.Callback() {
                @Override
                public void doInBackground(DataResult dr) {

                }

                @Override
                public void processing(DataResult dr) {
                    if (dr.isResult()) {
                        DMSGlobalService.jsonToObj(dr,new TypeToken<BaseResModel<BaseModel>>() {}.getType());
                        BaseResModel<BaseModel> bModel = (BaseResModel<BaseModel>) dr.getDatas();
                        if (!dr.isResult()) {
                            DialogUtil.showToast(dr.getInfo());
                        } else {
                            if (bModel.isResult()) {
                                orderCodeList = bModel.getData().getUpload_DMS_Pur_Order_Save();
                                if (orderCodeList != null && orderCodeList.size() > 0)
                                    OrderCode = orderCodeList.get(0).PurCode;

                                // A non-empty PurCode means the order was saved. Otherwise type 3
                                // asks for confirmation and resubmits with IsSubmit 1.
                                if (OrderCode != null && OrderCode.length() != 0) {
                                    //带入这次采购的司机信息
                                    SharedPreferencesUtil.saveValue("ordersub_driverId_" + txtTop, driverIDs);
                                    Intent intent = new Intent(activity, ShopDetailsResultActivity.class);
                                    Bundle bundle = new Bundle();
                                    bundle.putInt("txtTop", txtTop);
                                    bundle.putString("txtTopVer", txtTopVer);
                                    bundle.putInt("txtTopMoudle", txtTopMoudle);
                                    bundle.putString("orderId", orderCodeList.get(0).PurID);
                                    bundle.putBoolean("isBf", getIntent().getBooleanExtra("isBf", false));
                                    intent.putExtras(bundle);
                                    startActivityForResult(intent, 99);
                                    isOver = true;
                                } else if (orderCodeList.get(0).type == 3) {
                                    final android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(activity);
                                    final View dialogView = View.inflate(activity, R.layout.shrew_exit_dialog, null);

                                    builder.setView(dialogView);
                                    builder.setCancelable(true);
                                    final android.app.AlertDialog dialog = builder.create();

                                    dialog.show();

                                    final TextView title = (TextView) dialogView.findViewById(R.id.tvContent);
                                    title.setText(StrUtil.nullToStr(orderCodeList.get(0).msg));
                                    TextView btn_cancel = (TextView) dialogView.findViewById(R.id.btn_cancel);
                                    btn_cancel.setText(R.string.n);
                                    btn_cancel.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            dialog.cancel();
                                        }
                                    });
                                    TextView btn_ok = (TextView) dialogView.findViewById(R.id.btn_ok);
                                    btn_ok.setText(R.string.y);
                                    btn_ok.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            dialog.cancel();
                                            IsSubmit = 1;
                                            goOrder();
                                        }
                                    });
                                }
                            } else {
                                DialogUtil.showToast(bModel.getErrorMsg());
                            }
                        }
                    } else {
                        DialogUtil.showToast(dr.getInfo());
                    }
                }
            }).execute("");

        }
        else if (txtTop == 201 || txtTop == 202) {
            // A warehouse is required. Here every uploaded line is checked, and an empty
            // ManufacturingDate counts as missing.
            if (TextUtils.isEmpty(select_ck)) {
                DialogUtil.showToast("请选择仓库");
                return;
            }
            // 采购批号判空
            boolean flag = true;
            String msg = "";
            List<BasMaterielData> lists = new ArrayList<>(uploadMaterData.values());
            for (BasMaterielData data : lists) {
                if (data.isMgmtBatch == 1 && TextUtils.isEmpty(data.ManufacturingDate)) {
                    flag = false;
                    msg = "商品【" + data.MaterName + "】需要添加批号";
                    break;
                }
            }
            if (!flag) {
                DialogUtil.showToast(msg);
                return;
            }
            // txtTop 201 goes through auditPre and 202 uploads the prebill directly.
            if (txtTop == 201) {
                auditPre();
            } else {
                uploadPrebillData();
            }
        }
        else if (txtTop == 301) {
            // txtTop 301 requires a name, a start date and an end date before uploadNum is passed
            // on.
            if (TextUtils.isEmpty(etDgName.getText().toString())) {
                DialogUtil.showToast(getResources().getString(R.string.tips_dgname_null));
                return;
            } else if (TextUtils.isEmpty(tvStartDate.getText())) {
                DialogUtil.showToast(getResources().getString(R.string.tips_startdate_null));
                return;
            } else if (TextUtils.isEmpty(tvEndDate.getText())) {
                DialogUtil.showToast(getResources().getString(R.string.tips_enddate_null));
                return;
            }
            uploadQjsqData(uploadNum);
        }
        else {
            if (txtTop == 4) {
                if (isDms2Tms) {
                    flag1 = true;
                } else {
                    // Stock check per loaded material. Whole-unit quantities (isSmall 0) are
                    // converted with ConFactor and cast to int, and smaller units count as is. For
                    // example, 2 whole at ConFactor 12 plus 5 smaller units gives 2 × 12 + 5 = 29,
                    // which is compared to StockNum. Line types 18, 58 and 158 are excluded, and
                    // the first shortage stops the submit.
                    for (TMSCarLoadStock mTmsCarLoadStock : stockMap.values()) {
                        mTmsCarLoadStock.MaterName = TMSCarLoadStock.getMaterName(
                                mTmsCarLoadStock.MaterID);
                        int total = 0;
                        for (BasMaterielData data : uploadMaterData.values()) {
                            //赠品不需要算到数量中
                            if (data != null && data.LineType != 18 && data.LineType != 58 && data.LineType != 158) {
                                if (data.MaterID.equals(mTmsCarLoadStock.MaterID)) {
                                    int bigNo = 0;
                                    if (data.isSmall == 0) {
                                        bigNo = (int) (data.loc_buy * data.ConFactor);
                                    } else {
                                        bigNo = data.loc_buy;
                                    }
                                    total = total + bigNo;
                                }
                            }
                        }
                        if (total > mTmsCarLoadStock.StockNum) {
                            flag1 = false;
                            Toast.makeText(this, mTmsCarLoadStock.MaterName + "库存不足，当前剩余：" + mTmsCarLoadStock.bstocknum + mTmsCarLoadStock.BasicUnitName + mTmsCarLoadStock.sstocknum + mTmsCarLoadStock.SmallUnitName, Toast.LENGTH_SHORT).show();
                            return;
                        }
                        flag1 = true;
                    }
                }
            }
            if (txtTop == 4 && !flag1) {
                Toast.makeText(this, "", Toast.LENGTH_SHORT).show();
                return;
            }
            fh_time = ((TextView) root.findViewById(R.id.tv_time)).getText().toString();
            bz = tv_remark.getText().toString();
            // The customer id from the intent is only checked for presence.
            // customerData.CustomerID is used whenever it exists, and custoData only when no id
            // was passed.
            id = getIntent().getStringExtra("id");//客户ID
            if (null == id) {
                if (custoData != null) {
                    id = custoData.CustomerID;
                } else {
                    id = customerData.CustomerID;
                }
            } else {
                id = customerData.CustomerID;
            }
            st = getIntent().getStringExtra("st");
            VisitID = getIntent().getStringExtra("VisitID");
            TaskID = getIntent().getStringExtra("TaskID");
            now = DateUtil.getDateStr("yyyy-MM-dd HH:mm:ss");
            // In DMS-to-TMS mode the totals start from TotalQty and TotalAmount. Otherwise they
            // start at zero, and the line amounts are added to them.
            if (isDms2Tms) {
                allSum = StrUtil.nullToBigDecimal(TotalQty);
                allprice = StrUtil.nullToBigDecimal(TotalAmount);
            } else {
                allSum = new BigDecimal("0");
                allprice = new BigDecimal("0.00");
            }
            for (BasMaterielData data : uploadMaterData.values()) {
                BigDecimal sum = StrUtil.nullToBigDecimal(data.loc_buy);
                BigDecimal price = new BigDecimal("0.00");
                BigDecimal bprice = new BigDecimal("0.00");
                BigDecimal sprice = new BigDecimal("0.00");
                if (data.LineType == 12) {
                    if (data.isSmall == 1) {
                        // Smaller-unit quantities are split into whole packs and a remainder. For
                        // example, loc_buy 27 with ConFactor 12 gives zdNum 2 and slNum 3. The
                        // packs are priced at price1 per pack and the remainder at SalePrice per
                        // unit, each rounded with "0.00" before being added to allprice.
                        int zdNum = (int) (data.loc_buy / data.ConFactor);
                        int slNum = (int) (data.loc_buy % data.ConFactor);
                        BigDecimal price1 = null;
                        // With a price policy, the pack price is SalePrice × ConFactor, for
                        // example 2.50 × 12 = 30.00. When the price was modified, mBasPrice is
                        // used directly as the pack price.
                        if (data.Pricepolicy != null && data.Pricepolicy.length() > 0) {
                            price1 = StrUtil.nullToBigDecimal(data.SalePrice * data.ConFactor);
                        } else {
                            if (data.isModify) {
                                price1 = StrUtil.nullToBigDecimal(data.mBasPrice);
                            } else {
                                if (data.IsPLANOrder == 1) {
                                    if (txtTop == 103 || txtTop == 301 || txtTop == 104) {
                                        price1 = StrUtil.nullToBigDecimal(data.SalePrice);
                                    } else {
                                        price1 = StrUtil.nullToBigDecimal(data.SalePrice);
                                    }
                                } else {
                                    price1 = StrUtil.nullToBigDecimal(data.SalePrice);
                                }
                            }
                        }
                        price1 = StrUtil.nullToBigDecimal(zdNum).multiply(price1);
                        price1 = StrUtil.formatBigDecimal(price1, "0.00");
                        sprice = StrUtil.formatBigDecimal(slNum * data.SalePrice, "0.00");
                        allprice = allprice.add(price1).add(sprice);
                    } else {
                        // Whole-unit type 12 lines add quantity × SalePrice, for example 3 × 45.00
                        // = 135.00.
                        BigDecimal salePrice = StrUtil.nullToBigDecimal(data.SalePrice);

                        allprice = allprice.add(sum.multiply(salePrice));
                    }
                    if (data.isAdd) {
                        data.UnitType = StrUtil.nullToStr(data.isSmall == 1 ? 2 : 1);
                    } else {
                        data.UnitType = StrUtil.nullToStr(data.isSmall == 1 ? 2 : 1);//1整装  2散装
                    }
                } else if (data.LineType == 11) {
                    if (data.isSmall == 1) {
                        int zdNum = (int) (data.loc_buy / data.ConFactor);
                        int slNum = (int) (data.loc_buy % data.ConFactor);
                        BigDecimal price1 = null;
                        if (data.Pricepolicy != null && data.Pricepolicy.length() > 0) {
                            // Same split as LineType 12, except that yhPrice, when not null,
                            // replaces SalePrice both for the pack price and for the remainder.
                            price1 = (data.yhPrice == null) ? StrUtil.nullToBigDecimal(
                                    data.SalePrice * data.ConFactor) : StrUtil.nullToBigDecimal(
                                    data.yhPrice * data.ConFactor);
                        } else {
                            if (data.isModify) {
                                price1 = StrUtil.nullToBigDecimal(data.mBasPrice);
                            } else {
                                if (data.IsPLANOrder == 1) {
                                    if (txtTop == 103 || txtTop == 301 || txtTop == 104) {
                                        price1 = (data.yhPrice == null) ? StrUtil.nullToBigDecimal(data.SalePrice) : StrUtil.nullToBigDecimal(data.yhPrice);
                                    } else {
                                        price1 = StrUtil.nullToBigDecimal(data.SalePrice);
                                    }
                                } else {
                                    price1 = (data.yhPrice == null) ? StrUtil.nullToBigDecimal(data.SalePrice) : StrUtil.nullToBigDecimal(data.yhPrice);
                                }
                            }
                        }
                        price1 = StrUtil.nullToBigDecimal(zdNum).multiply(price1);
                        price1 = StrUtil.formatBigDecimal(price1, "0.00");
                        sprice = StrUtil.formatBigDecimal(slNum * (data.yhPrice == null ? data.SalePrice : data.yhPrice), "0.00");
                        allprice = allprice.add(price1).add(sprice);
                    } else {
                        BigDecimal salePrice = StrUtil.nullToBigDecimal(data.yhPrice == null ? data.SalePrice : data.yhPrice);

                        allprice = allprice.add(sum.multiply(salePrice));
                    }
                    data.UnitType = StrUtil.nullToStr(data.isSmall == 1 ? 2 : 1);//1整装  2散装
                } else if (data.LineType == 58 || data.LineType == 158) {
                    data.UnitType = StrUtil.nullToStr(data.isSmall == 1 ? 2 : 1);//1整装  2散装
                } else if (data.LineType == 17) {
                    // Type 17 lines add SalePrice × quantity and are always sent as UnitType 1.
                    BigDecimal salePrice = StrUtil.nullToBigDecimal(data.SalePrice);

                    allprice = allprice.add(sum.multiply(salePrice));
                    data.UnitType = StrUtil.nullToStr(1);//1整装
                }
                // allSum counts every line except types 18, 58 and 158.
                if (data.LineType != 18 && data.LineType != 58 && data.LineType != 158) {
                    allSum = allSum.add(sum);
                }
            }
            // txtTop 1, 2 and 702 upload through uploadDMSOrder, and 4 and 5 through
            // uploadTMSOrder. Other values reaching this branch upload nothing.
            if (txtTop == 2 || txtTop == 702) {
                uploadDMSOrder();
            } else if (txtTop == 1) {
                uploadDMSOrder();
            }
            if (txtTop == 5) {
                uploadTMSOrder();
            } else if (txtTop == 4) {
                saveLog("goOrder=车销订单");
                if (isPayByCash == 1) {
                    uploadTMSOrder();
                } else {
                    uploadTMSOrder();
                }
            }
        }

    }

}
