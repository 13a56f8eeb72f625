package com.pr.ship.atwo.ad;

import android.app.Activity;
import android.util.DisplayMetrics;

public class ScreenUtils {

    /**
     * 屏幕宽度(dp)
     */
    public static float getScreenWidthDp(Activity activity) {
        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        return metrics.widthPixels / metrics.density;
    }
}
