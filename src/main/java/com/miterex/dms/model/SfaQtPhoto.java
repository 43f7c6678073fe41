/*
 * Plain record for one questionnaire photo, tying a local file name and absolute path to its
 * visit, customer, questionnaire, category and question.
 */
package com.miterex.dms.model;

/*
 * 调查问卷照片实体"SFA_QT_Photo",
 */
public class SfaQtPhoto {
    public String VisitID;
    public String GUID;
    public String PhotoDate;
    public String UserID;

    public String CustomerID;
    public String QuestionnaireID;//问卷ID
    public String CategoryID;//屏类ID
    public String QuestionID;//问题ID
    public String Photo;//本地照片名称

    public boolean isNativePic;//是否是本地图片
    public String photoAbsolute;//本地图片绝对路径

    public int PhotoType;

}
