/*
 * Turns product photo rows from a cursor into objects. getListData walks every row through getData
 * and closes the cursor, returning an empty list for a null or empty cursor.
 */
package com.miterex.dms.ui.Data;

import android.database.Cursor;

import java.io.Serializable;
import java.util.ArrayList;

/*-------------------------------------------------
 * Class Description  : 商品相册的数据结构
 *-------------------------------------------------*/

public class BasMaterialPhotoData implements Serializable {

	public Long PhotoID;
	public String MaterID;
	public Integer PhotoType;
	public String PhotoURL;
	public Integer Sequence;

	/**
	 * @Description : 将Cursor中的数据填充到数据结构中
	 */
	public static ArrayList<BasMaterialPhotoData> getListData(Cursor cursor) {
		ArrayList<BasMaterialPhotoData> datas = new ArrayList<BasMaterialPhotoData>();
		if (cursor != null) {
			if (cursor.getCount() > 0) {
				cursor.moveToFirst();
				do {
					// getData reads whichever row the cursor is on, so this loop controls the
					// movement.
					datas.add(getData(cursor));
				} while (cursor.moveToNext());
			}
			cursor.close();
		}
		return datas;
	}

	/**
	 * @Description : 将Cursor中的一条数据填充到数据结构中
	 */
	public static BasMaterialPhotoData getData(Cursor cursor) {
		BasMaterialPhotoData data = new BasMaterialPhotoData();
		// 将Cursor中的数据填充到数据结构中
		data.PhotoID = cursor.getLong(cursor.getColumnIndex("PhotoID"));
		data.MaterID = cursor.getString(cursor.getColumnIndex("MaterID"));
		data.PhotoType = cursor.getInt(cursor.getColumnIndex("PhotoType"));
		data.PhotoURL = cursor.getString(cursor.getColumnIndex("PhotoURL"));
		// The boxed fields are filled from primitive getters, so a SQL NULL reads as 0, not null.
		data.Sequence = cursor.getInt(cursor.getColumnIndex("Sequence"));
		
		return data;
	}
	
}
