/*
 * Warehouse id and name pairs read from a database Cursor.
 */
package com.miterex.dms.model;

import android.database.Cursor;

import java.util.ArrayList;

public class TMSCarLoadWareHouse {
	public String WarehouseID   ;
	public String WarehouseName  ;
	
    /**
     * Reads every row in order and closes the cursor; a null or empty cursor gives an empty list.
     */
    public static ArrayList<TMSCarLoadWareHouse> getListData(Cursor cur)
    {
    	ArrayList<TMSCarLoadWareHouse> temp=new ArrayList<TMSCarLoadWareHouse>();
    	if(cur!=null)
    	{
    		if(cur.getCount()>0)
    		{
    			cur.moveToFirst();
    			do {
					temp.add(getData(cur));
				} while (cur.moveToNext());
    		}
			cur.close();
    	}
    	return temp;
    }
    /**
     * Reads only the row the cursor is on, without moving it.
     */
    public static TMSCarLoadWareHouse getData(Cursor cur)
    {
    	TMSCarLoadWareHouse item=new TMSCarLoadWareHouse();
    	item.WarehouseID=cur.getString(cur.getColumnIndex("WarehouseID"));
    	item.WarehouseName=cur.getString(cur.getColumnIndex("WarehouseName"));
		return item;
    }
}
