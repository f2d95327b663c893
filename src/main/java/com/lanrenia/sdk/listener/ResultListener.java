/*
 * Contract that receives a PayResult in order to distribute the transaction result.
 */
package com.lanrenia.sdk.listener;

import com.lanrenia.sdk.result.PayResult;

/**
 * 交易结果分发
 */
public interface ResultListener {

    void dispatch(PayResult result);
}
