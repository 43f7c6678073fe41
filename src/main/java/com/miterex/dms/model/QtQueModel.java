package com.miterex.dms.model;

/**
 * Question definition row. Every field, including AnswerType and DecimalDigits, is a string here.
 * Qt_Question holds those as ints.
 */
public class QtQueModel {
    public String QuestionID;		//主键GUID
    public String QuestionContent;		//问题内容
    public String GuideDesc;		//作答指引说明
    public String AnswerType;		//答案类型
    public String DateFormat;		//日期格式
    public String DecimalDigits;		//精度
    public String maxvalue;		//最大值
    public String minvalue;		//最小值
    public String IsRequired;		//是否必填
    public String ishasremark;		//是否需要备注
    public String IsLibrary;		//是否为题库
    public String MustTakePicture;		//是否必须拍照
}
