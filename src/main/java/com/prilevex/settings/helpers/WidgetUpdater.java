package com.prilevex.settings.helpers;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

import com.prilevex.settings.R;
import com.prilevex.settings.helpers.IconHelper.IconType;

/**
 * Draws the state icons of every placed widget and gives each widget button its SettingType
 * broadcast.
 */
public class WidgetUpdater {

    private final Context context;

    public WidgetUpdater(Context context) {
        this.context = context;
    }

    /**
     * Sets one view's icon in every placed widget. The rest of each widget is drawn from the
     * current states, as a whole update replaces what the widget showed.
     */
    public void update(int viewId, IconType type, boolean enabled) {
        RemoteViews views = buildViews();
        setIcon(views, viewId, type, enabled);
        show(views);
    }

    /**
     * Redraws every widget from the current states and sets every button's broadcast.
     */
    public void refresh() {
        show(buildViews());
    }

    private RemoteViews buildViews() {
        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widget);
        setIcon(views, R.id.widget_wireless, IconType.WIRELESS, WifiHelper.isWifiEnabled(context));
        setIcon(views, R.id.widget_network, IconType.NETWORK, MobileDataHelper.isMobileDataEnabled(context));
        setIcon(views, R.id.widget_bluetooth, IconType.BLUETOOTH, BluetoothHelper.isBluetoothEnabled());
        setIcon(views, R.id.widget_gps, IconType.GPS, GpsHelper.isGpsEnabled(context));
        setIcon(views, R.id.widget_rotation, IconType.ROTATION, RotationHelper.isAutoRotationEnabled(context));
        setIcon(views, R.id.widget_airplane, IconType.AIRPLANE, AirplaneHelper.isAirplaneModeOn(context));
        // As the receiver draws it: enabled means the ringer is audible.
        setIcon(views, R.id.widget_mute, IconType.VOLUME_MUTE, !RingerHelper.isRingerMuted(context));

        setAction(views, R.id.widget_wireless, SettingType.WIFI);
        setAction(views, R.id.widget_network, SettingType.DATA_CONNECTION);
        setAction(views, R.id.widget_bluetooth, SettingType.BLUETOOTH);
        setAction(views, R.id.widget_gps, SettingType.GPS);
        setAction(views, R.id.widget_rotation, SettingType.SCREEN_ROTATION);
        setAction(views, R.id.widget_airplane, SettingType.AIRPLANE);
        setAction(views, R.id.widget_mute, SettingType.MUTE);
        setAction(views, R.id.widget_battery, SettingType.BATTERY_SUMMARY);
        setAction(views, R.id.widget_settings, SettingType.SETTINGS_APP);
        return views;
    }

    private void show(RemoteViews views) {
        AppWidgetManager manager = AppWidgetManager.getInstance(context);
        for (Class<?> provider : WidgetProvider.PROVIDERS) {
            manager.updateAppWidget(manager.getAppWidgetIds(new ComponentName(context, provider)), views);
        }
    }

    private void setIcon(RemoteViews views, int viewId, IconType type, boolean enabled) {
        int orientation = context.getResources().getConfiguration().orientation;
        views.setImageViewResource(viewId, IconHelper.getIconRes(type, enabled, orientation));
    }

    /**
     * The receiver is registered not exported, so the broadcast is addressed to this package.
     * The request code is the action's ordinal, one PendingIntent per action.
     */
    private void setAction(RemoteViews views, int viewId, SettingType type) {
        Intent intent = new Intent(type.toString()).setPackage(context.getPackageName());
        views.setOnClickPendingIntent(viewId, PendingIntent.getBroadcast(context, type.ordinal(), intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
    }
}
