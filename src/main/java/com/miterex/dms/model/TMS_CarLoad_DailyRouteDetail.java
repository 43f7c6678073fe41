/*
 * A route's number, name, customer count and description.
 */
package com.miterex.dms.model;

public class TMS_CarLoad_DailyRouteDetail {
	/**线路编号**/
	public String RouteNo;
	/**线路名称**/
	public String RouteName;
	/**线路客户数**/
	public int CustomerNums;
	/**线路说明**/
	public String Remark;
}
