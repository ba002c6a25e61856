/*
 * The login button hides the keyboard and starts LoginAsyncTask with the two field texts. The task
 * calls the user service in the background behind a cancelable wait dialog. On success it tells
 * the listener held by LoginReturnDelegate, starts the target screen if there is one, and closes.
 * When an error code comes back, it shows the message and the screen stays open.
 */
package com.brasanix.base.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.brasanix.base.activity.delegate.LoginReturnDelegate;
import com.brasanix.base.activity.utils.MCForumErrorUtil;
import com.brasanix.forum.android.model.UserInfoModel;
import com.brasanix.forum.android.service.impl.UserServiceImpl;
import com.brasanix.forum.android.util.StringUtil;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * Signs a user in, then goes on to the screen (extra GO_TO_ACTIVITY_CLASS, with the extras in
 * GO_PARAM) that LoginInterceptor stopped, when there is one.
 */
public class LoginActivity extends BaseFragmentActivity {

    public static final String GO_TO_ACTIVITY_CLASS = "goToActivityClass";
    /**
     * The GO_PARAM extra must be a HashMap of String to Serializable, because onPostExecute casts
     * it to that type.
     */
    public static final String GO_PARAM = "goParam";
    private Button backBtn;
    private Button loginBtn;
    private EditText userNameEdit;
    private EditText passwordEdit;

    @Override
    protected void initViews() {
        setContentView(resource.getLayoutId("mc_forum_login_activity"));
        backBtn = (Button) findViewById(resource.getViewId("mc_forum_back_btn"));
        loginBtn = (Button) findViewById(resource.getViewId("mc_forum_login_btn"));
        userNameEdit = (EditText) findViewById(resource.getViewId("mc_forum_user_name_edit"));
        passwordEdit = (EditText) findViewById(resource.getViewId("mc_forum_password_edit"));
    }

    @Override
    protected void initWidgetActions() {
        backBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                back();
            }
        });
        loginBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                hideSoftKeyboard();
                // The texts are read on the main thread and passed on as params[0] (name) and
                // params[1] (password).
                new LoginAsyncTask().execute(userNameEdit.getText().toString(), passwordEdit.getText().toString());
            }
        });
    }

    private class LoginAsyncTask extends AsyncTask<String, Void, UserInfoModel> {

        @Override
        protected void onPreExecute() {
            showProgressDialog("mc_forum_warn_login", this);
        }

        @Override
        protected UserInfoModel doInBackground(String... params) {
            return new UserServiceImpl(LoginActivity.this).loginUser(params[0], params[1]);
        }

        @Override
        protected void onPostExecute(UserInfoModel result) {
            hideProgressDialog();
            // A non-empty error code means failure: the message is shown and the screen stays open
            // for another try.
            if (!StringUtil.isEmpty(result.getErrorCode())) {
                warnMessageByStr(MCForumErrorUtil.convertErrorCode(LoginActivity.this, result.getErrorCode()));
                return;
            }
            // The listener is optional, and it is told about the login before the next screen
            // starts.
            if (LoginReturnDelegate.getInstance().getOnLoginChannelListener() != null) {
                LoginReturnDelegate.getInstance().getOnLoginChannelListener().changeLogin();
            }
            // A Class object is Serializable, so the target screen can travel as an intent extra.
            Class target = (Class) getIntent().getSerializableExtra(GO_TO_ACTIVITY_CLASS);
            if (target != null) {
                Intent intent = new Intent(LoginActivity.this, target);
                HashMap<String, Serializable> params = (HashMap<String, Serializable>) getIntent().getSerializableExtra(GO_PARAM);
                if (params != null) {
                    // Each saved extra is put back under its own key, so the target screen reads
                    // them under the same names.
                    for (Map.Entry<String, Serializable> param : params.entrySet()) {
                        intent.putExtra(param.getKey(), param.getValue());
                    }
                }
                startActivity(intent);
            }
            // The screen closes whether or not a target was started, so pressing back from the
            // target does not return to the sign-in screen.
            finish();
        }
    }
}
