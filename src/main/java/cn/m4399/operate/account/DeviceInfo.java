/*
 * Collects the device description used by the SDK: screen size and build properties are read at
 * construction, while identifiers are filled in by loadIdentifiers. loadIdentifiers first lets
 * readModelJson override model and modelVersion from a JSON file on external storage, then takes
 * the cached udid and the device id, IMSI and phone number from DeviceUtils. setUdid writes
 * changes through to SdkContext properties, so the value is found again by the next
 * loadIdentifiers. The constructor and loadIdentifiers both need SdkContext to already hold an
 * application context.
 */
package cn.m4399.operate.account;

import android.content.Context;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import cn.m4399.operate.state.SdkContext;
import cn.m4399.recharge.utils.device.DeviceUtils;
import cn.m4399.recharge.utils.device.Logger;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class DeviceInfo {
    private String id;
    private int width;
    private int height;
    private String model;
    private String modelVersion;
    private String systemVersion;
    private String sdkVersion;
    private String imsi;
    private String phone;
    private String udid;

    /**
     * Identifier fields stay empty until loadIdentifiers runs; width and height are read once
     * here, so a later change of screen size or orientation is not reflected.
     */
    public DeviceInfo() {
        id = "";
        imsi = "";
        phone = "";
        udid = "";

        SdkContext context = SdkContext.getInstance();
        DisplayMetrics dm = DeviceUtils.getDisplayMetrics(context.getAppContext());
        width = dm.widthPixels;
        height = dm.heightPixels;
        model = android.os.Build.MODEL;
        modelVersion = "";
        systemVersion = android.os.Build.VERSION.RELEASE;
        sdkVersion = String.valueOf(android.os.Build.VERSION.SDK_INT);
    }

    /**
     * Call after construction to fill identifiers. Unlike the others, udid can end up null,
     * because the cached lookup uses null as its default.
     */
    public void loadIdentifiers() {
        readModelJson();

        // 从本地缓存中读取UDID
        udid = SdkContext.getInstance().get("udid", null);

        Context context = SdkContext.getInstance().getAppContext();
        id = DeviceUtils.getDeviceId(context);
        imsi = DeviceUtils.getImsi(context);
        phone = DeviceUtils.getPhoneNumber(context);
    }

    /**
     * Queried on each call rather than stored, so toString reports the network type at that
     * moment.
     */
    public String getNetwork() {
        Context context = SdkContext.getInstance().getAppContext();
        return DeviceUtils.getNetworkType(context);
    }

    public String getId() {
        return id;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public String getModel() {
        return model;
    }

    public String getModelVersion() {
        return modelVersion;
    }

    public String getSystemVersion() {
        return systemVersion;
    }

    public String getImsi() {
        return imsi;
    }

    public String getPhone() {
        return phone;
    }

    public final String getUdid() {
        return udid;
    }

    /**
     * TextUtils.equals treats two nulls as equal, so an unchanged value, null included, causes no
     * property write; a changed value updates both the field and the persisted udid property.
     */
    public void setUdid(String udid) {
        if (!TextUtils.equals(this.udid, udid)) {
            this.udid = udid;
            SdkContext.getInstance().setProperty("udid", udid);
        }
    }

    public static String getPlatform() {
        return "Android";
    }

    /**
     * Reads the whole file one char at a time, then takes model (the build model is kept if the
     * key is absent) and version (empty if absent). A missing file, a read error or bad JSON is
     * only logged and leaves both fields as they were; both readers are closed in finally.
     */
    public void readModelJson() {
        FileReader fr = null;
        BufferedReader br = null;
        StringBuilder sb = new StringBuilder(1024);
        try {
            String path = "/mnt/sdcard/model.json";
            fr = new FileReader(path);
            br = new BufferedReader(fr, 1024);
            int ch;
            while ((ch = br.read()) != -1) {
                sb.append((char) ch);
            }

            JSONObject json = new JSONObject(sb.toString());
            model = json.optString("model", model);
            modelVersion = json.optString("version", "");
        } catch (FileNotFoundException e) {
            Logger.verbose("/mnt/sdcard/model.json not exists...");
        } catch (IOException e) {
            Logger.verbose("Error occurred when read /mnt/sdcard/model.json");
        } catch (JSONException e) {
            Logger.verbose("Format json error...");
        } finally {
            if (null != br) {
                try {
                    br.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            if (null != fr) {
                try {
                    fr.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public String toString() {
        return "DeviceInfo{" +
                "id='" + id + '\'' +
                ", width=" + width +
                ", height=" + height +
                ", model='" + model + '\'' +
                ", modelVersion='" + modelVersion + '\'' +
                ", systemVersion='" + systemVersion + '\'' +
                ", sdkVersion='" + sdkVersion + '\'' +
                ", imsi='" + imsi + '\'' +
                ", phone='" + phone + '\'' +
                ", udid='" + udid + '\'' +
                ", network='" + getNetwork() + '\'' +
                '}';
    }

}
