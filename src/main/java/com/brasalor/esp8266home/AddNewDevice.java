/*
 * Shows a form for registering a new device (IP address, name, sensor type, relay group and
 * background picture), stores it as a new local database row and returns to MainActivity. Each of
 * the three spinners writes its chosen position into an int field through its listener, and the
 * save button reads those fields together with the two text inputs. The relay group row is visible
 * only while the relay sensor type is selected. Saving is refused until both texts are filled and
 * a type has been picked, while cancel goes back without writing anything.
 */
package com.brasalor.esp8266home;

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

public class AddNewDevice extends AppCompatActivity {

    public Dialog dialog;

    /**
     * Shared singleton that supplies img_drawable and desc_of_location, the two parallel arrays
     * behind the background spinner.
     */
    private GlobalData model = GlobalData.getInstance();
    public Button yes, no;
    Spinner spnGroup,spnSenType,spnBgd;
    EditText etIp,etName;
    private LocalDbAdapter dbTools;
    LinearLayout lyoGroup;

    /**
     * Positions last reported by the group, type and background spinners, where -1 means that
     * spinner has not reported a selection yet.
     */
    int spngroup = -1;
    int spnseltype = -1;
    int spnselbgd = -1;

    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.custom_dialog_add_new);
        GlobalData.readAddresses();

        lyoGroup = findViewById(R.id.lyoGroup);

        spnSenType = findViewById(R.id.spnSensorType);
        ArrayAdapter<String> adapter1 = new ArrayAdapter<String>(this,
                R.layout.spinner_item, SensorTypes.desc_of_sensor);
        spnSenType.setAdapter(adapter1);
        spnSenType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int pos,
                                       long id) {
                spnseltype = pos;
                // Hiding the group row does not reset spngroup, and the save below stores its
                // value whatever the type is.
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

        spnGroup = findViewById(R.id.spnGroup);
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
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

        // edit texts
        etIp = findViewById(R.id.etIp);
        etName = findViewById(R.id.etName);

        spnBgd = findViewById(R.id.spnBgd);
        // Each entry pairs the drawable at index i of img_drawable with the text at the same index
        // of desc_of_location, so one spinner position indexes both arrays.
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



        yes = findViewById(R.id.btnsave);
        yes.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Every check runs and only clears val, so one tap can show the IP and name error
                // hints together instead of stopping at the first.
                boolean val = true;
                if (TextUtils.isEmpty(etIp.getText())) {
                    etIp.setError("IP addres is required!");
                    val = false;
                }
                if (TextUtils.isEmpty(etName.getText())) {
                    etName.setError("Name is required!");
                    val = false;
                }
                // A missing type blocks saving without any hint on screen.
                if(spnseltype < 0) {
                    val = false;
                }
                if(val) {
                    //store data
                    dbTools = new LocalDbAdapter(AddNewDevice.this);
                    dbTools.open();
                    // The group is stored as text, for example position 2 becomes "2", or "-1" if
                    // never chosen. The background is stored as a drawable resource id rather than
                    // a position, so spnselbgd 1 saves String.valueOf(img_drawable[1]), which the
                    // edit form maps back to a position.
                    dbTools.createEntry(etIp.getText().toString(), etName.getText().toString(), "1", spnseltype, String.valueOf(spngroup),String.valueOf(model.img_drawable[spnselbgd]));
                    dbTools.close();
                    Toast.makeText(AddNewDevice.this, "Adding new device...", Toast.LENGTH_LONG).show();
                    // MainActivity is started again and this form is finished, so it is not left
                    // on the back stack.
                    Intent openActivity = new Intent(AddNewDevice.this, MainActivity.class);
                    startActivity(openActivity);
                    AddNewDevice.this.finish();
                }
            }
        });

        no = findViewById(R.id.btncancel);
        no.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Cancel takes the same route back as a successful save, with nothing written.
                Intent openDialog = new Intent(AddNewDevice.this, MainActivity.class);
                startActivity(openDialog);
                AddNewDevice.this.finish();
            }
        });
    }
}
