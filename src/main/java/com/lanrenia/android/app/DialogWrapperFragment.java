/*
 * Shows a Dialog passed to setDialog inside a DialogFragment, so the dialog follows the fragment
 * lifecycle, and forwards cancellation to an optional listener. setDialog must be called before
 * the fragment is created, since neither field is kept in saved state.
 */
package com.lanrenia.android.app;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

/**
 * 用DialogFragment包装普通Dialog, 随页面生命周期显示/关闭
 */
public class DialogWrapperFragment extends DialogFragment {

    private Dialog mDialog;
    private DialogInterface.OnCancelListener mOnCancelListener;

    public void setDialog(Dialog dialog) {
        this.mDialog = dialog;
    }

    public void setOnCancelListener(DialogInterface.OnCancelListener listener) {
        this.mOnCancelListener = listener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (mDialog == null) {
            // 页面重建时被包装的Dialog已不在: 不显示空Dialog, 移除自己
            setShowsDialog(false);
            dismissAllowingStateLoss();
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return mDialog != null ? mDialog : super.onCreateDialog(savedInstanceState);
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        if (mOnCancelListener != null) {
            mOnCancelListener.onCancel(dialog);
        }
    }
}
