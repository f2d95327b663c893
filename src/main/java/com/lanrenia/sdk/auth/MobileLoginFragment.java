/*
 * Shows a phone login screen with two tabs, phone and password or phone and SMS code, switched by
 * a RadioGroup that toggles the two layouts and the forgot/register row. The click listener checks
 * the input and calls AccountPresenter to request a code or log in. Results come back through the
 * MobileLoginContract.View methods, such as startCountDown, showError and navigateToAfterIn.
 * onCreate writes presenter.sceneTag, so the presenter must be bound before onCreate runs.
 * presenter.showByScene is called last in onViewCreated, after every listener is attached.
 */
package com.lanrenia.sdk.auth;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.text.method.TransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.lanrenia.android.app.ChildFragment;
import com.lanrenia.sdk.R;
import com.lanrenia.sdk.util.Preconditions;
import com.lanrenia.sdk.core.SdkInitializer;
import com.lanrenia.sdk.helper.CommonUtils;
import com.lanrenia.sdk.mvp.BasePresenter;
import com.lanrenia.sdk.util.PhoneMasker;
import com.lanrenia.sdk.verifycode.SmsCodeTimer;

/**
 * 手机登录页
 */
public class MobileLoginFragment extends ChildFragment implements MobileLoginContract.View {

    /**
     * Assigned in init() and used without null checks in the listeners and view callbacks.
     */
    private RadioGroup radioGroup;
    private RadioButton tabPasswordRadio, tabCodeRadio;
    private View passwordTabLayout, codeTabLayout, switchLayout;
    private EditText accountInput, passwordInput, phoneInput, codeInput;
    private ImageButton clearAccountButton, clearPasswordButton, clearPhoneButton, clearCodeButton;
    private Button getCodeButton, loginButton;
    private TextView forgotPwdText, registerText;
    private CheckBox eyeCheckBox;

    /**
     * Stays null until the first successful code request; it is then reused and bound to the phone
     * field.
     */
    private SmsCodeTimer countDownTimer;

    /**
     * A clear button shows only while its field has focus and holds text. It is updated only on
     * focus changes, so typing into a focused empty field does not reveal it.
     */
    private View.OnFocusChangeListener focusListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View view, boolean hasFocus) {
            if (view == accountInput) {
                int visibility = (hasFocus && CommonUtils.isNotEmpty(accountInput.getText().toString()))
                        ? View.VISIBLE : View.GONE;
                clearAccountButton.setVisibility(visibility);
            } else if (view == passwordInput) {
                int visibility = (hasFocus && CommonUtils.isNotEmpty(passwordInput.getText().toString()))
                        ? View.VISIBLE : View.GONE;
                clearPasswordButton.setVisibility(visibility);
            } else if (view == phoneInput) {
                int visibility = (hasFocus && CommonUtils.isNotEmpty(phoneInput.getText().toString()))
                        ? View.VISIBLE : View.GONE;
                clearPhoneButton.setVisibility(visibility);
            } else if (view == codeInput) {
                int visibility = (hasFocus && CommonUtils.isNotEmpty(codeInput.getText().toString()))
                        ? View.VISIBLE : View.GONE;
                clearCodeButton.setVisibility(visibility);
            }
        }
    };

    /**
     * Dispatches every clickable view by identity: clear buttons, code request, login, forgot
     * password and register.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v == clearAccountButton) {
                accountInput.setText("");
            } else if (v == clearPasswordButton) {
                passwordInput.setText("");
            } else if (v == clearPhoneButton) {
                phoneInput.setText("");
            } else if (v == clearCodeButton) {
                codeInput.setText("");
            } else if (v == getCodeButton) {
                // The phone number is trimmed, then checked for emptiness before its format, and
                // sent with type 1.
                String phone = phoneInput.getText().toString().trim();
                if (TextUtils.isEmpty(phone)) {
                    showTipToast(R.string.sdk7477_please_enter_your_phone_number);
                } else if (!PhoneMasker.isPhoneNumber(phone)) {
                    showTipToast(R.string.sdk7477_please_enter_correct_phone_number);
                } else {
                    presenter.requestSmsCode(true, phone, 1);
                }
            } else if (v == loginButton) {
                // The active tab is read from the password layout's visibility, which the radio
                // listener keeps in step with the checked button.
                if (passwordTabLayout.getVisibility() == View.VISIBLE) {
                    String account = accountInput.getText().toString().trim();
                    String password = passwordInput.getText().toString().trim();
                    if (TextUtils.isEmpty(account)) {
                        showTipToast(R.string.sdk7477_please_enter_your_phone_number);
                    } else if (TextUtils.isEmpty(password)) {
                        showTipToast(R.string.sdk7477_please_enter_your_password);
                    } else {
                        // Only the encoded password is passed to the presenter.
                        String prinfo = SdkInitializer.encodeUrlSafe(password);
                        presenter.loginWithPassword(true, true, account, prinfo);
                    }
                } else {
                    String phone = phoneInput.getText().toString().trim();
                    String code = codeInput.getText().toString().trim();
                    // Checks run in order: empty phone, then empty code, then phone format, so an
                    // empty phone reports the first message even when the code is also empty.
                    if (TextUtils.isEmpty(phone)) {
                        showTipToast(R.string.sdk7477_please_enter_your_phone_number);
                    } else if (TextUtils.isEmpty(code)) {
                        showTipToast(R.string.sdk7477_please_enter_verify_code);
                    } else if (!PhoneMasker.isPhoneNumber(phone)) {
                        showTipToast(R.string.sdk7477_please_enter_correct_phone_number);
                    } else {
                        presenter.loginWithCode(true, true, phone, code);
                    }
                }
            } else if (v == forgotPwdText) {// 忘记密码
                // Passes the typed account text, possibly empty, so the forgot-password screen can
                // prefill it.
                String account = accountInput.getText().toString().trim();
                mListener.onFragmentInteraction("ForgotPwdFragment", "1", "", account);
            } else if (v == registerText) {// 立即注册
                mListener.onFragmentInteraction("RegisterFragment", "1", "1");
            }

        }
    };
    /**
     * Bound through setPresenter or bindPresenter and used from onCreate onward.
     */
    private AccountPresenter presenter;

    @Override
    public void setPresenter(BasePresenter presenter) {
        // The cast requires an AccountPresenter; any other BasePresenter causes a
        // ClassCastException.
        bindPresenter((AccountPresenter) presenter);
    }

    /**
     * 使用工厂方法创建这个Fragment.
     *
     * @param sceneTag 场景
     * @return A new instance of fragment MobileLoginFragment.
     */
    public static MobileLoginFragment newInstance(String sceneTag) {
        MobileLoginFragment fragment = new MobileLoginFragment();
        Bundle args = new Bundle();
        args.putString("ARG_SCENETAG", sceneTag);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // Stores the scene on the presenter rather than on the fragment, which fails with a
            // NullPointerException if no presenter is bound yet.
            presenter.sceneTag = getArguments().getString("ARG_SCENETAG");
        }
    }

    @Override
    public View createOptionsMenu() {
        // This screen never adds a menu view.
        return null;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards the result codes to the presenter; the Intent data is not passed on.
        presenter.onActivityResult(requestCode, resultCode);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.sdk7477_fragment_mobile;
    }

    @Override
    protected void init() {
        // The ids come from sdk7477_fragment_mobile; both tab layouts are looked up even though
        // only one is visible at a time.
        radioGroup = (RadioGroup) findViewById(R.id.sdk7477_rg_container);
        tabPasswordRadio = (RadioButton) findViewById(R.id.sdk7477_rg_rb_tab1);
        tabCodeRadio = (RadioButton) findViewById(R.id.sdk7477_rg_rb_tab2);

        passwordTabLayout = findViewById(R.id.sdk7477_ll_tab01);
        accountInput = (EditText) findViewById(R.id.sdk7477_et_acn);
        passwordInput = (EditText) findViewById(R.id.sdk7477_et_pwd);
        clearAccountButton = (ImageButton) findViewById(R.id.sdk7477_ib_deleteacn);
        clearPasswordButton = (ImageButton) findViewById(R.id.sdk7477_ib_deletepwd);
        eyeCheckBox = (CheckBox) findViewById(R.id.sdk7477_cbox_eye);

        codeTabLayout = findViewById(R.id.sdk7477_ll_tab02);
        phoneInput = (EditText) findViewById(R.id.sdk7477_et_phone);
        codeInput = (EditText) findViewById(R.id.sdk7477_et_code);
        clearPhoneButton = (ImageButton) findViewById(R.id.sdk7477_ib_deletephone);
        clearCodeButton = (ImageButton) findViewById(R.id.sdk7477_ib_deletecode);
        getCodeButton = (Button) findViewById(R.id.sdk7477_btn_getcode);

        loginButton = (Button) findViewById(R.id.sdk7477_btn_operate);
        switchLayout = findViewById(R.id.sdk7477_layout_cutover);
        forgotPwdText = (TextView) findViewById(R.id.sdk7477_tv_forgotpwd);
        registerText = (TextView) findViewById(R.id.sdk7477_tv_gotorgt);
    }

    @Override
    public boolean onBackPressed() {
        // Back is never handled here, so the host always processes it.
        return false;
    }

    @Override
    public void onTitleChanged(CharSequence title, int color) {
        // nothing todo
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        setActivityTitle(R.string.sdk7477_title_login_mobile);
        tabPasswordRadio.setText(R.string.sdk7477_title_login_mobile_pwd);
        tabCodeRadio.setText(R.string.sdk7477_title_login_mobile_code);
        // Each tab switch swaps the layouts, hides the forgot/register row on the code tab and
        // swaps the two tab text colours.
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, @IdRes int checkedId) {
                if (checkedId == tabPasswordRadio.getId()) {
                    passwordTabLayout.setVisibility(View.VISIBLE);
                    codeTabLayout.setVisibility(View.GONE);

                    switchLayout.setVisibility(View.VISIBLE);
                    tabPasswordRadio.setTextColor(getColor(R.color.sdk7477_textColorPrimary));
                    tabCodeRadio.setTextColor(getColor(R.color.sdk7477_textColorPrimaryDark));
                } else if (checkedId == tabCodeRadio.getId()) {
                    codeTabLayout.setVisibility(View.VISIBLE);
                    passwordTabLayout.setVisibility(View.GONE);

                    switchLayout.setVisibility(View.GONE);
                    tabCodeRadio.setTextColor(getColor(R.color.sdk7477_textColorPrimary));
                    tabPasswordRadio.setTextColor(getColor(R.color.sdk7477_textColorPrimaryDark));
                }
            }
        });
        // Unlike the forgot-password screen, one eye checkbox serves only the password field.
        eyeCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
                TransformationMethod method =
                        checked ? HideReturnsTransformationMethod.getInstance() : PasswordTransformationMethod.getInstance();
                passwordInput.setTransformationMethod(method);
                // Puts the cursor after the last character once the display changes.
                passwordInput.setSelection(passwordInput.length());
            }
        });

        // All four input fields share one focus listener, which tells them apart by identity.
        accountInput.setOnFocusChangeListener(focusListener);
        passwordInput.setOnFocusChangeListener(focusListener);
        phoneInput.setOnFocusChangeListener(focusListener);
        codeInput.setOnFocusChangeListener(focusListener);

        clearAccountButton.setOnClickListener(clickListener);
        clearPasswordButton.setOnClickListener(clickListener);
        clearPhoneButton.setOnClickListener(clickListener);
        clearCodeButton.setOnClickListener(clickListener);
        getCodeButton.setOnClickListener(clickListener);
        loginButton.setOnClickListener(clickListener);
        forgotPwdText.setOnClickListener(clickListener);
        registerText.setOnClickListener(clickListener);

        // Overrides the register link text for this mobile screen after the listeners are
        // attached.
        registerText.setText(R.string.sdk7477_title_register_mobile);

        // Called last, so a showPasswordTab or showCodeTab call from the presenter fires the radio
        // listener that is already attached.
        presenter.showByScene();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The timer exists only if a code was requested successfully.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    @Override
    public boolean isViewAdded() {
        // The presenter checks this in its callbacks to drop results after the fragment is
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
    public void showError(String msg) {
        if (CommonUtils.isNotEmpty(msg)) {
            showTipToast(msg);
        }
        // Any error resets the timer, including a failed password login, so the code button
        // becomes available again.
        if (countDownTimer != null) {
            // 如果在验证码步骤出现异常，需要重置为获取验证码步骤
            countDownTimer.reset();
        }
    }

    @Override
    public void showPasswordTab() {
        // Checking a radio button in the group fires the group's listener, which performs the
        // actual layout switch.
        tabPasswordRadio.setChecked(true);
    }

    @Override
    public void showCodeTab() {
        tabCodeRadio.setChecked(true);
    }

    @Override
    public void navigateToAfterIn() {
        // Hands the post-login navigation to the host with fixed arguments.
        mListener.onFragmentInteraction("AfterInFragment", "0", "0");
    }

    @Override
    public void startCountDown() {
        // Created once for 120000 ms in 1000 ms ticks (120 ticks) and bound to phoneInput,
        // codeInput and getCodeButton; later calls only restart it.
        if (countDownTimer == null) {
            countDownTimer = new SmsCodeTimer(120000L, 1000);
            countDownTimer.bind(mContext, phoneInput, codeInput, getCodeButton);
        }
        countDownTimer.startCountDown();
    }

    public void bindPresenter(AccountPresenter presenter) {
        // Rejects a null presenter, so the listeners and onCreate can dereference it without
        // checks.
        this.presenter = Preconditions.checkNotNull(presenter);
    }
}
