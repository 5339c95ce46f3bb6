/*
 * Launches an installed app by package name, or installs a finished game package from the game
 * downloads' folder.
 */
package com.evdelix.plugin_core.filedownloader.download.install;

import android.app.Activity;
import android.content.Intent;
import android.widget.Toast;

import com.evdelix.download.dbcontrol.FileHelper;
import com.evdelix.plugin_core.filedownloader.download.DownLoadApi;
import com.evdelix.utils.ApkUtil;

import java.io.File;

public class InstallUtils {

    /**
     * 打开已安装的应用，appName 为其包名
     */
    public static void openApp(Activity activity, String appName) {
        Intent intent = activity.getPackageManager().getLaunchIntentForPackage(appName);
        // No launch intent means the package is not installed or has no launcher activity; the
        // user sees a short toast instead.
        if (intent == null) {
            Toast.makeText(activity, "应用未安装", Toast.LENGTH_SHORT).show();
            return;
        }
        activity.startActivity(intent);
    }

    /**
     * 安装下载目录里的游戏包
     */
    public static void install(String md5, String fileName, Activity activity) {
        // The file is looked up by name in the folder where DownLoadApi's manager moves finished
        // games.
        ApkUtil.install(activity, new File(FileHelper.getFileDefaultPath(DownLoadApi.ROOT), fileName));
    }
}
