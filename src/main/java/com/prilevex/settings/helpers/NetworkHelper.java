/*
 * Reports whether the active network runs over Wi-Fi, cellular or VPN. It uses NetworkCapabilities
 * on API 23 and later and the older NetworkInfo type check below that. Any other transport, no
 * active network, or a missing ConnectivityManager yields false.
 */
package com.prilevex.settings.helpers;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.os.Build;

public class NetworkHelper {


    public static boolean hasNetworkConnection(Context context) {
        boolean result = false;
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (connectivityManager != null) {
                // Only the transport is checked, not whether the network is validated, so a
                // connected but offline Wi-Fi network still counts.
                NetworkCapabilities capabilities = connectivityManager.getNetworkCapabilities(connectivityManager.getActiveNetwork());
                if (capabilities != null) {
                    if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) {
                        result = true;
                    } else if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)) {
                        result = true;
                    } else if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_VPN)) {
                        result = true;
                    }
                }
            }
        } else {
            if (connectivityManager != null) {
                NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
                if (activeNetworkInfo != null) {
                    // Ethernet and other types fall through, so a wired-only connection returns
                    // false on both paths.
                    if (activeNetworkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                        result = true;
                    } else if (activeNetworkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                        result = true;
                    } else if (activeNetworkInfo.getType() == ConnectivityManager.TYPE_VPN) {
                        result = true;
                    }
                }
            }
        }
        return result;
    }
}
