/*
 * Holds one material's stock line, with quantities split into a large unit and a small unit linked
 * by ConFactor, plus production-date and batch options and the material record it belongs to.
 * getListData and getData build instances from a Cursor, and each row triggers lookups in
 * Bas_Materiel and Bas_Unit through TrSetData.getDbUser(). getQtyByLocBuy folds basNum and smaNum
 * into small units, and getMaterNumStrBySmall splits a small-unit count back into text.
 * initScrqListShow fills scrqListShow from scrqList with only the buyable entries.
 */
package com.miterex.dms.model;

import android.database.Cursor;
import android.text.TextUtils;

import com.miterex.dms.ui.Data.BasMaterielData;
import com.miterex.framework.core.TrSetData;
import com.miterex.framework.util.StrUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class TMSCarLoadStock implements Serializable{
	public String WarehouseID;
	public String MaterID;
	public int StockNum;
	public String MaterTypeID;
	public String ThumbnailMaterPhotoURL;
	public String MaterName;
	public String Materspecification;
	public double UnitPrice;
	public String UnitName;//单位名称
	public String BasicUnitName;//大单位名
	public String SmallUnitName;//小单位名
	
	public String EnableAttribute;
	public int SalesCategoryID;
	public int basNum;//大单位数量
	public int smaNum;//小单位数量
	public int basNum0;//原大单位数量
	public int smaNum0;//原小单位数量
	public String Remark;
	/**批次号*/
	public String batchno;
	/**生产日期*/
	public String ProductionDate;
	public int bstocknum;
	public int sstocknum;
	public Double ConFactor;//换算系数，大单位需要多少小单位
	/**辅助属性*/
	public List<DriveAttribute> Attributes;
	public BasMaterielData materData;
	public List<MaterBatchno> scrqList;
	/**
	 * Created non-null so that initScrqListShow can always clear it.
	 */
	public List<MaterBatchno> scrqListShow=new ArrayList<MaterBatchno>();
	public String matercode;
	/** 是否可买  */ 
	public int loc_buy;
	public boolean isHideScrq;//默认false

	public TMSCarLoadStock()
	{
		// isChecked is declared below but has no initializer, so this true is not overwritten and
		// every new instance starts checked.
		this.isChecked=true;
	}
	public boolean isChecked;
	//筛选出生产日期列表中可供购买的项
	public void initScrqListShow()
	{
		// Cleared first so repeated calls rebuild the list instead of appending duplicates. A null
		// scrqList leaves it empty.
		this.scrqListShow.clear();
		if(scrqList!=null)
		{
			for(MaterBatchno item:scrqList)
			{
				if(item.loc_buy>0)scrqListShow.add(item);
			}
		}
	}
	/**换算成小单位的总数量 */
	public int  getQtyByLocBuy() {
		// ConFactor is a Double and is unboxed here, so it must be non-null. Example: basNum 2,
		// ConFactor 12, smaNum 5 gives 29. The product is truncated before adding, so basNum 3
		// with ConFactor 2.5 contributes 7.
		return (int) (this.basNum*this.ConFactor)+this.smaNum;
	}

	//将小单位数量转换为大小单位的描述
	public String getMaterNumStrBySmall(int smallQty)
	{
		// Division of an int by a double yields a fractional quotient, which is truncated next.
		// Example: 29 with ConFactor 12 gives 2.41, then ConFactorBase 2 and smallRes 5, producing
		// "2" plus BasicUnitName plus "5" plus SmallUnitName.
		double ConFactor0=smallQty/StrUtil.nullToDouble(this.ConFactor);
		int ConFactorBase=(int) ConFactor0;
		int smallRes=(int)(smallQty%StrUtil.nullToDouble(this.ConFactor));
		String attrTxt="";
		if(ConFactorBase>0)attrTxt +=ConFactorBase+this.BasicUnitName;
		if(smallRes>0)attrTxt +=smallRes+this.SmallUnitName;
		// When both parts are zero, for example smallQty 0, the text would otherwise be empty, so
		// it becomes "0" plus BasicUnitName.
		if(TextUtils.isEmpty(attrTxt))
		{
			attrTxt +=ConFactorBase+this.BasicUnitName;
		}
		return attrTxt;
	}
    /**
     * Reads every row in order and then closes the cursor, so callers must not use it afterwards.
     * A null or empty cursor gives an empty list.
     */
    public static ArrayList<TMSCarLoadStock> getListData(Cursor cur)
    {
    	ArrayList<TMSCarLoadStock> temp=new ArrayList<TMSCarLoadStock>();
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
     * Reads the row the cursor currently points at without moving it. materData is never null
     * because getMaterData always returns an object. UnitName is taken from the material's
     * smallest unit, not its basic unit.
     */
    public static TMSCarLoadStock getData(Cursor cur)
    {
    	TMSCarLoadStock item=new TMSCarLoadStock();
    	item.WarehouseID=cur.getString(cur.getColumnIndex("WarehouseID"));
    	item.MaterID=cur.getString(cur.getColumnIndex("MaterID"));
    	item.StockNum=cur.getInt(cur.getColumnIndex("StockNum"));
    	item.MaterTypeID=cur.getString(cur.getColumnIndex("MaterTypeID"));
    	item.materData=getMaterData(item.MaterID);
    	item.UnitName=getUnitName(item.materData.SmallestUnitID);
		return item;
    }
    public void setMaterData(BasMaterielData materData)
    {
    	this.materData=materData;
    }
    /**
     * Fills the record from the first matching Bas_Materiel row and leaves it blank when none
     * matches. The two unit names are resolved through BasMaterielData.getUnitName.
     */
    public static BasMaterielData getMaterData(String MaterID)
    {
    	BasMaterielData temp=new BasMaterielData();
		Cursor cur=TrSetData.getDbUser().getRawSql("select * from Bas_Materiel where MaterID=?",new String[]{String.valueOf(MaterID)});
		if(cur!=null)
		{
			if(cur.getCount()>0)
			{
				cur.moveToFirst();
				temp.MaterID=cur.getString(cur.getColumnIndex("MaterID"));
				temp.MaterCode=cur.getString(cur.getColumnIndex("MaterCode"));
				temp.MaterName=cur.getString(cur.getColumnIndex("MaterName"));
				temp.MaterTypeID=cur.getString(cur.getColumnIndex("MaterTypeID"));
				temp.BasicUnitID=cur.getString(cur.getColumnIndex("BasicUnitID"));
				temp.BasicUnitName=BasMaterielData.getUnitName(temp.BasicUnitID);
				temp.SmallestUnitID=cur.getString(cur.getColumnIndex("SmallestUnitID"));
				temp.SmallestUnitName=BasMaterielData.getUnitName(temp.SmallestUnitID);
				temp.Remark=cur.getString(cur.getColumnIndex("Remark"));

				temp.ConFactor=cur.getDouble(cur.getColumnIndex("ConFactor"));

				temp.PurchPrice=cur.getDouble(cur.getColumnIndex("PurchPrice"));
				temp.SalePrice=cur.getDouble(cur.getColumnIndex("SalePrice"));
				temp.Volume=cur.getDouble(cur.getColumnIndex("Volume"));
				temp.NetWeight=cur.getDouble(cur.getColumnIndex("NetWeight"));
				temp.GrossWeight=cur.getDouble(cur.getColumnIndex("GrossWeight"));
				temp.MaterIntro=cur.getString(cur.getColumnIndex("MaterIntro"));
				temp.MaterDetail=cur.getString(cur.getColumnIndex("MaterDetail"));
				temp.ThumbnailMaterPhotoURL=cur.getString(cur.getColumnIndex("ThumbnailMaterPhotoURL"));
				temp.SalesCategoryID=cur.getInt(cur.getColumnIndex("SalesCategoryID"));
				
				// Price per small unit. For example, SalePrice 24 and ConFactor 12 give 2; a
				// ConFactor of 0 or below keeps SalePrice.
				temp.SmallPrice=!(temp.ConFactor<=0)?temp.SalePrice/temp.ConFactor:temp.SalePrice;
			}
			cur.close();
		}
		return temp;
    }
    /**
     * Returns the UnitName of the first matching Bas_Unit row, or "" when the cursor is null or
     * empty.
     */
    public static String getUnitName(String UnitID)
    {
		Cursor cur=TrSetData.getDbUser().getRawSql("select * from Bas_Unit where UnitID=?",new String[]{String.valueOf(UnitID)});
		String temp="";
		if(cur!=null)
		{
			if(cur.getCount()>0)
			{
				cur.moveToFirst();
				temp=cur.getString(cur.getColumnIndex("UnitName"));
			}
			cur.close();
		}
		return temp;
    }
    /**
     * Queries the database, unlike the no-argument getMaterName below, which only returns the
     * field. It returns "" when no row matches.
     */
    public static String getMaterName(String MaterID)
    {
		Cursor cur=TrSetData.getDbUser().getRawSql("select MaterName from Bas_Materiel where MaterID=?",new String[]{String.valueOf(MaterID)});
		String temp="";
		if(cur!=null)
		{
			if(cur.getCount()>0)
			{
				cur.moveToFirst();
				temp=cur.getString(cur.getColumnIndex("MaterName"));
			}
			cur.close();
		}
		return temp;
    }
	public String getWarehouseID() {
		return WarehouseID;
	}
	public void setWarehouseID(String warehouseID) {
		WarehouseID = warehouseID;
	}
	public String getMaterID() {
		return MaterID;
	}
	public void setMaterID(String materID) {
		MaterID = materID;
	}
	public int getStockNum() {
		return StockNum;
	}
	public void setStockNum(int stockNum) {
		StockNum = stockNum;
	}
	public String getBatchno() {
		return batchno;
	}
	public void setBatchno(String batchno) {
		this.batchno = batchno;
	}
	public String getProductionDate() {
		return ProductionDate;
	}
	public void setProductionDate(String productionDate) {
		ProductionDate = productionDate;
	}
	public String getMaterTypeID() {
		return MaterTypeID;
	}
	public void setMaterTypeID(String materTypeID) {
		MaterTypeID = materTypeID;
	}
	public String getThumbnailMaterPhotoURL() {
		return ThumbnailMaterPhotoURL;
	}
	public void setThumbnailMaterPhotoURL(String thumbnailMaterPhotoURL) {
		ThumbnailMaterPhotoURL = thumbnailMaterPhotoURL;
	}
	public String getMaterName() {
		return MaterName;
	}
	public void setMaterName(String materName) {
		MaterName = materName;
	}
	public double getUnitPrice() {
		return UnitPrice;
	}
	public void setUnitPrice(double unitPrice) {
		UnitPrice = unitPrice;
	}
	public String getUnitName() {
		return UnitName;
	}
	public void setUnitName(String unitName) {
		UnitName = unitName;
	}


}
