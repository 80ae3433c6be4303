/*
 * Edits a stored device with the same form as adding one, prefilled from intent extras, and on
 * save updates that row by id instead of inserting. The extras are read first, so the fields hold
 * the stored values before the spinners are set to them. Because the listeners are attached before
 * setSelection, the type listener also sets the group row's visibility for the stored type. The
 * stored background drawable id is mapped back to a spinner position. Validation, storage format
 * and the return to MainActivity match the add form.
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

import androidx.appcompat.app.AppCompatActivity;

import com.brasalor.esp8266home.Adapters.CustomSpinnerAdapter;
import com.brasalor.esp8266home.Adapters.LocalDbAdapter;
import com.brasalor.esp8266home.Controllers.GlobalData;
import com.brasalor.esp8266home.Model.RelayGroup;
import com.brasalor.esp8266home.Model.SensorTypes;

public class EditDevice extends AppCompatActivity {

    public Dialog dialog;
    public Activity activity;
    private GlobalData model = GlobalData.getInstance();
    public Button yes, no;
    Spinner spnGroup,spnSenType,spnBgd;
    EditText etIp,etName;
    private LocalDbAdapter dbTools;
    LinearLayout lyoGroup;

    int spngroup = -1;
    int spnseltype = -1;
    int spnselbgd = -1;

    /**
     * The device being edited, taken from the extras: row id, address, name, and bg_image, which
     * holds a drawable resource id rather than a spinner position.
     */
    int id;
    String ip;
    String name;
    int bg_image;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.custom_dialog_add_new);
        GlobalData.readAddresses();

        lyoGroup = findViewById(R.id.lyoGroup);
        // Without extras, id and bg_image stay 0 and the spinner fields stay -1. A missing key
        // read with getInt also gives 0.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            id = extras.getInt("id");
            ip = extras.getString("ip");
            spnseltype = extras.getInt("type");
            name = extras.getString("name");
            spngroup = extras.getInt("relgroup");
            bg_image = extras.getInt("bg_image");
        }

        // spinner sensor type
        spnSenType = findViewById(R.id.spnSensorType);
        ArrayAdapter<String> adapter1 = new ArrayAdapter<>(this,
                R.layout.spinner_item, SensorTypes.desc_of_sensor);
        spnSenType.setAdapter(adapter1);
        spnSenType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                spnseltype = pos;
                if(spnseltype == SensorTypes.reley) { // relays
                    lyoGroup.setVisibility(View.VISIBLE);
                } else {
                    lyoGroup.setVisibility(View.GONE);
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {

            }
        });
        // The type listener is already attached, so applying the stored type also updates
        // spnseltype and shows or hides the group row.
        if(spnseltype != -1) {
            spnSenType.setSelection(spnseltype);
        }

        // spinner group
        spnGroup = findViewById(R.id.spnGroup);
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this,
                R.layout.spinner_item, RelayGroup.desc_of_reley);
        spnGroup.setAdapter(adapter);
        spnGroup.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int pos,
                                       long id) {
                spngroup = pos;
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {

            }
        });
        // A stored group of -1 leaves the spinner at its default position.
        if(spngroup != -1) {
            spnGroup.setSelection(spngroup);
        }

        // edit texts
        etIp = findViewById(R.id.etIp);
        etIp.setText(ip);
        etName = findViewById(R.id.etName);
        etName.setText(name);

        spnBgd = findViewById(R.id.spnBgd);
        CustomSpinnerAdapter adapter2 = new CustomSpinnerAdapter(this, model.img_drawable,model.desc_of_location);
        spnBgd.setAdapter(adapter2);

        spnBgd.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int pos,
                                       long id) {
                spnselbgd = pos;
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {

            }
        });

        // Linear search from drawable id to position: if bg_image equals img_drawable[3], then
        // sel_bg becomes 3. When nothing matches, the first picture (position 0) is used.
        if(bg_image != -1) { // set background image
            int sel_bg = 0;
            for(int i=0; i < model.img_drawable.length;i++) {
                if(model.img_drawable[i] == bg_image) {
                    sel_bg = i;
                    break;
                }
            }
            // Assigned directly as well, so the saved value is correct even before the spinner's
            // listener reports the selection.
            spnselbgd = sel_bg;
            spnBgd.setSelection(spnselbgd);
        }


        yes = findViewById(R.id.btnsave);
        yes.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                boolean val = true;
                if (TextUtils.isEmpty(etIp.getText())) {
                    etIp.setError("IP addres is required!");
                    val = false;
                }
                if (TextUtils.isEmpty(etName.getText())) {
                    etName.setError("Name is required!");
                    val = false;
                }
                if(spnseltype < 0) {
                    val = false;
                }
                if(val) {
                    //store data
                    dbTools = new LocalDbAdapter(EditDevice.this);
                    dbTools.open();
                    // Rewrites the row with this id using the same encoding as the add form: the
                    // group position as text and the background as a drawable id.
                    dbTools.updateData(id,etIp.getText().toString(), etName.getText().toString(), "1", spnseltype, String.valueOf(spngroup),String.valueOf(model.img_drawable[spnselbgd]));
                    dbTools.close();
                    Toast.makeText(EditDevice.this, "Updating device...", Toast.LENGTH_LONG).show();
                    Intent openActivity = new Intent(EditDevice.this, MainActivity.class);
                    startActivity(openActivity);
                    EditDevice.this.finish();
                }
            }
        });

        no = findViewById(R.id.btncancel);
        no.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Cancel discards the edits and goes back the same way as saving.
                Intent openDialog = new Intent(EditDevice.this, MainActivity.class);
                startActivity(openDialog);
                EditDevice.this.finish();
            }
        });
    }

}
