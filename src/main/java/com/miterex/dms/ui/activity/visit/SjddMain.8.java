package com.miterex.dms.ui.activity.visit;

import android.database.Cursor;
import android.graphics.Paint;
import android.view.View;
import com.miterex.dms.model.BasePricePolicy;
import com.miterex.dms.ui.Data.BasMaterielData;
import com.miterex.dms.ui.fragment.manage.BaseFragment;
import com.miterex.framework.core.TrSetData;
import com.miterex.framework.util.DBUtil;
import com.miterex.framework.util.StrUtil;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.List;

/**
 * Fragment that prices material lines from volume price policies and writes the resulting unit
 * price into the line data and, when a holder is passed, into its row views.
 */
public class SjddMain extends BaseFragment{
	private String CustomerID;
	private String CustTypeID;
	private int txtTop;
	private boolean IsShowPrice;
	/**
	 * Looks up policies from the most specific scope to the least: this customer (custobjecttype
	 * 3), the customer's groups (2), the customer type (1), then all customers (0). Only the first
	 * scope that returns rows is used. Later scopes are never consulted, even when none of that
	 * scope's tiers fits the amount.
	 */
	private void freshPricePolicy(BasMaterielData data,int amount,ContentViewHolder holder){
		data.Pricepolicy = "";
		// Pricepolicy is cleared before this return, so lines with IsPLANOrder 1 and modified
		// lines never keep a policy id from an earlier call.
		if(data.IsPLANOrder==1||data.isModify){
			return;
		}
		DBUtil db = TrSetData.getDbUser();
		Cursor cursor=null;
		Cursor cursor1=null;
		Cursor cursor2=null;
		Cursor cursor3=null;
		String materId = String.valueOf(data.MaterID);
		// All four cursors are opened up front, so every one must reach the close block at the
		// end. Rows come sorted by MaxAmount ascending, which the tier scan in
		// getOptimalPricePolicy relies on. CreateTimeStamp is cast so it sorts as a number, not as
		// text. txtTop==1 admits pricetype 1 and 0; any other value admits 2 and 0.
		cursor = db.getRawSql("select * from Bas_Customer_Mater_PricePolicy where custobjecttype=3 and custobjectcode=? and MaterID=? and pricetype in("+(txtTop==1?"1,0":"2,0")+") order by MaxAmount asc,pricetype asc,cast(CreateTimeStamp AS INT) asc",new String[]{String.valueOf(CustomerID),materId});
		cursor1 = db.getRawSql("select a.* from Bas_Customer_Mater_PricePolicy a join Down_bas_custgroup b on a.custobjectcode=b.custgroupid where a.custobjecttype=2 and b.customerid=? and a.MaterID=? and a.pricetype in("+(txtTop==1?"1,0":"2,0")+") order by a.MaxAmount asc,a.pricetype asc,cast(a.CreateTimeStamp AS INT) asc",new String[]{String.valueOf(CustomerID),materId});
		cursor2 = db.getRawSql("select * from Bas_Customer_Mater_PricePolicy where custobjecttype=1 and custobjectcode=? and MaterID=? and pricetype in("+(txtTop==1?"1,0":"2,0")+") order by MaxAmount asc,pricetype asc,cast(CreateTimeStamp AS INT) asc",new String[]{String.valueOf(CustTypeID),materId});
		cursor3 = db.getRawSql("select * from Bas_Customer_Mater_PricePolicy where custobjecttype=0 and MaterID=? and pricetype in("+(txtTop==1?"1,0":"2,0")+") order by MaxAmount asc,pricetype asc,cast(CreateTimeStamp AS INT) asc",new String[]{materId});
		if(cursor!=null&&cursor.getCount()>0){
			List<BasePricePolicy> list = BasePricePolicy.getListData(cursor);
			getOptimalPricePolicy(list, data, amount,holder);
			cursor.close();
		}else if(cursor1!=null&&cursor1.getCount()>0){
			List<BasePricePolicy> list = BasePricePolicy.getListData(cursor1);
			getOptimalPricePolicy(list, data, amount,holder);
			cursor1.close();
		}else if(cursor2!=null&&cursor2.getCount()>0){
			List<BasePricePolicy> list = BasePricePolicy.getListData(cursor2);
			getOptimalPricePolicy(list, data, amount,holder);
			cursor2.close();
		}else if(cursor3!=null&&cursor3.getCount()>0){
			List<BasePricePolicy> list = BasePricePolicy.getListData(cursor3);
			getOptimalPricePolicy(list, data, amount,holder);
			cursor3.close();
		}else{//单价赋值
			// No policy in any scope, so an unedited line falls back to the standard sale price.
			if(!data.isEditMater&&!data.isModify)
			data.yhPrice = data.SalePrice;//优惠价赋值=标准售价
			if(data.isEditMater&&data.yhPrice!=null)
				holder.tvCurrPrice.setText("\u00a5"+StrUtil.formatDoubleStr(data.yhPrice,"0.00"));
			else
				holder.tvCurrPrice.setText("\u00a5"+StrUtil.formatDoubleStr(data.isModify?data.yhPrice:(data.isSmall==1?data.SmallPrice:data.SalePrice),"0.00"));
			if(IsShowPrice)
				holder.tvCurrPrice.setVisibility(View.VISIBLE);
			else
				holder.tvCurrPrice.setVisibility(View.GONE);
		}
		// Closes whichever cursors the branch above did not consume.
		if(cursor3!=null&&!cursor3.isClosed())
			cursor3.close();
		if(cursor2!=null&&!cursor2.isClosed())
			cursor2.close();
		if(cursor1!=null&&!cursor1.isClosed())
			cursor1.close();
		if(cursor!=null&&!cursor.isClosed())
			cursor.close();
	}	
	/**
	 * 获取最佳政策
	 */
	private void getOptimalPricePolicy(List<BasePricePolicy> list,BasMaterielData data,final int amount){
		// Scans tiers in ascending MaxAmount, treating MaxAmount as a lower bound. A tier matches
		// when the quantity has reached it and is below the next tier's MaxAmount, or when it is
		// the last tier. With tiers 10 and 50, a quantity of 30 matches 10, 60 matches 50, and 5
		// matches none, which leaves the standard price. When tiers share a MaxAmount the later
		// row wins, so the higher pricetype wins, then the newer timestamp.
		data.Pricepolicy = "";
		if(list!=null&&list.size()>0)
			for (int i = 0; i < list.size(); i++) {
				BasePricePolicy policy = list.get(i);
				BasePricePolicy nextPolicy = null;
				if (i+1<list.size()) {
					nextPolicy = list.get(i+1);
				}
				// Small-unit quantities are converted to base units before comparing. For example,
				// 24 small units with ConFactor 12 give 2.0.
				double temp=data.isSmall==1?(double)amount/data.ConFactor:amount;
				// Below this threshold the standard price is restored. It is also copied into the
				// matching mBuyData entry, keyed by MaterID, LineType and both period ids, so the
				// cart copy stays in step.
				if(temp<policy.MaxAmount){//小于当前政策匹配政策范围
					if(!data.isEditMater&&!data.isModify){
						data.yhPrice = data.isSmall==1?data.SmallPrice:data.SalePrice;//优惠价赋值=标准售价
						if(mBuyData!=null&&mBuyData.containsKey(data.MaterID+data.LineType+StrUtil.nullToStr(data.periodpromotionid)+StrUtil.nullToStr(data.perioddetailid)))
							mBuyData.get(data.MaterID+data.LineType+StrUtil.nullToStr(data.periodpromotionid)+StrUtil.nullToStr(data.perioddetailid)).yhPrice=data.yhPrice;
					}
					continue;
				}
				else if(nextPolicy!=null&&!(temp<nextPolicy.MaxAmount)){//大于等于最大金额并且存在下一个政策
					if(!data.isEditMater&&!data.isModify){
						data.yhPrice = data.isSmall==1?data.SmallPrice:data.SalePrice;//优惠价赋值=标准售价
						if(mBuyData!=null&&mBuyData.containsKey(data.MaterID+data.LineType+StrUtil.nullToStr(data.periodpromotionid)+StrUtil.nullToStr(data.perioddetailid)))
							mBuyData.get(data.MaterID+data.LineType+StrUtil.nullToStr(data.periodpromotionid)+StrUtil.nullToStr(data.perioddetailid)).yhPrice=data.yhPrice;
					}
					continue;
				}else{//在政策表匹配到一条政策
					// For an edited line the policy is applied only when the edited price exactly
					// equals MaxsendPrice, whatever isZt is. Otherwise the edited price stays and
					// Pricepolicy remains empty. Either way the scan stops here.
					if(data.isEditMater){
						if(data.yhPrice.doubleValue()==policy.MaxsendPrice){
							data.Pricepolicy = policy.policyid;
							// The small-unit price is the chosen policy price divided by
							// ConFactor, rounded half-up to six places: 10 with ConFactor 3 gives
							// 3.333333. A ConFactor that converts to zero makes divide throw
							// ArithmeticException. An isZt outside 1 to 3 still sets Pricepolicy
							// but leaves the prices untouched.
							BigDecimal temp2 = StrUtil.nullToBigDecimal(data.ConFactor);
							if(isZt==1){
								data.yhPrice = data.isSmall==1?StrUtil.nullToDouble(StrUtil.nullToBigDecimal(policy.MaxselfPrice).divide(temp2,6,BigDecimal.ROUND_HALF_UP)):policy.MaxselfPrice;
								data.mBasPrice = policy.MaxselfPrice;
								data.mSmalPrice = StrUtil.nullToDouble(StrUtil.nullToBigDecimal(policy.MaxselfPrice).divide(temp2,6,BigDecimal.ROUND_HALF_UP));
							}else if(isZt==2){
								data.yhPrice = data.isSmall==1?StrUtil.nullToDouble(StrUtil.nullToBigDecimal(policy.MaxsendPrice).divide(temp2,6,BigDecimal.ROUND_HALF_UP)):policy.MaxsendPrice;
								data.mBasPrice = policy.MaxsendPrice;
								data.mSmalPrice = StrUtil.nullToDouble(StrUtil.nullToBigDecimal(policy.MaxsendPrice).divide(temp2,6,BigDecimal.ROUND_HALF_UP));
							}else if(isZt==3){
								data.yhPrice = data.isSmall==1?StrUtil.nullToDouble(StrUtil.nullToBigDecimal(policy.MaxSupplyPrice).divide(temp2,6,BigDecimal.ROUND_HALF_UP)):policy.MaxSupplyPrice;//单位价格
								data.mBasPrice = policy.MaxSupplyPrice;
								data.mSmalPrice = StrUtil.nullToDouble(StrUtil.nullToBigDecimal(policy.MaxSupplyPrice).divide(temp2,6,BigDecimal.ROUND_HALF_UP));
							}
						}
						return;
					}else{
						data.Pricepolicy = policy.policyid;
						BigDecimal temp2 = StrUtil.nullToBigDecimal(data.ConFactor);
						if(isZt==1){
							data.yhPrice = data.isSmall==1?StrUtil.nullToDouble(StrUtil.nullToBigDecimal(policy.MaxselfPrice).divide(temp2,6,BigDecimal.ROUND_HALF_UP)):policy.MaxselfPrice;//单位价格
							data.mBasPrice = policy.MaxselfPrice;
							data.mSmalPrice = StrUtil.nullToDouble(StrUtil.nullToBigDecimal(policy.MaxselfPrice).divide(temp2,6,BigDecimal.ROUND_HALF_UP));
						}else if(isZt==2){
							data.yhPrice = data.isSmall==1?StrUtil.nullToDouble(StrUtil.nullToBigDecimal(policy.MaxsendPrice).divide(temp2,6,BigDecimal.ROUND_HALF_UP)):policy.MaxsendPrice;//单位价格
							data.mBasPrice = policy.MaxsendPrice;
							data.mSmalPrice = StrUtil.nullToDouble(StrUtil.nullToBigDecimal(policy.MaxsendPrice).divide(temp2,6,BigDecimal.ROUND_HALF_UP));
						}else if(isZt==3){
							data.yhPrice = data.isSmall==1?StrUtil.nullToDouble(StrUtil.nullToBigDecimal(policy.MaxSupplyPrice).divide(temp2,6,BigDecimal.ROUND_HALF_UP)):policy.MaxSupplyPrice;//单位价格
							data.mBasPrice = policy.MaxSupplyPrice;
							data.mSmalPrice = StrUtil.nullToDouble(StrUtil.nullToBigDecimal(policy.MaxSupplyPrice).divide(temp2,6,BigDecimal.ROUND_HALF_UP));
						}
						return;
					}
				}
			}
	}
	protected HashMap<String, BasMaterielData> mBuyData = new HashMap<String, BasMaterielData>();
	/**
	 * Selects which policy price column applies: 1 uses MaxselfPrice, 2 uses MaxsendPrice, 3 uses
	 * MaxSupplyPrice.
	 */
	private int isZt = 2;//1 自提 2送货 3强配
	/**
	 * 获取最佳政策
	 */
	private void getOptimalPricePolicy(List<BasePricePolicy> list,BasMaterielData data,final int amount,ContentViewHolder holder){
		// Same tier scan as the overload above. It also updates the row's current price text and
		// visibility, and on a match shows the standard price struck through.
		data.Pricepolicy = "";
		if(list!=null&&list.size()>0)
			for (int i = 0; i < list.size(); i++) {
				BasePricePolicy policy = list.get(i);
				BasePricePolicy nextPolicy = null;
				if (i+1<list.size()) {
					nextPolicy = list.get(i+1);
				}
				double temp=data.isSmall==1?(double)amount/data.ConFactor:amount;
				if(temp<policy.MaxAmount){//小于当前政策匹配政策范围
					if(!data.isEditMater&&!data.isModify){
						data.yhPrice = data.isSmall==1?data.SmallPrice:data.SalePrice;//优惠价赋值=标准售价
						if(mBuyData!=null&&mBuyData.containsKey(data.MaterID+data.LineType+StrUtil.nullToStr(data.periodpromotionid)+StrUtil.nullToStr(data.perioddetailid)))
							mBuyData.get(data.MaterID+data.LineType+StrUtil.nullToStr(data.periodpromotionid)+StrUtil.nullToStr(data.perioddetailid)).yhPrice=data.yhPrice;
					}
					if(data.isEditMater&&data.yhPrice!=null)
						holder.tvCurrPrice.setText("\u00a5"+StrUtil.formatDoubleStr(data.yhPrice,"0.00"));
					else
						holder.tvCurrPrice.setText("\u00a5"+StrUtil.formatDoubleStr(data.isModify?data.yhPrice:(data.isSmall==1?data.SmallPrice:data.SalePrice),"0.00"));
					if(IsShowPrice)
						holder.tvCurrPrice.setVisibility(View.VISIBLE);
					else
						holder.tvCurrPrice.setVisibility(View.GONE);
					continue;
				}
				else if(nextPolicy!=null&&!(temp<nextPolicy.MaxAmount)){//大于等于最大金额并且存在下一个政策
					if(!data.isEditMater&&!data.isModify){
						data.yhPrice = data.isSmall==1?data.SmallPrice:data.SalePrice;//优惠价赋值=标准售价
						if(mBuyData!=null&&mBuyData.containsKey(data.MaterID+data.LineType+StrUtil.nullToStr(data.periodpromotionid)+StrUtil.nullToStr(data.perioddetailid)))
							mBuyData.get(data.MaterID+data.LineType+StrUtil.nullToStr(data.periodpromotionid)+StrUtil.nullToStr(data.perioddetailid)).yhPrice=data.yhPrice;
					}
					if(data.isEditMater&&data.yhPrice!=null)
						holder.tvCurrPrice.setText("\u00a5"+StrUtil.formatDoubleStr(data.yhPrice,"0.00"));
					else
						holder.tvCurrPrice.setText("\u00a5"+StrUtil.formatDoubleStr(data.isModify?data.yhPrice:(data.isSmall==1?data.SmallPrice:data.SalePrice),"0.00"));
					if(IsShowPrice)
						holder.tvCurrPrice.setVisibility(View.VISIBLE);
					else
						holder.tvCurrPrice.setVisibility(View.GONE);
					continue;
				}else{//在政策表匹配到一条政策
					if(data.isEditMater){
						if(data.yhPrice.doubleValue()==policy.MaxsendPrice){
							BigDecimal temp2 = StrUtil.nullToBigDecimal(data.ConFactor);
							if(isZt==1){
								data.yhPrice = data.isSmall==1?StrUtil.nullToDouble(StrUtil.nullToBigDecimal(policy.MaxselfPrice).divide(temp2,6,BigDecimal.ROUND_HALF_UP)):policy.MaxselfPrice;///单位价格
								data.mBasPrice = policy.MaxselfPrice;
								data.mSmalPrice = StrUtil.nullToDouble(StrUtil.nullToBigDecimal(policy.MaxselfPrice).divide(temp2,6,BigDecimal.ROUND_HALF_UP));
							}else if(isZt==2){
								data.yhPrice = data.isSmall==1?StrUtil.nullToDouble(StrUtil.nullToBigDecimal(policy.MaxsendPrice).divide(temp2,6,BigDecimal.ROUND_HALF_UP)):policy.MaxsendPrice;///单位价格
								data.mBasPrice = policy.MaxsendPrice;
								data.mSmalPrice = StrUtil.nullToDouble(StrUtil.nullToBigDecimal(policy.MaxsendPrice).divide(temp2,6,BigDecimal.ROUND_HALF_UP));
							}else if(isZt==3){
								data.yhPrice = data.isSmall==1?StrUtil.nullToDouble(StrUtil.nullToBigDecimal(policy.MaxSupplyPrice).divide(temp2,6,BigDecimal.ROUND_HALF_UP)):policy.MaxSupplyPrice;///单位价格
								data.mBasPrice = policy.MaxSupplyPrice;
								data.mSmalPrice = StrUtil.nullToDouble(StrUtil.nullToBigDecimal(policy.MaxSupplyPrice).divide(temp2,6,BigDecimal.ROUND_HALF_UP));
							}
							data.Pricepolicy = policy.policyid;
						}
						if(IsShowPrice)
							holder.tvCurrPrice.setVisibility(View.VISIBLE);
						else
							holder.tvCurrPrice.setVisibility(View.GONE);
						holder.tvOringinPrice.setText("\u00a5"+StrUtil.formatDoubleStr(data.isSmall==1?data.SmallPrice:data.SalePrice,"0.00"));
						// setFlags replaces every paint flag, so anti-aliasing has to be passed
						// again alongside the strike-through.
						holder.tvOringinPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG|Paint.ANTI_ALIAS_FLAG);//中划线
						holder.tvCurrPrice.setText("\u00a5"+StrUtil.formatDoubleStr(data.yhPrice,"0.00"));
						return;
					}else{
						BigDecimal temp2 = StrUtil.nullToBigDecimal(data.ConFactor);
						if(isZt==1){
							data.yhPrice = data.isSmall==1?StrUtil.nullToDouble(StrUtil.nullToBigDecimal(policy.MaxselfPrice).divide(temp2,6,BigDecimal.ROUND_HALF_UP)):policy.MaxselfPrice;//单位价格
							data.mBasPrice = policy.MaxselfPrice;
							data.mSmalPrice = StrUtil.nullToDouble(StrUtil.nullToBigDecimal(policy.MaxselfPrice).divide(temp2,6,BigDecimal.ROUND_HALF_UP));
						}else if(isZt==2){
							data.yhPrice = data.isSmall==1?StrUtil.nullToDouble(StrUtil.nullToBigDecimal(policy.MaxsendPrice).divide(temp2,6,BigDecimal.ROUND_HALF_UP)):policy.MaxsendPrice;//单位价格
							data.mBasPrice = policy.MaxsendPrice;
							data.mSmalPrice = StrUtil.nullToDouble(StrUtil.nullToBigDecimal(policy.MaxsendPrice).divide(temp2,6,BigDecimal.ROUND_HALF_UP));
						}else if(isZt==3){
							data.yhPrice = data.isSmall==1?StrUtil.nullToDouble(StrUtil.nullToBigDecimal(policy.MaxSupplyPrice).divide(temp2,6,BigDecimal.ROUND_HALF_UP)):policy.MaxSupplyPrice;//单位价格
							data.mBasPrice = policy.MaxSupplyPrice;
							data.mSmalPrice = StrUtil.nullToDouble(StrUtil.nullToBigDecimal(policy.MaxSupplyPrice).divide(temp2,6,BigDecimal.ROUND_HALF_UP));
						}
						data.Pricepolicy = policy.policyid;
						if(IsShowPrice)
							holder.tvCurrPrice.setVisibility(View.VISIBLE);
						else
							holder.tvCurrPrice.setVisibility(View.GONE);
						holder.tvOringinPrice.setText("\u00a5"+StrUtil.formatDoubleStr(data.isSmall==1?data.SmallPrice:data.SalePrice,"0.00"));
						holder.tvOringinPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG|Paint.ANTI_ALIAS_FLAG);//中划线
						holder.tvCurrPrice.setText("\u00a5"+StrUtil.formatDoubleStr(data.yhPrice,"0.00"));
						return;
					}
				}
			}
	}
}
