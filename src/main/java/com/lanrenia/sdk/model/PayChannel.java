/*
 * Payment channels, each with a two-digit code string; keeping the code as a String preserves the
 * leading zero in 05.
 */
package com.lanrenia.sdk.model;

/**
 * 支付渠道及其渠道编码
 */
public enum PayChannel {
    UPMP("11"),
    ALIPAY("12"),
    WECHAT_PLUGIN_PAY("13"),
    BAIDU_PAY("20"),
    QQ_PAY("25"),
    WECHAT_WAPORBANK_PAY("05");

    private final String code;

    PayChannel(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }
}
