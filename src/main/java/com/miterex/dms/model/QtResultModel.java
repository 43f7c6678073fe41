package com.miterex.dms.model;

/**
 * One answer, keyed by visit, questionnaire, category and question, the same key initData queries
 * by.
 */
public class QtResultModel {

    public String VisitID;//拜访ID
    public String QuestionnaireID;//问卷ID
    public String CategoryID;//问卷分类ID
    public String QuestionID;//问题ID
    public String ResultValue;//结果
    public String OptionID;//选项ID
    public String remark;//备注
}
