/*
 * Receives system state broadcasts and the app's own SettingType actions and keeps the settings
 * widgets in step. System broadcasts refresh all widgets or update one icon; SettingType actions
 * toggle a setting, first drawing the icon in the state the toggle will produce, or open an
 * activity. Rotation and mute need write-settings permission and otherwise open the screen that
 * grants it. Every call ends with a full refresh, and a content observer also tracks auto-rotate.
 */
package com.prilevex.settings.service;

import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.ContentObserver;
import android.location.LocationManager;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Handler;
import android.provider.Settings;

import com.prilevex.settings.MainActivity;
import com.prilevex.settings.R;
import com.prilevex.settings.helpers.AirplaneHelper;
import com.prilevex.settings.helpers.BluetoothHelper;
import com.prilevex.settings.helpers.GpsHelper;
import com.prilevex.settings.helpers.IconHelper;
import com.prilevex.settings.helpers.MobileDataHelper;
import com.prilevex.settings.helpers.RingerHelper;
import com.prilevex.settings.helpers.RotationHelper;
import com.prilevex.settings.helpers.SettingType;
import com.prilevex.settings.helpers.WidgetUpdater;
import com.prilevex.settings.helpers.WifiHelper;

public class SettingsReceiver extends BroadcastReceiver {
	
	/**
	 * Rebuilt from the action on every onReceive and only compared as a string.
	 */
	StringBuilder action = null;
	Context context;
	WidgetUpdater updater;
	ContentObserver settingsObserver;

	/**
	 * Sets no fields; onReceive uses updater and context, which only the other constructor sets.
	 */
	public SettingsReceiver() {
	}
	
	/**
	 * Registers the rotation observer at once, so the owner must unregister settingsObserver when
	 * done, as SettingsService does in onDestroy.
	 */
	public SettingsReceiver(Context mcontext) {
		context = mcontext;
		updater = new WidgetUpdater(context);
		registerSettingsObserver(context);
	}
	
	/**
	 * Before Android M the write permission is granted at install, and Settings.System.canWrite
	 * only exists from M on.
	 */
	private boolean canWriteSettings(){
		return (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) || Settings.System.canWrite(context);
	}
	
	// Keeps the rotation widget in sync when auto-rotate is changed outside the app
	private void registerSettingsObserver(Context context) {
		// The Handler is bound to the constructing thread's Looper, so onChange runs there; it
		// reads the field context, not the parameter.
		settingsObserver = new ContentObserver(new Handler()) {
			@Override
			public void onChange(boolean selfChange) {
				updater.update(R.id.widget_rotation, IconHelper.IconType.ROTATION, RotationHelper.isAutoRotationEnabled(SettingsReceiver.this.context));
			}
		};
		ContentResolver cr = context.getContentResolver();
		cr.registerContentObserver(Settings.System.getUriFor(Settings.System.ACCELEROMETER_ROTATION), true, settingsObserver);
	}
	
	/**
	 * Falls back to the main activity when no installed app handles the power usage summary
	 * action.
	 */
	private void openPowerUsage() {
		Intent intent = new Intent(Intent.ACTION_POWER_USAGE_SUMMARY);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		PackageManager manager = context.getPackageManager();
		if (manager.resolveActivity(intent,0) != null) {
			context.startActivity(intent);
		} else {
			openMainActivity();
		}
	}
	
	private void openMainActivity() {
		Intent intent = new Intent(context, MainActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}
	
	@Override
	public void onReceive(Context context, Intent intent) {
		action = null;
		action = new StringBuilder(intent.getAction());
		
		if(
			(action.toString().equals(Intent.ACTION_CONFIGURATION_CHANGED)) ||
			(action.toString().equals(Intent.ACTION_AIRPLANE_MODE_CHANGED))
		) {
			updater.refresh();
		} else if(action.toString().equals(BluetoothAdapter.ACTION_STATE_CHANGED)) {
			updater.update(R.id.widget_bluetooth, IconHelper.IconType.BLUETOOTH, BluetoothHelper.isBluetoothEnabled());
		} else if(action.toString().equals(WifiManager.WIFI_STATE_CHANGED_ACTION)) {
			updater.update(R.id.widget_wireless, IconHelper.IconType.WIRELESS, WifiHelper.isWifiEnabled(context));
		} else if(
			(action.toString().equals(LocationManager.PROVIDERS_CHANGED_ACTION)) ||
			(action.toString().equals(ConnectivityManager.CONNECTIVITY_ACTION))
		) {
			updater.refresh();
		} else if(action.toString().equals(AudioManager.RINGER_MODE_CHANGED_ACTION)) {
			// Reading the ringer needs no write-settings permission, so the icon always follows.
			updater.update(R.id.widget_mute, IconHelper.IconType.VOLUME_MUTE, !RingerHelper.isRingerMuted(context));
		} else if(action.toString().equals(SettingType.WIFI.toString())) {
			// Passing the negated current state draws the icon as it will be after the toggle; for
			// example, with Wi-Fi on, the icon is drawn off before toggleWifi runs.
			updater.update(R.id.widget_wireless, IconHelper.IconType.WIRELESS, !WifiHelper.isWifiEnabled(context));
			WifiHelper.toggleWifi(context);
		} else if(action.toString().equals(SettingType.DATA_CONNECTION.toString())) {
			updater.update(R.id.widget_network, IconHelper.IconType.NETWORK, !MobileDataHelper.isMobileDataEnabled(context));
			MobileDataHelper.toggleMobileData(context);
		} else if(action.toString().equals(SettingType.BLUETOOTH.toString())) {
			updater.update(R.id.widget_bluetooth, IconHelper.IconType.BLUETOOTH, !BluetoothHelper.isBluetoothEnabled());
			BluetoothHelper.toggleBluetooth(context);
		} else if(action.toString().equals(SettingType.GPS.toString())) {
			// No predicted icon here; the final refresh and later broadcasts show the new state.
			GpsHelper.toggleGps(context);
		} else if(action.toString().equals(SettingType.SCREEN_ROTATION.toString())) {
			if (canWriteSettings()) {
				updater.update(R.id.widget_rotation, IconHelper.IconType.ROTATION, !RotationHelper.isAutoRotationEnabled(context));
				RotationHelper.toggleAutoRotation(context);
			} else {
				// Opens the write-settings screen for this app; the package URI comes from the
				// constructor's context, not the parameter.
				Intent permissionIntent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
				permissionIntent.setData(Uri.parse("package:" + this.context.getPackageName()));
				permissionIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				this.context.startActivity(permissionIntent);
			}
		} else if(action.toString().equals(SettingType.AIRPLANE.toString())) {
			AirplaneHelper.toggleAirplaneMode(context);
		} else if(action.toString().equals(SettingType.MUTE.toString())) {
			if (canWriteSettings()) {
				// Not negated because the mute icon shows on when the ringer is not muted, as in
				// the ringer broadcast branch, so the current muted state equals the icon state
				// after toggling.
				updater.update(R.id.widget_mute, IconHelper.IconType.VOLUME_MUTE, RingerHelper.isRingerMuted(context));
				RingerHelper.toggleRinger(context);
			} else {
				Intent permissionIntent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
				permissionIntent.setData(Uri.parse("package:" + this.context.getPackageName()));
				permissionIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				this.context.startActivity(permissionIntent);
			}
		} else if(action.toString().equals(SettingType.BATTERY_SUMMARY.toString())) {
			openPowerUsage();
		} else if(action.toString().equals(SettingType.SETTINGS_APP.toString())) {
			openMainActivity();
		}
		
		updater.refresh();
	}

}
