package com.brasanix.base.activity.asyncTaskLoader;

import android.content.Context;
import android.os.AsyncTask;

import com.brasanix.base.activity.delegate.TaskExecuteDelegate;

/**
 * Renders a title and its content into one tall picture file. TODO(issue 3)
 */
public class LongPicAsynTask extends AsyncTask<String, Void, String> {

    private Context context;
    private TaskExecuteDelegate taskExecuteDelegate;

    public LongPicAsynTask(Context context) {
        this.context = context;
    }

    public void setTaskExecuteDelegate(TaskExecuteDelegate taskExecuteDelegate) {
        this.taskExecuteDelegate = taskExecuteDelegate;
    }

    @Override
    protected String doInBackground(String... params) {
        return null;
    }
}
