/*
 * Keeps recharge settings in a lazily created singleton that wraps a
 * SettingsController.SettingsHolder. The nested builder fills a fresh holder, and create() passes
 * it to SettingsController.apply and then logs the singleton. All getters read the holder
 * installed through setSettings, so one must be installed first, which isInitialized reports.
 */
package cn.m4399.recharge;

import android.content.pm.ActivityInfo;

import cn.m4399.recharge.control.settings.SettingsController;
import cn.m4399.recharge.utils.device.Logger;

/**
 * 充值设置
 */
public class RechargeSettings {
    /**
     * Null until setSettings is called; every getter, setSupportExcess and toString dereference
     * it.
     */
    private SettingsController.SettingsHolder settings;
    private static RechargeSettings instance;

    public static class RechargeSettingsBuilder {
        private SettingsController controller;
        private SettingsController.SettingsHolder settings;

        public RechargeSettingsBuilder() {
            this.controller = new SettingsController();
            this.settings = new SettingsController.SettingsHolder();
        }

        public RechargeSettingsBuilder setEnabled(boolean enabled) {
            settings.setEnabled(enabled);
            return this;
        }

        public RechargeSettingsBuilder setGameUnion(String gameUnion) {
            settings.setGameUnion(gameUnion);
            return this;
        }

        public RechargeSettingsBuilder setGameName(String gameName) {
            settings.setGameName(gameName);
            return this;
        }

        /**
         * Only the four landscape and portrait constants are accepted. Any other value, such as
         * SCREEN_ORIENTATION_UNSPECIFIED, is ignored and the holder keeps its previous
         * orientation.
         */
        public RechargeSettingsBuilder setOrientation(int orientation) {
            if (orientation != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                    && orientation != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                    && orientation != ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
                    && orientation != ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT) {
                return this;
            }
            settings.setOrientation(orientation);
            return this;
        }

        public RechargeSettingsBuilder setSupportExcess(boolean isSupport) {
            settings.setSupportExcess(isSupport);
            return this;
        }

        public RechargeSettingsBuilder setServerId(String serverId) {
            settings.setServerId(serverId);
            return this;
        }

        public void create() {
            controller.apply(settings);
            // toString reads every field of the singleton, so this log depends on the singleton
            // already having settings installed.
            Logger.verbose("After RechargeSettings created: " + getInstance());
        }
    }

    private RechargeSettings() {
    }

    /**
     * Synchronized, so concurrent first calls still create only one instance.
     */
    public static synchronized RechargeSettings getInstance() {
        if (instance == null) {
            instance = new RechargeSettings();
        }
        return instance;
    }

    public final boolean isInitialized() {
        return settings != null;
    }

    public final String getGameUnion() {
        return settings.getGameUnion();
    }

    public final String getGameName() {
        return settings.getGameName();
    }

    public final int getOrientation() {
        return settings.getOrientation();
    }

    public final boolean isSupportExcess() {
        return settings.isSupportExcess();
    }

    /**
     * Changes the shared holder in place, so later reads such as the excess check in deducePayId
     * see the new value.
     */
    public void setSupportExcess(boolean isSupport) {
        settings.setSupportExcess(isSupport);
    }

    public final String getServerId() {
        return settings.getServerId();
    }

    public void setSettings(SettingsController.SettingsHolder c) {
        settings = c;
    }

    @Override
    public String toString() {
        return "RechargeSettings: {" +
                "gameUnion: " + getGameUnion() +
                ", gameName" + getGameName() +
                ", orientation: " + getOrientation() +
                ", supportExcess: " + isSupportExcess() +
                ", serverId: " + getServerId() +
                "}";
    }
}
