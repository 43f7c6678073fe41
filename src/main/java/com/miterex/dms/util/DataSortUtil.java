/*
 * Builds the sort-option lists for several list screens and remembers each user's chosen sort id.
 * Every builder creates a fresh list of BaseValueV2 id/label entries, with one entry flagged as
 * the built-in default. When a non-empty current id is passed, autoSortDatatDef moves the
 * selection to the matching entry. saveSortIdToCache and getSortIdFromCache keep the id in
 * SharedPreferencesUtil under a key prefixed with the current user id, so users sharing a device
 * keep separate choices.
 */
package com.miterex.dms.util;

import android.text.TextUtils;

import com.miterex.dms.model.v2.BaseValueV2;
import com.miterex.framework.core.TrSetData;

import java.util.ArrayList;
import java.util.List;

/**
 * 列表数据排序工具类
 */
public class DataSortUtil {

    public static void saveSortIdToCache(String key, String sortId) {

        // With user id "1001" and key "customer" the stored key is "1001_customer";
        // TrSetData.USER_ID is read at call time, so it must be set before saving or reading.
        SharedPreferencesUtil.saveValue(TrSetData.USER_ID + "_" + key, sortId);
    }

    public static String getSortIdFromCache(String key) {
        return SharedPreferencesUtil.getValue(TrSetData.USER_ID + "_" + key);
    }


    /**
     * 客户排序
     */
    public static List<BaseValueV2> getSortCustomerData(String currentSortId) {
        // Customer ids are 1, 2, 3, 6, 7 and 8, not contiguous. A cached id must match one of them
        // exactly, or the selection falls back to the default.
        List<BaseValueV2> vlist = new ArrayList<BaseValueV2>();
        vlist.add(new BaseValueV2("1", "按距离排序"));
        vlist.add(new BaseValueV2("2", "按拜访时间正序"));
        vlist.add(new BaseValueV2("3", "按拜访时间倒序"));
        vlist.add(new BaseValueV2("6", "创建时间正序"));
        vlist.add(new BaseValueV2("7", "创建时间倒序"));

        // 按客户编号倒序作为默认排序。
        vlist.add(new BaseValueV2("8", "按客户编号倒序", true));
        // A null or empty id keeps the built-in default, here id "8".
        if (!TextUtils.isEmpty(currentSortId)) {
            autoSortDatatDef(currentSortId, vlist);
        }
        return vlist;
    }

    /**
     * 手机订单排序
     */
    public static List<BaseValueV2> getSortMobileOrderData(String currentSortId) {
        List<BaseValueV2> vlist = new ArrayList<BaseValueV2>();
        // Mobile orders default to distance sorting, id "1".
        vlist.add(new BaseValueV2("1", "按距离排序", true));
        vlist.add(new BaseValueV2("2", "按下单时间正序"));
        vlist.add(new BaseValueV2("3", "按下单时间倒序"));
        if (!TextUtils.isEmpty(currentSortId)) {
            autoSortDatatDef(currentSortId, vlist);
        }
        return vlist;
    }

    /**
     * 内勤拜访计划排序
     */
    public static List<BaseValueV2> getSortVisitPlanInData(String currentSortId) {
        List<BaseValueV2> vlist = new ArrayList<BaseValueV2>();
        vlist.add(new BaseValueV2("1", "按距离排序"));
        vlist.add(new BaseValueV2("2", "按拜访时间正序"));
        vlist.add(new BaseValueV2("3", "按拜访时间倒序"));
        // In-office visit plans default to route order, id "4".
        vlist.add(new BaseValueV2("4", "按线路顺序排序", true));
        if (!TextUtils.isEmpty(currentSortId)) {
            autoSortDatatDef(currentSortId, vlist);
        }

        return vlist;
    }

    /**
     * 外勤拜访计划排序
     */
    public static List<BaseValueV2> getSortVisitPlanOutData(String currentSortId) {
        List<BaseValueV2> vlist = new ArrayList<BaseValueV2>();
        // Field visit plans default to distance sorting, id "1".
        vlist.add(new BaseValueV2("1", "按距离排序", true));
        vlist.add(new BaseValueV2("2", "按拜访时间正序"));
        vlist.add(new BaseValueV2("3", "按拜访时间倒序"));
        if (!TextUtils.isEmpty(currentSortId)) {
            autoSortDatatDef(currentSortId, vlist);
        }

        return vlist;
    }

    /**
     * 内勤拜访计划排序
     */
    public static List<BaseValueV2> getSortGxVisitPlanInData(String currentSortId) {
        List<BaseValueV2> vlist = new ArrayList<BaseValueV2>();
        vlist.add(new BaseValueV2("1", "按距离排序"));
        vlist.add(new BaseValueV2("2", "按走访时间正序"));
        vlist.add(new BaseValueV2("3", "按走访时间倒序"));
        vlist.add(new BaseValueV2("4", "按线路顺序排序", true));
        if (!TextUtils.isEmpty(currentSortId)) {
            autoSortDatatDef(currentSortId, vlist);
        }

        return vlist;
    }

    /**
     * 外勤拜访计划排序
     */
    public static List<BaseValueV2> getSortGxVisitPlanOutData(String currentSortId) {
        // Same ids and default as getSortVisitPlanOutData; only the time labels differ.
        List<BaseValueV2> vlist = new ArrayList<BaseValueV2>();
        vlist.add(new BaseValueV2("1", "按距离排序", true));
        vlist.add(new BaseValueV2("2", "按走访时间正序"));
        vlist.add(new BaseValueV2("3", "按走访时间倒序"));
        if (!TextUtils.isEmpty(currentSortId)) {
            autoSortDatatDef(currentSortId, vlist);
        }

        return vlist;
    }

    /**
     * In one pass, this selects every entry whose id equals currentSortId and clears all others,
     * remembering the last entry that was flagged before the pass. If nothing matched, that
     * remembered default is flagged again. With the customer list, "2" selects entry 2 and clears
     * 8, while "5" matches nothing, so 8 is restored.
     */
    private static void autoSortDatatDef(String currentSortId,
                                         List<BaseValueV2> vlist) {

        BaseValueV2 defaultObj = null;
        boolean hasSelect = false;
        for (BaseValueV2 obj : vlist) {
            // The default must be captured before the branch below overwrites its flag; reversing
            // the order would lose it.
            if (obj.selFlag) {
                defaultObj = obj;
            }
            if (currentSortId.equals(obj.id)) {
                obj.selFlag = true;
                hasSelect = true;
            } else {
                obj.selFlag = false;
            }

        }
        if (!hasSelect && defaultObj != null) {
            defaultObj.selFlag = true;
        }
    }


}
