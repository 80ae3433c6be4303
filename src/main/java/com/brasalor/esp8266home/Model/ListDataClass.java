package com.brasalor.esp8266home.Model;

/**
 * One stored device as the lists, forms and widgets use it. sensor1 to sensor3 hold the last
 * readings, or a relay's state in sensor1; status 1 means the device answered.
 */
public class ListDataClass {
    public int ID;
    public String IP;
    public String name;
    public int type = -1;
    public String relgroup;
    public int bg_image = -1;
    public int status;
    public String sensor1;
    public String sensor2;
    public String sensor3;
}
