/*
 * Device root state as a string code: ISROOT is "1", UNROOT is "0", so use getCode, not ordinal().
 */
package com.lanrenia.sdk.device;

/**
 * @Package: com.lanrenia.sdk.device
 * 类描述:是否root枚举
 */

public enum RootStatus {
    ISROOT("1"),
    UNROOT("0");

    private String code;

    RootStatus(String code) {
        this.code = code;
    }

    public final String getCode() {
        return code;
    }
}
