package com.miterex.dms.ui.activity.shop.v2;

import android.text.TextUtils;
import com.miterex.dms.ui.Data.BasMaterielData;
import com.miterex.dms.ui.activity.BaseActivity2;
import com.miterex.dms.util.UtilMenTen;
import com.miterex.framework.util.StrUtil;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ShopOrderSubmitV2Activity extends BaseActivity2 {
	protected List<BasMaterielData> mBuyData;
	private List<BasMaterielData> mSaleData;
	private int txtTop;

	private HashMap<String, Object> getComboYxp(String orderId,
												BasMaterielData bd, int ms) {
		HashMap<String, Object> hm = new HashMap<String, Object>();
		// 整单ID
		hm.put("OrderGUID", orderId);
		// 行guid
		hm.put("OrderLineGUID", StrUtil.nullToStr(bd.OrderLineGUID));
		// 产品id
		hm.put("ProductID", StrUtil.nullToStr(bd.MaterID));

		hm.put("QTY", bd.loc_buy * ms);
		// yhPrice overrides SalePrice.
		double unitPrice = bd.yhPrice == null ? StrUtil.formatDouble(
				bd.SalePrice, "0.000000") : StrUtil.formatDouble(bd.yhPrice,
				"0.000000");
		hm.put("UnitPrice", unitPrice);
		hm.put("PMaterID", StrUtil.nullToStr(bd.PMaterID));
		// 商品类型
		hm.put("LineType", bd.LineType);
		// 销售属性
		hm.put("SalesAttId", bd.SalesAttId == null ? "" : bd.SalesAttId);
		// 价格政策ID
		hm.put("Pricepolicy", StrUtil.nullToStr(bd.Pricepolicy));
		// 促销明细ID
		hm.put("Discountpolicy", StrUtil.nullToStr(bd.Discountpolicy));
		// 促销政策ID
		hm.put("Promotionpolicy", StrUtil.nullToStr(bd.Promotionpolicy));
		// 标准单位
		hm.put("UnitType", StrUtil.nullToStr(bd.UnitType));

		if (!TextUtils.isEmpty(bd.planOrderID)) {
			hm.put("PLANOrderLineID", StrUtil.nullToStr(bd.OrderLineID));
		}
		// 分销分单ID
		hm.put("PLANOrder_ID", StrUtil.nullToStr(bd.planOrderID));
		hm.put("IsPLANOrder", bd.IsPLANOrder);

		// 跨期鼓励和赠品促销明细
		hm.put("periodpromotionid", StrUtil.nullToStr(bd.periodpromotionid));
		hm.put("perioddetailid", StrUtil.nullToStr(bd.perioddetailid));
		if (bd.Pricepolicy != null && bd.Pricepolicy.length() > 0) {
			if (bd.LineType == 18)
				hm.put("BasicUnitPrice", bd.mBasPrice);
			else
				hm.put("BasicUnitPrice", bd.mBasPrice);
		} else if (bd.isModify || bd.isEditMater) {
			// 主动修改价格时或者手动改商品时
			// 商品原价
			hm.put("BasicUnitPrice", bd.mBasPrice);
		} else {
			if (bd.IsPLANOrder == 1
					&& (txtTop == 103
					|| txtTop == 104
					|| txtTop == 301))
				hm.put("BasicUnitPrice", bd.SalePrice);
			else
				hm.put("BasicUnitPrice", bd.SalePrice);
		}

		// 优惠金额，同时用于计算totalamount
		double a = 0;
		// These plan-order lines send allDgDiscount as is. The same value is subtracted from
		// totalamount, so both fields agree.
		if (bd.IsPLANOrder == 1
				&& txtTop != 103
				&& txtTop != 104 && txtTop != 301)
			hm.put("Discount", StrUtil.nullToStr(bd.allDgDiscount));
		else {
			if (bd.LineType == 11) {

				if (mSaleData != null && mSaleData.size() > 0) {
					for (BasMaterielData spordata : mSaleData) {
						// Each cost-sharing sale row tied to this line adds x*y/(x+y), where x is
						// the sale amount and y is this line's amount; for example, x=20 and y=30
						// add 12. Sale rows that reach here need a non-null yhPrice.
						if (spordata.POrderLineGUID != null
								&& spordata.POrderLineGUID
								.equals(bd.OrderLineGUID)
								&& spordata.iscostsharing == 1) {
							// 按金额比例分摊优惠
							a += ((double) spordata.yhPrice
									* spordata.loc_buy * (bd.loc_buy * unitPrice) / (spordata.yhPrice
									* spordata.loc_buy + bd.loc_buy * unitPrice));
						}
					}
				}

				a += bd.discount;

			} else if (bd.LineType == 12) {
				if (bd.Promotionpolicy != null && bd.Promotionpolicy.length() > 0) {
					if (bd.iscostsharing == 1) {
						if (mBuyData != null && mBuyData.size() > 0) {
							// Only the first matching parent buy line counts, because the loop
							// breaks after it.
							a = 0;
							for (BasMaterielData buydata : mBuyData) {
								if (buydata.LineType == 11 && buydata.loc_buy > 0
										&& bd.POrderLineGUID != null
										&& bd.POrderLineGUID
										.equals(buydata.OrderLineGUID) && bd.iscostsharing == 1) {
									a += (buydata.yhPrice == null ? StrUtil
											.formatDouble(buydata.SalePrice,
													"0.000000") : StrUtil
											.formatDouble(buydata.yhPrice,
													"0.000000"))
											* buydata.loc_buy;
									break;
								}
							}
						}

						double lineAmount = StrUtil.formatDouble((unitPrice * bd.loc_buy),
								"0.000000");
						// The gift line takes its share of the discount by amount ratio,
						// lineAmount² / (lineAmount + parentAmount); for example, with a gift
						// amount of 20 and a parent amount of 80, the share is 20*20/100 = 4. The
						// line's own discount is then added.
						a = lineAmount * lineAmount / (lineAmount + a);
						a += bd.discount;
					}
				}
			}
			// Line types other than 11 and 12, and type-12 lines without a promotion policy or
			// cost sharing, send 0.
			hm.put("Discount",
					StrUtil.formatDouble(a, "0.00"));
		}

		// ms scales only the gross amount. For example, ms=2, loc_buy=3 and price 5.5 give 33;
		// subtracting 1.2 leaves 31.8.
		double totalamount = ms * bd.loc_buy * unitPrice;
		double discount = a;
		if (bd.IsPLANOrder == 1
				&& txtTop != 103
				&& txtTop != 301 && txtTop != 104) {
			discount = bd.allDgDiscount;
		}
		totalamount = StrUtil.formatDouble(totalamount - discount, "0.00");
		hm.put("totalamount", totalamount);
		hm.put("POrderLineGUID", StrUtil.nullToStr(bd.POrderLineGUID));
		hm.put("combqty", 0);
		hm.put("issubmater", 0);
		hm.put("Remark", UtilMenTen.replaceBlank(bd.remark));
		hm.put("WareHouseID", StrUtil.nullToStr(bd.WareHouseID));

		// Rows with PurNum ≤ 0 are left out.
		if (bd.AttList != null && bd.AttList.size() > 0
				&& totalNUm(bd.AttList) > 0) {
			List<HashMap<String, Object>> list = new ArrayList<HashMap<String, Object>>();
			for (int i = 0; i < bd.AttList.size(); i++) {
				if (bd.AttList.get(i).PurNum > 0) {
					HashMap<String, Object> hmAtt = new HashMap<String, Object>();
					hmAtt.put("OrderLineGUID", bd.OrderLineGUID);
					hmAtt.put("materAttributeId",
							bd.AttList.get(i).materAttributeId);
					hmAtt.put("QTY", bd.AttList.get(i).PurNum);
					list.add(hmAtt);
				}
			}
			hm.put("AttList", list);
		}

		return hm;
	}
}
