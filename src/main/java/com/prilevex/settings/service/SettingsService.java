/*
 * Foreground service that keeps the widget receiver alive. onCreate registers a SettingsReceiver
 * for system broadcasts and SettingType actions, publishes itself through instance, then builds
 * and shows the notification; onDestroy unregisters the receiver and its rotation observer and may
 * start the service again when a widget flag is set. Other code reaches it through instance to
 * refresh widgets or manage the notification.
 */
package com.prilevex.settings.service;

import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.location.LocationManager;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.IBinder;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.prilevex.settings.MainActivity;
import com.prilevex.settings.R;
import com.prilevex.settings.helpers.SettingType;

import java.io.Serializable;

public class SettingsService extends Service implements Serializable {
	
	/**
	 * Created in registerActions and set to null in onDestroy; refreshWidgets needs it non-null.
	 */
	SettingsReceiver receiver;
	NotificationHelper notificationHelper;
	/**
	 * Set to this in onCreate, after the receiver is registered.
	 */
	public static SettingsService instance;
	
	private void registerActions() {
		receiver = new SettingsReceiver(this);
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
		intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		intentFilter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
		intentFilter.addAction(Intent.ACTION_AIRPLANE_MODE_CHANGED);
		intentFilter.addAction(LocationManager.PROVIDERS_CHANGED_ACTION);
		intentFilter.addAction(AudioManager.RINGER_MODE_CHANGED_ACTION);
		intentFilter.addAction(Intent.ACTION_CONFIGURATION_CHANGED);

		intentFilter.addAction(SettingType.WIFI.toString());
		intentFilter.addAction(SettingType.DATA_CONNECTION.toString());
		intentFilter.addAction(SettingType.BLUETOOTH.toString());
		intentFilter.addAction(SettingType.GPS.toString());
		intentFilter.addAction(SettingType.SCREEN_ROTATION.toString());
		intentFilter.addAction(SettingType.AIRPLANE.toString());
		intentFilter.addAction(SettingType.MUTE.toString());
		intentFilter.addAction(SettingType.BATTERY_SUMMARY.toString());
		intentFilter.addAction(SettingType.SETTINGS_APP.toString());

		// Registered as not exported, so only the system and this app's own broadcasts reach it.
		ContextCompat.registerReceiver(this, receiver, intentFilter, ContextCompat.RECEIVER_NOT_EXPORTED);
	}
	
	private void startNotification() {
		// Only builds the helper; showNotification must run afterwards and does nothing while the
		// helper is null.
		notificationHelper = new NotificationHelper(this, "com.prilevex.settings", "com.prilevex.settings.Location.Channel", this, MainActivity.class, getResources().getString(R.string.app_name), getResources().getString(R.string.widget_notify_message), getApplicationContext().getPackageName());
	}
	
	public void refreshWidgets() {
		receiver.updater.refresh();
	}
	
	public void showNotification() {
		if (notificationHelper != null) {
			notificationHelper.show();
		}
	}
	
	public void hideNotification() {
		if (notificationHelper != null) {
			notificationHelper.hide();
		}
	}
	
	/**
	 * Called before the service is stopped: drops the foreground notification.
	 */
	public void shutdown() {
		hideNotification();
		stopForeground(true);
	}
	
	/**
	 * Reads four flags from the package-named preferences; if any is true the service is started
	 * again, with startService below O and startForegroundService from O up to but not including
	 * S, and not at all on S or newer.
	 */
	public void restartIfWidgetsEnabled() {
		SharedPreferences prefs = getSharedPreferences(getApplicationContext().getPackageName(), MODE_PRIVATE);
		boolean isWidget1 = prefs.getBoolean("Widget1", false);
		boolean isWidget2 = prefs.getBoolean("Widget2", false);
		boolean isWidget3 = prefs.getBoolean("Widget3", false);
		boolean isWidget4 = prefs.getBoolean("Widget4", false);
		if (isWidget1 || isWidget2 || isWidget3 || isWidget4) {
			Intent intent = new Intent(getApplicationContext(), SettingsService.class);
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S) {
				if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
					startService(intent);
				} else {
					startForegroundService(intent);
				}
			}
			
		}
	}
	
	@Nullable
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		registerActions();
		super.onCreate();
		SettingsService.instance = this;
		startNotification();
		showNotification();
	}
	
	@Override
	public void onDestroy() {
		// Both the receiver and its content observer must be unregistered here, since the receiver
		// registered the observer itself in its constructor.
		unregisterReceiver(receiver);
		getContentResolver().unregisterContentObserver(receiver.settingsObserver);
		receiver = null;
		restartIfWidgetsEnabled();
		super.onDestroy();
	}
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// START_STICKY asks the system to recreate the service after it is killed; the intent,
		// possibly null then, is not read.
		return START_STICKY;
	}
}
