/*
 * Dictionary entry pairing an integer code with a display name.
 */
package com.miterex.dms.model;

public class SyncDown_SFA_SyncDown_GetDictionaryByUser {
	
	public int dictcode;
	public String name; 
	
	public  int getDictcode() {
		return dictcode;
	}
	public  void setDictcode(int dictcode) {
		this.dictcode = dictcode;
	}
	public  String getName() {
		return name;
	}
	public  void setName(String name) {
		this.name = name;
	}

}
