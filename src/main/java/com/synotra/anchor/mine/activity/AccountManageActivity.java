/*
 * initViews binds the title and button and calls showAccount, which reads the stored value from
 * preferences. A click opens the bind screen, and a successful result from it runs showAccount
 * again, so the text and the button label follow the new account.
 */
package com.synotra.anchor.mine.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.synotra.anchor.R;
import com.synotra.anchor.mine.component.RequestCode;
import com.synotra.anchor.mine.component.SkipActivityUtils;
import com.synotra.anchor.uitils.PreferencesUtils;

/**
 * 账户管理: shows the bound Alipay account, stored as account|0|alipayAccount|alipayAccountName,
 * and opens the bind screen to set or change it.
 */
public class AccountManageActivity extends BaseMineActivity implements View.OnClickListener {

	private TextView txtAccount;
	private Button btnBind;

	@Override
	protected void initViews() {
		setContentView(R.layout.mine_activity_account_manage);
		initTitle();
		setTitle(R.string.title_account_manage);
		txtAccount = (TextView) findViewById(R.id.txt_account);
		btnBind = (Button) findViewById(R.id.btn_bind);
		btnBind.setOnClickListener(this);
		showAccount();
	}

	@Override
	protected void initFragments() {
	}

	private void showAccount() {
		String alipayAccount = PreferencesUtils.getString(this, "alipayAccount");
		if (TextUtils.isEmpty(alipayAccount)) {
			txtAccount.setText(R.string.alipay_none);
			btnBind.setText(R.string.alipay_bind);
		} else {
			// split takes a regex, so the bar is escaped; "100|0|acc|name" shows as "acc（name）",
			// and a stored value with fewer than four parts throws ArrayIndexOutOfBoundsException.
			String[] split = alipayAccount.split("\\|");
			txtAccount.setText(split[2] + "（" + split[3] + "）");
			btnBind.setText(R.string.alipay_change);
		}
	}

	@Override
	public void onClick(View v) {
		// Passes on the userAccount extra this screen was started with; it is null if the starter
		// did not set it.
		SkipActivityUtils.go2AddAccount(this, getIntent().getStringExtra("userAccount"));
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == RequestCode.refresh_data && resultCode == RESULT_OK) {
			showAccount();
		}
	}
}
