/*
 * Endpoint URLs made by appending fixed paths to UrlConfig.getMtjUrl(), computed once when the
 * interface is first used.
 */
package com.lanrenia.sdk.analytics;

import com.lanrenia.sdk.config.UrlConfig;

public interface ApiUrlsPhone {
    String baseUrl = UrlConfig.getMtjUrl();
    String testApiUrl = baseUrl + "testapi";
    String installUrl = baseUrl + "user/install";
    String registerUrl = baseUrl + "user/register";
    String loginUrl = baseUrl + "user/login";
    String tryPlayUrl = baseUrl + "user/tryplay";
    String logoutUrl = baseUrl + "user/logout";
    String payLogUrl = baseUrl + "pay/paylog";
    /**
     * Unlike the role info path in ApiUrls, this path carries a _v1 suffix.
     */
    String roleInfoV1Url = baseUrl + "user/roleinfo_v1";
    String loginTrialUrl = baseUrl + "user/login_trial";
    String indexUrl = baseUrl + "index/sdk";
    String phoneLoginUrl = baseUrl + "user/phoneLogin";
}
