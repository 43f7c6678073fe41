/*
 * Generic response wrapper holding raw result and message strings, a handle date and a typed
 * payload, with helpers that interpret the result and error text.
 */
package com.miterex.dms.model;

import android.text.TextUtils;

public class BaseResModel<E> {

    private String Message;

    private String Result;

    private String Info;

    private String HandleDate;

    private E Data;

    public boolean isResult() {
        // Only the exact string "True" counts as success, so "true" or null are failures.
        return "True".equals(Result);
    }

    public String getErrorMsg() {
        // Uses Message, or Info when Message is null or empty.
        return !TextUtils.isEmpty(Message) ? Message : Info;
    }

    public String getMessage() {
        return Message;
    }

    public void setMessage(String message) {
        Message = message;
    }

    public String getResult() {
        return Result;
    }

    public void setResult(String result) {
        Result = result;
    }

    public String getInfo() {
        return Info;
    }

    public void setInfo(String info) {
        Info = info;
    }

    public String getHandleDate() {
        return HandleDate;
    }

    public void setHandleDate(String handleDate) {
        HandleDate = handleDate;
    }

    public E getData() {
        return Data;
    }

    public void setData(E data) {
        Data = data;
    }
}
