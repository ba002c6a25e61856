/*
 * Each name is shown in the platform's one-line list row. setPoi only replaces the list and does
 * not redraw; notifyDataSetChanged redraws it.
 */
package com.brasanix.base.activity.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

/** The places near a fix, a name a row. */
public class PoiAdapter extends BaseAdapter {

    private Context context;
    private List<String> poi;

    public PoiAdapter(Context context, List<String> poi) {
        this.context = context;
        this.poi = poi;
    }

    public void setPoi(List<String> poi) {
        this.poi = poi;
    }

    @Override
    public int getCount() {
        return poi.size();
    }

    @Override
    public Object getItem(int position) {
        return poi.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_1,
                    parent, false);
        }
        ((TextView) convertView).setText(poi.get(position));
        return convertView;
    }
}
