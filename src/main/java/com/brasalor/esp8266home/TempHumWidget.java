/*
 * Renders the home-screen widget that shows one sensor's location, temperature and humidity.
 * onUpdate passes each widget id to updateAppWidget, which looks up that widget's sensor row in
 * the local database and requests the sensor's data over HTTP. When the reply arrives, the same
 * callback fills the text, toggles the no-wifi icon and sets a tap action that sends
 * ACTION_APPWIDGET_UPDATE for that id back to this provider, so a tap refreshes the widget. The
 * static fields are shared by all widgets of this class; each reply writes them and renders from
 * them in one callback.
 */
package com.brasalor.esp8266home;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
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

public class TempHumWidget extends AppWidgetProvider {
    private static GlobalData model = GlobalData.getInstance(); //singleton clas
    static int appWidgetIdG;
    static String sensor1ss="";
    static String sensor2ss="";
    static int status;
    /**
     * Context of the most recent updateAppWidget call; the tap intent is built from it rather than
     * from the call's own context.
     */
    static Context cont;

    static void updateAppWidget(Context context, final AppWidgetManager appWidgetManager,
                                final int appWidgetId) {
             cont=context;
         appWidgetIdG=appWidgetId;
        // Construct the RemoteViews object
        final RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.temp_hum_widget);
        LocalDbAdapter dbTools = new LocalDbAdapter(context);
        dbTools.open();
        final ListDataClass tmp = dbTools.getWidgetById(appWidgetId);
        dbTools.close();
        Log.w("WidgetExample tempw", appWidgetId + " " + tmp.ID + " " + tmp.name);

        // One-element arrays let the anonymous handler store values, since it can only capture
        // locals that are never reassigned.
        final String sensor1 [] = {"-"};
        final String sensor2 [] = {"-"};
        final String sensor3 [] = {"-"};


        Log.v("poziv >> u update","http://"+tmp.IP+"/");
        getSensorData task = new getSensorData(model, "http://"+tmp.IP+"/",1); //1 just for default, no matter for android
        task.execute();
        task.onResultSuccessHandler(new OnAPIClientResultHandler() {
            @Override
            public void onResultSuccessHandler(String result) {
                Log.v("rrrrrr >> ", result);
                String[] parts = result.split("@#");
                // The index after @# is only logged here. A reply without @# throws on parts[1],
                // and the widget is not redrawn.
                int ind = new Integer(parts[1]);
                if (!parts[0].equalsIgnoreCase("error")) {
                    try {
                        JSONObject jObject = new JSONObject(parts[0]);
                        sensor1ss = jObject.getJSONObject("data").getString("temp") + " \u00B0C";
                        jObject.getJSONObject("data").getString("humidity");
                        sensor2ss = jObject.getJSONObject("data").getString("humidity") + " %";
                        sensor3[0] = jObject.getJSONObject("data").getString("sensor3") + " mb";
                        status = 1;
                        Log.v("Odgovor >> " + ind, result);
                    } catch (JSONException err) {
                        // A reply that doesn't parse is shown as an error reply is, so no text
                        // or status is left over from another widget.
                        sensor1ss = "- \u00B0C";
                        sensor2ss = "- %";
                        status = 0;
                    }
                } else {
                    try {
                        sensor1ss = "- \u00B0C";
                        sensor2ss = "- %";
                        sensor3[0] = "- mb";
                        status = 0;
                    } catch (Exception err) {
                    }
                }


                views.setTextViewText(R.id.tvLocation,tmp.name);
                views.setTextViewText(R.id.tvTemp,sensor1ss);
                views.setTextViewText(R.id.tvHum,sensor2ss);
        // A status of 0, from an error reply or a failed parse, shows the no-wifi icon, and 1
        // hides it.
        if(status==0){ views.setViewVisibility(R.id.img_nowifi, View.VISIBLE);}
        else{ views.setViewVisibility(R.id.img_nowifi, View.INVISIBLE);}


                Intent intent = new Intent(cont, TempHumWidget.class);
                intent.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
                intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, new int[]{appWidgetId});
                // The data Uri ends in the widget id, which makes each widget's Intent distinct
                // under Intent.filterEquals, since that check ignores extras. With the id also
                // used as request code, each widget keeps its own PendingIntent.
                Uri data = Uri.withAppendedPath(Uri.parse("ABCD://widget/id/"), String.valueOf(appWidgetId));
                intent.setData(data);
                // Flag 0 reuses an existing matching PendingIntent unchanged, and that one already
                // carries the same widget id in its extras.
                PendingIntent pending = PendingIntent.getBroadcast(context, appWidgetId, intent, 0);
                views.setOnClickPendingIntent(R.id.bgdLayout, pending);

                Log.w("WidgetExample", "updateAppWidget temphum " +  " "+status);
                // Instruct the widget manager to update the widget
                appWidgetManager.updateAppWidget(appWidgetId, views);

        }});


    }

    /**
     * Each id gets its own request, and the widgets are redrawn later, as replies arrive, after
     * this method has returned.
     */
    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        for (int appWidgetId : appWidgetIds) {
            updateAppWidget(context, appWidgetManager, appWidgetId);
        }

        Log.w("WidgetExample", "onUpdate temhumwigdet");
    }

    @Override
    public void onEnabled(Context context) {
    }

    @Override
    public void onDisabled(Context context) {
    }
}
