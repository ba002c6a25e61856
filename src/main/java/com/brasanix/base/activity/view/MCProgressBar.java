/*
 * ProgressBar subclass that can be used from layout XML; show makes it visible, while hide and
 * stop both set it GONE so it takes no space.
 */
package com.brasanix.base.activity.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * The spinning wait indicator of the layouts.
 */
public class MCProgressBar extends ProgressBar {

    public MCProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void show() {
        setVisibility(VISIBLE);
    }

    public void hide() {
        setVisibility(GONE);
    }

    public void stop() {
        hide();
    }
}
