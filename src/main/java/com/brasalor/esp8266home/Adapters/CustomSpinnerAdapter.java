/*
 * Supplies spinner rows that each show a background drawable with a caption on top, both taken
 * from two parallel arrays given to the constructor. getCount follows the drawable array, so the
 * caption array must be at least as long. getView is the only method that builds rows.
 */
package com.brasalor.esp8266home.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brasalor.esp8266home.R;

public class CustomSpinnerAdapter extends BaseAdapter {
    Context context;
    int[] img_drawable;
    String[] desc_of_location;
    LayoutInflater inflter;
    LinearLayout lyoBgd;

    public CustomSpinnerAdapter(Context applicationContext, int[] img_drawable, String[] desc_of_location) {
        this.context = applicationContext;
        this.img_drawable = img_drawable;
        this.desc_of_location = desc_of_location;
        inflter = (LayoutInflater.from(applicationContext));
    }

    @Override
    public int getCount() {
        return img_drawable.length;
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewgroup) {
        // Inflates a new row on every call and ignores the recycled view that is passed in. Index
        // i picks the matching drawable and caption. getItem returns null and getItemId returns 0,
        // so callers cannot read items back through the adapter.
        view = inflter.inflate(R.layout.custom_spinner_items, null);
        TextView descrTextView = view.findViewById(R.id.tvLocation2);
        lyoBgd = view.findViewById(R.id.lyoBgd);
        lyoBgd.setBackgroundResource(img_drawable[i]);
        descrTextView.setText(desc_of_location[i]);
        return view;
    }
}
