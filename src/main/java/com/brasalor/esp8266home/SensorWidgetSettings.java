/*
 * Lets the user choose which stored sensor a home screen widget displays. onCreate reads the
 * sensor rows from LocalDbAdapter, starts one getSensorData request per row to refresh its
 * readings, and lists the rows through ListViewCustomAdapterData. Tapping a row reads the widget
 * id from the launching intent, saves it against that row, builds the widget's RemoteViews from
 * the stored row, sends it to AppWidgetManager, then returns RESULT_OK with the id and finishes.
 * The list tmp is shared: the request callbacks write readings and status into its rows, and the
 * click handler reads the row's ID.
 */
package com.brasalor.esp8266home;

import android.app.ProgressDialog;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RemoteViews;

import androidx.appcompat.app.AppCompatActivity;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.brasalor.esp8266home.Adapters.ListViewCustomAdapterData;
import com.brasalor.esp8266home.Adapters.LocalDbAdapter;
import com.brasalor.esp8266home.Controllers.GlobalData;
import com.brasalor.esp8266home.Controllers.OnAPIClientResultHandler;
import com.brasalor.esp8266home.Controllers.getSensorData;
import com.brasalor.esp8266home.Model.ListDataClass;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.material.snackbar.Snackbar;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class SensorWidgetSettings extends AppCompatActivity {
    private GlobalData model = GlobalData.getInstance();
    private int widgetID;
    SwipeRefreshLayout swipeLayout;
    ProgressDialog loading = null;
    /**
     * Counter for the request loop; the callbacks do not use it and instead take the row index
     * from the result.
     */
    int ind=-1;
    private LocalDbAdapter dbTools;
    private LocalDbAdapter dbData;
    ListViewCustomAdapterData lvAdapterData;
    ListView lv;
    ArrayList<ListDataClass> tmp;
    int position_gl=-1;
    private AdView mAdView;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.sensor_widget_settings1);
        final View parentLayout = findViewById(android.R.id.content);
        // The banner request is sent at once, and its outcome only reaches the listener below,
        // which just logs it.
        mAdView = findViewById(R.id.adView);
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
        lv=findViewById(R.id.lvDataTab);

        // Rows are read once, with the adapter opened and closed around the query; readings that
        // arrive later change only the in-memory list, not the database.
        dbTools=new LocalDbAdapter(this);
        dbTools.open();
        tmp=dbTools.getResultsSensors();
        dbTools.close();
        for (ind=0;ind<tmp.size();ind++) {

                Log.v("poziv >> "+ind,"http://" + tmp.get(ind).IP + "/");
            // Each request carries its row index, which comes back after "@#" in the result so
            // every answer updates its own row whatever order the answers arrive in.
            getSensorData task = new getSensorData(model, "http://" + tmp.get(ind).IP + "/", ind);
            task.execute();
            task.onResultSuccessHandler(new OnAPIClientResultHandler() {
                @Override
                public void onResultSuccessHandler(String result) {
                    Log.v("rrrrrr >> ",result);
                    // The result has the form body@#index; e.g. "{...}@#2" updates tmp.get(2), and
                    // "error@#2" marks row 2 as failed; a result without "@#" has no separated[1]
                    // and throws here.
                    String separated[] = result.split("@#");
                    int i=new Integer(separated[1]);
                    if (separated[0].equalsIgnoreCase("error") == false) {
                        try {
                            // The body must contain data.temp, data.humidity and data.sensor3. A
                            // missing key throws JSONException and marks the row as not answering.
                            JSONObject reader = new JSONObject(separated[0]);
                            // Readings are stored as display text with units appended, e.g. a temp
                            // of "21.5" becomes "21.5 °C"; humidity gets " %" and sensor3 gets "
                            // mb".
                            tmp.get(i).sensor1 = reader.getJSONObject("data").getString("temp") + " °C";
                            reader.getJSONObject("data").getString("humidity");
                            tmp.get(i).sensor2 = reader.getJSONObject("data").getString("humidity") + " %";
                            tmp.get(i).sensor3 = reader.getJSONObject("data").getString("sensor3") + " mb";

                            // Status 1 marks the row as answering, and notifyDataSetChanged
                            // redraws the list with the new values.
                            tmp.get(i).status = 1;
                            Log.v("Odgovor >> "+i,result );

                            lvAdapterData.notifyDataSetChanged();

                        } catch (JSONException e) {
                            tmp.get(i).status = 0;
                            lvAdapterData.notifyDataSetChanged();
                        }
                    } else {
                        try {
                            // Any exception from the Snackbar or the row update is swallowed, so
                            // the row can keep its previous status.
                            Snackbar.make(parentLayout, tmp.get(i).name + "- communication error!", Snackbar.LENGTH_LONG)
                                    .setAction("Action", null).show();
                            tmp.get(i).status = 0;
                            lvAdapterData.notifyDataSetChanged();

                        } catch (Exception e) {
                        }

                    }
                }
            });


        }
        // The adapter works on tmp itself, so changes the callbacks make to its rows appear once
        // notifyDataSetChanged is called.
        lvAdapterData=new ListViewCustomAdapterData(this,tmp);
        lv.setAdapter(lvAdapterData);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Reset on every tap; when the intent has no extras, the tap does nothing at all.
                widgetID = AppWidgetManager.INVALID_APPWIDGET_ID;
                Intent intent = getIntent();
                Bundle extras = intent.getExtras();
                if (extras != null) {
                    widgetID = extras.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID,
                            AppWidgetManager.INVALID_APPWIDGET_ID);
                    // Without a usable widget id the activity ends at once, and no RESULT_OK is
                    // set.
                    if (widgetID == AppWidgetManager.INVALID_APPWIDGET_ID) {
                        finish();
                        return;
                    }
                    RemoteViews views = new RemoteViews(getPackageName(),
                            R.layout.temp_widget);

                   dbTools=new LocalDbAdapter(SensorWidgetSettings.this);
                    dbTools.open();
                    // The widget id is stored on the chosen row, and the row is then read back by
                    // that id, so the widget shows the stored values rather than the list's
                    // refreshed readings.
                    dbTools.updateWidgetID(tmp.get(position).ID,widgetID);
                    dbTools.close();
                    LocalDbAdapter widgetDb=new LocalDbAdapter(SensorWidgetSettings.this);
                    widgetDb.open();
                    ListDataClass item=widgetDb.getWidgetById(widgetID);
                    widgetDb.close();
                    Log.w("WidgetExample najnovo",widgetID+" "+item.ID+" "+item.name);
                    views.setTextViewText(R.id.tvLocation, item.name);
                    views.setTextViewText(R.id.tvval,item.sensor1);
                    // bg_image is applied directly as a background resource, which is why the edit
                    // dialog saves the image value and not its position.
                    views.setInt(R.id.bgdLayout,"setBackgroundResource",item.bg_image);
                    // Status 0 shows the no-wifi icon, and any other value hides it; INVISIBLE
                    // keeps the space the icon takes up.
                    if(item.status==0)
                    {
                        views.setViewVisibility(R.id.img_nowifi,View.VISIBLE);

                    }else{
                        views.setViewVisibility(R.id.img_nowifi,View.INVISIBLE);

                    }


                    // The configuring activity sends the first update itself, so the widget
                    // already has content when the host adds it.
                    AppWidgetManager.getInstance(SensorWidgetSettings.this).updateAppWidget(widgetID, views);

                    // Pass the successful result back to the app manager
                    Intent resultValue = new Intent();
                    resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetID);
                    // RESULT_OK together with the same widget id tells the host that configuration
                    // succeeded and the widget should be kept.
                    setResult(RESULT_OK, resultValue);
                    finish();

                }
            }
        });

    }




}
