/*
 * Shows one member's photos in a two-column grid, loaded page by page from "vip/zb/picture" with
 * the account and page number. The first page is requested in onActivityCreated, and later pages
 * through loadMore. loadMore moves currentPage forward before the request, and onError moves it
 * back. Tapping a photo opens MediaDetailActivity when the viewer's role allows it. The returned
 * media item is put back into the adapter at its position.
 */
package com.synotra.anchor.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.synotra.anchor.R;
import com.synotra.anchor.adapter.MediaListAdapter;
import com.synotra.anchor.bean.MediaInfo;
import com.synotra.anchor.bean.Result;
import com.synotra.anchor.framework.AnchorException;
import com.synotra.anchor.framework.TaskCallBack;
import com.synotra.anchor.ui.acitivity.MediaDetailActivity;
import com.synotra.anchor.ui.view.FixHeightGridView;
import com.synotra.anchor.uitils.JsonUtil;
import com.synotra.anchor.uitils.ToastUtils;
import com.synotra.anchor.uitils.UserUtils;

import java.util.ArrayList;

import org.json.JSONObject;

public class PhotoListFragment extends BaseScrollFragment implements
		AdapterView.OnItemClickListener {
	private static final int REQ_PHOTO_LIST = 2;

	private FixHeightGridView mGridView;
	private MediaListAdapter mPhotoListAdapter;
	private String mUserAccount;
	private int currentPage = 1;
	/**
	 * Passed to the adapter in onCreateContentView; read back from the arguments there.
	 */
	boolean isFemale;

	/**
	 * For the system when it recreates the fragment; account and gender come back with the
	 * arguments.
	 */
	public PhotoListFragment() {
	}

	/**
	 * Keeps the values in fields and also in the arguments, so a fragment recreated through the
	 * empty constructor gets them back in onCreateContentView.
	 */
	public PhotoListFragment(String userAccount, boolean isFemale) {
		this.mUserAccount = userAccount;
		this.isFemale = isFemale;
		Bundle args = new Bundle();
		args.putString("userAccount", userAccount);
		args.putBoolean("isFemale", isFemale);
		setArguments(args);
	}

	private TaskCallBack mTaskCallBack = new TaskCallBack() {

		@Override
		public void onPreExecute() {
		}

		@Override
		public void onPostExecute(int requestCode, Result mResult) {
			switch (requestCode) {
			case REQ_PHOTO_LIST:
				// Ends the pull-to-load state and the loading view before parsing, so both clear
				// even when the page is empty.
				completeRefresh();
				hidenLoadingView();
				JSONObject mJsonObject = mResult.getData();
				String dataArray = mJsonObject.optString("results");
				mJsonObject.optString("preview");
				int gold = mJsonObject.optInt("gold");
				ArrayList<MediaInfo> mList = JsonUtil.parseJson2List(dataArray,
						MediaInfo.class);
				if (mList != null && !mList.isEmpty()) {
					// Every item gets the response-level gold value, and its own url as its
					// preview.
					for (MediaInfo mediaInfo : mList) {
						mediaInfo.setGold(gold);
						mediaInfo.setPreview(mediaInfo.getUrl());
					}

					if (mPhotoListAdapter != null) {
						mPhotoListAdapter.appendToList(mList);
					}
				} else {

					// The no-data view appears only when nothing has been loaded at all; a later
					// empty page just shows the toast.
					if (mPhotoListAdapter.isEmpty()) {
						showNodataView(R.drawable.list_none);
					}
					ToastUtils.show(getActivity(), "没有更多数据~");
				}
				break;

			default:
				break;
			}

		}

		@Override
		public void onError(int requestCode, AnchorException result) {
			completeRefresh();
			hidenLoadingView();
			// A failed next page is asked for again by the next loadMore.
			if (currentPage > 1) {
				currentPage--;
			}
			ToastUtils.show(getActivity(), "当前网络较差");
		}
	};

	@Override
	protected View onCreateContentView() {
		mUserAccount = getArguments().getString("userAccount");
		isFemale = getArguments().getBoolean("isFemale");
		View mView = LayoutInflater.from(getActivity()).inflate(
				R.layout.fragment_fixgridview, null);
		mGridView = (FixHeightGridView) mView
				.findViewById(R.id.fragment_fixgridview);
		// Spacing here is 8 raw pixels, not converted from dp.
		mGridView.setNumColumns(2);
		mGridView.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
		mGridView.setVerticalSpacing(8);
		mGridView.setHorizontalSpacing(8);
		mPhotoListAdapter = new MediaListAdapter(getActivity());
		mPhotoListAdapter.setIsfemale(isFemale);
		mGridView.setAdapter(mPhotoListAdapter);
		mGridView.setOnItemClickListener(this);
		// The loading view stays up until the first callback hides it.
		showLoadingView();
		return mView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		if (!TextUtils.isEmpty(mUserAccount)) {
			// With no account, no request is sent and the loading view stays up.
			async(REQ_PHOTO_LIST, "vip/zb/picture", mTaskCallBack, mUserAccount,
					String.valueOf(currentPage));
		}
	}

	@Override
	public void loadMore() {
		if (!TextUtils.isEmpty(mUserAccount)) {
			// Moved forward before the request; onError moves it back if the request fails.
			currentPage++;
			async(REQ_PHOTO_LIST, "vip/zb/picture", mTaskCallBack, mUserAccount,
					String.valueOf(currentPage));
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
							long id) {

		// Viewers whose role id is 2 may open only their own photos; any other role may open
		// anyone's. The two branches build the same intent.
		if (2 != UserUtils.getRoleId(getActivity())) {
			MediaInfo mediaInfo = mPhotoListAdapter.getItem(position);
			Intent intent = new Intent(getActivity(), MediaDetailActivity.class);
			intent.putExtra("media", mediaInfo);
			intent.putExtra("mediaType", 2);
			intent.putExtra("anchordetail", mAnchorDetail);
			intent.putExtra("position", position);
			// Compares account strings; mUserAccount must be non-null here.
			intent.putExtra("isMine", mUserAccount.equals(UserUtils.getUserAccount(getActivity())));
			startActivityForResult(intent, REQ_PHOTO_LIST);
		} else if (mUserAccount.equals(UserUtils.getUserAccount(getActivity()))) {
			MediaInfo mediaInfo = mPhotoListAdapter.getItem(position);
			Intent intent = new Intent(getActivity(), MediaDetailActivity.class);
			intent.putExtra("media", mediaInfo);
			intent.putExtra("mediaType", 2);
			intent.putExtra("anchordetail", mAnchorDetail);
			intent.putExtra("position", position);
			intent.putExtra("isMine", mUserAccount.equals(UserUtils.getUserAccount(getActivity())));
			startActivityForResult(intent, REQ_PHOTO_LIST);
		} else {
			ToastUtils.show(getActivity(), "亲，主播私密信息，暂时只对会员开放哦！");
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Replies to the detail screen started with the same code. A position of -1 means the
		// extra was missing, and the adapter is left alone.
		if (requestCode == REQ_PHOTO_LIST && data != null) {
			MediaInfo mediaInfo = (MediaInfo) data.getSerializableExtra("media");
			int postion = data.getIntExtra("position", -1);
			if (postion != -1 && mediaInfo != null)
				mPhotoListAdapter.addObjAtPostion(mediaInfo, postion);
		}

	}

}
