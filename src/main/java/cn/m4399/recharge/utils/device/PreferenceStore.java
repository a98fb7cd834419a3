package cn.m4399.recharge.utils.device;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;
import java.util.Map;

/**
 * 以 SharedPreferences 保存的键值存储。
 */
public class PreferenceStore {

    private final SharedPreferences preferences;

    public PreferenceStore(Context context, String name) {
        preferences = context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public String getProperty(String key, String defaultValue) {
        return preferences.getString(key, defaultValue);
    }

    public void setProperty(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }

    public void setProperties(HashMap<String, String> properties) {
        SharedPreferences.Editor editor = preferences.edit();
        for (Map.Entry<String, String> entry : properties.entrySet()) {
            editor.putString(entry.getKey(), entry.getValue());
        }
        editor.apply();
    }
}
