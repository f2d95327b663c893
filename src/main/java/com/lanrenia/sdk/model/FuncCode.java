/*
 * Function codes; UNKNOWN_FUNCODE is also the default funcCode of PayResult.
 */
package com.lanrenia.sdk.model;

/**
 * 功能码
 */
public enum FuncCode {
    UNKNOWN_FUNCODE
}
