/*
 * Plain record linking a template photo URL to a visit and question.
 */
package com.miterex.dms.model;

public class SfaVisitStandardPhoto {
    /*
    拜访模板照片实体"SFA_Visit_Standard_Photo
     */
    public String VisitID;
    public String PhotoID;
    public String QuestionID;
    public String GUID;
    public String PhotoURL;
}
