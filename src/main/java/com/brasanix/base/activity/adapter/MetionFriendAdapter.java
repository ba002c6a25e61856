/*
 * getView inflates the row layout only when no recycled view is given. For each row it then shows
 * either the nickname or the separator line, by switching their visibility. setUserInfoList only
 * swaps the list; it does not redraw the rows.
 */
package com.brasanix.base.activity.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.brasanix.forum.android.model.UserInfoModel;
import com.brasanix.forum.android.util.MCResource;

import java.util.List;

/** The friends to mention: a nickname a row; the row of user id -1 is a separator line. */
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
        MCResource resource = MCResource.getInstance(context);
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(
                    resource.getLayoutId("mc_forum_mention_friend_item"), parent, false);
        }
        UserInfoModel user = userInfoList.get(position);
        // Both views are set on every call, because a recycled row may have been the other kind of
        // row.
        boolean separator = user.getUserId() == -1;
        TextView nameText = (TextView) convertView.findViewById(resource
                .getViewId("mc_forum_mention_friend_name"));
        nameText.setText(user.getNickname());
        nameText.setVisibility(separator ? View.GONE : View.VISIBLE);
        convertView.findViewById(resource.getViewId("mc_forum_mention_friend_line"))
                .setVisibility(separator ? View.VISIBLE : View.GONE);
        return convertView;
    }
}
