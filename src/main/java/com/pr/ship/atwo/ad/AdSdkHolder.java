package com.pr.ship.atwo.ad;

import com.bytedance.sdk.openadsdk.TTAdManager;

/**
 * 持有广告SDK的管理对象
 */
public class AdSdkHolder {

    private static TTAdManager adManager;

    public static TTAdManager get() {
        if (adManager == null) {
            adManager = new TTAdManager();
        }
        return adManager;
    }
}
