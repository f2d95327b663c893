// Stand-in for the iFlyTek MSC speech SDK (com.iflytek.cloud): a cloud speech service and a microphone, neither of
// which is here. Only the members com.torrano.iflytek.* call.
package com.iflytek.cloud;

import android.os.Bundle;

public interface RecognizerListener {
    void onBeginOfSpeech();

    void onEndOfSpeech();

    void onResult(RecognizerResult result, boolean isLast);

    void onError(SpeechError error);

    void onVolumeChanged(int volume, byte[] data);

    void onEvent(int eventType, int arg1, int arg2, Bundle obj);
}
