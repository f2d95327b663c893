package com.lanrenia.sdk.help;

import com.lanrenia.sdk.mvp.BasePresenter;
import com.lanrenia.sdk.mvp.BaseView;

/**
 * 帮助中心视图契约类
 *
 */
public interface HelpContract {

    interface Presenter extends BasePresenter {

    }

    /**
     * The fragment hides every contact row whose value is null or empty, and the QR code falls
     * back to a placeholder image.
     */
    interface View extends BaseView<HelpPresenter> {

        /**
         * 显示提示信息
         *
         * @param message 提示信息
         */
        void showMessage(String message);

        /**
         * 更新UI
         *
         * @param qrcodeUrl    二维码图片url或图的相对路径
         * @param call         客服热线电话
         * @param qq           qq
         * @param qqgroup      qq群
         * @param wechat       微信
         * @param serviceHours 服务时间
         */
        void updateContactInfo(String qrcodeUrl, String call, String qq, String qqgroup, String wechat, String serviceHours);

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

    }

}
