package com.miterex.dms.model;

import java.io.Serializable;

/**
 * One approver, with display name, photo, state and UserID.
 */
public class ApprovalMan implements Serializable {

    public String appName;//  审批人名字

    public String appPhoto; //  审批人头像

    public int appState;    // 审批状态 0:为通过、1：已通过、2：否决

    public String UserID;
}
