/*
 * Maps the upgrade response JSON onto UpdateMarketApps with a new Gson instance on each call,
 * printing the stack trace of any parse failure.
 */
package com.brarofen.upgradesdk.util;

import com.brarofen.upgradesdk.model.UpdateMarketApps;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;

/**
 * 解析升级接口返回的 JSON
 */
public class ParseUtil {

    /**
     * @return 解析结果，格式不对时返回 null
     */
    public static UpdateMarketApps parseUpgradeResult(String result) {
        try {
            return new Gson().fromJson(result, UpdateMarketApps.class);
        } catch (JsonParseException e) {
            e.printStackTrace();
            return null;
        }
    }
}
