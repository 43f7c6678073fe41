/*
 * Holds one photo reference as a single string field.
 */
package com.miterex.dms.model;

public class VisitAbnormalPic {
    public String Photo;// 图片
}
