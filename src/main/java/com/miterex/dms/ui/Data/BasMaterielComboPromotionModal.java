/*
 * Holds a combo-promotion product response as a Table list.
 */
package com.miterex.dms.ui.Data;

import java.io.Serializable;
import java.util.List;

/**
 * 获取商品(组合促销)返回数据
 * */
public class BasMaterielComboPromotionModal  implements Serializable{
	
	public List<BasMaterielComboPromotionData> Table;

}
