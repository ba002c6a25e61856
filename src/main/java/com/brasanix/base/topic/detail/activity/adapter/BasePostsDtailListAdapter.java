/*
 * BaseAdapter over a list of PostsModel. Each getView builds a fresh row, fills the name and time
 * from either the topic (post type 1) or the reply, and appends one view per content item to the
 * row's content box. Voice items become play images recorded in playImgs. updateReceivePlayImg
 * takes a model like those MediaService broadcasts and redraws all recorded images against that
 * one current clip. A tap on a play image starts MediaService with play or stop, chosen from the
 * last reported state.
 */
package com.brasanix.base.topic.detail.activity.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brasanix.base.activity.ActivityTopicWebActivity;
import com.brasanix.base.activity.service.MediaService;
import com.brasanix.base.activity.utils.MCFaceUtil;
import com.brasanix.forum.android.model.ActivityTopicModel;
import com.brasanix.forum.android.model.PostsModel;
import com.brasanix.forum.android.model.SoundModel;
import com.brasanix.forum.android.model.TopicContentModel;
import com.brasanix.forum.android.model.TopicModel;
import com.brasanix.forum.android.util.AsyncTaskLoaderImage;
import com.brasanix.forum.android.util.MCResource;

import java.util.List;
import java.util.WeakHashMap;

/**
 * The rows of a topic page: the topic (title, author, time, content, activity button) and its
 * replies. Voice clips show a play image that follows MediaService's broadcasts.
 */
public class BasePostsDtailListAdapter extends BaseAdapter {

    private Context context;
    private List<PostsModel> postsList;
    private UserPostsClickListener userPostsClickListener;
    /**
     * A value of 1 prefixes the topic title with the mc_forum_essence string; any other value adds
     * nothing.
     */
    private int essence;
    private int topicStatus;
    private MCResource resource;
    private LayoutInflater inflater;
    // The play images shown, each with its clip url, and the last state MediaService reported.
    private WeakHashMap<ImageView, String> playImgs = new WeakHashMap<ImageView, String>();
    private SoundModel currSound;

    public interface UserPostsClickListener {
        /**
         * Receives the author id of the row whose name was tapped.
         */
        void onUserPostsClick(long userId);

        boolean isQueryAuthor();
    }

    public BasePostsDtailListAdapter(Context context, List<PostsModel> postsList) {
        this.context = context;
        this.postsList = postsList;
        resource = MCResource.getInstance(context);
        inflater = LayoutInflater.from(context);
    }

    /** The topic's status; 2 is a deleted topic. */
    public int getTopicStatus() {
        return topicStatus;
    }

    public void setUserPostsClickListener(UserPostsClickListener userPostsClickListener) {
        this.userPostsClickListener = userPostsClickListener;
    }

    public void setEssence(int essence) {
        this.essence = essence;
    }

    public void setPostsList(List<PostsModel> postsList) {
        this.postsList = postsList;
        // Only a first post that carries a topic updates the status; an empty list or a list that
        // starts with a reply keeps the old value. Nothing is redrawn here, so the caller must
        // notify the adapter.
        if (!postsList.isEmpty() && postsList.get(0).getTopic() != null) {
            topicStatus = postsList.get(0).getTopic().getStatus();
        }
    }

    public void updateReceivePlayImg(SoundModel soundModel) {
        // The newest model wins, so a stopped report for clip A turns every image of A back to the
        // play drawable.
        currSound = soundModel;
        for (ImageView img : playImgs.keySet()) {
            updatePlayImg(img, playImgs.get(img));
        }
    }

    private boolean isPlaying(String url) {
        // Loading and playing both count, so the playing drawable, and a stop on tap, apply while
        // a clip is still buffering.
        return currSound != null && url.equals(currSound.getSoundPath())
                && currSound.getPalyStatus() != MediaService.PLAY_STOPPED;
    }

    private void updatePlayImg(ImageView img, String url) {
        img.setImageResource(resource.getDrawableId(isPlaying(url) ? "mc_forum_voice_playing" : "mc_forum_voice_play"));
    }

    public void destroy() {
        // After clearing, later reports redraw no image in rows that already exist.
        playImgs.clear();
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
        // Ids are positions, so they shift when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        PostsModel posts = postsList.get(position);
        // A new row is built on every call, so the content box starts empty and its views are
        // never appended twice.
        View row = inflater.inflate(resource.getLayoutId("mc_forum_posts_item"), parent, false);
        TextView nameText = (TextView) row.findViewById(resource.getViewId("mc_forum_user_name_text"));
        TextView timeText = (TextView) row.findViewById(resource.getViewId("mc_forum_posts_time_text"));
        LinearLayout contentBox = (LinearLayout) row.findViewById(resource.getViewId("mc_forum_posts_content_box"));
        final long userId;
        List<TopicContentModel> contentList;
        // Type 1 is the topic post with its title and optional activity button; every other type
        // is read as a reply.
        if (posts.getPostType() == 1) {
            TopicModel topic = posts.getTopic();
            userId = topic.getUserId();
            nameText.setText(topic.getUserNickName());
            timeText.setText(topic.getCreateDate());
            contentList = topic.getContentList();
            TextView titleText = (TextView) row.findViewById(resource.getViewId("mc_forum_posts_title_text"));
            titleText.setText((essence == 1 ? resource.getString("mc_forum_essence") : "") + topic.getTitle());
            titleText.setVisibility(View.VISIBLE);
            if (topic.getActivityTopic() != null) {
                showActivityButton((Button) row.findViewById(resource.getViewId("mc_forum_activity_btn")),
                        topic.getActivityTopic(), topic.getTopicId());
            }
        } else {
            userId = posts.getReply().getReplyUserId();
            nameText.setText(posts.getReply().getUserNickName());
            timeText.setText(posts.getReply().getPostsDate());
            contentList = posts.getReply().getReplyContentList();
        }
        // The listener must be set before the first tap on a name; the captured userId belongs to
        // this row's author.
        nameText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                userPostsClickListener.onUserPostsClick(userId);
            }
        });
        for (TopicContentModel content : contentList) {
            // 0 is text with faces, 1 an image and 5 a voice clip; other types add nothing to the
            // box.
            if (content.getType() == 0) {
                TextView text = new TextView(context);
                MCFaceUtil.setStrToFace(text, content.getInfor(), context);
                contentBox.addView(text);
            } else if (content.getType() == 1) {
                final ImageView img = new ImageView(context);
                img.setAdjustViewBounds(true);
                contentBox.addView(img);
                // The url is baseUrl plus infor, formatted for 320x480. A null bitmap leaves the
                // view empty, and the callback writes only into the view captured for this row.
                AsyncTaskLoaderImage.getInstance(context).loadAsync(
                        AsyncTaskLoaderImage.formatUrl(content.getBaseUrl() + content.getInfor(), "320x480"),
                        new AsyncTaskLoaderImage.BitmapImageCallback() {
                            @Override
                            public void onImageLoaded(Bitmap image, String url) {
                                if (image != null) {
                                    img.setImageBitmap(image);
                                }
                            }
                        });
            } else if (content.getType() == 5) {
                contentBox.addView(createPlayImg(content.getInfor()));
            }
        }
        return row;
    }

    private void showActivityButton(Button button, final ActivityTopicModel activity, final long topicId) {
        // The label is the mc_forum_activity_join string followed by the activity's title.
        button.setText(resource.getString("mc_forum_activity_join") + activity.getTitle());
        button.setVisibility(View.VISIBLE);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The activity model and the topic id go to ActivityTopicWebActivity under
                // activityTopic and topicId.
                Intent intent = new Intent(context, ActivityTopicWebActivity.class);
                intent.putExtra("activityTopic", activity);
                intent.putExtra("topicId", topicId);
                context.startActivity(intent);
            }
        });
    }

    /** A tap plays the clip, or stops it while it plays. */
    private ImageView createPlayImg(final String url) {
        ImageView img = new ImageView(context);
        // Registered before the first draw, so a later report can redraw it.
        playImgs.put(img, url);
        updatePlayImg(img, url);
        img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, MediaService.class);
                // The context's toString names the requester, and MediaService echoes it in every
                // broadcast as service_tag.
                intent.putExtra("service_tag", context.toString());
                // The choice rests on the last report, not on asking the service. A play request
                // replaces any other clip, because MediaService stops before it plays.
                if (isPlaying(url)) {
                    intent.putExtra("service_status", MediaService.STATUS_STOP);
                } else {
                    SoundModel model = new SoundModel();
                    model.setSoundPath(url);
                    intent.putExtra("service_status", MediaService.STATUS_PLAY);
                    intent.putExtra("service_model", model);
                }
                context.startService(intent);
            }
        });
        return img;
    }
}
