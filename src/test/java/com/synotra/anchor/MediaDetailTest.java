/*
 * Drives the media detail screen end to end under Robolectric against the test backend, checking
 * what the screen shows against what the server stores. A member signs in, anchor() opens the
 * first anchor row of the hot list, photos() or grid() waits for a profile grid to fill, and
 * open() taps a cell and captures the detail activity it starts. back() finishes the detail and
 * hands its result to the profile, so the grid item can be checked for changes. The tests cover
 * unlocking and charging, the recharge offer, video preview, heart votes, and comment paging,
 * sending and replies. Loading is asynchronous, so each step polls with TestHost.waitFor.
 */
package com.synotra.anchor;

import static com.synotra.anchor.TestHost.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.VideoView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.synotra.anchor.adapter.CommentListAdapter;
import com.synotra.anchor.bean.MediaInfo;
import com.synotra.anchor.config.CommonConfig;
import com.synotra.anchor.mine.activity.BuyGoldActivity;
import com.synotra.anchor.ui.acitivity.AnchorInfoActivity;
import com.synotra.anchor.ui.acitivity.MainActivity;
import com.synotra.anchor.ui.acitivity.MediaDetailActivity;
import com.synotra.anchor.ui.acitivity.PhotoViewActivity;
import com.synotra.anchor.ui.acitivity.VideoPreviewActivity;
import com.synotra.anchor.ui.fragment.PhotoListFragment;
import com.synotra.anchor.ui.fragment.VideoListFragment;
import com.synotra.anchor.ui.view.PullToRefreshStickyScrollView;
import com.synotra.anchor.ui.view.TabView;
import com.synotra.anchor.uitils.UserUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;

import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;


/** Job 15: media detail opened from an anchor's photo and video grids (anchor 小雪, 100001). */
@RunWith(RobolectricTestRunner.class)
public class MediaDetailTest extends BackendTest {
	/** Signs the member in and opens the anchor with the most roses (小雪) from the hot list. */
	private static AnchorInfoActivity anchor(String member) {
		MainActivity main = TestHost.signIn(member);
		ListView list = ((PullToRefreshListView) main.findViewById(R.id.fragment_lv)).getRefreshableView();
		// Polls until the adapter holds more than two entries, so the row at child index 1 exists
		// before it is clicked.
		TestHost.waitFor(() -> list.getAdapter().getCount() > 2);
		list.getChildAt(1).performClick();
		return TestHost.next(main, AnchorInfoActivity.class);
	}

	/**
	 * Finds the grid of the first-shown fragment of the given type, which may be created or
	 * inflated later than the profile itself.
	 */
	private static GridView grid(AnchorInfoActivity info, Class<? extends Fragment> type, int atLeast) {
		// One-element array so the polling lambda can store the grid it finds; if several
		// fragments match, the last one wins.
		GridView[] grid = new GridView[1];
		TestHost.waitFor(() -> {
			// The fragment list is rescanned on every poll, because the fragment or its view may
			// not exist yet on earlier polls.
			for (Fragment f : info.getSupportFragmentManager().getFragments()) {
				if (type.isInstance(f) && f.getView() != null) {
					grid[0] = (GridView) f.getView().findViewById(R.id.fragment_fixgridview);
				}
			}
			// The grid counts as ready only once it holds at least atLeast items, for example 10
			// for a first page.
			return grid[0] != null && grid[0].getCount() >= atLeast;
		});
		return grid[0];
	}

	private static GridView photos(AnchorInfoActivity info) {
		// A non-empty anchor name means the profile data has arrived; the photo tab (tab child id
		// 1) is clicked only after that.
		TestHost.waitFor(() -> ((TextView) info.findViewById(R.id.anchor_name)).length() > 0);
		((TabView) info.findViewById(R.id.anchorinfo_tab)).findViewById(1).performClick();
		return grid(info, PhotoListFragment.class, 10);
	}

	/** Pulls the profile up, as the library does at the end of the page: the tab's next page. */
	private static void pullUp(AnchorInfoActivity info) {
		// Calls the profile's refresh callback directly with its scroll view, in place of a real
		// drag to the page end.
		info.onRefresh((PullToRefreshStickyScrollView) info.findViewById(R.id.ScrollView));
	}

	private static MediaDetailActivity open(AnchorInfoActivity info, GridView grid, int position) {
		// Lets time pass for layout. position is used both as adapter position and child index,
		// which holds only while the grid shows from its first item.
		TestHost.pass(10);
		grid.performItemClick(grid.getChildAt(position), position, position);
		return TestHost.next(info, MediaDetailActivity.class);
	}

	/** Back from the detail, its result delivered to the profile as the system does. */
	private static MediaInfo back(AnchorInfoActivity info, MediaDetailActivity detail, GridView grid, int position) {
		// onBackPressed sets the detail's result, but Robolectric does not deliver it, so
		// receiveResult passes it to the profile's onActivityResult by hand.
		detail.onBackPressed();
		shadowOf(info).receiveResult(detail.getIntent(), shadowOf(detail).getResultCode(),
				shadowOf(detail).getResultIntent());
		// The grid item at the same position is read afterwards, so tests see whether the profile
		// merged the returned media into its slot.
		return (MediaInfo) grid.getAdapter().getItem(position);
	}

	/** Another member comments on a photo through the backend meanwhile, as their own app would. */
	private void commentAs(String openid, long photo, String text) throws Exception {
		URL login = new URL(server.apiBase() + "login?openid=" + openid + "&accessToken=t");
		// Only the name=value part before the first ';' of Set-Cookie is kept and sent back as the
		// session cookie.
		String cookie = login.openConnection().getHeaderField("Set-Cookie").split(";")[0];
		// The comment text is URL-encoded as UTF-8 because it is non-ASCII.
		URLConnection post = new URL(server.apiBase() + "vip/comment/picture/" + photo + "?content="
				+ URLEncoder.encode(text, "UTF-8")).openConnection();
		post.setRequestProperty("Cookie", cookie);
		// Reading the input stream makes the request actually go out; closing it releases the
		// connection.
		post.getInputStream().close();
	}

	/** A finger tap on the middle of the view, then the wait that tells it from a double tap. */
	private static void tap(View view) {
		TestHost.touch(view, MotionEvent.ACTION_DOWN, view.getHeight() / 2f);
		TestHost.touch(view, MotionEvent.ACTION_UP, view.getHeight() / 2f);
		// Waiting 50 ms past the double-tap timeout lets a gesture detector settle the touch as a
		// single tap rather than the start of a double tap.
		TestHost.pass(ViewConfiguration.getDoubleTapTimeout() + 50);
	}

	private static List<String> comments(MediaDetailActivity detail) {
		CommentListAdapter adapter = (CommentListAdapter) ((ListView) detail.findViewById(R.id.comment_fix_lv)).getAdapter();
		List<String> out = new ArrayList<String>();
		// A null adapter yields an empty list, so waitFor can poll before the comment list is set
		// up.
		for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
			out.add(adapter.getItem(i).getCommentDesc());
		}
		return out;
	}

	@Test
	public void unlockChargesOpensCurtainsShowsPhotoAndReturnsItToItsSlot() {
		AnchorInfoActivity info = anchor("member01");
		GridView grid = photos(info);
		MediaDetailActivity detail = open(info, grid, 0);
		// The locked photo costs 20 gold; while locked, the curtain is shown and the bottom bar
		// stays invisible.
		assertEquals("20", text(TestHost.root(detail), R.id.gold_media));
		assertEquals(View.VISIBLE, detail.findViewById(R.id.top_curtain).getVisibility());
		assertEquals(View.INVISIBLE, detail.findViewById(R.id.unlock_bottom).getVisibility());

		detail.findViewById(R.id.btn_unlock).performClick();
		PhotoViewActivity photo = TestHost.next(detail, PhotoViewActivity.class);
		// The balance after the 20-gold charge must match on the server and in the locally stored
		// copy.
		assertEquals(19980, server.user(200001).gold);
		assertEquals(19980, UserUtils.getMyGold(detail));
		// The charge shows up as the first bill of the member, with deal type 1.
		assertEquals(1, server.bills(200001).get(0).dealType);
		// Three seconds are let pass so the curtains finish opening before their visibility is
		// checked.
		TestHost.pass(3000);
		assertEquals(View.GONE, detail.findViewById(R.id.top_curtain).getVisibility());
		assertEquals(View.GONE, detail.findViewById(R.id.bottom_curtain).getVisibility());
		assertEquals(View.VISIBLE, detail.findViewById(R.id.unlock_bottom).getVisibility());

		String url = photo.getIntent().getStringExtra("imageurl");
		// The image URL passed to the viewer must name a file the server actually holds.
		assertTrue(url, server.storedFile(url) != null);
		// The first grid cell is the photo with id 11, which is confirmed again at 161.
		assertEquals("小雪的照片11", text(TestHost.root(photo), R.id.tv_photo_title));
		ImageView image = (ImageView) photo.findViewById(R.id.photo_container);
		TestHost.waitFor(() -> image.getDrawable() != null);
		View header = photo.findViewById(R.id.headerlayout);
		assertEquals(View.GONE, header.getVisibility());
		// The header starts hidden; one tap shows it and a second tap hides it again after a short
		// delay.
		tap(image);
		assertEquals(View.VISIBLE, header.getVisibility());
		tap(image);
		TestHost.pass(1000);
		assertEquals(View.GONE, header.getVisibility());

		// Back sends the unlocked media to the profile, which replaces grid slot 0 with unlock set
		// to 1.
		MediaInfo returned = back(info, detail, grid, 0);
		assertEquals(11, returned.getId());
		assertEquals(1, returned.getUnlock());
	}

	@Test
	public void notEnoughGoldOffersRechargeLeadingToBuyGold() {
		// member03 holds no gold (checked at 178), so the 60-gold video cannot be paid.
		AnchorInfoActivity info = anchor("member03");
		GridView grid = grid(info, VideoListFragment.class, 10);
		MediaDetailActivity detail = open(info, grid, 0);
		assertEquals("60", text(TestHost.root(detail), R.id.gold_media));
		detail.findViewById(R.id.btn_unlock).performClick();
		// Waits for the app's own AlertDialog class, so a different dialog showing first is not
		// mistaken for the recharge prompt.
		TestHost.waitFor(() -> ShadowDialog.getLatestDialog() instanceof com.synotra.anchor.ui.view.AlertDialog);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals("您的金币余额不足，是否去充值?", text(dialog.getWindow().getDecorView(), R.id.alert_title));
		dialog.findViewById(R.id.btn_makesure).performClick();
		BuyGoldActivity buy = TestHost.next(detail, BuyGoldActivity.class);
		// Confirming opens BuyGold with the anchor's account passed as userAccount.
		assertEquals("100001", buy.getIntent().getStringExtra("userAccount"));
		// Declining for lack of gold must leave the balance, the media's unlock list and the
		// curtain unchanged.
		assertEquals(0, server.user(200003).gold);
		assertFalse(server.media(100001).get(0).unlockedBy.contains(200003L));
		assertEquals(View.VISIBLE, detail.findViewById(R.id.top_curtain).getVisibility());
	}

	@Test
	public void unlockedVideoOpensWithoutCurtainsAndPlaysInThePreview() {
		AnchorInfoActivity info = anchor("member01");
		GridView grid = grid(info, VideoListFragment.class, 10);
		// Cell 9, the last of the first page, is already unlocked for member01, so the detail
		// shows it without curtains.
		MediaDetailActivity detail = open(info, grid, 9);
		assertEquals("小雪的视频2", text(TestHost.root(detail), R.id.title_media));
		assertEquals(View.GONE, detail.findViewById(R.id.top_curtain).getVisibility());
		assertEquals(View.VISIBLE, detail.findViewById(R.id.unlock_bottom).getVisibility());

		detail.findViewById(R.id.image_main).performClick();
		VideoPreviewActivity preview = TestHost.next(detail, VideoPreviewActivity.class);
		VideoView video = (VideoView) preview.findViewById(R.id.preview_video);
		ShadowVideoView player = shadowOf(video);
		// The player URL is CommonConfig.URL_7NIU followed by the stored key, and the server must
		// hold that key.
		assertEquals(CommonConfig.URL_7NIU + "seed/clip.mp4", player.getVideoURIString());
		assertTrue(server.storedFile("seed/clip.mp4") != null);
		assertTrue(video.isPlaying());
		View play = preview.findViewById(R.id.previre_play);
		assertEquals(View.GONE, play.getVisibility());

		// A tap two pixels above the bottom of the root pauses playback and brings back the play
		// button.
		int below = TestHost.root(preview).getHeight() - 2;
		preview.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, below, 0));
		preview.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 5, below, 0));
		assertFalse(video.isPlaying());
		assertEquals(View.VISIBLE, play.getVisibility());
		play.performClick();
		assertTrue(video.isPlaying());
		assertEquals(View.GONE, play.getVisibility());
		// Completion shows the play button and the header; an error then shows a toast and
		// finishes the preview.
		player.getOnCompletionListener().onCompletion(null);
		assertEquals(View.VISIBLE, play.getVisibility());
		assertEquals(View.VISIBLE, preview.findViewById(R.id.headerlayout).getVisibility());
		player.getOnErrorListener().onError(null, 1, 0);
		assertEquals("出错了~", ShadowToast.getTextOfLatestToast());
		assertTrue(preview.isFinishing());
	}

	@Test
	public void heartAndBrokenHeartMoveTheCountersTheServerKeepsTheLevel() {
		AnchorInfoActivity info = anchor("member01");
		GridView grid = grid(info, VideoListFragment.class, 10);
		MediaDetailActivity detail = open(info, grid, 9);
		// The video starts with 2 hearts and 0 broken hearts.
		assertEquals("2", text(TestHost.root(detail), R.id.tv_detailheart));
		assertEquals("0", text(TestHost.root(detail), R.id.tv_detailunheart));
		detail.findViewById(R.id.btn_heart).performClick();
		TestHost.waitFor(() -> "3".equals(text(TestHost.root(detail), R.id.tv_detailheart)));
		assertEquals("心动+1", TestHost.texts(ShadowToast.getLatestToast().getView()).get(0));
		// A second heart click does not count again. Switching to broken heart moves the member's
		// vote, so hearts return to 2 and broken hearts reach 1.
		detail.findViewById(R.id.btn_heart).performClick();
		detail.findViewById(R.id.btn_unheart).performClick();
		TestHost.waitFor(() -> "1".equals(text(TestHost.root(detail), R.id.tv_detailunheart)));
		assertEquals("2", text(TestHost.root(detail), R.id.tv_detailheart));
		backend.Model.Media video = server.media(100001).get(9);
		assertEquals(2, video.perfit);
		assertEquals(1, video.bad);
		// The server keeps one vote per member; after switching, member 200001 is stored with
		// level 2.
		assertEquals(2, (int) video.votes.get(200001L));

		MediaInfo returned = back(info, detail, grid, 9);
		// The returned media carries that level and the new broken-heart count back to its grid
		// slot.
		assertEquals(2, returned.getCommentLevel());
		assertEquals(1, returned.getBad());
		MediaDetailActivity again = open(info, grid, 9);
		// Reopening restores the member's vote: broken heart selected, heart not.
		assertTrue(again.findViewById(R.id.btn_unheart).isSelected());
		assertFalse(again.findViewById(R.id.btn_heart).isSelected());
	}

	@Test
	public void commentsPageOldAndNewAndSentCommentsAndRepliesShowOnTop() throws Exception {
		AnchorInfoActivity info = anchor("member01");
		GridView grid = photos(info);
		// Pulling up loads the second photo page, which holds one more photo, for 11 in all.
		pullUp(info);
		TestHost.waitFor(() -> grid.getCount() == 11);
		MediaDetailActivity detail = open(info, grid, 10);
		// The first comment page holds 10 comments with the newest on top.
		TestHost.waitFor(() -> comments(detail).size() == 10);
		assertEquals("谢谢大家", comments(detail).get(0));
		PullToRefreshStickyScrollView scroll = (PullToRefreshStickyScrollView) detail.findViewById(R.id.content);
		// Pulling up appends 3 older comments at the end of the list, for 13 in all.
		detail.onPullUpToRefresh(scroll);
		TestHost.waitFor(() -> comments(detail).size() == 13);
		assertEquals("好美", comments(detail).get(12));
		// A comment posted by another member meanwhile reaches the list only on pull-down, where
		// it lands on top.
		commentAs("member02", 1, "沙发");
		detail.onPullDownToRefresh(scroll);
		TestHost.waitFor(() -> comments(detail).size() == 14);
		assertEquals("沙发", comments(detail).get(0));
		// Refreshing as a real pull is, so the wait below lasts until the answer has come.
		scroll.setRefreshing(false);
		detail.onPullDownToRefresh(scroll);
		TestHost.waitFor(() -> !scroll.isRefreshing());
		// A refresh with nothing new must not duplicate any of the 14 comments.
		assertEquals(14, comments(detail).size());

		detail.findViewById(R.id.btn_comment).performClick();
		detail.findViewById(R.id.btn_sendcomment).performClick();
		// Sending with an empty input shows a toast and posts nothing.
		assertEquals("请输入评论", ShadowToast.getTextOfLatestToast());
		EditText input = (EditText) detail.findViewById(R.id.et_comment);
		input.setText("第一次来");
		detail.findViewById(R.id.btn_sendcomment).performClick();
		TestHost.waitFor(() -> comments(detail).size() == 15);
		// A sent comment goes to the top of the list at once.
		assertEquals("第一次来", comments(detail).get(0));
		assertEquals("14", text(TestHost.root(detail), R.id.tv_detailcomment));

		ListView list = (ListView) detail.findViewById(R.id.comment_fix_lv);
		// Tapping a comment row makes the next comment a reply, shown by the input's hint naming
		// the author.
		list.performItemClick(null, 2, 2);
		assertEquals("@小雪", input.getHint().toString());
		input.setText("小雪晚安");
		detail.findViewById(R.id.btn_sendcomment).performClick();
		TestHost.waitFor(() -> comments(detail).size() == 16);
		assertEquals("小雪晚安", comments(detail).get(0));
		// The server stores the reply addressed to the anchor's id, and it holds all 16 comments.
		assertEquals(100001, server.comments(1).get(0).replyWho);
		assertEquals(16, server.comments(1).size());
	}
}
