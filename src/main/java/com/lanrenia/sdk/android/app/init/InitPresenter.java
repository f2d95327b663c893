/*
 * Runs the startup checklist and tells the view to close once five items have been counted as
 * done. start picks a scene from sceneTag, which the view must set first. The normal scene has the
 * view trigger every item, while the checkup scene pre-counts four items so only the upgrade check
 * remains. Upgrade, switch and account-status loads each report through completeItem, as do view
 * actions and activity results. The upgrade info from the last successful check is kept in a
 * public field for the view's dialog.
 */
package com.lanrenia.sdk.android.app.init;

import android.support.annotation.NonNull;

import com.lanrenia.sdk.util.Preconditions;
import com.lanrenia.sdk.data.model.StatusInfo;
import com.lanrenia.sdk.data.model.SwitchInfo;
import com.lanrenia.sdk.data.model.UpgradeInfo;
import com.lanrenia.sdk.datasource.ApiCallbacks;
import com.lanrenia.sdk.datasource.ApiService;
import com.lanrenia.sdk.datasource.StatusDataSource;
import com.lanrenia.sdk.datasource.StatusRepository;
import com.lanrenia.sdk.datasource.SwitchDataSource;
import com.lanrenia.sdk.datasource.SwitchRepository;
import com.lanrenia.sdk.util.Logger;

public class InitPresenter implements InitContract.Presenter {

    private final ApiService apiService;

    private final SwitchRepository switchRepository;

    private final StatusRepository statusRepository;

    private final InitContract.View view;

    public String sceneTag;

    public UpgradeInfo upgradeInfo;

    /**
     * In the normal scene the five items are AppUpgrade, loadSwitchInfo, loadAccountStatusInfo,
     * FloatWindow and Permissions, as counted from the calls that reach completeItem.
     */
    private final int itemCount = 5;
    private int completedCount;

    /**
     * @param view the view associated with this presenter
     */
    public InitPresenter(@NonNull ApiService apiService,
                         @NonNull SwitchRepository switchRepository,
                         @NonNull StatusRepository statusRepository,
                         @NonNull InitContract.View view) {
        this.apiService = Preconditions.checkNotNull(apiService, "ApiService cannot be null");
        this.switchRepository = Preconditions.checkNotNull(switchRepository, "SwitchRepository cannot be null");
        this.statusRepository = Preconditions.checkNotNull(statusRepository, "StatusRepository cannot be null");
        this.view = Preconditions.checkNotNull(view, "InitContract.View cannot be null!");

        this.view.setPresenter(this);
    }

    @Override
    public void start() {
        // Any other sceneTag, including null, starts no item here.
        if ("SCENE_NORMAL".equals(sceneTag)) {
            view.showSceneAllView();
        } else if ("SCENE_CHECKUP".equals(sceneTag)) {
            // With five items this sets the count to 4, so the single AppUpgrade completion brings
            // it to 5.
            completedCount = itemCount - 0x1;//总数减去更新item个数
            view.showSceneUpgradeView();
        }
    }

    public void handleActivityResult(int reqCode, int resultCode) {
        // Request code 2 counts the floating-window item and 1 the upgrade item; other codes are
        // ignored.
        if (reqCode == 2) {
            completeItem("FloatWindow");
        } else if (reqCode == 1) {
            completeItem("AppUpgrade");
        }
    }

    public void completeItem(String item) {
        completedCount++;
        Logger.debug("complete item " + completedCount + ":" + item);
        // Compares for equality, so finishInit fires once, on the call that brings the count to
        // exactly five. Any later completion moves past five and does nothing.
        if (completedCount == itemCount) {
            view.finishInit();
        }
    }

    public void loadUpgradeInfo(boolean forceUpdate, final boolean showLoadingUI,
                                int versionCode, String channel) {
        if (showLoadingUI) {
            view.setLoadingIndicator(true);
        }
        if (forceUpdate) {
            apiService.pause();
        }

        // Success opens the upgrade dialog and leaves completion to the dialog's buttons. An error
        // shows its message first, then takes the latest-version path for code 26 or otherwise
        // completes the item directly.
        apiService.checkUpdate(versionCode, channel, new ApiCallbacks.ResultCallback<UpgradeInfo>() {

            @Override
            public void onSuccess(String msg, UpgradeInfo data) {
                if (view.isActive()) {
                    if (showLoadingUI) {
                        view.setLoadingIndicator(false);
                    }
                    // Stored before the dialog is shown because showUpgradeDialog reads its fields
                    // from here.
                    upgradeInfo = data;
                    view.showUpgradeDialog();
                }
            }

            @Override
            public void onError(int code, String msg) {
                if (view.isActive()) {
                    if (showLoadingUI) {
                        view.setLoadingIndicator(false);
                    }
                    view.showLoadingError(msg);
                    if (code == 26) {
                        //无需升级(已是最新版本)
                        view.showNewestDialog();
                    } else {
                        completeItem("AppUpgrade");
                    }
                }
            }
        });
    }

    public void loadSwitchInfo(boolean forceUpdate, final boolean showLoadingUI) {
        // Each parallel load hides the shared indicator when it finishes, so the first to return
        // hides it for all.
        if (showLoadingUI) {
            view.setLoadingIndicator(true);
        }
        if (forceUpdate) {
            switchRepository.markStale();
        }

        // Success and error both count the item, so a failed switch load does not block startup. A
        // callback that arrives after the view is detached is dropped and not counted.
        switchRepository.load(new SwitchDataSource.SwitchCallback() {

            @Override
            public void onSuccess(String msg, SwitchInfo data) {
                if (view.isActive()) {
                    if (showLoadingUI) {
                        view.setLoadingIndicator(false);
                    }
                    completeItem("loadSwitchInfo");
                }
            }

            @Override
            public void onError(int code, String msg) {
                if (view.isActive()) {
                    if (showLoadingUI) {
                        view.setLoadingIndicator(false);
                    }
                    view.showLoadingError(msg);
                    completeItem("loadSwitchInfo");
                }
            }
        });
    }

    /**
     * 加载账号状态信息
     */
    public void loadAccountStatus(boolean forceUpdate, final boolean showLoadingUI) {
        if (showLoadingUI) {
            view.setLoadingIndicator(true);
        }
        if (forceUpdate) {
            statusRepository.markStale();
        }

        // As with switch info, either outcome counts the item, but only while the view is still
        // active.
        statusRepository.load(new StatusDataSource.StatusCallback() {

            @Override
            public void onSuccess(String msg, StatusInfo data) {
                if (view.isActive()) {
                    if (showLoadingUI) {
                        view.setLoadingIndicator(false);
                    }
                    completeItem("loadAccountStatusInfo");
                }
            }

            @Override
            public void onError(int code, String msg) {
                if (view.isActive()) {
                    if (showLoadingUI) {
                        view.setLoadingIndicator(false);
                    }
                    view.showLoadingError(msg);
                    completeItem("loadAccountStatusInfo");
                }
            }
        });
    }
}
