package com.miterex.dms.ui.activity.shop;

import android.text.TextUtils;
import com.miterex.dms.ui.Data.BasMaterielData;
import com.miterex.dms.ui.activity.BaseActivity2;
import com.miterex.dms.util.UtilMenTen;
import com.miterex.framework.util.StrUtil;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ShopOrderSubmitActivity extends BaseActivity2 {

    private int txtTop;

    /**
     * Builds one order-line map from a material row. num multiplies loc_buy in both QTY and
     * totalamount.
     */
    private HashMap<String, Object> getComboYxp(String orderGuid, BasMaterielData data, int num, Integer orderSalesType) {
        HashMap<String, Object> order = new HashMap<String, Object>();
        order.put("OrderGUID", orderGuid);
        order.put("OrderLineGUID", StrUtil.nullToStr(data.OrderLineGUID));
        order.put("ProductID", StrUtil.nullToStr(data.MaterID));
        order.put("QTY", data.loc_buy * num);
        // yhPrice wins over SalePrice whenever it is set, rounded to six decimals.
        double unitPrice = data.yhPrice == null ? StrUtil.formatDouble(data.SalePrice, "0.000000") : StrUtil.formatDouble(data.yhPrice, "0.000000");
        order.put("UnitPrice", unitPrice);
        order.put("PMaterID", StrUtil.nullToStr(data.PMaterID));
        order.put("LineType", data.LineType);
        order.put("SalesAttId", data.SalesAttId == null ? "" : data.SalesAttId);
        order.put("Pricepolicy", StrUtil.nullToStr(data.Pricepolicy));
        order.put("Discountpolicy", StrUtil.nullToStr(data.Discountpolicy));
        order.put("Promotionpolicy", StrUtil.nullToStr(data.Promotionpolicy));
        order.put("UnitType", StrUtil.nullToStr(data.UnitType));
        // PLANOrderLineID is added only for plan rows. PLANOrder_ID is always present, and is
        // empty when there is no plan.
        if (!TextUtils.isEmpty(data.planOrderID)) {
            order.put("PLANOrderLineID", StrUtil.nullToStr(data.OrderLineID));
        }
        order.put("PLANOrder_ID", StrUtil.nullToStr(data.planOrderID));

        order.put("IsPLANOrder", data.IsPLANOrder);

        order.put("periodpromotionid", StrUtil.nullToStr(data.periodpromotionid));
        order.put("perioddetailid", StrUtil.nullToStr(data.perioddetailid));

        // 基础单价
        double dlBasPrice = 0;
        // Every branch here yields mBasPrice or SalePrice. LineType and txtTop do not change the
        // result.
        if (data.Pricepolicy != null && data.Pricepolicy.length() > 0) {// 有价格政策
            if (data.LineType == 18) {
                dlBasPrice = data.mBasPrice;
            } else {
                dlBasPrice = data.mBasPrice;
            }
        } else {
            if (data.isModify || data.isEditMater) {
                dlBasPrice = data.mBasPrice;
            } else {
                if (data.IsPLANOrder == 1) {
                    if (txtTop == 103 || txtTop == 301) {
                        dlBasPrice = data.SalePrice;
                    } else {
                        dlBasPrice = data.SalePrice;
                    }
                } else {
                    dlBasPrice = data.SalePrice;
                }
            }
        }
        order.put("BasicUnitPrice", dlBasPrice);

        double discount = 0;
        if (data.IsPLANOrder == 1 && (txtTop != 103 && txtTop != 301)) {
            // In this branch "Discount" holds allDgDiscount as a string, and the local discount
            // stays 0.
            order.put("Discount", StrUtil.nullToStr(data.allDgDiscount));
        } else {
            discount = 0;
            if (data.LineType == 11) {
                // 按成本分摊累计折扣
                if (mSaleData != null && mSaleData.size() > 0) {
                    for (BasMaterielData b : mSaleData) {
                        if (b.POrderLineGUID != null && b.POrderLineGUID.equals(data.OrderLineGUID)) {
                            if (b.iscostsharing == 1) {
                                // Each cost-sharing sub line adds a·b/(a+b), where a is the sub
                                // line's amount and b is this line's amount. For a=30 and b=60
                                // that adds 1800/90 = 20.
                                discount = discount + (b.yhPrice * b.loc_buy) * (data.loc_buy * unitPrice) / ((b.yhPrice * b.loc_buy) + (data.loc_buy * unitPrice));
                            }
                        }
                    }
                }
                discount += data.discount;
            } else if (data.LineType == 12) {
                if (data.Promotionpolicy != null && data.Promotionpolicy.length() > 0 && data.iscostsharing == 1) {
                    // 取第一条匹配的主行金额用于分摊
                    double bulkPrice = 0;
                    if (mBuyData != null && mBuyData.size() > 0) {
                        for (BasMaterielData b : mBuyData) {
                            if (b.LineType == 11 && b.loc_buy > 0) {
                                if (data.POrderLineGUID != null && data.POrderLineGUID.equals(b.OrderLineGUID)) {
                                    if (data.iscostsharing == 1) {
                                        // Only the first LineType 11 main line with a positive
                                        // quantity and a matching GUID counts. It prefers yhPrice
                                        // and falls back to SalePrice, as for unitPrice.
                                        bulkPrice = (b.yhPrice == null ? StrUtil.formatDouble(b.SalePrice, "0.000000") : StrUtil.formatDouble(b.yhPrice, "0.000000")) * b.loc_buy;
                                        break;
                                    }
                                }
                            }
                        }
                    }
                    discount = StrUtil.formatDouble(data.loc_buy * unitPrice, "0.000000");
                    // The gift line's amount a and the main line's amount b give a share of
                    // a·a/(a+b). For a=20 and b=80 that is 400/100 = 4. If no main line matched, b
                    // stays 0 and the whole line amount becomes the discount.
                    discount = discount * discount / (discount + bulkPrice);
                    discount += data.discount;
                } else {
                    discount = 0;
                }
            } else {
                discount = 0;
            }

            order.put("Discount", StrUtil.formatDouble(discount, "0.00"));
        }

        double totalAmount = (double) (data.loc_buy * num) * unitPrice;

        // This subtracts the same discount that was written to "Discount". Planned orders outside
        // txtTop 103/301 use allDgDiscount; every other case uses the computed value.
        totalAmount = totalAmount - (data.IsPLANOrder == 1 ?

                (txtTop != 103 && txtTop != 301 ?
                        data.allDgDiscount
                        : discount)
                : discount);

        order.put("totalamount", StrUtil.formatDouble(totalAmount, "0.00"));

        order.put("POrderLineGUID", StrUtil.nullToStr(data.POrderLineGUID));
        order.put("combqty", 0);
        order.put("issubmater", 0);
        order.put("Remark", UtilMenTen.replaceBlank(data.remark));
        order.put("WareHouseID", StrUtil.nullToStr(data.WareHouseID));
        order.put("OrderType", orderSalesType);
        // 添加产品属性
        if (data.AttList != null && data.AttList.size() > 0) {
            // Attribute rows are sent only when totalNUm reports more than zero. Rows with PurNum
            // at or below zero are dropped.
            if (totalNUm(data.AttList) > 0) {
                List<HashMap<String, Object>> listSub = new ArrayList<HashMap<String, Object>>();
                for (int i1 = 0; i1 < data.AttList.size(); i1++) {
                    if (data.AttList.get(i1).PurNum <= 0) {
                        continue;
                    }
                    HashMap<String, Object> subData = new HashMap<String, Object>();
                    subData.put("OrderLineGUID", data.OrderLineGUID);
                    subData.put("materAttributeId", data.AttList.get(i1).materAttributeId);// 属性值id
                    subData.put("QTY", data.AttList.get(i1).PurNum);// 数量
                    listSub.add(subData);
                }
                order.put("AttList", listSub);
            }
        }
        return order;
    }


    protected List<BasMaterielData> mBuyData;

    private List<BasMaterielData> mSaleData;
}
