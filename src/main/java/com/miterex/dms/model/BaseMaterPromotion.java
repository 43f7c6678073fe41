/*
 * Links a customer and a material to a promotion with a priority, loaded from a cursor row by row.
 * Only the four table columns are read, so uuid, the info fields, select and isOpen stay unset.
 */
package com.miterex.dms.model;

import android.database.Cursor;

import java.io.Serializable;
import java.util.ArrayList;

public class BaseMaterPromotion implements Serializable {

	public String CustomerID;
	public String MaterID;
	public String promotionid;
	public int sequence;

	//for ui
	public boolean select;
	public String uuid;
	public String info;
	public String info1;
	public String info2;
	public boolean isOpen;
	
			
	/**
	 * Gives an empty list for a null cursor or zero rows. A non-null cursor is closed afterwards.
	 */
	public static ArrayList<BaseMaterPromotion> getListData(Cursor cs) {
		ArrayList<BaseMaterPromotion> arrRet = new ArrayList<BaseMaterPromotion>();

		if (cs != null){
			if(cs.getCount()>0){
				cs.moveToFirst();
				do {
					BaseMaterPromotion s = getData( cs );
					arrRet.add( s );
				} while (cs.moveToNext());
			}			
			cs.close();
		}

		return arrRet;
	}

	public static BaseMaterPromotion getData(Cursor cs) {
		BaseMaterPromotion item =new BaseMaterPromotion();
		item.CustomerID=cs.getString(cs.getColumnIndex( "CustomerID" ));
		item.MaterID=cs.getString(cs.getColumnIndex( "MaterID" ));
		item.promotionid=cs.getString(cs.getColumnIndex( "promotionid" ));
		item.sequence=cs.getInt(cs.getColumnIndex( "sequence" ));
		return item;
	}
	
}
