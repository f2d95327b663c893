/*
 * Shows the one-key login screen: a login button, an agreement checkbox, a link to the user
 * agreement and a link to other login methods. Every click is routed through onClick. The login
 * button calls OneKeyLoginPresenter.oneKeyLogin only once the agreement box is ticked; otherwise a
 * toast asks the user to tick it. The presenter's constructor binds itself through setPresenter,
 * and results come back through showError and onLoginSuccess, which passes navigation to
 * mListener.
 */
package com.lanrenia.sdk.auth;

import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanrenia.android.app.ChildFragment;
import com.lanrenia.sdk.R;
import com.lanrenia.sdk.util.Preconditions;
import com.lanrenia.sdk.helper.CommonUtils;
import com.lanrenia.sdk.mvp.BasePresenter;
import com.lanrenia.sdk.toast.ToastUtil;

public class OneKeyLoginFragment extends ChildFragment implements View.OnClickListener , OneKeyLoginContract.View {


    private CheckBox agreementCheckBox;
    private TextView agreementText;
    private TextView otherLoginText;
    private RelativeLayout loginButton;
    /**
     * Mirrors the checkbox through its change listener. A field starts as false, so login is
     * refused until the listener has reported a checked state.
     */
    private boolean agreed;
    private OneKeyLoginPresenter presenter;

    @Override
    public void setPresenter(BasePresenter presenter) {
        // The cast throws ClassCastException for any presenter that is not a OneKeyLoginPresenter.
        bindPresenter((OneKeyLoginPresenter)presenter);
    }

    public OneKeyLoginFragment() {
    }

    public static OneKeyLoginFragment newInstance() {
        Bundle args = new Bundle();
        OneKeyLoginFragment fragment = new OneKeyLoginFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View createOptionsMenu() {
        return null;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.sdk7477_fragment_onekeylogin;
    }

    @Override
    protected void init() {
        loginButton = (RelativeLayout) findViewById(R.id.sdk7477_onekey_login_login);
        agreementText = (TextView) findViewById(R.id.sdk7477_onekey_login_xieyi) ;
        agreementCheckBox = (CheckBox) findViewById(R.id.sdk7477_onekey_login_checkbox) ;
        otherLoginText = (TextView) findViewById(R.id.sdk7477_onekey_login_other_type) ;
        // onClick dispatches by view id, so each view registered here needs a matching branch
        // there.
        loginButton.setOnClickListener(this);
        agreementText.setOnClickListener(this);
        otherLoginText.setOnClickListener(this);
        agreementCheckBox.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if(isChecked){
                    agreed = true;
                }else{
                    agreed = false;
                }
            }
        });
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
        // Active means attached to the host (isAdded). The presenter checks this before touching
        // the view in its callbacks.
        return isAdded();
    }

    @Override
    public void showLoading(boolean active) {

    }

    @Override
    public void showError(String msg) {
        if (CommonUtils.isNotEmpty(msg)) {
            showTipToast(msg);
        }
    }

    @Override
    public void onLoginSuccess() {
        // Passes the destination name and its two string arguments to
        // mListener.onFragmentInteraction as they stand.
        mListener.onFragmentInteraction(
                "AfterInFragment",
                "0",
                "0");
    }

    public void bindPresenter(OneKeyLoginPresenter presenter) {
        this.presenter = Preconditions.checkNotNull(presenter);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if(id == R.id.sdk7477_onekey_login_login){

            if(agreed){
                // Both flags are true, so the presenter invalidates the user cache and shows the
                // loading state before it calls the repository.
                presenter.oneKeyLogin(true , true);
            }else{
                ToastUtil.show(mContext , "请先勾选用户协议");
            }

        }else if(id == R.id.sdk7477_onekey_login_xieyi){
            // Opens the browser fragment on the user agreement page under the localized title; the
            // trailing strings go to the listener unchanged.
            mListener.onFragmentInteraction(
                    "BrowserFragment",
                    getString(R.string.sdk7477_title_user_protocol),
                    "http://m.sdkvendor.example/xieyi/",
                    "1",
                    "0");

        }else if(id == R.id.sdk7477_onekey_login_other_type){
            // Switches to the fragment for choosing another login method, passing its single
            // argument unchanged.
            mListener.onFragmentInteraction(
                    "CateoptFragment",
                    "1");
        }
    }
}
