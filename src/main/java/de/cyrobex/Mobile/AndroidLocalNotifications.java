/*
 * Schedules and cancels one-shot alarms that broadcast to LocalNotificationReceiver at a given
 * time, carrying the notification's identifier, title, text and JSON payload as extras. The
 * request code is the key that ties a schedule to its cancel, because both build a PendingIntent
 * for the same receiver with the same code.
 */
package de.cyrobex.Mobile;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

public class AndroidLocalNotifications
{
    public AndroidLocalNotifications(Activity qtActivity)
    {
        System.out.println("Initializing AndroidLocalNotifications");
        m_qtActivity = qtActivity;
    } // constructor

    public void cancel(int requestCode)
    {
        AlarmManager alarmMgr = (AlarmManager)m_qtActivity.getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent(m_qtActivity, LocalNotificationReceiver.class);
        // PendingIntent matching ignores extras, so this bare intent still finds the schedule
        // built with the same request code.
        PendingIntent alarmIntent = PendingIntent.getBroadcast(m_qtActivity, requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        alarmMgr.cancel(alarmIntent);
    }

    public void schedule(String identifier, int requestCode, long timestamp, String title, String text, String json)
    {
        AlarmManager alarmMgr = (AlarmManager)m_qtActivity.getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent(m_qtActivity, LocalNotificationReceiver.class);

        intent.putExtra("ape_identifier", identifier);
        intent.putExtra("ape_requestcode", requestCode);
        intent.putExtra("ape_title", title);
        intent.putExtra("ape_text", text);
        intent.putExtra("ape_json", json);

        // FLAG_UPDATE_CURRENT replaces the extras of an existing PendingIntent with this code.
        // Scheduling the same code twice therefore keeps one alarm with the newest data.
        PendingIntent alarmIntent = PendingIntent.getBroadcast(m_qtActivity, requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        // RTC_WAKEUP reads timestamp as wall-clock milliseconds since the epoch and wakes the
        // device to deliver the broadcast.
        alarmMgr.set(AlarmManager.RTC_WAKEUP, timestamp, alarmIntent);
    } // schedule()

    Activity m_qtActivity;
} // class AndroidLocalNotifications
