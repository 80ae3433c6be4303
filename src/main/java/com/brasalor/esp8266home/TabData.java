/*
 * Shows a list of sensors read from the local database and fills each row with readings fetched
 * over HTTP. onCreateView loads the banner ad, opens the database and takes the sensor rows into
 * tmp. It then starts one getSensorData request per row, passing that row's index. Each reply has
 * the form body@#index; it is parsed, its values and status are written into that row of tmp, and
 * the adapter is told to redraw. Tapping a row repeats the request for that row alone behind a
 * progress dialog, and a swipe reloads the rows from the database and requests them all again.
 */
package com.brasalor.esp8266home;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.fragment.app.Fragment;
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

public class TabData extends Fragment {
    private GlobalData model = GlobalData.getInstance(); //singleton clas

    private LocalDbAdapter dbData;
    ListViewCustomAdapterData lvAdapterData;
    ListView lv;
    private LocalDbAdapter dbTools;
    /**
     * Sensor rows shown in the list. The reply handlers write sensor1, sensor2, sensor3 and status
     * into the element at the reply's index, and a swipe refills the list in place.
     */
    ArrayList<ListDataClass> tmp;
    private AdView mAdView;
    SwipeRefreshLayout swipeLayout;
    /**
     * Loop counter shared by the first load and every swipe refresh; it starts at -1 and ends
     * equal to tmp.size(). The load and refresh reply handlers declare their own ind parsed from
     * the reply, and only the tap handler's log line reads this field.
     */
    int ind = -1;
    /**
     * Row last tapped; the tap handler sets it before building that row's request URL and index.
     */
    int position_gl = -1;



    public TabData() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }
    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container,
                             Bundle savedInstanceState) {

       // attachToRoot is false because the fragment returns this view for its container to attach.
       final View rootView = inflater.inflate(R.layout.tab_data, container, false);
        mAdView = rootView.findViewById(R.id.adView);
        // A new ad request is made each time the view is created, so each recreation of the tab
        // loads the ad again.
        AdRequest adReq = new AdRequest.Builder()
                .build();
        mAdView.loadAd(adReq);
        mAdView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {

                Log.v("onAdLoaded >>", "ok");
                // Code to be executed when an ad finishes loading.
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {

                Log.v("onAdLoaded >>", String.valueOf(errorCode));
                // Code to be executed when an ad request fails.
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
                // Code to be executed when the user is about to return
                // to the app after tapping on an ad.
            }
        });

        lv = rootView.findViewById(R.id.lvDataTab);
        dbTools = new LocalDbAdapter(getActivity());
        dbTools.open();

        tmp =dbTools.getResultsSensors();


        // Replies may come back in any order and after this loop has moved on, so each handler
        // finds its row from the index echoed in the reply rather than from this counter.
        for (ind=0;ind<tmp.size();ind++) {
            Log.v("poziv >> "+ind,"http://" + tmp.get(ind).IP + "/");
            getSensorData task = new getSensorData(model, "http://" + tmp.get(ind).IP+"/",ind);
            task.execute();
            task.onResultSuccessHandler(new OnAPIClientResultHandler() {
                @Override
                public void onResultSuccessHandler(String result) {
                    Log.v("rrrrrr >> ", result);
                    // The result must have the form "<body>@#<row index>". Without the "@#" part,
                    // parts[1] throws and the row is never updated.
                    String[] parts = result.split("@#");
                    int ind = new Integer(parts[1]);
                    // The comparison ignores case, so a body of ERROR or Error also takes the
                    // error branch.
                    if(!parts[0].equalsIgnoreCase("error")){
                        try{
                            // Expects {"data":{"temp":..,"humidity":..,"sensor3":..}}. For
                            // example, temp "21.5" is shown as "21.5 °C". A missing key throws
                            // JSONException. Fields assigned before the throw stay, and status
                            // drops to 0, as for an error reply.
                            JSONObject jObject = new JSONObject(parts[0]);
                            tmp.get(ind).sensor1 = jObject.getJSONObject("data").getString("temp")+" \u00B0C" ;
                            jObject.getJSONObject("data").getString("humidity");
                            tmp.get(ind).sensor2 = jObject.getJSONObject("data").getString("humidity")+" %" ;
                            tmp.get(ind).sensor3 = jObject.getJSONObject("data").getString("sensor3")+" mb" ;
                            tmp.get(ind).status=1;

                            Log.v("Odgovor >> "+ind,result);
                            // The handler reads lvAdapterData when it runs, not when it is
                            // registered, so it uses the adapter assigned after this loop.
                            lvAdapterData.notifyDataSetChanged();
                        } catch(JSONException err){
                            tmp.get(ind).status=0;
                            lvAdapterData.notifyDataSetChanged();
                        }

                    }else{
                        // Unlike the swipe refresh, this branch leaves the row's earlier readings
                        // in place and only drops status to 0. Any exception here is swallowed,
                        // and the steps after the one that threw are skipped.
                        try{
                            Snackbar.make(rootView, tmp.get(ind).name+"- communication error!", Snackbar.LENGTH_LONG)
                                    .setAction("Action", null).show();
                            tmp.get(ind).status=0;
                            lvAdapterData.notifyDataSetChanged();
                        }catch (Exception e){
                        }
                    }
                }
            });
        }

    // The adapter is built from tmp, the list that the reply handlers and the swipe refresh change
    // before calling notifyDataSetChanged.
    lvAdapterData = new ListViewCustomAdapterData(getActivity(), tmp);
        lv.setAdapter(lvAdapterData);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener(){
            public void onItemClick(AdapterView<?> adapter, View view, int position, long id) {
                // position_gl is both the row whose IP is used and the index sent with the
                // request, so the reply's index names the tapped row.
                position_gl = position;
                // The dialog is dismissed at the end of the reply handler. If the handler throws
                // first, for example on a reply without @#, the dialog stays until the user
                // cancels it, which setCancelable(true) allows.
                final ProgressDialog loading = new ProgressDialog(getContext());
                loading.setCancelable(true);
                loading.setMessage("Read sensor data...");
                loading.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                loading.show();

                getSensorData task = new getSensorData(model, "http://" + tmp.get(position_gl).IP+"/",position_gl);
                task.execute();
                task.onResultSuccessHandler(new OnAPIClientResultHandler() {
                    @Override
                    public void onResultSuccessHandler(String result) {
                        String[] parts = result.split("@#");
                        int ind = new Integer(parts[1]);

                        if(!parts[0].equalsIgnoreCase("error")){
                            try{
                                JSONObject jObject = new JSONObject(parts[0]);
                                tmp.get(ind).sensor1 = jObject.getJSONObject("data").getString("temp")+" \u00B0C" ;
                                jObject.getJSONObject("data").getString("humidity");
                                tmp.get(ind).sensor2 = jObject.getJSONObject("data").getString("humidity")+" %" ;
                                tmp.get(ind).sensor3 = jObject.getJSONObject("data").getString("sensor3")+" mb" ;
                                tmp.get(ind).status=1;

                                // This logs the fragment's ind field, which is the loop counter,
                                // not the tapped row's index.
                                Log.v("Odgovor onclick>> "+TabData.this.ind,result);
                                lvAdapterData.notifyDataSetChanged();
                            } catch(JSONException err){
                                tmp.get(ind).status=0;
                                lvAdapterData.notifyDataSetChanged();
                            }

                        }else{
                            // As in the first load, the earlier readings stay and only status
                            // drops. This branch has no try, so an exception from the Snackbar
                            // also skips the dismiss below.
                            Snackbar.make(rootView, tmp.get(ind).name+"- communication error!", Snackbar.LENGTH_LONG)
                                    .setAction("Action", null).show();
                            tmp.get(ind).status=0;
                            lvAdapterData.notifyDataSetChanged();
                        }
                        loading.dismiss();
                    }
                });

            }
        });




        swipeLayout = rootView.findViewById(R.id.swipeContainer);
        swipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // tmp is refilled in place, which keeps the list object that was passed to the
                // adapter. A reply still pending from an earlier round carries an old index and
                // updates whichever row holds that index after the refill.
                tmp.clear();
                tmp.addAll(dbTools.getResultsSensors());

                for (ind=0;ind<tmp.size();ind++) {
                    Log.v("poziv >> "+ind,"http://" + tmp.get(ind).IP + "/");
                    getSensorData task = new getSensorData(model, "http://" + tmp.get(ind).IP+"/",ind);
                    task.execute();
                    task.onResultSuccessHandler(new OnAPIClientResultHandler() {
                        @Override
                        public void onResultSuccessHandler(String result) {
                            Log.v("rrrrrr >> ", result);
                            String[] parts = result.split("@#");
                            int ind = new Integer(parts[1]);
                            if(!parts[0].equalsIgnoreCase("error")){
                                try{
                                    JSONObject jObject = new JSONObject(parts[0]);
                                    tmp.get(ind).sensor1 = jObject.getJSONObject("data").getString("temp")+" \u00B0C" ;
                                    jObject.getJSONObject("data").getString("humidity");
                                    tmp.get(ind).sensor2 = jObject.getJSONObject("data").getString("humidity")+" %" ;
                                    tmp.get(ind).sensor3 = jObject.getJSONObject("data").getString("sensor3")+" mb" ;
                                    tmp.get(ind).status=1;

                                    Log.v("Odgovor >> "+ind,result);
                                    lvAdapterData.notifyDataSetChanged();
                                } catch(JSONException err){
                                    tmp.get(ind).status=0;
                                    lvAdapterData.notifyDataSetChanged();
                                }

                            }else{
                                try{
                                    Snackbar.make(rootView, tmp.get(ind).name+"- communication error!", Snackbar.LENGTH_LONG)
                                            .setAction("Action", null).show();
                                    // Only this error branch clears the three readings to dashes,
                                    // so a failed refresh shows no stale values for that row.
                                    tmp.get(ind).sensor1="- \u00B0C";
                                    tmp.get(ind).sensor2="- %";
                                    tmp.get(ind).sensor3="- mb";
                                    tmp.get(ind).status=0;
                                    lvAdapterData.notifyDataSetChanged();
                                }catch (Exception e){
                                }
                            }
                        }
                    });
                }

                // The spinner is hidden after a fixed 4000 ms, whether or not the replies have
                // arrived. The Handler posts to the thread that runs onRefresh.
                new Handler().postDelayed(new Runnable() {
                    @Override public void run() {
                        swipeLayout.setRefreshing(false);
                    }
                }, 4000); // Delay in millis
            }
        });
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The view's next onCreateView opens the database again.
        dbTools.close();
    }
}
