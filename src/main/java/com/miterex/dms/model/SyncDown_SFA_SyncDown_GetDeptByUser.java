/*
 * A department id and name pair for display.
 */
package com.miterex.dms.model;

public class SyncDown_SFA_SyncDown_GetDeptByUser {
	public String DeptID;
	public String DeptName; 
	/**
	 * Starts false, and no method in this class changes it.
	 */
	public boolean defExpan=false;
	public  String getDeptID() {
		return DeptID;
	}
	public  void setDeptID(String deptID) {
		DeptID = deptID;
	}
	public  String getDeptName() {
		return DeptName;
	}
	public  void setDeptName(String deptName) {
		DeptName = deptName;
	}
	
}
