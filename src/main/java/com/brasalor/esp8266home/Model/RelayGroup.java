package com.brasalor.esp8266home.Model;

/**
 * Relay groups as stored in the param_num column. Each number is also its position in
 * desc_of_reley; AllDevices stands for every group.
 */
public class RelayGroup {
    public static final int DoorsAndGate = 0;
    public static final int Lighting = 1;
    public static final int Plugs = 2;
    public static final int Climatizer = 3;
    public static final int Surveillance = 4;
    public static final int AllDevices = 5;

    public static final String[] desc_of_reley = {"Doors and gate", "Lighting", "Plugs",
            "Climatizer", "Surveillance", "All devices"};
}
