package com.miterex.dms.model;

/**
 * Report menu entry. All fields are strings as received.
 */
public class ReportMenuModel {

    public String ModuleID;		//模块ID，主键
    public String ModuleName;		//模块名称
    public String ModuleUrl;		//模块地址
    public String IconClass;		//菜单样式

}
