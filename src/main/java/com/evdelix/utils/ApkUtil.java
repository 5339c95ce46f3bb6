package com.evdelix.utils;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.ParcelFileDescriptor;

import com.evdelix.download.dbcontrol.FileHelper;

import java.io.File;
import java.io.FileNotFoundException;

public class ApkUtil {

    private static final String APK_TYPE = "application/vnd.android.package-archive";

    /**
     * Opens the system installer on the apk (in a download folder of FileHelper), through Provider
     * from Android 7 (file:// may not leave the app).
     */
    public static void install(Context context, File apk) {
        Uri uri = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
                ? Uri.parse("content://" + context.getPackageName() + ".evdelix.apk/"
                + Uri.encode(apk.getParentFile().getParentFile().getName()) + "/" + Uri.encode(apk.getName()))
                : Uri.fromFile(apk);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, APK_TYPE);
        // NEW_TASK lets a non-Activity Context start the installer, and the read grant lets it
        // open the content Uri.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        context.startActivity(intent);
    }

    /** Serves the downloaded packages (root/name: a root's download folder, by name) to the installer, read only. */
    public static class Provider extends ContentProvider {

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
            // getName keeps only the last name part of the segment, so the file is looked up
            // directly inside the root's download folder.
            File file = new File(FileHelper.getFileDefaultPath(uri.getPathSegments().get(0)),
                    new File(uri.getLastPathSegment()).getName());
            // The file is opened read-only whatever mode the caller asks for.
            return ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
        }

        @Override
        public String getType(Uri uri) {
            // Every Uri is reported as an apk, so the installer accepts it.
            return APK_TYPE;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            // query, insert, delete and update do nothing and return null or 0, since only
            // openFile and getType are used.
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }
}
