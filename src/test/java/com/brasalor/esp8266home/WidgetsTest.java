/*
 * Places OnOffWidget, TempWidget and TempHumWidget through their settings activities on
 * Robolectric's ShadowAppWidgetManager. It then drives onUpdate and button clicks and reads the
 * views each widget renders. EspDevice servers on local ports answer as relays or sensors, and
 * addresses where nothing answers model stopped devices. place binds a fresh id, picks a list row,
 * and checks the returned result, so getWidgetById can then find the linked device row. stop
 * closes the database and every server that was started; other may be unset.
 */
package com.brasalor.esp8266home;

import static com.brasalor.esp8266home.Screens.text;
import static com.brasalor.esp8266home.Screens.until;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.brasalor.esp8266home.Adapters.LocalDbAdapter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAppWidgetManager;

import standin.EspDevice;

/** The three home-screen widgets, placed through their settings screens. */
@RunWith(RobolectricTestRunner.class)
public class WidgetsTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final AppWidgetManager manager = AppWidgetManager.getInstance(context);
    /**
     * Binds widget ids and renders each widget's current RemoteViews through getViewFor.
     */
    private final ShadowAppWidgetManager widgets = shadowOf(manager);
    private LocalDbAdapter db;
    private EspDevice device;
    private EspDevice other;
    /**
     * Incremented before use, so each widget placed within a test gets a new id starting at 1.
     */
    private int lastId;

    @Before
    public void open() {
        db = new LocalDbAdapter(context).open();
    }

    @After
    public void stop() {
        db.close();
        device.server.stop(0);
        if (other != null) {
            other.server.stop(0);
        }
    }

    /** Places a widget of the provider through a settings screen that picks the row of its list. */
    private int place(Class<? extends AppWidgetProvider> provider, Class<? extends Activity> settings, int row) {
        // Bound as a home screen binds a widget that has a configure activity: no update yet.
        int id = ++lastId;
        // The ComponentName ties the id to the given provider class.
        widgets.bindAppWidgetId(id, new ComponentName(context, provider));
        Intent intent = new Intent(context, settings).putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id);
        Activity screen = Robolectric.buildActivity(settings, intent).setup().get();
        ListView lv = screen.findViewById(R.id.lvDataTab);
        // The settings list fills as the looper runs, so wait until the wanted row exists.
        until(() -> lv.getChildCount() > row);
        lv.performItemClick(lv.getChildAt(row), row, row);
        // A configure activity must return RESULT_OK with EXTRA_APPWIDGET_ID echoed back, or the
        // home screen discards the widget.
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertEquals(id, shadowOf(screen).getResultIntent()
                .getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1));
        return id;
    }

    private static int powerIcon(View widget) {
        // Returns the resource id the toggle's background was created from, which tells the blue
        // and black power icons apart.
        return shadowOf(widget.findViewById(R.id.toggleButton).getBackground()).getCreatedFromResId();
    }

    @Test
    public void onOffWidgetsShowTheirRelaysAndEachButtonSwitchesItsOwn() throws Exception {
        device = new EspDevice(0);
        device.state = "1";
        other = new EspDevice(0);
        // Row 0 of the on/off settings list turns out to be Lamp, not Gate, because that list
        // holds only relays, and row 1 is Fan.
        db.createEntry(Screens.deadAddress(), "Gate", "1", 1, "-1", "0");
        int row = (int) db.createEntry(device.address(), "Lamp", "1", 4, "1", "0");
        db.createEntry(other.address(), "Fan", "1", 4, "2", "0");
        int lamp = place(OnOffWidget.class, OnOffWidgetSettings.class, 0);
        int fan = place(OnOffWidget.class, OnOffWidgetSettings.class, 1);
        assertEquals(row, db.getWidgetById(lamp).ID);
        // The name is shown as soon as the widget is placed, before any update.
        assertEquals("Lamp", text(widgets.getViewFor(lamp), R.id.tvLocation));

        // One update of both: each widget shows its own relay.
        new OnOffWidget().onUpdate(context, manager, new int[]{lamp, fan});
        // Both no-wifi icons hidden means both relays answered.
        until(() -> widgets.getViewFor(lamp).findViewById(R.id.img_nowifi).getVisibility() == View.INVISIBLE
                && widgets.getViewFor(fan).findViewById(R.id.img_nowifi).getVisibility() == View.INVISIBLE);
        // Lamp's state "1" gives the blue icon, while Fan, never switched, shows the black one.
        assertEquals(R.drawable.if_power_blue, powerIcon(widgets.getViewFor(lamp)));
        assertEquals(R.drawable.if_power_black, powerIcon(widgets.getViewFor(fan)));
        assertEquals("Lamp", text(widgets.getViewFor(lamp), R.id.tvLocation));
        assertEquals("Fan", text(widgets.getViewFor(fan), R.id.tvLocation));

        // The app's process was stopped since: its statics are as at a new start. The lamp's
        // button switches the lamp, not the widget updated last, and a second tap switches it back.
        OnOffWidget.tmp = null;
        OnOffWidget.cont = null;
        OnOffWidget.sensor1ss = "";
        // With the statics cleared, the click has to find its relay through the widget it belongs
        // to.
        widgets.getViewFor(lamp).findViewById(R.id.toggleButton).performClick();
        // The first tap turns the lamp from "1" to "0", and OnOffWidget.sensor1ss records the new
        // state.
        until(() -> "0".equals(device.state) && "0".equals(OnOffWidget.sensor1ss));
        widgets.getViewFor(lamp).findViewById(R.id.toggleButton).performClick();
        until(() -> "1".equals(device.state));
        // Fan's relay is never switched by the lamp's button.
        assertEquals("0", other.state);
    }

    @Test
    public void sensorWidgetsShowTheBoundSensor() throws Exception {
        // The device serves temperature, humidity and pressure, while Hall is stored as type 2.
        device = new EspDevice(0, "21.5", "40", "1013");
        db.createEntry(device.address(), "Hall", "1", 2, "-1", "0");
        // TempWidget and TempHumWidget share SensorWidgetSettings, where row 0 is Hall.
        int temp = place(TempWidget.class, SensorWidgetSettings.class, 0);
        assertEquals("Hall", text(widgets.getViewFor(temp), R.id.tvLocation));
        new TempWidget().onUpdate(context, manager, new int[]{temp});
        // The temperature layout shows its single reading in tvval, with a °C suffix.
        until(() -> "21.5 °C".equals(text(widgets.getViewFor(temp), R.id.tvval)));

        int both = place(TempHumWidget.class, SensorWidgetSettings.class, 0);
        new TempHumWidget().onUpdate(context, manager, new int[]{both});
        // The settings screen showed the temperature layout; the update brings the humidity one.
        until(() -> widgets.getViewFor(both).findViewById(R.id.tvHum) != null);
        // The same device answers both widgets, so the pair shows 40 % and 21.5 °C.
        assertEquals("40 %", text(widgets.getViewFor(both), R.id.tvHum));
        assertEquals("21.5 °C", text(widgets.getViewFor(both), R.id.tvTemp));
        assertEquals("Hall", text(widgets.getViewFor(both), R.id.tvLocation));
    }

    @Test
    public void tempWidgetOfAStoppedSensorShowsNoReading() throws Exception {
        device = new EspDevice(0, "18.0", "61", "1002");
        db.createEntry(device.address(), "Kitchen", "1", 2, "-1", "0");
        // Nothing answers at Cellar's address.
        db.createEntry(Screens.deadAddress(), "Cellar", "1", 2, "-1", "0");
        int kitchen = place(TempWidget.class, SensorWidgetSettings.class, 0);
        int cellar = place(TempWidget.class, SensorWidgetSettings.class, 1);
        new TempWidget().onUpdate(context, manager, new int[]{kitchen});
        until(() -> "18.0 °C".equals(text(widgets.getViewFor(kitchen), R.id.tvval)));

        // Updating only Cellar must leave Kitchen's earlier reading in place, as the last assert
        // checks.
        new TempWidget().onUpdate(context, manager, new int[]{cellar});
        // A device that does not answer shows "- °C" in place of a reading.
        until(() -> "- °C".equals(text(widgets.getViewFor(cellar), R.id.tvval)));
        assertEquals(View.VISIBLE, widgets.getViewFor(cellar).findViewById(R.id.img_nowifi).getVisibility());
        assertEquals("Cellar", text(widgets.getViewFor(cellar), R.id.tvLocation));
        assertEquals("18.0 °C", text(widgets.getViewFor(kitchen), R.id.tvval));
    }

    @Test
    public void tempHumWidgetOfAReplyWithoutReadingsShowsNoReading() throws Exception {
        device = new EspDevice(0, "18.0", "61", "1002");
        other = new EspDevice(0);
        db.createEntry(device.address(), "Kitchen", "1", 2, "-1", "0");
        // A device here that answers with no temperature or humidity.
        db.createEntry(other.address(), "Attic", "1", 2, "-1", "0");
        int kitchen = place(TempHumWidget.class, SensorWidgetSettings.class, 0);
        int attic = place(TempHumWidget.class, SensorWidgetSettings.class, 1);
        new TempHumWidget().onUpdate(context, manager, new int[]{kitchen});
        // tvHum exists only once the update has swapped in the humidity layout.
        until(() -> widgets.getViewFor(kitchen).findViewById(R.id.tvHum) != null);
        assertEquals("61 %", text(widgets.getViewFor(kitchen), R.id.tvHum));

        new TempHumWidget().onUpdate(context, manager, new int[]{attic});
        until(() -> widgets.getViewFor(attic).findViewById(R.id.tvHum) != null);
        // Both fields fall back to "-" and the no-wifi icon shows, just as for a device that does
        // not answer at all.
        assertEquals("- °C", text(widgets.getViewFor(attic), R.id.tvTemp));
        assertEquals("- %", text(widgets.getViewFor(attic), R.id.tvHum));
        assertEquals(View.VISIBLE, widgets.getViewFor(attic).findViewById(R.id.img_nowifi).getVisibility());
    }
}
