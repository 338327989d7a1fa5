/*
 * Shows two ranking lists under two tabs. Both fragments use the "extendurl" extra and differ only
 * in their second argument, "2" or "3". initFragments adds both to the same container and hides
 * the second, which matches initViews marking the first tab selected. Clicking the unselected tab
 * swaps the selection, the text colors and which fragment is visible; clicking the selected tab
 * does nothing. The title comes from the "title" extra, defaulting to "排行榜".
 */
package com.synotra.anchor.ui.acitivity;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.synotra.anchor.R;
import com.synotra.anchor.ui.fragment.WealthListMoreFragment;

public class RanklistActivity extends BaseFragmentActivity implements
		View.OnClickListener {

	private WealthListMoreFragment mWealthFragment1, mWealthFragment2;
	private Button mChatBtn;
	private Button mFriendsBtn;
	private TextView mRankTitleTv;

	/**
	 * 初始化view
	 */
	@Override
	protected void initViews() {
		setContentView(R.layout.activity_ranklist);
		mChatBtn = (Button) findViewById(R.id.chat_list_tab);
		mFriendsBtn = (Button) findViewById(R.id.friends_list_tab);
		mRankTitleTv = (TextView) findViewById(R.id.tv_ranklist_title);
		mChatBtn.setOnClickListener(this);
		mFriendsBtn.setOnClickListener(this);
		findViewById(R.id.btn_back_anchorinfo).setOnClickListener(this);
		mChatBtn.setSelected(true);
		// 粗体
		mChatBtn.getPaint().setFakeBoldText(true);
		mFriendsBtn.getPaint().setFakeBoldText(true);
	}

	/**
	 * 实例化fragment
	 */
	@Override
	protected void initFragments() {
		String extendURL = getIntent().getStringExtra("extendurl");
		mWealthFragment1 = new WealthListMoreFragment(extendURL, "2");
		mWealthFragment2 = new WealthListMoreFragment(extendURL, "3");
		addFragment(R.id.list_container, mWealthFragment1);
		addFragment(R.id.list_container, mWealthFragment2);
		// The two adds and this hide are separate transactions committed in order, so the second
		// list starts hidden and only the first shows.
		hidenFragment(mWealthFragment2);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String title = getIntent().getStringExtra("title");
		mRankTitleTv.setText(TextUtils.isEmpty(title) ? "排行榜" : title);
	}

	/**
	 * 点击button的返回的处理
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.chat_list_tab:
			// Returning early keeps a repeat click on the current tab from re-running the swap.
			if (mChatBtn.isSelected()) {
				break;
			}
			mChatBtn.setSelected(true);
			mFriendsBtn.setSelected(false);
			mChatBtn.setTextColor(Color.WHITE);
			mFriendsBtn.setTextColor(getResources().getColor(
					R.color.common_theme_color));
			// showFragment acts only on a hidden fragment; showing one list and hiding the other
			// leaves one list visible.
			showFragment(mWealthFragment1);
			hidenFragment(mWealthFragment2);
			break;
		case R.id.friends_list_tab:
			if (mFriendsBtn.isSelected()) {
				break;
			}
			mChatBtn.setSelected(false);
			mFriendsBtn.setSelected(true);
			mFriendsBtn.setTextColor(Color.WHITE);
			mChatBtn.setTextColor(getResources().getColor(
					R.color.common_theme_color));
			showFragment(mWealthFragment2);
			hidenFragment(mWealthFragment1);
			break;
		case R.id.btn_back_anchorinfo:// 从活动中返回
			finish();
			break;
		default:
			break;
		}

	}
}
