/*
 * Plain stand-in for the ad SDK (not served): no network and no real ad. An express ad: render() reports a solid box
 * with the word 广告; a tap on it shows the dislike dialog set on it.
 */
package com.bytedance.sdk.openadsdk;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.Arrays;

/**
 * render() reports success only if a listener was set before it, and calls back before returning,
 * where the real SDK renders asynchronously.
 */
public class TTNativeExpressAd {

    public interface ExpressAdInteractionListener {
        void onAdClicked(View view, int type);

        void onAdShow(View view, int type);

        void onRenderFail(View view, String msg, int code);

        void onRenderSuccess(View view, float width, float height);
    }

    private final Context context;
    private ExpressAdInteractionListener listener;
    private Dialog dislikeDialog;

    TTNativeExpressAd(Context context) {
        this.context = context;
    }

    /**
     * Ignored here, unlike the real SDK, which rotates carousel ads at this interval.
     */
    public void setSlideIntervalTime(int millis) {
    }

    public void setExpressInteractionListener(ExpressAdInteractionListener listener) {
        this.listener = listener;
    }

    public DislikeInfo getDislikeInfo() {
        return new DislikeInfo(Arrays.asList(new FilterWord("不感兴趣"), new FilterWord("重复看到")));
    }

    public void setDislikeDialog(Dialog dialog) {
        dislikeDialog = dialog;
    }

    public void render() {
        TextView view = new TextView(context);
        view.setText("广告");
        view.setGravity(Gravity.CENTER);
        view.setBackgroundColor(Color.rgb(0xFF, 0xC1, 0x07));
        view.setTextColor(Color.BLACK);
        int height = (int) (60 * context.getResources().getDisplayMetrics().density);
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
        view.setOnClickListener(v -> {
            if (listener != null) {
                listener.onAdClicked(v, 0);
            }
            if (dislikeDialog != null) {
                dislikeDialog.show();
            }
        });
        if (listener != null) {
            listener.onRenderSuccess(view, view.getLayoutParams().width, height);
            listener.onAdShow(view, 0);
        }
    }
}
