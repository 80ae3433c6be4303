/*
 * Shows a dialog that loads one device row into editable fields and saves the changes through
 * LocalDbAdapter.updateData. The sensor type, relay group and background spinners each store their
 * current position in an int field through a listener, and the save button builds the update from
 * those fields plus the IP and name text. Selecting the relay sensor type shows the relay group
 * row, and any other type hides it.
 */
package com.brasalor.esp8266home;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.Toast;

import com.brasalor.esp8266home.Adapters.CustomSpinnerAdapter;
import com.brasalor.esp8266home.Adapters.LocalDbAdapter;
import com.brasalor.esp8266home.Controllers.GlobalData;
import com.brasalor.esp8266home.Model.ListDataClass;
import com.brasalor.esp8266home.Model.RelayGroup;
import com.brasalor.esp8266home.Model.SensorTypes;

public class PopUpEditDevicebck extends Dialog {
    ListDataClass item;
    Spinner spnGroup,spnSenType,spnBgd;
    EditText etName,etIp;
    LinearLayout lyoGroup;
    public Dialog dialog;
    private LocalDbAdapter dbTools;
    public Activity activity;
    public Button yes, no;
    int edit_id;
    private GlobalData model = GlobalData.getInstance();
    /**
     * Spinner positions kept for the save handler; -1 means no choice yet, and a sensor type of -1
     * stops the save.
     */
    int spngroup=-1;
    int spnseltype=-1;
    int spnselbgd=-1;
    /**
     * Only keeps the activity and the row; the row is read later in onCreate when the views are
     * filled.
     */
    public PopUpEditDevicebck(Activity a, ListDataClass item) {
        super(a);
        this.activity = a;
        this.item=item;

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, which is why the layout is set on the next line.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.custom_dialog_add_new);

        lyoGroup=findViewById(R.id.lyoGroup);
        //Set spinner sensor type
        spnSenType=findViewById(R.id.spnSensorType);
        spnSenType.setAdapter(new ArrayAdapter<String>(activity, R.layout.spinner_item,SensorTypes.desc_of_sensor));
        if((this.item !=null) && this.item.type!=-1) {
            spnseltype = this.item.type;
            // Loading and saving both treat the type code as a position in
            // SensorTypes.desc_of_sensor.
            spnSenType.setSelection(spnseltype);
        }
        spnSenType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                spnseltype=position;
                // sensor type 4 is a relay, which needs a relay group
                if(spnseltype==SensorTypes.reley){
                    // spngroup is not cleared when the group row is hidden, so the last group
                    // position is saved whatever the type.
                    lyoGroup.setVisibility(View.VISIBLE);
                }
                else
                {
                    lyoGroup.setVisibility(View.GONE);
                }
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        //Set spinner relay group
        spnGroup=findViewById(R.id.spnGroup);
        spnGroup.setAdapter( new ArrayAdapter<String>(activity, R.layout.spinner_item,RelayGroup.desc_of_reley));
        if((this.item !=null) && this.item.type!=-1) {
            // The condition tests type, not relgroup; relgroup must be numeric text, e.g. "0"
            // selects the first group, or Integer.valueOf throws NumberFormatException.
            spngroup = Integer.valueOf(this.item.relgroup);
            spnGroup.setSelection(spngroup);
        }
        spnGroup.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                spngroup=position;
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });


        etIp=findViewById(R.id.etIp);
        etIp.setText(item.IP);
        etName=findViewById(R.id.etName);
        etName.setText(item.name);
        //Set spinner background image
        spnBgd=findViewById(R.id.spnBgd);
        CustomSpinnerAdapter customSpinnerAdapter=new CustomSpinnerAdapter(activity,model.img_drawable,model.desc_of_location);
        spnBgd.setAdapter(customSpinnerAdapter);
        if((this.item !=null) && this.item.bg_image!=-1) {

            // The stored background is a value from model.img_drawable, so its index is searched
            // for; if it matches the second entry, bd is 1, and an unknown value falls back to
            // index 0.
            int bd=0;
            for(int i=0;i<model.img_drawable.length;i++){
                if(model.img_drawable[i]==this.item.bg_image)
                {
                    bd=i;
                    break;
                }
            }
            spnselbgd = bd;
            spnBgd.setSelection(spnselbgd);

        }
        spnBgd.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                spnselbgd=position;
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        yes = findViewById(R.id.btnsave);
        yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // All three checks run, so missing IP and name both get error marks in one tap; a
                // type of -1 fails without a message.
                int valid=1;
                if(TextUtils.isEmpty(etIp.getText()))
                {
                    etIp.setError("IP addres is required!");
                    valid=0;
                }
                if(TextUtils.isEmpty(etName.getText()))
                {
                    etName.setError("Name is required!");
                    valid=0;
                }
                if(spnseltype < 0)
                {
                    valid=0;
                }
                if(valid!=0) {
                    // Each save opens a new adapter, performs the single update and closes it
                    // again.
                    dbTools = new LocalDbAdapter(activity);
                    dbTools.open();
                    // The background is saved as model.img_drawable[spnselbgd], the value and not
                    // the position, and the group as String.valueOf of its position.
                    dbTools.updateData(item.ID, etIp.getText().toString(), etName.getText().toString(), "1", spnseltype, String.valueOf(spngroup), String.valueOf(model.img_drawable[spnselbgd]));
                    dbTools.close();
                    Toast.makeText(getContext(), "Updating device...", Toast.LENGTH_LONG).show();
                    // Reached only when every check passed, so the dialog closes only after the
                    // row has been written.
                    PopUpEditDevicebck.this.dismiss();
                }
            }
        });
        no = findViewById(R.id.btncancel);
        no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes without a database write, so changes made in the dialog are lost.
                PopUpEditDevicebck.this.dismiss();
            }
        });
    }






}
