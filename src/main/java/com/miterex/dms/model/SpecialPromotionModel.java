/*
 * Wrapper holding the promotion product lines in a list named Table.
 */
package com.miterex.dms.model;

import java.io.Serializable;
import java.util.List;

public class SpecialPromotionModel implements Serializable {
    public List<SpecialPromotionMater> Table;//代表促销单数据模型
}
