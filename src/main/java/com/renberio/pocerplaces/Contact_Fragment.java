/*
 * Fragment with ten tappable contact images, wired the same way as the club screen. onCreateView
 * inflates fram_contact, binds ImageView1 to ImageView10 by id and loads the alpha animation once.
 * It then gives each image a listener that plays the animation and launches an intent. Nine
 * listeners use ACTION_VIEW with a fixed URI: chat and channel links, a custom-scheme messenger
 * link, a mailto address, three social pages and a website. ImageView6 instead sends ACTION_SENDTO
 * with an smsto URI to open an SMS composer.
 */
package com.renberio.pocerplaces;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

public class Contact_Fragment extends Fragment {

    /**
     * Set only in onCreateView. fram_contact must define all ten ids, since each field gets a
     * listener without a null check.
     */
    ImageView ImageView1 ;
    ImageView ImageView2 ;
    ImageView ImageView3 ;
    ImageView ImageView4 ;
    ImageView ImageView5 ;
    ImageView ImageView6 ;
    ImageView ImageView7 ;
    ImageView ImageView8 ;
    ImageView ImageView9 ;
    ImageView ImageView10 ;

    /**
     * Loaded once per view creation and shared by all ten listeners.
     */
    private Animation animAlpha;

    public static Contact_Fragment newInstance() {
        return new Contact_Fragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // attachToRoot is false; the fragment manager attaches the returned view to the container.
        View root = inflater.inflate(R.layout.fram_contact, container, false);

        ImageView1 = root.findViewById(R.id.ImageView1);
        ImageView2 = root.findViewById(R.id.ImageView2);
        ImageView3 = root.findViewById(R.id.ImageView3);
        ImageView4 = root.findViewById(R.id.ImageView4);
        ImageView5 = root.findViewById(R.id.ImageView5);
        ImageView6 = root.findViewById(R.id.ImageView6);
        ImageView7 = root.findViewById(R.id.ImageView7);
        ImageView8 = root.findViewById(R.id.ImageView8);
        ImageView9 = root.findViewById(R.id.ImageView9);
        ImageView10 = root.findViewById(R.id.ImageView10);

        // getContext is non-null while the fragment is attached, which holds during onCreateView.
        animAlpha = AnimationUtils.loadAnimation(getContext(), R.anim.alpha);

        ImageView1.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick( View v ) {
                v.startAnimation(animAlpha);
                // An https link, so it opens in the registered app if one is installed and
                // otherwise in a browser.
                Intent browserIntent = new Intent( Intent.ACTION_VIEW, Uri.parse("https://api.whatsapp.com/send?phone=10005550100"));
                startActivity(browserIntent);
            }
        });
        ImageView2.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick( View v ) {
                v.startAnimation(animAlpha);
                Intent browserIntent = new Intent( Intent.ACTION_VIEW, Uri.parse("https://t.me/exampleclub"));
                startActivity(browserIntent);
            }
        });
        ImageView3.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick( View v ) {
                v.startAnimation(animAlpha);
                // A custom scheme with no web fallback; it opens only when an installed app
                // handles it.
                Intent browserIntent = new Intent( Intent.ACTION_VIEW, Uri.parse("viber://chat?number=+10005550100"));
                startActivity(browserIntent);
            }
        });
        ImageView4.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick( View v ) {
                v.startAnimation(animAlpha);
                // mailto with ACTION_VIEW opens a mail composer addressed to this recipient.
                Intent browserIntent = new Intent( Intent.ACTION_VIEW, Uri.parse("mailto:info@club.example"));
                startActivity(browserIntent);
            }
        });
        ImageView5.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick( View v ) {
                v.startAnimation(animAlpha);
                // A second channel link, separate from the one behind ImageView2.
                Intent browserIntent = new Intent( Intent.ACTION_VIEW, Uri.parse("https://t.me/exampleclubgames"));
                startActivity(browserIntent);
            }
        });
        ImageView6.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick( View v ) {
                v.startAnimation(animAlpha);
                // The number after smsto addresses the message. ACTION_SENDTO matches only apps
                // that send to that scheme, so messaging apps are offered rather than browsers.
                Uri uri = Uri.parse("smsto:10005550100");
                Intent smsIntent = new Intent( Intent.ACTION_SENDTO, uri);
                // sms_body is the extra SMS apps read to prefill the text; an empty string leaves
                // the message blank.
                smsIntent.putExtra("sms_body", "");
                startActivity(smsIntent);
            }
        });
        ImageView7.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick( View v ) {
                v.startAnimation(animAlpha);
                Intent browserIntent = new Intent( Intent.ACTION_VIEW, Uri.parse("https://www.instagram.com/exampleclub/"));
                startActivity(browserIntent);
            }
        });
        ImageView8.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick( View v ) {
                v.startAnimation(animAlpha);
                Intent browserIntent = new Intent( Intent.ACTION_VIEW, Uri.parse("https://vk.com/exampleclub"));
                startActivity(browserIntent);
            }
        });
        ImageView9.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick( View v ) {
                v.startAnimation(animAlpha);
                Intent browserIntent = new Intent( Intent.ACTION_VIEW, Uri.parse("https://www.facebook.com/exampleclub"));
                startActivity(browserIntent);
            }
        });
        ImageView10.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick( View v ) {
                v.startAnimation(animAlpha);
                // Plain website link handled by the default browser.
                Intent browserIntent = new Intent( Intent.ACTION_VIEW, Uri.parse("https://club.example/"));
                startActivity(browserIntent);
            }
        });

        return root;
    }
}
