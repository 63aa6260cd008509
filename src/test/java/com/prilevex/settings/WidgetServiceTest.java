/*
 * Robolectric tests for the widget side of the app: the widget providers, SettingsService, its
 * SettingsReceiver and the boot receiver. Tests drive providers and receivers either by calling
 * onReceive directly or by sending broadcasts and idling the main looper. Results are read from
 * the app's shared preferences, the services and activities the shadows record as started or
 * stopped, notifications, and the widget views ShadowAppWidgetManager keeps. serviceRunning makes
 * ActivityManager report SettingsService as running, and the stop and update tests call it before
 * their widget events.
 */
package com.prilevex.settings;

import static com.prilevex.settings.Device.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.appwidget.AppWidgetManager;
import android.bluetooth.BluetoothAdapter;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.media.AudioManager;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.View;

import com.prilevex.settings.helpers.BootCompleted;
import com.prilevex.settings.helpers.SettingType;
import com.prilevex.settings.helpers.WidgetProvider;
import com.prilevex.settings.service.SettingsReceiver;
import com.prilevex.settings.service.SettingsService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.util.ReflectionHelpers;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class WidgetServiceTest {
    /**
     * The package-named preferences file where widget flags such as Widget1 and Widget3 and the
     * stored notification id are read and written.
     */
    private SharedPreferences prefs;

    @Before
    public void setUp() {
        prefs = app().getSharedPreferences(app().getPackageName(), Context.MODE_PRIVATE);
        canWriteSettings(true);
    }

    /** What the system reports while SettingsService runs. */
    private static void serviceRunning() {
        // Replaces the shadow's whole list with this one entry, so the ActivityManager reports
        // SettingsService as the only running service.
        ActivityManager.RunningServiceInfo info = new ActivityManager.RunningServiceInfo();
        info.service = new ComponentName(app(), SettingsService.class);
        ActivityManager manager = (ActivityManager) app().getSystemService(Context.ACTIVITY_SERVICE);
        shadowOf(manager).setServices(Collections.singletonList(info));
    }

    private static void widgetEvent(WidgetProvider provider, String action) {
        // Calls the provider directly with a bare action intent that carries no widget ids.
        provider.onReceive(app(), new Intent(action));
    }

    @Test
    public void placingAWidgetSavesItsFlagAndRemovingTheLastStopsTheService() {
        // Enabling OneXOne saves Widget1 as true, and no service start is recorded.
        widgetEvent(new WidgetProvider.OneXOne(), AppWidgetManager.ACTION_APPWIDGET_ENABLED);
        assertTrue(prefs.getBoolean("Widget1", false));
        // From API 31 a widget does not start the service itself.
        assertNull(shadowOf(app()).getNextStartedService());

        // The service must exist and be reported running before the disable, so there is something
        // to stop and its foreground state can be checked.
        SettingsService service = Robolectric.buildService(SettingsService.class).create().get();
        serviceRunning();
        widgetEvent(new WidgetProvider.OneXOne(), AppWidgetManager.ACTION_APPWIDGET_DISABLED);
        assertFalse(prefs.getBoolean("Widget1", false));
        assertEquals(SettingsService.class.getName(), shadowOf(app()).getNextStoppedService().getComponent().getClassName());
        assertTrue(shadowOf(service).isForegroundStopped());
    }

    @Test
    public void theServiceStopsOnlyWhenNoWidgetIsLeft() {
        // Three widget kinds are enabled and disabled in an overlapping order: after each disable
        // another kind is still enabled, until TwoXTwo, the last one, goes, and only then is a
        // stop recorded.
        Robolectric.buildService(SettingsService.class).create();
        serviceRunning();
        widgetEvent(new WidgetProvider.FourXOne(), AppWidgetManager.ACTION_APPWIDGET_ENABLED);
        widgetEvent(new WidgetProvider.OneXOne(), AppWidgetManager.ACTION_APPWIDGET_ENABLED);
        widgetEvent(new WidgetProvider.OneXOne(), AppWidgetManager.ACTION_APPWIDGET_DISABLED);
        assertNull(shadowOf(app()).getNextStoppedService());

        widgetEvent(new WidgetProvider.TwoXTwo(), AppWidgetManager.ACTION_APPWIDGET_ENABLED);
        widgetEvent(new WidgetProvider.FourXOne(), AppWidgetManager.ACTION_APPWIDGET_DISABLED);
        assertNull(shadowOf(app()).getNextStoppedService());

        widgetEvent(new WidgetProvider.TwoXTwo(), AppWidgetManager.ACTION_APPWIDGET_DISABLED);
        assertNotNull(shadowOf(app()).getNextStoppedService());
    }

    @Test
    @Config(instrumentedPackages = "com.prilevex.settings.service") // so the helper reads the test's clock
    public void serviceShowsItsNotificationAndRegistersTheReceiver() {
        // The previous run's notification is cancelled when the new one is shown.
        NotificationManager notifications = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
        // Posts id 42 and saves it under the package name plus NID, so the new service finds it as
        // the last run's id and cancels it.
        notifications.notify(42, new Notification());
        prefs.edit().putInt(app().getPackageName() + "NID", 42).commit();

        // A start at a whole multiple of ten seconds still gets a valid (non-zero) id.
        SystemClock.setCurrentTimeMillis(20000);
        SettingsService service = Robolectric.buildService(SettingsService.class).create().get();
        // Creating the service alone is enough to make it foreground with a non-zero id, cancel id
        // 42 and register a SettingsReceiver at runtime.
        assertNotNull(shadowOf(service).getLastForegroundNotification());
        assertNotEquals(0, shadowOf(service).getLastForegroundNotificationId());
        assertNull(shadowOf(notifications).getNotification(42));
        assertTrue(shadowOf(app()).getRegisteredReceivers().stream()
                .anyMatch(wrapper -> wrapper.getBroadcastReceiver() instanceof SettingsReceiver));
    }

    @Test
    public void widgetTapsToggleStatesAndSystemBroadcastsRedrawIcons() {
        WifiManager wifi = (WifiManager) app().getSystemService(Context.WIFI_SERVICE);
        // Wi-Fi starts off so the tap below has a visible change to make.
        wifi.setWifiEnabled(false);
        ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app()));
        // A TwoXTwo widget is placed through the shadow manager, inflated from the widget layout,
        // and its id is kept for reading its views.
        int widgetId = widgets.createWidget(WidgetProvider.TwoXTwo.class, R.layout.widget);
        Robolectric.buildService(SettingsService.class).create();
        // The system's update reaches the running service, which draws the widget and its taps.
        serviceRunning();
        // The update carries only this widget's id in EXTRA_APPWIDGET_IDS.
        new WidgetProvider.TwoXTwo().onReceive(app(), new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE)
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, new int[] {widgetId}));
        View widget = widgets.getViewFor(widgetId);

        // A tap fires the widget's own broadcast, which the service's receiver takes.
        widget.findViewById(R.id.widget_wireless).performClick();
        // The broadcast is only delivered when the main looper is idled; asserting before this
        // would see the old state.
        idle();
        assertTrue(wifi.isWifiEnabled());
        // The view is read from the manager again, so the check sees the widget as last drawn.
        assertEquals(R.drawable.yellow_wireless, iconOf(widgets.getViewFor(widgetId).findViewById(R.id.widget_wireless)));

        // Bluetooth is turned on in the shadow without any broadcast, so the icon can change only
        // because the state-changed broadcast is sent next.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        app().sendBroadcast(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED));
        idle();
        assertEquals(R.drawable.yellow_bluetooth, iconOf(widgets.getViewFor(widgetId).findViewById(R.id.widget_bluetooth)));

        // The rotation observer redraws when the setting changes outside the app.
        Settings.System.putInt(app().getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 1);
        // Observers registered for the setting's own uri receive this change; the null observer
        // argument excludes none of them.
        app().getContentResolver().notifyChange(Settings.System.getUriFor(Settings.System.ACCELEROMETER_ROTATION), null);
        idle();
        assertEquals(R.drawable.yellow_rotation, iconOf(widgets.getViewFor(widgetId).findViewById(R.id.widget_rotation)));
    }

    /**
     * Sends a broadcast whose action is the SettingType's string, limited to this app's package,
     * and idles so it is handled before the caller asserts.
     */
    private static void send(SettingType type) {
        app().sendBroadcast(new Intent(type.toString()).setPackage(app().getPackageName()));
        idle();
    }

    @Test
    public void widgetActionsOpenTheirScreens() {
        Robolectric.buildService(SettingsService.class).create();
        // Write permission is withdrawn after the service starts, so the rotation action must ask
        // for permission instead of changing the setting.
        canWriteSettings(false);
        send(SettingType.SCREEN_ROTATION);
        Intent permission = nextStartedActivity();
        assertEquals(Settings.ACTION_MANAGE_WRITE_SETTINGS, permission.getAction());
        // Rotation stays 0; 0 is also the default read when the setting is unset.
        assertEquals(0, Settings.System.getInt(app().getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0));
        // A ringer change made elsewhere opens nothing.
        app().sendBroadcast(new Intent(AudioManager.RINGER_MODE_CHANGED_ACTION));
        idle();
        assertNull(nextStartedActivity());

        // With nothing resolving ACTION_POWER_USAGE_SUMMARY, the battery action falls back to
        // MainActivity.
        send(SettingType.BATTERY_SUMMARY);
        assertEquals(MainActivity.class.getName(), nextStartedActivity().getComponent().getClassName());
        // Registering a resolver for that intent changes the outcome: the same action now starts
        // the power usage intent.
        ResolveInfo powerUsage = new ResolveInfo();
        powerUsage.activityInfo = new ActivityInfo();
        powerUsage.activityInfo.packageName = "com.android.settings";
        powerUsage.activityInfo.name = "PowerUsageSummary";
        shadowOf(app().getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_POWER_USAGE_SUMMARY), powerUsage);
        send(SettingType.BATTERY_SUMMARY);
        assertEquals(Intent.ACTION_POWER_USAGE_SUMMARY, nextStartedActivity().getAction());

        // GPS opens the location source settings and SETTINGS_APP opens MainActivity, both while
        // write permission is still off.
        send(SettingType.GPS);
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, nextStartedActivity().getAction());
        send(SettingType.SETTINGS_APP);
        assertEquals(MainActivity.class.getName(), nextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void bootRestartsTheServiceBelowApi31WhenAWidgetIsSaved() {
        // The boot receiver gets the same intent three times; only the saved flag and the reported
        // SDK level change between calls.
        Intent boot = new Intent(Intent.ACTION_BOOT_COMPLETED);
        new BootCompleted().onReceive(app(), boot);
        // No widget flag saved: no service start.
        assertNull(shadowOf(app()).getNextStartedService());

        prefs.edit().putBoolean("Widget3", true).commit();
        new BootCompleted().onReceive(app(), boot);
        // Widget3 saved, but with the runner's own SDK level still reported there is no start
        // either.
        assertNull(shadowOf(app()).getNextStartedService());

        int sdk = Build.VERSION.SDK_INT;
        // SDK_INT is a static field, so it is set to 30 by reflection and put back in finally even
        // if onReceive throws, leaving later code the runner's real level.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 30);
        try {
            new BootCompleted().onReceive(app(), boot);
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
        // At level 30 with Widget3 saved, the receiver starts SettingsService.
        assertEquals(SettingsService.class.getName(), shadowOf(app()).getNextStartedService().getComponent().getClassName());
    }
}
