/*
 * Carries the outcome of a service call: a success flag, the parsed payload, the raw response
 * text, a message, the HTTP status and the response cookies. Callers fill it through the setters.
 * isResult2 then combines the flag with the Result and Info fields of the raw JSON text, and
 * writes any failure message back into info so that getInfo reports it.
 */
package com.miterex.framework.service;

import com.miterex.framework.R;
import com.miterex.framework.core.WSApplication;

import java.util.HashMap;
import java.util.LinkedHashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class DataResult {
    /**
     * Starts true, so a result built with the no-argument constructor counts as a success until
     * setResult(false) is called.
     */
    private boolean result = true;
    private Object datas;
    private String handleDate;
    private String info;
    private String dataStr;
    private LinkedHashMap<String, String> responseCookies;
    /**
     * Created eagerly so that getOtherVlue returns an empty map, not null, until a setter replaces
     * it.
     */
    private HashMap<String, String> otherVlue = new HashMap<String, String>();
    private int responseCode;
    public String otherStr;
    public String errNetLog;

    public int getResponseCode() {
        return responseCode;
    }

    public void setResponseCode(int responseCode) {
        this.responseCode = responseCode;
    }

    public HashMap<String, String> getOtherVlue() {
        return otherVlue;
    }

    public void setOtherVlue(HashMap<String, String> otherVlue) {
        this.otherVlue = otherVlue;
    }

    public DataResult() {

    }

    public DataResult(boolean result) {
        this.result = result;
    }

    public boolean isResult() {
        return result;
    }

    /**
     * Stricter than isResult. A false flag fails at once, and missing or empty raw text passes.
     * Otherwise the JSON must carry a Result equal to exactly "True". For
     * {"Result":"False","Info":"busy"} it returns false and info becomes "busy".
     */
    public boolean isResult2() {
        if (!result) {
            return false;
        }
        try {
            if (dataStr == null || dataStr.length() == 0) {
                return true;
            }
            JSONObject jo = new JSONObject(dataStr);
            if ("True".equals(jo.getString("Result"))) {
                return true;
            } else {
                info = jo.getString("Info");
                return false;
            }
        } catch (JSONException e) {
            // Unparsable text, or a missing Result or Info key, lands here and replaces info with
            // the app's localized data-format message.
            info = WSApplication.context
                    .getString(R.string.data_format_error);
            return false;
        }

    }

    public void setResult(boolean result) {
        this.result = result;
    }

    public Object getDatas() {
        return datas;
    }

    public void setDatas(Object datas) {
        this.datas = datas;
    }

    public String getHandleDate() {
        return handleDate;
    }

    public void setHandleDate(String handleDate) {
        this.handleDate = handleDate;
    }

    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public String getDataStr() {
        return dataStr;
    }

    public void setDataStr(String dataStr) {
        this.dataStr = dataStr;
    }

    public LinkedHashMap<String, String> getResponseCookies() {
        return responseCookies;
    }

    public void setResponseCookies(LinkedHashMap<String, String> responseCookies) {
        this.responseCookies = responseCookies;
    }

}
