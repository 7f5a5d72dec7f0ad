/*
 * Downloads the pending push messages for one device over HTTP and passes each element of the
 * returned JSON array, as text, to a PushEntityHandler. The request carries the did, the app
 * version name and the network type, plus an optional auth cookie. fetchPendingPush does the work
 * on the calling thread. fetchPendingPushAsync runs the same method on a new thread and passes its
 * boolean result to a Callback.
 */
package com.brarofen.push.fecther;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.brarofen.base.http.HttpClientWrapper;
import com.brarofen.base.utils.NetworkUtil;
import com.brarofen.base.utils.SystemUtil;
import com.brarofen.push.handler.PushEntityHandler;

import java.net.URLEncoder;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;

public class OfflinePushFetcher {
  private static final String TAG = "PushPending";

  private PushEntityHandler pushHandler;
  private Context context;

  private String did;

  public OfflinePushFetcher(Context context, String did, PushEntityHandler pushHandler) {
    this.context = context;
    this.did = did;
    this.pushHandler = pushHandler;
  }

  /**
   * Returns true only when the server answered 200 with a non-empty JSON array. A handler
   * exception for one element is logged and the loop continues, so the result stays true. Any
   * network, encoding or JSON error reaches the outer catch and ends in false.
   */
  public boolean fetchPendingPush(String wdjAuth) {
    Log.d(TAG, "Start fetch pending push request");

    final HttpClient httpClient = HttpClientWrapper.newInstance(new DefaultHttpClient());
    try {
      boolean wifi = NetworkUtil.isWifiConnected(context);
      String network = wifi ? "wifi" : "mobile";
      String version = SystemUtil.getVersionName(context);
      // did and version are URL-encoded, while network is one of two fixed literals. A null did or
      // version makes URLEncoder throw, which the outer catch turns into false.
      String uri = "http://push.example/v3/list?status=0&did=" + URLEncoder.encode(did,
          "UTF-8") + "&version=" + URLEncoder.encode(version, "UTF-8") + "&network=" + network;
      HttpGet request = new HttpGet(uri);
      // TextUtils.isEmpty treats null as empty, so the cookie is added only for a non-empty token.
      if (!TextUtils.isEmpty(wdjAuth)) {
        request.addHeader("Cookie", "wdj_auth=" + wdjAuth);
      }

      Log.d(TAG, "Fetch pending push v3 started, did is " + did + ", auth is "
          + TextUtils.isEmpty(wdjAuth));
      HttpResponse response = httpClient.execute(request);
      if (response.getStatusLine().getStatusCode() != HttpStatus.SC_OK) {
        Log.d(TAG, "Fetch pending push v3 failed, http error: "
            + response.getStatusLine().getStatusCode());
        return false;
      }

      byte[] bytes = EntityUtils.toByteArray(response.getEntity());
      JSONArray json = new JSONArray(new String(bytes, "utf-8"));
      if (json.length() == 0) {
        Log.d(TAG, "Fetch pending push v3 finished, no content");
        return false;
      }
      for (int i = 0; i < json.length(); i++) {
        // Android's org.json getString turns non-string elements into their JSON text, so the
        // handler always receives a string to parse itself.
        String entity = json.getString(i);
        try {
          pushHandler.onReceiveEntitiesJson(entity);
        } catch (Exception e) {
          Log.d(TAG, "Fetch pending push v3 finished, format error: ");
        }
      }

      return true;
    } catch (Exception e) {
      e.printStackTrace();
      Log.d(TAG, "Fetch pending push v3 failed, request error: " + e.getMessage());
    } finally {
      // Runs on every exit path, including the early false returns, so the client's connections
      // are released each time.
      if (httpClient != null && httpClient.getConnectionManager() != null) {
        httpClient.getConnectionManager().shutdown();
      }
    }

    return false;
  }

  public void fetchPendingPushAsync(String wdjAuth, Callback callback) {
    new FetchPendingPushThread(wdjAuth, callback).start();
  }

  /**
   * Each fetchPendingPushAsync call starts its own thread, so overlapping calls fetch in parallel.
   */
  private class FetchPendingPushThread extends Thread {

    private Callback callback;
    private String wdjAuth;

    public FetchPendingPushThread(String wdjAuth, Callback callback) {
      this.wdjAuth = wdjAuth;
      this.callback = callback;
    }

    @Override
    public void run() {
      boolean hasContent = fetchPendingPush(wdjAuth);
      if (callback != null) {
        // The callback runs on the worker thread, not on the caller's thread. With a null callback
        // the result is dropped.
        callback.fetchCompleted(hasContent);
      }
    }

  }

  public interface Callback {
    void fetchCompleted(boolean hasContent);
  }

}
