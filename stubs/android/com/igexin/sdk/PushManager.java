/*
 * Stand-in for the Getui (igexin) push SDK, which can't be had here. initialize registers as the
 * push service would: it makes this process's client id and broadcasts it to the app's own
 * package (PushConsts.ACTION_PUSH with KEY_CMD = CMD_CLIENT_ID). Messages are not delivered by
 * this stand-in; a test or tool sends them as CMD_MESSAGE broadcasts.
 */
package com.igexin.sdk;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import java.util.UUID;

public class PushManager {
    private static final String TAG = "PushManager";
    private static final PushManager INSTANCE = new PushManager();

    private String mClientId;

    private PushManager() {
    }

    public static PushManager getInstance() {
        return INSTANCE;
    }

    public void initialize(Context context) {
        String clientId = getClientId();
        Log.d(TAG, "initialize, client id " + clientId);
        Intent intent = new Intent(PushConsts.ACTION_PUSH);
        intent.setPackage(context.getPackageName());
        intent.putExtra(PushConsts.KEY_CMD, PushConsts.CMD_CLIENT_ID);
        intent.putExtra(PushConsts.KEY_CLIENT_ID, clientId);
        context.sendBroadcast(intent);
    }

    /** Made on first use and kept for the life of the process. */
    private synchronized String getClientId() {
        if (mClientId == null) {
            // A fresh id is made each process, whereas Getui keeps one client id for an app
            // install across launches.
            mClientId = UUID.randomUUID().toString().replace("-", "");
        }
        return mClientId;
    }
}
