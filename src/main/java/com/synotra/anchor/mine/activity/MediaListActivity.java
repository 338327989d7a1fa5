/*
 * Shows a paged list of the user's own pictures or videos, chosen by the "type" intent extra, and
 * lets the user upload more. onCreate picks the endpoint, empty-state text and icons for the type,
 * then loads page 1. Each pull up asks for the next page until currentPage reaches the page count
 * the server last returned. Responses are appended to MediaAdapter, and isNull settles the refresh
 * state and empty view after each response. An upload that returns with RequestCode.refresh_data
 * resets paging and reloads from the start.
 */
package com.synotra.anchor.mine.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.synotra.anchor.R;
import com.synotra.anchor.bean.MediaInfo;
import com.synotra.anchor.bean.Result;
import com.synotra.anchor.framework.AnchorException;
import com.synotra.anchor.framework.TaskCallBack;
import com.synotra.anchor.mine.adapter.MediaAdapter;
import com.synotra.anchor.mine.component.ChooseMediaComponent;
import com.synotra.anchor.mine.component.RequestCode;
import com.synotra.anchor.uitils.JsonUtil;
import com.synotra.anchor.uitils.ToastUtils;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;

import org.json.JSONObject;

public class MediaListActivity extends BaseMineActivity implements
		PullToRefreshBase.OnRefreshListener2<ListView>, View.OnClickListener {
	private PullToRefreshListView listView;
	private TextView txtNull;
	private Button btnUpload;
	private MediaAdapter adapter;
	/**
	 * 1 means pictures; any other value selects videos.
	 */
	private int type = 1;
	/**
	 * The last page asked for; onError steps it back when a later page fails.
	 */
	private int currentPage = 1;
	/**
	 * Starts at 1, so no pull up fetches more before the first response sets it from "page".
	 */
	private int pageCount = 1;
	private long userAccount;
	/**
	 * Endpoint path chosen in onCreate from type and used by requestData.
	 */
	private String urlexend = "";
	private String nullText = "";
	private static final int REQ_MEDIA_LIST = 1;

	@Override
	protected void initViews() {
		setContentView(R.layout.mine_activity_medialist);
		initTitle();
		setTitle(R.string.mine_home_gold_list);
		txtNull = (TextView) findViewById(R.id.txt_null);
		listView = (PullToRefreshListView) findViewById(R.id.lvw_list);
		listView.setMode(PullToRefreshBase.Mode.PULL_UP_TO_REFRESH);
		listView.setOnRefreshListener(this);
		btnUpload = (Button) findViewById(R.id.btn_upload);
		btnUpload.setOnClickListener(this);
	}

	@Override
	protected void initFragments() {
	}

	@Override
	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		// A missing extra defaults to 1, the picture list.
		type = getIntent().getIntExtra("type", 1);
		if (type != 1) {
			urlexend = "vip/user/video/list";
			nullText = getString(R.string.data_null_myvideo);
			// The empty-state text gets a type-specific icon above it and an arrow below it.
			Drawable drawable = getResources().getDrawable(R.drawable.video_none);
			Drawable botdrawable = getResources().getDrawable(R.drawable.arrow);
			txtNull.setCompoundDrawablesWithIntrinsicBounds(null, drawable, null, botdrawable);
			setTitle(R.string.mine_home_myvideo_show);
			btnUpload.setText(R.string.upload_video);
		} else {
			urlexend = "vip/user/picture/list";
			nullText = getString(R.string.data_null_myphoto);
			Drawable drawable = getResources().getDrawable(R.drawable.image_none);
			Drawable botdrawable = getResources().getDrawable(R.drawable.arrow);
			txtNull.setCompoundDrawablesWithIntrinsicBounds(null, drawable, null, botdrawable);
			setTitle(R.string.mine_home_myphoto_show);
			btnUpload.setText(R.string.upload_photo);
		}
		txtNull.setText(nullText);
		// The adapter also takes the type, and it must exist before requestData because responses
		// append to it.
		adapter = new MediaAdapter(this,type);
		listView.setAdapter(adapter);
		showProgressDialog();
		requestData();
	}

	private void requestData() {
		// The page number travels as a string argument, while the endpoint and callback stay fixed
		// after onCreate.
		async(REQ_MEDIA_LIST, urlexend, mTaskCallBack, currentPage + "");
	}

	private TaskCallBack mTaskCallBack = new TaskCallBack() {

		@Override
		public void onPreExecute() {

		}

		@Override
		public void onPostExecute(int requestCode, Result mResult) {
			try {
				JSONObject mdataObject = mResult.getData();
				// Items arrive as a JSON string under "results". "page" is the total page count
				// that bounds onPullUpToRefresh; optInt gives 0 when it is absent, which stops
				// further paging.
				String dataArray = mdataObject.optString("results");
				pageCount = mdataObject.optInt("page");
				ArrayList<MediaInfo> mList = JsonUtil.parseJson2List(
						dataArray, MediaInfo.class);
				// A null or empty parse adds nothing, so earlier pages stay on screen.
				if (mList != null && !mList.isEmpty()) {
					adapter.appendToList(mList);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Passing an empty message keeps the type's default empty text.
			isNull("");
		}

		@Override
		public void onError(int requestCode, AnchorException result) {
			// A failed pull-up page is asked for again on the next pull.
			if (currentPage > 1) {
				currentPage--;
			}
			isNull(result.getMessage());
		}

	};

	private void isNull(String msg) {
		hidenProgressDialog();
		listView.onRefreshComplete();
		// The empty view reflects the whole adapter, not only this response. With items already
		// loaded, a failed page still hides it; with none, an error message replaces the default
		// text.
		if (adapter.getList().size() > 0) {
			txtNull.setVisibility(View.GONE);
		} else {
			if (!TextUtils.isEmpty(msg)) {
				txtNull.setText(msg);
			}
			txtNull.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Completes the pull-up refresh from a posted message instead of inline in onPullUpToRefresh.
	 */
	private Handler handler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			case R.id.handler_refresh_complete:
				listView.onRefreshComplete();
				break;
			}
			return false;
		}
	});

	/**
	 * Nothing to do here, because the list is set to PULL_UP_TO_REFRESH only.
	 */
	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {

	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

		// With pageCount 3, pages 2 and 3 load on successive pulls; at currentPage 3 the "no more
		// data" toast is shown.
		if (currentPage < pageCount) {
			currentPage++;
			requestData();
		} else {
			handler.sendEmptyMessage(R.id.handler_refresh_complete);
			ToastUtils.show(this, "没有更多数据了哦~");
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only RESULT_OK results are handled; cancelled picks and uploads are ignored.
		if (resultCode == RESULT_OK) {
			// An upload finished, reload the list from the first page
			if (requestCode == RequestCode.refresh_data) {
				currentPage = 1;
				pageCount = 1;
				// Clearing first stops the reloaded first page from being appended after the old
				// items.
				adapter.clear();
				showProgressDialog();
				requestData();
			} else {
				// Other request codes belong to the picture or video chooser started from onClick.
				ChooseMediaComponent.onActivityResult(this, requestCode,
						resultCode, data);
			}
		}
	}

	@Override
	public void onClick(View v) {
		if (v == btnUpload) {
			// Type 1 starts picture selection and any other type starts video selection, matching
			// the list shown.
			if (type == 1) {
				ChooseMediaComponent.createPicture(this);
			} else {
				ChooseMediaComponent.createVideo(this);
			}
		}
	}

}
