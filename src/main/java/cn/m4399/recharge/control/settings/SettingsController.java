package cn.m4399.recharge.control.settings;

import cn.m4399.recharge.RechargeSettings;

/**
 * Applies the recharge settings built by RechargeSettings.RechargeSettingsBuilder.
 */
public class SettingsController {

    public void apply(SettingsHolder holder) {
        RechargeSettings.getInstance().setSettings(holder);
    }

    public static class SettingsHolder {
        private boolean enabled;
        private String gameUnion;
        private String gameName;
        private int orientation = -1;
        private boolean supportExcess;
        private String serverId;

        public void setEnabled(boolean enabled) {
            this.enabled = enabled;
        }

        public String getGameUnion() {
            return gameUnion;
        }

        public void setGameUnion(String gameUnion) {
            this.gameUnion = gameUnion;
        }

        public String getGameName() {
            return gameName;
        }

        public void setGameName(String gameName) {
            this.gameName = gameName;
        }

        public int getOrientation() {
            return orientation;
        }

        public void setOrientation(int orientation) {
            this.orientation = orientation;
        }

        public boolean isSupportExcess() {
            return supportExcess;
        }

        public void setSupportExcess(boolean supportExcess) {
            this.supportExcess = supportExcess;
        }

        public String getServerId() {
            return serverId;
        }

        public void setServerId(String serverId) {
            this.serverId = serverId;
        }
    }
}
