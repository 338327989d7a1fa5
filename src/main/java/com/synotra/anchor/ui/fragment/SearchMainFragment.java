/*
 * Search screen that shows shortcut rows until text is typed, then a child SearchFragment with
 * results. onActivityCreated adds that child hidden. Each text change either hides it and shows
 * the shortcuts again, or resets it and searches the new text. Cancel goes back, and the root view
 * consumes all touches.
 */
package com.synotra.anchor.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.synotra.anchor.R;
import com.synotra.anchor.bean.AnchorDetail;
import com.synotra.anchor.mine.component.SkipActivityUtils;

public class SearchMainFragment extends BaseFragment implements TextWatcher,View.OnClickListener, View.OnTouchListener{
	private TextView cancleTv;
	private EditText searchEt;
	private LinearLayout itemLayout;
	
	/**
	 * Created in onActivityCreated; onTextChanged uses it and expects it to exist.
	 */
	private SearchFragment mSearchFragment;
	
	@Override
	protected View onCreateContentView() {
		View mView = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_search, null);
		itemLayout=(LinearLayout)mView.findViewById(R.id.item_layout);
		cancleTv=(TextView)mView.findViewById(R.id.cancel_tv);
		searchEt=(EditText)mView.findViewById(R.id.search_et);
		searchEt.addTextChangedListener(this);
		cancleTv.setOnClickListener(this);
		mView.setOnTouchListener(this);
		
		mView.findViewById(R.id.layout_mycare).setOnClickListener(this);
		mView.findViewById(R.id.layout_mysee).setOnClickListener(this);
		return mView;
	}
	
	

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		mSearchFragment = new SearchFragment();
		FragmentTransaction mFragmentTransaction=getChildFragmentManager().beginTransaction();
		// The child is added and hidden in one transaction; commitAllowingStateLoss lets the
		// commit go through even after the state is saved.
		mFragmentTransaction.add(R.id.search_container, mSearchFragment);
		mFragmentTransaction.hide(mSearchFragment);
		mFragmentTransaction.commitAllowingStateLoss();
		
		// Keeps the shortcut layout drawn above the search container.
		itemLayout.bringToFront();
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
		
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		String key=s.toString();		
		FragmentTransaction mFragmentTransaction=getChildFragmentManager().beginTransaction();
		// Whitespace-only text counts as empty: results are cleared and the shortcuts come back.
		if (key.trim().equals("")) {
			mSearchFragment.clearData();
			itemLayout.setVisibility(View.VISIBLE);
			itemLayout.bringToFront();
			mFragmentTransaction.hide(mSearchFragment);
		} else {
			// Runs on every keystroke, each time with page 1 and a fresh list. The untrimmed text
			// is sent as the key.
			mSearchFragment.reset();
			mSearchFragment.search(key);
			itemLayout.setVisibility(View.GONE);
			mFragmentTransaction.show(mSearchFragment);
		}
		mFragmentTransaction.commitAllowingStateLoss();
	}

	@Override
	public void afterTextChanged(Editable s) {
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
        case R.id.cancel_tv:
        	getActivity().onBackPressed();        	  
            break;  
		case R.id.layout_mycare:
			AnchorDetail mAnchorDetail = new AnchorDetail();
			// Opens the fans screen with a detail whose account is 0 and a mode value of 1.
			mAnchorDetail.setUserAccount(0L);
			SkipActivityUtils.go2MyFans(getActivity(),mAnchorDetail,1);
			break;
        default:  
            break;  
        } 
	}



	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Consumes every touch on the root, so touches stop at this view and do not reach views
		// beneath it.
		return true;
	}
}
