package com.miterex.dms.ui.activity.shop.v2;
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

public class ShopOrderSubmitV2Activity extends BaseActivity2 {

    /**
     * Insertion-ordered, so upload rows follow the cart order of the combos.
     */
    private LinkedHashMap<String, BasMaterielData>
            uploadMaterData;
    /**
     * Sent as OrderGUID on every row built here.
     */
    private String orderKey;

    /**
     * Compared against 103, 301 and 104 to decide whether plan-order lines use allDgDiscount.
     */
    private int txtTop;

    /**
     * Flattens each bought combo (LineType 19 with loc_buy > 0) into upload rows. Each buy child
     * is followed by its ypx rows, then its stock-giveaway rows with their ypx rows; gift children
     * come after all buy children. Only uploadData's rows are appended to the end; nothing already
     * in it is touched.
     */
    private void formatUploadDataByCombo(List<HashMap<String, Object>> uploadData) {
        if (uploadMaterData != null && uploadMaterData.size() > 0) {
            for (BasMaterielData data : uploadMaterData.values()) {
                if (data.loc_buy > 0 && data.LineType == 19) {//行类型 19组合
                    if (data.comboPromotionBuys != null && data.comboPromotionBuys.size() > 0) {
                        for (int j = 0; j < data.comboPromotionBuys.size(); j++) {
                            BasMaterielData dataSon = data.comboPromotionBuys.get(j);
                            HashMap<String, Object> smallData = new HashMap<>();
                            smallData.put("OrderGUID", orderKey);
                            // The generated GUID is stored back on the source object, so
                            // submitting the same cart again reuses it. It must be set before the
                            // row, the AttList entries and the ypx children read it.
                            if (TextUtils.isEmpty(dataSon.OrderLineGUID)) {
                                dataSon.OrderLineGUID = UUID.randomUUID().toString();
                            }
                            smallData.put("OrderLineGUID", StrUtil.nullToStr(dataSon.OrderLineGUID));
                            smallData.put("ProductID", StrUtil.nullToStr(dataSon.MaterID));
                            smallData.put("QTY", dataSon.loc_buy);
                            // A set yhPrice wins over SalePrice, and either is rounded to 6
                            // decimals before use in every amount below.
                            double unitPrice = dataSon.yhPrice == null ? StrUtil.formatDouble(dataSon.SalePrice, "0.000000") :
                                    StrUtil.formatDouble(dataSon.yhPrice, "0.000000");
                            smallData.put("UnitPrice", unitPrice);
                            smallData.put("PMaterID", StrUtil.nullToStr(data.MaterID));
                            // Buy children send SalesCategoryID as LineType, while giveaway and
                            // gift rows send their own LineType.
                            smallData.put("LineType", dataSon.SalesCategoryID);
                            smallData.put("Pricepolicy", StrUtil.nullToStr(dataSon.Pricepolicy));
                            smallData.put("SalesAttId", dataSon.SalesAttId == null ? "" :
                                    StrUtil.nullToStr(dataSon.SalesAttId).trim());
                            smallData.put("Discountpolicy", "");
                            smallData.put("Promotionpolicy", "");
                            smallData.put("UnitType", StrUtil.nullToStr(dataSon.UnitType));
                            smallData.put("PLANOrderLineID", "");
                            smallData.put("PLANOrder_ID", "");
                            smallData.put("IsPLANOrder", 0);
                            smallData.put("periodpromotionid", "");
                            smallData.put("perioddetailid", "");
                            // A null second argument marks a direct buy child of the combo.
                            // Giveaway rows pass their buy child instead.
                            double orderLinePromotionDis = BasMaterielData.comboPromotionPromDisc(dataSon, null,unitPrice);
                            smallData.put("Discount", StrUtil.formatDouble(orderLinePromotionDis, "0.00"));

                            // For unit type "2" the base-unit price is the price times ConFactor.
                            // For example, ConFactor 12 at 1.5 gives 18.
                            double baseUitPric = "2".equals(dataSon.UnitType) ? dataSon.ConFactor * unitPrice : unitPrice;
                            smallData.put("BasicUnitPrice", baseUitPric);
                            // For example, 4 units at 2.5 with a 1.2 discount gives a totalamount
                            // of 8.80.
                            double orderLineAmount = dataSon.loc_buy * unitPrice;//总金额
                            double dgDiscount = orderLinePromotionDis;

                            // For plan-order lines, the line total subtracts allDgDiscount
                            // instead, unless txtTop is 103, 301 or 104. The "Discount" field
                            // above still carries the promotion discount.
                            if (dataSon.IsPLANOrder == 1) {//订货计划单行取计划折扣
                                if (txtTop != 103 && txtTop != 301 && txtTop != 104) {
                                    dgDiscount = dataSon.allDgDiscount;
                                }
                            }

                            orderLineAmount = orderLineAmount - dgDiscount;
                            smallData.put("totalamount", StrUtil.formatDouble(orderLineAmount, "0.00"));

                            // Buy and gift children point to the combo line's GUID. This may be
                            // null here, since only child GUIDs are generated in this method.
                            smallData.put("POrderLineGUID", data.OrderLineGUID);
                            smallData.put("combqty", dataSon.loc_buy);
                            smallData.put("issubmater", 2);
                            // Every child, giveaway and gift row takes the warehouse of the
                            // top-level combo line.
                            smallData.put("WareHouseID", StrUtil.nullToStr(data.WareHouseID));

                            if (dataSon.AttList != null && dataSon.AttList.size() > 0) {//规格主键id materAttributeId  数量QTY  订货明细guid OrderLineGUID
                                List<HashMap<String, Object>> listAtt = new ArrayList<>();
                                for (ShopNorm norm : dataSon.AttList) {
                                    if (norm.PurNum > 0) {
                                        HashMap<String, Object> attrItem = new HashMap<>();
                                        attrItem.put("OrderLineGUID", StrUtil.nullToStr(dataSon.OrderLineGUID));
                                        attrItem.put("materAttributeId", norm.materAttributeId);
                                        // Spec quantity is scaled by the parent combo's loc_buy,
                                        // not the child's. For example, PurNum 2 with 3 combos
                                        // bought gives QTY 6. Specs with PurNum 0 are dropped.
                                        attrItem.put("QTY", norm.PurNum * data.loc_buy);
                                        listAtt.add(attrItem);
                                    }
                                }
                                smallData.put("AttList", listAtt);
                            }
                            // The child row is added before its ypx and giveaway rows, so each
                            // parent precedes its dependants in uploadData.
                            uploadData.add(smallData);

                            if (dataSon.ypxList != null) {
                                for (BasMaterielData sub : dataSon.ypxList) {
                                    // Re-parents each ypx entry to this child on every call,
                                    // overwriting any earlier POrderLineGUID.
                                    sub.POrderLineGUID = dataSon.OrderLineGUID;//父商品guid
                                    if (TextUtils.isEmpty(sub.OrderLineGUID)) {//订货guid
                                        sub.OrderLineGUID = UUID.randomUUID().toString();
                                    }
                                    uploadData.add(getComboYxp(orderKey, sub, 1));
                                }
                            }

                            // Stock giveaways tied to this buy child; their rows are parented to
                            // the child, not to the combo.
                            List<BasMaterielData> mSaleList = dataSon.comboPromotionMSaleData;//存货搭赠
                            for (int i = 0; i < mSaleList.size(); i++) {
                                BasMaterielData saleData = mSaleList.get(i);
                                HashMap<String, Object> smallData2 = new HashMap<>();
                                smallData2.put("OrderGUID", orderKey);
                                if (TextUtils.isEmpty(saleData.OrderLineGUID)) {
                                    saleData.OrderLineGUID = UUID.randomUUID().toString();
                                }
                                smallData2.put("OrderLineGUID", StrUtil.nullToStr(saleData.OrderLineGUID));
                                smallData2.put("ProductID", StrUtil.nullToStr(saleData.MaterID));
                                smallData2.put("QTY", saleData.loc_buy);
                                double buy2Price = saleData.yhPrice == null ? StrUtil.formatDouble(saleData.SalePrice, "0.000000") :
                                        StrUtil.formatDouble(saleData.yhPrice, "0.000000");
                                smallData2.put("UnitPrice", buy2Price);
                                smallData2.put("PMaterID", StrUtil.nullToStr(dataSon.MaterID));
                                smallData2.put("LineType", saleData.LineType);
                                smallData2.put("Pricepolicy", "");
                                smallData2.put("SalesAttId", StrUtil.nullToStr(saleData.SalesAttId).trim());
                                smallData2.put("Discountpolicy", "");
                                smallData2.put("Promotionpolicy", saleData.Promotionpolicy);
                                smallData2.put("UnitType", StrUtil.nullToStr(saleData.UnitType));
                                smallData2.put("PLANOrderLineID", "");
                                smallData2.put("PLANOrder_ID", "");
                                smallData2.put("IsPLANOrder", 0);
                                smallData2.put("periodpromotionid", "");
                                smallData2.put("perioddetailid", "");
                                // Passing the buy child lets the discount be worked out relative
                                // to its parent line.
                                double orderLinePromotionDis2 = BasMaterielData.comboPromotionPromDisc(saleData,dataSon,buy2Price);
                                smallData2.put("Discount", StrUtil.formatDouble(orderLinePromotionDis2, "0.00"));
                                double baseUitPric2 = "2".equals(saleData.UnitType) ? saleData.ConFactor * buy2Price : buy2Price;
                                smallData2.put("BasicUnitPrice", baseUitPric2);
                                double orderLineAmount2 = saleData.loc_buy * buy2Price;//总金额
                                double dgDiscount2 = orderLinePromotionDis2;

                                if (saleData.IsPLANOrder == 1) {//订货计划单行取计划折扣
                                    if (txtTop != 103 && txtTop != 301 && txtTop != 104) {
                                        dgDiscount2 = saleData.allDgDiscount;
                                    }
                                }

                                orderLineAmount2 = orderLineAmount2 - dgDiscount2;
                                smallData2.put("totalamount", StrUtil.formatDouble(orderLineAmount2, "0.00"));

                                // Giveaway rows use the buy child's GUID and MaterID as parent,
                                // one level below the combo.
                                smallData2.put("POrderLineGUID", dataSon.OrderLineGUID);
                                smallData2.put("combqty", saleData.loc_buy);
                                smallData2.put("issubmater", 2);
                                smallData2.put("WareHouseID", StrUtil.nullToStr(data.WareHouseID));

                                if (saleData.AttList != null && saleData.AttList.size() > 0) {//规格主键id materAttributeId  数量QTY  订货明细guid OrderLineGUID
                                    List<HashMap<String, Object>> listAtt = new ArrayList<>();
                                    for (ShopNorm norm : saleData.AttList) {
                                        if (norm.PurNum > 0) {
                                            HashMap<String, Object> attrItem = new HashMap<>();
                                            attrItem.put("OrderLineGUID", StrUtil.nullToStr(saleData.OrderLineGUID));
                                            attrItem.put("materAttributeId", norm.materAttributeId);
                                            attrItem.put("QTY", norm.PurNum * data.loc_buy);
                                            listAtt.add(attrItem);
                                        }
                                    }
                                    smallData2.put("AttList", listAtt);
                                }
                                uploadData.add(smallData2);

                                if (saleData.ypxList != null) {
                                    for (BasMaterielData sub : saleData.ypxList) {
                                        sub.POrderLineGUID = saleData.OrderLineGUID;//父商品guid
                                        if (TextUtils.isEmpty(sub.OrderLineGUID)) {//订货guid
                                            sub.OrderLineGUID = UUID.randomUUID().toString();
                                        }
                                        uploadData.add(getComboYxp(orderKey, sub, 1));
                                    }
                                }
                            }
                        }
                    }

                    // Gift children are handled even when the combo has no buy children.
                    if (data.comboPromotionGifts != null && data.comboPromotionGifts.size() > 0) {
                        for (int j = 0; j < data.comboPromotionGifts.size(); j++) {
                            BasMaterielData dataSon = data.comboPromotionGifts.get(j);
                            HashMap<String, Object> smallData = new HashMap<>();
                            smallData.put("OrderGUID", orderKey);
                            if (TextUtils.isEmpty(dataSon.OrderLineGUID)) {
                                dataSon.OrderLineGUID = UUID.randomUUID().toString();
                            }
                            smallData.put("OrderLineGUID", StrUtil.nullToStr(dataSon.OrderLineGUID));
                            smallData.put("ProductID", StrUtil.nullToStr(dataSon.MaterID));
                            smallData.put("QTY", dataSon.loc_buy);
                            // Gift price is the raw SalePrice with no yhPrice override or
                            // rounding, and no discount is subtracted from the total.
                            smallData.put("UnitPrice", dataSon.SalePrice);
                            smallData.put("PMaterID", StrUtil.nullToStr(data.MaterID));
                            smallData.put("LineType", dataSon.LineType);
                            smallData.put("Pricepolicy", "");
                            smallData.put("SalesAttId", StrUtil.nullToStr(dataSon.SalesAttId).trim());
                            smallData.put("Discountpolicy", "");
                            smallData.put("Promotionpolicy", "");
                            smallData.put("UnitType", StrUtil.nullToStr(dataSon.UnitType));
                            smallData.put("PLANOrderLineID", "");
                            smallData.put("PLANOrder_ID", "");
                            smallData.put("IsPLANOrder", 0);
                            smallData.put("periodpromotionid", "");
                            smallData.put("perioddetailid", "");

                            // Gifts always report a zero discount.
                            smallData.put("Discount", 0);

                            double baseUitPric = ("2".equals(dataSon.UnitType)) ? dataSon.SalePrice * dataSon.ConFactor : dataSon.SalePrice;
                            smallData.put("BasicUnitPrice", (baseUitPric));

                            // For example, 2 gifts at SalePrice 3.456 give a totalamount of 6.91.
                            double orderLineAmount = dataSon.loc_buy * dataSon.SalePrice;//总金额
                            smallData.put("totalamount", StrUtil.formatDouble(orderLineAmount, "0.00"));
                            smallData.put("POrderLineGUID", data.OrderLineGUID);
                            smallData.put("combqty", dataSon.loc_buy);
                            smallData.put("issubmater", 2);
                            smallData.put("WareHouseID", StrUtil.nullToStr(data.WareHouseID));

                            if (dataSon.AttList != null && dataSon.AttList.size() > 0) {//规格主键id materAttributeId  数量QTY  订货明细guid OrderLineGUID
                                List<HashMap<String, Object>> listAtt = new ArrayList<>();
                                for (ShopNorm norm : dataSon.AttList) {
                                    HashMap<String, Object> attrItem = new HashMap<>();
                                    attrItem.put("OrderLineGUID", StrUtil.nullToStr(dataSon.OrderLineGUID));
                                    attrItem.put("materAttributeId", norm.materAttributeId);
                                    // Unlike buy lines, gift specs keep PurNum unscaled and
                                    // include entries whose PurNum is 0.
                                    attrItem.put("QTY", norm.PurNum);
                                    listAtt.add(attrItem);
                                }
                                smallData.put("AttList", listAtt);
                            }
                            uploadData.add(smallData);

                            if (dataSon.ypxList != null) {
                                for (BasMaterielData sub : dataSon.ypxList) {
                                    sub.POrderLineGUID = dataSon.OrderLineGUID;//父商品guid
                                    if (TextUtils.isEmpty(sub.OrderLineGUID)) {//订货guid
                                        sub.OrderLineGUID = UUID.randomUUID().toString();
                                    }
                                    uploadData.add(getComboYxp(orderKey, sub, 1));
                                }
                            }
                        }
                    }
                }
            }
        }
    }
}
