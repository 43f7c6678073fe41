/*
 * Generic holder pairing a code with its display text, plus an optional payload of type T that the
 * two-argument constructor leaves null.
 */
package com.miterex.framework.entity;

/**
 * 通用选择项Model
 */
public class CommSelModel<T>
{

    public CommSelModel(String code, String text)
    {
        this.code = code;
        this.text = text;
    }
    
    public CommSelModel(String code, String text,T otherDate)
    {
        this.code = code;
        this.text = text;
        this.otherDate = otherDate;
    }

    // 主键
    public String code;
    // 显示的文字
    public String text;
    
    public T otherDate;
}
