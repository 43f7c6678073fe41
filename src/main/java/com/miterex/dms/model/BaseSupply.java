package com.miterex.dms.model;

public class BaseSupply {

	 
	 /**
	  * Every field is a string, Amount included.
	  */
	 public String supplyname;//物料名称
	 public String Amount;//概要
	 public String remark;
	 public String applyguid;//申请guid
	 public String Name;//申请事由
	 public String supplytype;//申请类型
	 public String applytimestamp;//申请时间
	 public String objectname;//客户对象
	 public String ccname;//申请抄送
	 public String appname;//审核人


}
