/*
 * Holds the three payment-method tags the server returns and renders them as one line.
 */
package com.lanrenia.sdk.data.model;

/**
 * 可用支付方式 (pay/getPayTag), 值为 paytag
 */
public class PayTagInfo {

    private String wechat;  // 微信
    private String alipay;  // 支付宝
    private String bankCard;  // 银行卡

    public String getWechat() {
        return wechat;
    }

    public void setWechat(String wechat) {
        this.wechat = wechat;
    }

    public String getAlipay() {
        return alipay;
    }

    public void setAlipay(String alipay) {
        this.alipay = alipay;
    }

    public String getBankCard() {
        return bankCard;
    }

    public void setBankCard(String bankCard) {
        this.bankCard = bankCard;
    }

    /** 保存到 7477_payTag 并在支付页显示 */
    @Override
    public String toString() {
        // Null fields print as the word null; e.g. with only alipay set to A, the result is
        // weixin:null, alipay:A, bankcard:null.
        return "weixin:" + wechat + ", alipay:" + alipay + ", bankcard:" + bankCard;
    }

}
