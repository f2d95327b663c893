/*
 * Endpoint URLs for AnalyReporter, each made by appending a path to UrlConfig.getOceanUrl() once
 * when the interface is first used; registerUrl, payLogUrl and roleInfoUrl also serve as keys for
 * stored failed reports.
 */
package com.lanrenia.sdk.analytics;

import com.lanrenia.sdk.config.UrlConfig;

public interface ApiUrls {
    String baseUrl = UrlConfig.getOceanUrl();
    String testApiUrl = baseUrl + "testapi";
    String installUrl = baseUrl + "user/install";
    String registerUrl = baseUrl + "user/register";
    String loginTrialUrl = baseUrl + "user/login_trial";
    String activeUrl = baseUrl + "user/active";
    String loginUrl = baseUrl + "user/login";
    String logoutUrl = baseUrl + "user/logout";
    String payLogUrl = baseUrl + "pay/paylog";
    String roleInfoUrl = baseUrl + "user/roleinfo";
    String indexUrl = baseUrl + "index/sdk";
}
