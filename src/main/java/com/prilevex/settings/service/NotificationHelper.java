/*
 * Shows a service's ongoing notification and removes it again. show cancels the id an earlier
 * instance stored in the package's shared preferences under packageName plus "NID", records its
 * own id there, then on Android O and newer creates a silent channel and puts the service in the
 * foreground; older releases post a titled notification that opens activityClass with its parent
 * back stack. hide cancels only this instance's id.
 */
package com.prilevex.settings.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.app.TaskStackBuilder;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.prilevex.settings.R;

public class NotificationHelper {
	
	/**
	 * Sentinel returned when no id has been stored yet, so show skips the cancel.
	 */
	private static int DEFAULT_ID = -1;
	private int notificationId;
	private String channelId;
	
	private String channelName;
	private Service service;
	private String packageName;
	
	Context context;
	private Class<?> activityClass;
	private String contentTitle;
	
	private String contentText;
	private Intent intent;
	private String notificationIdKey;
	private NotificationManager notificationManager;
	
	public NotificationHelper(Context ctx, String strChannelId, String strChannelName, Service srv, Class<?> activityCls, String strContentTitle, String strContentText, String strPackageName) {
		context = ctx;
		channelId = strChannelId;
		channelName = strChannelName;
		// The id lies in 1..10000, so it is never 0, which startForeground rejects, nor DEFAULT_ID
		// (-1). For example, 123456789 ms gives 6790.
		notificationId = (int) (System.currentTimeMillis() % 10000) + 1;
		service = srv;
		activityClass = activityCls;
		contentText = strContentText;
		contentTitle = strContentTitle;
		packageName = strPackageName;
		// One key per package, so each package name keeps a single remembered id.
		notificationIdKey = packageName + "NID";
		intent = new Intent(context, activityClass);
		notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
	}
	
	/**
	 * Failures while cancelling are printed and ignored, so show continues even if the old
	 * notification cannot be removed.
	 */
	private void cancel(int id) {
		try {
			if (notificationManager != null) {
				notificationManager.cancel(id);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public void show() {
		// Cancel the notification left over from a previous run before storing the new id
		SharedPreferences prefs = context.getSharedPreferences(packageName, Context.MODE_PRIVATE);
		int prevId = prefs.getInt(notificationIdKey, DEFAULT_ID);
		if (prevId != DEFAULT_ID) {
			cancel(prevId);
		}
		SharedPreferences.Editor editor=prefs.edit();
		editor.putInt(notificationIdKey, notificationId);
		// commit writes synchronously; its boolean result is ignored.
		editor.commit();
		
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			// IMPORTANCE_NONE keeps the channel silent; creating a channel whose id already exists
			// leaves its importance unchanged.
			NotificationChannel channel = new NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_NONE);
			channel.setLightColor(Color.BLUE);
			channel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
			notificationManager.createNotificationChannel(channel);
			
			Notification notification = new Notification.Builder(context, channelId)
				.setAutoCancel(true)
				.setOngoing(true)
				.build();
			
			// Uses the same id just stored, so hide and the next show can cancel it.
			service.startForeground(notificationId, notification);
		} else {
			NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
			builder.setSmallIcon(R.mipmap.ic_launcher);
			builder.setContentTitle(contentTitle);
			builder.setContentText(contentText);
			builder.setAutoCancel(false);
			
			TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
			// Parent activities declared for activityClass come first, so Back from the opened
			// screen walks up that chain.
			stackBuilder.addParentStack(activityClass);
			stackBuilder.addNextIntent(intent);
			
			PendingIntent resultPendingIntent =
				stackBuilder.getPendingIntent(
					0,
					PendingIntent.FLAG_IMMUTABLE
				);
			builder.setContentIntent(resultPendingIntent);
			notificationManager.notify(notificationId, builder.build());
		}
	}
	
	/**
	 * Leaves the stored id in preferences, so the next show still cancels it.
	 */
	public void hide() {
		try {
			if (notificationManager != null) {
				notificationManager.cancel(notificationId);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
