package com.miterex.dms.model;

/**
 * 审批历史数据
 */
public class GjsqHisUsers {
    public String username;//审批人姓名
    public String userid;
    public String usertype;//审批人类别  申请人,审核人,核准人
    public String opdate;//yyyy-MM-dd HH:mm
    public int sortid;
    public String approveContent;//审批历史展示的内容，审批状态，如同意、驳回
    /**
     * A rejection is -1, so a test for status > 0 treats rejected the same as not yet approved.
     */
    public int status;//状态，0：未审批 ，1：同意 。-1：驳回
}
