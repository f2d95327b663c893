/*
 * Runs a three-step password reset screen: enter the account, enter an SMS verification code, then
 * choose and confirm a new password. The current step number lives in ForgotPwdPresenter. The
 * shared click listener reads that step to decide what the operate button does, and the show*Step
 * methods swap which of the three tab layouts is visible. onViewCreated calls presenter.startFlow,
 * which sets step 1 and shows the account tab, so the presenter must already be bound by then.
 * Network results come back through the ForgotPwdContract.View callbacks: startCountDown after a
 * code is sent, showResetPasswordStep after verification, and showResetSuccess or showToast at the
 * end.
 */
package com.lanrenia.sdk.auth;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.text.method.TransformationMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.lanrenia.android.app.ChildFragment;
import com.lanrenia.sdk.R;
import com.lanrenia.sdk.util.Preconditions;
import com.lanrenia.sdk.core.SdkInitializer;
import com.lanrenia.sdk.helper.CommonUtils;
import com.lanrenia.sdk.mvp.BasePresenter;
import com.lanrenia.sdk.toast.ToastUtil;
import com.lanrenia.sdk.util.Logger;
import com.lanrenia.sdk.util.PhoneMasker;
import com.lanrenia.sdk.verifycode.SmsCodeTimer;

/**
 * 找回密码分步骤
 */
public class ForgotPwdFragment extends ChildFragment implements ForgotPwdContract.View {

    /**
     * Assigned in init(); the listeners and step methods dereference these without null checks, so
     * they expect init() to have run.
     */
    private EditText accountInput, codeInput, passwordInput, confirmPasswordInput;
    /**
     * Containers for steps 1, 2 and 3; each show*Step call makes exactly one of them VISIBLE and
     * sets the other two to GONE.
     */
    private View tabAccount, tabCode, tabPassword;
    private ImageButton clearAccountButton, clearCodeButton;
    private Button getCodeButton, operateButton;
    private CheckBox eyeCheckBox, eyeCheckBox2;
    private TextView passwordLabel, tipsText, titleText;

    /**
     * Read from the arguments in onCreate and handed to presenter.startFlow in onViewCreated.
     */
    private String sceneTag;
    /**
     * Starts as the account passed to newInstance and is overwritten with the typed text when step
     * 1 is confirmed; steps 2 and 3 use this stored value instead of re-reading accountInput.
     */
    private String account;

    /**
     * Stays null until the first successful code request calls startCountDown; after that the same
     * timer is reused.
     */
    private SmsCodeTimer countDownTimer;
    /**
     * Shared by both eye checkboxes; comparing the sender by identity picks which password field
     * to reveal or mask.
     */
    private CompoundButton.OnCheckedChangeListener eyeCheckedListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
            // Checked shows the password as plain text, and unchecked masks it again.
            TransformationMethod method =
                    checked ? HideReturnsTransformationMethod.getInstance() : PasswordTransformationMethod.getInstance();
            if (compoundButton == eyeCheckBox) {
                passwordInput.setTransformationMethod(method);
                // Puts the cursor after the last character, so typing continues at the end after
                // the display swap.
                passwordInput.setSelection(passwordInput.length());
            } else if (compoundButton == eyeCheckBox2) {
                confirmPasswordInput.setTransformationMethod(method);
                confirmPasswordInput.setSelection(confirmPasswordInput.length());
            }
        }
    };

    /**
     * Dispatches every button on the screen by comparing the clicked view's identity.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v == clearAccountButton) {
                accountInput.setText("");
            } else if (v == clearCodeButton) {
                codeInput.setText("");
            } else if (v == getCodeButton) {
                // Uses the stored account rather than accountInput, because the account tab is
                // hidden during step 2 when this resend button is shown.
                if (TextUtils.isEmpty(account)) {
                    showTipToast(R.string.sdk7477_enter_your_account);
                } else {
                    // 1: 手机号, 0: 其他账号
                    int type = PhoneMasker.isPhoneNumber(account) ? 1 : 0;
                    // On success the presenter starts the countdown; on failure it calls
                    // showToast, which also resets the timer.
                    presenter.sendCode(true, account, type);
                }
            } else if (v == operateButton) {
                // Step 1 makes no network call: it saves the account and moves to step 2, and
                // showVerifyStep sends the first code itself.
                if (1 == presenter.getStep()) {
                    account = accountInput.getText().toString();
                    if (TextUtils.isEmpty(account)) {
                        ToastUtil.show(mContext, R.string.sdk7477_please_enter_your_account);
                    } else {
                        // The step is advanced before the UI changes, so back presses and the next
                        // operate click already see step 2.
                        presenter.setStep(2);
                        showVerifyStep();
                    }
                } else if (2 == presenter.getStep()) {
                    // The code is sent untrimmed. The presenter moves to step 3 only when
                    // verification succeeds, so a failure leaves the user on step 2.
                    String code = codeInput.getText().toString();
                    if (TextUtils.isEmpty(code)) {
                        ToastUtil.show(mContext, R.string.sdk7477_please_enter_verify_code);
                    } else {
                        int type = PhoneMasker.isPhoneNumber(account) ? 1 : 0;
                        presenter.verifyCode(true, account, type, code);
                    }
                } else if (3 == presenter.getStep()) {
                    // Both entries are trimmed before comparison, so "abc " and "abc" count as
                    // matching and the trimmed value is what gets sent.
                    String pwd = passwordInput.getText().toString().trim();
                    String pwd2 = confirmPasswordInput.getText().toString().trim();
                    if (TextUtils.isEmpty(pwd)) {
                        showTipToast(getString(R.string.sdk7477_please_enter_your_password));
                    } else if (TextUtils.isEmpty(pwd2)) {
                        showTipToast(getString(R.string.sdk7477_please_enter_the_confirmation_password));
                    } else if (!pwd.equals(pwd2)) {
                        showTipToast(getString(R.string.sdk7477_the_password_inconsistent_twice));
                    } else {
                        // Only the encoded password is passed to the presenter; the raw text stays
                        // in the input field.
                        String prinfo = SdkInitializer.encodeUrlSafe(pwd);
                        presenter.resetPassword(true, account, prinfo);
                    }
                }
            }

        }
    };

    /**
     * Set through setPresenter, which ForgotPwdPresenter's constructor calls with itself.
     */
    private ForgotPwdPresenter presenter;

    @Override
    public void setPresenter(BasePresenter presenter) {
        // The cast requires a ForgotPwdPresenter; any other BasePresenter causes a
        // ClassCastException.
        bindPresenter((ForgotPwdPresenter) presenter);
    }

    /**
     * 使用工厂方法创建这个Fragment.
     *
     * @param sceneTag 场景
     * @return A new instance of fragment ForgotPwdFragment.
     */
    public static ForgotPwdFragment newInstance(String sceneTag, String account) {
        // Both values travel in the arguments Bundle so they come back with the fragment; onCreate
        // reads them under the same keys.
        ForgotPwdFragment fragment = new ForgotPwdFragment();
        Bundle args = new Bundle();
        args.putString("ARG_SCENETAG", sceneTag);
        args.putString("ARG_ACCOUNT", account);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are null only when the fragment is built without newInstance; sceneTag and
        // account then stay null.
        if (getArguments() != null) {
            sceneTag = getArguments().getString("ARG_SCENETAG");
            account = getArguments().getString("ARG_ACCOUNT");
        }
    }

    @Override
    public View createOptionsMenu() {
        View view = null;
        // The help menu exists only on step 1, and steps 2 and 3 get null. The result reflects the
        // step at the moment the host asks for the menu.
        if (1 == presenter.getStep()) {
            view = LayoutInflater.from(mContext).inflate(R.layout.sdk7477_menu_help, null);
            view.findViewById(R.id.sdk7477_ib_help).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Passes the current stored account, which may be the one from the arguments
                    // if step 1 has not been confirmed yet.
                    mListener.onFragmentInteraction("HelpFragment", "1", account);
                }
            });
        }
        return view;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.sdk7477_fragment_forgot_pwd;
    }

    @Override
    protected void init() {
        // Every view used by the listeners and step methods is looked up here; the ids come from
        // sdk7477_fragment_forgot_pwd.
        titleText = (TextView) findViewById(R.id.sdk7477_tv_title);
        operateButton = (Button) findViewById(R.id.sdk7477_btn_operate);

        tabAccount = findViewById(R.id.sdk7477_ll_tab01);
        accountInput = (EditText) findViewById(R.id.sdk7477_et_acn);
        clearAccountButton = (ImageButton) findViewById(R.id.sdk7477_ib_deleteacn);

        tabCode = findViewById(R.id.sdk7477_ll_tab02);
        tipsText = (TextView) findViewById(R.id.sdk7477_tv_tips);
        codeInput = (EditText) findViewById(R.id.sdk7477_et_code);
        getCodeButton = (Button) findViewById(R.id.sdk7477_btn_getcode);
        clearCodeButton = (ImageButton) findViewById(R.id.sdk7477_ib_deletecode);

        tabPassword = findViewById(R.id.sdk7477_ll_tab03);
        passwordLabel = (TextView) findViewById(R.id.sdk7477_tv_labelpwd);
        passwordInput = (EditText) findViewById(R.id.sdk7477_et_pwd);
        confirmPasswordInput = (EditText) findViewById(R.id.sdk7477_et_pwd2);
        eyeCheckBox = (CheckBox) findViewById(R.id.sdk7477_cbox_eye);
        eyeCheckBox2 = (CheckBox) findViewById(R.id.sdk7477_cbox_eye2);
    }

    @Override
    public void onTitleChanged(CharSequence title, int color) {
        // Titles from the host go to this fragment's own title view; the colour is not applied.
        titleText.setText(title);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The initial title is set before startFlow, and showVerifyStep sets it again whenever the
        // user returns from step 3.
        titleText.setText(getString(R.string.sdk7477_title_forgotpwd));
        clearAccountButton.setOnClickListener(clickListener);
        clearCodeButton.setOnClickListener(clickListener);
        getCodeButton.setOnClickListener(clickListener);
        operateButton.setOnClickListener(clickListener);

        eyeCheckBox.setOnCheckedChangeListener(eyeCheckedListener);
        eyeCheckBox2.setOnCheckedChangeListener(eyeCheckedListener);

        // startFlow must run after init and the listener setup: it resets the step to 1 and calls
        // showAccountStep, which fills accountInput from the stored account.
        presenter.onStart();
        presenter.startFlow(sceneTag);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The timer may never have been created if no code was ever sent.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwarded for completeness; the presenter's handler does nothing.
        presenter.onActivityResultHandled(requestCode, resultCode);
    }

    @Override
    public boolean onBackPressed() {
        boolean handled = false;
        // Back moves from step 3 to 2 or from 2 to 1 and reports the press as handled. On step 1
        // it returns false so the host handles it. Returning to step 2 calls showVerifyStep, which
        // sends a fresh code.
        if (1 != presenter.getStep()) {
            if (2 == presenter.getStep()) {
                presenter.setStep(1);
                showAccountStep();
                handled = true;
            } else if (3 == presenter.getStep()) {
                presenter.setStep(2);
                showVerifyStep();
                handled = true;
            }
        }
        return handled;
    }

    @Override
    public boolean isViewActive() {
        // The presenter checks this in every callback and drops results once the fragment is
        // detached.
        return isAdded();
    }

    @Override
    public void setLoading(boolean active) {
        if (active) {
            showLoading(getString(R.string.sdk7477_please_waiting));
        } else {
            removeLoading();
        }
    }

    @Override
    public void showToast(String message) {
        // An empty message skips the toast, but the timer below is still reset.
        if (CommonUtils.isNotEmpty(message)) {
            showTipToast(message);
        }
        // Runs for failures from sendCode, verifyCode and resetPassword alike, because all three
        // report errors through this method.
        if (countDownTimer != null) {
            // 如果在验证码步骤出现异常，需要重置为获取验证码步骤
            countDownTimer.reset();
        }
    }

    @Override
    public void showAccountStep() {
        // 找回密码第一步，输入游戏账号
        tabAccount.setVisibility(View.VISIBLE);
        tabCode.setVisibility(View.GONE);
        tabPassword.setVisibility(View.GONE);

        // Refills the field from the stored account, so going back from step 2 shows what the user
        // last confirmed.
        accountInput.setText(account);

        operateButton.setText(R.string.sdk7477_next_step);
    }

    /**
     * 显示第二步：输入验证码
     */
    public void showVerifyStep() {
        // 显示找回密码-获取验证码界面
        tabCode.setVisibility(View.VISIBLE);
        tabAccount.setVisibility(View.GONE);
        tabPassword.setVisibility(View.GONE);

        titleText.setText(R.string.sdk7477_title_forgotpwd);
        operateButton.setText(R.string.sdk7477_next_step);

        // Phone numbers are masked before display and other accounts are shown as typed; the same
        // test chooses type 1 or 0 for the request.
        String maskedAccount;
        int type = PhoneMasker.isPhoneNumber(account) ? 1 : 0;
        if (type == 1) {// 手机
            maskedAccount = PhoneMasker.mask(account);
        } else {
            maskedAccount = account;
        }
        Logger.log(maskedAccount);
        tipsText.setText(String.format(getString(R.string.sdk7477_forgotpwd_sendcode), maskedAccount));
        // Each entry into step 2 requests a code, both forward from step 1 and back from step 3.
        presenter.sendCode(true, account, type);
    }

    /**
     * 显示第三步：重置密码
     */
    @Override
    public void showResetPasswordStep() {
        tabPassword.setVisibility(View.VISIBLE);
        tabAccount.setVisibility(View.GONE);
        tabCode.setVisibility(View.GONE);

        // Step 3 changes the title, label and button text, and these stay in place until
        // showVerifyStep resets the title.
        titleText.setText(R.string.sdk7477_title_resetpwd);
        passwordLabel.setText(R.string.sdk7477_newpwd);
        operateButton.setText(R.string.sdk7477_set_password_complete);
    }

    @Override
    public void startCountDown() {// 验证码倒计时
        // The timer is created once with 120000 ms in 1000 ms ticks (120 ticks) and bound to these
        // views; later calls only restart it.
        if (countDownTimer == null) {
            countDownTimer = new SmsCodeTimer(120000L, 1000);
            countDownTimer.bind(mContext, accountInput, codeInput, getCodeButton);
        }
        countDownTimer.startCountDown();
    }

    @Override
    public void showResetSuccess() {
        // popSelf removes this fragment after the success toast, which ends the flow.
        showSuccessToast("", R.string.sdk7477_resetpwd_success);
        popSelf();
    }

    public void bindPresenter(ForgotPwdPresenter presenter) {
        // Rejects a null presenter, so the listeners can call it without checks.
        this.presenter = Preconditions.checkNotNull(presenter);
    }
}
