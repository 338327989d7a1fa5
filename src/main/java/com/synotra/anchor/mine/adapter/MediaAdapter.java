/*
 * Shows uploaded images or videos as rows with title, description, date, a thumbnail and a status
 * marker. The type given at construction decides whether the thumbnail comes from the cover or the
 * media url. A tap passes that type and the row's MediaInfo to SkipActivityUtils.go2UploadMedia.
 */
package com.synotra.anchor.mine.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.synotra.anchor.R;
import com.synotra.anchor.adapter.BaseListAdapter;
import com.synotra.anchor.bean.MediaInfo;
import com.synotra.anchor.mine.component.SkipActivityUtils;
import com.synotra.anchor.ui.view.AuchorImageView;
import com.synotra.anchor.uitils.ViewHolderHelper;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * @Description 图片和视频的列表适配， 在上传列表展示
 */
public class MediaAdapter extends BaseListAdapter<MediaInfo> {
	private LayoutInflater mInflater;
	private int type;
	private Activity mContext;
	private ImageLoader mImageLoader = ImageLoader.getInstance();
	private Drawable start; // Text的左侧icon

	public MediaAdapter(Activity context, int type) {
		this.type = type;
		this.mContext = context;
		// Loaded once and reused as the leading icon on the title of every video row.
		start = mContext.getResources().getDrawable(R.drawable.ic_video);

		mInflater = LayoutInflater.from(context);
	}

	@Override
	protected void onReachBottom(View holder) {
	}

	/**
	 * setCompoundDrawablesRelativeWithIntrinsicBounds needs API level 17, and this annotation
	 * keeps lint from flagging the call.
	 */
	@SuppressLint("NewApi")
	@Override
	protected View getExView(final int position, View v, ViewGroup parent) {
		if (v == null) {
			v = mInflater.inflate(R.layout.mine_item_media, null);
		}
		TextView txtDesc = ViewHolderHelper.get(v, R.id.txt_desc);
		TextView txtTitle = ViewHolderHelper.get(v, R.id.txt_title);
		TextView txtDate = ViewHolderHelper.get(v, R.id.txt_date);
		AuchorImageView imgvLogo = ViewHolderHelper.get(v, R.id.imgv_logo);
		ImageView imgvState = ViewHolderHelper.get(v, R.id.imgv_state);
		final MediaInfo media = mList.get(position);

		txtDesc.setText(media.getDscr());

		txtDate.setText(media.getCreateDate());
		txtTitle.setText(media.getTitle());

		// With type 2 the title gets the leading icon and the cover is the thumbnail source; any
		// other type uses the media url.
		if (type == 2) {
			// 视频
			txtTitle.setCompoundDrawablesRelativeWithIntrinsicBounds(start,
					null, null, null);
			imgvLogo.setTag(media.getCover());
		} else {
			// 图片
			imgvLogo.setTag(media.getUrl());
		}
		// 加载tag中的图片
		imgvLogo.LoadImage(null);

		// 设置审核标识
		if (media.getStatus() == 2) {
			// Status 2 is the only value that shows the marker, and both branches set visibility
			// so a recycled row does not keep it.
			imgvState.setVisibility(View.VISIBLE);
		} else {
			imgvState.setVisibility(View.GONE);
		}

		// A new listener replaces the old one on each bind, so a tap always opens the MediaInfo
		// the row currently shows.
		v.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SkipActivityUtils.go2UploadMedia(mContext, type, media);
			}
		});
		return v;
	}

}
