package com.miterex.dms.model;

/**
 * One option of a choice question. Sequence is a string and may be empty.
 */
public class QtQueOptModel {

    public String OptionID;		//选项主键
    public String QuestionID;		//问题表主键GUID
    public String OptionContent;		//选项内容
    public String Sequence;		//序号
}
