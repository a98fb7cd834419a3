package cn.m4399.recharge.utils.device;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;

/**
 * 键值存储，保存在应用私有目录 dir 下的 file 文件中。
 */
public class FileProperties {

    private final File file;
    private final Properties properties = new Properties();

    public FileProperties(Context context, String dir, String file) {
        this.file = new File(context.getDir(dir, Context.MODE_PRIVATE), file);
        if (this.file.exists()) {
            try (InputStream in = new FileInputStream(this.file)) {
                properties.load(in);
            } catch (IOException e) {
                Logger.error("Load properties error: %s", e.getMessage());
            }
        }
    }

    public String getProperty(String key) {
        return getProperty(key, null);
    }

    public synchronized String getProperty(String key, String defaultValue) {
        return properties.getProperty(key, defaultValue);
    }

    public synchronized void setProperty(String key, String value) {
        properties.setProperty(key, value);
        try (OutputStream out = new FileOutputStream(file)) {
            properties.store(out, null);
        } catch (IOException e) {
            Logger.error("Store properties error: %s", e.getMessage());
        }
    }
}
