package com.lanrenia.sdk.net;

public interface ResultCallback {

    void onSuccess(String result,Object obj);

    void onFailure(String result, Throwable throwable);

}
