package signin;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.UUID;

/**
 * Stand-in for the QQ-style sign-in service, which can't be reached here. It signs in the account
 * the user typed: the answer carries openid (the account itself), a fresh access_token and
 * expires_in, delivered on the main looper as the real service's callback would be.
 */
public class SignInClient {

	public interface Listener {
		void onComplete(JSONObject response);

		void onError(String message);
	}

	private static final String EXPIRES_IN = "7776000";

	private final String appId;

	public SignInClient(String appId) {
		this.appId = appId;
	}

	public void login(final String account, final Listener listener) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(account) || TextUtils.isEmpty(account.trim())) {
					listener.onError("登录失败");
					return;
				}
				try {
					JSONObject response = new JSONObject();
					response.put("openid", account.trim());
					response.put("access_token", UUID.randomUUID().toString().replace("-", ""));
					response.put("expires_in", EXPIRES_IN);
					listener.onComplete(response);
				} catch (JSONException e) {
					listener.onError("登录失败");
				}
			}
		});
	}
}
