package com.brasalor.esp8266home.Model;

/**
 * Device types as stored in the type column. Each number is also its position in desc_of_sensor.
 */
public class SensorTypes {
    public static final int temp = 1;
    public static final int temp_hum = 2;
    public static final int temp_hum_presure = 3;
    public static final int reley = 4;
    public static final int lux = 5;

    public static final String[] desc_of_sensor = {"Choose type", "Temperature",
            "Temperature and humidity", "Temperature, humidity and pressure", "Relay", "Light"};
}
