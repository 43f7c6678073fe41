/*
 * Order history detail response: header rows, line rows, photos, and a list of GjsqHisUsers in
 * Table3.
 */
package com.miterex.dms.model;

import com.miterex.dms.model.entitys.PhotoInfo;

import java.util.List;

public class DgHisDetailModel {

    public List<DgHisDetailHead> Table;//抬头部分
    public List<DgHisDetailLine> Table1;//表体部分
    public List<PhotoInfo>       Table2;//-- 图片部分
    public List<GjsqHisUsers> Table3;
}
