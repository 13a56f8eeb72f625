/*
 * Lazily created singleton around the ad SDK's TTAdNative. It loads banner and native express ads
 * into containers and full-screen video ads, and it keeps at most one full-screen ad cached for
 * later use. Results go back over EventBus: AdCloseEvent when a full-screen ad closes or won't be
 * shown, and AdDialogCloseEvent when loadFullScreenVideoAd fails. Callers set the current activity
 * with setActivity before each load, since showing ads and building dislike dialogs use it.
 */
package com.pr.ship.atwo.ad;

import android.app.Activity;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.DislikeInfo;
import com.bytedance.sdk.openadsdk.FilterWord;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.pr.ship.atwo.App;

import org.greenrobot.eventbus.EventBus;

import java.lang.ref.WeakReference;
import java.util.List;

public class AdManager {

    private static AdManager instance;

    private TTAdNative adNative;
    /**
     * Ad preloaded by loadInterstitialAd(false); set to null again when it closes.
     */
    private TTFullScreenVideoAd fullScreenAd;
    // Held weakly, so that a destroyed screen is not kept by this singleton.
    private WeakReference<Activity> activity = new WeakReference<>(null);

    private AdManager() {
        adNative = AdSdkHolder.get().createAdNative(App.getContext());
    }

    private void postAdCloseEvent() {
        EventBus.getDefault().post(new AdCloseEvent());
    }

    private void postAdDialogCloseEvent() {
        EventBus.getDefault().post(new AdDialogCloseEvent());
    }

    public static AdManager getInstance() {
        if (instance == null) {
            instance = new AdManager();
        }
        // Keeps retrying the creation on each call for as long as adNative is null.
        if (instance.adNative == null) {
            instance.adNative = AdSdkHolder.get().createAdNative(App.getContext());
        }
        return instance;
    }

    public AdManager setActivity(Activity activity) {
        // Replaces the reference on every call; returns this so calls can be chained.
        this.activity = new WeakReference<>(activity);
        return this;
    }

    //bannerAd
    public void loadBannerAd(final ViewGroup container) {
        // Both the master switch and the hidden flag stop the load here.
        if (!AdConfig.adsEnabled || AdConfig.adsHidden) {
            return;
        }
        // Width in dp; the requested height is 15% of it, so a 360 dp screen asks for 360 × 54.
        float expressViewWidth = ScreenUtils.getScreenWidthDp(activity.get());
        // Up to three ads are requested, but only the first is used.
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(AdConfig.getBannerCodeId())
                .setSupportDeepLink(true)
                .setAdCount(3)
                .setExpressViewAcceptedSize(expressViewWidth, (float) (expressViewWidth * 0.15))
                .build();
        adNative.loadBannerExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int code, String message) {
                Log.d("广告TAG", "showBannerBottom code==" + code + ", message = " + message);
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                if (ads != null && !ads.isEmpty() && ads.get(0) != null) {
                    TTNativeExpressAd mTTNativeExpressAd = ads.get(0);
                    // Rotation interval of 3000 ms for the banner.
                    mTTNativeExpressAd.setSlideIntervalTime(3000);
                    mTTNativeExpressAd.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
                        @Override
                        public void onAdClicked(View view, int type) {
                        }

                        @Override
                        public void onAdShow(View view, int type) {
                        }

                        @Override
                        public void onRenderFail(View view, String msg, int code) {
                        }

                        @Override
                        public void onRenderSuccess(View view, float width, float height) {
                            // Each successful render replaces whatever the container held.
                            if (container != null) {
                                container.removeAllViews();
                                container.addView(view);
                            }
                        }
                    });
                    //dislike设置
                    DislikeInfo dislikeInfo = mTTNativeExpressAd.getDislikeInfo();
                    // A dislike dialog is attached only when the ad offers filter words; choosing
                    // one empties the container.
                    if (dislikeInfo != null && dislikeInfo.getFilterWords() != null && !dislikeInfo.getFilterWords().isEmpty()) {
                        final DislikeDialog dislikeDialog = new DislikeDialog(activity.get(), dislikeInfo);
                        dislikeDialog.setFilterListener(new DislikeDialog.FilterListener() {
                            @Override
                            public void onFilterSelected(FilterWord item) {
                                container.removeAllViews();
                            }
                        });
                        dislikeDialog.setDismissListener(new DislikeDialog.DismissListener() {
                        });
                        mTTNativeExpressAd.setDislikeDialog(dislikeDialog);
                    }
                    // The listener callbacks above fire only after render is called.
                    mTTNativeExpressAd.render();
                }
            }
        });
    }

    // 加载完成后立即播放
    public void loadFullScreenVideoAd() {
        // Each failure path posts AdDialogCloseEvent, which clears adDialogShowing in AdActivity;
        // a loaded ad is shown at once.
        if (adNative == null || !AdConfig.adsEnabled || AdConfig.adsHidden) {
            postAdDialogCloseEvent();
            return;
        }
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(AdConfig.getFullVideoCodeId()) //广告位id
                .setExpressViewAcceptedSize(500f, 500f)
                .setSupportDeepLink(true)
                .setOrientation(1)
                .build();
        adNative.loadFullScreenVideoAd(adSlot, new TTAdNative.FullScreenVideoAdListener() {
            @Override
            public void onError(int code, String message) {
                Log.i("广告TAG", "插屏广告，" + code + " : " + message);
                postAdDialogCloseEvent();
            }

            @Override
            public void onFullScreenVideoCached(TTFullScreenVideoAd ttFullScreenVideoAd) {
            }

            @Override
            public void onFullScreenVideoCached() {
            }

            @Override
            public void onFullScreenVideoAdLoad(TTFullScreenVideoAd ad) {
                ad.showFullScreenVideoAd(activity.get());
            }
        });
    }


    // 播放已缓存的全屏广告
    private void showCachedFullScreenAd() {
        // Shows the cached ad if there is one; otherwise it loads one and shows it as soon as it
        // arrives.
        if (fullScreenAd == null) {
            //没有缓存时直接加载并播放
            loadInterstitialAd(true);
        } else {
            fullScreenAd.setFullScreenVideoAdInteractionListener(new TTFullScreenVideoAd.FullScreenVideoAdInteractionListener() {
                @Override
                public void onAdShow() {
                    Log.d("广告TAG", "Callback --> FullVideoAd show");
                }

                @Override
                public void onAdVideoBarClick() {
                    Log.d("广告TAG", "Callback --> FullVideoAd bar click");
                }

                @Override
                public void onAdClose() {
                    Log.d("广告TAG", "Callback --> FullVideoAd close");
                    // The cache is cleared before the event is posted, so a screen that reacts by
                    // asking again doesn't reuse the ad just shown, and a new ad is then
                    // preloaded.
                    fullScreenAd = null;
                    postAdCloseEvent();
                    //加载下一个
                    loadInterstitialAd(false);
                }

                @Override
                public void onVideoComplete() {
                    Log.d("广告TAG", "Callback --> FullVideoAd complete");
                }

                @Override
                public void onSkippedVideo() {
                    Log.d("广告TAG", "Callback --> FullVideoAd skipped");
                }
            });
            fullScreenAd.showFullScreenVideoAd(activity.get());
        }
    }

    public void showFullScreenAdIfAllowed() {
        // fullScreenAdAllowed acts as a latch: once cleared, every later call posts AdCloseEvent
        // at once and shows nothing, so the requester still gets onAdClosed.
        if (adNative == null || !AdConfig.adsEnabled || AdConfig.adsHidden || !AdActivity.fullScreenAdAllowed) {
            //不显示
            postAdCloseEvent();
            return;
        }
        AdActivity.fullScreenAdAllowed = false;
        showCachedFullScreenAd();
    }

    public void loadInterstitialAd(boolean showImmediately) {
        // Uses the interstitial id. With showImmediately false the ad is only cached; with true it
        // is shown with close reporting.
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(AdConfig.getInterstitialCodeId()) //广告位id
                .build();
        adNative.loadFullScreenVideoAd(adSlot, new TTAdNative.FullScreenVideoAdListener() {
            @Override
            public void onError(int code, String message) {
                Log.i("广告TAG", "全屏视频广告，" + code + " : " + message);
                //如果是直接播放，失败了需要广播后续操作
                if (showImmediately) {
                    // Only a load that someone is waiting on posts a close event on error; a
                    // background preload fails silently.
                    postAdCloseEvent();
                }
            }

            @Override
            public void onFullScreenVideoCached(TTFullScreenVideoAd ttFullScreenVideoAd) {
            }

            @Override
            public void onFullScreenVideoCached() {
            }

            @Override
            public void onFullScreenVideoAdLoad(TTFullScreenVideoAd ad) {
                if (!showImmediately) {
                    //仅进行缓存
                    fullScreenAd = ad;
                    return;
                }
                //直接播放
                ad.setFullScreenVideoAdInteractionListener(new TTFullScreenVideoAd.FullScreenVideoAdInteractionListener() {
                    @Override
                    public void onAdShow() {
                        Log.d("广告TAG", "Callback --> FullVideoAd show");
                    }

                    @Override
                    public void onAdVideoBarClick() {
                        Log.d("广告TAG", "Callback --> FullVideoAd bar click");
                    }

                    @Override
                    public void onAdClose() {
                        Log.d("广告TAG", "Callback --> FullVideoAd close");
                        // Reports the close, then preloads the next ad into the cache.
                        postAdCloseEvent();
                        //播放后加载下一个
                        loadInterstitialAd(false);
                    }

                    @Override
                    public void onVideoComplete() {
                        Log.d("广告TAG", "Callback --> FullVideoAd complete");
                    }

                    @Override
                    public void onSkippedVideo() {
                        Log.d("广告TAG", "Callback --> FullVideoAd skipped");
                    }
                });
                ad.showFullScreenVideoAd(activity.get());
            }
        });
    }

    //加载native广告
    public void loadNativeExpressAd(final ViewGroup container) {
        // A missing container or disabled ads stop the load before any request is made.
        if (!AdConfig.adsEnabled || AdConfig.adsHidden || (container == null)) {
            return;
        }
        // Old content is removed first, so the container is empty while loading and stays empty if
        // the load fails.
        container.removeAllViews();
        float expressViewWidth = ScreenUtils.getScreenWidthDp(activity.get());
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(AdConfig.getNativeCodeId())
                .setAdCount(1)
                .setExpressViewAcceptedSize(expressViewWidth, 0)
                .build();
        adNative.loadNativeExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int code, String message) {
                Log.d("广告TAG", "loadExpressAd code==" + code + ", message = " + message);
                container.removeAllViews();
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                // A null or empty list leaves the container empty.
                if (ads == null || ads.size() == 0) {
                    return;
                }
                TTNativeExpressAd mTTAd = ads.get(0);
                mTTAd.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
                    @Override
                    public void onAdClicked(View view, int type) {
                    }

                    @Override
                    public void onAdShow(View view, int type) {
                    }

                    @Override
                    public void onRenderFail(View view, String msg, int code) {
                    }

                    @Override
                    public void onRenderSuccess(View view, float width, float height) {
                        // Replaces any previous content of the container with the rendered view.
                        container.removeAllViews();
                        container.addView(view);
                    }
                });
                //dislike设置
                DislikeInfo dislikeInfo = mTTAd.getDislikeInfo();
                // As with the banner, choosing a filter word empties the container.
                if (dislikeInfo != null && dislikeInfo.getFilterWords() != null && !dislikeInfo.getFilterWords().isEmpty()) {
                    final DislikeDialog dislikeDialog = new DislikeDialog(activity.get(), dislikeInfo);
                    dislikeDialog.setFilterListener(new DislikeDialog.FilterListener() {
                        @Override
                        public void onFilterSelected(FilterWord filterWord) {
                            container.removeAllViews();
                        }
                    });
                    dislikeDialog.setDismissListener(new DislikeDialog.DismissListener() {
                    });
                    mTTAd.setDislikeDialog(dislikeDialog);
                }
                mTTAd.render();//开始渲染广告
            }
        });
    }
}
