/*
 * Stand-in for the online chat SDK's ChatView (com.sofit.onlinechatsdk), which no registry here
 * serves. It is a plain WebView that load() points at the chat page of the club's server stand-in,
 * the address that the pocerplaces.server system property names, plus /chat/.
 */
package com.sofit.onlinechatsdk;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

public class ChatView extends WebView {

    public ChatView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void load() {
        loadUrl(System.getProperty("pocerplaces.server", "http://127.0.0.1:8000") + "/chat/");
    }
}
