/*
 * Signs a user in through UserRestfulApiRequester and reads the signed-in user id back from
 * SharedPreferencesDB. A login answer that carries an error code becomes a UserInfoModel holding
 * only that code. Otherwise UserServiceImplHelper builds the user from the answer.
 */
package com.brasanix.forum.android.service.impl;

import android.content.Context;

import com.brasanix.forum.android.api.UserRestfulApiRequester;
import com.brasanix.forum.android.db.SharedPreferencesDB;
import com.brasanix.forum.android.model.UserInfoModel;
import com.brasanix.forum.android.service.UserService;
import com.brasanix.forum.android.service.impl.helper.BaseJsonHelper;
import com.brasanix.forum.android.service.impl.helper.UserServiceImplHelper;

public class UserServiceImpl implements UserService {

    private Context context;

    public UserServiceImpl(Context context) {
        this.context = context;
    }

    @Override
    public long getLoginUserId() {
        // 0 when nobody has signed in, which is SharedPreferencesDB's default.
        return SharedPreferencesDB.getInstance(context).getUserId();
    }

    @Override
    public UserInfoModel loginUser(String userName, String password) {
        String json = UserRestfulApiRequester.login(context, userName, password);
        String errorCode = BaseJsonHelper.formJsonRS(json);
        // BaseJsonHelper gives an empty string for a good answer, so any other text is an error
        // code. Calling equals on errorCode requires the helper never to return null.
        if (!errorCode.equals("")) {
            UserInfoModel user = new UserInfoModel();
            user.setErrorCode(errorCode);
            return user;
        }
        return UserServiceImplHelper.getLoginUser(context, json);
    }
}
