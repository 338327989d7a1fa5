/*
 * Shared helpers that run the app's screens in Robolectric against the backend replacement.
 * startServer must run before any screen makes calls, because it rewrites the app's static URL
 * settings. launch builds an activity, and next follows the intent an activity started. waitFor
 * and pass drive the paused main looper, where network answers are delivered. pull and failedPull
 * build the touch gestures a pull-to-refresh view reads, and recreate rebuilds an activity from
 * its saved state. push and filter stand in for the push broadcast and the title filter popup.
 */
package com.synotra.anchor;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.synotra.anchor.config.CommonConfig;
import com.synotra.anchor.config.NetConfig;
import com.synotra.anchor.mine.activity.MineHomeActivity;
import com.synotra.anchor.ui.acitivity.LoginActivity;
import com.synotra.anchor.ui.acitivity.MainActivity;
import com.synotra.anchor.ui.acitivity.StartActivity;

import com.igexin.sdk.PushConsts;

import androidx.test.platform.app.InstrumentationRegistry;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import backend.BackendServer;

/** The host's part for tests and the start example: the backend replacement, the looper, screens. */
public final class TestHost {

	/**
	 * The class only holds static helpers and is never instantiated.
	 */
	private TestHost() {
	}

	/** Starts the backend replacement and points the app's API, storage and upload settings at it. */
	public static BackendServer startServer() throws Exception {
		BackendServer server = BackendServer.start();
		// These are static fields and a system property that the app reads when it builds
		// requests, so they must be set before screens are launched.
		NetConfig.BASE_URL = server.apiBase();
		CommonConfig.URL_7NIU = server.storageBase();
		System.setProperty("qiniu.upload.url", server.uploadUrl());
		return server;
	}

	/** Runs the main looper (network answers arrive there) until the condition holds, at most 10 s. */
	public static void waitFor(BooleanSupplier condition) {
		// The deadline is in real time because answers come from other threads. Each pass idles
		// the looper, then checks the condition, then sleeps 10 ms.
		long end = System.currentTimeMillis() + 10000;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				// The interrupt flag is restored and the loop keeps polling until the deadline.
				Thread.currentThread().interrupt();
			}
		}
		// The condition is checked once more after the deadline, so it still passes if it turned
		// true at the very end; otherwise it fails with "timed out waiting".
		assertTrue("timed out waiting", condition.getAsBoolean());
	}

	/** Lets time pass on the main looper (posted delays, animations). */
	public static void pass(long millis) {
		// This advances the paused main looper's clock by millis and runs whatever falls due, such
		// as postDelayed work.
		ShadowLooper.idleMainLooper(millis, java.util.concurrent.TimeUnit.MILLISECONDS);
	}

	public static <T extends Activity> T launch(Class<T> cls, Intent intent) {
		ActivityController<T> controller = Robolectric.buildActivity(cls, intent);
		// setup runs create, start, post-create, resume and the visible step; the idle after it
		// runs work those posted.
		T activity = controller.setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		return activity;
	}

	/** Waits until the activity starts another screen, then starts that screen as the system would. */
	@SuppressWarnings("unchecked")
	public static <T extends Activity> T next(Activity from, Class<T> expected) {
		// peek leaves the intent queued; get then takes it, so the next call sees the following
		// started screen.
		waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
		Intent intent = shadowOf(from).getNextStartedActivity();
		// A different screen fails here with the component's name in the message.
		assertTrue("started " + intent.getComponent(), intent.getComponent().getClassName().equals(expected.getName()));
		return launch(expected, intent);
	}

	/** From the launcher: splash, then the sign-in screen. */
	public static LoginActivity start() {
		StartActivity start = launch(StartActivity.class, new Intent());
		// 1600 ms lets the splash's posted delay run out, so it starts the sign-in screen.
		pass(1600);
		return next(start, LoginActivity.class);
	}

	/** Signs the account in through the sign-in screen; a seeded account reaches the main screen. */
	public static MainActivity signIn(String account) {
		LoginActivity login = start();
		((EditText) login.findViewById(R.id.edit_account)).setText(account);
		login.findViewById(R.id.btn_login).performClick();
		// A new account goes to StartActivity instead, so this fails for unseeded accounts.
		MainActivity main = next(login, MainActivity.class);
		return main;
	}

	/** From the main screen's "mine" entry, once the page is filled. */
	public static MineHomeActivity home(MainActivity main) {
		main.findViewById(R.id.btn_tomine).performClick();
		MineHomeActivity home = next(main, MineHomeActivity.class);
		// The page counts as filled once the name text view has content from the server.
		waitFor(() -> ((TextView) home.findViewById(R.id.txt_name)).length() > 0);
		return home;
	}

	/** The push service's part: one message for the signed-in account, as the push SDK broadcasts it. */
	public static void push(String json) {
		Intent intent = new Intent(PushConsts.ACTION_PUSH);
		// Limiting the broadcast to the app's package makes only the app's receivers get it. The
		// payload is the JSON's UTF-8 bytes, and pass(10) lets the receiver run.
		intent.setPackage(RuntimeEnvironment.getApplication().getPackageName());
		intent.putExtra(PushConsts.KEY_CMD, PushConsts.CMD_MESSAGE);
		intent.putExtra(PushConsts.KEY_PAYLOAD, json.getBytes(StandardCharsets.UTF_8));
		RuntimeEnvironment.getApplication().sendBroadcast(intent);
		pass(10);
	}

	/** Taps the title and picks a filter in the popup, which closes. */
	public static void filter(Activity activity, int index) {
		activity.findViewById(R.id.txt_title).performClick();
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(popup.isShowing());
		ListView groups = (ListView) popup.getContentView().findViewById(R.id.lvw_group);
		// The item click is made with no child view; the position and the id are both the index.
		groups.performItemClick(null, index, index);
		assertFalse(popup.isShowing());
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The list's own adapter, under any header wrapper. */
	public static ListAdapter data(ListView list) {
		ListAdapter adapter = list.getAdapter();
		// Lists with header or footer views wrap their adapter, and this returns the inner one so
		// counts and items leave the headers out.
		return adapter instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) adapter).getWrappedAdapter() : adapter;
	}

	public static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	public static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** The texts of the visible text views under the view, in layout order. */
	public static List<String> texts(View view) {
		List<String> out = new ArrayList<String>();
		collect(view, out);
		return out;
	}

	private static void collect(View view, List<String> out) {
		// A view that is not VISIBLE is skipped together with all of its children. Only non-empty
		// texts are added, in depth-first layout order.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView) {
			CharSequence text = ((TextView) view).getText();
			if (text != null && text.length() > 0) {
				out.add(text.toString());
			}
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				collect(group.getChildAt(i), out);
			}
		}
	}

	public static View root(Activity activity) {
		return activity.getWindow().getDecorView();
	}

	/**
	 * A finger pull on a pull-to-refresh view as the library reads it: its content scrolled to the
	 * end pulled (up: the bottom, down: the top), a press, small moves past the loading layout's
	 * size, and a release.
	 */
	public static void pull(PullToRefreshBase<?> view, boolean up) {
		View content = view.getRefreshableView();
		// Fifty scrolls of one view height each move the content to the pulled end unless it is
		// more than fifty heights long. The scroll goes down for up and up for down.
		int step = up ? view.getHeight() : -view.getHeight();
		for (int i = 0; i < 50; i++) {
			if (content instanceof AbsListView) {
				((AbsListView) content).scrollListBy(step);
			} else {
				content.scrollBy(0, step);
			}
		}
		// The finger starts 1 px inside the edge and makes a DOWN plus 60 moves of 10 px, 600 px
		// in all. For example, with a height of 800 a pull up runs y from 799 to 199.
		float y = up ? view.getHeight() - 1 : 1;
		for (int i = 0; i <= 60; i++) {
			touch(view, i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, y + (up ? -10 : 10) * i);
		}
		// The release lands where the last move ended, 600 px from the start.
		touch(view, MotionEvent.ACTION_UP, y + (up ? -600 : 600));
		// Idling lets the view start its refresh and send the load request.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** A pull-up while the server refuses every call, which ends with the toast; then it answers again. */
	public static void failedPull(BackendServer server, PullToRefreshBase<?> view, String toast) {
		// An empty prefix refuses every call. The toast is reset first so an older toast with the
		// same text cannot end the wait early.
		server.refuse("");
		ShadowToast.reset();
		pull(view, true);
		waitFor(() -> toast.equals(ShadowToast.getTextOfLatestToast()) && !view.isRefreshing());
		// After the failure is seen, refusals are lifted so the caller's next pull succeeds.
		server.refuse(null);
	}

	/** The screen as the system builds it again from its saved state (rotation, process death). */
	@SuppressWarnings("unchecked")
	public static <T extends Activity> T recreate(T activity) {
		Bundle state = new Bundle();
		// State is saved as the system would do it, and setup(state) hands that bundle to the new
		// instance's create and restore steps.
		InstrumentationRegistry.getInstrumentation().callActivityOnSaveInstanceState(activity, state);
		T again = (T) Robolectric.buildActivity(activity.getClass(), activity.getIntent()).setup(state).get();
		shadowOf(Looper.getMainLooper()).idle();
		return again;
	}

	static void touch(View view, int action, float y) {
		long now = SystemClock.uptimeMillis();
		// The event's down and event times are both now, x is the view's middle, and the meta
		// state is 0.
		MotionEvent event = MotionEvent.obtain(now, now, action, view.getWidth() / 2f, y, 0);
		view.dispatchTouchEvent(event);
		// The event goes back to the pool once it has been dispatched.
		event.recycle();
	}
}
