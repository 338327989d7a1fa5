/*
 * Covers sign-in, logout and session expiry through the real screens against the backend
 * replacement. A seeded account goes straight to the main screen, with its account, cookie and
 * openid stored in preferences. A new account must first complete a profile in
 * UpdateUserInfoActivity, which StartActivity starts for a result. After logout or an expired
 * cookie, the stored cookie is empty and the account reads "0".
 */
package com.synotra.anchor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.synotra.anchor.mine.activity.MineHomeActivity;
import com.synotra.anchor.mine.activity.UpdateUserInfoActivity;
import com.synotra.anchor.ui.acitivity.LoginActivity;
import com.synotra.anchor.ui.acitivity.MainActivity;
import com.synotra.anchor.ui.acitivity.StartActivity;
import com.synotra.anchor.ui.view.AuchorImageView;
import com.synotra.anchor.uitils.PreferencesUtils;
import com.synotra.anchor.uitils.UserUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;


/** Jobs 2 and 3: sign in (seeded and new accounts), log out, session expiry. */
@RunWith(RobolectricTestRunner.class)
public class SignInTest extends BackendTest {
	private static ListView hotList(MainActivity main) {
		// The hot list lives inside a pull-to-refresh wrapper, and getRefreshableView returns the
		// inner ListView.
		return ((PullToRefreshListView) main.findViewById(R.id.fragment_lv)).getRefreshableView();
	}

	@Test
	public void seededAccountSignsInAndSeesHotAnchorsFromStorage() {
		MainActivity main = TestHost.signIn("member01");
		assertEquals("200001", UserUtils.getUserAccount(main));
		// The session is stored as a SESSIONID pair, which TestHost's other tests rely on when
		// they call the API.
		assertTrue(PreferencesUtils.getString(main, "cookie").startsWith("SESSIONID="));
		assertEquals("member01", UserUtils.getOpenId(main));
		ListView list = hotList(main);
		TestHost.waitFor(() -> list.getAdapter().getCount() > 2);
		AuchorImageView square = (AuchorImageView) list.getChildAt(1).findViewById(R.id.first_row_layout);
		// The picture's tag is its storage key, and the server holding a file under it shows the
		// image came from the storage settings that startServer set.
		String key = (String) square.getTag();
		assertTrue(key, server.storedFile(key) != null);
	}

	@Test
	public void emptyAccountIsRefused() {
		LoginActivity login = TestHost.start();
		login.findViewById(R.id.btn_login).performClick();
		assertEquals("请输入帐号", ShadowToast.getTextOfLatestToast());
		// The test gives 100 ms for any screen to be started before checking that none was.
		TestHost.pass(100);
		assertNull(shadowOf(login).getNextStartedActivity());
	}

	@Test
	public void newAccountCompletesProfileWithAgreementAndOrgBeforeMain() {
		LoginActivity login = TestHost.start();
		((EditText) login.findViewById(R.id.edit_account)).setText("newbie");
		login.findViewById(R.id.btn_login).performClick();
		StartActivity start = TestHost.next(login, StartActivity.class);
		UpdateUserInfoActivity profile = TestHost.next(start, UpdateUserInfoActivity.class);
		// Four organisations are already stored for the profile form when it opens.
		assertEquals(4, UserUtils.getOrgList(profile).size());

		((EditText) profile.findViewById(R.id.edit_name)).setText("新人");
		profile.findViewById(R.id.txt_orgs).performClick();
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		ListView orgs = (ListView) popup.getContentView().findViewById(R.id.lvw_orgs);
		// The second entry, position and id 1, is picked; the server later records org id 2 for
		// this pick.
		orgs.performItemClick(orgs.getChildAt(1), 1, 1);
		popup.getContentView().findViewById(R.id.btn_orgs_confirm).performClick();
		// Ten ms lets the popup's confirm take effect before the form is submitted.
		TestHost.pass(10);

		profile.getButtonRight().performClick();
		// Without the agreement box the submit is refused with a toast; checking it lets the same
		// tap go through.
		assertEquals("请同意《公会主播秀用户协议》!", ShadowToast.getTextOfLatestToast());
		((CheckBox) profile.findViewById(R.id.cbx_user_agreement)).setChecked(true);
		profile.getButtonRight().performClick();
		TestHost.waitFor(profile::isFinishing);
		long account = Long.parseLong(UserUtils.getUserAccount(profile));
		assertEquals("新人", server.user(account).userName);
		assertEquals(2, (int) server.user(account).orgIds.get(0));

		// StartActivity started the profile for a result, and the two activities were built
		// separately. The test therefore hands the profile's result code and intent back by hand,
		// after which StartActivity goes on to MainActivity.
		shadowOf(start).receiveResult(shadowOf(start).getNextStartedActivityForResult().intent,
				shadowOf(profile).getResultCode(), shadowOf(profile).getResultIntent());
		TestHost.next(start, MainActivity.class);
	}

	@Test
	public void logoutClearsStateAndRelaunchShowsSignIn() {
		MainActivity main = TestHost.signIn("member01");
		MineHomeActivity home = TestHost.home(main);
		home.findViewById(R.id.btn_logout).performClick();
		// The logout confirmation is a platform AlertDialog, and its positive button confirms.
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		TestHost.next(home, LoginActivity.class);
		assertEquals("", PreferencesUtils.getString(home, "cookie"));
		assertEquals("0", UserUtils.getUserAccount(home));

		// A relaunch from scratch shows the splash and, with no stored session, reaches sign-in
		// after 1600 ms.
		StartActivity relaunch = TestHost.launch(StartActivity.class, new Intent());
		TestHost.pass(1600);
		TestHost.next(relaunch, LoginActivity.class);
	}

	@Test
	public void expiredSessionReturnsToSignIn() {
		MainActivity first = TestHost.signIn("member01");
		// An expired cookie is written over the real one. Launching main with it makes the app
		// clear the session, finish main and open sign-in.
		PreferencesUtils.putString(first, "cookie", "SESSIONID=expired");
		MainActivity main = TestHost.launch(MainActivity.class, new Intent());
		TestHost.next(main, LoginActivity.class);
		assertTrue(main.isFinishing());
		assertEquals("", PreferencesUtils.getString(main, "cookie"));
		assertEquals("0", UserUtils.getUserAccount(main));
	}
}
