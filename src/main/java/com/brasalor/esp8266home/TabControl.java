/*
 * Builds a tab with a banner ad and a grid of tiles, where tapping a tile opens ControlDevices
 * with a relay group code in the "key" extra. onCreateView inflates the layout, starts the ad
 * request, then calls setSingleEvent, which attaches one click listener to each grid child. The
 * child's position in the grid decides which group is sent.
 */
package com.brasalor.esp8266home;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridLayout;

import androidx.fragment.app.Fragment;

import com.brasalor.esp8266home.Model.RelayGroup;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

public class TabControl extends Fragment {
    GridLayout gridLayout;
    View rootView;
    private AdView mAdView;
    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment machinery adds the returned view to the
        // container itself.
        rootView = inflater.inflate(R.layout.tab_control, container, false);
        // The layout must contain an AdView with this id, or loadAd fails on a null view.
        mAdView = rootView.findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
        mAdView.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
// Code to be executed when the user is about to return
// to the app after tapping on an ad.
            }
            @Override
            public void onAdFailedToLoad(int errorCode) {
// Code to be executed when an ad request fails.
                Log.v("onAdLoaded >>",String.valueOf(errorCode));
            }
            @Override
            public void onAdLeftApplication() {
// Code to be executed when the user has left the app.
            }
            @Override
            public void onAdOpened() {
// Code to be executed when an ad opens an overlay that
// covers the screen.
            }
            @Override
            public void onAdLoaded() {
                Log.v("onAdLoaded >>","ok");
// Code to be executed when an ad finishes loading.
            }
        });


        // Listeners are attached once, during view creation, so tiles added to mainGrid afterwards
        // get no click handling.
        gridLayout = rootView.findViewById(R.id.mainGrid);

        //Set Event
        setSingleEvent(gridLayout);
        // The returned view becomes the fragment's view, and rootView keeps a reference to it.
        return rootView;
    }
    /**
     * The child index selects the group: 0 DoorsAndGate, 1 Lighting, 2 Plugs, 3 Climatizer, 4
     * Surveillance, 5 AllDevices; reordering the tiles in the layout therefore changes which group
     * each one opens.
     */
    private void setSingleEvent(GridLayout gridLayout)
    {
        //Loop all child item of Main Grid
        for(int i=0; i<gridLayout.getChildCount();i++) {
            // An anonymous class can only capture effectively final locals, so the changing loop
            // index is copied once for each child.
            final int finalI = i;
            gridLayout.getChildAt(i).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Each case builds a new Intent and Bundle, and the only value passed on is
                    // the int stored under "key".
                    switch(finalI){
                        case 0 : {
                            Intent i = new Intent(view.getContext(), ControlDevices.class);
                            Bundle bundle = new Bundle();
                            bundle.putInt("key", RelayGroup.DoorsAndGate);
                            i.putExtras(bundle);
                            startActivity(i);
                            break;
                        }
                        case 1 :
                        {
                            Intent i = new Intent(view.getContext(), ControlDevices.class);
                            Bundle bundle = new Bundle();
                            bundle.putInt("key", RelayGroup.Lighting);
                            i.putExtras(bundle);
                            startActivity(i);
                            break;
                        }


                        case 2 :
                        {
                            Intent i = new Intent(view.getContext(), ControlDevices.class);
                            Bundle bundle = new Bundle();
                            bundle.putInt("key", RelayGroup.Plugs);
                            i.putExtras(bundle);
                            startActivity(i);
                            break;
                        }
                        case 3 :
                        {
                            Intent i = new Intent(view.getContext(), ControlDevices.class);
                            Bundle bundle = new Bundle();
                            bundle.putInt("key", RelayGroup.Climatizer);
                            i.putExtras(bundle);

                            // Started from the fragment with the tile's context, so ControlDevices
                            // opens on top of the hosting activity.
                            startActivity(i);
                            break;
                        }
                        case 4 :
                        {
                            Intent i = new Intent(view.getContext(), ControlDevices.class);
                            Bundle bundle = new Bundle();
                            bundle.putInt("key", RelayGroup.Surveillance);
                            i.putExtras(bundle);
                            startActivity(i);
                            break;
                        }
                        case 5 :
                        {
                            Intent i = new Intent(view.getContext(), ControlDevices.class);
                            Bundle bundle = new Bundle();
                            bundle.putInt("key", RelayGroup.AllDevices);
                            i.putExtras(bundle);
                            startActivity(i);
                            break;
                        }

                        // Reached only for a seventh or later child; e.g. index 6 opens
                        // DoorsAndGate, the same as tile 0.
                        default :
                        {
                            Intent i = new Intent(view.getContext(),ControlDevices.class);
                            Bundle bundle = new Bundle();
                            bundle.putInt("key", RelayGroup.DoorsAndGate);
                            i.putExtras(bundle);
                            startActivity(i);
                            break;
                        }

                    }


                }
            });
        }
    }


}
