package cn.m4399.operate.control.update;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import java.io.File;

import cn.m4399.operate.account.CheckApkResult;
import cn.m4399.operate.account.UpgradeDetail;
import cn.m4399.operate.report.ApkUtils;
import cn.m4399.operate.state.SdkContext;
import cn.m4399.operate.ui.widget.DialogCommon;
import cn.m4399.operate.ui.widget.DialogErrorMsg;
import cn.m4399.operate.ui.widget.DialogLoading;
import cn.m4399.operate.ui.widget.DialogUpdate;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.FileAsyncHttpResponseHandler;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestHandle;
import com.loopj.android.http.RequestParams;
import cn.m4399.recharge.utils.device.Logger;
import cn.m4399.recharge.utils.device.ResourceHelper;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * 游戏自更新：检查新版本，提示更新，下载安装包并安装。
 * 补丁（增量）更新没有合成工具，统一下载完整安装包。
 */
public class UpdateManager {
    private static UpdateManager instance;

    private Activity activity;
    private UpgradeDetail upgradeInfo;
    private RequestHandle downloading;

    private UpdateManager() {
    }

    public static synchronized UpdateManager getInstance() {
        if (instance == null) {
            instance = new UpdateManager();
        }
        return instance;
    }

    public void checkUpdate() {
        activity = SdkContext.getInstance().getCurrentActivity();
        final File dir = getUpgradeDir();

        RequestParams params = new RequestParams();
        params.put("device", SdkContext.getInstance().buildParamsWithUser());
        new AsyncHttpClient().post("https://sdk.example/openapi/upgrade-check.html", params,
                new JsonHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                        onChecked(new CheckApkResult(dir.getAbsolutePath(), response));
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, Throwable throwable,
                                          JSONObject errorResponse) {
                        onChecked(new CheckApkResult(17, "m4399_ope_update_result_check_error"));
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, String responseString,
                                          Throwable throwable) {
                        onChecked(new CheckApkResult(17, "m4399_ope_update_result_check_error"));
                    }
                });
    }

    private File getUpgradeDir() {
        File dir = activity.getExternalFilesDir("upgrade");
        if (dir == null) {
            dir = new File(activity.getFilesDir(), "upgrade");
        }
        dir.mkdirs();
        return dir;
    }

    private void onChecked(CheckApkResult result) {
        Logger.verbose("Check update: %s, %s", result, result.buildUpgradeInfo());
        int code = result.getResultCode();
        if (code == 1) {
            showUpdateDialog(result.getUpgradeDetail());
        } else if (code == 16 || code == 17) {
            new DialogErrorMsg(activity, code, result.getMessage()).show();
        }
    }

    private void showUpdateDialog(final UpgradeDetail info) {
        upgradeInfo = info;
        final DialogUpdate dialog = new DialogUpdate(activity);
        dialog.setUpdateInfo(info);
        dialog.setLeftListener(new DialogCommon.OnLeftButtonListener() {
            @Override
            public void onLeftClick() {
                dialog.dismiss();
            }
        });
        dialog.setRightListener(new DialogCommon.OnRightButtonListener() {
            @Override
            public void onRightClick() {
                dialog.dismiss();
                File apk = getApkFile();
                if (info.isHaveLocalApk()) {
                    install(apk);
                } else {
                    download(apk);
                }
            }
        });
        if (info.isCompel()) {
            dialog.showBlocking();
        } else {
            dialog.showCancelable();
        }
    }

    private File getApkFile() {
        return new File(upgradeInfo.getApkPath().replace(".patch", ""));
    }

    private void download(final File apk) {
        final DialogLoading dialog = new DialogLoading(activity);
        dialog.setLeftListener(new DialogCommon.OnLeftButtonListener() {
            @Override
            public void onLeftClick() {
                if (downloading != null) {
                    downloading.cancel(true);
                }
                dialog.dismiss();
            }
        });
        dialog.showDownloading(upgradeInfo);
        dialog.setupProgressView();
        dialog.show();
        startDownload(dialog, apk);
    }

    private void startDownload(final DialogLoading dialog, final File apk) {
        downloading = new AsyncHttpClient().get(upgradeInfo.getDownUrl(), new FileAsyncHttpResponseHandler(apk) {
            @Override
            public void onProgress(int bytesWritten, int totalSize) {
                dialog.updateProgress(bytesWritten);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, File file) {
                String md5 = ApkUtils.getFileMd5(file);
                Logger.verbose("Downloaded %s, md5 %s, expected %s", file, md5, upgradeInfo.getFileMd5());
                if (upgradeInfo.getFileMd5().equalsIgnoreCase(md5)) {
                    dialog.dismissNow();
                    install(file);
                } else {
                    file.delete();
                    showRetry(dialog, apk);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, File file) {
                Logger.verbose("Download failed: %d, %s", statusCode, throwable);
                showRetry(dialog, apk);
            }
        });
    }

    private void showRetry(final DialogLoading dialog, final File apk) {
        dialog.showRetry(new DialogLoading.OnRetryListener() {
            @Override
            public void onRetry() {
                dialog.setupProgressView();
                startDownload(dialog, apk);
            }
        });
    }

    private void install(File apk) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(apk), "application/vnd.android.package-archive");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(intent);
    }
}
