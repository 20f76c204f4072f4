/*
 * Holds one account's profile and membership state as a mutable bean: identity and login fields,
 * contact fields with their verification flags, status and timestamps, then membership fields and
 * a local failure flag. Every field is a String except isVip, an int, and openVipFaild, a boolean,
 * and no value is parsed or checked here. ChangePasswordActivity takes a User from a server reply,
 * puts the new password into it and hands it to UserManager.updateUser.
 */
package com.syrinex.screen.record.loginAndVip.model;

public class User {

    /**
     * All object fields start null, unlike PolicyInfoObjModel whose strings start empty, so
     * callers must null-check these getters.
     */
    private String id;
    private String appid;
    private String username;
    private String nickName;
    /**
     * Holds whatever setPassword stores; ChangePasswordActivity stores the output of
     * PasswordEncryptor.encrypt here, not the typed text.
     */
    private String password;
    private String email;
    /**
     * Verification flags are plain strings, so any comparison must use the exact text stored.
     */
    private String emailVerified;
    private String mobilePhoneNumber;
    private String mobilePhoneNumberVerified;
    private String fromType;
    private String loginType;
    private String remark;
    private String state;
    /**
     * Both dates are unparsed strings, with no format or ordering enforced.
     */
    private String updateDate;
    private String createDate;

    private String vipType;
    /**
     * The only numeric membership field; it reads 0 until set, while vipDeadline, vipDay and
     * isOldUser stay null until set.
     */
    private int isVip;
    private String vipDeadline;
    private String vipDay;
    private String isOldUser;
    private String orderNo;

    /** 开通vip的请求是否失败 */
    private boolean openVipFaild;

    /**
     * Defaults to false and changes only through setOpenVipFaild; nothing in this class resets it.
     */
    public boolean isOpenVipFaild() {
        return openVipFaild;
    }

    public void setOpenVipFaild(boolean openVipFaild) {
        this.openVipFaild = openVipFaild;
    }

    public String getIsOldUser() {
        return isOldUser;
    }

    public void setIsOldUser(String isOldUser) {
        this.isOldUser = isOldUser;
    }


    public String getAppid() {
        return appid;
    }

    public void setAppid(String appid) {
        this.appid = appid;
    }

    public String getVipDay() {
        return vipDay;
    }

    public void setVipDay(String vipDay) {
        this.vipDay = vipDay;
    }

    public String getId() {
        return this.id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUsername() {
        return this.username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getPassword() {
        return this.password;
    }

    /**
     * Overwrites the previous value with no encoding, so the caller decides whether the stored
     * text is encrypted.
     */
    public void setPassword(String password) {
        this.password = password;
    }

    public String getEmail() {
        return this.email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getEmailVerified() {
        return emailVerified;
    }

    public void setEmailVerified(String emailVerified) {
        this.emailVerified = emailVerified;
    }

    public String getMobilePhoneNumber() {
        return mobilePhoneNumber;
    }

    public void setMobilePhoneNumber(String mobilePhoneNumber) {
        this.mobilePhoneNumber = mobilePhoneNumber;
    }

    public String getMobilePhoneNumberVerified() {
        return mobilePhoneNumberVerified;
    }

    public void setMobilePhoneNumberVerified(String mobilePhoneNumberVerified) {
        this.mobilePhoneNumberVerified = mobilePhoneNumberVerified;
    }

    public String getFromType() {
        return this.fromType;
    }

    public void setFromType(String fromType) {
        this.fromType = fromType;
    }

    public String getLoginType() {
        return this.loginType;
    }

    public void setLoginType(String loginType) {
        this.loginType = loginType;
    }

    public String getRemark() {
        return this.remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getState() {
        return this.state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getUpdateDate() {
        return updateDate;
    }

    public void setUpdateDate(String updateDate) {
        this.updateDate = updateDate;
    }

    public String getCreateDate() {
        return this.createDate;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }

    public String getVipType() {
        return vipType;
    }

    public void setVipType(String vipType) {
        this.vipType = vipType;
    }

    public int getIsVip() {
        return isVip;
    }

    public void setIsVip(int isVip) {
        this.isVip = isVip;
    }

    public String getVipDeadline() {
        return vipDeadline;
    }

    public void setVipDeadline(String vipDeadline) {
        this.vipDeadline = vipDeadline;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }
}
