/*
 * Lists followed users, fans or gift recipients, chosen by the intent's "type" extra, with server
 * pages loaded on pull-up. initViews reads the AnchorDetail and type and picks the endpoint, empty
 * text and title. For types 1 and 2 it enables the title filter only when the matching profile
 * count is positive. Filter choices and searches both arrive on the handler, reset paging and the
 * list, and call requestData. Its TaskCallBack appends "results", stores the "page" total and runs
 * isNull. A row tap opens the gift flow for type 3, and for other types an anchor or user profile
 * chosen by role.
 */
package com.synotra.anchor.mine.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.synotra.anchor.R;
import com.synotra.anchor.bean.AnchorDetail;
import com.synotra.anchor.bean.FansInfo;
import com.synotra.anchor.bean.Filter;
import com.synotra.anchor.bean.Result;
import com.synotra.anchor.framework.AnchorException;
import com.synotra.anchor.framework.TaskCallBack;
import com.synotra.anchor.mine.adapter.MyFansAdapter;
import com.synotra.anchor.mine.component.SearchFavoriteComponent;
import com.synotra.anchor.mine.component.SkipActivityUtils;
import com.synotra.anchor.mine.popupwindow.FilterPopupwindow;
import com.synotra.anchor.ui.acitivity.AnchorInfoActivity;
import com.synotra.anchor.ui.acitivity.UserInfoActivity;
import com.synotra.anchor.uitils.JsonUtil;
import com.synotra.anchor.uitils.ToastUtils;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class MyFansActivity extends BaseMineActivity implements PullToRefreshBase.OnRefreshListener<ListView>{

	private PullToRefreshListView listView;
	private MyFansAdapter adapter;
	private int currentPage = 1;//当前页码
	private int pageCount = 1;
	private int type = 1; //1关注 2粉丝 3赠送礼物
	/**
	 * Used only when type is none of 1, 2 or 3; each of those replaces it in initViews.
	 */
	private String urlexend = "vip/user/favorite";
	private String nullText = "";
	/**
	 * Holds the role filter id for types 1 and 2 and the search text for type 3.
	 */
	private String keyWord = "";
	private long userAccount ;
	private AnchorDetail anchorDetail = null;
	private FilterPopupwindow popupwindow = null;
	private String userName = "";
	private TextView txtNull;
	/**
	 * Number shown beside the title. Only types 1 and 2 set it, from the favorite or fans count.
	 */
	private long count = 0;
	private static final int REQ_FANS_LIST = 1;//请求关注与粉丝接口
	/**
	 * Set by the first search and never cleared, so for type 3 every later page, pull-ups
	 * included, goes to the search endpoint.
	 */
	private boolean isSearch =false;
	
	@Override
	protected void initViews() {
		setContentView(R.layout.mine_activity_myfans);
		initTitle();
		
		anchorDetail = (AnchorDetail)getIntent().getSerializableExtra("AnchorDetail.key");
		type = getIntent().getIntExtra("type",1);
		userAccount = anchorDetail.getUserAccount();
		txtNull = (TextView)findViewById(R.id.txt_null);
		listView = (PullToRefreshListView)findViewById(R.id.lvw_fans);
		listView.setMode(PullToRefreshBase.Mode.PULL_UP_TO_REFRESH);
		listView.setOnRefreshListener(this);
		listView.setOnItemClickListener(onItemClickListener);
		popupwindow = new FilterPopupwindow(this, handler);
		if(type == 1){
			urlexend = "vip/user/favorite/list";
			nullText = getString(R.string.data_null_myfavorite);
			setTitle(R.string.title_myfavorite);
			count = anchorDetail.getFavorite();
			showNewsTitle();
		}else  if(type == 2){
			nullText = getString(R.string.data_null_myfans);
			// The account goes into the path; for example, account 1001 gives
			// "vip/user/fans/1001".
			urlexend = "vip/user/fans/"+userAccount;
			setTitle(R.string.title_myfans);
			count = anchorDetail.getFans();
			showNewsTitle();
		}else  if(type == 3){//赠送礼物不显示筛选
			// The search component reports through the handler. Type 3 never calls showNewsTitle,
			// so its title gets no filter listener.
			new SearchFavoriteComponent(this,handler);
			urlexend = "vip/user/favorite/list";
			nullText = getString(R.string.data_null_myfavorite);
			setTitle(R.string.mine_home_gold_gift);
		}
		
		txtNull.setText(nullText);
		adapter = new MyFansAdapter(this);
		listView.setAdapter(adapter);
	}
	
	@Override
	protected void initFragments() {
		
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		showProgressDialog();
		requestData();
	}

	/**
	 * With a count of 0, the title gets no number, no pull arrow and no click listener, so the
	 * filter popup cannot be opened.
	 */
	private void showNewsTitle(){
		if(count>0){
			setNewText(count);
			setPullVisibility(View.VISIBLE);
			getTitleView().setOnClickListener(titleOnClickListener);
		}
	}
	
	private TaskCallBack mTaskCallBack =  new TaskCallBack() {
		
		@Override
		public void onPreExecute() {}
		
		@Override
		public void onPostExecute(int requestCode, Result mResult) {
			try{
				JSONObject mdataObject = mResult.getData();
				String dataArray = mdataObject.optString("results");
				// optInt gives 0 when "page" is missing, which ends paging at the next pull.
				pageCount = mdataObject.optInt("page");
				ArrayList<FansInfo> mList =JsonUtil.parseJson2List(dataArray,FansInfo.class);
				if(mList != null && (!mList.isEmpty())){
				   adapter.appendToList(mList);
				}
			}catch(Exception e){
				e.printStackTrace();
			}
			// An empty message keeps nullText when nothing was loaded.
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

	private void requestData(){
		HashMap<String,String> paramMap = new HashMap<String, String>();
		// Type 3 sends "param" only after a search; before one it loads the favorite list with no
		// parameters.
		if(type == 3){
			if(isSearch){
				paramMap.put("param", keyWord);
				async(REQ_FANS_LIST, "search/member", mTaskCallBack, paramMap, String.valueOf(currentPage));
			}else{
				async(REQ_FANS_LIST,urlexend, mTaskCallBack,paramMap,String.valueOf(currentPage));
			}
		}else{
			// roleId is sent only once a filter from group_fans_ids has set keyWord.
			if(!(TextUtils.isEmpty(keyWord))){
				paramMap.put("roleId", keyWord);
			}
			async(REQ_FANS_LIST,urlexend, mTaskCallBack,paramMap,String.valueOf(currentPage));
		}
	}
	
	
	private Handler handler = new Handler(new Handler.Callback() {
		
		@Override
		public boolean handleMessage(Message msg) {
			switch(msg.what){
			 case R.id.handler_group:
				 Filter filter = (Filter)msg.obj;
				 keyWord = filter.getId();
				currentPage = 1;
				pageCount = 1;
				// The backing list is cleared and the adapter notified, so the screen empties
				// before the reload answers.
				adapter.getList().clear();
				adapter.notifyDataSetChanged();
				showProgressDialog();
				requestData();
				break;
				case R.id.handler_refresh_complete:
					listView.onRefreshComplete();
					break;
				case R.id.btn_search://搜索
					isSearch = true;
					// The search text arrives as msg.obj. It resets paging the same way a filter
					// choice does.
					keyWord = msg.obj.toString();
					currentPage = 1;
					pageCount = 1;
					adapter.getList().clear();
					adapter.notifyDataSetChanged();
					showProgressDialog();
					requestData();
					break;
			}
			return false;
		}
	});
	
	/**
	 * Unlike the bill screen, an empty result never removes the filter controls here.
	 */
	private void isNull(String msg){
		hidenProgressDialog();
		listView.onRefreshComplete();
		if (adapter.getList().size()>0) {
			txtNull.setVisibility(View.GONE);
		}else{
			if(!TextUtils.isEmpty(msg)){
				txtNull.setText(msg);
			}
			txtNull.setVisibility(View.VISIBLE);
		}
	}
	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {
		// For example, with pageCount 3, pulls load pages 2 and 3, and the next pull only shows the
		// toast.
		if (currentPage < pageCount) {
			currentPage++;
			requestData();
		}else{
			// Closes any dialog still open before the toast. The refresh completion is posted, so
			// it runs after onRefresh returns.
			hidenProgressDialog();
			handler.sendEmptyMessage(R.id.handler_refresh_complete);
			ToastUtils.show(this, "没有更多数据了");
		}
	}
	
	private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
		
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			Intent intent = null;
			// Row positions are one ahead of adapter indices, so row 1 reads item 0.
			FansInfo fansInfo = adapter.getItem(position-1);
			if (type == 3) {
				SkipActivityUtils.go2GiftGold(MyFansActivity.this, fansInfo);
			}else{
				// Role id 2 opens the anchor profile and any other role opens the user profile;
				// both get the account as the string extra "anchorid".
				if(2==fansInfo.getRoleId()){
					intent = new Intent(MyFansActivity.this, AnchorInfoActivity.class);
					intent.putExtra("anchorid", ""+fansInfo.getUserAccount());
					startActivity(intent);
				}else{
					intent = new Intent(MyFansActivity.this, UserInfoActivity.class);
					intent.putExtra("anchorid", ""+fansInfo.getUserAccount());
					startActivity(intent);
				}
			}
		}
	};
	private View.OnClickListener titleOnClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			String[] ids = getResources().getStringArray(R.array.group_fans_ids);
			String[] texts = getResources().getStringArray(R.array.group_fans_texts);
			List<Filter> list = new ArrayList<Filter>();
			for (int i = 0; i < ids.length; i++) {
				list.add(new Filter(ids[i],texts[i]));
			}
			popupwindow.showWindow(v,list);
			
		}
	};
}
