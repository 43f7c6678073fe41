package com.miterex.dms.service;

/**
 * 表字段校验不通过（如必填字段为空）时抛出，带错误码和提示信息。
 */
public class CheckTableFiledException extends Exception {

    private final String code;
    private final String msg;

    public CheckTableFiledException(String code, String msg) {
        super(msg);
        this.code = code;
        this.msg = msg;
    }

    public String getMsg() {
        return msg;
    }
}
