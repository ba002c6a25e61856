/*
 * initData reads the board and topic from the intent. The publish button refuses blank text and
 * otherwise starts ReplyAsyncTask. That task builds the content JSON and posts it through
 * PostsService behind a cancelable wait dialog. The delegate is kept in a static field, so it is
 * shared by every instance.
 */
package com.brasanix.base.activity;

import android.os.AsyncTask;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.brasanix.base.activity.delegate.ReplyRetrunDelegate;
import com.brasanix.base.activity.utils.MCForumErrorUtil;
import com.brasanix.forum.android.model.SettingModel;
import com.brasanix.forum.android.model.UploadPictureModel;
import com.brasanix.forum.android.model.UserInfoModel;
import com.brasanix.forum.android.service.PostsService;
import com.brasanix.forum.android.service.impl.PostsServiceImpl;
import com.brasanix.forum.android.util.StringUtil;

import java.util.ArrayList;

/**
 * Full-screen reply to a topic (extras boardId, boardName, topicId, toReplyId). A posted reply is
 * reported through the delegate before the screen closes.
 */
public class ReplyTopicActivity extends BaseFragmentActivity {

    /**
     * The field is static, so one delegate serves every reply screen until it is replaced, and it
     * can be set before the screen starts.
     */
    private static ReplyRetrunDelegate replyRetrunDelegate;
    private long boardId;
    private String boardName;
    private long topicId;
    private long toReplyId;
    private Button backBtn;
    private Button publishBtn;
    private EditText contentEdit;

    public static void setReplyRetrunDelegate(ReplyRetrunDelegate delegate) {
        replyRetrunDelegate = delegate;
    }

    @Override
    protected void initData() {
        super.initData();
        // boardId and topicId are 0 when their extras are missing.
        boardId = getIntent().getLongExtra("boardId", 0);
        boardName = getIntent().getStringExtra("boardName");
        topicId = getIntent().getLongExtra("topicId", 0);
        // toReplyId is -1 when the extra is missing, and it is passed unchanged to replyTopic.
        toReplyId = getIntent().getLongExtra("toReplyId", -1);
    }

    @Override
    protected void initViews() {
        setContentView(resource.getLayoutId("mc_forum_reply_topic_activity"));
        ((TextView) findViewById(resource.getViewId("mc_forum_board_name_text"))).setText(boardName);
        backBtn = (Button) findViewById(resource.getViewId("mc_forum_back_btn"));
        publishBtn = (Button) findViewById(resource.getViewId("mc_forum_publish_btn"));
        contentEdit = (EditText) findViewById(resource.getViewId("mc_forum_content_edit"));
    }

    @Override
    protected void initWidgetActions() {
        backBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                back();
            }
        });
        publishBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                String content = contentEdit.getText().toString();
                // The text is trimmed before the check, so text made only of spaces counts as
                // empty and is refused with a toast.
                if (StringUtil.isEmpty(content.trim())) {
                    warnMessageById("mc_forum_publish_min_length_error");
                } else {
                    hideSoftKeyboard();
                    new ReplyAsyncTask().execute(content);
                }
            }
        });
    }

    private class ReplyAsyncTask extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {
            showProgressDialog("mc_forum_warn_reply", this);
        }

        @Override
        protected String doInBackground(String... params) {
            PostsService postsService = new PostsServiceImpl(ReplyTopicActivity.this);
            // The reply text is wrapped into the content JSON with empty mention and picture
            // lists.
            String content = postsService.createPublishTopicJson(params[0], "ß", "á",
                    new ArrayList<UserInfoModel>(), "", new ArrayList<UploadPictureModel>());
            // Only board, topic, content and toReplyId change from call to call; the other
            // arguments are fixed empty or zero values and a new SettingModel.
            return postsService.replyTopic(boardId, topicId, content, "", toReplyId, false, 0L, 0, 0, "", 0, "",
                    new SettingModel());
        }

        @Override
        protected void onPostExecute(String result) {
            hideProgressDialog();
            // replyTopic returns null on success; any other string is an error code, which is
            // turned into a message.
            if (result == null) {
                warnMessageById("mc_forum_reply_succ");
                // The delegate is called before finish, while this screen still exists.
                if (replyRetrunDelegate != null) {
                    replyRetrunDelegate.replyReturn();
                }
                finish();
            } else {
                // On error the screen stays open with the text still in the field, so the user can
                // send it again.
                warnMessageByStr(MCForumErrorUtil.convertErrorCode(ReplyTopicActivity.this, result));
            }
        }
    }
}
