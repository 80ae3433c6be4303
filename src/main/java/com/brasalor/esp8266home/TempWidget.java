/*
 * Renders the home-screen widget that shows one sensor's location and temperature over a
 * background chosen per widget. onUpdate passes each widget id to updateAppWidget, which reads
 * that widget's sensor row from the local database and requests its data over HTTP. In the reply
 * it sets the text, the background, the no-wifi icon and a tap action that sends
 * ACTION_APPWIDGET_UPDATE for that id back to this provider. The static sensor1ss and status are
 * shared by all widgets of this class; each reply writes them and then renders within the same
 * callback.
 */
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

public class TempWidget extends AppWidgetProvider {
    private static GlobalData model = GlobalData.getInstance(); //singleton clas
    static int appWidgetIdG;
    static String sensor1ss="";
    static int status;
    static Context cont;

    static void updateAppWidget(Context context, final AppWidgetManager appWidgetManager,
                                final int appWidgetId) {
         cont=context;
         appWidgetIdG=appWidgetId;
        // Construct the RemoteViews object
        final RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.temp_widget);
        LocalDbAdapter dbTools = new LocalDbAdapter(context);
        dbTools.open();
        final ListDataClass tmp = dbTools.getWidgetById(appWidgetId);
        dbTools.close();
        Log.w("WidgetExample tempw", appWidgetId + " " + tmp.ID + " " + tmp.name);

        // Humidity and sensor3 are kept only in these arrays and never reach the views. They are
        // arrays because the handler can't reassign captured locals.
        final String sensor2 [] = {"-"};
        final String sensor3 [] = {"-"};


        Log.v("poziv >> u update","http://"+tmp.IP+"/");
        // The index 1 comes back after @# and is only logged.
        getSensorData task = new getSensorData(model, "http://"+tmp.IP+"/",1);
        task.execute();
        task.onResultSuccessHandler(new OnAPIClientResultHandler() {
            @Override
            public void onResultSuccessHandler(String result) {
                Log.v("rrrrrr >> ", result);
                String[] parts = result.split("@#");
                // A reply without @# throws here and leaves the widget as it was.
                int ind = new Integer(parts[1]);
                if (!parts[0].equalsIgnoreCase("error")) {
                    try {
                        JSONObject jObject = new JSONObject(parts[0]);
                        // Only sensor1ss is displayed. A JSONException shows it as an error reply
                        // does, so no text or status is left over from another widget.
                        sensor1ss = jObject.getJSONObject("data").getString("temp") + " \u00B0C";
                        jObject.getJSONObject("data").getString("humidity");
                        sensor2[0] = jObject.getJSONObject("data").getString("humidity") + " %";
                        sensor3[0] = jObject.getJSONObject("data").getString("sensor3") + " mb";
                        status = 1;
                        Log.v("Odgovor >> " + ind, result);
                    } catch (JSONException err) {
                        sensor1ss = "- \u00B0C";
                        status = 0;
                    }
                } else {
                    try {
                        sensor1ss = "- \u00B0C";
                        sensor2[0] = "- %";
                        sensor3[0] = "- mb";
                        status = 0;
                    } catch (Exception err) {
                    }
                }


                views.setTextViewText(R.id.tvLocation,tmp.name);
                views.setTextViewText(R.id.tvval,sensor1ss);
                // bg_image from the widget's row becomes the background resource of the tappable
                // layout.
                views.setInt(R.id.bgdLayout,"setBackgroundResource",tmp.bg_image);
        // A status of 0, from an error reply or a failed parse, shows the no-wifi icon, and 1
        // hides it.
        if(status==0){ views.setViewVisibility(R.id.img_nowifi, View.VISIBLE);}
        else{ views.setViewVisibility(R.id.img_nowifi, View.INVISIBLE);}

                Intent intent = new Intent(cont, TempWidget.class);
                intent.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
                intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, new int[]{appWidgetId});

                // Without a data Uri these Intents are equal for every widget, so the request code
                // appWidgetId is what keeps one PendingIntent per widget. FLAG_UPDATE_CURRENT
                // replaces the extras of an existing one.
                PendingIntent pending = PendingIntent.getBroadcast(context, appWidgetId, intent,
                        PendingIntent.FLAG_UPDATE_CURRENT);
                views.setOnClickPendingIntent(R.id.bgdLayout, pending);



                Log.w("WidgetExample", "updateAppWidget");
                // Instruct the widget manager to update the widget
                appWidgetManager.updateAppWidget(appWidgetId, views);

                                           }});


    }

    /**
     * Each id gets its own request, and its widget is redrawn only when that reply arrives.
     */
    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        for (int appWidgetId : appWidgetIds) {
            updateAppWidget(context, appWidgetManager, appWidgetId);
        }

        Log.w("WidgetExample", "onUpdate temwigdet");
    }

    @Override
    public void onEnabled(Context context) {
    }

    @Override
    public void onDisabled(Context context) {
    }
}
