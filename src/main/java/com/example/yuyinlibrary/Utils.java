package com.example.yuyinlibrary;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Reads the words out of a speech recognition result.
 */
public class Utils {

    /**
     * The result is JSON: {"ws":[{"cw":[{"w":"word"}, ...]}, ...]}; the first candidate of each
     * word is joined in order. Text that is not such JSON gives "".
     */
    public static String getString(String json) {
        StringBuilder sb = new StringBuilder();
        try {
            JSONArray words = new JSONObject(json).getJSONArray("ws");
            for (int i = 0; i < words.length(); i++) {
                JSONArray cw = words.getJSONObject(i).getJSONArray("cw");
                sb.append(cw.getJSONObject(0).getString("w"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return sb.toString();
    }
}
