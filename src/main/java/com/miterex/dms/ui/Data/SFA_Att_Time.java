package com.miterex.dms.ui.Data;

import java.util.Calendar;

public class SFA_Att_Time
{

    public String AttTime;	//--时间
    public int AttType;	//枚举定义：1上班，2下班
    public int MustTakePhoto;	// - 是否必须拍照
    public int Tolerance;	//偏差
    /**
     * AttTimeHM holds AttTime without seconds, e.g. 08:30:00 becomes 08:30.
     */
    public Calendar calendar;   //日期格式的时间
    public String AttTimeHM;  //不含秒的时间
}
