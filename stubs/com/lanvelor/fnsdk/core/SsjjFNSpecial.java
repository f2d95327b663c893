// Stand-in for the channel SDK com.lanvelor.fnsdk (outside code): in this build its channel is the project's own SDK7477.
// Channel-specific APIs (qihoo, uc, momo, 4399): this channel has none of them, so isSurportApi answers false.
package com.lanvelor.fnsdk.core;

import android.app.Activity;

import java.io.File;

public class SsjjFNSpecial {
    private static SsjjFNSpecial instance;

    public static SsjjFNSpecial getInstance() {
        if (instance == null) {
            instance = new SsjjFNSpecial();
        }
        return instance;
    }

    public boolean isSurportApi(String apiName) {
        return false;
    }

    public void qihooRegRealName(Activity activity, SsjjFNSpecialAdapter.QihooRegRealNameListener listener) {
    }

    public void qihooQueryAntiAddiction(Activity activity, SsjjFNSpecialAdapter.QihooQueryAntiAddictionListener listener) {
    }

    public void ucShowVipPage(Activity activity, SsjjFNSpecialAdapter.UCShowVipPageListener listener) {
    }

    public void momoGetFriendList(int authType, SsjjFNSpecialAdapter.MomoFriendListListener listener) {
    }

    public void momoGetUserInfo(SsjjFNSpecialAdapter.MomoGetUserInfoListener listener) {
    }

    public void momoGetUserInfo(String uid, SsjjFNSpecialAdapter.MomoGetUserInfoListener listener) {
    }

    public void momoGetShareWithUiItent(Activity activity, int type, String content, String filePath, String userIds,
            SsjjFNSpecialAdapter.MomoShareListener listener) {
    }

    public void momoShareToFeed(Activity activity, String content, File image, String callbackInfo,
            SsjjFNSpecialAdapter.MomoShareListener listener) {
    }

    public void momoShareToFriend(Activity activity, String friendId, String content, String callbackInfo,
            SsjjFNSpecialAdapter.MomoShareListener listener) {
    }

    public void momoShowUserCenterLogo(Activity activity, int pos) {
    }

    public void momoHideUserCenterLogo(Activity activity) {
    }

    public void momoShowUserCenter(Activity activity) {
    }

    public void momoFeedback(Activity activity) {
    }

    public boolean invoke(Activity activity, String func, SsjjFNParams params, SsjjFNListener listener) {
        return false;
    }
}
