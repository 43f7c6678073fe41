/*
 * Id/name value with a checked flag for selection lists, plus static helpers that read, set and
 * combine the selection across a list. Other helpers build lists from a two-column SQL query and
 * sort by orderIdx. Single lookups return a blank BaseValue instead of null when nothing matches.
 */
package com.miterex.dms.model;

import android.database.Cursor;

import com.miterex.framework.core.TrSetData;
import com.miterex.framework.util.StrUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

/**
 * 一些基本的名称、id 实体，如选择列表类型
 */
public class BaseValue implements Serializable {

    public String id;
    public String name;
    public int orderIdx;// 顺序
    public boolean isChecked;// 是否选择
    //扩展信息
    public Object otherData;// 其他数据
    public String itemSubStr0;// 扩展差异字段1
    //补充
    public int hasLocation;// 是否有经纬度
    public int payWay;

    public BaseValue() {

    }

    public BaseValue(String id, String name) {
        this.id = id;
        this.name = name;
    }

    public BaseValue(String id, String name, boolean isChecked) {
        this.id = id;
        this.name = name;
        this.isChecked = isChecked;
    }

    // 获取选择的单个 BaseValue
    public static BaseValue getSingle(List<BaseValue> lst) {
        // Returns the first checked item; the list itself must not be null.
        BaseValue bv = null;
        for (BaseValue item : lst) {
            if (item.isChecked) {
                bv = item;
                break;
            }
        }
        if (bv == null) {
            bv = new BaseValue();
        }
        return bv;
    }

    // 根据ID 获取单个 BaseValue
    public static BaseValue getSingleByVal(List<BaseValue> lst, String id) {
        BaseValue bv = null;
        for (BaseValue item : lst) {
            // A null id inside the list throws NullPointerException, while a null argument simply
            // finds no match.
            if (item.id.equals(id)) {
                bv = item;
                break;
            }
        }
        if (bv == null) {
            bv = new BaseValue();
        }
        return bv;
    }

    // 获取选择的多个 BaseValue
    public static BaseValue getMulti(List<BaseValue> lst) {
        // Joins the ids and names of the checked items with commas. Example: checked (1, A) and
        // (3, C) give id "1,3" and name "A,C"; with none checked, both are empty strings.
        BaseValue bv = new BaseValue();
        String vals = "";
        String nameVal = "";
        for (BaseValue item : lst) {
            if (item.isChecked) {
                if (vals.length() > 0) {
                    vals += ",";
                    nameVal += ",";
                }
                vals += item.id;
                nameVal += item.name;
            }
        }
        bv.id = vals;
        bv.name = nameVal;
        return bv;
    }

    // 获取选择的多个 id
    public static List<String> getMultiIds(List<BaseValue> lst) {
        List<String> ids = new ArrayList<String>();
        for (BaseValue item : lst) {
            if (item.isChecked) {
                ids.add(item.id);
            }
        }
        return ids;
    }

    // 重置所有项目为未选择状态
    public static void resetSelValue(List<BaseValue> lst) {
        Iterator<BaseValue> it = lst.iterator();
        while (it.hasNext()) {
            it.next().isChecked = false;
        }
    }

    /**
     * 设置选定的值
     *
     * @param lst      元素列表
     * @param signId   选定的值
     */
    public static void setSignValue(List<BaseValue> lst, String signId) {
        // Every item is rewritten, so earlier checks are cleared and each item whose id matches is
        // checked. Null ids go through StrUtil.nullToStr before comparison.
        for (BaseValue item : lst) {
            if (StrUtil.nullToStr(item.id).equals(signId)) {
                item.isChecked = true;
            } else {
                item.isChecked = false;
            }
        }
    }

    /**
     * 设置选定的值，若没找到则添加给定的值
     *
     * @param lst      元素列表
     * @param signId   选定的值
     * @param newValue 若没找到则添加的值
     */
    public static void setSignValue(List<BaseValue> lst, String signId, BaseValue newValue) {
        boolean isEqual = false;
        for (BaseValue item : lst) {
            if (StrUtil.nullToStr(item.id).equals(signId)) {
                item.isChecked = true;
                isEqual = true;
            } else {
                item.isChecked = false;
            }
        }
        // newValue is appended as given, so it is checked only if the caller already set its
        // isChecked.
        if (!isEqual) {
            lst.add(newValue);
        }
    }

    /**
     * 根据sql构造BaseValue列表
     *
     * @param sql       列表值（值，名称）
     * @param selectArg sql参数
     * @return BaseValue 列表
     */
    public static List<BaseValue> getDataListBySql(String sql, String[] selectArg) {
        List<BaseValue> lst = new ArrayList<BaseValue>();
        // Only columns 0 and 1 are read, as id and name; moveToNext starts from the position
        // before the first row, so the first row is included.
        Cursor cursor = TrSetData.getDbUser().getRawSql(sql, selectArg);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                BaseValue item = new BaseValue(cursor.getString(0), cursor
                        .getString(1));
                lst.add(item);
            }
            cursor.close();
        }
        return lst;
    }

    // 根据 显示的顺序
    public static void sortByOrderIdx(List<BaseValue> details) {
        // Sorts ascending by orderIdx; Collections.sort is stable, so items with equal orderIdx
        // keep their relative order.
        Collections.sort(details, new Comparator<BaseValue>() {
            @Override
            public int compare(BaseValue lhs, BaseValue rhs) {
                if (lhs.orderIdx == rhs.orderIdx) {
                    return 0;
                } else if (lhs.orderIdx < rhs.orderIdx) {
                    return -1;
                } else {
                    return 1;
                }
            }
        });
    }

}
