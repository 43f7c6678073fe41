package com.miterex.dms.model;

/**
 * BigIcon is public, while the other fields are reached only through getters and setters.
 */
public class BasCustomerVisitModel {

    public String BigIcon;//	String	大头图标
    private String CustomerID;//String	用户ID
    private String Name;//	String	用户名
    private String Address;//	String	地址
    private String SmallIcon;//	String	小头图标
    private String visitTime;//	String	拜访时间
    /**
     * VisitType is a string, so compare it with "0", "1" or "2" as text.
     */
    private String VisitType;//	String	上次拜访结果;0无效户 1正常拜访 2正常订货

    public String getBigIcon() {
        return BigIcon;
    }

    public void setBigIcon(String bigIcon) {
        BigIcon = bigIcon;
    }

    public String getCustomerID() {
        return CustomerID;
    }

    public void setCustomerID(String customerID) {
        CustomerID = customerID;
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

    public String getSmallIcon() {
        return SmallIcon;
    }

    public void setSmallIcon(String smallIcon) {
        SmallIcon = smallIcon;
    }

    public String getVisitTime() {
        return visitTime;
    }

    public void setVisitTime(String visitTime) {
        this.visitTime = visitTime;
    }

    public String getVisitType() {
        return VisitType;
    }

    public void setVisitType(String visitType) {
        VisitType = visitType;
    }

    public void setHaveOrder(String haveOrder) {
        HaveOrder = haveOrder;
    }

    public String getHaveOrder() {
        return HaveOrder;
    }

    /**
     * HaveOrder and CustomerCode are declared below their accessors and work like the fields
     * above.
     */
    private String HaveOrder;

    public String getCustomerCode() {
        return CustomerCode;
    }

    public void setCustomerCode(String customerCode) {
        CustomerCode = customerCode;
    }

    private String CustomerCode;//	String	用户代码


}
