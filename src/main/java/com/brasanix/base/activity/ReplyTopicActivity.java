package com.brasanix.base.activity;

import com.brasanix.base.activity.delegate.ReplyRetrunDelegate;

/**
 * TODO
 */
public class ReplyTopicActivity extends BaseFragmentActivity {

    private static ReplyRetrunDelegate replyRetrunDelegate;

    public static void setReplyRetrunDelegate(ReplyRetrunDelegate delegate) {
        replyRetrunDelegate = delegate;
    }

    @Override
    protected void initViews() {
    }

    @Override
    protected void initWidgetActions() {
    }
}
