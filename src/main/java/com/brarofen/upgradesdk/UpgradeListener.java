/*
 * Its one method hands over an UpgradeResponse holding the type and message of the check.
 */
package com.brarofen.upgradesdk;

/**
 * 检查升级的回调，在主线程触发
 */
public interface UpgradeListener {
    void onResponse(UpgradeResponse upgradeResponse);
}
