package com.lanrenia.sdk.model;

/**
 * 下单任务的订单信息
 */
public class OrderTaskInfo {
}
