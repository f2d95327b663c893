/*
 * Defines the MVP contract for the exit-game screen: an empty presenter marker, and the view calls
 * ExitPresenter makes on ExitFragment to toggle loading, check that the view is attached and show
 * the tourist warning.
 */
package com.lanrenia.sdk.exit;

import com.lanrenia.sdk.mvp.BasePresenter;
import com.lanrenia.sdk.mvp.BaseView;

/**
 * 退出游戏视图契约类
 *
 */
public class ExitContract {

    interface Presenter extends BasePresenter {

    }

    public interface View extends BaseView<ExitPresenter> {

        /**
         * 更新UI的Loading状态
         *
         * @param show true表示loading界面显示, false表示loading界面隐藏
         */
        void setLoadingVisible(boolean show);

        /**
         * 此 Fragment（视图）是否处于活动（可见）的状态
         *
         * @return true表示处于活动状态, false表示处于非活动状态
         */
        boolean isActive();

        /**
         * 退出账号提示框
         */
        void showExitWarning();

    }
}
