package com.evdelix.utils;

import android.content.Context;
import android.content.pm.PackageManager;

import com.evdelix.CommonListener;
import com.evdelix.plugin_core.utils.ConfigUtils;

/** The channel and game ids of the SDK config, and whether a newer client package applies. */
public class PackageInfoUtil {

    /**
     * Each call reads the config again; a missing key gives "".
     */
    public static String getEvdelixChannelId(Context context) {
        return ConfigUtils.getConfigJson(context).optString("CHANNEL_ID");
    }

    public static String getEvdelixAppId(Context context) {
        return ConfigUtils.getConfigJson(context).optString("GAME_ID");
    }

    /** Answers true only on the DL channel when sdkVersion is newer than the app's versionName. */
    public static void checkNewPackage(Context context, boolean isDlChannel, String sdkVersion, CommonListener listener) {
        String versionName;
        try {
            versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // The app's own package is always installed, so a miss is treated as a broken state.
            throw new IllegalStateException(e);
        }
        listener.result(isDlChannel && compareVersion(sdkVersion, versionName) > 0);
    }

    /** Compares dotted versions number by number ("1.10" is newer than "1.9"; "1.0" equals "1"). */
    static int compareVersion(String a, String b) {
        String[] x = a.split("\\.");
        String[] y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int c = Long.compare(part(x, i), part(y, i));
            if (c != 0) {
                return c;
            }
        }
        return 0;
    }

    private static long part(String[] parts, int i) {
        // Non-digits are stripped, and the leading 0 keeps an empty part parseable: "2b" gives 2
        // and "rc" gives 0. A part over 18 digits overflows and throws.
        return i < parts.length ? Long.parseLong("0" + parts[i].replaceAll("\\D", "")) : 0;
    }
}
