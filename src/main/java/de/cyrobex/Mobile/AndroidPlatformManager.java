/*
 * Groups device and window helpers for the Qt activity: status bar look, screen wake, app identity
 * and version, recent-apps label, toasts, vibration, audio state, app settings and power saving.
 * Almost all are static and take the activity as a parameter; only powersavingEnabled uses the
 * activity stored at construction. Methods that change the window or show UI post their work to
 * the UI thread and return before it runs, while queries read system services directly on the
 * calling thread. Lollipop-only features are checked at run time and do nothing, or return false,
 * on older releases.
 */
package de.cyrobex.Mobile;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.PowerManager;
import android.os.Vibrator;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

public class AndroidPlatformManager
{

    AndroidPlatformManager(Activity qtActivity)
    {
        m_qtActivity = qtActivity;
    } // constructor

    /**
     * Returns true when the change was posted, not when it was applied, and false before Lollipop,
     * where nothing happens. A translucent status bar lets the content draw behind it.
     */
    public static boolean setStatusBarTransparent(final Activity qtActivity, final boolean transparent)
    {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
        {
            qtActivity.runOnUiThread(new Runnable()
            {
                @TargetApi(Build.VERSION_CODES.LOLLIPOP)
                @Override
                public void run()
                {
                    Window window = qtActivity.getWindow();
                    if (transparent)
                    {
                        window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                    }
                    else
                    {
                        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                    }
                } // run()
            });

            return true;
        } // if >= Lollipop
        else
        {
            return false;
        }

    } // setStatusBarTransparent()

    /**
     * The flag holds only while this window is shown, and passing false clears it again.
     */
    public static void setKeepScreenOn(final Activity qtActivity, final boolean keepScreenOn)
    {
        qtActivity.runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                Window window = qtActivity.getWindow();
                if (keepScreenOn)
                {
                    window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                }
                else
                {
                    window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                }
            } // run()
        });
    } // setKeepScreenOn()

    /**
     * The package name serves as the application id.
     */
    public static String appId(Activity qtActivity)
    {
        return qtActivity.getApplicationContext().getPackageName();
    } // appId()

    public static String appVersion(Activity qtActivity)
    {
        // Falls back to an empty string if the package lookup fails.
        String version = "";

        try {
            PackageInfo pInfo = qtActivity.getPackageManager().getPackageInfo(qtActivity.getPackageName(), PackageManager.GET_META_DATA);

            version = pInfo.versionName;
        }
        catch (PackageManager.NameNotFoundException e)
        {
            System.out.println("Exception getting app version string");
        }

        return version;
    } // appVersion()

    public static int buildNumber(Activity qtActivity)
    {
        // Stays 0 if the lookup fails. versionCode is the integer build number from the manifest.
        int buildnumber = 0;

        try {
            PackageInfo pInfo = qtActivity.getPackageManager().getPackageInfo(qtActivity.getPackageName(), PackageManager.GET_META_DATA);

            buildnumber = pInfo.versionCode;
        }
        catch (PackageManager.NameNotFoundException e)
        {
            System.out.println("Exception getting app build number");
        }

        return buildnumber;
    } // buildNumber()

    public static int statusBarHeight(Activity qtActivity)
    {
        int result = 0;

        // The height is a framework dimension looked up by name. If the name is not found, the id
        // is 0 and the method returns 0.
        int resourceId = qtActivity.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = qtActivity.getResources().getDimensionPixelSize(resourceId);
        }

        return result;
    } // statusBarHeight()

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public static void setStatusBarColor(final Activity qtActivity, final int r, final int g, final int b)
    {
        // On older releases only a message is printed and the bar keeps its colour.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP)
        {
            System.out.println("Setting status bar color is only supported on Android 5 and above");
            return;
        }

        qtActivity.runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                Window window = qtActivity.getWindow();

                // setStatusBarColor takes effect only with this flag set. Color.rgb packs channels
                // from 0 to 255, so 255, 0, 0 gives opaque red.
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.setStatusBarColor(Color.rgb(r, g, b));
            } // run()
        });
    } // setStatusBarColor()

    /**
     * Sets the label and header colour shown for this task in the recent-apps list. Below Lollipop
     * it does nothing.
     */
    @SuppressWarnings("deprecation")
    public static void setTaskDescription(Activity qtActivity, String bgLabel, int r, int g, int b)
    {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
        {
            android.app.ActivityManager.TaskDescription description = new android.app.ActivityManager.TaskDescription(bgLabel, null, Color.rgb(r, g, b));

            qtActivity.setTaskDescription(description);
        }
    } // setTaskDescription()

    /**
     * Label-only variant that keeps the default header colour.
     */
    public static void setTaskDescription(Activity qtActivity, String bgLabel)
    {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
        {
            android.app.ActivityManager.TaskDescription description = new android.app.ActivityManager.TaskDescription(bgLabel);

            qtActivity.setTaskDescription(description);
        }
    } // setTaskDescription()

    public static void toast(final Activity qtActivity, final String text, final boolean longDuration)
    {
        qtActivity.runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                // Toast offers only these two durations.
                int duration = longDuration ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT;

                Toast.makeText(qtActivity, text, duration).show();
            } // run()
        });
    } // toast()

    public static void vibrate(Activity qtActivity, long duration)
    {
        Vibrator vibrator = (Vibrator)qtActivity.getSystemService(Context.VIBRATOR_SERVICE);
        // Needs the VIBRATE permission, and duration is in milliseconds.
        vibrator.vibrate(duration);
    } // vibrate(duration)

    public static void vibratePattern(Activity qtActivity, long[] pattern, int repeat)
    {
        Vibrator vibrator = (Vibrator)qtActivity.getSystemService(Context.VIBRATOR_SERVICE);
        // pattern alternates wait and buzz times in milliseconds, starting with a wait. repeat is
        // the index to loop from, or -1 to play once, so {0, 200, 100, 200} with -1 buzzes twice.
        vibrator.vibrate(pattern, repeat);
    } // vibratePattern()

    public static void cancelVibrate(Activity qtActivity)
    {
        Vibrator vibrator = (Vibrator)qtActivity.getSystemService(Context.VIBRATOR_SERVICE);
        // Stops both single and pattern vibrations started above.
        vibrator.cancel();
    } // cancelVibrate()

    public static int ringerMode(Activity qtActivity)
    {
        AudioManager audioManager = (AudioManager)qtActivity.getSystemService(Context.AUDIO_SERVICE);

        // Returns one of AudioManager's ringer mode constants: silent, vibrate or normal.
        return audioManager.getRingerMode();

    } // ringerMode()

    public static double volume(Activity qtActivity, int streamType)
    {
        AudioManager audioManager = (AudioManager)qtActivity.getSystemService(Context.AUDIO_SERVICE);

        int max = audioManager.getStreamMaxVolume(streamType);
        int current = audioManager.getStreamVolume(streamType);

        // The ratio of the current level to the maximum for streamType, so 5 of 15 gives about
        // 0.33.
        return (double)current / max;
    } // volume()

    public static void playTapSound(Activity qtActivity)
    {
        AudioManager audioManager = (AudioManager)qtActivity.getSystemService(Context.AUDIO_SERVICE);

        audioManager.playSoundEffect(AudioManager.FX_KEY_CLICK);
    } // playTapSound()

    public static void openAppSettings(Activity qtActivity)
    {
        Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        // The package URI opens the system settings page for this app, where the user can change
        // its permissions.
        intent.setData(Uri.parse("package:" + qtActivity.getPackageName()));

        qtActivity.startActivity(intent);
    } // openAppSettings()

    /**
     * Being an instance method, this needs an object built with the activity. It returns false
     * below Lollipop, where the power-saving query is not available.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public boolean powersavingEnabled()
    {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP)
        {
            return false;
        }

        PowerManager powerManager = (PowerManager) m_qtActivity.getSystemService(Context.POWER_SERVICE);

        return powerManager.isPowerSaveMode();
    } // powersavingEnabled()

    private Activity m_qtActivity;
} // AndroidPlatformManager
