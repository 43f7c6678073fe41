package com.miterex.dms.model;

/**
 * 商品标签
 */

public class BasMaterTag extends BasTag {

}
