/*
 * Builds and runs the reply bar under a forum post: a text field with a send button, a
 * hold-to-record voice button, an emoji pager, and a "more" panel for location, nearby places,
 * friend mentions and pictures. The constructor inflates the bar, loads any stored location and
 * sets up a location client. The face and more panels come from view stubs that inflate on first
 * use. The keyboardState field, written through changeKeyboardState, picks whether the soft
 * keyboard or the face box is open, and the click handlers go through it and updateMoreBtn so the
 * panels replace one another. Results go to the host through BottomLisener, and the host reads
 * location, mentions and the reply field back through getters. Worker threads and the AsyncTask
 * change widgets only by posting to mHandler, and they share recording state through mRecorder and
 * isRecording.
 */
package com.brasanix.base.activity.view;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.media.MediaRecorder;
import android.os.AsyncTask;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewStub;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.brasanix.base.activity.adapter.FacePagerAdapter;
import com.brasanix.base.activity.adapter.MetionFriendAdapter;
import com.brasanix.base.activity.adapter.PoiAdapter;
import com.brasanix.base.activity.service.LoginInterceptor;
import com.brasanix.base.activity.utils.AudioRecordUtil;
import com.brasanix.base.activity.utils.MCFaceUtil;
import com.brasanix.base.activity.utils.MCForumErrorUtil;
import com.brasanix.base.activity.utils.MCStringBundleUtil;
import com.brasanix.forum.android.db.MentionFriendDBUtil;
import com.brasanix.forum.android.db.SharedPreferencesDB;
import com.brasanix.forum.android.model.LocationModel;
import com.brasanix.forum.android.model.UploadPictureModel;
import com.brasanix.forum.android.model.UserInfoModel;
import com.brasanix.forum.android.service.LocationService;
import com.brasanix.forum.android.service.MentionFriendService;
import com.brasanix.forum.android.service.delegate.MCLocationListener;
import com.brasanix.forum.android.service.impl.LocationServiceImpl;
import com.brasanix.forum.android.service.impl.MentionFriendServiceImpl;
import com.brasanix.forum.android.service.impl.UserServiceImpl;
import com.brasanix.forum.android.util.LocationUtil;
import com.brasanix.forum.android.util.MCLibIOUtil;
import com.brasanix.forum.android.util.MCResource;
import com.brasanix.forum.android.util.PhoneUtil;
import com.brasanix.forum.android.util.StringUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * Bottom bar
 * used to input text and for other operations
 *
 */
public class MCReplyBottomView {

	/**
	 * Number of amplitude steps. MonitorThread scales getMaxAmplitude, which ranges from 0 to
	 * 32767, into the range 0 to 19 with this value.
	 */
	public static final int MAX_UV_VALUE = 20;

	/**
	 * A limit in whole seconds. When the elapsed time reaches it, TimeThread stops the recording
	 * by itself.
	 */
	public static final int MAX_RECORD_TIME = 59;

	/**
	 * The file name never changes, so each new recording replaces the previous one in the audio
	 * cache folder.
	 */
	public static final String AUDIO_TEMP_FILE_NAME = "audio_record_reply_temp.amr";

	private LocationUtil locationUtil;

	/**
	 * The address posted with a reply. It comes from the stored location, a new fix, or a fix with
	 * a chosen nearby place added to it.
	 */
	private String locationStr;

	private double longitude;

	private double latitude;

	private Context context;

	private View view;

	private LayoutInflater inflater;

	private MCResource mcResource;

	private List<LinkedHashMap> faceList;

	/**
	 * The Handler is created in the constructor, so it runs posted work on the constructing
	 * thread's looper. Worker threads and location callbacks send all widget changes through it.
	 */
	protected Handler mHandler;

	/**
	 * Stays null until the face stub inflates, which is why other methods check it for null.
	 */
	public RelativeLayout faceBox;
	private ViewPager facePager;

	public LinearLayout faceSelcetBox;

	public Button faceBtn;

	public LinearLayout pictureBox;

	/**
	 * Stays null until the first accepted press of the more button inflates its stub.
	 */
	public RelativeLayout moreBox;
	private Button moreBtn;

	private Button pressRecordBtn;

	/**
	 * The stub is looked up again on each click. After it inflates, findViewById no longer finds
	 * it and returns null, so the panel is built only once.
	 */
	private ViewStub faceStub;

	private ViewStub moreStub;

	public RelativeLayout recordBox;
	private ImageView recordImg;
	private TextView recordTimeText;

	private EditText replyEdit;
	private Button sendReplyBtn;

	private InputMethodManager imm;

	private Button faceButton;
	private Button voiceBtn;
	private Button locationBtn;
	private Button pictureBtn;

	private ImageView select1;
	private ImageView select2;
	private ImageView select3;

	// Audio recording object
	private MediaRecorder mRecorder = null;
	// Is recording
	private boolean isRecording = false;
	// Whether the recording time overrun
	private boolean isOverTime = false;
	// Whether have recording permissions
	private boolean isRecordPerm = true;

	// Recording time
	private int time;
	// record start time
	private long startTime;

	// record end time
	private long endTime;

	private String recordAbsolutePath;

	/**
	 * Page indicator dots. The dot whose index equals the selected page is lit.
	 */
	private ImageView[] selects;
	private FacePagerAdapter facePagerAdapter;
	/**
	 * The send, picture and audio paths call this without a null check, so the host must set it
	 * before the user can press those controls.
	 */
	private BottomLisener bottomLisener;

	private TranslateAnimation openAnimation;
	private TranslateAnimation closeAnimation;

	private SharedPreferencesDB sharedPreferencesDB;
	// location
	private TextView publishLocationText;
	public RelativeLayout locationBox;
	private RelativeLayout loadingBox;
	protected PoiAdapter poiAdapter;
	protected List<String> pois;
	private MCProgressBar progressBar;
	private LocationService locationService;
	private LocationModel locationModel;
	// poi
	protected RelativeLayout poiBox;
	protected TextView poiText;
	protected ListView poiList;
	protected RelativeLayout poiLoadingContainer;
	protected MCProgressBar poiProgressBar;
	private Button poiCloseBtn;

	protected TextView noPoiText;

	/**
	 * Set after the first fetch, so later presses of the mention button reuse the loaded list.
	 */
	private boolean isFriendListRequested = false;
	private boolean showMentionFriendsView = false;

	public List<UserInfoModel> getPostsUserList() {
		return postsUserList;
	}

	public void setPostsUserList(List<UserInfoModel> postsUserList) {
		this.postsUserList = postsUserList;
	}

	private List<UserInfoModel> postsUserList;

	// keyboard status
	private final int KEYBOARD_STATE_HIDE = 0;
	/**
	 * Together with KEYBOARD_STATE_HIDE, these are the values keyboardState can hold. Only
	 * changeKeyboardState assigns it after construction.
	 */
	private final int KEYBOARD_STATE_SHOW = 1;
	private final int FACE_STATE_SHOW = 2;
	private final int AUDIO_STATE_SHOW = 3;
	// default status is show soft key board
	private int keyboardState = KEYBOARD_STATE_SHOW;

	/**
	 * Case selectors for updateMoreBtn. RECORD_BUTTON has no case, so it falls through to default
	 * and does nothing.
	 */
	private final int FACE_BUTTON = 0;
	private final int RECORD_BUTTON = 1;
	private final int LOCATION_BUTTON = 2;
	/**
	 * getLocation switches requireLocation between these two values, and the host reads it through
	 * getRequireLocation.
	 */
	private final int REQUIRE_LOCATION_ON = 1;
	private final int REQUIRE_LOCATION_OFF = 0;
	private int requireLocation = REQUIRE_LOCATION_OFF;

	/**
	 * False only while a location request started by getLocation is waiting for its callback.
	 */
	private boolean locationComplete = false;

	/**
	 * Gates the nearby-place picker. It is set only after a fix produced an address.
	 */
	protected boolean isLocationSucc = false;

	private Button mentionFriendBtn;
	public RelativeLayout mentionFriendLayout;

	private MetionFriendAdapter metionFriendAdapter;

	private ListView metionFriedtList;

	private TextView noMEntionFriendText;

	/**
	 * Ends a nickname after "@". Picking a friend inserts the nickname followed by this character.
	 */
	private char spaceChar = ' ';

	/**
	 * A value of 1 lets the voice button work even when isRecordPerm is false.
	 */
	private int attachment;

	public int getAttachment() {
		return attachment;
	}

	public void setAttachment(int attachment) {
		this.attachment = attachment;
	}

	/**
	 * Keyboard helpers cast context to Activity, so context must be an Activity. The mention
	 * fields and the location client are set up before the views and listeners, so every click
	 * handler finds them ready. The photo lists are used only by later calls to setPhotosView.
	 */
	public MCReplyBottomView(Context context) {
		this.context = context;
		mcResource = MCResource.getInstance(context);
		inflater = LayoutInflater.from(context);
		faceList = MCFaceUtil.getFaceConstant(context).getFaceList();
		mHandler = new Handler();

		imm = (InputMethodManager) context
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		sharedPreferencesDB = SharedPreferencesDB.getInstance(context);

		pois = new ArrayList<String>();
		postsUserList = new ArrayList<UserInfoModel>();

		// Created here so onPostExecute can call isShowing even when no dialog was ever shown.
		loadFriendDialog = new ProgressDialog(context);
		// mention friend
		userInfoModels = new ArrayList<UserInfoModel>();
		currentUserId = new UserServiceImpl(context).getLoginUserId();
		mentionedFriends = new ArrayList<UserInfoModel>();
		mentionFriendservice = new MentionFriendServiceImpl(context);
		// The adapter starts on the same empty list. onPostExecute later gives it the fetched
		// list.
		metionFriendAdapter = new MetionFriendAdapter(context, userInfoModels);
		initLocalLocation();

		initViews();
		initWidgetActions();

		photoViews = new ArrayList<View>();
		closeImgs = new ArrayList<ImageView>();
	}

	public BottomLisener getBottomLisener() {
		return bottomLisener;
	}

	public void setBottomLisener(BottomLisener bottomLisener) {
		this.bottomLisener = bottomLisener;
	}

	/**
	 * Looks up only the widgets that always exist. Face and more panel widgets are looked up after
	 * their stubs inflate.
	 */
	private void initViews() {
		view = inflater.inflate(mcResource
				.getLayoutId("mc_forum_posts_reply_bottom_view"), null);
		moreBtn = (Button) view.findViewById(mcResource
				.getViewId("mc_forum_take_more"));
		faceBtn = (Button) view.findViewById(mcResource
				.getViewId("mc_forum_take_face"));
		pressRecordBtn = (Button) view.findViewById(mcResource
				.getViewId("mc_forum_press_record_btn"));
		sendReplyBtn = (Button) view.findViewById(mcResource
				.getViewId("mc_forum_send_reply_btn"));
		replyEdit = (EditText) view.findViewById(mcResource
				.getViewId("mc_forum_reply_edit"));

		recordBox = (RelativeLayout) view.findViewById(mcResource
				.getViewId("mc_forum_record_layout"));
		recordImg = (ImageView) view.findViewById(mcResource
				.getViewId("mc_forum_record_img"));
		recordTimeText = (TextView) view.findViewById(mcResource
				.getViewId("mc_forum_record_time_text"));

	}

	private void initWidgetActions() {
		// Returning false lets the EditText still handle the touch, such as placing the caret.
		// Switching state opens the keyboard and closes the face box.
		replyEdit.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				replyEdit.requestFocus();
				changeKeyboardState(KEYBOARD_STATE_SHOW);
				return false;
			}
		});

		sendReplyBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				bottomLisener.sendReply();
			}
		});

		// Runs only when the login check returns true. The first press inflates the stub, and
		// updateMoreView hides moreBox, so the toggle below then shows it. Later presses only
		// toggle it. The face and place boxes close, and the face icon resets.
		moreBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (LoginInterceptor.doInterceptor(context, null, null)) {
					moreStub = (ViewStub) view.findViewById(mcResource
							.getViewId("mc_forum_more_stub"));
					changeKeyboardState(KEYBOARD_STATE_HIDE);
					if (moreStub != null) {
						moreStub.setVisibility(View.VISIBLE);
						updateMoreView();
					}

					if (moreBox != null) {

						if (moreBox.getVisibility() == View.VISIBLE) {
							moreBox.setVisibility(View.GONE);
						} else {
							moreBox.setVisibility(View.VISIBLE);
						}
					}

					if (faceBox != null) {
						faceBox.setVisibility(View.GONE);
					}

					if (poiBox != null) {
						poiBox.setVisibility(View.GONE);
					}
					faceBtn
							.setBackgroundResource(mcResource
									.getDrawableId("mc_forum_chat_icon1"));
				}
			}
		});

		// updateMoreBtn must run first because FACE_STATE_SHOW uses faceBox without a null check.
		// The current keyboardState decides whether this press opens or closes the face box. A
		// non-null voiceBtn means the more panel exists, so its voice control is reset to offer
		// voice.
		faceBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (LoginInterceptor.doInterceptor(context, null, null)) {
					updateMoreBtn(FACE_BUTTON);
					if (keyboardState != FACE_STATE_SHOW) {
						changeKeyboardState(FACE_STATE_SHOW);
						faceBtn.setBackgroundResource(mcResource
								.getDrawableId("mc_forum_chat_icon3"));
					} else {
						faceBtn.setBackgroundResource(mcResource
								.getDrawableId("mc_forum_chat_icon1"));
						changeKeyboardState(KEYBOARD_STATE_HIDE);
					}
					if (voiceBtn != null) {
						voiceBtn.setBackgroundResource(mcResource
								.getDrawableId("mc_forum_chat_bigicon1_n"));
						voiceText.setText(mcResource
								.getString("mc_forum_posts_voice"));
					}

				}
			}
		});

		// Returning true takes the DOWN event, so the later UP or CANCEL event reaches this
		// listener. If TimeThread already stopped at the limit, isOverTime is true and the release
		// does not stop the recording again.
		pressRecordBtn.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {

				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					pressRecordBtn.setBackgroundResource(mcResource
							.getDrawableId("mc_forum_new_chat_input_bar_button2_h"));
					recordBox.setVisibility(View.VISIBLE);
					recording();

				} else if (event.getAction() == MotionEvent.ACTION_UP
						|| event.getAction() == MotionEvent.ACTION_CANCEL) {
					pressRecordBtn.setBackgroundResource(mcResource
							.getDrawableId("mc_forum_new_chat_input_bar_button2_n"));
					recordBox.setVisibility(View.GONE);
					if (!isOverTime) {
						recorded();
					}

				}

				return true;
			}
		});
	}

	/**
	 * For FACE_BUTTON, the face stub inflates once, the text bar is shown and faceBox is toggled;
	 * the caller's changeKeyboardState then sets its final visibility. LOCATION_BUTTON uses
	 * moreBox without a check, which holds because the location button sits inside the more panel.
	 */
	private void updateMoreBtn(int statue) {
		switch (statue) {
		case FACE_BUTTON:
			faceStub = (ViewStub) view.findViewById(mcResource
					.getViewId("mc_forum_face_layout"));
			isShowReplyBar(true);
			if (faceStub != null) {
				faceStub.setVisibility(View.VISIBLE);
				updateFaceView();
			}

			if (faceBox != null) {
				if (faceBox.getVisibility() == View.VISIBLE) {
					faceBox.setVisibility(View.GONE);
				} else {
					faceBox.setVisibility(View.VISIBLE);
				}
			}

			break;

		case LOCATION_BUTTON:
			moreBox.setVisibility(View.VISIBLE);

			if (faceBox != null) {
				faceBox.setVisibility(View.GONE);
			}
			break;

		default:
			break;
		}

	}

	/**
	 * more box
	 */
	private void updateMoreView() {

		// Runs once, right after the more stub inflates. It binds the panel's widgets and attaches
		// their listeners.
		moreBox = (RelativeLayout) view.findViewById(mcResource
				.getViewId("mc_froum_more_box"));
		// Default hides
		moreBox.setVisibility(View.GONE);

		voiceBtn = (Button) view.findViewById(mcResource
				.getViewId("mc_forum_take_voice"));
		faceButton = (Button) view.findViewById(mcResource
				.getViewId("mc_forum_face_voice"));
		voiceText = (TextView) view.findViewById(mcResource
				.getViewId("mc_forum_posts_voic_text"));

		locationBox = (RelativeLayout) view.findViewById(mcResource
				.getViewId("mc_forum_publish_location_box"));
		locationBtn = (Button) view.findViewById(mcResource
				.getViewId("mc_forum_location"));

		loadingBox = (RelativeLayout) view.findViewById(mcResource
				.getViewId("mc_forum_loading_container"));
		progressBar = (MCProgressBar) view.findViewById(mcResource
				.getViewId("mc_forum_progress_bar"));
		publishLocationBox = (RelativeLayout) view.findViewById(mcResource
				.getViewId("mc_forum_publish_location_box"));
		publishLocationText = (TextView) view.findViewById(mcResource
				.getViewId("mc_forum_publish_location_text"));

		poiBox = (RelativeLayout) view.findViewById(mcResource
				.getViewId("mc_froum_poi_box"));
		poiText = (TextView) view.findViewById(mcResource
				.getViewId("mc_forum_poi_text"));
		noPoiText = (TextView) view.findViewById(mcResource
				.getViewId("mc_forum_no_poid_Text"));
		poiList = (ListView) view.findViewById(mcResource
				.getViewId("mc_forum_poi_list"));
		poiLoadingContainer = (RelativeLayout) view.findViewById(mcResource
				.getViewId("mc_forum_poi_loading_container"));

		poiCloseBtn = (Button) view.findViewById(mcResource
				.getViewId("mc_forum_poi_close"));
		poiProgressBar = (MCProgressBar) view.findViewById(mcResource
				.getViewId("mc_forum_poi_progress_bar"));
		poiAdapter = new PoiAdapter(context, new ArrayList<String>());
		poiList.setAdapter(poiAdapter);

		// mentionFriends
		mentionFriendBtn = (Button) view.findViewById(mcResource
				.getViewId("mc_forum_friend"));

		// metionFriedtList and mentionFriendLayout are not looked up here, so their setters must
		// be called before the more stub first inflates.
		metionFriedtList.setAdapter(metionFriendAdapter);

		// Slides the view vertically from 550 px to 30 px over 300 ms. The close animation slides
		// from 30 px to 500 px.
		openAnimation = new TranslateAnimation(0.0f, 0.0f, 550.0f, 30.0f);
		openAnimation.setDuration(300);
		mentionFriendLayout.setAnimation(openAnimation);
		closeAnimation = new TranslateAnimation(0.0f, 0.0f, 30.0f, 500.0f);
		closeAnimation.setDuration(300);

		pictureBtn = (Button) view.findViewById(mcResource
				.getViewId("mc_forum_pic_btn"));
		pictureBox = (LinearLayout) view.findViewById(mcResource
				.getViewId("mc_forum_image_box"));

		voiceBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Allowed when attachment is 1 or recording is permitted. If pressRecordBtn is
				// GONE, the bar is in text mode, so it switches to record mode and the label
				// changes to offer text. Otherwise it switches back.
				if (attachment == 1
						|| isRecordPerm == true) {

					if (pressRecordBtn.getVisibility() == View.GONE) {
						isShowReplyBar(false);
						voiceBtn
								.setBackgroundResource(mcResource
										.getDrawableId("mc_forum_chat_bigicon6_n"));
						voiceText.setText(mcResource
								.getString("mc_forum_posts_text"));
					} else {
						isShowReplyBar(true);
						voiceBtn
								.setBackgroundResource(mcResource
										.getDrawableId("mc_forum_chat_bigicon1_n"));
						voiceText.setText(mcResource
								.getString("mc_forum_posts_voice"));
					}

				} else {
					Toast.makeText(context, mcResource
							.getString("mc_forum_record_permission"),
							Toast.LENGTH_LONG).show();
					return;
				}

			}
		});

		faceButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				updateMoreBtn(FACE_BUTTON);
				if (keyboardState != FACE_STATE_SHOW) {
					changeKeyboardState(FACE_STATE_SHOW);
				} else {
					changeKeyboardState(KEYBOARD_STATE_HIDE);
				}
			}
		});

		// Acts only when the stored per-user location flag is true. getLocation turns the request
		// on or off, and updateMoreBtn keeps the more panel open and the face box closed.
		locationBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (sharedPreferencesDB.getColseLocationFlag(new UserServiceImpl(
						context).getLoginUserId())) {
					getLocation();
					updateMoreBtn(LOCATION_BUTTON);
				} else {
					Toast.makeText(context,
							mcResource.getString("mc_forum_location_setting_flag"),
							Toast.LENGTH_LONG).show();
				}
			}
		});

		// Opens the place list only after a successful fix. If no places have arrived yet, it
		// shows the loading container and spinner, and onReceivePoi stops them.
		locationBox.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				if (isLocationSucc) {
					openAnimation.start();
					poiBox.setAnimation(openAnimation);
					if (pois != null && !pois.isEmpty()) {
						poiBox.setVisibility(View.VISIBLE);
						poiCloseBtn.setVisibility(View.VISIBLE);
					} else {
						poiBox.setVisibility(View.GONE);
						poiCloseBtn.setVisibility(View.GONE);
						poiLoadingContainer.setVisibility(View.VISIBLE);
						poiProgressBar.show();
					}
				}
			}
		});

		poiList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				closeAnimation.start();
				poiBox.setAnimation(closeAnimation);
				poiBox.setVisibility(View.GONE);

				// The chosen place is added after the address of the last network or GPS fix. For
				// example, a base of "Main St " and a place of "City Library" give "Main St City
				// Library".
				locationStr = baseLocationStr + pois.get(position);
				publishLocationText.setText(locationStr);

			}
		});

		poiCloseBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				poiBox.setVisibility(View.GONE);
			}
		});

		// Inserts "@" at the caret, closes the more panel and opens the picker. The friend list is
		// fetched on the first press only, then the stored mentions are matched again against the
		// current text.
		mentionFriendBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mentionFriendLayout.setVisibility(View.VISIBLE);
				if (moreBox != null) {
					moreBox.setVisibility(View.GONE);
				}

				replyEdit.getText().insert(replyEdit.getSelectionEnd(), "@");
				changeMentionFriendsView(true);
				if (!isFriendListRequested) {
					getMentionFriends();
					isFriendListRequested = true;
				}
				getMentionedFriend();
			}
		});

		metionFriedtList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				// Entries with id -1 are separator rows and are ignored. The mentions are counted
				// again from the text before the limit check, so deleting a name frees a slot.
				// With 20 names already in the text, the toast shows "20" and nothing is inserted.
				UserInfoModel mentionFriend = userInfoModels.get(position);
				if (mentionFriend.getUserId() > -1) {
					getMentionedFriend();
					if (mentionedFriends.size() < 20) {

						replyEdit.getText().insert(
								replyEdit.getSelectionEnd(),
								mentionFriend.getNickname() + " ");
						changeMentionFriendsView(false);
						mentionedFriends.add(mentionFriend);
					} else {
						String string = MCStringBundleUtil.resolveString(
								mcResource
										.getStringId("mc_forum_mention_friend_count"),
								"20",
								context);
						Toast.makeText(context, string, Toast.LENGTH_SHORT)
								.show();
						changeMentionFriendsView(false);
					}
					mentionFriendLayout.setAnimation(closeAnimation);
				}
			}
		});
		pictureBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				bottomLisener.uploadPic();
			}
		});
	}

	/**
	 * Checks each box for null, so it is safe to call before any stub has inflated.
	 */
	public void hideView() {
		if (faceBox != null) {
			faceBox.setVisibility(View.GONE);
		}
		if (moreBox != null) {
			moreBox.setVisibility(View.GONE);
		}

		if (pictureBox != null) {
			pictureBox.setVisibility(View.GONE);
		}
	}

	/**
	 * Runs once, after the face stub inflates. It builds the pager, its indicator dots and the
	 * handler that inserts a face.
	 */
	private void updateFaceView() {
		faceBox = (RelativeLayout) view.findViewById(mcResource
				.getViewId("mc_forum_face_box"));
		faceSelcetBox = (LinearLayout) view.findViewById(mcResource
				.getViewId("mc_forum_page_indicate_bar"));
		facePager = (ViewPager) view.findViewById(mcResource
				.getViewId("mc_forum_face_pager"));

		select1 = (ImageView) view.findViewById(mcResource
				.getViewId("mc_forum_select1"));
		select2 = (ImageView) view.findViewById(mcResource
				.getViewId("mc_forum_select2"));
		select3 = (ImageView) view.findViewById(mcResource
				.getViewId("mc_forum_select3"));

		facePagerAdapter = new FacePagerAdapter(context, faceList);
		facePager.setAdapter(facePagerAdapter);

		selects = new ImageView[] { select1, select2, select3 };

		facePager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrollStateChanged(int state) {

			}

			@Override
			public void onPageScrolled(int position, float positionOffset,
					int positionOffsetPixels) {

			}

			@Override
			public void onPageSelected(int position) {

				// For example, page 1 lights select2 and clears the other two dots. A page index
				// of 3 or more lights no dot.
				for (int i = 0; i < selects.length; i++) {
					if (i == position) {
						selects[i].setImageDrawable(context.getResources()
								.getDrawable(
										mcResource
												.getDrawableId("mc_forum_select2_2")));
					} else {
						selects[i].setImageDrawable(context.getResources()
								.getDrawable(
										mcResource
												.getDrawableId("mc_forum_select2_1")));
					}
				}
			}
		});

		facePagerAdapter
				.setOnFaceImageClickListener(new FacePagerAdapter.OnFaceImageClickListener() {

					@Override
					public void onFaceImageClick(String tag, Drawable drawable) {

						// The tag text stays in the field under an ImageSpan, so the user sees the
						// image while the sent text holds the tag. SPAN_EXCLUSIVE_EXCLUSIVE keeps
						// text typed at either edge out of the span.
						SpannableStringBuilder spannable = new SpannableStringBuilder(
								tag);
						ImageSpan span = new ImageSpan(drawable,
								ImageSpan.ALIGN_BASELINE);
						spannable.setSpan(span, 0, tag.length(),
								Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

						replyEdit.getText().insert(replyEdit.getSelectionEnd(), spannable);
					}
				});
	}

	/**
	 * These two lists run in parallel: index i in both refers to the same picture.
	 */
	private List<View> photoViews;
	private List<ImageView> closeImgs;

	private TextView voiceText;

	/**
	 * It is looked up with the same id as locationBox, so both fields refer to the same widget.
	 */
	public RelativeLayout publishLocationBox;

	/**
	 * Adds one thumbnail and returns the same list that was passed in. Close clicks remove entries
	 * by index, so the caller's pictureModels must list the pictures in the order they were shown.
	 */
	public List<UploadPictureModel> setPhotosView(Bitmap bitmap,
			List<UploadPictureModel> pictureModels) {
		pictureBox.setVisibility(View.VISIBLE);
		View view = inflater.inflate(mcResource
				.getLayoutId("mc_forum_posts_photo_view"), null);
		ImageView picImg = (ImageView) view.findViewById(mcResource
				.getViewId("mc_forum_img"));
		ImageView closeImg = (ImageView) view.findViewById(mcResource
				.getViewId("mc_forum_close_img"));
		picImg.setImageBitmap(bitmap);
		pictureBox.addView(view);
		photoViews.add(view);
		closeImgs.add(closeImg);

		// A listener is attached again to every close image on each call. Each listener finds its
		// current index with indexOf at click time. For example, with three pictures, closing the
		// first removes index 0 from all three lists, and the old index 2 becomes 1.
		for (int i = 0; i < closeImgs.size(); i++) {
			ImageView closeImageView = closeImgs.get(i);
			closeImageView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The picture's current place, found from its own close image.
					int j = closeImgs.indexOf(v);
					pictureBox.removeView(photoViews.remove(j));
					closeImgs.remove(j);
					pictureModels.remove(j);
					if (photoViews.isEmpty()) {
						pictureBox.setVisibility(View.GONE);
					}
				}
			});
		}
		if (photoViews.size() <= 0) {
			pictureBox.setVisibility(View.GONE);
		}
		return pictureModels;
	}

	/**
	 * Clears the thumbnails and both parallel lists. It leaves the caller's model list and the
	 * box's visibility as they are.
	 */
	public void clearPhotosView() {
		if (pictureBox != null) {
			pictureBox.removeAllViews();
		}
		photoViews.clear();
		closeImgs.clear();
	}

	/**
	 * True shows the text field and send button, and false shows the hold-to-record button. Both
	 * cases close moreBox.
	 */
	private void isShowReplyBar(boolean isShow) {
		if (isShow) {
			replyEdit.setVisibility(View.VISIBLE);
			sendReplyBtn.setVisibility(View.VISIBLE);
			if (moreBox != null) {
				moreBox.setVisibility(View.GONE);
			}
			pressRecordBtn.setVisibility(View.GONE);

		} else {
			replyEdit.setVisibility(View.GONE);
			sendReplyBtn.setVisibility(View.GONE);
			if (moreBox != null) {
				moreBox.setVisibility(View.GONE);
			}
			pressRecordBtn.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Stores the new state and then adjusts the widgets. FACE_STATE_SHOW needs faceBox to be
	 * non-null, which its callers ensure by calling updateMoreBtn(FACE_BUTTON) first.
	 * KEYBOARD_STATE_HIDE is handled by the default branch.
	 */
	private void changeKeyboardState(int kbState) {
		keyboardState = kbState;

		switch (keyboardState) {
		case KEYBOARD_STATE_SHOW:
			showSoftKeyboard();
			recordBox.setVisibility(View.GONE);
			faceBtn.setBackgroundResource(mcResource
					.getDrawableId("mc_forum_chat_icon1"));
			if (faceBox != null) {
				faceBox.setVisibility(View.GONE);
			}

			break;
		case FACE_STATE_SHOW:
			recordBox.setVisibility(View.GONE);
			if (moreBox != null) {
				moreBox.setVisibility(View.GONE);
			}

			hideSoftKeyboard();
			faceBox.setVisibility(View.VISIBLE);

			break;
		case AUDIO_STATE_SHOW:
			hideSoftKeyboard();
			if (moreBox != null) {
				moreBox.setVisibility(View.GONE);
			}
			if (faceBox != null) {
				faceBox.setVisibility(View.GONE);
			}

			break;
		default:
			hideSoftKeyboard();
			if (faceBox != null) {
				faceBox.setVisibility(View.GONE);
			}

			break;
		}
	}

	/**
	 * Posting lets location callbacks call this from any thread. Both loading helpers use
	 * more-panel widgets, and they are reached only through getLocation and its callbacks, which
	 * follow a press of the panel's location button.
	 */
	protected void showLoadingBox() {
		mHandler.post(new Runnable() {

			@Override
			public void run() {
				loadingBox.setVisibility(View.VISIBLE);
				progressBar.show();
			}
		});
	}

	protected void hideLoadingBox() {
		mHandler.post(new Runnable() {

			@Override
			public void run() {
				// Acts only while the box is visible, so the repeated hides from the location
				// branches do nothing after the first.
				if (loadingBox.getVisibility() == View.VISIBLE) {
					loadingBox.setVisibility(View.GONE);
					progressBar.hide();
				}
			}
		});
	}

	/**
	 * Deletes any leftover file, starts recording, resets isOverTime and starts two worker
	 * threads. Both threads loop while mRecorder is non-null and isRecording is true.
	 */
	private void recording() {
		recordAbsolutePath = getRecordAbsolutePath();
		File f = new File(recordAbsolutePath);
		if (f.exists()) {
			f.delete();
		}
		mRecorder = AudioRecordUtil.startRecording(recordAbsolutePath);
		isRecording = true;
		isOverTime = false;
		startTime = System.currentTimeMillis();
		new TimeThread().start();
		new MonitorThread().start();
	}

	public String getRecordAbsolutePath() {

		return MCLibIOUtil.getAudioCachePath(context) + AUDIO_TEMP_FILE_NAME;
	}

	/**
	 * The duration is cut to whole seconds. For example, 850 ms gives 0, which shows the
	 * minimum-length warning and skips the upload, while 3.4 s gives 3, which calls uplodAudio.
	 * Clearing mRecorder and isRecording ends both worker loops.
	 */
	private void recorded() {
		endTime = System.currentTimeMillis();
		time = (int) ((endTime - startTime) / 1000);
		AudioRecordUtil.stopRecording(mRecorder);

		mRecorder = null;

		isRecording = false;

		if (time < 1) {
			warnMessageById("mc_forum_warn_recorder_min_len");
		} else {
			bottomLisener.uplodAudio();
		}

	}

	/**
	 * A location already stored for the logged-in user sets the coordinates and address and marks
	 * locationComplete. The delegate then handles each fix by its type.
	 */
	private void initLocalLocation() {

		locationService = new LocationServiceImpl(context);
		locationModel = locationService
				.getLocalLocationInfo(new UserServiceImpl(context)
						.getLoginUserId());

		if (locationModel != null) {
			longitude = locationModel.getLongitude();
			latitude = locationModel.getLatitude();
			locationStr = locationModel.getAddrStr();

			locationComplete = true;
		}
		locationUtil = new LocationUtil(context, true,
				new LocationUtil.LocationDelegate() {

					@Override
					public void locationResults(BDLocation location) {

						// A network or GPS fix keeps its address in baseLocationStr, which later
						// serves as the prefix for a chosen place.
						if (location.getLocType() == BDLocation.TypeNetWorkLocation
								|| location.getLocType() == BDLocation.TypeGpsLocation) {

							locationModel = locationUtil.getLocation();
							hideLoadingBox();
							longitude = location.getLongitude();
							latitude = location.getLatitude();
							baseLocationStr = location.getAddrStr();
							locationStr = baseLocationStr;
							publishLocationText.setText(locationStr);
							isLocationSucc = true;
							locationComplete = true;

						} else if (location.getLocType() == BDLocation.TypeCriteriaException) {
							// A criteria error shows the failure text and does not try another
							// provider.
							locationComplete = true;
							hideLoadingBox();
							publishLocationText
									.setText(context
											.getResources()
											.getString(
													mcResource
															.getStringId("mc_forum_location_fail_warn")));
						} else if (location.getLocType() == BDLocation.TypeServerError) {

							// A server error asks the phone's own location provider, and
							// saveLocation turns its coordinates into a model with an address. The
							// loading box is hidden and locationComplete is set right after this
							// request, without waiting for its answer.
							PhoneUtil.getLocation(context,
									new MCLocationListener() {

										@Override
										public void onLocationChanged(
												Location location) {

											if (location != null) {
												locationModel = new LocationServiceImpl(
														context)
														.saveLocation(location
																.getLongitude(),
																location
																		.getLatitude());

												// The coordinates are used only when the saved model
												// has an address. Otherwise the earlier values stay
												// and the service failure text is shown.
												if (!StringUtil
														.isEmpty(locationModel
																.getAddrStr())) {
													// The shown fix is the one a reply posts.
													longitude = locationModel.getLongitude();
													latitude = locationModel.getLatitude();
													locationStr = locationModel.getAddrStr();
													publishLocationText
															.setText(locationModel
																	.getAddrStr());
													isLocationSucc = true;
												} else {
													publishLocationText
															.setText(context
																	.getResources()
																	.getString(
																			mcResource
																					.getStringId("mc_forum_service_location_fail_warn")));

												}
											} else {
												publishLocationText
														.setText(context
																.getResources()
																.getString(
																		mcResource
																				.getStringId("mc_forum_service_location_fail_warn")));
											}
										}
									});
							hideLoadingBox();
							locationComplete = true;
						} else if (location.getLocType() == BDLocation.TypeNetWorkException) {
							// A network error shows the connection failure text and does not try
							// another provider.
							locationComplete = true;
							hideLoadingBox();
							publishLocationText
									.setText(context
											.getResources()
											.getString(
													mcResource
															.getStringId("mc_forum_connection_fail")));
						} else {
							// Any other fix type uses the same phone-provider fallback as a server
							// error.
							PhoneUtil.getLocation(context,
									new MCLocationListener() {

										@Override
										public void onLocationChanged(
												Location location) {

											if (location != null) {
												locationModel = new LocationServiceImpl(
														context)
														.saveLocation(location
																.getLongitude(),
																location
																		.getLatitude());

												if (!StringUtil
														.isEmpty(locationModel
																.getAddrStr())) {
													// The shown fix is the one a reply posts.
													longitude = locationModel.getLongitude();
													latitude = locationModel.getLatitude();
													locationStr = locationModel.getAddrStr();
													publishLocationText
															.setText(locationModel
																	.getAddrStr());
													isLocationSucc = true;
												} else {
													publishLocationText
															.setText(context
																	.getResources()
																	.getString(
																			mcResource
																					.getStringId("mc_forum_service_location_fail_warn")));

												}
											} else {
												publishLocationText
														.setText(context
																.getResources()
																.getString(
																		mcResource
																				.getStringId("mc_forum_service_location_fail_warn")));
											}
										}
									});
							hideLoadingBox();
							locationComplete = true;
						}
					}

					@Override
					public void onReceivePoi(boolean hasPoi, List<String> poi) {

						// The spinner stops in every case. pois is replaced only by a non-empty
						// list; otherwise the earlier list is kept and the no-places text is
						// shown.
						poiProgressBar.stop();
						poiLoadingContainer.setVisibility(View.GONE);
						if (hasPoi && poi != null && !poi.isEmpty()) {
							pois = poi;
							poiAdapter.setPoi(poi);
							poiAdapter.notifyDataSetInvalidated();
							poiAdapter.notifyDataSetChanged();
						} else {
							noPoiText.setVisibility(View.VISIBLE);
						}
					}
				});
		// Nearby places are requested together with each fix.
		locationUtil.setRequestPoi(true);

	}

	/**
	 * Turning the request on shows the location box and a waiting text, then starts a fix with
	 * locationComplete false until a callback arrives. Turning it off hides the box and marks the
	 * request complete. A null client shows the failure text, and requireLocation stays on.
	 */
	protected void getLocation() {
		if (this.requireLocation == REQUIRE_LOCATION_ON) {
			this.requireLocation = REQUIRE_LOCATION_OFF;
			this.locationBox.setVisibility(View.GONE);
			this.locationComplete = true;

		} else {
			this.requireLocation = REQUIRE_LOCATION_ON;
			this.locationBox.setVisibility(View.VISIBLE);

			showLoadingBox();
			publishLocationText
					.setText(context
							.getResources()
							.getString(
									mcResource
											.getStringId("mc_forum_obtain_location_info_warn")));
			if (locationUtil.getLocationClient() == null) {
				hideLoadingBox();
				publishLocationText.setText(context.getResources().getString(
						mcResource.getStringId("mc_forum_location_fail_warn")));
			} else {
				locationComplete = false;
				locationUtil.startLocation();
			}

		}

	}

	/**
	 * Always passes true, so the task first checks the local store.
	 */
	public void getMentionFriends() {
		obtainMetionFriendsTask = new ObtainMetionFriendsTask();
		obtainMetionFriendsTask.execute(true);
	}

	/**
	 * The field is single-line while the picker is open and multi-line after it closes. In both
	 * cases the caret moves to the end.
	 */
	protected void changeMentionFriendsView(boolean show) {
		showMentionFriendsView = show;
		replyEdit.getLineHeight();

		if (showMentionFriendsView) {
			hideSoftKeyboard();
			mentionFriendLayout.setVisibility(View.VISIBLE);

			replyEdit.setSingleLine(true);
		} else {
			closeAnimation.start();
			mentionFriendLayout.setAnimation(closeAnimation);
			mentionFriendLayout.setVisibility(View.GONE);
			replyEdit.setSingleLine(false);
		}
		replyEdit.setSelection(replyEdit.length());
	}

	public List<UserInfoModel> getMentionedFriend() {

		String mentionedNicknames = ",";
		String content = replyEdit.getText().toString();
		for (int i = 0; i < mentionedFriends.size(); i++) {
			UserInfoModel mentionfriend = mentionedFriends.get(i);
			mentionedNicknames += mentionfriend.getNickname() + ",";
		}

		List<UserInfoModel> tempList = new ArrayList<UserInfoModel>();
		if (content.contains("@")) {
			String[] s = content.split("@");
			for (int j = 0; j < s.length; j++) {
				int endIndex = s[j].indexOf(spaceChar);

				if (endIndex > -1) {
					String nickname = s[j].substring(0, endIndex);
					UserInfoModel user = new UserInfoModel();
					// Known mentions are matched as ",nickname," inside a comma-joined list. Names
					// not chosen from the friend list get user id 0, while chosen ones keep their
					// full model.
					if (!mentionedNicknames.contains("," + nickname + ",")) {
						user.setUserId(0);
						user.setNickname(nickname);
					} else {
						user = getUserFromFriendsList(mentionedFriends,
								nickname);
					}

					if (user != null) {
						tempList.add(user);
					}
				}
			}
		}
		mentionedFriends = tempList;
		return mentionedFriends;
	}

	/**
	 * Returns the first friend whose nickname matches exactly, or null when there is none.
	 * getMentionedFriend drops null results.
	 */
	private UserInfoModel getUserFromFriendsList(List<UserInfoModel> friends,
			String name) {
		UserInfoModel user = null;
		for (int i = 0, s = friends.size(); i < s; i++) {
			if (name.equals(friends.get(i).getNickname())) {
				user = friends.get(i);
				break;
			}
		}

		return user;
	}

	/**
	 * Passes the resource id, so Toast uses its string-resource overload.
	 */
	protected void warnMessageById(String warnMessId) {
		Toast.makeText(context, mcResource.getStringId(warnMessId),
				Toast.LENGTH_SHORT).show();
	}

	/**
	 * Does nothing when no view in the Activity has focus.
	 */
	public void hideSoftKeyboard() {
		if (((Activity) context).getCurrentFocus() != null) {
			imm.hideSoftInputFromWindow(((Activity) context)
					.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS); // hide
		}
	}

	public void showSoftKeyboard() {
		if (((Activity) context).getCurrentFocus() != null) {
			imm.showSoftInput(((Activity) context).getCurrentFocus(),
					InputMethodManager.SHOW_IMPLICIT);
		}
	}

	public EditText getReplyEdit() {
		return replyEdit;
	}

	public void setReplyEdit(EditText replyEdit) {
		// The listeners from initWidgetActions stay on the field found in initViews, so a field
		// set here gets none of them.
		this.replyEdit = replyEdit;
	}

	public View getView() {
		return view;
	}

	public boolean isRecordPerm() {
		return isRecordPerm;
	}

	public void setRecordPerm(boolean isRecordPerm) {
		this.isRecordPerm = isRecordPerm;
	}

	/**
	 * Updates the seconds label once per second for as long as recording runs.
	 */
	private class TimeThread extends Thread {

		@Override
		public void run() {
			while (mRecorder != null && isRecording) {
				try {
					endTime = System.currentTimeMillis();
					final int time = (int) ((endTime - startTime) / 1000);
					mHandler.post(new Runnable() {
						@Override
						public void run() {
							recordTimeText.setText(time + "\"");
							// When the time reaches 59 seconds, isOverTime is set first so that
							// the button release skips recorded(). recorded() then runs on the UI
							// thread and ends both loops.
							if (time >= MAX_RECORD_TIME) {
								isOverTime = true;
								warnMessageById("mc_forum_warn_recorder_limit");
								recorded();
							}
						}
					});
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Samples the loudness every 200 ms. For example, an amplitude of 16384 gives 16384 × 20 /
	 * 32768 = 10, which shows frame 11.
	 */
	private class MonitorThread extends Thread {

		@Override
		public void run() {
			while (mRecorder != null && isRecording) {
				try {
					final int uv = mRecorder.getMaxAmplitude() * MAX_UV_VALUE
							/ 32768;
					mHandler.post(new Runnable() {
						@Override
						public void run() {

							// Values 0 to 13 select frames 1 to 14, and values 14 to 19 all share
							// frame 15.
							if (uv == 0) {
								recordImg
										.setImageResource(mcResource
												.getDrawableId("mc_forum_recording_img1_1"));

							} else if (uv == 1) {
								recordImg
										.setImageResource(mcResource
												.getDrawableId("mc_forum_recording_img1_2"));

							} else if (uv == 2) {
								recordImg
										.setImageResource(mcResource
												.getDrawableId("mc_forum_recording_img1_3"));

							} else if (uv == 3) {
								recordImg
										.setImageResource(mcResource
												.getDrawableId("mc_forum_recording_img1_4"));

							} else if (uv == 4) {
								recordImg
										.setImageResource(mcResource
												.getDrawableId("mc_forum_recording_img1_5"));

							} else if (uv == 5) {
								recordImg
										.setImageResource(mcResource
												.getDrawableId("mc_forum_recording_img1_6"));

							} else if (uv == 6) {
								recordImg
										.setImageResource(mcResource
												.getDrawableId("mc_forum_recording_img1_7"));

							} else if (uv == 7) {
								recordImg
										.setImageResource(mcResource
												.getDrawableId("mc_forum_recording_img1_8"));

							} else if (uv == 8) {
								recordImg
										.setImageResource(mcResource
												.getDrawableId("mc_forum_recording_img1_9"));

							} else if (uv == 9) {
								recordImg
										.setImageResource(mcResource
												.getDrawableId("mc_forum_recording_img1_10"));

							} else if (uv == 10) {
								recordImg
										.setImageResource(mcResource
												.getDrawableId("mc_forum_recording_img1_11"));

							} else if (uv == 11) {
								recordImg
										.setImageResource(mcResource
												.getDrawableId("mc_forum_recording_img1_12"));

							} else if (uv == 12) {
								recordImg
										.setImageResource(mcResource
												.getDrawableId("mc_forum_recording_img1_13"));

							} else if (uv == 13) {
								recordImg
										.setImageResource(mcResource
												.getDrawableId("mc_forum_recording_img1_14"));

							} else {
								recordImg
										.setImageResource(mcResource
												.getDrawableId("mc_forum_recording_img1_15"));

							}

						}

					});
					Thread.sleep(200);

				} catch (Exception e) {
					e.printStackTrace();
				}

				// After each sample, the image's background is cleared on the UI thread.
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						recordImg.setBackgroundDrawable(null);
					}
				});
			}

		}
	}

	/**
	 * Callbacks for the bottom bar actions
	 */
	public interface BottomLisener {

		/**
		 * Called when the send button is pressed.
		 */
		void sendReply();

		/**
		 * Called when the picture button in the more panel is pressed.
		 */
		void uploadPic();

		/**
		 * Called after a recording of at least one second. The audio is in the file at
		 * getRecordAbsolutePath.
		 */
		void uplodAudio();
	}

	public double getLongitude() {
		return longitude;
	}

	public double getLatitude() {
		return latitude;
	}

	public String getLocationStr() {
		return locationStr;
	}

	/**
	 * False only between the start of a location request and its callback.
	 */
	public boolean isLocationComplete() {
		return locationComplete;
	}

	/**
	 * Equals REQUIRE_LOCATION_ON (1) while the user has location turned on.
	 */
	public int getRequireLocation() {
		return requireLocation;
	}

	/**
	 * Loads the mention list in the background, then merges it into the picker on the UI thread.
	 */
	private class ObtainMetionFriendsTask extends
			AsyncTask<Boolean, Void, List<UserInfoModel>> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

		}

		@Override
		protected List<UserInfoModel> doInBackground(Boolean... params) {

			// Both branches end in the network fetch. The local store only decides whether a
			// progress dialog appears: an empty local copy shows one, and the non-local path
			// always shows one.
			Boolean isLocal = params[0];
			List<UserInfoModel> mentionFriendList;

			if (isLocal) {
				String jsonStr = null;

				try {
					jsonStr = MentionFriendDBUtil
							.getInstance(context).getMentionFriendJsonString(
									currentUserId);
				} catch (Exception e) {

					e.printStackTrace();
				}

				if (StringUtil.isEmpty(jsonStr)) {

					// Posted through mHandler because doInBackground runs off the UI thread.
					mHandler.post(new Runnable() {

						@Override
						public void run() {
							loadFriendDialog = ProgressDialog
									.show(context, context.getResources()
											.getString(mcResource.getStringId("mc_forum_please_wait")), context
											.getResources().getString(
													mcResource
															.getStringId("mc_forum_loading")),
											true);
							loadFriendDialog.show();

						}
					});

					mentionFriendList = mentionFriendservice
							.getForumMentionFriendByNet(currentUserId);
				} else {
					mentionFriendList = mentionFriendservice
							.getForumMentionFriendByNet(currentUserId);

				}
			} else {
				mHandler.post(new Runnable() {

					@Override
					public void run() {
						loadFriendDialog = ProgressDialog
								.show(context, context.getResources()
										.getString(mcResource.getStringId("mc_forum_please_wait")), context
										.getResources().getString(
												mcResource
														.getStringId("mc_forum_loading")),
										true);

					}
				});

				mentionFriendList = mentionFriendservice
						.getForumMentionFriendByNet(currentUserId);

			}
			return mentionFriendList;
		}

		@Override
		protected void onPostExecute(List<UserInfoModel> result) {

			// loadFriendDialog is never null here, because the constructor creates one.
			if (loadFriendDialog.isShowing()) {
				loadFriendDialog.dismiss();

			}
			if (result != null && result.size() > 0) {

				// The service reports an error through the error code of the first element.
				if (!StringUtil.isEmpty(result.get(0).getErrorCode())) {
					Toast.makeText(
							context,
							MCForumErrorUtil.convertErrorCode(context, result
									.get(0).getErrorCode()), Toast.LENGTH_SHORT).show();
				} else {
					List<UserInfoModel> tempList = new ArrayList<UserInfoModel>();
					tempList.addAll(result);
					// New results come first, then a separator with id -1 and role -1, then the
					// earlier list. For example, 5 new entries and 3 old ones give 9 entries in
					// all.
					if (userInfoModels != null && userInfoModels.size() > 0) {

						UserInfoModel user = new UserInfoModel();
						user.setUserId(-1);
						user.setRoleNum(-1);

						tempList.add(user);
						tempList.addAll(userInfoModels);
					}

					noMEntionFriendText.setVisibility(View.GONE);
					metionFriendAdapter.setUserInfoList(tempList);
					metionFriendAdapter.notifyDataSetInvalidated();
					metionFriendAdapter.notifyDataSetChanged();
					userInfoModels = tempList;
				}

			}
			// The empty-list text is shown when the list is still empty after an error or an empty
			// result.
			if (userInfoModels == null || userInfoModels.size() == 0) {
				noMEntionFriendText.setVisibility(View.VISIBLE);
			}

		}
	}

	public RelativeLayout getMentionFriendLayout() {
		return mentionFriendLayout;
	}

	public void setMentionFriendLayout(RelativeLayout mentionFriendLayout) {
		this.mentionFriendLayout = mentionFriendLayout;
	}

	public TextView getNoMEntionFriendText() {
		return noMEntionFriendText;
	}

	public void setNoMEntionFriendText(TextView noMEntionFriendText) {
		this.noMEntionFriendText = noMEntionFriendText;
	}

	public ListView getMetionFriedtList() {
		return metionFriedtList;
	}

	public void setMetionFriedtList(ListView metionFriedtList) {
		this.metionFriedtList = metionFriedtList;
	}

	private MentionFriendService mentionFriendservice;

	/**
	 * Backs the picker: a position clicked in the picker indexes into this list.
	 */
	private List<UserInfoModel> userInfoModels;

	private long currentUserId;

	/**
	 * Rebuilt from the reply text by getMentionedFriend before each use.
	 */
	private List<UserInfoModel> mentionedFriends;

	private ProgressDialog loadFriendDialog;

	private ObtainMetionFriendsTask obtainMetionFriendsTask;

	/**
	 * The address of the last network or GPS fix, used as the prefix for a chosen place.
	 */
	private String baseLocationStr;

}
