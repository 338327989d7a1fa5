/*
 * Binds MediaInfo items to rows showing a preview image, title, gold price, comment count and
 * heart count. Locked items show a lock picture whose artwork follows the isfemale flag, set
 * through setIsfemale, along with the gold layout; unlocked items hide the gold layout and load
 * the preview through the image view's tag.
 */
package com.synotra.anchor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.synotra.anchor.R;
import com.synotra.anchor.bean.MediaInfo;
import com.synotra.anchor.ui.view.AuchorImageView;
import com.synotra.anchor.uitils.ViewHolderHelper;

public class MediaListAdapter extends BaseListAdapter<MediaInfo> {

	private LayoutInflater mInflater;
	private Context mContext;
	private boolean isfemale = true;

	public MediaListAdapter(Context context) {
		mContext = context;
		mInflater = LayoutInflater.from(context);
	}

	@Override
	protected View getExView(int position, View convertView, ViewGroup parent) {

		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_media_row, null);
		}

		// Fields are filled only when the parent holds exactly position children; on any other
		// call the view is returned with its earlier contents.
		if (parent.getChildCount() == position) {

			AuchorImageView mediaIv = ViewHolderHelper.get(convertView,
					R.id.media_iv);
			TextView mgoldTv = ViewHolderHelper.get(convertView,
					R.id.tv_gold_num);
			TextView mtitleTv = ViewHolderHelper.get(convertView,
					R.id.tv_media_title);
			TextView mcommentTv = ViewHolderHelper.get(convertView,
					R.id.tv_comment_num);
			TextView mheartTv = ViewHolderHelper.get(convertView,
					R.id.tv_heart_num);

			LinearLayout goldLayout = ViewHolderHelper.get(convertView,
					R.id.layout_icon);

			final MediaInfo mediaInfo = mList.get(position);

			// Any unlock value other than 1 counts as locked.
			if (mediaInfo.getUnlock() != 1) { // 0 未解锁 1解锁
				mediaIv.setImageResource(isfemale ? R.drawable.lock_female
						: R.drawable.lock_male);
				goldLayout.setVisibility(View.VISIBLE);
			} else {
				mediaIv.setImageResource(R.drawable.image_default_480);
				// A placeholder is shown first, then the preview path with "!small" appended is
				// set as the tag before LoadImage is called.
				mediaIv.setTag(mediaInfo.getPreview() + "!small");
				mediaIv.LoadImage(null);
				goldLayout.setVisibility(View.INVISIBLE);
			}

			mtitleTv.setText(mediaInfo.getTitle());
			mgoldTv.setText(mediaInfo.getGold() + "");
			mcommentTv.setText(mediaInfo.getComment() + "");
			mheartTv.setText(mediaInfo.getPerfit() + "");
		}

		return convertView;
	}

	@Override
	protected void onReachBottom(View convertView) {
	}

	public boolean isIsfemale() {
		return isfemale;
	}

	public void setIsfemale(boolean isfemale) {
		this.isfemale = isfemale;
	}
}
