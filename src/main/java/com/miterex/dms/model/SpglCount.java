/*
 * Per-type approval counts, with helpers that sum rcount over the rows in a model's Table.
 */
package com.miterex.dms.model;

import com.miterex.framework.util.StrUtil;

import java.util.ArrayList;
import java.util.List;

public class SpglCount {
    /*
    审批管理列表总条数实体
     */
    public String MType;

    public String MTypeName;//实体属性：string

    public int rcount;        //实体属性：integer

    /**
     * 获取单类型类型的审批管理数量
     * @param model     数据
     * @param type      类型
     */
    public static int getCountByType(SpglCountModel model, String type) {
        // A null model, a null Table or no matching row gives 0. Rows of the same type are added
        // together, so two type "1" rows holding 3 and 4 give 7.
        int count = 0;

        List<SpglCount> data = null;
        if (model != null) {
            data = model.Table;
        }
        if (data != null) {
            for (SpglCount item : data) {
                if (StrUtil.nullToStr(item.MType).equals(type)) {
                    count += item.rcount;
                }
            }
        }
        return count;
    }

    /**
     * Sums only the rows whose MType is "1" or "2". A null MType never matches, because the list
     * holds only those two strings.
     */
    public static int getCount(SpglCountModel model) {
        int count = 0;

        List<SpglCount> data = null;
        if (model != null) {
            data = model.Table;
        }
        List<String> typeList = new ArrayList<>();
        typeList.add("1");
        typeList.add("2");
        if (data != null) {
            for (SpglCount item : data) {
                if (typeList.contains(item.MType)) {
                    count += item.rcount;
                }
            }
        }
        return count;
    }
}
