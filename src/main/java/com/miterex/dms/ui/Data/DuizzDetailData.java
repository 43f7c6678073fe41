/*
 * Holds one detail line with a date, code, amount text, quantity and type. typename and ordertype
 * have no accessors and are used through the public fields.
 */
package com.miterex.dms.ui.Data;

import java.io.Serializable;

public class DuizzDetailData implements Serializable {
	public String OpDate,Code,TotalAmount;
	public int type;
	public int QTY;
	public String typename;
	public String orderid;
	/**
	 * Defaults to 0 when never assigned, which matches the int default.
	 */
	public int ordertype = 0;
	public String getCode() {
		return Code;
	}
	public void setCode(String code) {
		Code = code;
	}
	public String getOpDate() {
		return OpDate;
	}
	public void setOpDate(String opDate) {
		OpDate = opDate;
	}
	public int getQTY() {
		return QTY;
	}
	public void setQTY(int qTY) {
		QTY = qTY;
	}
	public String getTotalAmount() {
		return TotalAmount;
	}
	public void setTotalAmount(String totalAmount) {
		TotalAmount = totalAmount;
	}
	public int getType() {
		return type;
	}
	public void setType(int type) {
		this.type = type;
	}
	public String getOrderid() {
		return orderid;
	}
	public void setOrderid(String orderid) {
		this.orderid = orderid;
	}
}
