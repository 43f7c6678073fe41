/*
 * Serializable promotion detail row loaded from a database cursor by getListData and getData.
 * Besides the stored columns, it carries attribute, selection and visibility fields for the UI.
 */
package com.miterex.dms.model;

import android.database.Cursor;

import com.miterex.dms.ui.Data.ShopNorm;
import com.miterex.framework.util.StrUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

//促销子表
public class BaseSalePromotion implements Serializable{
	    public String promotionid;
 		public int promotiontype;// 促销类型
 		public double Amount;// 金额
		public String MaterID;// 物料编号
		public int RebateUnitType;// 返利单位
		public double Rebateqty;// 返利数量或金额
		public String Startdate;// 启用日期
		public String enddate;// 结束日期
		public int UnitType;// 单位
		public double AddAmount;// 约定采购金额
		public double maxRebateqty;// max数量
		public double minRebateqty;// min数量
		public int ismorepolicy;// 是否多约多返
		public int promotionway;// 返利方式
		public double Rebateprice;// 返利单价
		public int sequence;// 序号
		public int iscostsharing;// 是否成本分摊
		public int isbottlebox;// 是否按整箱奖励
		public double minsalesprice;// 最低售价
		 
		/**
		 * getData fills none of billtype_code, AttList, select or isVisible, so after loading they
		 * keep the Java defaults of 0, null and false.
		 */
		public int billtype_code;
		public List<ShopNorm> AttList;
		public String SalesAttId;
		public boolean select;
		public boolean isVisible;
		
		
		/**
		 * Reads every row, starting from the first, and closes the cursor; a null or empty cursor
		 * gives an empty list.
		 */
		public static  ArrayList<BaseSalePromotion> getListData(Cursor cursor) {
			ArrayList<BaseSalePromotion> list = new ArrayList<BaseSalePromotion>();
			if (cursor != null) {
				if (cursor.getCount() > 0) {
					// moveToFirst is needed because the do-while reads a row before its first
					// moveToNext.
					cursor.moveToFirst();
					do {
						BaseSalePromotion item = getData(cursor);
						list.add(item);
						
					} while (cursor.moveToNext());
				}
				cursor.close();
				
			}
			return list;
		}
		
		/**
		 * Reads the row the cursor is on, by column name, without moving the cursor.
		 */
		public static BaseSalePromotion getData(Cursor cursor) {
			BaseSalePromotion item = new BaseSalePromotion();
			item.promotionid = cursor.getString(cursor.getColumnIndex("promotionid"));
			item.promotiontype=cursor.getInt(cursor.getColumnIndex("promotiontype"));
            item.Amount=cursor.getDouble(cursor.getColumnIndex("Amount"));
			item.MaterID=cursor.getString(cursor.getColumnIndex("MaterID"));
			item.RebateUnitType=cursor.getInt(cursor.getColumnIndex("RebateUnitType"));
			item.Rebateqty=cursor.getDouble(cursor.getColumnIndex("Rebateqty"));
			item.Startdate=cursor.getString(cursor.getColumnIndex("Startdate"));
			item.enddate=cursor.getString(cursor.getColumnIndex("enddate"));
			item.UnitType=cursor.getInt(cursor.getColumnIndex("UnitType"));
			item.AddAmount=cursor.getDouble(cursor.getColumnIndex("AddAmount"));
			item.ismorepolicy=cursor.getInt(cursor.getColumnIndex("ismorepolicy"));
			item.maxRebateqty=cursor.getDouble(cursor.getColumnIndex("maxRebateqty"));
			item.minRebateqty=cursor.getDouble(cursor.getColumnIndex("minRebateqty"));
			item.promotionway=cursor.getInt(cursor.getColumnIndex("promotionway"));
			item.Rebateprice=cursor.getDouble(cursor.getColumnIndex("Rebateprice"));
			item.sequence=cursor.getInt(cursor.getColumnIndex("sequence"));
			item.iscostsharing=cursor.getInt(cursor.getColumnIndex("iscostsharing"));
			item.minsalesprice=cursor.getDouble(cursor.getColumnIndex("minsalesprice"));
			// Unlike the other int columns, this one is read as a string and converted by
			// StrUtil.nullToInt.
			item.isbottlebox=StrUtil.nullToInt(cursor.getString(cursor.getColumnIndex("isbottlebox")));
			item.SalesAttId=cursor.getString(cursor.getColumnIndex("SalesAttId"));
			return item;
		}

		
		
}
