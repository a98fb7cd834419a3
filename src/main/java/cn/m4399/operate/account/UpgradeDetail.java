/*
 * Holds one upgrade offer parsed from a JSON object and reconciles it with files already under a
 * data directory. The constructor reads the fields and picks full-package or patch mode from
 * whether "patch" is empty. It builds the download path from dataDir and packageName, then checks
 * whether a matching APK is already there. A local APK counts only when the package manager reads
 * its version code as versionCode and its MD5 equals fileMd5. Otherwise, unless the .upgrade_meta
 * record holds the expected MD5, the download files and that record are deleted.
 */
package cn.m4399.operate.account;

import android.content.pm.PackageInfo;

import cn.m4399.operate.OperateCenter;
import cn.m4399.operate.report.ApkUtils;
import cn.m4399.recharge.utils.device.FileUtils;
import cn.m4399.recharge.utils.device.Logger;
import cn.m4399.recharge.utils.device.StringUtils;
import cn.m4399.recharge.utils.device.TimeUtils;

import java.io.File;
import java.io.Serializable;

import org.json.JSONObject;

public class UpgradeDetail implements Serializable {

    private String upgradeId;
    private String packageName;
    private String version;
    /**
     * Compared with the version code read from a local APK archive before that file is accepted.
     */
    private int versionCode;
    private String date;
    /**
     * Only 1 makes isCompel true; any other value, including 0 when is_compel is absent, means
     * false.
     */
    private int compel;
    private String updateInfo;
    private String fileMd5;
    private String fileSize;
    private long sizeByte;
    private String downUrl;
    private String dataDir;
    private int upgradeType;// 升级类型 0:整包 ; 1:补丁
    private String patch; // 补丁包
    private String patchSize; // 差分文件大小
    private String patchMd5; // 差分文件md5

    /**
     * The download apk path.
     */
    private String apkPath; // apk 下载后的存放地址
    /**
     * Set by the constructor's local check and possibly by checkLocalApk, which can only turn it
     * true.
     */
    private boolean haveLocalApk;

    public UpgradeDetail(String dataDir, JSONObject game) {
        upgradeId = game.optString("id");
        packageName = game.optString("packag");
        version = game.optString("version");
        versionCode = game.optInt("versioncode");
        // A missing dateline reads as 0 and is still formatted.
        date = TimeUtils.formatDate(game.optInt("dateline"));
        compel = game.optInt("is_compel");
        updateInfo = game.optString("update_info");
        fileMd5 = game.optString("md5_file");
        fileSize = game.optString("size");
        sizeByte = game.optLong("size_byte");
        downUrl = game.optString("downurl");

        patch = game.optString("patch");
        patchSize = game.optString("patchSize");
        patchMd5 = game.optString("patchMd5");

        // dataDir must be set before the path and meta checks below, which build paths from it;
        // initUpgradeType must run before initApkPath because the file suffix depends on isPatch.
        this.dataDir = dataDir;
        initUpgradeType();
        // With dataDir "/d" and packageName "a.b", apkPath becomes "/d/a.b.apk", or
        // "/d/a.b.apk.patch" in patch mode.
        initApkPath(dataDir);

        // In patch mode the complete APK is looked for beside the patch and the meta record is
        // compared with patchMd5; in full mode the meta record is compared with fileMd5.
        if (isPatch()) {
            handlePatch(apkPath);
        } else {
            haveLocalApk = checkLocalApkMatch(apkPath);
            // The APK is kept if either the local check passes or the .upgrade_meta content equals
            // fileMd5; only when both fail are the APK and the meta record removed.
            if (!haveLocalApk && !isMetaMd5Match(fileMd5)) {
                deleteFile(apkPath);
            }
        }
    }

    public int getUpgradeType() {
        return upgradeType;
    }

    public boolean isPatch() {
        return 1 == upgradeType;
    }

    public long getSizeByte() {
        return sizeByte;
    }

    public void checkLocalApk() {
        // Strips ".patch" so that in patch mode the check targets the full APK path; unlike the
        // constructor's check it compares only the version code, not the MD5, and it deletes a
        // mismatching file but leaves .upgrade_meta alone.
        final File apk = new File(apkPath.replace(".patch", ""));
        if (null != apk && apk.exists()) {
            final PackageInfo packageInfo = OperateCenter.getInstance().getConfig().getAppContext()
                    .getPackageManager()
                    .getPackageArchiveInfo(apk.getAbsolutePath(), 0);
            if (null != packageInfo && packageInfo.versionCode == versionCode) {
                // haveLocalApk is only raised here, never reset to false.
                haveLocalApk = true;
            } else {
                apk.delete();
            }
        }
    }

    public boolean isHaveLocalApk() {
        return haveLocalApk;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public final String getFileMd5() {
        return fileMd5;
    }

    public final String getPatchMd5() {
        return patchMd5;
    }

    public final String getDownUrl() {
        return downUrl;
    }

    public final String getPatch() {
        return patch;
    }

    public final String getApkPath() {
        return apkPath;
    }

    public String getDataDir() {
        return dataDir;
    }

    public final String getVersion() {
        return version;
    }

    public final String getDate() {
        return date;
    }

    public boolean isCompel() {
        return 1 == compel;
    }

    public final String getUpdateInfo() {
        return updateInfo;
    }

    public final String getPatchSize() {
        return patchSize;
    }

    public final String getFileSize() {
        return fileSize;
    }

    private void initUpgradeType() {
        // Any non-empty patch value selects patch mode (1); an empty or absent one selects full
        // package (0).
        upgradeType = StringUtils.isEmpty(patch) ? 0 : 1;
    }

    private void initApkPath(String dataDir) {
        String diff = isPatch() ? ".apk.patch" : ".apk";
        apkPath = dataDir + "/" + packageName + diff;
    }

    /**
     * True only when the file exists, the package manager can parse it as an archive, its version
     * code equals versionCode and its MD5 equals fileMd5; an unparsable file yields false without
     * being deleted here.
     */
    private boolean checkLocalApkMatch(String apkPath) {
        boolean ret = false;
        final File apkFile = new File(apkPath);
        if (null != apkFile && apkFile.exists()) {
            final PackageInfo packageInfo = OperateCenter.getInstance().getConfig().getAppContext()
                    .getPackageManager()
                    .getPackageArchiveInfo(apkPath, 0);
            if (null != packageInfo && packageInfo.versionCode == versionCode) {
                String localApkMd5 = ApkUtils.getFileMd5(apkFile);
                Logger.verbose("localApkMd5: " + localApkMd5 + ", onlineApkMd5: " + fileMd5);

                ret = fileMd5.equals(localApkMd5);
            }
        }

        return ret;
    }

    private void handlePatch(String diffPath) {
        // The full APK is expected at the patch path without ".patch"; for example
        // "/d/a.b.apk.patch" gives "/d/a.b.apk".
        String apkPath = diffPath.replace(".patch", "");
        haveLocalApk = checkLocalApkMatch(apkPath);
        // When neither check passes, both the patch and the APK are removed, and each deleteFile
        // call also removes the meta record.
        if (!haveLocalApk && !isMetaMd5Match(patchMd5)) {
            deleteFile(diffPath);
            deleteFile(apkPath);
        }
    }

    private void deleteFile(String filePath) {
        deleteFileAndMeta(new File(filePath));
    }

    private void deleteFileAndMeta(File file) {
        if (null != file && file.exists()) {
            file.delete();
        }

        // The .upgrade_meta record is deleted on every call, even when the target file did not
        // exist.
        final File meta = new File(dataDir + "/.upgrade_meta");
        if (null != meta && meta.exists()) {
            meta.delete();
        }
    }

    // 检查 .upgrade_meta 文件中得到的信息与当前升级信息是否是对应的
    private boolean isMetaMd5Match(String md5) {
        // A null expected MD5 never matches.
        if (null == md5) {
            return false;
        }

        final File record = new File(dataDir + "/.upgrade_meta");
        final String localMd5 = FileUtils.readFile(record);

        Logger.verbose("md5: localMd5 = " + md5 + ": " + localMd5);

        // The whole file content is compared as read, so it must equal the MD5 string exactly.
        return md5.equals(localMd5);
    }

    @Override
    public String toString() {
        return "GameUpgradeInfo: [" + upgradeId + ", " + packageName
                + ", " + version + ", " + versionCode + ", " + date + ", (update info)" + updateInfo
                + ", (isCompel)" + compel + ", " + fileMd5 + "," + downUrl + "," + fileSize + "," + sizeByte
                + ", (haveLocalApk)" + haveLocalApk + ", " + patchMd5 + "," + patchSize + ", " + patch + ", " + apkPath
                + "]";
    }
}
