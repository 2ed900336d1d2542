/*
 * Five ad callbacks: load success, load failure with code and message, close, show and click.
 */
package com.draberix.adsdk.common;

public interface BaseAdListener {

    void onAdLoaded();

    void onAdLoadFail(int code, String message);

    void onAdClose();

    void onAdShow();

    void onAdClicked();
}
