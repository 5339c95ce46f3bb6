/*
 * A game-download front end over its own DownLoadManager rooted at ROOT, with breakpoint resume
 * turned on. init must run first so that saved tasks come back and new ones are persisted. The
 * progress and downloaded checks read a task's sizes and whether its final file exists.
 */
package com.evdelix.plugin_core.filedownloader.download;

import android.content.Context;

import com.evdelix.download.DownLoadManager;
import com.evdelix.download.TaskInfo;

import java.io.File;

/**
 * 用户中心H5的游戏下载，任务以游戏包的md5为id，文件名取url的最后一段。
 * 游戏包有自己的下载管理、任务记录和目录，SDK更新的清理不会删除它们
 */
public class DownLoadApi {
    /** The game downloads' root folder (see FileHelper). */
    public static final String ROOT = "evdelix_game";
    private static DownLoadApi sInstance;
    private final DownLoadManager mManager = new DownLoadManager(ROOT);

    public static synchronized DownLoadApi getInstance() {
        if (sInstance == null) {
            sInstance = new DownLoadApi();
        }
        return sInstance;
    }

    public void init(Context context) {
        mManager.setSupportBreakpoint(true);
        mManager.recoverData(context);
    }

    /**
     * 添加单个游戏下载任务，已有的任务继续下载
     */
    public void startDownLoad(Context context, String md5, String url) {
        if (mManager.getTaskInfo(md5) != null) {
            mManager.startTask(md5);
        } else {
            // The file name is everything after the last slash: ".../a/game.apk" gives "game.apk",
            // and a url without a slash is used whole.
            mManager.addTask(md5, url, url.substring(url.lastIndexOf("/") + 1));
        }
    }

    /**
     * 获取下载进度，0-100
     */
    public int getProgress(Context context, String md5, String pkgName, String url) {
        TaskInfo info = mManager.getTaskInfo(md5);
        if (info == null) {
            return 0;
        }
        if (new File(info.getFilePath()).exists()) {
            return 100;
        }
        // For example, 2500 of 10000 bytes gives 25. An unknown size (-1) or a size of 0 gives 0.
        // The multiplication is done in long, so large files do not overflow.
        return info.getFileSize() > 0 ? (int) (info.getDownFileSize() * 100 / info.getFileSize()) : 0;
    }

    public void stop(String md5) {
        mManager.stopTask(md5);
    }

    /**
     * 是否有下载完成的游戏
     */
    public boolean getDownloaded(Context context) {
        for (String id : mManager.getAllTaskID()) {
            // The task may have been deleted after the id list was copied, hence the null check.
            TaskInfo info = mManager.getTaskInfo(id);
            if (info != null && new File(info.getFilePath()).exists()) {
                return true;
            }
        }
        return false;
    }
}
