/*
 * VIP goods response parsed from JSON; VipActivity lists obj as the goods only when code is 200.
 */
package com.syrinex.screen.record.loginAndVip.model;

import java.util.List;

/**
 * 会员接口的返回：状态码、消息与会员商品
 */
public class VipConfigModel {
    private int code;
    private String msg;
    private List<VipGoodsModel> obj;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public List<VipGoodsModel> getObj() {
        return obj;
    }
}
