/*
 * Declares the presenter and view roles of the startup flow: loading feedback, scene-specific
 * screens, upgrade dialogs and a final hook that ends initialization.
 */
package com.lanrenia.sdk.android.app.init;

import com.lanrenia.sdk.mvp.BasePresenter;
import com.lanrenia.sdk.mvp.BaseView;

/**
 * 显示启动项等
 */
public class InitContract {

    interface Presenter extends BasePresenter {
    }

    public interface View extends BaseView<InitPresenter> {

        boolean isActive();

        void setLoadingIndicator(boolean active);

        void showLoadingError(String msg);

        void showSceneAllView();

        void showSceneUpgradeView();

        void showUpgradeDialog();

        void showNewestDialog();

        void finishInit();
    }
}
