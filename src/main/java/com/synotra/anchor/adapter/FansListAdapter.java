/*
 * Binds a list of FansInfo items to rows showing each fan's name through HonorUtil.nameAddHonor,
 * the flower and gold totals they gave, a rank and an avatar. The rank comes from the row position
 * via setRank, so the shown order is the list order. Tapping a row opens AnchorInfoActivity for
 * role id 2 and UserInfoActivity otherwise, both given the user account as the "anchorid" string
 * extra.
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
import com.synotra.anchor.bean.FansInfo;
import com.synotra.anchor.config.CommonConfig;
import com.synotra.anchor.ui.acitivity.AnchorInfoActivity;
import com.synotra.anchor.ui.acitivity.UserInfoActivity;
import com.synotra.anchor.uitils.HonorUtil;
import com.synotra.anchor.uitils.ViewHolderHelper;
import com.nostra13.universalimageloader.core.ImageLoader;

import de.hdodenhof.circleimageview.CircleImageView;

public class FansListAdapter extends BaseListAdapter<FansInfo> {

	private LayoutInflater mInflater;
	private Context mContext;
	private ImageLoader mImageLoader = ImageLoader.getInstance();

	public FansListAdapter(Context context) {
		mContext = context;
		mInflater = LayoutInflater.from(context);
	}

	@Override
	protected View getExView(int position, View convertView, ViewGroup parent) {

		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_fans_row, null);
		}

		TextView nametv = ViewHolderHelper.get(convertView, R.id.tv_fans_name);
		TextView contv = ViewHolderHelper.get(convertView, R.id.tv_fans_con);
		TextView rankTv = ViewHolderHelper.get(convertView, R.id.tv_fans_rank);
		CircleImageView avatorView = ViewHolderHelper.get(convertView,
				R.id.avator_iv);
		
		final FansInfo mFansInfo = mList.get(position);

		nametv.setText(HonorUtil.nameAddHonor(mContext,
				mFansInfo.getUserName(), mFansInfo.getDukeId()));
		// Example: rose 5 and gold 20 yield text saying 5 flowers and 20 gold coins were given.
		contv.setText("赠花" + mFansInfo.getRose() + "朵  赠送金币"
				+ mFansInfo.getGold() + "个");

		rankTv.getPaint().setFakeBoldText(true); // 加粗
		setRank(rankTv, position);
		
		mImageLoader.displayImage(CommonConfig.URL_7NIU
				+ mFansInfo.getUserImage(), avatorView, mDisplayImageOptions);
		
		// The listener is set on every bind so a reused row opens the fan it now shows.
		convertView.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				//跳到主播信息
				if(mFansInfo.getRoleId() == 2){
					Intent mIntent = new Intent(mContext, AnchorInfoActivity.class);
					mIntent.putExtra("anchorid", mFansInfo.getUserAccount()+"");
					mContext.startActivity(mIntent);
				}else{
					Intent mIntent = new Intent(mContext, UserInfoActivity.class);
					mIntent.putExtra("anchorid", mFansInfo.getUserAccount()+"");
					mContext.startActivity(mIntent);
				}
				
			}
		});

		return convertView;
	}

	/**
	 * Positions 0 to 2 get medal backgrounds with empty text; later positions clear the background
	 * and show position plus one, so position 3 reads "4". Setting both background and text on
	 * each path keeps a reused row from showing a stale medal or number.
	 */
	private void setRank(TextView textView, int pos) {

		if (pos == 0) {
			textView.setBackgroundResource(R.drawable.ic_medal_no1);
			textView.setText("");
		} else if (pos == 1) {
			textView.setBackgroundResource(R.drawable.ic_medal_no2);
			textView.setText("");
		} else if (pos == 2) {
			textView.setBackgroundResource(R.drawable.ic_medal_no3);
			textView.setText("");
		} else {
			textView.setBackground(null);
			textView.setText(pos + 1 + "");
		}
	}

	@Override
	protected void onReachBottom(View convertView) {

	}

}
