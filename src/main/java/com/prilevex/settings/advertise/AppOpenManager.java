/*
 * Caches one app-open ad and shows it whenever the whole app comes to the foreground. The
 * constructor registers for per-activity callbacks, which keep currentActivity pointing at the
 * most recently started or resumed activity. It also registers for process lifecycle events, whose
 * ON_START triggers showAdIfAvailable. A cached ad counts as usable only while under four hours
 * old; otherwise a new load is requested, and after a shown ad is dismissed the cache is cleared
 * and refilled. The static isShowing flag blocks a second show while one is on screen.
 */
package com.prilevex.settings.advertise;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.util.Log;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.appopen.AppOpenAd;
import com.prilevex.settings.application.SettingsApplication;

import java.util.Date;

public class AppOpenManager implements LifecycleObserver, Application.ActivityLifecycleCallbacks {

    private static final String LOG_TAG = "AppOpenManager";
    /**
     * Static, so it is shared by every instance; set when the ad reaches the screen and cleared on
     * dismissal.
     */
    private static boolean isShowing = false;
    private AppOpenAd.AppOpenAdLoadCallback loadCallback;
    private Activity currentActivity;

    private AppOpenAd appOpenAd = null;
    /**
     * Epoch milliseconds of the last successful load; 0 until the first ad arrives.
     */
    private long loadTime = 0;

    private final SettingsApplication application;

    public AppOpenManager(SettingsApplication application) {
        this.application = application;
        this.application.registerActivityLifecycleCallbacks(this);
        ProcessLifecycleOwner.get().getLifecycle().addObserver(this);
    }

    private AdRequest buildAdRequest() {
        return new AdRequest.Builder().build();
    }
    /**
     * Compares wall-clock time elapsed since loadTime with numHours hours. For 4 the limit is
     * 3600000 × 4 = 14400000 ms, so an ad loaded 3 hours ago passes and one loaded 5 hours ago
     * does not.
     */
    private boolean wasLoadTimeLessThanNHoursAgo(long numHours) {
        long dateDifference = (new Date()).getTime() - this.loadTime;
        long numMilliSecondsPerHour = 3600000;
        return (dateDifference < (numMilliSecondsPerHour * numHours));
    }

    /**
     * Requests nothing while a fresh ad is cached; otherwise starts an asynchronous load whose
     * callback stores the ad and stamps loadTime. A failed load leaves appOpenAd null, so the next
     * foreground start asks again.
     */
    public void loadAd() {
        if (isAdAvailable()) {
            return;
        }

        loadCallback = new AppOpenAd.AppOpenAdLoadCallback() {
            /**
             * Called when an app open ad has loaded.
             *
             * @param appOpenAd the loaded app open ad.
             */
            @Override
            public void onAdLoaded(AppOpenAd appOpenAd) {
                AppOpenManager.this.appOpenAd = appOpenAd;
                AppOpenManager.this.loadTime = (new Date()).getTime();
            }

            /**
             * Called when an app open ad has failed to load.
             *
             * @param loadAdError the error.
             */
            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
            }

        };
        AdRequest request = buildAdRequest();
        AppOpenAd.load( application,"ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX",request, 1,loadCallback);
    }

    public boolean isAdAvailable() {
        return appOpenAd != null && wasLoadTimeLessThanNHoursAgo(4);
    }

    public void showAdIfAvailable() {
        // Needs a live activity to show on; when none is tracked the call returns without starting
        // a load either.
        if( currentActivity == null || currentActivity.isFinishing() ) {
            return;
        }

        if (!isShowing && isAdAvailable()) {
            Log.d(LOG_TAG, "Will show ad.");

            // On dismissal the used ad is dropped before loadAd; otherwise isAdAvailable would
            // still report it and no new ad would be requested.
            FullScreenContentCallback fullScreenContentCallback = new FullScreenContentCallback() {
                @Override
                public void onAdDismissedFullScreenContent() {
                    AppOpenManager.this.appOpenAd = null;
                    isShowing = false;
                    AppOpenManager.this.loadAd();
                }

                @Override
                public void onAdFailedToShowFullScreenContent(AdError adError) {
                }

                @Override
                public void onAdShowedFullScreenContent() {
                    isShowing = true;
                }

            };

            appOpenAd.setFullScreenContentCallback(fullScreenContentCallback);
            if( this.currentActivity != null && !this.currentActivity.isFinishing() ) {
                appOpenAd.show( this.currentActivity );
            }
        } else {
            // Reached while an ad is showing or none is fresh; loadAd itself returns early if a
            // fresh ad is still cached.
            Log.d(LOG_TAG, "Can not show ad.");
            this.loadAd();
        }
    }

    /**
     * Runs on each process ON_START, when the app's first activity becomes visible, not on every
     * switch between activities.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public void onStart() {
        this.showAdIfAvailable();
        Log.d( LOG_TAG, "onStart" );
    }

    @Override
    public void onActivityCreated( Activity activity, Bundle savedInstanceState ) {

    }

    @Override
    public void onActivityStarted( Activity activity ) {
        currentActivity = activity;
    }

    @Override
    public void onActivityResumed( Activity activity ) {
        currentActivity = activity;
    }

    @Override
    public void onActivityStopped( Activity activity ) {

    }

    @Override
    public void onActivityPaused( Activity activity ) {

    }

    @Override
    public void onActivitySaveInstanceState( Activity activity, Bundle outState ) {

    }

    /**
     * Clears the tracked activity when any activity is destroyed, so showAdIfAvailable does
     * nothing until another activity starts or resumes.
     */
    @Override
    public void onActivityDestroyed( Activity activity ) {
        currentActivity = null;
    }
}
