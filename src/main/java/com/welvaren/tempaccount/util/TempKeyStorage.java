/*
 * Stores a device id, encrypted with a temp key, in three files: the app files dir, a hidden
 * folder on external storage, and a folder under the public ringtones directory. A bound account
 * is kept in three more files whose names are those names reversed. File names come from hashing
 * the device id and client id with a per-location suffix, and contents are padded with random
 * characters. Reads reconcile the copies: the first one that decrypts to a usable value is
 * returned and may be written back to all locations.
 */
package com.welvaren.tempaccount.util;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.Random;

/**
 * TempKey本地存储帮助类
 */
public class TempKeyStorage {

    private static String storeName = "sdklogin";
    /**
     * Random padding lengths on each side of the content; unwrap strips exactly these amounts.
     */
    private static int prefixLength = 7;
    private static int suffixLength = 7;

    private Context context = null;
    private CommonParams deviceInfo = null;

    public TempKeyStorage(Context context) {
        this.context = context;
        this.deviceInfo = CommonParams.getInstance(context);
    }

    private String encrypt(String text, String key) {
        return SystemHelper.encrypt(text, key);
    }

    /**
     * Returns null when all three files are empty, and "" when some hold data but none decrypts to
     * a usable id.
     */
    private String readDid(String tempKey, boolean storeBack) {
        String result = null;
        int same = 1;// 0 有相同或为空，1 都不同
        String[] paths = candidatePaths();
        String[] values = new String[paths.length];
        int count = 0;// 空字符串的个数
        for (int i = 0; i < paths.length; i++) {
            values[i] = readFile(paths[i]);
            if (isEmpty(values[i])) {
                count++;
            }
        }
        if (count != paths.length) {
            for (int i = 0; i < values.length - 1; i++) {
                // Only the first n-1 values are tested for emptiness, and neighbours are compared
                // case-insensitively. For ["A", "", "A"], values[1] is empty, so each copy is
                // tried and the first valid result is written back to all three files. For ["A",
                // "B", ""], same stays 1 because the last slot is never tested.
                if (isEmpty(values[i]) || values[i].equalsIgnoreCase(values[i + 1])) {
                    same = 0;
                    break;
                }
            }
            if (same == 0) {
                for (int i = 0; i < values.length; i++) {
                    String value = values[i];
                    result = decryptValue(value, tempKey);
                    if (isValid(result)) {
                        break;
                    }
                }
                if (isEmpty(result)) {
                    return "";
                }

                if (storeBack) {
                    storeDid(result, tempKey);
                }
            } else {
                String value = values[0];
                result = decryptValue(value, tempKey);
            }
        }
        return result;
    }

    private boolean isValid(String text) {
        return (text != null) && (text.length() > 0) && (!text.equalsIgnoreCase("null"));
    }

    private boolean isEmpty(String text) {
        return (text == null) || (text.trim().length() == 0) || (text.equalsIgnoreCase("null"));
    }

    private String reverseFileName(String path) {
        int index = path.lastIndexOf("/");
        String fileName = path.substring(index + 1);
        String revereName = new StringBuffer(fileName).reverse().toString();
        path = path.substring(0, index + 1) + revereName;
        return path;
    }

    private String decryptValue(String value, String tempKey) {
        String result = "";

        if (isEmpty(value)) {
            // Concatenating null yields the text "null", which isValid and isEmpty both treat as
            // no value.
            return (result + null);
        }

        result = result + SystemHelper.decrypt(value, tempKey);
        return result;
    }

    private String decodeKey(String key) {
        String result = null;
        if (isEmpty(key)) {
            return result;
        }

        result = SystemHelper.decrypt(key, "htp");
        return result;
    }

    private void writeFile(String path, String content) {
        try {
            // Only usable content is padded; other content is written as is, and any I/O failure
            // is silently dropped.
            if (isValid(content)) {
                content = wrap(content);
            }
            File file = new File(path);
            File parent = file.getParentFile();
            if (!parent.exists()) {
                parent.mkdirs();
            }
            FileOutputStream fout = new FileOutputStream(file);
            try {
                byte[] bytes = content.getBytes();
                fout.write(bytes);
            } finally {
                fout.close();
            }
        } catch (Exception e) {
        }
    }

    private String tempKeyPath() {
        // clientId is part of the hashed key, so these names change once CommonParams.clientId is
        // set, and a read made before then looks at different files.
        String key = getDeviceId() + getClientId() + "1";
        String MD5key = SystemHelper.hash(key);
        // substring(8) drops the first eight characters of the hash to form the file name.
        return context.getFilesDir().toString() + "/" + MD5key.substring(8);
    }

    private String internalPath() {
        String key = getDeviceId() + getClientId() + "s";
        String MD5key = SystemHelper.hash(key);
        return context.getFilesDir().toString() + "/" + MD5key.substring(8);
    }

    private String externalPath() {
        File dir = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/.welvaren/files/");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        String key = getDeviceId() + getClientId() + "0";
        String MD5key = SystemHelper.hash(key);
        return dir + "/" + MD5key.substring(8);
    }

    private String wrap(String content) {
        String prefix = SystemHelper.randomString(prefixLength);

        String result = prefix + content + SystemHelper.randomString(suffixLength);

        // The result is laid out as one digit d, 7 random chars, the content, 7 random chars, then
        // 2d+1 random chars. For example, d = 3 with content "xy" gives 1 + 7 + 2 + 7 + 7 = 24
        // characters.
        Random ran = new Random(System.currentTimeMillis());
        int seed = ran.nextInt(10);

        char c = (char) (48 + seed);

        String stuffix = SystemHelper.randomString(seed * 2 + 1);

        return c + result + stuffix;
    }

    private String ringtonePath() {

        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_RINGTONES).getAbsolutePath() + "/files/");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        String key = getDeviceId() + getClientId() + "l";
        String MD5key = SystemHelper.hash(key);
        return dir + "/" + MD5key.substring(8);
    }

    private String unwrap(String content) {
        String result = "";

        if (isEmpty(content)) {
            return result;
        } else if (content.length() < prefixLength + suffixLength) {
            return result;
        }

        // For the 24-character example, the leading digit and 7 trailing chars are stripped,
        // leaving 16; removing 7 from each side then leaves "xy".
        int seed = content.charAt(0) - '0';

        content = content.substring(1, content.length() - (seed * 2 + 1));

        result = content.substring(prefixLength, content.length() - suffixLength);

        return result;
    }

    private String readFile(String path) {
        String result = "";
        try {
            FileInputStream fin = new FileInputStream(new File(path));
            byte[] buffer;
            try {
                // Reads the bytes reported by available() in one call and decodes them with the
                // default charset. A missing file lands in the catch and yields "".
                buffer = new byte[fin.available()];
                fin.read(buffer);
            } finally {
                fin.close();
            }
            result = result + new String(buffer);
            if (isValid(result)) {
                result = unwrap(result);
            }
        } catch (Exception e) {
            result = "";
        }
        return result;
    }

    private String[] candidatePaths() {
        return new String[]{
                internalPath(),
                externalPath(),
                ringtonePath()
        };

    }

    private String[] reversedPaths() {
        return new String[]{
                reverseFileName(internalPath()),
                reverseFileName(externalPath()),
                reverseFileName(ringtonePath())
        };
    }

    public String getDeviceId() {
        return this.deviceInfo.deviceId;
    }

    void storeBindAccount(String account) {
        // ""+account turns a null account into the text "null" before encryption.
        String key = SystemHelper.encrypt("" + account, ".");

        String[] paths = reversedPaths();

        for (String p : paths) {
            writeFile(p, key);
        }
    }

    public void storeDid(String did, String tempKey) {
        String key = encrypt(did, tempKey);

        String[] paths = candidatePaths();

        for (String p : paths) {
            writeFile(p, key);
        }
    }

    public String getClientId() {
        return CommonParams.clientId;
    }

    public String loadDid(String tempKey) {
        return readDid(tempKey, true);
    }

    public String loadBindAccount() {
        String[] paths = reversedPaths();

        String result = null;

        // The first copy that decrypts to a usable value is stored again in all three reversed
        // locations and returned; if none does, the method returns null.
        for (int i = 0; i < paths.length; i++) {
            String value = readFile(paths[i]);
            if (isValid(value)) {
                result = SystemHelper.decrypt("" + value, ".");// 再解密
            }
            if (isValid(result)) {
                storeBindAccount(result);
                return result;
            }
        }
        return null;
    }

    /**
     * An unusable read is returned as is, while usable text is decoded with decodeKey.
     */
    public String readInternalKey() {
        String path = tempKeyPath();
        String result = readFile(path);
        if (isValid(result)) {
            result = decodeKey(result);
        }
        return result;
    }

}
