package com.brasalor.esp8266home;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The start: the launcher activity shows the Data and Control tabs, and its menu leads to adding a
 * device and to the device list. Also the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    @Test
    public void startShowsTheTwoTabsAndTheMenu() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        TabLayout tabs = activity.findViewById(R.id.tabs);
        StringBuilder shown = new StringBuilder(activity.getTitle() + " |");
        for (int i = 0; i < tabs.getTabCount(); i++) {
            shown.append(' ').append(tabs.getTabAt(i).getText());
        }
        System.out.println("Main screen: " + shown);
        assertEquals(2, tabs.getTabCount());
        assertEquals("Data", tabs.getTabAt(0).getText());
        assertEquals("Control", tabs.getTabAt(1).getText());

        shadowOf(activity).clickMenuItem(R.id.add_device);
        assertEquals(AddNewDevice.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        shadowOf(activity).clickMenuItem(R.id.devices);
        assertEquals(Settings.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
