/*
 * Order handler whose request passes the key URL and the first argument, which must exist, to
 * requestWithRetry.
 */
package com.lanrenia.sdk.order;

import com.lanrenia.sdk.config.UrlConfig;
import com.lanrenia.sdk.task.OrderTask;

public final class KeyResolver extends BaseOrderHandler{
	public KeyResolver(OrderTask task) {
		super(task);
	}

	@Override
	protected final String doRequest(String... params) {
		return requestWithRetry(UrlConfig.getKeyUrl(), params[0]);
	}
}
