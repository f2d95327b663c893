/*
 * Queries the trade URL for a transaction's status. On a missing response or an unsettled status
 * it retries by calling poll recursively. retryCount is shared by both retry paths and never
 * reset, so an instance allows at most two retries over its lifetime, and a reused instance starts
 * with its count already spent. Every outcome is written into the single PayResult field, which
 * the outermost call returns.
 */
package com.lanrenia.sdk.order;

import com.lanrenia.sdk.config.UrlConfig;
import com.lanrenia.sdk.handler.OrderHandler;
import com.lanrenia.sdk.util.Logger;
import com.lanrenia.sdk.param.ParamBuilder;
import com.lanrenia.sdk.result.PayResult;
import com.lanrenia.sdk.status.ResultStatus;
import com.lanrenia.sdk.task.OrderTask;

import java.util.HashMap;

/**
 * 轮询方式下单处理
 */
public final class PollingOrderHandler implements OrderHandler
{
    /**
     * task
     */
    private OrderTask task = null;
    /**
     * 结果实例
     */
    private PayResult result = null;
    private ParamBuilder paramBuilder = null;
    /**
     * 失败次数
     */
    private int retryCount;
    /**
     * 构造函数
     * 
     * @param task 当前任务
     */
    public PollingOrderHandler(OrderTask task)
    {
        this.task = task;
        this.result = new PayResult();
        this.paramBuilder = ParamBuilder.getInstance();
    }
    /** 
     * @param orderInfo
     *        orderInfo
     */
    @Override
    public final PayResult poll(String... orderInfo) {
    	PayResult bean = null;
        task.publishMessage("查询交易结果...");
        String orderInfoStr = orderInfo[0];
        String url = UrlConfig.getTradeUrl();
        String responseText = queryOnce(url, orderInfoStr);

        if (responseText == null) {
            // Trace with no response: the first call sets retryCount to 1 and waits 100 ms, and
            // the second sets it to 2 and waits 200 ms. The third call hits the limit and stores
            // the timeout, so there are at most three queries, and each failed one also sleeps a
            // second inside queryOnce.
            if (retryCount >= 2) {
                // 超过重试次数
                result.status = ResultStatus.HANDLE_NET_TIME_OUT;
                result.responseCode = ResultStatus.HANDLE_NET_TIME_OUT.getCode();
                result.errorCode = "PE002";
                result.errorMsg = "网络通讯超时";
                bean = result;
            } else {
                // 延迟100 * retryCount ms
                pause(100 * (++retryCount));
                // The nested call fills the shared result, so its return value can be ignored and
                // the field returned.
                poll(orderInfoStr);
                bean = result;
            }
        } else {
            // process result
            HashMap orderMap = paramBuilder.parseResponse(responseText);
            String[] errorCodeAndErrorMsg = null;

            String responseCode = (String) orderMap.get("responseCode");
            // A002 is handled as an error here. responseMsg is split on '#' without URL-decoding,
            // and both array slots are read, so the message must contain '#'. Without responseMsg,
            // the default pair is used.
            if (responseCode.equals("A002")){
                errorCodeAndErrorMsg = new String[] { "A002", "未知错误" };
                responseCode = (String) orderMap.get("responseCode");
                if (responseCode.equals("A002"))
                {
                    if (orderMap.containsKey("responseMsg"))
                    {
                        String result = (String)orderMap.get("responseMsg");
                        errorCodeAndErrorMsg = result.split("#");
                    }
                }
                this.result.status = ResultStatus.HANDLE_ERROR;
                this.result.responseCode = responseCode;
                this.result.errorCode = errorCodeAndErrorMsg[0];
                this.result.errorMsg = errorCodeAndErrorMsg[1];
                this.result.responseMap = orderMap;
                bean = result;
            } else {
                // The success result carries a copy of the parsed map.
                HashMap map = new HashMap();
                map.putAll(orderMap);
                // Responses other than A002 must carry transStatus, because it is compared without
                // a null check.
                String transStatus = (String) orderMap.get("transStatus");
                // A003 and A004 trigger another query. Once the retry budget is spent, they are
                // returned as a success, with that status in responseMap.
                if (transStatus.equals("A003") || transStatus.equals("A004")) {
                    // 如果未获取到明确的支付结果，继续轮询
                    if (retryCount >= 2) {
                        // 延迟结束，返回交易结果
                        return successResult(map);
                    }
                    // 延迟200ms
                    pause(200);
                    retryCount++;
                    return poll(orderInfoStr);
                }

                bean = successResult(map);
            }
        }
        return bean;
    }
    /**
     * Sets status, the server code and the map; error fields written earlier remain on the shared
     * result.
     */
    private PayResult successResult(HashMap orderMap) {
        String responseCode = (String) orderMap.get("responseCode");
        result.status = ResultStatus.HANDLE_SUCCESS;
        result.responseCode = responseCode;
        result.responseMap = orderMap;
        return result;
    }
    /**
     * 网络请求
     *
     * @param url
     *        请求地址
     * @param data
     *        请求数据
     */
    private static String queryOnce(String url, String data) {  	
    	// Makes one attempt only, because times is 0. Unlike requestWithRetry, the failure text is
    	// returned as is, so poll parses it rather than taking the null branch.
    	int i = 0;
        int times = 0;
        String responseText = null;
        for (; i <= times; ++i) {
            responseText = com.ipaynow.plugin.utils.c
                    .a(url, data);
            if ((responseText != null)
                    && (!responseText.equals("中小开发者HTTPS服务通讯失败"))) {
                Logger.debug("接收到原报文: " + responseText);
                break;
            }
            Logger.debug("重发消息次数:" + (i + 1));
            try {
                Thread.sleep(1000L);
            } catch (InterruptedException e) {
                // 忽略中断
            }
        }
        return responseText;
    }

    /**
     * Catching the interruption clears the thread's interrupt status, and it is only logged, not
     * restored.
     */
    private static void pause(int time) {
        try {
        	Thread.sleep(time);
        } catch (InterruptedException e) {
        	Logger.info("延迟时间方法异常");
        }   
    }
}
