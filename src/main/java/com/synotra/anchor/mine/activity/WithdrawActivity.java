/*
 * Withdraws gold coins to a stored Alipay account. onCreate loads the cached balance and the
 * coin-to-yuan rate, then shows the balance and rule text. The text watcher reprices the button
 * label as the amount is typed. onClick validates the amount against the balance, then either
 * opens account binding or asks for confirmation in pay, which calls requestData. On an OK result
 * the callback subtracts the amount locally and stores the new balance.
 */
package com.synotra.anchor.mine.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.synotra.anchor.R;
import com.synotra.anchor.bean.Result;
import com.synotra.anchor.framework.AnchorException;
import com.synotra.anchor.framework.TaskCallBack;
import com.synotra.anchor.mine.component.SkipActivityUtils;
import com.synotra.anchor.uitils.PreferencesUtils;
import com.synotra.anchor.uitils.ToastUtils;
import com.synotra.anchor.uitils.UserUtils;

/**
 * 提现: lets the user withdraw gold coins to a bound Alipay account after a confirmation dialog.
 */
public class WithdrawActivity extends BaseMineActivity implements View.OnClickListener {

	private TextView txtWithdrawRule, txtBalance;
	private EditText editGlod;
	private ImageButton btnClear;
	private Button btnWithdraw;
	/**
	 * Local copy of the balance, reduced after each successful withdrawal.
	 */
	private long myGlod = 0;
	/**
	 * Yuan per coin, read from preferences and used for both the button label and the rule text.
	 */
	private float rate = 0.00f;
	/**
	 * Set in onClick and read again when the response arrives, so the subtracted amount is
	 * whatever this holds at that time.
	 */
	private int withdrawGlod = 0;
	private TextWatcher watcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {
			// toString never returns null; the empty check restores the default label and hides
			// the clear button.
			if (s.toString() == null || "".equals(s.toString())) {
				btnClear.setVisibility(View.GONE);
				btnWithdraw.setText(R.string.withdraw);
			} else {
				btnClear.setVisibility(View.VISIBLE);
				// The text must parse as an int; e.g. 3000 coins at rate 0.1 gives 300.0 shown on
				// the button.
				int glod = Integer.parseInt(s.toString());
				float money = glod * rate;
				btnWithdraw.setText("提现  ￥" + money + " 元");
			}
		}
	};
	private TaskCallBack mTaskCallBack = new TaskCallBack() {

		@Override
		public void onPreExecute() {
		}

		@Override
		public void onPostExecute(int requestCode, Result mResult) {
			hidenProgressDialog();
			try {
				// Result text is compared case-insensitively; anything else shows the server's
				// failure message.
				if (mResult.getResult().equalsIgnoreCase("OK")) {
					// E.g. balance 5000 minus 3000 withdrawn leaves 2000, written back through
					// UserUtils so other screens see it.
					long gold = myGlod - withdrawGlod;
					myGlod = gold;
					UserUtils.setMyGold(WithdrawActivity.this, gold);
					txtBalance.setText("余额：" + gold);
					ToastUtils.longShow(WithdrawActivity.this, "提现申请已提交，请等待审核，资金将转入您支付宝账号！");
				} else {
					String msg = mResult.getFailMessage();
					ToastUtils.show(WithdrawActivity.this, msg);
				}
			} catch (Exception e) {
				e.printStackTrace();
				ToastUtils.show(WithdrawActivity.this, "提现申请失败");
			}

		}

		@Override
		public void onError(int requestCode, AnchorException result) {
			hidenProgressDialog();
			ToastUtils.show(WithdrawActivity.this, result.getFailMessage());
		}

	};

	@Override
	protected void initViews() {
		setContentView(R.layout.mine_activity_withdraw);
		initTitle();
		setTitle(R.string.title_withdraw);
		txtWithdrawRule = (TextView) findViewById(R.id.txt_withdraw_rule);
		txtBalance = (TextView) findViewById(R.id.txt_balance);
		editGlod = (EditText) findViewById(R.id.edit_glod);
		editGlod.addTextChangedListener(watcher);
		btnClear = (ImageButton) findViewById(R.id.imgbtn_clear);
		btnClear.setOnClickListener(this);
		btnWithdraw = (Button) findViewById(R.id.btn_withdraw);
		btnWithdraw.setOnClickListener(this);
	}

	@Override
	protected void initFragments() {
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		myGlod = UserUtils.getMyGold(this);
		rate = PreferencesUtils.getFloat(this, "rate");
		txtBalance.setText("余额：" + myGlod);
		txtWithdrawRule.setText(getRuleString());
	}

	@Override
	public void onClick(View v) {
		if (btnClear == v) {
			editGlod.setText("");
		} else if (btnWithdraw == v) {
			// A zero balance is rejected before the amount is read.
			if (myGlod > 0) {
				String glod = "";
				if (!TextUtils.isEmpty(editGlod.getText())) {
					glod = editGlod.getText().toString();
					withdrawGlod = Integer.parseInt(glod);
					// An empty or zero amount does nothing, with no message.
					if (withdrawGlod > 0) {
						if (withdrawGlod > myGlod) {
							ToastUtils.show(WithdrawActivity.this, "您没有足够的金币！");
							return;
						}
						// With no stored account the user is sent to bind one instead of
						// withdrawing.
						String alipayAccount = PreferencesUtils.getString(this, "alipayAccount");
						if (!TextUtils.isEmpty(alipayAccount)) {
							pay(alipayAccount);
						} else {
							// 去绑定支付宝
							SkipActivityUtils.go2AddAccount(this, UserUtils.getUserAccount(this));
						}
					}
				}

			} else {
				ToastUtils.show(WithdrawActivity.this, "没有足够的金币");
			}
		}
	}

	private void pay(String alipayAccount) {
		// The stored account is pipe-separated and needs at least three fields; the third is shown
		// in the dialog.
		String[] split = alipayAccount.split("\\|");
		new AlertDialog.Builder(this).setTitle("提示")
				.setMessage("您确定要提现到[" + split[2] + "]支付宝账户吗?").setPositiveButton(R.string.ensure,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								// The request is sent only on confirm; the negative button just
								// closes the dialog.
								requestData();
							}
						}).setNegativeButton(R.string.canche, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {

					}
				}).show();
	}

	/**
	 * 获得提现规则说明
	 */
	private String getRuleString() {
		StringBuffer sb = new StringBuffer();
		sb.append("规则：");
		sb.append("提现最低不能少于 3000 金币，");
		// Uses the rate already loaded in onCreate, so this must run after it is read.
		sb.append("1个金币=" + rate + "元人民币");
		sb.append("，审核无误将于1~2个工作日到账\n");
		sb.append("支付宝提现费率0.5%,最低每笔1元");
		return sb.toString();

	}

	private void requestData() {
		showProgressDialog("正在申请提现...");
		// Only the amount is sent, as a string; the callback does not check this request code.
		async(1, "vip/user/withdraw", mTaskCallBack, String.valueOf(withdrawGlod));
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

}
