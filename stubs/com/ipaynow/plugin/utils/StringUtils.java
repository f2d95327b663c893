// Stand-in for the IPayNow (现在支付) Android plugin's com.ipaynow.plugin.utils.StringUtils (vendor jar, not on
// Maven Central); written from its callers (EnvChecker, SignedOrderHandler).
package com.ipaynow.plugin.utils;

public class StringUtils {

    public static boolean isBlank(String s) {
        return s == null || s.trim().length() == 0;
    }

    public static boolean isEquals(String a, String b) {
        return a == null ? b == null : a.equals(b);
    }
}
