/*
 * A user's id, name and photo for display.
 */
package com.miterex.dms.model;

public class SyncDown_SFA_SyncDown_GetUserManager {
	public String userid;
	public String Name;
	public String UserPhoto; 
	public  String getName() {
		return Name;
	}
	public   void setName(String name) {
		Name = name;
	}
	/**
	 * The image-url accessors read and write the UserPhoto field; no separate url field exists.
	 */
	public  String getImageUrl() {
		return UserPhoto;
	}
	public  void setImageUrl(String imageUrl) {
		UserPhoto = imageUrl;
	}
	public  String getUserId() {
		return userid;
	}
	public  void setUserId(String userId) {
		this.userid = userId;
	}
	
}
