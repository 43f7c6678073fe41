package com.miterex.dms.model;

public class PsOrderStatus {
    //8接单 9装车 5离店 3送达 4返回  1完成
    public int Status;
}
