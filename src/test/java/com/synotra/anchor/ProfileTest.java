/*
 * Drives the anchor and member profile screens end to end against the backend replacement that
 * BackendTest keeps in server. Each test signs in through TestHost, opens a profile from the hot
 * list or by intent, then taps buttons. It checks both the screen's text and what the server
 * recorded: follows, gold and roses. The anchor helper is the usual entry point. The shown and
 * view helpers find the tab content that is actually on screen, and tab switches tabs and lets the
 * switch settle. Refusals set with server.refuse are lifted with server.refuse(null) before a
 * later network step needs answers.
 */
package com.synotra.anchor;

import static com.synotra.anchor.TestHost.data;
import static com.synotra.anchor.TestHost.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.synotra.anchor.bean.FansInfo;
import com.synotra.anchor.bean.MediaInfo;
import com.synotra.anchor.mine.activity.BuyGoldActivity;
import com.synotra.anchor.mine.activity.GiftGoldActivity;
import com.synotra.anchor.ui.acitivity.AnchorInfoActivity;
import com.synotra.anchor.ui.acitivity.MainActivity;
import com.synotra.anchor.ui.acitivity.UserInfoActivity;
import com.synotra.anchor.ui.fragment.FansListFragment;
import com.synotra.anchor.ui.fragment.PhotoListFragment;
import com.synotra.anchor.ui.view.AlertDialog;
import com.synotra.anchor.ui.view.SendFlowerAction;
import com.synotra.anchor.ui.view.SendFlowerDialog;
import com.synotra.anchor.uitils.UserUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.URL;
import java.net.URLConnection;

/** Jobs 10-14: anchor profile, follow / keep, send flowers, gift gold, user profile. */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest extends BackendTest {
	/** Signs in and taps a hot anchor: slot 0 is 小雪 (100001), 1 糖糖 (100002), 2 月儿 (100003). */
	private static AnchorInfoActivity anchor(String account, int slot) {
		// signIn starts from the splash and sign-in screens, so every profile here is reached by a
		// fresh login.
		MainActivity main = TestHost.signIn(account);
		ListView list = ((PullToRefreshListView) main.findViewById(R.id.fragment_lv)).getRefreshableView();
		// Nine rows in the unwrapped adapter means the hot list has arrived; data drops the header
		// wrapper so its extra rows are not counted.
		TestHost.waitFor(() -> data(list).getCount() == 9);
		// Slot 0 is the whole first row, while slots 1 and 2 are avatar layouts inside the second
		// row. For example, slot 2 gives row index 1 and avator_layout02.
		View row = data(list).getView(slot == 0 ? 0 : 1, null, list);
		(slot == 0 ? row : row.findViewById(slot == 1 ? R.id.avator_layout01 : R.id.avator_layout02)).performClick();
		// next waits for the started intent and launches that screen, which is how the test
		// reaches the profile.
		AnchorInfoActivity anchor = TestHost.next(main, AnchorInfoActivity.class);
		// The name is filled only after the detail answer has been run on the main looper, so
		// later text checks wait for it here.
		TestHost.waitFor(() -> text(anchor, R.id.anchor_name).length() > 0);
		return anchor;
	}

	/**
	 * The container holds one child per tab fragment, and views with the same id exist in several
	 * of them. Only the one that isShown counts, so hidden tabs are skipped. This returns null
	 * until some tab shows the id, which is why callers put a null check inside their wait
	 * conditions.
	 */
	private static View shown(Activity activity, int id) {
		ViewGroup container = (ViewGroup) activity.findViewById(R.id.anchorinfo_container);
		for (int i = 0; i < container.getChildCount(); i++) {
			View found = container.getChildAt(i).findViewById(id);
			if (found != null && found.isShown()) {
				return found;
			}
		}
		return null;
	}

	private static void tab(Activity activity, int index) {
		((ViewGroup) activity.findViewById(R.id.tab_layout)).getChildAt(index).performClick();
		// 300 ms of looper time lets the tab switch's posted work and animations finish before the
		// test looks at the tab.
		TestHost.pass(300);
	}

	/** The view of the activity's fragment of that class. */
	private static View view(FragmentActivity activity, Class<?> cls) {
		// This takes the first fragment that is an instance of the class, and returns null when
		// there is none or it has no view yet.
		for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
			if (cls.isInstance(f)) {
				return f.getView();
			}
		}
		return null;
	}

	/** New members sign in and follow the anchor through the API, as the app calls it. */
	private void moreFans(String anchor, int count) throws Exception {
		for (int i = 0; i < count; i++) {
			// Each pass signs in a distinct openid, fan0, fan1 and so on. Reading the login's
			// Set-Cookie header sends that request.
			URLConnection login = new URL(server.apiBase() + "login?openid=fan" + i + "&accessToken=t").openConnection();
			URLConnection follow = new URL(server.apiBase() + "vip/user/favorite/" + anchor).openConnection();
			// Only the part before the first ';' is the session pair sent as Cookie, and it ties
			// the follow call to the new member.
			follow.setRequestProperty("Cookie", login.getHeaderField("Set-Cookie").split(";")[0]);
			// Opening the input stream sends the follow request; it is closed at once because the
			// body is not needed.
			follow.getInputStream().close();
		}
	}

	/** The flower dialog the button opens, once its rose options have arrived. */
	private static Dialog flowers(Activity activity, int button) {
		activity.findViewById(button).performClick();
		// The dialog is the latest one Robolectric saw being shown, which the button's click just
		// created.
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog instanceof SendFlowerDialog);
		// The rose options come from the network, so the fourth label being filled means the whole
		// list has arrived.
		TestHost.waitFor(() -> ((TextView) dialog.findViewById(R.id.tv4)).length() > 0);
		return dialog;
	}

	@Test
	public void anchorProfileShowsDetailVideosPhotosFansAndHeaderPicture() {
		// member01 opening slot 0 is the baseline used by several tests: five keepers, and the
		// button already reads as kept.
		AnchorInfoActivity anchor = anchor("member01", 0);
		assertEquals("小雪", text(anchor, R.id.anchor_name));
		assertEquals("主播 | 星光公会", text(anchor, R.id.union_name));
		assertEquals("金币排行NO.2 消费排行NO.2", text(anchor, R.id.tv_paihang));
		assertEquals("5\n被包养", text(anchor, R.id.tv_fans));
		assertEquals("1880\n玫瑰", text(anchor, R.id.tv_flower));
		assertEquals("5200\n金币", text(anchor, R.id.tv_gold));
		assertEquals("取消包养", text(anchor, R.id.btn_takecare));
		// The first tab's grid is the one on screen before any tab is tapped.
		GridView videos = (GridView) shown(anchor, R.id.fragment_fixgridview);
		// Ten items are the first page; pullUp tests show an eleventh arriving on the next page.
		assertEquals(10, videos.getAdapter().getCount());
		assertEquals(60, ((MediaInfo) videos.getAdapter().getItem(0)).getGold());
		View head = anchor.findViewById(R.id.info_head_layout);
		// The header's background becomes a BitmapDrawable only once the picture has been fetched
		// from storage and set.
		TestHost.waitFor(() -> head.getBackground() instanceof BitmapDrawable);

		tab(anchor, 1);
		// Requiring a grid other than the videos one makes sure the second tab's own grid is
		// measured, not the first tab's.
		TestHost.waitFor(() -> shown(anchor, R.id.fragment_fixgridview) != videos
				&& ((GridView) shown(anchor, R.id.fragment_fixgridview)).getAdapter().getCount() == 10);
		tab(anchor, 2);
		TestHost.waitFor(() -> shown(anchor, R.id.fragment_fix_lv) != null
				&& ((ListView) shown(anchor, R.id.fragment_fix_lv)).getAdapter().getCount() == 5);
		// Fan order comes from the server; the top entry is the fan account checked below.
		FansInfo top = (FansInfo) ((ListView) shown(anchor, R.id.fragment_fix_lv)).getAdapter().getItem(0);
		assertEquals(200001L, top.getUserAccount());
	}

	@Test
	public void pullUpLoadsTheCurrentTabsNextPageAndTheTitleSticksOnScroll() {
		AnchorInfoActivity anchor = anchor("member01", 0);
		PullToRefreshBase<?> scroll = (PullToRefreshBase<?>) anchor.findViewById(R.id.ScrollView);
		GridView videos = (GridView) shown(anchor, R.id.fragment_fixgridview);
		// At the top of the scroll the sticky title bar is gone; scrolling 200 px shows it along
		// with its own care button.
		assertEquals(View.GONE, anchor.findViewById(R.id.title_layout).getVisibility());
		scroll.getRefreshableView().scrollTo(0, 200);
		assertTrue(anchor.findViewById(R.id.title_layout).isShown());
		assertEquals("取消包养", text(anchor, R.id.btn_takecare_title));
		assertTrue(anchor.findViewById(R.id.btn_takecare_title).isShown());

		// A pull up on the first tab adds one item, 10 → 11. The wait also needs the refresh to
		// finish, so the next pull is not ignored.
		TestHost.pull(scroll, true);
		TestHost.waitFor(() -> videos.getAdapter().getCount() == 11 && !scroll.isRefreshing());
		TestHost.pull(scroll, true);
		// A second pull finds no further page and only shows the toast.
		TestHost.waitFor(() -> "没有更多数据".equals(ShadowToast.getTextOfLatestToast()));

		tab(anchor, 1);
		TestHost.waitFor(() -> ((GridView) shown(anchor, R.id.fragment_fixgridview)).getAdapter().getCount() == 10);
		// A pull on the second tab loads that tab's next page, 10 → 11.
		TestHost.pull(scroll, true);
		TestHost.waitFor(() -> ((GridView) shown(anchor, R.id.fragment_fixgridview)).getAdapter().getCount() == 11);
		// The videos grid still holds its 11 items, so the pull on the second tab did not reload
		// or add to the first tab's list.
		assertEquals(11, videos.getAdapter().getCount());

		scroll.getRefreshableView().scrollTo(0, 0);
		// Scrolling back to the top hides the sticky title again.
		assertFalse(anchor.findViewById(R.id.title_layout).isShown());
	}

	/** A profile (anchor 糖糖 or member 老王) opened while the server refuses its detail. */
	private <T extends Activity> T refused(Class<T> cls, String id, String toast) {
		// Every detail call is refused, and the refusal is left in place for the rest of the test.
		server.refuse("vip/user/detail");
		// Both profile screens read the id from the anchorid extra. The refusal toast differs
		// between them, so the caller passes the toast it expects.
		T activity = TestHost.launch(cls, new Intent().putExtra("anchorid", id));
		TestHost.waitFor(() -> toast.equals(ShadowToast.getTextOfLatestToast()));
		return activity;
	}

	@Test
	public void withoutTheDetailFollowDoesNothing() {
		// anchor01's account is 100001, which is the first argument of the follow checks below.
		TestHost.signIn("anchor01");
		AnchorInfoActivity anchor = refused(AnchorInfoActivity.class, "100002", "系统繁忙");
		((PullToRefreshBase<?>) anchor.findViewById(R.id.ScrollView)).getRefreshableView().scrollTo(0, 200);
		assertTrue(anchor.findViewById(R.id.btn_takecare_title).isShown());
		// This taps follow on a profile whose detail never loaded.
		anchor.findViewById(R.id.btn_takecare_title).performClick();
		UserInfoActivity user = refused(UserInfoActivity.class, "200004", "当前网络较差");
		user.findViewById(R.id.btn_takecare).performClick();
		// The test waits one real second while idling the looper, so any follow request the taps
		// had sent would have reached the server before the checks.
		long end = System.currentTimeMillis() + 1000;
		TestHost.waitFor(() -> System.currentTimeMillis() > end);
		assertFalse(server.follows(100001, 100002));
		assertFalse(server.follows(100001, 200004));
	}

	@Test
	public void withoutTheDetailGoldGiftDoesNothing() {
		TestHost.signIn("member01");
		AnchorInfoActivity anchor = refused(AnchorInfoActivity.class, "100002", "系统繁忙");
		anchor.findViewById(R.id.btn_send_gold).performClick();
		UserInfoActivity user = refused(UserInfoActivity.class, "200004", "当前网络较差");
		user.findViewById(R.id.btn_send_gold).performClick();
		// No started intent on either screen means the gold buttons did nothing without the
		// detail.
		assertNull(shadowOf(anchor).getNextStartedActivity());
		assertNull(shadowOf(user).getNextStartedActivity());
	}

	@Test
	public void pageThatFailedComesWithTheNextPullUpOnVideosPhotosAndFans() throws Exception {
		// Six more follows on 100001 take its fans from 5 to 11, so the fans tab also has a second
		// page after its first 10.
		moreFans("100001", 6);
		AnchorInfoActivity anchor = anchor("member01", 0);
		PullToRefreshBase<?> scroll = (PullToRefreshBase<?>) anchor.findViewById(R.id.ScrollView);
		// Tabs 0 and 1 are grids and tab 2 is a list, so the ids run in tab order.
		int[] ids = {R.id.fragment_fixgridview, R.id.fragment_fixgridview, R.id.fragment_fix_lv};
		for (int i = 0; i < 3; i++) {
			int id = ids[i];
			tab(anchor, i);
			TestHost.waitFor(() -> shown(anchor, id) != null && ((AbsListView) shown(anchor, id)).getAdapter().getCount() == 10);
			AbsListView list = (AbsListView) shown(anchor, id);
			// The failed pull must not lose its page. The next successful pull brings exactly that
			// page, 10 → 11, for each tab in turn.
			TestHost.failedPull(server, scroll, "当前网络较差");
			TestHost.pull(scroll, true);
			TestHost.waitFor(() -> list.getAdapter().getCount() == 11);
		}
	}

	@Test
	public void photosThatFailStopLoadingAndTheTabsComeBackWhenRecreated() {
		AnchorInfoActivity anchor = anchor("member01", 0);
		// Only the picture call is refused, so the tab switch shows the failure toast.
		server.refuse("vip/zb/picture");
		tab(anchor, 1);
		TestHost.waitFor(() -> "当前网络较差".equals(ShadowToast.getTextOfLatestToast()));
		// After the failure the photos tab's loading layout is hidden rather than left spinning.
		assertEquals(View.GONE, view(anchor, PhotoListFragment.class).findViewById(R.id.loading_layout).getVisibility());
		server.refuse(null);
		tab(anchor, 2);

		// recreate saves state and builds a new activity, so the fans and photos fragments must
		// load again. Here they load 5 fans and 10 photos.
		AnchorInfoActivity again = TestHost.recreate(anchor);
		TestHost.waitFor(() -> ((AbsListView) view(again, FansListFragment.class).findViewById(R.id.fragment_fix_lv)).getAdapter().getCount() == 5
				&& ((AbsListView) view(again, PhotoListFragment.class).findViewById(R.id.fragment_fixgridview)).getAdapter().getCount() == 10);
	}

	@Test
	public void anchorFollowsAnchorFromTheStickyTitleAndUnfollows() {
		// anchor01 opening slot 1 is another anchor's profile, 100002.
		AnchorInfoActivity anchor = anchor("anchor01", 1);
		// When an anchor views another anchor, the bottom buttons are INVISIBLE, so following
		// happens from the sticky title.
		assertEquals(View.INVISIBLE, anchor.findViewById(R.id.bottom_btn).getVisibility());
		((PullToRefreshBase<?>) anchor.findViewById(R.id.ScrollView)).getRefreshableView().scrollTo(0, 200);
		TextView care = (TextView) anchor.findViewById(R.id.btn_takecare_title);
		assertEquals("关注TA", care.getText().toString());
		care.performClick();
		TestHost.waitFor(() -> "取消关注".equals(care.getText().toString()));
		assertTrue(server.follows(100001, 100002));
		// Following moves the keepers count from 2 to 3, and unfollowing brings it back to 2.
		assertEquals("3\n被包养", text(anchor, R.id.tv_fans));

		care.performClick();
		TestHost.waitFor(() -> "关注TA".equals(care.getText().toString()));
		assertFalse(server.follows(100001, 100002));
		assertEquals("2\n被包养", text(anchor, R.id.tv_fans));
	}

	@Test
	public void ownProfileHidesTheCareButtons() {
		// anchor01 opening slot 0 opens the profile of 100001, its own account.
		AnchorInfoActivity anchor = anchor("anchor01", 0);
		((PullToRefreshBase<?>) anchor.findViewById(R.id.ScrollView)).getRefreshableView().scrollTo(0, 200);
		assertTrue(anchor.findViewById(R.id.title_layout).isShown());
		// Both care buttons are GONE on the own profile, even though the sticky title shows.
		assertEquals(View.GONE, anchor.findViewById(R.id.btn_takecare_title).getVisibility());
		assertEquals(View.GONE, anchor.findViewById(R.id.btn_takecare).getVisibility());
	}

	@Test
	public void memberKeepsAnAnchorThroughTheFlowerDialogAndUnkeeps() {
		// member01 opening slot 2 opens 100003, which it does not keep yet.
		AnchorInfoActivity anchor = anchor("member01", 2);
		assertEquals("包养TA", text(anchor, R.id.btn_takecare));
		Dialog dialog = flowers(anchor, R.id.btn_takecare);
		// Opened from the keep button, the dialog hides toplayout and already has the fourth
		// option marked, which shows as alpha 0.
		assertEquals(View.GONE, dialog.findViewById(R.id.toplayout).getVisibility());
		assertEquals(0f, dialog.findViewById(R.id.bg_4).getAlpha(), 0f);
		// Sending keeps the anchor and costs gold: 20000 − 10010 = 9990, checked both on the
		// server and in the app's stored balance.
		dialog.findViewById(R.id.btn_send_flower).performClick();
		TestHost.waitFor(() -> "取消包养".equals(text(anchor, R.id.btn_takecare)));
		assertEquals("2\n被包养", text(anchor, R.id.tv_fans));
		assertTrue(server.follows(200001, 100003));
		assertEquals(10010, server.user(200001).gold);
		assertEquals(10010, UserUtils.getMyGold(anchor));

		// Tapping the kept button unkeeps at once, with no dialog, and the count drops back from 2
		// to 1.
		anchor.findViewById(R.id.btn_takecare).performClick();
		TestHost.waitFor(() -> "包养TA".equals(text(anchor, R.id.btn_takecare)));
		assertEquals("1\n被包养", text(anchor, R.id.tv_fans));
		assertFalse(server.follows(200001, 100003));
	}

	@Test
	public void sendFlowersShowsThanksAndMovesRosesAndGold() {
		AnchorInfoActivity anchor = anchor("member01", 1);
		Dialog dialog = flowers(anchor, R.id.btn_send_flower);
		assertEquals("1朵玫瑰", ((TextView) dialog.findViewById(R.id.tv1)).getText().toString());
		// The option labels are filled from the answer; tv_anchor_gold2 shows the second option's
		// price.
		assertEquals("999朵玫瑰", ((TextView) dialog.findViewById(R.id.tv4)).getText().toString());
		assertEquals("90", ((TextView) dialog.findViewById(R.id.tv_anchor_gold2)).getText().toString());
		// bg_2 is the second option. On 100002 it adds 9 roses (1650 → 1659) and costs 90 gold
		// (20000 → 19910).
		dialog.findViewById(R.id.bg_2).performClick();
		dialog.findViewById(R.id.btn_send_flower).performClick();
		// After a successful send a SendFlowerAction dialog becomes the latest dialog.
		TestHost.waitFor(() -> ShadowDialog.getLatestDialog() instanceof SendFlowerAction);
		assertEquals("亲爱的，送花已成功哦！", ShadowToast.getTextOfLatestToast());
		assertEquals("1659\n玫瑰", text(anchor, R.id.tv_flower));
		assertEquals("2\n被包养", text(anchor, R.id.tv_fans));
		assertEquals(1659, server.user(100002).rose);
		assertEquals(19910, server.user(200001).gold);
		assertEquals(19910, UserUtils.getMyGold(anchor));
		// Three seconds of looper time close both the action dialog and the flower dialog.
		TestHost.pass(3000);
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertFalse(dialog.isShowing());
	}

	@Test
	public void withoutGoldFlowersOfferRechargeAndGiftGoesStraightToBuyGold() {
		// member03 cannot pay for even the first option, so sending opens the recharge alert.
		AnchorInfoActivity anchor = anchor("member03", 1);
		Dialog dialog = flowers(anchor, R.id.btn_send_flower);
		dialog.findViewById(R.id.bg_1).performClick();
		dialog.findViewById(R.id.btn_send_flower).performClick();
		TestHost.waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
		Dialog recharge = ShadowDialog.getLatestDialog();
		assertEquals("您的金币余额不足，是否去充值？", ((TextView) recharge.findViewById(R.id.alert_title)).getText().toString());
		// Confirming the alert opens BuyGoldActivity, and the anchor's roses stay at 1650.
		recharge.findViewById(R.id.btn_makesure).performClick();
		TestHost.next(anchor, BuyGoldActivity.class);
		assertEquals(1650, server.user(100002).rose);

		anchor.findViewById(R.id.btn_send_gold).performClick();
		GiftGoldActivity gift = TestHost.next(anchor, GiftGoldActivity.class);
		// For this account the gift button opens BuyGoldActivity even with no amount typed, unlike
		// member01's empty tap in the test further down.
		gift.findViewById(R.id.btn_gift).performClick();
		TestHost.next(gift, BuyGoldActivity.class);
	}

	@Test
	public void flowerChoiceWaitsForTheListLastChoiceWinsAndAKeeperCountsOnce() {
		AnchorInfoActivity anchor = anchor("member02", 2);
		// The dialog is tapped before its options arrive: bg_3 is chosen and send is tapped while
		// the list is empty.
		anchor.findViewById(R.id.btn_send_flower).performClick();
		Dialog early = ShadowDialog.getLatestDialog();
		early.findViewById(R.id.bg_3).performClick();
		early.findViewById(R.id.btn_send_flower).performClick();
		TestHost.waitFor(() -> ((TextView) early.findViewById(R.id.tv4)).length() > 0);
		// After the list arrives, the option marks are checked by alpha. The taps on bg_1 and then
		// bg_2 leave bg_2 as the one sent.
		assertEquals(1f, early.findViewById(R.id.bg_3).getAlpha(), 0f);
		early.findViewById(R.id.bg_1).performClick();
		early.findViewById(R.id.bg_2).performClick();
		assertEquals(0.7f, early.findViewById(R.id.bg_1).getAlpha(), 0f);
		assertEquals(0f, early.findViewById(R.id.bg_2).getAlpha(), 0f);
		early.findViewById(R.id.btn_send_flower).performClick();
		// bg_2 adds 9 roses, 1420 → 1429. The send also keeps the anchor, so keepers become 2.
		TestHost.waitFor(() -> "1429\n玫瑰".equals(text(anchor, R.id.tv_flower)));
		assertEquals(1429, server.user(100003).rose);
		assertEquals("2\n被包养", text(anchor, R.id.tv_fans));
		assertEquals("取消包养", text(anchor, R.id.btn_takecare));
		TestHost.pass(3000);

		Dialog again = flowers(anchor, R.id.btn_send_flower);
		again.findViewById(R.id.bg_1).performClick();
		again.findViewById(R.id.btn_send_flower).performClick();
		// A second send, of bg_1, adds one rose, 1429 → 1430, and keepers stay at 2, so a keeper
		// is counted once.
		TestHost.waitFor(() -> "1430\n玫瑰".equals(text(anchor, R.id.tv_flower)));
		assertEquals("2\n被包养", text(anchor, R.id.tv_fans));
		assertEquals(400, server.user(200002).gold);
	}

	@Test
	public void giftGoldFromProfileSendsAndCloses() {
		AnchorInfoActivity anchor = anchor("member01", 1);
		anchor.findViewById(R.id.btn_send_gold).performClick();
		GiftGoldActivity gift = TestHost.next(anchor, GiftGoldActivity.class);
		assertEquals("糖糖", text(gift, R.id.txt_name));
		assertEquals("余额：20000", text(gift, R.id.txt_balance));
		((EditText) gift.findViewById(R.id.edit_glod)).setText("100");
		gift.findViewById(R.id.btn_gift).performClick();
		// A successful gift finishes the screen; the wait ends once isFinishing is true.
		TestHost.waitFor(gift::isFinishing);
		// 100 gold moves from member01, 20000 → 19900, to 100002, whose gold reads 3500
		// afterwards.
		assertEquals(19900, UserUtils.getMyGold(gift));
		assertEquals(19900, server.user(200001).gold);
		assertEquals(3500, server.user(100002).gold);
	}

	@Test
	public void giftGoldAboveBalanceGoesToBuyGoldAndEmptyDoesNothing() {
		AnchorInfoActivity anchor = anchor("member01", 1);
		anchor.findViewById(R.id.btn_send_gold).performClick();
		GiftGoldActivity gift = TestHost.next(anchor, GiftGoldActivity.class);
		gift.findViewById(R.id.btn_gift).performClick();
		// The empty tap gets 100 ms to start anything before the test checks that it did not.
		TestHost.pass(100);
		assertNull(shadowOf(gift).getNextStartedActivity());
		((EditText) gift.findViewById(R.id.edit_glod)).setText("20001");
		gift.findViewById(R.id.btn_gift).performClick();
		assertEquals("金币不足，去充值", ShadowToast.getTextOfLatestToast());
		TestHost.next(gift, BuyGoldActivity.class);
		// The server's balance is unchanged after the refused gift.
		assertEquals(20000, server.user(200001).gold);
	}

	@Test
	public void userProfileFromFansRowFollowsUnfollowsAndGiftsGold() {
		AnchorInfoActivity anchor = anchor("member01", 0);
		tab(anchor, 2);
		TestHost.waitFor(() -> shown(anchor, R.id.fragment_fix_lv) != null
				&& ((ListView) shown(anchor, R.id.fragment_fix_lv)).getAdapter().getCount() == 5);
		ListView fans = (ListView) shown(anchor, R.id.fragment_fix_lv);
		// Row 1 of the fans list belongs to account 200004. Its click opens UserInfoActivity with
		// that id in anchorid.
		fans.getAdapter().getView(1, null, fans).performClick();
		UserInfoActivity user = TestHost.next(anchor, UserInfoActivity.class);
		assertEquals("200004", user.getIntent().getStringExtra("anchorid"));
		TestHost.waitFor(() -> text(user, R.id.anchor_name).length() > 0);
		assertEquals("老王", text(user, R.id.anchor_name));
		assertEquals("会员 | 繁花公会", text(user, R.id.union_name));
		assertEquals("NO.2", text(user, R.id.tv_rank_gold));
		assertEquals("8000", text(user, R.id.tv_gold));
		assertEquals("0\n粉丝", text(user, R.id.tv_fans));
		// On a member's profile, tv_fans shows fans and tv_flower shows follows, so following
		// changes only tv_fans, 0 → 1 → 0.
		assertEquals("2\n关注", text(user, R.id.tv_flower));

		TextView care = (TextView) user.findViewById(R.id.btn_takecare);
		assertEquals("关注TA", care.getText().toString());
		care.performClick();
		TestHost.waitFor(() -> "取消关注".equals(care.getText().toString()));
		assertTrue(server.follows(200001, 200004));
		assertEquals("1\n粉丝", text(user, R.id.tv_fans));
		assertEquals("2\n关注", text(user, R.id.tv_flower));
		care.performClick();
		TestHost.waitFor(() -> "关注TA".equals(care.getText().toString()));
		assertFalse(server.follows(200001, 200004));
		assertEquals("0\n粉丝", text(user, R.id.tv_fans));

		assertTrue(user.findViewById(R.id.btn_send_gold).isShown());
		user.findViewById(R.id.btn_send_gold).performClick();
		// The gold button's intent carries the viewed user as a FansInfo under "FansInfo.key", and
		// the test reads it without launching the screen.
		Intent gift = shadowOf(user).getNextStartedActivity();
		assertEquals(GiftGoldActivity.class.getName(), gift.getComponent().getClassName());
		assertEquals(200004L, ((FansInfo) gift.getSerializableExtra("FansInfo.key")).getUserAccount());
	}
}
