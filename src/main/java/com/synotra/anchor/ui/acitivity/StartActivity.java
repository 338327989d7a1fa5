/*
 * Splash screen that starts the push SDK, shows a loading background and then routes the user. A
 * normal launch waits briefly and opens either login or the main screen based on the stored
 * account. A launch marked as new instead fetches the organisation list, saves it and sends the
 * user to complete their profile. When that profile screen returns with the refresh request code,
 * onActivityResult opens the main screen and closes the splash.
 */
package com.synotra.anchor.ui.acitivity;

import android.content.Intent;
import android.os.Handler;
import android.util.Log;

import com.synotra.anchor.R;
import com.synotra.anchor.bean.OrgInfo;
import com.synotra.anchor.bean.Result;
import com.synotra.anchor.framework.AnchorException;
import com.synotra.anchor.framework.TaskCallBack;
import com.synotra.anchor.mine.component.RequestCode;
import com.synotra.anchor.mine.component.SkipActivityUtils;
import com.synotra.anchor.ui.view.AuchorImageView;
import com.synotra.anchor.uitils.JsonUtil;
import com.synotra.anchor.uitils.UserUtils;
import com.igexin.sdk.PushManager;

import java.util.ArrayList;

/**
 * 启动界面
 */
public class StartActivity extends BaseFragmentActivity {
    private AuchorImageView imgvBg = null;
    private ArrayList<OrgInfo> mOrgList;
    private Handler mHandler = new Handler();

    private static final int GET_ORGS = 1;

    /**
     * Only getOrgs uses this callback, so onPostExecute does not check the request code; GET_ORGS
     * is the only request sent with it.
     */
    private TaskCallBack mTaskCallBack = new TaskCallBack() {

        @Override
        public void onPreExecute() {

        }

        @Override
        public void onPostExecute(int requestCode, Result mResult) {
            // The reply's data holds an orgs field whose text is parsed into OrgInfo objects. They
            // are stored through UserUtils and passed, with the stored user info, to the profile
            // screen.
            String dataArray = mResult.getData().optString("orgs");
            mOrgList = JsonUtil.parseJson2List(dataArray, OrgInfo.class);
            UserUtils.setOrgList(StartActivity.this, mOrgList);
            SkipActivityUtils.go2UpdateUserInfo(StartActivity.this, UserUtils.getUserInfo(StartActivity.this), mOrgList,
                    1);
        }

        @Override
        public void onError(int requestCode, AnchorException result) {

        }
    };

    @Override
    protected void initViews() {
        Log.d("PushReceiver", "initializing sdk...");
        // 初始化个推SDK
        PushManager.getInstance().initialize(this.getApplicationContext());
        setContentView(R.layout.activity_start);
        imgvBg = (AuchorImageView) findViewById(R.id.imgv_start);
        imgvBg.setLoad(true);
        // A first sign-in completes the profile before the main screen (see onActivityResult).
        if (getIntent().getBooleanExtra("isNew", false)) {
            getOrgs();
            return;
        }
        // After a 1600 ms splash delay, open login or the main screen, then finish so Back does
        // not return to the splash. If Back closes the splash first, onDestroy cancels it.
        mHandler.postDelayed(new Runnable() {

            @Override
            public void run() {
                Intent i = new Intent();
                // The account is turned into text by concatenation, so the check works whatever
                // type getUserAccount returns. Only an account that reads "0" goes to login; any
                // other value goes to the main screen.
                if ("0".equals(UserUtils.getUserInfo(StartActivity.this).getUserAccount() + "")) {
                    i.setClass(StartActivity.this, LoginActivity.class);
                    startActivity(i);
                    finish();
                } else {
                    i.setClass(StartActivity.this, MainActivity.class);
                    startActivity(i);
                    finish();
                }

            }
        }, 1600);

    }

    @Override
    protected void initFragments() {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Passing null removes every pending runnable and message on this handler, which here
        // means the splash route posted in initViews.
        mHandler.removeCallbacksAndMessages(null);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case RequestCode.refresh_data:

                Intent i = new Intent();
                i.setClass(StartActivity.this, MainActivity.class);
                startActivity(i);
                finish();
                break;

            default:
                break;
        }
    }

    private void getOrgs() {
        async(GET_ORGS, "vip/user/orgs", mTaskCallBack);
    }
}
