/*
 * Lists stored devices with their name, IP and type, and each row has delete and edit buttons.
 * Delete asks for confirmation, removes the record by its ID through LocalDbAdapter and relaunches
 * MainActivity. Choosing No also relaunches MainActivity and closes this activity. Edit packs the
 * row's fields into a Bundle, opens EditDevice and finishes the current activity. Both buttons
 * find their item through a position tag that is reset on every bind.
 */
package com.brasalor.esp8266home.Adapters;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brasalor.esp8266home.EditDevice;
import com.brasalor.esp8266home.MainActivity;
import com.brasalor.esp8266home.Model.ListDataClass;
import com.brasalor.esp8266home.Model.RelayGroup;
import com.brasalor.esp8266home.Model.SensorTypes;
import com.brasalor.esp8266home.R;

import java.util.List;

public class ListViewCustomAdapterSettings extends BaseAdapter {

    public Activity context;
    List<ListDataClass> list;
    public LayoutInflater inflater;
    /**
     * Created again for each confirmed delete, then opened and closed around that single delete.
     */
    private LocalDbAdapter dbTools;

    /*************  CustomAdapter Constructor *****************/
    public ListViewCustomAdapterSettings(
            Activity context,
            List<ListDataClass> list
    ) {
        super();
        this.context = context;
        this.list=list;
        inflater = ( LayoutInflater )context.
                getSystemService(Context.LAYOUT_INFLATER_SERVICE);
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


    /********* Create a holder Class to contain inflated xml file elements *********/
    public static class ViewHolder{
        LinearLayout lyuBgd;
        TextView tvLocation;
        TextView tvip;
        TextView tvType;
        ImageButton btnDel;
        ImageButton btnEdit;

    }


    /**************** called when rendering the list ****************/
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder=null;

        View vi=convertView;
        getItemViewType(position);

        /***** Inflate the settings row layout *******/
        if (convertView == null){
            holder = new ViewHolder();
            vi = inflater.inflate(R.layout.settings_list_item, null);

            /****** View Holder Object to contain the row layout elements ******/

                holder.lyuBgd = vi.findViewById(R.id.bgdLayout);
                holder.tvLocation = vi.findViewById(R.id.tvLocation);
                holder.tvip = vi.findViewById(R.id.tvIp);
                holder.tvType = vi.findViewById(R.id.tvType);
                holder.btnDel= vi.findViewById(R.id.btnDel);
                // Listeners are attached only to a fresh row, so the item is found through this
                // tag, which the binding below keeps current.
                holder.btnDel.setTag(new Integer(position));
                holder.btnDel.setOnClickListener(new View.OnClickListener() {

                    public void onClick(View v) {
                        // The data you normally set via setTag() are accessible.
                        final Integer position = (Integer) v.getTag();
                        DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Both dialog buttons relaunch MainActivity and finish this
                                // activity. After a delete, the device list is therefore built
                                // again from storage.
                                switch (which){
                                    case DialogInterface.BUTTON_POSITIVE:
                                        dbTools=new LocalDbAdapter(context);
                                        dbTools.open();
                                        // The delete uses the item's stored database ID, not its
                                        // position in the list.
                                        dbTools.deleteSingle(list.get(position).ID);
                                        dbTools.close();

                                        Intent intent = new Intent(context, MainActivity.class);
                                        context.startActivity(intent);
                                        context.finish();
                                        break;

                                    case DialogInterface.BUTTON_NEGATIVE:
                                        Intent i = new Intent(context, MainActivity.class);
                                        context.startActivity(i);
                                        context.finish();
                                        break;
                                }
                            }
                        };

                        AlertDialog.Builder builder = new AlertDialog.Builder(context);
                        builder.setMessage("Are you sure?").setPositiveButton("Yes", dialogClickListener)
                                .setNegativeButton("No", dialogClickListener).show();



                    }
                });
                holder.btnEdit= vi.findViewById(R.id.btnEdit);
                holder.btnEdit.setTag(new Integer(position));
                holder.btnEdit.setOnClickListener(new View.OnClickListener() {

                    public void onClick(View v) {
                        // The data you normally set via setTag() are accessible.
                        final Integer position = (Integer) v.getTag();
                        Intent intent = new Intent(context, EditDevice.class);
                        Bundle b = new Bundle();
                        b.putInt("id", list.get(position).ID);
                        b.putString("ip", list.get(position).IP);
                        b.putString("name", list.get(position).name);
                        // relgroup is kept as text and parsed here, so a value that is not a
                        // number throws NumberFormatException.
                        b.putInt("relgroup", Integer.valueOf(list.get(position).relgroup));
                        b.putInt("type", list.get(position).type);
                        b.putInt("bg_image", list.get(position).bg_image);
                        intent.putExtras(b);
                        context.startActivity(intent);
                        context.finish();
                    }
                });

            /************  Store the holder in the row view ************/
            vi.setTag( holder );
        }else {
            holder=(ViewHolder)vi.getTag();
        }


        // Both button tags are set again because a recycled row may now show a different position
        // than the one set when it was built.
        if (getCount()>0){
            // recycled rows must point at the current position
            holder.btnDel.setTag(new Integer(position));
            holder.btnEdit.setTag(new Integer(position));
            holder.tvLocation.setText(list.get( position ).name );
            holder.tvip.setText("ip: "+list.get( position ).IP );
            // Relay rows also show their group. The type code indexes SensorTypes.desc_of_sensor,
            // and the parsed relgroup indexes RelayGroup.desc_of_reley. A value outside either
            // array throws.
            if (list.get( position ).type== SensorTypes.reley){
                holder.tvType.setText("type: "+SensorTypes.desc_of_sensor[list.get( position ).type]+" group:"+RelayGroup.desc_of_reley[new Integer(list.get( position ).relgroup)]);
            }else {
                holder.tvType.setText("type: "+SensorTypes.desc_of_sensor[list.get( position ).type]);
            }

        }

        return vi;

    }



}
