/*
 * When run on the main looper, sets the task's progress dialog text to the first published string.
 * OrderTask posts it only when a progress listener exists.
 */
package com.lanrenia.sdk.task;

final class ProgressRunnable implements Runnable {
	final OrderTask task;
	private final String args[];

	ProgressRunnable(OrderTask orderTask, String args[]) {
		task = orderTask;
		this.args = args;
	}
	@Override
	public final void run() {
		task.progressListener.setMessage(args[0]);
	}
}
