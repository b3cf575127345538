/*
 * Hosts the app's screens in one container and switches them from a bar of buttons. onCreate first
 * stores this device's ANDROID_ID in the profile_device singleton, so it is set before any screen
 * asks for it. It then wires each button to put a new fragment into the container.
 */
package com.renberio.pocerplaces;

import android.os.Bundle;
import android.provider.Settings;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.renberio.pocerplaces.tools_class.profile_device;

/**
 * The app's start: a container for the five screens and a bar of buttons that switch them.
 */
public class MainActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // The roulette sends this id as device_id.
        profile_device.getInstance().setDevice(Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID));

        findViewById(R.id.RouletteButton).setOnClickListener(v -> show(Roulette_Fragment.newInstance()));
        findViewById(R.id.BonusButton).setOnClickListener(v -> show(Bonus_Fragment.newInstance()));
        findViewById(R.id.ClubButton).setOnClickListener(v -> show(Club_Fragment.newInstance()));
        findViewById(R.id.ContactButton).setOnClickListener(v -> show(Contact_Fragment.newInstance()));
        findViewById(R.id.ChatButton).setOnClickListener(v -> show(Chat_Fragment.newInstance()));

        // Recreation (after a rotation, say) passes a non-null bundle, and the fragment manager
        // then restores the previous screen by itself, so a roulette is added only on a true first
        // start.
        if (savedInstanceState == null) {
            show(Roulette_Fragment.newInstance());
        }
    }

    private void show(Fragment fragment) {
        // replace drops whatever the container held, so every tap builds a fresh screen. With no
        // back stack entry, Back leaves the activity instead of returning to the previous screen.
        getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment).commit();
    }
}
