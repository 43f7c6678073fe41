/*
 * Serializable application form data: the reason text, the users copied in, the approving users
 * and the attachments.
 */
package com.miterex.dms.model;

import java.io.Serializable;
import java.util.List;

public class SxsqModel implements Serializable {


    public String applyReason;
    //抄送人
    public List<SyncDown_SFA_SyncDown_GetUser_Dept> csUserList;
    //审批人
    public List<SyncDown_SFA_SyncDown_GetUser_Dept> spUserList;
    //附件
    public List<AttachmentModel> attList;

}
