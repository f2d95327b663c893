/*
 * Performs the SDK's HTTP requests. submit runs work on a lazily built fixed pool. execute
 * validates and URL-encodes the parameters, then calls connect up to maxRetries plus one times and
 * maps each failure to an SDK exception type. init swaps the configuration and drops the pool, and
 * the pool is created or replaced only inside the synchronized init and submit.
 */
package com.lanrenia.sdk.request;

import android.content.Context;

import com.lanrenia.sdk.exception.MissingParameterException;
import com.lanrenia.sdk.exception.NetworkException;
import com.lanrenia.sdk.exception.ServerException;
import com.lanrenia.sdk.exception.TimeoutException;
import com.lanrenia.sdk.net.ParamEncoder;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.UnknownHostException;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * HTTP 执行器 (HttpURLConnection, 走 JVM/系统代理设置): 线程池 + 失败重试.
 * 失败分类: 缺参数 MissingParameterException, 超时 TimeoutException, 连接失败 NetworkException,
 * 非 2xx 状态 ServerException, 域名无法解析 UnknownHostException.
 */
public class RequestDispatcher {

    private static final int TIMEOUT_MS = 15000;
    private static final RequestDispatcher INSTANCE = new RequestDispatcher();

    private RequestConfig config = new RequestConfig();
    private ExecutorService executor;

    public static RequestDispatcher getInstance() {
        return INSTANCE;
    }

    public synchronized void init(Context context, RequestConfig configuration) {
        config = configuration;
        if (executor != null) {
            // shutdown lets tasks already queued finish; clearing the field makes the next submit
            // create a pool sized by the new configuration.
            executor.shutdown();
        }
        executor = null;
    }

    /** 在线程池中执行 */
    public synchronized void submit(Runnable task) {
        // Built on first use, so a pool exists only after something has been submitted.
        if (executor == null) {
            executor = Executors.newFixedThreadPool(config.getMaxConnections());
        }
        executor.execute(task);
    }

    /** 阻塞执行一次请求 (连接失败/超时按配置重试), 返回响应正文 */
    public String execute(String method, String url, Map<String, String> params) throws Exception {
        // Checked before any encoding or connection, so this failure is never retried.
        if (url == null || url.isEmpty()) {
            throw new MissingParameterException("url");
        }
        StringBuilder query = new StringBuilder();
        if (params != null) {
            for (Map.Entry<String, String> e : params.entrySet()) {
                // A null value stops the request with the key as the message, so {uid=null} throws
                // MissingParameterException(uid).
                if (e.getValue() == null) {
                    throw new MissingParameterException(e.getKey());
                }
                // Both key and value are form-encoded and joined without a leading ?, so {name=a
                // b} gives name=a+b; connect puts this either in the URL or in the body.
                query.append(query.length() == 0 ? "" : "&").append(ParamEncoder.encode(e.getKey()))
                        .append('=').append(ParamEncoder.encode(e.getValue()));
            }
        }
        Exception last = null;
        // Inclusive bound: maxRetries 3 means 4 attempts, with no pause between them.
        for (int i = 0; i <= config.getMaxRetries(); i++) {
            try {
                return connect(method, url, query.toString());
            } catch (UnknownHostException | ServerException e) {
                throw e;
            } catch (SocketTimeoutException e) {
                // SocketTimeoutException is also an IOException, so it is caught before the
                // generic case and reported as the SDK's TimeoutException.
                last = new TimeoutException(e.getMessage(), e);
            } catch (IOException e) {
                last = new NetworkException(e.getMessage(), e);
            }
        }
        // Only the last attempt's failure is thrown; earlier failures are discarded.
        throw last;
    }

    private String connect(String method, String url, String query) throws IOException, ServerException {
        boolean post = "POST".equals(method);
        String target = post || query.isEmpty() ? url : url + (url.contains("?") ? "&" : "?") + query;
        HttpURLConnection conn = (HttpURLConnection) new URL(target).openConnection();
        try {
            conn.setConnectTimeout(TIMEOUT_MS);
            conn.setReadTimeout(TIMEOUT_MS);
            conn.setRequestMethod(post ? "POST" : "GET");
            if (post) {
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                try (OutputStream out = conn.getOutputStream()) {
                    // For POST, the same encoded query is sent as the form body.
                    out.write(query.getBytes(StandardCharsets.UTF_8));
                }
            }
            int status = conn.getResponseCode();
            // Any status outside 200–299 becomes ServerException, which execute rethrows without
            // another attempt.
            if (status < 200 || status >= 300) {
                throw new ServerException("HTTP " + status);
            }
            try (InputStream in = conn.getInputStream()) {
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                byte[] buf = new byte[4096];
                for (int n; (n = in.read(buf)) > 0; ) {
                    body.write(buf, 0, n);
                }
                // The whole body is buffered in memory and decoded as UTF-8.
                return body.toString("UTF-8");
            }
        } finally {
            // Releases the connection on every path, including thrown errors.
            conn.disconnect();
        }
    }
}
