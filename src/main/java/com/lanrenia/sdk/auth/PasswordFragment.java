/*
 * Hosts the set-password screen as two panels inside one fragment. The first panel, with a
 * password and its confirmation, serves registration and setting a password after login. The
 * second panel shows the fixed account number with a password and confirmation, and serves the
 * reset scenes. The scene tag, account and code arrive as fragment arguments and are copied into
 * PasswordPresenter in onCreate; presenter.start in onViewCreated then asks this fragment to show
 * one panel. The submit button validates whichever panel is visible, and the presenter's results
 * come back through finishFlow, navigateAfterLogin, showError and setLoadingIndicator.
 */
package com.lanrenia.sdk.auth;

import android.app.Activity;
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

public class PasswordFragment extends ChildFragment implements PasswordContract.View {

    private View pwdPanel;//选项卡1的密码输入区域
    private TextView titleView;
    private TextView labelPwd;
    private EditText pwdInput;
    private EditText pwdConfirmInput;
    private Button submitButton;
    private CheckBox eyeCheck;//查看密码的按钮
    private CheckBox eyeCheckConfirm;//确认密码里面查看密码的按钮

    private View tab02Panel;//选项卡2的密码输入区域
    private View mobilePanel;
    private View pwdPanel1;
    private View pwdPanel2;
    /**
     * Hidden in showResetView, so the reset flow collects only pwdInput2 and pwdConfirmInput2.
     */
    private View pwdPanel3;
    private EditText mobileInput;
    private EditText pwdInput2;
    private EditText pwdConfirmInput2;
    private EditText pwd3Input;
    private ImageButton deleteMobileButton;
    private CheckBox eyeCheckTb;//选项卡2的查看密码的按钮
    private CheckBox eyeCheckConfirmTb;//选项卡2的密码输入区域确认密码里面查看密码的按钮
    private CheckBox eyeCheck3Tb;

    /**
     * Assigned through setPresenter. onCreate, createOptionsMenu and the click handlers all read
     * it, so it must be bound before onCreate runs.
     */
    private PasswordPresenter presenter;

    public PasswordFragment() {
        // Required empty public constructor
    }

    @Override
    public void setPresenter(BasePresenter presenter) {
        // The cast throws ClassCastException for any presenter that is not a PasswordPresenter.
        bindPresenter((PasswordPresenter) presenter);
    }


    /**
     * Packs the scene tag, account and code into the arguments Bundle so they stay with the
     * fragment instance. onCreate reads them back under the same keys.
     */
    public static PasswordFragment newInstance(String sceneTag, String account, String code) {
        PasswordFragment fragment = new PasswordFragment();
        Bundle args = new Bundle();
        args.putString("ARG_SCENETAG", sceneTag);
        args.putString("ARG_ACCOUNT", account);
        args.putString("ARG_PARAMETER", code);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Copies the arguments into the presenter's public fields, which start and the submit
        // calls read. The presenter must already be bound, or the first assignment throws
        // NullPointerException. The scene tag goes through Preconditions.checkNotNull, while
        // account and code stay null if their keys are missing.
        if (getArguments() != null) {
            presenter.sceneTag = Preconditions.checkNotNull(getArguments().getString("ARG_SCENETAG"));
            presenter.account = getArguments().getString("ARG_ACCOUNT");
            presenter.code = getArguments().getString("ARG_PARAMETER");
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.sdk7477_fragment_password;
    }

    @Override
    protected void init() {
        // onViewCreated and the show*View methods use these fields, so every lookup must have run
        // before they do.
        pwdPanel = findViewById(R.id.sdk7477_ll_tab01);
        titleView = (TextView) findViewById(R.id.sdk7477_tv_title);
        labelPwd = (TextView) findViewById(R.id.sdk7477_tv_labelpwd);
        pwdInput = (EditText) findViewById(R.id.sdk7477_et_pwd);
        pwdConfirmInput = (EditText) findViewById(R.id.sdk7477_et_pwd2);
        eyeCheck = (CheckBox) findViewById(R.id.sdk7477_cbox_eye);
        eyeCheckConfirm = (CheckBox) findViewById(R.id.sdk7477_cbox_eye2);

        tab02Panel = findViewById(R.id.sdk7477_ll_tab02);
        mobilePanel = findViewById(R.id.sdk7477_ll_mobile);
        pwdPanel1 = findViewById(R.id.sdk7477_ll_pwd);
        pwdPanel2 = findViewById(R.id.sdk7477_ll_pwd2);
        pwdPanel3 = findViewById(R.id.sdk7477_ll_pwd3);
        mobileInput = (EditText) findViewById(R.id.sdk7477_et_mobile_tb);
        pwdInput2 = (EditText) findViewById(R.id.sdk7477_et_pwd_tb);
        pwdConfirmInput2 = (EditText) findViewById(R.id.sdk7477_et_pwd2_tb);
        pwd3Input = (EditText) findViewById(R.id.sdk7477_et_pwd3_tb);
        deleteMobileButton = (ImageButton) findViewById(R.id.sdk7477_ib_deletemobile_tb);
        eyeCheckTb = (CheckBox) findViewById(R.id.sdk7477_cbox_eye_tb);
        eyeCheckConfirmTb = (CheckBox) findViewById(R.id.sdk7477_cbox_eye2_tb);
        eyeCheck3Tb = (CheckBox) findViewById(R.id.sdk7477_cbox_eye3_tb);
        submitButton = (Button) findViewById(R.id.sdk7477_btn_operate);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setActivityTitle(R.string.sdk7477_title_set_password);

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (view == submitButton) {
                    // The visible panel decides the action. On the first panel the result depends
                    // on the scene tag; on the second panel a valid entry always leads to a reset.
                    if (pwdPanel.getVisibility() == View.VISIBLE) {
                        String pwd = pwdInput.getText().toString().trim();
                        String pwd2 = pwdConfirmInput.getText().toString().trim();
                        // Checks run in order (empty password, empty confirmation, mismatch) and
                        // only the first failure is shown. Both values are trimmed first, so input
                        // of only spaces counts as empty, and "abc " matches "abc".
                        if (TextUtils.isEmpty(pwd)) {
                            showTipToast(getString(R.string.sdk7477_please_enter_your_password));
                        } else if (TextUtils.isEmpty(pwd2)) {
                            showTipToast(getString(R.string.sdk7477_please_enter_the_confirmation_password));
                        } else if (!pwd.equals(pwd2)) {
                            showTipToast(getString(R.string.sdk7477_the_password_inconsistent_twice));
                        } else {
                            // Only the result of SdkInitializer.encodeUrlSafe reaches the
                            // presenter, never the raw text.
                            String prinfo = SdkInitializer.encodeUrlSafe(pwd);

                            // SCENE_RGT registers the account with the code from the arguments,
                            // and SCENE_LOGIN sets a password for the account. Any other tag on
                            // this panel sends nothing.
                            if ("SCENE_RGT".equals(presenter.sceneTag)) {
                                presenter.submitPassword(true, prinfo);
                            } else if ("SCENE_LOGIN".equals(presenter.sceneTag)) {
                                presenter.setPassword(true, prinfo);
                            }
                        }
                    } else if (tab02Panel.getVisibility() == View.VISIBLE) {
                        String pwd = pwdInput2.getText().toString().trim();
                        String pwd2 = pwdConfirmInput2.getText().toString().trim();
                        if (TextUtils.isEmpty(pwd)) {
                            showTipToast(getString(R.string.sdk7477_please_enter_your_password));
                        } else if (TextUtils.isEmpty(pwd2)) {
                            showTipToast(getString(R.string.sdk7477_please_enter_the_confirmation_password));
                        } else if (!pwd.equals(pwd2)) {
                            showTipToast(getString(R.string.sdk7477_the_password_inconsistent_twice));
                        } else {
                            // resetPassword refuses with an error toast unless the user info
                            // requested in start has already arrived.
                            String prinfo = SdkInitializer.encodeUrlSafe(pwd);
                            presenter.resetPassword(true, prinfo);
                        }
                    }
                }
            }
        });

        // Runs after the submit listener is wired. start picks the panel from presenter.sceneTag
        // and begins loading the user info.
        presenter.start();
    }

    @Override
    public boolean onBackPressed() {
        return false;
    }

    /**
     * 返回-创建菜单
     *
     * @return 菜单View，可以是TextView,ImageView 返回NULL
     */
    @Override
    public View createOptionsMenu() {
        // Only the login, payment and guide scenes get a close menu; every other scene returns
        // null. Closing from SCENE_LOGIN goes where a successful submit goes, while the payment
        // and guide scenes finish the activity with RESULT_CANCELED.
        View view = null;
        if ("SCENE_LOGIN".equals(presenter.sceneTag)
                || "SCENE_PAYMENT".equals(presenter.sceneTag)
                || "SCENE_GUIDE".equals(presenter.sceneTag)) {
            view = LayoutInflater.from(mContext).inflate(R.layout.sdk7477_menu_close, null);
            view.findViewById(R.id.sdk7477_ib_close).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if ("SCENE_LOGIN".equals(presenter.sceneTag)) {
                        navigateAfterLogin();
                    } else {
                        finishActivity(Activity.RESULT_CANCELED);
                    }
                }
            });
        }
        return view;
    }

    @Override
    public void onTitleChanged(CharSequence title, int color) {
        titleView.setText(title);
    }

    @Override
    public boolean isViewActive() {
        return isAdded();
    }

    @Override
    public void setLoadingIndicator(boolean active) {
        // true shows the localized waiting message and false removes it. The presenter calls this
        // with true before a request and with false in its callback, unless the view has become
        // inactive by then.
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
    }

    /**
     * Shared by the eye checkboxes, this listener finds the target field by comparing buttonView
     * with each checkbox field. HideReturnsTransformationMethod displays the text plainly and
     * PasswordTransformationMethod masks it.
     */
    private CompoundButton.OnCheckedChangeListener eyeToggleListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            //明文显示密码
            TransformationMethod method;
            if (isChecked) {
                //Make password visible
                method = HideReturnsTransformationMethod.getInstance();
            } else {
                //Hide password visible
                method = PasswordTransformationMethod.getInstance();
            }
            if (buttonView == eyeCheck) {
                pwdInput.setTransformationMethod(method);
                // Puts the cursor back at the end of the text after the display mode changes.
                pwdInput.setSelection(pwdInput.length());
            } else if (buttonView == eyeCheckConfirm) {
                pwdConfirmInput.setTransformationMethod(method);
                pwdConfirmInput.setSelection(pwdConfirmInput.length());
            } else if (buttonView == eyeCheckTb) {
                pwdInput2.setTransformationMethod(method);
                pwdInput2.setSelection(pwdInput2.length());
            } else if (buttonView == eyeCheckConfirmTb) {
                pwdConfirmInput2.setTransformationMethod(method);
                pwdConfirmInput2.setSelection(pwdConfirmInput2.length());
            }
        }
    };


    @Override
    public void showRegisterView() {
        pwdPanel.setVisibility(View.VISIBLE);
        tab02Panel.setVisibility(View.GONE);
        titleView.setVisibility(View.GONE);
        labelPwd.setText(getString(R.string.sdk7477_password_));
        // The eye listeners are attached here rather than in init, so a panel's toggles work only
        // after its show method has run.
        eyeCheck.setOnCheckedChangeListener(eyeToggleListener);
        eyeCheckConfirm.setOnCheckedChangeListener(eyeToggleListener);
    }


    @Override
    public void showLoginView() {
        // Same panel setup as showRegisterView; the two scenes differ only in what submit calls.
        pwdPanel.setVisibility(View.VISIBLE);
        tab02Panel.setVisibility(View.GONE);
        titleView.setVisibility(View.GONE);
        labelPwd.setText(getString(R.string.sdk7477_password_));
        eyeCheck.setOnCheckedChangeListener(eyeToggleListener);
        eyeCheckConfirm.setOnCheckedChangeListener(eyeToggleListener);
    }

    @Override
    public void showResetView() {
        tab02Panel.setVisibility(View.VISIBLE);
        pwdPanel.setVisibility(View.GONE);

        // The account from the arguments is shown read-only with its delete button hidden, so a
        // reset always applies to that account.
        mobilePanel.setVisibility(View.VISIBLE);
        mobileInput.setText(presenter.account);
        mobileInput.setEnabled(false);
        deleteMobileButton.setVisibility(View.GONE);

        pwdInput2.setHint(R.string.sdk7477_enter_your_password);
        pwdConfirmInput2.setHint(R.string.sdk7477_enter_the_confirmation_password);
        eyeCheckTb.setOnCheckedChangeListener(eyeToggleListener);
        eyeCheckConfirmTb.setOnCheckedChangeListener(eyeToggleListener);
        pwdPanel3.setVisibility(View.GONE);
    }

    @Override
    public void navigateAfterLogin() {
        // Passes the destination name and its two string arguments to
        // mListener.onFragmentInteraction as they stand.
        mListener.onFragmentInteraction(
                "AfterInFragment",
                "0",
                "1");
    }

    @Override
    public void finishFlow() {
        // Called by the presenter after a successful reset or password set. Each of the five
        // scenes has its own exit, and any other tag does nothing.
        if ("SCENE_RGT".equals(presenter.sceneTag) || "SCENE_LOGIN".equals(presenter.sceneTag)) {
            navigateAfterLogin();
        } else if ("SCENE_ACTIVE".equals(presenter.sceneTag)) {
            mListener.onFragmentInteraction(
                    "PersonalFragment",
                    "1");
        } else if ("SCENE_PAYMENT".equals(presenter.sceneTag)) {
            // Passes the current scene tag on to the next fragment along with the other arguments.
            mListener.onFragmentInteraction("RealauthFragment",
                    "0",
                    presenter.sceneTag,
                    "",
                    "");
        } else if ("SCENE_GUIDE".equals(presenter.sceneTag)) {
            finishActivity();
        }
    }

    public void bindPresenter(PasswordPresenter presenter) {
        this.presenter = Preconditions.checkNotNull(presenter);
    }
}
