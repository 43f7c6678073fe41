/*
 * One vehicle-loading request row for list display: ids and code, date, vehicle, warehouse,
 * driver, counts, total amount, and audit user and date. Status and ProgressStatus are two
 * separate integers. isOpen and rowno hold display state rather than request data.
 */
package com.miterex.dms.model;

public class TMS_CarLoad_Bill_Adv {
	/**订单是否已经展开  */
	public boolean isOpen;
	/** 订单序号  */ 
	public int rowno;
	/** 申请单ID  */ 
	public String LoadID;
	/** 申请单编号  */ 
	public String LoadCode;
	/**  申请日期 **/
	public String LoadDate;
	/**  司机电话 **/
	public String DriverTel;
	/**  申请状态 **/
	public int Status;
	/**  单据流转状态  **/
	public int ProgressStatus;
	/**  车辆编号  **/
	public String VehID;
	/**  车辆名称  **/
	public String VehName;
	/**  仓库ID  **/
	public String WarehouseID;
	/**  仓库名称  **/
	public String WarehouseName;
	/**  申请人  **/
	public String DriverID;
	/**  申请人  **/
	public String DriverName;
	/**  产品数  **/
	public int ProductNum;
	/**  数量  **/
	public int QTY;
	/**  备注  **/
	public String Remark;
	/**  单据类型 ***/
	public int OrderType;
	/**  表示这笔订单总价 ***/
	public double totalamount;
	/**  审核人  **/
	public String AduitUserName;
	/**  审核日期  **/
	public String AduitDate;
	/**
	 * Accessors cover only id, code, date, progress status, product count, quantity and vehicle
	 * name; every other field is read and written directly.
	 */
	public String getLoadID() {
		return LoadID;
	}
	public void setLoadID(String loadID) {
		LoadID = loadID;
	}
	public  String getLoadCode() {
		return LoadCode;
	}
	public  void setLoadCode(String loadCode) {
		LoadCode = loadCode;
	}
	public  String getLoadDate() {
		return LoadDate;
	}
	public  void setLoadDate(String loadDate) {
		LoadDate = loadDate;
	}
	
	public  int getProgressStatus() {
		return ProgressStatus;
	}
	public  void setProgressStatus(int progressStatus) {
		ProgressStatus = progressStatus;
	}
	
	public  int getProductNum() {
		return ProductNum;
	}
	public  void setProductNum(int productNum) {
		ProductNum = productNum;
	}
	
	public  int getQTY() {
		return QTY;
	}
	public  void setQTY(int qTY) {
		QTY = qTY;
	}
	public  String getVehName() {
		return VehName;
	}
	public  void setVehName(String vehName) {
		VehName = vehName;
	}
}
