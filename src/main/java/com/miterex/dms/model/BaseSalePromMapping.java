package com.miterex.dms.model;

/**
 * Links a promotion to a customer and material, ordered by sequence.
 */
public class BaseSalePromMapping {

	
	public String promotionid;// 促销编号
	public String CustomerID;// 客户编号
	public String MaterID;// 物料编号
	public int sequence;// 序号
	 
}
