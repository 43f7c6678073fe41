package com.miterex.dms.service.rxhttp.request.utils;

import java.io.File;
import java.net.URLConnection;
import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

/**
 * 组装 @PartMap 的 multipart 参数：文件的键写成 name"; filename="文件名，使 Retrofit 生成带文件名的
 * Content-Disposition。
 */
public class RequestBodyUtils {

    private final Map<String, RequestBody> map = new LinkedHashMap<>();

    public static RequestBodyUtils builder() {
        return new RequestBodyUtils();
    }

    public RequestBodyUtils add(String name, File file) {
        String type = URLConnection.guessContentTypeFromName(file.getName());
        if (type == null) {
            type = "application/octet-stream";
        }
        map.put(name + "\"; filename=\"" + file.getName(), RequestBody.create(MediaType.parse(type), file));
        return this;
    }

    public Map<String, RequestBody> build() {
        return map;
    }
}
