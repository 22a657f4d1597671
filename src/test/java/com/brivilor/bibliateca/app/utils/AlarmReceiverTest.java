/*
 * Checks the daily devotional chain hop by hop. Starting the app schedules an alarm, the alarm's
 * PendingIntent targets AlarmReceiver, and delivering that intent posts a notification whose tap
 * opens MainActivity on devotional 1. Each hop is read back from Robolectric's alarm,
 * pending-intent and notification shadows, so no real time has to pass.
 */
package com.brivilor.bibliateca.app.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.brivilor.bibliateca.app.activity.MainActivity;
import com.brivilor.bibliateca.app.activity.StartTest;
import com.brivilor.bibliateca.utils.Prefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

/** MainActivity schedules the daily alarm; the receiver posts today's devotional, which opens MainActivity on it. */
@RunWith(RobolectricTestRunner.class)
public class AlarmReceiverTest {

    @Test
    public void alarmPostsTodaysDevotionalThatOpensTheMainScreen() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The flag is cleared before the app starts, so the launch does not take its first-launch
        // path.
        new Prefs(app).setBoolean("FIRST_LAUNCH", false);
        StartTest.iniciar();

        // getNextScheduledAlarm gives the earliest pending alarm, or null when nothing was
        // scheduled; the null check comes first.
        ShadowAlarmManager.ScheduledAlarm alarme = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm();
        assertNotNull(alarme);
        assertTrue(alarme.getTriggerAtMs() > System.currentTimeMillis()); // the next 05:30, never one already past
        // The saved intent is exactly what the alarm would deliver, so calling onReceive with it
        // reproduces the real trigger.
        Intent disparo = shadowOf(alarme.operation).getSavedIntent();
        assertEquals(AlarmReceiver.class.getName(), disparo.getComponent().getClassName());

        new AlarmReceiver().onReceive(app, disparo);

        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // get(0) is the first posted notification; if the receiver posted none, this throws and
        // the test fails.
        Notification aviso = shadowOf(nm).getAllNotifications().get(0);
        assertTrue(aviso.extras.getCharSequence(Notification.EXTRA_BIG_TEXT).length() > 0);
        Intent abre = shadowOf(aviso.contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), abre.getComponent().getClassName());
        // The default of 0 makes a missing extra fail the assertion instead of passing by chance.
        assertEquals(1, abre.getIntExtra("devocional", 0));
    }
}
