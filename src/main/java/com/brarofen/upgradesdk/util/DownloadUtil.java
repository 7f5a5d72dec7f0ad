/*
 * Queues a download with the system DownloadManager, tagged with the APK MIME type from ApkUtil.
 */
package com.brarofen.upgradesdk.util;

import android.app.DownloadManager;
import android.content.Context;
import android.net.Uri;
import android.os.Environment;

public class DownloadUtil {

    /**
     * 通过系统 DownloadManager 下载 apk
     * @return 下载 id，下载完成时 DownloadManager.ACTION_DOWNLOAD_COMPLETE 带回
     */
    public static long download(Context context, String url, String title) {
        DownloadManager downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
        request.setTitle(title);
        request.setMimeType(ApkUtil.MIME_APK);
        // The file is saved in the app's external files Downloads folder under the URL's last path
        // segment, e.g. .../files/Download/app-2.0.apk for a URL ending in /app-2.0.apk.
        request.setDestinationInExternalFilesDir(context, Environment.DIRECTORY_DOWNLOADS, Uri.parse(url).getLastPathSegment());
        return downloadManager.enqueue(request);
    }
}
