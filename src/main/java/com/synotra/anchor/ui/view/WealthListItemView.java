/*
 * A ranking card with a title, two role tabs, a fixed-height list and a "load more" link. On
 * construction it fills the adapter with five blank AnchorInfo rows. loadDatabyUrl stores the URL,
 * shows the loading view and requests that URL with the current role. The reply hides the loading
 * view and replaces the rows with up to six parsed entries, or clears them. The tabs switch the
 * role between "2" and "3" and reload the stored URL, and "load more" opens a full ranking screen
 * chosen by role. loadDatabyUrl must run first, since the tabs and the link reuse extendURL.
 */
package com.synotra.anchor.ui.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.synotra.anchor.R;
import com.synotra.anchor.adapter.WealthListAdapter;
import com.synotra.anchor.bean.AnchorInfo;
import com.synotra.anchor.bean.Result;
import com.synotra.anchor.framework.AnchorException;
import com.synotra.anchor.framework.BaseService;
import com.synotra.anchor.framework.TaskCallBack;
import com.synotra.anchor.ui.acitivity.OnlyRanklistActivity;
import com.synotra.anchor.ui.acitivity.RanklistActivity;
import com.synotra.anchor.uitils.JsonUtil;
import com.synotra.anchor.uitils.ToastUtils;

import java.util.ArrayList;

import org.json.JSONObject;

public class WealthListItemView extends LinearLayout implements
		View.OnClickListener, AdapterView.OnItemClickListener {
	private static final int REQ_CODE = 1;
	private TextView mTitleTv;
	private TextView loadMoreView;
	private Button mChatBtn;
	private String extendURL;
	private Button mFriendsBtn;
	private FixHeightListView mFixHeightListView;
	private LinearLayout loadingLayout;
	private WealthListAdapter mListAdapter;
	private BaseService mBaseService;
	private ArrayList<AnchorInfo> mArrayList = new ArrayList<AnchorInfo>();
	/**
	 * "2" matches the chat tab, which initViews selects; "3" is used for the friends tab and for
	 * members-only cards.
	 */
	private String currentRole = "2";

	public WealthListItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews(context);
		initHeightData();
	}

	public void loadDatabyUrl(String extendurl) {

		showLoadView();
		// Rows have no dividers while loading; a successful reply sets the divider back to 1.
		mFixHeightListView.setDividerHeight(0);
		this.extendURL = extendurl;
		if (mBaseService == null) {
			mBaseService = new BaseService();
		}
		// The current role and a fixed "1" are passed after the URL.
		mBaseService.async(REQ_CODE, extendurl, mTaskCallBack, currentRole, "1");
	}

	private void initViews(Context context) {
		LayoutInflater.from(context).inflate(R.layout.layout_wealth_item, this);
		mChatBtn = (Button) findViewById(R.id.chat_list_tab);
		mFriendsBtn = (Button) findViewById(R.id.friends_list_tab);
		mTitleTv = (TextView) findViewById(R.id.tv_anchor_name);
		mFixHeightListView = (FixHeightListView) findViewById(R.id.wealth_fix_lv);
		loadMoreView = (TextView) findViewById(R.id.tv_loadmore);
		loadingLayout = (LinearLayout) findViewById(R.id.loading_layout);
		mChatBtn.setOnClickListener(this);
		mFriendsBtn.setOnClickListener(this);
		loadMoreView.setOnClickListener(this);
		mFixHeightListView.setOnItemClickListener(this);
		// Starts selected to match the default role "2".
		mChatBtn.setSelected(true);
		mTitleTv.getPaint().setFakeBoldText(true);
		mChatBtn.getPaint().setFakeBoldText(true);
		mFriendsBtn.getPaint().setFakeBoldText(true);
	}

	public void setItemTitle(String title, boolean membersOnly) {
		if (mTitleTv != null) {
			mTitleTv.setText(TextUtils.isEmpty(title) ? "" : title);
		}
		// A true membersOnly fixes the role at "3" and hides both tabs, so it cannot be switched back
		// afterwards.
		if (membersOnly) {
			currentRole = "3";
			mChatBtn.setVisibility(View.GONE);
			mFriendsBtn.setVisibility(View.GONE);
		}
	}

	private void initHeightData() {
		// Five blank rows give the list its height before any data arrives.
		for (int i = 0; i < 5; i++) {
			mArrayList.add(new AnchorInfo());
		}
		mListAdapter = new WealthListAdapter(getContext());
		mFixHeightListView.setAdapter(mListAdapter);
		mListAdapter.appendToList(mArrayList);
	}

	private void showLoadView() {
		mFixHeightListView.setVisibility(View.INVISIBLE);
		loadingLayout.setVisibility(View.VISIBLE);
	}

	private void hidenLoadView() {
		loadingLayout.setVisibility(View.GONE);
		mFixHeightListView.setVisibility(View.VISIBLE);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.chat_list_tab:
			// Tapping the tab that is already selected does not reload.
			if (!mChatBtn.isSelected()) {
				mChatBtn.setSelected(true);
				mFriendsBtn.setSelected(false);
				mChatBtn.setTextColor(Color.WHITE);
				mFriendsBtn.setTextColor(getResources().getColor(
						R.color.common_theme_color));
				currentRole = "2";
				// The adapter gets true for role "2" and false for role "3".
				mListAdapter.setAnchor(true);
				loadDatabyUrl(extendURL);
			}
			break;
		case R.id.friends_list_tab:
			if (!mFriendsBtn.isSelected()) {
				mChatBtn.setSelected(false);
				mFriendsBtn.setSelected(true);
				mFriendsBtn.setTextColor(Color.WHITE);
				mChatBtn.setTextColor(getResources().getColor(
						R.color.common_theme_color));
				currentRole = "3";
				mListAdapter.setAnchor(false);
				loadDatabyUrl(extendURL);
			}
			break;
		case R.id.tv_loadmore:
			// Role "2" opens RanklistActivity and any other role opens OnlyRanklistActivity; both
			// get the URL and the current title.
			if ("2" == currentRole) {
				Intent intent = new Intent(getContext(), RanklistActivity.class);
				intent.putExtra("extendurl", extendURL);
				intent.putExtra("title", mTitleTv.getText().toString());
				getContext().startActivity(intent);
			} else {
				Intent intent = new Intent(getContext(),
						OnlyRanklistActivity.class);
				intent.putExtra("extendurl", extendURL);
				intent.putExtra("title", mTitleTv.getText().toString());
				getContext().startActivity(intent);
			}
			break;
		}
	}

	/**
	 * Row taps do nothing.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
	}

	private TaskCallBack mTaskCallBack = new TaskCallBack() {
		@Override
		public void onPreExecute() {
		}

		@Override
		public synchronized void onPostExecute(int requestCode, Result mResult) {
			switch (requestCode) {
			case REQ_CODE:
				mFixHeightListView.setDividerHeight(1);
				hidenLoadView();
				JSONObject mdataObject = mResult.getData();
				String dataArray = mdataObject.optString("results");
				ArrayList<AnchorInfo> mList = JsonUtil.parseJson2List(
						dataArray, AnchorInfo.class);
				// An empty or unparsable result removes every row, including the placeholders, and
				// shows a no-more-data toast.
				if (mList == null || mList.isEmpty()) {
					mListAdapter.clear();
					ToastUtils.show(getContext(), "没有更多数据");
				} else {
					// At most six rows are shown: a reply with 10 entries shows its first 6.
					if (mList.size() <= 6) {
						mListAdapter.refreshList(mList);
					} else {
						mListAdapter.refreshList(mList.subList(0, 6));
					}
				}
				break;
			}
		};

		@Override
		public void onError(int requestCode, AnchorException result) {
			// The loading view is hidden on failure, leaving the rows the adapter already holds.
			hidenLoadView();
			ToastUtils.show(getContext(), result.getFailMessage());
		}
	};

}
