/*
 * Each call reads the host app's application meta-data Bundle anew. An empty Bundle stands in when
 * none is declared or the package lookup fails, so callers never get null.
 */
package com.evdelix.plugin_core.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

/**
 * 读取宿主 AndroidManifest.xml 中 application 下的 meta-data
 */
public class XmlUtils {

    private static Bundle metaData(Context context) {
        try {
            Bundle metaData = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
            return metaData == null ? Bundle.EMPTY : metaData;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return Bundle.EMPTY;
        }
    }

    /**
     * @return 该键的值（数值转为文本），没有该键时为null
     */
    public static String getXmlTagWithKey(Context context, String key) {
        // Bundle.get accepts a value of any type, and String.valueOf makes it text, so an integer
        // meta-data value 3 becomes "3".
        Object value = metaData(context).get(key);
        return value == null ? null : String.valueOf(value);
    }

    public static boolean getBooleanMetaData(Context context, String key) {
        // A missing key, or a value that is not a boolean, gives false.
        return metaData(context).getBoolean(key);
    }
}
