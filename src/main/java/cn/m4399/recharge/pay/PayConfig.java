/*
 * Lazily created singleton that fetches the pay configuration from the server, copies it into
 * fields, caches it in FileProperties "rec_sdk"/"pay_config" and reports through ConfigCallback.
 * load leads to fetchRemoteConfig. A parsed reply goes to cacheConfig, which calls applyConfig
 * (which in turn preloads the channel icons) and then callback.onSuccess. A failure or an empty
 * body goes to loadCachedOrFail, which uses the cached copy only for loads that are not preloads.
 * AppEnv.init must have run first, since the fetch reads AppEnv's context, device info and phone,
 * and the icon preload uses AppEnv's image loader.
 */
package cn.m4399.recharge.pay;

import android.content.Context;

import cn.m4399.recharge.model.PayCurrency;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import cn.m4399.recharge.ui.widget.FtnnProgressDialog;
import cn.m4399.recharge.utils.device.DeviceInfo;
import cn.m4399.recharge.utils.device.FileProperties;
import cn.m4399.recharge.utils.device.Logger;
import cn.m4399.recharge.utils.device.ResourceHelper;
import cn.m4399.recharge.utils.device.StringUtils;

import java.util.Iterator;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public final class PayConfig {

    private static PayConfig instance;
    /**
     * A no-op default, so the callback paths need no null check. A load called with a null
     * callback keeps whatever callback was set before.
     */
    private ConfigCallback callback = new ConfigCallback() {
        @Override
        public void onSuccess(JSONObject jsonObject) {

        }

        @Override
        public void onError(int code, String description) {

        }
    };
    private FileProperties configStore;
    private JSONObject payConfigJson;
    private PayCurrency currency;
    private FtnnProgressDialog progressDialog;
    /**
     * Set to true only by cacheConfig, after a fresh server config. The cached fallback leaves it
     * unchanged.
     */
    private boolean loaded = false;
    private String helpForumsUrl;
    private int primarySms;
    private int orderLifetime;
    private int iabMinVersion;
    private String iabDownloadUrl;
    private boolean preload;
    private boolean smsOptimized;

    private PayConfig() {
    }

    public static PayConfig getInstance() {
        if (instance == null)
            instance = new PayConfig();
        return instance;
    }

    /**
     * Called both for server config and for the cached copy. Defaults when a key is missing:
     * currency rate 0, order lifetime 48, iab version -1, primary SMS -1 and a null help URL.
     */
    public void applyConfig(JSONObject configJson) {
        payConfigJson = configJson;
        Logger.verbose("%d, %s", configJson.length(), configJson.toString());

        // 货币名称及货币比率
        currency = new PayCurrency(configJson.optString("currency_name", ""),
                configJson.optInt("currency_rate", 0));

        // 用户帮助论坛访问地址
        helpForumsUrl = configJson.optString("help_forums_url", null);

        orderLifetime = configJson.optInt("pay_order_lifetime", 48);

        iabMinVersion = configJson.optInt("iab_available_version", -1);
        iabDownloadUrl = configJson.optString("iab_download_url", null);
        // Optimization is on unless the value is not 1. For example, 0 gives false and a missing
        // key gives true.
        smsOptimized = configJson.optInt("switch_optimize_sms", 1) == 1;
        primarySms = configJson.optInt("primary_sms", -1);

        Logger.verbose(toString());

        // Preload channel icons
        preloadChannelIcons();
    }

    @Override
    public String toString() {
        return "PayConfig{" +
                "mPayCurrency=" + currency +
                ", mHelpForumsUrl='" + helpForumsUrl + '\'' +
                ", mPrimarySms=" + primarySms +
                ", mPayOrderLifetime=" + orderLifetime +
                ", mIabMinVersion=" + iabMinVersion +
                ", mIabDownloadUrl='" + iabDownloadUrl + '\'' +
                ", mShouldOptimizeSms=" + smsOptimized +
                '}';
    }

    /**
     * @return The virtual currency info.
     */
    public final PayCurrency getCurrency() {
        return currency;
    }

    /**
     * @return The primary SMS pay channel type.
     */
    public final int getPrimarySms() {
        return primarySms;
    }

    public final int getIabMinVersion() {
        return iabMinVersion;
    }

    public final String getIabDownloadUrl() {
        return iabDownloadUrl;
    }

    /**
     * @return The order validity period.
     */
    public final int getOrderLifetime() {
        return orderLifetime;
    }

    public final boolean isSmsOptimized() {
        return smsOptimized;
    }

    /**
     * 加载计费配置。
     * <p/>
     * <p>预加载时不显示进度提示，失败时直接回调错误；非预加载时失败则尝试读取本地缓存的配置。</p>
     */
    public void load(Context context, boolean preload, ConfigCallback callback) {
        // The asynchronous handlers read this field later. A second load that starts before the
        // first finishes changes it for both.
        this.preload = preload;
        if (callback != null) this.callback = callback;

        // 是预加载时不弹出提示
        if (context != null) {
            // A null context means no progress dialog, even when preload is false.
            progressDialog = new FtnnProgressDialog(context);
        }

        fetchRemoteConfig();
    }

    /**
     * 从服务器读取计费配置。
     *
     * 读取中如果不是预加载，则显示进度提示。如果成功，则缓存配置并回调；如果失败，则尝试读取本地配置。
     */
    private void fetchRemoteConfig() {
        // A new store is created on every fetch. saveProperty and readCachedConfig rely on a fetch
        // having run first.
        configStore = new FileProperties(AppEnv.getAppContext(), "rec_sdk", "pay_config");

        // 开始访问
        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        // getDeviceInfo also refreshes the network type stored in AppEnv.
        params.put("device", AppEnv.getInstance().getDeviceInfo());
        params.put("imsi", DeviceInfo.getImsi(AppEnv.getAppContext()));
        params.put("phone", AppEnv.getPhone());
        Logger.verbose("preload: " + preload + ", " + "load rec config params: " + params);

        client.post("https://api.example/openapi/game-conf.html", params, new JsonHttpResponseHandler() {
            @Override
            public void onStart() {
                super.onStart();

                // 快速访问时显示提示
                if (!preload && progressDialog != null) {
                    progressDialog.showWithMessage(ResourceHelper.getString("m4399_rec_on_fetching_config"));
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();

                // 快速访问时结束提示
                if (!preload && progressDialog != null) {
                    progressDialog.dismiss();
                }
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                Logger.verbose("load rec config, onSuccess: [ statusCode=" + statusCode +
                        ", response=" + response + "]");

                // 响应不为空时加载计费信息
                if (response != null) {
                    // The configuration is read from result.pay_config in the reply.
                    cacheConfig(response.optJSONObject("result")
                            .optJSONObject("pay_config"));
                } else {
                    // Or load cached config
                    loadCachedOrFail();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable e,
                                  JSONObject errorResponse) {
                super.onFailure(statusCode, headers, e, errorResponse);
                Logger.verbose("load rec config, onFailure: [ statusCode=" + statusCode +
                        ", errorResponse=" + errorResponse + "]");

                // 请求异常，尝试加载本地配置
                loadCachedOrFail();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers,
                                  String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
                Logger.verbose("load rec config, onFailure: [ statusCode=" + statusCode +
                        ", responseString=" + responseString + "]");

                // 请求异常，尝试加载本地配置
                loadCachedOrFail();
            }
        });
    }

    /**
     * 应用并缓存服务器下发的计费配置，然后回调成功。
     */
    private void cacheConfig(JSONObject configJson) {
        // 缓存计费配置版本
        String version = configJson.optString("version");
        // The version is saved only when it is not empty.
        if (!StringUtils.isEmpty(version)) saveProperty("pay_config_version", version);

        // 解析计费信息
        applyConfig(configJson);

        // 缓存计费信息正文
        if (payConfigJson != null) {
            // The whole config is cached, and loadCachedOrFail later reads it back.
            saveProperty("pay_config_content", configJson.toString());
        }

        // 加载成功，标记计费配置已加载
        loaded = true;

        // 回调充值
        callback.onSuccess(configJson);
    }

    /**
     * [ASYNC]
     * 获取渠道ico图标，为了启动计费界面时能直接显示。
     */
    private void preloadChannelIcons() {
        ImageLoader imageLoader = AppEnv.getImageLoader();
        DisplayImageOptions displayOptions = AppEnv.getDisplayOptions();

        // 获取所有的服务器下发的计费ico地址，然后加载下来放在缓存中，计费界面补获取。
        JSONObject channelsJson = payConfigJson;
        // Reads from "pay_channels" when that key is present and not null. Otherwise the top-level
        // config object is iterated. Each entry is read as an object with an "ico_url".
        if (!payConfigJson.isNull("pay_channels"))
            channelsJson = payConfigJson.optJSONObject("pay_channels");
        // 抓取ico
        for (Iterator iterator = channelsJson.keys(); iterator.hasNext(); ) {
            JSONObject channelJson = channelsJson.optJSONObject((String) iterator.next());
            // Passing a null listener only warms the image cache, so the pay screen can show icons
            // at once.
            imageLoader.loadImage(channelJson.optString("ico_url"), displayOptions, null);
        }
    }

    /**
     * 读取服务器配置失败，尝试加载本地计费配置。
     * <p/>
     * 如果失败，则回调错误。
     */
    private void loadCachedOrFail() {
        // A preload returns error 3008 at once. Any other load tries the cached config and returns
        // 3008 only when none can be read.
        if (!preload) {
            try {
                JSONObject configJson = readCachedConfig("pay_config_content");
                if (configJson != null) { applyConfig(configJson); callback.onSuccess(configJson); }
                else callback.onError(3008,
                        ResourceHelper.getString("m4399_rec_result_access_rec_config_error"));
            } catch (Exception e) {
                // If applying the cached config throws, the exception is printed and no callback
                // runs.
                e.printStackTrace();
            }
        } else {
            // 预加载不启用本地配置，快速加载时再启用
            callback.onError(3008, ResourceHelper.getString("m4399_rec_result_access_rec_config_error"));
        }
    }

    private void saveProperty(String key, String value) {
        configStore.setProperty(key, value);
    }

    private JSONObject readCachedConfig(String key) {
        // Reads the "pay_config_content" property whatever key is passed. A missing or unparsable
        // value gives null.
        String result = configStore.getProperty("pay_config_content", null);
        Logger.verbose("read local rec config: " + result);

        if (result != null) {
            try {
                return new JSONObject(result);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return null;
    }

    public interface ConfigCallback {
        void onSuccess(JSONObject configJson);

        void onError(int code, String description);
    }

}
