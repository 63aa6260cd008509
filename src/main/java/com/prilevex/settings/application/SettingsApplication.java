/*
 * Sets up app-wide advertising when the process starts: it initializes the Mobile Ads SDK, then
 * creates an AppOpenManager for this application.
 */
package com.prilevex.settings.application;

import android.app.Application;

import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.prilevex.settings.advertise.AppOpenManager;

public class SettingsApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });
        // This runs right after initialization is requested. The completion callback above is
        // empty, so nothing here waits for the SDK to finish initializing.
        new AppOpenManager(this);
    }
}
