/*
 * Shows relay rows and lets the user switch each relay by tapping its toggle. getView builds a
 * holder for relay rows. The toggle click reads the row's stored state, sends an on or off HTTP
 * request through getSensorData, and writes the reported state back into the list before
 * redrawing. The list passed in by the caller is changed in place, and the GlobalData singleton
 * goes with every request. For any type other than relay, getView returns convertView unchanged.
 */
package com.brasalor.esp8266home.Adapters;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.brasalor.esp8266home.Controllers.GlobalData;
import com.brasalor.esp8266home.Controllers.OnAPIClientResultHandler;
import com.brasalor.esp8266home.Controllers.getSensorData;
import com.brasalor.esp8266home.Model.ListDataClass;
import com.brasalor.esp8266home.Model.SensorTypes;
import com.brasalor.esp8266home.R;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ListViewCustomAdapterControl extends BaseAdapter {

    ListViewCustomAdapterControl lvAdapterControl;
    public Activity context;
    List<ListDataClass> list;
    public LayoutInflater inflater;
    /**
     * The shared GlobalData singleton, handed to each relay request made from a toggle click.
     */
    private GlobalData model = GlobalData.getInstance();

    int ind = -1;
    int position_gl = -1;

    /*************  CustomAdapter Constructor *****************/
    public ListViewCustomAdapterControl(
            Activity context,
            List<ListDataClass> list
    ) {
        super();
        this.context = context;
        this.list=list;
        inflater = ( LayoutInflater )context.
                getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public int getViewTypeCount() {
        return 1;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    public void refresh() {
        notifyDataSetChanged();
    }


    /**
     * Returns the row's own type code when it is reley, temp_hum or temp_hum_presure, and 0
     * otherwise. getView builds and binds a view only when the result equals SensorTypes.reley.
     */
    @Override
    public int getItemViewType(int position) {
        int tp=-1;
        if (list.get(position).type== SensorTypes.reley){
            tp=SensorTypes.reley;
        }else if (list.get(position).type==SensorTypes.temp_hum){
            tp=SensorTypes.temp_hum;
        }else if (list.get(position).type==SensorTypes.temp_hum_presure){
            tp=SensorTypes.temp_hum_presure;
        }
        else {

            tp=0;
        }
        return tp;
    }

    /********* Create a holder Class to contain inflated xml file elements *********/
    public static class ViewHolder{
        LinearLayout lyuBgd;
        TextView tvLocation;
        ToggleButton toggleButton;
        ImageView imgNowifi;

    }


    /**************** called when rendering the list ****************/
    public View getView(final int position, View convertView, ViewGroup parent) {
        View vi=convertView;
        ViewHolder holder=null;
        int type=getItemViewType(position);
        Log.v("lista debug >> ",String.valueOf(type));

        /***** Inflate the row layout for relay items *******/

        if (type == SensorTypes.reley) {
            // The holder is built and the click listener attached only for a fresh row. A recycled
            // row reuses the holder and listener stored in its tag.
            if (convertView==null){
                holder = new ViewHolder();
                vi = inflater.inflate(R.layout.controllistitem_button, null);
                /****** View Holder Object to contain the row layout elements ******/

                holder.lyuBgd = vi.findViewById(R.id.bgdLayout);
                holder.tvLocation = vi.findViewById(R.id.tvLocation);
                holder.toggleButton = vi.findViewById(R.id.toggleButton);
                holder.imgNowifi = vi.findViewById(R.id.img_nowifi);

                holder.toggleButton.setFocusable(false);
                // The click handler reads the position from this tag instead of capturing it. The
                // tag is set again on every bind because a recycled row may now show another item.
                holder.toggleButton.setTag(new Integer(position));

                 holder.toggleButton.setOnClickListener(new View.OnClickListener() {


                    public void onClick(View v) {
                        // The data you normally set via setTag() are accessible.
                        final Integer final_position = (Integer) v.getTag();
                        Log.v("final int position>> ",String.valueOf(final_position));

                        String state=list.get(final_position).sensor1;
                        String url="";

                        if (state.equalsIgnoreCase("1")){

                           url="http://"+list.get(final_position).IP+"/rel=off";


                        }else {
                            url="http://"+list.get(final_position).IP+"/rel=on";
                        }



                        // The row position goes with the request so the reply can be matched back
                        // to its row after the list may have scrolled.
                        getSensorData reley=new getSensorData(model,url, final_position);
                        reley.execute();
                        reley.onResultSuccessHandler(new OnAPIClientResultHandler() {
                                                         @Override
                                                         public void onResultSuccessHandler(String response) {
                                                             Log.v("controll data >> ",response);
                                                             // The handler expects the body and the position
                                                             // joined by "@#". For example,
                                                             // {"data":{"state":"1"}}@#2 gives the JSON body and
                                                             // position 2. A reply without "@#" has no parts[1],
                                                             // so the next line throws.
                                                             String[] parts = response.split("@#");
                                                             int position = new Integer(parts[1]);
                                                             // A body of "error" leaves the row untouched, and a
                                                             // body that fails to parse as JSON is dropped
                                                             // without change; the list is redrawn either way, so
                                                             // the toggle shows the stored state again.
                                                             if (!parts[0].equalsIgnoreCase("error")){
                                                                 try {
                                                                     JSONObject mainObject = new JSONObject(parts[0]);
                                                                     // On a parsed reply, the row takes the device's
                                                                     // reported state, blanks the other two sensor fields
                                                                     // and gets status 1. Status 1 hides the no-wifi icon
                                                                     // on the next bind.
                                                                     JSONObject datObj=mainObject.getJSONObject("data");
                                                                     //setting status to list item
                                                                     list.get(position).sensor1=datObj.getString("state");
                                                                     list.get(position).sensor2=" ";
                                                                     list.get(position).sensor3=" ";
                                                                     list.get(position).status=1;
                                                                     notifyDataSetChanged();
                                                                 } catch (JSONException e) {

                                                                 }
                                                             }
                                                             notifyDataSetChanged();
                                                         }
                                                     }
                        );
                    }
                 });


                /************  Store the holder in the row view ************/
                vi.setTag( holder );
            }else {
                holder=(ViewHolder)vi.getTag();
            }
        }

        // Binding runs for both fresh and recycled relay rows, so every field the row shows is set
        // here from the current item.
        if (getCount()>0){
            if (type==SensorTypes.reley){
                // recycled rows must point at the current position
                holder.toggleButton.setTag(new Integer(position));
                holder.lyuBgd.setBackgroundResource(list.get( position ).bg_image);
                holder.tvLocation.setText(list.get( position ).name );
                // Status 0 marks the device as unreachable and shows the no-wifi icon. INVISIBLE
                // hides the icon but keeps its space, so the row layout does not shift.
                if (list.get( position ).status==0){
                    holder.imgNowifi.setVisibility(View.VISIBLE);
                }else {
                    holder.imgNowifi.setVisibility(View.INVISIBLE);
                }
                // The toggle is set from stored state on every bind, not left as the user's tap
                // set it. After any reply, the toggle therefore shows whatever state the list now
                // holds.
                if (list.get( position ).sensor1.equalsIgnoreCase("1")){
                    holder.toggleButton.setChecked(true);
                }else {
                    holder.toggleButton.setChecked(false);
                }

            }
        }

        return vi;

    }



}
