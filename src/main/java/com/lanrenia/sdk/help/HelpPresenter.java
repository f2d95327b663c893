/*
 * Supplies the help-center screen with contact details and the current user. loadHelpInfo starts a
 * cached user load, then loads help data and hands the contact fields to the view. The user lands
 * in the public userInfo field, which HelpFragment also seeds from its arguments and reads for its
 * debug dialog. Each callback checks view.isActive first, so results that arrive after the
 * fragment is detached are dropped.
 */
package com.lanrenia.sdk.help;

import android.support.annotation.NonNull;

import com.lanrenia.sdk.data.model.HelpInfo;
import com.lanrenia.sdk.data.model.UserInfo;
import com.lanrenia.sdk.datasource.CachedHelpRepository;
import com.lanrenia.sdk.datasource.HelpDataSource;
import com.lanrenia.sdk.datasource.UserDataSource;
import com.lanrenia.sdk.datasource.UserRepository;

/**
 * Help Center Presenter
 */
public class HelpPresenter implements HelpContract.Presenter {

    private final CachedHelpRepository helpRepository;
    private final UserRepository userRepository;
    private final HelpContract.View view;
    /**
     * HelpFragment.onCreate may set it before any load runs; a successful user load while the view
     * is active replaces it.
     */
    public UserInfo userInfo;// 用户信息

    public HelpPresenter(@NonNull CachedHelpRepository helpRepository, @NonNull UserRepository userRepository, @NonNull HelpContract.View helpView) {
        this.helpRepository = helpRepository;
        this.userRepository = userRepository;
        this.view = helpView;

        // HelpFragment's setPresenter binds this instance, so it must be constructed before the
        // fragment's onCreate reads userInfo and before onViewCreated calls loadHelpInfo.
        this.view.setPresenter(this);
    }

    /**
     * 加载数据，显示更新UI
     */
    public void loadHelpInfo() {
        // The user load is not awaited; the help load starts right after it.
        loadUserInfo(false, false);
        view.setLoadingVisible(false);

        helpRepository.markStale();
        helpRepository.load(new HelpDataSource.HelpCallback() {

            @Override
            public void onSuccess(String message, HelpInfo data) {
                if (view.isActive()) {// 方法：返回值为boolean型，活动状态赋值为true，非活动状态赋值为false。
                    view.setLoadingVisible(false);
                    // Phone, QQ and service hours are blanked before the view sees them, so
                    // updateContactInfo hides those rows and only the QR code, QQ group and WeChat
                    // can appear. The HelpInfo object passed in is the one changed.
                    data.setCallphone("");
                    data.setQq("");
                    data.setServiceHours("");
                    view.updateContactInfo(data.getQrcodeUrl(), data.getCallphone(), data.getQq(), data.getQqGroup(), data.getWeChat(), data.getServiceHours());
                }
            }

            @Override
            public void onError(int errorCode, String errorMessage) {

                if (view.isActive()) {
                    // The error text goes to showMessage as it is; the loading overlay was already
                    // hidden before the load began.
                    view.showMessage(errorMessage);
                }
            }
        });
    }

    public void onActivityResult(int requestCode, int resultCode) {

    }

    /**
     * 获取用户信息数据
     *
     * @param forceUpdate   if true, 先作废缓存再加载
     * @param showLoadingUI 是否显示界面loading
     */
    public void loadUserInfo(boolean forceUpdate, final boolean showLoadingUI) {
        if (showLoadingUI) {
            view.setLoadingVisible(true);
        }
        if (forceUpdate) {
            userRepository.invalidateCache();// 作废缓存
        }

        userRepository.loadUser(new UserDataSource.LoadCallback() {

            @Override
            public void onDataLoaded(String message, UserInfo data) {
                // The stored user is what HelpFragment's debug dialog prints, and unlike the exit
                // flow there is no tourist check here.
                if (view.isActive()) {// 方法：返回值为boolean型，活动状态赋值为true，非活动状态赋值为false。
                    if (showLoadingUI) {
                        view.setLoadingVisible(false);
                    }
                    userInfo = data;
                }
            }

            @Override
            public void onDataNotAvailable(int errorCode, String errorMessage) {
                // Failure only affects the overlay; userInfo keeps any value from the arguments or
                // an earlier load.
                if (view.isActive()) {
                    if (showLoadingUI) {
                        view.setLoadingVisible(false);
                    }
                }
            }
        });
    }

}
