package com.miterex.dms.util;

import com.google.gson.Gson;

import java.lang.reflect.Type;

/**
 * 对象复制（深拷贝）：按同名字段经JSON转换，可复制到另一种类型
 */
public class BeanUtil {
    private static final Gson gson = new Gson();

    public static <T> T copyPropertys(Object source, Class<T> cls) {
        if (source == null) {
            return null;
        }
        return gson.fromJson(gson.toJson(source), cls);
    }

    public static Object copyPropertys(Object source, Type type) {
        if (source == null) {
            return null;
        }
        return gson.fromJson(gson.toJson(source), type);
    }
}
