/*
 * Robolectric tests that drive MainActivity through its buttons and dialogs and check what it
 * shows and starts. setUp fixes a baseline before each test: the Play services package installed,
 * online over Wi-Fi, write-settings allowed and Wi-Fi off. Tests change parts of this before or
 * after start(). Results are read back through the Device helpers: icon resource ids, the next
 * started activity or service, and the text of the newest showing warning dialog. start() keeps
 * the controller in a field, so a test can drive later lifecycle steps such as pause.
 */
package com.prilevex.settings;

import static com.prilevex.settings.Device.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.LocationManager;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.widget.TextView;

import com.google.android.gms.ads.MobileAds;
import com.prilevex.settings.application.SettingsApplication;
import com.prilevex.settings.service.SettingsService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private WifiManager wifi;

    @Before
    public void setUp() {
        // With this package present the screen stays open; the missing-package test deletes it.
        installPackage("com.google.android.gms");
        online(true);
        canWriteSettings(true);
        wifi = (WifiManager) app().getSystemService(Context.WIFI_SERVICE);
        // Wi-Fi starts off, so the wireless tap test expects its first tap to turn it on and show
        // the yellow icon.
        wifi.setWifiEnabled(false);
    }

    @After
    public void tearDown() {
        // Test fill is switched through a static call, so it is reset after every test and a test
        // that turns it on does not leave ads filled for the next.
        MobileAds.setFillForTests(false);
    }

    private ActivityController<MainActivity> controller;

    private MainActivity start() {
        // setup() takes the activity through create, start and resume, so the screen is resumed
        // when it is returned.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        return controller.get();
    }

    private static void click(MainActivity activity, int id) {
        activity.findViewById(id).performClick();
    }

    @Test
    public void startShowsStatesAndAsksForTheWidgetService() {
        wifi.setWifiEnabled(true);
        // Sets the Widget2 flag in the app's own preferences before the screen starts.
        app().getSharedPreferences(app().getPackageName(), Context.MODE_PRIVATE).edit().putBoolean("Widget2", true).commit();
        MainActivity activity = start();

        assertTrue(app() instanceof SettingsApplication);
        assertEquals(R.drawable.yellow_wireless, iconOf(activity.findViewById(R.id.button_wireless)));
        assertEquals(R.drawable.white_bluetooth, iconOf(activity.findViewById(R.id.button_bluetooth)));
        assertEquals("1.4.1", ((TextView) activity.findViewById(R.id.versionText)).getText().toString());
        // With a widget flag set, starting the screen also starts SettingsService.
        assertEquals(SettingsService.class.getName(), shadowOf(app()).getNextStartedService().getComponent().getClassName());

        // The spinner shows on resume; after refreshDelay the states are read again.
        assertTrue(latestDialog().isShowing());
        wifi.setWifiEnabled(false);
        // Five seconds of looper time closes the spinner, and the wireless icon follows the Wi-Fi
        // state changed after start.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertFalse(latestDialog().isShowing());
        assertEquals(R.drawable.white_wireless, iconOf(activity.findViewById(R.id.button_wireless)));
    }

    @Test
    public void missingPlayServicesShowsTheErrorDialogThatClosesTheScreen() {
        shadowOf(app().getPackageManager()).deletePackage("com.google.android.gms");
        MainActivity activity = start();
        // The first dialog shown is expected to be an AlertDialog; dismissing it finishes the
        // activity once the looper runs.
        android.app.Dialog error = ShadowDialog.getShownDialogs().get(0);
        assertTrue(error instanceof AlertDialog);
        error.dismiss();
        idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void wifiBluetoothAndRotationTapsFlipStateAndIcon() {
        MainActivity activity = start();
        click(activity, R.id.button_wireless);
        assertTrue(wifi.isWifiEnabled());
        assertEquals(R.drawable.yellow_wireless, iconOf(activity.findViewById(R.id.button_wireless)));

        click(activity, R.id.button_bluetooth);
        assertTrue(BluetoothAdapter.getDefaultAdapter().isEnabled());
        assertEquals(R.drawable.yellow_bluetooth, iconOf(activity.findViewById(R.id.button_bluetooth)));

        click(activity, R.id.button_rotation);
        // With write-settings allowed, the rotation tap writes 1 straight to the system setting.
        assertEquals(1, Settings.System.getInt(activity.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0));
        assertEquals(R.drawable.yellow_rotation, iconOf(activity.findViewById(R.id.button_rotation)));
    }

    @Test
    public void rotationWithoutWriteSettingsAsksForThePermission() {
        canWriteSettings(false);
        MainActivity activity = start();
        click(activity, R.id.button_rotation);
        // Denied write-settings leaves the setting at 0 and shows a warning; Yes then opens the
        // manage-write-settings screen with this package's URI.
        assertEquals(0, Settings.System.getInt(activity.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0));
        assertEquals(app().getString(R.string.message_write_permission_require), dialogMessage());

        clickInDialog(R.id.yes_button);
        Intent intent = nextStartedActivity();
        assertEquals(Settings.ACTION_MANAGE_WRITE_SETTINGS, intent.getAction());
        assertEquals("package:" + app().getPackageName(), intent.getDataString());
    }

    @Test
    public void dataTapOpensDataUsageWithASimAndWarnsWithout() {
        TelephonyManager telephony = (TelephonyManager) app().getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(telephony).setSimState(TelephonyManager.SIM_STATE_READY);
        MainActivity activity = start();
        click(activity, R.id.button_network);
        // A ready SIM leads to the system data usage screen; once the SIM is set absent, the same
        // tap starts nothing and shows the SIM warning.
        assertEquals("com.android.settings.Settings$DataUsageSummaryActivity",
                nextStartedActivity().getComponent().getClassName());

        shadowOf(telephony).setSimState(TelephonyManager.SIM_STATE_ABSENT);
        click(activity, R.id.button_network);
        assertNull(nextStartedActivity());
        assertEquals(app().getString(R.string.simcardproblem), dialogMessage());
    }

    @Test
    public void airplaneSoundAndGpsTapsOpenTheirSystemScreens() {
        MainActivity activity = start();
        click(activity, R.id.button_airplane);
        // Each tap starts one activity, and nextStartedActivity takes them in order, one per
        // assertion.
        assertEquals(Settings.ACTION_AIRPLANE_MODE_SETTINGS, nextStartedActivity().getAction());
        click(activity, R.id.button_audio);
        assertEquals(Settings.ACTION_SOUND_SETTINGS, nextStartedActivity().getAction());
        click(activity, R.id.button_gps);
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, nextStartedActivity().getAction());

        // Back from the location screen, the GPS icon is read again in onPause.
        LocationManager location = (LocationManager) app().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(location).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        controller.pause();
        assertEquals(R.drawable.yellow_gps, iconOf(activity.findViewById(R.id.button_gps)));
    }

    @Test
    public void exitDialogFinishesOnYesAndRateWarnsOffline() {
        MainActivity activity = start();
        click(activity, R.id.button_exit);
        // The exit icon is blue while the exit dialog is open and white again once the rate button
        // closes it.
        assertEquals(R.drawable.blue_exit, iconOf(activity.findViewById(R.id.button_exit)));
        online(false);
        // Offline, rate closes the dialog and shows the no-connection warning instead of opening
        // the store.
        clickInDialog(R.id.rate_button);
        assertEquals(R.drawable.white_exit, iconOf(activity.findViewById(R.id.button_exit)));
        assertEquals(app().getString(R.string.internet_connection), dialogMessage());

        online(true);
        // Back reopens the exit dialog each time; online, rate opens the app's store page.
        activity.onBackPressed();
        clickInDialog(R.id.rate_button);
        assertEquals("https://play.google.com/store/apps/details?id=com.prilevex.settings",
                nextStartedActivity().getDataString());

        activity.onBackPressed();
        // No leaves the screen open, while Yes on the next dialog finishes it.
        clickInDialog(R.id.no_button);
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        clickInDialog(R.id.yes_button);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void allSettingsShowsTheMessageAfterTheAdAndOkOpensSettings() {
        MainActivity activity = start();
        click(activity, R.id.id_all_settings);
        // idle() runs the work posted after the tap before the message dialog is looked up.
        idle();
        assertEquals(app().getString(R.string.all_settings_message), dialogMessage());
        clickInDialog(R.id.ok_button);
        assertEquals(Settings.ACTION_SETTINGS, nextStartedActivity().getAction());

        online(false);
        // Offline, the same tap shows the no-connection warning instead of the message.
        click(activity, R.id.id_all_settings);
        idle();
        assertEquals(app().getString(R.string.internet_connection), dialogMessage());
    }

    @Test
    public void secretSettingsOpensAtOnceWithNoAdAndAfterTheMessageWithOne() {
        MainActivity activity = start();
        click(activity, R.id.id_secret);
        idle();
        // Without test fill, Secret settings starts at once; with fill, nothing starts until the
        // message dialog's OK is pressed.
        assertEquals(SecretSettingsActivity.class.getName(), nextStartedActivity().getComponent().getClassName());

        MobileAds.setFillForTests(true);
        click(activity, R.id.id_secret);
        idle();
        assertNull(nextStartedActivity());
        assertEquals(app().getString(R.string.secret_settings_message), dialogMessage());
        clickInDialog(R.id.ok_button);
        assertEquals(SecretSettingsActivity.class.getName(), nextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void otherAppButtonsLaunchTheAppOrOpenItsStorePage() {
        ComponentName battery = new ComponentName("com.prilevex.battery", "com.prilevex.battery.Main");
        installPackage("com.prilevex.battery");
        // The battery app is given a launcher activity so a launch intent resolves for it; the
        // flashlight app is not installed.
        shadowOf(app().getPackageManager()).addActivityIfNotPresent(battery);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app().getPackageManager()).addIntentFilterForActivity(battery, filter);
        MainActivity activity = start();

        click(activity, R.id.button_battery);
        assertEquals(app().getString(R.string.info_common_other_apps), dialogMessage());
        clickInDialog(R.id.yes_button);
        // Yes on the installed app starts its launcher activity.
        assertEquals(battery, nextStartedActivity().getComponent());

        click(activity, R.id.button_flash);
        clickInDialog(R.id.yes_button);
        // The flashlight app is not installed, so Yes opens its store page.
        assertEquals("https://play.google.com/store/apps/details?id=com.prilevex.flashlightandclock",
                nextStartedActivity().getDataString());

        online(false);
        click(activity, R.id.update_manager);
        clickInDialog(R.id.yes_button);
        // Offline, Yes for the update app starts nothing and shows the no-connection warning.
        assertNull(nextStartedActivity());
        assertEquals(app().getString(R.string.internet_connection), dialogMessage());
    }

    @Test
    public void allAppsConfirmsThenOpensTheDeveloperPage() {
        MainActivity activity = start();
        click(activity, R.id.button_all_apps);
        assertEquals(app().getString(R.string.info_other_apps), dialogMessage());
        clickInDialog(R.id.yes_button);
        // Yes opens the developer's store page; offline, the same path shows the no-connection
        // warning.
        assertEquals("https://play.google.com/store/apps/dev?id=1234567890123456789", nextStartedActivity().getDataString());

        online(false);
        click(activity, R.id.button_all_apps);
        clickInDialog(R.id.yes_button);
        assertEquals(app().getString(R.string.internet_connection), dialogMessage());
    }
}
