/*
 * Drives MainActivity end to end against the test backend. Each test signs in as member01 through
 * TestHost, finds views by id, waits for adapter counts to change, and checks rows, toasts and
 * started activities. Shared helpers read accounts from adapters, tap TabView tabs, send paired
 * back key events and feed readings to a shadow accelerometer registered before every test.
 * Several tests pair a good page load with a failed one to show that the next pull-up fetches the
 * failed page again.
 */
package com.synotra.anchor;

import static com.synotra.anchor.TestHost.data;
import static com.synotra.anchor.TestHost.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.synotra.anchor.bean.AnchorDetail;
import com.synotra.anchor.bean.AnchorInfo;
import com.synotra.anchor.mine.activity.MineHomeActivity;
import com.synotra.anchor.mine.activity.MyFansActivity;
import com.synotra.anchor.ui.acitivity.AnchorInfoActivity;
import com.synotra.anchor.ui.acitivity.MainActivity;
import com.synotra.anchor.ui.acitivity.OnlyRanklistActivity;
import com.synotra.anchor.ui.acitivity.RanklistActivity;
import com.synotra.anchor.ui.fragment.NewAnchorFragment;
import com.synotra.anchor.uitils.UserUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;


/** Jobs 4-9: the main screen's header, hot / new anchors, wealth ranking, search, exit and update. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest extends BackendTest {
	/**
	 * JUnit makes a new instance for each test, so every test gets its own shadow accelerometer.
	 */
	private Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);

	@Before
	public void addAccelerometer() {
		// Runs before each test body signs in, so the sensor is present before MainActivity
		// starts.
		shadowOf(sensors()).addSensor(accelerometer);
	}

	private static SensorManager sensors() {
		return (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
	}

	private static long account(ListView list, int position) {
		// Casts to AnchorInfo, so it only works on lists whose adapter holds AnchorInfo items.
		return ((AnchorInfo) data(list).getItem(position)).getUserAccount();
	}

	/** Taps a tab of a TabView and lets its indicator animation end, which reports the tab. */
	private static void tab(View tabView, int index) {
		((ViewGroup) tabView.findViewById(R.id.tab_layout)).getChildAt(index).performClick();
		TestHost.pass(300);
	}

	private static void back(MainActivity main) {
		// Both the down and the up event are sent, as a real key press would send them, followed
		// by a short pass.
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		TestHost.pass(10);
	}

	@Test
	public void headerShowsStoredUserFromStorageAndRefreshesOnResume() {
		MainActivity main = TestHost.signIn("member01");
		View header = main.findViewById(R.id.btn_tomine);
		// The name and gold come from the account stored at sign-in for member01.
		assertEquals("土豪金", text(header, R.id.myname_tv));
		assertEquals("财富:20000金币", text(header, R.id.tv_anchor_gold));
		String avatar = server.storageBase() + "seed/avatar_member.png";
		// The avatar counts as loaded once a memory-cache key starts with its URL; the key can
		// carry more text after the URL, hence startsWith.
		TestHost.waitFor(() -> ImageLoader.getInstance().getMemoryCache().keys().stream().anyMatch(k -> k.startsWith(avatar)));

		// Changing the stored gold and then pausing and resuming shows that the header rereads
		// storage on resume instead of keeping the value from creation.
		UserUtils.setMyGold(main, 19910);
		InstrumentationRegistry.getInstrumentation().callActivityOnPause(main);
		InstrumentationRegistry.getInstrumentation().callActivityOnResume(main);
		assertEquals("财富:19910金币", text(header, R.id.tv_anchor_gold));
	}

	@Test
	public void hotAnchorsShowRowLayoutsAndOpenTheTappedAnchor() {
		MainActivity main = TestHost.signIn("member01");
		ListView list = ((PullToRefreshListView) main.findViewById(R.id.fragment_lv)).getRefreshableView();
		// The first page of hot anchors fills 9 rows.
		TestHost.waitFor(() -> data(list).getCount() == 9);
		// Each row's layout kind is read from a tag: row 0 is kind 2, row 1 is kind 1 with two
		// anchors side by side, and row 2 is kind 3 with one anchor.
		assertEquals("2", data(list).getView(0, null, list).getTag(R.integer.code_dip_height_1));
		View pair = data(list).getView(1, null, list);
		assertEquals("1", pair.getTag(R.integer.code_dip_height_1));
		assertEquals("糖糖", text(pair, R.id.tv_anchor_name01));
		assertEquals("月儿", text(pair, R.id.tv_anchor_name02));
		View plain = data(list).getView(2, null, list);
		assertEquals("3", plain.getTag(R.integer.code_dip_height_1));
		assertEquals("晓晓", text(plain, R.id.tv_anchor_name));

		// Tapping the second half of a pair opens that anchor, whose account arrives as the string
		// extra anchorid.
		pair.findViewById(R.id.avator_layout02).performClick();
		AnchorInfoActivity anchor = TestHost.next(main, AnchorInfoActivity.class);
		assertEquals("100003", anchor.getIntent().getStringExtra("anchorid"));
	}

	@Test
	public void hotAnchorsPullUpAppendsToLastPageThenPullDownReloadsFirst() {
		MainActivity main = TestHost.signIn("member01");
		PullToRefreshListView ptr = (PullToRefreshListView) main.findViewById(R.id.fragment_lv);
		ListView list = ptr.getRefreshableView();
		TestHost.waitFor(() -> data(list).getCount() == 9);
		// pull with true is a pull-up for the next page; pull with false is a pull-down for the
		// first page.
		TestHost.pull(ptr, true);
		// The wait also requires the refresh to end, so the next pull starts from an idle list.
		TestHost.waitFor(() -> data(list).getCount() == 11 && !ptr.isRefreshing());
		assertEquals(100012L, ((AnchorInfo) data(list).getItem(11)).getUserAccount());

		ShadowToast.reset();
		TestHost.pull(ptr, true);
		// A pull-up past the last page shows this toast at once, before the refresh indicator has
		// finished.
		assertEquals("没有更多数据~", ShadowToast.getTextOfLatestToast());
		TestHost.waitFor(() -> !ptr.isRefreshing());

		// A pull-down replaces everything with the first page: back to 9 rows starting at account
		// 100001.
		TestHost.pull(ptr, false);
		TestHost.waitFor(() -> data(list).getCount() == 9);
		assertEquals(100001L, account(list, 0));
	}

	@Test
	public void hotAnchorsPageThatFailedComesWithTheNextPullUp() {
		MainActivity main = TestHost.signIn("member01");
		PullToRefreshListView ptr = (PullToRefreshListView) main.findViewById(R.id.fragment_lv);
		TestHost.waitFor(() -> data(ptr.getRefreshableView()).getCount() == 9);
		// failedPull makes one page request fail with the given message. The following pull-up
		// must still bring the second page, so the failed page was not counted as loaded.
		TestHost.failedPull(server, ptr, "系统繁忙");
		TestHost.pull(ptr, true);
		TestHost.waitFor(() -> data(ptr.getRefreshableView()).getCount() == 11);
	}

	@Test
	public void newAnchorsLoadOnFirstSelectInTwoColumnsAndChangeBatchWraps() {
		MainActivity main = TestHost.signIn("member01");
		GridView grid = ((PullToRefreshGridView) main.findViewById(R.id.fragment_gridview)).getRefreshableView();
		// Nothing loads for the second tab until that tab is first selected.
		assertEquals(0, grid.getAdapter().getCount());
		tab(main.findViewById(R.id.main_tab), 1);
		TestHost.waitFor(() -> grid.getAdapter().getCount() == 10);
		assertEquals(2, grid.getNumColumns());
		assertEquals(100012L, ((AnchorInfo) grid.getAdapter().getItem(0)).getUserAccount());

		// Change batch moves to a second batch of 2 anchors, and a second tap wraps back to the
		// first batch of 10.
		main.findViewById(R.id.btn_change_batch).performClick();
		TestHost.waitFor(() -> grid.getAdapter().getCount() == 2);
		assertEquals(100002L, ((AnchorInfo) grid.getAdapter().getItem(0)).getUserAccount());
		main.findViewById(R.id.btn_change_batch).performClick();
		TestHost.waitFor(() -> grid.getAdapter().getCount() == 10);

		((AnchorInfo) grid.getAdapter().getItem(0)).setDukeId(1);
		// Giving item 0 a badge and then reusing its view for item 9 checks that the recycled cell
		// clears the badge background and takes item 9's name and click target.
		View recycled = grid.getAdapter().getView(9, grid.getAdapter().getView(0, null, grid), grid);
		assertNull(recycled.findViewById(R.id.tv_anchor_juewei).getBackground());
		assertEquals(((AnchorInfo) grid.getAdapter().getItem(9)).getUserName(), text(recycled, R.id.tv_anchor_name));
		recycled.performClick();
		AnchorInfoActivity anchor = TestHost.next(main, AnchorInfoActivity.class);
		assertEquals(((AnchorInfo) grid.getAdapter().getItem(9)).getUserAccount() + "", anchor.getIntent().getStringExtra("anchorid"));
	}

	@Test
	public void shakeLoadsNextBatchOnlyOnNewTabAndAtMostOnceInTwoSeconds() {
		MainActivity main = TestHost.signIn("member01");
		GridView grid = ((PullToRefreshGridView) main.findViewById(R.id.fragment_gridview)).getRefreshableView();
		// Readings sent before the new-anchor tab is selected change nothing, and the grid stays
		// empty.
		shake(3, 15);
		shake(18, 2);
		assertEquals(0, grid.getAdapter().getCount());

		tab(main.findViewById(R.id.main_tab), 1);
		TestHost.waitFor(() -> grid.getAdapter().getCount() == 10);
		View loading = null;
		for (Fragment page : main.getSupportFragmentManager().getFragments()) {
			loading = page instanceof NewAnchorFragment ? page.getView().findViewById(R.id.loading_layout) : loading;
		}
		// After the first batch, the reading (3, 15) leaves the loading view hidden, while (18, 2)
		// shows it and brings the next batch of 2.
		shake(3, 15);
		assertEquals(View.GONE, loading.getVisibility());
		shake(18, 2);
		assertEquals(View.VISIBLE, loading.getVisibility());
		TestHost.waitFor(() -> grid.getAdapter().getCount() == 2);
		// A third reading right after that batch leaves loading off, which matches the limit of
		// once in two seconds in the test name.
		shake(2, 19);
		assertEquals(View.GONE, loading.getVisibility());

		// Two back presses close the activity. After it is destroyed, the new-anchor fragment must
		// no longer be a sensor listener, which the final assertion checks.
		back(main);
		back(main);
		Fragment newAnchors = main.getSupportFragmentManager().getFragments().stream()
				.filter(f -> f instanceof NewAnchorFragment).findFirst().get();
		InstrumentationRegistry.getInstrumentation().callActivityOnPause(main);
		InstrumentationRegistry.getInstrumentation().callActivityOnStop(main);
		InstrumentationRegistry.getInstrumentation().callActivityOnDestroy(main);
		shake(18, 2);
		assertFalse(shadowOf(sensors()).hasListener((NewAnchorFragment) newAnchors));
	}

	/** An accelerometer reading (m/s²) with gravity on z. */
	private void shake(float x, float y) {
		// Every event has timestamp 1, so the events themselves carry no spacing in time.
		shadowOf(sensors()).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
				.setSensor(accelerometer).setValues(new float[] {x, y, 9.8f}).setTimestamp(1).build());
	}

	@Test
	public void wealthPanelsLoadTopSixAndMoreOpensPagedRanklists() {
		MainActivity main = TestHost.signIn("member01");
		tab(main.findViewById(R.id.main_tab), 2);
		View total = main.findViewById(R.id.wealth_total);
		ListView totalList = (ListView) total.findViewById(R.id.wealth_fix_lv);
		ListView monthList = (ListView) main.findViewById(R.id.wealth_total_month).findViewById(R.id.wealth_fix_lv);
		ListView consumeList = (ListView) main.findViewById(R.id.wealth_total_xiaofei).findViewById(R.id.wealth_fix_lv);
		// All three wealth panels load together, six entries each, with the monthly panel led by
		// 200001.
		TestHost.waitFor(() -> totalList.getAdapter().getCount() == 6 && monthList.getAdapter().getCount() == 6
				&& consumeList.getAdapter().getCount() == 6 && account(monthList, 0) == 200001L);
		assertEquals(100004L, account(totalList, 0));
		assertEquals(200003L, account(consumeList, 5));

		// More on the total panel opens RanklistActivity with two pages, anchors first and members
		// second.
		total.findViewById(R.id.tv_loadmore).performClick();
		RanklistActivity ranks = TestHost.next(main, RanklistActivity.class);
		assertEquals("总财富榜", text(TestHost.root(ranks), R.id.tv_ranklist_title));
		PullToRefreshListView anchors = (PullToRefreshListView) ranks.getSupportFragmentManager().getFragments().get(0)
				.getView().findViewById(R.id.fragment_lv);
		ListView members = ((PullToRefreshListView) ranks.getSupportFragmentManager().getFragments().get(1)
				.getView().findViewById(R.id.fragment_lv)).getRefreshableView();
		TestHost.waitFor(() -> data(anchors.getRefreshableView()).getCount() == 10 && data(members).getCount() == 6);
		// Anchors page in by pull-up, 10 rows and then 12. A third pull-up gives an end-of-data
		// toast whose text differs slightly from the hot list's.
		TestHost.pull(anchors, true);
		TestHost.waitFor(() -> data(anchors.getRefreshableView()).getCount() == 12);
		TestHost.pull(anchors, true);
		assertEquals("没有更多数据", ShadowToast.getTextOfLatestToast());
		// The members tab shows the members list and hides the anchors list.
		ranks.findViewById(R.id.friends_list_tab).performClick();
		TestHost.pass(10);
		assertTrue(members.isShown());
		assertFalse(anchors.isShown());

		// More on the monthly panel opens the single-list screen instead of RanklistActivity.
		main.findViewById(R.id.wealth_total_month).findViewById(R.id.tv_loadmore).performClick();
		OnlyRanklistActivity only = TestHost.next(main, OnlyRanklistActivity.class);
		ListView monthAll = ((PullToRefreshListView) only.findViewById(R.id.fragment_lv)).getRefreshableView();
		TestHost.waitFor(() -> data(monthAll).getCount() == 6);
		assertEquals(200001L, account(monthAll, 0));
	}

	@Test
	public void ranklistPageThatFailedComesWithTheNextPullUpAndListsSurviveRecreation() {
		MainActivity main = TestHost.signIn("member01");
		tab(main.findViewById(R.id.main_tab), 2);
		main.findViewById(R.id.wealth_total).findViewById(R.id.tv_loadmore).performClick();
		RanklistActivity ranks = TestHost.next(main, RanklistActivity.class);
		PullToRefreshListView anchors = (PullToRefreshListView) ranks.findViewById(R.id.fragment_lv);
		TestHost.waitFor(() -> data(anchors.getRefreshableView()).getCount() == 10);
		TestHost.failedPull(server, anchors, "当前网路较差");
		TestHost.pull(anchors, true);
		TestHost.waitFor(() -> data(anchors.getRefreshableView()).getCount() == 12);

		// After recreation the members page loads again with the same first account.
		RanklistActivity again = TestHost.recreate(ranks);
		ListView members = ((PullToRefreshListView) again.getSupportFragmentManager().getFragments().get(1)
				.getView().findViewById(R.id.fragment_lv)).getRefreshableView();
		TestHost.waitFor(() -> data(members).getCount() == 6);
		assertEquals(200001L, account(members, 0));
	}

	@Test
	public void wealthRoleTabReloadsMembersWithCrownsAndMoreFollowsTheRole() {
		MainActivity main = TestHost.signIn("member01");
		tab(main.findViewById(R.id.main_tab), 2);
		View total = main.findViewById(R.id.wealth_total);
		ListView list = (ListView) total.findViewById(R.id.wealth_fix_lv);
		TestHost.waitFor(() -> list.getAdapter().getCount() == 6 && account(list, 0) == 100004L);
		// The role tab switches the total panel from anchors (100004 first) to members (200001
		// first).
		total.findViewById(R.id.friends_list_tab).performClick();
		TestHost.waitFor(() -> account(list, 0) == 200001L);
		assertEquals(200004L, account(list, 1));
		View first = list.getAdapter().getView(0, null, list);
		View fourth = list.getAdapter().getView(3, null, list);
		// The top rank shows a gold crown background with no number, while rank 4 shows its number
		// as text.
		assertEquals("", text(first, R.id.tv_user_rank));
		assertEquals(R.drawable.ic_crown_gold, shadowOf(first.findViewById(R.id.tv_user_rank).getBackground()).getCreatedFromResId());
		assertEquals("4", text(fourth, R.id.tv_user_rank));
		assertEquals("20000", text(first, R.id.tv_anchor_gold));

		// More now follows the member role and opens the single-list screen instead of
		// RanklistActivity.
		total.findViewById(R.id.tv_loadmore).performClick();
		TestHost.next(main, OnlyRanklistActivity.class);
	}

	@Test
	public void wealthPanelsThatFailToLoadStopLoadingAndSaySo() {
		MainActivity main = TestHost.signIn("member01");
		// Refusing the ranking endpoint before the tab is opened makes all three panel loads fail.
		server.refuse("vip/rank");
		tab(main.findViewById(R.id.main_tab), 2);
		TestHost.waitFor(() -> "系统繁忙".equals(ShadowToast.getTextOfLatestToast()));
		for (int id : new int[] {R.id.wealth_total, R.id.wealth_total_month, R.id.wealth_total_xiaofei}) {
			// Each panel must hide its loading view and show its list even though no data came.
			TestHost.waitFor(() -> main.findViewById(id).findViewById(R.id.wealth_fix_lv).isShown());
			assertEquals(View.GONE, main.findViewById(id).findViewById(R.id.loading_layout).getVisibility());
		}
	}

	@Test
	public void searchPagesOnPullUpBlankRestoresShortcutsMyCareAndCancel() {
		MainActivity main = TestHost.signIn("member01");
		main.findViewById(R.id.btn_tosearch).performClick();
		TestHost.pass(10);
		View search = main.getSupportFragmentManager().findFragmentByTag("search").getView();
		PullToRefreshListView ptr = (PullToRefreshListView) search.findViewById(R.id.search_container)
				.findViewById(R.id.fragment_lv);
		ListView results = ptr.getRefreshableView();
		EditText key = (EditText) search.findViewById(R.id.search_et);
		// Typing alone starts the search; no button is pressed.
		key.setText("1000");
		TestHost.waitFor(() -> data(results).getCount() == 10);
		// The shortcuts stay hidden while results are shown.
		assertEquals(View.GONE, search.findViewById(R.id.item_layout).getVisibility());
		TestHost.pull(ptr, true);
		TestHost.waitFor(() -> data(results).getCount() == 12);
		assertEquals(100012L, account(results, 11));
		ShadowToast.reset();
		TestHost.pull(ptr, true);
		// Past the last page the search shows the no-data toast and keeps the 12 rows already
		// loaded.
		TestHost.waitFor(() -> "没有数据".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(12, data(results).getCount());

		// A blank key clears the results and brings back the shortcuts, so whitespace alone counts
		// as no search.
		key.setText(" ");
		TestHost.pass(10);
		assertEquals(0, data(results).getCount());
		assertTrue(search.findViewById(R.id.item_layout).isShown());
		assertFalse(results.isShown());

		// My care opens MyFansActivity with type 1 and an AnchorDetail whose account is 0.
		search.findViewById(R.id.layout_mycare).performClick();
		Intent care = shadowOf(main).getNextStartedActivity();
		assertEquals(MyFansActivity.class.getName(), care.getComponent().getClassName());
		assertEquals(1, care.getIntExtra("type", 0));
		assertEquals(0L, ((AnchorDetail) care.getSerializableExtra("AnchorDetail.key")).getUserAccount());

		// Cancel removes the search fragment once 600 has passed.
		search.findViewById(R.id.cancel_tv).performClick();
		TestHost.pass(600);
		assertNull(main.getSupportFragmentManager().findFragmentByTag("search"));
	}

	@Test
	public void searchPageThatFailedStopsLoadingAndComesWithTheNextPullUp() {
		MainActivity main = TestHost.signIn("member01");
		main.findViewById(R.id.btn_tosearch).performClick();
		TestHost.pass(10);
		View results = main.getSupportFragmentManager().findFragmentByTag("search").getView().findViewById(R.id.search_container);
		PullToRefreshListView ptr = (PullToRefreshListView) results.findViewById(R.id.fragment_lv);
		((EditText) main.findViewById(R.id.search_et)).setText("1000");
		TestHost.waitFor(() -> data(ptr.getRefreshableView()).getCount() == 10);
		TestHost.failedPull(server, ptr, "当前网络较差");
		// After a failed page the loading view is hidden again.
		assertEquals(View.GONE, results.findViewById(R.id.loading_layout).getVisibility());
		TestHost.pull(ptr, true);
		TestHost.waitFor(() -> data(ptr.getRefreshableView()).getCount() == 12);
	}

	@Test
	public void searchWithNoMatchSaysSo() {
		MainActivity main = TestHost.signIn("member01");
		main.findViewById(R.id.btn_tosearch).performClick();
		TestHost.pass(10);
		View search = main.getSupportFragmentManager().findFragmentByTag("search").getView();
		ShadowToast.reset();
		((EditText) search.findViewById(R.id.search_et)).setText("nobody");
		// A key that matches nothing gives the same no-data toast as running past the end of the
		// results.
		TestHost.waitFor(() -> "没有数据".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void backTwiceWithinTwoSecondsClosesEveryScreenAndUpdateWasChecked() {
		MainActivity main = TestHost.signIn("member01");
		// The update check is seen through its log line, which reports the wifi-only setting as
		// false.
		assertTrue(ShadowLog.getLogsForTag("UmengUpdateAgent").stream()
				.anyMatch(log -> log.msg.startsWith("update (only wifi: false)")));
		main.findViewById(R.id.btn_tomine).performClick();
		MineHomeActivity home = TestHost.next(main, MineHomeActivity.class);

		// The first back press only warns with a toast. The second, within two seconds, finishes
		// MainActivity and also the MineHomeActivity opened on top of it.
		back(main);
		assertEquals("再按一次退出应用", ShadowToast.getTextOfLatestToast());
		assertFalse(main.isFinishing());
		back(main);
		assertTrue(main.isFinishing());
		assertTrue(home.isFinishing());
	}

	@Test
	public void backClosesSearchBeforeAskingToExit() {
		MainActivity main = TestHost.signIn("member01");
		main.findViewById(R.id.btn_tosearch).performClick();
		TestHost.pass(10);
		ShadowToast.reset();
		// With search open, back closes the search and shows no toast; only the next back press
		// gives the exit warning.
		back(main);
		TestHost.pass(600);
		assertNull(main.getSupportFragmentManager().findFragmentByTag("search"));
		assertEquals(0, ShadowToast.shownToastCount());
		back(main);
		assertEquals("再按一次退出应用", ShadowToast.getTextOfLatestToast());
		assertFalse(main.isFinishing());
	}
}
