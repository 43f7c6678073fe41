/*
 * Loads discount policy rows from a cursor into objects. getListData iterates the rows, hands each
 * one to getData, then closes the cursor. The select and Discount fields are not read from the
 * cursor, so the loaders leave them at false and 0.
 */
package com.miterex.dms.model;

import android.database.Cursor;

import java.util.ArrayList;

public class BaseDiscountPolicy {
public String CustomerID;
public String MaterID;
public String discountid;
public double Amount;
public int    rebatemode;//折扣属性
public double rebatevalue;//返利值
public int    discounttype;//折扣类型
public int    sequence;//优先级
public double minsalesprice;//最低售价
public int UnitType;//单位
public double ConFactor;//单位换算
//for ui
public boolean select;
public double Discount;//按政策算出的折扣金额

//查询返利政策
	
	
	public static ArrayList<BaseDiscountPolicy> getListData(Cursor cs) {
		ArrayList<BaseDiscountPolicy> arrRet = new ArrayList<BaseDiscountPolicy>();

		if (cs != null){
			if(cs.getCount()>0){
				cs.moveToFirst();
				do {
					BaseDiscountPolicy s = getData(cs);
					arrRet.add( s );
				} while (cs.moveToNext());
			}			
			cs.close();
		}

		return arrRet;
	}

	/**
	 * Every column named here must be in the query. A missing one gives index -1 and the read
	 * fails. The cursor position is left unchanged.
	 */
	public static BaseDiscountPolicy getData(Cursor cs) {
		BaseDiscountPolicy item =new BaseDiscountPolicy();
		item.CustomerID=cs.getString(cs.getColumnIndex( "CustomerID" ));
		item.MaterID=cs.getString(cs.getColumnIndex( "MaterID" ));
		item.discountid=cs.getString(cs.getColumnIndex( "discountid" ));
		item.Amount=cs.getDouble(cs.getColumnIndex( "Amount" ));
		item.rebatemode=cs.getInt(cs.getColumnIndex( "rebatemode" ));
		
		item.rebatevalue=cs.getDouble(cs.getColumnIndex( "rebatevalue" ));
		item.discounttype=cs.getInt(cs.getColumnIndex( "discounttype" ));
		
		item.UnitType=cs.getInt(cs.getColumnIndex( "UnitType" ));
		item.ConFactor=cs.getDouble(cs.getColumnIndex( "ConFactor" ));
		
		item.sequence=cs.getInt(cs.getColumnIndex( "sequence" ));
		item.minsalesprice=cs.getDouble(cs.getColumnIndex( "minsalesprice" ));
		return item;
	}
	
	

}
