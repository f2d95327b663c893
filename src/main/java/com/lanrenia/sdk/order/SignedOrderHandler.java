/*
 * Places an order over an encrypted, signed exchange. ParamBuilder turns the order string into a
 * request, which is RSA-encrypted with the configured public key and posted to the order URL. The
 * reply is parsed, its sign content rebuilt and its signature checked with the same key; only then
 * does the responseCode decide between error and success. poll replaces the base flow entirely,
 * and any Throwable is reported through ErrorReporter and turned into a timeout result.
 */
package com.lanrenia.sdk.order;

import com.ipaynow.plugin.utils.StringUtils;
import com.lanrenia.sdk.config.ErrorReporter;
import com.lanrenia.sdk.config.KeyConfig;
import com.lanrenia.sdk.config.UrlConfig;
import com.lanrenia.sdk.crypto.RsaEncryptor;
import com.lanrenia.sdk.crypto.RsaVerifier;
import com.lanrenia.sdk.util.Logger;
import com.lanrenia.sdk.param.ParamBuilder;
import com.lanrenia.sdk.result.PayResult;
import com.lanrenia.sdk.status.ErrorCode;
import com.lanrenia.sdk.status.ResponseCode;
import com.lanrenia.sdk.task.OrderTask;

import java.util.HashMap;

/**
 * 签名下单处理
 */
public final class SignedOrderHandler extends BaseOrderHandler {
	public SignedOrderHandler(OrderTask task) {
		super(task);
	}

	/**
	 * 下单
	 */
	@Override
	public final PayResult poll(String... params) {
		try {
			String orderInfoStr = params[0];
			Logger.debug("调用了SK001接口");
			String paramMap = ParamBuilder.buildRequest(orderInfoStr);
			String encryptedMsg = RsaEncryptor.encrypt(KeyConfig.getPublicKey(),
					paramMap.getBytes());
			Logger.debug("请求的原始报文 = " + encryptedMsg);
			String responseText = requestWithRetry(UrlConfig.getOrderUrl(),
					encryptedMsg);

			PayResult payResult;
			// Blank covers both the null from requestWithRetry and empty text.
			if (StringUtils.isBlank(responseText)) {
				payResult = timeoutResult();
			} else {
				HashMap orderMap = ParamBuilder
						.parseSignedResponse(responseText);
				String plainResult = ParamBuilder
						.buildSignContent(orderMap);
				Logger.debug("验签的报文 = " + plainResult);
				boolean ret = RsaVerifier.verify(plainResult,
						(String) orderMap.get("signature"),
						KeyConfig.getPublicKey());
				// A bad or missing signature gives PE011 before the response code is read.
				if (!ret) {
					payResult = buildError(
							ErrorCode.PE011.name(),
							ErrorCode.PE011.getMessage());
				} else {
					Logger.debug("收到的报文 = " + responseText);
					boolean flag = StringUtils
							.isEquals(
									ResponseCode.SUCCESS.getCode(),
									((String) orderMap
											.get("responseCode")));
					if (!flag) {
						payResult = errorResult(orderMap);
					} else {
						payResult = successResult(orderMap);
					}
				}
			}

			return payResult;
		} catch (Throwable t) {
			t.printStackTrace();
			ErrorReporter.report(t);
		}
		return timeoutResult();
	}

	/**
	 * 实现网络请求
	 */
	@Override
	protected final String doRequest(String... params) {
		// The poll above does not call this; it only fills the abstract base method.
		return null;
	}
}
