/*
 * Plain holder describing one apk download and its notification.
 */
package com.solronex.download;

public class DownloadInfo {
    public String title;
    public String url;
    public String packageName;
    public String iconUrl;
}
