/*
 * Maps Bas_MaterType rows to objects and keeps only types that have materials under them.
 * getListData reads each row with getData and asks getChildNum for a count. getChildNum recurses
 * one level for top-level types and counts Bas_Materiel rows for the others. Every cursor opened
 * here is closed after use.
 */
package com.miterex.dms.ui.Data;

import android.database.Cursor;
import android.database.DatabaseUtils;

import com.miterex.framework.core.TrSetData;
import com.miterex.framework.util.DBUtil;

import java.util.ArrayList;
import java.util.List;

public class BasMaterTypeData {
	
	public static final String MaterTypeID_SpecialPromotion="256";
	public static final String MaterTypeID_ComboPromotion="19";
	public static final String MaterTypeID_Purorder="40";
	public static final String MaterTypeID_Prebill="21";
	public String MaterTypeID;
	public String MaterTypeName;
	public String ParentID;
	public String SalesCategoryID;
	public int HaveChild;
	public int Level;
	public int ispackup;
	public boolean isChecked;
	public ArrayList<BasMaterielData> datas;
	
	public static List<BasMaterTypeData> getListData(Cursor cursor) {
		List<BasMaterTypeData> datas = new ArrayList<BasMaterTypeData>();
		if (cursor != null) {
			if (cursor.getCount() > 0) {
				cursor.moveToFirst();
				do {
					BasMaterTypeData data = getData(cursor);
					int count=getChildNum(data);
					// Types with a count of zero are left out, so an empty top-level type
					// disappears from the list.
					if(count>0){
						datas.add(data);
					}
				} while (cursor.moveToNext());
			}
			cursor.close();
		}
		return datas;
	}

	/**
	 * Reads only the current row without moving the cursor; SalesCategoryID, isChecked and datas
	 * are left unset.
	 */
	public static BasMaterTypeData getData(Cursor cursor) {
		BasMaterTypeData data = new BasMaterTypeData();
		data.MaterTypeID = cursor.getString(cursor
				.getColumnIndex("MaterTypeID"));
		data.MaterTypeName = cursor.getString(cursor
				.getColumnIndex("MaterTypeName"));
		data.ParentID = cursor.getString(cursor.getColumnIndex("ParentID"));
		data.HaveChild = cursor.getInt(cursor.getColumnIndex("HaveChild"));
		data.Level = cursor.getInt(cursor.getColumnIndex("Level"));
		data.ispackup=cursor.getInt(cursor.getColumnIndex("ispackup"));
		return data;
	}
	
	public static int getChildNum(BasMaterTypeData data){
		DBUtil dbUser=TrSetData.getDbUser();
		int result=0;
		// ParentID must be non-null, as equals is called on it; an empty ParentID marks a
		// top-level type.
		if(data.ParentID.equals("")){
			//顶级种类  ParentID=""，累加各子种类的商品数
 			Cursor cursor = dbUser.getRawSql(
					"select * from Bas_MaterType where ParentID="+DatabaseUtils.sqlEscapeString(String.valueOf(data.MaterTypeID)), null);
			
			if(cursor!=null){
				if(cursor.getCount()>0){
					cursor.moveToFirst();
					do {
						BasMaterTypeData dat= getData(cursor);
						// Each child is counted through the non-top-level branch, so only its own
						// materials count, not a grandchild's. Children with 3 and 0 materials
						// give 3.
						int num= getChildNum(dat);
						result+=num;
					} while (cursor.moveToNext());
				}
				cursor.close();
			}
		}else{
			//子种类  ParentID非空，统计该种类下的商品数
 			Cursor cursor = dbUser.getRawSql(
					"select count(*) as num  from Bas_Materiel where MaterTypeID="+DatabaseUtils.sqlEscapeString(String.valueOf(data.MaterTypeID)), null);
			if(cursor!=null){
				if(cursor.getCount()>0){
					cursor.moveToFirst();
					// The count(*) query returns one row, read through its alias num.
					result=cursor.getInt(cursor.getColumnIndex("num"));
				}
				cursor.close();
			}
		}

		return result;
	}
	
	

}
