/*
 * Profile of one user keyed by UserID: photo, name, mobile, department name, role name and email.
 * Each is a public String with a plain getter and setter. Nothing here queries or checks the
 * values.
 */
package com.miterex.dms.model;

public class Sys_User_ByUserID {
	public String UserID;
	public String UserPhoto;
	public String Name;
	public String Mobile; 
	public String DeptName; 
	public String RoleName;
	public String Email;
	public String getUserID() {
		return UserID;
	}
	public void setUserID(String userID) {
		UserID = userID;
	}
	public  String getUserPhoto() {
		return UserPhoto;
	}
	public void setUserPhoto(String userPhoto) {
		UserPhoto = userPhoto;
	}
	public String getName() {
		return Name;
	}
	public void setName(String name) {
		Name = name;
	}
	public String getMobile() {
		return Mobile;
	}
	public void setMobile(String mobile) {
		Mobile = mobile;
	}
	public String getDeptName() {
		return DeptName;
	}
	public void setDeptName(String deptName) {
		DeptName = deptName;
	}
	public String getRoleName() {
		return RoleName;
	}
	public void setRoleName(String roleName) {
		RoleName = roleName;
	}
	public String getEmail() {
		return Email;
	}
	public void setEmail(String email) {
		Email = email;
	}

	
}
