/*
 * Shows one video or image post by an anchor, either locked or unlocked, and lets the viewer pay
 * to unlock it, vote on it, and read, post and reply to its comments. Every server call goes
 * through async with a REQ_ code and returns to the single mTaskCallBack, whose switch updates the
 * views and mMediaInfo. initViews binds the views, then initFragments reads the intent extras, may
 * reload the post from a message, and calls initData to draw the locked or unlocked state. Once
 * the post is unlocked, either from the extra or from a REQ_UNLOCK result, pull-to-refresh turns
 * on and the first comment page loads. The isTopRefresh and isDownLoad flags tell each comment
 * result whether to prepend, append or replace.
 */
package com.synotra.anchor.ui.acitivity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.synotra.anchor.R;
import com.synotra.anchor.adapter.CommentListAdapter;
import com.synotra.anchor.app.AnchorApplication;
import com.synotra.anchor.bean.AnchorDetail;
import com.synotra.anchor.bean.CommentInfo;
import com.synotra.anchor.bean.MediaInfo;
import com.synotra.anchor.bean.MessageInfo;
import com.synotra.anchor.bean.Result;
import com.synotra.anchor.db.MessageUtils;
import com.synotra.anchor.framework.AnchorException;
import com.synotra.anchor.framework.TaskCallBack;
import com.synotra.anchor.mine.component.SkipActivityUtils;
import com.synotra.anchor.ui.view.AlertDialog;
import com.synotra.anchor.ui.view.AuchorImageView;
import com.synotra.anchor.ui.view.FixHeightListView;
import com.synotra.anchor.ui.view.HeartToast;
import com.synotra.anchor.ui.view.PullToRefreshStickyScrollView;
import com.synotra.anchor.ui.view.SendFlowerDialog;
import com.synotra.anchor.ui.view.StickyScrollView;
import com.synotra.anchor.ui.view.StickyScrollView.OnStickListener;
import com.synotra.anchor.uitils.JsonUtil;
import com.synotra.anchor.uitils.ScreenUtils;
import com.synotra.anchor.uitils.ToastUtils;
import com.synotra.anchor.uitils.UserUtils;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MediaDetailActivity extends BaseFragmentActivity
		implements AnimationListener, OnClickListener, OnItemClickListener,
		OnRefreshListener2<StickyScrollView>, OnTouchListener,
		OnStickListener, TextWatcher {

	/**
	 * Request codes passed to async; each comes back as requestCode in mTaskCallBack, whose switch
	 * picks the handler. REQ_HEART and REQ_UNHEART hit the same comment endpoint and differ only
	 * in the level sent.
	 */
	private static final int REQ_UNLOCK = 1;
	private static final int REQ_COMMENT_LIST = 2;
	private static final int REQ_SEND_COMMENT = 3;
	private static final int REQ_REPLY_COMMENT = 4;
	private static final int REQ_MEDIA = 5;
	private static final int REQ_HEART = 6;
	private static final int REQ_UNHEART = 7;
	private static final int REQ_CANCLE_HEART = 8;
	/**
	 * Values of the "mediaType" intent extra; they choose the "video" or "picture" form of every
	 * endpoint path. With any other value the path stays empty, and loadMedia, unlock,
	 * sendComment, heartUnheart and replyComment then send nothing.
	 */
	public static final int TYPE_VIDEO = 1;
	public static final int TYPE_IMAGE = 2;
	private LinearLayout topCurtain;
	private ImageView topLockView;
	private LinearLayout bottomCurtain;
	private TextView titleMediaTv;
	private TextView contentTv;

	private TextView nameTv;
	private TextView goldTv;
	private AuchorImageView mainImageView;
	private AuchorImageView iconVideo;
	/**
	 * Current post; replaced whole by a REQ_MEDIA result, changed in place by unlock, comment and
	 * vote results, and handed back in the result intent.
	 */
	private MediaInfo mMediaInfo;
	private AnchorDetail mAnchorDetail;
	private RelativeLayout curtainLayout;
	private LinearLayout unlockBtn;
	private RelativeLayout unLockLayout;
	private LinearLayout commentLayout;
	private Button heartBtn;
	private Button unheartBtn;
	private Button commentBtn;
	private Button sendFlowerBtn;
	private TextView commentTv;
	private TextView heartTv;
	private TextView unheartTv;
	private FixHeightListView mCommentListView;
	private CommentListAdapter mCommentListAdapter;
	private ArrayList<CommentInfo> mList;
	/**
	 * Pull-to-refresh wrapper; its inner StickyScrollView reports stick changes to onSticky and
	 * touches to onTouch.
	 */
	private PullToRefreshStickyScrollView mScrollView;
	private RelativeLayout commentBottomLayout;
	private EditText etComment;
	private Button sendCommentBtn;
	/**
	 * Comment being replied to, set by tapping a list item; while non-null, the send button posts
	 * a reply instead of a new comment. It is cleared on reply success and when a touch dismisses
	 * the input bar.
	 */
	private CommentInfo replyCommentInfo;
	private Button backBtn;

	private RelativeLayout headerLayout;
	private LinearLayout stickyLayout;
	private TextView dateTv;
	private View iconTop;
	private View iconBottom;
	private TextView goldMediaTv;
	private SendFlowerDialog mFlowerDialog;
	/**
	 * Stays video when the intent has no "mediaType" extra.
	 */
	private int mediaType = TYPE_VIDEO;

	private MessageInfo messageInfo;
	/**
	 * Tell the next REQ_COMMENT_LIST result how to merge: isTopRefresh prepends, isDownLoad
	 * appends, and neither replaces the list. Both are reset after use or on an empty result.
	 */
	private boolean isTopRefresh = false;
	private boolean isDownLoad = false;
	/**
	 * When true, initData hides both vote buttons.
	 */
	private boolean isMine = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		try {
			super.onCreate(savedInstanceState);
		} catch (Exception ex) {
		}
	}

	@Override
	protected void initViews() {
		setContentView(R.layout.activity_media_detail);
		topCurtain = (LinearLayout) findViewById(R.id.top_curtain);
		bottomCurtain = (LinearLayout) findViewById(R.id.bottom_curtain);
		topLockView = (ImageView) findViewById(R.id.top_lock);
		curtainLayout = (RelativeLayout) findViewById(R.id.curtain_layout);
		curtainLayout.setOnClickListener(this);
		commentLayout = (LinearLayout) findViewById(R.id.handle);
		int screenHeight = AnchorApplication.getInstance().getScreenHeight();
		// The curtain block takes 70% of the screen height, e.g. 1920 px gives 1344 px.
		curtainLayout.getLayoutParams().height = (int) (screenHeight * 0.7);
		unLockLayout = (RelativeLayout) findViewById(R.id.unlock_bottom);
		heartBtn = (Button) findViewById(R.id.btn_heart);
		unheartBtn = (Button) findViewById(R.id.btn_unheart);
		commentBtn = (Button) findViewById(R.id.btn_comment);
		sendFlowerBtn = (Button) findViewById(R.id.btn_sendflower);
		heartBtn.setOnClickListener(this);
		unheartBtn.setOnClickListener(this);
		commentBtn.setOnClickListener(this);
		sendFlowerBtn.setOnClickListener(this);
		unlockBtn = (LinearLayout) findViewById(R.id.btn_unlock);
		unlockBtn.setOnClickListener(this);
		commentTv = (TextView) findViewById(R.id.tv_detailcomment);
		heartTv = (TextView) findViewById(R.id.tv_detailheart);
		unheartTv = (TextView) findViewById(R.id.tv_detailunheart);

		mCommentListView = (FixHeightListView) findViewById(R.id.comment_fix_lv);
		mCommentListView.setOnItemClickListener(this);

		commentBottomLayout = (RelativeLayout) findViewById(R.id.comment_bottom);
		etComment = (EditText) findViewById(R.id.et_comment);
		sendCommentBtn = (Button) findViewById(R.id.btn_sendcomment);
		sendCommentBtn.setOnClickListener(this);
		mScrollView = (PullToRefreshStickyScrollView) findViewById(R.id.content);
		// Pull-to-refresh stays off until the post is unlocked; initData or the REQ_UNLOCK result
		// switches it to BOTH.
		mScrollView.setMode(Mode.DISABLED);
		mScrollView.setOnRefreshListener(this);
		mScrollView.getRefreshableView().setOnStickListener(this);
		// The sticky title height is 45 dp converted to pixels for this screen.
		mScrollView.getRefreshableView().setHeightTitle(
				(int) ScreenUtils.dpToPx(this, 45));
		// Touches on the scroll view and on the content area both reach onTouch, which closes an
		// open comment bar.
		mScrollView.getRefreshableView().setOnTouchListener(this);
		nameTv = (TextView) findViewById(R.id.myname_tv);
		goldTv = (TextView) findViewById(R.id.tv_anchor_gold);
		titleMediaTv = (TextView) findViewById(R.id.title_media);
		contentTv = (TextView) findViewById(R.id.content_media);
		mainImageView = (AuchorImageView) findViewById(R.id.image_main);
		iconVideo = (AuchorImageView) findViewById(R.id.icon_video);
		findViewById(R.id.layout_contnetn).setOnTouchListener(this);

		backBtn = (Button) findViewById(R.id.btn_back_media);
		backBtn.setOnClickListener(this);
		headerLayout = (RelativeLayout) findViewById(R.id.header_layout);
		stickyLayout = (LinearLayout) findViewById(R.id.stick_layout);
		iconBottom = findViewById(R.id.icon_bottom);
		iconTop = findViewById(R.id.icon_top);
		dateTv = (TextView) findViewById(R.id.date_media);
		goldMediaTv = (TextView) findViewById(R.id.gold_media);
		etComment.addTextChangedListener(this);
	}

	/**
	 * Fetches one post by id for the given account; the REQ_MEDIA result replaces mMediaInfo and
	 * redraws.
	 */
	private void loadMedia(String userAccount, String mediaId) {
		HashMap<String, String> maps = new HashMap<String, String>();
		maps.put("id", mediaId);
		if (mediaType == TYPE_IMAGE) {
			String extend = "vip/zb/picture";
			async(REQ_MEDIA, extend, mTaskCallBack, maps, userAccount, "1");
		}

		if (mediaType == TYPE_VIDEO) {
			String extend = "vip/zb/video";
			async(REQ_MEDIA, extend, mTaskCallBack, maps, userAccount, "1");
		}
	}

	@Override
	protected void initFragments() {

		// If the "media" extra is absent, mMediaInfo is null here and initData does nothing; the
		// REQ_MEDIA result calls it again once the post arrives.
		mMediaInfo = (MediaInfo) getIntent().getSerializableExtra("media");
		mediaType = getIntent().getIntExtra("mediaType", TYPE_VIDEO);
		messageInfo = (MessageInfo) getIntent().getSerializableExtra(
				"messageinfo.key");
		isMine = getIntent().getBooleanExtra("isMine", false);
		// Opened from a message: fetch the post by sender and data id and mark the message read,
		// while initData still draws any media extra right away.
		if (messageInfo != null) {
			loadMedia(messageInfo.getSender(), messageInfo.getDataId());
			MessageUtils.setMessageToRead(this, messageInfo.getOtherId());
		}
		initData();
		initAnchorDetail();
	}

	private void initData() {
		if (null != mMediaInfo) {
			if (isMine) {
				heartBtn.setVisibility(View.GONE);
				unheartBtn.setVisibility(View.GONE);
			}
			// The price is shown first; the unlocked branch below hides it again.
			goldMediaTv.setVisibility(View.VISIBLE);
			goldMediaTv.setText(mMediaInfo.getGold() + "");
			topCurtain.setBackgroundColor(Color.GRAY);
			// Alpha 204 of 255 makes the gray curtains 80% opaque over the preview.
			topCurtain.getBackground().setAlpha(204);
			bottomCurtain.setBackgroundColor(Color.GRAY);
			bottomCurtain.getBackground().setAlpha(204);
			// Unlocked state: the curtains, lock and unlock button go away, the action bar shows,
			// the main image becomes clickable, pull-to-refresh turns on, and the first comment
			// page loads with empty cursor arguments.
			if (mMediaInfo.getUnlock() == 1) {
				topCurtain.setVisibility(View.GONE);
				bottomCurtain.setVisibility(View.GONE);
				unlockBtn.setVisibility(View.GONE);
				unLockLayout.setVisibility(View.VISIBLE);
				topLockView.setVisibility(View.GONE);
				commentLayout.setBackgroundColor(getResources().getColor(
						R.color.common_333333_color));
				curtainLayout.setBackgroundColor(Color.BLACK);
				mainImageView.setOnClickListener(this);
				mScrollView.setMode(Mode.BOTH);
				loadComment(String.valueOf(mMediaInfo.getId()), "", "");
				goldMediaTv.setVisibility(View.GONE);
			}

			commentTv.setText(mMediaInfo.getComment() + "");
			heartTv.setText(mMediaInfo.getPerfit() + "");
			unheartTv.setText(mMediaInfo.getBad() + "");
			mainImageView.setTag(mMediaInfo.getPreview());
			mainImageView.LoadImage(null);
			contentTv.setText(mMediaInfo.getDscr());
			titleMediaTv.setText(mMediaInfo.getTitle());
			if (mediaType == TYPE_VIDEO) {
				iconVideo.setVisibility(View.VISIBLE);

			}

			// commentLevel 1 marks a recorded heart vote and 2 an unheart, as set by
			// showHeartToast; any other value leaves both buttons unselected.
			if (mMediaInfo.getCommentLevel() == 1) {
				heartBtn.setSelected(true);
			}
			if (mMediaInfo.getCommentLevel() == 2) {
				unheartBtn.setSelected(true);
			}
			// A null date shows as empty text.
			dateTv.setText(mMediaInfo.getStateDate() == null ? "" : mMediaInfo
					.getStateDate());

		}
	}

	private void initAnchorDetail() {
		mAnchorDetail = (AnchorDetail) getIntent().getSerializableExtra(
				"anchordetail");
		if (null != mAnchorDetail) {
			nameTv.setText(mAnchorDetail.getUserName());
			goldTv.setText("主播" + " | " + mAnchorDetail.getOrgs());

			mAnchorDetail.getUserGender().equals("男");
			AnchorDetail mInfo = UserUtils.getUserInfo(this);
			// Role id 2 hides the flower button and shrinks it to 0 by 0, because INVISIBLE alone
			// would still keep its space in the layout.
			if (mInfo.getRoleId() == 2) {
				sendFlowerBtn.setVisibility(View.INVISIBLE);
				sendFlowerBtn.getLayoutParams().height = 0;
				sendFlowerBtn.getLayoutParams().width = 0;
			}
		}
	}

	/**
	 * commentid and getway form the paging cursor: empty strings ask for the first page, and the
	 * pull handlers pass a comment id with "new" or "old".
	 */
	private void loadComment(String id, String commentid, String getway) {
		String extraUrl = "";
		if (mediaType == TYPE_IMAGE) {
			extraUrl = "vip/getcomments/picture";
		}

		if (mediaType == TYPE_VIDEO) {
			extraUrl = "vip/getcomments/video";
		}
		async(REQ_COMMENT_LIST, extraUrl, mTaskCallBack, id, commentid, getway);
	}

	/**
	 * fillAfter true keeps the view at the animation's last frame; mListener gets the start and
	 * end callbacks, and a null view is ignored.
	 */
	private void startAnim(View mView, int duration, int anim,
			AnimationListener mListener, boolean fillAfter) {
		if (mView != null) {
			Animation mAnimation = AnimationUtils.loadAnimation(this, anim);
			mAnimation.setFillAfter(fillAfter);
			mAnimation.setDuration(duration);
			mAnimation.setAnimationListener(mListener);
			mView.startAnimation(mAnimation);
		}
	}

	/**
	 * Same as above with fillAfter false, so the view returns to its normal state when the
	 * animation ends.
	 */
	private void startAnim(View mView, int duration, int anim,
			AnimationListener mListener) {
		startAnim(mView, duration, anim, mListener, false);
	}

	/**
	 * Only animations started with this activity as listener arrive here; the 2000 ms one is the
	 * unLockLayout slide-in, so the action bar appears as it starts sliding.
	 */
	@Override
	public void onAnimationStart(Animation animation) {
		if (animation.getDuration() == 2000) {
			unLockLayout.setVisibility(View.VISIBLE);
			unLockLayout.invalidate();
		}
	}

	/**
	 * Listened animations last 2000 ms (unLockLayout) or 3000 ms (the curtains), so each end runs
	 * the else branch and hides both curtains; the first to end is the 2000 ms slide.
	 */
	@Override
	public void onAnimationEnd(Animation animation) {
		if (animation.getDuration() == 500) {
			topLockView.setVisibility(View.GONE);
		} else {
			topCurtain.setVisibility(View.GONE);
			bottomCurtain.setVisibility(View.GONE);
		}
	}

	@Override
	public void onAnimationRepeat(Animation animation) {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_unlock:
			unlock();

			break;
		// Selection changes before the request so the UI reacts at once; getHeart reads it to
		// build the level sent, and onError restores it from mMediaInfo if the call fails. Tapping
		// an already selected button does nothing.
		case R.id.btn_heart:
			if (!heartBtn.isSelected()) {
				heartBtn.setSelected(true);
				unheartBtn.setSelected(false);
				heartUnheart(REQ_HEART);
			}
			break;
		case R.id.btn_unheart:
			if (!unheartBtn.isSelected()) {
				unheartBtn.setSelected(true);
				heartBtn.setSelected(false);
				heartUnheart(REQ_UNHEART);
			}
			break;
		// The dialog is created once and reused for later taps.
		case R.id.btn_sendflower:
			if (mFlowerDialog == null) {
				mFlowerDialog = new SendFlowerDialog(this, mAnchorDetail);
			}
			mFlowerDialog.show();
			break;
		// Swaps the action bar for the input bar and sets the plain comment hint in place of any
		// "@name".
		case R.id.btn_comment:
			showSoftkeyboard(etComment);
			unLockLayout.setVisibility(View.INVISIBLE);
			commentBottomLayout.setVisibility(View.VISIBLE);
			etComment.requestFocus();
			etComment.setHint("请输入评论");
			break;
		// Empty text only shows a toast. Otherwise a chosen reply target sends a reply, and
		// without one a new comment is sent; both success handlers clear the box and restore the
		// action bar.
		case R.id.btn_sendcomment:
			String comment = etComment.getText().toString();
			if (TextUtils.isEmpty(comment)) {
				ToastUtils.show(this, "请输入评论");
			} else {
				if (replyCommentInfo != null) {
					replyComment(comment, replyCommentInfo);
				} else {
					sendComment(comment);
					hidenSoftkeyboard(etComment);
				}
			}
			break;
		// Reachable only once unlocked, since only initData's unlocked branch and the unlock
		// result attach this listener. Nothing happens while the post has no full URL; images open
		// in the photo viewer, anything else in the video preview.
		case R.id.image_main:
			if (!TextUtils.isEmpty(mMediaInfo.getUrl())) {
				if (mediaType == TYPE_IMAGE) {
					Intent intent = new Intent(this, PhotoViewActivity.class);
					intent.putExtra("imageurl", mMediaInfo.getUrl());
					intent.putExtra("imagetitle", mMediaInfo.getTitle());
					startActivity(intent);
				} else {
					Intent intent = new Intent(this,
							VideoPreviewActivity.class);
					intent.putExtra("path", mMediaInfo.getUrl());
					intent.putExtra("videotitle", mMediaInfo.getTitle());
					startActivity(intent);
				}
			}
			break;
		// Same result as onBackPressed: the possibly updated post and the caller's "position"
		// extra, or -1 when it is absent.
		case R.id.btn_back_media:
			Intent mIntent = new Intent();
			mIntent.putExtra("media", mMediaInfo);
			mIntent.putExtra("position", getIntent().getIntExtra("position", -1));
			setResult(Activity.RESULT_OK, mIntent);
			finish();
			break;
		}
	}

	/**
	 * Sends the anchor name held in AnchorInfoActivity.userName, the shown title, the post id and
	 * the anchor account to the unlock path for this type; mAnchorDetail must be non-null here.
	 */
	private void unlock() {
		String extend = "";
		if (mediaType == TYPE_VIDEO) {
			extend = "vip/unlock/video";
		}
		if (mediaType == TYPE_IMAGE) {
			extend = "vip/unlock/picture";
		}
		if (!TextUtils.isEmpty(extend)) {
			HashMap<String, String> maps = new HashMap<String, String>();
			maps.put("zhuboName", AnchorInfoActivity.userName);
			maps.put("title", titleMediaTv.getText().toString());
			async(REQ_UNLOCK, extend, mTaskCallBack, maps,
					String.valueOf(mMediaInfo.getId()),
					mAnchorDetail.getUserAccount() + "");
		}
	}

	/**
	 * Posts a new comment with commentLevel "1" and the text, to the same endpoint heartUnheart
	 * uses for votes.
	 */
	private void sendComment(String comment) {
		String sendComExtend = "";

		if (mediaType == TYPE_VIDEO) {
			sendComExtend = "vip/comment/video";
		}
		if (mediaType == TYPE_IMAGE) {
			sendComExtend = "vip/comment/picture";
		}
		if (!TextUtils.isEmpty(sendComExtend)) {
			HashMap<String, String> paramsMap = new HashMap<String, String>();
			paramsMap.put("commentLevel", "1");
			paramsMap.put("content", comment);
			async(REQ_SEND_COMMENT, sendComExtend, mTaskCallBack, paramsMap,
					mMediaInfo.getId() + "");
		}
	}

	/**
	 * A vote is a comment request carrying only commentLevel, taken from the current button
	 * selection; request tells the result handler which counter to change.
	 */
	private void heartUnheart(int request) {
		String sendComExtend = "";

		if (mediaType == TYPE_VIDEO) {
			sendComExtend = "vip/comment/video";
		}
		if (mediaType == TYPE_IMAGE) {
			sendComExtend = "vip/comment/picture";
		}
		if (!TextUtils.isEmpty(sendComExtend)) {
			HashMap<String, String> paramsMap = new HashMap<String, String>();
			paramsMap.put("commentLevel", getHeart());
			async(request, sendComExtend, mTaskCallBack, paramsMap,
					mMediaInfo.getId() + "");
		}
	}

	/**
	 * Heart wins if both are selected; with neither selected the level sent is empty.
	 */
	private String getHeart() {
		return heartBtn.isSelected() ? "1" : unheartBtn.isSelected() ? "2" : "";
	}

	/**
	 * Sends the reply text with the post description, the quoted comment and its author's name,
	 * plus the post id, the comment id and the author's account as extra arguments.
	 */
	private void replyComment(String comment, CommentInfo info) {
		String sendComExtend = "";

		if (mediaType == TYPE_VIDEO) {
			sendComExtend = "vip/replycomment/video";
		}
		if (mediaType == TYPE_IMAGE) {
			sendComExtend = "vip/replycomment/picture";
		}
		if (!TextUtils.isEmpty(sendComExtend)) {
			HashMap<String, String> paramsMap = new HashMap<String, String>();
			paramsMap.put("subject", mMediaInfo.getDscr());
			paramsMap.put("sourceComment", info.getCommentDesc());
			paramsMap.put("userName", info.getUserName());
			paramsMap.put("content", comment);
			async(REQ_REPLY_COMMENT, sendComExtend, mTaskCallBack, paramsMap,
					mMediaInfo.getId() + "", info.getCommentId() + "",
					info.getUserAccount() + "");
		}
	}

	/**
	 * Single handler for every request started here; requestCode picks the branch.
	 */
	private TaskCallBack mTaskCallBack = new TaskCallBack() {
		@Override
		public void onPreExecute() {
		}

		@Override
		public synchronized void onPostExecute(int requestCode, Result mResult) {
			String dataStr;
			switch (requestCode) {
			// Unlock animation: the opened lock fades and stays hidden through fillAfter, the
			// unlock button slides out, the action bar slides in over 2000 ms, and the curtains
			// leave over 3000 ms, their ends handled by onAnimationEnd.
			case REQ_UNLOCK:
				unlockBtn.setVisibility(View.INVISIBLE);
				// The opened-lock drawable is chosen by the anchor's gender string.
				if (mAnchorDetail.getUserGender().equals("男")) {
					topLockView
							.setImageResource(R.drawable.lock_male_l_open);
				} else {
					topLockView
							.setImageResource(R.drawable.lock_female_l_open);
				}
				startAnim(topLockView, 1000, android.R.anim.fade_out, null, true);
				startAnim(unlockBtn, 2000, R.anim.slide_left_out, null);
				startAnim(unLockLayout, 2000, R.anim.slide_right_in,
						MediaDetailActivity.this);
				startAnim(bottomCurtain, 3000, R.anim.bottom_out,
						MediaDetailActivity.this);
				startAnim(topCurtain, 3000, R.anim.top_out,
						MediaDetailActivity.this);
				// Marks the post unlocked so onTouch and the result intent see it, then turns on
				// paging, makes the image clickable and loads the first comment page.
				mMediaInfo.setUnlock(1);
				mScrollView.setMode(Mode.BOTH);
				mainImageView.setOnClickListener(MediaDetailActivity.this);
				loadComment(String.valueOf(mMediaInfo.getId()), "", "");
				// Images open in the viewer right after unlocking; videos wait for a tap on the
				// main image.
				if (mediaType == TYPE_IMAGE) {
					Intent intent = new Intent(MediaDetailActivity.this,
							PhotoViewActivity.class);
					intent.putExtra("imageurl", mMediaInfo.getUrl());
					intent.putExtra("imagetitle", mMediaInfo.getTitle());
					startActivity(intent);
				}
				// Deducts the price from the locally stored balance, e.g. 100 gold with a price of
				// 30 stores 70.
				UserUtils.setMyGold(MediaDetailActivity.this, UserUtils
						.getMyGold(MediaDetailActivity.this)
						- mMediaInfo.getGold());
				break;
			case REQ_COMMENT_LIST:
				// Parses the "results" array; the adapter is built on the first result. The
				// spinner stops before the empty check, so an empty page still ends a pull.
				dataStr = mResult.getData()
						.optString("results");
				mList = JsonUtil.parseJson2List(
						dataStr, CommentInfo.class);
				if (null == mCommentListAdapter) {
					mCommentListAdapter = new CommentListAdapter(
							MediaDetailActivity.this);
					mCommentListView.setAdapter(mCommentListAdapter);
				}
				mScrollView.onRefreshComplete();
				// return leaves onPostExecute with the shown list unchanged.
				if (mList == null || mList.isEmpty()) {
					isTopRefresh = false;
					isDownLoad = false;
					return;
				}

				// Pull-up results go to the bottom, newer results from a pull-down or a sent
				// comment go to the top, and the first page replaces everything.
				if (isDownLoad) {
					mCommentListAdapter.appendToList(mList);
					isDownLoad = false;
				} else if (isTopRefresh) {
					mCommentListAdapter.appendToTopList(mList);
					isTopRefresh = false;
				} else {
					mCommentListAdapter.refreshList(mList);
				}
				break;
			// After a new comment, fetch what is newer than the top shown comment, or the first
			// page when none is shown, and prepend it. The counter goes up by one, e.g. "7"
			// becomes 8, and the post keeps that count.
			case REQ_SEND_COMMENT:
				hidenSoftkeyboard(etComment);
				etComment.setText("");
				commentBottomLayout.setVisibility(View.GONE);
				unLockLayout.setVisibility(View.VISIBLE);
				ToastUtils.show(MediaDetailActivity.this, "评论成功");
				List<CommentInfo> shown = mCommentListAdapter == null ? null : mCommentListAdapter.getList();
				boolean isHasComment = shown == null || shown.isEmpty() ? false
						: true;
				loadComment(String.valueOf(mMediaInfo.getId()),
						isHasComment ? shown.get(0).getCommentId() + "" : "",
						isHasComment ? "new" : "");
				isTopRefresh = true;
				mMediaInfo.setComment(addNum(commentTv));
				break;
			// Same as a new comment, plus clearing the reply target.
			case REQ_REPLY_COMMENT:
				replyCommentInfo = null;
				hidenSoftkeyboard(etComment);
				etComment.setText("");
				commentBottomLayout.setVisibility(View.GONE);
				unLockLayout.setVisibility(View.VISIBLE);
				ToastUtils.show(MediaDetailActivity.this, "回复评论成功");
				shown = mCommentListAdapter == null ? null : mCommentListAdapter.getList();
				boolean isHasComment1 = shown == null || shown.isEmpty() ? false
						: true;
				loadComment(String.valueOf(mMediaInfo.getId()),
						isHasComment1 ? shown.get(0).getCommentId() + "" : "",
						isHasComment1 ? "new" : "");
				isTopRefresh = true;
				mMediaInfo.setComment(addNum(commentTv));
				break;
			// The local mList shadows the field. The first post in the results replaces
			// mMediaInfo, and initData redraws everything, including the unlocked state when
			// getUnlock() is 1.
			case REQ_MEDIA:
				dataStr = mResult.getData()
						.optString("results");
				ArrayList<MediaInfo> mList;
				mList = JsonUtil.parseJson2List(dataStr,
						MediaInfo.class);
				if (null != mList && !mList.isEmpty()) {
					mMediaInfo = mList.get(0);
					initData();
				}
				break;
			// Counters change only here, after the server has accepted the vote; see
			// showHeartToast.
			case REQ_HEART:
				heartBtn.setEnabled(true);
				showHeartToast(REQ_HEART);
				break;
			case REQ_UNHEART:
				unheartBtn.setEnabled(true);
				showHeartToast(REQ_UNHEART);
				break;
			case REQ_CANCLE_HEART:
				unheartBtn.setEnabled(true);
				heartBtn.setEnabled(true);
				showHeartToast(REQ_CANCLE_HEART);
				break;
			}
		}

		// Every failure re-enables both vote buttons, shows the server's message and stops the
		// refresh spinner before any per-request handling.
		@Override
		public void onError(int requestCode, AnchorException result) {
			unheartBtn.setEnabled(true);
			heartBtn.setEnabled(true);
			ToastUtils.show(MediaDetailActivity.this, result.getFailMessage());
			mScrollView.onRefreshComplete();
			switch (requestCode) {
			case REQ_UNLOCK:
				// Unlock error code 1 opens a dialog whose confirm button goes to gold purchase
				// for this anchor's account.
				if (result.getErrorCode() == 1) {
					AlertDialog mAlertDialog = new AlertDialog(
							MediaDetailActivity.this);
					mAlertDialog.setMakeSureBtnText("马上充值");
					mAlertDialog.setTitleText("您的金币余额不足，是否去充值?");
					mAlertDialog.setMakeSureListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							SkipActivityUtils.go2BuyGold(
									MediaDetailActivity.this, mAnchorDetail
											.getUserAccount() + "");
						}
					});
					mAlertDialog.show();
				}
				break;

			case REQ_SEND_COMMENT:
			case REQ_REPLY_COMMENT:
				// A second toast follows the server message for failed comments and replies; the
				// input bar stays open with its text.
				ToastUtils.show(MediaDetailActivity.this, "禁止输入特殊字符或者表情");
				break;
			case REQ_HEART:
			case REQ_UNHEART:
				// The vote was not recorded: the buttons go back to the level last recorded.
				heartBtn.setSelected(mMediaInfo.getCommentLevel() == 1);
				unheartBtn.setSelected(mMediaInfo.getCommentLevel() == 2);
				break;
			}

		}
	};

	/**
	 * Increments the number shown in tv and returns it. Empty text counts as 0 and shows 1;
	 * non-numeric text makes Integer.parseInt throw NumberFormatException.
	 */
	private int addNum(TextView tv) {
		String numc = tv.getText().toString();
		int i = TextUtils.isEmpty(numc) ? 1 : Integer
				.parseInt(numc) + 1;
		tv.setText(i + "");
		return i;
	}

	/**
	 * Decrements the number shown in tv, e.g. "5" becomes 4, and returns it for the matching
	 * MediaInfo counter.
	 */
	private int releaseNum(TextView tv) {
		String numc = tv.getText().toString();
		int i = TextUtils.isEmpty(numc) ? 1 : Integer
				.parseInt(numc) - 1;
		tv.setText(i + "");
		return i;
	}

	/**
	 * Moves the vote between counters after a successful request. Example: at level 2 with heart 5
	 * and unheart 3, a heart success lowers unheart to 2, raises heart to 6 and sets level 1. A
	 * cancel lowers the counter of the current level and sets level 0.
	 */
	private synchronized void showHeartToast(int requestCode) {
		if (requestCode == REQ_CANCLE_HEART) {
			if (mMediaInfo.getCommentLevel() != 0) {
				if (mMediaInfo.getCommentLevel() == 1)
					mMediaInfo.setPerfit(releaseNum(heartTv));
				if (mMediaInfo.getCommentLevel() == 2)
					mMediaInfo.setBad(releaseNum(unheartTv));
				mMediaInfo.setCommentLevel(0);
			}
		} else {
			if (requestCode == REQ_HEART) {
				HeartToast.show(this, R.drawable.heart_tips, "心动+1");
				if (mMediaInfo.getCommentLevel() == 2)
					mMediaInfo.setBad(releaseNum(unheartTv));
				mMediaInfo.setPerfit(addNum(heartTv));
				mMediaInfo.setCommentLevel(1);
			}
			if (requestCode == REQ_UNHEART) {
				HeartToast.show(this, R.drawable.breakheart_tips, "心碎+1");
				if (mMediaInfo.getCommentLevel() == 1)
					mMediaInfo.setPerfit(releaseNum(heartTv));
				mMediaInfo.setBad(addNum(unheartTv));
				mMediaInfo.setCommentLevel(2);
			}
		}

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		CommentInfo mCommentInfo = mCommentListAdapter.getItem(position);
		String nameStr = "@" + mCommentInfo.getUserName();
		etComment.setText("");
		etComment.setHint(nameStr);
		etComment.requestFocus();
		replyCommentInfo = mCommentInfo;
		unLockLayout.setVisibility(View.INVISIBLE);
		commentBottomLayout.setVisibility(View.VISIBLE);
		showSoftkeyboard(etComment);
	}

	/**
	 * Asks for comments newer than the first shown one and marks the result for prepending; e.g.
	 * top id 42 sends ("42", "new"). When the list is empty, only the spinner stops.
	 */
	@Override
	public void onPullDownToRefresh(PullToRefreshBase<StickyScrollView> refreshView) {
		if (mCommentListAdapter != null) {
			List<CommentInfo> mArrayList = mCommentListAdapter.getList();
			if (mArrayList != null && !mArrayList.isEmpty()) {
				isTopRefresh = true;
				isDownLoad = false;
				loadComment(mMediaInfo.getId() + "",
						mArrayList.get(0).getCommentId() + "", "new");
			} else {
				refreshView.onRefreshComplete();
			}
		}

	}

	/**
	 * Asks for comments older than the last shown one and marks the result for appending; e.g.
	 * bottom id 17 sends ("17", "old").
	 */
	@Override
	public void onPullUpToRefresh(PullToRefreshBase<StickyScrollView> refreshView) {
		if (null != mCommentListAdapter) {
			List<CommentInfo> mArrayList = mCommentListAdapter.getList();
			if (null != mArrayList && !mArrayList.isEmpty()) {
				isDownLoad = true;
				isTopRefresh = false;
				loadComment(
						mMediaInfo.getId() + "",
						mArrayList.get(mArrayList.size() - 1).getCommentId()
								+ "", "old");
			} else {
				refreshView.onRefreshComplete();
			}
		}

	}

	/**
	 * Acts only while the post is unlocked and the input bar is open: a touch closes the bar,
	 * drops the reply target and clears the text, and returning true consumes it. Otherwise false
	 * lets the view handle the touch.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (mMediaInfo != null && mMediaInfo.getUnlock() == 1
				&& commentBottomLayout.getVisibility() == View.VISIBLE) {
			replyCommentInfo = null;
			hidenSoftkeyboard(etComment);
			etComment.setText("");
			commentBottomLayout.setVisibility(View.GONE);
			unLockLayout.setVisibility(View.VISIBLE);
			return true;
		}
		return false;
	}

	/**
	 * Hands back the same result as the back button, so the caller gets the updated post and its
	 * position.
	 */
	@Override
	public void onBackPressed() {

		Intent mIntent = new Intent();
		mIntent.putExtra("media", mMediaInfo);
		mIntent.putExtra("position", getIntent().getIntExtra("position", -1));
		setResult(Activity.RESULT_OK, mIntent);
		finish();
	}

	/**
	 * The sticky header gets solid backgrounds while pinned at the top and a transparent header
	 * otherwise.
	 */
	@Override
	public void onSticky(boolean isReachTop) {
		if (isReachTop) {
			headerLayout.setBackgroundColor(getResources().getColor(
					R.color.common_333333_color));
			stickyLayout.setBackgroundResource(R.drawable.color_1a1a1a);
		} else {
			headerLayout.setBackgroundColor(Color.TRANSPARENT);
			stickyLayout.setBackgroundResource(R.drawable.color_333333);
		}

	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {

	}

	@Override
	public void afterTextChanged(Editable s) {

	}

}
