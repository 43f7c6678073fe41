/*
 * Head of a combo promotion for one material and combo line number, with a minimum sale quantity,
 * an object type and a list of member materials.
 */
package com.miterex.dms.model.sjdd;

import com.miterex.dms.ui.Data.BasMaterielData;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ComboPromotionHead implements Serializable {
//		MaterID
public String MaterID;
	//		MaterType asMaterTypeId
	public String asMaterTypeId;
	public int goodslineid;
	public int minSalesQty;

	/**
	 * getComboPromotion uses this value to group lines: 2 puts them last and copies minSalesQty
	 * into their localMinQty, 3 puts them in the middle, and any other value puts them first.
	 */
	public int materobjecttype;

	public String MaterTypeName;

	/**
	 * Starts as an empty list; getComboPromotion clears it on each head that matches.
	 */
	public List<BasMaterielData> materielDatas  = new ArrayList<BasMaterielData>();

}
