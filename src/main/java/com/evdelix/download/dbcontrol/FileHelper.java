package com.evdelix.download.dbcontrol;

import android.os.Environment;

import java.io.File;

/**
 * Folders of the downloader, under one root folder per DownLoadManager: finished files, and the
 * partial files being downloaded. The methods without a root give the self-update's folders.
 */
public class FileHelper {

    public static final String UPDATE_ROOT = "evdelix";

    private static String getRootPath(String root) {
        // Example: root evdelix gives <external storage>/evdelix/ with a trailing separator, so
        // callers append names directly.
        return Environment.getExternalStorageDirectory().getPath() + File.separator + root + File.separator;
    }

    public static String getFileDefaultPath() {
        return getFileDefaultPath(UPDATE_ROOT);
    }

    public static String getFileDefaultPath(String root) {
        return getRootPath(root) + "download" + File.separator;
    }

    public static String getTempDirPath() {
        return getTempDirPath(UPDATE_ROOT);
    }

    /**
     * Each root has its own temp folder, so managers never share partial files.
     */
    public static String getTempDirPath(String root) {
        return getRootPath(root) + "temp" + File.separator;
    }
}
