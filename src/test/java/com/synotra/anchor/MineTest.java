/*
 * Robolectric tests that drive the personal-home, profile, media-list and media-upload screens
 * against the test server inherited from BackendTest, then check the screens opened, the toasts
 * shown and the user and media records the server keeps. Each test signs in through TestHost and
 * taps views, and moves between screens with TestHost.next. Robolectric does not hand results back
 * between activities, so result() replays a finished screen's result to its caller, and pick()
 * plays the camera or gallery side of the chooser dialog. Some tests point NetConfig.BASE_URL or
 * the "qiniu.upload.url" system property at a failing address and set them back before going on,
 * because both stay set for every later request.
 */
package com.synotra.anchor;

import static com.synotra.anchor.TestHost.home;
import static com.synotra.anchor.TestHost.push;
import static com.synotra.anchor.TestHost.text;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.synotra.anchor.bean.Result;
import com.synotra.anchor.bean.UploadInfo;
import com.synotra.anchor.bean.UploadMomentInfo;
import com.synotra.anchor.config.NetConfig;
import com.synotra.anchor.framework.AnchorException;
import com.synotra.anchor.framework.BaseService;
import com.synotra.anchor.framework.TaskCallBack;
import com.synotra.anchor.mine.adapter.MediaAdapter;
import com.synotra.anchor.mine.activity.AccountManageActivity;
import com.synotra.anchor.mine.activity.BuyGoldActivity;
import com.synotra.anchor.mine.activity.HtmlActivity;
import com.synotra.anchor.mine.activity.MediaListActivity;
import com.synotra.anchor.mine.activity.MineHomeActivity;
import com.synotra.anchor.mine.activity.MyBillActivity;
import com.synotra.anchor.mine.activity.MyFansActivity;
import com.synotra.anchor.mine.activity.MyNewsActivity;
import com.synotra.anchor.mine.activity.UpdateUserInfoActivity;
import com.synotra.anchor.mine.activity.UploadMediaActivity;
import com.synotra.anchor.mine.activity.WithdrawActivity;
import com.synotra.anchor.ui.acitivity.AnchorInfoActivity;
import com.synotra.anchor.ui.acitivity.LoginActivity;
import com.synotra.anchor.ui.acitivity.MainActivity;
import com.synotra.anchor.ui.acitivity.StartActivity;
import com.synotra.anchor.ui.acitivity.UserInfoActivity;
import com.synotra.anchor.uitils.ImageResizer;
import com.synotra.anchor.uitils.PreferencesUtils;
import com.synotra.anchor.uitils.UserUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

/** Jobs 16, 17, 19 and 20: my home, profile edit with avatar, my media, upload and edit media. */
@RunWith(RobolectricTestRunner.class)
public class MineTest extends BackendTest {
	/** Clicks the view; the screen it starts and that screen's "type" extra (0 without one). */
	private static String opens(Activity from, int id) {
		// Each call consumes the intent that its click started, so several opens calls in a row on
		// one screen each see only their own screen; a click that starts nothing makes the next
		// line throw.
		from.findViewById(id).performClick();
		Intent started = shadowOf(from).getNextStartedActivity();
		// For example, a click that starts MyFansActivity with type 2 gives the class name
		// followed by "/2", which equals screen(MyFansActivity.class, 2); a screen started without
		// the extra reads as "/0".
		return started.getComponent().getClassName() + "/" + started.getIntExtra("type", 0);
	}

	private static String screen(Class<? extends Activity> type, int typeExtra) {
		// Builds the same "class/type" form that opens() returns, so expected and actual screens
		// compare as plain strings.
		return type.getName() + "/" + typeExtra;
	}

	private static byte[] seedFile(String key) throws Exception {
		// Reads a fixture from the test classpath under "files/"; a missing resource gives a null
		// stream, and the read then fails with a NullPointerException.
		try (InputStream in = MineTest.class.getClassLoader().getResourceAsStream("files/" + key)) {
			return in.readAllBytes();
		}
	}

	/**
	 * In the open chooser takes the camera (item 0), which writes the bytes where the app asked,
	 * or the gallery (item 1), which answers with a file's address; a video's first frame is
	 * registered with the media shadow.
	 */
	private static void pick(Activity from, int item, byte[] bytes) throws Exception {
		// The chooser must already be the latest alert dialog; tapping an item makes the app start
		// the camera or gallery for a result.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
		// This request intent is used twice: the camera's output location comes from it, and it is
		// the intent receiveResult matches to find the app's request code.
		Intent request = shadowOf(from).getNextStartedActivityForResult().intent;
		// The camera case writes to the location the app chose in EXTRA_OUTPUT; the gallery case
		// invents a new temp file and hands its address back.
		Uri file = item == 0 ? (Uri) request.getParcelableExtra(MediaStore.EXTRA_OUTPUT)
				: Uri.fromFile(File.createTempFile("picked", ".png"));
		try (FileOutputStream out = new FileOutputStream(file.getPath())) {
			out.write(bytes);
		}
		if (MediaStore.ACTION_VIDEO_CAPTURE.equals(request.getAction()) || "video/*".equals(request.getType())) {
			ShadowMediaMetadataRetriever.addFrame(file.getPath(), 1, Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888));
		}
		// A camera answer carries no data, because the app already knows where it asked for the
		// file; a gallery answer carries the file address as its data.
		shadowOf(from).receiveResult(request, Activity.RESULT_OK, item == 0 ? null : new Intent().setData(file));
	}

	private static MediaAdapter rows(MediaListActivity list, int count) {
		// The pull-to-refresh widget wraps the real ListView, and the adapter is read from that
		// inner list.
		ListView view = ((PullToRefreshListView) list.findViewById(R.id.lvw_list)).getRefreshableView();
		// The wrapping adapter counts one view besides the rows, so waiting for count + 1 means
		// the first count rows have loaded; for example, rows(list, 10) waits for 11.
		TestHost.waitFor(() -> view.getAdapter() != null && view.getAdapter().getCount() >= count + 1);
		return (MediaAdapter) ((HeaderViewListAdapter) view.getAdapter()).getWrappedAdapter();
	}

	/**
	 * Sets both text fields in one step; an empty description is still written, which the upload
	 * tests use to reach the description check.
	 */
	private static void fill(UploadMediaActivity upload, String title, String desc) {
		((EditText) upload.findViewById(R.id.edit_title)).setText(title);
		((EditText) upload.findViewById(R.id.edit_desc)).setText(desc);
	}

	/** Delivers a finished screen's result to the screen that started it. */
	private static void result(Activity caller, Activity done) {
		// The finished screen's own intent is the one its caller started for a result, so it lets
		// receiveResult find the matching request; the code and data come from what the finished
		// screen set.
		shadowOf(caller).receiveResult(done.getIntent(), shadowOf(done).getResultCode(), shadowOf(done).getResultIntent());
	}

	private static void pickOrgs(UpdateUserInfoActivity profile, int... rows) {
		// Opens the organisation popup, then taps rows by position among the popup list's laid-out
		// children, so each index must be visible.
		profile.findViewById(R.id.txt_orgs).performClick();
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		ListView orgs = (ListView) popup.getContentView().findViewById(R.id.lvw_orgs);
		for (int row : rows) {
			// The same number serves as both position and id for each tapped row.
			orgs.performItemClick(orgs.getChildAt(row), row, row);
		}
		// Nothing is applied until confirm is tapped; TestHost.pass(10) then runs before the
		// caller reads the organisation label.
		popup.getContentView().findViewById(R.id.btn_orgs_confirm).performClick();
		TestHost.pass(10);
	}

	@Test
	public void memberHomeFillsFromServerStoresRateBadgesUnreadAndOpensScreens() {
		MainActivity main = TestHost.signIn("member01");
		// Two notifications, one follow and one reply, are pushed before the home opens, so the
		// unread badge by the message icon reads 2.
		push("{\"type\":1,\"otherId\":\"100001\",\"message\":\"小雪关注了你\"}");
		push("{\"type\":2,\"mediaType\":2,\"otherId\":\"100001\",\"dataId\":\"1\",\"message\":\"小雪回复了你\"}");
		MineHomeActivity home = home(main);
		assertEquals(server.user(200001).userName, text(home, R.id.txt_name));
		assertEquals("20000", text(home, R.id.txt_mycoin));
		// The gold rate is stored in preferences separately from the home details, so the test
		// waits for a positive value before checking it is 0.1.
		TestHost.waitFor(() -> PreferencesUtils.getFloat(home, "rate") > 0);
		assertEquals(0.1f, PreferencesUtils.getFloat(home, "rate"), 0.0001f);
		// The badge is the message icon's sibling at index 1 within the same parent.
		TextView badge = (TextView) ((ViewGroup) home.findViewById(R.id.imgv_usermsg).getParent()).getChildAt(1);
		assertEquals(View.VISIBLE, badge.getVisibility());
		assertEquals("2", badge.getText().toString());
		// For an ordinary member the spend row is shown, while the withdraw and upload sections
		// are removed from the layout.
		assertEquals(View.VISIBLE, home.findViewById(R.id.ll_consume).getVisibility());
		assertEquals(View.GONE, home.findViewById(R.id.llyt_enchashment).getVisibility());
		assertEquals(View.GONE, home.findViewById(R.id.llyt_upload).getVisibility());

		assertEquals(screen(UserInfoActivity.class, 0), opens(home, R.id.btn_my_home));
		assertEquals(screen(MyFansActivity.class, 1), opens(home, R.id.llyt_favorite));
		assertEquals(screen(MyFansActivity.class, 2), opens(home, R.id.llyt_fans));
		assertEquals(screen(HtmlActivity.class, 0), opens(home, R.id.imgv_help));
		assertEquals(screen(BuyGoldActivity.class, 0), opens(home, R.id.btn_buy));
		assertEquals(screen(MyBillActivity.class, 0), opens(home, R.id.btn_gold_list));
		assertEquals(screen(MyNewsActivity.class, 0), opens(home, R.id.imgv_usermsg));
		// The update check answers asynchronously, so TestHost.pass(10) runs before the toast is
		// read.
		home.findViewById(R.id.btn_update).performClick();
		TestHost.pass(10);
		assertEquals("已经是最新版本", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void anchorHomeShowsWithdrawUploadAndMediaSections() {
		MineHomeActivity home = home(TestHost.signIn("anchor01"));
		assertEquals(View.VISIBLE, home.findViewById(R.id.llyt_enchashment).getVisibility());
		assertEquals(View.VISIBLE, home.findViewById(R.id.llyt_upload).getVisibility());
		assertEquals(View.VISIBLE, home.findViewById(R.id.llyt_photo_video).getVisibility());
		// For an anchor the spend row is INVISIBLE rather than GONE, so it keeps its place in the
		// layout.
		assertEquals(View.INVISIBLE, home.findViewById(R.id.ll_consume).getVisibility());
		assertEquals(screen(AnchorInfoActivity.class, 0), opens(home, R.id.btn_my_home));
		assertEquals(screen(MediaListActivity.class, 1), opens(home, R.id.btn_myphoto_show));
		assertEquals(screen(MediaListActivity.class, 2), opens(home, R.id.btn_myvideo_show));
		assertEquals(screen(WithdrawActivity.class, 0), opens(home, R.id.btn_gold_enchashment));
		assertEquals(screen(AccountManageActivity.class, 0), opens(home, R.id.btn_goldaccount_manage));
		// Uploading a photo from home starts with the chooser dialog, not with a new screen.
		home.findViewById(R.id.btn_upload_photo).performClick();
		assertEquals("选择照片", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
	}

	@Test
	public void newMemberEditsProfileAppliesAsAnchorAndHomeReloads() {
		LoginActivity login = TestHost.start();
		((EditText) login.findViewById(R.id.edit_account)).setText("newbie");
		login.findViewById(R.id.btn_login).performClick();
		StartActivity start = TestHost.next(login, StartActivity.class);
		UpdateUserInfoActivity first = TestHost.next(start, UpdateUserInfoActivity.class);
		assertEquals(screen(HtmlActivity.class, 0), opens(first, R.id.btn_agree_info));
		// The first form needs an organisation and the ticked agreement before its right-hand
		// button submits it.
		pickOrgs(first, 0);
		((CheckBox) first.findViewById(R.id.cbx_user_agreement)).setChecked(true);
		first.getButtonRight().performClick();
		TestHost.waitFor(first::isFinishing);
		// StartActivity moves on to MainActivity only once it receives the finished form's result.
		result(start, first);
		MineHomeActivity home = home(TestHost.next(start, MainActivity.class));
		// The server keys users by a number, while the app stores the account as text.
		long account = Long.parseLong(UserUtils.getUserAccount(home));

		home.findViewById(R.id.rlyt_remark).performClick();
		UpdateUserInfoActivity profile = TestHost.next(home, UpdateUserInfoActivity.class);
		((EditText) profile.findViewById(R.id.edit_name)).setText("新主播");
		profile.findViewById(R.id.rb_girl).performClick();
		pickOrgs(profile, 0, 2);
		assertEquals("星光公会,繁花公会", text(profile, R.id.txt_orgs));
		// Ticking the role box turns the save into an anchor application, which needs an invite
		// code, so the empty code is refused before any request is sent.
		profile.findViewById(R.id.cbx_isRole).performClick();
		profile.getButtonRight().performClick();
		assertEquals("亲，邀请码漏填了哦！", ShadowToast.getTextOfLatestToast());
		((EditText) profile.findViewById(R.id.txt_recommend)).setText("ZB0000");
		profile.getButtonRight().performClick();
		// The server refuses the unknown code, and the role check that follows shows the account
		// is still a member (role 3).
		TestHost.waitFor(() -> "邀请码无效".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(3, server.user(account).roleId);
		((EditText) profile.findViewById(R.id.txt_recommend)).setText("ZB2024");
		profile.getButtonRight().performClick();
		TestHost.waitFor(profile::isFinishing);
		assertEquals("主播申请成功，努力寻找包养你的人吧！", ShadowToast.getTextOfLatestToast());
		assertEquals("新主播", server.user(account).userName);
		assertEquals("女", server.user(account).userGender);
		assertEquals(2, server.user(account).roleId);
		// Popup rows 0 and 2 are saved on the server as organisation ids 1 and 3, and shown as
		// both names joined by a comma.
		assertEquals(java.util.Arrays.asList(1, 3), server.user(account).orgIds);
		assertEquals("新主播", UserUtils.getUserInfo(home).getUserName());
		assertEquals("星光公会,繁花公会", UserUtils.getUserInfo(home).getOrgs());

		// The home reloads, and shows the anchor-only upload section, only after it gets the
		// profile screen's result.
		result(home, profile);
		TestHost.waitFor(() -> home.findViewById(R.id.llyt_upload).getVisibility() == View.VISIBLE);
		assertEquals("新主播", text(home, R.id.txt_name));
		home.findViewById(R.id.btn_myvideo_show).performClick();
		MediaListActivity videos = TestHost.next(home, MediaListActivity.class);
		TestHost.waitFor(() -> videos.findViewById(R.id.txt_null).getVisibility() == View.VISIBLE);
		// A new anchor's video list is empty, so the empty-state text replaces the list.
		assertEquals("还没有上传视频哦~", text(videos, R.id.txt_null));
	}

	@Test
	public void avatarUploadsThroughStorageAndEmptyNameOrNoOrgIsRefused() throws Exception {
		MineHomeActivity home = home(TestHost.signIn("anchor11"));
		// Tapping the avatar opens the same profile form as the remark row.
		home.findViewById(R.id.imgv_avator).performClick();
		UpdateUserInfoActivity profile = TestHost.next(home, UpdateUserInfoActivity.class);
		// This account starts with no organisation, so the first save is refused before the name
		// is even checked.
		profile.getButtonRight().performClick();
		assertEquals("请选择您的所属公会", ShadowToast.getTextOfLatestToast());
		pickOrgs(profile, 1);
		assertEquals("月影公会", text(profile, R.id.txt_orgs));
		((EditText) profile.findViewById(R.id.edit_name)).setText("");
		profile.getButtonRight().performClick();
		assertEquals("昵称不能为空", ShadowToast.getTextOfLatestToast());

		profile.findViewById(R.id.imgv_logo).performClick();
		assertEquals("选择照片", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
		byte[] picture = seedFile("seed/photo_3.png");
		// A token answer without the token fields (here the gold rate's) ends the upload with a message.
		NetConfig.BASE_URL = server.apiBase() + "vip/rule/gold2cnyunit/";
		pick(profile, 1, picture);
		// The progress bar is hidden again when the upload ends with a parse error.
		TestHost.waitFor(() -> profile.findViewById(R.id.pbar_loading).getVisibility() == View.GONE);
		assertEquals("数据解析出错", ShadowToast.getTextOfLatestToast());
		// BASE_URL is static, so it has to be set back before the retry; otherwise every later
		// request would also hit the wrong endpoint.
		NetConfig.BASE_URL = server.apiBase();
		profile.findViewById(R.id.imgv_logo).performClick();
		pick(profile, 1, picture);
		TestHost.waitFor(() -> "头像修改成功！".equals(ShadowToast.getTextOfLatestToast()));
		String key = server.user(100011).userImage;
		// The stored file key is kept on the user record and starts with the user's own folder.
		assertTrue(key, key.startsWith("user/100011/"));
		assertArrayEquals(picture, server.storedFile(key));
		assertEquals(View.GONE, profile.findViewById(R.id.pbar_loading).getVisibility());

		((EditText) profile.findViewById(R.id.edit_name)).setText("小月");
		profile.getButtonRight().performClick();
		TestHost.waitFor(profile::isFinishing);
		// After the save, the locally cached user also holds the new image key.
		assertEquals(key, UserUtils.getUserInfo(profile).getUserImage());
	}

	@Test
	public void uploadFailureKeepsTheCallersCodesAndAnUndecodableFileIsNotCompressed() throws Exception {
		UploadMomentInfo info = new UploadMomentInfo();
		// One file entry whose path does not exist, so the request cannot get past the upload
		// token.
		info.mUploadMomentType = 3;
		info.mUploadInfoList = new ArrayList<UploadInfo>(Arrays.asList(new UploadInfo("none.png", 3)));
		// One-element arrays act as writable holders that the anonymous callback can fill from the
		// worker thread; waitFor polls them.
		AnchorException[] error = new AnchorException[1];
		int[] code = new int[1];
		// Signed out, the token request is refused with the server's code -1.
		new BaseService().async(7, "", new TaskCallBack() {
			public void onPreExecute() {
			}

			public void onPostExecute(int requestCode, Result result) {
			}

			public void onError(int requestCode, AnchorException e) {
				code[0] = requestCode;
				error[0] = e;
			}
		}, info, new HashMap<String, String>(), "100011");
		TestHost.waitFor(() -> error[0] != null);
		// The error callback receives the request code passed to async (7), together with the
		// server's refusal code.
		assertEquals(7, code[0]);
		assertEquals(-1, error[0].getErrorCode());

		// As on a device, a file that is no picture decodes to nothing.
		ShadowBitmapFactory.setAllowInvalidImageData(false);
		File notes = File.createTempFile("notes", ".jpg");
		Files.write(notes.toPath(), "not a picture".getBytes());
		// When decoding fails, the path given in comes back unchanged, so the caller uploads the
		// original file.
		assertEquals(notes.getPath(), ImageResizer.getCompressedFilePath(notes.getPath()));
	}

	@Test
	public void myVideosPageAndARowEditsTextAndFileThroughTheHandler() throws Exception {
		MineHomeActivity home = home(TestHost.signIn("anchor01"));
		home.findViewById(R.id.btn_myvideo_show).performClick();
		MediaListActivity list = TestHost.next(home, MediaListActivity.class);
		PullToRefreshListView pull = (PullToRefreshListView) list.findViewById(R.id.lvw_list);
		// The first page holds 10 of this anchor's 11 videos; the following pull up brings the
		// count to 11, and one more pull finds nothing and shows a toast.
		MediaAdapter adapter = rows(list, 10);
		list.onPullUpToRefresh(pull);
		TestHost.waitFor(() -> adapter.getCount() == 11);
		list.onPullUpToRefresh(pull);
		assertEquals("没有更多数据了哦~", ShadowToast.getTextOfLatestToast());

		// Child 1 is the first row, because the list's first child is the extra view that rows()
		// also counts.
		pull.getRefreshableView().getChildAt(1).performClick();
		UploadMediaActivity edit = TestHost.next(list, UploadMediaActivity.class);
		assertEquals("编辑视频", edit.getTitleView().getText().toString());
		// The list is newest first, so the first row is the highest-numbered video.
		assertEquals("小雪的视频11", text(edit, R.id.edit_title));
		edit.findViewById(R.id.btn_reupload).performClick();
		byte[] clip = seedFile("seed/clip.mp4");
		// Re-uploading goes through the camera branch of pick(), so the clip is written to the
		// app's own output file and its frame is registered.
		pick(edit, 0, clip);
		fill(edit, "新剪辑", "重新上传");
		edit.findViewById(R.id.btn_confirm).performClick();
		TestHost.waitFor(edit::isFinishing);
		assertEquals("编辑成功", ShadowToast.getTextOfLatestToast());
		backend.Model.Media video = server.media(100001).get(0);
		// Id 23 is the record that was already there, so the edit updated it in place instead of
		// adding a new one.
		assertEquals(23, video.id);
		assertEquals("新剪辑", video.title);
		assertArrayEquals(clip, server.storedFile(video.url));
		// A new cover is made from the clip's first frame and stored as a jpg in the owner's video
		// folder.
		assertTrue(video.cover, video.cover.startsWith("video/100001/") && video.cover.endsWith(".jpg"));

		result(list, edit);
		// Once the list gets the edit screen's result it reloads, and the edited video stays
		// first.
		TestHost.waitFor(() -> adapter.getCount() > 0 && "新剪辑".equals(adapter.getItem(0).getTitle()));

		// A pull whose page fails to load leaves that page for the next pull.
		server.refuse("");
		TestHost.pull(pull, true);
		TestHost.waitFor(() -> !pull.isRefreshing());
		// refuse(null) lets requests through again, so the pull that follows reloads the full 11
		// rows.
		server.refuse(null);
		list.onPullUpToRefresh(pull);
		TestHost.waitFor(() -> adapter.getCount() == 11);
	}

	@Test
	public void photoUploadFromMyMediaRefusesEmptyFieldsRecoversFromStorageFailureAndAppears() throws Exception {
		MineHomeActivity home = home(TestHost.signIn("anchor01"));
		home.findViewById(R.id.btn_myphoto_show).performClick();
		MediaListActivity list = TestHost.next(home, MediaListActivity.class);
		MediaAdapter adapter = rows(list, 10);
		list.findViewById(R.id.btn_upload).performClick();
		byte[] picture = seedFile("seed/photo_1.png");
		// From the list, the camera answer comes first, and the upload screen opens only after
		// that.
		pick(list, 0, picture);
		UploadMediaActivity upload = TestHost.next(list, UploadMediaActivity.class);
		assertEquals("上传照片", upload.getTitleView().getText().toString());
		upload.findViewById(R.id.btn_confirm).performClick();
		assertEquals("亲，标题不能为空！", ShadowToast.getTextOfLatestToast());
		fill(upload, "新照片", "");
		upload.findViewById(R.id.btn_confirm).performClick();
		assertEquals("亲，描述不能为空哦！", ShadowToast.getTextOfLatestToast());
		fill(upload, "新照片", "私房");
		// "No" makes the photo private, which the server saves as status 0.
		upload.findViewById(R.id.rbn_no).performClick();

		// Points storage uploads at a missing path so the file upload fails and no media record is
		// created.
		System.setProperty("qiniu.upload.url", server.storageBase() + "nowhere");
		upload.findViewById(R.id.btn_confirm).performClick();
		// The confirm button is disabled as soon as it is tapped, before the failure comes back,
		// and enabled again afterwards so the user can retry.
		assertFalse(upload.findViewById(R.id.btn_confirm).isEnabled());
		TestHost.waitFor(() -> "上传失败，请稍候再试。".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(upload.findViewById(R.id.btn_confirm).isEnabled());
		// The count stays at 23: a failed storage upload adds no media record.
		assertEquals(23, server.media(100001).size());

		System.setProperty("qiniu.upload.url", server.uploadUrl());
		upload.findViewById(R.id.btn_confirm).performClick();
		TestHost.waitFor(upload::isFinishing);
		assertEquals("上传成功", ShadowToast.getTextOfLatestToast());
		backend.Model.Media photo = server.media(100001).get(0);
		assertEquals("picture", photo.type);
		// Status 0 is the private choice made with the "no" button.
		assertEquals(0, photo.status);
		assertTrue(photo.url, photo.url.startsWith("album/100001/"));
		assertArrayEquals(picture, server.storedFile(photo.url));

		result(list, upload);
		TestHost.waitFor(() -> adapter.getCount() > 0 && "新照片".equals(adapter.getItem(0).getTitle()));
		// The list is given time to lay out its reloaded rows before a row child is tapped.
		TestHost.pass(10);
		((PullToRefreshListView) list.findViewById(R.id.lvw_list)).getRefreshableView().getChildAt(1).performClick();
		UploadMediaActivity edit = TestHost.next(list, UploadMediaActivity.class);
		assertEquals("编辑照片", edit.getTitleView().getText().toString());
		fill(edit, "新照片", "公开了");
		edit.findViewById(R.id.rbn_yes).performClick();
		edit.findViewById(R.id.btn_confirm).performClick();
		TestHost.waitFor(edit::isFinishing);
		// The photo variable still points to the object fetched before the edit, so these checks
		// pass only because the server changes that record in place.
		assertEquals("公开了", photo.dscr);
		assertEquals(1, photo.status);
	}

	@Test
	public void videoUploadFromMyHomeTakesTheFirstFrameAndRefusesOver10Mb() throws Exception {
		MineHomeActivity home = home(TestHost.signIn("anchor01"));
		home.findViewById(R.id.btn_upload_video).performClick();
		assertEquals("选择视频", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
		// 10 * 1024 * 1024 + 1 = 10485761 bytes, one byte over the limit; the pick itself is
		// accepted, and the size is checked only when confirming.
		pick(home, 0, new byte[10 * 1024 * 1024 + 1]);
		UploadMediaActivity upload = TestHost.next(home, UploadMediaActivity.class);
		assertEquals(View.VISIBLE, upload.findViewById(R.id.imgv_video_ic).getVisibility());
		String frame = ((String) upload.findViewById(R.id.imgv_video).getTag()).substring("file://".length());
		assertTrue(frame, new File(frame).length() > 0);
		fill(upload, "新歌", "清唱");
		upload.findViewById(R.id.btn_confirm).performClick();
		assertEquals("上传的视频不能大于10M，请重新选择视频", ShadowToast.getTextOfLatestToast());

		upload.findViewById(R.id.imgv_video).performClick();
		byte[] clip = seedFile("seed/clip.mp4");
		pick(upload, 0, clip);
		upload.findViewById(R.id.btn_confirm).performClick();
		TestHost.waitFor(upload::isFinishing);
		assertEquals("上传成功", ShadowToast.getTextOfLatestToast());
		backend.Model.Media video = server.media(100001).get(0);
		assertEquals("video", video.type);
		assertEquals("新歌", video.title);
		// A video uploaded from home with no choice made is saved with status 1.
		assertEquals(1, video.status);
		assertArrayEquals(clip, server.storedFile(video.url));
		assertTrue(video.cover, video.cover.endsWith(".jpg") && server.storedFile(video.cover).length > 0);
		// 24 is the seed's 23 records plus this upload.
		assertEquals(24, server.media(100001).size());
	}
}
