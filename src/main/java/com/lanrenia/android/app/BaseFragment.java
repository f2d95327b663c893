/*
 * Base fragment that must be hosted by a BaseFragmentActivity implementing
 * OnFragmentInteractionListener, and that gives subclasses lifecycle wiring and shared helpers.
 * onAttach stores the host as mContext and mActivity, and most helpers dereference these, so they
 * work only after attachment. The layout is inflated once and reused across view recreation, with
 * init() run each time the view is created. Resume and pause report the page to AnalyticsManager
 * under the host's title. The rest are helpers for toasts, loading and other dialogs shown through
 * the child fragment manager, the soft keyboard, a double-click guard, fragment replacement and
 * runtime permission requests; mLock is held while the loading dialog is replaced or either
 * tracked dialog is removed.
 */
package com.lanrenia.android.app;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.ColorInt;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.lanrenia.sdk.R;
import com.lanrenia.sdk.analytics2.AnalyticsManager;
import com.lanrenia.sdk.dialog.LoadingDialog;
import com.lanrenia.sdk.toast.ToastUtil;

public abstract class BaseFragment extends Fragment {
    protected static final String TITLE = "KEY_FRAGMENT_TITLE";

    /**
     * Fragment与Activity之间的数据传递接口
     */
    public interface OnFragmentInteractionListener {
        /**
         * Receives any number of string values; the meaning of each position is agreed between the
         * fragment and its host.
         */
        void onFragmentInteraction(String... params);
    }

    /**
     * Held while mLoadingDialog is replaced or cleared and while mDialogFragment is dismissed, so
     * these steps are not interleaved with each other.
     */
    private final Object mLock = new Object();

    /**
     * 数据传递接口
     */
    protected OnFragmentInteractionListener mListener;
    /**
     * Wrapper for the loading dialog from showLoading; it is null when none is held, and at most
     * one is held because each showLoading removes the previous one first.
     */
    private DialogWrapperFragment mLoadingDialog;
    /**
     * Last wrapper created by showDialogFragment; it is the only one removeDialogFragment can
     * dismiss.
     */
    protected DialogWrapperFragment mDialogFragment;
    protected Context mContext;
    /**
     * 宿主activity引用
     */
    protected BaseFragmentActivity mActivity;
    /**
     * 当前需要展示的页面及View
     */
    protected View mRootView;

    /**
     * fragment标题
     */
    protected String mTitle;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must implement the listener; any other context fails attachment here with a
        // RuntimeException.
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
        this.mContext = context;
        // If the host implements the listener but is not a BaseFragmentActivity, this cast throws
        // ClassCastException.
        this.mActivity = (BaseFragmentActivity) context;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 表示该Fragment 需要添加 OptionsMenu 选项菜单
        setHasOptionsMenu(true);
    }

    /**
     * 获取该Fragment对应的页面Id
     */
    protected abstract int getLayoutId();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // The root view is kept across onDestroyView, so a fragment coming back from the back
        // stack reuses the same view objects and their state instead of inflating a new tree.
        if (mRootView == null) {
            // attachToRoot is false because the fragment manager adds the returned view to the
            // container itself.
            mRootView = inflater.inflate(getLayoutId(), container, false);
        }
        // init runs on every view creation, including when the cached view is reused, so subclass
        // init code must tolerate running again on the same views.
        init();
        return mRootView;
    }

    /**
     * 具体的初始化资源操作
     */
    protected abstract void init();

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The page name is the host title read at resume time; onPause reads it again, so a title
        // change in between reports start and end under different names.
        AnalyticsManager.getInstance().onPageStart(mActivity, getActivityTitle());
    }

    @Override
    public void onPause() {
        super.onPause();
        AnalyticsManager.getInstance().onPageEnd(mActivity, getActivityTitle());
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        // Because mRootView outlives the view lifecycle, it is detached from its old parent here;
        // a view that still has a parent cannot be added to a container again.
        super.onDestroyView();
        ((ViewGroup) mRootView.getParent()).removeView(mRootView);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Only the listener is cleared; mContext and mActivity keep their last values after
        // detach.
        mListener = null;
    }

    /**
     * 处理返回键事件
     */
    public abstract boolean onBackPressed();

    /**
     * 标题变化时回调,用于更改界面title
     *
     * @param title 需要显示的标题
     * @param resId 需要显示的标题id
     */
    public abstract void onTitleChanged(CharSequence title, int resId);

    protected View findViewById(int id) {
        // Returns null until onCreateView has stored a root view.
        return getContentView() != null ? getContentView().findViewById(id) : null;
    }

    protected View getContentView() {
        return mRootView;
    }

    public Context getApplicationContext() {
        return mContext.getApplicationContext();
    }

    /**
     * 获取宿主activity的标题
     */
    protected String getActivityTitle() {
        // Returns "" rather than null when the host has no title, so analytics and callers always
        // get a string.
        return mActivity.getTitle() == null ? "" : mActivity.getTitle().toString();
    }

    /**
     * 设置宿主activity 的标题
     *
     * @param resid 需要设置的标题
     */
    protected void setActivityTitle(@NonNull int resid) {
        mActivity.setTitle(resid);
    }

    /**
     * 设置宿主activity 的标题
     *
     * @param title 需要设置的标题
     */
    protected void setActivityTitle(String title) {
        mActivity.setTitle(title);
    }

    /**
     * 获取颜色值
     *
     * @param resid 从颜色资源r文件中获取对应的颜色值
     */
    protected @ColorInt
    int getColor(@NonNull int resid) {
        return ContextCompat.getColor(mContext, resid);
    }

    @Override
    public void startActivity(Intent intent) {
        super.startActivity(intent);
        // Runs after the start call so the fade pair replaces the default transition of the
        // activity just launched.
        mActivity.overridePendingTransition(R.anim.sdk7477_fade_in, R.anim.sdk7477_fade_out);
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        super.startActivityForResult(intent, requestCode);
        mActivity.overridePendingTransition(R.anim.sdk7477_fade_in, R.anim.sdk7477_fade_out);
    }

    /**
     * 结束当前activity(自带过度动画)
     */
    public final void finishActivity() {
        // Finishes with RESULT_OK and no result data.
        finishActivity(Activity.RESULT_OK, null);
    }

    /**
     * 结束当前activity(自带过度动画)
     */
    public void finishActivity(int resultCode) {
        finishActivity(resultCode, null);
    }

    /**
     * 结束当前activity(自带过度动画)
     */
    public void finishActivity(int resultCode, Intent data) {
        if (mActivity != null) {
            // Does nothing if the fragment was never attached, since mActivity is only set in
            // onAttach.
            mActivity.finishSelf(resultCode, data);
        }
    }

    /**
     * 包装 srcStr的数据,防止出现空字符串
     *
     * @param srcStr       原始字符串
     * @param replacesrc   如果srcStr == null || srcStr == "" 则用 replacesrc 替代srcStr
     * @return 返回处理好的字符串
     */
    public String getTextWrapper(String srcStr , String replacesrc){
        // Only null or zero-length input is replaced: ("", "N/A") gives "N/A", but (" ", "N/A")
        // gives " " because blank text is kept.
        return (null == srcStr || srcStr.isEmpty()) ? replacesrc : srcStr;
    }
    /**
     * 包装 srcString的数据,防止出现空字符串
     *
     * @param srcString    原始
     * @param replaceReSrc 如果srcString为空 则用replaceReSrc 替代srcString
     * @return 返回处理好的字符串
     */
    public String getTextWrapper(int srcString, int replaceReSrc) {
        // Both ids are resolved before the check, so both must be valid string resources even when
        // the fallback is not used.
        String src = getString(srcString);
        String replacesrc = getString(replaceReSrc);
        return getTextWrapper(src, replacesrc);
    }


    /**
     * 获取 edittext内容,并去掉空格
     *
     * @param editText  需要操作的EditText控件
     * @return 如果editText == null 则返回 ""
     */
    public String getTrimText(EditText editText) {
        return getTrimText(editText, "");
    }

    /**
     * 获取 edittext内容,并去掉空格
     *
     * @param editText  需要操作的EditText控件
     * @param hintText  当editText内容为空时 使用 hintText 来替代从editText中拿到的值
     * @return 返回输入的值或提示词
     */
    public String getTrimText(EditText editText, String hintText) {
        // A null EditText yields "" even when a hintText was given.
        if (editText == null) {
            return "";
        } else {
            // Whitespace is trimmed before the empty check: "  ab " gives "ab", while "   " trims
            // to empty and gives hintText.
            String text = editText.getText().toString().trim();
            return TextUtils.isEmpty(text) ? hintText : text;
        }
    }

    /**
     * 显示提示信息
     *
     * @param opResult 信息Id,获取对应的响应的msg
     */
    public void showTipToast(@StringRes int opResult) {
        showTipToast(mContext.getString(opResult));
    }

    /**
     * 显示提示信息
     *
     * @param msg 提示信息String
     */
    public void showTipToast(String msg) {
        LayoutInflater inflater = mActivity.getLayoutInflater();
        // Inflated with no parent because the view is handed to a Toast rather than placed in a
        // container.
        View layout = inflater.inflate(R.layout.sdk7477_toast_tips, null);

        TextView title = (TextView) layout
                .findViewById(R.id.sdk7477_toast_tips_title);
        // The tip layout's title is blanked so only the message shows.
        title.setText("");
        TextView txt = (TextView) layout.findViewById(R.id.sdk7477_toast_tips_msg);
        txt.setText(msg);
        Toast toast = new Toast(mContext);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.setDuration(Toast.LENGTH_LONG);
        toast.setView(layout);
        // The toast is long-duration and centred, and is passed to ToastUtil.showRepeatedly with a
        // 2000 ms value.
        ToastUtil.showRepeatedly(mContext, toast, 2 * 1000);
    }

    /**
     * 显示提示信息
     *
     * @param title 提示对应的标题String
     * @param opResult 信息Id,获取对应的响应的msg
     */
    public void showSuccessToast(String title, @StringRes int opResult) {
        String msg = mContext.getString(opResult);
        showSuccessToast(title, msg);
    }

    /**
     * 显示提示信息
     */
    public void showSuccessToast(String title, String msg) {
        LayoutInflater inflater = mActivity.getLayoutInflater();
        View layout = inflater.inflate(R.layout.sdk7477_toast_success, null);

        TextView titleTV = (TextView) layout
                .findViewById(R.id.sdk7477_toast_success_title);
        titleTV.setText(title);
        TextView txt = (TextView) layout.findViewById(R.id.sdk7477_toast_success_msg);
        txt.setText(msg);
        Toast toast = new Toast(mContext);
        toast.setGravity(Gravity.CENTER, 0, 0);
        // The success toast uses the short duration and a 3000 ms value, where the tip toast uses
        // the long duration and 2000 ms.
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setView(layout);
        ToastUtil.showRepeatedly(mContext, toast, 3 * 1000);
    }

    /**
     * 显示加载等待的对画框
     *
     * @param message 加载等待时候，需要显示的提示信息
     */
    protected final void showLoading(String message) {
        showLoading(message, null, true);
    }

    /**
     * 显示加载等待的对画框
     *
     * @param message  加载等待时候，需要显示的提示信息
     * @param listener 返回键的监听器
     */
    protected final void showLoading(String message, final DialogInterface.OnCancelListener listener) {
        showLoading(message, listener, true);
    }

    /**
     * 显示加载等待的对画框
     *
     * @param message     加载等待时候，需要显示的提示信息
     * @param listener    返回键的监听器
     * @param cancelable 是否能通过返回按钮返回
     */
    protected final void showLoading(String message, final DialogInterface.OnCancelListener listener,
                                     boolean cancelable) {
        // Nothing is shown when the fragment has never been attached.
        if (null != mActivity) {
            synchronized (mLock) {
                // Any earlier loading dialog is dismissed first, under the same lock, so
                // mLoadingDialog only ever refers to the dialog shown last.
                removeLoading();
                final LoadingDialog dialog = new LoadingDialog(mContext);
                dialog.setMessage(message);
                // The cancel listener is set on both the inner dialog and its wrapper fragment;
                // with a null listener, cancelling just closes the dialog.
                dialog.setOnCancelListener(listener);
                mLoadingDialog = new DialogWrapperFragment();
                mLoadingDialog.setDialog(dialog);
                mLoadingDialog.setOnCancelListener(listener);
                mLoadingDialog.setCancelable(cancelable);
                // Shown through the child fragment manager under the tag "LoadingDialog", so it
                // belongs to this fragment rather than to the host.
                mLoadingDialog.show(getChildFragmentManager(), "LoadingDialog");
            }
        }
    }

    /**
     * 用于移除加载对话框
     */
    public final void removeLoading() {
        if (null != mActivity) {
            synchronized (mLock) {
                if (mLoadingDialog != null) {
                    // 关闭dialog
                    try {
                        // The field is cleared only if dismiss returns normally; if it throws, the
                        // error is printed and the old wrapper stays referenced.
                        mLoadingDialog.dismiss();
                        mLoadingDialog = null;
                    } catch (Throwable throwable) {
                        throwable.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * 显示dialog
     *
     * @param dialog 需要展示的对话框
     * @param tag    对话框的标签
     */
    protected final DialogWrapperFragment showDialogFragment(Dialog dialog, String tag) {
        return showDialogFragment(dialog, tag, true, null);
    }

    /**
     * 显示dialog
     *
     * @param dialog     需要展示的对话框
     * @param tag        对话框的标签
     * @param cancelable 是否可以取消
     */
    protected final DialogWrapperFragment showDialogFragment(Dialog dialog, String tag, boolean cancelable) {
        return showDialogFragment(dialog, tag, cancelable, null);
    }

    /**
     * 显示dialog
     *
     * @param dialog 需要展示的对话框
     * @param tag    对话框的标签
     */
    protected final DialogWrapperFragment showDialogFragment(Dialog dialog, String tag,
                                                             DialogInterface.OnCancelListener listener) {
        return showDialogFragment(dialog, tag, true, listener);
    }

    /**
     * 显示dialog
     *
     * @param dialog     需要展示的对话框
     * @param tag        对话框的标签
     * @param cancelable 是否可以取消
     */
    protected final DialogWrapperFragment showDialogFragment(Dialog dialog, String tag, boolean cancelable,
                                                             DialogInterface.OnCancelListener listener) {
        // An existing fragment with the same tag is removed in the same transaction that adds the
        // new one, so each tag maps to one dialog.
        Fragment fragment = getChildFragmentManager().findFragmentByTag(tag);
        FragmentTransaction ft = getChildFragmentManager().beginTransaction();
        if (null != fragment) {
            ft.remove(fragment);
        }

        // The field now points at the new wrapper; a dialog shown earlier under a different tag is
        // no longer tracked.
        mDialogFragment = new DialogWrapperFragment();
        mDialogFragment.setDialog(dialog);
        mDialogFragment.setCancelable(cancelable);
        mDialogFragment.setOnCancelListener(listener);
        ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
        ft.add(mDialogFragment, tag);
        // commitAllowingStateLoss lets the dialog be added even after the host saved its state, at
        // the cost of the transaction not being restored with that state.
        ft.commitAllowingStateLoss();
        return mDialogFragment;
    }

    /**
     * 隐藏对话框
     */
    public final void removeDialogFragment() {
        if (null != mActivity) {
            synchronized (mLock) {
                if (mDialogFragment != null) {
                    // 关闭dialog
                    try {
                        mDialogFragment.dismiss();
                        mDialogFragment = null;
                    } catch (Throwable throwable) {
                        throwable.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * 强制隐藏输入法
     */
    public void hideSoftInput() {
        InputMethodManager imm = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // The keyboard is hidden from the focused view's window token, so this step is skipped
        // when no view has focus.
        if (null != mActivity.getCurrentFocus()) {
            imm.hideSoftInputFromWindow(mActivity.getCurrentFocus().getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
        }
        // The window's soft-input mode is also set to hidden, which keeps the keyboard hidden when
        // the window is shown or regains focus.
        mActivity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
    }

    /**
     * 显示软键盘
     * @param viewId 获取焦点的输入框,产生焦点并唤起键盘
     */
    public void showSoftInput(int viewId) {
        InputMethodManager imm = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // The view is looked up in this fragment's root view, so it is null if the id is absent or
        // no view exists yet.
        imm.showSoftInput(findViewById(viewId), InputMethodManager.SHOW_IMPLICIT);
    }

    /**
     * 切换软键盘的显示与隐藏
     */
    public void toggleSoftInput() {
        InputMethodManager imm = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Flags 0 and HIDE_NOT_ALWAYS: show if hidden, hide if shown.
        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
    }


    /**
     * 上次点击onclick的时间
     */
    private static long lastClickTime;

    /**
     * 判断是否快速点击事件.防止双击
     *
     * @return 该点击是否为快速点击
     */
    protected static boolean isFastDoubleClick() {
        long time = System.currentTimeMillis();
        long timeD = time - lastClickTime;
        boolean isFastDoubleClick;
        // Example: with lastClickTime 1000, a click at 1300 gives 300 and is fast; a click at 1600
        // gives 600 and is accepted. A gap of 0 counts as accepted.
        if (0 < timeD && timeD < 500) {
            isFastDoubleClick = true;
        } else {
            isFastDoubleClick = false;
            // The timestamp moves only on accepted clicks, so rapid taps are measured from the
            // last accepted one rather than the previous tap.
            lastClickTime = time;
        }
        return isFastDoubleClick;
    }

    /**
     * 判断是否需要登录才能操作
     *
     * @return 该任务是否需要进行登录之后才能做
     */
    public boolean isNeedLogin() {
        // Defaults to false; subclasses override it to require a login.
        return false;
    }

    /**
     * 用指定fragment替换当前fragment
     *
     * @param fragment 用于替换当前fragment的fragment
     * @param tag      fragment的tag
     */
    protected void replaceSelf(Fragment fragment, String tag) {
        FragmentManager fm = getFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
        // Replaces the contents of sdk7477_fragment_container in the manager that holds this
        // fragment; the change is not added to the back stack.
        ft.replace(R.id.sdk7477_fragment_container, fragment, tag);
        // A plain commit, which throws IllegalStateException if the host has already saved its
        // state.
        ft.commit();
        // 强制隐藏输入法
        hideSoftInput();
    }

    /**
     * 用于Fragment返回栈的回退操作
     */
    protected void popSelf() {
        FragmentManager fm = getFragmentManager();
        // A null name with flags 0 pops only the top back-stack entry, and the pop runs
        // asynchronously.
        fm.popBackStack(null, 0);
        // 强制隐藏输入法
        hideSoftInput();
    }

    /**
     * 验证权限 READ_PHONE_STATE
     */
    protected boolean checkPhoneCallsPermissions() {
        boolean state = true;
        // Before Marshmallow, permissions are granted at install, so the method returns true
        // without checking.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {//只有6.0以上才会授权方式弹出权限对话框
            // Both permissions are required: if either is missing, both are requested together.
            if (mContext.checkSelfPermission(Manifest.permission.READ_PHONE_STATE)
                    != PackageManager.PERMISSION_GRANTED
                    || mContext.checkSelfPermission(Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                state = false;
                if (shouldShowRequestPermissionRationale(Manifest.permission.READ_PHONE_STATE)) {//是否询问
                    // The explanation toast appears only when the system asks for a rationale; the
                    // request is made either way.
                    ToastUtil.show(mContext, getString(R.string.sdk7477_please_grant_the_permission));
                }
                String[] permissions = new String[2];
                permissions[0] = Manifest.permission.READ_PHONE_STATE;
                permissions[1] = Manifest.permission.CALL_PHONE;
                // The result arrives in this fragment's onRequestPermissionsResult with request
                // code 3; false here means a request was started, not that it was refused.
                requestPermissions(permissions, 3);
            }
        }

        return state;
    }

    /**
     * 验证权限 ACCESS_COARSE_LOCATION
     */
    protected boolean checkLocationPermissions() {
        boolean state = true;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {//只有6.0以上才会授权方式弹出权限对话框
            if (mContext.checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION)
                    != PackageManager.PERMISSION_GRANTED) {
                state = false;
                if (shouldShowRequestPermissionRationale(Manifest.permission.ACCESS_COARSE_LOCATION)) {//是否询问
                    ToastUtil.show(mContext, getString(R.string.sdk7477_please_grant_the_permission));
                }
                String[] permissions = new String[1];
                permissions[0] = Manifest.permission.ACCESS_COARSE_LOCATION;
                // Request code 4 identifies the location result in onRequestPermissionsResult.
                requestPermissions(permissions, 4);
            }
        }

        return state;
    }

    /**
     * 验证权限 WRITE_EXTERNAL_STORAGE
     */
    protected boolean checkStoragePermissions(int requstCode) {
        boolean state = true;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {//只有6.0以上才会授权方式弹出权限对话框
            if (mContext.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    != PackageManager.PERMISSION_GRANTED) {
                state = false;
                if (shouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {//是否询问
                    // This path passes the resource id to ToastUtil.show directly, while the other
                    // two checks pass the resolved string.
                    ToastUtil.show(mContext, R.string.sdk7477_please_grant_the_permission);
                }
                String[] permissions = new String[1];
                permissions[0] = Manifest.permission.WRITE_EXTERNAL_STORAGE;
                // The caller picks the request code, so it must match the code its
                // onRequestPermissionsResult handling expects.
                requestPermissions(permissions, requstCode);
            }
        }
        return state;
    }

}
