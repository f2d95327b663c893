/*
 * Defines what the payment screen and its presenter need from each other: the View lets the
 * presenter toggle the coin option and loading state, launch each payment channel, show messages,
 * and check whether it is still attached.
 */
package com.lanrenia.sdk.pay;

import com.lanrenia.sdk.mvp.BasePresenter;
import com.lanrenia.sdk.mvp.BaseView;

public interface PayContract {

    interface View extends BaseView<PayPresenter> {

        void setCoinVisible(boolean show);

        void setLoadingVisible(boolean show);

        void startTokenPay(String tokenId, String message, String status);

        void startIpaynowPay(String orderInfo);

        void startAlipay(String orderInfo);

        void openWapPay(String url);

        void startEcoPay(String orderInfo);

        boolean isViewAdded();

        void showToast(String message);

    }

    interface Presenter extends BasePresenter {

    }
}
