/*
 * Registration screen that runs in one of two modes chosen by the sceneTag argument: "1" shows the
 * phone and SMS-code form, whose valid input moves on to PasswordFragment, and "2" shows the
 * username-and-password form. A RegisterPresenter does the network work and calls back through the
 * RegisterContract.View methods here to toggle the spinner, show errors, relabel the main button
 * and start the SMS countdown. In username mode the main button opens real-name verification or
 * registers directly, depending on the presenter's switchInfo, and a captcha dialog comes first
 * when the last failed registration stored certain codes under CHECK_CODE. The presenter must be
 * bound before the view is created, since onViewCreated calls presenter.refresh.
 */
package com.lanrenia.sdk.auth;

import android.os.Bundle;
import android.support.annotation.NonNull;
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
import android.widget.TextView;

import com.lanrenia.android.app.ChildFragment;
import com.lanrenia.sdk.R;
import com.lanrenia.sdk.android.widget.verify.Captcha;
import com.lanrenia.sdk.mvp.BasePresenter;
import com.lanrenia.sdk.verifycode.SmsCodeTimer;
import com.lanrenia.sdk.util.ConfigUtils;
import com.lanrenia.sdk.util.Preconditions;
import com.lanrenia.sdk.dialog.VerificationDialog;
import com.lanrenia.sdk.core.SdkInitializer;
import com.lanrenia.sdk.helper.CommonUtils;

public class RegisterFragment extends ChildFragment implements RegisterContract.View {

    private TextView titleView;

    private View phoneTabLayout;
    private EditText phoneInput;
    private EditText codeInput;
    private ImageButton deletePhoneButton;
    private ImageButton deleteCodeButton;
    private Button getCodeButton;

    private View accountTabLayout;
    private EditText accountInput;
    private EditText passwordInput;
    private ImageButton deleteAccountButton;
    private ImageButton deletePasswordButton;

    /**
     * The drop box gets no listener on this screen and is hidden in username mode.
     */
    private CheckBox dropCheckBox;
    private CheckBox eyeCheckBox;

    private View userAgreementLayout;
    private CheckBox agreementCheckBox;
    private Button operateButton;

    private SmsCodeTimer countDownTimer;

    /**
     * Mode selector read from the arguments in onCreate; only "1" and "2" change the layout, and
     * any other value, null included, leaves both tabs as the layout file sets them.
     */
    private String sceneTag;
    private RegisterPresenter presenter;

    private View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

            if (v == getCodeButton) {

                String phone = phoneInput.getText().toString();
                // The phone check looks only at length: exactly 11 characters passes, so a
                // 10-character entry is rejected, but any 11 characters are sent.
                if (TextUtils.isEmpty(phone)) {

                    showTipToast(getString(R.string.sdk7477_please_enter_your_phone_number));
                } else if (phone.length() != 11) {

                    showTipToast(getString(R.string.sdk7477_please_enter_correct_phone_number));
                } else {

                    // The presenter shows the spinner and, once the request succeeds, calls
                    // startCountDown.
                    presenter.sendVerifyCode(true, phone, 1);
                }

            } else if (v == deletePhoneButton) {

                phoneInput.setText("");
            } else if (v == deleteCodeButton) {

                codeInput.setText("");
            } else if (v == deleteAccountButton) {

                accountInput.setText("");
            } else if (v == deletePasswordButton) {

                passwordInput.setText("");
            } else if (v == userAgreementLayout) {

                // isFastDoubleClick keeps a quick second tap from opening the agreement page
                // twice.
                if (!isFastDoubleClick()) {

                    mListener.onFragmentInteraction("BrowserFragment", getString(R.string.sdk7477_title_user_protocol), "http://m.portal.example/xieyi/", "1", "0");
                }
            } else if (v == operateButton) {

                // The main button acts on whichever tab is visible, and the phone tab is tested
                // first.
                if (phoneTabLayout.getVisibility() == View.VISIBLE) {

                    String phone = phoneInput.getText().toString();
                    String code = codeInput.getText().toString();

                    if (TextUtils.isEmpty(phone)) {

                        showTipToast(getString(R.string.sdk7477_please_enter_your_phone_number));
                    } else if (phone.length() != 11) {

                        showTipToast(getString(R.string.sdk7477_please_enter_correct_phone_number));
                    } else if (TextUtils.isEmpty(code)) {

                        showTipToast(getString(R.string.sdk7477_please_enter_verify_code));
                    } else {

                        // The SMS code is only checked for being non-empty here; the phone and
                        // code are handed on to the password step.
                        navigateToPassword();
                    }
                } else if (accountTabLayout.getVisibility() == View.VISIBLE) {

                    final String account = accountInput.getText().toString();
                    String password = passwordInput.getText().toString();

                    if (TextUtils.isEmpty(account)) {

                        showTipToast(getString(R.string.sdk7477_please_enter_your_account));
                    } else if (TextUtils.isEmpty(password)) {

                        showTipToast(getString(R.string.sdk7477_please_enter_your_password));
                    } else {
                        // The password is encoded before either path, so real-name verification
                        // and register receive the same encoded value.
                        final String prinfo = SdkInitializer.encodeUrlSafe(password);
                        // codes 501-504 from the last failed attempt require a captcha first
                        String checkCode = ConfigUtils.getString(mContext, "CHECK_CODE", "");
                        // CHECK_CODE holds, as text, the code RegisterPresenter stored after the
                        // last failed register: a failure with 503 stores "503" and the next tap
                        // shows the captcha, while the empty default or any other code goes
                        // straight on.
                        if (checkCode.equals("501") || checkCode.equals("502")
                                || checkCode.equals("503") || checkCode.equals("504")) {
                            final VerificationDialog verifyDialog = new VerificationDialog(mContext);
                            verifyDialog.setCaptchaListener(new Captcha.CaptchaListener() {
                                @Override
                                public String onVerifySuccess(long time) {
                                    // After the captcha passes, this mirrors the branch without a
                                    // captcha and then closes the dialog; the returned string is
                                    // handed back to the Captcha widget.
                                    if (presenter.switchInfo == null || presenter.switchInfo.rgtOn()) { // 开关未读到时也实名

                                        mListener.onFragmentInteraction("RealauthFragment", "1", "SCENE_RGT", account, prinfo);
                                    } else {

                                        presenter.register(true, true, account, prinfo);
                                    }
                                    verifyDialog.dismiss();
                                    return "验证通过,耗时" + time + "毫秒" ;
                                }

                                @Override
                                public String onVerifyFailed(int failCount) {
                                    return "验证失败,已失败"+ failCount +"次" ;
                                }

                                @Override
                                public String onVerifyError() {
                                    return "验证失败" ;
                                }
                            });
                            // Registration waits for the dialog's success callback; a failed or
                            // erroring captcha only returns text and registers nothing.
                            showDialogFragment(verifyDialog,"VerifyDialog");
                        }else {
                            if (presenter.switchInfo == null || presenter.switchInfo.rgtOn()) { // 开关未读到时也实名
                                mListener.onFragmentInteraction("RealauthFragment", "1", "SCENE_RGT", account, prinfo);
                            } else {
                                presenter.register(true, true, account, prinfo);
                            }
                        }
                    }
                }
            }
        }
    };

    private View.OnFocusChangeListener focusListener = new View.OnFocusChangeListener() {

        @Override
        public void onFocusChange(View v, boolean hasFocus) {

            if (v == phoneInput) {

                // Delete icons follow focus and content at the moment focus changes, as on the
                // login screen.
                int visibility = (hasFocus && CommonUtils.isNotEmpty(phoneInput.getText().toString())) ?
                        View.VISIBLE : View.GONE;

                deletePhoneButton.setVisibility(visibility);
            } else if (v == codeInput) {

                int visibility = (hasFocus && CommonUtils.isNotEmpty(codeInput.getText().toString())) ?
                        View.VISIBLE : View.GONE;

                deleteCodeButton.setVisibility(visibility);
            } else if (v == accountInput) {

                int visibility = (hasFocus && CommonUtils.isNotEmpty(accountInput.getText().toString())) ?
                        View.VISIBLE : View.GONE;

                deleteAccountButton.setVisibility(visibility);
            } else if (v == passwordInput) {

                int visibility = (hasFocus && CommonUtils.isNotEmpty(passwordInput.getText().toString())) ?
                        View.VISIBLE : View.GONE;

                deletePasswordButton.setVisibility(visibility);
            }
        }
    };

    private CompoundButton.OnCheckedChangeListener checkedListener = new CompoundButton.OnCheckedChangeListener() {

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

            TransformationMethod method = isChecked ?
                    HideReturnsTransformationMethod.getInstance()
                    : PasswordTransformationMethod.getInstance();

            if (buttonView == eyeCheckBox) {

                passwordInput.setTransformationMethod(method);
                passwordInput.setSelection(passwordInput.length());
            } else if (buttonView == agreementCheckBox) {

                // The agreement box gates the main button: unchecking disables it, so neither form
                // can be submitted until the box is checked again.
                operateButton.setEnabled(isChecked);
            }
        }
    };

    /**
     * Keeping the mode in the fragment arguments lets it survive the system recreating the
     * fragment.
     */
    public static RegisterFragment newInstance(String sceneTag) {

        RegisterFragment fragment = new RegisterFragment();
        Bundle args = new Bundle();
        args.putString("ARG_SCENETAG", sceneTag);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        if (getArguments() != null) {

            sceneTag = getArguments().getString("ARG_SCENETAG");
        }
    }

    @Override
    public View createOptionsMenu() {

        return null;
    }

    @Override
    protected int getLayoutId() {

        return R.layout.sdk7477_fragment_register;
    }

    @Override
    protected void init() {

        titleView = (TextView) findViewById(R.id.sdk7477_tv_title);
        phoneTabLayout = findViewById(R.id.sdk7477_ll_tab01);
        phoneInput = (EditText) findViewById(R.id.sdk7477_et_phone);
        codeInput = (EditText) findViewById(R.id.sdk7477_et_code);
        deletePhoneButton = (ImageButton) findViewById(R.id.sdk7477_ib_deletephone);
        deleteCodeButton = (ImageButton) findViewById(R.id.sdk7477_ib_deletecode);
        getCodeButton = (Button) findViewById(R.id.sdk7477_btn_getcode);

        accountTabLayout = findViewById(R.id.sdk7477_ll_tab02);
        accountInput = (EditText) findViewById(R.id.sdk7477_et_acn);
        passwordInput = (EditText) findViewById(R.id.sdk7477_et_pwd);
        deleteAccountButton = (ImageButton) findViewById(R.id.sdk7477_ib_deleteacn);
        deletePasswordButton = (ImageButton) findViewById(R.id.sdk7477_ib_deletepwd);

        dropCheckBox = (CheckBox) findViewById(R.id.sdk7477_cbox_drop);
        eyeCheckBox = (CheckBox) findViewById(R.id.sdk7477_cbox_eye);

        agreementCheckBox = (CheckBox) findViewById(R.id.sdk7477_cbox_pact);
        userAgreementLayout = findViewById(R.id.sdk7477_ll_useragreement);
        operateButton = (Button) findViewById(R.id.sdk7477_btn_operate);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Scene "1" labels the button "next step" up front; scene "2" leaves its label to
        // updateNextButton and hides the unused drop box.
        if ("1".equals(sceneTag)) {

            setActivityTitle(R.string.sdk7477_title_register_mobile);
            phoneTabLayout.setVisibility(View.VISIBLE);
            accountTabLayout.setVisibility(View.GONE);
            operateButton.setText(R.string.sdk7477_next_step);
        } else if ("2".equals(sceneTag)) {

            setActivityTitle(R.string.sdk7477_title_register_uname);
            accountTabLayout.setVisibility(View.VISIBLE);
            phoneTabLayout.setVisibility(View.GONE);
            dropCheckBox.setVisibility(View.GONE);
        }

        phoneInput.setOnFocusChangeListener(focusListener);
        codeInput.setOnFocusChangeListener(focusListener);
        deletePhoneButton.setOnClickListener(clickListener);
        deleteCodeButton.setOnClickListener(clickListener);
        getCodeButton.setOnClickListener(clickListener);

        accountInput.setOnFocusChangeListener(focusListener);
        passwordInput.setOnFocusChangeListener(focusListener);
        deleteAccountButton.setOnClickListener(clickListener);
        deletePasswordButton.setOnClickListener(clickListener);

        eyeCheckBox.setOnCheckedChangeListener(checkedListener);
        agreementCheckBox.setOnCheckedChangeListener(checkedListener);
        userAgreementLayout.setOnClickListener(clickListener);

        operateButton.setOnClickListener(clickListener);

        // Loads the switch settings without a spinner; a successful load relabels the main button
        // through updateNextButton.
        presenter.refresh();
    }

    @Override
    public void onDestroy() {

        super.onDestroy();

        // The timer exists only once a code has been sent; cancelling it here stops it ticking
        // after the fragment is destroyed.
        if (countDownTimer != null) {

            countDownTimer.cancel();
        }
    }

    @Override
    public boolean onBackPressed() {

        return false;
    }

    @Override
    public void onTitleChanged(CharSequence title, int color) {

        titleView.setText(title);
    }

    @Override
    public boolean isViewActive() {

        // RegisterPresenter checks this in every callback and does nothing once the fragment is
        // detached.
        return isAdded();
    }

    @Override
    public void setLoadingIndicator(boolean active) {

        if (active) {

            showLoading(getString(R.string.sdk7477_please_waiting));
        } else {

            removeLoading();
        }
    }

    @Override
    public void showError(String message) {

        // Any error, whether from the SMS request, the switch load or registration, resets a
        // started countdown as well as toasting a non-empty message.
        if (CommonUtils.isNotEmpty(message)) {

            showTipToast(message);
        }

        if (countDownTimer != null) {

            countDownTimer.reset();
        }
    }

    @Override
    public void navigateToAfterIn() {

        mListener.onFragmentInteraction("AfterInFragment", "0","0");
    }

    public void navigateToPassword() {

        mListener.onFragmentInteraction("PasswordFragment", "1", "SCENE_RGT", phoneInput.getText().toString().trim(), codeInput.getText().toString().trim());

        // 当成功定位到了账号输入、密码输入时，则立刻重置倒计时
        if (countDownTimer != null) {

            countDownTimer.reset();
        }
    }

    @Override
    public void updateNextButton(boolean isNeedBindID) {

        // Only username mode is relabeled, since phone mode keeps "next step"; true (real-name
        // needed) gives "next step" and false gives "sign up now", matching where the click then
        // goes.
        if (phoneTabLayout.getVisibility() != View.VISIBLE) {

            int labelId = isNeedBindID ?
                    R.string.sdk7477_next_step : R.string.sdk7477_sign_up_now;
            operateButton.setText(labelId);
        }
    }

    @Override
    public void startCountDown() {

        // The timer is created and bound to the phone, code and send button once, then reused;
        // 120000 ms at a 1000 ms step is a two-minute wait counted in 120 ticks.
        if (countDownTimer == null) {

            countDownTimer = new SmsCodeTimer(120000L, 1000L);

            countDownTimer.bind(mContext, phoneInput, codeInput, getCodeButton);
        }

        countDownTimer.startCountDown();
    }

    public void bindPresenter(RegisterPresenter presenter) {

        this.presenter = Preconditions.checkNotNull(presenter);
    }

    @Override
    public void setPresenter(BasePresenter basePresenter) {

        // Casts to RegisterPresenter, so another presenter type fails with ClassCastException.
        bindPresenter((RegisterPresenter) basePresenter);
    }
}
