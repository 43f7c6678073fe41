/*
 * Holds up to two default IDs and picks the matching BaseValue from a list.
 */
package com.miterex.dms.model;

import android.text.TextUtils;

import com.miterex.framework.util.StrUtil;

import java.util.List;

public class BaseDefValue {
    public String defStr;
    public String defStr2;
    public boolean defFirt;
    public boolean defFirtByNoUse;
	

	/**
	 * Returns the first item whose id equals defStr, else the first that matches defStr2, else a
	 * new empty BaseValue. A null list also yields the empty item, and an empty default ID is
	 * skipped.
	 */
	public BaseValue getBVByAllDefStr(List<BaseValue> list){
		BaseValue item =new BaseValue();
		if(list==null) return item;
		if (!TextUtils.isEmpty(defStr)) {
			for(int i=0;i<list.size();i++){
				BaseValue item2=list.get(i);
				if(StrUtil.nullToStr(item2.id).equals(defStr)){
					item=item2;
					return item;
				}
			}	
		}	
		if (!TextUtils.isEmpty(defStr2)) {
			for(int i=0;i<list.size();i++){
				BaseValue item2=list.get(i);
				if(StrUtil.nullToStr(item2.id).equals(defStr2)){
					item=item2;
					return item;
				}
			}	
		}
		return item;
	}

}
