package com.miterex.dms.ui.activity.shop;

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
import com.miterex.dms.ui.Data.BasMaterielComboPromotionData;
import com.miterex.dms.ui.Data.BasMaterielData;
import com.miterex.dms.ui.Data.CustomerData;
import com.miterex.dms.ui.Data.ShopNorm;
import com.miterex.dms.ui.activity.BaseActivity2;
import com.miterex.dms.util.DialogUtil;
import com.miterex.framework.service.DataResult;
import com.miterex.framework.util.StrUtil;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Order submit screen. calcuDiscMoney1 collects every kind of order line into one upload and shows
 * the discount the server returns.
 */
public class ShopOrderSubmitActivity extends BaseActivity2{

    public LinearLayout llRefresh;

    public CustomerData customerData;

    private List<BasMaterielData> mSaleData;
    private int txtTop;

    //修改需要提交的订单信息
    private List<BasMaterielData> addDatas = new ArrayList<BasMaterielData>();


    //回收
    private List<BasMaterielData> recycleData = new ArrayList<BasMaterielData>();

    //加收费
    private List<BasMaterielData> capData = new ArrayList<BasMaterielData>();

    //费用减项
    private HashMap<String,BasMaterielData> mYpxData = new HashMap<>();
    /**
     * Plan lines. Only entries with loc_buy > 0 are uploaded, as plan lines.
     */
    private List<DgOrderLine> mDgMap = new ArrayList<DgOrderLine>();
    private List<BasMaterielComboPromotionData> comboPromotionList = new ArrayList<>();
    public int Isdiscountcost;

    protected List<BasMaterielData> mBuyData;
    private TextView tvDiscPrice, tvStartDate;

    private double discountcost;
    /**
     * Discount returned by the cost-sharing upload. It is set only when the response carries at
     * least one item.
     */
    private double discAmount;

    // 汇总订单行，上传分摊计算接口，并显示返回的折扣金额
    public void calcuDiscMoney1() {
        // Returns without uploading only when all three hold: the start date is empty, txtTop is
        // 103 or 301, and Isdiscountcost is not 1.
        if (TextUtils.isEmpty(tvStartDate.getText().toString()) && (this.txtTop==103||this.txtTop==301)){//补货订单且自动生成订单如果时间为空 不能折扣分摊
            if(Isdiscountcost!=1){
                return;
            }
        }

        String guid = "";

        HashMap<String, BasMaterielData> map = new HashMap<String, BasMaterielData>();

        // Reuses the orderKey extra as the order GUID. Without it, each call sends a different
        // random GUID.
        if (getIntent().getStringExtra("orderKey") != null && getIntent().getStringExtra("orderKey").length() != 0) {
            guid = getIntent().getStringExtra("orderKey");
        } else {
            if (TextUtils.isEmpty(guid)) {
                guid = UUID.randomUUID().toString();
            }
        }

        // Plan lines are keyed by their own OrderLineGUID, which is kept and not regenerated. Only
        // entries with loc_buy > 0 are added, and each is marked IsPLANOrder = 1.
        if (mDgMap != null && mDgMap.size() > 0) {//底供
            for (DgOrderLine dgOrderLine : mDgMap) {
                if (dgOrderLine.loc_buy > 0) {
                    BasMaterielData basMaterielData = new BasMaterielData();

                    basMaterielData.OrderLineGUID = dgOrderLine.OrderLineGUID;
                    basMaterielData.MaterID = dgOrderLine.MaterID;
                    basMaterielData.loc_buy = dgOrderLine.loc_buy;
                    basMaterielData.yhPrice = dgOrderLine.UnitPrice;
                    basMaterielData.LineType = dgOrderLine.SalesCategoryID;
                    basMaterielData.UnitType = StrUtil.nullToStr(dgOrderLine.UnitType);
                    basMaterielData.OrderLineID = StrUtil.nullToStr(dgOrderLine.OrderLineID);
                    basMaterielData.IsPLANOrder = 1;
                    basMaterielData.planOrderID = StrUtil.nullToStr(dgOrderLine.OrderID);
                    basMaterielData.AttList = dgOrderLine.AttList;
                    if (dgOrderLine.UnitType == 1) {//大
                        basMaterielData.SalePrice = dgOrderLine.UnitPrice;
                        basMaterielData.isSmall = 0;
                    } else {
                        // For a small unit, SalePrice is turned into a big-unit price. For
                        // example, UnitPrice 2.5 with ConFactor 12 gives 30.
                        basMaterielData.SalePrice = dgOrderLine.UnitPrice * dgOrderLine.ConFactor;
                        basMaterielData.isSmall = 1;
                    }
                    basMaterielData.allDgDiscount = dgOrderLine.allDgDiscount;
                    basMaterielData.ConFactor = StrUtil.nullToDouble(dgOrderLine.ConFactor);
                    basMaterielData.WareHouseID = StrUtil.nullToStr(dgOrderLine.WareHouseID);
                    basMaterielData.ManufacturingDate = dgOrderLine.ManufacturingDate;
                    map.put(basMaterielData.OrderLineGUID, basMaterielData);

                    // Fee entries attached to a plan line are added without a quantity check.
                    // Entries with loc_buy <= 0 are dropped only when the detail lines are built.
                    if (dgOrderLine.ypxList != null && dgOrderLine.ypxList.size() > 0) {
                        for (int j = 0; j < dgOrderLine.ypxList.size(); j++) {
                            BasMaterielData data = dgOrderLine.ypxList.get(j);
                            map.put(data.OrderLineGUID, data);
                        }
                    }
                }
            }
        }


        //正常订单
        for (BasMaterielData boughtData : mBuyData) {
            if (boughtData.loc_buy <= 0) {
                continue;
            }

            // Every call gives each bought line a new OrderLineGUID. The gift loop and the fee
            // loop below copy these values into POrderLineGUID, so this loop must run before them.
            // Nothing should rely on a bought line's GUID staying the same from one call to the
            // next.
            boughtData.OrderLineGUID = UUID.randomUUID().toString();
            // Bought lines, recycle lines and capData lines all use the same key: MaterID, then
            // LineType, then the two period ids. A later put with the same key replaces the
            // earlier entry, so a recycle or capData line can replace a bought line.
            map.put(boughtData.MaterID + boughtData.LineType + StrUtil.nullToStr(boughtData.periodpromotionid) + StrUtil.nullToStr(boughtData.perioddetailid), boughtData);
        }

        if (addDatas != null && addDatas.size() > 0) {
            for (int i=0;i<addDatas.size();i++) {
                BasMaterielData data = addDatas.get(i);
                if (data.loc_buy <= 0) {
                    continue;
                }
                data.OrderLineGUID = UUID.randomUUID().toString();
                map.put(data.MaterID + data.LineType + StrUtil.nullToStr(data.periodpromotionid) + StrUtil.nullToStr(data.perioddetailid), data);
                addDatas.set(i,data);
                // Only the first addDatas entry with loc_buy > 0 is uploaded. The entries after it
                // are not looked at.
                break;//只处理第一条有效数据
            }
        }

        if (mSaleData != null && mSaleData.size() > 0) {//赠品
            for (BasMaterielData boughtData : mSaleData) {
                if (boughtData.loc_buy <= 0) {
                    continue;
                }
                boughtData.yhPrice = boughtData.SalePrice;

                for (BasMaterielData data : mBuyData) {//赠品所在正常订单
                    if (data.MaterID.equals(boughtData.PMaterID)) {
                        // A gift gets a new GUID and a parent link only when some bought line has
                        // MaterID equal to its PMaterID. If none matches, it keeps its earlier
                        // OrderLineGUID and POrderLineGUID.
                        boughtData.OrderLineGUID = UUID.randomUUID().toString();
                        boughtData.POrderLineGUID = data.OrderLineGUID;

                        break;
                    }
                }
                // Gifts are keyed by uuid, so two gifts of the same material stay separate lines.
                map.put(boughtData.uuid, boughtData);
            }
        }

        if (mYpxData != null && mYpxData.size() > 0) {//费用减项
            Iterator<BasMaterielData> iterator = mYpxData.values().iterator();
            while (iterator.hasNext()) {
                BasMaterielData data = iterator.next();
                // Every fee entry is forced to LineType 18 and given a new GUID on every call,
                // whatever type it held before.
                data.LineType = 18;//费用减项 18

                data.OrderLineGUID = UUID.randomUUID().toString();
                for (BasMaterielData data2 : mBuyData) {//费用的父物料所在正常订单
                    // This parent search runs only for fees with an empty PPMaterID and a
                    // non-empty PMaterID. The gift search below needs a non-empty PPMaterID, so
                    // the two never both apply to one fee.
                    if ((data.PPMaterID == null || (data.PPMaterID != null && data.PPMaterID.length() == 0)) && (data.PMaterID != null && data.PMaterID.length() > 0)) {
                        // When the bought line is not LineType 17 and comPMaterID is set, neither
                        // branch runs and the fee gets no parent from this loop.
                        if (data2.LineType == 17 && data.comPMaterID != null) {
                            if (data2.combineList != null && data2.combineList.size() > 0) {
                                for (int i = 0; i < data2.combineList.size(); i++) {
                                    CombineMater combineMater = data2.combineList.get(i);
                                    // Inside a combo, the parent is the sub line whose SubMaterID
                                    // and SalesCategoryID match the fee's PMaterID and pLineType.
                                    if (combineMater.SubMaterID.equals(data.PMaterID) && combineMater.SalesCategoryID == data.pLineType) {
                                        data.POrderLineGUID = combineMater.OrderLineGUID;
                                        break;
                                    }
                                }
                            }
                        } else if (data.comPMaterID == null) {//组合促销父物料所在行的费用减项不分摊
                            if (data2.MaterID.equals(data.PMaterID)) {
                                if (data.pLineType == 11) {//正常线
                                    data.POrderLineGUID = data2.OrderLineGUID;
                                    break;
                                }
                            }
                        }
                    }
                }

                // This runs after gifts got their GUIDs above. A gift carrying a Promotionpolicy
                // must match on policy and MaterID, and the first match wins.
                for (BasMaterielData data2 : mSaleData) {//费用父物料是赠品
                    if (data.PPMaterID != null && data.PPMaterID.length() > 0) {
                        if ( data.PMaterID != null && data.PMaterID.length() > 0) {
                            if (!TextUtils.isEmpty(data2.Promotionpolicy)) {
                                if (data2.Promotionpolicy.equals(data.Promotionpolicy) && data2.MaterID.equals(data.PMaterID)) {
                                    data.POrderLineGUID = data2.OrderLineGUID;
                                    break;
                                }
                            } else {
                                if (data2.MaterID.equals(data.PMaterID)) {
                                    data.POrderLineGUID = data2.OrderLineGUID;
                                    break;
                                }
                            }
                        }
                    }
                }

                // This runs after the bought-line search. A match here with pLineType 12 replaces
                // any parent set earlier.
                for (BasMaterielData data2 : addDatas) {//加收费所在正常订单
                    if ((data.PPMaterID == null || (data.PPMaterID != null && data.PPMaterID.length() == 0)) && (data.PMaterID != null && data.PMaterID.length() > 0)) {
                        if (data2.MaterID.equals(data.PMaterID)) {
                            if (data.pLineType == 12) {//加收费线
                                data.POrderLineGUID = data2.OrderLineGUID;
                                break;
                            }

                        }
                    }
                }

                // Fee entries are keyed on every field that tells them apart. Two entries that
                // agree on all of these fields collapse into one line, and the later one wins.
                map.put(StrUtil.nullToStr(data.PPMaterID) + data.MaterID + data.PMaterID + data.pLineType + StrUtil.nullToStr(data.comPMaterID) +
                        StrUtil.nullToStr(data.periodpromotionid) + StrUtil.nullToStr(data.mPeriodpromotionid) + StrUtil.nullToStr(data.Promotionpolicy), data);

            }
        }


        if (recycleData != null && recycleData.size() > 0) {//回收
            for (BasMaterielData boughtData : recycleData) {
                if (boughtData.loc_buy <= 0) {
                    continue;
                }
                boughtData.OrderLineGUID = UUID.randomUUID().toString();
                map.put(boughtData.MaterID + boughtData.LineType + StrUtil.nullToStr(boughtData.periodpromotionid) + StrUtil.nullToStr(boughtData.perioddetailid), boughtData);
            }
        }

        if (capData != null && capData.size() > 0) {//加收费
            for (BasMaterielData boughtData : capData) {
                if (boughtData.loc_buy <= 0) {
                    continue;
                }
                boughtData.OrderLineGUID = UUID.randomUUID().toString();
                map.put(boughtData.MaterID + boughtData.LineType + StrUtil.nullToStr(boughtData.periodpromotionid) + StrUtil.nullToStr(boughtData.perioddetailid), boughtData);
            }
        }

        // UnitType is rebuilt from isSmall: 1 gives "2" and anything else gives "1". LineType 17
        // is always "1". Other line types, such as 18, keep the UnitType they already carry.
        for (BasMaterielData data : map.values()) {
            if (data.LineType == 12) {//加收费
                if (data.isAdd) {//是加收费自身
                    //UnitType  1大单位2小单位
                    data.UnitType = StrUtil.nullToStr(data.isSmall == 1 ? 2 : 1);
                } else {//是正常行的加收费父物料
                    data.UnitType = StrUtil.nullToStr(data.isSmall == 1 ? 2 : 1);
                }
            } else if (data.LineType == 11) {//正常订单
                data.UnitType = StrUtil.nullToStr(data.isSmall == 1 ? 2 : 1);
            } else if (data.LineType == 58 || data.LineType == 158) {//赠品
                data.UnitType = StrUtil.nullToStr(data.isSmall == 1 ? 2 : 1);
            } else if (data.LineType == 17) {//组合包
                data.UnitType = StrUtil.nullToStr(1);
            }
        }


        //提交的订单
        BaseUploadReqModel reqModel = new BaseUploadReqModel();

        BaseUploadDataModel baseUploadDataModel = new BaseUploadDataModel();
        baseUploadDataModel.setMethodName("Upload_SFA_Order_Header_fentan");
        List<Map<String, Object>> mapList1 = new ArrayList<Map<String, Object>>();



        Map<String, Object> mapHead = new HashMap<String, Object>();
        mapHead.put("OrderGUID", guid);
        mapHead.put("Customerid", customerData.CustomerID);//分销商编码


        List<Map<String, Object>> mapListDetail_buy = new ArrayList<Map<String, Object>>();
        // This second quantity check is the one that filters fee entries, which were added above
        // without a quantity test.
        for (BasMaterielData boughtData : map.values()) {//本次订单
            if (boughtData.loc_buy <= 0) {
                continue;
            }

            Map<String, Object> mapDetail = new HashMap<String, Object>();
            mapDetail.put("OrderGUID", guid);
            mapDetail.put("OrderLineGUID", StrUtil.nullToStr(boughtData.OrderLineGUID));
            mapDetail.put("ProductID", StrUtil.nullToStr(boughtData.MaterID));
            mapDetail.put("QTY", boughtData.loc_buy);

            // Falls back to SalePrice when yhPrice is null. Either price is rounded to six
            // decimals before use.
            double yhPrice = boughtData.yhPrice == null ? StrUtil.formatDouble(boughtData.SalePrice, "0.000000") : StrUtil.formatDouble(boughtData.yhPrice, "0.000000");


            mapDetail.put("UnitPrice", yhPrice);//实际价格
            mapDetail.put("PMaterID", StrUtil.nullToStr(boughtData.PMaterID));
            mapDetail.put("LineType", boughtData.LineType);

            mapDetail.put("Pricepolicy", StrUtil.nullToStr(boughtData.Pricepolicy));
            mapDetail.put("Discountpolicy", StrUtil.nullToStr(boughtData.Discountpolicy));
            mapDetail.put("Promotionpolicy", StrUtil.nullToStr(boughtData.Promotionpolicy));
            mapDetail.put("UnitType", StrUtil.nullToStr(boughtData.UnitType));//大小单位 1大 2小

            mapDetail.put("PLANOrderLineID", StrUtil.nullToStr(boughtData.OrderLineID));//对应底单行id
            mapDetail.put("PLANOrder_ID", StrUtil.nullToStr(boughtData.planOrderID));//对应底单id
            mapDetail.put("IsPLANOrder", boughtData.IsPLANOrder);//是否按底单

            double byTotal = 0;
            // Plan lines outside 103/301 send allDgDiscount as is. Every other line falls through
            // to the computed discount below.
            if (boughtData.IsPLANOrder == 1 && this.txtTop!=103&&this.txtTop!=301) {
                mapDetail.put("Discount", StrUtil.nullToStr(boughtData.allDgDiscount));
            } else {
                // Only LineType 11 and 12 can get a non-zero discount. Every other type sends
                // 0.00.
                if (boughtData.LineType == 11) {
                    if (mSaleData != null && mSaleData.size() > 0) {
                        for (BasMaterielData basSaleMaterialData : mSaleData) {
                            // Matches on the POrderLineGUID set during this same call, so the gift
                            // loop must have run first.
                            if (basSaleMaterialData.POrderLineGUID != null && basSaleMaterialData.POrderLineGUID.equals(boughtData.OrderLineGUID)) {
                                if (basSaleMaterialData.iscostsharing == 1) {
                                    // Each cost-sharing gift tied to this line adds gift amount ×
                                    // line amount / (gift amount + line amount). For example, a
                                    // gift of 5 × 4 = 20 on a line of 8 × 10 = 80 adds 20 × 80 /
                                    // 100 = 16.
                                    byTotal += (basSaleMaterialData.yhPrice * basSaleMaterialData.loc_buy * (boughtData.loc_buy * yhPrice)) / (basSaleMaterialData.yhPrice * basSaleMaterialData.loc_buy + boughtData.loc_buy * yhPrice);
                                }
                            }
                        }
                    }
                    byTotal += boughtData.discount;
                } else if (boughtData.LineType == 12) {
                    if (boughtData.Promotionpolicy != null && boughtData.Promotionpolicy.length() > 0) {
                        if (boughtData.iscostsharing == 1) {
                            double bySubTotal = 0;
                            if (mBuyData != null && mBuyData.size() > 0) {
                                for (BasMaterielData basMaterielData : mBuyData) {
                                    if (basMaterielData.LineType == 11) {
                                        if (basMaterielData.loc_buy > 0) {
                                            if (boughtData.POrderLineGUID != null && boughtData.POrderLineGUID.equals(basMaterielData.OrderLineGUID)) {
                                                if (boughtData.iscostsharing == 1) {
                                                    double price = basMaterielData.yhPrice == null ? StrUtil.formatDouble(basMaterielData.SalePrice, "0.000000") : StrUtil.formatDouble(basMaterielData.yhPrice, "0.000000");
                                                    bySubTotal = basMaterielData.loc_buy * price;
                                                    break;
                                                }
                                            }
                                        }
                                    }
                                }
                            }

                            double byTotal_1 = yhPrice * boughtData.loc_buy;
                            byTotal_1 = StrUtil.formatDouble(byTotal_1, "0.000000");
                            // Adds t × t / (t + parent amount), where t is this line's rounded
                            // amount. For example, t = 30 with a parent line of 90 gives 900 / 120
                            // = 7.5. With no matching parent, bySubTotal stays 0 and the whole of
                            // t is added.
                            byTotal += ((byTotal_1) * (byTotal_1)) / (byTotal_1 + bySubTotal);
                            byTotal += boughtData.discount;
                        }

                    }
                }

                // The discount sent is rounded to two decimals. totalamount below subtracts the
                // unrounded value.
                mapDetail.put("Discount", StrUtil.formatDouble(byTotal, "0.00"));//订单折扣+分摊
            }



            // Every branch below gives mBasPrice when a price policy is set or the line was
            // modified, and SalePrice in all other cases.
            double dBasicUnitPrice = 0;
            if (boughtData.Pricepolicy != null && boughtData.Pricepolicy.length() > 0) {

                if (boughtData.LineType == 18) {
                    dBasicUnitPrice = boughtData.mBasPrice;//费用都用主数据价格
                } else {
                    dBasicUnitPrice = boughtData.mBasPrice;
                }

            } else {
                if (boughtData.isModify) {
                    dBasicUnitPrice = boughtData.mBasPrice;
                } else {
                    if (boughtData.IsPLANOrder == 1 && this.txtTop!=103&&this.txtTop!=301) {
                        dBasicUnitPrice = boughtData.SalePrice;
                    } else {
                        if (boughtData.IsPLANOrder == 1 && (this.txtTop==103||this.txtTop==301)) {
                            dBasicUnitPrice = boughtData.SalePrice;
                        } else {
                            dBasicUnitPrice = boughtData.SalePrice;//基础价格
                        }
                    }
                }
            }

            mapDetail.put("BasicUnitPrice", dBasicUnitPrice);//基础价格
            double buyTotal = boughtData.loc_buy * yhPrice;//总数
            // For plan lines outside 103/301, totalamount is quantity × price minus allDgDiscount.
            // For example, 10 × 8 − 5 = 75.
            if (boughtData.IsPLANOrder == 1 && this.txtTop != 103 && this.txtTop != 301) {
                byTotal = boughtData.allDgDiscount;
            }
            mapDetail.put("totalamount", StrUtil.formatDouble(buyTotal - byTotal, "0.00"));


            //正常订单 需要分摊
            mapDetail.put("POrderLineGUID", StrUtil.nullToStr(boughtData.POrderLineGUID));//父订单行号：赠品行需要

            // Only txtTop 1 adds the period ids, and only txtTop 4 adds batchno and
            // ProductionDate. Any other value adds neither.
            if (this.txtTop == 1) {
                mapDetail.put("periodpromotionid", StrUtil.nullToStr(boughtData.periodpromotionid));//时间段促销活动id
                mapDetail.put("perioddetailid", StrUtil.nullToStr(boughtData.perioddetailid));//时间段促销活动明细id
            } else if (this.txtTop == 4) {
                mapDetail.put("batchno", "All");//上传全部
                mapDetail.put("ProductionDate", "All");//上传全部
            }

            mapDetail.put("issubmater", 0);//是否组合包子物料

            mapDetail.put("combqty", 0);//组合包子物料数量

            mapListDetail_buy.add(mapDetail);
        }


        // The LineType 17 parent was already sent in the loop above. This loop adds one sub line
        // for each combineList entry.
        if (map.size() > 0) {//组合包
            for (BasMaterielData data : map.values()) {
                if (data.loc_buy > 0) {
                    if (data.LineType == 17) {
                        if (data.combineList != null && data.combineList.size() > 0) {
                            for (int i = 0; i < data.combineList.size(); i++) {
                                CombineMater combineMater = data.combineList.get(i);
                                Map<String, Object> mapDetail = new HashMap<String, Object>();
                                mapDetail.put("OrderGUID", guid);
                                // Sub line GUIDs come from combineMater and are not regenerated.
                                // The fee loop matched fee parents against these same values.
                                mapDetail.put("OrderLineGUID", StrUtil.nullToStr(combineMater.OrderLineGUID));
                                mapDetail.put("ProductID", StrUtil.nullToStr(combineMater.SubMaterID));
                                // A combo sub line's quantity is per-pack quantity × packs bought.
                                // For example, 3 × 2 = 6.
                                mapDetail.put("QTY", combineMater.combqty * data.loc_buy);


                                mapDetail.put("UnitPrice", combineMater.combprice);//实际价格
                                mapDetail.put("PMaterID", StrUtil.nullToStr(combineMater.MaterID));
                                mapDetail.put("LineType", combineMater.SalesCategoryID);

                                mapDetail.put("Pricepolicy", StrUtil.nullToStr(""));
                                mapDetail.put("Discountpolicy", StrUtil.nullToStr(""));
                                mapDetail.put("Promotionpolicy", StrUtil.nullToStr(""));
                                mapDetail.put("UnitType", StrUtil.nullToStr(combineMater.unittype));//大小单位 1大 2小

                                mapDetail.put("PLANOrderLineID", StrUtil.nullToStr(""));//对应底单行id
                                mapDetail.put("PLANOrder_ID", StrUtil.nullToStr(""));//对应底单id
                                mapDetail.put("IsPLANOrder", 0);//是否按底单


                                mapDetail.put("periodpromotionid", StrUtil.nullToStr(""));//时间段促销活动id
                                mapDetail.put("perioddetailid", StrUtil.nullToStr(""));//时间段促销活动明细id

                                mapDetail.put("Discount", 0);//订单折扣+分摊


                                double dBasicUnitPrice = 0;//基础价格
                                if ( combineMater.unittype==2 ) {
                                    // For small units, the basic price is combprice scaled up by
                                    // ConFactor. totalamount still uses combprice unscaled.
                                    dBasicUnitPrice = combineMater.combprice * combineMater.ConFactor;
                                } else {
                                    dBasicUnitPrice = combineMater.combprice;
                                }
                                mapDetail.put("BasicUnitPrice", dBasicUnitPrice);//基础价格

                                // Uses the same product as QTY. For example, 6 × 4.5 gives 27.00.
                                double buyTotal = combineMater.combqty * data.loc_buy * combineMater.combprice;//总数
                                mapDetail.put("totalamount", StrUtil.formatDouble(buyTotal, "0.00"));


                                //正常订单 需要分摊
                                mapDetail.put("POrderLineGUID", data.OrderLineGUID);//父订单行号：赠品行需要

                                if (this.txtTop == 1) {
                                    mapDetail.put("periodpromotionid", "");//时间段促销活动id
                                    mapDetail.put("perioddetailid", "");//时间段促销活动明细id
                                } else if (this.txtTop == 4) {
                                    mapDetail.put("batchno", "All");//上传全部
                                    mapDetail.put("ProductionDate", "All");//上传全部
                                }

                                mapDetail.put("issubmater", 1);//是否组合包子物料

                                mapDetail.put("combqty", combineMater.combqty);//组合包子物料数量


                                mapListDetail_buy.add(mapDetail);
                            }
                        }
                    }
                }
            }

        }

        // Combo promotion lines get a GUID only when theirs is empty, so their GUIDs stay the same
        // across calls, unlike bought lines. Each combo sends its parent line, then its sub lines
        // and their gifts, then its parent gifts, and last the collected fee lines.
        if (comboPromotionList!=null&&comboPromotionList.size()>0){
            //组合包促销
            for (BasMaterielComboPromotionData comboPromotionData:comboPromotionList){

                //子物料数据
                List<BasMaterielData> comboPromotionSubMaterial = new ArrayList<>();

                //组合包内物料行数据
                Map<String, Object> mapDetail = new HashMap<String, Object>();
                mapDetail.put("OrderGUID", guid);
                if (TextUtils.isEmpty(comboPromotionData.OrderLineGUID)){
                    comboPromotionData.OrderLineGUID = UUID.randomUUID().toString();
                }
                mapDetail.put("OrderLineGUID", comboPromotionData.OrderLineGUID);
                mapDetail.put("ProductID", StrUtil.nullToStr(comboPromotionData.MaterID));
                mapDetail.put("QTY", comboPromotionData.loc_buy);

                double yhPrice = comboPromotionData.comboPromotionPrice;


                mapDetail.put("UnitPrice", yhPrice);//实际价格
                mapDetail.put("PMaterID", StrUtil.nullToStr(""));
                mapDetail.put("LineType", comboPromotionData.SalesCategoryID);

                mapDetail.put("Pricepolicy", StrUtil.nullToStr(""));
                mapDetail.put("Discountpolicy", StrUtil.nullToStr(""));
                mapDetail.put("Promotionpolicy", StrUtil.nullToStr(""));
                mapDetail.put("UnitType", StrUtil.nullToStr(comboPromotionData.UnitType));//大小单位 1大 2小

                mapDetail.put("PLANOrderLineID", StrUtil.nullToStr(""));//对应底单行id
                mapDetail.put("PLANOrder_ID", StrUtil.nullToStr(""));//对应底单id
                mapDetail.put("IsPLANOrder", 0);//是否按底单


                mapDetail.put("periodpromotionid", StrUtil.nullToStr(""));//时间段促销活动id
                mapDetail.put("perioddetailid", StrUtil.nullToStr(""));//时间段促销活动明细id

                mapDetail.put("Discount", 0);//订单折扣+分摊


                double dBasicUnitPrice = 0;//基础价格
                dBasicUnitPrice = yhPrice;
                mapDetail.put("BasicUnitPrice", dBasicUnitPrice);//基础价格

                double buyTotal = comboPromotionData.comboPromotionPriceAll;//总钱数
                mapDetail.put("totalamount", StrUtil.formatDouble(buyTotal, "0.00"));


                //正常订单 需要分摊
                mapDetail.put("POrderLineGUID", comboPromotionData.OrderLineGUID);//父订单行号：赠品行需要

                if (this.txtTop == 1) {
                    mapDetail.put("periodpromotionid", "");//时间段促销活动id
                    mapDetail.put("perioddetailid", "");//时间段促销活动明细id
                } else if (this.txtTop == 4) {
                    mapDetail.put("batchno", "All");//上传全部
                    mapDetail.put("ProductionDate", "All");//上传全部
                }

                mapDetail.put("combqty", 0);//组合包子物料数量

                mapDetail.put("issubmater",2);//组合为促销

                mapListDetail_buy.add(mapDetail);


                //子物料数据包含物料行费用减项
                if (comboPromotionData.comboPromotionBuys!=null&&comboPromotionData.comboPromotionBuys.size()>0){
                    for(int children = 0;children < comboPromotionData.comboPromotionBuys.size();children++){
                        BasMaterielData promotionBuyData = comboPromotionData.comboPromotionBuys.get(children);//可能需要分摊物料
                        // ypxList must not be null here, because List.addAll throws on a null
                        // argument.
                        comboPromotionSubMaterial.addAll(promotionBuyData.ypxList);

                        //组合包为子项物料数据
                        Map<String, Object> mapDetail2 = new HashMap<String, Object>();
                        mapDetail2.put("OrderGUID", guid);
                        if (TextUtils.isEmpty(promotionBuyData.OrderLineGUID)){
                            promotionBuyData.OrderLineGUID = UUID.randomUUID().toString();
                        }
                        mapDetail2.put("OrderLineGUID", promotionBuyData.OrderLineGUID);
                        mapDetail2.put("ProductID", StrUtil.nullToStr(promotionBuyData.MaterID));
                        // QTY is the combo quantity, while combqty carries the sub line's own
                        // loc_buy. totalamount uses loc_buy.
                        mapDetail2.put("QTY", comboPromotionData.loc_buy);

                        double yhPrice2 = 0;
                        if (promotionBuyData.yhPrice == null) {
                            yhPrice2 = StrUtil.formatDouble(promotionBuyData.SalePrice, "0.000000");
                        } else {
                            yhPrice2 = StrUtil.formatDouble(promotionBuyData.yhPrice, "0.000000");
                        }
                        mapDetail2.put("UnitPrice",yhPrice2);//实际价格
                        mapDetail2.put("PMaterID", StrUtil.nullToStr(comboPromotionData.MaterID));
                        mapDetail2.put("LineType", promotionBuyData.SalesCategoryID);

                        mapDetail2.put("Pricepolicy", StrUtil.nullToStr(""));
                        mapDetail2.put("Discountpolicy", StrUtil.nullToStr(""));
                        mapDetail2.put("Promotionpolicy", StrUtil.nullToStr(""));
                        mapDetail2.put("UnitType", StrUtil.nullToStr(promotionBuyData.UnitType));//大小单位 1大 2小

                        mapDetail2.put("PLANOrderLineID", StrUtil.nullToStr(""));//对应底单行id
                        mapDetail2.put("PLANOrder_ID", StrUtil.nullToStr(""));//对应底单id
                        mapDetail2.put("IsPLANOrder", 0);//是否按底单


                        mapDetail2.put("periodpromotionid", StrUtil.nullToStr(""));//时间段促销活动id
                        mapDetail2.put("perioddetailid", StrUtil.nullToStr(""));//时间段促销活动明细id

                        //订单折扣 需要分摊
                        double byTotal2 = 0;
                        byTotal2 = BasMaterielData.comboPromotionPromDisc(promotionBuyData,null,yhPrice2);

                        mapDetail2.put("Discount", StrUtil.formatDouble(byTotal2, "0.00"));//订单折扣 需要分摊


                        double dBasicUnitPrice2 = 0;
                        dBasicUnitPrice2 = yhPrice2;
                        mapDetail2.put("BasicUnitPrice", dBasicUnitPrice2);//基础价格

                        double buyTotal2 = promotionBuyData.loc_buy * yhPrice2;//总钱数
                        // As for plain lines, a plan entry outside 103/301 subtracts allDgDiscount
                        // in place of the computed discount.
                        if (promotionBuyData.IsPLANOrder == 1 && this.txtTop != 103 && this.txtTop != 301) {
                            byTotal2 = promotionBuyData.allDgDiscount;
                        }
                        mapDetail2.put("totalamount", StrUtil.formatDouble(buyTotal2 - byTotal2, "0.00"));


                        //正常订单 需要分摊
                        mapDetail2.put("POrderLineGUID", comboPromotionData.OrderLineGUID);//父订单行号：赠品行需要

                        if (this.txtTop == 1) {
                            mapDetail2.put("periodpromotionid", "");//时间段促销活动id
                            mapDetail2.put("perioddetailid", "");//时间段促销活动明细id
                        } else if (this.txtTop == 4) {
                            mapDetail2.put("batchno", "All");//上传全部
                            mapDetail2.put("ProductionDate", "All");//上传全部
                        }

                        mapDetail2.put("combqty", promotionBuyData.loc_buy);//组合包子物料数量

                        mapDetail2.put("issubmater",2);//组合为促销

                        mapListDetail_buy.add(mapDetail2);


                        //组合包内子物料行对应物料赠品行数据
                        List<BasMaterielData> mPromotionMSaleDatas = promotionBuyData.comboPromotionMSaleData;
                        // comboPromotionMSaleData must not be null for each sub line, because
                        // size() is called on it without a check.
                        for (int promotionMSale = 0;promotionMSale < mPromotionMSaleDatas.size();promotionMSale++){
                            BasMaterielData promotionGiftData = mPromotionMSaleDatas.get(promotionMSale);
                            comboPromotionSubMaterial.addAll(promotionGiftData.ypxList);

                            //可能需要分摊物料
                            Map<String, Object> mapDetail3 = new HashMap<String, Object>();
                            mapDetail3.put("OrderGUID", guid);
                            if (TextUtils.isEmpty(promotionGiftData.OrderLineGUID)){
                                promotionGiftData.OrderLineGUID = UUID.randomUUID().toString();
                            }
                            mapDetail3.put("OrderLineGUID", promotionGiftData.OrderLineGUID);
                            mapDetail3.put("ProductID", StrUtil.nullToStr(promotionGiftData.MaterID));
                            mapDetail3.put("QTY", comboPromotionData.loc_buy);//赠品数量与操作订单数量一致

                            double yhPrice3 = 0;
                            if (promotionGiftData.yhPrice == null) {
                                yhPrice3 = StrUtil.formatDouble(promotionGiftData.SalePrice, "0.000000");
                            } else {
                                yhPrice3 = StrUtil.formatDouble(promotionGiftData.yhPrice, "0.000000");
                            }
                            mapDetail3.put("UnitPrice",yhPrice3);//实际价格
                            mapDetail3.put("PMaterID", StrUtil.nullToStr(comboPromotionData.MaterID));// 父物料上传父物料id
                            mapDetail3.put("LineType", promotionGiftData.LineType);//赠品线

                            mapDetail3.put("Pricepolicy", StrUtil.nullToStr(""));
                            mapDetail3.put("Discountpolicy", StrUtil.nullToStr(""));
                            mapDetail3.put("Promotionpolicy", promotionGiftData.Promotionpolicy);
                            mapDetail3.put("UnitType", StrUtil.nullToStr(promotionGiftData.UnitType));//大小单位 1大 2小

                            mapDetail3.put("PLANOrderLineID", StrUtil.nullToStr(""));//对应底单行id
                            mapDetail3.put("PLANOrder_ID", StrUtil.nullToStr(""));//对应底单id
                            mapDetail3.put("IsPLANOrder", 0);//是否按底单


                            mapDetail3.put("periodpromotionid", StrUtil.nullToStr(""));//时间段促销活动id
                            mapDetail3.put("perioddetailid", StrUtil.nullToStr(""));//时间段促销活动明细id

                            double byTotal3 = 0;
                            byTotal3 = BasMaterielData.comboPromotionPromDisc(promotionGiftData,promotionBuyData,yhPrice3);

                            mapDetail3.put("Discount", StrUtil.formatDouble(byTotal3, "0.00"));//订单折扣 需要分摊


                            double dBasicUnitPrice3 = 0;
                            dBasicUnitPrice3 = yhPrice3;
                            mapDetail3.put("BasicUnitPrice", dBasicUnitPrice3);//基础价格

                            double buyTotal3 = promotionGiftData.loc_buy * yhPrice3;//总钱数
                            if (promotionGiftData.IsPLANOrder == 1 && this.txtTop != 103 && this.txtTop != 301) {
                                byTotal3 = promotionGiftData.allDgDiscount;
                            }
                            mapDetail3.put("totalamount", StrUtil.formatDouble(buyTotal3 - byTotal3, "0.00"));


                            //赠品的 父订单号： 赠品行需要特殊上传父物料
                            mapDetail3.put("POrderLineGUID", comboPromotionData.OrderLineGUID);

                            if (this.txtTop == 1) {
                                mapDetail3.put("periodpromotionid", "");//时间段促销活动id
                                mapDetail3.put("perioddetailid", "");//时间段促销活动明细id
                            } else if (this.txtTop == 4) {
                                mapDetail3.put("batchno", "All");//上传全部
                                mapDetail3.put("ProductionDate", "All");//上传全部
                            }

                            mapDetail3.put("combqty", promotionGiftData.loc_buy);//组合包子物料数量

                            mapDetail3.put("issubmater",2);//组合为促销


                            mapListDetail_buy.add(mapDetail3);

                        }

                    }



                }

                //组合包促销父物料数据赠品
                if (comboPromotionData.comboPromotionGifts!=null&&comboPromotionData.comboPromotionGifts.size()>0){
                    for(int m = 0;m < comboPromotionData.comboPromotionGifts.size();m++){
                        BasMaterielData promotionGift = comboPromotionData.comboPromotionGifts.get(m);
                        comboPromotionSubMaterial.addAll(promotionGift.ypxList);


                        Map<String, Object> mapDetail2 = new HashMap<String, Object>();
                        mapDetail2.put("OrderGUID", guid);
                        if (TextUtils.isEmpty(promotionGift.OrderLineGUID)){
                            promotionGift.OrderLineGUID = UUID.randomUUID().toString();
                        }
                        mapDetail2.put("OrderLineGUID", StrUtil.nullToStr(promotionGift.OrderLineGUID));
                        mapDetail2.put("ProductID", StrUtil.nullToStr(promotionGift.MaterID));//赠品赠品id
                        mapDetail2.put("QTY", promotionGift.loc_buy);

                        // UnitType is a string here, and only "2" switches to SmallPrice.
                        double yhPrice2 = promotionGift.SalePrice;
                        if ("2".equals(promotionGift.UnitType)) {
                            yhPrice2 = promotionGift.SmallPrice;
                        }

                        mapDetail2.put("UnitPrice", yhPrice2);//实际价格
                        mapDetail2.put("PMaterID", StrUtil.nullToStr(comboPromotionData.MaterID));//上传父物料id
                        mapDetail2.put("LineType", promotionGift.SalesCategoryID);//赠品线

                        mapDetail2.put("Pricepolicy", StrUtil.nullToStr(""));
                        // SalesAttId is sent only on combo gift and combo fee lines, trimmed, and
                        // empty when null.
                        mapDetail2.put("SalesAttId", comboPromotionData.SalesAttId == null ? "" : StrUtil.nullToStr(comboPromotionData.SalesAttId).trim());//促销属性id
                        mapDetail2.put("Discountpolicy", StrUtil.nullToStr(""));
                        mapDetail2.put("Promotionpolicy", StrUtil.nullToStr(""));
                        mapDetail2.put("UnitType", StrUtil.nullToStr(promotionGift.UnitType));//大小单位 1大 2小

                        mapDetail2.put("PLANOrderLineID", StrUtil.nullToStr(""));//对应底单行id
                        mapDetail2.put("PLANOrder_ID", StrUtil.nullToStr(""));//对应底单id
                        mapDetail2.put("IsPLANOrder", 0);//是否按底单


                        mapDetail2.put("periodpromotionid", StrUtil.nullToStr(""));//时间段促销活动id
                        mapDetail2.put("perioddetailid", StrUtil.nullToStr(""));//时间段促销活动明细id

                        mapDetail2.put("Discount", 0);//订单折扣+分摊 赠品折扣为零


                        double dBasicUnitPrice2 = 0;//基础价格
                        if ("2".equals(promotionGift.UnitType)) {
                            // For a small unit, the basic price is ConFactor × SmallPrice. For
                            // example, 24 × 0.5 = 12.
                            dBasicUnitPrice2 = promotionGift.ConFactor * yhPrice2;
                        } else {
                            dBasicUnitPrice2 = yhPrice2;
                        }
                        mapDetail2.put("BasicUnitPrice", dBasicUnitPrice2);//基础价格

                        double buyTotal2 = promotionGift.loc_buy * yhPrice2;//总钱数
                        mapDetail2.put("totalamount", StrUtil.formatDouble(buyTotal2, "0.00"));

                        mapDetail2.put("POrderLineGUID", comboPromotionData.OrderLineGUID);//父订单行号：赠品行需要

                        if (this.txtTop == 1) {
                            mapDetail2.put("periodpromotionid", "");//时间段促销活动id
                            mapDetail2.put("perioddetailid", "");//时间段促销活动明细id
                        } else if (this.txtTop == 4) {
                            mapDetail2.put("batchno", "All");//上传全部
                            mapDetail2.put("ProductionDate", "All");//上传全部
                        }

                        mapDetail2.put("combqty", promotionGift.loc_buy);

                        mapDetail2.put("issubmater", 2);//是否组合包子物料
                        mapDetail2.put("WareHouseID", StrUtil.nullToStr(comboPromotionData.WareHouseID));


                        List<Map<String, Object>> mapListDetail3 = new ArrayList<Map<String, Object>>();
                        if (promotionGift.AttList != null && promotionGift.AttList.size() > 0) {//含有属性


                            for (ShopNorm lltemAtt : promotionGift.AttList) {

                                Map<String, Object> mapAtt = new HashMap<String, Object>();
                                mapAtt.put("OrderLineGUID", StrUtil.nullToStr(promotionGift.OrderLineGUID));//行id

                                mapAtt.put("materAttributeId", lltemAtt.materAttributeId);//属性id
                                // PurNum is sent as is, without multiplying by the combo quantity.
                                mapAtt.put("QTY", lltemAtt.PurNum);//属性值

                                mapListDetail3.add(mapAtt);
                            }
                            mapDetail2.put("AttList", mapListDetail3);
                        }
                        mapListDetail_buy.add(mapDetail2);
                    }

                }

                //循环处理合并子物料分摊
                if (comboPromotionSubMaterial.size()>0){
                    for (int subMaterial = 0;subMaterial < comboPromotionSubMaterial.size();subMaterial++){
                        BasMaterielData promotionSubMaterielData = comboPromotionSubMaterial.get(subMaterial);

                        Map<String, Object> mapDetail2 = new HashMap<String, Object>();
                        mapDetail2.put("OrderGUID", guid);
                        if (TextUtils.isEmpty(promotionSubMaterielData.OrderLineGUID)){
                            promotionSubMaterielData.OrderLineGUID = UUID.randomUUID().toString();
                        }
                        mapDetail2.put("OrderLineGUID", StrUtil.nullToStr(promotionSubMaterielData.OrderLineGUID));
                        mapDetail2.put("ProductID", StrUtil.nullToStr(promotionSubMaterielData.MaterID));
                        mapDetail2.put("QTY", promotionSubMaterielData.loc_buy);

                        double yhPrice2= 0 ;
                        if (promotionSubMaterielData.yhPrice==null){
                            yhPrice2 = StrUtil.formatDouble(promotionSubMaterielData.SalePrice, "0.000000");
                        }else {
                            yhPrice2 = StrUtil.formatDouble(promotionSubMaterielData.yhPrice, "0.000000");
                        }
                        mapDetail2.put("UnitPrice", yhPrice2);//实际价格
                        mapDetail2.put("PMaterID", StrUtil.nullToStr(promotionSubMaterielData.PMaterID));//父物料id
                        mapDetail2.put("LineType", promotionSubMaterielData.LineType);

                        mapDetail2.put("Pricepolicy", StrUtil.nullToStr(""));
                        mapDetail2.put("SalesAttId", comboPromotionData.SalesAttId == null ? "" : StrUtil.nullToStr(comboPromotionData.SalesAttId).trim());//促销属性id
                        mapDetail2.put("Discountpolicy", StrUtil.nullToStr(""));
                        mapDetail2.put("Promotionpolicy", StrUtil.nullToStr(""));
                        mapDetail2.put("UnitType", StrUtil.nullToStr(promotionSubMaterielData.UnitType));//大小单位 1大 2小

                        mapDetail2.put("PLANOrderLineID", StrUtil.nullToStr(""));//对应底单行id
                        mapDetail2.put("PLANOrder_ID", StrUtil.nullToStr(""));//对应底单id
                        mapDetail2.put("IsPLANOrder", 0);//是否按底单


                        mapDetail2.put("periodpromotionid", StrUtil.nullToStr(""));//时间段促销活动id
                        mapDetail2.put("perioddetailid", StrUtil.nullToStr(""));//时间段促销活动明细id

                        mapDetail2.put("Discount", 0);//订单折扣+分摊


                        double dBasicUnitPrice2 = 0;//基础价格
                        dBasicUnitPrice2 = yhPrice2;
                        mapDetail2.put("BasicUnitPrice", dBasicUnitPrice2);//基础价格

                        double buyTotal2 = promotionSubMaterielData.loc_buy * yhPrice2;//总钱数
                        mapDetail2.put("totalamount", StrUtil.formatDouble(buyTotal2, "0.00"));

                        mapDetail2.put("POrderLineGUID", comboPromotionData.OrderLineGUID);//购进的父订单行号id即可

                        if (this.txtTop == 1) {
                            mapDetail2.put("periodpromotionid", "");//时间段促销活动id
                            mapDetail2.put("perioddetailid", "");//时间段促销活动明细id
                        } else if (this.txtTop == 4) {
                            mapDetail2.put("batchno", "All");//上传全部
                            mapDetail2.put("ProductionDate", "All");//上传全部
                        }

                        mapDetail2.put("combqty", promotionSubMaterielData.loc_buy);

                        mapDetail2.put("issubmater", 2);//是否组合包子物料

                        mapDetail2.put("WareHouseID", StrUtil.nullToStr(comboPromotionData.WareHouseID));


                        List<Map<String, Object>> mapListDetail3 = new ArrayList<Map<String, Object>>();
                        if (promotionSubMaterielData.AttList != null && promotionSubMaterielData.AttList.size() > 0) {//含有属性


                            for (ShopNorm lltemAtt : promotionSubMaterielData.AttList) {

                                Map<String, Object> mapAtt = new HashMap<String, Object>();
                                mapAtt.put("OrderLineGUID", StrUtil.nullToStr(promotionSubMaterielData.OrderLineGUID));//行id

                                mapAtt.put("materAttributeId", lltemAtt.materAttributeId);//属性id
                                // Sub fee attribute quantities are scaled by the combo quantity.
                                // For example, PurNum 2 in a combo of 3 gives 6. Parent gift
                                // attributes above send PurNum unscaled.
                                mapAtt.put("QTY", lltemAtt.PurNum* comboPromotionData.loc_buy);//属性值

                                mapListDetail3.add(mapAtt);
                            }
                            mapDetail2.put("AttList", mapListDetail3);
                        }
                        mapListDetail_buy.add(mapDetail2);
                    }
                }

            }
        }



        // All detail lines go under one header, so the request holds a single order.
        mapHead.put("Detail", mapListDetail_buy);//基础订单信息
        mapList1.add(mapHead);

        baseUploadDataModel.setParams(mapList1);
        reqModel.getUploadData().add(baseUploadDataModel);


        Gson gson = new GsonBuilder().create();
        String bodyValue = gson.toJson(reqModel);
        Log.i("ok","bodyValue:" + bodyValue);
        Log.i("ok","计算折扣金额");


        /**
         * 重置数据后 调用分摊计算接口
         */
        String url = DMSGlobalService.getAPIPageUploadDown(this);

        // The result is handled in processing(); doInBackground does nothing.
        DMSAsynTask.create(this)
                .addLoginComm()
                .setParameter(url)
                .setParameterBody(bodyValue)
                .setCallback(new DMSAsynTask.Callback() {
                    @Override
                    public void doInBackground(DataResult dataResult) {

                    }

                    @Override
                    public void processing(DataResult result) {
                        if (result.isResult()) {
                            Type type = new TypeToken<BaseResModel<BaseModel>>() {
                            }.getType();

                            DMSGlobalService.jsonToObj(result, type);
                            BaseResModel<BaseModel> datas;
                            datas = (BaseResModel<BaseModel>) result.getDatas();

                            if (result.isResult2()) {
                                if (datas.isResult()) {
                                    List<CalcuDiscModel> calcuDiscModels =  datas.getData().getUpload_SFA_Order_Header_fentan();
                                    // Only the first returned item's discountcost is used. If the
                                    // list is empty, the shown amount and llRefresh are left
                                    // unchanged.
                                    if(calcuDiscModels != null && calcuDiscModels.size()>0){
                                        // Stored rounded to two decimals before it is shown, then
                                        // the bar price is refreshed.
                                        discAmount = StrUtil.formatDouble(calcuDiscModels.get(0).discountcost, "0.00");
                                        llRefresh.setVisibility(View.GONE);
                                        tvDiscPrice.setText("¥" + StrUtil.formatDoubleStr(Double.valueOf(discAmount), "#,##0.00"));
                                        freshBarPrice();
                                    }

                                } else {
                                    DialogUtil.showToast(datas.getErrorMsg());
                                }
                            } else {
                                DialogUtil.showToast(result.getInfo());
                            }
                        } else {
                            DialogUtil.showToast(result.getInfo());
                        }


                    }

                }).execute("");

    }
}
