/*
 * Checks the launch path twice in one test. With no stored account the first screen is
 * LoginActivity. After TestHost.signIn, a relaunched StartActivity moves on to MainActivity.
 */
package com.synotra.anchor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.synotra.anchor.ui.acitivity.LoginActivity;
import com.synotra.anchor.ui.acitivity.MainActivity;
import com.synotra.anchor.ui.acitivity.StartActivity;

import android.content.Intent;
import android.support.v4.view.ViewPager;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;


@RunWith(RobolectricTestRunner.class)
public class LaunchTest extends BackendTest {
	@Test
	public void launchWithoutAccountShowsSignInThenStoredAccountOpensMain() {
		LoginActivity login = TestHost.start();
		// The sign-in screen is recognised by the text of its QQ login button.
		assertTrue(TestHost.texts(TestHost.root(login)).contains("QQ登录"));

		TestHost.signIn("member01");
		StartActivity relaunch = TestHost.launch(StartActivity.class, new Intent());
		// TestHost.pass(1600) comes before TestHost.next, which then looks for the MainActivity
		// started from relaunch.
		TestHost.pass(1600);
		MainActivity main = TestHost.next(relaunch, MainActivity.class);
		ViewPager pager = (ViewPager) main.findViewById(R.id.homepage_container);
		// Three pager pages and the three tab labels together confirm the main screen's full
		// layout.
		assertEquals(3, pager.getAdapter().getCount());
		assertTrue(TestHost.texts(main.findViewById(R.id.main_tab)).containsAll(Arrays.asList("热门推荐", "新晋女神", "富豪榜")));
	}
}
