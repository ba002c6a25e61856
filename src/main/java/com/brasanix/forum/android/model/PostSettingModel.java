/*
 * One board's entry, reached through SettingModel.getPostSettingModel. The int flag is 0 until
 * set.
 */
package com.brasanix.forum.android.model;

/**
 * A board's post settings: allowPostAttachment is 1 when attachments (and so voice clips) may be posted.
 */
public class PostSettingModel {

    private int allowPostAttachment;

    public int getAllowPostAttachment() {
        return allowPostAttachment;
    }

    public void setAllowPostAttachment(int allowPostAttachment) {
        this.allowPostAttachment = allowPostAttachment;
    }
}
