package com.brasanix.forum.android.service.impl;

import android.content.Context;

import com.brasanix.forum.android.db.SharedPreferencesDB;
import com.brasanix.forum.android.model.UserInfoModel;
import com.brasanix.forum.android.service.UserService;

public class UserServiceImpl implements UserService {

    private Context context;

    public UserServiceImpl(Context context) {
        this.context = context;
    }

    @Override
    public long getLoginUserId() {
        return SharedPreferencesDB.getInstance(context).getUserId();
    }

    @Override
    public UserInfoModel loginUser(String userName, String password) {
        return null; // TODO(issue 5)
    }
}
