package com.miterex.dms.model;

/**
 * 客户标签
 */

public class BasCustomerTag extends BasTag {

}
