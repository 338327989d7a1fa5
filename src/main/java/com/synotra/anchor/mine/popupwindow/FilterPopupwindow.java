/*
 * A focusable drop-down PopupWindow, half the screen wide, holding a GroupAdapter list of Filter
 * items. showWindow refills the adapter from the given list each time it opens, or closes the
 * window if it is already open. A row tap records the position in the adapter, posts the Filter to
 * the handler and dismisses the window. The handler, adapter and window are created once and
 * shared by the constructor, showWindow and the click listener.
 */
package com.synotra.anchor.mine.popupwindow;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.synotra.anchor.R;
import com.synotra.anchor.bean.Filter;
import com.synotra.anchor.mine.adapter.GroupAdapter;
import com.synotra.anchor.uitils.ScreenUtils;

import java.util.List;

/**
 * Drop-down list of filters under a title. Tapping a filter sends it to the handler as message
 * R.id.handler_group with the Filter in obj, and closes the list. The chosen row stays
 * highlighted the next time the list opens; the first filter is highlighted at the start.
 */
public class FilterPopupwindow {

	private Handler mHandler;
	private PopupWindow mPopupWindow;
	private GroupAdapter mAdapter;
	private int mWidth;

	public FilterPopupwindow(Activity activity, Handler handler) {
		mHandler = handler;
		View view = LayoutInflater.from(activity).inflate(
				R.layout.popupwindow_group_list, null);
		ListView lvwGroup = (ListView) view.findViewById(R.id.lvw_group);
		mAdapter = new GroupAdapter(activity, 0);
		lvwGroup.setAdapter(mAdapter);
		lvwGroup.setOnItemClickListener(onItemClickListener);

		// Kept in a field because showWindow needs the same width to centre the window under the
		// anchor.
		mWidth = ScreenUtils.getPhoneWidth(activity) / 2;
		// The true focusable flag gives the window key focus, so the back key dismisses it.
		mPopupWindow = new PopupWindow(view, mWidth,
				ViewGroup.LayoutParams.WRAP_CONTENT, true);
		// A background lets a touch outside the list close it.
		mPopupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		mPopupWindow.setOutsideTouchable(true);
	}

	/**
	 * Shows the filters centred under the anchor; a second call while it is open closes it.
	 */
	public void showWindow(View anchor, List<Filter> list) {
		if (mPopupWindow.isShowing()) {
			mPopupWindow.dismiss();
			return;
		}
		mAdapter.clear();
		mAdapter.appendToList(list);
		// The x offset centres the window under the anchor. A 400 px anchor and a 540 px window
		// give (400 - 540) / 2 = -70, shifting the window 70 px left.
		mPopupWindow.showAsDropDown(anchor, (anchor.getWidth() - mWidth) / 2, 0);
	}

	private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			mAdapter.setSelectItem(position);
			mAdapter.notifyDataSetChanged();
			Filter filter = mAdapter.getItem(position);
			// obtainMessage puts R.id.handler_group in what and the Filter in obj. The message is
			// queued on the handler, not handled inside this call.
			mHandler.obtainMessage(R.id.handler_group, filter).sendToTarget();
			mPopupWindow.dismiss();
		}
	};
}
