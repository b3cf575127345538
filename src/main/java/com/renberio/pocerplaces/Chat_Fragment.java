/*
 * Fragment that inflates the fram_chat layout and starts the chat widget it holds by calling load
 * on the ChatView found there.
 */
package com.renberio.pocerplaces;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.sofit.onlinechatsdk.ChatView;

public class Chat_Fragment extends Fragment {

    public static Chat_Fragment newInstance() {
        return new Chat_Fragment();
    }

    @Override
    public View onCreateView( LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState ) {
        View rootView = inflater.inflate(R.layout.fram_chat, container, false);

        ChatView chatView = rootView.findViewById(R.id.chatview);
        // findViewById returns null when fram_chat has no view with that id; the check then skips
        // loading instead of throwing.
        if(chatView != null)
            chatView.load();

        return rootView;
    }

}
