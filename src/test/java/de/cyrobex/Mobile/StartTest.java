/*
 * Starts the app the way the launcher would and checks which application and activity classes
 * result. The other tests call launch as their setup.
 */
package de.cyrobex.Mobile;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.qtproject.qt5.android.QtNative;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StartTest
{
    /** Starts the activity of the manifest's launcher entry, as Android does. */
    static Activity launch() throws Exception
    {
        Context app = RuntimeEnvironment.getApplication();
        // The launcher entry is looked up from the manifest rather than naming ApeActivity, so the
        // test follows whatever the manifest declares.
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        // setup() takes the activity through create, start and resume. QtActivity's onCreate
        // passes it to QtNative.setActivity, which the test checks below.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    @Test
    public void startsApplicationAndLauncherActivity() throws Exception
    {
        Activity activity = launch();

        assertTrue(RuntimeEnvironment.getApplication() instanceof ApeApplication);
        assertTrue(activity instanceof ApeActivity);
        assertSame(activity, QtNative.activity());
    }
}
