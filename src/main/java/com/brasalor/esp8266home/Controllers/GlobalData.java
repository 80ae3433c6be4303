package com.brasalor.esp8266home.Controllers;

import com.brasalor.esp8266home.R;

/**
 * Data shared by the whole app. img_drawable and desc_of_location are parallel arrays: the
 * backgrounds a device can have and their names.
 */
public class GlobalData {
    private static final GlobalData instance = new GlobalData();

    public int[] img_drawable = new int[0];
    public String[] desc_of_location = new String[0];

    public static GlobalData getInstance() {
        return instance;
    }

    public static void readAddresses() {
        instance.img_drawable = new int[]{R.drawable.bg_living_room, R.drawable.bg_kitchen,
                R.drawable.bg_bedroom, R.drawable.bg_garden};
        instance.desc_of_location = new String[]{"Living room", "Kitchen", "Bedroom", "Garden"};
    }
}
