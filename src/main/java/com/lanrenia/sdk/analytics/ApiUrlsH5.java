/*
 * Test and install URLs built on UrlConfig.getH5tjUrl(); installUrl is the target of
 * ActivationReporter.
 */
package com.lanrenia.sdk.analytics;

import com.lanrenia.sdk.config.UrlConfig;

public interface ApiUrlsH5 {
    String baseUrl = UrlConfig.getH5tjUrl();
    String testApiUrl = baseUrl + "testapi";
    String installUrl = baseUrl + "user/install";
}
