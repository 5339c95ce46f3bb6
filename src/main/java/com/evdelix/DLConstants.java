/*
 * Shared settings for the update flow: the update server endpoints, a channel id that UpdateApi
 * compares with the app's own, the update-level codes, and the preference key for a skipped
 * version.
 */
package com.evdelix;

public interface DLConstants {
    String UPDATE_URL = "https://authorize.sdk-update.example/v1/version/sdkVersionDownloadInfo";

    String UPDATE_PAGE_URL = "https://authorize.sdk-update.example/v1/version/sdkUpdateInfoView";

    String DL_CHANNEL_ID = "36";

    enum UpdateLevel{
        OFF(0), //关闭

        NEW_VERSION(1), //全更新,每个版本弹一次

        LAUNCHE(2), //每次游戏启动必须弹更新

        FOCUS(3);//强制更新

        public int value;

        UpdateLevel(int value) {
            this.value = value;
        }
    }

    /**
     * 保存client本地最新版本
     */
    String TMP_LOCAL_VERSION = "TMP_LOCAL_VERSION";
}
