/*
 * Username-and-password login screen that implements the view side of AccountLoginContract and
 * hands login, saved-account loading and navigation to a UserListPresenter. Taps, focus changes
 * and check-box toggles go through three shared listeners. The drop check box opens a popup of
 * saved accounts, and choosing one copies its stored credential into presenter.lastPrinfo and
 * locks both fields. A login tap sends presenter.lastPrinfo, which holds either that saved
 * credential or the encoded typed password, so both delete buttons clear it. The presenter must be
 * bound through setPresenter before the view is created, because onViewCreated calls
 * presenter.loadDefault.
 */
package com.lanrenia.sdk.auth;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.text.method.TransformationMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lanrenia.android.app.ChildFragment;
import com.lanrenia.sdk.R;
import com.lanrenia.sdk.mvp.BasePresenter;
import com.lanrenia.sdk.util.Logger;
import com.lanrenia.sdk.util.Preconditions;
import com.lanrenia.sdk.data.model.UserInfo;
import com.lanrenia.sdk.core.SdkInitializer;
import com.lanrenia.sdk.helper.CommonUtils;

import java.util.List;

public class LoginFragment extends ChildFragment implements AccountLoginContract.View {

    private TextView titleView;

    private View accountLayout;
    private EditText accountInput;
    private EditText passwordInput;
    private ImageButton deleteAccountButton;
    private ImageButton deletePasswordButton;

    private CheckBox dropCheckBox;
    private CheckBox eyeCheckBox;
    private Button loginButton;
    private TextView forgotPasswordText;
    private TextView registerText;

    private PopupWindow accountPopup;

    private UserListPresenter presenter;

    /**
     * Routes each tap by comparing the clicked view with the widgets bound in init; the
     * saved-account popup's delete icons also report here.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

            if (v == loginButton) {

                final String account = accountInput.getText().toString();
                final String pwd = passwordInput.getText().toString();

                // The account is checked before the password, so when both are empty only the
                // account prompt shows.
                if (TextUtils.isEmpty(account)) {

                    showTipToast(getString(R.string.sdk7477_please_enter_your_account));
                } else if (TextUtils.isEmpty(pwd)) {

                    showTipToast(getString(R.string.sdk7477_please_enter_your_password));
                } else {
                    // An empty lastPrinfo means the password was typed, so it is encoded once and
                    // kept; a value set by choosing a saved account is sent without being encoded
                    // again. Once set, it is reused on later taps until a delete button clears it.
                    if (TextUtils.isEmpty(presenter.lastPrinfo)){
                        presenter.lastPrinfo = SdkInitializer.encodeUrlSafe(pwd);
                    }
                    presenter.login(true, true, account, presenter.lastPrinfo);
                }
            } else if (v == forgotPasswordText) {

                // The trimmed account text goes to the forgot-password screen as its last argument
                // and may be empty.
                final String username = accountInput.getText().toString().trim();
                mListener.onFragmentInteraction("ForgotPwdFragment", "1", "", username);
            } else if (v == registerText) {

                mListener.onFragmentInteraction("RegisterFragment", "1", "2");
            } else if (v == deleteAccountButton) {

                // Clearing the account also clears the password and unlocks both fields, undoing
                // what choosing a saved account did; emptying lastPrinfo makes the next login
                // encode the typed password.
                accountInput.setText("");
                passwordInput.setText("");
                accountInput.setEnabled(true);
                passwordInput.setEnabled(true);
                presenter.lastPrinfo = "";
            } else if (v == deletePasswordButton) {

                // Clearing only the password still unlocks the account field, because choosing a
                // saved account locks both.
                passwordInput.setText("");
                accountInput.setEnabled(true);
                passwordInput.setEnabled(true);
                presenter.lastPrinfo = "";
            } else if (v.getId() == R.id.sdk7477_ib_delete) {

            }
        }
    };

    /**
     * A delete icon shows only while its field has focus and holds text; this is decided when
     * focus changes, not on each keystroke.
     */
    private View.OnFocusChangeListener focusListener = new View.OnFocusChangeListener() {

        @Override
        public void onFocusChange(View v, boolean hasFocus) {

            if (v == accountInput) {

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

            // Checked shows the password as plain text and unchecked masks it; the method is
            // computed for either box, but only the eye box uses it.
            TransformationMethod method = isChecked ?
                             HideReturnsTransformationMethod.getInstance()
                            : PasswordTransformationMethod.getInstance();

            if (buttonView == eyeCheckBox) {

                passwordInput.setTransformationMethod(method);
                // Swapping the transformation method can move the cursor, so it is put back at the
                // end of the text.
                passwordInput.setSelection(passwordInput.length());
            } else if (buttonView == dropCheckBox) {

                // Checking the drop box asks the presenter to load the saved accounts; unchecking
                // closes the popup only if one exists.
                if (isChecked) {

                    presenter.loadUserList(false, true, 2);
                } else if (accountPopup != null) { // 账号列表未弹出时无可关

                    accountPopup.dismiss();
                }
            }
        }
    };

    public static LoginFragment newInstance() {

        LoginFragment fragment = new LoginFragment();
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

        return R.layout.sdk7477_fragment_uname;
    }

    @Override
    protected void init() {

        // Every widget is bound by id here; the listeners and view callbacks below use these
        // fields without null checks.
        titleView = (TextView) findViewById(R.id.sdk7477_tv_title);
        accountLayout = findViewById(R.id.sdk7477_ll_acn);
        accountInput = (EditText) findViewById(R.id.sdk7477_et_acn);
        passwordInput = (EditText) findViewById(R.id.sdk7477_et_pwd);
        deleteAccountButton = (ImageButton) findViewById(R.id.sdk7477_ib_deleteacn);
        deletePasswordButton = (ImageButton) findViewById(R.id.sdk7477_ib_deletepwd);

        dropCheckBox = (CheckBox) findViewById(R.id.sdk7477_cbox_drop);
        eyeCheckBox = (CheckBox) findViewById(R.id.sdk7477_cbox_eye);
        loginButton = (Button) findViewById(R.id.sdk7477_btn_operate);
        forgotPasswordText = (TextView) findViewById(R.id.sdk7477_tv_forgotpwd);
        registerText = (TextView) findViewById(R.id.sdk7477_tv_gotorgt);

    }


    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setActivityTitle(getString(R.string.sdk7477_title_login_uname));

        accountInput.setOnFocusChangeListener(focusListener);
        passwordInput.setOnFocusChangeListener(focusListener);
        deleteAccountButton.setOnClickListener(clickListener);
        deletePasswordButton.setOnClickListener(clickListener);

        dropCheckBox.setOnCheckedChangeListener(checkedListener);
        eyeCheckBox.setOnCheckedChangeListener(checkedListener);
        eyeCheckBox.setVisibility(View.GONE);

        loginButton.setOnClickListener(clickListener);
        forgotPasswordText.setOnClickListener(clickListener);
        registerText.setText(R.string.sdk7477_title_register_uname);
        registerText.setOnClickListener(clickListener);

        // Needs a bound presenter; with none set, this call throws a NullPointerException.
        presenter.loadDefault();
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
    public boolean isActive() {
        // Reports attachment through isAdded, so a caller can tell whether the fragment is still
        // attached before touching its views.
        return isAdded();
    }

    @Override
    public void showProgress(boolean active) {

        if (active) {

            showLoading(getString(R.string.sdk7477_please_waiting));
        } else {

            removeLoading();
        }
    }

    @Override
    public void showError(String message) {

        // Messages that CommonUtils.isNotEmpty rejects show no toast.
        if (CommonUtils.isNotEmpty(message)) {

            showTipToast(message);
        }
    }

    @Override
    public void navigateToAfterIn() {

        mListener.onFragmentInteraction("AfterInFragment", "0", "0");
    }

    @Override
    public void setDropIconVisibility(int visibility) {

        dropCheckBox.setVisibility(visibility);
    }

    @Override
    public void showAccounts(List<UserInfo> datas) {

        // The popup is built only when none exists; its dismiss listener clears accountPopup, so
        // each opening after a close rebuilds it from the list passed in.
        if (accountPopup == null) {
            Logger.log("账号个数:" + datas.size());
            List<UserInfo> list = null;
            // At most three accounts are listed: with five saved, subList(0, 3) keeps the first
            // three and the other two never reach the popup.
            if (datas.size() > 3) {
                list = datas.subList(0, 3);
            }else{
                list = datas;
            }
            View contentView = LayoutInflater.from(mContext.getApplicationContext())
                    .inflate(R.layout.sdk7477_popup_userinfo, null);

            ListView listView = (ListView) contentView.findViewById(R.id.sdk7477_lv_container);
            final UserListAdapter adapter = new UserListAdapter(mContext, list, listView);
            // The adapter's delete icons report to clickListener, the same listener as this
            // fragment's buttons.
            adapter.setDeleteListener(clickListener);

            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                    UserInfo model = adapter.getUser(position);
                    // Choosing an account puts its saved credential in lastPrinfo so the login tap
                    // sends it as is, then locks both fields so it cannot be edited; the delete
                    // icons made visible below are the way back to typing.
                    presenter.lastPrinfo = model.getPrinfo();

                    accountInput.setText(model.getUserName());
                    passwordInput.setText(presenter.lastPrinfo);
                    accountInput.setEnabled(false);
                    passwordInput.setEnabled(false);

                    deleteAccountButton.setVisibility(View.VISIBLE);
                    deletePasswordButton.setVisibility(View.VISIBLE);

                    accountPopup.dismiss();
                }
            });
            listView.setAdapter(adapter);

            // The popup takes the width of the account row it drops below, which is zero if that
            // row has not been laid out yet.
            int width = accountLayout.getWidth();
            accountPopup = new PopupWindow(contentView,
                    width, ViewGroup.LayoutParams.WRAP_CONTENT);
            accountPopup.setAnimationStyle(R.style.SDK7477Anim_Drop);
            // A focusable popup with a non-null background closes on touches outside it, and that
            // close runs the dismiss listener below.
            accountPopup.setFocusable(true);
            accountPopup.setBackgroundDrawable(new ColorDrawable());
            accountPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {

                    // Unchecking the drop box keeps it in step with the closed popup, and nulling
                    // the field lets the next showAccounts build a fresh popup.
                    dropCheckBox.setChecked(false);
                    accountPopup = null;
                }
            });
        }

        accountPopup.showAsDropDown(accountLayout);
    }

    @Override
    public void setPresenter(BasePresenter basePresenter) {

        // Casts to UserListPresenter, so any other presenter type fails here with
        // ClassCastException.
        bindPresenter((UserListPresenter) basePresenter);
    }

    public void bindPresenter(UserListPresenter presenter) {

        this.presenter = Preconditions.checkNotNull(presenter);
    }
}
