/*
 * A screen with an empty layout that hosts the post-login steps driven by LoginResultPresenter and
 * turns the presenter's requests into toasts, dialogs and fragment hand-offs. The starting step
 * count comes from the fragment arguments. The presenter's constructor must bind itself through
 * setPresenter before onCreate, because onCreate and onViewCreated call it directly. Dialog
 * buttons report back through presenter.onItemCompleted to move on to the next step, or through
 * logout and finish to end the flow.
 */
package com.lanrenia.sdk.auth;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import com.lanrenia.android.app.ChildFragment;
import com.lanrenia.sdk.R;
import com.lanrenia.sdk.api.SDK7477;
import com.lanrenia.sdk.api.SDK7477Notifier;
import com.lanrenia.sdk.util.Preconditions;
import com.lanrenia.sdk.dialog.NoticeDialog;
import com.lanrenia.sdk.dialog.TipsDialog;
import com.lanrenia.sdk.data.model.AdInfo;
import com.lanrenia.sdk.data.model.UserInfo;
import com.lanrenia.sdk.helper.CommonUtils;
import com.lanrenia.sdk.mvp.BasePresenter;
import com.lanrenia.sdk.util.ConfigUtils;

/**
 * 登录后流程处理（单一屏幕）
 * Use the {@link LoginResultFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class LoginResultFragment extends ChildFragment implements LoginResultContract.View {
    private LoginResultPresenter presenter;

    @Override
    public void setPresenter(BasePresenter presenter) {
        bindPresenter((LoginResultPresenter) presenter);
    }

    /**
     * completeCount is the step the flow resumes at. For example, newInstance(2) makes the
     * presenter go straight to the notice step once the user has loaded.
     */
    public static LoginResultFragment newInstance(int completeCount) {
        LoginResultFragment fragment = new LoginResultFragment();
        Bundle args = new Bundle();
        args.putInt("ARG_SCENETAG", completeCount);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // Needs the presenter already bound. If the key is absent, getInt gives 0, so the flow
            // starts from its first step.
            presenter.setCompleteCount(Preconditions.checkNotNull(
                    getArguments().getInt("ARG_SCENETAG")));
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.sdk7477_fragment_empty;
    }

    @Override
    protected void init() {
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setActivityTitle(R.string.sdk7477_title_login_result);
        // Starts the chain only after the view exists, because the presenter's callbacks show
        // dialogs and loading overlays on this fragment.
        presenter.start();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        presenter.onActivityResult(requestCode, resultCode);
    }

    @Override
    public boolean onBackPressed() {
        return false;
    }

    @Override
    public View createOptionsMenu() {
        return null;
    }

    @Override
    public void onTitleChanged(CharSequence title, int titleColor) {

    }

    @Override
    public boolean isActive() {
        // Returns false once the fragment is detached, so the presenter's late callbacks do
        // nothing.
        return isAdded();
    }

    @Override
    public void showLoadingIndicator(boolean active) {
        if (active) {
            showLoading(getString(R.string.sdk7477_please_waiting));
        } else {
            removeLoading();
        }
    }

    @Override
    public void showMessage(String message) {
        // Empty or null messages are skipped. The presenter relies on this to suppress the text
        // for error code 6.
        if (CommonUtils.isNotEmpty(message)) {
            showTipToast(message);
        }
    }

    @Override
    public void notifyLoginSuccess(UserInfo model) {
        // 登录成功
        SDK7477Notifier.getInstance().getLoginNotifier().onSuccess(model);
        // Success is reported to the SDK listener before checkMessage decides between finishing
        // and showing a tips dialog.
        presenter.checkMessage(model.getUserID());
    }

    @Override
    public void showNotice(final AdInfo model) {
        // 读取是否弹窗的配置
        boolean show = ConfigUtils.getBoolean(mContext, "7477_bulletin_againshow", true);
        // 判断时间是否修改了
        if (CommonUtils.isBulletinChanged(mContext, model.getAddTime())) {
            // A changed bulletin time forces the notice to show even when the config disables
            // repeat showing.
            show = true;
        }
        // 是否在指定的时间内
        if (!CommonUtils.isInTimeRange(model.getAddTime(), model.getEndTime())) {
            // This check runs last, so an out-of-range notice is never shown, even a changed one.
            show = false;
        }
        if (show) {
            final NoticeDialog dialog = new NoticeDialog(mContext);
            dialog.setTitle(model.getTitle());
            dialog.setImageUrl(model.getContent());
            dialog.setCloseListener(new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog1, int which) {
                    dialog.dismiss();
                    // Only closing the dialog moves the flow on. Tapping the content opens the
                    // browser screen without completing the step.
                    presenter.onItemCompleted();
                }
            });
            dialog.setContentListener(new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog1, int which) {
                    mListener.onFragmentInteraction("BrowserFragment", model.getTitle(), model.getUrl(), "1", "0");
                }
            });
            showDialogFragment(dialog, "NoticeDialog", false);
        } else {
            // Nothing to show, so the step completes at once and the flow continues.
            presenter.onItemCompleted();
        }
    }

    @Override
    public void openRealauth() {
        // Hands off to the real-name screen. This does not call onItemCompleted, so the step count
        // stays where it is.
        mListener.onFragmentInteraction("RealauthFragment", "0", "SCENE_LOGIN", "", "");
    }

    @Override
    public void openPassword(String account) {
        // Passes the account (the user's phone from the presenter) to the password screen, again
        // without advancing the step count.
        mListener.onFragmentInteraction("PasswordFragment", "0", "SCENE_LOGIN", account, "");
    }

    @Override
    public void showTips(String msg) {
        final TipsDialog dialog = new TipsDialog(mContext);
        dialog.setTitle(R.string.sdk7477_tips);
        dialog.setMessage(msg);
        dialog.setPositiveListener(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog1, int which) {
                // Confirming the tips logs the user out and closes the activity, so this path ends
                // the login flow.
                SDK7477.getInstance().logout(mContext);
                dialog1.dismiss();
                finish();
            }
        });
        dialog.setCancelable(true);
        showDialogFragment(dialog, "TipsDialog");
    }

    @Override
    public void finish() {
        finishActivity();
    }

    public void bindPresenter(LoginResultPresenter presenter) {
        this.presenter = Preconditions.checkNotNull(presenter);
    }
}
