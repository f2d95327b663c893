/*
 * Callback contract that receives a transaction PayResult through onResult.
 */
package com.lanrenia.sdk.listener;

import com.lanrenia.sdk.result.PayResult;

/**
 * 交易结果监听器
 */
public interface TaskListener {

    void onResult(PayResult result);
}
