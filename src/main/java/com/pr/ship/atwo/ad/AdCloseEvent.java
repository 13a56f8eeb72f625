package com.pr.ship.atwo.ad;

/**
 * 全屏广告关闭或未能显示时通过EventBus发出
 */
public class AdCloseEvent {
}
