package com.miterex.dms.model;

import android.text.TextUtils;

import com.miterex.dms.R;

import java.util.HashMap;

/**
 * One field setting. Entries are keyed by tablename + "_" + colcode, for example
 * "Bas_Customer_CustomerCode".
 */
public class BasCustomerRequestSetDetail {
    /**
     * 表名称映射为对象
     */
    public static final String TABLE_BASE = "Bas_Customer";//客户基础信息
    public static final String TABLE_CONTACT = "Bas_Contact";//客户业务信息
    public static final String TABLE_CUSTOMER_USER = "Bas_Customer_User";//负责人

    public String tablename, colcode, colname, loc_colcode2;
    public int ismust, loc_viewShowId;

    /**
     * Only an ismust of 1 means required. Any other value is optional.
     */
    public boolean isFieldMust() {
        return ismust == 1;
    }

    /**
     * Prefers loc_colcode2 when initData set one, so ID fields show their name column.
     */
    public String getFieldCodeByShow() {
        if (!TextUtils.isEmpty(loc_colcode2)) {
            return loc_colcode2;
        }
        return colcode;
    }

    public String getFieldCode() {
        return colcode;
    }

    /**
     * 为部分字段设置本地显示控件或显示字段
     *
     * @param map 以 表名_字段编号 为键的配置
     */
    public static void initData(HashMap<String, BasCustomerRequestSetDetail> map) {
        BasCustomerRequestSetDetail detail;
        detail = map.get(TABLE_BASE + "_" + "CustomerCode");
        if (detail != null) {
            detail.loc_viewShowId = R.id.llCustomerCode;
        }
        detail = map.get(TABLE_BASE + "_" + "settlecustomerid");//结算客户
        if (detail != null) {
            detail.loc_viewShowId = R.id.llSettlecustomerid;
        }

        detail = map.get(TABLE_BASE + "_" + "SalesmanIDs");//保存的是Id，但是显示是名称
        if (detail != null) {
            detail.loc_colcode2 = "Salesusername";
        }

        detail = map.get(TABLE_BASE + "_" + "paymethodid");//保存的是Id，但是显示是名称
        if (detail != null) {
            detail.loc_colcode2 = "paymethodname";
        }
    }
}
