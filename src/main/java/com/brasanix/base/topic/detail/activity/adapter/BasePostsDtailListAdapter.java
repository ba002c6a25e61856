package com.brasanix.base.topic.detail.activity.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.brasanix.forum.android.model.PostsModel;
import com.brasanix.forum.android.model.SoundModel;

import java.util.List;

/**
 * The rows of a topic page. TODO(issue 4)
 */
public class BasePostsDtailListAdapter extends BaseAdapter {

    private Context context;
    private List<PostsModel> postsList;
    private UserPostsClickListener userPostsClickListener;
    private int essence;

    public interface UserPostsClickListener {
        void onUserPostsClick(long userId);

        boolean isQueryAuthor();
    }

    public BasePostsDtailListAdapter(Context context, List<PostsModel> postsList) {
        this.context = context;
        this.postsList = postsList;
    }

    /** The topic's status; 2 is a deleted topic. */
    public int getTopicStatus() {
        return 0;
    }

    public void setUserPostsClickListener(UserPostsClickListener userPostsClickListener) {
        this.userPostsClickListener = userPostsClickListener;
    }

    public void setEssence(int essence) {
        this.essence = essence;
    }

    public void setPostsList(List<PostsModel> postsList) {
        this.postsList = postsList;
    }

    public void updateReceivePlayImg(SoundModel soundModel) {
    }

    public void destroy() {
    }

    @Override
    public int getCount() {
        return postsList.size();
    }

    @Override
    public Object getItem(int position) {
        return postsList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return new View(context);
    }
}
