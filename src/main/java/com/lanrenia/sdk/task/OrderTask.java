/*
 * Runs one order on an AsyncTask. The constructor asks TaskFactory for a worker bound to this
 * task, and doInBackground passes the channel and String arguments to it. Handlers report progress
 * through publishMessage, which reaches the optional progress dialog on the main thread.
 * onPostExecute fills in the order info and channel when the result has no function code, then
 * hands the result to the listener.
 */
package com.lanrenia.sdk.task;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;

import com.lanrenia.sdk.factory.TaskFactory;
import com.lanrenia.sdk.listener.TaskListener;
import com.lanrenia.sdk.model.FuncCode;
import com.lanrenia.sdk.model.OrderTaskInfo;
import com.lanrenia.sdk.progress.ProgressCallback;
import com.lanrenia.sdk.result.PayResult;
import com.lanrenia.sdk.worker.TaskWorker;

import java.util.Arrays;

/**
 * 一个AsyncTask实现类 执行下单操作
 */
public final class OrderTask extends AsyncTask
{
    /**
     * 交易结果监听器
     */
    private TaskListener listener = null;
    /**
     * 任务进度回调
     */
    ProgressCallback progressListener = null;
    /**
     * 数据处理类
     */
    private TaskWorker worker = null;
    
    private OrderTaskInfo orderInfo;
    
    private FuncCode channel;
    @Override
	protected final Object doInBackground(Object... objs) {
		// Every argument must be a String; otherwise Arrays.copyOf throws ArrayStoreException.
		String args[] = Arrays.copyOf(objs, objs.length, String[].class);
		return worker.execute(channel, args);
	}
	@Override
	protected final void onPostExecute(Object result) {
		// The worker's return value must be a PayResult, and the listener is called without a null
		// check.
		PayResult payResult = (PayResult) result;
		super.onPostExecute(payResult);
		if(payResult.funcCode == FuncCode.UNKNOWN_FUNCODE) {
			payResult.orderInfo = orderInfo;
			payResult.funcCode = channel;
		}
		listener.onResult(payResult);
	}
	@Override
	protected final void onProgressUpdate(Object... vals) {
		String args[] = Arrays.copyOf(vals, vals.length, String[].class);
		if(progressListener != null)
		{
			// This method already runs on the main thread; posting to the main looper runs the
			// message update as a later message.
			final Handler uiHandler = new Handler(Looper.getMainLooper());
		      uiHandler.post(new ProgressRunnable(this, args));
		}
		super.onProgressUpdate(args);
	}
	/**
	 * 构造函数
	 * 
	 * @param listener
	 *        交易进度监听器
	 * @param info
	 *        订单参数
	 * @param channel
	 * 		     支付渠道
	 * @param progressListener
	 *        任务进度监听器
	 */
	public OrderTask(TaskListener listener, OrderTaskInfo info, FuncCode channel, ProgressCallback progressListener)
	{
		this.listener = listener;
		this.orderInfo = info;
		this.channel = channel;
		this.progressListener = progressListener;
		this.worker = TaskFactory.create(this, info);
	}
	
	@Override
	protected final void onPreExecute() {
		super.onPreExecute();
		// The dialog is shown only if it is not already visible.
		if(progressListener != null && !progressListener.isShowing())
		{
			progressListener.show();
		}
	}
	public final void publishMessage(String message) {
		super.publishProgress(message);
	}
}
