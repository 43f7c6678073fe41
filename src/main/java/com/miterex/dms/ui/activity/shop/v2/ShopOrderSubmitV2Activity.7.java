package com.miterex.dms.ui.activity.shop.v2;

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
import java.util.List;
import java.util.UUID;

public class ShopOrderSubmitV2Activity extends BaseActivity2 {
    protected List<BasMaterielData> mBuyData;

    private TextView tvStartDate;
    private CustomerData customerData;
    private int txtTop;
    /**
     * When 1, the discount request is sent even without a start date.
     */
    private int Isdiscountcost;
    private TextView tvDiscPrice;
    private LinearLayout llRefresh;
    private double discountcost;//订单的折扣金额
    private double discAmount;//实际折扣金额

    private List<BasMaterielData> addDatas = new ArrayList();
    private List<BasMaterielData> mSaleData;
    private List<BasMaterielData> recycleData = new ArrayList();
    /**
     * Only lines with a positive loc_buy are sent.
     */
    private List<BasMaterielData> capData = new ArrayList();
    private HashMap<String, BasMaterielData> mYpxData = new HashMap();
    private List<DgOrderLine> mDgMap = new ArrayList();
    private List<BasMaterielComboPromotionData> comboPromotionList = new ArrayList();


    /**
     * 调用上传折扣接口数据
     */
    private void calcuDiscMoney1() {

        // Builds every order line and posts it to the discount-sharing method, then shows the
        // returned order discount. No request is sent when the start date is empty, txtTop is 103,
        // 104 or 301, and Isdiscountcost is not 1. In that case the shown discount is left as it
        // was.
        if (TextUtils.isEmpty(tvStartDate.getText().toString()) && (txtTop == 103 || txtTop == 104 || txtTop == 301)
                && Isdiscountcost != 1) {
            return;
        }

        HashMap<String, BasMaterielData> allMovementData = new HashMap();//所有的物品
        String guuid = "";
        // The orderKey extra is reused as OrderGUID when it is present. Otherwise each call sends
        // a fresh random OrderGUID.
        if (getIntent().getStringExtra("orderKey") != null && getIntent().getStringExtra("orderKey").length() != 0) {
            guuid = getIntent().getStringExtra("orderKey");
        } else {
            if (TextUtils.isEmpty(guuid)) {
                guuid = UUID.randomUUID().toString();
            }
        }
        //计划订单的行数据
        if (mDgMap != null && mDgMap.size() > 0) {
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
                    if(dgOrderLine.UnitType == 1)
                    {
                        basMaterielData.SalePrice = dgOrderLine.UnitPrice;
                        basMaterielData.isSmall = 0;
                    }else{
                        // For any UnitType other than 1, the price is scaled by ConFactor.
                        // Example: UnitPrice 2.5 with ConFactor 12 gives SalePrice 30, and isSmall
                        // is 1.
                        basMaterielData.SalePrice = dgOrderLine.UnitPrice*dgOrderLine.ConFactor;
                        basMaterielData.isSmall = 1;
                    }
                    basMaterielData.allDgDiscount = dgOrderLine.allDgDiscount;
                    basMaterielData.ConFactor = StrUtil.nullToDouble(dgOrderLine.ConFactor);
                    basMaterielData.WareHouseID = StrUtil.nullToStr(dgOrderLine.WareHouseID);
                    allMovementData.put(basMaterielData.OrderLineGUID, basMaterielData);
                    if (dgOrderLine.ypxList != null && dgOrderLine.ypxList.size() > 0) {
                        for (int i = 0; i < dgOrderLine.ypxList.size(); i++) {
                            BasMaterielData ypxData = dgOrderLine.ypxList.get(i);
                            allMovementData.put(ypxData.OrderLineGUID, ypxData);
                        }
                    }
                }
            }
        }
        //购买
        for (BasMaterielData buyData : mBuyData) {
            if (buyData.loc_buy > 0) {
                // Buy lines get a new OrderLineGUID on every call. The gift linking, ypx linking
                // and cost-sharing lookups below read this GUID, so this loop must run before
                // them.
                buyData.OrderLineGUID = UUID.randomUUID().toString();
                // The key joins MaterID, LineType, both period ids, "_" and isSmall. For example,
                // "M1" + 11 + "" + "" + "_" + 0 gives "M111_0". A later entry with the same key,
                // such as an added line, replaces this one in the map.
                allMovementData.put(buyData.MaterID + buyData.LineType + StrUtil.nullToStr(buyData.periodpromotionid)
                        + StrUtil.nullToStr(buyData.perioddetailid) + "_" + buyData.isSmall, buyData);
            }
        }

        //添加数据
        if (addDatas != null && addDatas.size() > 0) {
            for (int i = 0; i < addDatas.size(); i++) {
                BasMaterielData addData = addDatas.get(i);
                if (addData.loc_buy > 0) {
                    addData.OrderLineGUID = UUID.randomUUID().toString();
                    allMovementData.put(addData.MaterID + addData.LineType + StrUtil.nullToStr(addData.periodpromotionid)
                            + StrUtil.nullToStr(addData.perioddetailid) + "_" + addData.isSmall, addData);
                    addDatas.set(i, addData);
                }
            }
        }

        //附赠
        if (mSaleData != null && mSaleData.size() > 0) {
            for (BasMaterielData saleData : mSaleData) {
                if (saleData.loc_buy > 0) {
                    // Gifts are priced at SalePrice, so the yhPrice read below never falls back.
                    saleData.yhPrice = saleData.SalePrice;
                    // The first buy line whose MaterID equals PMaterID becomes the parent. A gift
                    // with no match keeps its previous OrderLineGUID and parent link.
                    for (BasMaterielData buyData : mBuyData) {
                        if (buyData.MaterID.equals(saleData.PMaterID)) {
                            saleData.OrderLineGUID = UUID.randomUUID().toString();
                            saleData.POrderLineGUID = buyData.OrderLineGUID;
                            break;
                        }
                    }
                    // Gifts are keyed by their own uuid, so two gifts of the same material stay
                    // separate lines.
                    allMovementData.put(saleData.uuid, saleData);
                }
            }
        }
        //硬品线
        if (mYpxData != null && mYpxData.size() > 0) {
            for (BasMaterielData data : mYpxData.values()) {
                // Every ypx entry is sent as LineType 18 with a new GUID, and is entered even with
                // zero quantity. The loc_buy filter when the lines are built drops zero-quantity
                // entries.
                data.LineType = 18;
                data.OrderLineGUID = UUID.randomUUID().toString();
                for (BasMaterielData buyData : mBuyData) {
                    //下面的if是选择父赠品
                    if (data.PPMaterID != null && data.PPMaterID.length() != 0) {
                        continue;
                    }
                    //是否选择的是购买中促销的父物品
                    if (data.PMaterID != null && data.PMaterID.length() > 0) {
                        //赠品需要选择的购买中的父物品
                        if (buyData.LineType == 17 && data.comPMaterID != null) {
                            if (buyData.combineList != null && buyData.combineList.size() > 0) {
                                for (int i = 0; i < buyData.combineList.size(); i++) {
                                    CombineMater combineMater = buyData.combineList.get(i);
                                    if (combineMater.SubMaterID.equals(data.PMaterID) && combineMater.SalesCategoryID == data.pLineType) {
                                        data.POrderLineGUID = combineMater.OrderLineGUID;
                                        break;
                                    }
                                }
                            }
                        } else if (data.comPMaterID == null && (buyData.MaterID.equals(data.PMaterID)) && data.pLineType == 11) {
                            data.POrderLineGUID = buyData.OrderLineGUID;
                            break;

                        }
                    }
                }
                //是否是赠品促销的父赠品
                for (BasMaterielData saleData : mSaleData) {
                    //下面的if是选择父赠品
                    if (data.PPMaterID != null && data.PPMaterID.length() > 0 && data.PMaterID != null && data.PMaterID.length() > 0) {
                        if (!TextUtils.isEmpty(saleData.Promotionpolicy)) {
                            if (saleData.Promotionpolicy.equals(data.Promotionpolicy) && saleData.MaterID.equals(data.PMaterID)) {
                                data.POrderLineGUID = saleData.OrderLineGUID;
                            } else {
                                continue;
                            }
                        } else {
                            if (saleData.MaterID.equals(data.PMaterID)) {
                                data.POrderLineGUID = saleData.OrderLineGUID;
                            } else {
                                continue;
                            }
                        }
                        break;
                    }
                }

                // 是否选择的是添加中的父物品
                for (BasMaterielData addDataPLU : addDatas) {
                    //  购买中没有父物品的话，查找添加中父物品，(赠品)
                    if ((data.PPMaterID == null || data.PPMaterID.length() == 0) && data.PMaterID != null
                            && data.PMaterID.length() > 0 && (addDataPLU.MaterID.equals(data.PMaterID)) && data.pLineType == 12) {
                        data.POrderLineGUID = addDataPLU.OrderLineGUID;
                        break;
                    }
                }

                // PMaterID is joined without nullToStr, so a null adds "null" to the key. Two ypx
                // entries with equal keys collapse into one line.
                String key = StrUtil.nullToStr(data.PPMaterID) + data.MaterID + data.PMaterID + data.pLineType +
                        StrUtil.nullToStr(data.comPMaterID) + StrUtil.nullToStr(data.periodpromotionid) +
                        StrUtil.nullToStr(data.mPeriodpromotionid) + StrUtil.nullToStr(data.Promotionpolicy);
                allMovementData.put(key, data);
            }
        }
        //回收
        if (recycleData != null && recycleData.size() > 0) {
            for (BasMaterielData recData : recycleData) {
                if (recData.loc_buy > 0) {
                    recData.OrderLineGUID = UUID.randomUUID().toString();
                    // Recycle and cap keys carry no "_" and isSmall suffix, unlike buy and add
                    // keys.
                    allMovementData.put(recData.MaterID + recData.LineType + StrUtil.nullToStr(recData.periodpromotionid)
                            + StrUtil.nullToStr(recData.perioddetailid), recData);
                }
            }
        }
        if (capData != null && capData.size() > 0) {
            for (BasMaterielData capMaterielData : capData) {
                if (capMaterielData.loc_buy > 0) {
                    capMaterielData.OrderLineGUID = UUID.randomUUID().toString();
                    allMovementData.put(capMaterielData.MaterID + capMaterielData.LineType + StrUtil.nullToStr(capMaterielData.periodpromotionid)
                            + StrUtil.nullToStr(capMaterielData.perioddetailid), capMaterielData);
                }
            }
        }
        //设置单位类型
        for (BasMaterielData allData : allMovementData.values()) {
            if (allData.LineType == 12) {//添加数据
                if (allData.isAdd) {
                    allData.UnitType = StrUtil.nullToStr(allData.isSmall == 1 ? 2 : 1);//isSmall ==1 小包装
                } else {
                    allData.UnitType = StrUtil.nullToStr(allData.isSmall == 1 ? 2 : 1);//isSmall ==1 小包装
                }
            } else if (allData.LineType == 11) {

                allData.UnitType = StrUtil.nullToStr(allData.isSmall == 1 ? 2 : 1);//isSmall ==1 小包装
            } else if (allData.LineType == 58 || allData.LineType == 158) {
                allData.UnitType = StrUtil.nullToStr(allData.isSmall == 1 ? 2 : 1);
            } else if (allData.LineType == 17) {
                allData.UnitType = StrUtil.nullToStr(1);
            }


        }
        BaseUploadReqModel calcReqModel = new BaseUploadReqModel();
        List<HashMap<String, Object>> uploadData = new ArrayList<>();
        HashMap<String, Object> uploadHeader = new HashMap();
        uploadHeader.put("OrderGUID", guuid);
        // customerData must be set, or building the header fails here.
        uploadHeader.put("Customerid", customerData.CustomerID);

        List<HashMap<String, Object>> listLines = new ArrayList<>();
        // HashMap iteration order is unspecified, so Detail lines do not follow the order items
        // were added.
        for (BasMaterielData data : allMovementData.values()) {
            if (data.loc_buy > 0) {
                HashMap<String, Object> model = new HashMap<>();
                model.put("OrderGUID", guuid);
                model.put("OrderLineGUID", StrUtil.nullToStr(data.OrderLineGUID));
                model.put("ProductID", StrUtil.nullToStr(data.MaterID));
                model.put("QTY", data.loc_buy);
                // The unit price prefers yhPrice and falls back to SalePrice, rounded to six
                // decimals.
                double salePrice = data.yhPrice==null?StrUtil.formatDouble(data.SalePrice, "0.000000"):StrUtil.formatDouble(data.yhPrice, "0.000000");
                model.put("UnitPrice", salePrice);
                model.put("PMaterID", StrUtil.nullToStr(data.PMaterID));
                model.put("LineType", data.LineType);
                model.put("Pricepolicy", StrUtil.nullToStr(data.Pricepolicy));
                model.put("Discountpolicy", StrUtil.nullToStr(data.Discountpolicy));
                model.put("Promotionpolicy", StrUtil.nullToStr(data.Promotionpolicy));
                model.put("UnitType", StrUtil.nullToStr(data.UnitType));
                model.put("PLANOrderLineID", StrUtil.nullToStr(data.OrderLineID));
                model.put("PLANOrder_ID", StrUtil.nullToStr(data.planOrderID));
                model.put("IsPLANOrder", data.IsPLANOrder);
                double discount = 0;
                // Plan lines outside txtTop 103, 301 and 104 send allDgDiscount as a string, not
                // recomputed. All other lines send a number rounded to two places.
                if (data.IsPLANOrder == 1 && txtTop != 103 && txtTop != 301 && txtTop != 104) {
                    model.put("Discount",StrUtil.nullToStr(data.allDgDiscount));
                } else {
                    if (data.LineType == 11) {
                        if (mSaleData != null && mSaleData.size() > 0) {
                            for (BasMaterielData saleData : mSaleData) {
                                if (saleData.POrderLineGUID != null && saleData.POrderLineGUID.equals(data.OrderLineGUID)) {
                                    if (saleData.iscostsharing == 1) {
                                        // Cost-sharing split for a LineType 11 line. Each gift
                                        // linked to it by POrderLineGUID with iscostsharing 1 adds
                                        // g*b/(g+b). Here g is the gift's yhPrice times its
                                        // quantity and b is this line's quantity times unit price.
                                        // Example: g 20, b 80 gives 20*80/100 = 16.
                                        discount += saleData.yhPrice * saleData.loc_buy * (data.loc_buy * salePrice) / (saleData.yhPrice * saleData.loc_buy + data.loc_buy * salePrice);
                                    }
                                }
                            }
                        }
                        discount += data.discount;
                    } else if (data.LineType == 12 && data.Promotionpolicy != null && data.Promotionpolicy.length() > 0) {
                        double discBuyPrice = 0;
                        // Without cost sharing, a LineType 12 line with a Promotionpolicy sends
                        // Discount 0, and its own discount field is not added.
                        if (data.iscostsharing == 1) {
                            if (mBuyData != null && mBuyData.size() > 0) {
                                for (BasMaterielData buyData : mBuyData) {
                                    if (buyData.LineType == 11 && buyData.loc_buy > 0) {
                                        if (data.POrderLineGUID != null && data.POrderLineGUID.equals(buyData.OrderLineGUID)
                                                && data.iscostsharing == 1) {
                                            // Holds the parent's unit price: yhPrice if set, else
                                            // SalePrice, rounded to six places. Only lines with
                                            // LineType 11 and a positive quantity can be the
                                            // parent.
                                            double totalDiscount = buyData.yhPrice==null?StrUtil.formatDouble(buyData.SalePrice, "0.000000"):StrUtil.formatDouble(buyData.yhPrice, "0.000000");
                                            discBuyPrice =totalDiscount* buyData.loc_buy;
                                            break;
                                        }
                                    }
                                }
                            }
                            double freeDiscount = StrUtil.formatDouble(data.loc_buy * salePrice, "0.000000");
                            // A cost-sharing free line keeps f*f/(f+b), where f is its own
                            // quantity times unit price and b is its parent buy total. Example: f
                            // 20, b 80 gives 400/100 = 4. Added to the 16 from the g*b/(g+b) form,
                            // the two parts make up the full 20. With no matching parent, b stays
                            // 0 and the discount equals f.
                            discount = freeDiscount * freeDiscount / (freeDiscount + discBuyPrice);
                            discount += data.discount;
                        }
                    }
                    model.put("Discount", StrUtil.formatDouble(discount, "0.00"));

                }
                //有价格方案或已修改价格时取mBasPrice，否则取SalePrice
                double basicunitprice = 0;
                if (data.Pricepolicy != null && data.Pricepolicy.length() > 0) {
                    if (data.LineType == 18) {
                        basicunitprice = data.mBasPrice;
                    } else {
                        basicunitprice = data.mBasPrice;
                    }
                } else if (data.isModify) {
                    basicunitprice = data.mBasPrice;
                } else if (data.IsPLANOrder == 1) {

                    if (txtTop == 103 || txtTop == 301 || txtTop == 104) {
                        basicunitprice = data.SalePrice;
                    } else {
                        basicunitprice = data.SalePrice;
                    }
                } else {
                    basicunitprice = data.SalePrice;
                }
                model.put("BasicUnitPrice", basicunitprice);
                // Example: 3 at 10.00 with a 4.50 discount gives totalamount 25.50. The
                // subtraction uses the unrounded discount, not the two-place value sent in
                // Discount.
                double totalamount = data.loc_buy * salePrice;
                if(data.IsPLANOrder == 1)
                {
                    if(txtTop != 103 && txtTop != 301 && txtTop != 104)
                    {
                        discount = data.allDgDiscount;
                    }
                }
                totalamount = totalamount-discount;
                model.put("totalamount", StrUtil.formatDouble(totalamount, "0.00"));
                model.put("POrderLineGUID", StrUtil.nullToStr(data.POrderLineGUID));
                // Only txtTop 1 sends period ids, and only txtTop 4 sends batchno and
                // ProductionDate "All". Other values omit these keys.
                if (txtTop == 1) {
                    model.put("periodpromotionid", StrUtil.nullToStr(data.periodpromotionid));
                    model.put("perioddetailid", StrUtil.nullToStr(data.perioddetailid));
                } else if (txtTop == 4) {
                    model.put("batchno", "All");
                    model.put("ProductionDate", "All");
                }
                // issubmater is 0 for plain lines, 1 for combo sub-items and 2 for combo-promotion
                // rows. combqty is 0 on plain lines.
                model.put("issubmater", 0);
                model.put("combqty", 0);
                listLines.add(model);
            }
        }

        // Expands each LineType 17 line with sub-items into its own rows. Each sub-item keeps the
        // OrderLineGUID from combineMater, which ypx entries may already point to, and links to
        // the combo line as parent.
        if (allMovementData.size() > 0) {
            for (BasMaterielData data : allMovementData.values()) {
                if (data.loc_buy > 0 && (data.LineType == 17 && data.combineList != null && data.combineList.size() > 0)) {
                    for (int i = 0; i < data.combineList.size(); i++) {
                        CombineMater combineMater = data.combineList.get(i);
                        HashMap<String, Object> model = new HashMap<>();
                        model.put("OrderGUID", guuid);
                        model.put("OrderLineGUID", StrUtil.nullToStr(combineMater.OrderLineGUID));
                        model.put("ProductID", StrUtil.nullToStr(combineMater.SubMaterID));
                        // Example: combqty 2 in a combo bought 3 times gives QTY 6. At combprice
                        // 1.5, totalamount is 9.00.
                        model.put("QTY", combineMater.combqty * data.loc_buy);
                        model.put("UnitPrice", combineMater.combprice);
                        model.put("PMaterID", StrUtil.nullToStr(combineMater.MaterID));
                        model.put("LineType", combineMater.SalesCategoryID);
                        model.put("Pricepolicy", "");
                        model.put("Discountpolicy", "");
                        model.put("Promotionpolicy", "");
                        model.put("UnitType", StrUtil.nullToStr(combineMater.unittype));
                        model.put("PLANOrderLineID", "");
                        model.put("PLANOrder_ID", "");
                        model.put("IsPLANOrder", 0);
                        model.put("periodpromotionid", "");
                        model.put("perioddetailid", "");
                        model.put("Discount", 0);
                        //基本单价
                        double basicunitprice = combineMater.unittype == 2 ? combineMater.combprice * combineMater.ConFactor : combineMater.combprice;
                        model.put("BasicUnitPrice", basicunitprice);
                        //总金额 = 数量 * 单价
                        double totalamount = combineMater.combqty * data.loc_buy * combineMater.combprice;
                        model.put("totalamount", StrUtil.formatDouble(totalamount, "0.00"));
                        model.put("POrderLineGUID", data.OrderLineGUID);
                        if (txtTop == 1) {
                            model.put("periodpromotionid", "");
                            model.put("perioddetailid", "");
                        } else if (txtTop == 4) {
                            model.put("batchno", "All");
                            model.put("ProductionDate", "All");
                        }
                        model.put("issubmater", 1);
                        model.put("combqty", combineMater.combqty);
                        listLines.add(model);
                    }
                }
            }
        }


        //组合促销
        if (comboPromotionList != null && comboPromotionList.size() > 0) {
            // Unlike buy lines, combo-promotion rows get a GUID only when theirs is empty. Their
            // GUIDs therefore stay the same across calls.
            for (BasMaterielComboPromotionData comboPromotionData : comboPromotionList) {
                List<BasMaterielData> ypxData = new ArrayList<>();//集合组合促销明细赠品的下硬品线

                HashMap<String, Object> model1 = new HashMap<>();
                model1.put("OrderGUID", guuid);
                if (TextUtils.isEmpty(comboPromotionData.OrderLineGUID)) {
                    comboPromotionData.OrderLineGUID = UUID.randomUUID().toString();
                }
                model1.put("OrderLineGUID", comboPromotionData.OrderLineGUID);
                model1.put("ProductID", StrUtil.nullToStr(comboPromotionData.MaterID));
                model1.put("QTY", comboPromotionData.loc_buy);
                model1.put("UnitPrice", comboPromotionData.comboPromotionPrice);
                model1.put("PMaterID", "");
                model1.put("LineType", comboPromotionData.SalesCategoryID);
                model1.put("Pricepolicy", "");
                model1.put("Discountpolicy", "");
                model1.put("Promotionpolicy", "");
                model1.put("UnitType", StrUtil.nullToStr(comboPromotionData.UnitType));
                model1.put("PLANOrderLineID", "");
                model1.put("PLANOrder_ID", "");
                model1.put("IsPLANOrder", 0);
                model1.put("periodpromotionid", "");
                model1.put("perioddetailid", "");
                model1.put("Discount", 0);
                //基本单价
                double basicunitprice1 = comboPromotionData.comboPromotionPrice;
                model1.put("BasicUnitPrice", basicunitprice1);
                // The header total comes straight from comboPromotionPriceAll rather than quantity
                // times price.
                model1.put("totalamount", StrUtil.formatDouble(comboPromotionData.comboPromotionPriceAll, "0.00"));
                // The header row names itself as parent, and every row of this combo points to its
                // GUID.
                model1.put("POrderLineGUID", comboPromotionData.OrderLineGUID);
                if (txtTop == 1) {
                    model1.put("periodpromotionid", "");
                    model1.put("perioddetailid", "");
                } else if (txtTop == 4) {
                    model1.put("batchno", "All");
                    model1.put("ProductionDate", "All");
                }
                model1.put("combqty", 0);
                model1.put("issubmater", 2);
                listLines.add(model1);


                if (comboPromotionData.comboPromotionBuys != null && comboPromotionData.comboPromotionBuys.size() > 0) {
                    for (int i = 0; i < comboPromotionData.comboPromotionBuys.size(); i++) {
                        BasMaterielData combBaseData = comboPromotionData.comboPromotionBuys.get(i);
                        // addAll needs ypxList to be non-null, even if empty. ypx rows from buys,
                        // their gifts and combo gifts are collected here and sent after the gifts.
                        ypxData.addAll(combBaseData.ypxList);

                        HashMap<String, Object> model = new HashMap<>();
                        model.put("OrderGUID", guuid);
                        if (TextUtils.isEmpty(combBaseData.OrderLineGUID)) {
                            combBaseData.OrderLineGUID = UUID.randomUUID().toString();
                        }
                        model.put("OrderLineGUID", combBaseData.OrderLineGUID);
                        model.put("ProductID", StrUtil.nullToStr(combBaseData.MaterID));
                        // QTY is the combo count, while this row's own loc_buy goes to combqty and
                        // drives totalamount.
                        model.put("QTY", comboPromotionData.loc_buy);
                        double salePrice = combBaseData.yhPrice==null?StrUtil.formatDouble(combBaseData.SalePrice, "0.000000"):StrUtil.formatDouble(combBaseData.yhPrice, "0.000000");
                        model.put("UnitPrice", salePrice);
                        model.put("PMaterID", StrUtil.nullToStr(comboPromotionData.MaterID));
                        model.put("LineType", combBaseData.SalesCategoryID);
                        model.put("Pricepolicy", "");
                        model.put("Discountpolicy", "");
                        model.put("Promotionpolicy", "");
                        model.put("UnitType", StrUtil.nullToStr(combBaseData.UnitType));
                        model.put("PLANOrderLineID", "");
                        model.put("PLANOrder_ID", "");
                        model.put("IsPLANOrder", 0);
                        model.put("periodpromotionid", "");
                        model.put("perioddetailid", "");
                        // Buy rows pass null as the second argument. Their gifts pass the owning
                        // buy row.
                        double discount = BasMaterielData.comboPromotionPromDisc(combBaseData,null,salePrice);
                        model.put("Discount", StrUtil.formatDouble(discount,"0.00"));
                        //基本单价
                        double basicunitprice = salePrice;
                        model.put("BasicUnitPrice", basicunitprice);
                        //总金额 = 数量 * 单价 - 折扣
                        double totalamount = combBaseData.loc_buy * salePrice;
                        if(combBaseData.IsPLANOrder == 1)
                        {
                            if(txtTop != 103 && txtTop != 301 && txtTop != 104)
                            {
                                discount = combBaseData.allDgDiscount;
                            }
                        }
                        totalamount = totalamount-discount;
                        model.put("totalamount", StrUtil.formatDouble(totalamount, "0.00"));
                        model.put("POrderLineGUID", comboPromotionData.OrderLineGUID);
                        if (txtTop == 1) {
                            model.put("periodpromotionid", "");
                            model.put("perioddetailid", "");
                        } else if (txtTop == 4) {
                            model.put("batchno", "All");
                            model.put("ProductionDate", "All");
                        }
                        model.put("combqty", combBaseData.loc_buy);
                        model.put("issubmater", 2);
                        listLines.add(model);


                        // comboPromotionMSaleData is read without a null check, so it must be set,
                        // even if empty.
                        List<BasMaterielData> comboPromotionMSaleData = combBaseData.comboPromotionMSaleData;
                        for (int j = 0; j < comboPromotionMSaleData.size(); j++) {
                            BasMaterielData mContentData = comboPromotionMSaleData.get(j);
                            ypxData.addAll(mContentData.ypxList);

                            HashMap<String, Object> model2 = new HashMap<>();
                            model2.put("OrderGUID", guuid);
                            if (TextUtils.isEmpty(mContentData.OrderLineGUID)) {
                                mContentData.OrderLineGUID = UUID.randomUUID().toString();
                            }
                            model2.put("OrderLineGUID", mContentData.OrderLineGUID);
                            model2.put("ProductID", StrUtil.nullToStr(mContentData.MaterID));
                            model2.put("QTY", comboPromotionData.loc_buy);
                            double salePriceGift = mContentData.yhPrice==null?StrUtil.formatDouble(mContentData.SalePrice, "0.000000"):StrUtil.formatDouble(mContentData.yhPrice, "0.000000");
                            model2.put("UnitPrice", salePriceGift);
                            model2.put("PMaterID", StrUtil.nullToStr(comboPromotionData.MaterID));
                            model2.put("LineType", mContentData.LineType);
                            model2.put("Pricepolicy", "");
                            model2.put("Discountpolicy", "");
                            model2.put("Promotionpolicy", mContentData.Promotionpolicy);
                            model2.put("UnitType", StrUtil.nullToStr(mContentData.UnitType));
                            model2.put("PLANOrderLineID", "");
                            model2.put("PLANOrder_ID", "");
                            model2.put("IsPLANOrder", 0);
                            model2.put("periodpromotionid", "");
                            model2.put("perioddetailid", "");
                            double discountGift = BasMaterielData.comboPromotionPromDisc(mContentData,combBaseData,salePriceGift);
                            model2.put("Discount", StrUtil.formatDouble(discountGift,"0.00"));
                            //基本单价
                            model2.put("BasicUnitPrice", salePriceGift);
                            //赠品的总金额 = 数量 * 单价 - 折扣
                            double totalamountGift = mContentData.loc_buy * salePriceGift;
                            if(mContentData.IsPLANOrder == 1)
                            {
                                if(txtTop != 103 && txtTop != 104 && txtTop != 301)
                                {
                                    discountGift = mContentData.allDgDiscount;
                                }
                            }
                            totalamountGift = totalamountGift-discountGift;
                            model2.put("totalamount", StrUtil.formatDouble(totalamountGift, "0.00"));
                            model2.put("POrderLineGUID", comboPromotionData.OrderLineGUID);
                            if (txtTop == 1) {
                                model2.put("periodpromotionid", "");
                                model2.put("perioddetailid", "");
                            } else if (txtTop == 4) {
                                model2.put("batchno", "All");
                                model2.put("ProductionDate", "All");
                            }
                            model2.put("combqty", mContentData.loc_buy);
                            model2.put("issubmater", 2);
                            listLines.add(model2);

                        }


                    }

                }
                if(comboPromotionData.comboPromotionGifts!=null && comboPromotionData.comboPromotionGifts.size()>0)
                {
                    for(int i=0;i<comboPromotionData.comboPromotionGifts.size();i++)
                    {
                        BasMaterielData combBaseData = comboPromotionData.comboPromotionGifts.get(i);
                        ypxData.addAll(combBaseData.ypxList);

                        HashMap<String, Object> model = new HashMap<>();
                        model.put("OrderGUID", guuid);
                        if (TextUtils.isEmpty(combBaseData.OrderLineGUID)) {
                            combBaseData.OrderLineGUID = UUID.randomUUID().toString();
                        }
                        model.put("OrderLineGUID", StrUtil.nullToStr(combBaseData.OrderLineGUID));
                        model.put("ProductID", StrUtil.nullToStr(combBaseData.MaterID));
                        model.put("QTY", combBaseData.loc_buy);
                        // Combo gifts use SalePrice only, never yhPrice, and always send Discount
                        // 0.
                        double salePrice = combBaseData.SalePrice;
                        model.put("UnitPrice", salePrice);
                        model.put("PMaterID", StrUtil.nullToStr(comboPromotionData.MaterID));
                        model.put("LineType", combBaseData.SalesCategoryID);
                        model.put("Pricepolicy", "");
                        model.put("SalesAttId", comboPromotionData.SalesAttId == null ?
                                "" : StrUtil.nullToStr(comboPromotionData.SalesAttId).trim());
                        model.put("Discountpolicy", "");
                        model.put("Promotionpolicy", "");
                        model.put("UnitType", StrUtil.nullToStr(combBaseData.UnitType));
                        model.put("PLANOrderLineID", "");
                        model.put("PLANOrder_ID", "");
                        model.put("IsPLANOrder", 0);
                        model.put("periodpromotionid", "");
                        model.put("perioddetailid", "");
                        model.put("Discount", 0);
                        //基本单价
                        double basicunitprice = salePrice;
                        model.put("BasicUnitPrice", basicunitprice);
                        //总金额 = 数量 * 单价
                        double totalamount = combBaseData.loc_buy * salePrice;
                        model.put("totalamount", StrUtil.formatDouble(totalamount, "0.00"));
                        model.put("POrderLineGUID", comboPromotionData.OrderLineGUID);
                        if (txtTop == 1) {
                            model.put("periodpromotionid", "");
                            model.put("perioddetailid", "");
                        } else if (txtTop == 4) {
                            model.put("batchno", "All");
                            model.put("ProductionDate", "All");
                        }
                        model.put("combqty", combBaseData.loc_buy);
                        model.put("issubmater", 2);
                        model.put("WareHouseID",StrUtil.nullToStr(comboPromotionData.WareHouseID));
                        if(combBaseData.AttList!=null && combBaseData.AttList.size()>0)
                        {
                            List<HashMap<String, Object>> attData = new ArrayList<>();
                            for(ShopNorm shopNorm:combBaseData.AttList)
                            {
                                HashMap<String, Object> model3 = new HashMap<>();
                                model3.put("OrderLineGUID", StrUtil.nullToStr(combBaseData.OrderLineGUID));
                                model3.put("materAttributeId", shopNorm.materAttributeId);
                                model3.put("QTY", shopNorm.PurNum);
                                attData.add(model3);
                            }
                            model.put("AttList", attData);
                        }
                        listLines.add(model);
                    }
                }
                // ypx rows link to the combo header, not to their own PMaterID parent.
                if (ypxData.size() > 0) {
                    for (int j = 0; j < ypxData.size(); j++) {
                        BasMaterielData mYHData = ypxData.get(j);
                        HashMap<String, Object> model2 = new HashMap<>();
                        model2.put("OrderGUID", guuid);
                        if (TextUtils.isEmpty(mYHData.OrderLineGUID)) {
                            mYHData.OrderLineGUID = UUID.randomUUID().toString();
                        }
                        model2.put("OrderLineGUID", StrUtil.nullToStr(mYHData.OrderLineGUID));
                        model2.put("ProductID", StrUtil.nullToStr(mYHData.MaterID));
                        model2.put("QTY", mYHData.loc_buy);
                        double salePrice = mYHData.yhPrice==null?StrUtil.formatDouble(mYHData.SalePrice, "0.000000"):StrUtil.formatDouble(mYHData.yhPrice, "0.000000");
                        model2.put("UnitPrice", salePrice);
                        model2.put("PMaterID", StrUtil.nullToStr(mYHData.PMaterID));
                        model2.put("LineType", mYHData.LineType);
                        model2.put("Pricepolicy", "");
                        model2.put("SalesAttId", comboPromotionData.SalesAttId == null ?
                                "" : StrUtil.nullToStr(comboPromotionData.SalesAttId).trim());
                        model2.put("Discountpolicy", "");
                        model2.put("Promotionpolicy", "");
                        model2.put("UnitType", StrUtil.nullToStr(mYHData.UnitType));
                        model2.put("PLANOrderLineID", "");
                        model2.put("PLANOrder_ID", "");
                        model2.put("IsPLANOrder", 0);
                        model2.put("periodpromotionid", "");
                        model2.put("perioddetailid", "");
                        model2.put("Discount", 0);
                        //基本单价
                        double basicunitprice = salePrice;
                        model2.put("BasicUnitPrice", basicunitprice);
                        //总金额 = 数量 * 单价
                        double totalamount = mYHData.loc_buy * salePrice;
                        model2.put("totalamount", StrUtil.formatDouble(totalamount, "0.00"));
                        model2.put("POrderLineGUID", comboPromotionData.OrderLineGUID);
                        if (txtTop == 1) {
                            model2.put("periodpromotionid", "");
                            model2.put("perioddetailid", "");
                        } else if (txtTop == 4) {
                            model2.put("batchno", "All");
                            model2.put("ProductionDate", "All");
                        }
                        model2.put("combqty", mYHData.loc_buy);
                        model2.put("issubmater", 2);
                        model2.put("WareHouseID", StrUtil.nullToStr(comboPromotionData.WareHouseID));
                        if(mYHData.AttList!=null && mYHData.AttList.size()>0)
                        {
                            List<HashMap<String, Object>> attData = new ArrayList<>();
                            for(ShopNorm shopNorm:mYHData.AttList)
                            {
                                HashMap<String, Object> model3 = new HashMap<>();
                                model3.put("OrderLineGUID", StrUtil.nullToStr(mYHData.OrderLineGUID));
                                model3.put("materAttributeId", shopNorm.materAttributeId);
                                // Attribute quantity scales with the combo count. Example: PurNum
                                // 2 in a combo taken 3 times sends 6. Combo gift attributes above
                                // send PurNum unscaled.
                                model3.put("QTY", shopNorm.PurNum * comboPromotionData.loc_buy);
                                attData.add(model3);
                            }
                            model2.put("AttList", attData);
                        }
                        listLines.add(model2);
                    }
                }

            }

        }

        // The request holds exactly one header map, with all lines under Detail.
        uploadHeader.put("Detail", listLines);
        uploadData.add(uploadHeader);
        BaseUploadDataModel allOrderModel = new BaseUploadDataModel();
        allOrderModel.setMethodName("Upload_SFA_Order_Header_fentan");
        allOrderModel.setParams(uploadData);
        calcReqModel.getUploadData().add(allOrderModel);
        Gson gson = new GsonBuilder().create();
        String allOrder = gson.toJson(calcReqModel);
        // The full request body, including the customer id, is written to the log.
        Log.i("ok", "bodyValue:" + allOrder);
        Log.i("ok", "计算折扣金额");
        String url = DMSGlobalService.getAPIPageUploadDown(this);
        DMSAsynTask.create(this).addLoginComm().setParameter(url).setParameterBody(allOrder)
                .setCallback(new DMSAsynTask.Callback() {
                    @Override
                    public void processing(DataResult result) {
                        // Three levels are checked: the transport result, isResult2, then the
                        // model's own flag. Each failure shows a toast and leaves the shown
                        // discount unchanged.
                        if (result.isResult()) {
                            Type clsType = new TypeToken<BaseResModel<BaseModel>>() {
                            }.getType();
                            DMSGlobalService.jsonToObj(result, clsType);
                            BaseResModel<BaseModel> resModel = (BaseResModel<BaseModel>) result.getDatas();
                            if (result.isResult2()) {
                                if (resModel.isResult()) {
                                    List<CalcuDiscModel> discModels = resModel.getData().getUpload_SFA_Order_Header_fentan();
                                    // Only the first returned entry is used. An empty list changes
                                    // nothing and shows no message.
                                    if (discModels != null && discModels.size() > 0) {
                                        CalcuDiscModel discModel = discModels.get(0);
                                        // discAmount is rounded to two places and shown with
                                        // thousands grouping. Example: 1234.5 shows as 1,234.50.
                                        discAmount = StrUtil.formatDouble(discModel.discountcost, "0.00");
                                        llRefresh.setVisibility(View.GONE);
                                        tvDiscPrice.setText("\u00a5" + StrUtil.formatDoubleStr(discAmount, "#,##0.00"));
                                        // Called after discAmount is set, so it sees the new
                                        // value.
                                        freshBarPrice();
                                    }
                                } else {
                                    DialogUtil.showToast(resModel.getErrorMsg());
                                }
                            } else {
                                DialogUtil.showToast(result.getInfo());
                            }
                        } else {
                            DialogUtil.showToast(result.getInfo());
                        }
                    }

                    @Override
                    public void doInBackground(DataResult result) {

                    }
                }).execute("");
    }

}
