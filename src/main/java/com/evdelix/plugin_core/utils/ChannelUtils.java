/*
 * Resolves the app's channel identifier and stores it in the static channel field as well as
 * returning it. getChannal first asks getChannelCache, which tries three sources in turn and stops
 * at the first non-empty one: a preference value, a file whose path includes the package name, and
 * a system settings value. If none of these gives a value, getChannal scans the installed APK's
 * zip entries for a name carrying the flag prefix and keeps the rest of that name. If nothing is
 * found, it falls back to a default constant.
 */
package com.evdelix.plugin_core.utils;

import android.Manifest;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.support.v4.content.PermissionChecker;
import android.text.TextUtils;

import java.io.IOException;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class ChannelUtils {
    // 缓存渠道
    private static final String CACHE_CHANNEL = "cache_channel";
    // 渠道保存的文件名
    private static final String SAVE_CHANNEL_FILE_NAME = "hmchannel";
    // sd卡路径
    private static final String SAVE_CHANNEL_SDCARD_PATH = "/sdcard/Android/";

    private static final String CHANNEL_START_FLAG = "META-INF/evdelix_channel_";

    /**
     * Overwritten on every getChannal call, so it holds the result of the most recent lookup.
     */
    public static String channel;

    // 默认渠道
    public static final String UNKNOWN_CHANNEL = "evdelix_default";

    public static String getChannal(Context context) {
        channel = getChannelCache(context);
        LogUtil.e("缓存读取的网盟 = " + getChannelCache(context));
        // A cached non-empty value wins, and the APK is not opened at all.
        if (!TextUtils.isEmpty(channel)) {
            return channel;
        }
        ApplicationInfo appinfo = context.getApplicationInfo();
        // Path of the installed base APK, which is opened as a zip archive.
        String sourceDir = appinfo.sourceDir;
        ZipFile zipfile = null;
        try {
            zipfile = new ZipFile(sourceDir);
            Enumeration<? extends ZipEntry> entries = zipfile.entries();
            while (entries.hasMoreElements()) {
                ZipEntry entry = entries.nextElement();
                String entryName = entry.getName();
                // Matches with contains rather than startsWith, and the first matching entry in
                // enumeration order wins.
                if (entryName.contains(CHANNEL_START_FLAG)) {
                    // For example "META-INF/evdelix_channel_abc" yields "abc". Every occurrence of
                    // the flag is stripped, not just the leading one.
                    channel = entryName.replace(CHANNEL_START_FLAG, "");
                    break;
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Runs after the break and after an IOException alike, so the archive is closed on
            // both paths.
            if (zipfile != null) {
                try {
                    zipfile.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        // If the archive can't be opened or has no flagged entry, the result is "evdelix_default",
        // so this method never returns null or empty.
        if (channel == null || channel.length() <= 0) {
            channel = UNKNOWN_CHANNEL;
        }
        return channel;
    }

    public static String getChannelCache(Context context) {
        String channel = PreferenceUtil.getString(context, CACHE_CHANNEL);
        if (TextUtils.isEmpty(channel)) {
            // For package com.example.app this gives "/sdcard/Android/.hmchannelcom.example.app".
            String channelPath = SAVE_CHANNEL_SDCARD_PATH + "." + SAVE_CHANNEL_FILE_NAME + context.getPackageName();
            channel = FileUtils.readSaveFileStr(channelPath);
        }
        if (TextUtils.isEmpty(channel)) {
            try {
                // The settings key is "cache_channel" followed by the package name.
                String saveCacheChannel = CACHE_CHANNEL + context.getPackageName();
                // The settings lookup happens only when WRITE_SETTINGS is granted. Any exception
                // is swallowed, which leaves channel empty.
                if (PermissionChecker.checkSelfPermission(context,
                        Manifest.permission.WRITE_SETTINGS) == PackageManager.PERMISSION_GRANTED) {
                    LogUtil.d("register setting");
                    channel = Settings.System.getString(context.getContentResolver(), saveCacheChannel);
                }
            } catch (Exception e) {

            }
        }
        LogUtil.d("读取网盟标识 = " + channel);
        // May return null or empty; getChannal replaces either with the default.
        return channel;
    }
}
