package com.evdelix.utils;

import com.evdelix.plugin_core.utils.FileUtils;

import java.io.File;

public class MD5 {

    /** Whether the file's MD5 (hex, any case) is md5. */
    public static boolean isFileMd5(String filePath, String md5) {
        String actual = FileUtils.getMd5ByFile(new File(filePath));
        // A null digest, e.g. from an unreadable file, counts as no match.
        return actual != null && actual.equalsIgnoreCase(md5);
    }
}
