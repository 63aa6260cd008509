/*
 * Stand-in for the Google Mobile Ads SDK, which no registry here serves: no ad server is reached.
 */
package com.google.android.gms.ads;

import android.app.Activity;

/**
 * What the stand-in's app-open and interstitial ads share: a load that answers through its
 * callback, and a show that reports shown and then dismissed.
 */
public abstract class FullScreenAd {
    private static Activity lastShownOver;
    private FullScreenContentCallback callback;

    /** The activity the last ad was shown over: how a test sees an ad that nothing draws. */
    public static Activity lastShownOverForTests() {
        return lastShownOver;
    }

    public void setFullScreenContentCallback(FullScreenContentCallback callback) {
        this.callback = callback;
    }

    public void show(Activity activity) {
        lastShownOver = activity;
        if (callback != null) {
            callback.onAdShowedFullScreenContent();
            callback.onAdDismissedFullScreenContent();
        }
    }

    /** Answers onLoaded with the ad when a test made loads succeed, else onFailed with no fill. */
    protected static <T> void answer(T ad, java.util.function.Consumer<T> onLoaded, java.util.function.Consumer<LoadAdError> onFailed) {
        boolean fill = MobileAds.hasFill();
        MobileAds.post(() -> {
            if (fill) {
                onLoaded.accept(ad);
            } else {
                onFailed.accept(new LoadAdError());
            }
        });
    }
}
