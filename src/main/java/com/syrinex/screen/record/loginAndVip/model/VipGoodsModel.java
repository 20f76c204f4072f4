/*
 * Describes one purchasable product with app name, key, product key, name, prices and state, all
 * strings and null until set; three public constants sit alongside, but no code here reads them.
 */
package com.syrinex.screen.record.loginAndVip.model;

public class VipGoodsModel {
    public static final String FOREVER_VIP = "";
    public static final String YEAR_VIP = "";
    public static final String MONTH_VIP = "";

    private String appName;
    /**
     * key and productKey are separate fields, each set and read on its own with no link between
     * them.
     */
    private String key;
    private String productKey;
    private String productName;
    /**
     * Prices are strings, so any arithmetic or comparison needs parsing by the caller.
     */
    private String productPrice;
    private String productOriginalPrice;
    /**
     * Stored as given; no set of allowed values is enforced.
     */
    private String productState;

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getProductKey() {
        return productKey;
    }

    public void setProductKey(String productKey) {
        this.productKey = productKey;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getProductPrice() {
        return productPrice;
    }

    public void setProductPrice(String productPrice) {
        this.productPrice = productPrice;
    }

    public String getProductOriginalPrice() {
        return productOriginalPrice;
    }

    public void setProductOriginalPrice(String productOriginalPrice) {
        this.productOriginalPrice = productOriginalPrice;
    }

    public String getProductState() {
        return productState;
    }

    public void setProductState(String productState) {
        this.productState = productState;
    }
}
