/*
 * Registers the crash-report manager for the given app id on the UI thread as soon as the object
 * is constructed. Its listener uploads stored crash reports automatically instead of asking the
 * user first.
 */
package de.cyrobex.Mobile;

import android.app.Activity;

import net.hockeyapp.android.CrashManager;
import net.hockeyapp.android.CrashManagerListener;

public class AndroidHockeyApp
{
    public AndroidHockeyApp(Activity qtActivity, String appId)
    {
        qtActivity.runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                CrashManager.register(qtActivity, appId, new CrashManagerListener()
                {
                    @Override
                    public boolean shouldAutoUploadCrashes()
                    {
                        return true;
                    }
                });
            } // run()
        });
    } // AndroidHockeyApp()
}
