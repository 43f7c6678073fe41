/*
 * Pairs a node detail id with the URL of one attached image.
 */
package com.miterex.dms.model;

import java.io.Serializable;

/**
 * 节点附件图片
 */
public class FlowAuditnodeImg implements Serializable {
    public String detailid;
    public String attUrl;
}
