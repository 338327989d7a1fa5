/*
 * Binds a list of CommentInfo items to comment rows, each showing the commenter's name run through
 * HonorUtil.nameAddHonor with the duke id, the comment date, the comment text and an avatar. A row
 * is inflated only when no recycled view is given, and its child views are fetched through
 * ViewHolderHelper on every bind. Replies get a colored "@name" prefix built by setSpanName before
 * the text. Avatars load asynchronously from CommonConfig.URL_7NIU joined with the user's image
 * path.
 */
package com.synotra.anchor.adapter;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.synotra.anchor.R;
import com.synotra.anchor.bean.CommentInfo;
import com.synotra.anchor.config.CommonConfig;
import com.synotra.anchor.uitils.HonorUtil;
import com.synotra.anchor.uitils.ViewHolderHelper;
import com.nostra13.universalimageloader.core.ImageLoader;

import de.hdodenhof.circleimageview.CircleImageView;

public class CommentListAdapter extends BaseListAdapter<CommentInfo> {

	private LayoutInflater mInflater;
	private Context mContext;
	private ImageLoader mImageLoader = ImageLoader.getInstance();

	public CommentListAdapter(Context context) {
		mContext = context;
		mInflater = LayoutInflater.from(context);
	}

	@Override
	protected View getExView(int position, View convertView, ViewGroup parent) {

		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_comment_row, null);
		}

		TextView nametv = ViewHolderHelper.get(convertView,
				R.id.tv_user_name);
		TextView contv = ViewHolderHelper.get(convertView,
				R.id.tv_comment_con);
		TextView timeTv = ViewHolderHelper.get(convertView,
				R.id.tv_time_con);
		CircleImageView avatorView = ViewHolderHelper.get(convertView,
				R.id.avator_iv);

		final CommentInfo mCommentInfo = mList.get(position);

		nametv.setText(HonorUtil.nameAddHonor(mContext,
				mCommentInfo.getUserName(), mCommentInfo.getDukeId()));

		timeTv.setText(mCommentInfo.getCommentDate());
		
		// A nonzero replyWho marks a reply; zero shows the comment text as it is.
		if (mCommentInfo.getReplyWho() != 0) {
			contv.setText(setSpanName(mCommentInfo.getReplyName(),mCommentInfo.getCommentDesc()));
		} else {
			contv.setText(mCommentInfo.getCommentDesc());
		}

		mImageLoader.displayImage(CommonConfig.URL_7NIU
				+ mCommentInfo.getUserImage(), avatorView, mDisplayImageOptions);

		return convertView;
	}
	


	private SpannableStringBuilder setSpanName(String name, String comment) {
		SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(
				"@" + name);
		int end=spannableStringBuilder.length();
		
		spannableStringBuilder.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.common_theme_color)), 0,
				end,
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

		spannableStringBuilder.append(" ");
		spannableStringBuilder.append(comment);

		return spannableStringBuilder;
	}

	@Override
	protected void onReachBottom(View convertView) {

	}

}
