package com.lanrenia.sdk.api;

/**
 * 支付结果监听类
 */
public interface PayNotifier {
    /**
     * 支付成功
     *
     * @param cpOrderID    cp订单号
     * @param _7477OrderID 7477订单号
     * @param payType      支付类型名称
     */
    void onSuccess(String cpOrderID, String _7477OrderID, String payType);

    /**
     * 取消支付
     *
     * @param cpOrderID cp订单号
     */
    void onCancel(String cpOrderID);

    /**
     * 支付失败
     *
     * @param cpOrderID cp订单号
     * @param errorMsg  错误信息
     * @param errorCode 错误编码
     */
    void onFailed(String cpOrderID, String errorMsg, String errorCode);
}
