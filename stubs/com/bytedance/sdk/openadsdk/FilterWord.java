/*
 * Plain stand-in for the ad SDK (not served): no network and no real ad. One reason for hiding an ad.
 */
package com.bytedance.sdk.openadsdk;

public class FilterWord {

    private final String name;

    FilterWord(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
