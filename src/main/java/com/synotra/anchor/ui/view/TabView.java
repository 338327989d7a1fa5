/*
 * A horizontal tab strip built from a title array. Each title becomes an equal-width TextView
 * whose view id is its index, and an underline layout gets the same width. A click or setSelected
 * slides the underline from the current tab to the new one over 200 ms and recolors the two
 * labels. It changes currentIndex and notifies the listener only when the animation ends.
 * setTabTitle must run before any tab change, because tabs are looked up by id.
 */
package com.synotra.anchor.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.synotra.anchor.R;
import com.synotra.anchor.uitils.ScreenUtils;

public class TabView extends LinearLayout implements View.OnClickListener {
	private OnTabClickListener mOnTabClickListener;
	private LinearLayout mTabLayout;
	private LinearLayout mLineLayout;
	/**
	 * Starts at 0, matching the first tab being colored as selected in setTabTitle.
	 */
	private int currentIndex;

	public TabView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	private void initView(Context cxt) {
		LayoutInflater.from(cxt).inflate(R.layout.layout_tab, this);
		mLineLayout = (LinearLayout) findViewById(R.id.line_layout);
		mTabLayout = (LinearLayout) findViewById(R.id.tab_layout);
	}

	public void setTabTitle(String[] titles) {
		if (titles == null || titles.length == 0) {
			return;
		}
		int size = titles.length;
		// Screen width is split evenly: 1080 px and 4 titles give 270 px per tab and for the
		// underline.
		int width = ScreenUtils.getPhoneWidth(getContext()) / size;
		mLineLayout.getLayoutParams().width = width;
		for (int i = 0; i < size; i++) {
			TextView mTextView = new TextView(getContext());
			LayoutParams mTextParams = new LayoutParams(width,
					LayoutParams.MATCH_PARENT);
			mTextView.setLayoutParams(mTextParams);
			mTextView.setText(titles[i]);

			mTextView.setTextSize(ScreenUtils.pxToDp(getContext(),
					getResources().getDimensionPixelSize(R.dimen.sp_size_3)));
			if (i == 0) {
				mTextView.setTextColor(getResources().getColor(
						R.color.common_theme_color));
			} else {
				mTextView.setTextColor(getResources().getColor(
						R.color.common_999999_color));
			}
			mTextView.setGravity(Gravity.CENTER);
			// Ids 0 to n-1 let onClick pass the id straight to changeTab and let getTabViewByIndex
			// find a tab by its index.
			mTextView.setId(i);
			mTabLayout.addView(mTextView);
			mTextView.setOnClickListener(this);
		}
	}

	@Override
	public void onClick(View v) {
		changeTab(v.getId());
	}

	/**
	 * 根据索引改变tab
	 */
	private synchronized void changeTab(final int clickindex) {
		if (clickindex == currentIndex) {
			return;
		}
		int width = mLineLayout.getWidth();
		// Moves from currentIndex × width to clickindex × width: with 270 px tabs, going from 0 to
		// 2 slides from 0 to 540. setFillAfter keeps the underline at the end position.
		TranslateAnimation mAnimation = new TranslateAnimation(currentIndex
				* width, clickindex * width, 0, 0);
		mAnimation.setFillAfter(true);
		mAnimation.setDuration(200);
		mAnimation.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
				getTabViewByIndex(currentIndex).setTextColor(
						getResources().getColor(R.color.common_999999_color));
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				getTabViewByIndex(clickindex).setTextColor(
						getResources()
								.getColor(R.color.common_theme_color));
				// currentIndex changes only here, so a tap during the slide still animates from
				// the previous tab.
				currentIndex = clickindex;
				if (mOnTabClickListener != null) {
					mOnTabClickListener.onTabClick(currentIndex);
				}
			}
		});
		mLineLayout.startAnimation(mAnimation);
	}

	private TextView getTabViewByIndex(int index) {
		return (TextView) mTabLayout.findViewById(index);
	}

	public OnTabClickListener getOnTabClickListener() {
		return mOnTabClickListener;
	}

	public void setOnTabClickListener(OnTabClickListener mOnTabClickListener) {
		this.mOnTabClickListener = mOnTabClickListener;
	}

	/**
	 * Follows the same path as a tap, so the listener is notified for programmatic selection as
	 * well.
	 */
	public void setSelected(int index) {
		changeTab(index);
	}

	public interface OnTabClickListener {
		public void onTabClick(int index);
	}
}
