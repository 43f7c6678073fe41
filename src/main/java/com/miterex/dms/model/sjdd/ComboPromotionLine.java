/*
 * One combo promotion line for a main material, with pricing flags, purchase and sale prices,
 * unit, VAT and a sub-material. Its MaterID and goodslineid together select the matching head in
 * getComboPromotion.
 */
package com.miterex.dms.model.sjdd;

import java.io.Serializable;

public class ComboPromotionLine implements Serializable {
	//		MaterID
	public String MaterID;

	//		MaterName
	public String MaterName;

	//		IsTakeSalesPrice
	public boolean IsTakeSalesPrice ;
	//		IsContainPromotion
	public boolean IsContainPromotion;
	//		goodslineid
	public int goodslineid;
	//		PurchPrice
	public double PurchPrice;
	//		SalePrice
	public double SalePrice;

	public String BasicUnitName;
	public String BasicUnitID;
	public int ConFactor;
	public int EnableAttribute;
	public String ThumbnailMaterPhotoURL;
	public int UnitType;
	public double VATRate;

	public String subMaterID;

	public String subMaterCode;

	/**
	 * 主商品的materobjecttype为2时，取主商品的minSalesQty
	 */
	public int localMinQty;


}
