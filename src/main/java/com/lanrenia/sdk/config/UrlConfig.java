/*
 * Builds base service addresses from host constants chosen once at class load by debugMode, with
 * fixed values for channel name, default channel and port. Each getter adds a path to a host that
 * already ends in "/". The three payment getters all return the same base address.
 */
package com.lanrenia.sdk.config;

public class UrlConfig {
    public static boolean debugMode = false;
    public static String channelName = "YXKJ_CPS";
    /**
     * Static finals are set in textual order when the class is first loaded, so debugMode is still
     * false here. Changing debugMode later does not switch these hosts.
     */
    private static final String apiHost = debugMode ? "tesapi.gamesdk.example/" : "tg.gamesdk.example/";
    private static final String oceanHost = debugMode ? "testoceanapi.cps.gamesdk.example/" : "ocean.cps.adpartner.example/";

    public static int port = 9000;
    public static String getDefaultChannel() {
        return "unknown";
    }

    public static String getMtjUrl() {
        return "https://" + apiHost + "mtj/index.php/";
    }

    public static String getMcvThirdUrl() {
        return "https://" + apiHost + "mcv_third/index.php/";
    }

    public static String getH5tjUrl() {return "https://" + apiHost + "h5tj/index.php/";}

    public static String getOceanUrl() {
        return "https://" + oceanHost;
    }

    // 现在支付 (IPayNow) 的交易、下单与密钥地址
    private static final String ipaynowUrl = "https://pay.ipaynow.cn/";

    /**
     * Trade, order and key requests all use this single base address.
     */
    public static String getTradeUrl() {
        return ipaynowUrl;
    }

    public static String getOrderUrl() {
        return ipaynowUrl;
    }

    public static String getKeyUrl() {
        return ipaynowUrl;
    }
}
