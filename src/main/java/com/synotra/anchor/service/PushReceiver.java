/*
 * A BroadcastReceiver for the push SDK's broadcasts, where the command in the extras decides the
 * work. A client-id command saves the id through UserUtils. A message command decodes the payload
 * as UTF-8, parses it with org.json, stamps it with the current account, the unread flag and the
 * local time, and inserts it through MessageUtils. Other commands, and broadcasts without extras,
 * are ignored.
 */
package com.synotra.anchor.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.synotra.anchor.bean.MessageInfo;
import com.synotra.anchor.db.MessageUtils;
import com.synotra.anchor.uitils.DebugLog;
import com.synotra.anchor.uitils.UserUtils;
import com.igexin.sdk.PushConsts;

import java.nio.charset.Charset;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 推送接收：keeps the push client id, and stores each pushed message as unread for the signed-in
 * account. The payload is the UTF-8 JSON of one message, keyed by MessageInfo's field names:
 * type, mediaType, roleId, otherId, sender, dataId, message, name, userImage.
 */
public class PushReceiver extends BroadcastReceiver {

	private static final String TAG = "PushReceiver";

	@Override
	public void onReceive(Context context, Intent intent) {
		Bundle bundle = intent.getExtras();
		if (bundle == null) {
			return;
		}
		int action = bundle.getInt(PushConsts.KEY_CMD);
		if (action == PushConsts.CMD_CLIENT_ID) {
			String cid = bundle.getString(PushConsts.KEY_CLIENT_ID);
			DebugLog.d(TAG, "clientid: " + cid);
			UserUtils.setPushClientid(context, cid);
		} else if (action == PushConsts.CMD_MESSAGE) {
			byte[] payload = bundle.getByteArray(PushConsts.KEY_PAYLOAD);
			if (payload != null) {
				// Decodes explicitly as UTF-8, so the result does not depend on the device's
				// default charset.
				saveMessage(context, new String(payload, Charset.forName("UTF-8")));
			}
		}
	}

	private void saveMessage(Context context, String data) {
		try {
			JSONObject json = new JSONObject(data);
			MessageInfo info = new MessageInfo();
			info.setLoginAccount(UserUtils.getUserAccount(context));
			// The opt getters never throw: a missing number reads as 0 and a missing string as an
			// empty string. Only a payload that is not a JSON object reaches the catch.
			info.setType(json.optInt("type"));
			info.setMediaType(json.optInt("mediaType"));
			info.setRoleId(json.optInt("roleId"));
			info.setOtherId(json.optString("otherId"));
			info.setSender(json.optString("sender"));
			info.setDataId(json.optString("dataId"));
			info.setMessage(json.optString("message"));
			info.setName(json.optString("name"));
			info.setUserImage(json.optString("userImage"));
			// 未读
			info.setIsRead("2");
			// Stamped with the device clock at the moment of receipt, not with a time from the
			// payload. Locale.CHINA fixes the digits and pattern regardless of the device's
			// locale.
			info.setPushDate(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA)
					.format(new Date()));
			MessageUtils.insert(context, info);
		} catch (JSONException e) {
			DebugLog.e(TAG, "bad payload: " + data);
		}
	}

}
