/*
 * Lists messages with a name, the text, a push date, an avatar and an unread dot. An unread
 * message is drawn as read once its position matches selectItem, so callers can mark a tapped row
 * through setSelectItem without changing the message itself.
 */
package com.synotra.anchor.mine.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.synotra.anchor.R;
import com.synotra.anchor.adapter.BaseListAdapter;
import com.synotra.anchor.bean.MessageInfo;
import com.synotra.anchor.config.CommonConfig;
import com.synotra.anchor.uitils.ViewHolderHelper;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * @Description 个人中心 我的消息列表适配
 */
public class MyNewsAdapter extends BaseListAdapter<MessageInfo> {

	private LayoutInflater mInflater;
	private Context mContext;
	private ImageLoader mImageLoader = ImageLoader.getInstance();
	// 已选中的项
	private int selectItem = -1;
	private int readFontColor;
	private int grayFontColor;
	private int unReadFontColor;

	public MyNewsAdapter(Context context) {
		this.mContext = context;
		mInflater = LayoutInflater.from(context);
		// Three colors are resolved once here, and getExView combines them differently for each
		// read state.
		readFontColor = mContext.getResources().getColor(R.color.common_dddddd_color);
		grayFontColor = mContext.getResources().getColor(R.color.common_999999_color);
		unReadFontColor = mContext.getResources().getColor(R.color.common_333333_color);
	}

	@Override
	protected void onReachBottom(View holder) {
	}

	@Override
	protected View getExView(final int position, View v, ViewGroup parent) {
		if (v == null) {
			v = mInflater.inflate(R.layout.mine_item_mynews, null);
		}
		TextView txtMessage = ViewHolderHelper.get(v, R.id.txt_message);
		TextView txtName = ViewHolderHelper.get(v, R.id.txt_name);
		TextView txtDate = ViewHolderHelper.get(v, R.id.txt_date);
		ImageView imgvLogo = ViewHolderHelper.get(v, R.id.imgv_logo);
		ImageView imgvIsRead = ViewHolderHelper.get(v, R.id.imgv_unread_msg);

		MessageInfo message = mList.get(position);
		txtMessage.setText(message.getMessage());
		txtDate.setText(message.getPushDate());
		txtName.setText(message.getName());
		// 阅读显示
		// 未阅读
		if ("2".equals(message.getIsRead())) {
			// Only one position can be selected at a time, so selecting a second row reverts the
			// first to unread styling if its message is still flagged "2".
			if (selectItem == position) {
				// 已选中
				txtName.setTextColor(grayFontColor);
				txtMessage.setTextColor(readFontColor);
				imgvIsRead.setVisibility(View.GONE);
			} else {
				// 未选中
				imgvIsRead.setVisibility(View.VISIBLE);
				txtName.setTextColor(unReadFontColor);
				txtMessage.setTextColor(grayFontColor);
			}
		} else {
			// 已阅读
			txtName.setTextColor(grayFontColor);
			txtMessage.setTextColor(readFontColor);
			imgvIsRead.setVisibility(View.GONE);
		}
		if (!TextUtils.isEmpty(message.getUserImage())) {
			mImageLoader.displayImage(CommonConfig.URL_7NIU + message.getUserImage(),
					imgvLogo, mDisplayImageOptions);
		}
		return v;
	}

	/**
	 * Does not refresh the list, so the new selection shows only when rows are bound again.
	 */
	public void setSelectItem(int selectItem) {
		this.selectItem = selectItem;
	}
}
