/*
 * Robolectric tests for push handling. Each one fakes a delivery by broadcasting the c2dm RECEIVE
 * intent to the app's own package, then polls the shadow NotificationManager. The push helper
 * checks the channel, title and text every time; the tests then check what a tap opens and when an
 * image is shown.
 */
package com.renberio.pocerplaces;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Looper;

import java.io.File;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FcmBroadcastReceiverTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /** Sends a push as the host delivers it and returns the notification that it posts. */
    private Notification push(String image) throws InterruptedException {
        NotificationManager manager = app.getSystemService(NotificationManager.class);
        // Clearing first means the second push in one test is counted alone, so the check for
        // exactly one notification still holds.
        manager.cancelAll();
        app.sendBroadcast(new Intent("com.google.android.c2dm.intent.RECEIVE").setPackage(app.getPackageName())
                .putExtra("title", "Турнир").putExtra("body", "Сегодня в 20:00").putExtra("image", image));
        List<Notification> posted = shadowOf(manager).getAllNotifications();
        // Posting can finish after the broadcast returns. The loop idles the main looper and
        // sleeps 20 ms per round for at most 250 rounds, about 5 s in all, and stops as soon as a
        // notification appears.
        for (int i = 0; i < 250 && posted.isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
            posted = shadowOf(manager).getAllNotifications();
        }
        assertEquals(1, posted.size());
        Notification notification = posted.get(0);
        assertEquals("fcm_default_channel", notification.getChannelId());
        assertEquals("Турнир", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Сегодня в 20:00", notification.extras.getString(Notification.EXTRA_TEXT));
        return notification;
    }

    @Test
    public void pushWithoutImagePostsNotificationThatOpensTheApp() throws Exception {
        Notification notification = push(null);
        Intent opens = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), opens.getComponent().getClassName());
    }

    @Test
    public void pushWithImageShowsItOrPostsWithoutIt() throws Exception {
        // A real project drawable, given as a file: URI relative to the working directory, so the
        // test must run from the module root.
        File image = new File("src/main/res/drawable/logo_1.png");
        assertNotNull(push(image.toURI().toString()).extras.get(Notification.EXTRA_PICTURE));
        // A missing image must not stop the push: the notification is still posted, just without
        // EXTRA_PICTURE.
        assertNull(push(new File("missing.png").toURI().toString()).extras.get(Notification.EXTRA_PICTURE));
    }
}
