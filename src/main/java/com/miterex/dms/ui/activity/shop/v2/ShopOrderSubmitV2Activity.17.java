package com.miterex.dms.ui.activity.shop.v2;

import android.database.Cursor;
import android.graphics.Paint;
import android.util.Log;
import android.view.View;
import com.miterex.dms.model.BaseDiscountPolicy;
import com.miterex.dms.model.BasePricePolicy;
import com.miterex.dms.ui.Data.BasMaterielData;
import com.miterex.dms.ui.Data.CustomerData;
import com.miterex.dms.ui.activity.BaseActivity2;
import com.miterex.framework.core.TrSetData;
import com.miterex.framework.util.DBUtil;
import com.miterex.framework.util.StrUtil;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class ShopOrderSubmitV2Activity extends BaseActivity2 {

	private int txtTop=0;
	private CustomerData customerData;
	private boolean IsShowPrice = false;

	private int isZt = 0;

	/**
	 * 刷新商品订货优惠政策
	 */
	private void freshDiscountPolicy(BasMaterielData materData,BasMaterielData orderData,RecyclerViewContentAdapter.ContentViewHolder holder) {
		if(customerData==null)
		{
			return;
		}
		// Discount policies apply only when both lines have LineType 11.
		if(materData.LineType==11&&orderData.LineType==11)
		{
			//计划订单没有市场政策
			if(materData.IsPLANOrder == 1){
				return;
			}
			// These screen codes never get discount policies.
			switch (txtTop){
				case 103:
				case 104:
				case 301:
					return;
				default:
					break;
			}
			Log.i("ok","fresh_discountPolicy");
			//重置优惠信息
			orderData.discount = 0;
			orderData.Discountpolicy = "";
			// Higher thresholds come first, and the selection loop below depends on that order.
			String sql = "select * from pr_GetSalesDiscountForCustMater_App where CustomerID=? and MaterID=? order by Amount desc";
			Cursor cursor = TrSetData.getDbUser().getRawSql(sql, new String[]{String.valueOf(customerData.CustomerID), String.valueOf(materData.MaterID)});
			List<BaseDiscountPolicy> policyList = BaseDiscountPolicy.getListData(cursor);
			List<BaseDiscountPolicy> discountPolicies = new ArrayList<>();
			if(policyList!=null)
			{
				//达到满送额度
				boolean satisfySend;
				for(int i = 0; i<policyList.size(); i++)
				{
					BaseDiscountPolicy policy = policyList.get(i);
					// This is the ordered quantity in the smaller unit. Example: loc_buy 3 with
					// ConFactor 12 gives 36. Lines already in the smaller unit are used as is.
					double tempNum;
					//基本单位数量
					if(orderData.isSmall==1)
					{
						tempNum = orderData.loc_buy;
					}
					else
					{
						tempNum = orderData.loc_buy*orderData.ConFactor;
					}
					// This is the line amount rounded to two places. Example: 3 × 12.5 = 37.50. It
					// is read from materData, not orderData.
					double sum = StrUtil.formatDouble(StrUtil.nullToBigDecimal(materData.loc_buy).multiply(StrUtil.nullToBigDecimal(materData.yhPrice)),"0.00");
					// 低于最低销售价时不享受优惠
					satisfySend = !(policy.minsalesprice > 0 && (orderData.isSmall==1 ? orderData.yhPrice.doubleValue()*orderData.ConFactor.doubleValue() : orderData.yhPrice.doubleValue())<policy.minsalesprice);
					if(policy.discounttype==1)
					{
						//基本单位
						if(policy.UnitType==1)
						{
							// With UnitType 1, Amount is given in the larger unit and is scaled by
							// ConFactor to match tempNum.
							if(satisfySend && tempNum >= policy.ConFactor*policy.Amount)
							{
								policy.Discount = getDiscount(policy, orderData, materData, sum);
								discountPolicies.add(policy);

							}
						}
						else
						{
							if(satisfySend && tempNum>=policy.Amount)
							{
								policy.Discount = getDiscount(policy, orderData, materData, sum);
								discountPolicies.add(policy);
							}
						}
					}
					else if(policy.discounttype==2)
					{
						// Type 2 policies compare the money amount with Amount instead of the
						// quantity.
						if(satisfySend && sum >= policy.Amount)
						{
							policy.Discount = getDiscount(policy, orderData, materData, sum);
							discountPolicies.add(policy);
						}
					}
				}
			}
			//有达到优惠策略
			if(discountPolicies.size()>0)
			{
				BaseDiscountPolicy discountPolicy = new BaseDiscountPolicy();
				String sss ="";
				for(int i=0;i<discountPolicies.size();i++){
					BaseDiscountPolicy policy=discountPolicies.get(i);
					// Candidates keep the query's Amount-descending order. The first one whose
					// Discount is at least the last one looked at, and which xjMoney still covers,
					// is applied and ends the loop. A candidate xjMoney cannot cover still becomes
					// the bar for the ones after it.
					if(i==0||policy.Discount>=discountPolicy.Discount)
					{
						if(materData.xjMoney>=policy.Discount){
							discountPolicy = policy;
							orderData.discount = discountPolicy.Discount;
							orderData.Discountpolicy = discountPolicy.discountid;
							double vv=discountPolicy.rebatevalue;
							// Only the magnitude is shown. A negative rebatevalue changes the
							// wording to a surcharge instead.
							if(discountPolicy.rebatevalue<0){
								vv=Math.abs(discountPolicy.rebatevalue);
							}
							String jj="减";
							String tt="折扣";
							if(discountPolicy.rebatevalue<0){
								jj="加";
								tt="溢价";
							}
							if(discountPolicy.discounttype==1){
								sss = "满件送：满"+discountPolicy.Amount+(discountPolicy.UnitType==1?materData.BasicUnitName:materData.SmallestUnitName);
								if(discountPolicy.rebatemode==3){
									sss+=",每"+(discountPolicy.UnitType==1?materData.BasicUnitName:materData.SmallestUnitName)+jj+vv+"元";
								}else if(discountPolicy.rebatemode==4){
									// Mode 4 replaces the text built above with a "per each
									// Amount" wording.
									sss="满件送：每满"+ StrUtil.formatDoubleStr((double)discountPolicy.Amount, "0.#")+(discountPolicy.UnitType==1?materData.BasicUnitName:materData.SmallestUnitName);
									sss+=","+jj+vv+"元";
								}else{
									if(discountPolicy.rebatemode==1){
										sss+="该商品总价"+tt+vv+"%";
									}else{
										sss+="该商品总价"+jj+vv+"元";
									}
								}
							}else if(discountPolicy.discounttype==2){
								sss = discountPolicy.rebatevalue<0?"满加：":"满额送：";
								sss+="满"+discountPolicy.Amount+"元";
								if(discountPolicy.rebatemode==3){
									sss+=",每"+(discountPolicy.UnitType==1?materData.BasicUnitName:materData.SmallestUnitName)+jj+vv+"元";
								}else if(discountPolicy.rebatemode==4){
									sss = "满额送：每满"+discountPolicy.Amount+"元";
									sss+=","+jj+vv+"元";
								} else if(discountPolicy.rebatemode==1){
									sss+="该商品总价"+tt+vv+"%";
								}else{
									sss+="该商品总价"+jj+vv+"元";
								}
							}
							// 只采用第一条可用的优惠
							break;
						}
						discountPolicy = policy;
					}
				}
				// The text stays empty when no candidate was covered by xjMoney. In that case
				// discount stays 0 and the notice is hidden.
				if(sss==null||sss.length()==0){
					holder.llNotify.setVisibility(View.GONE);
				}else{
					holder.llNotify.setVisibility(View.VISIBLE);
					holder.tvNotify.setText(sss);
				}
			}
			else
			{
				holder.llNotify.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * 刷新商品价格政策
	 */
	private void freshPricePolicy(BasMaterielData matData, int employeeralNumberSelf,RecyclerViewContentAdapter.ContentViewHolder holder) {
		if(customerData==null)
		{
			return;
		}
		// This is cleared up front so that only a matched tier sets a policy id.
		matData.Pricepolicy = "";
		// 计划订单
		if (matData.IsPLANOrder == 1) {
			// For plan orders, only these screen codes go on to the policy lookup. Every other
			// code shows the list price and returns.
			switch (txtTop){
				case 103:
				case 104:
				case 301:
				case 201:
				case 202:
					break;
				default:
					holder.tvOriginPrice.setVisibility(View.GONE);
					if (IsShowPrice) {
						holder.tvPrice.setVisibility(View.VISIBLE);
					}
					else
					{
						holder.tvPrice.setVisibility(View.GONE);
					}
					holder.tvPrice.setText("¥"+StrUtil.formatDoubleStr(matData.isSmall==1 ? matData.SmallPrice : matData.SalePrice,"#,##0.00"));
					return;
			}
		}
		DBUtil dbUser = TrSetData.getDbUser();
		// New lines and lines under a period promotion skip the lookup, so their price views are
		// not touched here.
		if (!matData.isAdd  //不是新增
				&& (matData.periodpromotionid == null || "".equals(matData.periodpromotionid))//非促销商品
				) 
		{
			/* 按顺序 指定客户政策 》客户分组政策 》客户类型政策 》通用价格政策 */
			Cursor cursor = dbUser.getRawSql(
					"select * from Bas_Customer_Mater_PricePolicy where custobjecttype=3 and custobjectcode=?"
							+ " and MaterID=?"
							+ " and pricetype in("
							+ ((txtTop == 1 || txtTop == 4) ? "1,0" : "2,0")
							+ ") order by MaxAmount asc,pricetype asc,cast(CreateTimeStamp AS INT) asc",
					new String[]{String.valueOf(customerData.CustomerID), String.valueOf(matData.MaterID)});
			
			Cursor cursor3 = dbUser.getRawSql(
					"select a.* from Bas_Customer_Mater_PricePolicy a join Down_bas_custgroup b on a.custobjectcode=b.custgroupid"
							+ " where a.custobjecttype=2 and b.customerid=?"
							+ " and a.MaterID=?"
							+ " and a.pricetype in("
							+ ((txtTop == 1 || txtTop == 4) ? "1,0" : "2,0")
							+ ") order by a.MaxAmount asc,a.pricetype asc,cast(a.CreateTimeStamp AS INT) asc",
					new String[]{String.valueOf(customerData.CustomerID), String.valueOf(matData.MaterID)});
			
			Cursor cursor4 = dbUser.getRawSql(
					"select * from Bas_Customer_Mater_PricePolicy where custobjecttype=1 and custobjectcode=?"
							+ " and MaterID=?"
							+ " and pricetype in("
							+ ((txtTop == 1 || txtTop == 4) ? "1,0" : "2,0")
							+ ") order by MaxAmount asc,pricetype asc,cast(CreateTimeStamp AS INT) asc",
					new String[]{String.valueOf(customerData.CustTypeID), String.valueOf(matData.MaterID)});
			
			Cursor cursor5 = dbUser.getRawSql(
					"select * from Bas_Customer_Mater_PricePolicy where custobjecttype=0 and MaterID=?"
							+ " and pricetype in("
							+ ((txtTop == 1 || txtTop == 4) ? "1,0" : "2,0")
							+ ") order by MaxAmount asc,pricetype asc,cast(CreateTimeStamp AS INT) asc",
					new String[]{String.valueOf(matData.MaterID)});
			List<BasePricePolicy> list = null;
			// Only the first non-empty result is used, in the order customer, customer group,
			// customer type, general. The later ones are ignored even when they hold rows.
			if (cursor != null && cursor.getCount() > 0) {
				list = BasePricePolicy.getListData(cursor);
				cursor.close();
			} else if (cursor3 != null && cursor3.getCount() > 0) {
				list = BasePricePolicy.getListData(cursor3);
				cursor3.close();
			} else if (cursor4 != null && cursor4.getCount() > 0) {
				list = BasePricePolicy.getListData(cursor4);
				cursor4.close();
			} else if (cursor5 != null && cursor5.getCount() > 0) {
				list = BasePricePolicy.getListData(cursor5);
				cursor5.close();
			}
			
			// Each cursor is closed only if the chain above left it open, so none is closed twice.
			if (cursor5 != null && !cursor5.isClosed())
				cursor5.close();
			if (cursor4 != null && !cursor4.isClosed())
				cursor4.close();
			if (cursor3 != null && !cursor3.isClosed())
				cursor3.close();
			if (cursor != null && !cursor.isClosed())
				cursor.close();
			if (list != null && list.size() > 0) {
				// 订货数量
				double quantity = employeeralNumberSelf;
				if (matData.isSmall != 1)//非小单位订货时换算数量
					quantity = quantity * matData.ConFactor;
				for (int i = 0; i < list.size(); i++) {
					BasePricePolicy pricePolicy = list.get(i);
					BasePricePolicy nextPricePolicy = null;
					if ((i + 1) < list.size())
						nextPricePolicy = list.get(i + 1);

					// MaxAmount is scaled by ConFactor into the same unit as quantity and acts as
					// the quantity at which a tier starts. Example: tiers of 5 and 10, ConFactor
					// 12, 6 ordered in the larger unit gives 72. That is at least 60 and below
					// 120, so the first tier applies.
					if (quantity < pricePolicy.MaxAmount * matData.ConFactor) {
						if (IsShowPrice) {
							holder.tvPrice.setVisibility(View.VISIBLE);
							if (matData.loc_buy > 0&& matData.yhPrice!=null&&matData.yhPrice.doubleValue()!=(matData.isSmall==1 ? matData.SmallPrice : matData.SalePrice).doubleValue()) {
								holder.tvPrice.setVisibility(View.VISIBLE);
								holder.tvPrice.setText("¥"+StrUtil.formatDoubleStr((matData.isSmall==1 ? matData.SmallPrice : matData.SalePrice),"#,##0.00"));
							} else {
								holder.tvPrice.setVisibility(View.GONE);
							}
						} else {
							holder.tvPrice.setVisibility(View.GONE);
						}
						if(matData.isModify||matData.isEditMater){
							holder.tvPrice.setText("¥"+StrUtil.formatDoubleStr(matData.yhPrice,"#,##0.00"));
						}else{
							matData.yhPrice=matData.isSmall==1 ? matData.SmallPrice : matData.SalePrice;
							holder.tvPrice.setText("¥"+StrUtil.formatDoubleStr((matData.isSmall==1 ? matData.SmallPrice : matData.SalePrice),"#,##0.00"));
						}
					} else {
						// 下一档也已达到时继续向后查找
						if (nextPricePolicy != null
								&& !(quantity < nextPricePolicy.MaxAmount * matData.ConFactor)) {
							if (IsShowPrice) {
								holder.tvPrice.setVisibility(View.VISIBLE);
								if (matData.loc_buy > 0
										&& matData.yhPrice!=null&&matData.yhPrice.doubleValue()!=(matData.isSmall==1 ? matData.SmallPrice : matData.SalePrice).doubleValue()) {
									holder.tvOriginPrice.setVisibility(View.VISIBLE);
									holder.tvOriginPrice.setText("¥"+   StrUtil.formatDoubleStr((matData.isSmall==1 ? matData.SmallPrice : matData.SalePrice),"#,##0.00"));
									holder.tvOriginPrice.getPaint().setFlags(
											Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
								} else {
									holder.tvOriginPrice.setVisibility(View.GONE);
								}
							} else {
								holder.tvPrice.setVisibility(View.GONE);
							}
							if(matData.isModify||matData.isEditMater){
								holder.tvPrice.setText("¥"+StrUtil.formatDoubleStr(matData.yhPrice,"#,##0.00"));
							}else{
								matData.yhPrice=matData.isSmall==1 ? matData.SmallPrice : matData.SalePrice;
								holder.tvPrice.setText(StrUtil.formatDoubleStr((matData.isSmall==1 ? matData.SmallPrice : matData.SalePrice),"#,##0.00"));
							}
						} else {
							// For an edited material the tier price always replaces yhPrice. On
							// the non-edit path a price changed by hand (isModify) is kept and
							// only Pricepolicy is set.
							if(matData.isEditMater){
								BigDecimal factor =StrUtil.nullToBigDecimal(matData.ConFactor);
								if(isZt==1)
								{
									// The per-unit price for isSmall lines is the tier price
									// divided by ConFactor, kept to 6 places and rounded half-up.
									// Example: 60 / 12 = 5.000000. ConFactor must be non-zero,
									// because BigDecimal.divide throws ArithmeticException on
									// zero.
									matData.yhPrice=matData.isSmall==1 ? StrUtil.nullToDouble(StrUtil.nullToBigDecimal(pricePolicy.MaxselfPrice).divide(factor,6,BigDecimal.ROUND_HALF_UP)) : pricePolicy.MaxselfPrice;
									matData.mBasPrice=pricePolicy.MaxselfPrice;;
									matData.mSmalPrice=StrUtil.nullToDouble(StrUtil.nullToBigDecimal(pricePolicy.MaxselfPrice).divide(factor,6,BigDecimal.ROUND_HALF_UP));
								}else if(isZt==2){
									matData.yhPrice=matData.isSmall==1 ? StrUtil.nullToDouble(StrUtil.nullToBigDecimal(pricePolicy.MaxsendPrice).divide(factor,6,BigDecimal.ROUND_HALF_UP)) : pricePolicy.MaxsendPrice;
									matData.mBasPrice=pricePolicy.MaxsendPrice;;
									matData.mSmalPrice=StrUtil.nullToDouble(StrUtil.nullToBigDecimal(pricePolicy.MaxsendPrice).divide(factor,6,BigDecimal.ROUND_HALF_UP));
								}else if(isZt==3){
									matData.yhPrice=matData.isSmall==1 ? StrUtil.nullToDouble(StrUtil.nullToBigDecimal(pricePolicy.MaxSupplyPrice).divide(factor,6,BigDecimal.ROUND_HALF_UP)) : pricePolicy.MaxSupplyPrice;
									matData.mBasPrice=pricePolicy.MaxSupplyPrice;;
									matData.mSmalPrice=StrUtil.nullToDouble(StrUtil.nullToBigDecimal(pricePolicy.MaxSupplyPrice).divide(factor,6,BigDecimal.ROUND_HALF_UP));
								}
								matData.Pricepolicy=pricePolicy.policyid;
							}else {
								BigDecimal factor = StrUtil.nullToBigDecimal(matData.ConFactor);
								if(matData.isModify){
									holder.tvPrice.setText("¥"+StrUtil.formatDoubleStr(matData.yhPrice,"#,##0.00"));
								}else {
									if (isZt == 1) {
										matData.yhPrice = matData.isSmall == 1 ? StrUtil.nullToDouble(StrUtil.nullToBigDecimal(pricePolicy.MaxselfPrice).divide(factor, 6, BigDecimal.ROUND_HALF_UP)) : pricePolicy.MaxselfPrice;
										matData.mBasPrice = pricePolicy.MaxselfPrice;;
										matData.mSmalPrice = StrUtil.nullToDouble(StrUtil.nullToBigDecimal(pricePolicy.MaxselfPrice).divide(factor, 6, BigDecimal.ROUND_HALF_UP));
									} else if (isZt == 2) {
										matData.yhPrice = matData.isSmall == 1 ? StrUtil.nullToDouble(StrUtil.nullToBigDecimal(pricePolicy.MaxsendPrice).divide(factor, 6, BigDecimal.ROUND_HALF_UP)) : pricePolicy.MaxsendPrice;
										matData.mBasPrice = pricePolicy.MaxsendPrice;;
										matData.mSmalPrice = StrUtil.nullToDouble(StrUtil.nullToBigDecimal(pricePolicy.MaxsendPrice).divide(factor, 6, BigDecimal.ROUND_HALF_UP));
									} else if (isZt == 3) {
										matData.yhPrice = matData.isSmall == 1 ? StrUtil.nullToDouble(StrUtil.nullToBigDecimal(pricePolicy.MaxSupplyPrice).divide(factor, 6, BigDecimal.ROUND_HALF_UP)) : pricePolicy.MaxSupplyPrice;
										matData.mBasPrice = pricePolicy.MaxSupplyPrice;;
										matData.mSmalPrice = StrUtil.nullToDouble(StrUtil.nullToBigDecimal(pricePolicy.MaxSupplyPrice).divide(factor, 6, BigDecimal.ROUND_HALF_UP));
									}
								}
								matData.Pricepolicy = pricePolicy.policyid;
							}
							if (IsShowPrice) {
								holder.tvOriginPrice.setVisibility(View.VISIBLE);
								holder.tvPrice.setVisibility(View.VISIBLE);
							} else {
								holder.tvOriginPrice.setVisibility(View.GONE);
								holder.tvPrice.setVisibility(View.GONE);
							}
							holder.tvOriginPrice.setText("¥"+   StrUtil.formatDoubleStr((matData.isSmall==1 ? matData.SmallPrice : matData.SalePrice),"#,##0.00"));
							holder.tvOriginPrice.getPaint().setFlags(
									Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
							holder.tvPrice.setText("¥"+StrUtil.formatDoubleStr(matData.yhPrice,"#,##0.00"));
							
							// A tier has been applied, so the later tiers are not checked.
							break;
						}
					}
				}
			}else {
				// With no matching policy the list price is shown, unless the price was modified
				// or the material edited. In that case the list price is struck through and
				// yhPrice is shown next to it.
				if (IsShowPrice) {
					holder.tvPrice.setVisibility(View.VISIBLE);
					if (matData.isModify||matData.isEditMater) {
						holder.tvOriginPrice.setVisibility(View.VISIBLE);
						holder.tvOriginPrice.setText("¥"+ StrUtil.formatDoubleStr((matData.isSmall==1 ? matData.SmallPrice : matData.SalePrice),"#,##0.00"));
						holder.tvOriginPrice.getPaint().setFlags(
								Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
						holder.tvPrice.setText("¥"+StrUtil.formatDoubleStr(matData.yhPrice,"#,##0.00"));
					}else{
						holder.tvOriginPrice.setVisibility(View.GONE);
						matData.yhPrice=matData.isSmall==1 ? matData.SmallPrice : matData.SalePrice;
						holder.tvPrice.setText("¥"+StrUtil.formatDoubleStr((matData.isSmall==1 ? matData.SmallPrice : matData.SalePrice),"#,##0.00"));
					}
				} else {
					holder.tvOriginPrice.setVisibility(View.GONE);
					holder.tvPrice.setVisibility(View.GONE);
				}
			}


		}  
	}
}
