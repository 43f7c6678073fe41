/*
 * Serializable history entry for one workflow node approval: approver, status, content, time,
 * images and signature. PID links the entry to its group's ID and DetailID links it to its images.
 * FlowApprovalDetailsModel.init fills nodetype, approvetype and flowImgs through those links.
 */
package com.miterex.dms.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class FlowAuditnodeHis implements Serializable {

    public List<FlowAuditnodeImg> flowImgs=new ArrayList<>();

    public String UserPhoto;//审核人头像
    public String PID;//父ID
    public String ID;
    public String TaskID;
    public String auditnodeId;
    public String auditnodename;
    public String DetailID;
    public String approveContent;
    public int    approveStauts;
    public String approveuserId;
    public String approveuserName;
    public String approvedatetime;
    public String approvetype;
    public String approvetypeName;
    public String nodetype;
    public String nodetypeName;
    public String signurl;

    public boolean isRead(){
        boolean isRead=false;
        if(approveStauts==1){//判阅
            isRead=true;
        }

        return isRead;
    }

    /**
     * Any approveStauts above 0 counts as used, and a value of 0 or below returns false.
     */
    public boolean isUseNode(){
        if(approveStauts>0){
            return true;
        }

        return false;
    }
}
