/*
 * Lets the user pick which stored device an on/off home-screen widget controls. onCreate reads
 * every relay device from the local database, starts one background status poll per device, and
 * shows the list through an adapter that the poll handlers refresh as replies arrive. A tap on a
 * row stores the widget id the host passed in against that device's row, reads the row back by
 * widget id, draws the widget once from it, and returns RESULT_OK with that id so the host keeps
 * the widget.
 */
package com.brasalor.esp8266home;

import android.app.Activity;
import android.app.ProgressDialog;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RemoteViews;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.brasalor.esp8266home.Adapters.ListViewCustomAdapterControl;
import com.brasalor.esp8266home.Adapters.LocalDbAdapter;
import com.brasalor.esp8266home.Controllers.GlobalData;
import com.brasalor.esp8266home.Controllers.OnAPIClientResultHandler;
import com.brasalor.esp8266home.Controllers.getSensorData;
import com.brasalor.esp8266home.Model.ListDataClass;
import com.brasalor.esp8266home.Model.RelayGroup;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.material.snackbar.Snackbar;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The configuration screen for the {@link OnOffWidget OnOffWidget} AppWidget.
 */
public class OnOffWidgetSettings extends Activity {
    ListView lv;
    /**
     * Device rows shown in the list; the same list object is handed to lvAdapterControl, so the
     * poll handlers' edits to its entries appear after notifyDataSetChanged.
     */
    ArrayList<ListDataClass> tmp;
    private int widgetID;
    private LocalDbAdapter dbTools,dbData;
    private GlobalData model=GlobalData.getInstance();
    private AdView mAdView;
    ProgressDialog loading=null;
    /**
     * Loop counter of the poll loop in onCreate; once the loop ends it equals tmp.size().
     */
    int ind=-1;
    int position_gl=-1;
    ListViewCustomAdapterControl lvAdapterControl;
    SwipeRefreshLayout swipeLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.on_off_widget_configure);

        View parentLayout = findViewById(android.R.id.content);
        mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
        mAdView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                // Code to be executed when an ad finishes loading.
                Log.v("onAdLoaded >>","ok");
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                // Code to be executed when an ad request fails.
                Log.v("onAdLoaded >>",String.valueOf(errorCode));
            }

            @Override
            public void onAdOpened() {
                // Code to be executed when an ad opens an overlay that
                // covers the screen.
            }

            @Override
            public void onAdLeftApplication() {
                // Code to be executed when the user has left the app.
            }

            @Override
            public void onAdClosed() {
                // Code to be executed when when the user is about to return
                // to the app after tapping on an ad.
            }
        });

        lv =  findViewById(R.id.lvDataTab);
        dbTools = new LocalDbAdapter(this);
        dbTools.open();
        // List positions in the ListView and the indexes given to each poll both count into this
        // list, so its order must not change while polls are running.
        tmp=dbTools.getResultsReleys(RelayGroup.AllDevices);
        dbTools.close();
        for ( ind=0 ;ind<tmp.size();ind++){
            Log.v("poziv onoffw>> "+ind,"http://"+tmp.get(ind).IP+"/");
            // The loop index goes to the poll, and the handler finds its row again from the number
            // after "@#" in the result, not from ind, which is a field the loop keeps changing.
            getSensorData pollDataBackground = new getSensorData(model,"http://"+tmp.get(ind).IP+"/", ind);
            pollDataBackground.execute();
            pollDataBackground.onResultSuccessHandler(new OnAPIClientResultHandler() {
                @Override
                public void onResultSuccessHandler(String result) {
                    Log.v("rrrrrr >> ", result);
                    String[] parts = result.split("@#");
                    // Example: a result of {"data":{"state":"1"}}@#2 sets row 2 to sensor1 "1" and
                    // status 1, and the list redraws.
                    int index = new Integer(parts[1]);
                    try {
                        if(!parts[0].equalsIgnoreCase("error")) {
                            JSONObject obj = new JSONObject(parts[0]);
                            JSONObject data = obj.getJSONObject("data");
                            tmp.get(index).sensor1 = data.getString("state");
                            tmp.get(index).sensor2=" ";
                            tmp.get(index).sensor3=" ";
                            tmp.get(index).status = 1;
                            Log.v("Odgovor >> " + index, result);
                            lvAdapterControl.notifyDataSetChanged();
                        }
                        else{
                            try {
                                // On "error" the row is marked offline and a snackbar names the
                                // device; any exception thrown in this step is caught and dropped.
                                Snackbar.make(parentLayout, tmp.get(index).name+"- communication error!", Snackbar.LENGTH_LONG)
                                        .setAction("Action", null).show();
                                tmp.get(index).status = 0;
                                lvAdapterControl.notifyDataSetChanged();

                            } catch (Exception eg) {

                            }
                        }
                    } catch (JSONException e) {
                        // A reply that doesn't parse marks the device as not answering.
                        tmp.get(index).status = 0;
                        lvAdapterControl.notifyDataSetChanged();
                    }
                }
            });
        }
        // The adapter wraps the same tmp list that the handlers edit, so their
        // notifyDataSetChanged calls redraw these rows.
        lvAdapterControl = new ListViewCustomAdapterControl(this, tmp);
        lv.setAdapter(lvAdapterControl);

        // Bind the picked device to the widget being configured.
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The widget id comes from the host's launch intent. With no extras the tap does
            // nothing, and INVALID_APPWIDGET_ID calls finish() and binds nothing.
            widgetID = 0;
            Intent intent = getIntent();
            Bundle extras = intent.getExtras();
            if (extras != null) {
                widgetID = extras.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID,AppWidgetManager.INVALID_APPWIDGET_ID);
                if(widgetID == AppWidgetManager.INVALID_APPWIDGET_ID) {
                    finish();
                    return;
                }

            Context context = OnOffWidgetSettings.this;
            final RemoteViews views = new RemoteViews(context.getPackageName(),R.layout.on_off_widget);
                dbTools = new LocalDbAdapter(OnOffWidgetSettings.this);
                dbTools.open();
                // Stores the widget id on the picked device's row; getWidgetById then reads that
                // row back, which is also how OnOffWidget finds the device on each later update
                // and toggle.
                dbTools.updateWidgetID(tmp.get(position).ID,widgetID);
                dbTools.close();
                LocalDbAdapter dbTools2 = new LocalDbAdapter(OnOffWidgetSettings.this);
                dbTools2.open();
                ListDataClass widgetData=dbTools2.getWidgetById(widgetID);
                dbTools2.close();
                Log.w("WidgetExample onoff",widgetID +" "+widgetData.ID + " " + widgetData.name);
                views.setTextViewText(R.id.tvLocation,widgetData.name);
                views.setInt(R.id.bgdLayout, "setBackgroundResource", widgetData.bg_image);
                // status and sensor1 here come from the stored row, not from the poll results held
                // in tmp, so this first drawing shows the saved state rather than the live one.
                if(widgetData.status==0){
                    views.setViewVisibility(R.id.img_nowifi, View.VISIBLE);
                }else{
                    views.setViewVisibility(R.id.img_nowifi, View.INVISIBLE);
                }
                if(widgetData.sensor1.equalsIgnoreCase("1")){
                    views.setInt(R.id.toggleButton, "setBackgroundResource", R.drawable.if_power_blue);
                }else{
                    views.setInt(R.id.toggleButton, "setBackgroundResource", R.drawable.if_power_black);
                }
                // No click intents are set on these views; the toggle and refresh taps are
                // attached by OnOffWidget.updateAppWidget when it next draws this widget.
                AppWidgetManager.getInstance(context).updateAppWidget(widgetID, views);
            Intent resultValue = new Intent();
            resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetID);
            // RESULT_OK with the widget id tells the host the configuration succeeded; leaving
            // without it keeps the activity's default cancelled result.
            setResult(RESULT_OK, resultValue);
            finish();
        }
            }
        });
    }

}
