package com.miterex.dms.ui.Data;

/**
 * 装货地
 */
public class TMSCarLoadLocation {
    /**
     * Plain holder: both fields are public and have no accessors.
     */
    public String Locationid; //装货地ID

    public String LocationName; //装货地名称
}
