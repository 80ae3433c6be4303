/*
 * Tests getSensorData directly, then tests the Data tab of MainActivity. Both run against an
 * EspDevice on a local port that serves the readings array, and against addresses where nothing
 * answers. The array stays shared with the device, so editing readings[0] changes what the next
 * request returns. The tap and refresh steps rely on that.
 */
package com.brasalor.esp8266home;

import static com.brasalor.esp8266home.Screens.shows;
import static com.brasalor.esp8266home.Screens.text;
import static com.brasalor.esp8266home.Screens.until;
import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.ListView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.brasalor.esp8266home.Adapters.LocalDbAdapter;
import com.brasalor.esp8266home.Controllers.GlobalData;
import com.brasalor.esp8266home.Controllers.getSensorData;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

import standin.EspDevice;

/** The Data tab reading sensors from devices, and the request that every screen uses. */
@RunWith(RobolectricTestRunner.class)
public class SensorsTest {
    private final String[] readings = {"21.5", "40", "1013"};
    private LocalDbAdapter db;
    private EspDevice sensor;

    @Before
    public void start() throws Exception {
        db = new LocalDbAdapter(RuntimeEnvironment.getApplication()).open();
        sensor = new EspDevice(0, readings);
    }

    @After
    public void stop() {
        db.close();
        sensor.server.stop(0);
    }

    /**
     * Runs one request and returns its reply. Setting the handler after execute still works,
     * because onPostExecute only runs when until idles the main looper.
     */
    private static String reply(String url, int index) {
        String[] result = new String[1];
        getSensorData task = new getSensorData(GlobalData.getInstance(), url, index);
        task.execute();
        task.onResultSuccessHandler(response -> result[0] = response);
        until(() -> result[0] != null);
        return result[0];
    }

    @Test
    public void replyCarriesItsIndexAndFailureSaysError() throws Exception {
        // The reply is the device's JSON body followed by "@#7", the index passed in.
        assertEquals("{\"data\":{\"temp\":\"21.5\",\"humidity\":\"40\",\"sensor3\":\"1013\"}}@#7",
                reply("http://" + sensor.address() + "/", 7));
        // A refused connection gives "error@#" followed by the index, here 3.
        assertEquals("error@#3", reply("http://" + Screens.deadAddress() + "/", 3));
    }

    @Test
    public void dataTabShowsReadingsAndCommunicationErrors() throws Exception {
        // Type 3 fills temperature, humidity and pressure for Hall. Attic is a temperature sensor
        // at an address that refuses connections.
        db.createEntry(sensor.address(), "Hall", "1", 3, "-1", "0");
        db.createEntry(Screens.deadAddress(), "Attic", "1", 1, "-1", "0");
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        View root = main.getWindow().getDecorView();
        ListView lv = main.findViewById(R.id.lvDataTab);
        // Waits for both rows and for Hall's reading, because the two replies can arrive in either
        // order.
        until(() -> lv.getChildCount() == 2 && "21.5 °C".equals(text(lv.getChildAt(0), R.id.tvTemp)));
        View hall = lv.getChildAt(0);
        assertEquals("Hall", text(hall, R.id.tvLocation));
        assertEquals("40 %", text(hall, R.id.tvHum));
        assertEquals("1013 mb", text(hall, R.id.tvPres));
        assertEquals(View.INVISIBLE, hall.findViewById(R.id.img_nowifi).getVisibility());

        // Attic's failed read shows up as the on-screen text "Attic- communication error!" and as
        // the visible no-wifi icon on its row.
        until(() -> shows(root, "Attic- communication error!"));
        assertEquals(View.VISIBLE, lv.getChildAt(1).findViewById(R.id.img_nowifi).getVisibility());

        // A tap reads that row again.
        readings[0] = "22.0";
        lv.performItemClick(lv.getChildAt(0), 0, 0);
        until(() -> "22.0 °C".equals(text(lv.getChildAt(0), R.id.tvTemp)));

        // Pull-to-refresh reads every sensor again, a newly stored one too.
        readings[0] = "23.5";
        db.createEntry(sensor.address(), "Porch", "1", 2, "-1", "0");
        SwipeRefreshLayout swipe = main.findViewById(R.id.swipeContainer);
        // SwipeRefreshLayout has no public getter for its listener, so the private mListener field
        // is read by reflection and onRefresh is called as a pull would.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
        // The refresh reloads the sensor rows, picking up Porch (type 2) as a third row. It then
        // reads every device again, and Porch shares Hall's device, so it shows 23.5 °C and 40 %.
        until(() -> lv.getChildCount() == 3 && "23.5 °C".equals(text(lv.getChildAt(0), R.id.tvTemp))
                && "23.5 °C".equals(text(lv.getChildAt(2), R.id.tvTemp)));
        assertEquals("Porch", text(lv.getChildAt(2), R.id.tvLocation));
        assertEquals("40 %", text(lv.getChildAt(2), R.id.tvHum));
    }
}
