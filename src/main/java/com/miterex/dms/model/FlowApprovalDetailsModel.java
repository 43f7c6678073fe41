/*
 * Approval-flow detail response, plus the logic that turns it into display groups. init() first
 * runs loadInit(), which replaces null lists with empty ones and picks the current-node record. It
 * then copies the history groups from Table1 into flowGroup. Each Table2 history node, together
 * with its Table4 images, is attached to every group whose ID equals the node's PID. isOrderEdit,
 * isFlowUseByApprove and getReadInfoByUse all scan flowGroup from the last group backwards, so
 * they only see data once init() has run.
 */
package com.miterex.dms.model;

import android.text.TextUtils;

import com.miterex.framework.core.TrSetData;
import com.miterex.framework.util.StrUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class FlowApprovalDetailsModel implements Serializable {

    public List<FlowAuditnode>         Table;//返回工作流关联节点信息
    public List<FlowAuditnodeHisGroup> Table1;//返回节点审核历史数据,用于页面展示
    public List<FlowAuditnodeHis >     Table2;//返回节点审核历史数据
    public List<FlowAuditnodeCur>      Table3;//返回流程审核到当前节点的相关审核信息
    public List<FlowAuditnodeImg>      Table4;//返回节点审核图片数据
    public List<FlowSubmitSatus>       Table5;
    public FlowAuditnodeCur flowAuditnodeCur;

    /**
     * Empty until init() fills it, and cleared at the start of each init() call.
     */
    public List<FlowAuditnodeHisGroup> flowGroup=new ArrayList<>();

    //获取FlowStatus状态，没有数据需要返回默认空
    public FlowSubmitSatus getFlowStatus(){
        // Returns Table5's first row, or a new FlowSubmitSatus when Table5 is null or empty, so
        // callers never get null. This check is needed because loadInit leaves Table5 untouched.
        FlowSubmitSatus flowSubmitSatus=new FlowSubmitSatus();
        if(null!=Table5&&Table5.size()>0){
            flowSubmitSatus = Table5.get(0);
        }
        return flowSubmitSatus;
    }

    /**
     * Appends to node.flowImgs every Table4 image whose detailid equals the node's DetailID.
     * Table4 must be non-null, which loadInit ensures before init calls this. Calling it twice for
     * the same node adds the images twice.
     */
    public void initImg(FlowAuditnodeHis node){
        for (FlowAuditnodeImg img:Table4) {
            if(StrUtil.nullToStr(node.DetailID).equals(img.detailid)){
                node.flowImgs.add(img);
            }
        }
    }

    /**
     * Finds the latest group, scanning from the end, that has any node with approveStauts above 0.
     * It returns true only if that group has a node with status 3 or 4. Example: with groups A
     * having a node at 2 and B having nodes at 0 and 0, A is the last acted-on group, and since it
     * has no 3 or 4 the result is false. The result is also false when flowGroup is empty or no
     * node is above 0.
     */
    public boolean isOrderEdit(){
        int size = flowGroup.size();
        FlowAuditnodeHisGroup flowLastNode=null;
        for (int i = size-1; i >=0 ; i--) {
            FlowAuditnodeHisGroup group=flowGroup.get(i);
            for (FlowAuditnodeHis his:group.nodes) {
                if(his.approveStauts>0){
                    flowLastNode=group;
                    break;
                }
            }
            // The inner break only leaves the node loop, so this check is what stops the outer
            // scan at the first match.
            if(flowLastNode!=null){
                break;
            }
        }
        boolean isEdit=false;

        if(flowLastNode!=null){
            for (FlowAuditnodeHis his:flowLastNode.nodes){
                if(his.approveStauts==3||his.approveStauts==4){
                    isEdit=true;
                    break;
                }
            }
        }
        return isEdit;
    }

    /**
     * Returns true when any group with nodetype "1" has a node whose approveStauts is above 0.
     * Scanning from the end only allows an early stop; the answer would be the same in either
     * direction.
     */
    public boolean isFlowUseByApprove(){
        boolean isUse=false;
        for (int i = flowGroup.size()-1; i >=0 ; i--) {
            FlowAuditnodeHisGroup group=flowGroup.get(i);
            if("1".equals(group.nodetype)){
                for (FlowAuditnodeHis node:group.nodes){
                    if (node.approveStauts>0){
                        isUse=true;
                        break ;
                    }
                }
            }

            if (isUse){
                break ;
            }
        }

        return isUse;

    }

    public void init(){
        loadInit();
        // Clearing first keeps repeated init() calls from listing the same groups twice in
        // flowGroup.
        flowGroup.clear();
        if(Table1.size()>0){
            flowGroup.addAll(Table1);

            for (FlowAuditnodeHisGroup group:Table1){

                // Nested scan: each Table2 node goes to every group whose ID matches its PID and
                // takes that group's nodetype and approvetype. Node-level checks can then read the
                // type without looking up the group. A node with no matching group never reaches
                // flowGroup.
                for (FlowAuditnodeHis node:Table2){
                    if(StrUtil.nullToStr(node.PID).equals(group.ID)){
                        initImg(node);
                        node.nodetype=group.nodetype;
                        node.approvetype=group.approvetype;
                        group.nodes.add(node);
                    }
                }
            }
        }

    }

    /**
     * Makes Table through Table4 non-null so that later loops need no null checks.
     * flowAuditnodeCur becomes Table3's first row when there is one, and is otherwise left as it
     * was.
     */
    public void loadInit(){
        if(null==Table){
            Table=new ArrayList<>();
        }

        if(null==Table1){
            Table1=new ArrayList<>();
        }

        if(null==Table2){
            Table2=new ArrayList<>();
        }

        if(null==Table3){
            Table3=new ArrayList<>();
        }

        if(null==Table4){
            Table4=new ArrayList<>();
        }

        if(Table3.size()>0){
            flowAuditnodeCur=Table3.get(0);
        }
    }


    /**
     * Returns the found read info only when it has a node whose approveStauts is not 1, the value
     * isRead() treats as read. Otherwise it returns a freshly constructed FlowAuditnodeReadInfo.
     */
    public FlowAuditnodeReadInfo getReadInfoByUse(String selTaskId){
        FlowAuditnodeReadInfo flowReadInfo = getFlowReadInfo(selTaskId);
        if(null!=flowReadInfo.readNode&&flowReadInfo.readNode.approveStauts!=1){
            return flowReadInfo;
        }else {
            return new FlowAuditnodeReadInfo();
        }
    }

    /**
     * Scans flowGroup from the last group for one with nodetype "2" and taskstatus "1" that has a
     * node assigned to TrSetData.USER_ID. With a non-empty task id, that node's TaskID must also
     * equal it; without one, the first such node found wins. Returns an info holding the group and
     * node, or an empty info when nothing matches.
     */
    private  FlowAuditnodeReadInfo  getFlowReadInfo(String selTaskId){

                FlowAuditnodeReadInfo readInfo =new FlowAuditnodeReadInfo();
        if(!TextUtils.isEmpty(selTaskId)){//多工作流下判断
            for (int i = flowGroup.size()-1; i >=0; i--) {
                FlowAuditnodeHisGroup group = flowGroup.get(i);

                if("2".equals(group.nodetype)&&"1".equals(group.taskstatus)){//判断是否包含传阅
                    for (FlowAuditnodeHis node:group.nodes) {

                        // equals is called on the non-empty argument, so a null TaskID on the node
                        // simply fails to match.
                        if(StrUtil.nullToStr(node.approveuserId).equals(TrSetData.USER_ID)){
                            //判断是否能判阅
                            if( selTaskId.equals(node.TaskID)){
                                readInfo.readNodeGroup=group;
                                readInfo.readNode=node;
                                return readInfo;
                            }
                        }
                    }
                }
            }

        }else {//单工作流模式
            for (int i = flowGroup.size()-1; i >=0; i--) {
                FlowAuditnodeHisGroup group = flowGroup.get(i);
                if("2".equals(group.nodetype)&&"1".equals(group.taskstatus)){//判断是否包含传阅
                    for (FlowAuditnodeHis node:group.nodes) {

                        if(StrUtil.nullToStr(node.approveuserId).equals(TrSetData.USER_ID)){
                            //判断是否能判阅
                            readInfo.readNodeGroup=group;
                            readInfo.readNode=node;
                            return readInfo;
                        }
                    }
                }
            }
        }

        return readInfo;
    }
}
