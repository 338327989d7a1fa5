/*
 * Wires the search bar in an activity's layout and hands new search terms to the caller's Handler.
 * Each term goes out as a message whose what is R.id.btn_search and whose obj is the keyword.
 */
package com.synotra.anchor.mine.component;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.synotra.anchor.R;

public class SearchFavoriteComponent {

	private Activity activity;
	private LinearLayout llytSearch;
	private EditText editText;
	private Button btnSearch;
	private Handler handler;
	/**
	 * Last keyword sent. Because it starts at "", a click on an empty field sends nothing.
	 */
	private String keyWord = "";
	
	public SearchFavoriteComponent(Activity mActivity, Handler handler) {
		this.activity = mActivity;
		this.handler = handler;
		llytSearch = (LinearLayout) activity.findViewById(R.id.llyt_search);
		llytSearch.setVisibility(View.VISIBLE);
		editText = (EditText) activity.findViewById(R.id.ext_search);
		btnSearch = (Button) activity.findViewById(R.id.btn_search);
		// Field initializers run before the constructor body, so searchOnListener is already set
		// here.
		btnSearch.setOnClickListener(searchOnListener);
	}
	
	private View.OnClickListener searchOnListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Clicks with unchanged text are dropped: typing "abc" sends once, a second click
			// sends nothing, and clearing the field to "" sends again.
			if(!keyWord.equals(editText.getText().toString())){
				keyWord = editText.getText().toString();
				Message msg = handler.obtainMessage(R.id.btn_search,keyWord);
				msg.sendToTarget();
			}
		}
	};
	
}
