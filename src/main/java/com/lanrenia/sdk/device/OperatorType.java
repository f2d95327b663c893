package com.lanrenia.sdk.device;

/**
 * @Package: com.lanrenia.sdk.device
 * 类描述:运营商枚举
 */

public enum OperatorType {
    /**
     * Read values through getCode, not ordinal(), so reordering the constants keeps their codes.
     */
    DIANXIN("0"),//电信
    LIANTONG("1"),//联通
    YIDONG("2"),//移动
    UNKNOWN("3");//未知

    private String code;

    OperatorType(String code) {
        this.code = code;
    }

    public final String getCode() {
        return code;
    }
}
