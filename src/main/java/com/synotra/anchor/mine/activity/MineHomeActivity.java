/*
 * Shows the signed-in user's own home page: onCreate requests the account detail for the intent
 * extra userAccount and the gold exchange rate, and one shared TaskCallBack handles those replies
 * and the logout reply by request code. A detail reply goes through initData, which keeps the last
 * good AnchorDetail, saves role, gold, account and image through UserUtils, fills the views and
 * switches sections by role. Loading the avatar also triggers a cropped, blurred copy of the same
 * image as the header background. Clicks other than back wait for a loaded detail, and onResume
 * refreshes gold and the unread-message badge from local storage.
 */
package com.synotra.anchor.mine.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.synotra.anchor.R;
import com.synotra.anchor.bean.AnchorDetail;
import com.synotra.anchor.bean.OrgInfo;
import com.synotra.anchor.bean.Result;
import com.synotra.anchor.config.CommonConfig;
import com.synotra.anchor.db.MessageUtils;
import com.synotra.anchor.framework.AnchorException;
import com.synotra.anchor.framework.TaskCallBack;
import com.synotra.anchor.mine.component.ChooseMediaComponent;
import com.synotra.anchor.mine.component.CommComponent;
import com.synotra.anchor.mine.component.RequestCode;
import com.synotra.anchor.mine.component.SkipActivityUtils;
import com.synotra.anchor.ui.acitivity.AnchorInfoActivity;
import com.synotra.anchor.ui.acitivity.LoginActivity;
import com.synotra.anchor.ui.acitivity.UserInfoActivity;
import com.synotra.anchor.ui.view.AuchorImageView;
import com.synotra.anchor.ui.view.BadgeView;
import com.synotra.anchor.uitils.BitmapUtils;
import com.synotra.anchor.uitils.JsonUtil;
import com.synotra.anchor.uitils.PreferencesUtils;
import com.synotra.anchor.uitils.ScreenUtils;
import com.synotra.anchor.uitils.ToastUtils;
import com.synotra.anchor.uitils.UserUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的首页
 */
public class MineHomeActivity extends BaseMineActivity implements View.OnClickListener {
	/**
	 * Request codes passed to async and matched again in mTaskCallBack to tell the three replies
	 * apart.
	 */
	private static final int REQ_USER_DETAIL = 1;
	private static final int REQ_RULE = 2;
	private static final int REQ_LOGOUT = 3;

	/**
	 * Last successfully parsed detail; stays null until the first detail reply, and a later null
	 * parse keeps the previous value.
	 */
	private AnchorDetail mAnchorDetail;
	private CircleImageView imgvAvator;// 用户头像
	private AuchorImageView imgvBg;

	private TextView txtName;// 用户姓名
	private TextView txtRole;// 用户角色
	private Button btnBuyCoin;// 钻石购买
	private Button btnMyhome;

	private Button btnMyphotoShow;
	private Button btnMyvideoShow;

	private Button btnGoldbuy;
	private Button btnGoldgift;
	private Button btnGoldEnchashment;
	private Button btnGoldlist;
	private Button btnGoldAccountManage;

	private TextView txtFavorite;
	private TextView txtFans;
	private TextView txtSex;
	private TextView txtRemark;
	private TextView txtMycoin;
	private TextView txtOrgs;
	private TextView txtGoldRankAmount;// 富豪榜单
	private TextView txtGoldRankMonthconsume;
	private TextView txtGoldRankConsume;

	private LinearLayout llytFavorite;
	private LinearLayout llytFans;

	private RelativeLayout rlytRemark;
	private LinearLayout llytPhotoAndVideo;
	private LinearLayout llytEnchashment;
	private LinearLayout llytUpload;
	private Button btnUploadVideo;
	private Button btnUploadPhoto;
	private LinearLayout llytLogout;
	private Button btnLogout;

	private ImageView imgvHonor;
	private ImageView imgvUserMsg;

	private ImageView imgvHelp;

	private Button btnUpdate;

	private ImageButton imgbtnGoback;

	private LinearLayout llconsume;

	/**
	 * Shared image loader instance, used for the avatar, whose completion listener also builds the
	 * blurred background.
	 */
	private ImageLoader mImageLoader = ImageLoader.getInstance();

	/**
	 * 更新消息数目的控件
	 */
	private BadgeView newsNumView;

	/**
	 * 用户帐号，用来刷新数据
	 */
	private String userAccount;

	/**
	 * Holds the cropped header bitmap so onDestroy can recycle it; null until an avatar load
	 * completes with a decodable cache file.
	 */
	private Bitmap scaledBitmap = null;
	
	/**
	 * Binds every view and registers this activity as the click listener for each clickable one,
	 * so onClick can dispatch on view identity or id.
	 */
	@Override
	protected void initViews() {
		setContentView(R.layout.mine_activity_home);

		imgvAvator = (CircleImageView) findViewById(R.id.imgv_avator);
		imgvAvator.setOnClickListener(this);

		txtName = (TextView) findViewById(R.id.txt_name);
		txtName.getPaint().setFakeBoldText(true);
		txtRole = (TextView) findViewById(R.id.txt_role);
		imgbtnGoback = (ImageButton) findViewById(R.id.imgbtn_back);
		imgbtnGoback.setOnClickListener(this);

		btnMyhome = (Button) findViewById(R.id.btn_my_home);
		btnMyhome.setOnClickListener(this);

		btnBuyCoin = (Button) findViewById(R.id.btn_buy);
		btnBuyCoin.setOnClickListener(this);

		btnMyvideoShow = (Button) findViewById(R.id.btn_myvideo_show);
		btnMyvideoShow.setOnClickListener(this);
		btnMyphotoShow = (Button) findViewById(R.id.btn_myphoto_show);
		btnMyphotoShow.setOnClickListener(this);

		btnGoldbuy = (Button) findViewById(R.id.btn_gold_buy);
		btnGoldbuy.setOnClickListener(this);
		btnGoldgift = (Button) findViewById(R.id.btn_gold_gift);
		btnGoldgift.setOnClickListener(this);
		btnGoldEnchashment = (Button) findViewById(R.id.btn_gold_enchashment);
		btnGoldEnchashment.setOnClickListener(this);
		btnGoldlist = (Button) findViewById(R.id.btn_gold_list);
		btnGoldlist.setOnClickListener(this);
		btnGoldAccountManage = (Button) findViewById(R.id.btn_goldaccount_manage);
		btnGoldAccountManage.setOnClickListener(this);

		txtFavorite = (TextView) findViewById(R.id.txt_favorite);
		txtFans = (TextView) findViewById(R.id.txt_fans);
		txtSex = (TextView) findViewById(R.id.txt_sex);
		txtRemark = (TextView) findViewById(R.id.txt_remark);
		txtMycoin = (TextView) findViewById(R.id.txt_mycoin);
		txtOrgs = (TextView) findViewById(R.id.txt_orgs);
		txtGoldRankAmount = (TextView) findViewById(R.id.txt_goldRank_amount);
		txtGoldRankMonthconsume = (TextView) findViewById(R.id.txt_goldRank_monthconsume);
		txtGoldRankConsume = (TextView) findViewById(R.id.txt_goldRank_consume);

		rlytRemark = (RelativeLayout) findViewById(R.id.rlyt_remark);
		rlytRemark.setOnClickListener(this);

		imgvHonor = (ImageView) findViewById(R.id.imgv_honor);

		imgvUserMsg = (ImageView) findViewById(R.id.imgv_usermsg);
		imgvUserMsg.setOnClickListener(this);
		// The badge is attached to the message icon here but stays hidden until
		// requestUnReadNewsCount finds a positive count.
		newsNumView = new BadgeView(this, imgvUserMsg);
		newsNumView.setTextColor(Color.WHITE);// 字体颜色
		newsNumView.setGravity(Gravity.CENTER);// 位置（居中）
		newsNumView
				.setBackgroundResource(R.drawable.bg_round_red);// 包含气泡内容的背景图

		llytFans = (LinearLayout) findViewById(R.id.llyt_fans);
		llytFans.setOnClickListener(this);

		llytFavorite = (LinearLayout) findViewById(R.id.llyt_favorite);
		llytFavorite.setOnClickListener(this);

		llytEnchashment = (LinearLayout) findViewById(R.id.llyt_enchashment);

		llytUpload = (LinearLayout) findViewById(R.id.llyt_upload);

		llytPhotoAndVideo = (LinearLayout) findViewById(R.id.llyt_photo_video);
		btnUploadPhoto = (Button) findViewById(R.id.btn_upload_photo);
		btnUploadPhoto.setOnClickListener(this);
		btnUploadVideo = (Button) findViewById(R.id.btn_upload_video);
		btnUploadVideo.setOnClickListener(this);

		
		imgvBg = (AuchorImageView) findViewById(R.id.imgv_bg);
		
		llytLogout = (LinearLayout) findViewById(R.id.llyt_logout);
		btnLogout = (Button) findViewById(R.id.btn_logout);
		btnLogout.setOnClickListener(this);

		imgvHelp = (ImageView) findViewById(R.id.imgv_help);
		imgvHelp.setOnClickListener(this);

		btnUpdate = (Button) findViewById(R.id.btn_update);
		btnUpdate.setOnClickListener(this);

		llconsume = (LinearLayout) findViewById(R.id.ll_consume);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestData();
		requestRuleData();// 获取金币兑换比例
		// The logout row is shown only when a cookie is stored; logout writes an empty cookie, so
		// the next visit hides it again.
		String cookie = PreferencesUtils.getString(this, "cookie");
		if (!TextUtils.isEmpty(cookie)) {
			llytLogout.setVisibility(View.VISIBLE);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		requestUnReadNewsCount();

		// Reads the gold value last saved through UserUtils.setMyGold in initData, so this shows
		// the stored figure rather than fetching a new one.
		txtMycoin.setText("" + UserUtils.getMyGold(this));
	}

	/**
	 * 当数据为空的时候可以再次调用以便刷新数据
	 */
	private void requestData() {
		// Reads the account from the launching intent on every call, so a refresh from
		// onActivityResult reuses the same account; with none there is nothing to query and the
		// screen closes.
		showProgressDialog();
		userAccount = getIntent().getStringExtra("userAccount");
		if (TextUtils.isEmpty(userAccount)) {
			finish();
		} else {
			async(REQ_USER_DETAIL, "vip/user/detail",
					mTaskCallBack, userAccount);
		}
	}

	@Override
	protected void initFragments() {

	}

	private TaskCallBack mTaskCallBack = new TaskCallBack() {

		@Override
		public void onPreExecute() {

		}

		// Dispatches each reply by request code; only the detail reply closes the progress dialog,
		// because only requestData opens it.
		@Override
		public void onPostExecute(int requestCode, Result mResult) {
			switch (requestCode) {
			case REQ_USER_DETAIL:
				// The data object is re-serialised to text and parsed into AnchorDetail; a null
				// result is handled in initData.
				AnchorDetail tmpAnchorDetail = JsonUtil.parseJsonObj(mResult
						.getData().toString(), AnchorDetail.class);
				hidenProgressDialog();
				initData(tmpAnchorDetail);
				break;
			case REQ_RULE:
				// The rate must be numeric text, since it is parsed and saved as the float
				// preference rate.
				String rate = mResult.getData().optString("rate");
				PreferencesUtils.putFloat(MineHomeActivity.this, "rate",
						Float.parseFloat(rate));
				break;
			case REQ_LOGOUT:
				// The logout succeeds only when the result reads ok in any letter case; anything
				// else leaves the session untouched and shows a failure toast.
				if ("ok".equalsIgnoreCase(mResult.getResult())) {
					ToastUtils.show(MineHomeActivity.this, "用户已退出");
					// Clears the stored cookie, open-in values and user info, so later screens see
					// a blank user.
					PreferencesUtils.putString(MineHomeActivity.this, "cookie",
							"");
					UserUtils.setOpenIn(MineHomeActivity.this, "", "", "");
					UserUtils.saveUserInfo(MineHomeActivity.this,
							new AnchorDetail());
					Intent loginIntent = new Intent();
					loginIntent.setClass(MineHomeActivity.this,
							LoginActivity.class);
					// CLEAR_TOP with SINGLE_TOP removes activities above an existing login screen
					// and hands the intent to that instance instead of creating a new one.
					loginIntent
							.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
									| Intent.FLAG_ACTIVITY_SINGLE_TOP);
					startActivity(loginIntent);
					finish();
				} else {
					ToastUtils.show(MineHomeActivity.this, "退出失败");
				}
				break;

			default:
				break;
			}
		}

		@Override
		public void onError(int requestCode, AnchorException result) {
			// Falls back to a fixed poor-network text when the exception carries no message.
			String message = "当前网络较差";
			if (!TextUtils.isEmpty(result.getFailMessage())) {
				message = result.getFailMessage();
			}
			ToastUtils.show(MineHomeActivity.this, message);
			hidenProgressDialog();
			// Only the detail request closes the screen, since nothing can be shown without it;
			// rule and logout failures just toast.
			if (requestCode == REQ_USER_DETAIL) {
				finish();
			}
		}

	};

	/**
	 * Drives the header background from the avatar load: failure shows the default image, success
	 * blurs the cached file.
	 */
	private ImageLoadingListener imageLoadingListener = new ImageLoadingListener() {
		

		@Override
		public void onLoadingStarted(String imageUri, View view) {
		}

		@Override
		public void onLoadingFailed(String imageUri, View view,
				FailReason failReason) {
			// This sets the background view, not the avatar, so a failed avatar still leaves a
			// defined header.
			imgvBg.setImageResource(R.drawable.image_default);
		}

		@Override
		public void onLoadingComplete(String imageUri, View view,
				Bitmap loadedImage) {
			// Rebuilds the same URL used in initData so the disk-cache lookup finds the file just
			// loaded; the loadedImage argument is not used.
			String url = new StringBuilder(CommonConfig.URL_7NIU).append(mAnchorDetail.getUserImage()).toString();
			String filepath = ImageLoader.getInstance().getDiscCache().get(url).getPath();
			
			// Target size is the full screen width by the pixel equivalent of 180dp, e.g. on a
			// 1080-pixel-wide screen a 1080-wide strip whose height depends on density.
			int dstWidth = ScreenUtils.getPhoneWidth(MineHomeActivity.this);
			int dstHeight = (int) ScreenUtils.dpToPx(MineHomeActivity.this, 180);
			Bitmap unscaledBitmap = BitmapUtils.decodeFile(filepath,dstWidth, dstHeight, BitmapUtils.ScalingLogic.CROP);
			if (unscaledBitmap != null) {
				// Only the cropped copy is kept; the intermediate decode is recycled at once and
				// the copy is stored for recycling in onDestroy.
				scaledBitmap = BitmapUtils.createScaledBitmap(unscaledBitmap, dstWidth, dstHeight,BitmapUtils.ScalingLogic.CROP);
				unscaledBitmap.recycle();
				Drawable drawable = BitmapUtils.BoxBlurFilter(scaledBitmap);
				imgvBg.setImageDrawable(drawable);
			}
		}

		@Override
		public void onLoadingCancelled(String imageUri, View view) {
		}
	};

	/**
	 * 页面数据初始化
	 */
	private void initData(AnchorDetail tmpAnchorDetail) {
		// A null parse ends the screen only when no earlier detail exists; during a refresh the
		// old detail is redrawn instead.
		if (tmpAnchorDetail == null) {
			if (mAnchorDetail == null) {
				ToastUtils.show(this, "请求数据失败");
				finish();
				return;
			}

		} else {
			mAnchorDetail = tmpAnchorDetail;
		}
		System.out.println("mAnchorDetail.getUserAccount()："+mAnchorDetail.getUserAccount());
		// These values are saved before the views are filled so onResume and other screens can
		// read them from UserUtils.
		UserUtils.setRoleId(this, mAnchorDetail.getRoleId());// 身份
		UserUtils.setMyGold(this, mAnchorDetail.getGold());// 金币
		UserUtils.setUserAccount(this,
				String.valueOf(mAnchorDetail.getUserAccount()));// 账户Id
		UserUtils.setUserImage(this, mAnchorDetail.getUserImage());// 用户头像
		// With no user image the avatar is not loaded, so the blur listener never runs and the
		// header keeps its layout default.
		if (!TextUtils.isEmpty(mAnchorDetail.getUserImage())) {
			mImageLoader.displayImage(CommonConfig.URL_7NIU+(mAnchorDetail.getUserImage()), imgvAvator,
					mDisplayImageOptions, imageLoadingListener);
		}

		txtName.setText(mAnchorDetail.getUserName());// 昵称
		{// 身份
			CommComponent.setRole(txtRole, mAnchorDetail.getRoleId(),
					getResources().getDrawable(
							R.drawable.ic_broadcaster_noborder_white));
		}
		txtFavorite.setText(String.valueOf(mAnchorDetail.getFavorite()));// 关注

		txtFans.setText(String.valueOf(mAnchorDetail.getFans()));// 粉丝
		txtSex.setText(mAnchorDetail.getUserGender());// 性别
		txtRemark.setText(mAnchorDetail.getRemark());// 个性签名
		CommComponent.setDuke(imgvHonor, mAnchorDetail.getDukeId());
		CommComponent.setOrgs(txtOrgs, mAnchorDetail.getOrgs());// 公会名称

		txtMycoin.setText(String.valueOf(mAnchorDetail.getGold()));// 钻石
		// Ranks are shown as plain text with a No. prefix, e.g. a gold rank of 5 becomes No.5.
		txtGoldRankAmount.setText("No." + mAnchorDetail.getGoldRank());
		txtGoldRankConsume.setText("No." + mAnchorDetail.getConsumeRank());

		// The monthly consume text is filled from getConsume, while the consume-rank view takes
		// getConsumeRank.
		txtGoldRankMonthconsume.setText("No." + mAnchorDetail.getConsume());
		// Role 2 gets the withdraw, upload and media sections and the account manager, and hides
		// the consume block. Every other role (members, who give gold to anchors) gets the reverse
		// and the gold-gift button.
		if (mAnchorDetail.getRoleId() == 2) {
			llytEnchashment.setVisibility(View.VISIBLE);
			llytUpload.setVisibility(View.VISIBLE);
			llytPhotoAndVideo.setVisibility(View.VISIBLE);
			btnGoldgift.setVisibility(View.GONE);
			btnGoldAccountManage.setVisibility(View.VISIBLE);
			llconsume.setVisibility(View.INVISIBLE);
		} else {
			llytEnchashment.setVisibility(View.GONE);
			llytUpload.setVisibility(View.GONE);
			llytPhotoAndVideo.setVisibility(View.GONE);
			btnGoldgift.setVisibility(View.VISIBLE);
			btnGoldAccountManage.setVisibility(View.GONE);
			llconsume.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onClick(View view) {
		// Back is handled before the null check so the user can always leave, even while the
		// detail request is pending or has failed.
		if (view == imgbtnGoback) {
			finish();
			return;
		} else if (mAnchorDetail == null) {
			ToastUtils.show(this, "该界面数据请求失败，请稍后重试！");
			return;
		}
		switch (view.getId()) {
		case R.id.imgv_avator:
		case R.id.rlyt_remark:
			List<OrgInfo> list = new ArrayList<OrgInfo>();
			OrgInfo info = new OrgInfo();
			info.setOrganizationFullName("测试");
			info.setOrganizationId(11);
			list.add(info);
			list.add(info);
			// Avatar and remark clicks both open the profile editor with the organisation list
			// stored in UserUtils.
			SkipActivityUtils.go2UpdateUserInfo(this, mAnchorDetail,
					UserUtils.getOrgList(this), 2);
			break;
		case R.id.btn_my_home:
			Intent intent = new Intent();
			// Passes the intent's account under anchorid and picks the profile screen by role,
			// matching the role 2 split in initData.
			intent.putExtra("anchorid", userAccount);
			if (mAnchorDetail.getRoleId() == 2) {
				intent.setClass(this, AnchorInfoActivity.class);
			} else {
				intent.setClass(this, UserInfoActivity.class);
			}
			startActivity(intent);
			break;
		case R.id.llyt_favorite:
			// Favorites, fans and the gold-gift button share one screen helper and differ only by
			// the third argument 1, 2 or 3.
			SkipActivityUtils.go2MyFans(MineHomeActivity.this, mAnchorDetail,
					1);
			break;
		case R.id.llyt_fans:
			SkipActivityUtils.go2MyFans(MineHomeActivity.this, mAnchorDetail,
					2);
			break;
		case R.id.imgv_help:// 觉醒值说明
			SkipActivityUtils.go2Html(MineHomeActivity.this, "http://www.live-app.example/level_info.html",
					getString(R.string.level_info));
			break;

		case R.id.btn_buy:
		// Both purchase buttons open the same gold purchase screen for the intent's account.
		case R.id.btn_gold_buy:
			SkipActivityUtils.go2BuyGold(this, userAccount);
			break;
		case R.id.btn_myvideo_show:
			// The video button passes 2 and the photo button 1 to the same media list helper.
			SkipActivityUtils.go2MediaList(this, 2);
			break;
		case R.id.btn_myphoto_show:
			SkipActivityUtils.go2MediaList(this, 1);
			break;
		case R.id.btn_gold_gift:
			SkipActivityUtils.go2MyFans(MineHomeActivity.this, mAnchorDetail,
					3);
			break;
		case R.id.btn_gold_enchashment:
			SkipActivityUtils.go2Withdraw(this);
			break;
		case R.id.btn_gold_list:
			Intent billIntent = new Intent(MineHomeActivity.this,
					MyBillActivity.class);
			billIntent.putExtra("userAccount", userAccount);
			startActivity(billIntent);
			break;
		case R.id.btn_goldaccount_manage:
			// Appending an empty string turns the account value into text for the helper.
			SkipActivityUtils.go2AccountManage(this, mAnchorDetail
					.getUserAccount() + "");
			break;
		case R.id.btn_update:
			checkUpdate();
			break;
		case R.id.btn_logout:
			logout();
			break;
		case R.id.imgv_usermsg:
			SkipActivityUtils.go2MyNews(MineHomeActivity.this);
			break;
		case R.id.btn_upload_video:
			ChooseMediaComponent.createVideo(MineHomeActivity.this);
			break;
		case R.id.btn_upload_photo:
			ChooseMediaComponent.createPicture(MineHomeActivity.this);
			break;
		default:
			break;
		}
	}

	/**
	 * 检查更新
	 */
	private void checkUpdate() {
		// Indeterminate and cancelable, so the user can dismiss the wait dialog before the update
		// check answers.
		final ProgressDialog progressDialog = ProgressDialog.show(this, null,
				"正在检查更新，请稍候...", true, true);
		// The listener is registered before forceUpdate starts the check, so the reply reaches
		// this dialog; it is dismissed whatever the status.
		UmengUpdateAgent.setUpdateListener(new UmengUpdateListener() {
			@Override
			public void onUpdateReturned(int updateStatus,
					UpdateResponse updateInfo) {
				if (progressDialog != null) {
					progressDialog.dismiss();
				}
				// Only statuses 1 and 3 produce a toast, the latest-version and timeout messages;
				// any other status just closes the dialog.
				switch (updateStatus) {
				case 1:
					Toast.makeText(MineHomeActivity.this, "已经是最新版本",
							Toast.LENGTH_LONG).show();
					break;
				case 3:
					Toast.makeText(MineHomeActivity.this, "网络连接超时，请稍后再试",
							Toast.LENGTH_SHORT).show();
					break;
				default:
					break;
				}
			}
		});
		// Starts the update check whose result arrives in the listener above.
		UmengUpdateAgent.forceUpdate(this);

	}

	/**
	 * 用户退出
	 */
	private void logout() {
		// Logout is sent only after the positive button; the negative button does nothing beyond
		// the dialog closing itself.
		new AlertDialog.Builder(this).setTitle("提示")
				.setMessage("确定退出当前用户么？")
				.setPositiveButton(R.string.ensure, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						async(REQ_LOGOUT, "logout", mTaskCallBack);
					}
				}).setNegativeButton(R.string.canche, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				}).show();

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		// Only request code refresh_data reloads the details. Every result, this one included, is
		// still passed on to ChooseMediaComponent.
		case RequestCode.refresh_data:
			// 修改数据后刷新数据
			requestData();
			break;

		default:
			break;
		}
		ChooseMediaComponent.onActivityResult(this, requestCode, resultCode,
				data);
	}

	/**
	 * 金币兑换比例
	 */
	private void requestRuleData() {
		// The reply is stored as the rate preference in mTaskCallBack; a failure only shows a
		// toast.
		async(REQ_RULE, "/vip/rule/gold2cnyunit", mTaskCallBack);
	}

	/**
	 * 未读消息数量查询
	 */
	private void requestUnReadNewsCount() {
		// Counts unread messages from local storage; called from onResume, so returning from the
		// news screen updates the badge.
		int count = MessageUtils.getUnReadCount(MineHomeActivity.this);
		// A positive count shows the number in the top-right badge; zero or less hides it.
		if (count > 0) {
			newsNumView.setText(count + "");
			newsNumView.setBadgePosition(BadgeView.POSITION_TOP_RIGHT);
			newsNumView.show();
		} else {
			newsNumView.hide();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Frees the cropped header bitmap kept by the image listener; nothing is freed when no
		// avatar load completed.
		if (scaledBitmap != null) {
			scaledBitmap.recycle();
		}
		
	}

	@Override
	public void finish() {
		super.finish();
		overridePendingTransition(R.anim.mine_slide_left_in,
				R.anim.mine_slide_right_out);
	}
}
