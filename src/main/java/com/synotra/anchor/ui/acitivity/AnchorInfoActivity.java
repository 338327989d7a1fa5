/*
 * Shows one anchor's profile page: it reads an anchor id from the intent, or from a message extra
 * whose conversation it then marks read, requests that anchor's detail, and fills the header
 * labels and the video tab from the reply. Three tab fragments share one container. The video
 * fragment is built up front, while the photo and fan fragments are built on their first tab
 * click, and mCurrentFragment decides which one receives the pull-up load-more. The care
 * (keep/follow) state is held in isCared and in mAnchorDetail's fan count, and both are changed
 * only through setCareText, the network callback, addfans and addflower. initData uses the views
 * and the video fragment, so initViews and initFragments must have run before it.
 */
package com.synotra.anchor.ui.acitivity;

import android.app.ProgressDialog;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.synotra.anchor.R;
import com.synotra.anchor.bean.AnchorDetail;
import com.synotra.anchor.bean.FansInfo;
import com.synotra.anchor.bean.MediaInfo;
import com.synotra.anchor.bean.MessageInfo;
import com.synotra.anchor.bean.Result;
import com.synotra.anchor.config.CommonConfig;
import com.synotra.anchor.db.MessageUtils;
import com.synotra.anchor.framework.AnchorException;
import com.synotra.anchor.framework.TaskCallBack;
import com.synotra.anchor.interfaces.Imageloader;
import com.synotra.anchor.mine.component.SkipActivityUtils;
import com.synotra.anchor.ui.fragment.BaseScrollFragment;
import com.synotra.anchor.ui.fragment.FansListFragment;
import com.synotra.anchor.ui.fragment.PhotoListFragment;
import com.synotra.anchor.ui.fragment.VideoListFragment;
import com.synotra.anchor.ui.view.AuchorImageView;
import com.synotra.anchor.ui.view.PullToRefreshStickyScrollView;
import com.synotra.anchor.ui.view.SendFlowerDialog;
import com.synotra.anchor.ui.view.StickyScrollView;
import com.synotra.anchor.ui.view.TabView;
import com.synotra.anchor.uitils.HonorUtil;
import com.synotra.anchor.uitils.JsonUtil;
import com.synotra.anchor.uitils.ScreenUtils;
import com.synotra.anchor.uitils.ToastUtils;
import com.synotra.anchor.uitils.UserUtils;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 *	主播信息页
 */
public class AnchorInfoActivity extends BaseFragmentActivity implements View.OnClickListener,
		TabView.OnTabClickListener, StickyScrollView.OnStickListener,
		PullToRefreshBase.OnRefreshListener<StickyScrollView>,
		AbsListView.OnScrollListener {
	/**
	 * Shared loader instance; dealAnchorDetail uses it to load the anchor image for mHeadLayout.
	 */
	public ImageLoader imageLoader = ImageLoader.getInstance();
	
	/**
	 * The fragment that is hidden on the next tab click and that receives loadMore from the
	 * pull-up gesture.
	 */
	private BaseScrollFragment mCurrentFragment;
	// 头布局Tab按钮
	private TabView infoTab;
	// 左边底部按钮
	private TextView takeCareBtn;
	// 第一个Tab布局，包含主播基本信息
	private LinearLayout mInfoTvLayout;
	// 中间主Tab布局
	private RelativeLayout mHeadLayout;
	// 顶部按钮标题布局
	private RelativeLayout mTitleLayout;
	// 悬浮按钮标题布局, 在下滑显示
	private LinearLayout titleLayout;
	private TextView nameTv;
	private Button backBtn;
	private TextView fansTv;
	private TextView flowerTv;
	// 标题栏包养按钮
	private TextView takeCareTitleBtn;
	// 右下角送花按钮和送金币按钮
	private LinearLayout sendFlowerBtn;
	private Button sendGoldBtn;
	private LinearLayout bottomLayout;
	// 金币View
	private TextView goldTv;
	// 所属组织View， 也就是主播显示的工会名
	private TextView unionTv;
	// 金币金额等级排行
	private TextView tvWealth;
	// 签名
	private TextView tvQianming;

	// 第二个Tab页 图片列表
	private PhotoListFragment mPhotoListFragment;
	// 第一个Tab页 视频列表
	private VideoListFragment mVideoListFragment;
	// 第三个Tab页 粉丝列表
	private FansListFragment mFansListFragment;
	/**
	 * Static, so it holds the name from the most recently parsed detail reply beyond this
	 * activity's lifetime.
	 */
	public static String userName;
	/**
	 * Null until the detail reply is parsed; the gold button and makeCare check it before copying
	 * from it.
	 */
	private AnchorDetail mAnchorDetail;
	private String mAnchorId;
	private ProgressDialog progressDialog;
	// 用户是否包养该主播
	private boolean isCared = false;
	// 主播头像
	private AuchorImageView mHeaderIv;
	private AuchorImageView avatorIv;
	private LinearLayout mNameLayout;
	private PullToRefreshStickyScrollView mPullToRefreshStickyScrollView;
	/**
	 * Request codes passed to async, which mTaskCallBack switches on to tell the replies apart.
	 */
	private final static int REQ_ANCHOR_DETAIL = 1;
	private final static int REQ_REMOVE_CARE = 2;
	private final static int REQ_MAKE_CARE = 3;

	private TextView anchorNameTv;
	private TextView argsTv;
	// 爵位
	private TextView anchorJueWei;

	@Override
	protected void initViews() {
		// The layout must be set first, since every findViewById below looks ids up in it.
		setContentView(R.layout.activity_anchor_info);
		backBtn = (Button) findViewById(R.id.btn_back_anchorinfo);
		backBtn.setOnClickListener(this);
		takeCareBtn = (TextView) findViewById(R.id.btn_takecare);
		takeCareTitleBtn = (TextView) findViewById(R.id.btn_takecare_title);
		takeCareBtn.setOnClickListener(this);
		takeCareTitleBtn.setOnClickListener(this);
		sendGoldBtn = (Button)findViewById(R.id.btn_send_gold);
		sendFlowerBtn = (LinearLayout)findViewById(R.id.btn_send_flower);
		fansTv = (TextView) findViewById(R.id.tv_fans);
		flowerTv = (TextView) findViewById(R.id.tv_flower);
		goldTv = (TextView) findViewById(R.id.tv_gold);
		unionTv = (TextView) findViewById(R.id.union_name);
		tvWealth = (TextView) findViewById(R.id.tv_paihang);
		tvQianming = (TextView) findViewById(R.id.tv_qianming);
		infoTab = (TabView) findViewById(R.id.anchorinfo_tab);
		// Looks up the same id as avatorIv further down, so both fields refer to one view.
		mHeaderIv = (AuchorImageView) findViewById(R.id.avator_iv);
		mInfoTvLayout = (LinearLayout) findViewById(R.id.info_bottom_layout);
		mHeadLayout = (RelativeLayout) findViewById(R.id.info_head_layout)	;
		mTitleLayout = (RelativeLayout) findViewById(R.id.info_title);
		titleLayout = (LinearLayout) findViewById(R.id.title_layout);
		nameTv = (TextView) findViewById(R.id.myname_tv);
		argsTv = (TextView) findViewById(R.id.tv_anchor_gold);
		anchorNameTv = (TextView) findViewById(R.id.anchor_name);
		anchorJueWei = (TextView) findViewById(R.id.tv_juwei);
		mNameLayout = (LinearLayout) findViewById(R.id.header_layout);
		mPullToRefreshStickyScrollView = (PullToRefreshStickyScrollView) findViewById(R.id.ScrollView);
		// Only the pull-up gesture is enabled; it ends in onRefresh, which asks the current tab
		// for more items.
		mPullToRefreshStickyScrollView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		mPullToRefreshStickyScrollView.getRefreshableView().setOnStickListener(this);
		mPullToRefreshStickyScrollView.setPullLabel("上拉加载更多");
		mPullToRefreshStickyScrollView.setRefreshingLabel("松开加载");
		mPullToRefreshStickyScrollView.setOnRefreshListener(this);
		// Passes 45dp converted to pixels for the current screen density.
		mPullToRefreshStickyScrollView.getRefreshableView().setHeightTitle((int)ScreenUtils.dpToPx(this, 45));
		backBtn.setOnClickListener(this);
		sendFlowerBtn.setOnClickListener(this);
		sendGoldBtn.setOnClickListener(this);
		infoTab.setTabTitle(getResources().getStringArray(R.array.anchorinfo_tab));
		infoTab.setOnTabClickListener(this);
		avatorIv = (AuchorImageView) findViewById(R.id.avator_iv);
		bottomLayout = (LinearLayout) findViewById(R.id.bottom_btn);
	}
	
	private void initData() {
		// The plain id extra is read first, and a message extra, when present, replaces it.
		mAnchorId = getIntent().getStringExtra("anchorid");
		MessageInfo messageInfo = (MessageInfo) getIntent().getSerializableExtra("messageinfo.key");
		if (messageInfo != null) {
			mAnchorId = messageInfo.getOtherId(); //获取userAccount
			// Marks the conversation with that account as read as soon as the page opens from a
			// message.
			MessageUtils.setMessageToRead(this, messageInfo.getOtherId());
			
		}
		// With no id there is nothing to request, so the page closes without showing the dialog or
		// sending a request.
		if (TextUtils.isEmpty(mAnchorId)) {
			finish();
		} else {
			showProgressDialog();
			// Hands the real id to the video fragment, which initFragments built with whatever
			// mAnchorId held at that time.
			mVideoListFragment.setUserAccount(mAnchorId);
			// The reply comes back through mTaskCallBack under REQ_ANCHOR_DETAIL; the dialog shown
			// above is dismissed there or in onError.
			async(REQ_ANCHOR_DETAIL, "vip/user/detail", mTaskCallBack, mAnchorId);
			// 如果用户Id于主播id一致时不显示包养
			if (mAnchorId.equals(UserUtils.getUserAccount(this))) {
				takeCareBtn.setVisibility(View.GONE);
				takeCareTitleBtn.setVisibility(View.GONE);
			}
			AnchorDetail mInfo = UserUtils.getUserInfo(this);
			// A role id of 2 sets isAnchor, which switches the care wording to 关注 and makes the
			// care button call makeCare instead of opening the flower dialog. The bottom bar is
			// hidden, and its height is set to 0 because INVISIBLE alone still takes up space.
			if (mInfo.getRoleId() == 2) {
				isAnchor = true;
				bottomLayout.setVisibility(View.INVISIBLE);
				bottomLayout.getLayoutParams().height = 0;
			}
			// Hidden here, though dealAnchorDetail still sets its text.
			anchorJueWei.setVisibility(View.GONE);
		}
	}
	
	private boolean isAnchor;

	@Override
	protected void initFragments() {
		// Constructed with the current value of mAnchorId; initData later corrects it through
		// setUserAccount.
		mVideoListFragment = new VideoListFragment(mAnchorId);
		addFragment(R.id.anchorinfo_container, mVideoListFragment);
		mCurrentFragment = mVideoListFragment;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
			initData();	
	}
	
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_send_flower:
			showSendFlower(false);
			break;
		case R.id.btn_send_gold:
			// This copies fields from mAnchorDetail, so the tap does nothing until the detail
			// response has arrived.
			if (mAnchorDetail == null) {
				break;
			}
			FansInfo mFansInfo = new FansInfo();
			mFansInfo.setOrgs(mAnchorDetail.getOrgs());
			mFansInfo.setUserAccount(mAnchorDetail.getUserAccount());
			mFansInfo.setRoleId(mAnchorDetail.getRoleId());
			mFansInfo.setUserImage(mAnchorDetail.getUserImage());
			mFansInfo.setUserName(mAnchorDetail.getUserName());
			SkipActivityUtils.go2GiftGold(this, mFansInfo);
			break;	
		case R.id.btn_takecare:
		case R.id.btn_takecare_title:
			// When not yet cared for, an isAnchor user follows directly, while other users go
			// through the flower dialog with seek mode on; when already cared for, the tap always
			// removes care.
			if (!isCared) {
				// 包养主播
				if( isAnchor ) {
					makeCare();
				} else {
					showSendFlower(true);
				}
			} else {
				// 取消包养主播
				removeCare();
			}
			break;
		case R.id.btn_back_anchorinfo:
			finish();
			break;
		default:
			break;
		}
	}
	/*
	 * 包养主播
	 */
	private void makeCare() {
		// With no anchor id, or before the detail that the reply updates has arrived, no request
		// is sent and the button does nothing.
		if (!TextUtils.isEmpty(mAnchorId) && mAnchorDetail != null)
		async(REQ_MAKE_CARE, "vip/user/favorite", mTaskCallBack, mAnchorId);
	}
	
	/**
	 * Builds a new dialog on every call; isseek is true only from the care buttons and false from
	 * the flower button.
	 */
	private void showSendFlower(boolean isseek) {
		SendFlowerDialog mFlowerDialog = new SendFlowerDialog(this, mAnchorDetail);
		mFlowerDialog.setSeek(isseek);
		if (!mFlowerDialog.isShowing()) {
			mFlowerDialog.show();
		}
	}
	/*
	 * 取消主播包养
	 */
	private void removeCare() {
		// Unlike makeCare, this checks only the id, because the reply handler is the one that
		// reads mAnchorDetail.
		if (!TextUtils.isEmpty(mAnchorId))
			async(REQ_REMOVE_CARE, "vip/user/favorite/remove", mTaskCallBack, mAnchorId);
	}

	// 头布局Tab按钮点击回调
	@Override
	public void onTabClick(int index) {
		// The old fragment is hidden before the new one is shown. Fragments are kept once created,
		// so a tab keeps its loaded state when the user switches back.
		hidenFragment(mCurrentFragment);
		switch (index) {
		// 第一个Tab页
		case 0:
			showFragment(mVideoListFragment, android.R.anim.fade_in, android.R.anim.fade_out);
			mCurrentFragment = mVideoListFragment;
			break;
		// 图片墙
		case 1:
			if (mPhotoListFragment == null) {
				// isFemale is read only when this fragment is first built. If the tab is opened
				// before the detail response arrives, it keeps the default true, and mAnchorDetail
				// is handed to it when the response arrives.
				mPhotoListFragment = new PhotoListFragment(mAnchorId, isFemale);
				mPhotoListFragment.setAnchorDetail(mAnchorDetail);
				addFragment(R.id.anchorinfo_container, mPhotoListFragment);
			} else {
				showFragment(mPhotoListFragment, android.R.anim.fade_in, android.R.anim.fade_out);
			}
			mCurrentFragment = mPhotoListFragment;
			break;
			// 最新粉丝Tab页
		case 2:
			if (mFansListFragment == null) {
				// Built on first use only; later clicks just show it again.
				mFansListFragment = new FansListFragment(mAnchorId);
				addFragment(R.id.anchorinfo_container, mFansListFragment);
			} else {
				showFragment(mFansListFragment, android.R.anim.fade_in, android.R.anim.fade_out);
			}
			mCurrentFragment = mFansListFragment;
			break;
		default:
			break;
		}

	}
	/**
	 * 	当滚动超过主Tab布局以后回调该方法
	 */
	@Override
	public void onSticky(boolean isReachTop) {
		// Once the tab bar reaches the top, the title bar turns opaque and shows the floating
		// title. The title care button appears only on someone else's profile and is always hidden
		// again when the page scrolls back.
		if (isReachTop) {
			if (!mAnchorId.equals(UserUtils.getUserAccount(this))) {
				takeCareTitleBtn.setVisibility(View.VISIBLE);
			}
			titleLayout.setVisibility(View.VISIBLE);
			mTitleLayout.setBackgroundColor(getResources().getColor(R.color.common_333333_color));
		} else {
			titleLayout.setVisibility(View.GONE);
			takeCareTitleBtn.setVisibility(View.GONE);
			mTitleLayout.setBackgroundColor(Color.TRANSPARENT);
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
	}


	// 主网络请求回调接口
	private TaskCallBack mTaskCallBack = new TaskCallBack() {

		@Override
		public void onPreExecute() {
			
		}

		@Override
		public void onPostExecute(int requestCode, Result mResult) {
			switch (requestCode) {
			// 主播详情请求成功后
			case REQ_ANCHOR_DETAIL:
				// Only the detail request shows the dialog, so only this case dismisses it on
				// success.
				hidenProgressDialog();
				dealAnchorDetail(mResult.getData());
				break;
				// 取消主播包养
			case REQ_REMOVE_CARE:
				if(isAnchor) {
					ToastUtils.show(AnchorInfoActivity.this, "取消关注成功");
				} else {
					ToastUtils.show(AnchorInfoActivity.this, "取消包养成功");
				}
				
				// Decrements with a floor of zero: a count of 5 becomes 4, and a count of 0 stays
				// 0.
				mAnchorDetail.setFans( mAnchorDetail.getFans() != 0 ? (mAnchorDetail.getFans() - 1) : 0L);
				fansTv.setText(getSpannableString ("被包养", mAnchorDetail.getFans()));
				// Reloads the fan list only if that tab has been opened.
				refreshFans();
				setCareText(false);
				break;
				// 包养主播
			case REQ_MAKE_CARE:
				// Applies the new follow locally instead of requesting the detail again.
				mAnchorDetail.setFans( mAnchorDetail.getFans() + 1);
				fansTv.setText(getSpannableString("被包养", mAnchorDetail.getFans()));
				refreshFans();
				setCareText(true);
				ToastUtils.show(AnchorInfoActivity.this, "关注成功");
				break;
			default:
				break;
			}
		}

		@Override
		public void onError(int requestCode, AnchorException result) {
			// Dismisses the dialog for any request code; dismiss is harmless when the dialog is
			// not showing.
			hidenProgressDialog();
			ToastUtils.show(AnchorInfoActivity.this, result.getFailMessage());
		}
	};
	/**
	 * Defaults to female and is cleared only when the detail reports "男"; it is read only when the
	 * photo fragment is first built.
	 */
	private boolean isFemale = true;
	
	/**
	 * 处理主播业务回调
	 * @param mJsonObject 网络回调返回值
	 */
	private void dealAnchorDetail(JSONObject mJsonObject) {
		// The whole reply is parsed as the detail; a failed parse closes the page.
		mAnchorDetail = JsonUtil.parseJsonObj(mJsonObject.toString(), AnchorDetail.class);
		if(mAnchorDetail == null){
			// 没有数据则退出界面
			finish();
			return ;
		}
		// 判断性别
		if ("男".equals(mAnchorDetail.getUserGender())) {
			mNameLayout.setBackgroundColor(Color.BLACK);
			unionTv.setBackgroundColor(Color.BLACK);
			mVideoListFragment.setGender(false);
			isFemale = false;
		}
		
		avatorIv.setTag(mAnchorDetail.getUserImage());
		avatorIv.LoadImage(null);
		anchorNameTv.setText(mAnchorDetail.getUserName());
		// An empty orgs value shows just "主播"; orgs "X" shows "主播 | X".
		unionTv.setText(TextUtils.isEmpty(mAnchorDetail.getOrgs()) ? "主播" : "主播 | " + mAnchorDetail.getOrgs());
		imageLoader.loadImage(CommonConfig.URL_7NIU + mAnchorDetail.getUserImage(), mDisplayImageOptions, new Imageloader(mHeadLayout));
		tvWealth.setText("金币排行NO." + mAnchorDetail.getGoldRank() + " 消费排行NO." + mAnchorDetail.getConsumeRank());
		tvQianming.setText(mAnchorDetail.getRemark() + "");
		fansTv.setText(getSpannableString("被包养", mAnchorDetail.getFans()));
		flowerTv.setText(getSpannableString("玫瑰", mAnchorDetail.getRose()));
		goldTv.setText(getSpannableString("金币", mAnchorDetail.getGold()));
		// The video list, cover flag and unlock price come from the raw JSON, not from
		// AnchorDetail.
		String results = mJsonObject.optString("results");
		/*
		 * 解析视频列表，并以封面作为预览图
		 */
		String preview = mJsonObject.optString("preview");
		// optInt yields 0 when the key is absent, and that price is given to every video in the
		// list.
		int gold = mJsonObject.optInt("unlockpay");
		ArrayList<MediaInfo> mVideoList = JsonUtil.parseJson2List(results, MediaInfo.class);
		if (mVideoList != null && !mVideoList.isEmpty()) {
			for (MediaInfo mediaInfo : mVideoList) {
				mediaInfo.setGold(gold);
				mediaInfo.setPreview(mediaInfo.getCover());
			}
			mVideoListFragment.setVideoList(mVideoList);
			mVideoListFragment.setAnchorDetail(mAnchorDetail);
		} else {
			// An empty or unparseable list shows the no-data image, and the fragment then gets no
			// detail object.
			mVideoListFragment.showNodataView(R.drawable.video_none);
		}
		// Catches up a photo tab that was opened before this reply arrived.
		if (mPhotoListFragment != null) {
			mPhotoListFragment.setAnchorDetail(mAnchorDetail);
		}
		nameTv.setText(mAnchorDetail.getUserName());
		userName = mAnchorDetail.getUserName();
		argsTv.setText(mAnchorDetail.getOrgs());
		// 是否关注
		setCareText(mAnchorDetail.isInterested());
		// An empty name is passed, so only the honor part for the duke id is shown.
		anchorJueWei.setText(HonorUtil.nameAddHonor(this, "", mAnchorDetail.getDukeId()));
	}
	
	/**
	 *	有新花进来修改玫瑰
	 * @param count
	 */
	public void addflower(long count) {
		// count is added to the current rose count, and the label is redrawn from the new total.
		mAnchorDetail.setRose(mAnchorDetail.getRose() + count);
		flowerTv.setText(getSpannableString("玫瑰", mAnchorDetail.getRose()));
	}
	

	/**
	 * The parameter shadows the field; both buttons and the isCared field are always updated
	 * together so that onClick reads the same state the labels show.
	 */
	public void setCareText(boolean isCared) {
		String tip = "";
		if (isAnchor) {
			tip = "关注";
		} else {
			tip = "包养";
		}
		if(!isCared) {
			takeCareBtn.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_follow, 0, 0, 0);
			// For example, not cared with isAnchor false gives "包养TA", and cared gives "取消包养".
			takeCareBtn.setText(tip + "TA");
			takeCareTitleBtn.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_follow, 0, 0, 0);
			takeCareTitleBtn.setText(tip + "TA");
			this.isCared = false;
		} else {
			takeCareBtn.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_followed, 0, 0, 0);
			takeCareBtn.setText("取消" + tip);
			takeCareTitleBtn.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_followed, 0, 0, 0);
			takeCareTitleBtn.setText("取消" + tip);
			this.isCared = true;
		}
	}
	
	/**
	 * 处理buttonView的文字显示
	 * @param title
	 * @param num
	 */
	private SpannableStringBuilder getSpannableString(String title, long num) {
		
		// Builds the number, a line break and the title, and colours only the title. For num 12
		// and "玫瑰", the text "12\n" has length 3, so the span covers positions 3 to 5.
		SpannableStringBuilder mSpannableStringBuilder = 
				new SpannableStringBuilder(String.valueOf(num)+ "\n");
		int start = mSpannableStringBuilder.length();
		int end = start + title.length();
		mSpannableStringBuilder.append(title);
		mSpannableStringBuilder.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.common_ffbfca_color) ),
				start,
				end,
				Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		return mSpannableStringBuilder;
	}
	
	
	
	// 主播被关注数加1
	public void addfans() {
		// An already cared-for anchor is not counted twice; a gift makes the sender a keeper.
		if (!isCared) {
			mAnchorDetail.setFans( mAnchorDetail.getFans() + 1);
			fansTv.setText(getSpannableString("被包养", mAnchorDetail.getFans()));
			setCareText(true);
		}
	}
	
	public boolean isCared() {
		return isCared;
	}

	/**
	 * Changes the flag only, with no label update, unlike setCareText.
	 */
	public void setCared(boolean isCared) {
		this.isCared = isCared;
	}

	/**
	 * The default message is set only when the dialog is created, so after
	 * showProgressDialog(String) this call keeps that earlier message.
	 */
	protected void showProgressDialog() {
		if (progressDialog == null) {
			progressDialog = new ProgressDialog(this);
			progressDialog.setMessage("数据加载中...");
		}
		progressDialog.show();
	}
	
	protected void showProgressDialog(String message) {
		if (progressDialog == null) {
			progressDialog = new ProgressDialog(this);
		}
		progressDialog.setMessage(message);
		progressDialog.show();
	}
	
	/**
	 * onRefresh does not end the indicator, so this must be called once loading finishes, or the
	 * pull-up spinner stays visible.
	 */
	public void onCompleteRefresh() {
		if (mPullToRefreshStickyScrollView != null) {
			mPullToRefreshStickyScrollView.onRefreshComplete();
		}
	}
	
	protected void hidenProgressDialog() {
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
	}
	
	public void refreshFans() {
		if (mFansListFragment != null) {
			mFansListFragment.refresh();
		}
		
	}

	@Override
	public void onRefresh(PullToRefreshBase<StickyScrollView> refreshView) {
		// Before any tab exists the gesture does nothing.
		if (mCurrentFragment != null) {
			mCurrentFragment.loadMore();
		}
	}

}
