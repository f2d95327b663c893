/*
 * Builds a small centered loading dialog in its constructor, so setMessage works at once without
 * showing it first. The back key cancels it, but an outside touch does not.
 */
package com.lanrenia.sdk.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.lanrenia.sdk.R;
import com.lanrenia.sdk.util.ScreenUtil;

public class LoadingDialog extends Dialog {

    private Context context;
    private TextView messageView;

    public LoadingDialog(Context context) {
        super(context, R.style.SDK7477Theme_Dialog);
        this.context = context;
        this.setCancelable(true);
        this.setCanceledOnTouchOutside(false);
        this.setContentView(R.layout.sdk7477_dialog_loading);
        messageView = findViewById(R.id.sdk7477_tv_message);
        setSize(126, 126);
    }

    public final void setMessage(String msg) {
        // A null or empty message keeps the text that the layout already shows.
        if (!TextUtils.isEmpty(msg)) {
            messageView.setText(msg);
        }
    }

    /**
     * Both sizes go through ScreenUtil.scale with this context before they are set. If there is no
     * window, the dialog keeps the size its theme gives it.
     */
    private void setSize(int width, int height) {
        Window window = this.getWindow();
        if (window != null) {
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.width = ScreenUtil.scale(context, width);
            lp.height = ScreenUtil.scale(context, height);
            window.setAttributes(lp);
            window.setGravity(Gravity.CENTER);
        }
    }
}
