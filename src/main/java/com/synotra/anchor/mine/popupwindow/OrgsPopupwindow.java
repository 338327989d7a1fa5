/*
 * A full-width PopupWindow shown at the bottom, listing orgs as Filter rows in a multiple-choice
 * ListView. The ListView's checked positions are the only record of the selection. The adapter
 * subclass colours rows from them, the item click only asks for a redraw, and the confirm button
 * reads them to build the comma-joined ids and names. The ListView and adapter are built once in
 * the constructor, and showWindow reuses them.
 */
package com.synotra.anchor.mine.popupwindow;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.SparseBooleanArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.synotra.anchor.R;
import com.synotra.anchor.bean.Filter;
import com.synotra.anchor.bean.OrgInfo;
import com.synotra.anchor.mine.adapter.GroupAdapter;
import com.synotra.anchor.uitils.ToastUtils;
import com.synotra.anchor.uitils.ViewHolderHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Panel at the bottom of the screen for choosing one or more orgs. Each tap checks or unchecks an
 * org; confirm sends message R.id.handler_group whose data Bundle holds "ids" (the chosen
 * organization ids) and "names" (their full names), both comma-joined Strings in list order, and
 * closes the panel. The choice is kept for the next time it opens.
 */
public class OrgsPopupwindow {

	/**
	 * Used only for the toast shown when confirm finds nothing checked.
	 */
	private Activity mActivity;
	private Handler mHandler;
	private PopupWindow mPopupWindow;
	private ListView lvwOrgs;
	private GroupAdapter mAdapter;
	/**
	 * Both colours are resolved once in the constructor, so getExView does no resource lookup per
	 * row.
	 */
	private int selectColor;
	private int unSelectColor;

	public OrgsPopupwindow(Activity activity, Handler handler, List<OrgInfo> orgs) {
		mActivity = activity;
		mHandler = handler;
		selectColor = activity.getResources().getColor(R.color.common_ff4066_color);
		unSelectColor = activity.getResources().getColor(R.color.common_333333_color);

		View view = LayoutInflater.from(activity).inflate(R.layout.popupwindow_orgs, null);
		lvwOrgs = (ListView) view.findViewById(R.id.lvw_orgs);
		// With CHOICE_MODE_MULTIPLE, the ListView keeps the checked set by position in its own
		// SparseBooleanArray, and both the row colouring and confirm read it from there.
		lvwOrgs.setChoiceMode(AbsListView.CHOICE_MODE_MULTIPLE);
		// GroupAdapter highlights a single row; here every checked row is highlighted instead.
		mAdapter = new GroupAdapter(activity, -1) {

			@Override
			protected View getExView(int position, View v, ViewGroup parent) {
				View row = super.getExView(position, v, parent);
				TextView txtTitle = ViewHolderHelper.get(row, R.id.txt_group_list_item);
				// The colour is set on every bind from the checked state at this position, so a
				// recycled row never keeps the colour of the row it showed before.
				txtTitle.setTextColor(lvwOrgs.isItemChecked(position) ? selectColor : unSelectColor);
				return row;
			}
		};
		List<Filter> list = new ArrayList<Filter>();
		// A null orgs list gives an empty panel, and confirm then always shows the toast.
		if (orgs != null) {
			for (OrgInfo info : orgs) {
				// An organization id becomes its decimal string, so 12 becomes "12", which is what
				// confirm joins.
				list.add(new Filter(String.valueOf(info.getOrganizationId()),
						info.getOrganizationFullName()));
			}
		}
		mAdapter.appendToList(list);
		lvwOrgs.setAdapter(mAdapter);
		lvwOrgs.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The list has already toggled the row's checked state; redraw its colour.
				mAdapter.notifyDataSetChanged();
			}
		});
		Button btnConfirm = (Button) view.findViewById(R.id.btn_orgs_confirm);
		btnConfirm.setOnClickListener(confirmOnClickListener);

		mPopupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, true);
		// A background lets a touch outside the panel close it.
		mPopupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		mPopupWindow.setOutsideTouchable(true);
	}

	/**
	 * Shows the panel at the bottom of the window that holds parent.
	 */
	public void showWindow(View parent) {
		mPopupWindow.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
	}

	private View.OnClickListener confirmOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			StringBuilder ids = new StringBuilder();
			StringBuilder names = new StringBuilder();
			// The keys are adapter positions, and a position missing from the array reads as
			// false.
			SparseBooleanArray checked = lvwOrgs.getCheckedItemPositions();
			// Walking the adapter in order keeps ids and names in list order and aligned. Checking
			// rows 0 and 2 with ids 5 and 9 gives "5,9", with the two names joined in the same
			// order.
			for (int i = 0; i < mAdapter.getCount(); i++) {
				if (checked != null && checked.get(i)) {
					Filter filter = mAdapter.getItem(i);
					// A comma goes before every item except the first, so there is never a leading
					// or trailing separator.
					if (ids.length() > 0) {
						ids.append(",");
						names.append(",");
					}
					ids.append(filter.getId());
					names.append(filter.getText());
				}
			}
			// With nothing checked, the panel stays open and no message is sent.
			if (ids.length() == 0) {
				ToastUtils.show(mActivity, "请选择您的所属公会");
				return;
			}
			Bundle bundle = new Bundle();
			bundle.putString("ids", ids.toString());
			bundle.putString("names", names.toString());
			Message msg = mHandler.obtainMessage(R.id.handler_group);
			msg.setData(bundle);
			msg.sendToTarget();
			// Dismissing does not clear the checked positions, so the same rows are checked when
			// the panel opens again.
			mPopupWindow.dismiss();
		}
	};
}
