package com.miterex.dms.model;

import java.io.Serializable;

/**
 * The flags are the strings "0" or "1", not ints, so compare them as strings.
 */
public class FlowAuditnodeCur implements Serializable
{
    //是否可审核：0：不可以 1、可以
    public String canoverrule;

    //是否可加签：0：不可以 1、可以
    public String cansign;

    //签名照片的url拼接 前台传IMEI
    public String signurl;

    //上传附件权限：0：不可以 1、可以
    public String canattachfile;

    //驳回时的提示语
    public String overruleRemark;

    //通过审核后的提示语
    public String passRemark;

    //不通过审核的提示语
    public String rejectRemark;
    public String applyid;
    public String TaskID;
    public String flowid;
}
