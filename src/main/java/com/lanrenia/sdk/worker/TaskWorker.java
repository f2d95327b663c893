/*
 * Wraps an OrderHandler and, on request, returns the PayResult that its poll method produces from
 * the argument array.
 */
package com.lanrenia.sdk.worker;

import com.lanrenia.sdk.handler.OrderHandler;
import com.lanrenia.sdk.model.FuncCode;
import com.lanrenia.sdk.result.PayResult;

/**
 * 在后台线程里用下单处理类执行任务
 */
public final class TaskWorker {
    private final OrderHandler handler;

    public TaskWorker(OrderHandler handler) {
        this.handler = handler;
    }

    public PayResult execute(FuncCode funcCode, String[] args) {
        return handler.poll(args);
    }
}
