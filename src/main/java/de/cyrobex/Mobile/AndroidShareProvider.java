/*
 * Builds send intents from the Qt activity and opens the system chooser for them. share sends text
 * with an optional image, mail sends an e-mail draft, and shareService targets one named app after
 * checking it can receive plain text. Each returns true once the chooser is started, and the
 * outcome of the share is not reported back.
 */
package de.cyrobex.Mobile;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import java.io.File;
import java.util.List;

public class AndroidShareProvider
{
    public AndroidShareProvider(Activity qtActivity)
    {
        System.out.println("Initializing Share Provider");
        m_qtActivity = qtActivity;
    } // constructor

    /**
     * image and urlStr must not be null, and an empty string means absent. A non-empty image
     * switches the type to image/jpeg whatever the file really is.
     */
    public boolean share (String prompt, String subject, String message, String urlStr, String image)
    {
        Intent sendIntent = new Intent();

        sendIntent.setAction(Intent.ACTION_SEND);

        if (!image.isEmpty())
        {
            sendIntent.setType("image/jpeg");
        }
        else
        {
            sendIntent.setType("text/plain");
        }

        sendIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);

        if (!urlStr.isEmpty())
        {
            // The link follows the message after a blank line, so message Hi and url X give Hi, an
            // empty line, then X.
            message += "\n\n" + urlStr;
        }
        sendIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
        sendIntent.putExtra(Intent.EXTRA_TEXT, message);

        if (!image.isEmpty())
        {
            Uri uri = Uri.parse(image);
            // map Qt asset paths to the app's content provider
            if (image.startsWith("assets:/"))
            {
                uri = Uri.parse("content://" + m_qtActivity.getApplicationContext().getPackageName() + "/" + image.substring(8));
            }

            sendIntent.putExtra(Intent.EXTRA_STREAM, uri);
        }

        m_qtActivity.startActivity(Intent.createChooser(sendIntent, prompt));

        return true;
    } // share()

    public boolean mail (String prompt, String subject, String message, String to, String cc)
    {
        Intent mailIntent = new Intent();

        mailIntent.setAction(Intent.ACTION_SEND);

        mailIntent.setType("message/rfc822");

        mailIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
        mailIntent.putExtra(Intent.EXTRA_TEXT, message);
        // The recipient extras must be arrays, and only one to and one cc address are passed. An
        // empty cc still adds an empty entry.
        mailIntent.putExtra(Intent.EXTRA_EMAIL, new String[] {to});
        mailIntent.putExtra(Intent.EXTRA_CC, new String[] {cc});

        m_qtActivity.startActivity(Intent.createChooser(mailIntent, prompt));

        return true;
    } // mail()

    /**
     * Returns false without showing anything when the package cannot take plain-text sends.
     */
    public boolean shareService(String provider, String text, String prompt, String url, String image)
    {
        if (!available(provider))
        {
            return false;
        }

        Intent sendIntent = new Intent();

        sendIntent.setAction(Intent.ACTION_SEND);

        sendIntent.setType("text/plain");

        sendIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);

        sendIntent.putExtra(Intent.EXTRA_TEXT, text);

        if (!url.isEmpty())
        {
            sendIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse(url));
        }

        // Both url and image write EXTRA_STREAM, so a non-empty image replaces the url stream.
        // image is a file path and is turned into a file URI.
        if (!image.isEmpty())
        {
            sendIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(image)));
        }

        // setPackage limits the chooser to activities of that package.
        sendIntent.setPackage(provider);

        m_qtActivity.startActivity(Intent.createChooser(sendIntent, prompt));

        return true;
    } // shareService()

    private boolean available(String providerPackage)
    {
        Intent sendIntent = new Intent();

        sendIntent.setAction(Intent.ACTION_SEND);

        sendIntent.setType("text/plain");

        // Lists every activity that accepts a plain-text send, and the loop below stops at the
        // first one from the named package.
        List<ResolveInfo> resInfo = m_qtActivity.getPackageManager().queryIntentActivities(sendIntent, 0);
        if (!resInfo.isEmpty())
        {
            for (ResolveInfo resolveInfo : resInfo)
            {
                // Exact match, as shareService() targets this package by name.
                if (resolveInfo.activityInfo.packageName.equals(providerPackage))
                {
                    return true;
                }
            }
        }

        return false;
    } // available()

    Activity m_qtActivity;
} // AndroidShareProvider
