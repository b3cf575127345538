/*
 * Robolectric tests of MainActivity's screen switching and of the links on the simpler screens.
 * Each test gets a fresh activity. open clicks a bar button, runs the queued transaction and
 * returns the fragment now in the container. clickLink then taps a view inside that screen and
 * returns the Intent that Robolectric recorded instead of launching it.
 */
package com.renberio.pocerplaces;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.webkit.WebView;

import androidx.fragment.app.Fragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private MainActivity activity;

    @Before
    public void start() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private Fragment open(int button) {
        activity.findViewById(button).performClick();
        // commit() only schedules the transaction; without this idle, findFragmentById would still
        // return the previous screen.
        shadowOf(Looper.getMainLooper()).idle();
        return activity.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    private Intent clickLink(int button, int link) {
        open(button).getView().findViewById(link).performClick();
        // This is null when the click started no activity, and the callers' asserts would then
        // fail with a NullPointerException.
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void opensOnRouletteAndBarSwitchesScreens() {
        // setup() starts with no saved state, so onCreate's first-start branch has put the
        // roulette here.
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.container) instanceof Roulette_Fragment);
        assertTrue(open(R.id.BonusButton) instanceof Bonus_Fragment);
        assertTrue(open(R.id.ClubButton) instanceof Club_Fragment);
        assertTrue(open(R.id.ContactButton) instanceof Contact_Fragment);
        assertTrue(open(R.id.ChatButton) instanceof Chat_Fragment);
        assertTrue(open(R.id.RouletteButton) instanceof Roulette_Fragment);
    }

    @Test
    public void clubButtonOpensItsLink() {
        Intent intent = clickLink(R.id.ClubButton, R.id.ImageView4);
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(Uri.parse("https://t.me/exampleclub"), intent.getData());
    }

    @Test
    public void contactButtonsOpenLinkAndSms() {
        Intent intent = clickLink(R.id.ContactButton, R.id.ImageView7);
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(Uri.parse("https://www.instagram.com/exampleclub/"), intent.getData());

        intent = clickLink(R.id.ContactButton, R.id.ImageView6);
        assertEquals(Intent.ACTION_SENDTO, intent.getAction());
        assertEquals(Uri.parse("smsto:10005550100"), intent.getData());
    }

    @Test
    public void chatLoadsItsPage() {
        WebView chat = open(R.id.ChatButton).getView().findViewById(R.id.chatview);
        // The expected URL is built from the pocerplaces.server system property, so this test
        // needs it set before the run. If it is unset, the expected string begins with "null".
        assertEquals(System.getProperty("pocerplaces.server") + "/chat/", shadowOf(chat).getLastLoadedUrl());
    }
}
