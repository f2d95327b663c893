// Stand-in for the iFlyTek MSC speech SDK (com.iflytek.cloud): a cloud speech service and a microphone, neither of
// which is here. Only the members com.torrano.iflytek.* call.
package com.iflytek.cloud;

public interface InitListener {
    void onInit(int code);
}
