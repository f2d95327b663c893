/*
 * Shows the exit-game screen and turns its two buttons into the SDK's exit result. ExitPresenter
 * binds itself through setPresenter when it is constructed with this fragment, and onViewCreated
 * immediately asks it to load the user. If that user is a tourist, the presenter calls back into
 * showExitWarning, which offers to open the account activation screen. Continue closes the host
 * activity and reports onCancel to the exit notifier; Exit may report analytics, then destroys the
 * SDK, closes the activity and reports onSuccess.
 */
package com.lanrenia.sdk.exit;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanrenia.android.app.ChildFragment;
import com.lanrenia.sdk.R;
import com.lanrenia.sdk.api.SDK7477;
import com.lanrenia.sdk.api.SDK7477Notifier;
import com.lanrenia.sdk.analytics2.AnalyticsManager;
import com.lanrenia.sdk.util.Preconditions;
import com.lanrenia.sdk.dialog.TipsDialog;
import com.lanrenia.sdk.helper.CommonUtils;
import com.lanrenia.sdk.mvp.BasePresenter;

/**
 * 退出游戏Fragment
 */

public class ExitFragment extends ChildFragment implements ExitContract.View {

    private TextView tvAdvert;// 广告内容
    private ImageView imgAdvert;// 广告内容
    private Button btnContinue;// 继续游戏
    private Button btnExit;// 退出游戏
    /**
     * Set only through bindPresenter, and it must be bound before onViewCreated, which calls it
     * unconditionally; the Exit button also reads its userInfo.
     */
    private ExitPresenter presenter;

    @Override
    public void setPresenter(BasePresenter presenter) {
        // Called from the ExitPresenter constructor; the cast throws for any presenter that is not
        // an ExitPresenter.
        bindPresenter((ExitPresenter) presenter);
    }

    public static ExitFragment newInstance() {
        ExitFragment fragment = new ExitFragment();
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
        return R.layout.sdk7477_fragment_exit;
    }

    @Override
    protected void init() {
        tvAdvert = (TextView) findViewById(R.id.sdk7477_tv_advert);
        imgAdvert = (ImageView) findViewById(R.id.sdk7477_img_advert);
        btnContinue = (Button) findViewById(R.id.sdk7477_btn_continue);
        btnExit = (Button) findViewById(R.id.sdk7477_btn_exit);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Loading starts before the listeners are attached; results come back through the view
        // callbacks, which the presenter skips once isActive is false.
        presenter.loadExitInfo();

        setActivityTitle(R.string.sdk7477_title_exit);
        btnContinue.setOnClickListener(clickListener);
        btnExit.setOnClickListener(clickListener);
    }

    @Override
    public boolean onBackPressed() {
        return false;
    }

    @Override
    public boolean isActive() {
        // isAdded turns false after the fragment is detached, so presenter callbacks that arrive
        // late leave the UI alone.
        return isAdded();
    }

    @Override
    public void setLoadingVisible(boolean show) {
        if (show) {
            showLoading(getString(R.string.sdk7477_please_waiting));
        } else {
            removeLoading();
        }
    }

    @Override
    public void showExitWarning() {
        // The positive button dismisses the dialog and then opens the activation screen; the
        // negative button only dismisses it.
        final TipsDialog dialog = new TipsDialog(mContext);
        dialog.setTitle(R.string.sdk7477_warn);
        dialog.setMessage(getString(R.string.sdk7477_exit_account_warning));
        dialog.setPositiveText(getString(R.string.sdk7477_active_now));
        dialog.setPositiveListener(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // 去激活
                dialog.dismiss();
                openActiveFragment();
            }
        });
        dialog.setNegativeListener(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // 取消
                dialog.dismiss();
            }
        });
        // 手动关闭
        dialog.setCancelable(true);

        showDialogFragment(dialog, "TipsDialog");
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The buttons are told apart by identity against the views found in init.
            if (v == btnContinue) {// 继续游戏
                finishActivity();
                // The activity is finished before the notifier is told, so the game's onCancel
                // runs after this screen has been asked to close.
                SDK7477Notifier.getInstance().getExitNotifier().onCancel();
            } else if (v == btnExit) {// 退出游戏

                // 上报退出游戏
                if (CommonUtils.isLoginSuccess(mContext)) {
                    // Sent only after a successful login, and it reads presenter.userInfo, which
                    // the presenter fills only when its user load succeeded while this fragment
                    // was attached.
                    AnalyticsManager.getInstance().onExitApp(mActivity,
                            presenter.userInfo.getUserID(),
                            presenter.userInfo.getUserName());
                }

                // The order is SDK teardown, then closing this screen, then the game's onSuccess
                // callback, so the game hears of the exit last.
                SDK7477.getInstance().destroy(mActivity);
                finishActivity();
                SDK7477Notifier.getInstance().getExitNotifier().onSuccess();
            }
        }
    };

    /**
     * 打开激活账号界面
     */
    public void openActiveFragment() {
        // Hands navigation to the host listener with the target screen name and two string
        // arguments; the listener decides how that screen is shown.
        mListener.onFragmentInteraction("ActiveFragment", "1", "SCENE_NORMAL");
    }

    public void bindPresenter(ExitPresenter presenter) {
        // Rejects null, so a missing presenter fails here at binding rather than later in
        // onViewCreated.
        this.presenter = Preconditions.checkNotNull(presenter);
    }

    @Override
    public void onTitleChanged(CharSequence title, int color) {

    }
}
