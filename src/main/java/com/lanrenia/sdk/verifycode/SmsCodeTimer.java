/*
 * Counts down after a verification code is requested. bind must supply the context and views
 * before startCountDown, which locks the phone field and the button, moves focus to the code field
 * and starts ticking. Each tick shows the remaining whole seconds on the button. Finishing or
 * reset unlocks both views and restores the button text.
 */
package com.lanrenia.sdk.verifycode;

import android.content.Context;
import android.os.CountDownTimer;
import android.widget.Button;
import android.widget.EditText;

import com.lanrenia.sdk.R;

/**
 * 获取验证码按钮的倒计时：发送后按钮不可点，显示剩余秒数，结束或重置后恢复
 */
public class SmsCodeTimer extends CountDownTimer {

    private Context context;
    private EditText phoneInput;
    private EditText codeInput;
    private Button getCodeButton;

    public SmsCodeTimer(long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
    }

    public void bind(Context context, EditText phoneInput, EditText codeInput, Button getCodeButton) {
        this.context = context;
        this.phoneInput = phoneInput;
        this.codeInput = codeInput;
        this.getCodeButton = getCodeButton;
    }

    public void startCountDown() {
        phoneInput.setEnabled(false);
        getCodeButton.setEnabled(false);
        codeInput.requestFocus();
        start();
    }

    public void reset() {
        cancel();
        // cancel stops the ticks without calling onFinish, so onFinish is called here to restore
        // the views at once.
        onFinish();
    }

    @Override
    public void onTick(long millisUntilFinished) {
        // Integer division rounds down: 59,400 ms left shows 59.
        getCodeButton.setText(context.getString(R.string.sdk7477_smscode_resend, millisUntilFinished / 1000));
    }

    @Override
    public void onFinish() {
        phoneInput.setEnabled(true);
        getCodeButton.setEnabled(true);
        getCodeButton.setText(R.string.sdk7477_smscode_get);
    }
}
