package com.brasanix.base.activity.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.brasanix.forum.android.model.UserInfoModel;

import java.util.List;

public class MetionFriendAdapter extends BaseAdapter {

    private Context context;
    private List<UserInfoModel> userInfoList;

    public MetionFriendAdapter(Context context, List<UserInfoModel> userInfoList) {
        this.context = context;
        this.userInfoList = userInfoList;
    }

    public void setUserInfoList(List<UserInfoModel> userInfoList) {
        this.userInfoList = userInfoList;
    }

    @Override
    public int getCount() {
        return userInfoList.size();
    }

    @Override
    public Object getItem(int position) {
        return userInfoList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return new View(context); // TODO(issue 7)
    }
}
