/*
 * Serializable account record for one user: id, name, token, type, stored password text, phone,
 * profile fields and balance. The is-methods turn raw fields into booleans: type is compared with
 * UserFilterType constants, phone binding and password set with 1, and real-name status needs both
 * the id card and the real name to be non-empty. getShowPhone returns the phone passed through
 * PhoneMasker.mask.
 */
package com.lanrenia.sdk.data.model;

import android.text.TextUtils;

import com.lanrenia.sdk.util.PhoneMasker;

import java.io.Serializable;

/**
 * 用户信息
 */
public class UserInfo implements Serializable {

    private String userID;  // uid
    private String userName;
    private String accessToken;
    private int accountType;  // 见 UserFilterType
    private String prinfo;  // 密码
    private String phone;
    private int validatePhone;  // 1 已绑定手机
    private String nickname;
    private String idCard;
    private String realname;
    private int money;  // 平台币
    private String lastLoginTime;
    private String birthday;
    private String gender;
    private String showname;  // 显示名
    private int pwdset;  // 1 已设置密码

    public String getUserID() {
        return userID;
    }

    public void setUserID(String userID) {
        this.userID = userID;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public int getAccountType() {
        return accountType;
    }

    public void setAccountType(int accountType) {
        this.accountType = accountType;
    }

    public String getPrinfo() {
        return prinfo;
    }

    public void setPrinfo(String prinfo) {
        this.prinfo = prinfo;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public int getValidatePhone() {
        return validatePhone;
    }

    public void setValidatePhone(int validatePhone) {
        this.validatePhone = validatePhone;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getIdCard() {
        return idCard;
    }

    public void setIdCard(String idCard) {
        this.idCard = idCard;
    }

    public String getRealname() {
        return realname;
    }

    public void setRealname(String realname) {
        this.realname = realname;
    }

    public int getMoney() {
        return money;
    }

    public void setMoney(int money) {
        this.money = money;
    }

    public void setLastLoginTime(String lastLoginTime) {
        this.lastLoginTime = lastLoginTime;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public void setShowname(String showname) {
        this.showname = showname;
    }

    public void setPwdset(int pwdset) {
        this.pwdset = pwdset;
    }

    public String getShowName() {
        return showname;
    }

    /**
     * Computed on every call from the current phone field, so it reflects later setPhone calls.
     */
    public String getShowPhone() {
        return PhoneMasker.mask(phone);
    }

    public boolean isTourist() {
        // accountType defaults to 0, so an account whose type was never set matches whichever
        // UserFilterType constant equals 0, if any.
        return accountType == UserFilterType.TOURIST;
    }

    public boolean isNormalUser() {
        return accountType == UserFilterType.NORMAL;
    }

    public boolean isBindPhone() {
        // Only exactly 1 counts as bound; an unset field is 0.
        return validatePhone == 1;
    }

    public boolean isRealname() {
        // TextUtils.isEmpty treats null and "" alike, so both fields must be non-null and
        // non-empty; whitespace still counts as present, e.g. a realname of " " passes.
        return !TextUtils.isEmpty(idCard) && !TextUtils.isEmpty(realname);
    }

    public boolean isSetPwd() {
        return pwdset == 1;
    }

    /** 游客账号删除后无法找回, 不可从列表删除 */
    public boolean isDeleteEnable() {
        // Every type other than tourist is deletable, including an unset 0 unless TOURIST itself
        // is 0.
        return !isTourist();
    }

}
