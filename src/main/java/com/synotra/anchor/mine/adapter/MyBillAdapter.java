/*
 * Lists bill entries as rows of description, date, coin amount and an icon. The entry's deal type
 * picks both the icon and the color of the amount text, and unknown types fall back to a default
 * pair.
 */
package com.synotra.anchor.mine.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.synotra.anchor.R;
import com.synotra.anchor.adapter.BaseListAdapter;
import com.synotra.anchor.bean.BillInfo;
import com.synotra.anchor.uitils.ViewHolderHelper;

/**
 * @Description 个人中心 我的账单列表适配
 */
public class MyBillAdapter extends BaseListAdapter<BillInfo> {

	private LayoutInflater mInflater;
	private Context mContext;

	public MyBillAdapter(Context context) {
		mContext = context;
		mInflater = LayoutInflater.from(context);
	}

	@Override
	protected void onReachBottom(View holder) {
	}

	@Override
	protected View getExView(final int position, View v, ViewGroup parent) {
		if (v == null) {
			v = mInflater.inflate(R.layout.mine_item_mybill, null);
		}
		TextView txtDesc = ViewHolderHelper.get(v, R.id.txt_desc);
		TextView txtPrice = ViewHolderHelper.get(v, R.id.txt_price);
		TextView txtDate = ViewHolderHelper.get(v, R.id.txt_date);
		ImageView imgvLogo = ViewHolderHelper.get(v, R.id.imgv_logo);

		BillInfo bill = mList.get(position);
		txtDesc.setText(bill.getDscr());
		txtDate.setText(bill.getCreateDate());
		txtPrice.setText(bill.getGold() + "金币");
		// Runs on every bind, so a recycled row always gets the icon and color of its current
		// entry instead of those of the row it showed before.
		setImage(imgvLogo, txtPrice, bill.getDealType());
		return v;
	}

	/*
	 * 按交易类型设置图标和金额颜色
	 */
	private void setImage(ImageView imgvLogo, TextView txtPrice, int dataType) {

		// Types 1 to 9 map to five icons and two colors. Types 1, 4, 5, 7 and 9 use the first
		// color and types 2, 3, 6 and 8 use the second. For example, type 6 gets the same icon and
		// color as types 3 and 8. Any other value, such as 0 or 10, gets the same pair as type 2.
		switch (dataType) {
		case 1:
			imgvLogo.setImageResource(R.drawable.ic_user_pay);
			txtPrice.setTextColor(Color.parseColor("#80ad45"));
			break;
		case 2:
			imgvLogo.setImageResource(R.drawable.ic_user_buy);
			txtPrice.setTextColor(Color.parseColor("#ff5257"));
			break;
		case 3:
			imgvLogo.setImageResource(R.drawable.ic_user_recieve);
			txtPrice.setTextColor(Color.parseColor("#ff5257"));
			break;
		case 4:
			imgvLogo.setImageResource(R.drawable.ic_user_enchashment);
			txtPrice.setTextColor(Color.parseColor("#80ad45"));
			break;
		case 5:
			imgvLogo.setImageResource(R.drawable.ic_user_pay);
			txtPrice.setTextColor(Color.parseColor("#80ad45"));
			break;
		case 6:
			imgvLogo.setImageResource(R.drawable.ic_user_recieve);
			txtPrice.setTextColor(Color.parseColor("#ff5257"));
			break;
		case 7:
			imgvLogo.setImageResource(R.drawable.ic_user_send);
			txtPrice.setTextColor(Color.parseColor("#80ad45"));
			break;
		case 8:
			imgvLogo.setImageResource(R.drawable.ic_user_recieve);
			txtPrice.setTextColor(Color.parseColor("#ff5257"));
			break;
		case 9:
			imgvLogo.setImageResource(R.drawable.ic_user_enchashment);
			txtPrice.setTextColor(Color.parseColor("#80ad45"));
			break;
		default:
			imgvLogo.setImageResource(R.drawable.ic_user_buy);
			txtPrice.setTextColor(Color.parseColor("#ff5257"));
			break;
		}
	}
}
