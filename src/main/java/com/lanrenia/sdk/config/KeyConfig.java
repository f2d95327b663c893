package com.lanrenia.sdk.config;

/**
 * 现在支付(IPayNow) 下单报文加密/验签用的 RSA 公钥 (Base64, X.509).
 * 该值由支付服务方提供, 仓库中没有; 接入方(或其替身)设置 publicKey.
 */
public class KeyConfig {

    public static String publicKey = "";

    /**
     * Returns the field as it is at call time, with no validation or caching here.
     */
    public static String getPublicKey() {
        return publicKey;
    }
}
