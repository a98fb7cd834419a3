package com.welvaren.xutils;

import android.os.Handler;
import android.os.Looper;

import com.welvaren.xutils.exception.HttpException;
import com.welvaren.xutils.http.ResponseInfo;
import com.welvaren.xutils.http.RequestParams;
import com.welvaren.xutils.http.callback.RequestCallBack;
import com.welvaren.xutils.http.client.HttpMethod;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

/**
 * HTTP请求：在后台线程发送，回调在主线程执行
 */
public class HttpClient {
    // GET应答缓存：地址 -> 内容和过期时间
    private static final Map<String, String> cachedBodies = new HashMap<String, String>();
    private static final Map<String, Long> cacheExpiries = new HashMap<String, Long>();

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private long cacheTime = 0L;
    private int timeout = 15 * 1000;

    /**
     * GET应答的缓存时间(毫秒)，0 不缓存
     */
    public void setCacheTime(long cacheTime) {
        this.cacheTime = cacheTime;
    }

    /**
     * 连接和读取的超时时间(毫秒)
     */
    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }

    public void send(final HttpMethod method, String url, RequestParams params, final RequestCallBack callback) {
        final String requestUrl = params == null ? url : url + (url.indexOf('?') < 0 ? "?" : "&") + params.getQueryString();
        callback.setUrl(requestUrl);
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.onStart();
            }
        });
        new Thread(new Runnable() {
            @Override
            public void run() {
                Runnable result;
                try {
                    final String body = request(method, requestUrl);
                    result = new Runnable() {
                        @Override
                        public void run() {
                            callback.onSuccess(new ResponseInfo(body));
                        }
                    };
                } catch (final HttpException e) {
                    result = new Runnable() {
                        @Override
                        public void run() {
                            callback.onFailure(e, e.getMessage());
                        }
                    };
                }
                mainHandler.post(result);
            }
        }).start();
    }

    private String request(HttpMethod method, String url) throws HttpException {
        synchronized (cachedBodies) {
            Long expiry = cacheExpiries.get(url);
            if (method == HttpMethod.GET && expiry != null && expiry > System.currentTimeMillis()) {
                return cachedBodies.get(url);
            }
        }
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setRequestMethod(method.name());
            connection.setConnectTimeout(timeout);
            connection.setReadTimeout(timeout);
            int status = connection.getResponseCode();
            if (status >= 300) {
                connection.disconnect();
                throw new HttpException(status + " " + connection.getResponseMessage(), null);
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            try {
                for (int n; (n = in.read(buffer)) != -1; ) {
                    out.write(buffer, 0, n);
                }
            } finally {
                in.close();
            }
            String body = out.toString("UTF-8");
            if (method == HttpMethod.GET && cacheTime > 0) {
                synchronized (cachedBodies) {
                    cachedBodies.put(url, body);
                    cacheExpiries.put(url, System.currentTimeMillis() + cacheTime);
                }
            }
            return body;
        } catch (IOException e) {
            throw new HttpException(e.toString(), e);
        }
    }
}
