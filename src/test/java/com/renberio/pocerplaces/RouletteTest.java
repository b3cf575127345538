/*
 * Drives the roulette screen end to end through MainActivity, against a local Python API server
 * started once for the class. Before each test, a new device id and reset singletons make both the
 * server and the app see a new device. start waits for the fragment's first data, and play taps
 * the wheel and waits for the result dialog. The tests then check the dialog, the clipboard, the
 * phone claim and the cooldown screen. Waiting alternates real sleeps with main-looper time
 * because replies arrive on background threads.
 */
package com.renberio.pocerplaces;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.os.AsyncTask;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.renberio.pocerplaces.tools_class.profile_bonus;
import com.renberio.pocerplaces.tools_class.profile_custom_bonus;
import com.renberio.pocerplaces.tools_class.profile_device;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.concurrent.FutureTask;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The roulette screen as MainActivity shows it, against the API stand-in in stubs/. */
@RunWith(RobolectricTestRunner.class)
public class RouletteTest {

    /**
     * These are shared by all tests: the server process, its base URL, and a counter that gives
     * each test its own ANDROID_ID.
     */
    private static Process server;
    private static String address;
    private static int devices;

    private MainActivity activity;
    private Roulette_Fragment roulette;

    @BeforeClass
    public static void startServer() throws Exception {
        // Port 0 lets the system pick a free port. The server's first stdout line must be that
        // port, and readLine blocks until it comes. stderr is discarded so that an unread pipe
        // cannot fill up and stall the server.
        server = new ProcessBuilder("python3", "stubs/api_server.py", "0").redirectError(ProcessBuilder.Redirect.DISCARD).start();
        address = "http://127.0.0.1:" + new BufferedReader(new InputStreamReader(server.getInputStream())).readLine();
    }

    @AfterClass
    public static void stopServer() {
        server.destroy();
    }

    @Before
    public void newDevice() {
        // This is reset for every test because withoutServerAsksForInternet points the property at
        // a closed port, and system properties persist across the JVM.
        System.setProperty("pocerplaces.server", address);
        // The pre-increment gives device1, device2 and so on, so a record the server keeps for an
        // earlier test never applies to the next one.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "device" + ++devices);
        // The singletons outlive each test. Zeroing the last spin time and clearing the status
        // keeps the previous test's spin from carrying over.
        profile_device.getInstance().setLast_scroll_mill(0);
        profile_custom_bonus.getInstance().setStatus(null);
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // This allows up to 300 rounds of a 20 ms sleep plus 100 ms of looper time, about 6 s of
        // wall clock and 30 s of simulated time. The final assert fails the test if the condition
        // never held.
        for (int i = 0; i < 300 && !condition.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        assertTrue(condition.getAsBoolean());
    }

    private void start() throws InterruptedException {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        roulette = (Roulette_Fragment) activity.getSupportFragmentManager().findFragmentById(R.id.container);
        // The wait lasts until NextRollTime no longer equals 1 and bonuses has entries; the tests
        // take that as the sign that the screen's data has arrived.
        waitFor(() -> roulette.NextRollTime != 1 && !roulette.bonuses.isEmpty());
    }

    private AlertDialog play() throws InterruptedException {
        roulette.PlayTextView.performClick();
        // The result dialog opens only after the spin's reply, so its appearance is polled instead
        // of being checked right after the click.
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    private AlertDialog spin() throws InterruptedException {
        start();
        return play();
    }

    private static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    @Test
    public void loadsRollPeriodAndBonuses() throws Exception {
        start();
        // This is 168 hours in milliseconds: 168 × 3,600,000 = 604,800,000, the roll period the
        // server returns.
        assertEquals(168 * 3600000L, roulette.NextRollTime);
        assertEquals(8, roulette.bonuses.size());
        assertEquals("YOU", roulette.bonuses.get(0).getName());
    }

    @Test
    public void withoutServerAsksForInternet() throws Exception {
        System.setProperty("pocerplaces.server", "http://127.0.0.1:1");
        Robolectric.buildActivity(MainActivity.class).setup();
        waitFor(() -> "Необходимо интернет соеденение".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void spinLandsInTheDrawnSliceAndShowsTheCode() throws Exception {
        start();
        for (profile_bonus bonus : roulette.bonuses) {
            // Putting the whole wheel on one name (100 for it, 0 for every other) makes the draw
            // certain, so the dialog must name "x2 Week Race".
            bonus.setPercent(bonus.getName().equals("x2 Week Race") ? "100" : "0");
        }
        AlertDialog dialog = play();
        assertEquals("x2 Week Race", text(dialog.findViewById(R.id.NameBonusTextView)));
        assertEquals("КОД БОНУСА: " + profile_custom_bonus.getInstance().getCode(), text(dialog.findViewById(R.id.BonusTextView)));
        // The code issued for the won bonus must be exactly 8 characters long.
        assertEquals(8, profile_custom_bonus.getInstance().getCode().length());
        assertEquals(View.VISIBLE, roulette.Treangl.getVisibility());
    }

    @Test
    public void bonusMissingFromTheWheelStillShowsItsCode() throws Exception {
        start();
        for (profile_bonus bonus : roulette.bonuses) {
            // Every bonus is renamed to one name that no slice of the wheel carries, to check that
            // the dialog still shows that name and its code.
            bonus.setName("Gold VIP");
        }
        AlertDialog dialog = play();
        assertEquals("Gold VIP", text(dialog.findViewById(R.id.NameBonusTextView)));
        assertEquals("КОД БОНУСА: " + profile_custom_bonus.getInstance().getCode(), text(dialog.findViewById(R.id.BonusTextView)));
    }

    @Test
    public void tapsBeforeTheReplySpinOnce() throws Exception {
        start();
        // This first tap comes before any reply, and play then taps again. The server must still
        // record only one bonus for this device.
        roulette.PlayTextView.performClick();
        play();
        // The app's requests run one after another on AsyncTask's serial executor; this waits for all.
        FutureTask<Void> queued = new FutureTask<>(() -> null);
        AsyncTask.SERIAL_EXECUTOR.execute(queued);
        queued.get();
        // This reads the device record straight from the server's API, outside the app, using this
        // test's device id.
        String device = new String(new URL(address + "/api/getdeviceinfo/?device_id=device" + devices).openStream().readAllBytes(), StandardCharsets.UTF_8);
        assertEquals(1, new JSONObject(device).getJSONArray("bonuses").length());
    }

    @Test
    public void copyPutsTheCodeOnTheClipboard() throws Exception {
        spin().findViewById(R.id.CopyTextView).performClick();
        ClipboardManager clipboard = activity.getSystemService(ClipboardManager.class);
        // The clipboard must hold the bare code, without the "КОД БОНУСА: " prefix that the dialog
        // shows.
        assertEquals(profile_custom_bonus.getInstance().getCode(), clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void claimSendsOnlyARealPhone() throws Exception {
        AlertDialog dialog = spin();
        EditText phone = dialog.findViewById(R.id.PhoneEditText);
        // An empty field and a bare "+7" both count as no phone, so Send leaves the dialog open.
        for (String nothing : new String[] {"", "+7"}) {
            phone.setText(nothing);
            dialog.findViewById(R.id.SendTextView).performClick();
            assertTrue(dialog.isShowing());
        }
        phone.setText("+79990001122");
        dialog.findViewById(R.id.SendTextView).performClick();
        // A full number closes the dialog at once, while the success text appears only after the
        // server's reply, hence the wait.
        assertFalse(dialog.isShowing());
        waitFor(() -> roulette.SucsessTextView.getVisibility() == View.VISIBLE);
    }

    @Test
    public void cooldownShowsCountdownsThenActivation() throws Exception {
        spin().dismiss();
        roulette.PlayTextView.performClick();
        // The tap during the cooldown started no new spin, so the animation from the first spin is
        // still the ended one.
        assertTrue(roulette.FortuneImage.getAnimation().hasEnded());

        // Leaving the roulette and coming back builds a new Roulette_Fragment, which has to show
        // the cooldown from its own loads.
        activity.findViewById(R.id.BonusButton).performClick();
        activity.findViewById(R.id.RouletteButton).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Roulette_Fragment reopened = (Roulette_Fragment) activity.getSupportFragmentManager().findFragmentById(R.id.container);
        waitFor(() -> reopened.GetBonusTextView.getVisibility() == View.VISIBLE);
        // Right after a spin, 167 hours and some minutes remain of the 168-hour period; the bonus
        // expiry countdown reads 47 hours plus minutes in the same way.
        assertTrue(text(reopened.TimeRollTextView).startsWith("Крутить еще через: 167ч"));
        assertTrue(text(reopened.TimeTextView).startsWith("(сгорание бонуса через 47ч"));

        // GetBonusTextView reopens the dialog with the same code without a new spin. Sending a
        // phone from it activates the bonus, after which the button is hidden.
        reopened.GetBonusTextView.performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("КОД БОНУСА: " + profile_custom_bonus.getInstance().getCode(), text(dialog.findViewById(R.id.BonusTextView)));
        ((EditText) dialog.findViewById(R.id.PhoneEditText)).setText("+79990001122");
        dialog.findViewById(R.id.SendTextView).performClick();
        waitFor(() -> reopened.SucsessActivTextView.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, reopened.GetBonusTextView.getVisibility());
    }
}
