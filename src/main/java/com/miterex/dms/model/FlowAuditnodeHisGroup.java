/*
 * Holds one approval-flow node group, with its interface fields, display names for JSON, and the
 * history records of the nodes inside it. autoReadInfo reads taskstatus and each node's
 * approveStauts to build the copy-to summary in nodeInfo. nodeInfo stays null until that call and
 * is not refreshed by later changes.
 */
package com.miterex.dms.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class FlowAuditnodeHisGroup implements Serializable {
    //对应接口参数名
    public String auditnodeId;
    public String nodetype;
    public String auditnodename;
    public String approvetype;
    public String taskstatus ;// 移动端 0未使用 1使用
    //for json
    public String ID;
    public String nodetypeName;
    public String approvetypeName;
    public String Approve_Detail;
    //组内的节点审批信息
    public List<FlowAuditnodeHis> nodes = new ArrayList<FlowAuditnodeHis>();

    //以下用于抄送
    //是否使用节点
    public boolean isUseNode(){
        if("1".equals(taskstatus)){return true;}
        return false;
    }

    public String nodeInfo;
    //自动设置已读未读信息
    public void autoReadInfo(){
        int readedCount = 0;
        int nodeCount = nodes.size();
        for (FlowAuditnodeHis his : nodes){
            if(his.approveStauts > 0){readedCount++;}
        }
        String _status = "1".equals(taskstatus) ? "已":"";
        String _info = _status + "抄送" + nodeCount + "人";
        // The zero check runs first, so an empty group (0 of 0 read) reports all unread rather
        // than all read. For example, 3 nodes with 1 read takes the last branch.
        if(readedCount==0){
            _info += "，全部未读";
        }else if(readedCount == nodeCount){
            _info += "，全部已读";
        }else{
            _info += "，"+ readedCount +"人已读";
        }
        nodeInfo = _info;
    }
}
