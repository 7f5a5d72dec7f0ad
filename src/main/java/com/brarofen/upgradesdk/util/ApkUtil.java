/*
 * Hands an APK URI to whatever activity views the APK MIME type, which DownloadUtil also sets on
 * its requests.
 */
package com.brarofen.upgradesdk.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class ApkUtil {
    public static final String MIME_APK = "application/vnd.android.package-archive";

    /**
     * 打开系统安装界面安装下载好的 apk
     */
    public static void install(Context context, String fileUri) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.parse(fileUri), MIME_APK);
        // NEW_TASK allows starting from a non-activity context, and the read grant lets the
        // receiving app open a content URI.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        context.startActivity(intent);
    }
}
