/*
 * Helpers for hashing, comparing, copying, deleting and reading files. Each method opens its
 * streams in try-with-resources, so the streams close on every path. getMd5ByFile, compareMd5 and
 * readSaveFileStr turn failures into null or false, while copyFile passes IOException to its
 * caller.
 */
package com.evdelix.plugin_core.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

public class FileUtils {

    /**
     * 文件的md5（32位小写），读不到时为null
     */
    public static String getMd5ByFile(File file) {
        try (InputStream in = new FileInputStream(file)) {
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                md5.update(buffer, 0, len);
            }
            // The %032x format keeps leading zeros that BigInteger's hex form would drop, and
            // signum 1 keeps the value positive, so a digest whose first byte is 0x0a prints as
            // "0a…", not "a…".
            return String.format("%032x", new BigInteger(1, md5.digest()));
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static boolean compareMd5(File file1, File file2) {
        String md5 = getMd5ByFile(file1);
        // Null from the first file gives false, and a null from the second never equals a real
        // hash, so two unreadable files count as different.
        return md5 != null && md5.equals(getMd5ByFile(file2));
    }

    public static void copyFile(File src, File dst) throws IOException {
        copyFile(new FileInputStream(src), dst.getAbsolutePath());
    }

    public static void copyFile(InputStream in, String dstPath) throws IOException {
        // The passed stream is closed here as well, so the caller gives up ownership of it; an
        // existing file at dstPath is truncated and overwritten.
        try (InputStream input = in; OutputStream out = new FileOutputStream(dstPath)) {
            byte[] buffer = new byte[8192];
            int len;
            while ((len = input.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
        }
    }

    public static void deleteFile(String path) {
        // The boolean from delete is ignored, so a missing file is silently a no-op.
        new File(path).delete();
    }

    /**
     * 读取文件内容，文件不存在或读取失败时为null
     */
    public static String readSaveFileStr(String path) {
        File file = new File(path);
        if (!file.exists()) {
            return null;
        }
        try (InputStream in = new FileInputStream(file)) {
            // The buffer is sized from the length at this moment and cast to int, so it holds
            // files under 2 GiB, and bytes added after this point are not read.
            byte[] data = new byte[(int) file.length()];
            int off = 0;
            int len;
            // A single read may return fewer bytes than asked, so the loop runs until the buffer
            // is full or the stream ends; off counts the bytes actually read.
            while (off < data.length && (len = in.read(data, off, data.length - off)) != -1) {
                off += len;
            }
            // Only off bytes are decoded, so a file that shrank is not padded with zero bytes;
            // trim removes surrounding whitespace such as a trailing newline.
            return new String(data, 0, off, StandardCharsets.UTF_8).trim();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }
}
