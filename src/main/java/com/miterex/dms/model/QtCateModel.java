package com.miterex.dms.model;

/**
 * Questionnaire category row. Level, Sequence and HaveChild arrive as strings, not numbers or
 * flags.
 */
public class QtCateModel {

    public String QuestionnaireID;		//问卷表主键GUID
    public String CategoryID;		//问卷分类GUID
    public String ParentID;		//上级分类
    public String CategoryName;		//分类名称
    public String Level;		//层级
    public String Sequence;		//序号
    public String HaveChild;		//是否有子分类
}
