/*
 * Turns an upgrade-check JSON response into a numeric result code, a message and, for an upgrade,
 * an UpgradeDetail, and converts these into an UpgradeInfo for callers. The JSON constructor maps
 * the string code field onto local result codes, and on the success code it deletes leftover
 * .patch, .apk and meta files from the given upgrade directory. buildUpgradeInfo picks the short
 * or the full UpgradeInfo form depending on whether an UpgradeDetail exists.
 */
package cn.m4399.operate.account;

import cn.m4399.operate.UpgradeInfo;
import cn.m4399.recharge.utils.device.ResourceHelper;

import java.io.File;

import org.json.JSONObject;

public class CheckApkResult {

    /**
     * Compared as strings against the response's code field; any other value, including a missing
     * code, falls through to resultCode 17.
     */
    private final String codeSuccess = "101";
    private final String codeUpgrade = "100";
    private final String codeNoUpdate = "87";
    private final String codeError = "86";

    /**
     * -1 remains only after the no-arg constructor; the JSON constructor always sets one of 0, 1,
     * 2, 16 or 17.
     */
    private int resultCode = -1;
    private String message = "";
    private UpgradeDetail upgradeDetail = null;

    public CheckApkResult() {
    }

    /**
     * message is treated as a string resource name, and the looked-up text is stored in place of
     * the name.
     */
    public CheckApkResult(int code, String message) {
        this.resultCode = code;
        this.message = ResourceHelper.getString(message);
    }

    /**
     * json must be non-null, but its result object may be absent. path is the upgrade directory,
     * cleaned on code "101" and handed to UpgradeDetail on code "100".
     */
    public CheckApkResult(String path, JSONObject json) {
        final String code = json.optString("code");
        final String msg = json.optString("message");
        final JSONObject data = json.optJSONObject("result");
        if (codeSuccess.equals(code)) {
            resultCode = 0;
            message = msg;
            clearPatchFiles(path);
        } else if (codeUpgrade.equals(code)) {
            resultCode = 1;
            message = msg;
            upgradeDetail = new UpgradeDetail(path, data);
        } else if (codeNoUpdate.equals(code)) {
            resultCode = 2;
            message = msg;
        } else if (codeError.equals(code)) {
            resultCode = 16;
            message = msg;
            if (data != null && !data.isNull("message")) {
                // Appends the nested result message, e.g. "failed" and "bad key" give "failed, bad
                // key".
                message = message + ", " + data.optString("message");
            }
        } else {
            resultCode = 17;
            message = ResourceHelper.getString("m4399_ope_update_result_check_error");
        }
    }

    /**
     * Deletes only plain files directly inside upgradeDir, not subdirectories, and "meta" is
     * matched as a name suffix without a dot. A missing or unreadable directory gives a null
     * listing, so nothing is deleted; a failed delete is ignored.
     */
    private void clearPatchFiles(String upgradeDir) {
        File f = new File(upgradeDir);
        File[] files = f.listFiles();
        if (files == null) {
            return;
        }
        for (int i = 0; i < files.length; i++) {
            File file = files[i];
            if (file.isFile()) {
                String filePath = file.getPath();
                if (filePath.endsWith(".patch") || filePath.endsWith(".apk")
                        || filePath.endsWith("meta")) {
                    file.delete();
                }
            }
        }
    }

    public int getResultCode() {
        return resultCode;
    }

    public String getMessage() {
        return message;
    }

    public UpgradeDetail getUpgradeDetail() {
        return upgradeDetail;
    }

    public UpgradeInfo buildUpgradeInfo() {
        UpgradeInfo info;
        if (upgradeDetail == null) {
            info = new UpgradeInfo(resultCode, message);
        } else {
            // For a patch the patch size is reported as the download size, while the full file
            // size is still passed as its own argument.
            String fileSize = upgradeDetail.isPatch() ? upgradeDetail
                    .getPatchSize() : upgradeDetail.getFileSize();
            boolean isCompel = upgradeDetail.isCompel();
            boolean isExist = upgradeDetail.isHaveLocalApk();
            info = new UpgradeInfo(resultCode, message, upgradeDetail
                    .getUpgradeType(), upgradeDetail.getVersion(),
                    String.valueOf(upgradeDetail.getVersionCode()),
                    upgradeDetail.getUpdateInfo(), upgradeDetail.getDate(),
                    fileSize, upgradeDetail.getFileSize(), isCompel, isExist);
        }
        return info;
    }

    @Override
    public String toString() {
        return "CheckApkResult: [ " + resultCode + ", " + message + ", "
                + upgradeDetail + "]";
    }

}
