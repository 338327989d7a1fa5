/*
 * A TextView badge that places itself in the view tree when it is constructed. attachTo swaps the
 * target for a FrameLayout holding the target and then the badge, and applyPosition sets the
 * badge's gravity inside that frame. setBadgePosition moves the badge to another corner later, and
 * show and hide switch its visibility. The caller supplies the text and background through the
 * ordinary TextView setters.
 */
package com.synotra.anchor.ui.view;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * A small count badge drawn over a corner of a target view. The target is wrapped in a
 * FrameLayout that takes its place, index and layout params in its parent, and the badge lies on
 * top of it there. The badge starts hidden.
 */
public class BadgeView extends TextView {

	public static final int POSITION_TOP_LEFT = 1;
	public static final int POSITION_TOP_RIGHT = 2;
	public static final int POSITION_BOTTOM_LEFT = 3;
	public static final int POSITION_BOTTOM_RIGHT = 4;
	public static final int POSITION_CENTER = 5;

	/**
	 * Top right unless setBadgePosition picks another corner. It is also applyPosition's fallback
	 * gravity.
	 */
	private int badgePosition = POSITION_TOP_RIGHT;

	public BadgeView(Context context, View target) {
		super(context);
		setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
		int padding = dipToPixels(4);
		setPadding(padding, 0, padding, 0);
		setMinWidth(dipToPixels(16));
		setMinHeight(dipToPixels(16));
		// GONE, not INVISIBLE, so a hidden badge takes no space in the frame.
		setVisibility(View.GONE);
		attachTo(target);
	}

	/**
	 * The target must already sit in a parent. It keeps its id, so later lookups still find it.
	 */
	private void attachTo(View target) {
		ViewGroup parent = (ViewGroup) target.getParent();
		int index = parent.indexOfChild(target);
		ViewGroup.LayoutParams params = target.getLayoutParams();
		// The target is removed first, so index still names its old slot. A target at index 2
		// leaves, and the frame goes in at 2.
		parent.removeView(target);

		FrameLayout container = new FrameLayout(getContext());
		// The frame takes the target's own layout params, so the parent lays it out exactly where
		// the target was.
		parent.addView(container, index, params);
		container.addView(target, new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		// Added after the target, so the badge is drawn on top of it.
		container.addView(this, new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		applyPosition();
	}

	/**
	 * One of the POSITION_ constants; another value keeps the current corner.
	 */
	public void setBadgePosition(int position) {
		switch (position) {
		case POSITION_TOP_LEFT:
		case POSITION_TOP_RIGHT:
		case POSITION_BOTTOM_LEFT:
		case POSITION_BOTTOM_RIGHT:
		case POSITION_CENTER:
			badgePosition = position;
			applyPosition();
			break;
		default:
			break;
		}
	}

	public void show() {
		setVisibility(View.VISIBLE);
	}

	public void hide() {
		setVisibility(View.GONE);
	}

	private void applyPosition() {
		// This cast holds only once attachTo has added the badge to the FrameLayout, which is why
		// applyPosition runs at the end of attachTo.
		FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) getLayoutParams();
		switch (badgePosition) {
		case POSITION_TOP_LEFT:
			lp.gravity = Gravity.LEFT | Gravity.TOP;
			break;
		case POSITION_BOTTOM_LEFT:
			lp.gravity = Gravity.LEFT | Gravity.BOTTOM;
			break;
		case POSITION_BOTTOM_RIGHT:
			lp.gravity = Gravity.RIGHT | Gravity.BOTTOM;
			break;
		case POSITION_CENTER:
			lp.gravity = Gravity.CENTER;
			break;
		default:
			lp.gravity = Gravity.RIGHT | Gravity.TOP;
			break;
		}
		// Setting the params again requests a new layout, so the new gravity takes effect.
		setLayoutParams(lp);
	}

	private int dipToPixels(int dip) {
		// The cast rounds toward zero. At density 1.5, 4 dp is 6 px and 16 dp is 24 px, while a
		// result of 4.5 would become 4.
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dip,
				getResources().getDisplayMetrics());
	}
}
