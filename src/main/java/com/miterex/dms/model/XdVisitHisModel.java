package com.miterex.dms.model;

import java.io.Serializable;
import java.util.List;

/**
 * Serializable, so every element of photoList must be serializable as well; XdVisitPhoto is.
 */
public class XdVisitHisModel implements Serializable{
    public String visitid;//拜访id
    public String bigicon;//客户门头照
    public String visittime;//实际到店时间
    public String leavetime;// 实际离店时间
    public String custtypename;//客户类型
    public String address;//客户地址
    public double longitude;//签入经度
    public double latitude;//签入纬度
    public double CLongitude;//签出经度
    public double CLatitude;//签出纬度
    public int seqno;//签入顺序号
    public double duration;//拜访时长(小时)
    public String name;//客户名称
    public int visitmode;//0=路线内客户 1=路线外独立客户
    public int isonroute;//是否路线内
    public int OutLocationStatus;//签出定位状态
    public double OutDeviation;//签出定位偏差
    public int InLocationStatus;//签入定位状态
    public double InDeviation;//签入定位偏差
    public String stepid;
    public String stepname;
    public String CustomerCode;
    public String CustomerID;//客户ID
    /**
     * photoList starts null. Nothing in this class fills it.
     */
    public List<XdVisitPhoto> photoList;
}
