/*
 * Data holder for the server's answer to an order request: order id, amount, coin, a generic order
 * parameter and url, a token, services, status and message, plus one prebuilt order string for
 * each of two payment channels. amount, virtualCoin and services can be set but have no getter
 * here. Status arrives as text rather than a number.
 */
package com.lanrenia.sdk.data.model;

/**
 * SDK 服务端下单结果 (pay/sdkpay)
 */
public class OrderInfoFromSP {

    private String orderID;
    private double amount;
    private String virtualCoin;
    private String orderParam;
    private String url;
    private String tokenId;
    private String services;
    private String status;
    private String message;
    private String alipayOrderInfo;
    private String ipaynowOrderInfo;

    public String getOrderID() {
        return orderID;
    }

    public void setOrderID(String orderID) {
        this.orderID = orderID;
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }

    public void setVirtualCoin(String virtualCoin) {
        this.virtualCoin = virtualCoin;
    }

    public String getOrderParam() {
        return orderParam;
    }

    public void setOrderParam(String orderParam) {
        this.orderParam = orderParam;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getTokenId() {
        return tokenId;
    }

    public void setTokenId(String tokenId) {
        this.tokenId = tokenId;
    }

    public void setServices(String services) {
        this.services = services;
    }

    /**
     * Returned as text, so compare it with equals against the expected code; == on strings tests
     * identity only.
     */
    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getAlipayOrderInfo() {
        return alipayOrderInfo;
    }

    public void setAlipayOrderInfo(String alipayOrderInfo) {
        this.alipayOrderInfo = alipayOrderInfo;
    }

    public String getIpaynowOrderInfo() {
        return ipaynowOrderInfo;
    }

    public void setIpaynowOrderInfo(String ipaynowOrderInfo) {
        this.ipaynowOrderInfo = ipaynowOrderInfo;
    }
}
