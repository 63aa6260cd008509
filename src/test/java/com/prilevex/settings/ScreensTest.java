/*
 * Robolectric tests for four screens: the main screen's side menu, the brightness settings screen,
 * the about screen and the secret-settings screen. Before each test, setUp prepares the device
 * through the Device helpers: the com.google.android.gms package installed, the network online and
 * permission to write system settings granted. Single tests then turn one of these off. Each test
 * builds an activity through its lifecycle, clicks its views and checks visibility, the next
 * started intent, system setting values and dialog messages.
 */
package com.prilevex.settings;

import static com.prilevex.settings.Device.*;
import static org.junit.Assert.*;

import android.content.Intent;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

    /**
     * Runs before every test, so a test that withdraws the network or write permission changes
     * only its own run.
     */
    @Before
    public void setUp() {
        installPackage("com.google.android.gms");
        online(true);
        canWriteSettings(true);
    }

    @Test
    public void menuOpensTheSettingsAndAboutScreensAndClosesOnPause() {
        // setup() takes the activity through create, start and resume, so the menu's starting
        // state checked here is the resumed one.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        View menu = activity.findViewById(R.id.side_menu);
        assertEquals(View.GONE, menu.getVisibility());

        // Opening the menu both shows it and swaps the menu button's icon; pausing below must undo
        // both.
        activity.findViewById(R.id.button_menu).performClick();
        assertEquals(View.VISIBLE, menu.getVisibility());
        assertEquals(R.drawable.blue_activitymenu, iconOf(activity.findViewById(R.id.button_menu)));
        activity.findViewById(R.id.menu_settings).performClick();
        assertEquals(SettingsActivity.class.getName(), nextStartedActivity().getComponent().getClassName());
        activity.findViewById(R.id.menu_about).performClick();
        assertEquals(AboutActivity.class.getName(), nextStartedActivity().getComponent().getClassName());

        // Pausing alone, without stop or destroy, is enough to close the menu and restore the
        // white icon.
        controller.pause();
        assertEquals(View.GONE, menu.getVisibility());
        assertEquals(R.drawable.white_activitymenu, iconOf(activity.findViewById(R.id.button_menu)));
    }

    /**
     * Reads the system brightness the screen writes; -1 is returned when the setting is absent, so
     * it can never match a real level.
     */
    private static int brightness(SettingsActivity activity) {
        return Settings.System.getInt(activity.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, -1);
    }

    /**
     * Writes the level straight through the application's resolver, as a change made outside the
     * screen before the next tap.
     */
    private static void setBrightness(int value) {
        Settings.System.putInt(app().getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, value);
    }

    @Test
    public void brightnessButtonsStepTheSettingWithinItsRangeAndLabelIt() {
        // Level 128 is written before the screen is built, with automatic mode on, so the first
        // label comes from the existing setting.
        setBrightness(128);
        Settings.System.putInt(app().getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE, Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC);
        SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        TextView label = activity.findViewById(R.id.text_brightnesspercent);
        assertEquals("%50", label.getText().toString());
        // Showing the level leaves automatic brightness on.
        assertEquals(Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC, Settings.System.getInt(app().getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE, -1));

        // Each tap moves the level by 3: 128 goes up to 131, shown as %51, and down again to 128.
        tap(activity.findViewById(R.id.button_brightnessup));
        assertEquals(131, brightness(activity));
        assertEquals("%51", label.getText().toString());
        tap(activity.findViewById(R.id.button_brightnessdown));
        assertEquals(128, brightness(activity));

        // The ends clamp instead of stepping past them: 254 plus 3 stops at 255, shown as %100,
        // and 2 minus 3 stops at 1, shown as %0.
        setBrightness(254);
        tap(activity.findViewById(R.id.button_brightnessup));
        assertEquals(255, brightness(activity));
        assertEquals("%100", label.getText().toString());
        setBrightness(2);
        tap(activity.findViewById(R.id.button_brightnessdown));
        assertEquals(1, brightness(activity));
        assertEquals("%0", label.getText().toString());
        // The volume-up button stays hidden on this screen.
        assertEquals(View.GONE, activity.findViewById(R.id.button_volumeup).getVisibility());

        // The screen's own back button finishes it.
        tap(activity.findViewById(R.id.button_back));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void settingsScreenWithoutWriteSettingsAsksAndChangesNothing() {
        // Withdrawn before the activity is built, so its first check already finds no permission.
        canWriteSettings(false);
        setBrightness(128);
        SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        // The permission dialog appears on setup, and a brightness tap while it is up leaves the
        // level at 128.
        assertEquals(app().getString(R.string.message_write_permission_require), dialogMessage());
        tap(activity.findViewById(R.id.button_brightnessup));
        assertEquals(128, brightness(activity));

        // Answering yes sends the user to the system's write-settings permission screen.
        clickInDialog(R.id.yes_button);
        assertEquals(Settings.ACTION_MANAGE_WRITE_SETTINGS, nextStartedActivity().getAction());

        // Left before the levels are read again: nothing runs on the destroyed screen.
        ActivityController<SettingsActivity> left = Robolectric.buildActivity(SettingsActivity.class).setup();
        left.pause().stop().destroy();
        // Counted after destroy, so any dialog the destroyed screen posts within two seconds of
        // looper time would raise the count.
        int shown = ShadowDialog.getShownDialogs().size();
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertEquals(shown, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void aboutScreenSendsMailAndOpensTheAppsPageOnlineAndWarnsOffline() {
        // Online by setUp: sending mail opens a chooser wrapping a SENDTO intent, and the apps
        // button starts an intent with a fixed web address as its data.
        AboutActivity activity = Robolectric.buildActivity(AboutActivity.class).setup().get();
        tap(activity.findViewById(R.id.sendmail));
        Intent chooser = nextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(Intent.ACTION_SENDTO, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
        tap(activity.findViewById(R.id.apps));
        assertEquals("https://play.google.com/store/apps/developer?id=Example+Software", nextStartedActivity().getDataString());

        // Offline, the mail tap starts nothing and shows the internet-connection message instead.
        online(false);
        tap(activity.findViewById(R.id.sendmail));
        assertNull(nextStartedActivity());
        assertEquals(app().getString(R.string.internet_connection), dialogMessage());

        // The system back is ignored; only the screen's back button finishes it.
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        tap(activity.findViewById(R.id.button_back));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void secretSettingsShowsTheInfoWhoseOkOpensDeviceInfo() {
        SecretSettingsActivity activity = Robolectric.buildActivity(SecretSettingsActivity.class).setup().get();
        // The info dialog's OK opens the device info settings and closes the dialog, which is why
        // the message reads null afterwards.
        activity.findViewById(R.id.secret_settings).performClick();
        assertEquals(app().getString(R.string.secret_settings_info_message), dialogMessage());
        clickInDialog(R.id.ok_button);
        assertEquals(Settings.ACTION_DEVICE_INFO_SETTINGS, nextStartedActivity().getAction());
        assertNull(dialogMessage());

        activity.findViewById(R.id.button_back).performClick();
        assertTrue(activity.isFinishing());
    }
}
