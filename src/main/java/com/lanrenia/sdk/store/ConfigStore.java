/*
 * Process-wide switches for each payment channel and for the payment-method UI, held in one
 * instance that getInstance returns. Every switch starts as true and changes only through its own
 * setter. The fields are plain booleans with no synchronization.
 */
package com.lanrenia.sdk.store;

/**
 * 各支付渠道是否可用
 */
public final class ConfigStore {
    /**
     * Created when the class loads, so getInstance never returns null.
     */
    private static final ConfigStore INSTANCE = new ConfigStore();

    /**
     * Default true: a channel counts as enabled until a setter turns it off.
     */
    private boolean alipayEnabled = true;
    private boolean baiduPayEnabled = true;
    private boolean qqPayEnabled = true;
    private boolean unionPayEnabled = true;
    private boolean wechatWapPayEnabled = true;
    private boolean wechatPluginPayEnabled = true;
    private boolean payMethodUiEnabled = true;

    public static ConfigStore getInstance() {
        return INSTANCE;
    }

    public void setAlipayEnabled(boolean enabled) {
        alipayEnabled = enabled;
    }

    public void setBaiduPayEnabled(boolean enabled) {
        baiduPayEnabled = enabled;
    }

    public void setQqPayEnabled(boolean enabled) {
        qqPayEnabled = enabled;
    }

    public void setUnionPayEnabled(boolean enabled) {
        unionPayEnabled = enabled;
    }

    public void setWechatWapPayEnabled(boolean enabled) {
        wechatWapPayEnabled = enabled;
    }

    public void setWechatPluginPayEnabled(boolean enabled) {
        wechatPluginPayEnabled = enabled;
    }

    public void setPayMethodUiEnabled(boolean enabled) {
        payMethodUiEnabled = enabled;
    }
}
