/*
 * Fragment showing six tappable images. Each tap plays a shared alpha animation on the tapped
 * image and hands a fixed URI to whatever app can handle it. onCreateView does all the work: it
 * inflates fram_club, binds the six views by id, loads the animation once, then attaches one
 * anonymous listener per image. The URIs are written into the listeners: two app store pages, a
 * chat link, a channel link, a custom-scheme messenger link and a mailto address.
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

public class Club_Fragment extends Fragment {

    /**
     * Set only by onCreateView. The layout must contain all six ids, because setOnClickListener is
     * called on each field without a null check.
     */
    ImageView ImageView1 ;
    ImageView ImageView2 ;
    ImageView ImageView3 ;
    ImageView ImageView4 ;
    ImageView ImageView5 ;
    ImageView ImageView6 ;

    /**
     * A single Animation instance, loaded once per view creation and reused by every listener.
     */
    private Animation animAlpha;


    public static Club_Fragment newInstance() {
        return new Club_Fragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

            // attachToRoot is false because the fragment manager adds the returned view to the
            // container itself.
            View root = inflater.inflate(R.layout.fram_club, container, false);

            ImageView1 = root.findViewById(R.id.ImageView1);
            ImageView2 = root.findViewById(R.id.ImageView2);
            ImageView3 = root.findViewById(R.id.ImageView3);
            ImageView4 = root.findViewById(R.id.ImageView4);
            ImageView5 = root.findViewById(R.id.ImageView5);
            ImageView6 = root.findViewById(R.id.ImageView6);

            // getContext is non-null here because onCreateView runs while the fragment is
            // attached.
            animAlpha = AnimationUtils.loadAnimation(getContext(), R.anim.alpha);

            ImageView1.setOnClickListener( new View.OnClickListener() {
                @Override
                public void onClick( View v ) {
                    // The animation is started in the same call as the launch, so the fade plays
                    // while the target app opens.
                    v.startAnimation(animAlpha);
                    // ACTION_VIEW with an https URI lets the system choose an installed app or
                    // browser registered for that address.
                    Intent browserIntent = new Intent( Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.lein.pppoker.android"));
                    startActivity(browserIntent);
                }
            });
            ImageView2.setOnClickListener( new View.OnClickListener() {
                @Override
                public void onClick( View v ) {
                    v.startAnimation(animAlpha);
                    // The same listing on the other mobile platform's store, opened in whatever
                    // handles that https address.
                    Intent browserIntent = new Intent( Intent.ACTION_VIEW, Uri.parse("https://itunes.apple.com/us/app/pppoker-home-games-play-poker/id1101622978?l=zh&ls=1&mt=8"));
                    startActivity(browserIntent);
                }
            });
            ImageView3.setOnClickListener( new View.OnClickListener() {
                @Override
                public void onClick( View v ) {
                    v.startAnimation(animAlpha);
                    Intent browserIntent = new Intent( Intent.ACTION_VIEW, Uri.parse("https://api.whatsapp.com/send?phone=10005550100"));
                    startActivity(browserIntent);
                }
            });
            ImageView4.setOnClickListener( new View.OnClickListener() {
                @Override
                public void onClick( View v ) {
                    v.startAnimation(animAlpha);
                    Intent browserIntent = new Intent( Intent.ACTION_VIEW, Uri.parse("https://t.me/exampleclub"));
                    startActivity(browserIntent);
                }
            });
            ImageView5.setOnClickListener( new View.OnClickListener() {
                @Override
                public void onClick( View v ) {
                    v.startAnimation(animAlpha);
                    // A custom scheme rather than https, so it resolves only if an installed app
                    // registers this scheme.
                    Intent browserIntent = new Intent( Intent.ACTION_VIEW, Uri.parse("viber://chat?number=+10005550100"));
                    startActivity(browserIntent);
                }
            });
            ImageView6.setOnClickListener( new View.OnClickListener() {
                @Override
                public void onClick( View v ) {
                    v.startAnimation(animAlpha);
                    // A mailto URI with ACTION_VIEW opens a mail composer with the recipient
                    // filled in.
                    Intent browserIntent = new Intent( Intent.ACTION_VIEW, Uri.parse("mailto:players@club.example"));
                    startActivity(browserIntent);
                }
            });


            return root;
        }

}
