package com.brasalor.esp8266home;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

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

public class ControlDevices extends AppCompatActivity {


    private LocalDbAdapter dbTools;
    private GlobalData model = GlobalData.getInstance();
    /**
     * Rows for this group, shared by the list adapter and every reply handler, which update
     * entries in place by index.
     */
    ArrayList<ListDataClass> tmp;
    ImageButton btnBack;
    ListView lv;
    ListViewCustomAdapterControl lvAdapterControl;
    /**
     * ind is the startup loop counter, and position_gl is the row last tapped.
     */
    int ind = -1;
    int position_gl = -1;

    private AdView mAdView;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.control_devices);


        mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder()
                .build();
        mAdView.loadAd(adRequest);

        mAdView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                Log.v("onAdLoaded >>","ok");
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                Log.v("onAdLoaded >>",String.valueOf(errorCode));
            }

            @Override
            public void onAdOpened() {}
            @Override
            public void onAdLeftApplication() {}
            @Override
            public void onAdClosed() {}
        });




        // Stays -1 when there are no extras; with extras but no "key", Bundle.getInt returns 0.
        int group = -1;
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            group = extras.getInt("key");
        }

        btnBack = findViewById(R.id.btnBack);
        btnBack.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });

        TextView txTitle  = findViewById(R.id.tvTitle);
        txTitle.setText(RelayGroup.desc_of_reley[group]);



        lv = findViewById(R.id.lvDevices);
        // read db data
        dbTools = new LocalDbAdapter(this);
        dbTools.open();
        // Only the rows of the chosen group are loaded, and their order defines the indexes used
        // by the tasks and the list.
        tmp = dbTools.getResultsReleys(group);
        dbTools.close();

        // One request per device, each given its row index so the reply can be matched back to its
        // row.
        for(ind=0; ind < tmp.size();ind++) {
            Log.v("poziv >> " + ind,"http://" + tmp.get(ind).IP + "/");
            getSensorData task = new getSensorData(model,"http://" + tmp.get(ind).IP + "/",ind);
            task.execute();
            task.onResultSuccessHandler(new OnAPIClientResultHandler() {
                @Override
                public void onResultSuccessHandler(String response)
                {
                    Log.v("controll data >> ",response);
                    // A reply has the form payload@#index, for example "{...}@#2" gives arr[0] as
                    // the JSON text and curind 2. A payload of "error" marks a failed request.
                    // Reading the index from the reply means the handler does not depend on the
                    // loop variable ind.
                    String arr[] = response.split("@#");
                    int curind = new Integer(arr[1]);
                    if(!arr[0].equalsIgnoreCase("error")) {
                        try {
                            // data with relays state
                            JSONObject joData = new JSONObject(arr[0]);
                            tmp.get(curind).sensor1 = joData.getJSONObject("data").getString("state");
                            tmp.get(curind).sensor2 = " ";
                            tmp.get(curind).sensor3 = " ";
                            tmp.get(curind).status = 1;
                            lvAdapterControl.notifyDataSetChanged();
                        } catch (JSONException ex) {
                            // A reply that doesn't parse marks the device as not answering.
                            tmp.get(curind).status = 0;
                        }
                    }
                    else
                    { // communication error
                        try {
                            // The snackbar names the device that failed. Any exception while
                            // showing it or updating the row is caught and ignored.
                            Snackbar.make(getWindow().getDecorView().getRootView(), tmp.get(curind).name + "- communication error!", Snackbar.LENGTH_LONG)
                                    .setAction("Action", null).show();
                            tmp.get(curind).status = 0;
                            lvAdapterControl.notifyDataSetChanged();
                        }
                        catch (Exception ex) {

                        }
                    }
                    // The list is refreshed after every reply, including the parse-failure case,
                    // whose catch block does not notify.
                    lvAdapterControl.notifyDataSetChanged();
                }
            });

        }

        // The adapter wraps the same tmp list, so changes the handlers make to its entries appear
        // on the next notify.
        lvAdapterControl = new ListViewCustomAdapterControl(this, tmp);
        lv.setAdapter(lvAdapterControl);



        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                position_gl = position;
                // Cancelable spinner dialog, one for each tap. It is dismissed after that tap's
                // reply, including "error" and unparsable bodies.
                final ProgressDialog loading = new ProgressDialog(ControlDevices.this);
                loading.setCancelable(true);
                loading.setMessage("Read relay state...");
                loading.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                loading.show();
                // The task is given the tapped position as the index it reports back after @#.
                getSensorData task = new getSensorData(model,"http://" + tmp.get(position_gl).IP + "/",position_gl);
                task.execute();
                task.onResultSuccessHandler(new OnAPIClientResultHandler() {
                    @Override
                    public void onResultSuccessHandler(String response)
                    {
                        // Parsed the same way as the startup replies: payload@#index, with "error"
                        // as the failure payload.
                        String arr[] = response.split("@#");
                        int curind = new Integer(arr[1]);
                        if(!arr[0].equalsIgnoreCase("error")) {
                            try {
                                // data with relays state
                                JSONObject joData = new JSONObject(arr[0]);
                                tmp.get(curind).sensor1 = joData.getJSONObject("data").getString("state");
                                tmp.get(curind).sensor2 = " ";
                                tmp.get(curind).sensor3 = " ";
                                tmp.get(curind).status = 1;
                                Log.v("Odgovor >> "+curind,response);
                                lvAdapterControl.notifyDataSetChanged();
                            } catch (JSONException ex) {
                                tmp.get(curind).status = 0;
                            }
                        }
                        else
                        { // communication error
                            tmp.get(curind).status = 0;
                            lvAdapterControl.notifyDataSetChanged();
                        }
                        // Runs after both branches, so the spinner closes whatever the reply was.
                        loading.dismiss();
                        lvAdapterControl.refresh();
                    }
                });
            }
        });




    }
}
