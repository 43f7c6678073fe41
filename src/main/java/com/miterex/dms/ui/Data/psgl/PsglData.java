/*
 * Serializable holder for one delivery run: private header fields, each reached through a getter
 * and setter, plus two public fields. Orders hang off it in two separate lists, list through
 * getList/setList and the public mOrderList, and nothing here keeps them in step. The counters
 * wancheng and total are plain ints that the class never computes from either list.
 */
package com.miterex.dms.ui.Data.psgl;

import java.io.Serializable;
import java.util.List;

/**
 * 送货单数据
 */
public class PsglData implements Serializable {
    /**
     * No serialVersionUID is declared, so the stream ID is computed from the class shape, and
     * adding, removing or renaming a field makes earlier serialized copies unreadable.
     */
    private String DeliveryID;
    private String WSID;//仓库id
    private String DeliveryCode;//送货单号
    private String VehID;//车辆ID
    private String VehName;//车牌
    private String DriverID;//司机ID
    private String DeliveryDate;//送货日期
    private String StartTime;//发车时间
    /**
     * Coordinates and times are kept as Strings; nothing here parses or validates them.
     */
    private String SignedLon;
    private String SignedLat;
    private String BackTime;//返回时间
    private String BackLon;
    private String BackLat;
    private String Remark;
    private String OperatorUserID;
    private String OpertorDate;
    private String AduitUserId;
    private String AduitDate;
    /**
     * Status is free text here; no set of allowed values is enforced.
     */
    private String Status;     //状态
    private String optimize;         //最优解
    private String Volume;         //体积
    private String Weight;         //重量
    /**
     * This is an int here, while PsglOrderData keeps its SumBarCode as a String.
     */
    private int SumBarCode;         //打印条码

    public String getVehName() {
        return VehName;
    }

    public void setVehName(String vehName) {
        VehName = vehName;
    }

    /**
     * Returns only what setWancheng stored, and 0 until then.
     */
    public int getWancheng() {
        return wancheng;
    }

    public void setWancheng(int wancheng) {
        this.wancheng = wancheng;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    private int wancheng;
    private int total;


    /**
     * Hands out the stored reference itself, so callers that change it change this object's list;
     * it is null until setList is called.
     */
    public List<PsglOrderData> getList() {
        return list;
    }

    public void setList(List<PsglOrderData> list) {
        this.list = list;
    }

    private List<PsglOrderData> list;

    public String getDeliveryID() {
        return DeliveryID;
    }

    public void setDeliveryID(String deliveryID) {
        DeliveryID = deliveryID;
    }

    public String getWSID() {
        return WSID;
    }

    /**
     * The parameter shares the field's name, so this. is required; without it the assignment would
     * only reach the parameter.
     */
    public void setWSID(String WSID) {
        this.WSID = WSID;
    }

    public String getDeliveryCode() {
        return DeliveryCode;
    }

    public void setDeliveryCode(String deliveryCode) {
        DeliveryCode = deliveryCode;
    }

    public String getVehID() {
        return VehID;
    }

    public void setVehID(String vehID) {
        VehID = vehID;
    }

    public String getDriverID() {
        return DriverID;
    }

    public void setDriverID(String driverID) {
        DriverID = driverID;
    }

    public String getDeliveryDate() {
        return DeliveryDate;
    }

    public void setDeliveryDate(String deliveryDate) {
        DeliveryDate = deliveryDate;
    }

    public String getStatus() {
        return Status;
    }

    public void setStatus(String status) {
        Status = status;
    }

    public String getOptimize() {
        return optimize;
    }

    public void setOptimize(String optimize) {
        this.optimize = optimize;
    }

    public String getVolume() {
        return Volume;
    }

    public void setVolume(String volume) {
        Volume = volume;
    }

    public String getWeight() {
        return Weight;
    }

    public void setWeight(String weight) {
        Weight = weight;
    }

    public String getStartTime() {
        return StartTime;
    }

    public void setStartTime(String startTime) {
        StartTime = startTime;
    }

    public String getSignedLon() {
        return SignedLon;
    }

    public void setSignedLon(String signedLon) {
        SignedLon = signedLon;
    }

    public String getSignedLat() {
        return SignedLat;
    }

    public void setSignedLat(String signedLat) {
        SignedLat = signedLat;
    }

    public String getBackTime() {
        return BackTime;
    }

    public void setBackTime(String backTime) {
        BackTime = backTime;
    }

    public String getBackLon() {
        return BackLon;
    }

    public void setBackLon(String backLon) {
        BackLon = backLon;
    }

    public String getBackLat() {
        return BackLat;
    }

    public void setBackLat(String backLat) {
        BackLat = backLat;
    }

    public String getRemark() {
        return Remark;
    }

    public void setRemark(String remark) {
        Remark = remark;
    }

    public String getOperatorUserID() {
        return OperatorUserID;
    }

    public void setOperatorUserID(String operatorUserID) {
        OperatorUserID = operatorUserID;
    }

    public String getOpertorDate() {
        return OpertorDate;
    }

    public void setOpertorDate(String opertorDate) {
        OpertorDate = opertorDate;
    }

    public String getAduitUserId() {
        return AduitUserId;
    }

    public void setAduitUserId(String aduitUserId) {
        AduitUserId = aduitUserId;
    }

    public String getAduitDate() {
        return AduitDate;
    }

    public void setAduitDate(String aduitDate) {
        AduitDate = aduitDate;
    }

    /**
     * The SjName field is declared below its accessors; member order does not matter in Java.
     */
    public String getSjName() {
        return SjName;
    }

    public void setSjName(String sjName) {
        SjName = sjName;
    }

    private String SjName;

    /**
     * Public with no accessor, and false until assigned.
     */
    public boolean isOpen;
    /**
     * Distinct from list above, and null until assigned.
     */
    public List<PsglOrderData> mOrderList;

    public int getSumBarCode() {
        return SumBarCode;
    }

    /**
     * Same case as setWSID: this. is needed because the parameter is named exactly like the field.
     */
    public void setSumBarCode(int SumBarCode) {
        this.SumBarCode = SumBarCode;
    }

}
