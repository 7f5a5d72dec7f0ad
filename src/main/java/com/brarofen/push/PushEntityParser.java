/*
 * Carries out a push's redirect and returns which path was taken as one of three int codes. A
 * download, when present, takes precedence and goes to the DownloadHandler. Otherwise the intent
 * string is parsed as an intent URI and started as an activity in a new task.
 */
package com.brarofen.push;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.brarofen.push.protocol.PushEntityV1;

/**
 * 执行推送的去向：下载交给 {@link DownloadHandler}，其余按 intent URI 打开
 */
public class PushEntityParser {

  private static final String LOG_TAG = "PushEntityParser";

  public static final int REDIRECT_FAILED = 0;
  public static final int REDIRECT_INTENT = 1;
  public static final int REDIRECT_DOWNLOAD = 2;

  protected final Context context;
  private final DownloadHandler downloadHandler;

  public PushEntityParser(Context context, DownloadHandler downloadHandler) {
    this.context = context;
    this.downloadHandler = downloadHandler;
  }

  public int redirect(PushEntityV1.Redirect redirect) {
    if (redirect == null) {
      return REDIRECT_FAILED;
    }
    if (redirect.getDownload() != null) {
      // Once a download is present, the intent field is ignored even if it is set; a false result
      // from the handler gives REDIRECT_FAILED.
      return downloadHandler.handleDownload(redirect.getDownload()) ? REDIRECT_DOWNLOAD
          : REDIRECT_FAILED;
    }
    if (TextUtils.isEmpty(redirect.getIntent())) {
      return REDIRECT_FAILED;
    }
    try {
      Intent intent = Intent.parseUri(redirect.getIntent(), 0);
      // Required because the context may not be an Activity, and starting an activity from a
      // non-activity context without this flag throws.
      intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      context.startActivity(intent);
      return REDIRECT_INTENT;
    } catch (Exception e) {
      Log.d(LOG_TAG, "Redirect failed, " + redirect.getIntent() + ": " + e);
      return REDIRECT_FAILED;
    }
  }

  public interface DownloadHandler {
    boolean handleDownload(PushEntityV1.Download download);
  }
}
