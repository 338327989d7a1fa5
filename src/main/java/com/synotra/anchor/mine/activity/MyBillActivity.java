/*
 * Shows the user's transaction records as a list paged by the server, growing by one page on each
 * pull-up. requestData asks "vip/mybill" for currentPage, and the TaskCallBack appends the parsed
 * "results", stores the "page" total and then calls isNull to settle the empty view and the
 * refresh state. Tapping the title builds filters from two paired resource arrays and shows them
 * in a popup. The popup reports the choice back through the handler, which resets paging and the
 * list and reloads from page one.
 */
package com.synotra.anchor.mine.activity;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.synotra.anchor.R;
import com.synotra.anchor.bean.BillInfo;
import com.synotra.anchor.bean.Filter;
import com.synotra.anchor.bean.Result;
import com.synotra.anchor.framework.AnchorException;
import com.synotra.anchor.framework.TaskCallBack;
import com.synotra.anchor.mine.adapter.MyBillAdapter;
import com.synotra.anchor.mine.popupwindow.FilterPopupwindow;
import com.synotra.anchor.uitils.JsonUtil;
import com.synotra.anchor.uitils.ToastUtils;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * 我总交易记录
 */
public class MyBillActivity extends BaseMineActivity implements PullToRefreshBase.OnRefreshListener2<ListView>{
	
	private int currentPage = 1;//当前页码
	/**
	 * Total pages from the last response. It starts equal to currentPage, so a pull-up before any
	 * reply only shows the toast.
	 */
	private int pageCount = 1;
	private String userAccount = "";
	private PullToRefreshListView listView;
	private MyBillAdapter adapter;
	private TextView txtNull;
	private String nullText = "";
	private static final int REQ_BILL_LIST = 1;//请求交易记录
	private FilterPopupwindow popupwindow = null;
	/**
	 * Empty until a filter is picked. While empty, no qryType is sent, and an empty result removes
	 * the filter controls.
	 */
	private String filterId = "";
	@Override
	protected void initViews() {
		setContentView(R.layout.mine_activity_list);
		initTitle();
		
		setPullVisibility(View.VISIBLE);
		setTitle(R.string.mine_home_gold_list);
		
		if(getTitleView()!=null){
			getTitleView().setOnClickListener(titleOnClickListener);
		}
		
		txtNull = (TextView)findViewById(R.id.txt_null);
		Drawable top = getResources().getDrawable(R.drawable.list_none);
		txtNull.setCompoundDrawablesWithIntrinsicBounds(null, top, null,null);
		
		nullText = getString(R.string.data_null_mybill);
		
	    txtNull.setText(nullText);
		listView = (PullToRefreshListView)findViewById(R.id.lvw_list);
		listView.setMode(PullToRefreshBase.Mode.PULL_UP_TO_REFRESH);
		listView.setOnRefreshListener(this);
		adapter = new MyBillAdapter(this);
		listView.setAdapter(adapter);
		popupwindow = new FilterPopupwindow(this, handler);

	}
	
	@Override
	protected void initFragments() {
		
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		userAccount = getIntent().getStringExtra("userAccount");
		showProgressDialog();
		requestData();
	}

	private void requestData(){
		HashMap<String,String> paramMap = new HashMap<String, String>();
		// Any non-empty id is sent, including "0", which only differs from other filters in the
		// title it sets.
		if(!(TextUtils.isEmpty(filterId))){
			paramMap.put("qryType", filterId);
		}
		// The page number goes as its own string argument, not inside the parameter map.
		async(REQ_BILL_LIST, "vip/mybill", mTaskCallBack, paramMap, String.valueOf(currentPage));
	}
	
	/**
	 * Runs after every response or error, so the progress dialog and pull animation always end
	 * here. On an empty list it shows msg, or keeps the current text when msg is empty. With no
	 * filter active it also hides the pull arrow and detaches the title listener, so an account
	 * without records offers no filter; with a filter active they stay, so another can be chosen.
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
			if(TextUtils.isEmpty(filterId)){
				setPullVisibility(View.GONE);
				if(getTitleView()!=null){
					getTitleView().setOnClickListener(null);
				}
			}
		}
	}
	
	
	private Handler handler = new Handler(new Handler.Callback() {
		
		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			case R.id.handler_group:
				Filter filter = (Filter)msg.obj;
				filterId = filter.getId();
				// Choosing a filter restarts paging: after pages 1 to 3 were loaded, both counters
				// go back to 1 and the adapter is emptied, so the next response fills a fresh
				// list.
				currentPage = 1;
				pageCount = 1;
				adapter.clear();
				// Id "0" keeps the plain title; any other id appends a dash and the filter's
				// label.
				if("0".equals(filterId)){
					setTitle(R.string.mine_home_gold_list);
				}else{
					setTitle(getString(R.string.mine_home_gold_list)+"-"+filter.getText());
				}
				showProgressDialog();
				requestData();
				break;
			case R.id.handler_refresh_complete:
				listView.onRefreshComplete();
				break;
			}
			return false;
		}
	});
	
	private TaskCallBack mTaskCallBack =  new TaskCallBack() {
		
		@Override
		public void onPreExecute() {}
		
		@Override
		public void onPostExecute(int requestCode, Result mResult) {
			try{
				JSONObject mdataObject = mResult.getData();
				String dataArray = mdataObject.optString("results");
				// optInt gives 0 when "page" is missing, which makes currentPage < pageCount false
				// and turns every later pull-up into the toast.
				pageCount = mdataObject.optInt("page");
				ArrayList<BillInfo> mList =JsonUtil.parseJson2List(dataArray,BillInfo.class);
				if(mList != null && (!mList.isEmpty())){
				   adapter.appendToList(mList);
				}
			}catch(Exception e){
				// A parse failure is only logged; isNull below still runs and closes the dialog.
				e.printStackTrace();
			}
			isNull(nullText);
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

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		//往上滑动
		if (currentPage < pageCount) {
			currentPage++;
			requestData();
		}else{
			// The completion is posted through the handler, so it runs after onPullUpToRefresh has
			// returned.
			handler.sendEmptyMessage(R.id.handler_refresh_complete);
			ToastUtils.show(this, "没有更多数据了哦~");
		}
	}
	
	private View.OnClickListener titleOnClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// The ids and texts arrays are paired by index, and the loop length comes from ids.
			String[] ids = getResources().getStringArray(R.array.group_bill_ids);
			String[] texts = getResources().getStringArray(R.array.group_bill_texts);
			List<Filter> list = new ArrayList<Filter>();
			for (int i = 0; i < ids.length; i++) {
				list.add(new Filter(ids[i],texts[i]));
			}
			popupwindow.showWindow(v,list);
			
		}
	};

}
