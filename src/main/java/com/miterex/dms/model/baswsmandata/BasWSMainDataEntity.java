package com.miterex.dms.model.baswsmandata;

import java.util.List;

/**
 * WebService相关
 */
public class BasWSMainDataEntity {
    /**
     * 订单标签
     * **/
    public List<BasOrderTag> OrderTags;
}
