/*
 * Gson target for the upgrade response; either list stays null when its key is missing from the
 * JSON.
 */
package com.brarofen.upgradesdk.model;

import java.util.List;

/**
 * 升级接口的返回：有新版本的用户应用和系统应用
 */
public class UpdateMarketApps {
    private List<MarketAppInfo> userApps;
    private List<MarketAppInfo> sysApps;

    public List<MarketAppInfo> getUserApps() {
        return userApps;
    }

    public List<MarketAppInfo> getSysApps() {
        return sysApps;
    }
}
