/*
 * A fragment that logs in again with the saved account after a short delay, and offers a button to
 * choose an account type instead. The title comes from the arguments set in newInstance and falls
 * back to a default string. After 1200 ms the view calls presenter.start(), and FastInPresenter
 * then drives it through navigateToHome, the three account-type navigation methods, toasts and the
 * loading indicator. The presenter must be bound through setPresenter before the delayed runnable
 * fires.
 */
package com.lanrenia.sdk.auth;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lanrenia.android.app.ChildFragment;
import com.lanrenia.sdk.R;
import com.lanrenia.sdk.util.Preconditions;
import com.lanrenia.sdk.helper.CommonUtils;
import com.lanrenia.sdk.mvp.BasePresenter;

/**
 * Logs in with the saved account.
 * User can choose to go to account type instead.
 */
public class FastInFragment extends ChildFragment implements FastInContract.View {

    //view
    private TextView titleView;
    private ProgressBar progressBar;
    private TextView countdownView;
    private TextView accountView;
    private Button operateButton;

    // Screen status
    private FastInPresenter presenter;

    /**
     * Stores the title under the key that onCreate reads back. A null or empty title is replaced
     * in onViewCreated.
     */
    public static FastInFragment newInstance(String title) {
        FastInFragment fragment = new FastInFragment();
        Bundle args = new Bundle();
        args.putString("KEY_FRAGMENT_TITLE", title);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void setPresenter(BasePresenter presenter) {
        // Requires a FastInPresenter; any other presenter fails the cast.
        bindPresenter((FastInPresenter) presenter);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mTitle = getArguments().getString("KEY_FRAGMENT_TITLE");
        }
    }

    @Override
    public View createOptionsMenu() {
        return null;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.sdk7477_fragment_fastin;
    }

    @Override
    protected void init() {
        titleView = (TextView) findViewById(R.id.sdk7477_tv_title);
        progressBar = (ProgressBar) findViewById(R.id.sdk7477_pb);
        countdownView = (TextView) findViewById(R.id.sdk7477_tv_countdown);
        accountView = (TextView) findViewById(R.id.sdk7477_tv_account);
        operateButton = (Button) findViewById(R.id.sdk7477_btn_operate);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Covers both missing arguments and an empty title string.
        if (TextUtils.isEmpty(mTitle)) {
            mTitle = getString(R.string.sdk7477_title_login_fastin);
        }
        setActivityTitle(mTitle);

        operateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FastInFragment.this.goToAccountType();
            }
        });

        //load user info after a short delay
        new Handler().postDelayed(new Runnable() {
            // Runs on the Handler of the thread that created it, 1200 ms after the view is
            // created. Nothing in this class removes it, so it can still fire after the fragment
            // has left, but each presenter callback checks isViewActive before it uses the view.
            @Override
            public void run() {
                FastInFragment.this.presenter.start();
            }
        }, 1200);
    }

    @Override
    public boolean onBackPressed() {
        return false;
    }

    @Override
    public void onTitleChanged(CharSequence title, int color) {
        titleView.setText(title);
    }

    //implementation of FastInContract.View

    @Override
    public boolean isViewActive() {
        // Used by the presenter to ignore late callbacks once the fragment is no longer added.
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
    public void showToast(String message) {
        if (CommonUtils.isNotEmpty(message))
            showTipToast(message);
    }

    @Override
    public void navigateToHome() {
        // Uses the same target and arguments as AccountTypeFragment.navigateToNext.
        mListener.onFragmentInteraction("AfterInFragment", "0", "0");
    }

    @Override
    public void goToAccountType() {
        mListener.onFragmentInteraction("CateoptFragment", "0");
    }

    @Override
    public void goToAccountTypeFromTab(String tabId) {
        // The tab id is not used: all three account-type methods send the same interaction.
        mListener.onFragmentInteraction("CateoptFragment", "0");
    }

    @Override
    public void returnToAccountType() {
        // go to account type fragment
        mListener.onFragmentInteraction("CateoptFragment", "0");
    }

    public void bindPresenter(FastInPresenter presenter) {
        this.presenter = Preconditions.checkNotNull(presenter);
    }
}
