/*
 * Builds the Intent that opens the screen for a MessageInfo. Media messages go to
 * MediaDetailActivity with the media type. Other messages go to the anchor or user profile, with
 * the other party's id under "anchorid". The whole MessageInfo is always added as well, so the
 * target screen can read sender, dataId and the other fields.
 */
package com.synotra.anchor.service;

import android.content.Context;
import android.content.Intent;

import com.synotra.anchor.bean.MessageInfo;
import com.synotra.anchor.ui.acitivity.AnchorInfoActivity;
import com.synotra.anchor.ui.acitivity.MediaDetailActivity;
import com.synotra.anchor.ui.acitivity.UserInfoActivity;

/**
 * 根据消息生成要打开的界面。A media message opens the photo or video it names; any other message
 * opens the profile of the user it is about, the anchor page for role 2.
 */
public class PushIntent {

	/**
	 * Extra key under which the full MessageInfo travels with every intent this class builds.
	 */
	private static final String KEY_MESSAGE = "messageinfo.key";

	public static Intent getIntent(Context context, MessageInfo info) {
		Intent intent = new Intent();
		if (info.getType() == MessageInfo.TYPE_MEDIA) {
			// MediaDetailActivity loads the media by sender and dataId, and marks otherId's
			// messages read.
			intent.setClass(context, MediaDetailActivity.class);
			intent.putExtra("mediaType", info.getMediaType());
		} else {
			// AnchorInfoActivity takes the account from the message; UserInfoActivity reads
			// "anchorid" only.
			if (info.getRoleId() == 2) {
				intent.setClass(context, AnchorInfoActivity.class);
			} else {
				intent.setClass(context, UserInfoActivity.class);
			}
			intent.putExtra("anchorid", info.getOtherId());
		}
		intent.putExtra(KEY_MESSAGE, info);
		return intent;
	}

}
