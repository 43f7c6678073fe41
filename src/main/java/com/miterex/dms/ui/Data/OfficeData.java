package com.miterex.dms.ui.Data;

/**
 * Office point holding its coordinates, allowed deviation and photo flag.
 */
public class OfficeData
{

    public String OfficeName;	//名称
    public double Lon;	//经度
    public double Lat;  //纬度
    public int Tolerance;  //偏差
    public int MustTakePhoto;   //是否必须拍照
}
