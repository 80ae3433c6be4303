/*
 * Builds the main screen from a two-page ViewPager joined to a TabLayout. The pager's adapter
 * creates TabData at position 0 and TabControl at position 1, and names each page through
 * getPageTitle. The options menu starts AddNewDevice or Settings and passes any other item to the
 * superclass.
 */
package com.brasalor.esp8266home;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

/**
 * Main screen: the Data and Control tabs, and a menu that leads to adding a device and to the
 * device list.
 */
public class MainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        ViewPager viewPager = findViewById(R.id.viewPager);
        // BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT lets only the visible page reach the resumed
        // state, while the other page stays merely started.
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager(),
                FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            @Override
            public Fragment getItem(int position) {
                // Every position other than 0 yields TabControl, so getCount and getPageTitle must
                // stay in step with this two-way choice.
                return position == 0 ? new TabData() : new TabControl();
            }

            @Override
            public int getCount() {
                return 2;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return getString(position == 0 ? R.string.tab_data : R.string.tab_control);
            }
        });
        TabLayout tabs = findViewById(R.id.tabs);
        // Creates one tab per adapter page, each titled from getPageTitle, and keeps the tab
        // selection and the pager in sync in both directions.
        tabs.setupWithViewPager(viewPager);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main_menu, menu);
        // Returning true makes the inflated menu visible.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.add_device) {
            startActivity(new Intent(this, AddNewDevice.class));
            return true;
        } else if (item.getItemId() == R.id.devices) {
            startActivity(new Intent(this, Settings.class));
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
