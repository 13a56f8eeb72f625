package com.pr.ship.atwo.ad;

/**
 * 全屏广告无法加载时通过EventBus发出
 */
public class AdDialogCloseEvent {
}
