package com.lanrenia.sdk.api;

/**
 * 支付结果监听类
 */
public interface ChargeNotifier {
    /**
     * Unlike PayNotifier, none of these callbacks carries an order ID.
     */
    void onSuccess();

    void onCancel();

    /**
     * @param errorMsg  错误信息
     * @param errorCode 错误编码
     */
    void onFailed(String errorMsg, String errorCode);
}
