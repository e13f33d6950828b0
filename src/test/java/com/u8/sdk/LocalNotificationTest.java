/*
 * Tests AlarmReceiver's local notifications. Register schedules alarms through AlarmManager,
 * onReceive shows the notification and records per-id state in the "Notification" preferences,
 * Unregister cancels both, and a BOOT_COMPLETED broadcast schedules the enabled ones again. Alarms
 * are found by the "id" extra of their pending intent. Firing is simulated by passing that saved
 * intent straight to onReceive.
 */
package com.u8.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.example.localpush.AlarmReceiver;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

public class LocalNotificationTest extends SdkTestBase {

    /**
     * Scans the scheduled alarms for the one whose saved intent has this "id" extra; the -1
     * default never equals the positive ids used here, and null is returned when no alarm matches.
     */
    private static ScheduledAlarm alarm(AlarmManager am, int id) {
        for (ScheduledAlarm alarm : shadowOf(am).getScheduledAlarms()) {
            if (shadowOf(alarm.operation).getSavedIntent().getIntExtra("id", -1) == id) return alarm;
        }
        return null;
    }

    @Test
    public void alarmShowsItsNotificationAndOneOffIsThenDisabled() {
        MainActivity game = startLauncher();
        AlarmManager am = (AlarmManager) game.getSystemService(Context.ALARM_SERVICE);
        long now = System.currentTimeMillis();
        // From the assertions: the delay is in seconds (60 gives a trigger about 60000 ms from
        // now), and the last flag picks one-off (interval 0) or daily (24*60*60*1000 = 86400000
        // ms).
        AlarmReceiver.Register(1, "Melvalin", "Daily reward", "Come back for gold", 60, false);
        AlarmReceiver.Register(2, "Melvalin", "Energy", "Energy is full", 30, true);
        assertEquals(2, shadowOf(am).getScheduledAlarms().size());
        ScheduledAlarm once = alarm(am, 1);
        ScheduledAlarm daily = alarm(am, 2);
        // A 5 s tolerance, because now is read before Register computes its own time.
        assertTrue(Math.abs(once.getTriggerAtMs() - (now + 60000)) < 5000);
        assertEquals(0, once.getIntervalMs());
        assertEquals(24 * 60 * 60 * 1000, daily.getIntervalMs());

        Intent fired = shadowOf(once.operation).getSavedIntent();
        // Delivers the alarm's saved intent directly, as if it had fired.
        new AlarmReceiver().onReceive(game, fired);
        NotificationManager nm = (NotificationManager) game.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification shown = shadowOf(nm).getNotification(1);
        assertEquals("Daily reward", shadowOf(shown).getContentTitle());
        assertEquals("Come back for gold", shadowOf(shown).getContentText());
        assertEquals(MainActivity.class.getName(),
                shadowOf(shown.contentIntent).getSavedIntent().getComponent().getClassName());
        SharedPreferences saved = game.getSharedPreferences("Notification", Context.MODE_PRIVATE);
        // After firing, the one-off id 1 is stored as -1 (disabled), while the repeating id 2
        // stays 1; the default 0 would mean no entry at all.
        assertEquals(-1, saved.getInt("1", 0));
        assertEquals(1, saved.getInt("2", 0));
    }

    @Test
    public void unregisterCancelsAndBootSchedulesOnlyTheEnabledAgain() {
        MainActivity game = startLauncher();
        AlarmManager am = (AlarmManager) game.getSystemService(Context.ALARM_SERVICE);
        AlarmReceiver.Register(3, "Melvalin", "Raid", "Raid opens", 60, true);
        AlarmReceiver.Register(4, "Melvalin", "Shop", "New items", 60, true);
        new AlarmReceiver().onReceive(game, shadowOf(alarm(am, 3).operation).getSavedIntent());
        NotificationManager nm = (NotificationManager) game.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals("Raid opens", shadowOf(shadowOf(nm).getNotification(3)).getContentText());
        // Unregister removes both the shown notification and the alarm, so only id 4's alarm
        // remains.
        AlarmReceiver.Unregister(3);
        assertNull(shadowOf(nm).getNotification(3));
        assertEquals(1, shadowOf(am).getScheduledAlarms().size());
        assertNull(alarm(am, 3));

        am.cancel(alarm(am, 4).operation); // the device restarts: no alarm is left, and no game runs
        UnityPlayer.currentActivity = null;
        // Uses the application context because no activity is current. Id 3 was unregistered, so
        // only id 4 comes back, still daily.
        new AlarmReceiver().onReceive(RuntimeEnvironment.getApplication(), new Intent("android.intent.action.BOOT_COMPLETED"));
        assertEquals(1, shadowOf(am).getScheduledAlarms().size());
        assertEquals(24 * 60 * 60 * 1000, alarm(am, 4).getIntervalMs());
    }
}
