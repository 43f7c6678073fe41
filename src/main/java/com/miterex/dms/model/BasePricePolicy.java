/*
 * Maps rows of the Bas_Customer_Mater_PricePolicy table to quantity-tiered price policies, saves
 * downloaded policies back into that table, and applies the matching tier to a material line being
 * ordered. freshPricePolicy queries four levels in priority order: customer, customer group, area,
 * then company-wide. It turns the first non-empty result into a list through getListData and
 * passes it to getOptimalPricePolicy, which writes the chosen policy id and prices into the
 * BasMaterielData. When no tier applies, the material's default sale or small-unit price is used,
 * except in edit or modify mode.
 */
package com.miterex.dms.model;

import android.database.Cursor;

import com.miterex.dms.ui.Data.BasMaterielData;
import com.miterex.framework.core.TrSetData;
import com.miterex.framework.util.DBUtil;
import com.miterex.framework.util.StrUtil;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class BasePricePolicy {
	/**
	 * When insertData receives this pricetype it deletes only rows with pricetype 2 or 0 instead
	 * of the whole table.
	 */
	public static final int delete_pricetype_returngood = 2;
	/**
	 * If any row loaded by getListData has 3 here, every row with 2 is dropped from that list.
	 */
	public int  MaterobjectType;
	public String CustomerID;
	public String MaterID;
	/**
	 * getOptimalPricePolicy treats this as the lower bound of a tier: a tier applies from its own
	 * MaxAmount up to, but not including, the next tier's MaxAmount.
	 */
	public double MaxAmount;//数量区间
	public double MaxselfPrice;//配送经销商
	public double MaxsendPrice;//调拨经销商
	public double MinselfPrice;//配送经销商
	public double MinsendPrice;//调拨经销商
	public double MinAmount;//数量区间
	public String policyid;
	public String custobjecttype;// 客户对象类型
	public String custobjectcode;// 客户对象编号
	/**
	 * freshPricePolicy loads rows of type 1 and 0 for order types 1 and 4, and types 2 and 0 for
	 * all other order types.
	 */
	public int    pricetype;// 价格类型
	public String CreateTimeStamp;
    public double MaxSupplyPrice;
    
	
	/**
	 * Reads every row, starting from the first, then closes the cursor; a null or empty cursor
	 * gives an empty list. Removal keeps the query's order, which getOptimalPricePolicy relies on.
	 * Example: MaterobjectType values [2, 3, 0] become [3, 0], and [2, 0] stay as they are.
	 */
	public static ArrayList<BasePricePolicy> getListData(Cursor cursor) {
		ArrayList<BasePricePolicy> list = new ArrayList<BasePricePolicy>();
		boolean typeFlg = false;
		if (cursor != null) {
			if (cursor.getCount() > 0) {
				cursor.moveToFirst();
				do {
					BasePricePolicy item = getData(cursor);
					if(item.MaterobjectType==3){
						typeFlg =true;
					}
					list.add(item);
				} while (cursor.moveToNext());
			}
			cursor.close();
		}
		
		//存在类型3的策略时 删掉类型2的策略
		if(typeFlg){
			// Removing through the iterator avoids a ConcurrentModificationException while walking
			// the list.
			Iterator<BasePricePolicy> it=list.iterator();
			while(it.hasNext())
			{
				BasePricePolicy temp=it.next();
				if(temp.MaterobjectType==2)
				{
					it.remove();
				}
			}
		}
		
		return list;
	}
	
	/**
	 * Reads the row the cursor is on, by column name, without moving the cursor.
	 */
	public static BasePricePolicy getData(Cursor cursor) {
		BasePricePolicy item = new BasePricePolicy();
		item.CustomerID = cursor.getString(cursor.getColumnIndex("CustomerID"));
		item.MaterID = cursor.getString(cursor.getColumnIndex("MaterID"));
		item.MaxAmount = cursor.getDouble(cursor.getColumnIndex("MaxAmount"));
		item.MaxselfPrice = cursor.getDouble(cursor.getColumnIndex("MaxselfPrice"));
		item.MaxsendPrice = cursor.getDouble(cursor.getColumnIndex("MaxsendPrice"));
		item.policyid=cursor.getString(cursor.getColumnIndex("policyid"));
		item.custobjecttype=cursor.getString(cursor.getColumnIndex("custobjecttype"));
		item.custobjectcode=cursor.getString(cursor.getColumnIndex("custobjectcode"));
		item.pricetype=cursor.getInt(cursor.getColumnIndex("pricetype"));
		item.CreateTimeStamp=cursor.getString(cursor.getColumnIndex("CreateTimeStamp"));
		item.MaxSupplyPrice=cursor.getDouble(cursor.getColumnIndex("MaxSupplyPrice"));
		item.MaterobjectType=cursor.getInt(cursor.getColumnIndex("MaterobjectType"));
		return item;
	}
	
	/**
	 * Expects the list sorted by MaxAmount ascending and takes the first tier where count >= its
	 * MaxAmount and, if another tier follows, count < that tier's MaxAmount. Example: tiers 0, 10,
	 * 50 with count 12 skip tier 0 (12 is not below 10) and match tier 10 (12 < 50). A count below
	 * the first bound matches nothing, so Pricepolicy stays empty.
	 */
	private static void getOptimalPricePolicy(List<BasePricePolicy> list, BasMaterielData mater, int orderAmount, int pricePolicyType) {
		// pricePolicyType 1--MaxselfPrice 2--MaxsendPrice 3--MaxSupplyPrice

		mater.Pricepolicy = "";

		if (list != null && list.size() > 0) {
			for (int i = 0; i < list.size(); i++) {
				BasePricePolicy curItem = list.get(i);
				BasePricePolicy nextItem = null;
				if (i + 1 < list.size()) {
					nextItem = list.get(i + 1);
				}
				// Small-bottle quantities are converted to whole units before comparing with tier
				// bounds, e.g. 24 small with ConFactor 12 gives 2.
				double count = 0;
				if (mater.isSmall == 1) {// 小瓶
					count = (orderAmount / mater.ConFactor);
				} else {
					count = orderAmount;
				}

				// 数量不在当前区间内：编辑、修货以外取默认售价，继续看下一区间
				if (count < curItem.MaxAmount || (nextItem != null && !(count < nextItem.MaxAmount))) {
					if (!mater.isEditMater && !mater.isModify) {
						mater.yhPrice = mater.isSmall == 1 ? mater.SmallPrice : mater.SalePrice;
					}
					continue;
				}

				// 编辑时 仅在现价等于调拨价时套用策略
				if (mater.isEditMater && mater.yhPrice.doubleValue() != curItem.MaxsendPrice) {
					return;
				}

				mater.Pricepolicy = curItem.policyid;
				// pricePolicyType selects the price column: 1 self, 2 send, 3 supply; any other
				// value records only the policy id. For small units yhPrice is the whole-unit
				// price divided by ConFactor at 6 decimals, half-up, e.g. 120 / 12 = 10.000000.
				// mBasPrice keeps the whole-unit price and mSmalPrice always gets the divided
				// price.
				BigDecimal conFactor = StrUtil.nullToBigDecimal(mater.ConFactor);
				if (pricePolicyType == 1) {
					mater.yhPrice = mater.isSmall == 1 ? StrUtil.nullToDouble(StrUtil.nullToBigDecimal(Double.valueOf(curItem.MaxselfPrice))
							.divide(conFactor, 6, BigDecimal.ROUND_HALF_UP)).doubleValue() : curItem.MaxselfPrice;
					mater.mBasPrice = curItem.MaxselfPrice;
					mater.mSmalPrice= StrUtil.nullToDouble(StrUtil.nullToBigDecimal(curItem.MaxselfPrice)
							.divide(conFactor, 6, BigDecimal.ROUND_HALF_UP));
				} else if (pricePolicyType == 2) {
					mater.yhPrice = mater.isSmall == 1 ? StrUtil.nullToDouble(StrUtil.nullToBigDecimal(Double.valueOf(curItem.MaxsendPrice))
							.divide(conFactor, 6, BigDecimal.ROUND_HALF_UP)).doubleValue() : curItem.MaxsendPrice;
					mater.mBasPrice = curItem.MaxsendPrice;
					mater.mSmalPrice= StrUtil.nullToDouble(StrUtil.nullToBigDecimal(curItem.MaxsendPrice)
							.divide(conFactor, 6, BigDecimal.ROUND_HALF_UP));
				} else if(pricePolicyType==3){
					mater.yhPrice = mater.isSmall == 1 ? StrUtil.nullToDouble(StrUtil.nullToBigDecimal(Double.valueOf(curItem.MaxSupplyPrice))
							.divide(conFactor, 6, BigDecimal.ROUND_HALF_UP)).doubleValue() : curItem.MaxSupplyPrice;
					mater.mBasPrice = curItem.MaxSupplyPrice;
					mater.mSmalPrice= StrUtil.nullToDouble(StrUtil.nullToBigDecimal(curItem.MaxSupplyPrice)
							.divide(conFactor, 6, BigDecimal.ROUND_HALF_UP));
				}
				// Stops at the first matching tier so that later tiers cannot overwrite it.
				return;
			}

		}

	}
	
	//价格策略
	public static void freshPricePolicy(BasMaterielData item, int num, int PolicyType,String CustomerID,String AreaID,int orderType) {
		// Cleared on every call, so plan orders and modify mode end with no policy id and an
		// unchanged price.
		item.Pricepolicy = "";//每次重新初始化
		if (item.IsPLANOrder != 1&&!item.isModify) {
			String ytype="";
			// ytype is built only from these fixed literals before being joined into the SQL IN
			// clauses.
			if(orderType==1||orderType==4){
				ytype="1,0";//1配送
			}else{
				ytype="2,0";//2调拨
			}
			
			DBUtil db = TrSetData.getDbUser();
			
				// 优先级 客户》客户组》区域》经销商
				Cursor cur_cust = db.getRawSql("select * from Bas_Customer_Mater_PricePolicy where custobjecttype=3 and custobjectcode=? and MaterID=? and pricetype in("+ytype+") order by MaxAmount asc,pricetype asc,cast(CreateTimeStamp AS INT) asc",new String[]{String.valueOf(CustomerID),String.valueOf(item.MaterID)});
				Cursor cur_cust_group = db.getRawSql("select a.* from Bas_Customer_Mater_PricePolicy a join Down_bas_custgroup b on a.custobjectcode=b.custgroupid where a.custobjecttype=2 and b.customerid=? and a.MaterID=? and a.pricetype in("+ytype+") order by a.MaxAmount asc,a.pricetype asc,cast(a.CreateTimeStamp AS INT) asc",new String[]{String.valueOf(CustomerID),String.valueOf(item.MaterID)});
				Cursor cur_area = db.getRawSql("select * from Bas_Customer_Mater_PricePolicy where custobjecttype=1 and custobjectcode=? and MaterID=? and pricetype in("+ytype+") order by MaxAmount asc,pricetype asc,cast(CreateTimeStamp AS INT) asc",new String[]{String.valueOf(AreaID),String.valueOf(item.MaterID)});
				Cursor cur_company = db.getRawSql("select * from Bas_Customer_Mater_PricePolicy where custobjecttype=0 and MaterID=? and pricetype in("+ytype+") order by MaxAmount asc,pricetype asc,cast(CreateTimeStamp AS INT) asc",new String[]{String.valueOf(item.MaterID)});

				// The first non-empty level wins; lower levels are not consulted even when none of
				// the winning level's tiers fits the quantity.
				if (cur_cust != null && cur_cust.getCount() > 0) {//客户策略
					List<BasePricePolicy>list=getListData(cur_cust);
					getOptimalPricePolicy(list, item, num, PolicyType);
					cur_cust.close();
				}else if(cur_cust_group != null && cur_cust_group.getCount() > 0) {//客户组
					List<BasePricePolicy>list=getListData(cur_cust_group);
					getOptimalPricePolicy(list,item,num,PolicyType);
					cur_cust_group.close();
				} else if (cur_area != null && cur_area.getCount() > 0) {//区域策略
					List<BasePricePolicy>list=getListData(cur_area);
					getOptimalPricePolicy(list,item,num,PolicyType);
					cur_area.close();
				} else if (cur_company != null && cur_company.getCount() > 0) {//经销商策略
					List<BasePricePolicy>list=getListData(cur_company);
					getOptimalPricePolicy(list,item,num,PolicyType);
					cur_company.close();
				} else if(!item.isEditMater&&!item.isModify) {//没配价格策略 直接塞默认售价 编辑 修货不塞默认售价
					item.yhPrice = item.isSmall == 1 ? item.SmallPrice : item.SalePrice;
				}

				// The chosen cursor is already closed by getListData; these checks close the
				// cursors of the other levels without closing any cursor twice.
				if (cur_company != null && !cur_company.isClosed()) {
					cur_company.close();
				}
				if (cur_area != null && !cur_area.isClosed()) {
					cur_area.close();
				}
				if (cur_cust_group != null && !cur_cust_group.isClosed()) {
					cur_cust_group.close();
				}
				if (cur_cust != null && !cur_cust.isClosed()) {
					cur_cust.close();
				}

			
		}
	}
	
	/**
	 * Column order must match getInertFieldValue, because insertData binds the values by position.
	 */
	public static String[] getInertField(){
		String[] field = new String[]{"CustomerID","MaterID","MaxAmount","MaxselfPrice"
				,"MaxsendPrice","policyid","custobjecttype"
				,"custobjectcode","pricetype","CreateTimeStamp","MaxSupplyPrice","MaterobjectType"};
		return field;
	}
	/**
	 * Every value, numbers included, is passed through StrUtil.nullToStr so that all bound
	 * arguments are strings.
	 */
	public static String[] getInertFieldValue(BasePricePolicy item){
		String[] field = new String[]{StrUtil.nullToStr(item.CustomerID),StrUtil.nullToStr(item.MaterID)
				,StrUtil.nullToStr(item.MaxAmount),StrUtil.nullToStr(item.MaxselfPrice)
				,StrUtil.nullToStr(item.MaxsendPrice),StrUtil.nullToStr(item.policyid)
				,StrUtil.nullToStr(item.custobjecttype),StrUtil.nullToStr(item.custobjectcode)
				,StrUtil.nullToStr(item.pricetype),StrUtil.nullToStr(item.CreateTimeStamp)
				,StrUtil.nullToStr(item.MaxSupplyPrice),StrUtil.nullToStr(item.MaterobjectType)
		};
		return field;
	}
	
	//价格策略保存
	public static void insertData(List<BasePricePolicy> list,int pricetype,boolean isBy){
		// Deletes before inserting, so the table ends up holding the given list plus, when
		// pricetype is 2, any rows of other price types. A null or empty list only deletes.
		DBUtil db = TrSetData.getDbUser();
		String delSql="delete from Bas_Customer_Mater_PricePolicy where 1=1 ";
		if(pricetype==delete_pricetype_returngood){
			delSql+=" and  pricetype in (2,0)";
		}
		db.execSQL(delSql);
		
		// One insert statement is built once and executed for each row.
		String sqlInsert=DBUtil.getInsertSQL("Bas_Customer_Mater_PricePolicy", getInertField());
 		if(list!=null&&list.size()>0) {  		   	 
		   for(int i=0;i<list.size();i++){ 
			 db.execSQL(sqlInsert, getInertFieldValue(list.get(i))); 
		   }
		 }
	}

}
