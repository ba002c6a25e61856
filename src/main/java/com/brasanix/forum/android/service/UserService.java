/*
 * Gives the stored signed-in user id, and signs a user in with a name and password.
 */
package com.brasanix.forum.android.service;

import com.brasanix.forum.android.model.UserInfoModel;

public interface UserService {

    long getLoginUserId();

    /** Signs in and stores the token, secret and user id; the model carries an errorCode on failure. */
    UserInfoModel loginUser(String userName, String password);
}
