// Stand-in for the iFlyTek MSC speech SDK (com.iflytek.cloud): a cloud speech service and a microphone, neither of
// which is here. Only the members com.torrano.iflytek.* call.
package com.iflytek.cloud;

public class RecognizerResult {
    private final String json;

    public RecognizerResult(String json) {
        this.json = json;
    }

    public String getResultString() {
        return json;
    }
}
