package com.pr.ship.atwo.ad;

import android.content.Context;
import android.content.SharedPreferences;

import com.pr.ship.atwo.App;

/**
 * 个性化推荐开关，保存在SharedPreferences中，默认开启
 */
public class PersonalizedAdConfig {

    private static final String KEY = "personalized_enabled";

    private static SharedPreferences preferences() {
        return App.getContext().getSharedPreferences("ad_config", Context.MODE_PRIVATE);
    }

    public static boolean isPersonalizedEnabled() {
        return preferences().getBoolean(KEY, true);
    }

    public static void setPersonalizedEnabled(boolean enabled) {
        preferences().edit().putBoolean(KEY, enabled).apply();
    }
}
