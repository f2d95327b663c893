/*
 * Base class for order requests. poll publishes a progress message to the task, gets raw response
 * text from the subclass's doRequest, and turns it into a PayResult: a timeout for null text,
 * otherwise an error or success chosen by the parsed responseCode. Every builder fills and returns
 * the same PayResult per handler, so a later call overwrites an earlier one, and fields a builder
 * does not set keep their earlier values. requestWithRetry is the transport helper subclasses use.
 */
package com.lanrenia.sdk.order;

import android.text.TextUtils;

import com.lanrenia.sdk.handler.OrderHandler;
import com.lanrenia.sdk.util.Logger;
import com.lanrenia.sdk.param.ParamBuilder;
import com.lanrenia.sdk.result.PayResult;
import com.lanrenia.sdk.status.ErrorCode;
import com.lanrenia.sdk.status.ResponseCode;
import com.lanrenia.sdk.status.ResultStatus;
import com.lanrenia.sdk.task.OrderTask;

import java.net.URLDecoder;
import java.util.HashMap;

/**
 * 下单处理
 */
public abstract class BaseOrderHandler implements OrderHandler {
	/**
	 * task
	 */
	protected OrderTask task = null;
	/**
	 * 结果实例
	 */
	private PayResult result = null;
	protected ParamBuilder paramBuilder = null;
	/**
	 * @param task
	 *            当前任务
	 */
	public BaseOrderHandler(OrderTask task) {
		this.task = task;
		this.result = new PayResult();
		this.paramBuilder = ParamBuilder.getInstance();
	}

	/**
	 * 下单
	 */
	@Override
	public PayResult poll(String... values)
    {
      this.task.publishMessage("订单处理中...");
      String responseText = doRequest(values);
      PayResult result = null;
      // Null covers both a transport failure and the failure text that requestWithRetry turns into
      // null; both are reported as a network timeout.
      if (responseText == null)
      {
    	  result = timeoutResult();
      }
      else
      {
        // The parsed map must contain responseCode, because isFailure and the result builders cast
        // and compare it without a null check.
        HashMap orderMap = this.paramBuilder.parseResponse(responseText);
        if (isFailure(orderMap)) {
        	result = errorResult(orderMap);
        } else {
        	result = successResult(orderMap);
        }
      }
      return result;
    }
	
	/**
	 * 网络请求
	 * 
	 * @param values 订单参数
	 */
	protected abstract String doRequest(String... values);

	/**
	 * 网络通讯超时
	 * 
	 * @return 处理结果
	 */
	protected final PayResult timeoutResult() {
		// Uses the timeout status code as responseCode and PE002 as the error code.
		result.status = ResultStatus.HANDLE_NET_TIME_OUT;
		result.responseCode = ResultStatus.HANDLE_NET_TIME_OUT.getCode();
		result.errorCode = "PE002";
		result.errorMsg = "网络通讯超时";
		return result;
	}

	/**
	 * build error result
	 * 
	 * @param orderMap
	 *            order map
	 */
	protected final PayResult errorResult(HashMap orderMap) {
		String responseCode = (String) orderMap.get("responseCode");
		// Default pair used when the server sends no responseMsg: PE011 with a generic
		// unknown-error text.
		String[] errorCodeMsgArray = new String[] {
				ErrorCode.PE011.name(), "未知错误" };
		
		// Both branches do the same work: URL-decode responseMsg and split it into an error code
		// and a message.
		if (responseCode.equals("A002")) {
			if (orderMap.containsKey("responseMsg")){
				errorCodeMsgArray = splitMessage(responseCode,
						URLDecoder.decode((String) orderMap
								.get("responseMsg")));
			}
		} else {
			if (orderMap.containsKey("responseMsg")) {
				errorCodeMsgArray = splitMessage(responseCode,
						URLDecoder.decode((String) orderMap
								.get("responseMsg")));
			}
		}

		result.status = ResultStatus.HANDLE_ERROR;
		// responseCode keeps the server's code, while errorCode may come from the message text.
		result.responseCode = responseCode;
		result.errorCode = errorCodeMsgArray[0];
		result.errorMsg = errorCodeMsgArray[1];
		result.responseMap = orderMap;
		return result;
	}

	/**
	 * 生成错误结果
	 * 
	 * @param errorCode
	 *            错误码
	 * @param errorMsg
	 *            错误描述
	 * @return result
	 */
	protected final PayResult buildError(String errorCode,
			String errorMsg) {
		result.status = ResultStatus.HANDLE_ERROR;
		result.responseCode = ResultStatus.HANDLE_ERROR.getCode();
		result.errorCode = errorCode;
		result.errorMsg = errorMsg;
		return result;
	}

	/**
	 * 判断是不是错误结果
	 * 
	 * @param orderMap
	 *            数据类型map
	 * @return true 是 false 不是
	 */
	protected boolean isFailure(HashMap orderMap) {
		// Any code other than the success code counts as a failure.
		return !((String) orderMap.get("responseCode")).equals(ResponseCode.SUCCESS
				.getCode());
	}
	/**
	 * successResult
	 * @param orderMap order
	 */
	protected final PayResult successResult(HashMap orderMap) {
		String responseCode = (String) orderMap.get("responseCode");
		result.status = ResultStatus.HANDLE_SUCCESS;
		result.responseCode = responseCode;
		result.responseMap = orderMap;
		return result;
	}
	/**
	 * @param reqUrl
	 *            requestUrl
	 * @param data
	 *            data
	 */
	protected String requestWithRetry(final String reqUrl,
			String data) {
		// times is 0, so the loop makes a single attempt. A failed attempt logs and sleeps one
		// second before the loop ends.
		int times = 0;
		String responseText = null;

		for (int i = 0; i <= times; i++) {
			Logger.debug("url = " + reqUrl
					+ "     data = " + data);
			// The failure text is treated like null: it does not end the loop early and is turned
			// into null below.
			responseText = com.ipaynow.plugin.utils.c
					.a(reqUrl, data);
			if ((responseText != null)
					&& (!responseText
							.equals("中小开发者HTTPS服务通讯失败"))) {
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
		// Turning the failure text into null makes poll report a timeout instead of parsing it.
		if ("中小开发者HTTPS服务通讯失败".equals(responseText)) {
			responseText = null;
		}
		return responseText;
	}
	/**
	 * 拆分错误码与错误描述
	 * 
	 * @param responseCode 响应码
	 * @param result 错误信息
	 * @return 错误码与错误描述
	 */
	private static String[] splitMessage(String responseCode,
			String result) {
		// Examples: code A002 with message X becomes A002#X, giving [A002, X]. Message E1#bad
		// gives [E1, bad]. Message a#b#c splits into 3 parts and E1# into 1 (split drops the
		// trailing empty part), so both fall back to PE011 with the whole text.
		if ((!result.contains("#"))
				&& (!TextUtils.isEmpty(responseCode))) {
			result = responseCode + "#" + result;
		}
		String[] errorCodeAndErrorMsg = result.split("#");
		if (errorCodeAndErrorMsg.length != 2) {
			errorCodeAndErrorMsg = new String[] {ErrorCode.PE011.name(), result};
		}
		return errorCodeAndErrorMsg;
	}
}
