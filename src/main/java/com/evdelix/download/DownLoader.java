/*
 * Runs one task's HTTP download on a new thread. It asks for the rest of a partial temp file with
 * a Range header, renames the finished temp file to the final path and tells the manager. The
 * worker field is the stop signal: start creates a thread only when none is set, and stop clears
 * it. Under this object's lock, open, write and the final move each check that the current thread
 * is still the worker before touching files or progress.
 */
package com.evdelix.download;

import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads one task on its own thread into the temp folder, continuing a partial file with a
 * Range header when breakpoints are supported, then moves it to the download folder.
 */
public class DownLoader {

    /**
     * Told on the main thread through DownLoadManager.finished; both methods are called for each
     * finished task.
     */
    public interface DownLoadSuccess {
        void onTaskSuccess(String taskID);

        void onTaskSuccess(String taskID, String filePath);
    }

    private final DownLoadManager manager;
    final TaskInfo info;
    /** The thread that may write; a stopped or replaced thread finds it changed and quits. */
    private Thread worker;

    DownLoader(DownLoadManager manager, TaskInfo info) {
        this.manager = manager;
        this.info = info;
    }

    synchronized void start() {
        if (worker == null) {
            worker = new Thread(this::download, "download-" + info.getTaskID());
            info.downloading = true;
            worker.start();
        }
    }

    /**
     * Does not interrupt the thread: a blocked read goes on until it returns, and only the next
     * guarded step notices.
     */
    synchronized void stop() {
        worker = null;
        info.downloading = false;
    }

    /** Opens the temp file, unless this thread was stopped (so a deleted task leaves nothing behind). */
    private synchronized OutputStream open(File temp, boolean append) throws IOException {
        if (worker != Thread.currentThread()) {
            return null;
        }
        temp.getParentFile().mkdirs();
        return new FileOutputStream(temp, append);
    }

    private synchronized boolean write(OutputStream out, byte[] buf, int n) throws IOException {
        if (worker != Thread.currentThread()) {
            return false;
        }
        out.write(buf, 0, n);
        // Counted under the same lock as the worker check, so a stopped task's size stops changing
        // at the moment it is stopped.
        info.downFileSize += n;
        return true;
    }

    private void download() {
        File temp = info.getTempFile();
        HttpURLConnection conn = null;
        try {
            // Without breakpoint support, every run starts from zero.
            if (!manager.isSupportBreakpoint()) {
                temp.delete();
            }
            long done = temp.length();
            conn = (HttpURLConnection) new URL(info.getUrl()).openConnection();
            // A 15-second limit on connecting and on each read, so a stalled server fails the task
            // instead of blocking forever.
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(15000);
            // For example, a 1000-byte temp file sends "bytes=1000-"; a server answering 206 sends
            // the rest, and those bytes are appended.
            if (done > 0) {
                conn.setRequestProperty("Range", "bytes=" + done + "-");
            }
            int code = conn.getResponseCode();
            if (code != HttpURLConnection.HTTP_OK && code != HttpURLConnection.HTTP_PARTIAL) {
                throw new IOException("HTTP " + code);
            }
            // A 200 means the server ignored the range, so the temp file is rewritten from the
            // start (append is false when done is 0).
            if (code == HttpURLConnection.HTTP_OK) {
                done = 0; // the server sent the whole file
            }
            long length = conn.getContentLengthLong();
            info.downFileSize = done;
            // For example, 1000 bytes done plus 4000 remaining gives 5000. An unknown length is
            // kept as -1, which skips the completeness check below.
            info.fileSize = length < 0 ? -1 : done + length;
            manager.save();
            try (InputStream in = conn.getInputStream(); OutputStream out = open(temp, done > 0)) {
                byte[] buf = new byte[8192];
                int n;
                while ((n = in.read(buf)) != -1) {
                    // A null stream or a refused write means this thread was stopped or replaced.
                    // It returns without touching state that now belongs to another thread.
                    if (out == null || !write(out, buf, n)) {
                        return;
                    }
                }
            }
            // A stream that ended early counts as a failure, and the temp file is kept for a later
            // resume.
            if (info.fileSize >= 0 && info.downFileSize < info.fileSize) {
                throw new IOException("cut at " + info.downFileSize + " of " + info.fileSize + " bytes");
            }
            File file = new File(info.getFilePath());
            synchronized (this) {
                if (worker != Thread.currentThread()) {
                    return;
                }
                file.getParentFile().mkdirs();
                // Any older file at the final path is deleted first so that renameTo can succeed.
                file.delete();
                if (!temp.renameTo(file)) {
                    throw new IOException("cannot move to " + file);
                }
                // The worker is cleared inside the lock, so the task shows as not downloading
                // before listeners hear of it.
                stop();
            }
            manager.finished(info);
        } catch (IOException e) {
            Log.e("_download_", "下载失败 " + info.getTaskID() + ": " + e);
            // Only the current worker clears state, so a replaced thread's error cannot stop the
            // thread that replaced it.
            synchronized (this) {
                if (worker == Thread.currentThread()) {
                    stop();
                }
            }
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
