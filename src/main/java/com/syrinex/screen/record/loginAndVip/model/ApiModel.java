/*
 * Account call response parsed from JSON; with no setters, the app only reads code, msg and the
 * returned User.
 */
package com.syrinex.screen.record.loginAndVip.model;

/**
 * 账号接口的返回：状态码、消息与用户
 */
public class ApiModel {
    private int code;
    private String msg;
    private User obj;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public User getObj() {
        return obj;
    }
}
