/*
 * Bundles a copy-to node group with one of its node records; both start null.
 */
package com.miterex.dms.model;

import java.io.Serializable;

/**
 * 节点抄送状态
 */
public class FlowAuditnodeReadInfo implements Serializable {
    public FlowAuditnodeHisGroup readNodeGroup;
    public FlowAuditnodeHis readNode;

    public FlowAuditnodeReadInfo() {
        this.readNodeGroup = null;
        this.readNode = null;
    }
}
