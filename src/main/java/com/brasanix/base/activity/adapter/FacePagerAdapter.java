/*
 * instantiateItem builds a new four-column grid for each page from that page's map, taking the
 * keys as tags in map order. A tap hands the tag and a 24dp drawable to the listener. Each grid
 * view is also the pager's key for its page, and it is removed when the pager destroys the page.
 */
package com.brasanix.base.activity.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.view.PagerAdapter;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.brasanix.forum.android.util.MCPhoneUtil;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * The face pages: each page is a grid of the faces of one map (tag to drawable id).
 */
public class FacePagerAdapter extends PagerAdapter {

    private Context context;
    /**
     * Each map holds tag to drawable resource id, stored as an Integer; the casts in getView and
     * in the click listener depend on this.
     */
    private List<LinkedHashMap> faceList;
    private OnFaceImageClickListener onFaceImageClickListener;

    public interface OnFaceImageClickListener {
        void onFaceImageClick(String tag, Drawable drawable);
    }

    public FacePagerAdapter(Context context, List<LinkedHashMap> faceList) {
        this.context = context;
        this.faceList = faceList;
    }

    public void setOnFaceImageClickListener(OnFaceImageClickListener onFaceImageClickListener) {
        this.onFaceImageClickListener = onFaceImageClickListener;
    }

    @Override
    public int getCount() {
        return faceList.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        final LinkedHashMap faces = faceList.get(position);
        // Copying the keys into a list gives access by index, and LinkedHashMap keeps insertion
        // order, so faces appear in the order they were added.
        final List<String> tags = new ArrayList<String>(faces.keySet());
        // Each grid cell is a 40dp square.
        final int cellSize = MCPhoneUtil.getRawSize(context, TypedValue.COMPLEX_UNIT_DIP, 40);
        GridView grid = new GridView(context);
        grid.setNumColumns(4);
        grid.setAdapter(new BaseAdapter() {
            public int getCount() {
                return tags.size();
            }

            public Object getItem(int position) {
                return tags.get(position);
            }

            public long getItemId(int position) {
                return position;
            }

            public View getView(int position, View convertView, ViewGroup parent) {
                ImageView img = convertView == null ? new ImageView(context) : (ImageView) convertView;
                img.setLayoutParams(new AbsListView.LayoutParams(cellSize, cellSize));
                img.setImageResource((Integer) faces.get(tags.get(position)));
                return img;
            }
        });
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Drawable drawable = context.getResources().getDrawable((Integer) faces.get(tags.get(position)));
                int size = MCPhoneUtil.getRawSize(context, TypedValue.COMPLEX_UNIT_DIP, 24);
                // setBounds gives the drawable a fixed 24dp square size, smaller than the 40dp
                // cell. Without bounds it would have zero size wherever it is drawn without a
                // layout.
                drawable.setBounds(0, 0, size, size);
                // The listener must be set before any face is tapped.
                onFaceImageClickListener.onFaceImageClick(tags.get(position), drawable);
            }
        });
        container.addView(grid);
        return grid;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // object is the grid returned by instantiateItem, so it can be removed directly.
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // This test works because instantiateItem returns the view itself as the key.
        return view == object;
    }
}
