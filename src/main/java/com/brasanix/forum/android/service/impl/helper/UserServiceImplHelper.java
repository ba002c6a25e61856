/*
 * Reads a sign-in answer into a UserInfoModel and persists the session through
 * SharedPreferencesDB; failure is reported through the model's error code rather than null.
 */
package com.brasanix.forum.android.service.impl.helper;

import android.content.Context;

import com.brasanix.forum.android.db.SharedPreferencesDB;
import com.brasanix.forum.android.model.UserInfoModel;

import org.json.JSONObject;

public class UserServiceImplHelper {

    /** The user of a successful sign-in answer; stores its token, secret and user id. */
    public static UserInfoModel getLoginUser(Context context, String json) {
        UserInfoModel user = new UserInfoModel();
        try {
            JSONObject obj = new JSONObject(json);
            // uid and token are required. If either is missing or the text is not JSON, errorCode
            // becomes "-1", though a uid read before a missing token stays set. secret falls back
            // to an empty string.
            user.setUserId(obj.getLong("uid"));
            user.setNickname(obj.optString("nickname"));
            SharedPreferencesDB.getInstance(context).saveLogin(obj.getString("token"), obj.optString("secret"),
                    user.getUserId());
        } catch (Exception e) {
            user.setErrorCode("-1");
        }
        return user;
    }
}
