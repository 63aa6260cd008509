/*
 * Base for the home-screen widget providers, tying the lifetime of SettingsService to the Widget1
 * to Widget4 flags in the package-named shared preferences. onEnabled starts the service when any
 * flag is set, onDisabled stops it when none is, and onUpdate asks an already running instance to
 * refresh its widgets. The checks read whatever saveBoolean last committed, so a flag must be
 * saved before the check that should see it. Service starts happen only below API 31.
 */
package com.prilevex.settings.helpers;

import android.app.ActivityManager;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;

import com.prilevex.settings.service.SettingsService;

public class WidgetBaseProvider extends AppWidgetProvider {

    protected SharedPreferences preferences;
    /**
     * Guards refreshService so that this provider instance asks the service to refresh at most
     * once. Nothing in this class resets it.
     */
    private boolean startRequested = false;

    protected boolean isServiceRunning(Context context) {
        ActivityManager manager = (ActivityManager) context.getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);

        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (SettingsService.class.getName().equals(service.service.getClassName()))
                return true;
        }
        return false;
    }

    protected void refreshService(Context context){
        if (isServiceRunning(context)) {
            // isServiceRunning consults only the system's running list, so the static instance is
            // checked too; if it is null, the refresh is skipped without setting the guard.
            SettingsService instance = SettingsService.instance;
            if (instance != null) {
                if (!startRequested) {
                    startRequested = true;
                    instance.refreshWidgets();
                }
            }
        }
    }

    protected void startServiceIfWidgetsEnabled(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(context.getApplicationContext().getPackageName(),
                Context.MODE_PRIVATE);
        // variables declaration
        boolean oneXoneSaved = preferences.getBoolean("Widget1", false);
        boolean oneXtwoSaved = preferences.getBoolean("Widget2", false);
        boolean twoXtwoSaved = preferences.getBoolean("Widget3", false);
        boolean fourXoneSaved = preferences.getBoolean("Widget4", false);

        // One flag is enough; for example, Widget3 alone being true starts the service.
        if (oneXoneSaved || oneXtwoSaved || twoXtwoSaved || fourXoneSaved) {
            startService(context);
        }
    }

    protected void startService(Context context) {
        Intent serviceIntent = new Intent(context.getApplicationContext(), SettingsService.class);
        // Checked first so a running service is not started again. API 26 to 30 uses a foreground
        // start, below 26 uses a plain start, and from API 31 on nothing is started.
        if (!isServiceRunning(context)) {
            // The service is only started below API 31
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    context.getApplicationContext().startForegroundService(serviceIntent);
                } else {
                    context.getApplicationContext().startService(serviceIntent);
                }
            }
        }
    }

    protected void stopServiceIfNoWidgets(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(context.getApplicationContext().getPackageName(),
                Context.MODE_PRIVATE);
        // variables declaration
        boolean oneXoneSaved = preferences.getBoolean("Widget1", false);
        boolean oneXtwoSaved = preferences.getBoolean("Widget2", false);
        boolean twoXtwoSaved = preferences.getBoolean("Widget3", false);
        boolean fourXoneSaved = preferences.getBoolean("Widget4", false);


        // True when any of Widget1 to Widget3 is saved.
        boolean anyOfFirstThreeSaved = oneXoneSaved || oneXtwoSaved || twoXtwoSaved;

        // Stops only when none of Widget1 to Widget4 is saved.
        if(!anyOfFirstThreeSaved && !fourXoneSaved){
            stopService(context);
        }
    }

    protected void stopService(Context context) {
        Intent serviceIntent = new Intent(context.getApplicationContext(), SettingsService.class);
        // The live instance is told to shut down before the system stop request is issued. If
        // instance is null, only stopService runs.
        if (isServiceRunning(context)) {

            SettingsService instance = SettingsService.instance;
            if(instance != null) {
                instance.shutdown();
            }

            context.getApplicationContext().stopService(serviceIntent);
        }
    }


    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        super.onUpdate(context, appWidgetManager, appWidgetIds);
        // Each update broadcast is forwarded to a running service, subject to the
        // once-per-instance guard.
        refreshService(context);
    }

    protected void saveBoolean(Context context, String key, boolean boolValue){
        preferences = context.getSharedPreferences(context.getApplicationContext().getPackageName(),
                Context.MODE_PRIVATE);
        final SharedPreferences.Editor preferencesEditor = preferences.edit();
        preferencesEditor.putBoolean(key, boolValue);
        // commit writes synchronously, so a read that follows immediately, as in the enable and
        // disable checks, sees the new value.
        preferencesEditor.commit();
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        super.onReceive(context, intent);

    }

    @Override
    public void onDisabled(Context context) {
        // The stop check runs before the superclass call, using the flags exactly as currently
        // saved.
        stopServiceIfNoWidgets(context);
        super.onDisabled(context);
    }

    @Override
    public void onEnabled(Context context) {
        super.onEnabled(context);
        // This runs after the superclass call. If no flag has been saved yet, enabling the first
        // widget does not start the service.
        startServiceIfWidgetsEnabled(context);
    }

}
