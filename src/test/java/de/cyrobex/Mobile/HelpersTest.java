/*
 * Checks the static helpers and small wrapper classes of the Java layer against Robolectric's
 * shadows of the Android services they use. These cover settings, calendar inserts, started
 * intents, permissions, alarms, notifications, window attributes, toasts, vibrator, audio and
 * power. Each test launches the launcher activity afresh in start and hands it to a helper as its
 * context. The effect is then read back through a shadow, or through a private field read by
 * reflection. The only global state touched, the default uncaught exception handler, is put back
 * in a finally block.
 */
package de.cyrobex.Mobile;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.media.AudioManager;
import android.net.Uri;
import android.os.PowerManager;
import android.os.Vibrator;
import android.provider.CalendarContract;
import android.provider.Settings;
import android.view.WindowManager;
import android.widget.Toast;

import java.util.List;
import java.util.TimeZone;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVibrator;
import org.robolectric.util.ReflectionHelpers;

import com.ixridex.transaktuell.R;

@RunWith(RobolectricTestRunner.class)
public class HelpersTest
{
    private Activity activity;
    private Application app;

    @Before
    public void start() throws Exception
    {
        // The launched activity is the context every helper receives. The application is used
        // where the effect is recorded on it instead, as with permission grants and activities
        // started from a notification.
        activity = StartTest.launch();
        app = RuntimeEnvironment.getApplication();
    }

    @Test
    public void accessibilityReadsTheSettings()
    {
        ContentResolver cr = activity.getContentResolver();
        // With nothing written to settings, both scales read as 1; delta 0 asks for exact
        // equality.
        assertEquals(1, AndroidAccessibility.fontScale(activity), 0);
        assertEquals(1, AndroidAccessibility.animationScale(activity), 0);
        // Font scale lives in Settings.System but the transition animation scale in
        // Settings.Global, so each helper reads its own table.
        Settings.System.putFloat(cr, Settings.System.FONT_SCALE, 1.3f);
        Settings.Global.putFloat(cr, Settings.Global.TRANSITION_ANIMATION_SCALE, 0.5f);
        assertEquals(1.3f, AndroidAccessibility.fontScale(activity), 0);
        assertEquals(0.5f, AndroidAccessibility.animationScale(activity), 0);

        assertFalse(AndroidAccessibility.contrastText(activity));
        // The accessibility manager offers no public setter for high-contrast text, so the private
        // field it reads is set by reflection.
        ReflectionHelpers.setField(activity.getSystemService(Context.ACCESSIBILITY_SERVICE), "mIsHighTextContrastEnabled", true);
        assertTrue(AndroidAccessibility.contrastText(activity));
    }

    @Test
    public void calendarAddsEventAndPrompts()
    {
        AndroidCalendarItem item = new AndroidCalendarItem();
        // add writes the row directly into the calendar provider and returns true; the shadow
        // content resolver records the insert so it can be inspected.
        assertTrue(item.add("Meeting", 1000L, 2000L, "Room", "Notes"));
        List<ShadowContentResolver.InsertStatement> inserts = shadowOf(activity.getContentResolver()).getInsertStatements();
        assertEquals(1, inserts.size());
        assertEquals(CalendarContract.Events.CONTENT_URI, inserts.get(0).getUri());
        ContentValues row = inserts.get(0).getContentValues();
        assertEquals("Meeting", row.getAsString(CalendarContract.Events.TITLE));
        assertEquals("Notes", row.getAsString(CalendarContract.Events.DESCRIPTION));
        assertEquals(1000L, (long) row.getAsLong(CalendarContract.Events.DTSTART));
        assertEquals(2000L, (long) row.getAsLong(CalendarContract.Events.DTEND));
        // The event goes into calendar 1, in the device's default time zone, already confirmed.
        assertEquals(1, (int) row.getAsInteger(CalendarContract.Events.CALENDAR_ID));
        assertEquals(TimeZone.getDefault().getID(), row.getAsString(CalendarContract.Events.EVENT_TIMEZONE));
        assertEquals(CalendarContract.Events.STATUS_CONFIRMED, (int) row.getAsInteger(CalendarContract.Events.STATUS));

        // prompt does not insert anything itself; it starts the system insert screen with the same
        // fields as extras, the location as EVENT_LOCATION.
        item.prompt("Meeting", 1000L, 2000L, "Room", "Notes");
        Intent insert = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_INSERT, insert.getAction());
        assertEquals(CalendarContract.Events.CONTENT_URI, insert.getData());
        assertEquals(1000L, insert.getLongExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, 0));
        assertEquals(2000L, insert.getLongExtra(CalendarContract.EXTRA_EVENT_END_TIME, 0));
        assertEquals("Meeting", insert.getStringExtra(CalendarContract.Events.TITLE));
        assertEquals("Notes", insert.getStringExtra(CalendarContract.Events.DESCRIPTION));
        assertEquals("Room", insert.getStringExtra(CalendarContract.Events.EVENT_LOCATION));
    }

    @Test
    public void permissionsAreCheckedAndRequestedByShortName()
    {
        AndroidPermission permission = new AndroidPermission(activity, 3);
        // Callers pass the short name and the helper prefixes android.permission., which is why
        // granting the full name makes the short one pass.
        assertFalse(permission.granted("CAMERA"));
        shadowOf(app).grantPermissions("android.permission.CAMERA");
        assertTrue(permission.granted("CAMERA"));

        assertFalse(permission.shouldShowRationale("READ_CONTACTS"));
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale("android.permission.READ_CONTACTS", true);
        assertTrue(permission.shouldShowRationale("READ_CONTACTS"));

        // 42 is passed through unchanged as the request code of the permission request.
        permission.requestPermission("CAMERA", 42);
        assertEquals(42, shadowOf(activity).getLastRequestedPermission().requestCode);
        assertArrayEquals(new String[] {"android.permission.CAMERA"}, shadowOf(activity).getLastRequestedPermission().requestedPermissions);
    }

    @Test
    public void hockeyAppRegistersTheCrashHandler()
    {
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        try
        {
            // A malformed id is refused with IllegalArgumentException before any crash handler is
            // installed, so the default handler is unchanged.
            assertThrows(IllegalArgumentException.class, () -> new AndroidHockeyApp(activity, "not-an-app-id"));
            assertEquals(before, Thread.getDefaultUncaughtExceptionHandler());

            // Registration runs in an AsyncTask. Running its executor inline and then idling the
            // main looper makes it finish before the assertion.
            ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
            new AndroidHockeyApp(activity, "0123456789abcdef0123456789abcdef");
            ShadowLooper.idleMainLooper();
            assertEquals("net.hockeyapp.android.ExceptionHandler", Thread.getDefaultUncaughtExceptionHandler().getClass().getName());
        }
        finally
        {
            // The default handler is global to the JVM, so it is restored even on failure, keeping
            // later tests from inheriting the crash handler.
            Thread.setDefaultUncaughtExceptionHandler(before);
        }
    }

    @Test
    public void localNotificationIsScheduledPostedAndOpensTheApp() throws Exception
    {
        AndroidLocalNotifications notifications = new AndroidLocalNotifications(activity);
        ShadowAlarmManager alarms = shadowOf((AlarmManager) activity.getSystemService(Context.ALARM_SERVICE));
        // Scheduling id 5 twice keeps only the later entry, and cancel(6) drops id 6. Exactly one
        // alarm is left: the "reminder" at 2000 ms.
        notifications.schedule("first", 5, 1000L, "Old", "Old text", "{}");
        notifications.schedule("reminder", 5, 2000L, "Title", "Text", "{\"a\":1}");
        notifications.schedule("other", 6, 3000L, "Other", "Other text", "{}");
        notifications.cancel(6);
        assertEquals(1, alarms.getScheduledAlarms().size());
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getScheduledAlarms().get(0);
        assertEquals(AlarmManager.RTC_WAKEUP, alarm.getType());
        assertEquals(2000L, alarm.getTriggerAtMs());

        // Firing the alarm's PendingIntent makes the notification appear under the scheduling id,
        // 5.
        alarm.operation.send();
        ShadowLooper.idleMainLooper();
        Notification notification = shadowOf((NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(5);
        assertEquals("Title", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Text", notification.extras.getString(Notification.EXTRA_TEXT));
        assertEquals(R.drawable.icon, notification.getSmallIcon().getResId());

        // The tap intent is started from the application, not the activity, so it is read from the
        // application's shadow. It opens ApeActivity with the identifier, title, text and JSON of
        // the kept schedule call as ape_ extras.
        notification.contentIntent.send();
        Intent open = shadowOf(app).getNextStartedActivity();
        assertEquals(ApeActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("reminder", open.getStringExtra("ape_identifier"));
        assertEquals("Title", open.getStringExtra("ape_title"));
        assertEquals("Text", open.getStringExtra("ape_text"));
        assertEquals("{\"a\":1}", open.getStringExtra("ape_json"));
    }

    @Test
    public void windowFlagsColourAndTaskDescription()
    {
        // The call reports true; both flags are then found on the window, and passing false clears
        // them again.
        assertTrue(AndroidPlatformManager.setStatusBarTransparent(activity, true));
        AndroidPlatformManager.setKeepScreenOn(activity, true);
        int flags = activity.getWindow().getAttributes().flags;
        assertNotEquals(0, flags & WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        assertNotEquals(0, flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        AndroidPlatformManager.setStatusBarTransparent(activity, false);
        AndroidPlatformManager.setKeepScreenOn(activity, false);
        flags = activity.getWindow().getAttributes().flags;
        assertEquals(0, flags & (WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON));

        AndroidPlatformManager.setStatusBarColor(activity, 10, 20, 30);
        assertEquals(Color.rgb(10, 20, 30), activity.getWindow().getStatusBarColor());
        // Only that the height is positive is checked, not a specific value.
        assertTrue(AndroidPlatformManager.statusBarHeight(activity) > 0);

        AndroidPlatformManager.setTaskDescription(activity, "Recents", 200, 0, 0);
        // Activity keeps its last task description in a private field, read here by reflection.
        ActivityManager.TaskDescription description = ReflectionHelpers.getField(activity, "mTaskDescription");
        assertEquals("Recents", description.getLabel());
        assertEquals(Color.rgb(200, 0, 0), description.getPrimaryColor());
        // The overload without colour still replaces the label.
        AndroidPlatformManager.setTaskDescription(activity, "Plain");
        description = ReflectionHelpers.getField(activity, "mTaskDescription");
        assertEquals("Plain", description.getLabel());
    }

    @Test
    public void appInfoComesFromTheManifest()
    {
        // These values come from the test build's manifest: package name, version name and version
        // code.
        assertEquals("com.ixridex.transaktuell", AndroidPlatformManager.appId(activity));
        assertEquals("1.0", AndroidPlatformManager.appVersion(activity));
        assertEquals(1, AndroidPlatformManager.buildNumber(activity));
    }

    @Test
    public void feedbackReachesToastAndVibrator()
    {
        // true selects the long toast duration.
        AndroidPlatformManager.toast(activity, "Saved", true);
        assertEquals("Saved", ShadowToast.getTextOfLatestToast());
        assertEquals(Toast.LENGTH_LONG, ShadowToast.getLatestToast().getDuration());

        ShadowVibrator vibrator = shadowOf((Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE));
        AndroidPlatformManager.vibrate(activity, 300);
        assertTrue(vibrator.isVibrating());
        assertEquals(300, vibrator.getMilliseconds());
        // The pattern alternates wait and vibrate durations in milliseconds, starting with a wait
        // of 0. Repeat index 1 loops from the second entry instead of playing once.
        AndroidPlatformManager.vibratePattern(activity, new long[] {0, 100, 50}, 1);
        assertArrayEquals(new long[] {0, 100, 50}, vibrator.getPattern());
        assertEquals(1, vibrator.getRepeat());
        AndroidPlatformManager.cancelVibrate(activity);
        assertFalse(vibrator.isVibrating());

        // Nothing is asserted; the call only has to run without throwing.
        AndroidPlatformManager.playTapSound(activity);
    }

    @Test
    public void deviceStateFromAudioAndPower()
    {
        AudioManager audio = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
        audio.setRingerMode(AudioManager.RINGER_MODE_VIBRATE);
        assertEquals(AudioManager.RINGER_MODE_VIBRATE, AndroidPlatformManager.ringerMode(activity));
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 6, 0);
        // volume gives the stream's current level as a fraction of its maximum, so the 6 set here
        // reads back as 6 divided by that maximum.
        assertEquals(6.0 / audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC), AndroidPlatformManager.volume(activity, AudioManager.STREAM_MUSIC), 1e-9);

        // powersavingEnabled is an instance method, so it needs an object built on the activity,
        // unlike the static helpers above.
        AndroidPlatformManager manager = new AndroidPlatformManager(activity);
        assertFalse(manager.powersavingEnabled());
        shadowOf((PowerManager) activity.getSystemService(Context.POWER_SERVICE)).setIsPowerSaveMode(true);
        assertTrue(manager.powersavingEnabled());
    }

    @Test
    public void openAppSettingsShowsThisApp()
    {
        // The settings screen is opened for this app's own package, given as a package: URI.
        AndroidPlatformManager.openAppSettings(activity);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, intent.getAction());
        assertEquals(Uri.parse("package:com.ixridex.transaktuell"), intent.getData());
    }
}
