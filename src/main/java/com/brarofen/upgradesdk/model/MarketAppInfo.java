/*
 * Read-only model that Gson fills field by field from the upgrade response. JSON keys must match
 * these field names, and keys missing from the JSON leave the field null, or 0 for versionCode.
 */
package com.brarofen.upgradesdk.model;

/**
 * 服务器返回的一个应用的升级信息（由 gson 按字段名解析）
 */
public class MarketAppInfo {
    private String packageName;
    private String title;
    private int versionCode;
    private String versionName;
    /**
     * Size and patch size arrive as strings, unlike the integer versionCode.
     */
    private String size;
    private String patchURL;
    private String patchSize;
    private String iconPath;
    private String changeLog;

    public String getPackageName() {
        return packageName;
    }

    public String getTitle() {
        return title;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public String getVersionName() {
        return versionName;
    }

    public String getSize() {
        return size;
    }

    public String getPatchURL() {
        return patchURL;
    }

    public String getPatchSize() {
        return patchSize;
    }

    public String getIconPath() {
        return iconPath;
    }

    public String getChangeLog() {
        return changeLog;
    }

    @Override
    public String toString() {
        // Short label such as a.b 2.0(20) for logs.
        return packageName + " " + versionName + "(" + versionCode + ")";
    }
}
