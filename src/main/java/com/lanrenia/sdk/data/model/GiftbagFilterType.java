/*
 * Int constants for two gift bag filter kinds, values 1 and 2.
 */
package com.lanrenia.sdk.data.model;

public class GiftbagFilterType {

    public static final int FRESH_GIFTBAG = 1;
    public static final int OPENED_GIFTBAG = 2;

}
