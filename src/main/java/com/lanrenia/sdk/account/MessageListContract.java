/*
 * Declares how the message center list screen and MessagePresenter talk. The view can be told to
 * show a message list, to show one message's content and date, or to report an error. It also
 * switches the loading state and reports whether it is still active.
 */
package com.lanrenia.sdk.account;

import com.lanrenia.sdk.data.model.MessageInfo;
import com.lanrenia.sdk.mvp.BasePresenter;
import com.lanrenia.sdk.mvp.BaseView;

import java.util.List;

/**
 * 消息中心列表界面交互接口
 */

public interface MessageListContract {
    interface Presenter extends BasePresenter {}

    interface View extends BaseView<MessagePresenter> {
        void showError(String error);//异常处理

        void showDetail(String content, String date);//显示消息详情

        /**
         * 显示消息列表
         */
        void showMessages(List<MessageInfo> messageInfos);

        /**
         * 设置loading状态(显示菊花)
         */
        void setLoading(boolean active);

        /**
         * 界面是否仍处于活动状态
         */
        boolean isViewActive();
    }
}
