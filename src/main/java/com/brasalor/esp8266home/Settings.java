/*
 * Lists every stored device through ListViewCustomAdapterSettings. The database is opened only
 * long enough for getResults to load the rows and is closed again as soon as the adapter has been
 * given them.
 */
package com.brasalor.esp8266home;

import android.os.Bundle;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import com.brasalor.esp8266home.Adapters.ListViewCustomAdapterSettings;
import com.brasalor.esp8266home.Adapters.LocalDbAdapter;

/**
 * The device list: every stored device, each with its Delete and Edit buttons.
 */
public class Settings extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.settings);
        LocalDbAdapter dbTools = new LocalDbAdapter(this);
        dbTools.open();
        ListView lv = findViewById(R.id.lvSettings);
        lv.setAdapter(new ListViewCustomAdapterSettings(this, dbTools.getResults()));
        dbTools.close();
    }
}
