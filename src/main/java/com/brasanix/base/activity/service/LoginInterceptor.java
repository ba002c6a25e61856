/*
 * Gate run before opening a screen that needs a signed-in user.
 */
package com.brasanix.base.activity.service;

import android.content.Context;
import android.content.Intent;

import com.brasanix.base.activity.LoginActivity;
import com.brasanix.forum.android.db.SharedPreferencesDB;
import com.brasanix.forum.android.util.StringUtil;

import java.util.HashMap;

public class LoginInterceptor {

    /** True when a user is signed in; else opens the sign-in screen, which goes on to the target. */
    public static boolean doInterceptor(Context context, Class target, HashMap params) {
        // A non-empty stored access token counts as signed in; the server is not asked here.
        if (!StringUtil.isEmpty(SharedPreferencesDB.getInstance(context).getAccessToken())) {
            return true;
        }
        Intent intent = new Intent(context, LoginActivity.class);
        // The target class and params travel as extras under LoginActivity's keys; on false the
        // caller must not open the target, since the sign-in screen is already starting.
        intent.putExtra(LoginActivity.GO_TO_ACTIVITY_CLASS, target);
        intent.putExtra(LoginActivity.GO_PARAM, params);
        context.startActivity(intent);
        return false;
    }
}
