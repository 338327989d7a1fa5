/*
 * Lets the user gift gold coins to a fan passed in through the intent. onCreate reads the cached
 * balance and fills the fan's header, the text watcher shows or hides the clear button, and
 * onClick checks the typed amount against the balance. Amounts within the balance go to the server
 * through requestData. mTaskCallBack then either lowers the cached balance and closes the screen,
 * or reports the failure through showResult. A short balance, found locally or reported by the
 * server, sends the user to buy gold.
 */
package com.synotra.anchor.mine.activity;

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
import com.synotra.anchor.bean.FansInfo;
import com.synotra.anchor.bean.Result;
import com.synotra.anchor.config.CommonConfig;
import com.synotra.anchor.framework.AnchorException;
import com.synotra.anchor.framework.TaskCallBack;
import com.synotra.anchor.mine.component.CommComponent;
import com.synotra.anchor.mine.component.SkipActivityUtils;
import com.synotra.anchor.uitils.ToastUtils;
import com.synotra.anchor.uitils.UserUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.HashMap;

import org.json.JSONObject;

public class GiftGoldActivity extends BaseMineActivity implements
		View.OnClickListener {
	private CircleImageView imgvLogo;
	private TextView txtName;
	private TextView txtRole;
	private TextView txtOrgs;
	private TextView txtBalance;
	private EditText editGlod;
	private ImageButton btnClear;
	private Button btnGift;

	private FansInfo fansInfo;
	private ImageLoader mImageLoader = ImageLoader.getInstance();
	/**
	 * Cached balance read in onCreate; it is lowered locally by the gifted amount after a
	 * successful request.
	 */
	private long myGlod = 0;
	/**
	 * Amount parsed in onClick, kept so the success callback subtracts the same amount that was
	 * sent.
	 */
	private long giftGlod = 0;
	private static final int REQ_GIFT_GOLD = 1;

	@Override
	protected void initViews() {
		setContentView(R.layout.mine_activity_gift_gold);
		initTitle();
		setTitle(R.string.mine_home_gold_gift);
		imgvLogo = (CircleImageView) findViewById(R.id.imgv_avator);
		txtName = (TextView) findViewById(R.id.txt_name);
		txtRole = (TextView) findViewById(R.id.txt_role);
		txtOrgs = (TextView) findViewById(R.id.txt_orgs);
		txtBalance = (TextView) findViewById(R.id.txt_balance);
		editGlod = (EditText) findViewById(R.id.edit_glod);
		editGlod.addTextChangedListener(watcher);
		btnClear = (ImageButton) findViewById(R.id.imgbtn_clear);
		btnClear.setOnClickListener(this);
		btnGift = (Button) findViewById(R.id.btn_gift);
		btnGift.setOnClickListener(this);
	}

	@Override
	protected void initFragments() {
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The views found in initViews are used right below, so they must exist once
		// super.onCreate returns.
		super.onCreate(savedInstanceState);
		myGlod = UserUtils.getMyGold(this);
		// The recipient comes from the Serializable extra under "FansInfo.key"; its name, avatar
		// path, role and orgs fill the header.
		fansInfo = (FansInfo) getIntent().getSerializableExtra("FansInfo.key");
		txtName.setText(fansInfo.getUserName());
		if (!TextUtils.isEmpty(fansInfo.getUserImage())) {
			// The stored image value is a path appended to the CommonConfig.URL_7NIU base.
			mImageLoader.displayImage(CommonConfig.URL_7NIU
					+ fansInfo.getUserImage(), imgvLogo, mDisplayImageOptions);
		}
		CommComponent.setRole(
				txtRole,
				fansInfo.getRoleId(),
				getResources().getDrawable(
						R.drawable.ic_broadcaster_noborder_grey));
		CommComponent.setOrgs(txtOrgs, fansInfo.getOrgs());
		txtBalance.setText("余额：" + myGlod);
	}

	private TextWatcher watcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {
			if (s.toString() == null || "".equals(s.toString())) {
				btnClear.setVisibility(View.GONE);
			} else {
				btnClear.setVisibility(View.VISIBLE);
			}
		}
	};

	@Override
	public void onClick(View v) {
		if (v == btnClear) {
			editGlod.setText("");
		} else if (v == btnGift) {
			// With a balance of 50, typing 80 opens the buy-gold page, typing 30 sends the
			// request, and 0 or an empty field does nothing. A balance of 0 or less goes straight
			// to buying, whatever was typed.
			if (myGlod > 0) {
				if (!TextUtils.isEmpty(editGlod.getText())) {
					giftGlod = Long.parseLong(editGlod.getText().toString());
					if (giftGlod > 0) {
						if (giftGlod > myGlod) {
							go2BuyGold();
						} else {
							requestData();
						}
					}
				}
			} else {
				 go2BuyGold();
			}
		}
	}

	private void go2BuyGold() {
		ToastUtils.show(this, "金币不足，去充值");
		SkipActivityUtils.go2BuyGold(this, UserUtils.getUserAccount(this));
	}

	private void requestData() {
		showProgressDialog();
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("userName", fansInfo.getUserName());
		// The raw typed text is sent as the count, the same digits that were parsed into giftGlod.
		String count = editGlod.getText().toString();
		String userAccount = fansInfo.getUserAccount() + "";
		// The recipient's account and the count travel as extra arguments to async, while the
		// recipient's name goes in the parameter map.
		async(REQ_GIFT_GOLD, "vip/gift/gold", mTaskCallBack, map, userAccount,
				count);
	}

	private TaskCallBack mTaskCallBack = new TaskCallBack() {

		@Override
		public void onPreExecute() {

		}

		@Override
		public void onPostExecute(int requestCode, Result mResult) {
			String msg = null;
			// resultCode stays 0 unless a failed response carries one, so only a server-reported
			// code 1 makes showResult open the buy-gold page.
			int resultCode = 0;
			try {
				if (mResult.getResult().equalsIgnoreCase("OK")) {
					msg = getString(R.string.gift_gold_success);
					// A balance of 50 minus a gift of 30 leaves 20, which is written back through
					// UserUtils and shown before the screen closes.
					myGlod = myGlod - giftGlod;
					UserUtils.setMyGold(GiftGoldActivity.this, myGlod);
					editGlod.setText("");
					txtBalance.setText("余额：" + myGlod);
					finish();
				} else {
					msg = mResult.getFailMessage();
					JSONObject json = mResult.getData();
					resultCode = json.optInt("resultCode");
					// resultCode 1: balance too low
					if (resultCode == 1) {
						msg = getString(R.string.gift_gold_balance);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				// Any exception thrown while reading the response gives the generic failure text
				// with code 0.
				msg = getString(R.string.gift_gold_failed);
			}
			showResult(msg, resultCode);
		}

		@Override
		public void onError(int requestCode, AnchorException result) {
			// Errors from the request show their message and never lead to the buy-gold page.
			showResult(result.getMessage(), 0);
		}

	};

	/**
	 * Success and failure both end here. The progress dialog opened in requestData is closed and
	 * the message shown; code 1 also shows the low-balance toast and opens the purchase page.
	 */
	private void showResult(String text, int resultCode) {
		hidenProgressDialog();
		ToastUtils.show(this, text);
		if (resultCode == 1) {
			go2BuyGold();
		}
	}
}
