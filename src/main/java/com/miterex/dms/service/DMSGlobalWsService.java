/*
 * Holds WS payment method-name constants and builds the payment API base URL by appending a fixed
 * path to the configured app HTTP URL.
 */
package com.miterex.dms.service;

import android.content.Context;

import com.miterex.framework.core.TrSetData;

/**
 * 服务列表类
 * WS 接口
 */
public class DMSGlobalWsService {
    // WS主数据
    public static final String WSPAY_lMerchantidQuery = "lMerchantidQuery"; // 查询商户账号
    public static final String WSPAY_MerchantRegisterQuery = "MerchantRegisterQuery"; // 账号信息注册查询

    public static String getAPIWsPay(Context context) {
        return TrSetData.APP_HTTP_URL + "APApi/api/WSPay/";
    }
}
