/*
 * Drives the device screens under Robolectric against the app's LocalDbAdapter database: the add
 * form, the Settings list with its delete dialog, and the edit form opened from a row's Edit
 * button. Each test opens its own adapter before running and closes it after. Tests seed rows with
 * createEntry and check the outcome with getResults and getById. Spinners and list rows settle
 * only as the main looper runs, so select and row wait through Screens.until.
 */
package com.brasalor.esp8266home;

import static com.brasalor.esp8266home.Screens.text;
import static com.brasalor.esp8266home.Screens.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import com.brasalor.esp8266home.Adapters.LocalDbAdapter;
import com.brasalor.esp8266home.Model.ListDataClass;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.List;

/** Adding, listing, deleting and editing devices through their screens. */
@RunWith(RobolectricTestRunner.class)
public class DevicesTest {
    private LocalDbAdapter db;

    @Before
    public void open() {
        db = new LocalDbAdapter(RuntimeEnvironment.getApplication()).open();
    }

    @After
    public void close() {
        db.close();
    }

    /**
     * Sets the position, then idles the main looper until the spinner reports it, so pending
     * selection callbacks have run before the form is read.
     */
    private static void select(Spinner spinner, int position) {
        spinner.setSelection(position);
        until(() -> spinner.getSelectedItemPosition() == position);
    }

    @Test
    public void addSavesTheFilledFormAndNothingWithoutIp() {
        AddNewDevice form = Robolectric.setupActivity(AddNewDevice.class);
        EditText ip = form.findViewById(R.id.etIp);
        ((EditText) form.findViewById(R.id.etName)).setText("Lamp");
        // The save below stores these spinner positions as numbers: type 4, which is Relay in
        // SensorTypes, and group "1", which is Lighting in RelayGroup.
        select(form.findViewById(R.id.spnSensorType), 4);
        select(form.findViewById(R.id.spnGroup), 1);
        // With the IP field still empty, the save only sets an error on that field and writes no
        // row.
        form.findViewById(R.id.btnsave).performClick();
        assertEquals("IP addres is required!", ip.getError().toString());
        assertTrue(db.getResults().isEmpty());

        // An address that includes a port is stored exactly as typed.
        ip.setText("127.0.0.1:8266");
        form.findViewById(R.id.btnsave).performClick();
        List<ListDataClass> rows = db.getResults();
        assertEquals(1, rows.size());
        assertEquals("Lamp", rows.get(0).name);
        assertEquals("127.0.0.1:8266", rows.get(0).IP);
        assertEquals(4, rows.get(0).type);
        assertEquals("1", rows.get(0).relgroup);
        // A successful save starts MainActivity and finishes the form.
        assertEquals(MainActivity.class.getName(),
                shadowOf(form).getNextStartedActivity().getComponent().getClassName());
        assertTrue(form.isFinishing());
    }

    /**
     * Waits until the list has laid out more than position rows and then returns that row's view.
     * getChildAt only covers views that are currently laid out.
     */
    private View row(Settings list, int position) {
        ListView lv = list.findViewById(R.id.lvSettings);
        until(() -> lv.getChildCount() > position);
        return lv.getChildAt(position);
    }

    @Test
    public void listShowsEachDeviceAndDeleteRemovesIt() {
        // Type 1 with group "-1" is a temperature sensor, and type 4 with group "1" is a Lighting
        // relay, which the list shows as "type: Relay group:Lighting".
        db.createEntry("10.0.0.7", "Hall", "1", 1, "-1", "0");
        db.createEntry("10.0.0.8", "Lamp", "1", 4, "1", "0");
        Settings list = Robolectric.setupActivity(Settings.class);
        assertEquals("Hall", text(row(list, 0), R.id.tvLocation));
        assertEquals("ip: 10.0.0.7", text(row(list, 0), R.id.tvIp));
        assertEquals("type: Temperature", text(row(list, 0), R.id.tvType));
        assertEquals("type: Relay group:Lighting", text(row(list, 1), R.id.tvType));

        // Delete first asks "Are you sure?". Only the positive button removes the row, and the
        // list screen then finishes, which until waits for before the table is checked.
        row(list, 0).findViewById(R.id.btnDel).performClick();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals("Are you sure?", shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        until(() -> list.isFinishing());
        List<ListDataClass> rows = db.getResults();
        assertEquals(1, rows.size());
        assertEquals("Lamp", rows.get(0).name);
    }

    @Test
    public void editOpensFilledAndSaveUpdatesTheRow() {
        db.createEntry("10.0.0.7", "Hall", "1", 1, "-1", "0");
        // createEntry returns the new row's id as a long, which is cast to the int that getById
        // takes.
        int id = (int) db.createEntry("10.0.0.8", "Lamp", "1", 4, "1", "0");
        Settings list = Robolectric.setupActivity(Settings.class);
        // Edit on the second row starts EditDevice, and the recorded intent is reused to build
        // that activity with its extras.
        row(list, 1).findViewById(R.id.btnEdit).performClick();
        Intent edit = shadowOf(list).getNextStartedActivity();
        EditDevice form = Robolectric.buildActivity(EditDevice.class, edit).setup().get();
        EditText name = form.findViewById(R.id.etName);
        Spinner group = form.findViewById(R.id.spnGroup);
        assertEquals("Lamp", name.getText().toString());
        assertEquals("10.0.0.8", ((EditText) form.findViewById(R.id.etIp)).getText().toString());
        // The stored type 4 and group "1" come back as spinner positions 4 and 1.
        assertEquals(4, ((Spinner) form.findViewById(R.id.spnSensorType)).getSelectedItemPosition());
        assertEquals(1, group.getSelectedItemPosition());

        name.setText("Porch lamp");
        // Only the name and the group change, and the asserts below check that the type stays 4
        // and that no second row is added.
        select(group, 2);
        form.findViewById(R.id.btnsave).performClick();
        ListDataClass row = db.getById(id);
        assertEquals("Porch lamp", row.name);
        assertEquals("2", row.relgroup);
        assertEquals(4, row.type);
        assertEquals(2, db.getResults().size());
    }
}
