/*
 * Sends the first parameter unchanged as the request body to the trade URL through
 * requestWithRetry, and leaves parsing to the inherited poll. At least one parameter is required.
 */
package com.lanrenia.sdk.order;

import com.lanrenia.sdk.config.UrlConfig;
import com.lanrenia.sdk.task.OrderTask;

/**
 * 明文下单处理
 */
public final class PlainOrderHandler extends BaseOrderHandler {

	public PlainOrderHandler(OrderTask task) {
		super(task);
	}

	/**
	 * 网络请求
	 *
	 * @param params
	 *        订单参数
	 */
	@Override
	protected final String doRequest(String... params) {
		String requestUrl = UrlConfig.getTradeUrl();
		String orderInfoStr = params[0];
		return requestWithRetry(requestUrl,
				orderInfoStr);
	}
}
