/*
 * Photo URL and GUID pair; KqData.getData fills it from SFA_TIMECARD_PHOTO.
 */
package com.miterex.dms.ui.Data;

//照片基本数据
public class PhotoBaseData {
    public String photoUrl;     //拍摄照片URL
    public String GUID;
}
