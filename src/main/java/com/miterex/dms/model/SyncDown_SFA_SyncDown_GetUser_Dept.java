/*
 * A user row in a department picker: identity, department, mobile, user type and approval-flow
 * values, plus selection state (isChecked, chooseIdx). getSelValues turns the checked rows of a
 * list into one comma-joined id string and one name string.
 */
package com.miterex.dms.model;

import java.io.Serializable;
import java.util.List;

public class SyncDown_SFA_SyncDown_GetUser_Dept implements Serializable 
{
	public String userid;
	public String Name;
	public String UserPhoto;
	public String DeptID;
	public String Mobile;
	public String usertype;
	public int chooseIdx;//用于记录该选择的值是第几个要选的
	public boolean isChecked;//是否被选中
	public int isApprovers;//用户在流程节点中的审批状态值
	public int approvetype;//用户在流程中的审批方式
	public  String getUserid() {
		return userid;
	}
	public void setUserid(String userid) {
		this.userid = userid;
	}
	public  String getName() {
		return Name;
	}
	public void setName(String name) {
		Name = name;
	}
	public  String getUserPhoto() {
		return UserPhoto;
	}
	public void setUserPhoto(String userPhoto) {
		UserPhoto = userPhoto;
	}
	public  String getDeptID() {
		return DeptID;
	}
	public  void setDeptID(String deptID) {
		DeptID = deptID;
	}
	public  String getUsertype() {
		return usertype;
	}
	public  void setUsertype(String usertype) {
		this.usertype = usertype;
	}
	/**
	 * Walks items in order and appends only checked rows, putting a comma before every entry after
	 * the first. Example: checked (1,x), unchecked (2,y), checked (3,z) gives id "1,3" and name
	 * "x,z". A null list gives an empty id and an empty name.
	 */
	public static BaseValue getSelValues(List<SyncDown_SFA_SyncDown_GetUser_Dept> items)
	{
		BaseValue bvalue=new BaseValue();
		String ids="";
		String names="";
		if(items!=null)
		{
			for(SyncDown_SFA_SyncDown_GetUser_Dept item:items)
			{
				if(item.isChecked)
				{
					if(ids.length()>0)
					{
						ids+=",";
						names+=",";
					}
					ids+=item.getUserid();
					names+=item.getName();
				}
			}
		}
		bvalue.id=ids;
		bvalue.name=names;
		return bvalue;
	}
}
