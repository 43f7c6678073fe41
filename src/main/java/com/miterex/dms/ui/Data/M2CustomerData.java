/*
 * Holds one customer's master data plus display names resolved from other local tables in the user
 * database from TrSetData.getDbUser(). The private fields with accessors hold the IDs and base
 * values. getOtherData turns RegionID, CustTypeID and AreaCode into RegionName, CustTypeName and a
 * three-level AreaName. getOtherData2 first reloads the base values from Bas_Customer by
 * CustomerID and then performs the same lookups, so it suits an object that carries only its
 * CustomerID. Neither method does anything when CustomerID is null or empty.
 */
package com.miterex.dms.ui.Data;

import android.database.Cursor;

import com.miterex.framework.core.TrSetData;
import com.miterex.framework.util.DBUtil;
import com.miterex.framework.util.StrUtil;

import java.io.Serializable;

public class M2CustomerData implements Serializable
{

    private String CustomerID;	//客户定义主键:SFA_Customer
    public String getCustomerID() {
        return CustomerID;
    }
    public void setCustomerID(String value) {
        CustomerID = value;
    }

    private String GUID;
    public String getGUID() {
        return GUID;
    }
    public void setGUID(String value) {
        GUID = value;
    }

    private String BigIcon;	//-- 客户大图
    public String getBigIcon() {
        return BigIcon;
    }
    public void setBigIcon(String value) {
        BigIcon = value;
    }

    private String Name;	//-- 名称
    public String getName() {
        return Name;
    }
    public void setName(String value) {
        Name = value;
    }

    private String CustTypeID;	//-- 客户类型
    public String getCustTypeID() {
        return CustTypeID;
    }
    public void setCustTypeID(String value) {
        CustTypeID = value;
    }

    private String RegionID;	//-- 区域
    public String getRegionID() {
        return RegionID;
    }
    public void setRegionID(String value) {
        RegionID = value;
    }

    //-- 区域名称
    public String RegionName;

    private String UserName;	//用户名
    public String getUserName() {
        return UserName;
    }
    public void setUserName(String value) {
        UserName = value;
    }

    /**
     * Leaf code of the area; the two lookup methods walk up two ParentCode levels from it to build
     * AreaName.
     */
    private String AreaCode;	//-- 地区编号
    public String getAreaCode() {
        return AreaCode;
    }
    public void setAreaCode(String value) {
        AreaCode = value;
    }

    //-- 地区名称（三级地区名以空格连接）
    public String AreaName;

    private String Address;	//-- 客户地址
    public String getAddress() {
        return Address;
    }
    public void setAddress(String value) {
        Address = value;
    }

    //备注
    public String Remark;

    //-- 客户编号
    public String CustomerCode;

    //结算方式ID
    public String paymethodid;

    //结算方式
    public String paymethodname;

    //开票名称
    public String invoiceName;

    public String invoicetelno;  //开票人电话
    public String invoiceaddr;   //开票人地址
    public String bankofdeposit; //开户银行
    public String bankAccount;  //银行账户

    /**
     * Debt amount kept as text, so it must be parsed before any arithmetic.
     */
    public String EndRPBalance; //欠款金额

    public String TaxpayersCode; //纳税人识别号

    //是否合法
    public int IsValid;

    public String WarehouseName;  //归属公司
    public String WarehouseID;

    /**
     * Paired with NewWarehouseID. Like WarehouseName and WarehouseID, these are plain public
     * fields that no method in this class fills.
     */
    public String NewwWarehouseName;  //现在所属公司
    public String NewWarehouseID;

    public String CXUserID;  //促销员ID
    public String CXName;  //促销员

    public String CustTypeName;

    public String LicensePhotoURL;     //营业执照照片连接

    //是否有未回传返利
    public String unrebateqty;

    /**
     * 获取区域、客户类型、地区的来源数据
     */
    public void getOtherData() {
        // The guard checks CustomerID, but the queries below use RegionID and CustTypeID, so the
        // caller must already have set those.
        if (CustomerID != null && CustomerID.length() > 0) {
            DBUtil db = TrSetData.getDbUser();
            // A RegionID without a matching Bas_Region row leaves RegionName unchanged.
            Cursor cursor = db.getRawSql("select * from Bas_Region where RegionID=?", new String[]{StrUtil.nullToStr(RegionID)});
            if (cursor != null) {
                if (cursor.getCount() > 0) {
                    cursor.moveToFirst();
                    RegionName = cursor.getString(cursor.getColumnIndex("RegionName"));
                }
                cursor.close();
            }

            cursor = db.getRawSql("select * from Bas_CustType where CustTypeID=?", new String[]{StrUtil.nullToStr(CustTypeID)});
            if (cursor != null) {
                if (cursor.getCount() > 0) {
                    cursor.moveToFirst();
                    CustTypeName = cursor.getString(cursor.getColumnIndex("CustTypeName"));
                }
                cursor.close();
            }

            // AreaName is reset first and then rebuilt as top, middle and leaf names joined by
            // single spaces. For an AreaCode whose parent has a parent, the result reads
            // grandparent name, parent name, own name, e.g. "A B C". Each getAreaById call here
            // must return an object, because its fields are read directly.
            AreaName = "";
            Bas_Area area = Bas_Area.getAreaById(AreaCode);
            Bas_Area area2 = Bas_Area.getAreaById(area.ParentCode);
            Bas_Area area3 = Bas_Area.getAreaById(area2.ParentCode);

            AreaName = area3.AreaName + " " + area2.AreaName + " " + area.AreaName;
        }

    }

    /**
     * 读取客户基本信息，再获取区域、客户类型、地区的来源数据
     */
    public void getOtherData2() {
        if (CustomerID != null && CustomerID.length() > 0) {
            DBUtil db = TrSetData.getDbUser();

            // This must run before the lookups below, since they read the RegionID, CustTypeID and
            // AreaCode that this row sets.
            Cursor cursor = db.getRawSql("select * from Bas_Customer where CustomerID=?", new String[]{CustomerID});
            if (cursor != null) {
                if (cursor.getCount() > 0) {
                    cursor.moveToFirst();
                    // BigIcon, Name and Address are stored raw and then replaced through their
                    // setters with the StrUtil.nullToStr result. CustTypeID, RegionID and AreaCode
                    // keep the raw column values.
                    BigIcon = cursor.getString(cursor.getColumnIndex("BigIcon"));
                    setBigIcon(StrUtil.nullToStr(BigIcon));
                    Name = cursor.getString(cursor.getColumnIndex("Name"));
                    setName(StrUtil.nullToStr(Name));
                    CustTypeID = cursor.getString(cursor.getColumnIndex("CustTypeID"));
                    RegionID = cursor.getString(cursor.getColumnIndex("RegionID"));
                    AreaCode = cursor.getString(cursor.getColumnIndex("AreaCode"));
                    Address = cursor.getString(cursor.getColumnIndex("Address"));
                    setAddress(StrUtil.nullToStr(Address));
                }
                cursor.close();
            }

            // From here the steps repeat getOtherData: region name, then customer type name, then
            // the three-level AreaName.
            cursor = db.getRawSql("select * from Bas_Region where RegionID=?", new String[]{StrUtil.nullToStr(RegionID)});
            if (cursor != null) {
                if (cursor.getCount() > 0) {
                    cursor.moveToFirst();
                    RegionName = cursor.getString(cursor.getColumnIndex("RegionName"));
                }
                cursor.close();
            }

            cursor = db.getRawSql("select * from Bas_CustType where CustTypeID=?", new String[]{StrUtil.nullToStr(CustTypeID)});
            if (cursor != null) {
                if (cursor.getCount() > 0) {
                    cursor.moveToFirst();
                    CustTypeName = cursor.getString(cursor.getColumnIndex("CustTypeName"));
                }
                cursor.close();
            }

            // Same three-level walk as in getOtherData, now starting from the AreaCode just read
            // from Bas_Customer.
            AreaName = "";
            Bas_Area area = Bas_Area.getAreaById(AreaCode);
            Bas_Area area2 = Bas_Area.getAreaById(area.ParentCode);
            Bas_Area area3 = Bas_Area.getAreaById(area2.ParentCode);

            AreaName = area3.AreaName + " " + area2.AreaName + " " + area.AreaName;
        }

    }
}
