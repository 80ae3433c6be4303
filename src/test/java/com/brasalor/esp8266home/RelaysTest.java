/*
 * Exercises the Control tab and ControlDevices against an EspDevice served on a local port, whose
 * state field shows the relay's switching. start seeds a Lighting relay at that device, a Plugs
 * relay at an address where nothing answers, and a temperature sensor at the same device. stop
 * closes the database and the server. Tests reach ControlDevices either by tapping a card in the
 * Control tab's grid or by building it from an intent whose "key" extra is the group number.
 */
package com.brasalor.esp8266home;

import static com.brasalor.esp8266home.Screens.text;
import static com.brasalor.esp8266home.Screens.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.GridLayout;
import android.widget.ListView;
import android.widget.ToggleButton;

import androidx.viewpager.widget.ViewPager;

import com.brasalor.esp8266home.Adapters.LocalDbAdapter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.EspDevice;

/** The Control tab's group cards and the relays that ControlDevices lists and switches. */
@RunWith(RobolectricTestRunner.class)
public class RelaysTest {
    private LocalDbAdapter db;
    private EspDevice lamp;

    @Before
    public void start() throws Exception {
        db = new LocalDbAdapter(RuntimeEnvironment.getApplication()).open();
        lamp = new EspDevice(0);
        db.createEntry(lamp.address(), "Lamp", "1", 4, "1", "0");
        // Nothing listens at this address, so requests to the Plugs relay end in an error reply.
        db.createEntry(Screens.deadAddress(), "Socket", "1", 4, "2", "0");
        // This is a sensor at the relay's address, and the relay lists must leave it out because
        // of its type.
        db.createEntry(lamp.address(), "Hall", "1", 1, "-1", "0");
    }

    @After
    public void stop() {
        db.close();
        lamp.server.stop(0);
    }

    /** Taps a card of the Control tab and opens the screen that it starts. */
    private static ControlDevices openCard(MainActivity main, int card) {
        ((ViewPager) main.findViewById(R.id.viewPager)).setCurrentItem(1);
        // The grid exists only once the pager has built the Control page, which happens as the
        // looper runs.
        until(() -> main.findViewById(R.id.mainGrid) != null);
        ((GridLayout) main.findViewById(R.id.mainGrid)).getChildAt(card).performClick();
        // The card starts ControlDevices, and the recorded intent, carrying the group, builds the
        // screen under test.
        Intent started = shadowOf(main).getNextStartedActivity();
        return Robolectric.buildActivity(ControlDevices.class, started).setup().get();
    }

    private static ListView rows(ControlDevices screen, int count) {
        ListView lv = screen.findViewById(R.id.lvDevices);
        // Waits for exactly count rows, meaning the relays of that group have been loaded.
        until(() -> lv.getChildCount() == count);
        return lv;
    }

    @Test
    public void cardsOpenTheirGroupAndAllDevicesListsEveryRelay() {
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        // Card 1 opens Lighting and card 5 opens All devices, so card positions follow the
        // RelayGroup numbers, and the title is the matching desc_of_reley entry.
        ControlDevices lighting = openCard(main, 1);
        assertEquals("Lighting", text(lighting.getWindow().getDecorView(), R.id.tvTitle));
        assertEquals("Lamp", text(rows(lighting, 1).getChildAt(0), R.id.tvLocation));

        ControlDevices all = openCard(main, 5);
        assertEquals("All devices", text(all.getWindow().getDecorView(), R.id.tvTitle));
        // All devices lists both relays but not the Hall sensor.
        ListView lv = rows(all, 2);
        assertEquals("Lamp", text(lv.getChildAt(0), R.id.tvLocation));
        assertEquals("Socket", text(lv.getChildAt(1), R.id.tvLocation));

        all.findViewById(R.id.btnBack).performClick();
        assertTrue(all.isFinishing());
    }

    @Test
    public void toggleSwitchesTheRelayAndShowsItsState() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ControlDevices.class)
                .putExtra("key", 1);
        ControlDevices screen = Robolectric.buildActivity(ControlDevices.class, intent).setup().get();
        View row = rows(screen, 1).getChildAt(0);
        ToggleButton toggle = row.findViewById(R.id.toggleButton);
        // A hidden no-wifi icon means the lamp has answered, and the toggle then reflects its
        // initial off state.
        until(() -> row.findViewById(R.id.img_nowifi).getVisibility() == View.INVISIBLE);
        assertFalse(toggle.isChecked());

        // The toggle flips at once; the next tap waits until the relay's reply is in the row.
        toggle.performClick();
        // The first row of screen.tmp holds the lamp's last reported state in sensor1, which the
        // next tap relies on.
        until(() -> "1".equals(lamp.state) && "1".equals(screen.tmp.get(0).sensor1) && toggle.isChecked());
        toggle.performClick();
        until(() -> "0".equals(lamp.state) && "0".equals(screen.tmp.get(0).sensor1) && !toggle.isChecked());

        // A tap on the row reads the relay again.
        lamp.state = "1";
        ListView lv = screen.findViewById(R.id.lvDevices);
        // Clicking row 0 makes ControlDevices query the relay again, so the "1" set directly on
        // the device must end up checking the toggle.
        lv.performItemClick(row, 0, 0);
        until(toggle::isChecked);
    }
}
