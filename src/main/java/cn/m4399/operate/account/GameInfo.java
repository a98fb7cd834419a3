/*
 * Holds the running game's identity and settings: package name and version from the package
 * manager, the game key passed in, and ids and keys cached as SdkContext properties. The
 * constructor fills the package data, loadSettings then restores cached values, and each
 * persisting setter updates both the field and the property that loadSettings reads, so the value
 * survives into the next loadSettings. The three boolean switches are kept only in memory and
 * start as false on each new instance. parseAssistItems rebuilds the assist list from a JSON
 * array, keeping only entries that AssistItem.fromJson accepts.
 */
package cn.m4399.operate.account;

import android.content.pm.PackageInfo;

import cn.m4399.operate.state.SdkContext;
import cn.m4399.recharge.utils.device.DeviceUtils;
import cn.m4399.recharge.utils.device.Logger;
import cn.m4399.recharge.utils.device.StringUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class GameInfo {

    private String gameName;
    private String pkgName;
    private String version;
    private String gameKey;
    private int versionCode;
    private String gameUnion;
    private String channel;
    private String forumsId;
    private String clientId;
    private String gameBoxId;
    private int switchGameDetail;
    private int switchGameGift;
    private int switchGameStrategy;
    private int switchGamePromote;

    private boolean switchEnabled;
    private boolean autoupdateEnabled;
    private boolean assistantEnabled;
    private String gzClientKey;
    private String gzClientId;

    private List<AssistItem> assistItems;

    /**
     * forumsId and gameBoxId start as "-1" and the switchGame fields as -1 until replaced; the
     * warning suppression covers the deprecated PackageInfo.versionCode read below.
     */
    @SuppressWarnings("deprecation")
    public GameInfo(String gameKey) {
        forumsId = "-1";
        gameBoxId = "-1";
        switchGameDetail = -1;
        switchGameGift = -1;
        switchGameStrategy = -1;
        switchGamePromote = -1;

        this.gameKey = gameKey;
        PackageInfo packageInfo = DeviceUtils.getPackageInfo(SdkContext.getInstance().getAppContext());
        pkgName = packageInfo.packageName;
        version = packageInfo.versionName;
        versionCode = packageInfo.versionCode;
    }

    /**
     * Must run after the constructor, whose defaults it overwrites: forumsId becomes "0" when
     * nothing is cached, while gameBoxId stays "-1". gameUnion defaults to null, the other strings
     * to empty.
     */
    public void loadSettings() {
        SdkContext context = SdkContext.getInstance();
        gameName = context.get("game_name", "");
        clientId = context.get("client_id", "");
        channel = context.get("CANAL_IDENTIFIER", "");
        gameUnion = context.get("game_union", null);
        try {
            forumsId = context.get("game_forums_id", "0");
            gameBoxId = context.get("game_box_id", "-1");
            gzClientKey = context.get("guangzhou_client_key", "");
            gzClientId = context.get("guangzhou_client_id", "");
        } catch (NumberFormatException e) {
            Logger.wtf(e.getMessage());
        }
    }

    /**
     * @param gameBoxId the gameBoxId to set
     */
    public void setGameBoxId(String gameBoxId) {
        // Writes through to SdkContext under the same key that loadSettings reads, as the other
        // persisting setters do.
        this.gameBoxId = gameBoxId;
        SdkContext.getInstance().setProperty("game_box_id", gameBoxId);
    }

    public String getGameBoxId() {
        return gameBoxId;
    }

    /**
     * Always replaces the list with a new one, so a null or empty array clears it; until the first
     * call getAssistItems returns null.
     */
    public void parseAssistItems(JSONArray items) {
        assistItems = new ArrayList<AssistItem>();
        if (null != items && items.length() > 0) {
            for (int i = 0; i < items.length(); i++) {
                AssistItem assist = AssistItem
                        .fromJson(items.optJSONObject(i));
                if (null != assist) {
                    assistItems.add(assist);
                }
            }
        }
    }

    /**
     * Returns the held list itself, so changes made through it by a caller show up here.
     */
    public List<AssistItem> getAssistItems() {
        return assistItems;
    }

    public String getGameName() {
        return gameName;
    }

    /**
     * @param gameName the gameName to set
     */
    public void setGameName(String gameName) {
        this.gameName = gameName;
        SdkContext.getInstance().setProperty("game_name", gameName);
    }

    public String getPkgName() {
        return pkgName;
    }

    public String getVersion() {
        return version;
    }

    public String getGameKey() {
        return gameKey;
    }

    public String getGameUnion() {
        return gameUnion;
    }

    /**
     * @param gameUnion the gameUnion to set
     */
    public void setGameUnion(String gameUnion) {
        this.gameUnion = gameUnion;
        SdkContext.getInstance().setProperty("game_union", gameUnion);
    }

    public String getChannel() {
        return this.channel;
    }

    /**
     * @param channel the channel to set
     */
    public void setChannel(String channel) {
        this.channel = channel;
        SdkContext.getInstance().setProperty("CANAL_IDENTIFIER", channel);
    }

    public int getVersionCode() {
        return versionCode;
    }

    /**
     * @param forumId the forumId to set
     */
    public void setForumsId(String forumId) {
        this.forumsId = forumId;
        SdkContext.getInstance().setProperty("game_forums_id", forumId);
    }

    /**
     * @return the forumId
     */
    public String getForumsId() {
        return forumsId;
    }

    /**
     * True only when the id parses to a positive number, so both defaults, "-1" and "0", give
     * false.
     */
    public boolean hasForumsId() {
        return StringUtils.parseLong(forumsId, 0) > 0;
    }

    /**
     * @return the clientId
     */
    public String getClientId() {
        return clientId;
    }

    /**
     * @param clientId the clientId to set
     */
    public void setClientId(String clientId) {
        this.clientId = clientId;
        SdkContext.getInstance().setProperty("client_id", clientId);
    }

    /**
     * @return the switchEnabled
     */
    public boolean isSwitchEnabled() {
        return switchEnabled;
    }

    /**
     * @param switchEnabled the switchEnabled to set
     */
    public void setSwitchEnabled(boolean switchEnabled) {
        // Unlike the string setters, the boolean switches are not written to SdkContext.
        this.switchEnabled = switchEnabled;
    }

    /**
     * @return the autoupdateEnabled
     */
    public boolean isAutoupdateEnabled() {
        return autoupdateEnabled;
    }

    /**
     * @param autoupdateEnabled the autoupdateEnabled to set
     */
    public void setAutoupdateEnabled(boolean autoupdateEnabled) {
        this.autoupdateEnabled = autoupdateEnabled;
    }

    /**
     * @return the assistantEnabled
     */
    public boolean isAssistantEnabled() {
        return assistantEnabled;
    }

    /**
     * @param assistantEnabled the assistantEnabled to set
     */
    public void setAssistantEnabled(boolean assistantEnabled) {
        this.assistantEnabled = assistantEnabled;
    }

    /**
     * @param key the gzClientKey to set
     */
    public void setGzClientKey(String key) {
        this.gzClientKey = key;
        SdkContext.getInstance().setProperty("guangzhou_client_key", key);
    }

    /**
     * @param id the gzClientId to set
     */
    public void setGzClientId(String id) {
        this.gzClientId = id;
        SdkContext.getInstance().setProperty("guangzhou_client_id", id);
    }

    /**
     * Both gz values must be non-empty; if either is empty or null the result is false.
     */
    public boolean hasGuangzhouClient() {
        return !(StringUtils.isEmpty(gzClientKey) || StringUtils
                .isEmpty(gzClientId));
    }

    /**
     * Lists every field except switchEnabled and assistItems.
     */
    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("GameInfo [gameName=");
        builder.append(gameName);
        builder.append(", pkgName=");
        builder.append(pkgName);
        builder.append(", version=");
        builder.append(version);
        builder.append(", versionCode=");
        builder.append(versionCode);
        builder.append(", gameKey=");
        builder.append(gameKey);
        builder.append(", gameUnion=");
        builder.append(gameUnion);
        builder.append(", channel=");
        builder.append(channel);
        builder.append(", forumsID=");
        builder.append(forumsId);
        builder.append(", clientId=");
        builder.append(clientId);
        builder.append(", gameBoxId=");
        builder.append(gameBoxId);
        builder.append(", switchGameDetail=");
        builder.append(switchGameDetail);
        builder.append(", switchGameGift=");
        builder.append(switchGameGift);
        builder.append(", switchGameStrategy=");
        builder.append(switchGameStrategy);
        builder.append(", switchGamePromote=");
        builder.append(switchGamePromote);
        builder.append(", autoupdateEnabled=");
        builder.append(autoupdateEnabled);
        builder.append(", assistantEnabled=");
        builder.append(assistantEnabled);
        builder.append(", gzClientKey=");
        builder.append(gzClientKey);
        builder.append(", gzClientId=");
        builder.append(gzClientId);
        builder.append("]");
        return builder.toString();
    }

}
