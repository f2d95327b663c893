/*
 * Carries a transaction outcome to listeners. Status, codes, message, response map and order info
 * stay null until set, while funcCode starts as UNKNOWN_FUNCODE.
 */
package com.lanrenia.sdk.result;

import com.lanrenia.sdk.model.FuncCode;
import com.lanrenia.sdk.model.OrderTaskInfo;
import com.lanrenia.sdk.status.ResultStatus;

import java.util.HashMap;

/**
 * 交易处理结果
 */
public class PayResult {
    public ResultStatus status;
    public String responseCode;
    public String errorCode;
    public String errorMsg;
    public HashMap responseMap;
    public FuncCode funcCode = FuncCode.UNKNOWN_FUNCODE;
    public OrderTaskInfo orderInfo;
}
