package com.miterex.dms.model.entitys;

/**
 * RxHttp 请求的返回结构：Result 为 "True" 时成功，Data 为返回数据，失败信息在 Message 或 Info。
 */
public class ResponseBean<E> {

    private String Result;

    private String Message;

    private String Info;

    private E Data;

    public String getResult() {
        return Result;
    }

    /**
     * Message 为空时取 Info。
     */
    public String getErrorMsg() {
        return Message != null && Message.length() > 0 ? Message : Info;
    }

    public E getData() {
        return Data;
    }
}
