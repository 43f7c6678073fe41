/*
 * Serializable workflow node record: approver, status, content, times, node and countersign type,
 * images and a signature URL. Call init() to fill the derived approveUserId and approvetypeName
 * fields.
 */
package com.miterex.dms.model;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class FlowAuditnode implements Serializable {

    public List<FlowAuditnodeImg> flowImgs=new ArrayList<>();
    public String UserPhoto;//审核人头像
    public String ID;
    public String TaskID;
    public String flowid;
    public String auditnodeId;
    public String auditnodename;
    public String applyid;
    public String approveContent;
    public int    approveStauts;
    public String approveUserId;
    /**
     * Private field whose name differs from approveUserId only in case. initApprovetypeName copies
     * it into approveUserId when approveUserId is empty.
     */
    private String approveuserId;
    public String approveuserName;
    public String approveType;
    public String approvedatetime;
    public String createdatetime;

    //流程连审核节点类型
    public String  nodetype;
    //1  条件
    //2  审核
    //3  结束
    //4   开始
    //5   节点

    //会签类型 1 或签 2会签
    public String approvetype;

    public String approvetypeName;

    public boolean loc_hide;


    public String signurl;

    public int taskstatus;

    public void initApprovetypeName(){
        if(TextUtils.isEmpty(approveUserId)){
            approveUserId =approveuserId;
        }
        // A name that is already set is kept, and an approvetype other than "1" or "2" leaves the
        // name empty.
        if(TextUtils.isEmpty(approvetypeName)) {
            if ("1".equals(approvetype)) {
                approvetypeName = "或签";
            } else if ("2".equals(approvetype)) {
                approvetypeName = "会签";
            }
        }
    }

    public void init(){
        initApprovetypeName();
    }

    public boolean isRead(){
        boolean isRead=false;
        if(approveStauts==1){//判阅
            isRead=true;
        }

        return isRead;
    }
}
