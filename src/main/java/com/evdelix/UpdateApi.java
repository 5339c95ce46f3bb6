/*
 * Checks for an app update and installs it, downloading the APK in the background through a
 * DownLoadManager taken from DownLoadService. init starts the service and, 50 ms later on the
 * handler, takes the manager, restores saved tasks and registers a receiver that resumes all tasks
 * on Wi-Fi and pauses them on other networks. startUpdate must run only after that, because the
 * skip and download paths call manager. startUpdate checks storage permission and uses the update
 * level and the stored version to decide whether to update. It then clears old downloads, offers
 * to install an APK that passes the MD5 check, or starts or resumes the download. The caller's
 * listener gets true only when the user chose to install, and false on every other reported
 * outcome.
 */
package com.evdelix;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.util.Log;
import android.view.View;

import com.evdelix.download.DownLoadManager;
import com.evdelix.download.DownLoadService;
import com.evdelix.download.DownLoader;
import com.evdelix.download.dbcontrol.FileHelper;
import com.evdelix.network.NetStateChangeReceiver;
import com.evdelix.network.NetworkType;
import com.evdelix.network.NetworkUtil;
import com.evdelix.utils.ApkUtil;
import com.evdelix.utils.FileUtil;
import com.evdelix.utils.MD5;
import com.evdelix.utils.PackageInfoUtil;
import com.evdelix.utils.PreferenceUtil;
import com.evdelix.utils.TipsUtil;

import java.io.File;

public class UpdateApi {

    /**
     * Created on the first getInstance call; onDestroy sets it back to null so that the next call
     * builds a new object.
     */
    private static UpdateApi instance;

    private UpdateApi() {

    }

    public static UpdateApi getInstance() {
        if (instance == null) {
            instance = new UpdateApi();
        }
        return instance;
    }

    /**
     * The listener is read only when the init message is handled, so it must be set before then to
     * receive initSuccess.
     */
    public void setListener(ApiListener listener) {
        this.listener = listener;
    }

    private ApiListener listener;

    /**
     * Null until the handler processes the message that init posts.
     */
    private DownLoadManager manager;
    /**
     * Kept so that onDestroy can unregister it.
     */
    private NetStateChangeReceiver receiver;

    /**
     * Starts the service and posts message 0, which carries the context, with a 50 ms delay. The
     * manager is read from DownLoadService only when the handler processes that message, not here.
     */
    public void init(Context context) {
        context.startService(new Intent(context, DownLoadService.class));
        Message msg = new Message();
        msg.what = 0;
        msg.obj = context;
        handler.sendMessageDelayed(msg, 50);
    }


    /**
     * On Android 6.0 and later, the update goes ahead only if write access to external storage is
     * already granted. Otherwise, or if the check throws, the listener gets false and nothing is
     * downloaded; this method does not request the permission.
     */
    public void startUpdate(final Context context, final String url
            , final String md5, final int updateLevel, final String sdkVersion
            , final CommonListener isNotToInitListener) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int permission;
            try {
                permission = ActivityCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                if (permission != PackageManager.PERMISSION_GRANTED) {
                    Log.e("_update_", "===>\n" + "沒有權限，此次初始化獲取權限，不做更新");
                    isNotToInitListener.result(false);
                } else {
                    doUpdateAction(context, url, md5, updateLevel, sdkVersion, isNotToInitListener);
                }
            } catch (Exception e) {
                e.printStackTrace();
                isNotToInitListener.result(false);
            }
        } else {//6.0以前的版本
            doUpdateAction(context, url, md5, updateLevel, sdkVersion, isNotToInitListener);
        }
    }


    /**
     * The APK is stored under FileHelper's default path and named by the last path segment of the
     * URL. Its download task is keyed by the lowercased MD5, so one string identifies both the
     * task and the expected hash.
     */
    private void doUpdateAction(final Context context, final String url,
                                final String md5,
                                final int updateLevel, final String sdkVersion,
                                final CommonListener isNotToInitListener) {
        Log.e("_update_", "===>\n" + "startUpdate");

        final File fileDir = new File(FileHelper.getFileDefaultPath());
        final File tempDir = new File(FileHelper.getTempDirPath());
        Log.e("update", "===>\n" + "updateLevel:"+updateLevel+"\n"+
                "PreferenceUtil.getString(context, TMP_LOCAL_VERSION):"+PreferenceUtil.getString(context, DLConstants.TMP_LOCAL_VERSION)+"\n"+
                "sdkVersion:"+sdkVersion
                );
        // Skips when the level is OFF. It also skips when the level is NEW_VERSION and this
        // sdkVersion was already dismissed, which the dismiss handler in tryToInstall records.
        // Example: level 1 with sdkVersion "2.0" and stored "2.0" skips; with stored "1.9" it
        // continues.
        if (updateLevel == DLConstants.UpdateLevel.OFF.value ||
                (updateLevel == DLConstants.UpdateLevel.NEW_VERSION.value &&
                        sdkVersion.equals(PreferenceUtil.getString(context, DLConstants.TMP_LOCAL_VERSION)))) {
            removeDownLoader(fileDir, tempDir, isNotToInitListener);
            return;
        }


        // For a URL ending in /files/game.apk this gives game.apk. With no slash, lastIndexOf
        // returns -1 and the whole string is used.
        final String fileName = url.substring(url.lastIndexOf("/") + 1);
        final String finalMd5 = md5.toLowerCase();

        Log.e("_update_", "===>\n" + "PackageInfoUtil.getEvdelixChannelId(context):"
                +PackageInfoUtil.getEvdelixChannelId(context));
        // The second argument is true when the app's channel id equals DL_CHANNEL_ID. A false
        // result removes all tasks and files and reports false.
        PackageInfoUtil.checkNewPackage(context, PackageInfoUtil.getEvdelixChannelId(context)
                .equals(DLConstants.DL_CHANNEL_ID), sdkVersion, new CommonListener() {
            @Override
            public void result(Object obj) {
                Log.e("_update_", "===>\n" + "obj:"+obj);
                if (!(Boolean) obj) {
                    removeDownLoader(fileDir, tempDir, isNotToInitListener);
                } else {
                    tryToInstall(finalMd5, sdkVersion, updateLevel, FileHelper.getFileDefaultPath() + fileName, context, new CommonListener() {
                        @Override
                        public void result(Object obj) {
                            // No valid APK is on disk. Every other task is deleted so that only
                            // this package's download remains, and then its task is resumed or
                            // created.
                            if (obj.equals(InstallResult.NO_APK)) {
                                for (String taskId : manager.getAllTaskID()) {
                                    if (!taskId.equals(finalMd5)) {
                                        manager.deleteTask(taskId);
                                    }
                                }

                                if (manager.getTaskInfo(finalMd5) != null) {
                                    Log.e("_update_", "===>\n" + "继续下载");
                                    manager.startTask(finalMd5);
                                } else {
                                    Log.e("_update_", "===>\n" + "开始下载");
                                    manager.addTask(finalMd5, url, fileName);
                                }

                                // The task is started first and then everything is paused on
                                // networks other than Wi-Fi. The receiver registered by the
                                // handler resumes all tasks when Wi-Fi returns.
                                if (!NetworkUtil.getNetworkType(context).equals(NetworkType.NETWORK_WIFI)) {
                                    Log.e("_update_", "===>\n" + "当前网络不是wifi");
                                    manager.stopAllTask();
                                }

                                // Replaces any earlier finish listener. Completion is only logged;
                                // installation happens on a later startUpdate call that finds the
                                // verified file.
                                manager.setDownloadFinishedListener(new DownLoader.DownLoadSuccess() {
                                    @Override
                                    public void onTaskSuccess(String taskID) {

                                    }

                                    @Override
                                    public void onTaskSuccess(String taskID, String filePath) {
                                        Log.e("_update_", "===>\n" + "下载完成");
                                    }
                                });
                                // Reported right away while the download goes on in the
                                // background.
                                isNotToInitListener.result(false);
                            } else if (obj.equals(InstallResult.IGNORE)) {
                                isNotToInitListener.result(false);

                            } else {
                                isNotToInitListener.result(true);
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * Used both when updates are off or already dismissed and when checkNewPackage reports nothing
     * new. It deletes every task and both directories before reporting false.
     */
    private void removeDownLoader(File fileDir, File tempDir, CommonListener listener) {
        for (String taskId : manager.getAllTaskID()) {
            manager.deleteTask(taskId);
        }
        Log.e("_update_", "===>\n" + "---- 已经是最新版本，删除旧包 ----");
        FileUtil.deleteFile(fileDir);
        FileUtil.deleteFile(tempDir);
        listener.result(false);
    }

    /**
     * The no-argument Handler constructor binds to the Looper of the thread that constructs
     * UpdateApi, so messages are handled on that thread.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Only the message that init posts, what 0 with a Context, is acted on.
            if (msg.what == 0 && msg.obj instanceof Context) {
                Context context = (Context) msg.obj;
                manager = DownLoadService.getDownLoadManager();
                manager.setSupportBreakpoint(true);
                // Restores the saved tasks, so a partial download can continue from where it
                // stopped with breakpoint support enabled on the line above.
                manager.recoverData(context);
                receiver = new NetStateChangeReceiver() {
                    @Override
                    public void networkChanged(NetworkType networkType) {
                        if (networkType == NetworkType.NETWORK_WIFI) {
                            Log.e("TAG", "networkChanged: NETWORK_WIFI");
                            manager.startAllTask();
                        } else {
                            Log.e("TAG", "networkChanged: NETWORK");
                            manager.stopAllTask();
                        }
                    }
                };
                NetStateChangeReceiver.register(context, receiver);
                if (listener != null) {
                    listener.initSuccess(manager);
                }
            }
        }
    };

    private enum InstallResult {
        TO_INSTALL,//点击了安装
        IGNORE,// 忽略了安装
        NO_APK//没有发现安装包
    }

    /**
     * context must be an Activity because of the cast below. A missing file, or a file failing the
     * MD5 check (which is deleted first), reports NO_APK. Otherwise a dialog is shown and its flag
     * argument is true unless the level is FOCUS. A click reports TO_INSTALL and then launches the
     * installer.
     */
    private void tryToInstall(String md5, final String sdkVersion,
                              final int updateLevel,
                              final String filePath, final Context context,
                              final CommonListener listener) {
        File gameFile = new File(filePath);
        if (gameFile.exists()) {
            if (MD5.isFileMd5(filePath, md5)) {
                Log.e("_update_", "url: " + DLConstants.UPDATE_PAGE_URL + "?gameId=" + PackageInfoUtil.getEvdelixAppId(context));
                TipsUtil.showDialog((Activity) context, DLConstants.UPDATE_PAGE_URL + "?gameId=" + PackageInfoUtil.getEvdelixAppId(context)
                        , "开始安装", "已下载完成", updateLevel != DLConstants.UpdateLevel.FOCUS.value
                        , new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                listener.result(InstallResult.TO_INSTALL);
                                ApkUtil.install(context, new File(filePath));
                            }
                        }, new DialogInterface.OnDismissListener() {

                            @Override
                            public void onDismiss(DialogInterface dialog) {
                                // Storing sdkVersion makes the NEW_VERSION check in doUpdateAction
                                // skip this version next time. Clearing it for the other levels
                                // keeps that check from matching.
                                if (updateLevel == DLConstants.UpdateLevel.NEW_VERSION.value) {
                                    PreferenceUtil.putString(context, DLConstants.TMP_LOCAL_VERSION, sdkVersion);
                                } else {
                                    PreferenceUtil.putString(context, DLConstants.TMP_LOCAL_VERSION, "");
                                }
                                listener.result(InstallResult.IGNORE);
                            }
                        });

            } else {
                if (gameFile.delete()) {
                    Log.e("_update_", "===>\n" + "更新文件不是原文件,已经删除");
                }
                listener.result(InstallResult.NO_APK);
            }
        } else {
            listener.result(InstallResult.NO_APK);
        }
    }


    /**
     * Unregisters the receiver, drops any pending init message and clears handler and instance.
     * Because handler is null afterwards, use getInstance for a new object before calling init
     * again.
     */
    public void onDestroy(Context context) {
        if (receiver != null) {
            NetStateChangeReceiver.unRegister(context, receiver);
        }
        if (handler != null) {
            handler.removeMessages(0);
        }
        this.handler = null;
        instance = null;
    }

    /**
     * Called from the handler with the restored manager once the init message is processed.
     */
    public interface ApiListener {
        void initSuccess(DownLoadManager downLoadManager);
    }
}
