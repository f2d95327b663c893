// Stand-in for the iFlyTek MSC speech SDK (com.iflytek.cloud): a cloud speech service and a microphone, neither of
// which is here. Only the members com.torrano.iflytek.* call.
package com.iflytek.cloud;

public class SpeechError extends Exception {
    private final int code;

    public SpeechError(int code, String description) {
        super(description);
        this.code = code;
    }

    public String getPlainDescription(boolean withCode) {
        return withCode ? getMessage() + "(" + code + ")" : getMessage();
    }
}
