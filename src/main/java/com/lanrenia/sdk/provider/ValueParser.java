/*
 * Converts between typed preference values and the provider's text value column, using an int type
 * code to choose the Java type.
 */
package com.lanrenia.sdk.provider;

/**
 * 内容提供者中的值: type 列说明 value 列 (文本) 的类型
 */
public final class ValueParser {

    public static final int STRING = 1;
    public static final int INT = 2;
    public static final int LONG = 3;
    public static final int FLOAT = 4;
    public static final int BOOLEAN = 5;

    /**
     * A null value stays null, and STRING or any unknown code returns the text unchanged. The
     * numeric types throw NumberFormatException on bad text, while BOOLEAN gives true only for
     * true in any letter case.
     */
    public static Object parse(int type, String value) {
        if (value == null) {
            return null;
        }
        switch (type) {
            case INT:
                return Integer.valueOf(value);
            case LONG:
                return Long.valueOf(value);
            case FLOAT:
                return Float.valueOf(value);
            case BOOLEAN:
                return Boolean.valueOf(value);
            default:
                return value;
        }
    }

    /** parse 的反向: 值的 type */
    public static int typeOf(Object value) {
        if (value instanceof Integer) {
            return INT;
        } else if (value instanceof Long) {
            return LONG;
        } else if (value instanceof Float) {
            return FLOAT;
        } else if (value instanceof Boolean) {
            return BOOLEAN;
        }
        // Any other value, such as a Double 1.5, is stored as STRING and is read back as the
        // String 1.5.
        return STRING;
    }
}
