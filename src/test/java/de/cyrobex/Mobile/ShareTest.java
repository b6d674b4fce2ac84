/*
 * Checks the chooser intents that AndroidShareProvider starts for plain shares, mail, and shares
 * aimed at one app. Each call starts an ACTION_CHOOSER intent on the activity; chosen takes it and
 * unwraps the inner intent, whose type and extras the tests then check.
 */
package de.cyrobex.Mobile;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import java.io.InputStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ShareTest
{
    private Activity activity;
    private AndroidShareProvider provider;

    @Before
    public void start() throws Exception
    {
        activity = StartTest.launch();
        provider = new AndroidShareProvider(activity);
    }

    /** The intent inside the chooser that the activity started last. */
    private Intent chosen()
    {
        // getNextStartedActivity takes the intent off the shadow's queue, so each call of chosen
        // sees the next share, not the same one twice.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent.class);
    }

    @Test
    public void shareSendsTextWithUrlAndAssetImage() throws Exception
    {
        // An empty image argument gives a text share, with the URL appended to the text after a
        // blank line.
        assertTrue(provider.share("Share", "Subject", "Hello", "https://example.org", ""));
        Intent send = chosen();
        assertEquals("text/plain", send.getType());
        assertEquals("Subject", send.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("Hello\n\nhttps://example.org", send.getStringExtra(Intent.EXTRA_TEXT));

        // An assets:/ image turns the share into image/jpeg with a content URI in EXTRA_STREAM.
        // Opening that URI through the resolver reaches AssetProvider and yields the asset file's
        // bytes.
        provider.share("Share", "Subject", "Hello", "", "assets:/tiny.jpg");
        send = chosen();
        assertEquals("image/jpeg", send.getType());
        Uri image = send.getParcelableExtra(Intent.EXTRA_STREAM, Uri.class);
        try (InputStream in = activity.getContentResolver().openInputStream(image))
        {
            assertArrayEquals("tiny".getBytes(), in.readAllBytes());
        }
    }

    @Test
    public void mailAddressesAreArrays()
    {
        // Single addresses still arrive as one-element arrays, the form EXTRA_EMAIL and EXTRA_CC
        // take.
        assertTrue(provider.mail("Mail", "Subject", "Body", "to@example.org", "cc@example.org"));
        Intent mail = chosen();
        assertEquals("message/rfc822", mail.getType());
        assertArrayEquals(new String[] {"to@example.org"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
        assertArrayEquals(new String[] {"cc@example.org"}, mail.getStringArrayExtra(Intent.EXTRA_CC));
    }

    @Test
    public void shareServiceNeedsAnAppOfThatPackage()
    {
        // With no installed app handling text/plain sends, shareService reports false and starts
        // nothing.
        assertFalse(provider.shareService("com.example.chat", "Hi", "Share", "", ""));
        assertNull(shadowOf(activity).getNextStartedActivity());

        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = "com.example.chat";
        info.activityInfo.name = "com.example.chat.Share";
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_SEND).setType("text/plain"), info);

        // The package must match exactly: a prefix of the installed package name is not enough.
        assertFalse(provider.shareService("com.example", "Hi", "Share", "", ""));
        assertTrue(provider.shareService("com.example.chat", "Hi", "Share", "", ""));
        Intent send = chosen();
        // The inner intent is restricted to the requested package.
        assertEquals("com.example.chat", send.getPackage());
        assertEquals("Hi", send.getStringExtra(Intent.EXTRA_TEXT));
    }
}
