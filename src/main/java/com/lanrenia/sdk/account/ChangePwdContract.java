/*
 * Defines how the change-password screen and ChangePwdPresenter talk. The view reports whether it
 * is active, shows loading and errors, and is told when the change has succeeded.
 */
package com.lanrenia.sdk.account;

import com.lanrenia.sdk.mvp.BasePresenter;
import com.lanrenia.sdk.mvp.BaseView;

/**
 * 修改密码界面交互接口
 */
public interface ChangePwdContract {
    interface Presenter extends BasePresenter {}

    interface View extends BaseView<ChangePwdPresenter> {
        void showError(String error);//异常处理

        /**
         * 设置loading状态(显示菊花)
         */
        void setLoading(boolean active);

        /**
         * 界面是否仍处于活动状态
         */
        boolean isViewActive();

        void showChangeSuccess();
    }
}
