/*
 * Describes one vehicle: key, plate number, type, load capacity, default driver ID and UserName.
 * It adds a public isChecked flag that is read and written directly rather than through accessors,
 * and is Serializable so it can travel in an Intent or Bundle.
 */
package com.miterex.dms.ui.Data.psgl;

import java.io.Serializable;

public class VehicleData implements Serializable {
    // 车辆主键
    private String VehID;
    //车牌号码
    private String VehName;
    //车辆类型
    private String VehType;
    //车辆载重量
    private String Vehload;
    //默认送货员id
    private String DriverID;
    private String UserName;

    /**
     * Defaults to false. Because the field is not transient, it is serialized with the rest, so a
     * copy passed through an Intent keeps its checked value.
     */
    public  boolean isChecked;

    public String getVehID() {
        return VehID;
    }

    public void setVehID(String vehID) {
        VehID = vehID;
    }

    public String getVehName() {
        return VehName;
    }

    public void setVehName(String vehName) {
        VehName = vehName;
    }

    public String getVehType() {
        return VehType;
    }

    public void setVehType(String vehType) {
        VehType = vehType;
    }

    /**
     * The load capacity is kept as a string, so numeric comparisons or sorting need parsing first.
     */
    public String getVehload() {
        return Vehload;
    }

    public void setVehload(String vehload) {
        Vehload = vehload;
    }

    public String getDriverID() {
        return DriverID;
    }

    public void setDriverID(String driverID) {
        DriverID = driverID;
    }

    public String getUserName() {
        return UserName;
    }

    public void setUserName(String userName) {
        UserName = userName;
    }

    private String vehid;


}
