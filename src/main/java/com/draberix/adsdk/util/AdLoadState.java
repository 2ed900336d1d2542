package com.draberix.adsdk.util;

/**
 * Cache state of an ad, from never requested through ready or failed.
 */
public enum AdLoadState {
    AD_IS_READY_SUCCESS, //缓存成功
    AD_IS_READY_FAILED, //缓存失败
    AD_IS_READY_ING, //缓存中
    UN_LOAD, //未调用ready
}
