/*
 * Checks the LocalDbAdapter queries that the lists and widgets depend on. Each test works on a
 * database opened before it and closed after it. The tests cover relay lookups by group, the
 * sensor filter by type, and the widget link set with updateWidgetID and read back with
 * getWidgetById.
 */
package com.brasalor.esp8266home;

import static org.junit.Assert.assertEquals;

import com.brasalor.esp8266home.Adapters.LocalDbAdapter;
import com.brasalor.esp8266home.Model.ListDataClass;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** The table's rules that the lists and widgets rest on. */
@RunWith(RobolectricTestRunner.class)
public class LocalDbAdapterTest {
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
     * Reduces rows to their names in query order, so the equality asserts also check ordering.
     */
    private static List<String> names(List<ListDataClass> rows) {
        List<String> names = new ArrayList<>();
        for (ListDataClass row : rows) {
            names.add(row.name);
        }
        return names;
    }

    @Test
    public void relaysOfOneGroupOrOfEvery() {
        db.createEntry("ip1", "Gate", "1", 4, "0", "0");
        db.createEntry("ip2", "Lamp", "1", 4, "1", "0");
        db.createEntry("ip3", "Desk lamp", "1", 4, "1", "0");
        db.createEntry("ip4", "Hall", "1", 1, "1", "0");
        // Hall is in group "1" but is type 1, so no relay query returns it. Group 5, AllDevices,
        // returns every type 4 row in insertion order.
        assertEquals(List.of("Lamp", "Desk lamp"), names(db.getResultsReleys(1)));
        assertEquals(List.of("Gate"), names(db.getResultsReleys(0)));
        assertEquals(List.of("Gate", "Lamp", "Desk lamp"), names(db.getResultsReleys(5)));
    }

    @Test
    public void sensorsAreTypesOneTwoThreeAndFive() {
        for (int type = 0; type <= 5; type++) {
            db.createEntry("ip", "type " + type, "1", type, "-1", "0");
        }
        // Types 0 and 4 are left out: 0 is the "Choose type" entry and 4 is a relay.
        assertEquals(List.of("type 1", "type 2", "type 3", "type 5"), names(db.getResultsSensors()));
    }

    @Test
    public void widgetLinkIsFoundAndSurvivesAnEdit() {
        db.createEntry("ip1", "Gate", "1", 4, "0", "0");
        int id = (int) db.createEntry("ip2", "Lamp", "1", 4, "1", "0");
        // An id with no linked device still yields a row object, whose ID is 0.
        assertEquals(0, db.getWidgetById(42).ID);
        db.updateWidgetID(id, 42);
        // updateData changes IP, name and group, but the widget link set just before must survive
        // it.
        db.updateData(id, "ip9", "Porch lamp", "1", 4, "2", "0");
        ListDataClass row = db.getWidgetById(42);
        assertEquals(id, row.ID);
        assertEquals("Porch lamp", row.name);
        assertEquals("ip9", row.IP);
        assertEquals("2", row.relgroup);
    }
}
