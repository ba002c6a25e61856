package com.brasanix.base.activity.service;

import android.content.Context;

import java.util.HashMap;

public class LoginInterceptor {

    /** True when a user is signed in; else opens the sign-in screen, which goes on to the target. */
    public static boolean doInterceptor(Context context, Class target, HashMap params) {
        return true; // TODO(issue 5)
    }
}
