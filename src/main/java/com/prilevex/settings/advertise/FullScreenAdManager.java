/*
 * Loads one interstitial ad and shows it as soon as it arrives, reporting the outcome through an
 * OnAdResultListener. The listener gets false when the activity is missing or finishing, when
 * loading or showing fails, or when the activity has finished by the time the ad loads. It gets
 * true only after a shown ad is dismissed.
 */
package com.prilevex.settings.advertise;

import android.app.Activity;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

public class FullScreenAdManager {
    private AdView adView;
    private AdRequest adRequest;
    private InterstitialAd interstitialAd;

    public void destroy() {
        if( adView != null ) {
            adView.destroy();
        }
    }

    /**
     * listener must be non-null because every path calls it; each call builds a fresh request and
     * replaces interstitialAd when the new ad loads.
     */
    public void loadAd(Activity activity, String interstitialId, OnAdResultListener listener) {
        if( activity == null || activity.isFinishing() ) {
            listener.onResult(false);
            return;
        }

        adRequest = new AdRequest.Builder().build();
        InterstitialAd.load( activity, interstitialId, adRequest, new InterstitialAdLoadCallback() {

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                // Handle the error
                interstitialAd = null;
                listener.onResult(false);
            }

            @Override
            public void onAdLoaded(InterstitialAd ad) {
                interstitialAd = ad;
                interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                    @Override
                    public void onAdDismissedFullScreenContent() {
                        listener.onResult(true);
                    }

                    @Override
                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                        // The ad failed to show.
                        listener.onResult(false);
                    }

                    @Override
                    public void onAdShowedFullScreenContent() {
                        // Drops the reference once the ad is on screen so it is not shown again;
                        // this callback still reports the later dismissal to the listener.
                        interstitialAd = null;
                    }
                });

                // Checked again because loading completes asynchronously and the activity may have
                // finished in the meantime.
                if( activity != null && !activity.isFinishing() ) {
                    interstitialAd.show(activity);
                } else {
                    listener.onResult(false);
                }
            }
        });
    }

    /**
     * Receives true after a shown ad is closed and false on every failure path of loadAd.
     */
    public interface OnAdResultListener {
        void onResult(boolean success);
    }
}
