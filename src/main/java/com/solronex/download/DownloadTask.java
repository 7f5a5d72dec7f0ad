/*
 * Downloads an apk to the public Downloads folder while showing an ongoing progress notification,
 * then opens the system installer on it. A static block builds one shared OkHttp client with a 10
 * MB disk cache and a Picasso instance on top of it for the notification icon. run() loads the
 * icon, makes up to five download attempts and cancels the notification. It then either starts the
 * install or posts a failure toast. success stays set on the instance, so running the same task
 * again goes straight to installation.
 */
package com.solronex.download;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.NotificationCompat;
import android.widget.Toast;

import com.squareup.okhttp.Cache;
import com.squareup.okhttp.Dispatcher;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.squareup.picasso.LruCache;
import com.squareup.picasso.OkHttpDownloader;
import com.squareup.picasso.Picasso;
import com.brarofen.base.config.GlobalConfig;
import com.solronex.BatteryApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class DownloadTask implements Runnable {

    private static OkHttpClient http;
    private static Picasso picasso;
    static {
        http = new OkHttpClient();
        http.setFollowRedirects(true);
        http.setFollowSslRedirects(true);
        try {
            http.setCache(new Cache(GlobalConfig.getAppContext().getCacheDir(), 10 * 1024 * 1024));
        } catch (IOException ignored) {
            // run without a cache
        }
        // Asynchronous calls on this client run on the application's shared thread pool.
        http.setDispatcher(new Dispatcher(BatteryApplication.getThreadPool()));
        picasso = new Picasso.Builder(GlobalConfig.getAppContext())
                .downloader(new OkHttpDownloader(http))
                .memoryCache(new LruCache(15 * 1024 * 1024))
                .build();
    }

    public boolean success = false;
    public final File dst;
    public final DownloadInfo downloadInfo;

    public DownloadTask(DownloadInfo downloadInfo) {
        this.downloadInfo = downloadInfo;

        File download = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        download.mkdirs();
        // DownloadInfo does not override hashCode, so the suffix is the object's identity hash:
        // two DownloadInfo objects for one package write different files.
        dst = new File(download, downloadInfo.packageName + "-" + downloadInfo.hashCode() + ".apk");
    }

    private void tryInstall() {
        // Does nothing if the file is missing. FLAG_ACTIVITY_NEW_TASK is needed because the
        // installer is started from the application context, not an activity.
        if (dst.isFile()) {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            intent.setDataAndType(Uri.fromFile(dst), "application/vnd.android.package-archive");
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            GlobalConfig.getAppContext().startActivity(intent);
        }
    }

    private void tryDownload(NotificationCompat.Builder nb, NotificationManager nmgr, String tag, int id) throws IOException {
        com.squareup.okhttp.Request request = new com.squareup.okhttp.Request.Builder()
                .url(downloadInfo.url + "?flavor=solronex_wandoujia_market")
                .build();
        Response response = http.newCall(request).execute();
        if (!response.isSuccessful()) {
            // The body is closed before throwing so the connection is released; the caller counts
            // the exception as one failed attempt.
            response.body().close();
            throw new IOException("HTTP " + response.code());
        }
        InputStream is = response.body().byteStream();
        try {
            FileOutputStream fos = new FileOutputStream(dst);
            try {
                long total = response.body().contentLength();
                long current = 0;
                // contentLength is -1 when unknown, so total is not positive and bytes are copied
                // without progress. Otherwise each counts down one percent: for 1,000,000 bytes it
                // starts at 10,000. The notification updates whenever more than that has been read
                // since the last update.
                long each = total / 100;
                byte[] buf = new byte[4096];

                while (true) {
                    int c = is.read(buf);
                    if (c < 0) {
                        break;
                    }

                    if (total > 0) {
                        current += c;
                        each -= c;
                        if (each < 0) {
                            each = total / 100;
                            nb.setProgress(100, (int) (current * 100 / total), false);
                            nmgr.notify(tag, id, nb.build());
                        }
                    }
                    fos.write(buf, 0, c);
                }
            } finally {
                fos.close();
            }
        } finally {
            is.close();
        }
    }

    @Override
    public void run() {
        if (success) {
            tryInstall();
        } else {
            try {
                Bitmap icon = null;
                try {
                    // get() blocks until the icon loads; when it fails, icon stays null and the
                    // notification has no large icon.
                    icon = picasso.load(downloadInfo.iconUrl).get();
                } catch (IOException e) {
                    e.printStackTrace(); // download without the icon
                }
                NotificationCompat.Builder nb = new NotificationCompat.Builder(GlobalConfig.getAppContext())
                                .setLargeIcon(
                                        icon
                                ).setContentTitle(downloadInfo.title)
                                .setSmallIcon(GlobalConfig.getAppContext().getApplicationInfo().icon)
                                .setOngoing(true)
                                .setAutoCancel(false);
                NotificationManager nmgr = (NotificationManager) GlobalConfig.getAppContext().getSystemService(Context.NOTIFICATION_SERVICE);
                // Tag and id both come from the package name, so progress updates and the final
                // cancel address the same notification.
                int id = downloadInfo.packageName.hashCode();
                String tag = downloadInfo.packageName;
                try {
                    nb.setProgress(0, 0, true);
                    nmgr.notify(tag, id, nb.build());
                    // Each attempt restarts from byte zero because FileOutputStream truncates dst;
                    // any Throwable, not only IOException, counts as a failed try.
                    for (int i = 0; i < 5; i++) {
                        try {
                            tryDownload(nb, nmgr, tag, id);
                            success = true;
                            break;
                        } catch (Throwable e) {
                            e.printStackTrace();
                        }
                    }
                } finally {
                    // In finally so the ongoing, non-dismissable notification is removed even when
                    // notify or the attempts throw.
                    nmgr.cancel(tag, id);
                }

                if (success) {
                    tryInstall();
                } else {
                    // The failure toast is posted to the main looper rather than shown from this
                    // worker thread.
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(GlobalConfig.getAppContext(), "下载失败", Toast.LENGTH_LONG).show();
                        }
                    });
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }
}
