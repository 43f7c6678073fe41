package com.miterex.dms.model;

import com.miterex.dms.model.baswsmandata.BasOrderTag;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class BasTag implements Serializable {

    public String ColorValue;
    public String CustomerID;
    public String IsValid;
    public String TagGroupId;
    public String TagGroupName;
    public String TagGroupType;
    public String TagID;
    public String TagName;

    /**
     * Tags also found in otags are checked and numbered from 1 in list order. For list A, B, C
     * with B and C in otags, B gets 1 and C gets 2.
     */
    public static List<BaseValue> getBaseValue(List<? extends BasTag> list, List<BasOrderTag> otags) {
        List<BaseValue> baseValues = new ArrayList<>();
        int idx = 1;
        for (BasTag t : list) {
            BaseValue b = new BaseValue();
            b.id = t.TagID;
            b.name = t.TagName;
            b.otherData = t;
            // 已被订单选中的标签按出现顺序编号
            for (int i = 0; i < otags.size(); i++) {
                BasOrderTag orderTag = otags.get(i);
                // The first match ends the inner search, so a tag repeated in otags is numbered
                // once.
                if (t.TagID.equals(orderTag.TagID)) {
                    b.isChecked=true;
                    b.orderIdx = idx;
                    idx++;
                    break;
                }
            }
            baseValues.add(b);
        }

        return baseValues;
    }
}
