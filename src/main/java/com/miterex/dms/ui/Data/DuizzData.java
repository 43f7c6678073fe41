/*
 * Holds a type code and a summed amount kept as a string, read and written through its accessors.
 */
package com.miterex.dms.ui.Data;

import java.io.Serializable;

public class DuizzData implements Serializable {
	private int type;
	private String SumAmount;
	
	public String getSumAmount() {
		return SumAmount;
	}
	public void setSumAmount(String sumAmount) {
		SumAmount = sumAmount;
	}
	public int getType() {
		return type;
	}
	public void setType(int type) {
		this.type = type;
	}
}
