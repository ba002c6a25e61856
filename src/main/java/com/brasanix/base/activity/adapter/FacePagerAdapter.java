package com.brasanix.base.activity.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.view.PagerAdapter;
import android.view.View;

import java.util.LinkedHashMap;
import java.util.List;

public class FacePagerAdapter extends PagerAdapter {

    private Context context;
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
        return 0; // TODO(issue 6)
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
