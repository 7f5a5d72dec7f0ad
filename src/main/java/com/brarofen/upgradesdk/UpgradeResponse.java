/*
 * Mutable holder for the outcome of one upgrade check: the enum type, a message and the details of
 * the new version. Only the type and the message can be read back; the other fields are set and
 * then appear only in toString.
 */
package com.brarofen.upgradesdk;

/**
 * 检查升级的结果
 */
public class UpgradeResponse {

    public enum UpgradeType {
        NONE, NORMAL, INCREMENTAL, ERROR
    }

    /**
     * Null until setUpgradeType is called, so a caller that reads it first gets null.
     */
    private UpgradeType upgradeType;
    private String message;
    private int versionCode;
    private String versionName;
    private String iconPath;
    private String title;
    private long size;
    private String changeLog;
    private String packageName;
    private long patchSize;

    public UpgradeType getUpgradeType() {
        return upgradeType;
    }

    public void setUpgradeType(UpgradeType upgradeType) {
        this.upgradeType = upgradeType;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public void setIconPath(String iconPath) {
        this.iconPath = iconPath;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public void setChangeLog(String changeLog) {
        this.changeLog = changeLog;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setPatchSize(long patchSize) {
        this.patchSize = patchSize;
    }

    @Override
    public String toString() {
        // Prints e.g. UpgradeResponse{NORMAL, null, a.b 2.0(20), size 0, patch 0}; unset fields
        // show as null or 0.
        return "UpgradeResponse{" + upgradeType + ", " + message + ", " + packageName + " " + versionName
                + "(" + versionCode + "), size " + size + ", patch " + patchSize + "}";
    }
}
