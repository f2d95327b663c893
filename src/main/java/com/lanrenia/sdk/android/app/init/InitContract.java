package com.lanrenia.sdk.android.app.init;

import com.lanrenia.sdk.mvp.BasePresenter;
import com.lanrenia.sdk.mvp.BaseView;

/**
 * 显示启动项等
 */
public class InitContract {

    interface InitPresenterBase extends BasePresenter {
    }

    public interface InitView extends BaseView<InitPresenter> {

        boolean isActive();

        void setLoadingIndicator(boolean active);

        void showLoadingError(String msg);

        void showSceneAllView();

        void showSceneUpgradeView();

        void showUpgradeDialog();

        void showNewestDialog();

        void apiCallback();
    }
}
