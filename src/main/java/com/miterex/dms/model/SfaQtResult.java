/*
 * Plain record for one questionnaire answer: an option or value given for a question within a
 * visit.
 */
package com.miterex.dms.model;

/*
 * 调查问卷结果实体"SFA_QT_Result",
 */
public class SfaQtResult {
    public String VisitID;
    public String GUID;
    public String QuestionnaireID;
    public String QuestionID;
    public String OptionID;
    public String CategoryID;
    public String ResultValue;
    public String remark;
}
