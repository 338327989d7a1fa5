/*
 * Builds the gold packages from two parallel string-array resources and shows them in a ListView.
 * A tap starts a payment through BillingClient with the account from the intent and the tapped
 * package's gold and price. A progress dialog covers the payment until the listener reports back,
 * and a toast then shows success or the returned message.
 */
package com.synotra.anchor.mine.activity;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.synotra.anchor.R;
import com.synotra.anchor.mine.adapter.BuyGoldAdapter;
import com.synotra.anchor.uitils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import billing.BillingClient;

/**
 * 购买金币: lists the gold packages and pays for the chosen one through the payment service.
 */
public class BuyGoldActivity extends BaseMineActivity implements AdapterView.OnItemClickListener {

	private BuyGoldAdapter mAdapter;
	/**
	 * Taken from the "userAccount" extra and handed to BillingClient.pay unchanged, including null
	 * when the extra is absent.
	 */
	private String userAccount;

	@Override
	protected void initViews() {
		setContentView(R.layout.mine_activity_buygold);
		initTitle();
		setTitle(R.string.mine_home_gold_buy);
		userAccount = getIntent().getStringExtra("userAccount");
		ListView lvwList = (ListView) findViewById(R.id.lvw_list);
		mAdapter = new BuyGoldAdapter(this);
		// Package i pairs buy_gold_nums[i] with buy_gold_prices[i].
		String[] nums = getResources().getStringArray(R.array.buy_gold_nums);
		String[] prices = getResources().getStringArray(R.array.buy_gold_prices);
		List<BuyGoldAdapter.BuyGold> list = new ArrayList<BuyGoldAdapter.BuyGold>();
		// The loop runs over nums only, so prices needs at least as many entries. Two nums and two
		// prices give two packages.
		for (int i = 0; i < nums.length; i++) {
			// BuyGold is an inner class of the adapter, so it is created through the mAdapter
			// instance.
			BuyGoldAdapter.BuyGold item = mAdapter.new BuyGold();
			item.setGold(nums[i]);
			item.setConsume(prices[i]);
			list.add(item);
		}
		mAdapter.refreshList(list);
		lvwList.setAdapter(mAdapter);
		lvwList.setOnItemClickListener(this);
	}

	@Override
	protected void initFragments() {
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		BuyGoldAdapter.BuyGold item = mAdapter.getItem(position);
		showProgressDialog("正在支付...");
		BillingClient.pay(userAccount, item.getGold(), item.getConsume(), new BillingClient.PayListener() {

			@Override
			public void onPayResult(boolean paid, String message) {
				hidenProgressDialog();
				ToastUtils.show(BuyGoldActivity.this, paid ? "充值成功" : message);
			}
		});
	}
}
