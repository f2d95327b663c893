/*
 * Callback for tagged results, giving the tag with either the result object or the failure's
 * throwable.
 */
package com.lanrenia.sdk.net;

public interface ResultCallback {

    void onSuccess(String tag,Object obj);

    void onFailure(String tag, Throwable throwable);

}
