/*
 * Holds the ad switches, the strategy number and the ad slot ids as static state shared by the
 * whole app. The setters fill the ids at runtime, and AdManager reads them through the getters
 * when it builds ad requests. adsEnabled and adsHidden are checked by AdManager before each load,
 * and adsHidden is also checked by the activity and fragment bases before they call it.
 */
package com.pr.ship.atwo.ad;

import android.text.TextUtils;

import com.pr.ship.atwo.App;
import com.pr.ship.atwo.R;

public class AdConfig {

    public static String appId = "YOUR_APP_ID";

    /**
     * Starts as "1" until setConfigVersion replaces it.
     */
    private static String configVersion = "1";

    /**
     * The two ids that getPreferredCodeId chooses between.
     */
    private static String defaultCodeId = "";
    private static String fallbackCodeId = "";

    private static String interstitialCodeId = "";

    private static String fullVideoCodeId = "";           //全屏视频

    private static String bannerCodeId = "";             //Banner广告位id

    private static String nativeCodeId = "";
    /**
     * Both switches are checked by AdManager, and adsHidden is also checked earlier by the
     * activity and fragment bases.
     */
    public static boolean adsEnabled = true; //总开关
    public static boolean adsHidden = false; //总开关

    public static boolean adsAllowed = true;

    //广告策略
    public static int adStrategy = 1;


    /**
     * 广告配置版本
     */
    public static String getConfigVersion() {
        return configVersion;
    }

    /**
     * Banner广告位ID
     */
    public static String getBannerCodeId() {
        return bannerCodeId;
    }

    /**
     * 全屏视频广告位ID
     */
    public static String getFullVideoCodeId() {
        return fullVideoCodeId;
    }

    /**
     * 原生模板广告位ID
     */
    public static String getNativeCodeId() {
        return nativeCodeId;
    }

    /**
     * 默认广告id
     */
    public static String getPreferredCodeId() {
        // Under isHuawei() the default id always wins; otherwise fallbackCodeId is used when it is
        // non-empty and defaultCodeId when it isn't.
        if (isHuawei()) {
            return defaultCodeId;
        }
        if (!TextUtils.isEmpty(fallbackCodeId)) {
            return fallbackCodeId;
        } else {
            return defaultCodeId;
        }
    }

    public static String getInterstitialCodeId() {
        return interstitialCodeId;
    }

    public static boolean isHuawei() {
        // Reads the app_type string resource on each call, so it needs the application context.
        return "huawei".equals(App.getContext().getString(R.string.app_type));
    }

    public static void setConfigVersion(String configVersion) {
        AdConfig.configVersion = configVersion;
    }

    public static void setBannerCodeId(String bannerCodeId) {
        AdConfig.bannerCodeId = bannerCodeId;
    }

    public static void setFullVideoCodeId(String fullVideoCodeId) {
        AdConfig.fullVideoCodeId = fullVideoCodeId;
    }

    public static void setNativeCodeId(String nativeCodeId) {
        AdConfig.nativeCodeId = nativeCodeId;
    }

    public static void setDefaultCodeId(String defaultCodeId) {
        AdConfig.defaultCodeId = defaultCodeId;
    }

    public static void setInterstitialCodeId(String interstitialCodeId) {
        AdConfig.interstitialCodeId = interstitialCodeId;
    }

}
