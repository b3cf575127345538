/*
 * Turns an incoming broadcast into a system notification. onReceive pulls the title, body and
 * image extras and passes them to sendNotification. That method builds a notification that reopens
 * MainActivity when tapped and creates the channel on Android 8 and later. It then posts at once,
 * or, when an image URL is given, downloads the image on a background thread and posts it with a
 * big-picture style. The builder, the manager and the bitmap are fields, and the background thread
 * reads and writes them.
 */
package com.renberio.pocerplaces;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;

import java.io.InputStream;
import java.net.URL;

public class FcmBroadcastReceiver extends BroadcastReceiver {

    NotificationManager notificationManager;
    NotificationCompat.Builder notificationBuilder;
    Bitmap bitmap = null;

    @Override
    public void onReceive( Context context, Intent intent) {
        // getString returns null for a missing key, so an absent image extra takes the no-download
        // branch.
        sendNotification(context, intent.getExtras().getString("title"), intent.getExtras().getString("body"), intent.getExtras().getString("image") );
    }

    private void sendNotification(Context context, String title, String messageBody, String strImageUrl) {

        final Intent intent = new Intent(context, MainActivity.class);
        // CLEAR_TOP finishes any activities above an existing MainActivity in its task, so the tap
        // returns to it instead of stacking them.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        // FLAG_ONE_SHOT lets this PendingIntent fire only once.
        final PendingIntent pendingIntent = PendingIntent.getActivity(context, 0 /* Request code */, intent,
                PendingIntent.FLAG_ONE_SHOT);

        Uri defaultSoundUri= RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        // The channel id must match the one created below; on Android 8 and later a notification
        // on a channel that does not exist is not shown.
        notificationBuilder = new NotificationCompat.Builder(context, "fcm_default_channel")
                .setSmallIcon(R.drawable.logo_1)
                .setContentTitle(title)
                .setContentText(messageBody)
                .setAutoCancel(true)
                .setSound(defaultSoundUri)
                .setContentIntent(pendingIntent);

        notificationManager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);

        // Since android Oreo notification channel is needed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Re-creating an existing channel id does not duplicate it, so this can run on every
            // broadcast.
            NotificationChannel channel = new NotificationChannel("fcm_default_channel",
                    "Channel human readable title",
                    NotificationManager.IMPORTANCE_DEFAULT);
            notificationManager.createNotificationChannel(channel);
        }

        if ( !TextUtils.isEmpty(strImageUrl) ) {
            // Network I/O on the main thread throws NetworkOnMainThreadException, and onReceive
            // runs there, so the download gets its own thread; goAsync keeps the broadcast, and so the
            // process, alive until the notification is posted.
            final PendingResult pendingResult = goAsync();
            new Thread(new Runnable() {
                public void run() {
                    try {
                        URL url = new URL(strImageUrl);
                        // Any failure from here on, such as a malformed URL or a network error,
                        // goes to the catch.
                        InputStream in = url.openConnection().getInputStream();
                        // decodeStream returns null when the data cannot be decoded, and that null
                        // is then passed to bigPicture and setLargeIcon.
                        bitmap = BitmapFactory.decodeStream(in);
                        in.close();
                        notificationBuilder.setStyle(new NotificationCompat.BigPictureStyle().bigPicture(bitmap));
                        notificationBuilder.setContentText(messageBody);
                        notificationBuilder.setLargeIcon(bitmap);
                        // Every notification uses id 0, so a new one replaces the one already
                        // shown instead of adding another.
                        notificationManager.notify(0, notificationBuilder.build());
                    } catch(Exception e) {
                        e.printStackTrace();
                        bitmap = null;
                        // If the download fails, the notification is still posted with its text
                        // and without the picture.
                        notificationManager.notify(0, notificationBuilder.build());
                    }
                    // Placed after the try/catch so it runs on both paths; until finish is called
                    // the broadcast stays pending.
                    pendingResult.finish();
                }
            }).start();
        } else {
            // With no image URL, the notification is posted at once on the calling thread.
            notificationManager.notify(0, notificationBuilder.build());
        }

    }

    /**
     * Returns the field left by the last download, not an image for the given URL; the argument
     * only matters when it is null, which gives null.
     */
    private Bitmap getImageBitmap( String strImageUrl) {
        if ( strImageUrl == null )
            return null;

        return bitmap;
    }
}
