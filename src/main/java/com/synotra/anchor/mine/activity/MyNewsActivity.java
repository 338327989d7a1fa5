/*
 * Shows push messages kept in a local database, ten at a time, with a filter, an unread count in
 * the title and a clear button. requestData reads the database on the calling thread and calls
 * isNull directly. The unread count is read on a background thread and posted to the handler,
 * which was created with the activity and so runs setNewText on that thread. A row tap marks the
 * message read, highlights it and opens the intent PushIntent builds. The clear button deletes
 * every stored message and empties the list.
 */
package com.synotra.anchor.mine.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.synotra.anchor.R;
import com.synotra.anchor.bean.Filter;
import com.synotra.anchor.bean.MessageInfo;
import com.synotra.anchor.db.MessageUtils;
import com.synotra.anchor.mine.adapter.MyNewsAdapter;
import com.synotra.anchor.mine.popupwindow.FilterPopupwindow;
import com.synotra.anchor.service.PushIntent;
import com.synotra.anchor.uitils.ToastUtils;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

public class MyNewsActivity extends BaseMineActivity implements PullToRefreshBase.OnRefreshListener<ListView> {
	private PullToRefreshListView listView;
	private MyNewsAdapter adapter;
	private TextView txtNull;
	private String nullText = "";
	private FilterPopupwindow popupwindow = null;
	/**
	 * Stays empty until a filter is chosen, and is passed to every getMessages call.
	 */
	private String filterId = "";
	
	@Override
	protected void initViews() {
		setContentView(R.layout.mine_activity_list);
		initTitle();
		
		setTitle(R.string.title_mynews);
		setPullVisibility(View.VISIBLE);
		// The right button becomes the clear action; isNull hides it while the list is empty.
		getButtonRight().setText(R.string.clear);
		getButtonRight().setOnClickListener(clearOnClickListener);
		if(getTitleView()!=null){
			getTitleView().setOnClickListener(titleOnClickListener);
		}
		
		txtNull = (TextView)findViewById(R.id.txt_null);
		Drawable top = getResources().getDrawable(R.drawable.message_none);
		txtNull.setCompoundDrawablesWithIntrinsicBounds(null, top, null,null);
		
		nullText = getString(R.string.data_null_mynews);
		
	    txtNull.setText(nullText);
		listView = (PullToRefreshListView)findViewById(R.id.lvw_list);
		listView.setMode(PullToRefreshBase.Mode.PULL_UP_TO_REFRESH);
		listView.setOnRefreshListener(this);
		listView.setOnItemClickListener(mClickListener);
		adapter = new MyNewsAdapter(this);
		listView.setAdapter(adapter);
		popupwindow = new FilterPopupwindow(this, handler);
	}
	
	@Override
	protected void initFragments() {}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The list load and the unread count are independent; the count arrives later through the
		// handler.
		requestData();
		requestCount();
	}

	private void requestData(){
		String msg = "";
		// Passes 10 and the adapter's current count. For example, with 20 rows shown the next call
		// passes 10 and 20; after adapter.clear() it passes 0.
		List<MessageInfo> list = MessageUtils.getMessages(this, 10,adapter.getCount(),filterId);
		if(list != null && (!list.isEmpty())){
			   adapter.appendToList(list);
		}else{
			// An empty batch on a non-empty list means no more rows; isNull then shows this text
			// as a toast instead of the empty view.
			msg = getString(R.string.data_null);
		}
		isNull(msg);
	}
	
	private void requestCount(){
		new Thread(new Runnable() {
			@Override
			public void run() {
				int count = MessageUtils.getUnReadCount(MyNewsActivity.this);
				// The int is boxed into msg.obj, and the handler reads it back through toString.
				Message msg = handler.obtainMessage(R.id.txt_title, count);
				msg.sendToTarget();
			}
		}).start();
	}
	
	
	private void isNull(String msg){
		hidenProgressDialog();
		// Posted rather than called directly, so completion runs after the current call returns,
		// including when it came from onRefresh.
		handler.sendEmptyMessage(R.id.handler_refresh_complete);
		if (adapter.getList().size()>0) {
			getButtonRight().setVisibility(View.VISIBLE);
			txtNull.setVisibility(View.GONE);
			if(!TextUtils.isEmpty(msg)){
				ToastUtils.show(this, msg);
			}
		}else{
			txtNull.setVisibility(View.VISIBLE);
			getButtonRight().setVisibility(View.GONE);
			// Filter controls are removed only when no filter is active, so a filter that matched
			// nothing still lets the user pick another.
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
				adapter.clear();
                showProgressDialog();
                // requestData runs synchronously and its isNull closes the dialog just shown.
                requestData();
				break;
			case R.id.handler_refresh_complete:
				listView.onRefreshComplete();
				break;
			case R.id.txt_title:
				if(msg.obj!=null){
				 try{
					// A value that cannot be parsed shows 0.
					int count = Integer.parseInt(msg.obj.toString());
					setNewText(count);
				 }catch(Exception e){
					setNewText(0L);
				 }
				}
				break;
			}
			return false;
		}
	});
	
	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {
		// There is no page counter; each pull continues from the adapter's row count.
		requestData();
	}
	
	private AdapterView.OnItemClickListener mClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// Row positions are one ahead of adapter indices.
			MessageInfo info = adapter.getItem(position-1);
			if(info != null){
				//进行数据库更新,点击之后标识为已读
				MessageUtils.updateIsRead(MyNewsActivity.this, info);
				adapter.setSelectItem(position-1);
				adapter.notifyDataSetChanged();
			}
			// PushIntent picks the target screen from the message.
			Intent intent = PushIntent.getIntent(MyNewsActivity.this, info);
			startActivity(intent);
		}
		
	};
	private View.OnClickListener titleOnClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			String[] ids = getResources().getStringArray(R.array.group_news_ids);
			String[] texts = getResources().getStringArray(R.array.group_news_texts);
			List<Filter> list = new ArrayList<Filter>();
			for (int i = 0; i < ids.length; i++) {
				list.add(new Filter(ids[i],texts[i]));
			}
			popupwindow.showWindow(v,list);
			
		}
	};
	
	/**
	 * 清空所有记录
	 */
	private View.OnClickListener clearOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Stored messages are deleted before the adapter is cleared, so if delete throws, the
			// list keeps its rows. Otherwise isNull("") shows the empty view and hides the clear
			// button.
			try{
				MessageUtils.delete(MyNewsActivity.this);
				adapter.clear();
				isNull("");
			}catch(Exception ex){
				ex.printStackTrace();
			}
		}
	}; 

}
