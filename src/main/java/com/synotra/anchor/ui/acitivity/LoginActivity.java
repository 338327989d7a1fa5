/*
 * Takes the typed account to SignInClient, whose response supplies openid, access token and
 * expiry. These values are stored through UserUtils and then sent to the backend "login" call
 * through async. mTaskCallBack handles that call: it disables the button while the call runs,
 * saves the returned user and org list, then opens StartActivity or MainActivity and finishes this
 * screen.
 */
package com.synotra.anchor.ui.acitivity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.synotra.anchor.R;
import com.synotra.anchor.bean.AnchorDetail;
import com.synotra.anchor.bean.OrgInfo;
import com.synotra.anchor.bean.Result;
import com.synotra.anchor.config.CommonConfig;
import com.synotra.anchor.framework.AnchorException;
import com.synotra.anchor.framework.TaskCallBack;
import com.synotra.anchor.uitils.JsonUtil;
import com.synotra.anchor.uitils.ToastUtils;
import com.synotra.anchor.uitils.UserUtils;

import org.json.JSONObject;

import java.util.HashMap;

import signin.SignInClient;

/**
 * 登录界面: signs in through the QQ-style sign-in service, then the backend; a new account
 * completes its profile through StartActivity before the main screen.
 */
public class LoginActivity extends BaseFragmentActivity implements View.OnClickListener {

	/**
	 * The request code given to async and handed back to the callbacks, which do not check it.
	 */
	private static final int REQ_LOGIN = 1;

	private EditText editAccount;
	private Button btnLogin;

	private TaskCallBack mTaskCallBack = new TaskCallBack() {

		@Override
		public void onPreExecute() {
			// Disabling the button stops a second backend login from starting while this one runs.
			btnLogin.setEnabled(false);
		}

		@Override
		public void onPostExecute(int requestCode, Result mResult) {
			btnLogin.setEnabled(true);
			JSONObject data = mResult.getData();
			// The backend's data object carries "user", "orgs" and "isNew"; a missing key reaches
			// the parsers as an empty string.
			AnchorDetail user = JsonUtil.parseJsonObj(data.optString("user"), AnchorDetail.class);
			UserUtils.saveUserInfo(LoginActivity.this, user);
			// Every sign-in stores the org list, so the profile screen can change orgs on a fresh
			// install too.
			UserUtils.setOrgList(LoginActivity.this,
					JsonUtil.parseJson2List(data.optString("orgs"), OrgInfo.class));
			Intent i = new Intent();
			// optBoolean gives false when "isNew" is missing, so such a reply goes straight to
			// MainActivity.
			if (data.optBoolean("isNew")) {
				// StartActivity fetches the org list and opens the profile screen; its result leads
				// to the main screen.
				i.setClass(LoginActivity.this, StartActivity.class);
				i.putExtra("isNew", true);
			} else {
				i.setClass(LoginActivity.this, MainActivity.class);
			}
			startActivity(i);
			// finish removes the login screen from the back stack, so pressing back on the next
			// screen does not return here.
			finish();
		}

		@Override
		public void onError(int requestCode, AnchorException result) {
			btnLogin.setEnabled(true);
			ToastUtils.show(LoginActivity.this, result.getFailMessage());
		}
	};

	@Override
	protected void initViews() {
		setContentView(R.layout.activity_login);
		editAccount = (EditText) findViewById(R.id.edit_account);
		btnLogin = (Button) findViewById(R.id.btn_login);
		btnLogin.setOnClickListener(this);
	}

	@Override
	protected void initFragments() {
	}

	@Override
	public void onClick(View v) {
		// Surrounding spaces are trimmed, so an account made only of spaces counts as empty.
		String account = editAccount.getText().toString().trim();
		if (TextUtils.isEmpty(account)) {
			ToastUtils.show(this, "请输入帐号");
			return;
		}
		new SignInClient(CommonConfig.Tencent_app_id).login(account, new SignInClient.Listener() {

			@Override
			public void onComplete(JSONObject response) {
				String openid = response.optString("openid");
				String accessToken = response.optString("access_token");
				String expiresIn = response.optString("expires_in");
				// Stored before the backend call, so these values stay saved even if that call
				// fails.
				UserUtils.setOpenIn(LoginActivity.this, openid, accessToken, expiresIn);
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("openid", openid);
				map.put("accessToken", accessToken);
				map.put("expiresIn", expiresIn);
				async(REQ_LOGIN, "login", mTaskCallBack, map);
			}

			@Override
			public void onError(String message) {
				ToastUtils.show(LoginActivity.this, message);
			}
		});
	}
}
