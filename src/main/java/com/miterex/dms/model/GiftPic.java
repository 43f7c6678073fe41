/*
 * A single public field, so a list of these is a list of image addresses.
 */
package com.miterex.dms.model;

/**
 * 根据核销申请ID查询的图片
 */
public class GiftPic {
    public String photourl;//图片地址
}
