package com.brasalor.esp8266home;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.RemoteViews;

import com.brasalor.esp8266home.Adapters.LocalDbAdapter;
import com.brasalor.esp8266home.Controllers.GlobalData;
import com.brasalor.esp8266home.Controllers.OnAPIClientResultHandler;
import com.brasalor.esp8266home.Controllers.getSensorData;
import com.brasalor.esp8266home.Model.ListDataClass;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implementation of App Widget functionality.
 */

public class OnOffWidget extends AppWidgetProvider {
    /**
     * Action carried by the toggle button's broadcast; onReceive compares against this same
     * constant, so both sides stay in step.
     */
    private static final String MyOnClick1 = "myOnClickOnOff";
    private static final String MyOnClick2 = "myOnClickTag2";
    private static final String MyOnClick3 = "myOnClickTag3";
    /**
     * Shared by every instance of this widget: each updateAppWidget call overwrites them. A redraw
     * sets sensor1ss and status before it reads them, and onReceive looks up the row of the widget
     * id that the toggle's broadcast carries.
     */
    static Context cont;
    static int appWidgetIdG,status;
    static String sensor1ss = "";
    private static GlobalData model = GlobalData.getInstance();
    static LocalDbAdapter dbTools;
    static ListDataClass tmp;

    /**
     * Loads the device row bound to appWidgetId, polls the device at its IP, and redraws the
     * widget only when that poll reports back.
     */
    static void updateAppWidget(final Context context, final AppWidgetManager appWidgetManager,
                                final int appWidgetId) {
        cont=context;
        appWidgetIdG=appWidgetId;
        final RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.on_off_widget);
        dbTools = new LocalDbAdapter(context);
        dbTools.open();
        final ListDataClass tmp = dbTools.getWidgetById(appWidgetId);
        dbTools.close();
        Log.w("WidgetExample onoff2x1",appWidgetId +" "+tmp.ID + " " + tmp.name);
        Log.v("poziv >> u update","http://" + tmp.IP + "/  onoff2x1");
        getSensorData pollDataBackground = new getSensorData(model, "http://" + tmp.IP + "/", 1);
        pollDataBackground.execute();
        pollDataBackground.onResultSuccessHandler(new OnAPIClientResultHandler() {
            @Override
            public void onResultSuccessHandler(String result) {
                Log.v("rrrrrr  onoff5x1>> ", result);
                // The result must look like "payload@#index". parts[1] is parsed unconditionally,
                // so a result without "@#" or with a non-numeric index throws here.
                String[] parts = result.split("@#");
                int index = new Integer(parts[1]);
                try {
                    // A payload of "error" in any case marks a failed poll, as does one that
                    // doesn't parse: status drops to 0 and the state is unknown.
                    if(!parts[0].equalsIgnoreCase("error")) {
                        JSONObject obj = new JSONObject(parts[0]);
                        JSONObject data = obj.getJSONObject("data");
                        sensor1ss = data.getString("state");
                        status = 1;
                        Log.v("Odgovor  onoff5x1>> " + index, result);
                    }
                    else{
                        try {
                            sensor1ss = "";
                            status = 0;
                        } catch (Exception eg) {
                        }
                    }
                } catch (JSONException e) {
                    sensor1ss = "";
                    status = 0;
                }
                views.setTextViewText(R.id.tvLocation,tmp.name);
                views.setInt(R.id.bgdLayout, "setBackgroundResource", tmp.bg_image);
                if(status==0){
                    views.setViewVisibility(R.id.img_nowifi, View.VISIBLE);
                }else{
                    views.setViewVisibility(R.id.img_nowifi, View.INVISIBLE);
                }
                // Only state "1" counts as on. The initial "" and any other value draw the black
                // icon.
                if(sensor1ss.equalsIgnoreCase("1")){
                    views.setInt(R.id.toggleButton, "setBackgroundResource", R.drawable.if_power_blue);
                }else{
                    views.setInt(R.id.toggleButton, "setBackgroundResource", R.drawable.if_power_black);
                }
                // Tapping the background re-broadcasts ACTION_APPWIDGET_UPDATE for this id, which
                // runs onUpdate and polls again. Using the widget id as request code keeps one
                // PendingIntent per widget, and FLAG_UPDATE_CURRENT refreshes its extras.
                Intent intentUpdate = new Intent(cont, OnOffWidget.class);
                intentUpdate.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
                int[] idArray = new int[]{appWidgetId};
                intentUpdate.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, idArray);
                PendingIntent pendingUpdate = PendingIntent.getBroadcast(
                        context, appWidgetId, intentUpdate,
                        PendingIntent.FLAG_UPDATE_CURRENT);
                views.setOnClickPendingIntent(R.id.bgdLayout, pendingUpdate);
                // Each widget's toggle carries its own id and the state just drawn.
                views.setOnClickPendingIntent(R.id.toggleButton, getPendingSelfIntent(cont, MyOnClick1, appWidgetId, sensor1ss));
                Log.w("WidgetExample onoff5x1", "updateAppWidge onoff5x1t");
                appWidgetManager.updateAppWidget(appWidgetId, views);
            }
        });
    }

    /**
     * Builds a broadcast back to this provider with the given action, the widget id and the relay
     * state that the widget shows. The widget id is the request code, so each widget has its own
     * PendingIntent, and FLAG_UPDATE_CURRENT refreshes its state.
     */
    protected static PendingIntent getPendingSelfIntent(Context context, String action, int appWidgetId, String state) {
        Intent intent = new Intent(context, OnOffWidget.class);
        intent.setAction(action);
        intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
        intent.putExtra("state", state);
        return PendingIntent.getBroadcast(context, appWidgetId, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }


    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        // There may be multiple widgets active, so update all of them
        for (int appWidgetId : appWidgetIds) {
            updateAppWidget(context, appWidgetManager, appWidgetId);
        }
        Log.w("WidgetExample", "onUpdate  onoff5x1");
    }

    @Override
    public void onEnabled(Context context) {
        // Enter relevant functionality for when the first widget is created
    }

    @Override
    public void onReceive(final Context context, final Intent intent) {
        // Called first so the standard widget broadcasts still reach onUpdate and the other
        // callbacks.
        super.onReceive(context, intent);
        String url="";
        if (MyOnClick1.equals(intent.getAction())) {
            final int appWidgetId = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
            dbTools = new LocalDbAdapter(context);
            dbTools.open();
            tmp = dbTools.getWidgetById(appWidgetId);
            dbTools.close();
            if("1".equalsIgnoreCase(intent.getStringExtra("state"))) {
                url = "http://" + tmp.IP + "/rel="+ "off";
            }else{
                url = "http://" + tmp.IP + "/rel="+ "on";
            }
            getSensorData pollDataBackground = new getSensorData(model,url, 0);
            pollDataBackground.execute();

            pollDataBackground.onResultSuccessHandler(new OnAPIClientResultHandler() {
                @Override
                public void onResultSuccessHandler(String result) {
                    Log.v("controll data >> ", result);
                    String[] parts = result.split("@#");
                    int index = new Integer(parts[1]);
                    // On "error", or a reply that doesn't parse, nothing is redrawn and sensor1ss
                    // stays unchanged.
                    if(!parts[0].equalsIgnoreCase("error")) {
                        try {
                            JSONObject obj = new JSONObject(parts[0]);
                            JSONObject data = obj.getJSONObject("data");
                            sensor1ss = data.getString("state");
                            status = 1;
                            Log.v("Odgovor  onoff5x1>> " + index, result);
                        } catch (JSONException e) {
                            return;
                        }
                        RemoteViews views2 = new RemoteViews(context.getPackageName(), R.layout.on_off_widget);
                        if(sensor1ss.equalsIgnoreCase("1")){
                            views2.setInt(R.id.toggleButton, "setBackgroundResource", R.drawable.if_power_blue);
                        }else{
                            views2.setInt(R.id.toggleButton, "setBackgroundResource", R.drawable.if_power_black);
                        }
                        // Only the tapped widget is redrawn: its icon, and its toggle with the new
                        // state. The partial update keeps its name, background and update tap.
                        views2.setOnClickPendingIntent(R.id.toggleButton, getPendingSelfIntent(context, MyOnClick1, appWidgetId, sensor1ss));
                        AppWidgetManager appWidgetManager2 = AppWidgetManager.getInstance(context);
                        appWidgetManager2.partiallyUpdateAppWidget(appWidgetId, views2);
                    }
                }
            });

        }else if (MyOnClick2.equals(intent.getAction())) {
        }
        else if (MyOnClick3.equals(intent.getAction())) {

        }
    }

    @Override
    public void onDisabled(Context context) {
        // Enter relevant functionality for when the last widget is disabled
    }
}
