/*
 * Shows read-only sensor rows with one of four layouts picked by the item's type: temperature,
 * temperature with humidity, temperature with humidity and pressure, or light. Each layout has its
 * own holder class. getView inflates the layout and fills the holder for a fresh row, or takes the
 * holder from a recycled row's tag. It then copies the name, background, readings and reachability
 * icon from the list item. The list is held by reference, so the caller's changes appear after the
 * adapter is redrawn. Types outside the four return convertView unchanged.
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

import com.brasalor.esp8266home.Model.ListDataClass;
import com.brasalor.esp8266home.Model.SensorTypes;
import com.brasalor.esp8266home.R;

import java.util.List;

public class ListViewCustomAdapterData extends BaseAdapter {

    public Activity context;
    List<ListDataClass> list;
    public LayoutInflater inflater;

    /*************  CustomAdapter Constructor *****************/
    public ListViewCustomAdapterData(
            Activity context,
            List<ListDataClass> list
    ) {
        super();
        this.context = context;
        this.list=list;
        inflater = ( LayoutInflater )context.
                getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Android expects getItemViewType to return values from 0 to getViewTypeCount() - 1 and
     * recycles rows by that value. The SensorTypes codes returned below must therefore stay under
     * 6.
     */
    public int getViewTypeCount() {
        return 6;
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


    /**
     * Returns the row's own type code when it is temp, temp_hum, temp_hum_presure or lux, and 0
     * otherwise. getView fills a layout only for those four codes.
     */
    @Override
    public int getItemViewType(int position) {
        int tp=-1;
        if (list.get(position).type==SensorTypes.temp){
            tp=SensorTypes.temp;
        }else if (list.get(position).type==SensorTypes.temp_hum){
            tp=SensorTypes.temp_hum;
        }else if (list.get(position).type==SensorTypes.temp_hum_presure){
            tp=SensorTypes.temp_hum_presure;
        }else if (list.get(position).type==SensorTypes.lux){
            tp=SensorTypes.lux;
        }
        else {
            tp=0;
        }
        return tp;
    }

    /********* Create a holder Class to contain inflated xml file elements *********/
    public static class ViewHolderTemp{
        LinearLayout lyuBgd;
        TextView tvLocation;
        TextView tvTemp;
        ImageView imgNowifi;

    }
    /********* Create a holder Class to contain inflated xml file elements *********/
    public static class ViewHolderLux{
        LinearLayout lyuBgd;
        TextView tvLocation;
        TextView tvlum;
        ImageView imgNowifi;

    }

    /**
     * Holder for the temperature and humidity layout, which has two reading fields.
     */
    public static class ViewHolder{
        LinearLayout lyuBgd;
        TextView tvLocation;
        TextView tvTemp;
        TextView tvHum;
        ImageView imgNowifi;

    }

    /**
     * Holder for the three-reading layout, which adds tvPre for pressure.
     */
    public static class ViewHolderTempHumPre{
        LinearLayout lyuBgd;
        TextView tvLocation;
        TextView tvTemp;
        TextView tvHum;
        TextView tvPre;
        ImageView imgNowifi;

    }

    /**************** called when rendering the list ****************/
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Only the holder that matches this row's type is filled, and the other three stay null.
        // The binding below tests the same type, so it reads only the filled holder.
        View vi=convertView;
        ViewHolder holder = null;
        ViewHolderTemp holderTemp=null;
        ViewHolderLux holderLux=null;
        ViewHolderTempHumPre holderTempHumPre=null;
        int type=getItemViewType(position);
        Log.v("lista debug >> ",String.valueOf(type));

        /***** Inflate the row layout matching the sensor type *******/
        if (type==SensorTypes.temp) {
            // A recycled view comes from a row of the same view type, so the holder in its tag can
            // be cast to that type's holder class.
            if (convertView==null){
                holderTemp = new ViewHolderTemp();
                vi = inflater.inflate(R.layout.datalistitem_temp, null);
                /****** View Holder Object to contain the row layout elements ******/

                holderTemp.lyuBgd = vi.findViewById(R.id.bgdLayout);
                holderTemp.tvLocation = vi.findViewById(R.id.tvLocation);
                holderTemp.tvTemp = vi.findViewById(R.id.tvTemp);
                holderTemp.imgNowifi = vi.findViewById(R.id.img_nowifi);
                /************  Store the holder in the row view ************/
                vi.setTag( holderTemp );
            }else {

                holderTemp=(ViewHolderTemp)vi.getTag();
            }
        }else if (type==SensorTypes.temp_hum){
            if (convertView==null){
                holder = new ViewHolder();
                vi = inflater.inflate(R.layout.datalistitem_temp_hum, null);
                /****** View Holder Object to contain the row layout elements ******/
                holder.lyuBgd = vi.findViewById(R.id.bgdLayout);
                holder.tvLocation = vi.findViewById(R.id.tvLocation);
                holder.tvTemp = vi.findViewById(R.id.tvTemp);
                holder.tvHum = vi.findViewById(R.id.tvHum);
                holder.imgNowifi = vi.findViewById(R.id.img_nowifi);
                /************  Store the holder in the row view ************/
                vi.setTag( holder );
            }else {
                holder=(ViewHolder)vi.getTag();
            }

        }else if(type==SensorTypes.temp_hum_presure){
            if (convertView==null){
                holderTempHumPre = new ViewHolderTempHumPre();
                vi = inflater.inflate(R.layout.datalistitem_temp_pres_hum, null);
                /****** View Holder Object to contain the row layout elements ******/
                holderTempHumPre.lyuBgd = vi.findViewById(R.id.bgdLayout);
                holderTempHumPre.tvLocation = vi.findViewById(R.id.tvLocation);
                holderTempHumPre.tvTemp = vi.findViewById(R.id.tvTemp);
                holderTempHumPre.tvHum = vi.findViewById(R.id.tvHum);
                holderTempHumPre.tvPre = vi.findViewById(R.id.tvPres);
                holderTempHumPre.imgNowifi = vi.findViewById(R.id.img_nowifi);


                /************  Store the holder in the row view ************/
                vi.setTag( holderTempHumPre );
            }else {
                holderTempHumPre=(ViewHolderTempHumPre)vi.getTag();
            }
        }else if (type==SensorTypes.lux) {
            if (convertView==null){
            holderLux = new ViewHolderLux();
            vi = inflater.inflate(R.layout.datalistitem_lum, null);
                /****** View Holder Object to contain the row layout elements ******/
            holderLux.lyuBgd = vi.findViewById(R.id.bgdLayout);
            holderLux.tvLocation = vi.findViewById(R.id.tvLocation);
            holderLux.tvlum = vi.findViewById(R.id.tvlum);
            holderLux.imgNowifi = vi.findViewById(R.id.img_nowifi);



                /************  Store the holder in the row view ************/
            vi.setTag( holderLux );
        }else {
            holderLux=(ViewHolderLux)vi.getTag();
        }

        }

        // Binding runs for both fresh and recycled rows. Every shown field is overwritten so a
        // recycled row shows nothing left over from its earlier item.
        if (getCount()>0){
            if (type==SensorTypes.temp){
                holderTemp.lyuBgd.setBackgroundResource(list.get( position ).bg_image);
                holderTemp.tvLocation.setText(list.get( position ).name );
                // sensor1 is shown as stored text, with no formatting or units added here.
                holderTemp.tvTemp.setText(list.get( position ).sensor1 );
                // Status 0 marks the device as unreachable and shows the no-wifi icon. Any other
                // status hides the icon but keeps its space in the layout.
                if (list.get( position ).status==0){
                    holderTemp.imgNowifi.setVisibility(View.VISIBLE);
                }else {
                    holderTemp.imgNowifi.setVisibility(View.INVISIBLE);
                }
            }else if (type==SensorTypes.temp_hum) {

                holder.lyuBgd.setBackgroundResource(list.get( position ).bg_image);
                holder.tvLocation.setText(list.get( position ).name );
                holder.tvTemp.setText(list.get( position ).sensor1 );
                // sensor2 carries the humidity reading for this layout.
                holder.tvHum.setText(list.get( position ).sensor2 );
                if (list.get( position ).status==0){
                    holder.imgNowifi.setVisibility(View.VISIBLE);
                }else {
                    holder.imgNowifi.setVisibility(View.INVISIBLE);
                }
            }else if (type==SensorTypes.temp_hum_presure) {

                holderTempHumPre.lyuBgd.setBackgroundResource(list.get( position ).bg_image);
                holderTempHumPre.tvLocation.setText(list.get( position ).name );
                holderTempHumPre.tvTemp.setText(list.get( position ).sensor1 );
                holderTempHumPre.tvHum.setText(list.get( position ).sensor2 );
                // sensor3 carries the pressure reading and is used only by this layout.
                holderTempHumPre.tvPre.setText(list.get( position ).sensor3 );
                if (list.get( position ).status==0){
                    holderTempHumPre.imgNowifi.setVisibility(View.VISIBLE);
                }else {
                    holderTempHumPre.imgNowifi.setVisibility(View.INVISIBLE);
                }
            }else if (type==SensorTypes.lux) {
                holderLux.lyuBgd.setBackgroundResource(list.get( position ).bg_image);
                holderLux.tvLocation.setText(list.get( position ).name );
                // The light layout reads its value from sensor1, the same field the temperature
                // layouts use for temperature.
                holderLux.tvlum.setText(list.get( position ).sensor1 );

                if (list.get( position ).status==0){
                    holderLux.imgNowifi.setVisibility(View.VISIBLE);
                }else {
                    holderLux.imgNowifi.setVisibility(View.INVISIBLE);
                }
            }
        }

        return vi;

    }



}
