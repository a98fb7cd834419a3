package cn.m4399.recharge.utils.device.http;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import cn.m4399.recharge.utils.device.Logger;

/**
 * 同步 POST 请求，应答按 JSON 解析。须在工作线程中调用。
 */
public class HttpRequester {

    private static final int TIMEOUT_MILLIS = 15000;

    public static HttpRequester create() {
        return new HttpRequester();
    }

    /**
     * 请求失败或应答不是 JSON 时返回空的 JSONObject。
     */
    public JSONObject postForJson(String url) {
        try {
            return postForJsonWithParams(url, new HashMap<String, String>());
        } catch (IOException | JSONException e) {
            Logger.warn("Post %s error: %s", url, e.getMessage());
            return new JSONObject();
        }
    }

    /**
     * 以表单提交 params。
     */
    public JSONObject postForJsonWithParams(String url, HashMap<String, String> params)
            throws IOException, JSONException {
        StringBuilder body = new StringBuilder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            if (body.length() > 0) body.append('&');
            body.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
                    .append(URLEncoder.encode(entry.getValue(), "UTF-8"));
        }

        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setConnectTimeout(TIMEOUT_MILLIS);
            connection.setReadTimeout(TIMEOUT_MILLIS);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body.toString().getBytes("UTF-8"));
            }
            try (InputStream in = connection.getInputStream()) {
                ByteArrayOutputStream response = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    response.write(buffer, 0, n);
                }
                return new JSONObject(response.toString("UTF-8"));
            }
        } finally {
            connection.disconnect();
        }
    }
}
