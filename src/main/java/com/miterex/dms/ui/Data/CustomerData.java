/*
 * Maps customer rows from the local user database into mutable CustomerData beans and looks up
 * related visit states. The static list readers walk a cursor row by row through one of three
 * single-row readers and then close the cursor. Each single-row reader fills a different subset of
 * fields. getOtherData fills display names from the region, customer type and area tables once the
 * IDs are set. The getBfState and getZfState variants read the SFA_Visit table to report a visit
 * state. A field not read by the chosen reader keeps its Java default, except state, which starts
 * at NotInitState.
 */
package com.miterex.dms.ui.Data;

import android.database.Cursor;

import com.miterex.dms.model.BasCustomerTag;
import com.miterex.dms.model.SFAVisitDataModel;
import com.miterex.framework.core.TrSetData;
import com.miterex.framework.util.DBUtil;
import com.miterex.framework.util.StrUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class CustomerData implements Serializable {
	/**
	 * Text columns; only some are filled by the cursor readers, and the rest stay null until
	 * assigned directly.
	 */
	public String CustomerID, CustomerCode,AreaCode, Name, Address, CustTypeID,  ShortName, BigIcon,
		LastVisitDate,LastVisitTime,TempIcon,VisitID,VisitTime,SetVisitTime,
			MnemonicCode,RegionID,RegionName,
			GUID,Remark,Rejection;
	public int IsValid,VisitType,VisitMode,IsVisit,Duration,IsOnRoute,AuditStatus;
	/**
	 * Orderdate is a field separate from OrderDate; the cursor readers fill only OrderDate, and
	 * each of the two has its own getter and setter.
	 */
	public String CustTypeName,Orderdate;
	public  double distance,JuLi,Longitude,Latitude,EndBalance,EndRPBalance,OverdueAmount,CostComplete,CashDiscountPoolAmount,ReceiptAdvanceAmount,MaxBillAmount;
    public int GoodsDiscountPoolCount;
	public String OrderDate,NewWarehouseID,NewwWarehouseName;
	/**
	 * Visit state: NotInitState until read. getData2 stores 0 or 1. The instance getBfState stores
	 * either the first row's state or -1 when no visit row is found.
	 */
	public int state;
	/**
	 * Set by the constructor, so a bean whose state was never loaded can be told apart from the -1
	 * that getBfState writes when nothing is found.
	 */
	public static final int NotInitState = -99;
	public String AreaName;
	public boolean isSelect;
	
	public String RecTimeStamp,InsertTimestamp;
	public String MnemonicCode2;
	public String MnemonicCode3;
	public String CXName;
	public String CXUserID;
	//车销的客户仓库ID
	public String WarehouseID;
	public String BottleWarehouseID;
	public String BottleWarehouseName;
	public String UserName;
	public String WarehouseName;
	public String StepID;
	//普通客户还是商圈客户
	public String CustomerTags;
	//植入标签列表
	public List<BasCustomerTag> customerTags=new ArrayList<BasCustomerTag>();
	public String TaxpayersCode;
    public String businessname;//营业证名称
    public String paymethodname;//结算方式名称
    public String creditamount;//信用额度
    public String unrebateqty;//不返利品项
    public String isFormal;//是否正式经销商
    public String businessuser;//法定代表人
    public String mobiletel;//手机
    public String settlecustomerid;//结算客户id
    public String settlecustomername;//结算客户名称
    public String epwholesaler;//EP经销商
    public String paymethodid;//结算方式ID
    public String businesslicence;//营业执照号码
    public String bankofdeposit;//开户行
    public String invoicetelno;//开票电话号码
    public String invoiceaddr;//开票地址
    public String contactname;//联系人名字
    public String invoiceName;//开票名称
    public String mainbusiness;//主营商品
    public String operatingitems;//经营品类
    public String businessaddr;//营业证地址
    public String businessbgndate;//营业开始时间
    public String businessenddate;//营业结束时间
    public String bankAccount;//银行账号
    public String premises;//场地
    public String legalperson;//法人
    public String custtypename;//客户类型名
    public String checkVisitDateFlag;//Y or N;
	public String foodfradelicenseurl;//食品证URL
	public String foodfradelicense;//食品证号
	public String foodfradelicensecode;//食品证
	public String foodfradelicensename;//食品证名称
	public String foodfradeenddate;
	public String wsname;//地址前的批发商名称
	public int iswholesaler; //是否是批发商 1：是
	public int ishasvat; //是否是一般纳税人 1：是纳税人。 0：非纳税人
	public String othercustphotourl;//门店照片
	public String LicensePhotoURL;//营业执照照片
	public int custstatus;
	public int debtsnums;
	public int ordercount;
	public int orderreturncount;


	/**
	 * Distinct from the lower-case wsname field; Java names are case-sensitive, so the two hold
	 * separate values.
	 */
	public String WsName;

	public String stepname;

	/**
	 * Reads every row of the cursor with getData and closes the cursor afterward, even when it has
	 * no rows. A null cursor gives an empty list, never null. The cursor must not be used after
	 * this call.
	 */
	public static ArrayList<CustomerData> getListData(Cursor c){
		ArrayList<CustomerData> list = new ArrayList<CustomerData>();
		if(c!=null){
			if(c.getCount()>0){
				// Needed because a cursor starts before its first row; the do-while then visits
				// each row once, the first included.
				c.moveToFirst();
				do{
					CustomerData data = getData(c);
					list.add(data);
				}while(c.moveToNext());
			}
			c.close();
		}
		return list;
	}
	/**
	 * Reads the cursor's current row without moving it, and every column read here must be in the
	 * result set. Fields not read stay at their defaults, and state stays NotInitState.
	 */
	public static CustomerData getData(Cursor c){
		CustomerData data = new CustomerData();
		data.CustomerID=c.getString(c.getColumnIndex("CustomerID"));
		data.CustomerCode=c.getString(c.getColumnIndex("CustomerCode"));
		data.AreaCode=c.getString(c.getColumnIndex("AreaCode"));
		data.Name=c.getString(c.getColumnIndex("Name"));
		data.Address=c.getString(c.getColumnIndex("Address"));
		data.CustTypeID=c.getString(c.getColumnIndex("CustTypeID"));
		data.ShortName=c.getString(c.getColumnIndex("ShortName"));
		data.BigIcon=c.getString(c.getColumnIndex("BigIcon"));
		data.LastVisitDate=c.getString(c.getColumnIndex("LastVisitDate"));
		data.RegionID=c.getString(c.getColumnIndex("RegionID"));
		data.Longitude=c.getDouble(c.getColumnIndex("Longitude"));
		data.Latitude=c.getDouble(c.getColumnIndex("Latitude"));
		data.OrderDate=c.getString(c.getColumnIndex("OrderDate"));
		data.TempIcon=c.getString(c.getColumnIndex("TempIcon"));
		data.SetVisitTime=c.getString(c.getColumnIndex("SetVisitTime"));
		data.LicensePhotoURL=c.getString(c.getColumnIndex("LicensePhotoURL"));
		data.ishasvat=c.getInt(c.getColumnIndex("ishasvat"));
		data.iswholesaler=c.getInt(c.getColumnIndex("iswholesaler"));

		return data;
	}

	/**
	 * Same walk as getListData but through getDataByWSID; it also closes the cursor when done.
	 */
	public static ArrayList<CustomerData> getListDataByWSID(Cursor c){
		ArrayList<CustomerData> list = new ArrayList<CustomerData>();
		if(c!=null){
			if(c.getCount()>0){
				c.moveToFirst();
				do{
					CustomerData data = getDataByWSID(c);
					list.add(data);
				}while(c.moveToNext());
			}
			c.close();
		}
		return list;
	}
	/**
	 * Like getData, except ishasvat and iswholesaler are not read, so they stay 0 in beans built
	 * by this reader.
	 */
	public static CustomerData getDataByWSID(Cursor c){
		CustomerData data = new CustomerData();
		data.CustomerID=c.getString(c.getColumnIndex("CustomerID"));
		data.CustomerCode=c.getString(c.getColumnIndex("CustomerCode"));
		data.AreaCode=c.getString(c.getColumnIndex("AreaCode"));
		data.Name=c.getString(c.getColumnIndex("Name"));
		data.Address=c.getString(c.getColumnIndex("Address"));
		data.CustTypeID=c.getString(c.getColumnIndex("CustTypeID"));
		data.ShortName=c.getString(c.getColumnIndex("ShortName"));
		data.BigIcon=c.getString(c.getColumnIndex("BigIcon"));
		data.LastVisitDate=c.getString(c.getColumnIndex("LastVisitDate"));
		data.RegionID=c.getString(c.getColumnIndex("RegionID"));
		data.Longitude=c.getDouble(c.getColumnIndex("Longitude"));
		data.Latitude=c.getDouble(c.getColumnIndex("Latitude"));
		data.OrderDate=c.getString(c.getColumnIndex("OrderDate"));
		data.TempIcon=c.getString(c.getColumnIndex("TempIcon"));
		data.SetVisitTime=c.getString(c.getColumnIndex("SetVisitTime"));
		data.LicensePhotoURL=c.getString(c.getColumnIndex("LicensePhotoURL"));

		return data;
	}

	/**
	 * Same walk as getListData, but through getData2, so the result set must also contain a state
	 * column.
	 */
	public static ArrayList<CustomerData> getListData2(Cursor c){
		ArrayList<CustomerData> list = new ArrayList<CustomerData>();
		if(c!=null){
			if(c.getCount()>0){
				c.moveToFirst();
				do{
					CustomerData data = getData2(c);
					list.add(data);
				}while(c.moveToNext());
			}
			c.close();
		}
		return list;
	}
	/**
	 * Reads the getData columns except LicensePhotoURL, plus an optional visit state.
	 */
	public static CustomerData getData2(Cursor c){
		CustomerData data = new CustomerData();
		data.CustomerID=c.getString(c.getColumnIndex("CustomerID"));
		data.CustomerCode=c.getString(c.getColumnIndex("CustomerCode"));
		data.AreaCode=c.getString(c.getColumnIndex("AreaCode"));
		data.Name=c.getString(c.getColumnIndex("Name"));
		data.Address=c.getString(c.getColumnIndex("Address"));
		data.CustTypeID=c.getString(c.getColumnIndex("CustTypeID"));
		data.ShortName=c.getString(c.getColumnIndex("ShortName"));
		data.BigIcon=c.getString(c.getColumnIndex("BigIcon"));
		data.LastVisitDate=c.getString(c.getColumnIndex("LastVisitDate"));
		data.RegionID=c.getString(c.getColumnIndex("RegionID"));
		data.Longitude=c.getDouble(c.getColumnIndex("Longitude"));
		data.Latitude=c.getDouble(c.getColumnIndex("Latitude"));
		data.OrderDate=c.getString(c.getColumnIndex("OrderDate"));
		data.TempIcon=c.getString(c.getColumnIndex("TempIcon"));
		data.SetVisitTime=c.getString(c.getColumnIndex("SetVisitTime"));

		// The state column is read as text first so that only the values 1 and 0 are taken. For
		// example, a text value of 2 leaves state at NotInitState, -99.
		String state=StrUtil.nullToStr(c.getString(c.getColumnIndex("state")));
		if("1".equals(state) || "0".equals(state)){
			data.state=c.getInt(c.getColumnIndex("state"));
		}
		data.ishasvat=c.getInt(c.getColumnIndex("ishasvat"));
		data.iswholesaler=c.getInt(c.getColumnIndex("iswholesaler"));
		return data;
	}
	/**
	 * Marks the bean as having no loaded visit state.
	 */
	public CustomerData(){
		state=NotInitState;
	}
	/**
	 * Fills RegionName, CustTypeName and AreaName from lookup tables keyed by RegionID, CustTypeID
	 * and AreaCode. It does nothing when both CustomerID and GUID are null or empty; a bean with
	 * either one set goes ahead. Each name is taken from the first matching row and is left as it
	 * was when no row matches.
	 */
	public void getOtherData(){
		if(CustomerID==null || CustomerID.length()<=0){
			if(GUID==null || GUID.length()<=0){
				return;
			}
		}
		DBUtil db = TrSetData.getDbUser();
		String sql = "select * from Bas_Region where RegionID=?";
		// Each query's cursor is closed before the variable is reused for the next lookup.
		Cursor cur  =  db.getRawSql(sql, new String[]{String.valueOf(RegionID)});
		if(cur!=null){
			if(cur.getCount()>0){
				cur.moveToFirst();
				RegionName = cur.getString(cur.getColumnIndex("RegionName"));
			}
			cur.close();
		}

		sql = "select * from Bas_CustType where CustTypeID=?";
		cur  =  db.getRawSql(sql, new String[]{String.valueOf(CustTypeID)});
		if(cur!=null){
			if(cur.getCount()>0){
				cur.moveToFirst();
				CustTypeName = cur.getString(cur.getColumnIndex("CustTypeName"));
			}
			cur.close();
		}

		sql = "select * from Bas_Area where AreaCode=?";
		cur  =  db.getRawSql(sql, new String[]{String.valueOf(AreaCode)});
		if(cur!=null){
			if(cur.getCount()>0){
				cur.moveToFirst();
				AreaName = cur.getString(cur.getColumnIndex("AreaName"));
			}
			cur.close();
		}
		if(cur!=null && !cur.isClosed())cur.close();
	}
	/**
	 * Loads one customer by ID from Bas_Customer through getListData, which already closes the
	 * cursor. Returns the first row, or null when no customer matches.
	 */
	public static CustomerData getData(String CustomerID) { 
		String sql = "select * from Bas_Customer where CustomerID=?";
		Cursor cursor  = TrSetData.getDbUser().getRawSql(sql, new String[]{String.valueOf(CustomerID)});
		ArrayList<CustomerData> temp = CustomerData.getListData(cursor);
		if(cursor!=null&&!cursor.isClosed()){
			cursor.close();
		}
		CustomerData data=null;
		if(temp.size()>0){
			data=temp.get(0);
		}
		return data;
	}
	/**
	 * Sets state from this customer's type 1 visits dated on or after getVisitYxDate. Ordering by
	 * state ascending makes the lowest value win: rows with states 1 and 0 give 0, and no row
	 * gives -1. synchronized keeps two calls on the same bean from running at once.
	 */
	public synchronized void getBfState(){
		String date = SFAVisitDataModel.getVisitYxDate();
		// Reset before the query so that a stale value never survives a lookup that finds nothing.
		state = -1;
		DBUtil db = TrSetData.getDbUser();
		String sql = "select * from SFA_Visit where CustomerID=? and VisitType='1' and VisitDate>=? order by state asc ";
		Cursor c = db.getRawSql(sql, new String[]{String.valueOf(CustomerID), String.valueOf(date)});
		if(c!=null){
			if(c.getCount()>0){
				c.moveToFirst();
				state = c.getInt(c.getColumnIndex("state"));
			}
			c.close();
		}
	}
	/**
	 * Returns 0, 1 or -1 for this customer's type 1 visits. It first looks for a state 0 visit
	 * since getVisitYxDate. Only if none exists does it look for a state 1 visit since
	 * getVisitDate, which may be a different bound. Because each query filters on state, the
	 * result is that filter's value: a hit in the first query gives 0, a hit only in the second
	 * gives 1, and no hit gives -1.
	 */
	public static int getBfState(String CustomerID){
		String date = SFAVisitDataModel.getVisitYxDate();
		DBUtil db = TrSetData.getDbUser();
		String sql = "select * from SFA_Visit where CustomerID=? and VisitType='1' and VisitDate>=? and state=0";
		int state = -1;
		Cursor c = db.getRawSql(sql, new String[]{String.valueOf(CustomerID), String.valueOf(date)});
		if(c!=null){
			if(c.getCount()>0){
				c.moveToFirst();
				state = c.getInt(c.getColumnIndex("state"));
			}
			c.close();
		}

		// The second query runs only when the first found nothing, so a state 0 visit takes
		// priority over a state 1 visit.
		if(state == -1){
			date = SFAVisitDataModel.getVisitDate();
			sql = "select * from SFA_Visit where CustomerID=? and VisitType='1' and VisitDate>=? and state=1";
			c = db.getRawSql(sql, new String[]{String.valueOf(CustomerID), String.valueOf(date)});
			if(c!=null){
				if(c.getCount()>0){
					c.moveToFirst();
					state = c.getInt(c.getColumnIndex("state"));
				}
				c.close();
			}
		}
		if(c!=null &&!c.isClosed()){
			c.close();
		}
		return state;
	}
	
	/**
	 * Same two-step lookup as the static getBfState, but for type 2 visits; it returns 0, 1 or -1
	 * by the same rules.
	 */
	public static int getZfState(String CustomerID){
		String date = SFAVisitDataModel.getVisitYxDate();
		DBUtil db = TrSetData.getDbUser();
		String sql = "select * from SFA_Visit where CustomerID=? and VisitType='2' and VisitDate>=? and state=0";
		int state = -1;
		Cursor c = db.getRawSql(sql, new String[]{String.valueOf(CustomerID), String.valueOf(date)});
		if(c!=null){
			if(c.getCount()>0){
				c.moveToFirst();
				state = c.getInt(c.getColumnIndex("state"));
			}
			c.close();
		}
		if(state == -1){
			date = SFAVisitDataModel.getVisitDate();
			sql = "select * from SFA_Visit where CustomerID=? and VisitType='2' and VisitDate>=? and state=1";
			c = db.getRawSql(sql, new String[]{String.valueOf(CustomerID), String.valueOf(date)});
			if(c!=null){
				if(c.getCount()>0){
					c.moveToFirst();
					state = c.getInt(c.getColumnIndex("state"));
				}
				c.close();
			}
		}
		if(c!=null &&!c.isClosed()){
			c.close();
		}
		return state;
	}
	
	public String getCustomerID() {
		return CustomerID;
	}
	public void setCustomerID(String customerID) {
		CustomerID = customerID;
	}
	public String getCustomerCode() {
		return CustomerCode;
	}
	public void setCustomerCode(String customerCode) {
		CustomerCode = customerCode;
	}
	public String getName() {
		return Name;
	}
	public void setName(String name) {
		Name = name;
	}
	public String getAddress() {
		return Address;
	}
	public void setAddress(String address) {
		Address = address;
	}
	public String getCustTypeID() {
		return CustTypeID;
	}
	public void setCustTypeID(String custTypeID) {
		CustTypeID = custTypeID;
	}

	public String getShortName() {
		return ShortName;
	}
	public void setShortName(String shortName) {
		ShortName = shortName;
	}
	public String getBigIcon() {
		return BigIcon;
	}
	public void setBigIcon(String bigIcon) {
		BigIcon = bigIcon;
	}
	public String getLastVisitDate() {
		return LastVisitDate;
	}
	public void setLastVisitDate(String lastVisitDate) {
		LastVisitDate = lastVisitDate;
	}
	public String getCustTypeName() {
		return CustTypeName;
	}
	public void setCustTypeName(String custTypeName) {
		CustTypeName = custTypeName;
	} 
	public String getRegionID() {
		return RegionID;
	}
	public void setRegionID(String regionID) {
		RegionID = regionID;
	}
	public String getRegionName() {
		return RegionName;
	}
	public void setRegionName(String regionName) {
		RegionName = regionName;
	}
	public String getOrderDate() {
		return OrderDate;
	}
	public void setOrderDate(String orderDate) {
		this.OrderDate = orderDate;
	}

	public double getLatitude() {
		return Latitude;
	}
	public void setLatitude(double latitude) {
		Latitude = latitude;
	}
	public double getLongitude() {
		return Longitude;
	}
	public void setLongitude(double longitude) {
		Longitude = longitude;
	}
	public double getDistance() {
		return distance;
	}
	public void setDistance(double distance) {
		this.distance = distance;
	}
	public int getAuditStatus() {
		return AuditStatus;
	}
	public void setAuditStatus(int auditStatus) {
		AuditStatus = auditStatus;
	}

	public String getGUID() {
		return GUID;
	}
	public void setGUID(String gUID) {
		GUID = gUID;
	}
	public String getAreaCode() {
		return AreaCode;
	}
	public void setAreaCode(String areaCode) {
		AreaCode = areaCode;
	}

	public String getRemark() {
		return Remark;
	}
	public void setRemark(String remark) {
		Remark = remark;
	}

	public String getIsFormal() {
		return isFormal;
	}
	public void setIsFormal(String isFormal) {
		this.isFormal = isFormal;
	}

	/**
	 * Reads the separate Orderdate field, not the OrderDate value returned by getOrderDate.
	 */
	public String getOrderdate() {
		return Orderdate;
	}
	public void setOrderdate(String orderdate) {
		Orderdate = orderdate;
	}

	@Override
	public String toString() {
		// Gives only the name, address and distance, so two customers with equal values print the
		// same.
		return "name:"+Name+",adr:"+Address+",distance:"+distance;
	}
}
