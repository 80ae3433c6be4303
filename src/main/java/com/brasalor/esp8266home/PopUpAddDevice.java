/*
 * Shows a dialog for adding a device to the local database. Spinner listeners record the chosen
 * sensor type, relay group and background as positions in int fields, and the save button checks
 * the IP, name and type before writing one row with createEntry. After saving, the dialog closes
 * and opens ControlDevices; cancel closes it and opens MainActivity without writing anything.
 */
package com.brasalor.esp8266home;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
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
import com.brasalor.esp8266home.Model.RelayGroup;
import com.brasalor.esp8266home.Model.SensorTypes;

public class PopUpAddDevice extends Dialog {
    public Activity activity;
    public Dialog dialog;
    public Button yes, no;
    private LocalDbAdapter dbTools;
    private GlobalData model = GlobalData.getInstance();
    LinearLayout lyoGroup;
    Spinner spnGroup,spnSenType,spnBgd;
    /**
     * Selected spinner positions, -1 until the matching listener reports a selection. spngroup is
     * saved as text, so if the group spinner never reports, the row gets the group "-1".
     */
    int spngroup=-1,spnseltype=-1,spnselbgd=-1;
    EditText etIp, etName;


    public PopUpAddDevice(Activity a) {
        super(a);
        this.activity = a;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.custom_dialog_add_new);
        GlobalData.readAddresses();
        lyoGroup=findViewById(R.id.lyoGroup);
        spnSenType=findViewById(R.id.spnSensorType);
        spnSenType.setAdapter(new ArrayAdapter(activity, R.layout.spinner_item, SensorTypes.desc_of_sensor));
        spnSenType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                spnseltype=position;
                // the group picker is shown only for sensor type 4
                if(spnseltype==SensorTypes.reley){
                    lyoGroup.setVisibility(View.VISIBLE);
                }else{
                    lyoGroup.setVisibility(View.GONE);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        spnGroup =   findViewById(R.id.spnGroup);
        spnGroup.setAdapter(new ArrayAdapter(activity, R.layout.spinner_item, RelayGroup.desc_of_reley));
        spnGroup.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                 spngroup=position;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        etIp= findViewById(R.id.etIp);
        etName=findViewById(R.id.etName);

        spnBgd =   findViewById(R.id.spnBgd);
        // Background choices pair model.img_drawable with desc_of_location by position, so
        // spnselbgd indexes straight into img_drawable when saving.
        CustomSpinnerAdapter adapter = new CustomSpinnerAdapter(activity,model.img_drawable,model.desc_of_location);
        spnBgd.setAdapter(adapter);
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
        yes.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Every check runs before saving is refused, so an empty IP and an empty name each
                // show their own error at the same time.
                boolean correct=true;
                if (TextUtils.isEmpty(etIp.getText())) {
                    etIp.setError("IP addres is required!");
                    correct=false;
                }
                  if (TextUtils.isEmpty(etName.getText())) {
                    etName.setError("Name is required!");
                    correct=false;
                }
                // A missing sensor type gets no message; the tap simply saves nothing.
                if(spnseltype<0){
                    correct=false;
                }
                if(correct==true){
                dbTools=new LocalDbAdapter(activity);
                dbTools.open();
                // The fourth value is fixed at "1", and the background is stored as the text of a
                // drawable resource id, for example String.valueOf(model.img_drawable[2]) when the
                // third background is chosen.
                dbTools.createEntry(etIp.getText().toString(),etName.getText().toString(),"1",spnseltype,String.valueOf(spngroup),String.valueOf(model.img_drawable[spnselbgd]));
                dbTools.close();

                Toast.makeText(getContext(), "Adding new device...",
                        Toast.LENGTH_LONG).show();
                PopUpAddDevice.this.dismiss();
                // The new screen is started through the owning Activity, since a Dialog has no
                // startActivity of its own.
                Intent intent = new Intent(getContext(), ControlDevices.class);
                activity.startActivity(intent);
                    }
            }
        });
        no = findViewById(R.id.btncancel);
        no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel discards the inputs and opens MainActivity instead of only closing the
                // dialog.
                PopUpAddDevice.this.dismiss();
                Intent intent = new Intent(getContext(), MainActivity.class);
                activity.startActivity(intent);
            }
        });

    }
}
