/*
 * Builds the worker for an order task: each call wraps a new SignedOrderHandler for the task
 * inside a new TaskWorker, which carries out the signed order.
 */
package com.lanrenia.sdk.factory;

import com.lanrenia.sdk.model.OrderTaskInfo;
import com.lanrenia.sdk.order.SignedOrderHandler;
import com.lanrenia.sdk.task.OrderTask;
import com.lanrenia.sdk.worker.TaskWorker;

/**
 * 为下单任务创建处理类 (签名下单, SK001)
 */
public final class TaskFactory {

    public static TaskWorker create(OrderTask task, OrderTaskInfo info) {
        return new TaskWorker(new SignedOrderHandler(task));
    }
}
