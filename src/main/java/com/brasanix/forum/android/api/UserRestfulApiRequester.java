/*
 * Posts sign-in credentials to user/login and a userId to user/friends; both requests also carry
 * whatever access token and secret are stored at the time.
 */
package com.brasanix.forum.android.api;

import android.content.Context;

import java.util.HashMap;

public class UserRestfulApiRequester extends BaseRestfulApiRequester {

    public static String login(Context context, String userName, String password) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("username", userName);
        params.put("password", password);
        return doPostRequest(context, "user/login", params);
    }

    public static String getFriends(Context context, long userId) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("userId", String.valueOf(userId));
        return doPostRequest(context, "user/friends", params);
    }
}
