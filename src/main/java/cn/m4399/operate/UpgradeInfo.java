package cn.m4399.operate;

/**
 * 检查更新的结果：结果码与说明，有新版本时还有版本、大小与是否强制更新等。
 */
public class UpgradeInfo {
    private int resultCode;
    private String resultMsg;
    private int upgradeType;
    private String version;
    private String versionCode;
    private String updateInfo;
    private String date;
    private String size;
    private String fullSize;
    private boolean isCompel;
    private boolean haveLocalApk;

    public UpgradeInfo(int code, String msg) {
        this.resultCode = code;
        this.resultMsg = msg;
    }

    public UpgradeInfo(int code, String msg, int upgradeType, String version, String versionCode,
                       String updateInfo, String date, String size, String fullSize, boolean isCompel,
                       boolean haveLocalApk) {
        this(code, msg);
        this.upgradeType = upgradeType;
        this.version = version;
        this.versionCode = versionCode;
        this.updateInfo = updateInfo;
        this.date = date;
        this.size = size;
        this.fullSize = fullSize;
        this.isCompel = isCompel;
        this.haveLocalApk = haveLocalApk;
    }

    @Override
    public String toString() {
        return "UpgradeInfo: [" + resultCode + ", " + resultMsg + ", " + upgradeType + ", " + version + ", "
                + versionCode + ", " + updateInfo + ", " + date + ", " + size + ", " + fullSize + ", (isCompel)"
                + isCompel + ", (haveLocalApk)" + haveLocalApk + "]";
    }
}
