/*
 * Binds AnchorInfo items to rows showing an avatar, name, union, gold count and a badge picked by
 * HonorUtil.getHonorResId from the duke id. Each row opens the anchor's detail screen on tap,
 * passing the user account as the "anchorid" extra via jump2AnchorDetail.
 */
package com.synotra.anchor.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.TextView;

import com.synotra.anchor.R;
import com.synotra.anchor.bean.AnchorInfo;
import com.synotra.anchor.ui.acitivity.AnchorInfoActivity;
import com.synotra.anchor.ui.view.AuchorImageView;
import com.synotra.anchor.uitils.HonorUtil;
import com.synotra.anchor.uitils.ViewHolderHelper;

public class NewAnchorListAdapter extends BaseListAdapter<AnchorInfo> {

	private LayoutInflater mInflater;
	private Context mContext;

	/**
	 * The inflater is created only for a non-null context, and getExView needs it whenever it must
	 * inflate a row.
	 */
	public NewAnchorListAdapter(Context context) {
		mContext = context;
		if(context != null){
			mInflater = LayoutInflater.from(context);
		}
	}

	@Override
	protected View getExView(int position, View convertView, ViewGroup parent) {

		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_newanchor_row, null);
		}

		// Data is bound on every call, so a recycled row shows the anchor at its new position.
		final AnchorInfo anchorInfo = mList.get(position);
		
		AuchorImageView mAvatorLayout = ViewHolderHelper.get(convertView,
				R.id.avator_layout);
		TextView mNameTextView = ViewHolderHelper.get(convertView,
				R.id.tv_anchor_name);
		TextView mJueweiTextView = ViewHolderHelper.get(convertView,
				R.id.tv_anchor_juewei);
		TextView mUnionTextView = ViewHolderHelper.get(convertView,
				R.id.tv_newanchor_union);
		TextView mGoldTextView = ViewHolderHelper.get(convertView,
				R.id.tv_anchor_gold);

		// The avatar path is set as the view's tag before LoadImage(null) is called, the same
		// pattern the other adapters use for AuchorImageView.
		mAvatorLayout.setTag(anchorInfo.getUserImage());
		mAvatorLayout.LoadImage(null);
		
	
		mNameTextView.setText(anchorInfo.getUserName());
		mUnionTextView.setText(anchorInfo.getOrgs());
		mGoldTextView.setText(anchorInfo.getGold()+"");
		
		// -1 means the duke id has no badge resource. In that case the badge background is
		// cleared, so a reused row keeps no earlier badge.
		int honorResId = HonorUtil.getHonorResId(anchorInfo.getDukeId());
		if(honorResId != -1)
		mJueweiTextView.setBackgroundResource(honorResId);
		else
		mJueweiTextView.setBackgroundResource(0);
		
		// Set on each bind so the listener captures the anchor currently shown in the reused row.
		convertView.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				jump2AnchorDetail(anchorInfo);
			}
		});

		return convertView;

	}

	@Override
	protected void onReachBottom(View convertView) {

	}
	
	/**
	 * The account is sent as a string, so an account of 42 arrives as "42".
	 */
	private void jump2AnchorDetail(AnchorInfo mInfo) {

		Intent mIntent = new Intent(mContext, AnchorInfoActivity.class);
		mIntent.putExtra("anchorid", mInfo.getUserAccount() + "");
		mContext.startActivity(mIntent);
	}
}
