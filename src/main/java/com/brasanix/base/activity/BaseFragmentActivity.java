/*
 * onCreate fills the shared helper fields before any subclass hook runs: the resource lookup, the
 * application object, the preference store, the image loader, a Handler on the main thread and the
 * inflater. initData, initViews and initWidgetActions can therefore use all of them. The class
 * also gives toast helpers and one cancelable wait dialog per screen, which background tasks show
 * in onPreExecute and hide in onPostExecute.
 */
package com.brasanix.base.activity;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.brasanix.forum.android.application.MCForumApplication;
import com.brasanix.forum.android.db.SharedPreferencesDB;
import com.brasanix.forum.android.util.AsyncTaskLoaderImage;
import com.brasanix.forum.android.util.MCResource;

/**
 * Base of the screens: onCreate runs initData, initViews and initWidgetActions in that order.
 */
public abstract class BaseFragmentActivity extends FragmentActivity {

    protected MCResource resource;
    protected MCForumApplication application;
    protected SharedPreferencesDB sharedPreferencesDB;
    protected AsyncTaskLoaderImage asyncTaskLoaderImage;
    protected Handler mHandler;
    protected LayoutInflater inflater;
    /**
     * This is the single wait dialog of the screen: showProgressDialog replaces it and
     * hideProgressDialog dismisses it, so at most the latest one is open.
     */
    protected ProgressDialog myDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        resource = MCResource.getInstance(this);
        application = (MCForumApplication) getApplication();
        sharedPreferencesDB = SharedPreferencesDB.getInstance(this);
        asyncTaskLoaderImage = AsyncTaskLoaderImage.getInstance(this);
        mHandler = new Handler();
        inflater = LayoutInflater.from(this);
        // The helper fields above are set first so the hooks can use them. initViews must set the
        // content view before initWidgetActions looks up widgets in it.
        initData();
        initViews();
        initWidgetActions();
    }

    /**
     * This hook is empty by default, so a screen with nothing to read from its intent does not
     * need to override it.
     */
    protected void initData() {
    }

    protected abstract void initViews();

    protected abstract void initWidgetActions();

    protected void back() {
        finish();
    }

    /**
     * name is a resource name that MCResource turns into a string id; it is not the text that is
     * shown.
     */
    protected void warnMessageById(String name) {
        Toast.makeText(this, resource.getStringId(name), Toast.LENGTH_SHORT).show();
    }

    protected void warnMessageByStr(String str) {
        Toast.makeText(this, str, Toast.LENGTH_SHORT).show();
    }

    /** Shows a wait dialog with the named text; cancelling it cancels the task. */
    protected void showProgressDialog(String name, final AsyncTask task) {
        // A dialog that is still showing is dismissed first, so two dialogs never stack on top of
        // each other.
        hideProgressDialog();
        myDialog = new ProgressDialog(this);
        myDialog.setMessage(resource.getString(name));
        myDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                // Passing true allows the running doInBackground to be interrupted; a cancelled
                // AsyncTask calls onCancelled instead of onPostExecute.
                task.cancel(true);
            }
        });
        myDialog.show();
    }

    protected void hideProgressDialog() {
        if (myDialog != null && myDialog.isShowing()) {
            myDialog.dismiss();
        }
    }

    protected void hideSoftKeyboard() {
        // When no view has focus there is no window token to hide the keyboard from, so nothing is
        // done.
        if (getCurrentFocus() != null) {
            ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE))
                    .hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }
}
