package com.evdelix.download;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/** Keeps the app's process running while downloads go on; holds the one DownLoadManager. */
public class DownLoadService extends Service {

    /**
     * Created on demand and shared by static callers and the service.
     */
    private static DownLoadManager manager;

    /** Also works before Android has created the service. */
    public static synchronized DownLoadManager getDownLoadManager() {
        if (manager == null) {
            manager = new DownLoadManager();
        }
        return manager;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Saved tasks come back once the service has a context; they stay stopped.
        getDownLoadManager().recoverData(this);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_STICKY asks the system to recreate the service if it kills the process.
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
