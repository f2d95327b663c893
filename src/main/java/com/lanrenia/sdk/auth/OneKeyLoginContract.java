/*
 * Pairs the one-key login presenter with its view, which shows loading and errors, reports whether
 * it is active, supplies a Context and handles login success.
 */
package com.lanrenia.sdk.auth;

import android.content.Context;

import com.lanrenia.sdk.mvp.BasePresenter;
import com.lanrenia.sdk.mvp.BaseView;

public class OneKeyLoginContract {

    interface Presenter extends BasePresenter {

    }

    public interface View extends BaseView<OneKeyLoginPresenter> {

        void showLoading(boolean active);

        void showError(String msg);

        boolean isViewActive();

        Context getContext();

        void onLoginSuccess();
    }
}
