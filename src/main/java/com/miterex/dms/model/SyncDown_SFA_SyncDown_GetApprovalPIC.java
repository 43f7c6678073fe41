package com.miterex.dms.model;

/**
 * 审批意见的照片
 */
public class SyncDown_SFA_SyncDown_GetApprovalPIC {
    /** 照片地址 */
    public String photourl;

    public String getPhotourl() {
        return photourl;
    }
}
