/*
 * Turns a broadcast into a posted notification: it picks a drawable for the small icon, copies the
 * broadcast's extras into an intent that opens ApeActivity, wraps that in a pending intent, and
 * posts the result under the request code the broadcast carries.
 */
package de.cyrobex.Mobile;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;

public class LocalNotificationReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {

        Resources res = context.getResources();
        // get resourceId of local_notification
        int resId = res.getIdentifier("local_notification", "drawable", context.getPackageName());
        // getIdentifier returns 0 when no drawable of that name exists, so each fallback lookup
        // runs only after the earlier names were not found.
        if(resId == 0) // get resourceId of pw_notification
            resId = res.getIdentifier("pw_notification", "drawable", context.getPackageName());
        if(resId == 0) // get resourceId of icon
            resId = res.getIdentifier("icon", "drawable", context.getPackageName());

        String title = intent.getStringExtra("ape_title");
        String message = intent.getStringExtra("ape_text");


        // Tapping the notification hands the activity the same identifier, title, text and JSON
        // extras the broadcast held.
        Intent notificationIntent = new Intent(context, ApeActivity.class);
        // add data as extra
        notificationIntent.putExtra("ape_identifier", intent.getStringExtra("ape_identifier"));
        notificationIntent.putExtra("ape_title", title);
        notificationIntent.putExtra("ape_text", message);
        notificationIntent.putExtra("ape_json", intent.getStringExtra("ape_json"));


        // The millisecond time truncated to int gives a request code that differs between
        // broadcasts, so this pending intent does not match an earlier one and reuse its older
        // extras.
        PendingIntent contentIntent = PendingIntent.getActivity(context, (int)System.currentTimeMillis(), notificationIntent, 0);


        // build notification
        Notification notification = new Notification.Builder(context)
                .setContentTitle(title)
                .setContentText(message)
                .setStyle(new Notification.BigTextStyle().bigText(message))
                .setSmallIcon(resId)
                .setContentIntent(contentIntent)
                .setAutoCancel(true)
                .build();

        // send notification
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // A missing ape_requestcode yields 0; posting again with an id already shown replaces that
        // notification instead of adding another.
        notificationManager.notify(intent.getIntExtra("ape_requestcode", 0), notification);


    }
}
