/*
 * Lays out a ranked anchor list in which the first item gets a large square row, items 1 and 2
 * share a two-slot row, and each later item gets a compact row. getCount and getExView map rows to
 * items together: row 1 reads items 1 and 2, and each row from 2 on reads item position + 1. Every
 * inflated row is tagged under R.integer.code_dip_height_1 with "1", "2" or "3" for its layout,
 * and a recycled view with a different tag is inflated again. Tapping an anchor opens its detail
 * screen through jump2AnchorDetail.
 */
package com.synotra.anchor.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.synotra.anchor.R;
import com.synotra.anchor.bean.AnchorInfo;
import com.synotra.anchor.config.CommonConfig;
import com.synotra.anchor.ui.acitivity.AnchorInfoActivity;
import com.synotra.anchor.ui.view.AuchorImageView;
import com.synotra.anchor.uitils.ViewHolderHelper;
import com.nostra13.universalimageloader.core.ImageLoader;

import de.hdodenhof.circleimageview.CircleImageView;

public class HotAnchorListAdapter extends BaseListAdapter<AnchorInfo> {

	private LayoutInflater mInflater;
	private Context mContext;
	private ImageLoader mImageLoader = ImageLoader.getInstance();

	public HotAnchorListAdapter(Context context) {
		mContext = context;
		mInflater = LayoutInflater.from(context);
	}
	
	/**
	 * With 3 or more items the pair row saves one row; example: 5 items give 4 rows holding item
	 * 0, items 1 and 2, item 3 and item 4. Smaller lists use the base count.
	 */
	@Override
	public int getCount() {
		return mList.size() >= 3 ? (mList.size() - 1) : super.getCount();
	}

	@Override
	protected View getExView(int position, View convertView, ViewGroup parent) {

		if (position == 1) { // 显示两行 NO1 NO2
			
			if (convertView == null || (convertView != null &&!(convertView.getTag(R.integer.code_dip_height_1).equals("1")))) {
				convertView = mInflater.inflate(R.layout.item_hotanchor_row_02, null);
			}
			convertView.setTag(R.integer.code_dip_height_1,"1");

			final AuchorImageView mImageLayout1 = ViewHolderHelper.get(
					convertView, R.id.avator_layout01);
			TextView nameTv1 = ViewHolderHelper.get(convertView,
					R.id.tv_anchor_name01);
			TextView unionTv1 = ViewHolderHelper.get(convertView,
					R.id.tv_anchor_union01);
			TextView goldTv1 = ViewHolderHelper.get(convertView,
					R.id.tv_anchor_gold01);

			RelativeLayout layout2 = ViewHolderHelper.get(convertView,
					R.id.layout_02);
			final AuchorImageView mImageLayout2 = ViewHolderHelper.get(
					convertView, R.id.avator_layout02);
			TextView nameTv2 = ViewHolderHelper.get(convertView,
					R.id.tv_anchor_name02);
			TextView unionTv2 = ViewHolderHelper.get(convertView,
					R.id.tv_anchor_union02);
			TextView goldTv2 = ViewHolderHelper.get(convertView,
					R.id.tv_anchor_gold02);

			// Square and pair slots get the image path as their tag before LoadImage is called,
			// instead of going through ImageLoader.
			final AnchorInfo anchorInfo1 = mList.get(1);
			mImageLayout1.setTag(anchorInfo1.getUserImage());
			mImageLayout1.LoadImage(null);
			nameTv1.setText(anchorInfo1.getUserName());
			unionTv1.setText(anchorInfo1.getOrgs());
			goldTv1.setText(anchorInfo1.getGold() + "");

			mImageLayout1.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					jump2AnchorDetail(anchorInfo1);
				}
			});

			// With exactly two items there is no third item, so the second slot turns INVISIBLE
			// and keeps its space; it is set VISIBLE again when a recycled row serves a longer
			// list.
			if (mList.size() == 2) {
				layout2.setVisibility(View.INVISIBLE);
			}else{
				layout2.setVisibility(View.VISIBLE);
				final AnchorInfo anchorInfo2 = mList.get(2);
				mImageLayout2.setTag(anchorInfo2.getUserImage());
				mImageLayout2.LoadImage(null);
				nameTv2.setText(anchorInfo2.getUserName());
				unionTv2.setText(anchorInfo2.getOrgs());
				goldTv2.setText(anchorInfo2.getGold() + "");

				mImageLayout2.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						jump2AnchorDetail(anchorInfo2);
					}
				});
			}

		} else {

			AnchorInfo anchorInfo;
			
			if (position == 0) {  // NO.0的时候有个广场
				
				anchorInfo = mList.get(position);
				if (convertView == null || (convertView != null &&!(convertView.getTag(R.integer.code_dip_height_1).equals("2")))) {
					convertView = mInflater.inflate(R.layout.item_anchor_square,
							null);
				}
				convertView.setTag(R.integer.code_dip_height_1,"2");
			
				AuchorImageView mImageLayout = ViewHolderHelper.get(convertView,
						R.id.first_row_layout);
				mImageLayout.setTag(anchorInfo.getUserImage());
				mImageLayout.LoadImage(null);
			} else {
				// Offset by one because row 1 already shows items 1 and 2; example: row 2 shows
				// item 3.
				anchorInfo=mList.get(position + 1);
				
				if (convertView == null || (convertView != null &&!(convertView.getTag(R.integer.code_dip_height_1).equals("3")))) {
					convertView = mInflater.inflate(R.layout.item_hotanchor_row_01, null);
				}
				convertView.setTag(R.integer.code_dip_height_1,"3");

				CircleImageView mHeader = ViewHolderHelper.get(convertView,
						R.id.avator_iv);

				mImageLoader.displayImage(CommonConfig.URL_7NIU
						+ anchorInfo.getUserImage(), mHeader,
						mDisplayImageOptions);
			}

			TextView nameTv = ViewHolderHelper.get(convertView,
					R.id.tv_anchor_name);
			TextView unionTv = ViewHolderHelper.get(convertView,
					R.id.tv_anchor_union);
			TextView goldTv = ViewHolderHelper.get(convertView,
					R.id.tv_anchor_gold);

			nameTv.setText(anchorInfo.getUserName());
			unionTv.setText(anchorInfo.getOrgs());
			goldTv.setText(anchorInfo.getGold() + "");
			// Whole-row click for the square and compact rows; the pair row sets listeners on each
			// image slot instead.
			convertView.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					jump2AnchorDetail(anchorInfo);
				}
			});
		}

		return convertView;
	}

	@Override
	protected void onReachBottom(View convertView) {

	}
	
	/**
	 * Passes the anchor's user account as a string under the "anchorid" extra.
	 */
	private void jump2AnchorDetail(AnchorInfo mInfo) {

		Intent mIntent = new Intent(mContext, AnchorInfoActivity.class);
		mIntent.putExtra("anchorid", mInfo.getUserAccount() + "");
		mContext.startActivity(mIntent);
	}
}
