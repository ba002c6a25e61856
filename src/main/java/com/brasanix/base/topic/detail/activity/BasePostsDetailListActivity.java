/*
 * Shows one forum topic's posts a page at a time, sorted ascending, descending or filtered to one
 * author, and lets the user reply from a bottom bar or open a full reply screen. The activity
 * hands itself to MCFooterPagerBar and implements GoToPageDelegate; its goToPage picks one of
 * three AsyncTask subclasses by showPostsState, and their shared onPostExecute fills postsList,
 * the distinct author list and the adapter. Inline replies go through ReplyPermissionAsynTask and
 * then ReplyAsyncTask, carrying the text, uploaded pictures from uploadPictureList and an uploaded
 * clip from audioPath. After a reply, isReplyRefresh and goToReplyPage move the pager to the page
 * that should hold the new post. A broadcast receiver, registered in onStart and unregistered in
 * onStop, passes media playback updates tagged with this instance to the adapter.
 */
package com.brasanix.base.topic.detail.activity;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.brasanix.base.activity.BasePhotoListActivity;
import com.brasanix.base.activity.BasePullDownListActivity;
import com.brasanix.base.activity.ReplyTopicActivity;
import com.brasanix.base.activity.asyncTaskLoader.LongPicAsynTask;
import com.brasanix.base.activity.constant.MCConstant;
import com.brasanix.base.activity.delegate.GoToPageDelegate;
import com.brasanix.base.activity.delegate.LoginReturnDelegate;
import com.brasanix.base.activity.delegate.RefreshContentDelegate;
import com.brasanix.base.activity.delegate.ReplyRetrunDelegate;
import com.brasanix.base.activity.helper.MCForumHelper;
import com.brasanix.base.activity.helper.MCSelectImageHelper;
import com.brasanix.base.activity.service.LoginInterceptor;
import com.brasanix.base.activity.service.MediaService;
import com.brasanix.base.activity.utils.MCForumErrorUtil;
import com.brasanix.base.activity.utils.MCStringBundleUtil;
import com.brasanix.base.activity.view.MCFooterPagerBar;
import com.brasanix.base.activity.view.MCReplyBottomView;
import com.brasanix.base.topic.detail.activity.adapter.BasePostsDtailListAdapter;
import com.brasanix.forum.android.model.PostsModel;
import com.brasanix.forum.android.model.ReplyModel;
import com.brasanix.forum.android.model.SettingModel;
import com.brasanix.forum.android.model.SoundModel;
import com.brasanix.forum.android.model.TopicContentModel;
import com.brasanix.forum.android.model.TopicModel;
import com.brasanix.forum.android.model.UploadPictureModel;
import com.brasanix.forum.android.model.UserInfoModel;
import com.brasanix.forum.android.service.PostsService;
import com.brasanix.forum.android.service.impl.PostsServiceImpl;
import com.brasanix.forum.android.util.AsyncTaskLoaderImage;
import com.brasanix.forum.android.util.StringUtil;

import java.io.File;
import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Also acts as the ReplyRetrunDelegate handed to ReplyTopicActivity in initData; its replyReturn
 * only sets isReplyRefresh, and the reload happens in the next onResume.
 */
public class BasePostsDetailListActivity extends BasePullDownListActivity
  implements GoToPageDelegate, ReplyRetrunDelegate, MCConstant
{
  public static final String TAG = "BasePostsDetailListActivity";
  /**
   * Read from the "boardId" extra with a default of 0. initData also turns it into an int key
   * through Integer.parseInt(String.valueOf(...)), which throws NumberFormatException for an id
   * outside the int range.
   */
  protected long boardId;
  protected String boardName = "";
  protected long topicId;
  /**
   * The three load-task fields are replaced by goToPage on every load; they are kept so onDestroy
   * can cancel whatever is still running.
   */
  private ObtainPostsListTask obtainPostsListTask;
  private ObtainPostsListByDescTask obtainPostsListByDescTask;
  private ObtainPostsListByUserTask obtainPostsListByUserTask;
  /**
   * Holds the last page that loaded without an error code, replaced as a whole in onPostExecute.
   * goToReplyPage reads its size and the total count from its first entry.
   */
  protected List<PostsModel> postsList;
  protected BasePostsDtailListAdapter postsListAdapter;
  /**
   * Distinct authors of the current page, rebuilt on each load and given to the reply bar and to
   * ReplyTopicActivity as the "postsUserList" extra.
   */
  private List<UserInfoModel> postsUserList;
  /**
   * Avatar URLs formatted at 100x100, appended by getIconURL on each successful load and not
   * cleared between pages.
   */
  private List<String> iconUrls;
  /**
   * Maps an uploaded picture's path to its preview bitmap. The WeakReference lets the bitmap be
   * collected once nothing else holds it.
   */
  private HashMap<String, WeakReference<Bitmap>> imageCache;
  private RelativeLayout bottomBarBox;
  protected LayoutInflater inflater;
  private MCFooterPagerBar pagerBar;
  private TextView boardNameText;
  private TextView postsByDescText;
  private TextView postsByAscText;
  private ImageView selectArrowImg;
  private LinearLayout boardNameLayout;
  private LinearLayout dropdownSelectBox;
  private RelativeLayout transparentLayout;
  private Button backBtn;
  private Button topReplyBtn;
  private BasePostsDtailListAdapter.UserPostsClickListener postsClickListener;
  private PostsService postsService;
  private MCReplyBottomView replyBottomView;
  private Animation mAnimationUp;
  private Animation mAnimationDown;
  /**
   * The three order states below are chosen by the order menu and the author click; goToPage
   * switches on them.
   */
  private static final int SHOW_POSTS_BY_ASC = 1;
  private static final int SHOW_POSTS_BY_DESC = 2;
  private static final int SHOW_POSTS_BY_USER = 3;
  /**
   * Starts at ascending order, and the author toggle falls back to it when the filter is turned
   * off.
   */
  private int showPostsState = SHOW_POSTS_BY_ASC;
  /**
   * Mirrors whether the order menu is open; changePopMenuVisible compares against it so a repeated
   * request does not replay the arrow animation.
   */
  private boolean isShowPopMenu = false;
  /**
   * Set by replyReturn and by a successful ReplyAsyncTask, and cleared each time goToReplyPage
   * runs, whether or not it reloaded.
   */
  private boolean isReplyRefresh = false;
  /**
   * Flipped on every author click and reported to the adapter through
   * UserPostsClickListener.isQueryAuthor.
   */
  private boolean isQueryAuthor = false;
  /**
   * Passed to every posts service call; it is 0 whenever the author filter is off.
   */
  protected long authorId;
  /**
   * Replaced in initData by the board's entry from the cached settings, which can leave it null;
   * the null checks in initData cover that case.
   */
  private SettingModel settingModelPostInfo;
  private ListView metionFriedtList;
  private TextView noMEntionFriendText;
  private RelativeLayout mentionFriendLayout;
  /**
   * Page size of the posts service, the pager and the page-full checks in goToReplyPage.
   */
  private final int pageSize = 10;
  /**
   * Refers to the same ListView as the base class's mListView, assigned in initViews.
   */
  protected ListView postsListView;
  protected int topicType = 0;
  /**
   * Passed as strings to createPublishTopicJson when the reply content is built.
   */
  private final char splitChar = 'ß';
  /**
   * Handed with splitChar to createPublishTopicJson when an inline reply is built.
   */
  private final char tagImg = 'á';
  protected long topicUserId;
  protected String thumbnailUrl;
  protected String thumbnailBaseUrl;
  /**
   * Read from the "essence" extra and passed to the adapter after each successful load.
   */
  private int essence;
  /**
   * Written on the worker thread in doInBackground, so it records the requested page before any
   * result arrives.
   */
  private long currPage = 0L;
  /**
   * True only while the author filter is on; onPostExecute then hides the reply bar even when the
   * load succeeds.
   */
  private boolean isAuthorNotTopic = false;
  /**
   * Each reply attempt cancels the previous permission check and starts a fresh one. A cancelled
   * AsyncTask does not run onPostExecute, so only the newest check acts.
   */
  private ReplyPermissionAsynTask permissionAsynTask;
  private ReplyAsyncTask replyAsyncTask;
  /**
   * ReplyPermissionAsynTask branches on this flag: true opens ReplyTopicActivity, false posts the
   * text from the bottom bar.
   */
  private boolean isTopReply = false;
  /**
   * Set only after a successful audio upload. sendReply clears it together with audioPath, so a
   * text reply does not carry a clip from an earlier attempt.
   */
  private boolean isAudio = false;
  public static final int MAX_UV_VALUE = 20;
  public static final int MAX_RECORD_TIME = 59;
  public static final String AUDIO_TEMP_FILE_NAME = "audio_record_reply_temp.amr";
  private UploadAudioFileAsyncTask uploadAudioFileAsyncTask;
  /**
   * Server path returned by the audio upload, passed to createPublishTopicJson. It is null until
   * the first upload or the first sendReply.
   */
  private String audioPath;
  private LongPicAsynTask longPicAsynTask;
  /**
   * Blocks a second launch of the picture picker until onResume clears it.
   */
  private boolean isClickTakePicture = false;
  /**
   * Pictures uploaded for the pending inline reply. getAid joins their ids, and the list is
   * cleared after a successful reply.
   */
  private List<UploadPictureModel> uploadPictureList;
  // Reloads the page the pager bar currently shows
  private RefreshContentDelegate refreshContentDelegate = new RefreshContentDelegate()
  {
    public void refreshContent()
    {
      BasePostsDetailListActivity.this.pagerBar.goToPage(BasePostsDetailListActivity.this.pagerBar.getCurrentPage());
    }
  };
  /**
   * Created once in onStart and reused on later starts; the same object is registered in onStart
   * and unregistered in onStop.
   */
  private MediaPlayerBroadCastReceiver mediaPlayerBroadCastReceiver;

  /**
   * postsService must exist before any load task reaches doInBackground. pagerBar is assigned in
   * initViews, which must have run by the time goToPage(1) requests the first page.
   */
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    this.postsService = new PostsServiceImpl(this);

    this.pagerBar.goToPage(1);
  }

  protected void initData()
  {
    super.initData();
    this.inflater = LayoutInflater.from(this);
    this.settingModelPostInfo = new SettingModel();
    // Every long and int extra read here falls back to 0 when the intent lacks it.
    this.boardId = getIntent().getLongExtra("boardId", 0L);

    // A missing or empty board name falls back to a localized detail title, which initViews shows
    // in the header.
    this.boardName = getIntent().getStringExtra("boardName");
    if (StringUtil.isEmpty(this.boardName)) {
      this.boardName = getString(this.resource.getStringId("mc_forum_posts_detail"));
    }
    this.topicId = getIntent().getLongExtra("topicId", 0L);
    this.thumbnailBaseUrl = getIntent().getStringExtra("baseUrl");
    this.topicUserId = getIntent().getLongExtra("topicUserId", 0L);
    this.thumbnailUrl = getIntent().getStringExtra("thumbnailImageUrl");
    this.topicType = getIntent().getIntExtra("type", 0);
    this.essence = getIntent().getIntExtra("essence", 0);

    // Registers this instance through ReplyTopicActivity's static setter, so the latest detail
    // screen created is the one registered.
    ReplyTopicActivity.setReplyRetrunDelegate(this);
    this.postsUserList = new ArrayList<UserInfoModel>();
    this.iconUrls = new ArrayList<String>();

    // The per-board lookup runs only when the settings cache holds entries. Otherwise
    // settingModelPostInfo stays the empty SettingModel made above.
    if (this.application.getForumCacheData().getSettingModel().getSettingModelHash().size() > 0)
    {
      this.settingModelPostInfo = this.application.getForumCacheData().getSettingModel().getSettingModelHash().get(Integer.parseInt(String.valueOf(this.boardId)));
    }

    this.replyBottomView = new MCReplyBottomView(this);

    // With board settings present, attachments follow the board's post setting and recording is
    // turned off. With none, neither setter is called.
    if ((this.settingModelPostInfo != null) && (this.settingModelPostInfo.getPostSettingModel() != null))
    {
      this.replyBottomView.setAttachment(this.settingModelPostInfo.getPostSettingModel().getAllowPostAttachment());

      this.replyBottomView.setRecordPerm(false);
    }

    // Created last, so updateUIAfterUpload and onResume always find both containers.
    this.imageCache = new HashMap<String, WeakReference<Bitmap>>();
    this.uploadPictureList = new ArrayList<UploadPictureModel>();
  }

  protected void initViews() {
    // The layout is set first so the findViewById calls below run against it. replyBottomView was
    // created in initData, so initData must come before initViews.
    setContentView(this.resource.getLayoutId("mc_forum_posts_list_activity"));

    super.initViews();
    initListView();
    // Built after initListView. The activity is passed twice, once as the context and once as the
    // page delegate.
    this.pagerBar = new MCFooterPagerBar(this, this);
    this.backBtn = ((Button)findViewById(this.resource.getViewId("mc_forum_back_btn")));
    this.topReplyBtn = ((Button)findViewById(this.resource.getViewId("mc_forum_tar_reply_btn")));
    this.boardNameLayout = ((LinearLayout)findViewById(this.resource.getViewId("mc_forum_board_name_layout")));
    this.boardNameText = ((TextView)findViewById(this.resource.getViewId("mc_forum_board_name_text")));
    this.boardNameText.setText(this.boardName);
    this.selectArrowImg = ((ImageView)findViewById(this.resource.getViewId("mc_forum_select_arrow_img")));
    this.dropdownSelectBox = ((LinearLayout)findViewById(this.resource.getViewId("mc_forum_dropdown_select_box")));
    this.postsByDescText = ((TextView)findViewById(this.resource.getViewId("mc_forum_posts_by_desc_text")));
    this.postsByAscText = ((TextView)findViewById(this.resource.getViewId("mc_forum_posts_by_asc_text")));
    this.transparentLayout = ((RelativeLayout)findViewById(this.resource.getViewId("mc_forum_transparent_box")));

    this.bottomBarBox = ((RelativeLayout)findViewById(this.resource.getViewId("mc_forum_bottom_bar_box")));
    this.mentionFriendLayout = ((RelativeLayout)findViewById(this.resource.getViewId("mc_froum_mention_friend_box")));
    this.noMEntionFriendText = ((TextView)findViewById(this.resource.getViewId("mc_forum_no_mention_friend_Text")));
    this.metionFriedtList = ((ListView)findViewById(this.resource.getViewId("mc_forum_mention_friend_list")));

    // The reply bar created in initData is placed inside the bottom box, which onPostExecute later
    // shows or hides.
    this.bottomBarBox.addView(this.replyBottomView.getView());

    // Gives the reply bar the mention-friend views from this layout so it can fill and show the
    // friend list.
    this.replyBottomView.setMentionFriendLayout(this.mentionFriendLayout);
    this.replyBottomView.setNoMEntionFriendText(this.noMEntionFriendText);
    this.replyBottomView.setMetionFriedtList(this.metionFriedtList);

    // The footer pager starts hidden and is shown once a page loads successfully.
    this.postsListView = this.mListView;
    this.postsListView.addFooterView(this.pagerBar.getView());
    this.pagerBar.getView().setVisibility(View.GONE);
    // Starts empty, so the size checks in goToReplyPage work before the first load finishes.
    this.postsList = new ArrayList<PostsModel>();

    initAnimationAction();

    // The powered-by view is hidden only when MCForumHelper.isCopyright reports true.
    if (MCForumHelper.isCopyright(this))
      findViewById(this.resource.getViewId("mc_forum_power_by")).setVisibility(View.GONE);
  }

  /**
   * Overridable. initWidgetActions then registers the author-click listener on whatever adapter
   * this leaves in postsListAdapter, and each load replaces the adapter's data through
   * setPostsList.
   */
  protected void initListView()
  {
    this.postsListAdapter = new BasePostsDtailListAdapter(this, new ArrayList<PostsModel>());
    this.mListView.setAdapter(this.postsListAdapter);
  }

  /**
   * Both animations turn the arrow 180 degrees about its own centre in 250 ms. fillAfter keeps the
   * final angle, so the arrow stays flipped while the menu is open.
   */
  private void initAnimationAction()
  {
    // Pivot values of 0.5 relative to self put the pivot at the image centre. Down turns from 0 to
    // -180, and up turns from -180 back to 0, so each starts where the other ends.
    this.mAnimationDown = new RotateAnimation(0.0F, -180.0F, Animation.RELATIVE_TO_SELF, 0.5F, Animation.RELATIVE_TO_SELF, 0.5F);

    this.mAnimationDown.setInterpolator(new LinearInterpolator());
    this.mAnimationDown.setDuration(250L);
    this.mAnimationDown.setFillAfter(true);

    this.mAnimationUp = new RotateAnimation(-180.0F, 0.0F, Animation.RELATIVE_TO_SELF, 0.5F, Animation.RELATIVE_TO_SELF, 0.5F);

    this.mAnimationUp.setInterpolator(new LinearInterpolator());
    this.mAnimationUp.setDuration(250L);
    this.mAnimationUp.setFillAfter(true);
  }

  /**
   * Wires every click and touch handler. It needs the views from initViews and the adapter from
   * initListView to exist.
   */
  protected void initWidgetActions()
  {
    super.initWidgetActions();

    this.boardNameLayout.setOnClickListener(new View.OnClickListener()
    {
      public void onClick(View v)
      {
        // A hidden menu opens and a visible one closes.
        if (BasePostsDetailListActivity.this.dropdownSelectBox.getVisibility() == View.GONE)
        {
          // Opening the menu also shows the transparent layer, whose touch handler closes it
          // again.
          BasePostsDetailListActivity.this.changePopMenuVisible(true);
        }
        else
        {
          BasePostsDetailListActivity.this.changePopMenuVisible(false);
        }
      }

    });
    this.backBtn.setOnClickListener(new View.OnClickListener()
    {
      public void onClick(View v) {
        BasePostsDetailListActivity.this.back();
      }
    });
    this.topReplyBtn.setOnClickListener(new View.OnClickListener()
    {
      public void onClick(View v) {
        // Set before the status check, so a later permission result goes to ReplyTopicActivity
        // rather than posting the bar's text.
        BasePostsDetailListActivity.this.isTopReply = true;

        // Status 2 blocks replying and shows the deleted-topic message.
        if (BasePostsDetailListActivity.this.postsListAdapter.getTopicStatus() == 2) {
          Toast.makeText(BasePostsDetailListActivity.this, 
            BasePostsDetailListActivity.this.resource.getString("mc_forum_topic_delte"), Toast.LENGTH_LONG).show();
        }
        else
        {
          // Replaces any pending permission check so that an earlier tap cannot act after this
          // one.
          if (BasePostsDetailListActivity.this.permissionAsynTask != null) {
            BasePostsDetailListActivity.this.permissionAsynTask.cancel(true);
          }
          BasePostsDetailListActivity.this.permissionAsynTask = new ReplyPermissionAsynTask();
          BasePostsDetailListActivity.this.permissionAsynTask.execute();
        }
      }
    });
    this.postsByDescText.setOnClickListener(new View.OnClickListener()
    {
      public void onClick(View v) {
        BasePostsDetailListActivity.this.changePopMenuVisible(false);
        // The header now shows the chosen order's label instead of the board name.
        BasePostsDetailListActivity.this.boardNameText.setText(BasePostsDetailListActivity.this.postsByDescText.getText());
        BasePostsDetailListActivity.this.showPostsState = SHOW_POSTS_BY_DESC;
        // Both order choices restart at page 1, because a page number in one order does not cover
        // the same posts in the other.
        BasePostsDetailListActivity.this.pagerBar.goToPage(1);
      }
    });
    this.postsByAscText.setOnClickListener(new View.OnClickListener()
    {
      public void onClick(View v) {
        BasePostsDetailListActivity.this.changePopMenuVisible(false);
        BasePostsDetailListActivity.this.boardNameText.setText(BasePostsDetailListActivity.this.postsByAscText.getText());
        BasePostsDetailListActivity.this.showPostsState = SHOW_POSTS_BY_ASC;
        BasePostsDetailListActivity.this.pagerBar.goToPage(1);
      }
    });
    this.postsClickListener = new BasePostsDtailListAdapter.UserPostsClickListener()
    {
      public void onUserPostsClick(long topicOrReplyUserId) {
        BasePostsDetailListActivity.this.changePopMenuVisible(false);
        // Every click toggles the filter. For example, clicking author 5 filters to author 5, and
        // clicking any author after that, even another one, returns to the full ascending list.
        BasePostsDetailListActivity.this.isQueryAuthor = (!BasePostsDetailListActivity.this.isQueryAuthor);
        if (BasePostsDetailListActivity.this.isQueryAuthor) {
          BasePostsDetailListActivity.this.showPostsState = SHOW_POSTS_BY_USER;
          BasePostsDetailListActivity.this.authorId = topicOrReplyUserId;
          // Makes onPostExecute hide the reply bar while filtering by author.
          BasePostsDetailListActivity.this.isAuthorNotTopic = true;
        }
        else
        {
          BasePostsDetailListActivity.this.isAuthorNotTopic = false;
          BasePostsDetailListActivity.this.authorId = 0L;
          BasePostsDetailListActivity.this.showPostsState = SHOW_POSTS_BY_ASC;
        }
        BasePostsDetailListActivity.this.pagerBar.goToPage(1);
      }

      public boolean isQueryAuthor() {
        return BasePostsDetailListActivity.this.isQueryAuthor;
      }
    };
    // A login change reloads page 1 through the shared LoginReturnDelegate instance.
    LoginReturnDelegate.getInstance().setOnLoginChannelListener(new LoginReturnDelegate.OnLoginChannelListener()
    {
      public void changeLogin()
      {
        BasePostsDetailListActivity.this.pagerBar.goToPage(1);
      }
    });
    // The adapter gets the listener after the listener is built above; posts loaded earlier use
    // the same adapter object.
    this.postsListAdapter.setUserPostsClickListener(this.postsClickListener);

    // Returning false leaves the touch unconsumed, so it still reaches the transparent view's own
    // handling after the menu and reply panels close.
    this.transparentLayout.setOnTouchListener(new View.OnTouchListener()
    {
      public boolean onTouch(View v, MotionEvent event) {
        if (BasePostsDetailListActivity.this.transparentLayout.getVisibility() == View.VISIBLE) {
          BasePostsDetailListActivity.this.changePopMenuVisible(false);
          BasePostsDetailListActivity.this.replyBottomView.hideView();
        }

        return false;
      }
    });
    this.replyBottomView.setBottomLisener(new MCReplyBottomView.BottomLisener()
    {
      public void uplodAudio() {
        // A recorded clip is an inline reply, whatever the top reply button set before.
        BasePostsDetailListActivity.this.isTopReply = false;
        // Any earlier upload task is cancelled before a new one starts, so at most one upload
        // result is applied.
        if (BasePostsDetailListActivity.this.uploadAudioFileAsyncTask != null) {
          BasePostsDetailListActivity.this.uploadAudioFileAsyncTask.cancel(true);
        }
        BasePostsDetailListActivity.this.uploadAudioFileAsyncTask = new UploadAudioFileAsyncTask();
        BasePostsDetailListActivity.this.uploadAudioFileAsyncTask.execute();
      }

      public void sendReply() {
        // A bottom-bar send is always an inline reply with no audio. The audio path is reset
        // before the permission check reads it.
        BasePostsDetailListActivity.this.isTopReply = false;
        BasePostsDetailListActivity.this.audioPath = "";
        BasePostsDetailListActivity.this.isAudio = false;

        if (BasePostsDetailListActivity.this.postsListAdapter.getTopicStatus() == 2)
        {
          Toast.makeText(BasePostsDetailListActivity.this, 
            BasePostsDetailListActivity.this.resource.getString("mc_forum_topic_delte"), Toast.LENGTH_LONG).show();

          return;
        }

        // The bottom-bar path checks login before the permission request. The top-button path
        // skips this and checks later, inside ReplyPermissionAsynTask.
        if (LoginInterceptor.doInterceptor(BasePostsDetailListActivity.this, null, null)) {
          if (BasePostsDetailListActivity.this.permissionAsynTask != null) {
            BasePostsDetailListActivity.this.permissionAsynTask.cancel(true);
          }
          BasePostsDetailListActivity.this.permissionAsynTask = new ReplyPermissionAsynTask();
          BasePostsDetailListActivity.this.permissionAsynTask.execute();
        }
      }

      public void uploadPic() {
        // A new task is created on each tap and not stored in a field, so onDestroy does not
        // cancel it.
        new ImagePermissionAsynTask().execute();
      }
    });
  }

  /**
   * Called after a successful audio upload to delete the recording at the reply bar's record path.
   * The result of delete is ignored.
   */
  private void clearAudioTempFile()
  {
    File f = new File(this.replyBottomView.getRecordAbsolutePath());

    if (f.exists())
      f.delete();
  }

  /**
   * For each of the three states a new task is built on every call, since an AsyncTask instance
   * can execute only once. The page number travels as the third Long after boardId and topicId.
   */
  public void goToPage(int page)
  {
    // page arrives as an int from the pager and is boxed into a Long here; doInBackground narrows
    // it back to int before the service call.
    switch (this.showPostsState) {
    case SHOW_POSTS_BY_ASC:
      this.obtainPostsListTask = new ObtainPostsListTask();
      this.obtainPostsListTask.execute(new Long[] { Long.valueOf(this.boardId), Long.valueOf(this.topicId), Long.valueOf(page) });

      break;
    case SHOW_POSTS_BY_DESC:
      this.obtainPostsListByDescTask = new ObtainPostsListByDescTask();
      this.obtainPostsListByDescTask.execute(new Long[] { Long.valueOf(this.boardId), Long.valueOf(this.topicId), Long.valueOf(page) });

      break;
    case SHOW_POSTS_BY_USER:
      this.obtainPostsListByUserTask = new ObtainPostsListByUserTask();
      this.obtainPostsListByUserTask.execute(new Long[] { Long.valueOf(this.boardId), Long.valueOf(this.topicId), Long.valueOf(page) });

      break;
    default:
      this.obtainPostsListTask.execute(new Long[] { Long.valueOf(this.boardId), Long.valueOf(this.topicId), Long.valueOf(page) });
    }
  }

  /**
   * Order matters here: a pending reply reload runs first, then the topic flag in the shared cache
   * forces page 1, then the picker guard resets, then finished picture uploads are added to the
   * reply.
   */
  protected void onResume() {
    super.onResume();
    goToReplyPage();

    if (this.application.getForumCacheData().isActivityTopic()) {
      this.pagerBar.goToPage(1);
      this.application.getForumCacheData().setActivityTopic(false);
    }

    this.isClickTakePicture = false;

    // The message shows the uploaded count and the failed count, which is selected minus uploaded;
    // for example, 3 selected and 2 uploaded give 2 and 1.
    if (MCSelectImageHelper.getInstance().isUploaded()) {
      List<UploadPictureModel> models = MCSelectImageHelper.getInstance()
        .getUploadList();

      warnMessageByStr(MCStringBundleUtil.resolveString(this.resource
        .getStringId("mc_forum_publish_photo_upload_succ"), models
        .size() + "", getApplicationContext()) + 
        MCStringBundleUtil.resolveString(this.resource
        .getStringId("mc_forum_publish_photo_upload_fail"), 
        MCSelectImageHelper.getInstance()
        .getSelectedMap().size() - models
        .size() + "", 
        getApplicationContext()));

      // Each uploaded picture joins the pending reply's list and gets a preview in the reply bar
      // through updateUIAfterUpload.
      for (UploadPictureModel model : models) {
        this.uploadPictureList.add(model);

        updateUIAfterUpload(model.getPicPath(), 
          getUploadedBitmap(getPreviewBitmap(model.getFolderPath() + model
          .getName())));
      }

      // Resetting the helper keeps the next onResume from adding the same pictures again.
      MCSelectImageHelper.getInstance().setUploaded(false);
      MCSelectImageHelper.getInstance().getSelectedMap().clear();
    }
  }

  /**
   * Acts only when a reply was flagged and the pager is on or past its last page. A full page
   * makes the reply start a new page: for example, page 3 of 3 holding 10 posts with a total of 30
   * calls updatePagerInfo(31, 4) and then goes to page 4. Page 1 needs 11 entries before it counts
   * as full. Otherwise the current page reloads.
   */
  private void goToReplyPage()
  {
    int currentPage = this.pagerBar.getCurrentPage();
    int totalPage = this.pagerBar.getTotalPage();

    if ((currentPage >= totalPage) && (this.isReplyRefresh)) {
      if ((currentPage > 1) && (this.postsList.size() >= this.pageSize)) {
        this.pagerBar.updatePagerInfo(this.postsList.get(0).getTotalNum() + 1, totalPage + 1);
        currentPage++;
      } else if ((currentPage == 1) && (this.postsList.size() - 1 >= this.pageSize)) {
        this.pagerBar.updatePagerInfo(this.postsList.get(0).getTotalNum() + 1, totalPage + 1);
        currentPage++;
      }

      this.pagerBar.goToPage(currentPage);
    }
    // The flag asks for one reload at most; off the last page it is dropped.
    this.isReplyRefresh = false;
  }

  /**
   * Cancels the three load tasks, the permission check and the long-picture task, so their
   * onPostExecute never runs on a destroyed screen, then releases the adapter's resources.
   */
  protected void onDestroy()
  {
    super.onDestroy();
    if (this.obtainPostsListByDescTask != null) {
      this.obtainPostsListByDescTask.cancel(true);
    }
    if (this.obtainPostsListByUserTask != null) {
      this.obtainPostsListByUserTask.cancel(true);
    }
    if (this.obtainPostsListTask != null) {
      this.obtainPostsListTask.cancel(true);
    }
    if (this.permissionAsynTask != null) {
      this.permissionAsynTask.cancel(true);
    }
    if (this.longPicAsynTask != null) {
      this.longPicAsynTask.cancel(true);
    }
    this.postsListAdapter.destroy();
  }

  /**
   * Exposes the footer pager.
   */
  public MCFooterPagerBar getPagerBar() {
    return this.pagerBar;
  }

  /**
   * The default delegate reloads the page the pager currently shows.
   */
  public RefreshContentDelegate getRefreshContentDelegate() {
    return this.refreshContentDelegate;
  }

  /**
   * Replacing the delegate changes only what getRefreshContentDelegate returns; onRefresh keeps
   * reloading the current page itself.
   */
  public void setRefreshContentDelegate(RefreshContentDelegate refreshContentDelegate) {
    this.refreshContentDelegate = refreshContentDelegate;
  }

  public boolean onKeyDown(int keyCode, KeyEvent event) {
    boolean handled = false;

    // Back closes the topmost open panel in this order: order menu, mention list, more
    // box, then face box with its button icon reset. Only when none is open does the base class
    // handle the key.
    if (keyCode == KeyEvent.KEYCODE_BACK) {
      // When a panel is closed here, handled stays false and super.onKeyDown is not called, so the
      // back press does not go on to the base class.
      if (this.dropdownSelectBox.getVisibility() == View.VISIBLE)
        changePopMenuVisible(false);
      else if ((this.replyBottomView.mentionFriendLayout != null) && (this.mentionFriendLayout.getVisibility() == View.VISIBLE))
        this.mentionFriendLayout.setVisibility(View.GONE);
      else if ((this.replyBottomView.moreBox != null) && (this.replyBottomView.moreBox.getVisibility() == View.VISIBLE))
        this.replyBottomView.moreBox.setVisibility(View.GONE);
      else if ((this.replyBottomView.faceBox != null) && (this.replyBottomView.faceBox.getVisibility() == View.VISIBLE)) {
        this.replyBottomView.faceBox.setVisibility(View.GONE);
        this.replyBottomView.faceBtn.setBackgroundResource(this.resource.getDrawableId("mc_forum_chat_icon1"));
      } else {
        handled = super.onKeyDown(keyCode, event);
      }
    } else {
      handled = super.onKeyDown(keyCode, event);
    }

    return handled;
  }

  /**
   * A call that matches the current state does nothing, so the arrow only rotates on a real
   * change. The transparent layer is shown and hidden together with the menu, so a touch outside
   * the menu closes it.
   */
  public void changePopMenuVisible(boolean isShowPopMenu) {
    if (this.isShowPopMenu != isShowPopMenu) {
      this.isShowPopMenu = isShowPopMenu;
      if (this.isShowPopMenu) {
        this.dropdownSelectBox.setVisibility(View.VISIBLE);
        this.transparentLayout.setVisibility(View.VISIBLE);
        this.selectArrowImg.startAnimation(this.mAnimationDown);
      } else {
        this.dropdownSelectBox.setVisibility(View.GONE);
        this.transparentLayout.setVisibility(View.GONE);
        this.selectArrowImg.startAnimation(this.mAnimationUp);
      }
    }
  }

  /**
   * Pull-down refresh reloads the current page. goToPage reads showPostsState and authorId, so the
   * order and author filter are kept.
   */
  public void onRefresh()
  {
    this.pagerBar.goToPage(this.pagerBar.getCurrentPage());
  }

  /**
   * Only sets the flag; the page is not reloaded until goToReplyPage runs in onResume.
   */
  public void replyReturn()
  {
    this.isReplyRefresh = true;
  }

  /**
   * Each entry gives its topic's author or, when it has no topic, its reply's author, so every
   * entry must carry one of the two. Duplicates are dropped by userId and the first nickname is
   * kept: posts by users 5, 7 and 5 give [5, 7].
   */
  private List<UserInfoModel> getPostsUserList(List<PostsModel> postsList)
  {
    List<UserInfoModel> userlist = new ArrayList<UserInfoModel>();
    for (PostsModel postsModel : postsList) {
      UserInfoModel user = new UserInfoModel();
      TopicModel topic = postsModel.getTopic();

      if (topic != null) {
        user.setNickname(topic.getUserNickName());
        user.setUserId(topic.getUserId());
        user.setPlatformId(0L);
      } else {
        ReplyModel reply = postsModel.getReply();
        user.setNickname(reply.getUserNickName());
        user.setUserId(reply.getReplyUserId());
        user.setPlatformId(0L);
      }

      if (!isContainUser(userlist, user)) {
        userlist.add(user);
      }
    }
    return userlist;
  }

  /**
   * Linear scan that matches on userId only; the nickname and platform id are ignored.
   */
  private boolean isContainUser(List<UserInfoModel> userlist, UserInfoModel user) {
    boolean contained = false;
    for (UserInfoModel userInfo : userlist) {
      if (userInfo.getUserId() == user.getUserId()) {
        contained = true;
        break;
      }
    }
    return contained;
  }

  public List<UserInfoModel> getPostsUserList() {
    return this.postsUserList;
  }

  public void setPostsUserList(List<UserInfoModel> postsUserList) {
    this.postsUserList = postsUserList;
  }

  /**
   * Only entries with post type 0 contribute, through their reply content lists, so a page of
   * topic-only entries gives an empty list.
   */
  protected List<String> getImageURL(List<PostsModel> postsList)
  {
    List<String> imgUrl = new ArrayList<String>();
    int j = postsList.size();

    for (int i = 0; i < j; i++) {
      PostsModel posts = postsList.get(i);
      if (posts.getPostType() == 0) {
        ReplyModel replyModel = posts.getReply();
        imgUrl.addAll(getTopicContentListImg(replyModel.getReplyContentList()));
      }
    }
    return imgUrl;
  }

  /**
   * Type 1 entries take the icon from their topic and all other types from their reply. The icon
   * base URL and name are joined, formatted at 100x100 and appended to iconUrls.
   */
  private void getIconURL(List<PostsModel> postsList)
  {
    int j = postsList.size();
    for (int i = 0; i < j; i++) {
      PostsModel posts = postsList.get(i);
      if (posts.getPostType() == 1) {
        TopicModel topicModel = posts.getTopic();
        if (!StringUtil.isEmpty(topicModel.getIcon())) {
          String icon = topicModel.getIconUrl() + topicModel.getIcon();
          if (!this.iconUrls.contains(icon))
            this.iconUrls.add(AsyncTaskLoaderImage.formatUrl(icon, "100x100"));
        }
      }
      else {
        ReplyModel replyModel = posts.getReply();
        if (!StringUtil.isEmpty(replyModel.getIcon())) {
          String icon = replyModel.getIconUrl() + replyModel.getIcon();
          if (!this.iconUrls.contains(icon))
            this.iconUrls.add(AsyncTaskLoaderImage.formatUrl(icon, "100x100"));
        }
      }
    }
  }

  /**
   * A null or empty list gives an empty result. Only type 1 entries whose base URL is not null,
   * not blank and not the literal text "null" are used, and each gives baseUrl plus infor
   * formatted at 320x480.
   */
  private List<String> getTopicContentListImg(List<TopicContentModel> topicContentList)
  {
    List<String> imgUrl = new ArrayList<String>();
    if ((topicContentList != null) && (!topicContentList.isEmpty())) {
      int n = topicContentList.size();
      for (int k = 0; k < n; k++) {
        TopicContentModel topicContent = topicContentList.get(k);
        if ((topicContent.getType() != 1) || 
          (topicContent.getBaseUrl() == null) || 
          (topicContent.getBaseUrl().trim()
          .equals("")) || 
          (topicContent.getBaseUrl().trim()
          .equals("null")))
          continue;
        imgUrl.add(AsyncTaskLoaderImage.formatUrl(topicContent.getBaseUrl() + topicContent.getInfor(), "320x480"));
      }
    }

    return imgUrl;
  }

  protected void onPause()
  {
    super.onPause();

    // STATUS_STOP is sent tagged with this instance's toString(), the tag
    // MediaPlayerBroadCastReceiver matches on. It goes out whenever the activity pauses and before
    // each page load.
    Intent intent = new Intent(this, MediaService.class);
    // The instance's toString is the tag sent here, the same one MediaPlayerBroadCastReceiver
    // checks.
    intent.putExtra("service_tag", toString());
    intent.putExtra("service_status", MediaService.STATUS_STOP);
    startService(intent);
  }

  /**
   * Filters on an action built from a fixed prefix plus the package name, so only broadcasts with
   * that exact action reach the receiver.
   */
  protected void onStart()
  {
    super.onStart();
    if (this.mediaPlayerBroadCastReceiver == null) {
      this.mediaPlayerBroadCastReceiver = new MediaPlayerBroadCastReceiver();
    }

    IntentFilter filter = new IntentFilter("com_brasanix_media_service" + getPackageName());

    registerReceiver(this.mediaPlayerBroadCastReceiver, filter);
  }

  /**
   * Unregisters the object registered in onStart and keeps it for the next start.
   */
  protected void onStop()
  {
    super.onStop();
    if (this.mediaPlayerBroadCastReceiver != null)
      unregisterReceiver(this.mediaPlayerBroadCastReceiver);
  }

  /**
   * Clears the shared image helper's selections, albums, upload map and uploaded flag before
   * opening the picker. onResume later reads the helper's uploaded flag to take the results.
   */
  private void localMorePhotoListener()
  {
    if (!this.isClickTakePicture) {
      this.isClickTakePicture = true;
      MCSelectImageHelper.getInstance().getSelectedMap().clear();
      MCSelectImageHelper.getInstance().getPictureAlbumList().clear();
      MCSelectImageHelper.getInstance().getUploadPictureMap().clear();
      MCSelectImageHelper.getInstance().setUploaded(false);
      startActivity(new Intent(this, BasePhotoListActivity.class));
    }
  }

  protected void exitNoSaveEvent()
  {
  }

  /**
   * Reports that nothing changed; the two exit hooks beside it do nothing in this class.
   */
  protected boolean exitCheckChanged()
  {
    return false;
  }

  protected void exitSaveEvent()
  {
  }

  protected void updateUIAfterUpload()
  {
    // Forwards the inherited iconPath and bitmap fields to the two-argument version.
    updateUIAfterUpload(this.iconPath, this.bitmap);
  }

  protected void updateUIAfterUpload(String iconPath, Bitmap bitmap) {
    // The path is cached first, and then the list returned by the reply bar replaces
    // uploadPictureList.
    this.imageCache.put(iconPath, new WeakReference<Bitmap>(bitmap));
    this.uploadPictureList = this.replyBottomView.setPhotosView(bitmap, this.uploadPictureList);
  }

  /**
   * Joins the aids of the pending pictures with commas in list order, for example aids 11 and 12
   * give "11,12". An empty list gives an empty string.
   */
  private String getAid() {
    String aid = "";

    for (int i = 0; i < this.uploadPictureList.size(); i++) {
      UploadPictureModel pictureModel = this.uploadPictureList.get(i);
      if (aid.equals(""))
        aid = aid + pictureModel.getAid();
      else
        aid = aid + "," + pictureModel.getAid();
    }

    return aid;
  }

  private class ObtainPostsListByDescTask extends BasePostsDetailListActivity.AbstractObtainPostsListTask
  {
    private ObtainPostsListByDescTask()
    {
      super();
    }

    /**
     * Descending order. Same arguments as the ascending call, including the current authorId.
     */
    protected List<PostsModel> getPosts(long boardId, long topicId, int page) {
      return BasePostsDetailListActivity.this.postsService.getPostsByDesc(boardId, topicId, page, BasePostsDetailListActivity.this.pageSize, BasePostsDetailListActivity.this.authorId);
    }
  }

  private class ObtainPostsListTask extends BasePostsDetailListActivity.AbstractObtainPostsListTask
  {
    private ObtainPostsListTask()
    {
      super();
    }

    protected List<PostsModel> getPosts(long boardId, long topicId, int page)
    {
      // Ascending order with pageSize and the current authorId.
      return BasePostsDetailListActivity.this.postsService.getPosts(boardId, topicId, page, BasePostsDetailListActivity.this.pageSize, BasePostsDetailListActivity.this.authorId);
    }
  }

  private class ObtainPostsListByUserTask extends BasePostsDetailListActivity.AbstractObtainPostsListTask
  {
    private ObtainPostsListByUserTask()
    {
      super();
    }

    /**
     * The only call that passes authorId before the page number.
     */
    protected List<PostsModel> getPosts(long boardId, long topicId, int page) {
      return BasePostsDetailListActivity.this.postsService.getUserPosts(boardId, topicId, BasePostsDetailListActivity.this.authorId, page, BasePostsDetailListActivity.this.pageSize);
    }
  }

  /**
   * Shared flow for the three page loads. Subclasses supply only the service call, all with
   * pageSize and the current authorId, which is 0 when not filtering.
   */
  private abstract class AbstractObtainPostsListTask extends AsyncTask<Long, Void, List< PostsModel >>
  {
    /**
     * Holds no state of its own. All results are written to the outer activity's fields.
     */
    private AbstractObtainPostsListTask()
    {
    }

    protected void onPreExecute()
    {
      super.onPreExecute();

      // Scrolls to the top and shows the loading header. The pager footer is re-added if a
      // single-page result removed it, then hidden until data arrives. STATUS_STOP is sent
      // for this activity as in onPause.
      BasePostsDetailListActivity.this.postsListView.setSelection(0);
      BasePostsDetailListActivity.this.onHeadLoading();

      if (BasePostsDetailListActivity.this.postsListView.getFooterViewsCount() == 0) {
        BasePostsDetailListActivity.this.postsListView.addFooterView(BasePostsDetailListActivity.this.pagerBar.getView());
      }

      BasePostsDetailListActivity.this.pagerBar.getView().setVisibility(View.GONE);

      Intent intent = new Intent(BasePostsDetailListActivity.this, MediaService.class);
      intent.putExtra("service_tag", BasePostsDetailListActivity.this.toString());
      intent.putExtra("service_status", MediaService.STATUS_STOP);
      BasePostsDetailListActivity.this.startService(intent);
    }

    /**
     * Parameters arrive in the order boardId, topicId, page. page is narrowed to int for the
     * service call.
     */
    protected List<PostsModel> doInBackground(Long[] params)
    {
      long boardId = params[0].longValue();
      long topicId = params[1].longValue();
      long page = params[2].longValue();

      BasePostsDetailListActivity.this.currPage = page;

      return getPosts(boardId, topicId, (int)page);
    }

    /**
     * Runs on the worker thread inside doInBackground, so an implementation must not touch views.
     */
    protected abstract List<PostsModel> getPosts(long boardId, long topicId, int page);

    /**
     * endUpdate runs first, so the pull-down refresh ends on every outcome. An error code on the
     * first entry hides the reply bar and shows "-1" as the JSON error text and any other code as
     * is. A null or empty result shows the no-data message and leaves the previous page and list
     * in place.
     */
    protected void onPostExecute(List<PostsModel> result) {
      super.onPostExecute(result);
      BasePostsDetailListActivity.this.endUpdate();
      if ((result != null) && (result.size() > 0)) {
        if (!StringUtil.isEmpty(result.get(0).getErrorCode())) {
          BasePostsDetailListActivity.this.bottomBarBox.setVisibility(View.GONE);
          if (result.get(0).getErrorCode().equals("-1"))
            Toast.makeText(BasePostsDetailListActivity.this, BasePostsDetailListActivity.this.resource.getString("mc_forum_json_error"), Toast.LENGTH_SHORT).show();
          else {
            Toast.makeText(BasePostsDetailListActivity.this, result.get(0).getErrorCode(), Toast.LENGTH_SHORT).show();
          }
        }
        else
        {
          // The reply bar appears after a successful load unless the author filter is on.
          if (!BasePostsDetailListActivity.this.isAuthorNotTopic) {
            BasePostsDetailListActivity.this.bottomBarBox.setVisibility(View.VISIBLE);
          } else {
            BasePostsDetailListActivity.this.bottomBarBox.setVisibility(View.GONE);
          }
          BasePostsDetailListActivity.this.getIconURL(result);
          BasePostsDetailListActivity.this.pagerBar.getView().setVisibility(View.VISIBLE);
          BasePostsDetailListActivity.this.postsList = result;
          BasePostsDetailListActivity.this.postsUserList = BasePostsDetailListActivity.this.getPostsUserList(BasePostsDetailListActivity.this.postsList);
          BasePostsDetailListActivity.this.replyBottomView.setPostsUserList(BasePostsDetailListActivity.this.postsUserList);
          // Totals come from the first post, and the pager gets the total count and pageSize.
          // With one page or less the footer is removed.
          BasePostsDetailListActivity.this.pagerBar.updatePagerInfo(BasePostsDetailListActivity.this.postsList.get(0).getTotalNum(), BasePostsDetailListActivity.this.pageSize);
          // The footer is removed when the pager reports one page or fewer; the next onPreExecute
          // adds it back.
          if ((BasePostsDetailListActivity.this.pagerBar.getTotalPage() <= 1) && 
            (BasePostsDetailListActivity.this.postsListView.getFooterViewsCount() > 0)) {
            BasePostsDetailListActivity.this.postsListView.removeFooterView(BasePostsDetailListActivity.this.pagerBar.getView());
          }
          BasePostsDetailListActivity.this.postsListAdapter.setEssence(BasePostsDetailListActivity.this.essence);
          BasePostsDetailListActivity.this.postsListAdapter.setPostsList(BasePostsDetailListActivity.this.postsList);
          // Invalidation followed by a change notice makes the list rebuild its rows from the new
          // page.
          BasePostsDetailListActivity.this.postsListAdapter.notifyDataSetInvalidated();
          BasePostsDetailListActivity.this.postsListAdapter.notifyDataSetChanged();

          // Returns to the first row once the new rows are in place.
          if (BasePostsDetailListActivity.this.postsListAdapter.getCount() > 0)
            BasePostsDetailListActivity.this.postsListView.setSelection(0);
        }
      }
      else {
        Toast.makeText(BasePostsDetailListActivity.this, 
          BasePostsDetailListActivity.this.getString(BasePostsDetailListActivity.this.resource.getStringId("mc_forum_no_data")), Toast.LENGTH_SHORT)
          .show();
      }
    }
  }

  /**
   * Registered per activity instance, so only broadcasts tagged with this instance's toString
   * update the adapter. The sound model is passed on as read, null if the extra is absent.
   */
  public class MediaPlayerBroadCastReceiver extends BroadcastReceiver
  {
    private String tag;
    private SoundModel currSoundModel = null;

    public void onReceive(Context context, Intent intent) {
      this.tag = intent.getStringExtra("service_tag");
      if ((this.tag != null) && (this.tag.equals(BasePostsDetailListActivity.this.toString()))) {
        this.currSoundModel = ((SoundModel)intent.getSerializableExtra("service_model"));

        BasePostsDetailListActivity.this.postsListAdapter.updateReceivePlayImg(this.currSoundModel);
      }
    }
  }

  private class UploadAudioFileAsyncTask extends AsyncTask<Void, Void, UploadPictureModel>
  {
    private UploadAudioFileAsyncTask()
    {
    }

    /**
     * The progress dialog is tied to this task by the reference passed with it.
     */
    protected void onPreExecute()
    {
      BasePostsDetailListActivity.this.showProgressDialog("mc_forum_warn_update_recored", this);
    }

    /**
     * Builds an "audio" upload request for the file at the reply bar's record path and this board,
     * then uploads that same file.
     */
    protected UploadPictureModel doInBackground(Void[] params) {
      PostsService postsService = new PostsServiceImpl(BasePostsDetailListActivity.this);
      String uploadJson = postsService.createUploadJson("audio", BasePostsDetailListActivity.this.replyBottomView.getRecordAbsolutePath(), BasePostsDetailListActivity.this.boardId);
      return postsService.uploadAttachment(uploadJson, BasePostsDetailListActivity.this.replyBottomView.getRecordAbsolutePath());
    }

    /**
     * A picPath starting with "#" carries an error code after the "#"; a code equal to the literal
     * "BasePublishTopicActivityWithAudio" is not shown. Any other path is the uploaded file: the
     * clip is kept for the reply, the temp file is deleted and the permission check starts.
     * isTopReply is false here, so that check posts inline.
     */
    protected void onPostExecute(UploadPictureModel result)
    {
      BasePostsDetailListActivity.this.hideProgressDialog();
      if (result != null) {
        String path = result.getPicPath();
        if (path.startsWith("#")) {
          // startsWith("#") makes indexOf return 0, so this drops one character: "#x" gives "x".
          String errorCode = path.substring(path.indexOf("#") + 1, 
            path.length());
          if ((errorCode != null) && 
            (!errorCode.equals("BasePublishTopicActivityWithAudio"))) {
            BasePostsDetailListActivity.this.warnMessageByStr(MCForumErrorUtil.convertErrorCode(BasePostsDetailListActivity.this, errorCode));
          }
        }
        else
        {
          BasePostsDetailListActivity.this.isAudio = true;
          BasePostsDetailListActivity.this.audioPath = path;
          BasePostsDetailListActivity.this.warnMessageById("mc_forum_warn_update_succ");
          BasePostsDetailListActivity.this.clearAudioTempFile();
          BasePostsDetailListActivity.this.replyBottomView.hideView();

          if (BasePostsDetailListActivity.this.permissionAsynTask != null) {
            BasePostsDetailListActivity.this.permissionAsynTask.cancel(true);
          }
          BasePostsDetailListActivity.this.permissionAsynTask = new ReplyPermissionAsynTask();
          BasePostsDetailListActivity.this.permissionAsynTask.execute();
        }
      } else {
        // A null result means the upload returned nothing; only a general failure notice is shown.
        BasePostsDetailListActivity.this.warnMessageById("mc_forum_warn_update_fail");
      }
    }
  }

  class ImagePermissionAsynTask extends AsyncTask<Void, Void, String>
  {
    ImagePermissionAsynTask()
    {
    }

    /**
     * A new service instance is made for the check on the worker thread.
     */
    protected String doInBackground(Void[] params)
    {
      PostsService postsService = new PostsServiceImpl(BasePostsDetailListActivity.this);
      return postsService.getImagePermission(BasePostsDetailListActivity.this.boardId);
    }

    /**
     * A null result grants permission and opens the photo-source dialog. Any non-null result
     * denies it: a non-empty code is converted and shown first, and then the permission notice is
     * shown.
     */
    protected void onPostExecute(String result)
    {
      super.onPostExecute(result);

      if (result != null) {
        if (!result.equals("")) {
          BasePostsDetailListActivity.this.warnMessageByStr(MCForumErrorUtil.convertErrorCode(BasePostsDetailListActivity.this, result));
        }

        Toast.makeText(BasePostsDetailListActivity.this, BasePostsDetailListActivity.this
          .getResources().getString(BasePostsDetailListActivity.this.resource
          .getStringId("mc_forum_image_permission")), Toast.LENGTH_LONG).show();
      } else {
        final String[] names = { 
          BasePostsDetailListActivity.this.resource.getString("mc_forum_take_photo"), 
          BasePostsDetailListActivity.this.resource.getString("mc_forum_gallery_pic") };

        new AlertDialog.Builder(BasePostsDetailListActivity.this)
          .setTitle(BasePostsDetailListActivity.this.resource.getString("mc_forum_publish_choose"))
          .setItems(names, new DialogInterface.OnClickListener() {
          public void onClick(DialogInterface dialog, int which) {
            // The choice is found by comparing the chosen label with the two resource strings, so
            // the labels must stay distinct.
            if (names[which].equals(BasePostsDetailListActivity.this.resource.getString("mc_forum_take_photo")))
              BasePostsDetailListActivity.this.cameraPhotoListener();
            else if (names[which].equals(BasePostsDetailListActivity.this.resource.getString("mc_forum_gallery_pic")))
              BasePostsDetailListActivity.this.localMorePhotoListener();
          }
        }).show();
      }
    }
  }

  private class ReplyAsyncTask extends AsyncTask<String, Void, String>
  {
    private ReplyAsyncTask()
    {
    }

    /**
     * Errors while showing the dialog are swallowed, so the reply still goes out.
     */
    protected void onPreExecute() {
      try {
        BasePostsDetailListActivity.this.showProgressDialog("mc_forum_warn_reply", this);
      }
      catch (Exception e)
      {
      }
    }

    /**
     * Parameters are strings in the order board id, topic id, content, title, reply target id, and
     * the ids are parsed back to longs. Location data comes from the reply bar, and the picture
     * aids come from getAid.
     */
    protected String doInBackground(String[] params) {
      PostsService postsService = new PostsServiceImpl(BasePostsDetailListActivity.this);
      long boardId = Long.parseLong(params[0]);
      long topicId = Long.parseLong(params[1]);
      String rContent = params[2];
      String rTitle = params[3];
      long toReplyId = Long.parseLong(params[4]);

      return postsService.replyTopic(boardId, topicId, rContent, rTitle, toReplyId, false, 0L, BasePostsDetailListActivity.this.replyBottomView.getLongitude(), BasePostsDetailListActivity.this.replyBottomView.getLatitude(), BasePostsDetailListActivity.this.replyBottomView.getLocationStr(), BasePostsDetailListActivity.this.replyBottomView.getRequireLocation(), BasePostsDetailListActivity.this.getAid(), new SettingModel());
    }

    /**
     * A null result is success. A non-empty result is converted and shown with the publish-failed
     * text. An empty string shows nothing and keeps the typed text and pictures.
     */
    protected void onPostExecute(String result) {
      try {
        BasePostsDetailListActivity.this.hideProgressDialog();
      }
      catch (Exception e)
      {
      }
      if (result != null) {
        if (!result.equals("")) {
          BasePostsDetailListActivity.this.warnMessageByStr(MCForumErrorUtil.convertErrorCode(BasePostsDetailListActivity.this, result) + "\n" + BasePostsDetailListActivity.this.getString(BasePostsDetailListActivity.this.resource.getStringId("mc_forum_warn_publish_fail")));
        }
      }
      else {
        BasePostsDetailListActivity.this.hideSoftKeyboard();
        // The flag makes goToReplyPage reload the last page, moving on when the reply overflowed
        // it. An earlier page is reloaded by onRefresh.
        BasePostsDetailListActivity.this.isReplyRefresh = true;
        BasePostsDetailListActivity.this.warnMessageById("mc_forum_reply_succ");
        BasePostsDetailListActivity.this.replyBottomView.getReplyEdit().setText("");
        // The posted reply's pictures are not sent again; sendReply drops its clip.
        BasePostsDetailListActivity.this.uploadPictureList.clear();
        BasePostsDetailListActivity.this.replyBottomView.clearPhotosView();
        BasePostsDetailListActivity.this.replyBottomView.hideView();
        if (BasePostsDetailListActivity.this.pagerBar.getCurrentPage() < BasePostsDetailListActivity.this.pagerBar.getTotalPage())
          BasePostsDetailListActivity.this.onRefresh();
        // On the last page this reloads, moving to a new page if the reply overflowed; it clears
        // isReplyRefresh in every case.
        BasePostsDetailListActivity.this.goToReplyPage();
      }
    }
  }

  class ReplyPermissionAsynTask extends AsyncTask<Void, Void, String>
  {
    ReplyPermissionAsynTask()
    {
    }

    /**
     * Same null-means-allowed contract as the image permission check.
     */
    protected String doInBackground(Void[] params)
    {
      PostsService postsService = new PostsServiceImpl(BasePostsDetailListActivity.this);
      return postsService.getReplyPermission(BasePostsDetailListActivity.this.boardId);
    }

    /**
     * A non-null result blocks the reply as in ImagePermissionAsynTask. Otherwise isTopReply picks
     * the full reply screen or an inline post.
     */
    protected void onPostExecute(String result)
    {
      super.onPostExecute(result);

      if (result != null) {
        if (!result.equals("")) {
          BasePostsDetailListActivity.this.warnMessageByStr(MCForumErrorUtil.convertErrorCode(BasePostsDetailListActivity.this, result));
        }
        Toast.makeText(BasePostsDetailListActivity.this, BasePostsDetailListActivity.this
          .getResources().getString(BasePostsDetailListActivity.this.resource
          .getStringId("mc_forum_reply_permission")), Toast.LENGTH_LONG).show();
      }
      else if (BasePostsDetailListActivity.this.isTopReply) {
        // The map handed to LoginInterceptor carries the same values as the intent extras below,
        // with -1 as the reply target and no quoted topic.
        HashMap param = new HashMap();
        param.put("boardId", Long.valueOf(BasePostsDetailListActivity.this.boardId));
        param.put("boardName", BasePostsDetailListActivity.this.boardName);
        param.put("topicId", Long.valueOf(BasePostsDetailListActivity.this.topicId));
        param.put("toReplyId", Long.valueOf(-1L));
        param.put("isQuoteTopic", Boolean.valueOf(false));
        param.put("postsUserList", (ArrayList)BasePostsDetailListActivity.this.postsUserList);
        if (LoginInterceptor.doInterceptor(BasePostsDetailListActivity.this, ReplyTopicActivity.class, param)) {
          Intent intent = new Intent(BasePostsDetailListActivity.this, ReplyTopicActivity.class);

          intent.putExtra("boardId", BasePostsDetailListActivity.this.boardId);
          intent.putExtra("boardName", BasePostsDetailListActivity.this.boardName);
          intent.putExtra("topicId", BasePostsDetailListActivity.this.topicId);
          intent.putExtra("toReplyId", -1L);
          intent.putExtra("isQuoteTopic", false);
          intent.putExtra("postsUserList", (ArrayList)BasePostsDetailListActivity.this.postsUserList);
          BasePostsDetailListActivity.this.startActivity(intent);
        }
      }
      else if (LoginInterceptor.doInterceptor(BasePostsDetailListActivity.this, null, null)) {
        String content = BasePostsDetailListActivity.this.replyBottomView.getReplyEdit().getText().toString();

        // Needs an uploaded clip, non-empty text or at least one picture; otherwise the
        // minimum-length warning is shown and nothing is sent.
        if ((BasePostsDetailListActivity.this.isAudio) || (!StringUtil.isEmpty(content)) || (BasePostsDetailListActivity.this.uploadPictureList.size() > 0)) {
          String contentStr = BasePostsDetailListActivity.this.postsService.createPublishTopicJson(content, String.valueOf(BasePostsDetailListActivity.this.splitChar), String.valueOf(BasePostsDetailListActivity.this.tagImg), BasePostsDetailListActivity.this.replyBottomView.getMentionedFriend(), BasePostsDetailListActivity.this.audioPath, BasePostsDetailListActivity.this.uploadPictureList);

          // Only the newest reply task is kept; starting one cancels any earlier task still held
          // in the field.
          if (BasePostsDetailListActivity.this.replyAsyncTask != null) {
            BasePostsDetailListActivity.this.replyAsyncTask.cancel(true);
          }
          BasePostsDetailListActivity.this.replyAsyncTask = new ReplyAsyncTask();
          BasePostsDetailListActivity.this.replyAsyncTask.execute(new String[] { "" + 
            BasePostsDetailListActivity.this.boardId, "" + BasePostsDetailListActivity.this.topicId, contentStr, "", "-1" });
        }
        else {
          BasePostsDetailListActivity.this.warnMessageById("mc_forum_publish_min_length_error");
        }
      }
    }
  }
}
