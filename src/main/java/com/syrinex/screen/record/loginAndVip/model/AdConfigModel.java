/*
 * Holds a response with an integer code, a message, two integer flags named closeAd and vacation,
 * and a string-to-string map under obj, as a plain mutable bean with one getter and setter per
 * field and no logic.
 */
package com.syrinex.screen.record.loginAndVip.model;

import java.util.Map;

public class AdConfigModel {

    private int code;
    private String msg;
    private int closeAd;
    private int vacation;
    /**
     * Null until setObj is called; the setter stores the given map reference as is.
     */
    private Map<String,String> obj;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public int getCloseAd() {
        return closeAd;
    }

    public void setCloseAd(int closeAd) {
        this.closeAd = closeAd;
    }

    public int getVacation() {
        return vacation;
    }

    public void setVacation(int vacation) {
        this.vacation = vacation;
    }

    public Map<String, String> getObj() {
        return obj;
    }

    public void setObj(Map<String, String> obj) {
        this.obj = obj;
    }
}
