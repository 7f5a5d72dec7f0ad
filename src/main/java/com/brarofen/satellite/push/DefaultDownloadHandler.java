/*
 * Turns a push Download entry into a DownloadManager request and enqueues it, reporting to the
 * push parser whether the download was queued.
 */
package com.brarofen.satellite.push;

import android.app.DownloadManager;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.brarofen.push.PushEntityParser;
import com.brarofen.push.protocol.PushEntityV1;

public class DefaultDownloadHandler implements PushEntityParser.DownloadHandler {

    private static final String LOG_TAG = "DefaultDownloadHandler";
    private Context context;

    public DefaultDownloadHandler(Context context) {
        this.context = context;
    }

    /**
     * Returns false only when no request could be built, which happens for an empty URL. Otherwise
     * the system download service takes over, and true is returned without waiting for the
     * download's result.
     */
    @Override
    public final boolean handleDownload(PushEntityV1.Download download) {
        DownloadManager.Request req = buildRequest(download);
        if (req != null) {
            DownloadManager downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
            downloadManager.enqueue(req);
            return true;
        } else
            return false;
    }

    private DownloadManager.Request buildRequest(PushEntityV1.Download download) {
        if (TextUtils.isEmpty(download.getUrl())) {
            Log.e(LOG_TAG, "download url is empty");
            return null;
        }

        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(download.getUrl()));
        if (TextUtils.isEmpty(download.getTitle()) && TextUtils.isEmpty(download.getDetail())) {
            request.setTitle("");
        }

        // The title comes from the entry's title, falling back to its detail text when the title
        // is empty.
        if (TextUtils.isEmpty(download.getTitle())) {
            request.setTitle(download.getDetail());
        } else {
            request.setTitle(download.getTitle());
        }
        return request;
    }
}
