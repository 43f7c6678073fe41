package com.miterex.dms.model;

public class SupplyModel {
    /*
    补货申请
     */

    public  String UserID;//申请人

    public String applyfromid;//		申请ID

    public String applytimestamp;//申请时间

    public String  Name;//申请人名称

    public String objectname;//申请对象名称

    public String supplytype;//申请对象类型

    /**
     * The int default of 0 means a new object reads as not approved.
     */
    public int  status;   //0未审批，1审批通过，2审批不通过

    public String UserPhoto;//		申请人的头像地址

}
