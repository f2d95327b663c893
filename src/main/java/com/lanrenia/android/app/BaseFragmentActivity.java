/*
 * Base for fragment-hosting activities whose look and behaviour come from intent extras: theme,
 * orientation, title, whether a tap outside closes it, and fragment tags are all read in onCreate
 * and kept in fields. One theme turns the activity into a partial-width window that sees touches
 * outside itself, and onTouchEvent and finishSelf then close it when such a touch arrives and
 * cancelable is set. Fragments are swapped into a single container by tag through showFragment,
 * and each commit or full pop also hides the soft keyboard. The toast helpers build custom layouts
 * and hand them to ToastUtil.
 */
package com.lanrenia.android.app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.annotation.StringRes;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;
import android.widget.Toast;

import com.lanrenia.sdk.R;
import com.lanrenia.sdk.analytics2.AnalyticsManager;
import com.lanrenia.sdk.dialog.LoadingDialog;
import com.lanrenia.sdk.toast.ToastUtil;
import com.lanrenia.sdk.util.ActivityStack;
import com.lanrenia.sdk.util.CommitPolicy;
import com.lanrenia.sdk.util.Logger;

@SuppressWarnings("deprecation")
public abstract class BaseFragmentActivity extends FragmentActivity implements BaseFragment.OnFragmentInteractionListener {
	@Deprecated
	public static final String EXTRAS_BUNDLE = "KEY_EXTRAS_BUNDLE";
	public static final String THEME = "KEY_THEME";
	public static final String ORIENTATION = "KEY_ORIENTATION";
	public static final String TITLE = "KEY_TITLE";
	public static final String CANCELABLE = "KEY_CANCELABLE";
	public static final String FRAGMENT_TAG = "KEY_FRAGMENT_TAG";
	public static final String CHILD_FRAGMENT_TAG = "KEY_CHILD_FRAGMENT_TAG";

	protected Context activityContext;

	protected int theme;
	protected String title;
	protected boolean cancelable;

	protected Bundle extras;

	protected String fragmentTag;
	protected String childFragmentTag;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// -1 means no theme extra, so only positive resource ids are applied, and this happens
		// before super.onCreate so the theme is in place before any view is built.
		theme = this.getIntent().getIntExtra(THEME, -1);
		if (theme > 0)
			this.setTheme(theme);

		// -2 marks a missing extra, so any value from -1 upward, including
		// SCREEN_ORIENTATION_UNSPECIFIED, is passed on.
		int orientation = this.getIntent().getIntExtra(ORIENTATION, -2);
		if (orientation > -2)
			this.setRequestedOrientation(orientation);

		// Only this theme gets the scaled window and the outside-touch flags that let onTouchEvent
		// receive ACTION_OUTSIDE.
		if (theme == R.style.SDK7477Theme_Activity_Falf) {
			// Portrait gets 80% of the screen width at full height, landscape 60% at full height;
			// on a 1080x1920 portrait screen this gives an 864x1920 window.
			setWindowScale(0.8, 1, 0.6, 1);
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL, WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL); // 窗口外的触摸事件交给后面的窗口
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH, WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH); // 接收窗口外的触摸事件
		}

		super.onCreate(savedInstanceState);

		activityContext = this;

		ActivityStack.register(this, this.getClass());

		// Defaults to true, so the activity closes on an outside tap unless the caller passes
		// false.
		cancelable = this.getIntent().getBooleanExtra(CANCELABLE, true);
		setFinishOnTouchOutside(cancelable);

		title = this.getIntent().getStringExtra(TITLE);

		fragmentTag = this.getIntent().getStringExtra(FRAGMENT_TAG);

		childFragmentTag = this.getIntent().getStringExtra(CHILD_FRAGMENT_TAG);

		// The whole extras bundle, not a nested one, and null if the intent carried no extras.
		extras = this.getIntent().getExtras();
	}

	@Override
	public void onAttachFragment(Fragment fragment) {
		super.onAttachFragment(fragment);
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

	@Override
	public void onLowMemory() {
		super.onLowMemory();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		boolean b;
		// ACTION_OUTSIDE arrives only when FLAG_WATCH_OUTSIDE_TOUCH is set, which onCreate does
		// for the scaled theme; the event is consumed and the activity finishes with RESULT_OK.
		if (MotionEvent.ACTION_OUTSIDE == event.getAction() && cancelable) {
			finishSelf();
			b = true;
		} else {
			b = super.onTouchEvent(event);
		}
		return b;
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	/**
	 * Finish this activity.
	 * <p>
	 * return an Activity.RESULT_OK value to the caller
	 */
	public void finishSelf() {
		finishSelf(Activity.RESULT_OK, null);
	}

	/**
	 * Finish this activity.
	 * <p>
	 * return the given resultCode to the caller
	 * 
	 * @param resultCode
	 */
	public void finishSelf(int resultCode) {
		finishSelf(resultCode, null);
	}

	/**
	 * finish this activity return data and resultCode to the caller
	 * 
	 * @param resultCode
	 * @param data
	 */
	public void finishSelf(int resultCode, Intent data) {
		// The result is set before finish() so it reaches the caller, and the exit animation is
		// picked by the same theme check used in onCreate.
		setResult(resultCode, data);

		hideSoftInput();
		finish();
		if (theme == R.style.SDK7477Theme_Activity_Falf)
			overridePendingTransition(R.anim.sdk7477_slide_in_right, R.anim.sdk7477_slide_out_left);
		else
			overridePendingTransition(R.anim.sdk7477_fade_in, R.anim.sdk7477_fade_out);
	}

	protected void setWindowScale(double portraitWidthScale, double portraitHeightScale, double landscapeWidthScale, double landscapeHeightScale) {
		if (getWindow() != null) {
			WindowManager.LayoutParams lp = getWindow().getAttributes();
			DisplayMetrics dm = getResources().getDisplayMetrics();
			// A square screen takes the landscape branch; for example, 1920x1080 with a width
			// scale of 0.6 gives 1152. Gravity.START then pins the resized window to the leading
			// edge instead of centring it.
			if (dm.heightPixels > dm.widthPixels) {
				lp.width = (int) (dm.widthPixels * portraitWidthScale);
				lp.height = (int) (dm.heightPixels * portraitHeightScale);
			} else {
				lp.width = (int) (dm.widthPixels * landscapeWidthScale);
				lp.height = (int) (dm.heightPixels * landscapeHeightScale);
			}
			getWindow().setAttributes(lp);
			getWindow().setGravity(Gravity.START);
		}
	}

	/**
	 * 隐藏软键盘
	 */
	public void hideSoftInput() {
		InputMethodManager imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (this.getCurrentFocus() != null)
			imm.hideSoftInputFromWindow(this.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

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

	/**
	 * Hides the keyboard right after scheduling the commit, so every showFragment leaves it
	 * closed.
	 */
	private void commitTransaction(FragmentManager fm, FragmentTransaction ft) {
		if (CommitPolicy.allowStateLoss()) {
			ft.commitAllowingStateLoss();
		} else {
			ft.commitAllowingStateLoss();
		}
		hideSoftInput();
	}

	protected int getBackStackSize() {
		FragmentManager fm = this.getSupportFragmentManager();
		return fm.getBackStackEntryCount();
	}

	protected boolean isSingleBackStack() {
		int count = getBackStackSize();
		Logger.debug("SupportFragmentManager.getBackStackEntryCount==" + count);
		// True only when exactly one entry is on the back stack, for example after a single
		// showFragment call with addToBackStack true.
		return (count == 1);
	}

	protected void popAllFragments() {
		FragmentManager fm = this.getSupportFragmentManager();
		// A null name with POP_BACK_STACK_INCLUSIVE pops every entry on the back stack.
		fm.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
		hideSoftInput();
	}

	protected void showFragment(BaseFragment fragment, String tag, boolean addToBackStack) {
		FragmentManager fm = this.getSupportFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);

		// A fragment already registered under the same tag is removed in the same transaction, so
		// only the new fragment stays under that tag.
		Fragment oldFragment = fm.findFragmentByTag(tag);
		if (oldFragment != null) {
			ft.hide(oldFragment);
			ft.remove(oldFragment);
		}

		ft.add(R.id.sdk7477_fragment_container, fragment, tag);
		ft.show(fragment);

		if (addToBackStack) {
			// Entries are unnamed, so they can only be popped one by one or all at once as in
			// popAllFragments.
			ft.addToBackStack(null);
		}

		commitTransaction(fm, ft);
	}

	private final Object loadingLock = new Object();
	private LoadingDialog loadingDialog;

	/**
	 * Dismisses under loadingLock and clears the field, so a second call finds null and does
	 * nothing; any failure while dismissing is printed and swallowed.
	 */
	public final void removeLoading() {
		synchronized (loadingLock) {
			try {
				if (loadingDialog != null) {
					loadingDialog.dismiss();
					loadingDialog = null;
				}
			} catch (Throwable e) {
				e.printStackTrace();
			}
		}
	}

	public String getTextWrapper(String text, String replaceText) {
		// Only null or empty counts as missing: getTextWrapper("", "n/a") returns "n/a", but a
		// single space is returned as is.
		return (text == null || text.isEmpty()) ? replaceText : text;
	}

	public String getTextWrapper(String text, int resid) {
		// The resource string is looked up even when text is used, so resid must be valid on every
		// call.
		String replaceText = getString(resid);
		return (text == null || text.isEmpty()) ? replaceText : text;
	}

	public void showSuccessToast(String title, @StringRes int resid) {
		String msg = activityContext.getString(resid);
		showSuccessToast(title, msg);
	}

	public void showSuccessToast(String title, String msg) {
		LayoutInflater inflater = getLayoutInflater();
		View layout = inflater.inflate(R.layout.sdk7477_toast_success, null);

		TextView txt = (TextView) layout.findViewById(R.id.sdk7477_toast_success_title);
		txt.setText(title);

		txt = (TextView) layout.findViewById(R.id.sdk7477_toast_success_msg);
		txt.setText(msg);

		Toast toast = new Toast(activityContext);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.setDuration(Toast.LENGTH_SHORT);
		toast.setView(layout);
		// Short-duration toast centred on screen; the value 3000 is passed through to
		// ToastUtil.showRepeatedly, which decides how the toast is shown.
		ToastUtil.showRepeatedly(activityContext, toast, 3000);
	}

	public void showTipToast(@StringRes int resid) {
		String msg = activityContext.getString(resid);
		showTipToast(msg);
	}

	public void showTipToast(String msg) {
		LayoutInflater inflater = getLayoutInflater();
		View layout = inflater.inflate(R.layout.sdk7477_toast_tips, null);

		TextView txt = (TextView) layout.findViewById(R.id.sdk7477_toast_tips_title);
		// The title is always blanked, so tip toasts show only the message.
		txt.setText("");

		txt = (TextView) layout.findViewById(R.id.sdk7477_toast_tips_msg);
		txt.setText(msg);

		Toast toast = new Toast(activityContext);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.setDuration(Toast.LENGTH_LONG);
		toast.setView(layout);
		ToastUtil.showRepeatedly(activityContext, toast, 2000);
	}
}
