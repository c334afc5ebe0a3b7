/*
 * Schedules and shows local notifications. registerLocalNotificationOnBackground reads an XML
 * asset on a new thread and sets one wake-up alarm per notification element. Each alarm is a
 * broadcast back to this receiver carrying the element's message. When an alarm fires, onReceive
 * ensures the channel exists and posts a notification, titled with the app label, that opens the
 * launch activity. registerBadgeCount sends a badge-count broadcast naming the launcher class, and
 * isNotificationEnable reports whether the user allows notifications.
 */
package com.privodex.lib.others;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;

import java.io.InputStream;

public class JBNotification extends BroadcastReceiver {

	private static final String CHANNEL_ID = "JBNotification";
	private static final String EXTRA_MESSAGE = "message";

	public static boolean isNotificationEnable() {
		return JBFeature.getContext().getSystemService(NotificationManager.class).areNotificationsEnabled();
	}

	// One alarm per entry, its index as request code.
	public static void registerLocalNotificationOnBackground(final String assetPath) {
		final Context context = JBFeature.getContext();
		JBThread.runAsync(new Runnable() {
			@Override
			public void run() {
				try {
					InputStream in = context.getAssets().open(assetPath);
					XmlPullParser parser = Xml.newPullParser();
					parser.setInput(in, "UTF-8");
					int index = 0;
					// next() advances before each check, so only start tags named notification
					// count, at any depth.
					while (parser.next() != XmlPullParser.END_DOCUMENT) {
						if (parser.getEventType() == XmlPullParser.START_TAG && "notification".equals(parser.getName())) {
							Intent intent = new Intent(context, JBNotification.class).putExtra(EXTRA_MESSAGE, parser.getAttributeValue(null, "message"));
							// Intents that differ only in extras would match, and
							// FLAG_UPDATE_CURRENT would then overwrite an earlier message;
							// distinct request codes keep each alarm's PendingIntent apart.
							PendingIntent pendingIntent = PendingIntent.getBroadcast(context, index++, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
							// second is a delay from now: second="604800" gives now + 604800000
							// ms. A missing or non-numeric value throws into the catch and stops
							// the parse, so later entries are not scheduled, while earlier alarms
							// stay set.
							long time = System.currentTimeMillis() + Long.parseLong(parser.getAttributeValue(null, "second")) * 1000;
							context.getSystemService(AlarmManager.class).set(AlarmManager.RTC_WAKEUP, time, pendingIntent);
						}
					}
					in.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}, JBThread.Type.NEW);
	}

	public static void registerBadgeCount(Context context, int count) {
		// The package and launcher class name tell the receiver which app icon the count belongs
		// to.
		context.sendBroadcast(new Intent("android.intent.action.BADGE_COUNT_UPDATE")
			.putExtra("badge_count", count)
			.putExtra("badge_count_package_name", context.getPackageName())
			.putExtra("badge_count_class_name", getLaunchIntent(context).getComponent().getClassName()));
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// The app label serves as both the channel name and the notification title.
		String title = context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
		String message = intent.getStringExtra(EXTRA_MESSAGE);
		NotificationManager notificationManager = context.getSystemService(NotificationManager.class);
		// Creating a channel whose id already exists keeps it and only refreshes its name, so this
		// runs on every receive without a first-run check.
		notificationManager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, title, NotificationManager.IMPORTANCE_DEFAULT));
		Notification notification = new Notification.Builder(context, CHANNEL_ID)
			.setSmallIcon(context.getApplicationInfo().icon)
			.setContentTitle(title)
			.setContentText(message)
			.setContentIntent(PendingIntent.getActivity(context, 0, getLaunchIntent(context), PendingIntent.FLAG_IMMUTABLE))
			.build();
		// The id is the message's hash, so a repeat of the same message replaces its earlier
		// notification while different messages stack.
		notificationManager.notify(message.hashCode(), notification);
	}

	private static Intent getLaunchIntent(Context context) {
		return context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
	}
}
