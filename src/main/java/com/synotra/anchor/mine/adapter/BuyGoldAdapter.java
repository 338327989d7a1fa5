/*
 * Binds a list of gold-coin purchase options to rows, each showing the coin count, a yuan-prefixed
 * price and an icon picked by row position rather than by the option's data. BuyGold is the pair
 * of strings each row reads.
 */
package com.synotra.anchor.mine.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.synotra.anchor.R;
import com.synotra.anchor.adapter.BaseListAdapter;
import com.synotra.anchor.uitils.ViewHolderHelper;

/**
 * @Description 购买金币数量适配
 */
public class BuyGoldAdapter extends BaseListAdapter<BuyGoldAdapter.BuyGold> {
	private Context mContext;
	private LayoutInflater mInflater;

	public BuyGoldAdapter(Context context) {
		this.mContext = context;
		mInflater = LayoutInflater.from(mContext);
	}

	@Override
	protected void onReachBottom(View holder) {
	}

	@Override
	protected View getExView(final int position, View v, ViewGroup parent) {
		if (v == null) {
			// Only a fresh row is inflated here; a recycled view skips this and is refilled below,
			// so every field must be set on each call.
			v = mInflater.inflate(R.layout.mine_item_buygold, null);
		}
		TextView txtNum = ViewHolderHelper.get(v, R.id.txt_num);
		TextView txtPrice = ViewHolderHelper.get(v, R.id.txt_price);
		ImageView image = ViewHolderHelper.get(v, R.id.imgv_logo);
		final BuyGold info = mList.get(position);
		// Both values are strings joined as they are, so a null count or price prints as the text
		// null.
		txtNum.setText(info.getGold() + "个金币");
		txtPrice.setText("￥" + info.getConsume());
		setImageResource(image, position);
		return v;
	}

	/**
	 * @Description 设置图片展示
	 */
	private void setImageResource(ImageView imgv, int position) {
		// Positions 0, 1 and 2 each get their own drawable, and every other position, for example
		// 4, falls to the default, so the icon follows row order and not the amount.
		switch (position) {
		case 0:
			imgv.setImageResource(R.drawable.ic_user_buy_88);
			break;
		case 1:
			imgv.setImageResource(R.drawable.ic_user_buy_888);
			break;
		case 2:
			imgv.setImageResource(R.drawable.ic_user_buy_8888);
			break;
		default:
			imgv.setImageResource(R.drawable.ic_user_buy_88888);
			break;
		}
	}

	/*
	 * 购买金币
	 */
	public class BuyGold {
		// 金币数量
		private String gold;
		// 人民币
		private String consume;

		public String getGold() {
			return gold;
		}

		public void setGold(String gold) {
			this.gold = gold;
		}

		public String getConsume() {
			return consume;
		}

		public void setConsume(String consume) {
			this.consume = consume;
		}
	}
}
