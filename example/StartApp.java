/*
 * Drives the app end to end under Robolectric. The backend replacement is started first and
 * stopped in a finally block whatever happens. The launcher activity is resolved from the package
 * manager and printed, then TestHost brings up the login screen and signs in, and each activity's
 * texts are printed once it is ready. The main screen is printed only after its pull-to-refresh
 * list has more than two rows.
 */
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.widget.ListView;

import org.robolectric.RuntimeEnvironment;

import com.synotra.anchor.R;
import com.synotra.anchor.TestHost;
import com.synotra.anchor.ui.acitivity.LoginActivity;
import com.synotra.anchor.ui.acitivity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import backend.BackendServer;

/**
 * Starts the app as its host would: the backend replacement, the manifest's launcher activity under
 * Robolectric, the splash delay; prints each screen reached and its visible texts, then signs in as
 * the account given by -Dexample.account (default: the seeded member "member01").
 * Run: mvn -q test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

	@Test
	public void start() throws Exception {
		BackendServer server = TestHost.startServer();
		try {
			// Limiting the query to the app's own package keeps the result to its launcher
			// activities; an empty result makes get(0) throw IndexOutOfBoundsException.
			Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
					.setPackage(RuntimeEnvironment.getApplication().getPackageName());
			ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager()
					.queryIntentActivities(launcher, 0).get(0);
			System.out.println("launcher: " + info.activityInfo.name);

			LoginActivity login = TestHost.start();
			print(login);

			String account = System.getProperty("example.account", "member01");
			System.out.println("signing in as " + account);
			MainActivity main = TestHost.signIn(account);
			ListView hot = ((com.handmark.pulltorefresh.library.PullToRefreshListView) main
					.findViewById(R.id.fragment_lv)).getRefreshableView();
			// Printing earlier would show the screen without its rows; the count must exceed 2,
			// e.g. 3 rows.
			TestHost.waitFor(() -> hot.getAdapter() != null && hot.getAdapter().getCount() > 2);
			print(main);
		} finally {
			server.stop();
		}
	}

	private static void print(Activity activity) {
		System.out.println("== " + activity.getClass().getSimpleName());
		for (String text : TestHost.texts(TestHost.root(activity))) {
			System.out.println("   " + text);
		}
	}
}
