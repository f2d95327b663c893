/*
 * Declares the calls between a navigation view and NavigationPresenter. The view reports isActive
 * and shows a list of NavigationInfo, messages, a titled web page, a loading state and three fixed
 * sections. The Presenter side adds nothing beyond BasePresenter.
 */
package com.lanrenia.sdk.android.app;

import com.lanrenia.sdk.mvp.BasePresenter;
import com.lanrenia.sdk.mvp.BaseView;
import com.lanrenia.sdk.data.model.NavigationInfo;

import java.util.List;

public interface NavigationContract {
    interface View extends BaseView<NavigationPresenter> {

        boolean isActive();

        void showNavigation(List<NavigationInfo> list);

        void showMessage(String msg);

        void showWeb(String title, String url);

        void setLoadingIndicator(boolean active);

        void showGiftbags();

        void showHelp();

        void showPersonal();
    }

    interface Presenter extends BasePresenter {
    }
}
