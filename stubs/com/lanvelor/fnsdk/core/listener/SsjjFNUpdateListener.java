// Stand-in for the channel SDK com.lanvelor.fnsdk (outside code): in this build its channel is the project's own SDK7477.
package com.lanvelor.fnsdk.core.listener;

public interface SsjjFNUpdateListener {
    void onForceUpdateLoading();

    void onNormalUpdateLoading();

    void onNotNewVersion();

    void onNotSDCard();

    void onCheckVersionFailure();

    void onException(String msg);

    void onNetWorkError();

    void onCancelNormalUpdate();

    void onCancelForceUpdate();
}
