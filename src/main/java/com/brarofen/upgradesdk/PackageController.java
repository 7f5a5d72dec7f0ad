/*
 * Builds the JSON request body for the upgrade check. For this app it gathers the package name,
 * the MD5 of the APK file, the MD5 of the first signing certificate, the label and the version,
 * and then the overload validates these and wraps them as a one-element JSON array. It also checks
 * whether one fixed package is installed.
 */
package com.brarofen.upgradesdk;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.text.TextUtils;

import com.brarofen.upgradesdk.util.TextUtil;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * 读取本机应用信息，组装升级接口的请求数据
 */
public class PackageController {
    public static final String WANDOUJIA_PACKAGE_NAME = "com.brarofen.phoenix2";

    private final Context context;

    public PackageController(Context context) {
        this.context = context;
    }

    /**
     * getPackageInfo throws NameNotFoundException for an absent package, and that maps to false.
     */
    public boolean isWandoujiaInstalled() {
        try {
            context.getPackageManager().getPackageInfo(WANDOUJIA_PACKAGE_NAME, 0);
            return true;
        } catch (NameNotFoundException e) {
            return false;
        }
    }

    /**
     * 本应用的请求数据
     */
    public String getUpgradeRequestData() {
        PackageManager pm = context.getPackageManager();
        try {
            PackageInfo info = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            // An app with no signatures gets an empty string in place of the certificate hash.
            String signatureMd5 = info.signatures == null || info.signatures.length == 0
                    ? "" : TextUtil.md5(info.signatures[0].toByteArray());
            return getUpgradeRequestData(info.packageName, fileMd5(info.applicationInfo.sourceDir), signatureMd5,
                    String.valueOf(info.applicationInfo.loadLabel(pm)), info.versionName, String.valueOf(info.versionCode));
        } catch (NameNotFoundException e) {
            // A failed lookup of this app's own package gives null, the same result as invalid
            // input to the overload.
            return null;
        }
    }

    /**
     * 指定应用的请求数据：JSON 数组，服务器按 versionCode 判断有没有新版本
     * @return 包名或版本号为空时返回 null
     */
    public String getUpgradeRequestData(String packageName, String fileMd5, String firstSignatureMd5,
            String title, String versionName, String versionCode) {
        if (TextUtils.isEmpty(packageName) || TextUtils.isEmpty(versionCode)) {
            return null;
        }
        // Every value is added as a string, versionCode included, giving e.g.
        // [{"packageName":"p","md5":"…","signatureMd5":"…","title":"t","versionName":"1.0","versionCode":"10"}].
        JsonObject app = new JsonObject();
        app.addProperty("packageName", packageName);
        app.addProperty("md5", fileMd5);
        app.addProperty("signatureMd5", firstSignatureMd5);
        app.addProperty("title", title);
        app.addProperty("versionName", versionName);
        app.addProperty("versionCode", versionCode);
        JsonArray apps = new JsonArray();
        apps.add(app);
        return apps.toString();
    }

    /**
     * Reads the whole file into one array sized from its length and hashes it; any read error
     * yields an empty string.
     */
    private static String fileMd5(String path) {
        try {
            RandomAccessFile file = new RandomAccessFile(path, "r");
            byte[] bytes = new byte[(int) file.length()];
            file.readFully(bytes);
            file.close();
            return TextUtil.md5(bytes);
        } catch (IOException e) {
            return "";
        }
    }
}
