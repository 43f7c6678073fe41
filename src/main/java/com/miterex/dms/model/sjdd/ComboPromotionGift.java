/*
 * Gift line of a combo promotion, naming the gift material or material type, the quantity, sales
 * attribute, current and old prices, unit and thumbnail.
 */
package com.miterex.dms.model.sjdd;

import java.io.Serializable;

public class ComboPromotionGift implements Serializable {
	//		giftlineid
	public int giftlineid;
	//		MaterID
	public String MaterID;
	public String MaterTypecode;
	//		MaterName
	public String MaterName;
	public String MaterTypeName;
	//		giftMaterid
	public String giftMaterid;
	//		qty
	public int qty;
	//		materobjecttype
	public int materobjecttype;

	public String SalesAttId;

	public String SalesAttName;

	public double salePrice;

	public double oldSalePrice;

	public String BasicUnitName;
	public String BasicUnitID;
	public int ConFactor;
	public int UnitType;
	public String ThumbnailMaterPhotoURL;

}
