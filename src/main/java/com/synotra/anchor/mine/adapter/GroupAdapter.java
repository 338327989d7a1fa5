/*
 * Lists Filter entries for a popup. The row whose position equals selectItem gets one text color
 * and all other rows get the other. Callers move the highlight with setSelectItem, which does not
 * refresh the list, so the new color shows only when rows are bound again.
 */
package com.synotra.anchor.mine.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.synotra.anchor.R;
import com.synotra.anchor.adapter.BaseListAdapter;
import com.synotra.anchor.bean.Filter;
import com.synotra.anchor.uitils.ViewHolderHelper;

/**
 * @Description 主要适配Popupwindow的组队类型的列表项
 */
public class GroupAdapter extends BaseListAdapter<Filter> {

	// 选中时，字体颜色
	private int selectColor;
	// 未选中时，字体颜色
	private int unSelectColor;
	// Item的选择状态ITEM
	private int selectItem;

	private LayoutInflater mInflater;

	public GroupAdapter(Context context, int selectItem) {
		mInflater = LayoutInflater.from(context);
		this.selectItem = selectItem;
		selectColor = context.getResources().getColor(
				R.color.common_ff4066_color);
		unSelectColor = context.getResources().getColor(
				R.color.common_333333_color);
	}

	@Override
	protected void onReachBottom(View holder) {
	}

	@Override
	protected View getExView(final int position, View v, ViewGroup parent) {
		if (v == null) {
			v = mInflater.inflate(R.layout.popupwindow_group_list_item, null);
		}

		TextView txtTitle = ViewHolderHelper.get(v, R.id.txt_group_list_item);

		// Both branches set the color because rows are recycled, and a reused view would otherwise
		// keep the color of the row it last showed. A selectItem outside the list range, such as
		// -1, leaves every row unselected.
		if (selectItem == position) {
			txtTitle.setTextColor(selectColor);
		} else {
			txtTitle.setTextColor(unSelectColor);
		}

		txtTitle.setText(mList.get(position).getText());

		return v;
	}

	public int getSelectItem() {
		return selectItem;
	}

	public void setSelectItem(int selectItem) {
		this.selectItem = selectItem;
	}

}
