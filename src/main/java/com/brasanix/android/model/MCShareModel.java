/*
 * Plain holder for one share: a context, a title, some text, an int type, a picture and a download
 * address, and extra string parameters. Each field is stored and returned through its own
 * accessor, with no checks or conversion.
 */
package com.brasanix.android.model;

import android.content.Context;
import java.util.HashMap;

/**
 * What a share carries to the share sheet.
 */
public class MCShareModel {

    private Context context;
    private String title;
    private String content;
    private int type;
    private String picUrl;
    private String downloadUrl;
    /**
     * setParams keeps the map it is given, so changes the caller makes to that map afterwards also
     * show through getParams.
     */
    private HashMap<String, String> params;

    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public HashMap<String, String> getParams() {
        return params;
    }

    public void setParams(HashMap<String, String> params) {
        this.params = params;
    }
}
