/*
 * Routes a payment result to one subclass callback chosen by its status, after a preProcess hook
 * that runs for every result.
 */
package com.lanrenia.sdk.callback;

import com.lanrenia.sdk.listener.ResultListener;
import com.lanrenia.sdk.result.PayResult;
import com.lanrenia.sdk.status.ResultStatus;

public abstract class ResultHandler implements ResultListener {

	@Override
	public void dispatch(PayResult result) {
		preProcess(result);
		// Statuses other than timeout, error and success reach only preProcess, and no callback
		// fires.
		if (result.status == ResultStatus.HANDLE_NET_TIME_OUT)
			onTimeout(result);
		else if (result.status == ResultStatus.HANDLE_ERROR)
			onError(result);
		else if (result.status == ResultStatus.HANDLE_SUCCESS)
			onSuccess(result);
	}

	public void preProcess(PayResult result) {}

	public abstract void onTimeout(PayResult result);

	public abstract void onError(PayResult result);

	public abstract void onSuccess(PayResult result);

}
