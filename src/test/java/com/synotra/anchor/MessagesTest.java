/*
 * Feeds JSON push payloads through TestHost.push as the push receiver gets them, then checks the
 * My news screen: the unread badge, the list and its count, the unread/read filters, paging by 10,
 * clearing, and which screen each message opens. Messages are stored per login account, and the
 * account UserUtils holds decides which rows are counted, listed or deleted. Opening a message
 * marks it read; opening a media message marks all messages from the same sender read. The last
 * test checks MessageUtils directly: newest-first order by push date, limit/offset paging, read
 * marking, and accounts kept apart.
 */
package com.synotra.anchor;

import static com.synotra.anchor.TestHost.filter;
import static com.synotra.anchor.TestHost.push;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.synotra.anchor.adapter.BaseListAdapter;
import com.synotra.anchor.bean.MessageInfo;
import com.synotra.anchor.db.MessageUtils;
import com.synotra.anchor.mine.activity.MineHomeActivity;
import com.synotra.anchor.mine.activity.MyNewsActivity;
import com.synotra.anchor.ui.acitivity.AnchorInfoActivity;
import com.synotra.anchor.ui.acitivity.MainActivity;
import com.synotra.anchor.ui.acitivity.MediaDetailActivity;
import com.synotra.anchor.ui.acitivity.UserInfoActivity;
import com.synotra.anchor.uitils.UserUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.function.Predicate;


/** Job 25: the push receiver stores messages; My news lists, filters, clears and opens them; MessageUtils rules. */
@RunWith(RobolectricTestRunner.class)
public class MessagesTest extends BackendTest {
	/**
	 * A follow from an anchor (role 2), which opens AnchorInfoActivity; GIFT has role 3 and opens
	 * UserInfoActivity.
	 */
	private static final String FOLLOW = "{\"type\":1,\"roleId\":2,\"otherId\":\"100009\",\"name\":\"阿杰\","
			+ "\"message\":\"阿杰关注了你\",\"userImage\":\"seed/avatar_anchor_m.png\"}";
	private static final String GIFT = "{\"type\":1,\"roleId\":3,\"otherId\":\"200002\",\"name\":\"阿明\","
			+ "\"message\":\"阿明赠送了你100金币\"}";
	/**
	 * A type 2 media message; mediaType 2 opens the detail as MediaDetailActivity.TYPE_IMAGE with
	 * dataId as the media.
	 */
	private static final String COMMENT = "{\"type\":2,\"mediaType\":2,\"otherId\":\"200004\",\"sender\":\"100001\","
			+ "\"dataId\":\"1\",\"name\":\"老王\",\"message\":\"老王回复了你在小雪的照片1的评论\"}";

	private static MyNewsActivity myNews(MainActivity main, String badge) {
		MineHomeActivity home = TestHost.home(main);
		View icon = home.findViewById(R.id.imgv_usermsg);
		// The badge is the second child of the icon's parent; a hidden badge is compared as an
		// empty string.
		TextView badgeView = (TextView) ((ViewGroup) icon.getParent()).getChildAt(1);
		assertEquals(badge, badgeView.isShown() ? badgeView.getText().toString() : "");
		icon.performClick();
		return TestHost.next(home, MyNewsActivity.class);
	}

	@SuppressWarnings("unchecked")
	private static BaseListAdapter<MessageInfo> rows(Activity news) {
		ListView list = ((PullToRefreshListView) news.findViewById(R.id.lvw_list)).getRefreshableView();
		return (BaseListAdapter<MessageInfo>) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
	}

	/** Taps the first row of a message that matches and returns the screen it starts. */
	private static Intent open(MyNewsActivity news, Predicate<MessageInfo> which) {
		ListView list = ((PullToRefreshListView) news.findViewById(R.id.lvw_list)).getRefreshableView();
		for (int i = 0; i < rows(news).getCount(); i++) {
			if (which.test(rows(news).getItem(i))) {
				// The clicked position is shifted by the header count, so data row i is tapped and
				// not a header.
				list.performItemClick(null, i + list.getHeaderViewsCount(), i);
				// peekNextStartedActivity leaves the intent queued, so TestHost.next can still
				// start the screen afterwards.
				return shadowOf(news).peekNextStartedActivity();
			}
		}
		throw new AssertionError("no such message");
	}

	private static Predicate<MessageInfo> from(String otherId) {
		return m -> otherId.equals(m.getOtherId());
	}

	@Test
	public void pushedMessagesShowInMyNewsAndOpenTheProfilesTheyAreAbout() {
		MainActivity main = TestHost.signIn("member01");
		// Signing in registers a push client id, which must exist before pushes can be received.
		assertFalse(UserUtils.getPushClientid(main).isEmpty());
		push(FOLLOW);
		push(GIFT);
		push(COMMENT);
		MyNewsActivity news = myNews(main, "3");
		TestHost.waitFor(() -> "(3)".equals(((TextView) news.findViewById(R.id.txt_new)).getText().toString()));
		assertEquals(3, rows(news).getCount());
		// A filter that matches nothing leaves no earlier row on screen.
		filter(news, 2);
		TestHost.pass(100);
		assertTrue(TestHost.texts(((PullToRefreshListView) news.findViewById(R.id.lvw_list)).getRefreshableView()).isEmpty());
		assertTrue(news.findViewById(R.id.txt_null).isShown());
		filter(news, 0);
		assertEquals(3, rows(news).getCount());

		Intent anchor = open(news, from("100009"));
		assertEquals(AnchorInfoActivity.class.getName(), anchor.getComponent().getClassName());
		assertEquals("100009", ((MessageInfo) anchor.getSerializableExtra("messageinfo.key")).getOtherId());
		TestHost.next(news, AnchorInfoActivity.class);
		// Opening the follow marks only that message read, leaving 2 unread.
		assertEquals(2, MessageUtils.getUnReadCount(news));

		Intent user = open(news, from("200002"));
		assertEquals(UserInfoActivity.class.getName(), user.getComponent().getClassName());
		assertEquals("200002", user.getStringExtra("anchorid"));
		assertEquals(1, MessageUtils.getUnReadCount(news));
	}

	@Test
	public void mediaMessageOpensItsPhotoAndMarksTheOtherUsersMessagesRead() {
		MainActivity main = TestHost.signIn("member01");
		push(COMMENT);
		// A second message from the same sender as the comment, so opening the comment can be seen
		// marking it read too.
		push("{\"type\":1,\"roleId\":3,\"otherId\":\"200004\",\"name\":\"老王\",\"message\":\"老王关注了你\"}");
		push(FOLLOW);
		MyNewsActivity news = myNews(main, "3");
		assertEquals(3, rows(news).getCount());
		Intent intent = open(news, m -> m.getType() == MessageInfo.TYPE_MEDIA);
		assertEquals(MediaDetailActivity.TYPE_IMAGE, intent.getIntExtra("mediaType", 0));
		MediaDetailActivity detail = TestHost.next(news, MediaDetailActivity.class);
		TestHost.waitFor(() -> "小雪的照片1".equals(((TextView) detail.findViewById(R.id.title_media)).getText().toString()));
		// Both messages from that sender are read, so only the follow stays unread.
		assertEquals(1, MessageUtils.getUnReadCount(detail));
	}

	@Test
	public void myNewsPagesFiltersReadAndUnreadAndClearsOnlyThisAccount() {
		MainActivity main = TestHost.signIn("member01");
		for (int i = 0; i < 11; i++) {
			// Eleven gifts from distinct senders plus one follow make 12 unread messages for this
			// account.
			push(GIFT.replace("200002", "2000" + (10 + i)));
		}
		push(FOLLOW);
		MessageInfo other = new MessageInfo();
		other.setLoginAccount("200002");
		other.setIsRead("2");
		other.setOtherId("100001");
		// A row for another account, which must not show here or be deleted by Clear.
		MessageUtils.insert(main, other);

		MyNewsActivity news = myNews(main, "12");
		assertEquals(10, rows(news).getCount());
		// The first page holds 10; the refresh loads the remaining 2, and one more refresh toasts
		// that there is no more.
		news.onRefresh((PullToRefreshListView) news.findViewById(R.id.lvw_list));
		assertEquals(12, rows(news).getCount());
		news.onRefresh((PullToRefreshListView) news.findViewById(R.id.lvw_list));
		assertEquals("没有更多数据了", ShadowToast.getTextOfLatestToast());

		open(news, from("100009"));
		// Filter 1 shows unread messages, also paged by 10; stored isRead "2" marks a row as
		// unread.
		filter(news, 1);
		assertEquals(10, rows(news).getCount());
		news.onRefresh((PullToRefreshListView) news.findViewById(R.id.lvw_list));
		assertEquals(11, rows(news).getCount());
		for (MessageInfo info : rows(news).getList()) {
			assertEquals("2", info.getIsRead());
		}
		filter(news, 2);
		assertEquals(1, rows(news).getCount());
		assertEquals("100009", rows(news).getItem(0).getOtherId());

		// Clearing removes only this account's messages, so the other account's unread row
		// survives.
		news.getButtonRight().performClick();
		assertEquals(0, rows(news).getCount());
		assertTrue(news.findViewById(R.id.txt_null).isShown());
		assertEquals(0, MessageUtils.getMessages(news, 10, 0, "").size());
		UserUtils.setUserAccount(news, "200002");
		assertEquals(1, MessageUtils.getUnReadCount(news));
	}

	private static MessageInfo message(Context context, String account, String otherId, String date) {
		MessageInfo info = new MessageInfo();
		info.setLoginAccount(account);
		info.setOtherId(otherId);
		info.setIsRead("2");
		info.setPushDate(date);
		info.setMessage(otherId + "@" + date);
		MessageUtils.insert(context, info);
		return info;
	}

	@Test
	public void messageUtilsReadsNewestFirstMarksReadAndKeepsAccountsApart() {
		Context context = RuntimeEnvironment.getApplication();
		UserUtils.setUserAccount(context, "200001");
		// Inserted out of push order, with one row for another account, to test sorting and
		// account separation.
		message(context, "200001", "100001", "2024-06-01 10:00:01");
		message(context, "200001", "100002", "2024-06-01 10:00:03");
		message(context, "200001", "100001", "2024-06-01 10:00:02");
		message(context, "200002", "100001", "2024-06-01 10:00:04");

		// With no filter, the current account's three messages come back newest push date first.
		List<MessageInfo> all = MessageUtils.getMessages(context, 10, 0, "");
		assertEquals(3, all.size());
		assertEquals("100002@2024-06-01 10:00:03", all.get(0).getMessage());
		assertEquals("100001@2024-06-01 10:00:01", all.get(2).getMessage());
		assertEquals(2, MessageUtils.getMessages(context, 2, 0, "").size());
		// Offset 2 with limit 2 yields the last page, holding only the oldest message.
		assertEquals("100001@2024-06-01 10:00:01", MessageUtils.getMessages(context, 2, 2, "").get(0).getMessage());
		assertEquals(1, MessageUtils.getMessages(context, 1, 1, "").size());

		MessageUtils.updateIsRead(context, all.get(0));
		assertEquals(2, MessageUtils.getUnReadCount(context));
		// After one row is marked read, the filter "1" returns read rows.
		assertEquals("100002", MessageUtils.getMessages(context, 10, 0, "1").get(0).getOtherId());
		// Marks every message from that sender read at once, covering both of its rows.
		MessageUtils.setMessageToRead(context, "100001");
		assertEquals(0, MessageUtils.getUnReadCount(context));

		// Deletes only the current account's rows; the other account keeps its unread message,
		// still stored as "2".
		MessageUtils.delete(context);
		assertEquals(0, MessageUtils.getMessages(context, 10, 0, "").size());
		UserUtils.setUserAccount(context, "200002");
		assertEquals(1, MessageUtils.getUnReadCount(context));
		assertEquals("2", MessageUtils.getMessages(context, 10, 0, "").get(0).getIsRead());
	}
}
