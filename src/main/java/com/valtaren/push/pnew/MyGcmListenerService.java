/*
 * Each message is first checked against the stored push switch, then turned into a notification.
 * Its title and text come from the message's title and message fields. Tapping it opens
 * NotificationWebViewActivity with the message's url extra passed on unchanged.
 */
package com.valtaren.push.pnew;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;

import com.google.android.gms.gcm.GcmListenerService;
import com.valtaren.push.platform.DataPlatformManager;
import com.valtaren.push.utils.MyLog;

/**
 * Receives the push messages: shows each one as a notification while the push switch is on;
 * tapping it opens the message's page (its base64 "url").
 */
public class MyGcmListenerService extends GcmListenerService {

	@Override
	public void onMessageReceived(String from, Bundle data) {
		MyLog.i("push from " + from + ": " + data);
		// With the switch off, the message is dropped without any notice.
		if (!DataPlatformManager.getManager().rkGetPush(this, "push_key")) {
			return;
		}
		// The millisecond time, cut to an int, serves as both the PendingIntent request code and
		// the notification id, so each message gets its own notification and intent unless two
		// arrive in the same millisecond.
		int id = (int) System.currentTimeMillis();
		Intent intent = new Intent(this, NotificationWebViewActivity.class);
		intent.putExtra("url", data.getString("url"));
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// Recent Android requires an explicit mutability flag on a PendingIntent;
		// FLAG_UPDATE_CURRENT refreshes the extras if the same request code is reused.
		PendingIntent contentIntent = PendingIntent.getActivity(this, id, intent,
				PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

		NotificationManager nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		Notification.Builder builder = new Notification.Builder(this)
				.setSmallIcon(getApplicationInfo().icon)
				.setContentTitle(data.getString("title"))
				.setContentText(data.getString("message"))
				.setAutoCancel(true)
				.setContentIntent(contentIntent);
		// Notification channels exist only from API 26; creating the same channel id again leaves
		// the existing channel in place.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			nm.createNotificationChannel(new NotificationChannel("push", "push", NotificationManager.IMPORTANCE_DEFAULT));
			builder.setChannelId("push");
		}
		nm.notify(id, builder.build());
	}
}
