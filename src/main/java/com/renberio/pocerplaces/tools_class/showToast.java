/*
 * A one-call toast helper; like Toast itself, it needs a thread with a Looper, normally the main
 * thread.
 */
package com.renberio.pocerplaces.tools_class;

import android.app.Activity;
import android.widget.Toast;

public class showToast {

    public static void showToast(String text, boolean longDuration, Activity activity) {
        Toast.makeText(activity, text, longDuration ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
    }
}
