/*
 * Fills an Android Bundle with the parameters for submitting a store order built from an existing
 * order header, its lines and their attributes, and provides static checks used before submission.
 * initBundle stores its arguments in instance fields, writes header values into the bundle, then
 * calls loadCustomerToBundle and loadOrderLineToBundle, which read those fields, so the fields
 * must be set first. loadOrderLineToBundle sorts each non-sub line into special-promotion, bulk
 * plan-order or plain-product lists, filling plain products from the local Bas_Materiel table. It
 * puts every list into the bundle and writes some list sizes back onto the header. checkBoxHolder
 * checks per-product pallet quantities, and getPromDisc computes a gift's shared tiered discount.
 */
package com.miterex.dms.service.shop;

import android.database.Cursor;
import android.os.Bundle;
import android.text.TextUtils;

import com.miterex.dms.model.CombineMater;
import com.miterex.dms.model.DgOrderLine;
import com.miterex.dms.model.SFA_Order_Header_Detail;
import com.miterex.dms.model.SFA_Order_Line;
import com.miterex.dms.model.ShopAttribute;
import com.miterex.dms.model.SpecialPromotionMater;
import com.miterex.dms.ui.Data.BasMaterielComboPromotionData;
import com.miterex.dms.ui.Data.BasMaterielData;
import com.miterex.dms.ui.Data.CustomerData;
import com.miterex.dms.ui.Data.ShopNorm;
import com.miterex.dms.ui.activity.shop.OrderDetailActivity;
import com.miterex.framework.core.TrSetData;
import com.miterex.framework.json.JsonResult;
import com.miterex.framework.util.DBUtil;
import com.miterex.framework.util.StrUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * 门店订单提交服务类 包括订单提交前的验证和获取服务请求参数 工具类备用方法 便与模块间调用
 * 
 */
public class ShopOrderSubmitUtil {

    /**
     * Target of every put in this class; assigned by initBundle before the private loaders write
     * into it.
     */
    private Bundle bundle;
    private SFA_Order_Header_Detail headData ;
    /**
     * Order type passed to initBundle; loadOrderLineToBundle routes return lines to separate lists
     * only when it is 1 or 4.
     */
    private int txtTop;
    private int txtTopMoudle;
    /**
     * Order lines from initBundle; loadOrderLineToBundle iterates a copy, but scans this original
     * list for combo sub lines.
     */
    private List<SFA_Order_Line> lineDatas;
    private List<ShopAttribute> attributes;

    /**
     * 判断订单是否为售后退货
     * 
     * @param headData
     * @param orderLineData
     * @return
     */
    public static boolean isOrderTypeReturnGoods(SFA_Order_Header_Detail headData, SFA_Order_Line orderLineData) {
        // Short-circuits to false when headData is null without touching the line; otherwise
        // orderLineData must be non-null, since it is dereferenced once the sale source is "4" or
        // "5". The line must also have OrderType 53.
        return headData != null && ("4".equals(headData.SaleSourceID) || "5".equals(headData.SaleSourceID))
                && orderLineData.OrderType == 53;
    }

    /**
     * 商品为空或状态为0、1时返回true
     * 
     * @param jt
     * @return
     */
    public static boolean isUseModifyFlag(BasMaterielData jt) {
        // A null item counts as modifiable; any status other than 0 or 1 returns false.
        return jt == null || jt.Status == 0 || jt.Status == 1;
    }

    /**
     * 根据订单类型判断是否使用编辑阶梯价(返利)且阶梯价以均摊优惠的方式显示
     * 
     * @param orderType
     * @return
     */
    public static boolean isUseEditPromDisc(int orderType) {
        // Only order types 1 and 4 qualify; these are the same txtTop values that
        // loadOrderLineToBundle uses to split out return lines.
        return orderType == 1 || orderType == 4;
    }

    /**
     * 根据订单类型判断是否使用编辑阶梯价(返利)且阶梯价以均摊优惠的方式显示
     * 
     * @param orderType
     * @return
     */
    public static boolean isUseEditPromDiscByOrderType(Integer orderType) {
        // Despite the doc comment matching the method above, this one tests a different code: true
        // only for 51, and the null check runs before unboxing.
        return orderType != null && orderType == 51;
    }

    /**
     * Sums, over every gift tied to basMater, giftAmount × mainAmount / (giftAmount + mainAmount).
     * Example: main 10 units at price 5 gives 50, a gift with yhPrice 2 and loc_buy 5 gives 10, so
     * the share is 10 × 50 / 60 ≈ 8.33. Each gift is computed against the full main amount, not
     * the remainder.
     */
    public static double getPromDisc(List<BasMaterielData> allData, BasMaterielData basMater) {
        double res = 0;
        // A null or empty list returns 0. The main unit price is yhPrice when set, otherwise
        // SalePrice, each passed through StrUtil.formatDouble with pattern "0.000000".
        if (allData != null && allData.size() > 0) {
            // 商品金额
            double price = basMater.yhPrice == null ? StrUtil.formatDouble(basMater.SalePrice, "0.000000") : StrUtil
                    .formatDouble(basMater.yhPrice, "0.000000");
            // 赠品对主品的均摊阶梯优惠额度
            for (BasMaterielData gift : allData) {
                // Only gifts whose PMaterID points at this main item contribute.
                if (!basMater.MaterID.equals(gift.PMaterID)) {
                    continue;
                }

                // Gifts whose iscostsharing flag is not 1 add nothing.
                if (gift.iscostsharing != 1) {// 不是阶梯促销的均摊促销方式
                    continue;
                }

                // 赠品总金额
                double giftAmount = gift.yhPrice * gift.loc_buy;

                // 阶梯促销均摊促销优惠额度=(赠品总额/(赠品总额+主品总金额))*(商品数量*商品价格)
                res += (giftAmount * (basMater.loc_buy * price))
                        / ((gift.yhPrice * gift.loc_buy) + (basMater.loc_buy * price));
            }
        }
        // Stays 0 when no gift matches both filters.
        return res;
    }

    /**
     * 验证订单数量是否整托提交
     * 
     * @param data
     *            入参为未对托箱订单数量进行处理前的原始订单
     * @return 返回验证结果 验证失败时结果信息中包含验证失败项
     */
    public static JsonResult checkBoxHolder(List<HashMap<String, Object>> data) {
        // Two passes over data: the first collects lines with LineType 11 or 12 so their product
        // ids can be looked up in one query, and the second sums per-product quantities in small
        // units for the pallet check.
        try {
            JsonResult res = new JsonResult();
            // Null or empty input returns the JsonResult without calling setResult(false), like
            // the success path.
            if (data == null || data.size() == 0) {
                return res;
            }
            List<HashMap<String, Object>> taiXiangList = new ArrayList<HashMap<String, Object>>();
            // Builds a quoted, comma-separated id list such as 'A','B' for
            // getMapBasMaterielByArrStr.
            String ids = "";
            for (HashMap<String, Object> js : data) {
                String productId = StrUtil.nullToStr(js.get("ProductID"));
                int salesCateGoryType = StrUtil.nullToInt(js.get("LineType"));

                if (salesCateGoryType == 11 || salesCateGoryType == 12) {
                    taiXiangList.add(js);
                    if (ids.length() > 0)
                        ids += ",";
                    ids += "'" + productId + "'";
                }
            }

            // No line of type 11 or 12 means no lookup and no check.
            if (taiXiangList.size() == 0) {
                return res;
            }

            HashMap<String, Integer> qtyMap = new HashMap<String, Integer>();
            String message = "";

            Map<String, BasMaterielData> map = BasMaterielData.getMapBasMaterielByArrStr(ids, 1);

            // 分类累加
            for (HashMap<String, Object> js : data) {
                int orderType = StrUtil.nullToInt(js.get("OrderType"));
                if (orderType == 53) {// 售后退货不考虑托箱数
                    continue;
                }

                String productId = StrUtil.nullToStr(js.get("ProductID"));
                // QTY is read as a double and truncated, so 2.7 counts as 2.
                int qty = StrUtil.nullToDouble(js.get("QTY")).intValue();
                String unitType = StrUtil.nullToStr(js.get("UnitType"));
                BasMaterielData mt = map.get(productId);
                // Products missing from the map or with BoxHolder 0 are never put in qtyMap, which
                // keeps mt non-null and boxHolder non-zero in the check loop.
                if (mt == null || mt.BoxHolder == 0) {
                    continue;
                }

                Integer product = qtyMap.get(productId);
                if (product == null) {
                    product = 0;
                }

                // 如果是大箱则计算出小箱
                qty = "1".equals(unitType) ? (int) (qty * mt.ConFactor) : qty;
                // A line with UnitType "1" is converted to small units and truncated, e.g. 3 ×
                // ConFactor 12 = 36, then added to the product's running total.
                qtyMap.put(productId, qty + product);
            }

            // 验证
            for (Map.Entry<String, Integer> qtyEntry : qtyMap.entrySet()) {
                BasMaterielData mt = map.get(qtyEntry.getKey());
                int boxHolder = mt.BoxHolder;
                int qty = qtyEntry.getValue();
                // ConFactor is truncated to an int; if that gives 0, the modulo below throws
                // ArithmeticException, and the catch returns the default result.
                int conFactor = StrUtil.nullToDouble(mt.ConFactor).intValue();

                // The message names the product, its pallet size in basic units and the current
                // quantity as formatted by getMaterNumStrBySmall.
                String msg = "[" + mt.MaterName + "]" + "," + boxHolder + mt.BasicUnitName + "/托,"
                        + "当前" + mt.getMaterNumStrBySmall(qty);

                // Fails if the total is not a whole number of boxes, or if the boxes are not a
                // whole number of pallets. With ConFactor 12 and BoxHolder 5: 610 fails the first
                // test, 36 is 3 boxes and fails the second, and 600 is 50 boxes and passes.
                if (qty % conFactor != 0) {// 小箱数量不是箱转换系数的倍数
                    if (message.length() > 0) {
                        message += "\n";
                    }

                    message += msg;
                } else {
                    int boxNumber = qty / conFactor;// 取整箱数
                    if (boxNumber % boxHolder != 0) {
                        if (message.length() > 0) {
                            message += "\n";
                        }
                        message += msg;
                    }
                }
            }

            // Any failing product marks the result false, with one message per product joined by
            // newlines.
            if (message.length() > 0) {
                res.setResult(false);
                res.setInfo(message);
            }

            return res;
        } catch (Exception ex) {
            // 验证出错时按验证通过处理
        }
        // Reached only when the try block throws.
        return new JsonResult();
    }

    /**
     * 初始化提交订单所需要的bundle数据请求服务数据
     * 
     * @param b
     *            存储提交订单服务请求参数的bundle
     * @param orderType5
     *            订单类型(txtTop)
     * @param orderType51
     *            订单模块(txtTopMoudle)
     * @param txtTopVer
     *            订单版本(txtTopVer)
     * @param headData
     *            订单基本信息数据
     * @param orderLineData
     *            订单商品行信息数据
     * @param attributes
     *            商品属性数据
     */
    public void initBundle(Bundle b, int orderType5, int orderType51, String txtTopVer,
            SFA_Order_Header_Detail headData, List<SFA_Order_Line> orderLineData, List<ShopAttribute> attributes) {
        // All arguments go into fields before anything else, since both loaders read bundle,
        // headData, lineDatas, attributes and txtTop from fields. headData must be non-null
        // because its getters are called unconditionally.
        this.bundle = b;
        this.txtTop = orderType5;
        this.txtTopMoudle = orderType51;
        this.headData = headData;
        this.lineDatas = orderLineData;
        this.attributes = attributes;
        bundle.putInt("txtTop", txtTop);
        bundle.putInt("txtTopMoudle", txtTopMoudle);

        bundle.putString("txtTopVer", txtTopVer);
        // 订单提交参数isEditOrder 是否可编辑
        boolean isEditOrder = true;

        // Always true here, so every bundle built by this method marks the order as editable.
        bundle.putBoolean("isEditOrder", isEditOrder);

        // The discount-cost flag is written only for order type 1.
        if (orderType5 == 1) {
            bundle.putInt("isdiscountcost", headData.isdiscountcost);
        }

        bundle.putString("CustTypeID", headData.getCustTypeID());
        bundle.putString("id", headData.getCustomerID());
        // Wholesaler is true only when the header value is exactly 2.
        bundle.putBoolean("isWholeSaler", headData.getIswholesaler() == 2);
        bundle.putInt("isZt", headData.getDeliveryMode());
        bundle.putInt("isJj", headData.getIspriority());
        bundle.putString("remark", StrUtil.nullToStr(headData.getRemark()));
        bundle.putString("orderKey", headData.getOrderGUID());
        bundle.putString("planOrderId", headData.getPlanorderid());
        bundle.putString("contactMsg", headData.getContactName());
        bundle.putString("saleMan", headData.getSalesMan());
        bundle.putString("saleManId", headData.SalesManId);
        // loadOrderLineToBundle later writes list-size counters onto this same header object.
        bundle.putSerializable("originalOrder", headData);

        // Customer data must be loaded before the lines, and both after the fields above are set.
        loadCustomerToBundle();
        loadOrderLineToBundle(headData);
    }

    /**
     * Builds the customer entirely from header fields, with no database query.
     */
    private void loadCustomerToBundle() {
        CustomerData customer = new CustomerData();
        customer.CustomerID = headData.getCustomerID();
        customer.CustomerCode = headData.getCustomerCode();
        customer.Name = headData.getName();
        customer.Address = headData.getAddress();
        customer.CustTypeID = headData.getCustTypeID();
        customer.BigIcon = headData.getBigIcon();
        customer.Longitude = headData.getLongitude();
        customer.Latitude = headData.getLatitude();
        customer.iswholesaler = headData.getIswholesaler();
        // 结算客户
        customer.settlecustomerid = headData.settlecustomerid;
        customer.settlecustomername=headData.settlecustomername;
        bundle.putSerializable("customerData", customer);
    }

    /**
     * 将订单明细信息添加到bundle中
     * 
     * @param headData
     */
    private void loadOrderLineToBundle(SFA_Order_Header_Detail headData) {
        // Plain products go to objs for main items (LineType 11 or 17), saleData for gifts tied to
        // a main item, addData for standalone gifts, capData and recycleData for the 158 and 58
        // line types. For txtTop 1 or 4, lines with OrderType 53 go to the ByReturnGood variants
        // instead. allDgData and allTjspList hold plan-order lines, and mAllData holds every plain
        // product found.
        List<BasMaterielData> objs = new ArrayList<BasMaterielData>();
        List<BasMaterielData> saleData = new ArrayList<BasMaterielData>();
        List<BasMaterielData> saleDataByReturnGood = new ArrayList<BasMaterielData>();
        List<BasMaterielData> addData = new ArrayList<BasMaterielData>();
        List<DgOrderLine> allDgData = new ArrayList<DgOrderLine>();

        List<SpecialPromotionMater> allTjspList = new ArrayList<SpecialPromotionMater>();
        List<BasMaterielData> mAllData = new ArrayList<BasMaterielData>();

        List<BasMaterielData> recycleData = new ArrayList<BasMaterielData>();
        List<BasMaterielData> capData = new ArrayList<BasMaterielData>();
        List<BasMaterielData> spListByReturnGood = new ArrayList<BasMaterielData>();// 售后退货
        List<BasMaterielData> addDataByReturnGood = new ArrayList<BasMaterielData>();// 售后退货

        // The database is queried only for lines without a plan order id.
        DBUtil db = TrSetData.getDbUser();
        List<SFA_Order_Line> orderLineData = new ArrayList<SFA_Order_Line>();
        // formatCombo gets a copy of lineDatas, so adding or removing items in it leaves lineDatas
        // unchanged; the loop then walks that same copy.
        orderLineData.addAll(this.lineDatas);
        // 生成组合促销列表
        List<BasMaterielComboPromotionData> lis = OrderDetailActivity.formatCombo(orderLineData, this.attributes, txtTop);
        for (int i = 0; i < orderLineData.size(); i++) {
            SFA_Order_Line l = orderLineData.get(i);
            // Sub lines are skipped here; type 17 combo items collect their sub materials from
            // lineDatas further down.
            if (l.issubmater == 1) {//排除子品
                continue;
            }
            // Routing: a plan order id with planordertype "256" becomes a SpecialPromotionMater,
            // any other plan order id becomes a DgOrderLine, and a line with no plan order id is
            // loaded as a plain product.
            if (!TextUtils.isEmpty(l.getPlanorderid()) && "256".equals(l.planordertype)) {
                SpecialPromotionMater basMart = new SpecialPromotionMater();

                basMart.ManufacturingDate = l.ManufacturingDate;
                basMart.promotionid = StrUtil.nullToStr(l.getPlanorderid());
                basMart.MaterID = StrUtil.nullToStr(l.getMaterID());
                basMart.SalesCategoryID = l.LineType;
                basMart.loc_buy = StrUtil.nullToInt(l.getQTY());
                basMart.UnitPrice = StrUtil.formatDouble(l.getUnitPrice(), "0.00");
                basMart.UnitType = StrUtil.nullToStr(l.getUnitType());
                basMart.OrderLineID = l.OrderLineID;
                basMart.ConFactor = StrUtil.nullToDouble(l.getConFactor());
                basMart.allDgDiscount = l.getDiscount();
                basMart.MaterCode = l.getMaterCode();
                basMart.MaterName = l.getMaterName();
                basMart.ThumbnailMaterPhotoURL = l.getThumbnailMaterPhotoURL();
                basMart.UomCode = l.getUomCode();
                basMart.isSelect = 1;
                basMart.WareHouseID = l.WareHouseID;
                basMart.WareHouseID = l.WareHouseID;
                basMart.PrmotionLineId = l.getPlanorderlineid();
                // Attributes attach by OrderLineID equality, so the line's OrderLineID must be
                // non-null whenever attributes exist; the same holds in the other two branches.
                if (this.attributes != null && this.attributes.size() > 0) {
                    List<ShopNorm> attList = new ArrayList<ShopNorm>();
                    for (int ii = 0; ii < this.attributes.size(); ii++) {
                        if (basMart.OrderLineID.equals(this.attributes.get(ii).OrderLineID)) {
                            ShopAttribute data2 = this.attributes.get(ii);
                            ShopNorm am = new ShopNorm();
                            am.materAttributeName = data2.materAttributeName;
                            am.materAttributeId = data2.materAttributeId;
                            am.PurNum = data2.QTY;

                            am.PMaterID = basMart.MaterID;

                            attList.add(am);
                        }
                    }
                    basMart.AttList = attList;
                }
                // 单价
                basMart.yhPrice = StrUtil.nullToDouble(l.getUnitPrice());
                // UnitType 1 marks the big unit (isSmall 0). Example with ConFactor 12: a
                // small-unit price of 2 gives mBasPrice 24 and mSmalPrice 2, and a big-unit price
                // of 24 gives 24 and 2.
                basMart.isSmall = (l.getUnitType() == 1 ? 0 : 1);
                if (basMart.isSmall == 1) {
                    basMart.mBasPrice = basMart.yhPrice * basMart.ConFactor;
                    basMart.mSmalPrice = basMart.yhPrice;
                } else {
                    basMart.mBasPrice = basMart.yhPrice;
                    basMart.mSmalPrice = basMart.yhPrice / basMart.ConFactor;
                }
                // SalePrice is always the per-big-unit price and SmallPrice the per-small-unit
                // price, the same values as mBasPrice and mSmalPrice.
                basMart.SalePrice = (basMart.isSmall == 1 ? (basMart.yhPrice * basMart.ConFactor) : basMart.yhPrice);
                basMart.SmallPrice = (basMart.isSmall == 1 ? (basMart.yhPrice) : (basMart.yhPrice / basMart.ConFactor));
                allTjspList.add(basMart);
            } else if (!TextUtils.isEmpty(l.getPlanorderid())) {
                // 大宗订单
                DgOrderLine basMart = new DgOrderLine();

                // OrderID holds the plan order id, and ordertype is the plan order type parsed to
                // an int.
                basMart.OrderID = StrUtil.nullToStr(l.getPlanorderid());
                basMart.MaterID = StrUtil.nullToStr(l.getMaterID());
                basMart.SalesCategoryID = l.LineType;
                basMart.loc_buy = StrUtil.nullToInt(l.getQTY());
                basMart.UnitPrice = StrUtil.formatDouble(l.getUnitPrice(), "0.00");
                basMart.UnitType = l.getUnitType();
                basMart.OrderLineID = l.OrderLineID;
                basMart.ConFactor = l.getConFactor();
                basMart.allDgDiscount = l.getDiscount();
                basMart.MaterCode = l.getMaterCode();
                basMart.MaterName = l.getMaterName();
                basMart.ThumbnailMaterPhotoURL = l.getThumbnailMaterPhotoURL();
                basMart.UomCode = l.getUomCode();
                basMart.isSelect = 1;
                basMart.WareHouseID = l.WareHouseID;
                basMart.fbookname = l.fbookname;
                basMart.ordertype = StrUtil.nullToInt(l.planordertype);
                basMart.WareHouseID = l.WareHouseID;
                basMart.ManufacturingDate = l.ManufacturingDate;
                basMart.planorderlineid = l.getPlanorderlineid();

                if (this.attributes != null && this.attributes.size() > 0) {
                    List<ShopNorm> attList = new ArrayList<ShopNorm>();
                    for (int ii = 0; ii < this.attributes.size(); ii++) {
                        if (basMart.OrderLineID.equals(this.attributes.get(ii).OrderLineID)) {
                            ShopAttribute data2 = this.attributes.get(ii);
                            ShopNorm am = new ShopNorm();
                            am.materAttributeName = data2.materAttributeName;
                            am.materAttributeId = data2.materAttributeId;
                            am.PurNum = data2.QTY;

                            am.PMaterID = basMart.MaterID;

                            attList.add(am);
                        }
                    }
                    basMart.AttList = attList;
                }

                allDgData.add(basMart);
            } else {
                // 普通订单
                String sql = "select * from Bas_Materiel where MaterID=?";
                sql += " and SalesCategoryID in(11,71,21,22,31)";
                // Only materials in sales categories 11, 71, 21, 22 or 31 are found; MaterID is
                // bound as a query argument.
                Cursor cursor = db.getRawSql(sql, new String[] { String.valueOf(l.getMaterID()) });
                BasMaterielData basMater = null;

                if (cursor != null) {
                    if (cursor.getCount() > 0) {
                        cursor.moveToFirst();
                        basMater = BasMaterielData.getData(cursor, false);
                    }
                    cursor.close();
                }

                // A line whose material is not found is dropped from every list, including
                // mAllData.
                if (basMater == null) {
                    continue;
                }
                basMater.ManufacturingDate = l.ManufacturingDate;
                basMater.Status = l.Status;
                basMater.discount = l.getDiscount();
                basMater.Discountpolicy = l.getDiscountpolicy();
                basMater.WareHouseID = StrUtil.nullToStr(l.WareHouseID);
                basMater.remark = StrUtil.nullToStr(l.Remark);
                // A null quantity becomes 0.
                basMater.loc_buy = StrUtil.nullToInt(l.getQTY(), 0);
                basMater.yhPrice = StrUtil.nullToDouble(l.getUnitPrice());
                basMater.isEditMater = true;
                basMater.isSmall = (l.getUnitType() == 1 ? 0 : 1);
                if (basMater.isSmall == 1) {
                    basMater.mBasPrice = basMater.yhPrice * basMater.ConFactor;
                    basMater.mSmalPrice = basMater.yhPrice;
                } else {
                    basMater.mBasPrice = basMater.yhPrice;
                    basMater.mSmalPrice = basMater.yhPrice / basMater.ConFactor;
                }
                basMater.LineType = l.LineType;
                basMater.IsPLANOrder = (l.getPlanorderid() != null && l.getPlanorderid().length() != 0)?1:0;
                basMater.planOrderName = StrUtil.nullToStr(l.fbookname);
                basMater.OrderLineID=l.OrderLineID;
                basMater.periodpromotionid=l.getPeriodpromotionid();

                if (this.attributes != null && this.attributes.size() > 0) {
                    List<ShopNorm> attList = new ArrayList<ShopNorm>();
                    for (int ii = 0; ii < this.attributes.size(); ii++) {
                        if (basMater.OrderLineID.equals(this.attributes.get(ii).OrderLineID)) {
                            ShopAttribute data2 = this.attributes.get(ii);
                            ShopNorm am = new ShopNorm();
                            am.materAttributeName = data2.materAttributeName;
                            am.materAttributeId = data2.materAttributeId;
                            am.PurNum = data2.QTY;

                            am.PMaterID = basMater.MaterID;

                            attList.add(am);
                        }
                    }
                    basMater.AttList = attList;
                }

                // A period detail id of "0" is stored as an empty string; any other value is
                // copied as is.
                if ("0".equals(l.getPerioddetailid())) {
                    basMater.perioddetailid = "";
                } else {
                    basMater.perioddetailid = l.getPerioddetailid();
                }
                basMater.mUnfinishedrebateqty = l.getUnfinishedrebateqty();
                // 销售属性
                basMater.SalesAttId = StrUtil.nullToStr(l.getSalesAttId()).trim();
                basMater.SalesAttName = l.SalesAttName;

                if (basMater.IsPLANOrder == 1) {
                    basMater.SalePrice = (basMater.isSmall == 1 ? (basMater.yhPrice * basMater.ConFactor)
                            : basMater.yhPrice);
                    basMater.SmallPrice = (basMater.isSmall == 1 ? (basMater.yhPrice)
                            : (basMater.yhPrice / basMater.ConFactor));
                }

                // Gift lines: without PMaterID they are standalone additions, with PMaterID they
                // are gifts attached to that main item.
                if (l.LineType == 12) {
                    if (l.getPMaterID()==null || l.getPMaterID().length() == 0) {
                        basMater.isAdd = true;
                        // A gift from a period promotion is still put in the add list but marked
                        // isAdd false.
                        if (basMater.periodpromotionid!=null) {
                        	basMater.isAdd = false;
                        }
                        if (txtTop == 1||txtTop == 4) {

                            if (l.OrderType == 53) {
                                addDataByReturnGood.add(basMater);
                            } else {
                                addData.add(basMater);
                            }
                        } else {
                            addData.add(basMater);
                        }
                        
                    } else {
                        basMater.isAdd = false;
                        basMater.isSale = 1;
                        basMater.isSelect = 1;
                        // A new random uuid is made on every call, so the same gift line gets a
                        // different uuid each time the bundle is built.
                        basMater.uuid = (UUID.randomUUID()).toString();
                        basMater.PMaterID = (l.getPMaterID());
                        basMater.Promotionpolicy = l.getPromotionpolicy();
                        basMater.sequence = l.getSequence();
                        // SalePrice is set to the raw line unit price, whatever the unit type.
                        basMater.SalePrice = (StrUtil.nullToDouble(l.getUnitPrice()));
                        if ((txtTop == 1||txtTop == 4) && l.OrderType == 53) {
                            saleDataByReturnGood.add(basMater);
                        } else {
                            saleData.add(basMater);
                        }
                        
                    }
                } else if (l.LineType == 11||l.LineType == 17) {
                    
                    // Same return-goods routing as for gifts: only txtTop 1 or 4 with OrderType
                    // 53.
                    if ((txtTop == 1||txtTop == 4) && l.OrderType == 53) {
                        spListByReturnGood.add(basMater);
                    } else {
                        objs.add(basMater);
                    }
                    if (l.LineType == 17) {
                        basMater.combineList = new ArrayList<CombineMater>();
                        // Sub lines are taken from the original lineDatas, matched by SourceOLID
                        // equal to this line's OrderLineID and by the same OrderType.
                        for (int j = 0; j < lineDatas.size(); j++) {
                            SFA_Order_Line subData = lineDatas.get(j);
                            if (!StrUtil.nullToStr(subData.SourceOLID).equals(l.OrderLineID)
                                    || subData.OrderType != l.OrderType) {
                                continue;
                            }

                            CombineMater cm = new CombineMater();
                            cm.SalesCategoryID = subData.LineType;
                            cm.ManufacturingDate = subData.ManufacturingDate;
                            cm.SubMaterID = subData.getMaterID();
                            cm.WareHouseID = subData.WareHouseID;
                            basMater.combineList.add(cm);
                        }
                    }
                } else if (l.LineType == 158) {
                    // A LineType 158 line goes to capData only when its OrderType is 157;
                    // otherwise it appears only in mAllData.
                    if (l.OrderType == 157) {
                        capData.add(basMater);
                    }
                } else if (l.LineType == 58) {
                    // A LineType 58 line goes to recycleData only when its OrderType is 57.
                    if (l.OrderType == 57) {
                        recycleData.add(basMater);
                    }
                }
                // Every plain product found in the database lands here, whatever its line type.
                mAllData.add(basMater);
            }
        }

        bundle.putSerializable("comboPromotionList", (Serializable) lis);
        bundle.putSerializable("objs", (Serializable) objs);
        // Sizes of the return, recycle and cap lists are written back onto the header, the same
        // object stored as "originalOrder".
        headData.mBuyDataByReturnGoodSize = spListByReturnGood.size();
        bundle.putSerializable("spListByReturnGood", (Serializable) spListByReturnGood);
        bundle.putSerializable("saleData", (Serializable) saleData);
        bundle.putSerializable("saleDataByReturnGood", (Serializable) saleDataByReturnGood);
        bundle.putSerializable("addData", (Serializable) addData);
        bundle.putSerializable("addDataByReturnGood", (Serializable) addDataByReturnGood);
        headData.addDatasByReturnGoodSize = addDataByReturnGood.size();
        bundle.putSerializable("recycleData", (Serializable) recycleData);
        headData.recycleDataSize = recycleData.size();
        bundle.putSerializable("capData", (Serializable) capData);
        headData.capDataSize = capData.size();

        // The bulk plan-order and special-promotion lists are put in the bundle even when empty.
        bundle.putSerializable("allDgData", (Serializable) allDgData);
        bundle.putSerializable("mAllData", (Serializable) mAllData);
        bundle.putSerializable("allTjspList", (Serializable) allTjspList);
    }

}
