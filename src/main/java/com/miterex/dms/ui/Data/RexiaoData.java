/*
 * Holds one product row for a list: IDs, code and name, quantity, two unit levels, prices, a
 * thumbnail URL and four flag fields. It has no logic. Every field is public and also has a getter
 * and setter, so both routes see the same value. All values, numbers included, are Strings, so
 * callers parse QTY, ConFactor and the prices before calculating, and compare the flags as text.
 */
package com.miterex.dms.ui.Data;

import java.io.Serializable;

//热销产品
public class RexiaoData implements Serializable
{

    public String MaterID;	//产品ID
    public String getMaterID() {
        return MaterID;
    }
    public void setMaterID(String value) {
        MaterID = value;
    }

    /**
     * Quantity kept as text; Double.parseDouble throws on empty or non-numeric text, so check the
     * value before converting it.
     */
    public String QTY;	//数量
    public String getQTY() {
        return QTY;
    }
    public void setQTY(String value) {
        QTY = value;
    }

    /**
     * Basic unit pair. SmallestUnitID and SmallestUnitName further down hold the second unit
     * level, and ConFactor is kept alongside as text.
     */
    public String BasicUnitID;	//单位ID
    public String getBasicUnitID() {
        return BasicUnitID;
    }
    public void setBasicUnitID(String value) {
        BasicUnitID = value;
    }

    public String BasicUnitName;	//单位名称
    public String getBasicUnitName() {
        return BasicUnitName;
    }
    public void setBasicUnitName(String value) {
        BasicUnitName = value;
    }

    public String ConFactor;	//系数
    public String getConFactor() {
        return ConFactor;
    }
    public void setConFactor(String value) {
        ConFactor = value;
    }
    
    /**
     * Flag values are stored exactly as given; this class fixes no encoding, so callers must agree
     * on the text they use.
     */
    public String isImportantProduct;//是否重点产品
    public String getIsImportantProduct() {
		return isImportantProduct;
	}
	public void setIsImportantProduct(String isImportantProduct) {
		this.isImportantProduct = isImportantProduct;
	}
	
	public String isNewProduct;	//是否新品
	public String getIsNewProduct() {
		return isNewProduct;
	}
	public void setIsNewProduct(String isNewProduct) {
		this.isNewProduct = isNewProduct;
	}
	
	public String isRecycled;	//是否可回收
	public String getIsRecycled() {
		return isRecycled;
	}
	public void setIsRecycled(String isRecycled) {
		this.isRecycled = isRecycled;
	}
	
	public String isSales;	//是否在售产品
	public String getIsSales() {
		return isSales;
	}
	public void setIsSales(String isSales) {
		this.isSales = isSales;
	}

    public String MaterCode;
    public String getMaterCode() {
        return MaterCode;
    }
    public void setMaterCode(String value) {
        MaterCode = value;
    }

    public String MaterName;
    public String getMaterName() {
        return MaterName;
    }
    public void setMaterName(String value) {
        MaterName = value;
    }

    public String MaterTypeID;
    public String getMaterTypeID() {
        return MaterTypeID;
    }
    public void setMaterTypeID(String value) {
        MaterTypeID = value;
    }

    /**
     * Prices are stored as strings; this class does no rounding or formatting.
     */
    public String PurchPrice;
    public String getPurchPrice() {
        return PurchPrice;
    }
    public void setPurchPrice(String value) {
        PurchPrice = value;
    }

    public String SalePrice;
    public String getSalePrice() {
        return SalePrice;
    }
    public void setSalePrice(String value) {
        SalePrice = value;
    }

    public String SmallestUnitID;
    public String getSmallestUnitID() {
        return SmallestUnitID;
    }
    public void setSmallestUnitID(String value) {
        SmallestUnitID = value;
    }

    public String SmallestUnitName;
    public String getSmallestUnitName() {
        return SmallestUnitName;
    }
    public void setSmallestUnitName(String value) {
        SmallestUnitName = value;
    }

    /**
     * Holds only the URL string; loading the image is left to the caller.
     */
    public String ThumbnailMaterPhotoURL;
    public String getThumbnailMaterPhotoURL() {
        return ThumbnailMaterPhotoURL;
    }
    public void setThumbnailMaterPhotoURL(String value) {
        ThumbnailMaterPhotoURL = value;
    }
}
