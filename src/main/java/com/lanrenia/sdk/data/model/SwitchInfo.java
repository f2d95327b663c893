/*
 * Holds eight on/off feature switches as Strings, covering anonymous login, payment, registration,
 * the activation real-name screen, the ID card field on registration, virtual currency, payment
 * method choice and gift bag method choice. Every field starts as "off", and each boolean helper
 * returns true only when its getter returns exactly "on".
 */
package com.lanrenia.sdk.data.model;

public class SwitchInfo {

    /**
     * A field never passed to its setter keeps "off", so its helper returns false.
     */
    private String loginStatus = "off";      //登录匿名开关
    private String payStatus = "off";        //登录支付开关
    private String rgtStatus = "off";        //注册开关
    private String activeStatus = "off";     //激活界面的实名信息开关
    private String idcardStatus = "off";     //注册页的身份证开关
    private String virCoinStatus = "off";    //虚拟币功能开关
    private String payWayStatus = "off";     //支付方式选择开关
    private String giftbagWayStatus = "off"; //礼包方式选择开关

    /**
     * The comparison is case-sensitive, so "ON" or " on" count as off. The getter result must not
     * be null: equals is called on it, so a null passed to a setter makes the helper throw
     * NullPointerException.
     */
    public boolean loginOn() {
        return getLoginStatus().equals("on");
    }

    public boolean payOn(){
        return getPayStatus().equals("on");
    }

    public boolean rgtOn(){
        return getRgtStatus().equals("on");
    }

    public boolean activeOn(){
        return getActiveStatus().equals("on");
    }

    public boolean idcardOn(){
        return getIdcardStatus().equals("on");
    }

    public boolean virCoinOn() {
        return getVirCoinStatus().equals("on");
    }

    public boolean payWayOn(){
        return getPayWayStatus().equals("on");
    }

    public boolean giftWayOn(){
        return getGiftbagWayStatus().equals("on");
    }

    public String getLoginStatus() {
        return loginStatus;
    }

    /**
     * Accepts any String without checking it, so values other than "on" and "off" can be stored,
     * and the helper reads them as off.
     */
    public void setLoginStatus(String loginStatus) {
        this.loginStatus = loginStatus;
    }

    public String getPayStatus() {
        return payStatus;
    }

    public void setPayStatus(String payStatus) {
        this.payStatus = payStatus;
    }

    public String getRgtStatus() {
        return rgtStatus;
    }

    public void setRgtStatus(String rgtStatus) {
        this.rgtStatus = rgtStatus;
    }

    public String getActiveStatus() {
        return activeStatus;
    }

    public void setActiveStatus(String activeStatus) {
        this.activeStatus = activeStatus;
    }

    public String getIdcardStatus() {
        return idcardStatus;
    }

    public void setIdcardStatus(String idcardStatus) {
        this.idcardStatus = idcardStatus;
    }

    public String getVirCoinStatus() {
        return virCoinStatus;
    }

    public void setVirCoinStatus(String virCoinStatus) {
        this.virCoinStatus = virCoinStatus;
    }

    public String getPayWayStatus() {
        return payWayStatus;
    }

    public void setPayWayStatus(String payWayStatus) {
        this.payWayStatus = payWayStatus;
    }

    public String getGiftbagWayStatus() {
        return giftbagWayStatus;
    }

    public void setGiftbagWayStatus(String giftbagWayStatus) {
        this.giftbagWayStatus = giftbagWayStatus;
    }
}
