/*
 * Runs the app headless and dumps what it shows. start seeds ANDROID_ID, builds MainActivity and
 * gives background replies time to reach the main thread. It then walks the view tree, printing
 * every visible TextView's text and the last toast.
 */
package com.renberio.pocerplaces;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * The README's start command: Robolectric plays the device, which has an ANDROID_ID, starts
 * MainActivity, lets the first answers of the server at pocerplaces.server arrive and prints the
 * texts on the screen. Not a test: surefire's default run leaves it out.
 */
@RunWith(RobolectricTestRunner.class)
public class Launcher {

    @Test
    public void start() throws Exception {
        // This is set before the activity is built because onCreate reads ANDROID_ID into
        // profile_device.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "launcher");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // 40 rounds of a 50 ms real sleep plus 100 ms of looper time give network threads about 2
        // s and the main thread 4 s of simulated time.
        for (int i = 0; i < 40; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        print(activity.getWindow().getDecorView());
        if (ShadowToast.getTextOfLatestToast() != null) {
            System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
        }
    }

    private static void print(View view) {
        // A view that is not visible hides its whole subtree, so returning here also skips its
        // children.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
