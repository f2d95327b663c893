// Stand-in for the channel SDK com.lanvelor.fnsdk (outside code): in this build its channel is the project's own SDK7477.
// Only the listener types of the channel-specific APIs are used.
package com.lanvelor.fnsdk.core;

import java.util.ArrayList;

public abstract class SsjjFNSpecialAdapter {
    public interface QihooRegRealNameListener {
        void onCompleted(String value);
    }

    public interface QihooQueryAntiAddictionListener {
        void onCompleted(String value);
    }

    public interface UCShowVipPageListener {
        void onExitPage();

        void onFailed();
    }

    public interface MomoFriendListListener {
        void onFriendListSuccess(ArrayList<MomoUserInfo> friendList);

        void onFriendListFailed();
    }

    public interface MomoGetUserInfoListener {
        void onGetInfoSuccess(MomoUserInfo userInfo);

        void onGetInfoFailed();
    }

    public interface MomoShareListener {
        void onShareSuccess();

        void onShareFailed();

        void onShareCancel();
    }

    public static class MomoUserInfo {
        public String name;
        public String userId;

        @Override
        public String toString() {
            return "name=" + name + "&userId=" + userId;
        }
    }
}
