package com.brasalor.esp8266home.Controllers;

/**
 * Receives a device's reply from getSensorData, on the main thread.
 */
public interface OnAPIClientResultHandler {
    void onResultSuccessHandler(String result);
}
