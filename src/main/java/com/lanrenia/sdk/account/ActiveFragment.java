/*
 * A two-tab screen that collects either a phone number with an SMS code or a username with a
 * password, then hands them on to the next page or to the presenter. It is the view of
 * ActivePresenter, whose constructor binds itself here. The fragment reads the presenter's public
 * sceneTag and switchInfo fields directly to choose labels, the close menu and where the next step
 * goes. Navigation goes through mListener.onFragmentInteraction with a page name and string
 * arguments. Three shared listeners dispatch by comparing the event source with the fields, so
 * init must fill those fields before onViewCreated wires them. The SMS countdown timer is created
 * lazily on the first successful code request and is cancelled in onDestroy.
 */
package com.lanrenia.sdk.account;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.IdRes;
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
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.lanrenia.android.app.ChildFragment;
import com.lanrenia.sdk.R;
import com.lanrenia.sdk.core.SdkInitializer;
import com.lanrenia.sdk.helper.CommonUtils;
import com.lanrenia.sdk.mvp.BasePresenter;
import com.lanrenia.sdk.verifycode.SmsCodeTimer;

import static com.lanrenia.sdk.util.Preconditions.checkNotNull;

public class ActiveFragment extends ChildFragment implements ActiveContract.View {

    private TextView tipsText;
    private RadioGroup tabGroup;
    private RadioButton phoneTabButton;
    private RadioButton accountTabButton;
    //phone tab
    private View phoneTabLayout;
    private EditText phoneInput;
    private EditText codeInput;
    private ImageButton clearPhoneButton;
    private ImageButton clearCodeButton;
    private Button getCodeButton;
    /**
     * Stays null until startCountdown first runs. Every use in showError, goToPasswordPage and
     * onDestroy checks for null first.
     */
    private SmsCodeTimer countdownTimer;
    // account tab
    private View accountTabLayout;
    private EditText accountInput;
    private EditText passwordInput;
    private ImageButton clearAccountButton;
    private ImageButton clearPasswordButton;
    private CheckBox showPasswordCheckBox;
    private CheckBox agreementCheckBox;
    private Button nextButton;
    private View userAgreementLayout;

    /**
     * Set only through setPresenter or bindPresenter, which the ActivePresenter constructor
     * triggers. It must be set before onCreate runs, because onCreate writes sceneTag into it.
     */
    private ActivePresenter presenter;

    private static final String ARG_SCENETAG = "ARG_SCENETAG";

    /**
     * The scene tag travels in the fragment arguments and reaches the presenter in onCreate. A
     * null tag matches no scene, so no tab is preselected and no close menu is built.
     */
    public static ActiveFragment newInstance(String sceneTag) {
        ActiveFragment fragment = new ActiveFragment();
        Bundle args = new Bundle();
        args.putString(ARG_SCENETAG, sceneTag);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void setPresenter(BasePresenter presenter) {
        // Any presenter that is not an ActivePresenter fails here with a ClassCastException.
        bindPresenter((ActivePresenter) presenter);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Copies the scene into the shared presenter before onViewCreated calls start(), because
        // start() picks the initial tab by that tag.
        if (getArguments() != null) {
            presenter.sceneTag = getArguments().getString(ARG_SCENETAG);

        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.sdk7477_fragment_active;
    }

    @Override
    protected void init() {
        // Every field the listeners compare against is filled here; onViewCreated depends on this
        // having run first.
        tipsText = (TextView) findViewById(R.id.sdk7477_tv_tips);

        tabGroup = (RadioGroup) findViewById(R.id.sdk7477_rg_container);
        phoneTabButton = (RadioButton) findViewById(R.id.sdk7477_rg_rb_tab1);
        accountTabButton = (RadioButton) findViewById(R.id.sdk7477_rg_rb_tab2);
        // phone tab
        phoneTabLayout = findViewById(R.id.sdk7477_ll_tab01);
        phoneInput = (EditText) findViewById(R.id.sdk7477_et_phone);
        codeInput = (EditText) findViewById(R.id.sdk7477_et_code);
        clearPhoneButton = (ImageButton) findViewById(R.id.sdk7477_ib_deletephone);
        clearCodeButton = (ImageButton) findViewById(R.id.sdk7477_ib_deletecode);
        getCodeButton = (Button) findViewById(R.id.sdk7477_btn_getcode);
        // account tab
        accountTabLayout = findViewById(R.id.sdk7477_ll_tab02);
        accountInput = (EditText) findViewById(R.id.sdk7477_et_acn);
        passwordInput = (EditText) findViewById(R.id.sdk7477_et_pwd);
        clearAccountButton = (ImageButton) findViewById(R.id.sdk7477_ib_deleteacn);
        clearPasswordButton = (ImageButton) findViewById(R.id.sdk7477_ib_deletepwd);
        showPasswordCheckBox = (CheckBox) findViewById(R.id.sdk7477_cbox_eye);
        agreementCheckBox = (CheckBox) findViewById(R.id.sdk7477_cbox_pact);
        userAgreementLayout = findViewById(R.id.sdk7477_ll_useragreement);
        nextButton = (Button) findViewById(R.id.sdk7477_btn_operate);
    }

    @Override
    @SuppressWarnings("ConstantConditions")
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        setActivityTitle(R.string.sdk7477_title_active);
        // tab
        phoneTabButton.setText(R.string.sdk7477_title_active_mobile);
        accountTabButton.setText(R.string.sdk7477_title_active_uname);
        // phone tab
        phoneInput.setOnFocusChangeListener(focusListener);
        codeInput.setOnFocusChangeListener(focusListener);
        clearPhoneButton.setOnClickListener(clickListener);
        clearCodeButton.setOnClickListener(clickListener);
        getCodeButton.setOnClickListener(clickListener);
        // account tab
        accountInput.setOnFocusChangeListener(focusListener);
        passwordInput.setOnFocusChangeListener(focusListener);
        clearAccountButton.setOnClickListener(clickListener);
        clearPasswordButton.setOnClickListener(clickListener);
        showPasswordCheckBox.setOnCheckedChangeListener(checkedListener);
        agreementCheckBox.setOnCheckedChangeListener(checkedListener);
        userAgreementLayout.setOnClickListener(clickListener);
        nextButton.setText(R.string.sdk7477_next_step);
        nextButton.setOnClickListener(clickListener);

        // Starts the switch and user loads and checks the phone tab. This happens before the tab
        // listener below is attached, so that first check does not go through it.
        presenter.start();

        // Shows one tab layout, hides the other and recolours both buttons. The next-button label
        // also depends on the tab, and on the account tab on the switch state.
        tabGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
                if (checkedId == phoneTabButton.getId()) {
                    phoneTabLayout.setVisibility(View.VISIBLE);
                    accountTabLayout.setVisibility(View.GONE);
                    nextButton.setText(R.string.sdk7477_next_step);
                    phoneTabButton.setTextColor(getColor(R.color.sdk7477_textColorPrimary));
                    accountTabButton.setTextColor(getColor(R.color.sdk7477_textColorPrimaryDark));

                } else if (checkedId == accountTabButton.getId()) {
                    accountTabLayout.setVisibility(View.VISIBLE);
                    phoneTabLayout.setVisibility(View.GONE);
                    accountTabButton.setTextColor(getColor(R.color.sdk7477_textColorPrimary));
                    phoneTabButton.setTextColor(getColor(R.color.sdk7477_textColorPrimaryDark));
                    // switches not read (load failed or pending): taken as on, the real name comes next
                    if (presenter.switchInfo == null || presenter.switchInfo.activeOn()) {
                        nextButton.setText(R.string.sdk7477_next_step);
                    } else {
                        nextButton.setText(R.string.sdk7477_done);
                    }
                }
            }
        });


    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops any running countdown so it does not keep touching views after the fragment is
        // gone.
        if (countdownTimer != null) {
            countdownTimer.cancel();
        }
    }

    @Override
    public View createOptionsMenu() {
        View view = null;
        // A close button appears only in the payment and guide scenes and ends the activity with
        // RESULT_CANCELED. Every other scene gets null, meaning no menu view.
        if ("SCENE_PAYMENT".equals(presenter.sceneTag) || "SCENE_GUIDE".equals(presenter.sceneTag)) {
            view = LayoutInflater.from(mContext).inflate(R.layout.sdk7477_menu_close, null);
            view.findViewById(R.id.sdk7477_ib_close).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    finishActivity(Activity.RESULT_CANCELED);
                }
            });
        }
        return view;
    }

    @Override
    public boolean onBackPressed() {
        return false;
    }

    @Override
    public void onTitleChanged(CharSequence title, int color) {

    }

    @Override
    public boolean isViewActive() {
        // The presenter checks this in every callback. Once the fragment is detached, late results
        // are dropped instead of touching its views.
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
    public void showError(String message) {
        // An empty or null message shows no toast. The countdown is still reset, so any error,
        // including a failed switch load or bind, restores a running countdown to its reset state.
        if (CommonUtils.isNotEmpty(message)) {
            showTipToast(message);
        }
        if (countdownTimer != null) {
            countdownTimer.reset();
        }
    }

    @Override
    public void selectPhoneTab() {
        phoneTabButton.setChecked(true);
    }

    @Override
    public void selectPhoneTabDefault() {
        phoneTabButton.setChecked(true);
    }

    @Override
    public void showAccountInfo(String userName, String userID) {
        // The label text is followed by the name and the ID on a new line. For example, userName
        // "guest01" and userID "1024" give the label, then "guest01", then a line reading "ID:
        // 1024".
        String text = getString(R.string.sdk7477_current_account) + userName + "\nID: " + userID;
        tipsText.setText(text);
    }

    @Override
    public void updateNextButton(boolean isNeedBindID) {
        // Called when the switch load succeeds. It sets the label whichever tab is showing: true
        // gives the next-step text and false gives the done text.
        if (isNeedBindID) {
            nextButton.setText(R.string.sdk7477_next_step);
        } else {
            nextButton.setText(R.string.sdk7477_done);
        }
    }

    @Override
    public void startCountdown() {
        // The timer is built and bound to the phone field, code field and get-code button only
        // once. Later calls just restart it.
        if (countdownTimer == null) {
            countdownTimer = new SmsCodeTimer(120000, 1000);
            countdownTimer.bind(mContext, phoneInput, codeInput, getCodeButton);
        }
        countdownTimer.startCountDown();
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // The phone must be non-empty and exactly 11 characters long; an empty field gets its
            // own message first. It is sent untrimmed, with type 1 and the loading overlay shown.
            if (v == getCodeButton) {
                String phone = phoneInput.getText().toString();
                if (TextUtils.isEmpty(phone)) {
                    showTipToast(getString(R.string.sdk7477_please_enter_your_phone_number));
                } else if (phone.length() != 11) {
                    showTipToast(getString(R.string.sdk7477_please_enter_correct_phone_number));
                } else {
                    presenter.sendSmsCode(true, phone, 1);
                }
            } else if (v == clearPhoneButton) {
                phoneInput.setText("");
            } else if (v == clearCodeButton) {
                codeInput.setText("");
            } else if (v == clearAccountButton) {
                accountInput.setText("");
            } else if (v == clearPasswordButton) {
                passwordInput.setText("");
            } else if (v == userAgreementLayout) {
                // Does nothing while isFastDoubleClick returns true. The normal scene opens the
                // protocol in the web page; other scenes use the browser page with extra flag
                // arguments.
                if (!isFastDoubleClick()) {
                    if ("SCENE_NORMAL".equals(presenter.sceneTag)) {
                        mListener.onFragmentInteraction("WebFragment", "1", getString(R.string.sdk7477_title_user_protocol), "http://m.sdkportal.example/xieyi/");
                    } else {
                        mListener.onFragmentInteraction("BrowserFragment", getString(R.string.sdk7477_title_user_protocol), "http://m.sdkportal.example/xieyi/", "1", "0");
                    }
                }
            } else if (v == nextButton) {
                // The submit path is chosen by whichever tab layout is currently visible, not by
                // the radio state.
                if (phoneTabLayout.getVisibility() == View.VISIBLE) {
                    // Both values are trimmed, so spaces around an 11-character number don't make
                    // the length check fail.
                    String phone = phoneInput.getText().toString().trim();
                    String code = codeInput.getText().toString().trim();
                    if (TextUtils.isEmpty(phone)) {
                        showTipToast(getString(R.string.sdk7477_please_enter_your_phone_number));
                    } else if (phone.length() != 11) {
                        showTipToast(getString(R.string.sdk7477_please_enter_correct_phone_number));
                    } else if (TextUtils.isEmpty(code)) {
                        showTipToast(getString(R.string.sdk7477_please_enter_verify_code));
                    } else {
                        goToPasswordPage(phone, code);
                    }
                } else if (accountTabLayout.getVisibility() == View.VISIBLE) {
                    String account = accountInput.getText().toString();
                    String password = passwordInput.getText().toString();
                    if (TextUtils.isEmpty(account)) {
                        showTipToast(getString(R.string.sdk7477_please_enter_your_account));
                    } else if (TextUtils.isEmpty(password)) {
                        showTipToast(getString(R.string.sdk7477_please_enter_your_password));
                    } else {
                        // From here on the password travels only in the form encodeUrlSafe
                        // returns, both to the real-name page and to bindAccount.
                        String prinfo = SdkInitializer.encodeUrlSafe(password);
                        // Normal and guide scenes go to real-name auth when switches are on or
                        // unknown, and bind directly otherwise. Payment always goes to real-name
                        // auth with its own tag. Any other tag does nothing.
                        if ("SCENE_NORMAL".equals(presenter.sceneTag)
                                || "SCENE_GUIDE".equals(presenter.sceneTag)) {
                            if (presenter.switchInfo == null || presenter.switchInfo.activeOn()) { // switches not read: real name too
                                mListener.onFragmentInteraction("RealauthFragment", "1", "SCENE_ACTIVE", account, prinfo);
                            } else {
                                presenter.bindAccount(true, account, prinfo);
                            }
                        } else if ("SCENE_PAYMENT".equals(presenter.sceneTag)) {
                            mListener.onFragmentInteraction("RealauthFragment", "1", presenter.sceneTag, account, prinfo);
                        }
                    }
                }
            }
        }
    };
    /**
     * A field's clear button is visible only while that field has focus and holds text. Visibility
     * is recomputed only on focus changes, not while typing.
     */
    private View.OnFocusChangeListener focusListener = new View.OnFocusChangeListener() {

        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if (v == phoneInput) {
                int value = hasFocus && CommonUtils.isNotEmpty(phoneInput.getText().toString()) ? View.VISIBLE : View.GONE;
                clearPhoneButton.setVisibility(value);
            } else if (v == codeInput) {
                int value = hasFocus && CommonUtils.isNotEmpty(codeInput.getText().toString()) ? View.VISIBLE : View.GONE;
                clearCodeButton.setVisibility(value);
            } else if (v == accountInput) {
                int value = hasFocus && CommonUtils.isNotEmpty(accountInput.getText().toString()) ? View.VISIBLE : View.GONE;
                clearAccountButton.setVisibility(value);
            } else if (v == passwordInput) {
                int value = hasFocus && CommonUtils.isNotEmpty(passwordInput.getText().toString()) ? View.VISIBLE : View.GONE;
                clearPasswordButton.setVisibility(value);
            }
        }
    };
    /**
     * Shared by two checkboxes. The transformation picked from isChecked is applied only for the
     * eye box; for the agreement box, isChecked just enables or disables the next button.
     */
    private CompoundButton.OnCheckedChangeListener checkedListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            TransformationMethod transformationMethod;
            if (isChecked) {
                transformationMethod = HideReturnsTransformationMethod.getInstance();
            } else {
                transformationMethod = PasswordTransformationMethod.getInstance();
            }
            if (buttonView == showPasswordCheckBox) {
                passwordInput.setTransformationMethod(transformationMethod);
                // cursor to the end of the text
                passwordInput.setSelection(passwordInput.length());
            } else if (buttonView == agreementCheckBox) {
                // An unchecked agreement box disables the next button, so neither tab can submit
                // until it is checked again.
                nextButton.setEnabled(isChecked);
            }
        }
    };

    /**
     * A normal scene is rewritten to the active scene on the shared presenter before navigating.
     * Every later sceneTag check in this fragment and the presenter then sees the active scene.
     */
    public void goToPasswordPage(String phone, String code) {
        if ("SCENE_NORMAL".equals(presenter.sceneTag))
            presenter.sceneTag = "SCENE_ACTIVE";
        mListener.onFragmentInteraction("PasswordFragment", "1", presenter.sceneTag, phone, code);
        // The countdown is reset after handing the phone and code on to the password page.
        if (countdownTimer != null) {
            countdownTimer.reset();
        }
    }

    @Override
    public void popBack() {
        popSelf();
    }

    @Override
    public void finishFlow() {
        finishActivity();
    }

    @SuppressWarnings("ConstantConditions")
    public void bindPresenter(ActivePresenter presenter) {
        // Rejects a null presenter here, so the later presenter accesses can rely on it being set.
        this.presenter = checkNotNull(presenter);
    }
}
