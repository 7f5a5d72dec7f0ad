/*
 * Ends running app processes and returns how many restart calls it made. Each process name is cut
 * to its package part, then checked against defaultIgnore and this code's own root package before
 * ActivityManager.restartPackage is called. defaultIgnore holds the filter rules: a set of
 * lower-case substrings and a set of exact package names. The count is per process, not per
 * package.
 */
package com.solronex.helpers;

import android.app.ActivityManager;
import android.content.Context;

import java.util.List;

public class KillProcessesHelper {

    /***
     * 结束进程
     *
     * @param context Context
     * @return 结束数量
     */
    public static int killRunningProcess(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> runningProcesses = am.getRunningAppProcesses();
        String packageName;
        int i = 0;
        // A package with several processes, such as "pkg" and "pkg:remote", is restarted and
        // counted once per process.
        for (ActivityManager.RunningAppProcessInfo processInfo : runningProcesses) {
            packageName = processInfo.processName;
            // Text after the first colon names a sub-process, so "pkg:remote" becomes "pkg".
            if (packageName.contains(":")) {
                int index = packageName.indexOf(":");
                packageName = packageName.substring(0, index);
            }
            // Filter checks run before the restart, so skipped processes never add to the count.
            if (defaultIgnore(packageName))
                continue;
            // Skips the package equal to this code's own root package.
            if (packageName.equals("com.solronex"))
                continue;
            am.restartPackage(packageName);
            i++;
        }
        return i;
    }

    /***
     * 默认需要过滤的进程列表
     *
     * @param processName String
     * @return 是否需要过滤
     */
    public static boolean defaultIgnore(String processName) {
        // Lowercasing makes the substring checks case-insensitive, e.g. "com.X.Launcher2" matches
        // "launcher".
        processName = processName.toLowerCase();

        // These substring matches are broad: any name containing a listed word is kept alive, e.g.
        // "com.example.phonebook" matches "phone", and any name with "system" also covers
        // "systemui".
        return processName.contains("widget")
                || processName.contains("home")
                || processName.contains("launcher")
                || processName.contains("dialer")
                || processName.contains("wdm")
                || processName.contains("phone")
                || processName.contains("htc")
                || processName.contains("setup")
                || processName.contains("clock")
                || processName.contains("sms")
                || processName.contains("mms")
                || processName.contains("system")
                || processName.contains("search")
                || processName.contains("location")
                || processName.contains("pico")
                || processName.contains("switch")
                || processName.contains("androiddaemon")
                || processName.contains("systemui")
                || processName.contains("acore")
                || processName.contains("media")
                || processName.contains("com.google.android.location")
                || processName.contains("com.android.wallpaper")
                || processName.contains("nfc")
                || processName.contains("com.google.process.gapps")

                || processName.equals("android")
                || processName.equals("com.sina.weibo")
                || processName.equalsIgnoreCase("com.baidu.BaiduMap")
                || processName.equals("com.tencent.qq")
                || processName.equals("cn.com.fetion")
                || processName.equals("com.tencent.mm")
                || processName.equalsIgnoreCase("com.UCMobile")
                || processName.equals("com.brarofen.phoenix2")
                || processName.equals("com.sds.android.ttpod")
                || processName.equals("com.baidu.input")
                || processName.equals("com.baidu.input.oem")
                || processName.equals("com.baidu.padinput")
                || processName.equals("com.iflytek.inputmethod")
                || processName.equals("com.iflytek.inputmethod.pad")
                || processName.equals("com.duomi.android")
                || processName.equals("cn.kuwo.player")
                || processName.equals("com.tencent.qqmusic")
                || processName.equals("com.tencent.qqmusichd")
                || processName.equals("com.tencent.qqmusicpad")
                || processName.equals("com.tencent.qqmusicpadhd")
                || processName.equals("com.tencent.mobileqq")
                || processName.equals("com.sohu.inputmethod.sogou")
                || processName.equals("com.mapbar.android.mapbarmap")
                || processName.equals("com.tigerknows")
                || processName.equals("com.sohu.inputmethod.sogoupad")
                || processName.equals("com.tigerknows")
                || processName.equals("com.sds.android.ttpod")
                || processName.equals("com.android.inputmethod.pinyin")
                || processName.equals("com.kugou.android")
                || processName.equals("com.baidu.input")
                || processName.equals("com.sohu.inputmethod.sogou")
                || processName.equals("com.google.android.inputmethod.pinyin");
    }
}
