package com.miterex.dms.model;

/**客户 */
public class TMS_CarLoad_Customer {
	/**  客户ID  **/
	public String CustomerID;
	/**  客户编码  **/
	public String CustomerCode	;
	/**  客户名称  **/
	public String Name	;
	/**  客户地址  **/
	public String Address	;
	/**纬度**/
	public double Latitude;
	/**经度**/
	public double Longitude;
	/**计划送货日期**/
	public String Orderdate;
	/**大图标**/
	public String BigIcon;
}
