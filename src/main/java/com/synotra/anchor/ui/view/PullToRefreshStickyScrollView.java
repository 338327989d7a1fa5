/*
 * Plugs a StickyScrollView into the pull-to-refresh library's PullToRefreshBase.
 * createRefreshableView builds the inner subclass. The two isReadyFor methods tell the base class
 * when the scroll view is at its top or bottom, so a pull can begin there. The inner subclass
 * reports over-scrolls to OverscrollHelper with its own scroll range, so a fling past an edge also
 * starts the pull.
 */
package com.synotra.anchor.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.synotra.anchor.R;
import com.handmark.pulltorefresh.library.OverscrollHelper;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

/**
 * Pull-to-refresh wrapper around a StickyScrollView. A child given in XML is moved into the
 * scroll view by PullToRefreshBase.addView, so the layout holds the scroll content as its one
 * child.
 */
public class PullToRefreshStickyScrollView extends PullToRefreshBase<StickyScrollView> {

	public PullToRefreshStickyScrollView(Context context) {
		super(context);
	}

	public PullToRefreshStickyScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PullToRefreshStickyScrollView(Context context, Mode mode) {
		super(context, mode);
	}

	@Override
	public final Orientation getPullToRefreshScrollDirection() {
		return Orientation.VERTICAL;
	}

	@Override
	protected StickyScrollView createRefreshableView(Context context, AttributeSet attrs) {
		StickyScrollView scrollView = new InternalStickyScrollView(context, attrs);
		// A fixed id lets the framework save and restore the scroll position when the screen is
		// recreated.
		scrollView.setId(R.id.scrollview);
		return scrollView;
	}

	@Override
	protected boolean isReadyForPullStart() {
		// Only the exact top counts, so any scroll offset blocks a pull from the start.
		return getRefreshableView().getScrollY() == 0;
	}

	@Override
	protected boolean isReadyForPullEnd() {
		StickyScrollView scrollView = getRefreshableView();
		View scrollViewChild = scrollView.getChildAt(0);
		if (scrollViewChild != null) {
			// At the bottom when the rest of the child below the scroll position fits in view.
			return scrollView.getScrollY() >= (scrollViewChild.getHeight() - getHeight());
		}
		return false;
	}

	/**
	 * Hands over-scrolls at either end to the pull-to-refresh view, so a fling past the edge starts
	 * the pull as it does in the library's own scroll view.
	 */
	private final class InternalStickyScrollView extends StickyScrollView {

		public InternalStickyScrollView(Context context, AttributeSet attrs) {
			super(context, attrs);
		}

		@Override
		protected boolean overScrollBy(int deltaX, int deltaY, int scrollX, int scrollY,
				int scrollRangeX, int scrollRangeY, int maxOverScrollX, int maxOverScrollY,
				boolean isTouchEvent) {
			// The real scroll result is kept and returned; the helper call only adds the pull
			// behaviour.
			final boolean returnValue = super.overScrollBy(deltaX, deltaY, scrollX, scrollY,
					scrollRangeX, scrollRangeY, maxOverScrollX, maxOverScrollY, isTouchEvent);
			OverscrollHelper.overScrollBy(PullToRefreshStickyScrollView.this, deltaX, scrollX,
					deltaY, scrollY, getScrollRange(), isTouchEvent);
			return returnValue;
		}

		/**
		 * How far the child can scroll: its height less the visible height inside the padding.
		 */
		private int getScrollRange() {
			int scrollRange = 0;
			if (getChildCount() > 0) {
				View child = getChildAt(0);
				// Clamped at zero. A 500 px child in an 800 px view with 20 px top and bottom
				// padding gives 500 - 760 = -260, so the range is 0.
				scrollRange = Math.max(0, child.getHeight()
						- (getHeight() - getPaddingBottom() - getPaddingTop()));
			}
			return scrollRange;
		}
	}
}
