/*
 * Fragment that only inflates and shows the fram_bonus layout; newInstance passes no arguments
 * bundle.
 */
package com.renberio.pocerplaces;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

public class Bonus_Fragment extends Fragment {

    public static Bonus_Fragment newInstance() {
        return new Bonus_Fragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        return inflater.inflate(R.layout.fram_bonus, container, false);
    }

}
