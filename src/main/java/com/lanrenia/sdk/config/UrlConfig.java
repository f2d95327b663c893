package com.lanrenia.sdk.config;

public class UrlConfig {
    public static boolean debugMode = false;
    public static String channelName = "YXKJ_CPS";
    private static final String apiHost = debugMode ? "tesapi.gamesdk.example/" : "tg.gamesdk.example/";
    private static final String oceanHost = debugMode ? "testoceanapi.cps.gamesdk.example/" : "ocean.cps.adpartner.example/";

    public static int port = 9000;
    public static String getDefaultChannel() {
        return "unknown";
    }

    public static String getMtjUrl() {
        return "http://" + apiHost + "mtj/index.php/";
    }

    public static String getMcvThirdUrl() {
        return "http://" + apiHost + "mcv_third/index.php/";
    }

    public static String getH5tjUrl() {return "http://" + apiHost + "h5tj/index.php/";}

    public static String getOceanUrl() {
        return "http://" + oceanHost;
    }
}
