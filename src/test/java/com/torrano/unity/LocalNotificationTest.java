/*
 * Calls UnityNotificationManager's static methods by their full name through UnityHost. It then
 * reads what was posted or scheduled from Robolectric's shadows of NotificationManager and
 * AlarmManager. The first test covers posting after a delay and cancelling. The other two check
 * when a daily event alarm and a days-ahead event alarm are set to trigger.
 */
package com.torrano.unity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.Calendar;

/** Unity's local notifications, UnityNotificationManager's static methods called through UnityHost as
 *  Unity's CallStatic calls them. */
@RunWith(RobolectricTestRunner.class)
public class LocalNotificationTest {
    /**
     * Ends with a dot so that each command names a static method as "class.method".
     */
    private static final String NOTICES = "com.torrano.unity.UnityNotificationManager.";

    @Test
    public void notificationIsPostedAfterItsDelayAndACancelledOneIsNot() throws Exception {
        MainActivity game = UnityHost.startPastInit();
        // The assertions after the 700 ms sleep tie the 600 to the delay before notice 7 is
        // posted.
        UnityHost.run(NOTICES + "SetNotification 7 com.torrano.unity.MainActivity 600 体力已满 快回来吧 体力 1 1 1");
        UnityHost.run(NOTICES + "SetNotification 8 com.torrano.unity.MainActivity 600 活动开始 速来 活动 1 1 1");
        UnityHost.run(NOTICES + "CancelNotification 8");
        NotificationManager nm = game.getSystemService(NotificationManager.class);
        assertNull(shadowOf(nm).getNotification(7)); // not before its delay
        // 700 ms goes past the 600 ms delay, so notice 7 is due.
        UnityHost.run("sleep 700");
        Notification posted = shadowOf(nm).getNotification(7);
        assertEquals("体力已满", posted.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("快回来吧", posted.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // Notice 8 was cancelled before its delay ran out, so it is never posted.
        assertNull(shadowOf(nm).getNotification(8));
    }

    @Test
    public void dayEventIsScheduledAtItsHourAndMinute() throws Exception {
        MainActivity game = UnityHost.startPastInit();
        long now = System.currentTimeMillis();
        // The asserted hour and minute are the 20 and 30 in this event string.
        UnityHost.run(NOTICES + "InitEvent com.torrano.unity.MainActivity 3@1@每日签到@签到领奖@0@0@20@30@1");
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(game.getSystemService(AlarmManager.class))
                .getScheduledAlarms().stream().filter(a -> a.interval == AlarmManager.INTERVAL_DAY).findFirst().get();
        Calendar at = Calendar.getInstance();
        at.setTimeInMillis(alarm.triggerAtTime);
        assertEquals(20, at.get(Calendar.HOUR_OF_DAY));
        assertEquals(30, at.get(Calendar.MINUTE));
        assertTrue(alarm.triggerAtTime > now && alarm.triggerAtTime <= now + AlarmManager.INTERVAL_DAY); // the next one
    }

    @Test
    public void noLoginEventIsScheduledItsDaysAhead() throws Exception {
        MainActivity game = UnityHost.startPastInit();
        long now = System.currentTimeMillis();
        UnityHost.run(NOTICES + "InitEvent com.torrano.unity.MainActivity 5@4@好久不见@回来看看@0@30@0@0@1");
        long at = shadowOf(game.getSystemService(AlarmManager.class)).getNextScheduledAlarm().triggerAtTime;
        // The 30 in this event string gives a trigger 30 days from now, allowed to be off by up to
        // 60000 ms.
        assertEquals(now + 30 * AlarmManager.INTERVAL_DAY, at, 60000);
    }
}
