// Stand-in for the IPayNow (现在支付) Android plugin's obfuscated HTTPS helper com.ipaynow.plugin.utils.c (vendor jar,
// not on Maven Central); written from its callers (BaseOrderHandler, PollingOrderHandler): a blocking POST.
package com.ipaynow.plugin.utils;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class c {

    /** 通讯失败时的返回值, 调用方据此重试 */
    private static final String FAILED = "中小开发者HTTPS服务通讯失败";

    public static String a(String url, String data) {
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(15000);
            conn.setDoOutput(true);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8");
            OutputStream out = conn.getOutputStream();
            out.write(data.getBytes("UTF-8"));
            out.close();
            if (conn.getResponseCode() != 200) {
                return FAILED;
            }
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            for (int n; (n = in.read(buf)) > 0; ) {
                body.write(buf, 0, n);
            }
            in.close();
            return body.toString("UTF-8");
        } catch (Exception e) {
            return FAILED;
        }
    }
}
