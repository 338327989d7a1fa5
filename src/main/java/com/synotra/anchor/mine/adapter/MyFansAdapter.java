/*
 * Renders follower entries as rows with a name, an optional organization, role text, a duke badge
 * and a circular avatar. Role and badge drawing are handed to CommComponent. The grey icon is
 * loaded once in the constructor and passed to every setRole call.
 */
package com.synotra.anchor.mine.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.synotra.anchor.R;
import com.synotra.anchor.adapter.BaseListAdapter;
import com.synotra.anchor.bean.FansInfo;
import com.synotra.anchor.config.CommonConfig;
import com.synotra.anchor.mine.component.CommComponent;
import com.synotra.anchor.uitils.ViewHolderHelper;
import com.nostra13.universalimageloader.core.ImageLoader;

import de.hdodenhof.circleimageview.CircleImageView;

/**
 * @Description 粉丝（关注）消息提醒适配
 */
public class MyFansAdapter extends BaseListAdapter<FansInfo> {

	private LayoutInflater mInflater;
	private Context mContext;
	private Drawable left;
	private ImageLoader mImageLoader = ImageLoader.getInstance();

	public MyFansAdapter(Context context) {
		this.mContext = context;
		mInflater = LayoutInflater.from(context);
		left = mContext.getResources().getDrawable(
				R.drawable.ic_broadcaster_noborder_grey);
	}

	@Override
	protected void onReachBottom(View holder) {
	}

	@Override
	protected View getExView(final int position, View v, ViewGroup parent) {
		if (v == null) {
			v = mInflater.inflate(R.layout.mine_item_myfans, null);
		}
		TextView txtName = ViewHolderHelper.get(v, R.id.txt_name);
		TextView txtRole = ViewHolderHelper.get(v, R.id.txt_role);
		TextView txtOrgs = ViewHolderHelper.get(v, R.id.txt_orgs);
		TextView txtFavoriteId = ViewHolderHelper.get(v, R.id.txt_favorite);
		ImageView imgvDuke = ViewHolderHelper.get(v, R.id.imgv_duke);
		CircleImageView imgvLogo = ViewHolderHelper.get(v, R.id.imgv_logo);

		FansInfo fansInfo = mList.get(position);
		txtName.setText(fansInfo.getUserName());

		// A null or empty organization hides the view. Otherwise the value is shown after a
		// separator, so orgs "A" shows as " | A". Both branches set visibility so recycled rows do
		// not keep the previous state.
		if (!TextUtils.isEmpty(fansInfo.getOrgs())) {
			txtOrgs.setVisibility(View.VISIBLE);
			txtOrgs.setText(" | " + fansInfo.getOrgs());
		} else {
			txtOrgs.setVisibility(View.GONE);
		}
		CommComponent.setRole(txtRole, fansInfo.getRoleId(), left);
		CommComponent.setDuke(imgvDuke, fansInfo.getDukeId());

		// The avatar path is appended to CommonConfig.URL_7NIU to form the image address. The load
		// runs only when a path exists and uses the display options of the base adapter.
		if (!TextUtils.isEmpty(fansInfo.getUserImage()))
			mImageLoader.displayImage(CommonConfig.URL_7NIU + fansInfo.getUserImage(),
					imgvLogo, mDisplayImageOptions);
		return v;
	}

}
