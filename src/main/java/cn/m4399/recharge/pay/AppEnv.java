/*
 * Keeps process-wide state for the recharge code in static fields: the application context,
 * package name, phone number, a device-info JSON string, image-loading options, the image loader
 * and the display metrics. init must run before the static getters return anything but null. It
 * sets the context first because every later step reads it through getAppContext. The device-info
 * string comes from outside through setDeviceInfo. getDeviceInfo and setPhone rewrite it by
 * parsing it, adding one field and serializing it again, and leave it as it was when it does not
 * parse as JSON.
 */
package cn.m4399.recharge.pay;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.DisplayMetrics;

import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import cn.m4399.recharge.utils.device.DeviceInfo;
import cn.m4399.recharge.utils.device.ResourceHelper;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用于存放一些公共的、频繁访问的全局变量。
 */
public class AppEnv {

    /**
     * Created lazily by getInstance. All the state lives in static fields, so it is shared no
     * matter which instance calls init.
     */
    private static AppEnv instance;
    private static String phone;
    private static Context mAppContext;
    private static String packageName;
    private static DisplayImageOptions displayOptions;
    private static ImageLoader imageLoader;
    private static DisplayMetrics displayMetrics;
    private static String deviceInfo;

    private AppEnv() {
    }

    /**
     * 全局初始化。
     * <p/>
     * <p>建议放在Application中，如找不到合适位置，可以放在计费界面OnCreate中。</p>
     */
    public void init(Context context) {
        // Keeps the application context, not the passed one, so the reference does not hold a
        // short-lived Activity. This must come first because each step below reads it through
        // getAppContext.
        mAppContext = context.getApplicationContext();
        packageName = mAppContext.getPackageName();

        // ResourceHelper must be ready before initDisplayOptions, which looks up its drawable ids
        // through it.
        ResourceHelper.init(getAppContext());
        HistoryStore.init(getAppContext());

        // 初始化手机号码信息。
        phone = DeviceInfo.getPhoneNumber(getAppContext());

        // 初始化异步图像加载策略
        initDisplayOptions();
        initImageLoader();

        // 初始化显示屏幕信息
        initDisplayMetrics();
    }

    /**
     * Synchronized so that two threads making the first call at once still share a single
     * instance.
     */
    public static synchronized AppEnv getInstance() {
        if (instance == null)
            instance = new AppEnv();
        return instance;
    }

    /**
     * 获取Application上下文。
     * <p/>
     * <p>此上下文区别于Activity，其与应用进程生命周期同步。</p>
     */
    public static Context getAppContext() {
        return mAppContext;
    }

    public static String getPhone() {
        return phone;
    }

    /**
     * 修改手机号。
     * <p/>
     * <p>不但修改手机号，还要修改设备信息中的手机号字段。</p>
     */
    public void setPhone(String phone) {
        // Sets the static phone first. getDeviceInfo then also refreshes NETWORK_TYPE before PHONE
        // is written over it. If the stored string is not valid JSON, deviceInfo keeps its old
        // value while the phone field has still changed.
        AppEnv.phone = phone;
        String device = getDeviceInfo();
        try {
            JSONObject deviceJson = new JSONObject(device);
            deviceJson.put("PHONE", phone);
            deviceInfo = deviceJson.toString();
        } catch (JSONException ignored) {
        }
    }

    private void initDisplayOptions() {
        // Loaded images fade in over 300 ms.
        FadeInBitmapDisplayer displayer = new FadeInBitmapDisplayer(300);
        // The same placeholder drawable is used for empty URIs and for failed loads. Images are
        // cached in memory and on disk, and are decoded as RGB_565, which uses 2 bytes per pixel.
        displayOptions = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(ResourceHelper.getDrawableId("m4399_rec_ftnnyb"))
                .showImageOnFail(ResourceHelper.getDrawableId("m4399_rec_ftnnyb"))
                .cacheInMemory(true).cacheOnDisk(true).displayer(displayer)
                .considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565)
                .build();
    }

    public static DisplayImageOptions getDisplayOptions() {
        return displayOptions;
    }

    private void initImageLoader() {
        // ImageLoader.getInstance returns the library's process-wide loader, and init applies this
        // configuration to it.
        imageLoader = ImageLoader.getInstance();
        // Thread priority is NORM_PRIORITY - 2, which is 5 - 2 = 3. LIFO serves the newest
        // requests first. Disk cache file names are MD5 hashes, and the disk cache is capped at 16
        // files.
        ImageLoaderConfiguration configuration = new ImageLoaderConfiguration.Builder(getAppContext())
                .threadPriority(Thread.NORM_PRIORITY - 2)
                .denyCacheImageMultipleSizesInMemory()
                .diskCacheFileNameGenerator(new Md5FileNameGenerator())
                .tasksProcessingOrder(QueueProcessingType.LIFO)
                .diskCacheFileCount(16)
                .writeDebugLogs()
                .build();
        imageLoader.init(configuration);
    }

    public static ImageLoader getImageLoader() {
        return imageLoader;
    }

    private static void initDisplayMetrics() {
        displayMetrics = DeviceInfo.getDisplayMetrics(getAppContext());
    }

    public void setDeviceInfo(String deviceInfo) {
        AppEnv.deviceInfo = deviceInfo;
    }

    /**
     * 获取用户设备的信息。
     * <p/>
     * <p>补充网络类型信息字段。</p>
     */
    public String getDeviceInfo() {
        // Every call parses the stored string, adds the current network type and stores the
        // result. Reading the value therefore also updates the shared field. On a JSON error the
        // stored string is returned unchanged.
        try {
            JSONObject deviceJson = new JSONObject(deviceInfo);
            deviceJson.put("NETWORK_TYPE", DeviceInfo.getNetworkType(getAppContext()));
            deviceInfo = deviceJson.toString();
        } catch (JSONException ignored) {
        }
        return deviceInfo;
    }

}
