package com.brasanix.base.activity.view;

import android.app.Activity;
import android.view.View;

import com.brasanix.base.activity.delegate.GoToPageDelegate;

public class MCFooterPagerBar {

    private Activity activity;
    private GoToPageDelegate delegate;
    private View view;
    private int currentPage = 1;
    private int totalPage = 1;

    public MCFooterPagerBar(Activity activity, GoToPageDelegate delegate) {
        this.activity = activity;
        this.delegate = delegate;
        this.view = new View(activity); // TODO(issue 4)
    }

    public View getView() {
        return view;
    }

    public void goToPage(int page) {
        currentPage = page;
        delegate.goToPage(page);
    }

    public int getCurrentPage() {
        return currentPage;
    }

    public int getTotalPage() {
        return totalPage;
    }

    public void updatePagerInfo(int totalNum, int pageSize) {
        totalPage = (totalNum + pageSize - 1) / pageSize; // TODO(issue 4)
    }
}
