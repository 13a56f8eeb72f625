package com.pr.ship.atwo.util;

import java.util.Locale;

public final class MediaUtils {

    private MediaUtils() {
    }

    /**
     * Milliseconds as "mm:ss", for example 65000 gives "01:05".
     */
    public static String updateTime2(long ms) {
        long seconds = ms / 1000;
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }

    /**
     * The prefix and the length end - start (ms) as "mm:ss".
     */
    public static String getClipDurationText(String prefix, int end, int start) {
        return prefix + updateTime2(end - start);
    }
}
