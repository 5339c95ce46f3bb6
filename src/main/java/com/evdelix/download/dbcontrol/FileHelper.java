package com.evdelix.download.dbcontrol;

import android.os.Environment;

import java.io.File;

/** Folders of the downloader: finished files, and the partial files being downloaded. */
public class FileHelper {

    private static String getRootPath() {
        return Environment.getExternalStorageDirectory().getPath() + File.separator + "evdelix" + File.separator;
    }

    public static String getFileDefaultPath() {
        return getRootPath() + "download" + File.separator;
    }

    public static String getTempDirPath() {
        return getRootPath() + "temp" + File.separator;
    }
}
