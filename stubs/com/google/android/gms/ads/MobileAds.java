/*
 * Stand-in for the Google Mobile Ads SDK, which no registry here serves: no ad server is reached.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

public class MobileAds {
    private static boolean fill = false;

    public static void initialize(Context context, OnInitializationCompleteListener listener) {
        post(() -> listener.onInitializationComplete(new InitializationStatus() { }));
    }

    /**
     * With no ad server every load fails with no fill; only a test's own call sets this to make
     * loads succeed.
     */
    public static void setFillForTests(boolean hasFill) {
        fill = hasFill;
    }

    static boolean hasFill() {
        return fill;
    }

    /** Load answers arrive later on the main thread, as the real SDK's do. */
    static void post(Runnable answer) {
        new Handler(Looper.getMainLooper()).post(answer);
    }
}
