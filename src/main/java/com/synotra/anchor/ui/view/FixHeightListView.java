/*
 * A ListView whose onMeasure replaces the parent's height limit with a near-unbounded AT_MOST
 * spec, so it reports the full height of its rows.
 */
package com.synotra.anchor.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;

/**
 * A ListView that measures to the full height of all its rows, so it can sit inside a ScrollView
 * without scrolling on its own.
 */
public class FixHeightListView extends ListView {

	public FixHeightListView(Context context) {
		super(context);
	}

	public FixHeightListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The largest AT_MOST size a MeasureSpec can carry makes the list measure every row.
		int expandSpec = View.MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
				View.MeasureSpec.AT_MOST);
		// The shift by 2 keeps the size within the 30 bits a MeasureSpec leaves beside its two
		// mode bits.
		super.onMeasure(widthMeasureSpec, expandSpec);
	}
}
