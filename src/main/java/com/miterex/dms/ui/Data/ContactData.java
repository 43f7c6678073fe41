/*
 * Holds one contact and fills it from a cursor. getListData walks each row through getData and
 * closes the cursor. The Old* fields keep earlier name, email, tel and mobile values beside the
 * current ones. Getters and setters give field access, and getPhone picks a single number.
 */
package com.miterex.dms.ui.Data;

import android.database.Cursor;

import java.io.Serializable;
import java.util.ArrayList;

public class ContactData implements Serializable{

	public String Birthday;
	public String ContactID;
	public String Email;
	public String Name;
	public String CustomerID;
	public String Tel;
	public String QQ;
	public String Wechat;
	public String Remark;
	public String Position;
	public String Mobile;
	public String BirthDate;
	public String GUID;
	
	public String OldName;
	public String OldEmail;
	public String OldTel;
	public String OldMobile;

	
	public static ArrayList<ContactData> getListData(Cursor cursor) {
		ArrayList<ContactData> datas = new ArrayList<ContactData>();
		if (cursor != null) {
			if (cursor.getCount() > 0) {
				cursor.moveToFirst();
				do {
					datas.add(getData(cursor));
				} while (cursor.moveToNext());
			}
			// The cursor is closed here, so callers must not reuse it.
			cursor.close();
		}
		return datas;
	}

	/**
	 * Only customer, name, ID, email, tel, mobile, QQ, Wechat and remark are read from the row;
	 * Birthday, Position, BirthDate, GUID and the Old* fields stay null.
	 */
	public static ContactData getData(Cursor cursor) {
		ContactData data = new ContactData();
		data.CustomerID = cursor.getString(cursor
				.getColumnIndex("CustomerID"));
		data.Name = cursor.getString(cursor.getColumnIndex("Name"));
		data.ContactID = cursor.getString(cursor
				.getColumnIndex("ContactID"));
		data.Email = cursor.getString(cursor.getColumnIndex("Email"));
		data.Tel = cursor.getString(cursor.getColumnIndex("Tel"));
		data.Mobile = cursor.getString(cursor.getColumnIndex("Mobile"));
		data.QQ = cursor.getString(cursor.getColumnIndex("QQ"));
		data.Wechat = cursor.getString(cursor.getColumnIndex("Wechat"));
		data.Remark = cursor.getString(cursor.getColumnIndex("Remark"));
		return data;
	}

	public String getBirthday() {
		return Birthday;
	}

	public void setBirthday(String birthday) {
		Birthday = birthday;
	}

	public String getContactID() {
		return ContactID;
	}

	public void setContactID(String contactID) {
		ContactID = contactID;
	}

	public String getEmail() {
		return Email;
	}

	public void setEmail(String email) {
		Email = email;
	}

	public String getName() {
		return Name;
	}

	public void setName(String name) {
		Name = name;
	}

	public String getCustomerID() {
		return CustomerID;
	}

	public void setCustomerID(String customerID) {
		CustomerID = customerID;
	}

	public String getTel() {
		return Tel;
	}

	public void setTel(String tel) {
		Tel = tel;
	}

	public String getQQ() {
		return QQ;
	}

	public void setQQ(String qq) {
		this.QQ = qq;
	}

	public String getWechat() {
		return Wechat;
	}

	public void setWechat(String wechat) {
		this.Wechat = wechat;
	}

	public String getRemark() {
		return Remark;
	}

	public void setRemark(String remark) {
		this.Remark = remark;
	}

	public String getPosition() {
		return Position;
	}

	public void setPosition(String position) {
		this.Position = position;
	}

	public String getBirthDate() {
		return BirthDate;
	}

	public void setBirthDate(String birthDate) {
		this.BirthDate = birthDate;
	}

	public String getMobile() {
		return Mobile;
	}

	public void setMobile(String mobile) {
		Mobile = mobile;
	}

	public String getPhone() {
		// The mobile number is preferred; a null or empty Mobile falls back to Tel, so Mobile ""
		// with Tel "123" returns "123", which may also be null.
		if(Mobile==null||Mobile.length()==0){
			return Tel;
		}
		return Mobile;
	}

	@Override
	public String toString() {
		// Joins six fields with "/", and each null field prints as "null".
		return this.Name + "/" + this.Email + "/" + this.Tel + "/" + this.Mobile + "/" + this.QQ+ "/" + this.Wechat;
	}
}
