package com.miterex.dms.service.rxhttp.request.utils;

import org.json.JSONObject;

/**
 * JSON 取值工具。
 */
public class JsonFormatUtils {

    /**
     * 取 key 的值转为字符串；键不存在或值为 null 时返回 ""。
     */
    public static String getJSONValue(JSONObject obj, String key) {
        if (obj == null || obj.isNull(key)) {
            return "";
        }
        return String.valueOf(obj.opt(key));
    }
}
