/*
 * Makes sure the separate IAB module package is installed at or above a minimum version code, and
 * otherwise prompts through an IabUpgradeDialog to install a bundled copy or download one.
 * checkUpgrade must run first, because it stores the callback and creates the dialog that the
 * later methods report to. It also copies the packaged asset into an app-private update directory
 * when no valid copy is there. The file cached by getApkFile is the single target for the asset
 * copy, the ranged HTTP download and the install intent. Results reach the caller as code 0 when
 * nothing is needed or the installer was started, and code 11 for storage or network failures.
 */
package cn.m4399.iab.iabutil;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RangeFileAsyncHttpResponseHandler;
import cn.m4399.recharge.utils.device.Logger;
import cn.m4399.recharge.utils.device.ResourceHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Locale;

import org.apache.http.Header;

/**
 * IAB 模块下载、拷贝。
 */
public class IabUpgrader {
    private final String apkFileName = "m4399SecurityIab.apk";
    private final String wechatPackageName = "com.tencent.mm";
    private final int copyBufferSize = 1024;
    private final int minVersion;
    private final String downloadUrl;

    /**
     * Computed once in the constructor, so an install made later during the life of the same
     * instance does not change it.
     */
    private final boolean isVersionCompatible;
    /**
     * Set when an asset copy succeeds; a failed copy leaves it false, so a later checkUpgrade
     * tries again.
     */
    private boolean apkCopied;
    private File apkFile;
    private Context mContext;
    private AsyncHttpClient httpClient;
    private IabUpgradeDialog upgradeDialog;
    private BillingCallbacks.UpgradeCallback callback;

    public IabUpgrader(Context context, int version, String url) {
        this.mContext = context;
        this.minVersion = version;
        this.downloadUrl = url;

        this.httpClient = new AsyncHttpClient();
        PackageInfo packageInfo = getPackageInfo("cn.m4399.securepayment");
        // A missing package counts as incompatible; otherwise its versionCode must reach
        // minVersion, so 5 passes a minimum of 5 and 4 fails.
        isVersionCompatible = packageInfo != null && packageInfo.versionCode >= minVersion;
    }

    /**
     * 检查已安装的模块、复制 assets 模块。
     */
    public void checkUpgrade(BillingCallbacks.UpgradeCallback callback) {
        // 默认：本地安装包可用，直接安装
        int state = 7;
        this.callback = callback;

        boolean installed = isSecurityInstalled();
        boolean versionCompatible = isVersionCompatible();
        boolean apkExisted = isLocalApkValid();

        // The validity check is repeated after copying because a failed or partial copy can leave
        // a file that does not parse as a package.
        if (!apkExisted && !apkCopied) {
            // 复制失败也需要弹出下载更新框，整体流程不能因为复制失败而失败
            apkCopied = copyAssetApk();
            apkExisted = isLocalApkValid();
        }

        // An installed, compatible module ends with code 0 and no dialog. Otherwise the state
        // stays 7 (install from the local file) whenever a valid local file exists, even if the
        // installed module is merely outdated. Without a valid file, the state becomes 9 for an
        // outdated install or 8 for no install.
        if (installed) {
            if (versionCompatible) {
                // 已安装且版本满足要求，无需升级
                this.callback.onUpgradeResult(new BillingResult(0, ""));
                return;
            }

            if (!apkExisted) {
                // 版本过旧且本地没有可用安装包，需要下载升级
                state = 9;
            }
        }

        else if (!apkExisted) {
            // 未安装且本地没有可用安装包，需要下载
            state = 8;
        }

        upgradeDialog = new IabUpgradeDialog(mContext, this);
        upgradeDialog.showState(new BillingResult(state, ""));
    }

    // 用户选择升级时，调用此方法下载，失败后可以重新下载
    public void downloadApk() {
        final File apk = getApkFile();
        if (apk == null) {
            // Each failure is reported both to the caller as code 11 and to the dialog, whose
            // error view offers a retry.
            String errorMsg = buildErrorMsg("m4399_rec_iab_storage_error");
            callback.onUpgradeResult(new BillingResult(11, errorMsg));
            upgradeDialog.onError(errorMsg);
            return;
        }
        // Emptying the file first makes the ranged request start from zero bytes instead of
        // continuing an older file.
        if (!recreateApkFile()) {
            String errorMsg = buildErrorMsg("m4399_rec_iab_recreate_error");
            callback.onUpgradeResult(new BillingResult(11, errorMsg));
            upgradeDialog.onError(errorMsg);
            return;
        }

        // Start and progress events only update the dialog; the caller hears from failures, or
        // from installApk after a successful download.
        httpClient.get(mContext, downloadUrl, new RangeFileAsyncHttpResponseHandler(apk) {
            @Override
            public void onStart() {
                upgradeDialog.onDownloadStart();
            }

            @Override
            public void onProgress(int current, int total) {
                upgradeDialog.updateProgress(current, total);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, File file) {
                Logger.verbose("onFailure: %d, %s", statusCode, throwable.getMessage());

                String msg = buildErrorMsg("m4399_rec_iab_network_error");
                callback.onUpgradeResult(new BillingResult(11, msg));
                upgradeDialog.onError(msg);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, File file) {
                Logger.verbose("onSuccess: %d, %s", statusCode, file.getAbsolutePath());

                // 206 answers a range request, and 416 means the range could not be served; both
                // count as a finished file alongside 200, and any other status is handled like a
                // network failure.
                if (statusCode == 200 || statusCode == 206 || statusCode == 416) {
                    upgradeDialog.onUpgradeComplete();
                } else {
                    String msg = buildErrorMsg("m4399_rec_iab_network_error");
                    callback.onUpgradeResult(new BillingResult(11, msg));
                    upgradeDialog.onError(msg);
                }
            }
        });
    }

    // 用户选择取消下载时，调用此方法取消下载
    public void cancel() {
        // Passing true also interrupts requests for this context that are already running, not
        // just queued ones.
        httpClient.cancelRequests(mContext, true);
    }

    // 下载失败时，选择重试调用此方法
    public void retryDownload() {
        downloadApk();
    }

    public boolean isWechatInstalled() {
        return getPackageInfo(wechatPackageName) != null;
    }

    /**
     * 升级，按照系统提示安装。
     */
    public void installApk() {
        File apk = getApkFile();

        if (apk != null && apk.exists()) {
            // The file sits in an app-private directory, so it is made readable by everyone before
            // the installer, a separate app, opens it through a file URI.
            apk.setReadable(true, false);
            apk.setExecutable(true, false);
        }

        Intent intent = new Intent(Intent.ACTION_VIEW);
        // The new-task flag is needed because mContext may not be an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setDataAndType(Uri.fromFile(apk), "application/vnd.android.package-archive");
        mContext.startActivity(intent);

        // Code 0 is reported as soon as the installer starts, before the user has finished
        // installing.
        callback.onUpgradeResult(new BillingResult(0, ""));
    }

    /**
     * 检测 IAB 模块是否已安装。
     */
    private boolean isSecurityInstalled() {
        return getPackageInfo("cn.m4399.securepayment") != null;
    }

    /**
     * 检测已安装的 IAB 模块版本是否满足最低版本要求。
     */
    public boolean isVersionCompatible() {
        return isVersionCompatible;
    }

    /**
     * 检查本地安装包的版本是否满足最低版本要求
     */
    private boolean isLocalApkValid() {
        File apk = getApkFile();
        if (apk == null)
            return false;

        final String apkPath = apk.getAbsolutePath();
        // An empty or unparseable file, such as the placeholder getApkFile creates, yields null
        // and so counts as invalid.
        PackageInfo packageInfo = mContext.getPackageManager().getPackageArchiveInfo(apkPath, PackageManager.GET_ACTIVITIES);

        if (packageInfo == null) {
            return false;
        }

        int versionCode = packageInfo.versionCode;

        Logger.verbose("Local apk version: %d, lowest filt version: %d", versionCode, minVersion);

        return versionCode >= minVersion;
    }

    private PackageInfo getPackageInfo(String packageName) {
        PackageManager packageManager = mContext.getPackageManager();
        PackageInfo packageInfo = null;

        try {
            packageInfo = packageManager.getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            Logger.warn("The package %s inquired not exist", packageName);
        }

        if (packageInfo != null) {
            return packageInfo;
        } else {
            return null;
        }
    }

    /**
     * 从 assets 资源中拷贝安全模块 APK 到更新目录下。
     */
    private boolean copyAssetApk() {
        boolean failed = false;

        InputStream is = null;
        FileOutputStream fos = null;

        try {
            is = mContext.getAssets().open(apkFileName);
            File file = getApkFile();
            fos = new FileOutputStream(file);
            byte[] buf = new byte[copyBufferSize];
            int length;
            while ((length = is.read(buf)) > 0) {
                fos.write(buf, 0, length);
            }
        } catch (IOException e) {
            Logger.verbose("Copy Iab module from assets failed: %s", e.getMessage());
            failed = true;
        } finally {
            try {
                if (fos != null) {
                    fos.close();
                }
                if (is != null) {
                    is.close();
                }
            } catch (IOException e) {
                failed = true;
            }
        }

        Logger.verbose("Copy Iab apk form assets %s", String.valueOf(!failed));
        return !failed;
    }

    /**
     * 获取保存安全模块 APK 的文件。
     */
    private File getApkFile() {
        // Resolved once and cached; later calls return the cached file without checking that it
        // still exists.
        if (apkFile != null) {
            return apkFile;
        }

        File appDir = getApkDir();
        if (appDir == null) {
            return null;
        }
        makeExecutable(appDir);
        apkFile = new File(appDir, apkFileName);

        // A missing file is created empty; any failure here returns null, which downloadApk
        // reports as a storage error.
        if (!apkFile.exists()) {
            try {
                boolean newFile = apkFile.createNewFile();

                if (!newFile) {
                    return null;
                }

                makeExecutable(apkFile);
            } catch (IOException e) {
                e.printStackTrace();
                return null;
            }
        }

        Logger.verbose("Local Iab apk absolute path: %s", (apkFile == null) ? "" : apkFile.getAbsoluteFile());
        return apkFile;
    }

    private File getApkDir() {
        File base = mContext.getDir("m4399_sdk", Context.MODE_PRIVATE);
        File appDir = new File(base.getAbsoluteFile(), "update");

        // Yields null when the update directory is missing and cannot be created.
        return null == appDir || !appDir.exists() && !appDir.mkdirs() ? null : appDir;
    }

    private void makeExecutable(File file) {

        // Above SDK level 9 the File permission methods are used; older levels fall back to a
        // chmod command.
        if (Build.VERSION.SDK_INT > 9) {
            file.setReadable(true, false);
            file.setExecutable(true, false);
        } else {
            try {
                Runtime.getRuntime().exec("chmod 777 " + file);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

    }

    private boolean recreateApkFile() {
        boolean recreated = false;
        File apkFle = getApkFile();
        if (null == apkFle) {
            return false;
        }

        // The delete result is ignored; success depends only on createNewFile, which returns false
        // if the file still exists.
        apkFle.delete();
        try {
            recreated = apkFle.createNewFile();
        } catch (IOException e) {
            Logger.verbose("Recreate file failed: %s", e.getMessage());
        }
        return recreated;
    }

    private String buildErrorMsg(String msg) {
        // The generic upgrade error string is a format pattern that takes the specific message
        // named by msg.
        return String.format(Locale.getDefault(),
                ResourceHelper.getString("m4399_rec_iab_upgrade_error"),
                ResourceHelper.getString(msg));
    }
}
