/*
 * Int constants for four user filter kinds, numbered 1 through 4.
 */
package com.lanrenia.sdk.data.model;

public class UserFilterType {

    public static final int NORMAL = 0x1;
    public static final int TOURIST = 0x2;
    public static final int PHONE = 0x3;
    public static final int ONEKEY_PHONE = 0x4;

}
