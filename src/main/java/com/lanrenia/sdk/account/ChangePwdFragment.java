/*
 * Shows a change-password form built on a layout that also has a mobile row. That row is hidden,
 * and the three password rows are relabelled as old, new and confirm. The submit click checks the
 * fields in order, passes the old and new passwords through SdkInitializer.encodeUrlSafe, and
 * hands them to the presenter, which must already be attached. Eye checkboxes switch each field
 * between masked and plain text. On success the presenter calls showChangeSuccess, which shows a
 * toast and pops this fragment.
 */
package com.lanrenia.sdk.account;

import android.os.Bundle;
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

import com.lanrenia.android.app.ChildFragment;
import com.lanrenia.sdk.R;
import com.lanrenia.sdk.util.Preconditions;
import com.lanrenia.sdk.core.SdkInitializer;
import com.lanrenia.sdk.helper.CommonUtils;
import com.lanrenia.sdk.mvp.BasePresenter;

public class ChangePwdFragment extends ChildFragment implements ChangePwdContract.View {
    private ChangePwdPresenter presenter;

    private EditText mobileInput;
    private View mobileLayout;
    private View pwdLayout;
    private EditText pwdInput, pwd2Input, pwd3Input;
    private View pwd2Layout, pwd3Layout;
    private CheckBox eyeCheckBox, eye2CheckBox, eye3CheckBox;
    private ImageButton clearMobileButton;
    private Button operateButton;

    /**
     * Reached from the ChangePwdPresenter constructor. The cast rejects any other BasePresenter
     * type with ClassCastException.
     */
    @Override
    public void setPresenter(BasePresenter presenter) {
        attachPresenter((ChangePwdPresenter) presenter);
    }

    public static ChangePwdFragment newInstance() {
        ChangePwdFragment fragment = new ChangePwdFragment();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View createOptionsMenu() {
        return null;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.sdk7477_fragment_change_pwd;
    }

    @Override
    protected void init() {
        mobileLayout = findViewById(R.id.sdk7477_ll_mobile);
        pwdLayout = findViewById(R.id.sdk7477_ll_pwd);
        pwd2Layout = findViewById(R.id.sdk7477_ll_pwd2);
        pwd3Layout = findViewById(R.id.sdk7477_ll_pwd3);
        mobileInput = (EditText) findViewById(R.id.sdk7477_et_mobile_tb);
        pwdInput = (EditText) findViewById(R.id.sdk7477_et_pwd_tb);
        pwd2Input = (EditText) findViewById(R.id.sdk7477_et_pwd2_tb);
        pwd3Input = (EditText) findViewById(R.id.sdk7477_et_pwd3_tb);
        clearMobileButton = (ImageButton) findViewById(R.id.sdk7477_ib_deletemobile_tb);
        eyeCheckBox = (CheckBox) findViewById(R.id.sdk7477_cbox_eye_tb);
        eye2CheckBox = (CheckBox) findViewById(R.id.sdk7477_cbox_eye2_tb);
        eye3CheckBox = (CheckBox) findViewById(R.id.sdk7477_cbox_eye3_tb);
        operateButton = (Button) findViewById(R.id.sdk7477_btn_operate);
    }

    /**
     * Hides the mobile row, its input and its clear button, leaving only the three password rows.
     */
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setActivityTitle(R.string.sdk7477_title_change_pwd);
        mobileLayout.setVisibility(View.GONE);
        clearMobileButton.setVisibility(View.GONE);
        pwdLayout.setVisibility(View.VISIBLE);
        pwd2Layout.setVisibility(View.VISIBLE);
        pwd3Layout.setVisibility(View.VISIBLE);

        mobileInput.setVisibility(View.GONE);
        pwdInput.setHint(R.string.sdk7477_enter_the_original_password);
        pwd2Input.setHint(R.string.sdk7477_enter_a_new_password);
        pwd3Input.setHint(R.string.sdk7477_enter_the_confirmation_password);
        eyeCheckBox.setOnCheckedChangeListener(checkedListener);
        eye2CheckBox.setOnCheckedChangeListener(checkedListener);
        eye3CheckBox.setOnCheckedChangeListener(checkedListener);
        operateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (view == operateButton) {
                    //修改密码
                    String password = pwdInput.getText().toString().trim();
                    String newPassword = pwd2Input.getText().toString().trim();
                    String confirm = pwd3Input.getText().toString().trim();
                    // The checks run in order and stop at the first failure: empty old, empty new,
                    // empty confirm, then mismatch. Inputs are trimmed first, so new "abc" and
                    // confirm "abc " match, while "abc" and "abd" show the inconsistency tip.
                    if (TextUtils.isEmpty(password)) {
                        showTipToast(getString(R.string.sdk7477_please_enter_the_original_password));
                    } else if (TextUtils.isEmpty(newPassword)) {
                        showTipToast(getString(R.string.sdk7477_please_enter_a_new_password));
                    } else if (TextUtils.isEmpty(confirm)) {
                        showTipToast(getString(R.string.sdk7477_please_enter_the_confirmation_password));
                    } else if (!newPassword.equals(confirm)) {
                        showTipToast(getString(R.string.sdk7477_the_password_inconsistent_twice));
                    } else {
                        // Only the old and new passwords are encoded; the confirm value serves
                        // only the equality check above.
                        String oldPrinfo = SdkInitializer.encodeUrlSafe(password);
                        String newPrinfo = SdkInitializer.encodeUrlSafe(newPassword);

                        // Passing true for both arguments marks the repository stale and shows the
                        // spinner while the request runs.
                        presenter.changePassword(true, true, oldPrinfo, newPrinfo);
                    }
                }
            }
        });

        // Loads the user that changePassword needs. Until that load succeeds, a submit gets the
        // not-logged-in error.
        presenter.start();
    }

    /**
     * 切换密码的明文状态
     */
    private CompoundButton.OnCheckedChangeListener checkedListener = new CompoundButton.OnCheckedChangeListener() {
        // A checked box shows plain text through HideReturnsTransformationMethod, and an unchecked
        // box masks with PasswordTransformationMethod. After switching, the selection is moved to
        // the end of the text so the cursor sits after the last character.
        @Override
        public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
            TransformationMethod method;
            if (isChecked) {
                method = HideReturnsTransformationMethod.getInstance();
            } else {
                method = PasswordTransformationMethod.getInstance();
            }
            if (compoundButton == eyeCheckBox) {
                pwdInput.setTransformationMethod(method);
                pwdInput.setSelection(pwdInput.length());
            } else if (compoundButton == eye2CheckBox) {
                pwd2Input.setTransformationMethod(method);
                pwd2Input.setSelection(pwd2Input.length());
            } else if (compoundButton == eye3CheckBox) {
                pwd3Input.setTransformationMethod(method);
                pwd3Input.setSelection(pwd3Input.length());
            }
        }
    };

    @Override
    public boolean onBackPressed() {
        return false;
    }

    @Override
    public void onTitleChanged(CharSequence title, int color) {
    }

    /**
     * Presenter callbacks test this before touching views, so replies that arrive after the
     * fragment is detached are ignored.
     */
    @Override
    public boolean isViewActive() {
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

    /**
     * A null or empty message is dropped silently.
     */
    @Override
    public void showError(String message) {
        if (CommonUtils.isNotEmpty(message)) {
            showTipToast(message);
        }
    }

    /**
     * Shows the success toast with an empty first argument, then popSelf removes this fragment.
     */
    @Override
    public void showChangeSuccess() {
        showSuccessToast("", R.string.sdk7477_changepwd_success);
        popSelf();
    }

    public void attachPresenter(ChangePwdPresenter presenter) {
        this.presenter = Preconditions.checkNotNull(presenter);
    }
}
