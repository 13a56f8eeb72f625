/*
 * Fragment base for ads: loads a native express ad into a container, asks AdManager for a
 * full-screen ad, and gets the close event back through onAdClosed, keyed by class name in the
 * shared AdActivity.pendingAdClass. Registers with EventBus in onCreate and unregisters in
 * onDestroy.
 */
package com.pr.ship.atwo.ad;

import android.os.Bundle;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.pr.ship.atwo.base.BaseFragment;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public abstract class AdFragment extends BaseFragment {

    private boolean adDialogShowing = false;

    protected void onAdClosed() {
    }

    /**
     * Loads a native express ad, not a banner; under isHuawei(), strategies 6 and 8 skip it.
     */
    protected void showBannerAd(ViewGroup container) {
        if (AdConfig.adsHidden) {
            return;
        }
        // 华为渠道下这些策略不显示原生广告
        if (AdConfig.isHuawei() && (AdConfig.adStrategy == 6
                || AdConfig.adStrategy == 8)) {
            return;
        }
        AdManager adManager = AdManager.getInstance();
        adManager.setActivity(requireActivity());
        adManager.loadNativeExpressAd(container);
    }

    protected void showFullScreenAd() {
        // When ads are hidden, the follow-up in onAdClosed runs at once.
        if (AdConfig.adsHidden) {
            onAdClosed();
            return;
        }
        // Set before the request, because AdManager can post AdCloseEvent during the call itself,
        // and with main-thread delivery the subscriber then runs before the call returns and must
        // already find this name.
        AdActivity.pendingAdClass = getClass().getName();
        // The ad is requested under strategy 2, or whenever isHuawei() is false; otherwise
        // onAdClosed runs directly.
        if (AdConfig.adStrategy == 2
                || !AdConfig.isHuawei()) {
            AdManager adManager = AdManager.getInstance();
            adManager.setActivity(requireActivity());
            adManager.showFullScreenAdIfAllowed();
        } else {
            onAdClosed();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void adClose(AdCloseEvent event) {
        // Same class-name match as in AdActivity, so only the fragment that asked reacts, and only
        // once.
        if (getClass().getName().equals(AdActivity.pendingAdClass)) {
            AdActivity.pendingAdClass = null;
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
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);

    }
}
