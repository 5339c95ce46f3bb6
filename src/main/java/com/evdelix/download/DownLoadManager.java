/*
 * Keeps download tasks in a map by id, each run by its own DownLoader, and writes each task's url,
 * file name and size as one JSON object into preferences. recoverData must run first: it stores
 * the application context that save needs and rebuilds the saved tasks in a stopped state. Every
 * method that touches the map is synchronized on the manager. finished is called from a
 * DownLoader's thread once a file is in place, and it posts the listener call to the main thread.
 */
package com.evdelix.download;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.evdelix.download.dbcontrol.FileHelper;
import com.evdelix.utils.PreferenceUtil;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Download tasks keyed by an id (the file's md5). Tasks are kept in the preferences so that
 * recoverData can bring them back after a restart and startTask can resume them. Each manager has
 * its own root folder (see FileHelper) and its own saved tasks, so one's cleanup leaves another's alone.
 */
public class DownLoadManager {

    /**
     * The folder root given to every TaskInfo and the prefix of the preferences key; for example,
     * root "evdelix" gives the key "evdelix_download_tasks".
     */
    private final String root;
    private final String tasksKey;
    /**
     * Insertion-ordered, so startAllTask and getAllTaskID walk tasks in the order they were added.
     * Guarded by this manager's lock.
     */
    private final Map<String, DownLoader> tasks = new LinkedHashMap<>();
    /**
     * The application context, set only by recoverData; while it is null, save does nothing and
     * tasks are not persisted.
     */
    private Context context;
    /**
     * Read by DownLoader threads without the lock, hence volatile. When false, each download
     * deletes any partial file and starts from zero.
     */
    private volatile boolean supportBreakpoint;
    private volatile DownLoader.DownLoadSuccess finishedListener;

    /**
     * The package-private default: the self-update manager under FileHelper.UPDATE_ROOT.
     */
    DownLoadManager() {
        this(FileHelper.UPDATE_ROOT);
    }

    public DownLoadManager(String root) {
        this.root = root;
        this.tasksKey = root + "_download_tasks";
    }

    /**
     * Replacing an existing id stops the old loader before the new one starts. The old thread then
     * finds it is no longer the worker and quits at its next guarded step. The task list is saved
     * before the download begins.
     */
    public synchronized void addTask(String taskId, String url, String fileName) {
        DownLoader loader = new DownLoader(this, new TaskInfo(root, taskId, url, fileName));
        DownLoader old = tasks.put(taskId, loader);
        if (old != null) {
            old.stop();
        }
        save();
        loader.start();
    }

    /**
     * Does nothing for an unknown id; starting a loader that already has a worker does nothing.
     */
    public synchronized void startTask(String taskId) {
        DownLoader loader = tasks.get(taskId);
        if (loader != null) {
            loader.start();
        }
    }

    /**
     * Keeps the task and its files, so a later startTask resumes from the temp file when
     * breakpoints are on.
     */
    public synchronized void stopTask(String taskId) {
        DownLoader loader = tasks.get(taskId);
        if (loader != null) {
            loader.stop();
        }
    }

    public synchronized void startAllTask() {
        for (DownLoader loader : tasks.values()) {
            loader.start();
        }
    }

    public synchronized void stopAllTask() {
        for (DownLoader loader : tasks.values()) {
            loader.stop();
        }
    }

    /** Stops the task, forgets it and deletes its partial and finished file. */
    public synchronized void deleteTask(String taskId) {
        // After stop, the worker's guarded open, write and final move all refuse. The files
        // deleted here are therefore not recreated or moved into place.
        DownLoader loader = tasks.remove(taskId);
        if (loader != null) {
            loader.stop();
            loader.info.getTempFile().delete();
            new File(loader.info.getFilePath()).delete();
            save();
        }
    }

    /** A copy, so tasks may be deleted while it is walked. */
    public synchronized List<String> getAllTaskID() {
        return new ArrayList<>(tasks.keySet());
    }

    /**
     * Returns the live TaskInfo, whose sizes and downloading flag keep changing while its thread
     * runs.
     */
    public synchronized TaskInfo getTaskInfo(String taskId) {
        DownLoader loader = tasks.get(taskId);
        return loader == null ? null : loader.info;
    }

    public void setDownloadFinishedListener(DownLoader.DownLoadSuccess listener) {
        this.finishedListener = listener;
    }

    public void setSupportBreakpoint(boolean supportBreakpoint) {
        this.supportBreakpoint = supportBreakpoint;
    }

    boolean isSupportBreakpoint() {
        return supportBreakpoint;
    }

    /** Brings back the saved tasks (stopped) that this manager does not hold yet. */
    public synchronized void recoverData(Context context) {
        this.context = context.getApplicationContext();
        try {
            // A saved value that is not a JSON object makes this throw. The catch only logs, so
            // tasks recovered before a failing entry are kept.
            JSONObject saved = new JSONObject(PreferenceUtil.getString(context, tasksKey));
            for (Iterator<String> it = saved.keys(); it.hasNext(); ) {
                String id = it.next();
                // Ids already in the map are skipped, so a live loader is never replaced by a
                // saved copy.
                if (tasks.containsKey(id)) {
                    continue;
                }
                JSONObject task = saved.getJSONObject(id);
                TaskInfo info = new TaskInfo(root, id, task.getString("url"), task.getString("fileName"));
                info.fileSize = task.optLong("fileSize");
                File file = new File(info.getFilePath());
                // Progress comes from disk: a finished file counts its full length; otherwise the
                // temp file's length is used, which is 0 when the file does not exist.
                info.downFileSize = file.exists() ? file.length() : info.getTempFile().length();
                tasks.put(id, new DownLoader(this, info));
            }
        } catch (JSONException e) {
            Log.e("_download_", "没有可恢复的下载任务");
        }
    }

    /**
     * Rewrites the whole task list each time. DownLoader threads also call it, once they learn the
     * file size.
     */
    synchronized void save() {
        if (context == null) {
            return;
        }
        JSONObject saved = new JSONObject();
        try {
            for (DownLoader loader : tasks.values()) {
                saved.put(loader.info.getTaskID(), new JSONObject().put("url", loader.info.getUrl())
                        .put("fileName", loader.info.getFileName()).put("fileSize", loader.info.fileSize));
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        PreferenceUtil.putString(context, tasksKey, saved.toString());
    }

    /** Tells the listener on the main thread. */
    void finished(final TaskInfo info) {
        // The listener is read when the posted task runs, so whichever listener is set at that
        // moment is told. Both onTaskSuccess overloads are called, the id-only one first.
        new Handler(Looper.getMainLooper()).post(() -> {
            DownLoader.DownLoadSuccess listener = finishedListener;
            if (listener != null) {
                listener.onTaskSuccess(info.getTaskID());
                listener.onTaskSuccess(info.getTaskID(), info.getFilePath());
            }
        });
    }
}
