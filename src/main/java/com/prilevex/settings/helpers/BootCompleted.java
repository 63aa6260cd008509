/*
 * On device boot, restarts SettingsService if any of the four flags Widget1 to Widget4, saved in
 * the package-named shared preferences, is true and the service is not already running. These are
 * the same keys the widget base provider reads, and the start path matches its own. That means a
 * foreground start on API 26 to 30, a plain start below 26, and no start from API 31 on.
 */
package com.prilevex.settings.helpers;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;

import com.prilevex.settings.service.SettingsService;

public class BootCompleted extends BroadcastReceiver {

    SharedPreferences preferences;


    /**
     * Compares the fully qualified SettingsService class name against every running-service entry
     * the system reports.
     */
    private boolean isServiceRunning(Context context) {
        ActivityManager manager = (ActivityManager) context.getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);

        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (SettingsService.class.getName().equals(service.service.getClassName()))
                return true;
        }
        return false;
    }


    @Override
    public void onReceive(Context context, Intent intent) {

        // Any other broadcast action is ignored. The preferences file is named after the package,
        // which is the same file the widget providers read and write.
        if(intent.getAction().equalsIgnoreCase(Intent.ACTION_BOOT_COMPLETED)){

            preferences = context.getSharedPreferences(context.getApplicationContext().getPackageName(),
                    Context.MODE_PRIVATE);
            // variables declaration
            boolean oneXoneSaved = preferences.getBoolean("Widget1", false);
            boolean oneXtwoSaved = preferences.getBoolean("Widget2", false);
            boolean twoXtwoSaved = preferences.getBoolean("Widget3", false);
            boolean fourXoneSaved = preferences.getBoolean("Widget4", false);


            if ((oneXoneSaved || oneXtwoSaved || twoXtwoSaved || fourXoneSaved) && (!isServiceRunning(context))) {
                // Start SettingsService
                Intent startServiceIntent = new Intent(context.getApplicationContext(), SettingsService.class);
                // The service is only started below API 31
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        context.startForegroundService(startServiceIntent);
                    } else {
                        context.startService(startServiceIntent);
                    }
                }
            }
        }


    }
}
