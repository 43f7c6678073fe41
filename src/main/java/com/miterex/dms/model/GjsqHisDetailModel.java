/*
 * Mirrors a multi-table response in which Table through Table3 each map to one typed list, in that
 * fixed order.
 */
package com.miterex.dms.model;

import com.miterex.dms.model.entitys.PhotoInfo;

import java.util.List;

/**
 * @ Info:高级申请的详情Model
 */
public class GjsqHisDetailModel {
    public List<DgHisDetailHead> Table;//主表数据
    public List<DgHisDetailLine> Table1;//普通申请明细表数据
    public List<PhotoInfo> Table2;//图片数据
    public List<GjsqHisUsers> Table3;//审批历史数据
}
