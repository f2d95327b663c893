/*
 * Shows a captcha widget over one of three background images chosen at random each time the
 * content is built, and hands it the caller's listener.
 */
package com.lanrenia.sdk.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

import com.lanrenia.sdk.R;
import com.lanrenia.sdk.android.widget.verify.Captcha;

/**
 * 自定义对话框
 */
public class VerificationDialog extends Dialog {

    private Context context;
    private Captcha captcha;
    private Captcha.CaptchaListener captchaListener;
    private int verifyImageIndex = 0;

    public VerificationDialog(Context context, int themeResId) {
        super(context, themeResId);
        this.context = context;
    }

    public VerificationDialog(Context context) {
        this(context, R.style.sdk7477_otherDialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sdk7477_dialog_verification);
        // Math.random() is in [0, 1), so the product is in [0, 3) and truncation gives 0, 1 or 2
        // with equal odds. For example, 0.7 gives 2.1, which becomes 2 and picks the third image.
        verifyImageIndex = (int)(Math.random() * 3);
        captcha = findViewById(R.id.dialog_verification_captCha);
        if (verifyImageIndex == 0) {
            captcha.setBitmap(R.drawable.sdk7477_bg_verify1);
        } else if (verifyImageIndex == 1) {
            captcha.setBitmap(R.drawable.sdk7477_bg_verify2);
        } else {
            captcha.setBitmap(R.drawable.sdk7477_bg_verify3);
        }
        // This is the only place the listener is handed to the widget, so setCaptchaListener has
        // to be called before the dialog is first shown.
        captcha.setCaptchaListener(captchaListener);
    }

    public void setCaptchaListener(Captcha.CaptchaListener captchaListener) {
        this.captchaListener = captchaListener;
    }

}
