package com.miterex.dms.model;

/**
 * Places a question in a category of a questionnaire. The photo limits and resolution are strings
 * here but ints in QustionModel.Qt_Question.
 */
public class QtCateQueMapModel {
    public String CatQueID;		//主键GUID
    public String QuestionnaireID;		//问卷表主键GUID
    public String CategoryID ;		//问卷分类GUID
    public String QuestionID ;		//问题表主键ID
    public String Sequence ;		//序号
    public String MinPhoto ;		//最小拍照数
    public String  maxphotos ;		//最大拍照数
    public String  photoquality ;		//拍照分辨率
    public String  photopixelx ;		//分辨率像素宽度
    public String  photopixely ;		//分辨率像素高度
}
