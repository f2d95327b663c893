/*
 * Declares both sides of the gift bag screen: a presenter type with no methods of its own, and the
 * view callbacks it drives to check whether the view is active, toggle loading, show tips and show
 * a list.
 */
package com.lanrenia.sdk.android.app.giftbag;

import com.lanrenia.sdk.data.model.GiftbagInfo;
import com.lanrenia.sdk.mvp.BasePresenter;
import com.lanrenia.sdk.mvp.BaseView;

import java.util.List;

public interface GiftbagContract 
{
    interface Presenter extends BasePresenter
    {

    }

    interface View extends BaseView<GiftbagPresenter>
    {
        boolean isActive();

        void setLoadingIndicator(boolean active);

        void showTip(String message);

        void showGiftbags(List<GiftbagInfo> list);
    }
}
