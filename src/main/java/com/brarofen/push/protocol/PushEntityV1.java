/*
 * Data holder for a version-1 push notification. It has getters only and nothing here sets the
 * fields, so any of them may be null or 0 when absent from the source data.
 */
package com.brarofen.push.protocol;

/**
 * 第一版推送：一条通知（标题、正文），点击后按 redirect 打开页面或下载文件
 */
public class PushEntityV1 extends StandardPushEntity {

  private int id;
  private String title;
  private String content;
  private Redirect redirect;

  public int getId() {
    return id;
  }

  public String getTitle() {
    return title;
  }

  public String getContent() {
    return content;
  }

  public Redirect getRedirect() {
    return redirect;
  }

  /**
   * 点击通知后的去向：有 download 时下载文件，否则打开 intent（intent URI 或网址）
   */
  public static class Redirect {
    private String intent;
    /**
     * When non-null, PushEntityParser.redirect uses this and skips intent.
     */
    private Download download;

    public String getIntent() {
      return intent;
    }

    public Download getDownload() {
      return download;
    }
  }

  /**
   * Passed whole to DownloadHandler: the url of the file, plus a title and detail for display.
   */
  public static class Download {
    private String url;
    private String title;
    private String detail;

    public String getUrl() {
      return url;
    }

    public String getTitle() {
      return title;
    }

    public String getDetail() {
      return detail;
    }
  }
}
