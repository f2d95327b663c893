/*
 * Base for plain activities that registers each instance with ActivityStack from creation to
 * destruction, reports resume and pause to AnalyticsManager, and keeps the bundle passed under
 * EXTRAS_DATA for subclasses. Subclasses must call through to these lifecycle methods so the
 * register and unregister calls stay paired. The soft-keyboard helpers act on whichever view holds
 * focus, or on a view looked up by id.
 */
package com.lanrenia.android.app;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import com.lanrenia.sdk.analytics2.AnalyticsManager;
import com.lanrenia.sdk.util.ActivityStack;

@SuppressWarnings("deprecation")
public abstract class BaseActivity extends Activity {
	public static final String EXTRAS_DATA = "KEY_EXTRAS_DATA";
	public static final String THEME = "KEY_THEME";

	protected Context activityContext;

	protected Bundle extrasBundle;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		ActivityStack.register(this, this.getClass());

		activityContext = this;
		// Null when the starting intent carried no bundle under EXTRAS_DATA, so subclasses must
		// check it before reading.
		extrasBundle = this.getIntent().getBundleExtra(EXTRAS_DATA);
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onResume() {
		super.onResume();

		AnalyticsManager.getInstance().onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();

		AnalyticsManager.getInstance().onPause(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		ActivityStack.unregister(this);
	}

	/**
	 * 隐藏软键盘
	 */
	public void hideSoftInput() {
		InputMethodManager imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (this.getCurrentFocus() != null)
			imm.hideSoftInputFromWindow(this.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

		// Set even when nothing had focus, so the keyboard also stays hidden when this window next
		// comes forward.
		this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
	}

	/**
	 * 显示软键盘
	 * 
	 * @param resid
	 *            指定的View
	 */
	public void showSoftInput(int resid) {
		InputMethodManager imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.showSoftInput(this.findViewById(resid), InputMethodManager.SHOW_IMPLICIT);
	}

	public void toggleSoftInput() {
		InputMethodManager imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
	}
}
