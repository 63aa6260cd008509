/*
 * Reads and flips Wi-Fi through the system WifiManager, asking for the opposite of the state read
 * just before.
 */
package com.prilevex.settings.helpers;

import android.content.Context;
import android.net.wifi.WifiManager;

public class WifiHelper {

    private static WifiManager getWifiManager(Context context) {
        // The service is taken from the application context, whatever kind of context is passed
        // in.
        return (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
    }

    public static boolean isWifiEnabled(Context context) {
        return getWifiManager(context).isWifiEnabled();
    }

    public static void toggleWifi(Context context) {
        WifiManager wifiManager = getWifiManager(context);
        wifiManager.setWifiEnabled(!wifiManager.isWifiEnabled());
    }
}
