/*
 * A fragment that shows the tourist, mobile and user-name login options and hands the work to
 * AccountTypePresenter. The presenter must be bound through setPresenter before the view is
 * created, because onViewCreated wires the click listeners, hides the notice and third-party rows,
 * and then calls presenter.start(). The presenter's asynchronous callbacks then come back through
 * the View methods to set which options are shown, which hint is visible and what the marquee
 * says. A tourist click reads the presenter's public touristUser. Mobile and user-name clicks, and
 * a finished login, move to other screens through mListener.
 */
package com.lanrenia.sdk.auth;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.lanrenia.android.app.ChildFragment;
import com.lanrenia.sdk.R;
import com.lanrenia.sdk.android.widget.MarqueeTextView;
import com.lanrenia.sdk.util.Preconditions;
import com.lanrenia.sdk.helper.CommonUtils;
import com.lanrenia.sdk.mvp.BasePresenter;
import com.lanrenia.sdk.toast.ToastUtil;
import com.lanrenia.sdk.util.AppStorage;
import com.lanrenia.sdk.util.Logger;
import com.lanrenia.sdk.util.PermissionUtils;
import com.lanrenia.sdk.util.ScreenshotUtils;

/**
 * Lets the user choose the account type to log in with.
 */
public class AccountTypeFragment extends ChildFragment implements AccountTypeContract.View {

    //view
    private TextView titleView;
    /**
     * Views bound in init(); onViewCreated and the View callbacks dereference them, so they must
     * be set first.
     */
    private View touristButton, mobileButton, unameButton;
    private TextView touristHint, mobileHint, unameHint;
    private View thirdPartyLayout;
    private ImageButton qqButton, wechatButton, weiboButton;
    private View marqueeLayout;
    private MarqueeTextView marqueeText;

    // screen status
    private AccountTypePresenter presenter;

    public static AccountTypeFragment newInstance() {
        AccountTypeFragment fragment = new AccountTypeFragment();
        return fragment;
    }

    /**
     * Only an AccountTypePresenter works here; any other BasePresenter fails the cast with
     * ClassCastException.
     */
    @Override
    public void setPresenter(BasePresenter presenter) {
        bindPresenter((AccountTypePresenter) presenter);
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
        return R.layout.sdk7477_fragment_cateopt;
    }

    @Override
    protected void init() {
        titleView = (TextView) findViewById(R.id.sdk7477_tv_title);
        touristButton = findViewById(R.id.sdk7477_btn_tourist);
        touristHint = (TextView) findViewById(R.id.sdk7477_tv_rctourist);
        mobileButton = findViewById(R.id.sdk7477_btn_mobile);
        mobileHint = (TextView) findViewById(R.id.sdk7477_tv_rcmobile);
        unameButton = findViewById(R.id.sdk7477_btn_uname);
        unameHint = (TextView) findViewById(R.id.sdk7477_tv_rcuname);
        //third party
        thirdPartyLayout = findViewById(R.id.sdk7477_ll_third);
        qqButton = (ImageButton) findViewById(R.id.sdk7477_ib_qq);
        wechatButton = (ImageButton) findViewById(R.id.sdk7477_ib_wechat);
        weiboButton = (ImageButton) findViewById(R.id.sdk7477_ib_weibo);
        //notice
        marqueeLayout = findViewById(R.id.sdk7477_ll_marquee);
        marqueeText = (MarqueeTextView) findViewById(R.id.sdk7477_mtv_marquee);
    }

    /**
     * The presenter starts last, after every listener is set and the notice and third-party rows
     * are hidden, so that later load results change these defaults rather than being overwritten
     * by them.
     */
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        //title
        setActivityTitle(R.string.sdk7477_title_account_type);
        titleView.setBackgroundColor(getColor(android.R.color.transparent));
        //initial button
        touristButton.setOnClickListener(clickListener);
        mobileButton.setOnClickListener(clickListener);
        unameButton.setOnClickListener(clickListener);
        //notice
        marqueeLayout.setVisibility(View.GONE); //by default: disable
        //third button
        qqButton.setOnClickListener(clickListener);
        wechatButton.setOnClickListener(clickListener);
        weiboButton.setOnClickListener(clickListener);
        thirdPartyLayout.setVisibility(View.GONE);  //hide third button by default
        // load the data.
        presenter.start();
    }

    @Override
    public boolean onBackPressed() {
        return false;
    }

    @Override
    public void onTitleChanged(CharSequence title, int color) {
        titleView.setText(title);
    }

    // View Events

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Reuses the tourist account that loadUsers found when there is one; otherwise it
            // sends an empty id so the repository decides which trial user to use.
            if (v == touristButton) {
                String uidtrial = "";
                if(null != presenter.touristUser) {
                    uidtrial = presenter.touristUser.getUserID();
                }
                presenter.loginTourist(true, true, uidtrial);
            } else if (v == mobileButton) {
                // Navigation goes through the host's listener: the first argument names the target
                // screen and the rest are passed to it unchanged.
                mListener.onFragmentInteraction("MobileFragment", "1", "SCENE_PWD");
            } else if (v == unameButton) {
                mListener.onFragmentInteraction("UnameFragment", "1");
            } else if (v == qqButton) {
            } else if (v == wechatButton) {
            } else if (v == weiboButton) {
            }
        }
    };


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only request code 5 is handled. If every permission is granted the screenshot is saved;
        // on denial a failure toast is shown and the flow still continues to the next screen.
        switch (requestCode) {
            case 5:
                if (PermissionUtils.isAllGranted(grantResults)) {
                    // permission was granted
                    saveImage();
                } else {
                    // permissions denied
                    ToastUtil.show(mContext, R.string.sdk7477_save_picture_fail_tryagain);
                    navigateToNext();
                    Logger.warn("permissions denied: external storage");
                }
                break;
        }
    }

    //implementation of AccountTypeContract.View

    @Override
    public boolean isViewActive() {
        // The presenter checks this in every callback, so results that arrive after the fragment
        // has been detached are dropped instead of touching its views.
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
        // Null or empty messages, such as a failed call with no text, show nothing.
        if (CommonUtils.isNotEmpty(message))
            showTipToast(message);
    }

    @Override
    public void showMobileHint() {
        // At most one recommendation hint is visible at a time; showing the mobile hint hides the
        // other two.
        mobileHint.setVisibility(View.VISIBLE);
        touristHint.setVisibility(View.GONE);
        unameHint.setVisibility(View.GONE);
    }

    @Override
    public void showUnameHint() {
        unameHint.setVisibility(View.VISIBLE);
        touristHint.setVisibility(View.GONE);
        mobileHint.setVisibility(View.GONE);
    }

    @Override
    public void showNotice(String notification) {
        //show notice
        marqueeLayout.setVisibility(View.VISIBLE);
        // An empty or null notice falls back to the default marquee string, and only a real notice
        // makes the text focusable.
        if (!TextUtils.isEmpty(notification)) {
            marqueeText.setFocusable(true);
            marqueeText.setText(notification);
        } else {
            marqueeText.setText(R.string.sdk7477_marquee_default);
        }
    }

    /**
     * save bitmap to file
     */
    private void saveImage() {
        // Captures the decor view of mDialogFragment's dialog, so that dialog must be showing. On
        // success the dialog is removed and the flow moves on. On failure the user stays here and
        // can try again.
        boolean isSaveSuccess = AppStorage.saveBitmap(mContext,
                ScreenshotUtils.capture(mDialogFragment.getDialog().getWindow().getDecorView()));

        if (isSaveSuccess) {
            removeDialogFragment();
            ToastUtil.show(mContext, R.string.sdk7477_save_picture_success);
            navigateToNext();
        } else {
            ToastUtil.show(mContext, R.string.sdk7477_save_picture_fail_tryagain);
        }
    }

    @Override
    public void navigateToNext() {
        // Goes to the same screen as FastInFragment.navigateToHome, with the same arguments.
        mListener.onFragmentInteraction("AfterInFragment", "0", "0");
    }

    @Override
    public void setOptionsVisibility(int touristAble, int mobileAble, int unameAble) {
        // For example, flags (1, 0, 1) show the tourist and user-name buttons and remove the
        // mobile button from the layout with GONE.
        touristButton.setVisibility(1 == touristAble ? View.VISIBLE : View.GONE);
        mobileButton.setVisibility(1 == mobileAble ? View.VISIBLE : View.GONE);
        unameButton.setVisibility(1 == unameAble ? View.VISIBLE : View.GONE);
    }

    public void bindPresenter(AccountTypePresenter presenter) {
        // The fragment keeps the presenter it is given; a null fails here rather than later in
        // onViewCreated or onClick.
        this.presenter = Preconditions.checkNotNull(presenter);
    }
}
