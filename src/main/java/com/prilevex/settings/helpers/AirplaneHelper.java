package com.prilevex.settings.helpers;

import android.content.Context;
import android.content.Intent;
import android.provider.Settings;

public class AirplaneHelper {

    public static boolean isAirplaneModeOn(Context context) {
        return Settings.Global.getInt(context.getContentResolver(), Settings.Global.AIRPLANE_MODE_ON, 0) != 0;
    }

    /**
     * Apps cannot write airplane mode, so this opens the system airplane-mode settings. NEW_TASK
     * because the context may not be an Activity.
     */
    public static void toggleAirplaneMode(Context context) {
        Intent intent = new Intent(Settings.ACTION_AIRPLANE_MODE_SETTINGS);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
