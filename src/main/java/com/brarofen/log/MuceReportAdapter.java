/*
 * Uploads one log file to a report server and reports whether the upload succeeded. The file is
 * read through LogFileInputStream, which puts a header line in front of it, then gzipped into
 * memory, AES-encrypted into the same buffer, and sent as the body of an HTTP POST. The target URL
 * comes from LogReporter when it has one; otherwise it is built from the app's version. An upload
 * counts as a success only when the server answers with status 200, and every exception or
 * OutOfMemoryError is logged and reported as false.
 */
package com.brarofen.log;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.brarofen.base.utils.CipherUtil;
import com.brarofen.base.utils.GZipUtil;
import com.brarofen.rpc.http.client.PhoenixHttpClient;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ByteArrayEntity;

public class MuceReportAdapter extends AbstractReportAdapter {
  /**
   * A single client is created with the adapter and reused for every upload.
   */
  private final PhoenixHttpClient httpClient;

  public MuceReportAdapter() {
    httpClient = new PhoenixHttpClient();
  }

  @Override
  public boolean onReportFile(Context context, String logFilePath) {
    // Returns true only when the server answered 200; all failures surface as false, not as
    // exceptions.
    return sendLogToServer(context, logFilePath);
  }

  @Override
  public void onConfigChanged(Context context) {}

  @Override
  public boolean supportPolicy() {
    return true;
  }

  /**
   * A URI set on LogReporter takes precedence; otherwise the version code and name go into the
   * query string. If the package lookup fails, both stay empty.
   */
  private String getReportURL(Context context) {
    if (LogReporter.getReportUri() != null) {
      return LogReporter.getReportUri().toString();
    }

    String versionCode = "";
    String versionName = "";
    try {
      PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
      versionCode = String.valueOf(packageInfo.versionCode);
      // A null versionName becomes the text "null" through String.valueOf.
      versionName = String.valueOf(packageInfo.versionName);
    } catch (PackageManager.NameNotFoundException e) {
      e.printStackTrace();
    }
    // The positional specifiers %1$s and %2$s bind the code and the name in that order.
    return String.format("http://log.example/p/android?vc=%1$s&vn=%2$s&key_version=2", versionCode, versionName);
  }

  private boolean sendLogToServer(Context context, String logPath) {
    boolean success = false;
    BufferedInputStream logInput = null;
    ByteArrayOutputStream tmp = null;
    try {
      // Wrapping in LogFileInputStream makes the header bytes come before the file bytes in what
      // gets compressed.
      logInput = new BufferedInputStream(new LogFileInputStream(context, new FileInputStream(logPath)));
      tmp = new ByteArrayOutputStream();
      GZipUtil.zip(logInput, tmp);
      // toByteArray returns a copy, so resetting tmp afterwards does not affect this input, and
      // tmp can be reused to hold the ciphertext.
      ByteArrayInputStream inputStream = new ByteArrayInputStream(tmp.toByteArray());
      tmp.reset();
      CipherUtil.encrypt(inputStream, tmp, CipherUtil.getAESKey(context));
      HttpPost httpPost = new HttpPost(getReportURL(context));
      ByteArrayEntity byteArrayEntity = new ByteArrayEntity(tmp.toByteArray());
      httpPost.setEntity(byteArrayEntity);
      HttpResponse httpResponse = httpClient.execute(httpPost);
      final int statusCode = httpResponse.getStatusLine().getStatusCode();
      // Only 200 counts as a success; any other status, including other 2xx codes, is a failure.
      if (statusCode == 200) {
        success = true;
      } else {
        success = false;
      }
    } catch (OutOfMemoryError e) {
      e.printStackTrace();
      success = false;
    } catch (Exception e) {
      e.printStackTrace();
      success = false;
    } finally {
      try {
        logInput.close();
        tmp.close();
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
    return success;
  }

  /**
   * Yields the header line first and then the file's bytes, so the result looks like one stream.
   */
  private class LogFileInputStream extends InputStream {
    private final FileInputStream input;
    private final ByteArrayInputStream headerInput;

    public LogFileInputStream(Context context, FileInputStream is) {
      this.input = is;
      String header = LogUtil.buildHeaderLine(context) + "\n";
      // getBytes uses the platform default charset.
      headerInput = new ByteArrayInputStream(header.getBytes());
    }

    @Override
    public int read() throws IOException {
      // For a ByteArrayInputStream, available() is the count of unread header bytes, so the file
      // is read only once the header is used up.
      if (headerInput.available() > 0) {
        return headerInput.read();
      }
      // Only the single-byte read is overridden, so the bulk reads from BufferedInputStream fall
      // back to InputStream's default, which calls this method once per byte.
      return input.read();
    }

    @Override
    public void close() throws IOException {
      // The file stream is closed even if closing the header fails, and the header failure is
      // rethrown afterwards.
      IOException exception = null;
      try {
        headerInput.close();
      } catch (IOException e) {
        e.printStackTrace();
        exception = e;
      }
      input.close();
      if (exception != null) {
        throw exception;
      }
    }

  }
}
