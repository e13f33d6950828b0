/*
 * Schedules local notifications with AlarmManager, stores them in the "Notification" shared
 * preferences, and posts them when the alarm broadcast arrives. The public Register turns a delay
 * into a trigger time and wraps the data in a BleachNotification. The private Register then puts
 * the fields into broadcast extras and sets a one-shot or daily alarm keyed by the id, and
 * SaveNotification stores the entry. Unregister cancels the alarm, removes any shown notification
 * and marks the stored entry disabled. onReceive either reloads stored entries after boot and
 * reschedules them, or builds the notification from the extras.
 */
package com.example.localpush;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import com.unity3d.player.UnityPlayer;

import java.util.ArrayList;
import java.util.Calendar;

public class AlarmReceiver extends BroadcastReceiver {

	/**
	 * LoadAllNotification only scans ids 0 through 9, so an entry with any other id is scheduled
	 * and saved but is not rescheduled after a reboot.
	 */
	final static int NotificationCount = 10;
	/**
	 * One day in milliseconds: the period of repeating alarms and the step GetNextRepeatTime uses
	 * to move a past time forward.
	 */
	final static long RepeatInterval = AlarmManager.INTERVAL_DAY;
	
	/**
	 * Takes a delay in seconds from now (for example, 3600 fires one hour after the current
	 * clock). It uses UnityPlayer.currentActivity as the Context, and it both schedules and saves
	 * the notification.
	 */
	public static void Register(int id, String appName, String title, String content, int seconds, boolean repeat)
	{
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(System.currentTimeMillis());
		calendar.add(Calendar.SECOND, seconds);
		Register(UnityPlayer.currentActivity, new BleachNotification(id, appName, title, content, calendar.getTimeInMillis(), repeat), true);
	}
	
	/**
	 * saveToShared is false when rescheduling at boot, because those entries come from storage
	 * already.
	 */
	private static void Register(Context context, BleachNotification notification, boolean saveToShared)
	{
		
		// The extras carry everything onReceive needs, because the alarm broadcast arrives with no
		// other state.
		Intent intent = new Intent(context, AlarmReceiver.class);
		intent.putExtra("name", notification.Name);
		intent.putExtra("title", notification.Title);
		intent.putExtra("content", notification.Content);
		intent.putExtra("id", notification.Id);
		intent.putExtra("repeat", notification.Repeat);

		// The request code is the notification id, so each id has one PendingIntent.
		// FLAG_CANCEL_CURRENT drops an earlier one with the same id, so registering an id twice
		// leaves only the latest alarm.
		PendingIntent sender = PendingIntent.getBroadcast(context, notification.Id, intent, PendingIntent.FLAG_CANCEL_CURRENT);

		AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		if(notification.Repeat)
			alarmManager.setRepeating(AlarmManager.RTC_WAKEUP,notification.TriggerMillis, RepeatInterval, sender);
		else
			alarmManager.set(AlarmManager.RTC_WAKEUP, notification.TriggerMillis, sender);
		
		if(saveToShared)
		{
			SaveNotification(notification);
		}
	}
	
	/**
	 * Keys are prefixed with the id: id 3 gives "3", "3name", "3title" and so on. The bare key set
	 * to 1 is the enabled marker that LoadAllNotification checks. commit writes synchronously.
	 */
	private static void SaveNotification(BleachNotification notification)
	{
		Activity activity = UnityPlayer.currentActivity;
		SharedPreferences sp = activity.getSharedPreferences("Notification", Context.MODE_APPEND);
		SharedPreferences.Editor editor = sp.edit();
		String key = String.valueOf(notification.Id);
		editor.putInt(key, 1);
		editor.putString(key+"name", notification.Name);
		editor.putString(key+"title", notification.Title);
		editor.putString(key+"content", notification.Content);
		editor.putLong(key+"triggerTime", notification.TriggerMillis);
		editor.putBoolean(key+"repeat", notification.Repeat);
		editor.commit();
	}

	/**
	 * Intent matching ignores extras, so a bare intent with the same component and request code
	 * finds the alarm that Register set.
	 */
	public static void Unregister(int id)
	{
		Activity activity = UnityPlayer.currentActivity;
		Intent intent = new Intent(activity, AlarmReceiver.class);
		PendingIntent sender = PendingIntent.getBroadcast(activity, id, intent, PendingIntent.FLAG_CANCEL_CURRENT);
		AlarmManager am = (AlarmManager) activity.getSystemService(Context.ALARM_SERVICE);
		am.cancel(sender);

		NotificationManager nm = (NotificationManager)activity.getSystemService(Context.NOTIFICATION_SERVICE);
		nm.cancel(id);

		DisableNotification(activity, id);
	}
	
	/**
	 * Only the marker becomes -1; the other keys stay, but LoadAllNotification skips the entry.
	 */
	private static void DisableNotification(Context context, int id)
	{
		SharedPreferences sp = context.getSharedPreferences("Notification", Context.MODE_APPEND);
		SharedPreferences.Editor editor = sp.edit();
		String key = String.valueOf(id);
		editor.putInt(key, -1);
		editor.commit();
	}
	
	private static ArrayList<BleachNotification> LoadAllNotification(Context context)
	{
		ArrayList<BleachNotification> result = new ArrayList<BleachNotification>();
		SharedPreferences sp = context.getSharedPreferences("Notification", Context.MODE_APPEND);
		for(int i = 0; i < NotificationCount; i++)
		{
			String key = String.valueOf(i);
			// A missing key defaults to -1, so an id never saved counts as disabled.
			int enable = sp.getInt(key, -1);
			if(enable != -1)
			{
				BleachNotification temp = new BleachNotification(
									i,
									sp.getString(key+"name", ""),
									sp.getString(key+"title", ""),
									sp.getString(key+"content", ""),
									sp.getLong(key+"triggerTime", 0),
									sp.getBoolean(key+"repeat", false)
										);
				result.add(temp);
			}
		}
		return result;			
	}

	static class BleachNotification
	{
		public int Id;
		public String Name;
		public String Title;
		public String Content;
		public long TriggerMillis;
		public boolean Repeat;

		public BleachNotification(int id, String name, String title, String content, long triggerMillis, boolean repeat)
		{
			Id = id;
			Name = name;
			Title = title;
			Content = content;
			// For a repeating entry the saved time is moved past now, so an old stored time does
			// not schedule in the past. A one-shot time is kept as given.
			TriggerMillis = repeat ? GetNextRepeatTime(triggerMillis): triggerMillis;
			Repeat = repeat;
		}
		
		/**
		 * Adds whole days until the time is no longer before now. For example, 10:00 three days
		 * ago with now at 9:00 takes three steps and gives 10:00 today. A future time is returned
		 * unchanged.
		 */
		private long GetNextRepeatTime(long triggerMillis) 
		{
			long now = System.currentTimeMillis();
			long result = triggerMillis;
			while(result < now)
				result += RepeatInterval;
			return result;
		}
	}
	
	@Override
	public void onReceive(Context context, Intent intent)
	{
		String action = intent.getAction();
		Log.d("Unity", "Bleach: onReceive......................"+action);
		// Alarms are cleared on reboot, so the stored entries are scheduled again here without
		// posting anything.
		if(action!=null && action.equals(Intent.ACTION_BOOT_COMPLETED))
		{
			// at boot no game activity exists: the receiver's context schedules the alarms
			ArrayList<BleachNotification> notifications = LoadAllNotification(context);
			for(BleachNotification temp : notifications)
				Register(context, temp, false);
			return;
		}
		else
		{
			// The default of true means a broadcast without a "repeat" extra leaves storage alone.
			// A fired one-shot alarm disables its entry so it is not rescheduled at the next boot.
			boolean repeat = intent.getBooleanExtra("repeat", true);
			if(!repeat)
			{
				int id = intent.getIntExtra("id",-1);
				if(id!=-1)
					DisableNotification(context, id);
			}
		}

		NotificationManager nm = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);

		ApplicationInfo ai = null;
		try 
		{
			// Needed only for the app icon that the notification shows.
			ai = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
		} 
		catch (PackageManager.NameNotFoundException e) 
		{
			Log.d("Unity", "Bleach: onReceive failed, reason: get applicationInfo failed.");
		}

		Notification notification = new Notification(ai.icon, intent.getStringExtra("name"), System.currentTimeMillis());

		Intent appIntent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		appIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		// Request code 0 and flags 0 mean every notification shares one PendingIntent to the
		// launch activity.
		PendingIntent contentIntent = PendingIntent.getActivity(context, 0, appIntent, 0);

		notification.setLatestEventInfo(context, intent.getStringExtra("title"), intent.getStringExtra("content"), contentIntent);
		// The notification id equals the alarm id, so Unregister's cancel(id) removes it, and a
		// later alarm with the same id replaces it.
		nm.notify(intent.getIntExtra("id", 0), notification);
	}
}
