/*
 * Inflates its layout from the activity and keeps the current and total page. The buttons step one
 * page within 1..totalPage through goToPage, which redraws before it calls the delegate.
 * updatePagerInfo sets the total from a count, and getView hands out the bar to be placed.
 */
package com.brasanix.base.activity.view;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.brasanix.base.activity.delegate.GoToPageDelegate;
import com.brasanix.forum.android.util.MCResource;

/**
 * The pager under a list: previous and next buttons around "current/total".
 */
public class MCFooterPagerBar {

    private GoToPageDelegate delegate;
    private View view;
    private Button preBtn;
    private Button nextBtn;
    private TextView pageText;
    /**
     * Both start at 1, so a new bar shows 1/1 with both buttons disabled.
     */
    private int currentPage = 1;
    private int totalPage = 1;

    public MCFooterPagerBar(Activity activity, GoToPageDelegate delegate) {
        this.delegate = delegate;
        MCResource resource = MCResource.getInstance(activity);
        view = activity.getLayoutInflater().inflate(resource.getLayoutId("mc_forum_footer_pager_bar"), null);
        preBtn = (Button) view.findViewById(resource.getViewId("mc_forum_pre_page_btn"));
        nextBtn = (Button) view.findViewById(resource.getViewId("mc_forum_next_page_btn"));
        pageText = (TextView) view.findViewById(resource.getViewId("mc_forum_page_text"));
        preBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The guard matches the disabled state, so a click on the first page does nothing.
                if (currentPage > 1) {
                    goToPage(currentPage - 1);
                }
            }
        });
        nextBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (currentPage < totalPage) {
                    goToPage(currentPage + 1);
                }
            }
        });
        updateView();
    }

    public View getView() {
        return view;
    }

    /**
     * The page is not clamped: a caller passing 5 while totalPage is 3 sees 5/3 with only previous
     * enabled, and the delegate still gets 5.
     */
    public void goToPage(int page) {
        currentPage = page;
        updateView();
        delegate.goToPage(page);
    }

    public int getCurrentPage() {
        return currentPage;
    }

    public int getTotalPage() {
        return totalPage;
    }

    /** At least one page; e.g. 25 posts with pageSize 10 give 3 pages. */
    public void updatePagerInfo(int totalNum, int pageSize) {
        // Ceiling division: 30 posts at 10 a page give (30+9)/10 = 3, and zero posts give 0, which
        // is raised to 1. currentPage is left unchanged.
        totalPage = Math.max(1, (totalNum + pageSize - 1) / pageSize);
        updateView();
    }

    private void updateView() {
        pageText.setText(currentPage + "/" + totalPage);
        // Each button is enabled exactly when its step stays within range.
        preBtn.setEnabled(currentPage > 1);
        nextBtn.setEnabled(currentPage < totalPage);
    }
}
