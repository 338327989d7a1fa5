/*
 * Binds a list of AnchorInfo entries to rows that act either as a ranking board or as search
 * results, as chosen by isSearch. In ranking mode, setRank gives the first three positions crown
 * badges, larger coin icons and coloured avatar borders, and later positions get their 1-based
 * number. In search mode the rank badge is hidden and the org text gets a role prefix, with an
 * inline icon for role id 2. A tap on a row calls jump2AnchorDetail, which picks the anchor or
 * user detail screen by the same role id.
 */
package com.synotra.anchor.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.synotra.anchor.R;
import com.synotra.anchor.bean.AnchorInfo;
import com.synotra.anchor.config.CommonConfig;
import com.synotra.anchor.ui.acitivity.AnchorInfoActivity;
import com.synotra.anchor.ui.acitivity.UserInfoActivity;
import com.synotra.anchor.uitils.HonorUtil;
import com.synotra.anchor.uitils.ViewHolderHelper;
import com.nostra13.universalimageloader.core.ImageLoader;

import de.hdodenhof.circleimageview.CircleImageView;

/**
 * 排行版Adapter
 *
 */
public class WealthListAdapter extends BaseListAdapter<AnchorInfo> {

	/**
	 * Kept for resource lookups and for starting the detail activities from row clicks.
	 */
	private Context mContext;
	private LayoutInflater mInflater;
	private ImageLoader mImageLoader = ImageLoader.getInstance();
	
	/**
	 * Overwritten by jump2AnchorDetail on every row click, so a value given through setAnchor only
	 * lasts until the next click.
	 */
	private boolean isAnchor = true;// 是否是主播
	/**
	 * Read on every bind, so rows bound before a change keep their old layout until they are bound
	 * again.
	 */
	private boolean isSearch = false;// 是否是搜索结果展示
	
	
	public WealthListAdapter(Context context) {
		mInflater = LayoutInflater.from(context); 
		mContext = context;
	}
	
	/**
	 * mList and mDisplayImageOptions are used here but not declared in this class, so they come
	 * from the base adapter.
	 */
	@Override
	protected View getExView(final int position, View convertView, ViewGroup parent) {
		// Recycled rows skip inflation, so every view property set below must be set again for
		// each row or the previous row's state will show.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_hotanchor_row_01, null);
		}
		TextView nametv = ViewHolderHelper.get(convertView, R.id.tv_anchor_name);
		TextView goldtv = ViewHolderHelper.get(convertView, R.id.tv_anchor_gold);
		TextView uniontv =ViewHolderHelper.get(convertView, R.id.tv_anchor_union);
		TextView iconTv = ViewHolderHelper.get(convertView, R.id.icon_gold);
		CircleImageView avatorView = ViewHolderHelper.get(convertView, R.id.avator_iv);
		TextView rankTv = ViewHolderHelper.get(convertView, R.id.tv_user_rank);
		final AnchorInfo mAnchorInfo = mList.get(position);
		// Names of non-anchor entries (role id other than 2) are decorated through HonorUtil using
		// dukeId, which defaults to -1 in AnchorInfo.
		if (2 != mAnchorInfo.getRoleId()) {
			nametv.setText(HonorUtil.nameAddHonor(mContext,mAnchorInfo.getUserName(),mAnchorInfo.getDukeId()));
		}else{
			nametv.setText(mAnchorInfo.getUserName());
		}
		// Concatenating with "" turns the int into a String, because TextView.setText(int) would
		// treat the number as a resource id.
		goldtv.setText(mAnchorInfo.getGold()+ "");
		if(!isSearch){
			uniontv.setText(mAnchorInfo.getOrgs());
			rankTv.setVisibility(View.VISIBLE);
			// Rank comes only from the list position, so the order of the list alone decides who
			// gets which crown.
			setRank(rankTv,iconTv,avatorView,position);
		}else{
			rankTv.setVisibility(View.GONE);
			// Role id 2 gets the "主播|" prefix with the broadcaster icon from anchorOrgs, and other
			// roles get a plain "会员|" prefix.
			if(mAnchorInfo.getRoleId()==2) {
				uniontv.setText(anchorOrgs("主播|" + mAnchorInfo.getOrgs()));
			}else {
				uniontv.setText("会员|" + mAnchorInfo.getOrgs());
			}
		}
		// The image URL is CommonConfig.URL_7NIU followed by the relative userImage, so an empty
		// userImage requests the bare prefix.
		mImageLoader.displayImage(CommonConfig.URL_7NIU + mAnchorInfo.getUserImage(),avatorView,mDisplayImageOptions);
		
		// A new listener replaces the one from the row's previous use and captures this position's
		// entry.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				jump2AnchorDetail(mAnchorInfo);
			}
		});
		return convertView;
	}

	/**
	 * Every branch sets the badge background, badge text, coin icon and border width, so recycled
	 * rows do not keep another row's crown. For example, position 5 clears the background, shows
	 * "6", uses ic_coin and sets the border width to 0.
	 */
	private void setRank(TextView textView, TextView icon, CircleImageView iv, int position) {
		if(position==0){
			textView.setBackgroundResource(R.drawable.ic_crown_gold);
			textView.setText("");
			icon.setBackgroundResource(R.drawable.ic_coin_l);
			iv.setBorderColor(mContext.getResources().getColor(R.color.common_ffc900_color));
			iv.setBorderWidth(6);
		}else if(position==1){
			textView.setBackgroundResource(R.drawable.ic_crown_silver);
			textView.setText("");
			icon.setBackgroundResource(R.drawable.ic_coin_m);
			iv.setBorderColor(mContext.getResources().getColor(R.color.common_d9d9d9_color));
			iv.setBorderWidth(6);
		}else if(position==2){
			textView.setBackgroundResource(R.drawable.ic_crown_copper);
			textView.setText("");
			icon.setBackgroundResource(R.drawable.ic_coin_m);
			iv.setBorderColor(mContext.getResources().getColor(R.color.common_ffb9b3_color));
			iv.setBorderWidth(6);
		}else{
			// Clears any crown background that a recycled top-three row left on this view.
			textView.setBackground(null);
			textView.setText((position+1)+"");
			icon.setBackgroundResource(R.drawable.ic_coin);
			iv.setBorderWidth(0);
		}
	}

	/**
	 * Left empty, so reaching the bottom of the list triggers nothing here.
	 */
	@Override
	protected void onReachBottom(View convertView) {
	}
	
	/**
	 * 根据情况跳转到主播或用户的详情页面
	 */
	private void jump2AnchorDetail(AnchorInfo mInfo){
		// Role id 2 opens AnchorInfoActivity and any other role opens UserInfoActivity. Both pass
		// the account as a String extra under "anchorid".
		if(mInfo.getRoleId()==2){
			isAnchor = true;
		}else{
			isAnchor = false;
		}
		if(isAnchor){
			// 跳转到主播界面
			Intent mIntent = new Intent(mContext, AnchorInfoActivity.class);
			mIntent.putExtra("anchorid", mInfo.getUserAccount() + "");
			mContext.startActivity(mIntent);
		}else{
			// 跳转到用户界面
			Intent mIntent = new Intent(mContext, UserInfoActivity.class);
			mIntent.putExtra("anchorid", mInfo.getUserAccount() + "");
			mContext.startActivity(mIntent);
		}
	}
	
	/**
	 * Prepends the placeholder character "i" and covers index 0 to 1 with an ImageSpan, so that
	 * character is drawn as the grey broadcaster icon. For example, "主播|X" becomes "i主播|X" and is
	 * shown as the icon followed by "主播|X".
	 */
	private SpannableStringBuilder anchorOrgs(String orgs){
		SpannableStringBuilder mBuilder = new SpannableStringBuilder("i" + orgs);
		Drawable mDrawable = mContext.getResources().getDrawable(R.drawable.ic_broadcaster_grey);
		// ImageSpan sizes itself from the drawable's bounds, so without these 48×48 pixel bounds
		// the icon would take up no space.
		mDrawable.setBounds(0, 0, 48, 48);
		ImageSpan mImageSpan = new ImageSpan(mDrawable);
		mBuilder.setSpan(mImageSpan, 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		return mBuilder;
	}

	public boolean isAnchor() {
		return isAnchor;
	}

	/**
	 * 设置当前是否为主播
	 */
	public void setAnchor(boolean isAnchor) {
		this.isAnchor = isAnchor;
	}

	public boolean isSearch() {
		return isSearch;
	}

	/**
	 * 设置当前是否为展示搜索数据
	 */
	public void setSearch(boolean isSearch) {
		this.isSearch = isSearch;
	}
	
}
