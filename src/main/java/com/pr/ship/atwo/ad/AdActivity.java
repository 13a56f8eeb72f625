/*
 * Base activity that shows full-screen and banner ads no more than once per interval and passes
 * full-screen ad close events to subclasses through onAdClosed. The interval and the
 * pending-screen marker are static, so they are shared by every screen. Each instance registers
 * with EventBus in onCreate and unregisters in onDestroy, and both subscribers run on the main
 * thread.
 */
package com.pr.ship.atwo.ad;

import android.os.Bundle;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.pr.ship.atwo.base.BaseActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public abstract class AdActivity extends BaseActivity {

    /**
     * Class name of the screen waiting for a full-screen ad to close; AdFragment sets it, and
     * adClose clears it on a match.
     */
    public static String pendingAdClass;

    public static long lastAdShownTime = 0;//上次显示广告的时间
    /**
     * One hour in milliseconds.
     */
    public static long adIntervalMillis = 60 * 60 * 1000;//广告间隔
    /**
     * Cleared by AdManager.showFullScreenAdIfAllowed before an ad is shown; while it is false,
     * that method only posts a close event.
     */
    public static boolean fullScreenAdAllowed = true;

    public static long lastAdLoadTime = 0;

    protected boolean adDialogShowing = false;

    /**
     * 加载全屏广告和Banner广告,检查广告时间间隔
     */
    protected void showBottomAds(final ViewGroup container, final ViewGroup fullScreenContainer) {
        if (AdConfig.adsHidden) {
            return;
        }
        // lastAdShownTime starts at 0, so the first call passes. Any later call within
        // adIntervalMillis does nothing, banners included, and the check is shared by all screens.
        if (System.currentTimeMillis() - lastAdShownTime >= adIntervalMillis) {
            lastAdShownTime = System.currentTimeMillis();
            // 加载全屏广告
            showFullScreenAd();
            // 加载Banner广告
            if (AdConfig.adStrategy != 0) {
                showBannerAd(fullScreenContainer);
            }
            // 加载Banner广告
            showBannerAd(container);
        }
    }

    /**
     * 加载全屏广告和Banner广告,检查广告时间间隔
     */
    protected void showAdsIfDue(final ViewGroup container) {
        if (AdConfig.adsHidden) {
            return;
        }
        if (System.currentTimeMillis() - lastAdShownTime >= adIntervalMillis) {
            lastAdShownTime = System.currentTimeMillis();
            // 加载全屏广告
            showFullScreenAd();
            // 加载Banner广告
            showBannerAd(container);
        }
    }

    protected void onAdClosed() {
    }

    private void showFullScreenAd() {
        // Strategy 0 turns off full-screen ads here; in the fragment, showBannerAd doesn't check
        // it.
        if (AdConfig.adStrategy == 0) {
            return;
        }
        // 华为渠道下这些策略不显示全屏广告
        if (AdConfig.isHuawei() && (AdConfig.adStrategy == 4 ||
                AdConfig.adStrategy == 7 ||
                AdConfig.adStrategy == 8)) {
            return;
        }
        // Stays true until an AdDialogCloseEvent arrives.
        adDialogShowing = true;
        AdManager adManager = AdManager.getInstance();
        adManager.setActivity(this);
        adManager.loadFullScreenVideoAd();
    }

    private void showBannerAd(final ViewGroup container) {
        // 华为渠道下这些策略不显示Banner广告
        if (AdConfig.isHuawei() && (AdConfig.adStrategy == 5
                || AdConfig.adStrategy == 7
                || AdConfig.adStrategy == 8)) {
            return;
        }
        AdManager adManager = AdManager.getInstance();
        adManager.setActivity(this);
        adManager.loadBannerAd(container);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void adClose(AdCloseEvent event) {
        // Every registered screen receives the event; comparing class names lets only the one that
        // asked react. The marker is cleared first, so a repeated event doesn't call onAdClosed
        // twice.
        if (getClass().getName().equals(pendingAdClass)) {
            pendingAdClass = null;
            onAdClosed();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void adDialogClose(AdDialogCloseEvent event) {
        if (adDialogShowing) {
            adDialogShowing = false;
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);

    }
}
