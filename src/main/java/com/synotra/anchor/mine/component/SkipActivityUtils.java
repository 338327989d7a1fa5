/*
 * Static launchers for the app's own screens. Each builds an explicit Intent for one target
 * activity, packs the caller's values as extras under fixed string keys, and starts it. The
 * upload, profile edit, gift and add-account launches are started for result with
 * RequestCode.refresh_data, so the caller's onActivityResult receives that code. The others use
 * plain startActivity. The key strings, such as "userAccount", "type" and the ".key" names, must
 * match what the receiving screens read.
 */
package com.synotra.anchor.mine.component;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.synotra.anchor.bean.AnchorDetail;
import com.synotra.anchor.bean.FansInfo;
import com.synotra.anchor.bean.MediaInfo;
import com.synotra.anchor.bean.OrgInfo;
import com.synotra.anchor.mine.activity.AccountManageActivity;
import com.synotra.anchor.mine.activity.AddAlipayAccountActivity;
import com.synotra.anchor.mine.activity.BuyGoldActivity;
import com.synotra.anchor.mine.activity.GiftGoldActivity;
import com.synotra.anchor.mine.activity.HtmlActivity;
import com.synotra.anchor.mine.activity.MediaListActivity;
import com.synotra.anchor.mine.activity.MineHomeActivity;
import com.synotra.anchor.mine.activity.MyFansActivity;
import com.synotra.anchor.mine.activity.MyNewsActivity;
import com.synotra.anchor.mine.activity.UpdateUserInfoActivity;
import com.synotra.anchor.mine.activity.UploadMediaActivity;
import com.synotra.anchor.mine.activity.WithdrawActivity;

import java.io.Serializable;
import java.util.List;

public class SkipActivityUtils {
	public static void go2MyHome(Activity activity, String userAccount) {
		Intent intent = new Intent(activity, MineHomeActivity.class);
		intent.putExtra("userAccount", userAccount);
		activity.startActivity(intent);
	}

	public static void go2MyFans(Activity activity,
			AnchorDetail mAnchorDetail, int type) {
		Intent intent = new Intent(activity, MyFansActivity.class);
		intent.putExtra("AnchorDetail.key", mAnchorDetail);
		intent.putExtra("type", type);
		activity.startActivity(intent);
	}

	/**
	 * Two overloads share UploadMediaActivity and the "type" extra. This one passes a local file
	 * path under "filePath", and the other passes an existing MediaInfo under "mediaInfo.key", so
	 * each intent carries only one of the two extras.
	 */
	public static void go2UploadMedia(Activity activity, int type,
			String filepath) {
		Intent intent = new Intent(activity, UploadMediaActivity.class);
		intent.putExtra("filePath", filepath);
		intent.putExtra("type", type);
		activity.startActivityForResult(intent, RequestCode.refresh_data);
	}

	public static void go2UploadMedia(Activity activity, int type,
			MediaInfo mediaInfo) {
		Intent intent = new Intent(activity, UploadMediaActivity.class);
		intent.putExtra("mediaInfo.key", mediaInfo);
		intent.putExtra("type", type);
		activity.startActivityForResult(intent, RequestCode.refresh_data);
	}

	public static void go2MediaList(Activity activity, int type) {
		Intent intent = new Intent(activity, MediaListActivity.class);
		intent.putExtra("type", type);
		activity.startActivity(intent);
	}

	/**
	 * go to update user info
	 */
	public static void go2UpdateUserInfo(Activity activity,
			AnchorDetail mAnchorDetail, List<OrgInfo> orgs, int type) {
		Intent intent = new Intent(activity, UpdateUserInfoActivity.class);
		intent.putExtra("AnchorDetail.key", mAnchorDetail);
		intent.putExtra("type", type);
		Bundle bundle = new Bundle();
		// The cast needs a Serializable list such as ArrayList, or it throws ClassCastException.
		// Null passes the cast and is stored as a null "orgs" value.
		bundle.putSerializable("orgs", (Serializable) orgs);
		intent.putExtras(bundle);
		activity.startActivityForResult(intent, RequestCode.refresh_data);
	}

	/**
	 * go to update user info
	 */
	public static void go2UpdateUserInfo(Activity activity,
			AnchorDetail mAnchorDetail, int type) {
		// Delegates with null organisations, so the "orgs" extra is present but null.
		go2UpdateUserInfo(activity, mAnchorDetail, null, type);
	}

	public static void go2GiftGold(Activity activity, FansInfo fansInfo) {
		Intent intent = new Intent(activity, GiftGoldActivity.class);
		intent.putExtra("FansInfo.key", fansInfo);
		activity.startActivityForResult(intent, RequestCode.refresh_data);
	}

	/**
	 * Sends the same "userAccount" extra as go2AddAccount. This account screen is started without
	 * a result code, while adding an account is started for result.
	 */
	public static void go2AccountManage(Activity activity, String userAccount) {
		Intent intent = new Intent(activity, AccountManageActivity.class);
		intent.putExtra("userAccount", userAccount);
		activity.startActivity(intent);
	}

	public static void go2AddAccount(Activity activity, String userAccount) {
		Intent intent = new Intent(activity, AddAlipayAccountActivity.class);
		intent.putExtra("userAccount", userAccount);
		activity.startActivityForResult(intent, RequestCode.refresh_data);
	}

	/**
	 * No extras, so WithdrawActivity gets nothing from the caller.
	 */
	public static void go2Withdraw(Activity activity) {
		Intent intent = new Intent(activity, WithdrawActivity.class);
		activity.startActivity(intent);
	}

	/**
	 * Takes a Context so it can be called from outside an Activity.
	 */
	public static void go2BuyGold(Context activity, String userAccount) {
		Intent intent = new Intent(activity, BuyGoldActivity.class);
		intent.putExtra("userAccount", userAccount);
		// Outside an Activity the screen needs a task of its own.
		if (!(activity instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		activity.startActivity(intent);
	}

	public static void go2MyNews(Activity activity) {
		Intent intent = new Intent(activity, MyNewsActivity.class);
		activity.startActivity(intent);
	}

	/**
	 * Reads url[0] as the page address and url[1] as the title, so at least two values are
	 * required. Fewer values throw ArrayIndexOutOfBoundsException before anything starts.
	 */
	public static void go2Html(Context activity, String... url) {
		Intent intent = new Intent(activity, HtmlActivity.class);
		intent.putExtra("url", url[0]);
		intent.putExtra("title", url[1]);
		activity.startActivity(intent);
	}

}
