/*
 * Robolectric tests of the follow and fan lists, the gift-target search, the bill, withdrawals
 * with Alipay binding, gold purchase and the help page, run against the test server inherited from
 * BackendTest. Some tests first create data by calling the server directly with the session cookie
 * the app saved at sign-in, then open the screen and wait for its list. The list helpers unwrap
 * the pull-to-refresh widget and its header-wrapping adapter to read the real rows. Failing pages
 * come from server.refuse, and tests call the activities' pull listeners directly in place of a
 * real gesture.
 */
package com.synotra.anchor;

import static com.synotra.anchor.TestHost.filter;
import static com.synotra.anchor.TestHost.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.synotra.anchor.adapter.BaseListAdapter;
import com.synotra.anchor.bean.BillInfo;
import com.synotra.anchor.bean.FansInfo;
import com.synotra.anchor.mine.activity.AccountManageActivity;
import com.synotra.anchor.mine.activity.AddAlipayAccountActivity;
import com.synotra.anchor.mine.activity.BuyGoldActivity;
import com.synotra.anchor.mine.activity.GiftGoldActivity;
import com.synotra.anchor.mine.activity.HtmlActivity;
import com.synotra.anchor.mine.activity.MineHomeActivity;
import com.synotra.anchor.mine.activity.MyBillActivity;
import com.synotra.anchor.mine.activity.MyFansActivity;
import com.synotra.anchor.mine.activity.WithdrawActivity;
import com.synotra.anchor.mine.component.CommComponent;
import com.synotra.anchor.mine.component.SkipActivityUtils;
import com.synotra.anchor.ui.acitivity.AnchorInfoActivity;
import com.synotra.anchor.ui.acitivity.MainActivity;
import com.synotra.anchor.ui.acitivity.UserInfoActivity;
import com.synotra.anchor.uitils.PreferencesUtils;
import com.synotra.anchor.uitils.UserUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.HttpURLConnection;
import java.net.URL;


/** Jobs 18 and 21-24: favorites / fans / gift target lists, bill, withdraw, Alipay account, buy gold, help page. */
@RunWith(RobolectricTestRunner.class)
public class MoneyTest extends BackendTest {
	/** Signs in and opens my home from the main screen, details loaded. */
	private static MineHomeActivity home(String account) {
		// TestHost.home is reached through the main screen that signIn returns, so this helper
		// only chains the two.
		return TestHost.home(TestHost.signIn(account));
	}

	/** Makes data for the run as the signed-in user, straight against the server. */
	private void call(Activity signedIn, String path) throws Exception {
		// Sends the cookie the app saved at sign-in, so the server counts the action against that
		// user.
		HttpURLConnection con = (HttpURLConnection) new URL(server.apiBase() + path).openConnection();
		con.setRequestProperty("Cookie", PreferencesUtils.getString(signedIn, "cookie"));
		// Requiring 200 stops the test at a failed setup call instead of at a confusing count
		// later on.
		assertEquals(200, con.getResponseCode());
		con.getInputStream().close();
	}

	private static ListView list(Activity activity, int id) {
		return ((PullToRefreshListView) activity.findViewById(id)).getRefreshableView();
	}

	@SuppressWarnings("unchecked")
	private static <T> BaseListAdapter<T> rows(ListView list) {
		// The caller picks T; the cast is unchecked, so a wrong T shows up only when a row is
		// used.
		return (BaseListAdapter<T>) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
	}

	private static PullToRefreshListView pull(Activity activity, int id) {
		return (PullToRefreshListView) activity.findViewById(id);
	}

	private static void tapRow(ListView list, int row) {
		// performItemClick positions count the list's header views while the id is the bare row,
		// so row 0 is clicked at position getHeaderViewsCount().
		list.performItemClick(null, row + list.getHeaderViewsCount(), row);
	}

	@Test
	public void favoritesPageOnPullUpFilterByRoleAndOpenProfiles() throws Exception {
		MainActivity main = TestHost.signIn("member01");
		// Ten anchors and then five members are followed here, 15 in all, which brings the home's
		// follow count to 17.
		for (long id = 100003; id <= 100012; id++) {
			call(main, "vip/user/favorite/" + id);
		}
		for (long id = 200002; id <= 200006; id++) {
			call(main, "vip/user/favorite/" + id);
		}
		MineHomeActivity home = TestHost.home(main);
		TestHost.waitFor(() -> "17".equals(text(home, R.id.txt_favorite)));
		home.findViewById(R.id.llyt_favorite).performClick();
		MyFansActivity fans = TestHost.next(home, MyFansActivity.class);
		ListView list = list(fans, R.id.lvw_fans);
		// The first page shows 10 of the 17; after the failed refresh, one pull up loads the
		// remaining 7.
		TestHost.waitFor(() -> rows(list).getCount() == 10);
		assertEquals("我的关注", text(fans, R.id.txt_title));
		assertEquals("(17)", text(fans, R.id.txt_new));

		// A pull whose page fails to load leaves that page for the next pull.
		server.refuse("");
		TestHost.pull(pull(fans, R.id.lvw_fans), true);
		TestHost.waitFor(() -> !pull(fans, R.id.lvw_fans).isRefreshing());
		server.refuse(null);
		// A pull up at the list's end calls the activity's listener, as the library does on release.
		fans.onRefresh(pull(fans, R.id.lvw_fans));
		TestHost.waitFor(() -> rows(list).getCount() == 17);
		fans.onRefresh(pull(fans, R.id.lvw_fans));
		assertEquals("没有更多数据了", ShadowToast.getTextOfLatestToast());

		FansInfo anchor = (FansInfo) rows(list).getItem(0);
		assertEquals(2, anchor.getRoleId());
		tapRow(list, 0);
		AnchorInfoActivity anchorInfo = TestHost.next(fans, AnchorInfoActivity.class);
		assertEquals("" + anchor.getUserAccount(), anchorInfo.getIntent().getStringExtra("anchorid"));

		// Filter position 2 keeps only members (role 3), the five accounts followed in the second
		// loop.
		filter(fans, 2);
		TestHost.waitFor(() -> rows(list).getCount() == 5);
		for (int i = 0; i < 5; i++) {
			assertEquals(3, ((FansInfo) rows(list).getItem(i)).getRoleId());
		}
		// A member's row opens UserInfoActivity, while an anchor's row (role 2) opened
		// AnchorInfoActivity.
		tapRow(list, 3);
		UserInfoActivity user = TestHost.next(fans, UserInfoActivity.class);
		assertEquals("" + ((FansInfo) rows(list).getItem(3)).getUserAccount(),
				user.getIntent().getStringExtra("anchorid"));
	}

	@Test
	public void fansListOfAnAnchorFiltersAnchors() {
		MineHomeActivity home = home("anchor01");
		home.findViewById(R.id.llyt_fans).performClick();
		MyFansActivity fans = TestHost.next(home, MyFansActivity.class);
		ListView list = list(fans, R.id.lvw_fans);
		TestHost.waitFor(() -> rows(list).getCount() == 5);
		assertEquals("我的粉丝", text(fans, R.id.txt_title));
		assertEquals("土豪金", ((FansInfo) rows(list).getItem(0)).getUserName());
		// Filter position 1 keeps only anchors, and a single fan of this anchor is one.
		filter(fans, 1);
		TestHost.waitFor(() -> rows(list).getCount() == 1);
		assertEquals(100009, ((FansInfo) rows(list).getItem(0)).getUserAccount());

		// A row's role label hidden for an unknown role shows again when the row is reused.
		TextView role = new TextView(fans);
		// Role 0 hides the label and role 3 must make it visible again, because list rows reuse
		// their views.
		CommComponent.setRole(role, 0, null);
		CommComponent.setRole(role, 3, null);
		assertEquals(View.VISIBLE, role.getVisibility());
	}

	@Test
	public void emptyFavoritesShowTheCodesTextAndNoFilter() {
		MineHomeActivity home = home("member03");
		home.findViewById(R.id.llyt_favorite).performClick();
		MyFansActivity fans = TestHost.next(home, MyFansActivity.class);
		TextView empty = (TextView) fans.findViewById(R.id.txt_null);
		// The empty-state text appears only once the first load returns no rows.
		TestHost.waitFor(() -> empty.isShown());
		assertEquals("还没有关注任何人哦~", empty.getText().toString());
		fans.findViewById(R.id.txt_title).performClick();
		// With no rows, tapping the title opens no filter popup.
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow());
	}

	@Test
	public void giftTargetSearchLeadsToGiftGold() {
		MineHomeActivity home = home("member01");
		assertTrue(home.findViewById(R.id.btn_gold_gift).isShown());
		home.findViewById(R.id.btn_gold_gift).performClick();
		MyFansActivity targets = TestHost.next(home, MyFansActivity.class);
		ListView list = list(targets, R.id.lvw_fans);
		TestHost.waitFor(() -> rows(list).getCount() == 3);
		assertEquals("赠送金币", text(targets, R.id.txt_title));

		((EditText) targets.findViewById(R.id.ext_search)).setText("糖");
		targets.findViewById(R.id.btn_search).performClick();
		TestHost.waitFor(() -> rows(list).getCount() == 1);
		assertEquals(100002, ((FansInfo) rows(list).getItem(0)).getUserAccount());
		tapRow(list, 0);
		GiftGoldActivity gift = TestHost.next(targets, GiftGoldActivity.class);
		assertEquals("糖糖", text(gift, R.id.txt_name));
	}

	@Test
	public void billPagesAndFiltersByDealTypeWithRunGifts() throws Exception {
		MineHomeActivity home = home("member01");
		for (int gold = 1; gold <= 5; gold++) {
			// Five gifts of 1 to 5 gold to the same anchor add five bill entries; the newest, the
			// 5-gold gift, comes first.
			call(home, "vip/gift/gold/100001/" + gold);
		}
		home.findViewById(R.id.btn_gold_list).performClick();
		MyBillActivity bill = TestHost.next(home, MyBillActivity.class);
		ListView list = list(bill, R.id.lvw_list);
		TestHost.waitFor(() -> rows(list).getCount() == 10);
		assertEquals("赠送小雪 5金币", ((BillInfo) rows(list).getItem(0)).getDscr());
		// A pull whose page fails to load leaves that page for the next pull.
		server.refuse("");
		TestHost.pull(pull(bill, R.id.lvw_list), true);
		TestHost.waitFor(() -> !pull(bill, R.id.lvw_list).isRefreshing());
		server.refuse(null);
		// After the failed refresh, the pull up still loads the next page, giving 11 rows.
		bill.onPullUpToRefresh(pull(bill, R.id.lvw_list));
		TestHost.waitFor(() -> rows(list).getCount() == 11);

		// Filter position 4 shows only gifts, the five made here plus one already in the seed, and
		// retitles the screen.
		filter(bill, 4);
		TestHost.waitFor(() -> rows(list).getCount() == 6);
		assertEquals("我的账单-赠送", text(bill, R.id.txt_title));
		// Builds the first row through the wrapping adapter, so its position is shifted by the
		// header count.
		View row = list.getAdapter().getView(list.getHeaderViewsCount(), null, list);
		assertEquals("5金币", ((TextView) row.findViewById(R.id.txt_price)).getText().toString());
		assertEquals(Color.parseColor("#80ad45"), ((TextView) row.findViewById(R.id.txt_price)).getCurrentTextColor());

		filter(bill, 0);
		// Filter position 0 shows every deal type again, starting from a fresh first page of 10.
		TestHost.waitFor(() -> rows(list).getCount() == 10);
		assertEquals("我的账单", text(bill, R.id.txt_title));
	}

	private static WithdrawActivity withdraw(MineHomeActivity home) {
		// The withdraw screen works out money from the rate saved in preferences, so it is opened
		// only once that rate is there.
		TestHost.waitFor(() -> PreferencesUtils.getFloat(home, "rate") > 0);
		home.findViewById(R.id.btn_gold_enchashment).performClick();
		return TestHost.next(home, WithdrawActivity.class);
	}

	private static void type(WithdrawActivity withdraw, String gold) {
		((EditText) withdraw.findViewById(R.id.edit_glod)).setText(gold);
		withdraw.findViewById(R.id.btn_withdraw).performClick();
	}

	@Test
	public void withdrawToBoundAccountLowersBalanceAndAboveBalanceIsRefused() {
		WithdrawActivity withdraw = withdraw(home("anchor01"));
		assertEquals("余额：5200", text(withdraw, R.id.txt_balance));
		assertTrue(text(withdraw, R.id.txt_withdraw_rule).contains("1个金币=0.1元人民币"));

		// 3000 gold at 0.1 yuan per gold is 300.0 yuan, which the button shows before the confirm
		// dialog appears.
		type(withdraw, "3000");
		assertEquals("提现  ￥300.0 元", text(withdraw, R.id.btn_withdraw));
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("您确定要提现到[xiaoxue@alipay.example]支付宝账户吗?",
				shadowOf(confirm).getMessage().toString());
		confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// 5200 - 3000 = 2200, and the same balance is then checked on screen, on the server and in
		// the local cache.
		TestHost.waitFor(() -> "余额：2200".equals(text(withdraw, R.id.txt_balance)));
		assertEquals(2200, server.user(100001).gold);
		assertEquals(2200, UserUtils.getMyGold(withdraw));
		assertEquals(4, server.bills(100001).get(0).dealType);

		// The same amount again is now above the balance.
		AlertDialog last = ShadowAlertDialog.getLatestAlertDialog();
		type(withdraw, "3000");
		assertEquals("您没有足够的金币！", ShadowToast.getTextOfLatestToast());
		assertSame(last, ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void withdrawBelowTheServersMinimumShowsItsMessage() {
		WithdrawActivity withdraw = withdraw(home("anchor01"));
		// 1000 gold is within the balance, so only the server refuses it, with the minimum amount
		// in its message.
		type(withdraw, "1000");
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		TestHost.waitFor(() -> "提现最低不能少于 3000 金币".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(5200, server.user(100001).gold);
		assertEquals("余额：5200", text(withdraw, R.id.txt_balance));
	}

	@Test
	public void withdrawWithoutAccountBindsAlipayWithBothFieldsRequired() {
		WithdrawActivity withdraw = withdraw(home("anchor02"));
		// With no bound account, tapping withdraw opens the binding screen instead of the confirm
		// dialog.
		type(withdraw, "3000");
		AddAlipayAccountActivity bind = TestHost.next(withdraw, AddAlipayAccountActivity.class);

		bind.findViewById(R.id.btn_confirm).performClick();
		assertEquals("请输入支付宝账号", ShadowToast.getTextOfLatestToast());
		((EditText) bind.findViewById(R.id.edit_alipay_account)).setText("tangtang@alipay.example");
		bind.findViewById(R.id.btn_confirm).performClick();
		assertEquals("请输入真实姓名", ShadowToast.getTextOfLatestToast());
		((EditText) bind.findViewById(R.id.edit_alipay_name)).setText("唐糖");
		bind.findViewById(R.id.btn_confirm).performClick();
		TestHost.waitFor(bind::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(bind).getResultCode());
		assertEquals("tangtang@alipay.example", server.user(100002).alipayAccount);
		assertEquals("唐糖", server.user(100002).alipayAccountName);
		// The saved account is one pipe-joined string: user id, 0, account and real name.
		assertEquals("100002|0|tangtang@alipay.example|唐糖", PreferencesUtils.getString(bind, "alipayAccount"));

		// Back on the withdraw screen, the same tap now asks to confirm with the newly bound
		// account.
		withdraw.findViewById(R.id.btn_withdraw).performClick();
		assertEquals("您确定要提现到[tangtang@alipay.example]支付宝账户吗?",
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}

	@Test
	public void accountManageShowsNoneThenTheAccountBoundFromIt() {
		MineHomeActivity home = home("anchor02");
		home.findViewById(R.id.btn_goldaccount_manage).performClick();
		AccountManageActivity manage = TestHost.next(home, AccountManageActivity.class);
		assertEquals("还没有绑定支付宝账号", text(manage, R.id.txt_account));
		assertEquals("绑定支付宝", text(manage, R.id.btn_bind));

		manage.findViewById(R.id.btn_bind).performClick();
		// peek leaves the intent queued, so TestHost.next can still open the bind screen; the kept
		// intent is later needed to return its result.
		Intent started = shadowOf(manage).peekNextStartedActivityForResult().intent;
		AddAlipayAccountActivity bind = TestHost.next(manage, AddAlipayAccountActivity.class);
		((EditText) bind.findViewById(R.id.edit_alipay_account)).setText("tang@alipay.example");
		((EditText) bind.findViewById(R.id.edit_alipay_name)).setText("唐糖");
		bind.findViewById(R.id.btn_confirm).performClick();
		TestHost.waitFor(bind::isFinishing);
		shadowOf(manage).receiveResult(started, shadowOf(bind).getResultCode(), shadowOf(bind).getResultIntent());
		// The bound account is shown with the real name in full-width brackets, and the button
		// changes to "modify".
		assertEquals("tang@alipay.example（唐糖）", text(manage, R.id.txt_account));
		assertEquals("修改支付宝", text(manage, R.id.btn_bind));
	}

	@Test
	public void buyGoldListsPackagesAndAnUnpaidOrderAddsNoGold() {
		MineHomeActivity home = home("member01");
		home.findViewById(R.id.btn_buy).performClick();
		BuyGoldActivity buy = TestHost.next(home, BuyGoldActivity.class);
		ListView list = (ListView) buy.findViewById(R.id.lvw_list);
		// Four packages; the fourth row shows its gold amount and its price.
		assertEquals(4, list.getAdapter().getCount());
		View last = list.getAdapter().getView(3, null, list);
		assertEquals("88888个金币", ((TextView) last.findViewById(R.id.txt_num)).getText().toString());
		assertEquals("￥8888", ((TextView) last.findViewById(R.id.txt_price)).getText().toString());

		list.performItemClick(null, 0, 0);
		// Paying is not completed, so the chosen package adds no gold on the server or in the
		// local cache.
		TestHost.waitFor(() -> "支付未完成".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(20000, server.user(200001).gold);
		assertEquals(20000, UserUtils.getMyGold(buy));

		// Starting from the application context still opens BuyGoldActivity.
		SkipActivityUtils.go2BuyGold(RuntimeEnvironment.getApplication(), "200001");
		assertEquals(BuyGoldActivity.class.getName(),
				shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void helpPageShowsTitleAndLoadsUrl() {
		MineHomeActivity home = home("member01");
		home.findViewById(R.id.imgv_help).performClick();
		HtmlActivity html = TestHost.next(home, HtmlActivity.class);
		assertEquals("觉醒值说明", text(html, R.id.txt_title));
		// The help page has its own title and loads a fixed page in its WebView.
		assertEquals("http://www.live-app.example/level_info.html",
				shadowOf((WebView) html.findViewById(R.id.webview)).getLastLoadedUrl());
	}
}
