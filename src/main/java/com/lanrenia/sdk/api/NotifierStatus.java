/*
 * Integer codes for the three notifier outcomes: success, failure and cancel.
 */
package com.lanrenia.sdk.api;

public class NotifierStatus {
    public static final int SUCCESS = 2000;
    public static final int FAIL = 2001;
    public static final int CANCEL = 2002;
}
