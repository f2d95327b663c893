/*
 * Platform kinds, each with a fixed string code: ANDROID is "0" and IOS is "1".
 */
package com.lanrenia.sdk.device;

/**
 * @Package: com.lanrenia.sdk.device
 * 类描述:平台枚举
 */

public enum PlatformType {
    ANDROID("0"),
    IOS("1");

    private String code;

    PlatformType(String code) {
        this.code = code;
    }

    public final String getCode() {
        return code;
    }

}
