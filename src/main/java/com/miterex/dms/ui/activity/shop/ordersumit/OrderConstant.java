/*
 * Shared constants: an int order-type flag and a comma-separated attribute code string.
 */
package com.miterex.dms.ui.activity.shop.ordersumit;

/**
 * 批销和促销单标志常量
 */
public class OrderConstant {
    public final static int mFindOrderTypeOnly = 2;         //选单为服务单时标志
    public final static String attributes = "21,22,31";    //本地常购，本地活动，单独批销
}
