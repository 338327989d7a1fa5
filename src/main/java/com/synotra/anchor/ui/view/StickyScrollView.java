/*
 * Turns the raw scroll offset into a two-state stuck or unstuck signal. setHeightTitle sets the
 * threshold. Each onScrollChanged compares the new top offset with it and calls the listener only
 * when the state flips.
 */
package com.synotra.anchor.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * A ScrollView that tells its listener when the scroll position passes the title height and when
 * it comes back above it. The listener hears only the changes, not every scroll step.
 */
public class StickyScrollView extends ScrollView {

	public interface OnStickListener {
		/**
		 * True once the content has scrolled by at least the title height, false when it is
		 * scrolled back above it.
		 */
		void onSticky(boolean isReachTop);
	}

	private OnStickListener mOnStickListener;
	/**
	 * Scroll position in pixels at which the view counts as stuck.
	 */
	private int mHeightTitle;
	private boolean isSticky = false;

	public StickyScrollView(Context context) {
		super(context);
	}

	public StickyScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnStickListener(OnStickListener onStickListener) {
		mOnStickListener = onStickListener;
	}

	public void setHeightTitle(int heightTitle) {
		mHeightTitle = heightTitle;
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		// Equality counts as stuck: with a threshold of 100, an offset of 100 reports true and 99
		// reports false. The threshold is read on every scroll, so a new value from setHeightTitle
		// applies from the next scroll change.
		boolean sticky = t >= mHeightTitle;
		// isSticky starts false, so with the default threshold of 0 the first scroll change of any
		// size reports true.
		if (sticky != isSticky) {
			isSticky = sticky;
			if (mOnStickListener != null) {
				mOnStickListener.onSticky(sticky);
			}
		}
	}
}
