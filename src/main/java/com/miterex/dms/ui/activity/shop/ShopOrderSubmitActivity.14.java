package com.miterex.dms.ui.activity.shop;

import android.text.TextUtils;
import com.miterex.dms.ui.Data.BasMaterielData;
import com.miterex.dms.ui.Data.ShopNorm;
import com.miterex.dms.ui.activity.BaseActivity2;
import com.miterex.framework.util.StrUtil;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.UUID;

public class ShopOrderSubmitActivity extends BaseActivity2 {

    private String orderKey;
    private LinkedHashMap<String, BasMaterielData> uploadMaterData;
    private int txtTop;

    // Builds the submit-order line maps for combo promotion items, their sub-items and gifts.
    private void formatUploadDataByCombo(List<HashMap<String, Object>> sub_uploadMaterDataList) {
        // Rows are only appended to the caller's list, which must be non-null. A null or empty
        // uploadMaterData leaves the list unchanged.
        if (uploadMaterData != null && uploadMaterData.size() > 0) {
            HashMap<String, Object> item;
            BasMaterielData materielData;
            for (BasMaterielData data1 : uploadMaterData.values()) {
                // Only combo-promotion lines (LineType 19) with a positive count are expanded. All
                // other lines are skipped here.
                if (data1.loc_buy > 0 && data1.LineType == 19) {
                    // These locals are reused across every row kind, so each must be reassigned
                    // before use within its branch.
                    double smallerbuy;
                    double sub_UnitPrice;
                    double sub_Discount;
                    double totalamount;
                    double f_SalePrice;
                    // 构造Json类型  组合促销费用的主商品
                    Integer OrderType = data1.loc_orderType;
                    if (data1.comboPromotionBuys != null && data1.comboPromotionBuys.size() > 0) {
                        for (int index = 0; index < data1.comboPromotionBuys.size(); index++) {
                            materielData = data1.comboPromotionBuys.get(index);
                            item = new HashMap<String, Object>();
                            item.put("OrderGUID", orderKey);
                            if (TextUtils.isEmpty(materielData.OrderLineGUID)) {
                                // The new GUID is stored back on the item. This lets the attribute
                                // rows, the one-item-multi-code rows and later calls reuse the
                                // same id instead of minting a new one each time.
                                materielData.OrderLineGUID = UUID.randomUUID().toString();
                            }
                            item.put("OrderLineGUID", StrUtil.nullToStr(materielData.OrderLineGUID));
                            item.put("ProductID", StrUtil.nullToStr(materielData.MaterID));
                            item.put("QTY", materielData.loc_buy);
                            // A null yhPrice falls back to SalePrice. The price is rounded to six
                            // decimals before it is used for the discount, the base price and the
                            // total, so all three agree.
                            sub_UnitPrice = materielData.yhPrice == null ? StrUtil.formatDouble(materielData.SalePrice, "0.000000") :
                                    StrUtil.formatDouble(materielData.yhPrice, "0.000000");
                            item.put("UnitPrice", sub_UnitPrice);
                            item.put("PMaterID", StrUtil.nullToStr(data1.MaterID));
                            item.put("LineType", materielData.SalesCategoryID);
                            item.put("Pricepolicy", StrUtil.nullToStr(materielData.Pricepolicy));
                            item.put("SalesAttId", materielData.SalesAttId == null ? "" : StrUtil.nullToStr(materielData.SalesAttId).trim());
                            item.put("Discountpolicy", "");
                            item.put("Promotionpolicy", "");
                            item.put("UnitType", StrUtil.nullToStr(materielData.UnitType));
                            item.put("PLANOrderLineID", "");
                            item.put("PLANOrder_ID", "");
                            item.put("IsPLANOrder", 0);
                            item.put("periodpromotionid", "");
                            item.put("perioddetailid", "");
                            // A null parent marks a first-level buy item. Nested sub-items pass
                            // their buy item as the parent.
                            sub_Discount = BasMaterielData.comboPromotionPromDisc(
                                    materielData, null, sub_UnitPrice);
                            item.put("Discount", StrUtil.formatDouble(sub_Discount, "0.00"));
                            // For UnitType "2" the unit price is scaled by ConFactor. Example:
                            // ConFactor 12 at 1.5 gives 18.0.
                            item.put("BasicUnitPrice", "2".equals(materielData.UnitType) ?
                                    materielData.ConFactor * sub_UnitPrice : sub_UnitPrice); // 客户端用，基本单位单价
                            smallerbuy = materielData.loc_buy;
                            totalamount = smallerbuy * sub_UnitPrice;
                            if (materielData.IsPLANOrder == 1) {
                                // When txtTop is 103 or 301, the promotion discount is kept even
                                // for plan-order lines.
                                if (txtTop != 103 && txtTop != 301) {
                                    sub_Discount = materielData.allDgDiscount;
                                }
                            }
                            item.put("totalamount", StrUtil.formatDouble(totalamount - sub_Discount, "0.00"));
                            // The combo line's own GUID is never generated here, so it must
                            // already be set. Otherwise children are sent with an empty or null
                            // parent.
                            item.put("POrderLineGUID", data1.OrderLineGUID);
                            item.put("combqty", materielData.loc_buy);
                            item.put("issubmater", 2); // 2 组合促销的子商品
                            item.put("WareHouseID", StrUtil.nullToStr(data1.WareHouseID));
                            item.put("OrderType", OrderType);
                            item.put("ManufacturingDate", materielData.ManufacturingDate);

                            // 附加属性项
                            if (materielData.AttList != null && materielData.AttList.size() > 0) {
                                List<HashMap<String, Object>> mapList = new ArrayList<HashMap<String, Object>>();
                                for (ShopNorm shopNorm : materielData.AttList) {
                                    if (shopNorm.PurNum > 0) {
                                        HashMap<String, Object> mapItem = new HashMap<String, Object>();
                                        mapItem.put("OrderLineGUID", StrUtil.nullToStr(materielData.OrderLineGUID));
                                        mapItem.put("materAttributeId", shopNorm.materAttributeId);
                                        // The attribute quantity scales by the combo line's count,
                                        // not the sub-item's own count. Example: PurNum 2 with the
                                        // combo bought 3 times gives 6. Entries with PurNum 0 or
                                        // less are left out.
                                        mapItem.put("QTY", shopNorm.PurNum * data1.loc_buy);
                                        mapList.add(mapItem);
                                    }
                                }
                                item.put("AttList", mapList);
                            }

                            // The row is appended before its one-item-multi-code rows, so each
                            // parent precedes its children in the upload list.
                            sub_uploadMaterDataList.add(item);
                            // 处理一物多码
                            if (materielData.ypxList != null) {
                                for (BasMaterielData data2 : materielData.ypxList) {
                                    // Each extra-code entry is pointed at this sub-item's GUID. A
                                    // GUID is assigned if it has none, and this mutates the shared
                                    // objects.
                                    data2.POrderLineGUID = materielData.OrderLineGUID;
                                    if (TextUtils.isEmpty(data2.OrderLineGUID)) {
                                        data2.OrderLineGUID = UUID.randomUUID().toString();
                                    }
                                    sub_uploadMaterDataList.add(getComboYxp(orderKey, data2,
                                            1, OrderType));
                                }
                            }

                            // 获取第 n 个子商品
                            List<BasMaterielData> comboMSaleData = materielData.comboPromotionMSaleData;
                            // comboPromotionMSaleData is read without a null check, so it must be
                            // non-null for every buy item. An empty list adds no rows.
                            for (int n = 0; n < comboMSaleData.size(); n++) {
                                BasMaterielData lastData = comboMSaleData.get(n);
                                // 构造Json类型
                                item = new HashMap<String, Object>();
                                item.put("OrderGUID", orderKey);
                                if (TextUtils.isEmpty(lastData.OrderLineGUID)) {
                                    lastData.OrderLineGUID = UUID.randomUUID().toString();
                                }
                                item.put("OrderLineGUID", StrUtil.nullToStr(lastData.OrderLineGUID));
                                item.put("ProductID", StrUtil.nullToStr(lastData.MaterID));
                                item.put("QTY", lastData.loc_buy);
                                sub_UnitPrice = lastData.yhPrice == null ? StrUtil.formatDouble(lastData.SalePrice, "0.000000") :
                                        StrUtil.formatDouble(lastData.yhPrice, "0.000000");
                                item.put("UnitPrice", sub_UnitPrice);
                                // Nested sub-items are parented to the combo buy item (its MaterID
                                // and OrderLineGUID), not to the combo line. WareHouseID and
                                // OrderType still come from the combo line.
                                item.put("PMaterID", StrUtil.nullToStr(materielData.MaterID));
                                // Nested rows send their own LineType, while first-level buy items
                                // send SalesCategoryID in this field.
                                item.put("LineType", lastData.LineType);
                                item.put("Pricepolicy", "");
                                item.put("SalesAttId", StrUtil.nullToStr(lastData.SalesAttId).trim());
                                item.put("Discountpolicy", "");
                                item.put("Promotionpolicy", lastData.Promotionpolicy);
                                item.put("UnitType", StrUtil.nullToStr(lastData.UnitType));
                                item.put("PLANOrderLineID", "");
                                item.put("PLANOrder_ID", "");
                                item.put("IsPLANOrder", 0);
                                item.put("periodpromotionid", "");
                                item.put("perioddetailid", "");
                                sub_Discount = BasMaterielData.comboPromotionPromDisc(
                                        lastData, materielData, sub_UnitPrice);
                                item.put("Discount", StrUtil.formatDouble(sub_Discount, "0.00"));
                                item.put("BasicUnitPrice", "2".equals(lastData.UnitType) ?
                                        lastData.ConFactor * sub_UnitPrice : sub_UnitPrice); // 客户端用，基本单位单价
                                smallerbuy = lastData.loc_buy;
                                totalamount = smallerbuy * sub_UnitPrice;
                                if (lastData.IsPLANOrder == 1) {
                                    if (txtTop != 103 && txtTop != 301) {
                                        sub_Discount = lastData.allDgDiscount;
                                    }
                                }
                                item.put("totalamount", StrUtil.formatDouble(totalamount - sub_Discount, "0.00"));

                                item.put("POrderLineGUID", materielData.OrderLineGUID);
                                item.put("combqty", lastData.loc_buy);
                                item.put("issubmater", 2); // 2 组合促销的子商品
                                item.put("WareHouseID", StrUtil.nullToStr(data1.WareHouseID));
                                item.put("OrderType", OrderType);
                                item.put("ManufacturingDate", lastData.ManufacturingDate);

                                // 附加属性项
                                if (lastData.AttList != null && lastData.AttList.size() > 0) {
                                    List<HashMap<String, Object>> mapList = new ArrayList<HashMap<String, Object>>();
                                    for (ShopNorm shopNorm : lastData.AttList) {
                                        if (shopNorm.PurNum > 0) {
                                            HashMap<String, Object> mapItem = new HashMap<String, Object>();
                                            mapItem.put("OrderLineGUID", StrUtil.nullToStr(lastData.OrderLineGUID));
                                            mapItem.put("materAttributeId", shopNorm.materAttributeId);
                                            mapItem.put("QTY", shopNorm.PurNum * data1.loc_buy);
                                            mapList.add(mapItem);
                                        }
                                    }
                                    item.put("AttList", mapList);
                                }
                                sub_uploadMaterDataList.add(item);

                                // 处理一物多码
                                if (lastData.ypxList != null) {
                                    for (BasMaterielData data2 : lastData.ypxList) {
                                        data2.POrderLineGUID = lastData.OrderLineGUID;
                                        if (TextUtils.isEmpty(data2.OrderLineGUID)) {
                                            data2.OrderLineGUID = UUID.randomUUID().toString();
                                        }
                                        sub_uploadMaterDataList.add(getComboYxp(orderKey, data2,
                                                1, OrderType));
                                    }
                                }
                            }
                        }
                    }

                    // 获取第n个赠品
                    if (data1.comboPromotionGifts != null && data1.comboPromotionGifts.size() > 0) {
                        for (int index = 0; index < data1.comboPromotionGifts.size(); index++) {
                            materielData = data1.comboPromotionGifts.get(index);
                            item = new HashMap<String, Object>();
                            item.put("OrderGUID", orderKey);
                            if (TextUtils.isEmpty(materielData.OrderLineGUID)) {
                                materielData.OrderLineGUID = UUID.randomUUID().toString();
                            }
                            item.put("OrderLineGUID", StrUtil.nullToStr(materielData.OrderLineGUID));
                            item.put("ProductID", StrUtil.nullToStr(materielData.MaterID));
                            item.put("QTY", materielData.loc_buy);

                            // 赠品没有折扣，直接取售价
                            f_SalePrice = materielData.SalePrice;
                            if ("2".equals(materielData.UnitType)) {
                                f_SalePrice = materielData.SmallPrice;
                            }
                            item.put("UnitPrice", f_SalePrice);
                            item.put("PMaterID", StrUtil.nullToStr(data1.MaterID));
                            item.put("LineType", materielData.LineType);
                            item.put("Pricepolicy", "");
                            item.put("SalesAttId", StrUtil.nullToStr(materielData.SalesAttId).trim());
                            item.put("Discountpolicy", "");
                            item.put("Promotionpolicy", "");
                            item.put("UnitType", StrUtil.nullToStr(materielData.UnitType));
                            item.put("PLANOrderLineID", "");
                            item.put("PLANOrder_ID", "");
                            item.put("IsPLANOrder", 0);
                            item.put("periodpromotionid", "");
                            item.put("perioddetailid", "");
                            item.put("Discount", 0);
                            // For UnitType "2" this multiplies SmallPrice, not SalePrice, by
                            // ConFactor.
                            item.put("BasicUnitPrice", "2".equals(materielData.UnitType) ?
                                    materielData.ConFactor * f_SalePrice : f_SalePrice); // 客户端用，基本单位单价
                            smallerbuy = materielData.loc_buy;
                            item.put("totalamount", StrUtil.formatDouble(f_SalePrice * smallerbuy, "0.00"));
                            item.put("POrderLineGUID", data1.OrderLineGUID);
                            item.put("combqty", materielData.loc_buy);
                            item.put("issubmater", 2); // 2 组合促销的子商品
                            item.put("WareHouseID", StrUtil.nullToStr(data1.WareHouseID));
                            item.put("OrderType", OrderType);
                            item.put("ManufacturingDate", materielData.ManufacturingDate);
                            // 附加属性项
                            if (materielData.AttList != null && materielData.AttList.size() > 0) {
                                List<HashMap<String, Object>> mapList = new ArrayList<HashMap<String, Object>>();
                                for (ShopNorm shopNorm : materielData.AttList) {
                                    HashMap<String, Object> mapItem = new HashMap<String, Object>();
                                    mapItem.put("OrderLineGUID", StrUtil.nullToStr(materielData.OrderLineGUID));
                                    mapItem.put("materAttributeId", shopNorm.materAttributeId);
                                    // Unlike buy items, gift attributes take PurNum as is, with no
                                    // combo multiplier. Zero counts are kept too.
                                    mapItem.put("QTY", shopNorm.PurNum);
                                    mapList.add(mapItem);
                                }
                                item.put("AttList", mapList);
                            }
                            sub_uploadMaterDataList.add(item);
                            // 处理一物多码
                            if (materielData.ypxList != null) {
                                for (BasMaterielData data2 : materielData.ypxList) {
                                    data2.POrderLineGUID = materielData.OrderLineGUID;
                                    if (TextUtils.isEmpty(data2.OrderLineGUID)) {
                                        data2.OrderLineGUID = UUID.randomUUID().toString();
                                    }
                                    sub_uploadMaterDataList.add(getComboYxp(orderKey, data2,
                                            1, OrderType));
                                }
                            }
                        }
                    }
                }
            }
        }
    }
}
