/*
 * Reads data dictionary rows from a cursor. getListData walks every row and calls getData, which
 * copies the current row's named columns into a new entry.
 */
package com.miterex.dms.model;

import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

/***
 * 数据字典
 */
public class BaseDictionary {
    public int ID;

    public String TypeCode;

    public String Name;

    public String DictCode;
    public String Description;
	

	
	/**
	 * Closes the cursor after reading, so callers must not reuse it. A null or empty cursor gives
	 * an empty list.
	 */
	public static List<BaseDictionary> getListData(Cursor cs) {
		List<BaseDictionary> arrRet = new ArrayList<BaseDictionary>();

		if (cs != null){
			if(cs.getCount()>0){
				cs.moveToFirst();
				do {
					BaseDictionary s = getData(cs);
					arrRet.add( s );
				} while (cs.moveToNext());
			}			
			cs.close();
		}

		return arrRet;
	}

	/**
	 * Reads only the row the cursor is on and neither moves nor closes it.
	 */
	public static BaseDictionary getData(Cursor cs) {
		BaseDictionary item =new BaseDictionary();
		item.ID=cs.getInt(cs.getColumnIndex( "ID" ));
		item.TypeCode=cs.getString(cs.getColumnIndex( "TypeCode" ));
		item.Name=cs.getString(cs.getColumnIndex( "Name" ));
		item.DictCode=cs.getString(cs.getColumnIndex( "DictCode" ));
		item.Description=cs.getString(cs.getColumnIndex( "Description" ));
		return item;
	}

}
