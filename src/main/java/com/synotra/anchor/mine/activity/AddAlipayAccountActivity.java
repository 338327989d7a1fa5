/*
 * A click checks both fields, shows the progress dialog and sends them with async. mTaskCallBack
 * then hides the dialog on either outcome. On success it stores the returned user, tells the user,
 * and finishes with RESULT_OK so the calling screen re-reads the stored account.
 */
package com.synotra.anchor.mine.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.synotra.anchor.R;
import com.synotra.anchor.bean.AnchorDetail;
import com.synotra.anchor.bean.Result;
import com.synotra.anchor.framework.AnchorException;
import com.synotra.anchor.framework.TaskCallBack;
import com.synotra.anchor.uitils.JsonUtil;
import com.synotra.anchor.uitils.ToastUtils;
import com.synotra.anchor.uitils.UserUtils;

import java.util.HashMap;

/**
 * 绑定支付宝: binds the Alipay account and real name that withdrawals go to, and stores them as
 * UserUtils.saveUserInfo does.
 */
public class AddAlipayAccountActivity extends BaseMineActivity implements View.OnClickListener {

	private EditText editAccount, editName;
	private Button btnConfirm;

	private TaskCallBack mTaskCallBack = new TaskCallBack() {

		@Override
		public void onPreExecute() {
		}

		@Override
		public void onPostExecute(int requestCode, Result mResult) {
			hidenProgressDialog();
			// The reply's data must hold the updated user under "user"; it replaces the stored
			// user, including the new Alipay fields.
			AnchorDetail user = JsonUtil.parseJsonObj(mResult.getData().optString("user"), AnchorDetail.class);
			UserUtils.saveUserInfo(AddAlipayAccountActivity.this, user);
			ToastUtils.show(AddAlipayAccountActivity.this, "支付宝账号绑定成功");
			setResult(RESULT_OK);
			finish();
		}

		@Override
		public void onError(int requestCode, AnchorException result) {
			hidenProgressDialog();
			// On failure the screen stays open with the inputs kept, so the user can correct them
			// and tap again.
			ToastUtils.show(AddAlipayAccountActivity.this, result.getFailMessage());
		}
	};

	@Override
	protected void initViews() {
		setContentView(R.layout.mine_activity_add_alipay);
		initTitle();
		setTitle(R.string.title_add_alipay);
		editAccount = (EditText) findViewById(R.id.edit_alipay_account);
		editName = (EditText) findViewById(R.id.edit_alipay_name);
		btnConfirm = (Button) findViewById(R.id.btn_confirm);
		btnConfirm.setOnClickListener(this);
	}

	@Override
	protected void initFragments() {
	}

	@Override
	public void onClick(View v) {
		String account = editAccount.getText().toString().trim();
		String name = editName.getText().toString().trim();
		// The account is checked first, so with both fields empty only the account prompt shows;
		// input made only of spaces counts as empty after trim.
		if (TextUtils.isEmpty(account)) {
			ToastUtils.show(this, "请输入支付宝账号");
			return;
		} else if (TextUtils.isEmpty(name)) {
			ToastUtils.show(this, "请输入真实姓名");
			return;
		}
		// The keys match AnchorDetail's alipayAccount and alipayAccountName fields.
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("alipayAccount", account);
		map.put("alipayAccountName", name);
		showProgressDialog();
		async(1, "vip/user/alipay", mTaskCallBack, map);
	}
}
