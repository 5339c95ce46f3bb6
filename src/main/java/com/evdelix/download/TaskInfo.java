/*
 * The identity and progress of one download. The final path and the temp file are derived on each
 * call from the root, file name and task id.
 */
package com.evdelix.download;

import com.evdelix.download.dbcontrol.FileHelper;

import java.io.File;

/** One download task: where it comes from, where it goes, and how far it is. */
public class TaskInfo {
    /** The root of the manager's folders (see FileHelper). */
    private final String root;
    private final String taskID;
    private final String url;
    private final String fileName;
    /**
     * Written by the download thread and read by others, hence volatile. fileSize is -1 when the
     * server gave no length.
     */
    volatile long downFileSize;
    volatile long fileSize;
    volatile boolean downloading;

    TaskInfo(String root, String taskID, String url, String fileName) {
        this.root = root;
        this.taskID = taskID;
        this.url = url;
        this.fileName = fileName;
    }

    public String getTaskID() {
        return taskID;
    }

    public String getUrl() {
        return url;
    }

    public String getFileName() {
        return fileName;
    }

    public String getFilePath() {
        return FileHelper.getFileDefaultPath(root) + fileName;
    }

    public long getDownFileSize() {
        return downFileSize;
    }

    public long getFileSize() {
        return fileSize;
    }

    public boolean isDownloading() {
        return downloading;
    }

    /**
     * The temp file is named by the task id, so tasks with different ids under one root never
     * share a partial file.
     */
    File getTempFile() {
        return new File(FileHelper.getTempDirPath(root), taskID);
    }
}
