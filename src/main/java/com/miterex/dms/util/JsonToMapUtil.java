package com.miterex.dms.util;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * JSON转为Map：对象为LinkedHashMap（保持字段顺序），数组为List，
 * 数字、布尔、字符串都转为其文本（数字保持原样，如 12、12.50），null为null
 */
public class JsonToMapUtil {

    public static Map<String, Object> toMap(String jsonStr) {
        return toMap(new JsonParser().parse(jsonStr).getAsJsonObject());
    }

    public static Map<String, Object> toMap(JsonObject jsonObject) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (Map.Entry<String, JsonElement> entry : jsonObject.entrySet()) {
            map.put(entry.getKey(), toValue(entry.getValue()));
        }
        return map;
    }

    private static Object toValue(JsonElement element) {
        if (element == null || element.isJsonNull()) {
            return null;
        }
        if (element.isJsonObject()) {
            return toMap(element.getAsJsonObject());
        }
        if (element.isJsonArray()) {
            List<Object> list = new ArrayList<>();
            for (JsonElement e : (JsonArray) element) {
                list.add(toValue(e));
            }
            return list;
        }
        return element.getAsString();
    }

    /**
     * 同toMap，逐个读取（不先建JSON树），用于数据量大的同步数据
     */
    public static Map<String, Object> toMapByStream(String jsonStr) throws IOException {
        JsonReader reader = new JsonReader(new StringReader(jsonStr));
        try {
            return readObject(reader);
        } finally {
            reader.close();
        }
    }

    private static Map<String, Object> readObject(JsonReader reader) throws IOException {
        Map<String, Object> map = new LinkedHashMap<>();
        reader.beginObject();
        while (reader.hasNext()) {
            String name = reader.nextName();
            map.put(name, readValue(reader));
        }
        reader.endObject();
        return map;
    }

    private static Object readValue(JsonReader reader) throws IOException {
        JsonToken token = reader.peek();
        switch (token) {
            case BEGIN_OBJECT:
                return readObject(reader);
            case BEGIN_ARRAY:
                List<Object> list = new ArrayList<>();
                reader.beginArray();
                while (reader.hasNext()) {
                    list.add(readValue(reader));
                }
                reader.endArray();
                return list;
            case NULL:
                reader.nextNull();
                return null;
            case BOOLEAN:
                return String.valueOf(reader.nextBoolean());
            default:
                // 数字、字符串都按文本读出
                return reader.nextString();
        }
    }
}
