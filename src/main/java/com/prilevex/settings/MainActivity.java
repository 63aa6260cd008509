/*
 * Hosts the main screen of quick-setting toggles and the links that lead out of it. onCreate
 * inflates the layout, sets up the side menu and checks for Google Play services. It then creates
 * the ad manager, wires the buttons and dialog buttons to this class's onClick, paints the toggle
 * icons from system state and starts or refreshes the widget service if a widget flag is stored.
 * onClick switches on the view id: toggles repaint their icon and change the setting, and other
 * buttons open system screens, store pages or confirmation dialogs. The all-settings and
 * secret-settings paths load a full-screen ad behind a spinner first, and onResume repaints the
 * icons after a fixed delay through the shared handler that onDestroy clears.
 */
package com.prilevex.settings;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.prilevex.settings.advertise.FullScreenAdManager;
import com.prilevex.settings.dialog.CustomDialog;
import com.prilevex.settings.dialog.SpinnerDialog;
import com.prilevex.settings.helpers.AirplaneHelper;
import com.prilevex.settings.helpers.BluetoothHelper;
import com.prilevex.settings.helpers.GpsHelper;
import com.prilevex.settings.helpers.IconHelper;
import com.prilevex.settings.helpers.IconHelper.IconType;
import com.prilevex.settings.helpers.MobileDataHelper;
import com.prilevex.settings.helpers.NetworkHelper;
import com.prilevex.settings.helpers.RotationHelper;
import com.prilevex.settings.helpers.WifiHelper;
import com.prilevex.settings.menudrawer.MenuDrawerHelper;
import com.prilevex.settings.service.SettingsService;

public class MainActivity extends Activity implements View.OnClickListener {
    private ImageView wirelessButton, networkButton, bluetoothButton, gpsButton, rotationButton, airplaneButton,
            menuButton, audioButton, exitButton, batteryButton, flashButton;
    private ImageView boycottButton, updateManagerButton, allAppsButton;
    private Button allSettingsButton, secretButton;
    private CustomDialog exitDialog;
    private CustomDialog allSettingsDialog, infoDialog, secretDialog;
    private CustomDialog permissionDialog;
    private TextView versionText;
    /**
     * Delay in milliseconds (5000 = 5 s) before onResume re-reads the toggle states and hides the
     * spinner; being static, it is shared by every instance.
     */
    private static int refreshDelay = 5000;
    /**
     * Created in initViews and used by onResume and onDestroy, so initViews must run before
     * either.
     */
    private Handler handler;
    /**
     * Built lazily by setLoading and set back to null by dismissLoading, so the next setLoading
     * builds a fresh one.
     */
    private SpinnerDialog loadingDialog = null;
    /**
     * While true, showAllSettings and showSecretSettings skip the network check, and the
     * all-settings ad callback shows the exit dialog instead of its message; retryAllSettings and
     * that callback reset it to false.
     */
    private boolean adRequested = false;
    /**
     * Created by initAds in onCreate; loadAd reports its result to a callback, and onPause
     * destroys the manager.
     */
    private FullScreenAdManager adManager;

    /**
     * Reads four widget flags from the preference file named after the package, and does nothing
     * when all are false. A running service is asked to refresh its widgets through its static
     * instance. If that throws, for example because the instance is null, the service is stopped
     * and started again. On Android O (API 26) and later, startForegroundService is used because
     * background service starts are restricted there.
     */
    public void startWidgetServiceIfNeeded() {
        SharedPreferences pref = this.getSharedPreferences(
                MainActivity.this.getApplicationContext().getPackageName(), Context.MODE_PRIVATE);
        boolean W1 = pref.getBoolean("Widget1", false);
        boolean W2 = pref.getBoolean("Widget2", false);
        boolean W3 = pref.getBoolean("Widget3", false);
        boolean W4 = pref.getBoolean("Widget4", false);

        if (W1 || W2 || W3 || W4) {
            Intent service = new Intent(MainActivity.this.getApplicationContext(), SettingsService.class);
            if (isSettingsServiceRunning(MainActivity.this)) {
                try {
                    SettingsService.instance.refreshWidgets();
                } catch (Exception e) {
                    e.printStackTrace();
                    // The running service could not refresh, so restart it
                    try {
                        // The stop is wrapped in its own try so that the finally still restarts
                        // the service even when stopping throws.
                        stopService(service);
                    } catch (Exception e1) {
                        e1.printStackTrace();
                    } finally {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            startForegroundService(service);
                        } else {
                            startService(service);
                        }
                    }
                }
            } else {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    startForegroundService(service);
                } else {
                    startService(service);
                }
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_activity);
        MenuDrawerHelper.init(this);

        // The result is ignored, so onCreate goes on building the screen. If services are missing
        // and an error dialog is offered, dismissing that dialog finishes the activity.
        checkPlayServices();

        initAds();
        initViews();
        // Relies on the view fields that initViews assigns, so it must come after initViews.
        updateToggleStates();
        startWidgetServiceIfNeeded();
    }

    /**
     * Returns true only for SUCCESS. For any other code it shows the resolution dialog, if one
     * exists for that code, and returns false whether or not a dialog was shown.
     */
    private boolean checkPlayServices() {
        GoogleApiAvailability googleAPI = GoogleApiAvailability.getInstance();
        int result = googleAPI.isGooglePlayServicesAvailable(this);
        if (result != ConnectionResult.SUCCESS) {
            Dialog dialog = googleAPI.getErrorDialog(this, result, 0);

            if (dialog != null) {
                dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        MainActivity.this.finish();
                    }
                });
                dialog.show();
                return false;
            }
            return false;
        }
        return true;
    }

    /**
     * A single handler for the main buttons and for the exit and all-settings dialog buttons wired
     * in initViews, dispatched by view id.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button_wireless:
                // The icon is painted with the inverse of the current state before the toggle, so
                // it shows the expected new state until updateToggleStates repaints it from the
                // real state.
                IconHelper.setIcon(wirelessButton, IconType.WIRELESS, this, !WifiHelper.isWifiEnabled(this));
                WifiHelper.toggleWifi(this);
                break;
            case R.id.button_network:
                // Without a SIM, no toggle is attempted and a warning is shown instead. With a
                // SIM, the icon is repainted only when the helper reports success.
                if (MobileDataHelper.isSimPresent(this)) {
                    boolean operationResult = MobileDataHelper.toggleMobileData(this);
                    if (operationResult) {
                        IconHelper.setIcon(networkButton, IconType.NETWORK, this,
                                !MobileDataHelper.isMobileDataEnabled(this));
                    }
                } else {
                    infoDialog.showWarning(new StringBuilder(getResources().getString(R.string.simcardproblem)));
                }
                break;
            case R.id.button_bluetooth:
                IconHelper.setIcon(bluetoothButton, IconType.BLUETOOTH, this, !BluetoothHelper.isBluetoothEnabled());
                BluetoothHelper.toggleBluetooth(this);
                break;
            case R.id.button_airplane:
                IconHelper.setIcon(airplaneButton, IconType.AIRPLANE, this, !AirplaneHelper.isAirplaneModeOn(this));
                AirplaneHelper.toggleAirplaneMode(this);
                break;
            case R.id.button_audio:
                startActivityForResult(new Intent(Settings.ACTION_SOUND_SETTINGS), 0);
                break;
            case R.id.button_menu:
                IconHelper.setIcon(menuButton, IconType.MENU, this, !MenuDrawerHelper.isMenuOpen());
                MenuDrawerHelper.toggleMenu();
                break;
            case R.id.button_gps:
                startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                break;
            case R.id.button_rotation:
                // On Android M and later, changing auto-rotation needs write-settings access;
                // without it, canWriteSettings shows the permission dialog and nothing is toggled.
                if (canWriteSettings()) {
                    IconHelper.setIcon(rotationButton, IconType.ROTATION, this, !RotationHelper.isAutoRotationEnabled(this));
                    RotationHelper.toggleAutoRotation(this);
                }
                break;
            // yes, no and rate belong to the exit dialog. no and rate restore the idle exit icon
            // that showExitDialog made active, while yes leaves because the activity finishes.
            case R.id.yes_button:
                exitDialog.dismissIf(true);
                finish();
                break;
            case R.id.no_button:
                IconHelper.setIcon(exitButton, IconType.EXIT, this, false);
                exitDialog.dismissIf(true);
                break;
            case R.id.rate_button:
                IconHelper.setIcon(exitButton, IconType.EXIT, this, false);
                exitDialog.dismissIf(true);
                rateApp();
                break;
            case R.id.button_exit:
                showExitDialog();
                break;
            case R.id.id_all_settings:
                retryAllSettings();
                break;
            case R.id.id_secret:
                showSecretSettings();
                break;
            // Only the all-settings dialog's ok button reaches here; the secret dialog's ok button
            // has its own listener.
            case R.id.ok_button:
                openSystemSettings();
                break;
            case R.id.button_battery:
            case R.id.button_flash:
            case R.id.button_boycott:
            case R.id.update_manager: {
                // Ask before opening another app or its store page
                CustomDialog otherAppDialog = new CustomDialog(MainActivity.this, true);
                // The dialog is built anew on every click. Its yes listener captures v and
                // switches on its id again to choose which app to open, then dismisses the dialog.
                otherAppDialog.noButton.setOnClickListener(view -> otherAppDialog.dismissIf(true));
                otherAppDialog.yesButton.setOnClickListener(view -> {
                    switch (v.getId()) {
                        case R.id.button_battery:
                            openBatteryApp();
                            break;
                        case R.id.button_boycott:
                            openBoycottApp();
                            break;
                        case R.id.button_flash:
                            openFlashlightApp();
                            break;
                        case R.id.update_manager:
                            openUpdateManager();
                            break;
                        default:
                            break;
                    }
                    otherAppDialog.dismissIf(true);
                });
                otherAppDialog.noButton.setText(getResources().getString(R.string.cancel));
                otherAppDialog.yesButton.setText(getResources().getString(R.string.ok));
                otherAppDialog.setTitle(getResources().getString(R.string.info));
                // Hidden so that only cancel and ok appear in this confirmation.
                otherAppDialog.rateButton.setVisibility(View.GONE);
                otherAppDialog.showWarning(new StringBuilder(getResources().getString(R.string.info_common_other_apps)));
                break;
            }
            case R.id.button_all_apps:
                // Same confirm-first pattern, but here yes opens the developer listing in the
                // store.
                CustomDialog enableDialog = new CustomDialog(MainActivity.this, true);
                enableDialog.noButton.setOnClickListener(view -> enableDialog.dismissIf(true));
                enableDialog.yesButton.setOnClickListener(view -> {
                    openDeveloperPage();
                    enableDialog.dismissIf(true);
                });
                enableDialog.noButton.setText(getResources().getString(R.string.cancel));
                enableDialog.yesButton.setText(getResources().getString(R.string.ok));
                enableDialog.setTitle(getResources().getString(R.string.info));
                enableDialog.rateButton.setVisibility(View.GONE);
                enableDialog.showWarning((new StringBuilder(getResources().getString(R.string.info_other_apps))));
                break;
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Back never closes the screen directly; it raises the exit dialog, and only that dialog's
        // yes button finishes the activity.
        showExitDialog();
    }

    private void openSystemSettings() {
        // Dismisses the all-settings dialog, if it was built, before leaving for the system
        // settings screen.
        if (null != allSettingsDialog) {
            allSettingsDialog.dismissIf(true);
        }
        startActivity(new Intent(Settings.ACTION_SETTINGS));
        overridePendingTransition(R.anim.animation_in_down_right, R.anim.animation_nothing);
    }

    private void openSecretSettings() {
        // Dismisses the secret dialog, if present, and then opens the in-app secret settings
        // screen.
        if (null != secretDialog) {
            secretDialog.dismissIf(true);
        }
        startActivity(new Intent(MainActivity.this, SecretSettingsActivity.class));
        overridePendingTransition(R.anim.animation_in_down_right, R.anim.animation_nothing);
    }

    private void openBoycottApp() {
        // Launches the installed app when the package manager has a launch intent for it;
        // FLAG_ACTIVITY_NEW_TASK runs that app in its own task. Otherwise it opens the store
        // listing when online. Any exception, such as no activity for the store address, shows the
        // same connection warning as being offline.
        try {
            Intent boycottIntent = getPackageManager().getLaunchIntentForPackage("com.prilevex.project.boycott");
            if (null != boycottIntent) {
                boycottIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(boycottIntent);
            } else {
                boolean isConnected = NetworkHelper.hasNetworkConnection(getApplicationContext());
                if (isConnected) {
                    StringBuilder urlbuilder = new StringBuilder(
                            "https://play.google.com/store/apps/details?id=com.prilevex.project.boycott");
                    Intent i = new Intent(Intent.ACTION_VIEW);
                    i.setData(Uri.parse(urlbuilder.toString()));
                    startActivity(i);
                    overridePendingTransition(R.anim.animation_in_down_right, R.anim.animation_nothing);
                } else {
                    infoDialog.showWarning(new StringBuilder(getResources().getString(R.string.internet_connection)));
                }
            }
        } catch (Exception e) {
            infoDialog.showWarning(new StringBuilder(getResources().getString(R.string.internet_connection)));
        }
    }

    private void openDeveloperPage() {
        // Opens the developer listing only with a network. A failure to start the viewer also ends
        // in the connection warning.
        if (NetworkHelper.hasNetworkConnection(this)) {
            try {
                StringBuilder urlbuilder = new StringBuilder(
                        "https://play.google.com/store/apps/dev?id=1234567890123456789");
                Intent developerPage = new Intent(Intent.ACTION_VIEW);
                developerPage.setData(Uri.parse(urlbuilder.toString()));
                startActivity(developerPage);
                overridePendingTransition(R.anim.animation_in_down_right, R.anim.animation_nothing);
            } catch (Exception e) {
                infoDialog.showWarning(new StringBuilder(getResources().getString(R.string.internet_connection)));
            }
        } else {
            infoDialog.showWarning(new StringBuilder(getResources().getString(R.string.internet_connection)));
        }
    }

    private void openUpdateManager() {
        // Same launch-or-store flow as openBoycottApp, for another package.
        try {
            Intent updateManagerIntent = getPackageManager()
                    .getLaunchIntentForPackage("com.prilevex.project.updateapps");
            if (null != updateManagerIntent) {
                updateManagerIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(updateManagerIntent);
            } else {
                boolean isConnected = NetworkHelper.hasNetworkConnection(getApplicationContext());
                if (isConnected) {
                    StringBuilder urlbuilder = new StringBuilder(
                            "https://play.google.com/store/apps/details?id=com.prilevex.project.updateapps");
                    Intent i = new Intent(Intent.ACTION_VIEW);
                    i.setData(Uri.parse(urlbuilder.toString()));
                    startActivity(i);
                    overridePendingTransition(R.anim.animation_in_down_right, R.anim.animation_nothing);
                } else {
                    infoDialog.showWarning(new StringBuilder(getResources().getString(R.string.internet_connection)));
                }
            }
        } catch (Exception e) {
            infoDialog.showWarning(new StringBuilder(getResources().getString(R.string.internet_connection)));
        }
    }

    private void openBatteryApp() {
        // Same launch-or-store flow as openBoycottApp, for another package.
        try {
            Intent batteryIntent = getPackageManager().getLaunchIntentForPackage("com.prilevex.battery");
            if (null != batteryIntent) {
                batteryIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(batteryIntent);
            } else {
                boolean isConnected = NetworkHelper.hasNetworkConnection(getApplicationContext());
                if (isConnected) {
                    StringBuilder urlbuilder = new StringBuilder(
                            "https://play.google.com/store/apps/details?id=com.prilevex.battery");
                    Intent i = new Intent(Intent.ACTION_VIEW);
                    i.setData(Uri.parse(urlbuilder.toString()));
                    startActivity(i);
                    overridePendingTransition(R.anim.animation_in_down_right, R.anim.animation_nothing);
                } else {
                    infoDialog.showWarning(new StringBuilder(getResources().getString(R.string.internet_connection)));
                }
            }
        } catch (Exception e) {
            infoDialog.showWarning(new StringBuilder(getResources().getString(R.string.internet_connection)));
        }
    }

    private void openFlashlightApp() {
        // Same launch-or-store flow as openBoycottApp, for another package.
        try {
            Intent flashIntent = getPackageManager().getLaunchIntentForPackage("com.prilevex.flashlightandclock");
            if (null != flashIntent) {
                flashIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(flashIntent);
            } else {
                boolean isConnected = NetworkHelper.hasNetworkConnection(getApplicationContext());
                if (isConnected) {
                    StringBuilder urlbuilder = new StringBuilder(
                            "https://play.google.com/store/apps/details?id=com.prilevex.flashlightandclock");
                    Intent i = new Intent(Intent.ACTION_VIEW);
                    i.setData(Uri.parse(urlbuilder.toString()));
                    startActivity(i);
                    overridePendingTransition(R.anim.animation_in_down_right, R.anim.animation_nothing);
                } else {
                    infoDialog.showWarning(new StringBuilder(getResources().getString(R.string.internet_connection)));
                }
            }
        } catch (Exception e) {
            infoDialog.showWarning(new StringBuilder(getResources().getString(R.string.internet_connection)));
        }
    }

    private void retryAllSettings() {
        // Clearing the flag first means showAllSettings applies its network check and, after the
        // ad, shows the all-settings message rather than the exit dialog.
        adRequested = false;
        showAllSettings();
    }

    private void rateApp() {
        // Opens this app's own store listing; being offline or any failure shows the connection
        // warning.
        try {
            boolean isConnected = NetworkHelper.hasNetworkConnection(getApplicationContext());
            if (isConnected) {
                StringBuilder urlbuilder = new StringBuilder(
                        "https://play.google.com/store/apps/details?id=com.prilevex.settings");
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse(urlbuilder.toString()));
                startActivity(i);
                overridePendingTransition(R.anim.animation_in_down_right, R.anim.animation_nothing);
            } else {
                infoDialog.showWarning(new StringBuilder(getResources().getString(R.string.internet_connection)));
            }
        } catch (Exception e) {
            infoDialog.showWarning(new StringBuilder(getResources().getString(R.string.internet_connection)));
        }
    }

    /**
     * Repaints each toggle icon from the actual system state. Without a SIM, the network icon is
     * left as it was last drawn.
     */
    private void updateToggleStates() {
        IconHelper.setIcon(gpsButton, IconType.GPS, this, GpsHelper.isGpsEnabled(this));
        IconHelper.setIcon(wirelessButton, IconType.WIRELESS, this, WifiHelper.isWifiEnabled(this));
        IconHelper.setIcon(bluetoothButton, IconType.BLUETOOTH, this, BluetoothHelper.isBluetoothEnabled());
        IconHelper.setIcon(airplaneButton, IconType.AIRPLANE, this, AirplaneHelper.isAirplaneModeOn(this));
        IconHelper.setIcon(rotationButton, IconType.ROTATION, this, RotationHelper.isAutoRotationEnabled(this));

        boolean hasSim = MobileDataHelper.isSimPresent(this);
        if (hasSim) {
            IconHelper.setIcon(networkButton, IconType.NETWORK, this, MobileDataHelper.isMobileDataEnabled(this));
        }
    }

    /**
     * Shows the spinner while the ad manager loads. When the callback runs, it hides the spinner
     * and ignores adLoaded. It then shows either the exit dialog, clearing adRequested, or the
     * all-settings message, whose ok button leads to openSystemSettings via onClick.
     */
    private void showAllSettings() {
        boolean isConnected = NetworkHelper.hasNetworkConnection(getApplicationContext());
        if (isConnected || adRequested) {
            setLoading(true);
            String adKey = getResources().getString(R.string.admob_key);
            adManager.loadAd(this, adKey, adLoaded -> {
                setLoading(false);

                if (adRequested) {
                    adRequested = false;
                    exitDialog.show();
                } else {
                    allSettingsDialog.showWarning(new StringBuilder(getResources()
                            .getString(R.string.all_settings_message)));
                }

                overridePendingTransition(0, R.anim.zoom_out);
            });
        } else {
            infoDialog.showWarning(new StringBuilder(getResources().getString(R.string.internet_connection)));
        }
    }

    /**
     * Unlike showAllSettings, the callback uses adLoaded. With an ad, it shows the secret message
     * dialog, whose ok button opens the secret screen; without one, it opens that screen directly.
     * adRequested is not cleared here.
     */
    private void showSecretSettings() {
        boolean isConnected = NetworkHelper.hasNetworkConnection(getApplicationContext());
        if (isConnected || adRequested) {
            setLoading(true);
            String adKey = getResources().getString(R.string.admob_key);
            adManager.loadAd(this, adKey, adLoaded -> {
                setLoading(false);
                if (adLoaded) {
                    secretDialog.showWarning(new StringBuilder(getResources()
                            .getString(R.string.secret_settings_message)));
                    overridePendingTransition(0, R.anim.zoom_out);
                } else {
                    openSecretSettings();
                }
            });

        } else {
            infoDialog.showWarning(new StringBuilder(getResources().getString(R.string.internet_connection)));
        }
    }

    /**
     * hide keeps the dialog object so later calls reuse it; only dismissLoading discards it.
     */
    private void setLoading(boolean isLoading) {
        if (loadingDialog == null) {
            loadingDialog = new SpinnerDialog(this);
        }

        if (isLoading) {
            loadingDialog.show();
        } else {
            loadingDialog.hide();
        }
    }

    private void dismissLoading() {
        if (null != loadingDialog) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

    /**
     * Puts the exit icon in its active look; no and rate restore it, and yes finishes the
     * activity.
     */
    private void showExitDialog() {
        IconHelper.setIcon(exitButton, IconType.EXIT, this, true);
        exitDialog.show();
    }

    private void initAds() {
        adManager = new FullScreenAdManager();
    }

    /**
     * Must run after setContentView, since every findViewById result is used right away. The exit,
     * all-settings, secret, info and permission dialogs are each built once here and reused.
     */
    private void initViews() {
        wirelessButton = findViewById(R.id.button_wireless);
        networkButton = findViewById(R.id.button_network);
        bluetoothButton = findViewById(R.id.button_bluetooth);
        gpsButton = findViewById(R.id.button_gps);
        rotationButton = findViewById(R.id.button_rotation);
        airplaneButton = findViewById(R.id.button_airplane);
        menuButton = findViewById(R.id.button_menu);
        exitButton = findViewById(R.id.button_exit);
        batteryButton = findViewById(R.id.button_battery);
        audioButton = findViewById(R.id.button_audio);
        allSettingsButton = findViewById(R.id.id_all_settings);
        secretButton = findViewById(R.id.id_secret);
        flashButton = findViewById(R.id.button_flash);
        updateManagerButton = findViewById(R.id.update_manager);
        boycottButton = findViewById(R.id.button_boycott);
        allAppsButton = findViewById(R.id.button_all_apps);
        versionText = findViewById(R.id.versionText);
        // The version label shows a fixed string.
        versionText.setText("1.4.1");

        wirelessButton.setOnClickListener(this);
        networkButton.setOnClickListener(this);
        bluetoothButton.setOnClickListener(this);
        gpsButton.setOnClickListener(this);
        rotationButton.setOnClickListener(this);
        airplaneButton.setOnClickListener(this);
        menuButton.setOnClickListener(this);
        exitButton.setOnClickListener(this);
        allSettingsButton.setOnClickListener(this);
        secretButton.setOnClickListener(this);
        batteryButton.setOnClickListener(this);
        audioButton.setOnClickListener(this);
        boycottButton.setOnClickListener(this);
        updateManagerButton.setOnClickListener(this);
        flashButton.setOnClickListener(this);
        allAppsButton.setOnClickListener(this);

        // The no-argument Handler binds to the current thread's looper; here that is the main
        // thread, so the runnable posted in onResume runs on the UI thread.
        handler = new Handler();

        exitDialog = new CustomDialog(this, true);
        exitDialog.yesButton.setOnClickListener(this);
        exitDialog.noButton.setOnClickListener(this);
        exitDialog.rateButton.setOnClickListener(this);

        allSettingsDialog = new CustomDialog(this);
        allSettingsDialog.setTitle(getResources().getString(R.string.info));
        allSettingsDialog.okButton.setOnClickListener(this);

        secretDialog = new CustomDialog(this);
        secretDialog.setTitle(getResources().getString(R.string.info));
        secretDialog.okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openSecretSettings();
            }
        });

        infoDialog = new CustomDialog(this);

        // Prompts for write-settings access. Its yes button opens the system write-settings screen
        // for this package through the package: URI.
        permissionDialog = new CustomDialog(this, true);
        permissionDialog.setTitle(getResources().getString(R.string.title_permission));
        permissionDialog.rateButton.setVisibility(View.GONE);

        permissionDialog.yesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                permissionDialog.dismissIf(true);
                try {
                    Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
                    intent.setData(Uri.parse("package:" + getPackageName()));
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    // When no activity handles that screen, the error is logged and
                    // retryAllSettings runs instead.
                    e.printStackTrace();
                    retryAllSettings();
                }
            }
        });

        permissionDialog.noButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                permissionDialog.dismissIf(true);
            }
        });
    }

    /**
     * Matches each running service's class name against SettingsService; Integer.MAX_VALUE asks
     * for the whole list. From Android O on, getRunningServices returns only the caller's own
     * services, which covers this check.
     */
    private boolean isSettingsServiceRunning(Context context) {
        ActivityManager manager = (ActivityManager) context.getApplicationContext().getSystemService(
                Context.ACTIVITY_SERVICE);

        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (SettingsService.class.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Before Android M, write access is granted at install and the method returns true. From M on,
     * it asks Settings.System.canWrite and shows the permission dialog itself when that is false,
     * so the caller only checks the result.
     */
    private boolean canWriteSettings() {
        boolean result = true;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            result = Settings.System.canWrite(this);
            if (!result) {
                permissionDialog.showWarning(new StringBuilder(
                        getResources().getString(R.string.message_write_permission_require)));
            }
        }

        return result;
    }

    @Override
    protected void onPause() {
        // Before pausing, it repaints the GPS icon, closes the side menu if open and resets the
        // menu icon. It then destroys the ad manager if present.
        IconHelper.setIcon(gpsButton, IconType.GPS, this, GpsHelper.isGpsEnabled(this));
        if (MenuDrawerHelper.isMenuOpen()) {
            MenuDrawerHelper.toggleMenu();
        }
        menuButton.setImageDrawable(MainActivity.this.getResources().getDrawable(R.drawable.white_activitymenu));
        if (null != adManager) {
            adManager.destroy();
        }
        super.onPause();
    }

    @Override
    protected void onResume() {
        // The spinner appears at once and stays up until the delayed runnable re-reads all toggles
        // after refreshDelay (5000 ms). Each resume posts another runnable.
        setLoading(true);
        handler.postDelayed(new Runnable() {

            @Override
            public void run() {
                updateToggleStates();
                setLoading(false);
            }
        }, refreshDelay);
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // Dismisses the spinner so its window is not left attached after the activity is
        // destroyed. A pending state read is dropped so that it never runs on this activity.
        handler.removeCallbacksAndMessages(null);
        dismissLoading();
        super.onDestroy();
    }
}
