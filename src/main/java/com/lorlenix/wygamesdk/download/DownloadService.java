/*
 * Downloads a file from a URL passed in the start intent through the system DownloadManager, then
 * opens the system installer on it once the download succeeds. onStartCommand reads the URL on a
 * new thread and enqueues the request, keeping the returned id. The receiver registered in
 * onCreate reacts to each download-complete broadcast by querying that id. On success it rebuilds
 * the file path from the same URL suffix, launches the install intent and stops the service. The
 * receiver is unregistered in onDestroy, so it stays registered for exactly the service's
 * lifetime.
 */
package com.lorlenix.wygamesdk.download;

import android.app.DownloadManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.support.v4.content.FileProvider;
import android.webkit.MimeTypeMap;

import com.lorlenix.wygamesdk.utils.CommonUtils;
import com.lorlenix.wygamesdk.utils.Logger;
import com.lorlenix.wygamesdk.utils.ToastUtils;

import java.io.File;

/**
 * @Description: 下载服务
 */
public class DownloadService extends Service {

    /**
     * Set in startDownload and read by checkDownloadStatus, so a status check relies on a request
     * having been enqueued first.
     */
    private DownloadManager downloadManager;
    /**
     * Id returned by enqueue; the completion check filters on it, so only this id's status decides
     * whether an install starts.
     */
    private long downloadId;
    /**
     * Source URL; its part from the last slash onward names both the saved file and the path
     * rebuilt on completion.
     */
    private String downloadUrl;


    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     *初始化service，设置广播监听
     */
    @Override
    public void onCreate() {
        super.onCreate();
        registerReceiver(completeReceiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
    }


    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A sticky restart after the process was killed brings no intent, so nothing to download.
        if (intent == null) {
            stopSelf();
            return START_NOT_STICKY;
        }
        // The extra is read and the request enqueued off the main thread; the fields written here
        // are later read by the receiver.
        new Thread(new Runnable() {
            @Override
            public void run() {
                downloadUrl = intent.getStringExtra(CommonUtils.getString(CommonUtils.getResourceId("wy_key_download_url", "string")));
                Logger.logLongError("下载地址："+downloadUrl);
                startDownload();
            }
        }).start();

        // Each new start command overwrites downloadUrl and downloadId, so only the most recent
        // download is checked on completion.
        return super.onStartCommand(intent, flags, startId);
    }


    private BroadcastReceiver completeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Every completion broadcast leads to a query by the stored id; the broadcast's own
            // extras are not read.
            checkDownloadStatus();
        }
    };

    /**
     *使用系统下载器下载
     */
    private void startDownload() {
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(downloadUrl));
        // 下载过程中通知栏有通知消息
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE);
        request.setVisibleInDownloadsUi(true);
        // 不允许漫游状态下下载
        request.setAllowedOverRoaming(false);
        // For a URL ending in .apk the lookup yields the APK MIME type; an extension the map does
        // not know gives null.
        String mimeString = MimeTypeMap.getSingleton().getMimeTypeFromExtension(MimeTypeMap.getFileExtensionFromUrl(downloadUrl));
        request.setMimeType(mimeString);
        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, downloadUrl.substring(downloadUrl.lastIndexOf("/")));
        downloadManager = (DownloadManager) CommonUtils.getContext().getSystemService(Context.DOWNLOAD_SERVICE);
        downloadId = downloadManager.enqueue(request);
        ToastUtils.show(CommonUtils.getString(CommonUtils.getResourceId("wy_download_start", "string")));
    }



    /**
     *检查下载状态，下载成功则安装
     */
    private void checkDownloadStatus() {
        DownloadManager.Query query = new DownloadManager.Query();
        query.setFilterById(downloadId);
        Cursor c = downloadManager.query(query);
        // No row means the DownloadManager does not know the id, so nothing happens beyond closing
        // the cursor.
        if (c.moveToFirst()) {
            int status = c.getInt(c.getColumnIndex(DownloadManager.COLUMN_STATUS));
            if (status == DownloadManager.STATUS_SUCCESSFUL) {
                String path=Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath()+File.separator+ downloadUrl.substring(downloadUrl.lastIndexOf("/"));
                installApk(new File(path));
                // Only success stops the service; a failed or pending status leaves it running
                // with the receiver still registered.
                stopSelf();
            }
        }
        c.close();
    }

    /**
     * 安装APK文件
     */
    private void installApk(File file) {
        if (!file.exists()) return;
        Intent intent = new Intent(Intent.ACTION_VIEW);
        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = FileProvider.getUriForFile(CommonUtils.getContext(), CommonUtils.getContext().getPackageName() + ".fileprovider", file);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK);
        } else {
            uri = Uri.fromFile(file);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        // Starting an activity from a non-activity context needs FLAG_ACTIVITY_NEW_TASK, which
        // both branches set.
        CommonUtils.getContext().startActivity(intent);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterReceiver(completeReceiver);
    }
}
