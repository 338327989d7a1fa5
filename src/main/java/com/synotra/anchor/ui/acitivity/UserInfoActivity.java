/*
 * Shows another user's profile loaded from the server and lets the viewer follow or unfollow them
 * and open the gift screen. onCreate reads the account id from the intent and starts the detail
 * request behind a progress dialog. The shared callback tells replies apart by request code and
 * fills the views from the parsed AnchorDetail. Follow and unfollow replies update the button,
 * keep the follow state in isCared and adjust the stored fans count locally. Any failed request
 * closes the dialog and shows a network toast.
 */
package com.synotra.anchor.ui.acitivity;

import android.app.ProgressDialog;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.synotra.anchor.R;
import com.synotra.anchor.bean.AnchorDetail;
import com.synotra.anchor.bean.FansInfo;
import com.synotra.anchor.bean.Result;
import com.synotra.anchor.config.CommonConfig;
import com.synotra.anchor.framework.AnchorException;
import com.synotra.anchor.framework.TaskCallBack;
import com.synotra.anchor.mine.component.SkipActivityUtils;
import com.synotra.anchor.ui.view.AuchorImageView;
import com.synotra.anchor.ui.view.SendFlowerDialog;
import com.synotra.anchor.uitils.HonorUtil;
import com.synotra.anchor.uitils.JsonUtil;
import com.synotra.anchor.uitils.ToastUtils;
import com.synotra.anchor.uitils.UserUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import de.hdodenhof.circleimageview.CircleImageView;

import org.json.JSONObject;

public class UserInfoActivity extends BaseFragmentActivity implements OnClickListener {

    public ImageLoader imageLoader = ImageLoader.getInstance();
    private TextView fansTv, flowerTv, goldTv, coastRankTv, goldRankTv;
    private SendFlowerDialog mFlowerDialog;
    private Button backBtn;
    private TextView unionTv;
    private TextView tvWealth, tvQianming, anchorJueWei;
    private AuchorImageView avatorIv;
    private CircleImageView avatorSmallIv;
    private String mAnchorId;
    private AnchorDetail mAnchorDetail;
    private TextView anchorNameTv;
    private TextView takeCareBtn = null;
    private Button sendGoldBtn;
    private RelativeLayout bottomLayout;
    /**
     * Mirrors what the follow button shows: setCareText keeps both in step, and onClick reads this
     * value to choose between a follow and an unfollow request.
     */
    private boolean isCared = false;
    private ProgressDialog progressDialog;
    /**
     * Request codes passed to async and matched in onPostExecute; every call in this class returns
     * through the same mTaskCallBack.
     */
    private static final int REQ_ANCHOR_DETAIL = 1;
    private static final int REQ_REMOVE_CARE = 2;
    private static final int REQ_MAKE_CARE = 3;

    private TaskCallBack mTaskCallBack = new TaskCallBack() {

        @Override
        public void onPreExecute() {

        }

        @Override
        public void onPostExecute(int requestCode, Result mResult) {
            switch (requestCode) {
                case REQ_ANCHOR_DETAIL:
                    // The progress dialog is opened only for the detail request, so this branch
                    // and onError are where it gets closed.
                    hidenProgressDialog();
                    dealAnchorDetail(mResult.getData());
                    break;
                case REQ_REMOVE_CARE:
                    setCareText(false);
                    ToastUtils.show(UserInfoActivity.this, "取消关注成功");
                    // The fans count is adjusted locally instead of refetching. The text and the
                    // stored value both use the same new number, e.g. 10 becomes 9 in both.
                    fansTv.setText(getSpannableString("粉丝", mAnchorDetail.getFans() - 1));
                    mAnchorDetail.setFans(mAnchorDetail.getFans() - 1);

                    break;
                case REQ_MAKE_CARE:
                    setCareText(true);
                    ToastUtils.show(UserInfoActivity.this, "关注成功");
                    // Mirrors the unfollow branch with one added, e.g. 10 fans becomes 11 both on
                    // screen and in mAnchorDetail.
                    fansTv.setText(getSpannableString("粉丝", mAnchorDetail.getFans() + 1));
                    mAnchorDetail.setFans(mAnchorDetail.getFans() + 1);
                    break;
                default:
                    break;
            }

        }

        @Override
        public void onError(int requestCode, AnchorException result) {
            // Runs for every request code, so a failed follow or unfollow also lands here and
            // leaves the button text as it was.
            hidenProgressDialog();

            ToastUtils.show(UserInfoActivity.this, "当前网络较差");
        }
    };

    @Override
    protected void initViews() {
        setContentView(R.layout.activity_user_info);
        backBtn = (Button) findViewById(R.id.btn_back_userinfo);
        backBtn.setOnClickListener(this);
        takeCareBtn = (TextView) findViewById(R.id.btn_takecare);
        takeCareBtn.setOnClickListener(this);
        sendGoldBtn = (Button) findViewById(R.id.btn_send_gold);
        fansTv = (TextView) findViewById(R.id.tv_fans);
        flowerTv = (TextView) findViewById(R.id.tv_flower);
        goldTv = (TextView) findViewById(R.id.tv_gold);
        unionTv = (TextView) findViewById(R.id.union_name);
        tvWealth = (TextView) findViewById(R.id.tv_paihang);
        tvQianming = (TextView) findViewById(R.id.tv_qianming);
        anchorNameTv = (TextView) findViewById(R.id.anchor_name);
        anchorJueWei = (TextView) findViewById(R.id.tv_juwei);
        sendGoldBtn.setOnClickListener(this);
        goldRankTv = (TextView) findViewById(R.id.tv_rank_gold);
        coastRankTv = (TextView) findViewById(R.id.tv_rank_coast);
        avatorIv = (AuchorImageView) findViewById(R.id.avator_iv);
        avatorSmallIv = (CircleImageView) findViewById(R.id.imgv_avator);
        bottomLayout = (RelativeLayout) findViewById(R.id.bottom_btn);

    }

    private void initData() {
        // A missing or empty id closes the screen at once, before any request is made or any
        // dialog is shown.
        mAnchorId = getIntent().getStringExtra("anchorid");
        if (TextUtils.isEmpty(mAnchorId)) {
            finish();
        } else {
            showProgressDialog();
            async(REQ_ANCHOR_DETAIL, "vip/user/detail", mTaskCallBack, mAnchorId);
            // When the id matches the signed-in account, the viewer is on their own profile and
            // the follow button is hidden.
            if (mAnchorId.equals(UserUtils.getUserAccount(this))) {
                takeCareBtn.setVisibility(View.GONE);
            }
            // The bottom bar is hidden for every profile, whichever account it belongs to.
            bottomLayout.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initData touches takeCareBtn and bottomLayout, so it runs after super.onCreate and
        // relies on the views being bound by then.
        super.onCreate(savedInstanceState);
        initData();
    }

    @Override
    protected void initFragments() {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.btn_send_flower:
                showSendFlower();
                break;
            case R.id.btn_send_gold:
                // Reads mAnchorDetail, which stays null until the detail reply is parsed, so the
                // tap does nothing until then.
                if (mAnchorDetail == null) {
                    break;
                }
                // Copies the profile fields the gift screen needs into a FansInfo, the type
                // go2GiftGold takes.
                FansInfo mFansInfo = new FansInfo();
                mFansInfo.setOrgs(mAnchorDetail.getOrgs());
                mFansInfo.setUserAccount(mAnchorDetail.getUserAccount());
                mFansInfo.setRoleId(mAnchorDetail.getRoleId());
                mFansInfo.setUserImage(mAnchorDetail.getUserImage());
                mFansInfo.setUserName(mAnchorDetail.getUserName());
                SkipActivityUtils.go2GiftGold(UserInfoActivity.this, mFansInfo);
                break;
            case R.id.btn_takecare:
            case R.id.btn_takecare_title:
                // The choice follows the last known state: false sends a follow request, true
                // sends an unfollow request. The button text changes only once the matching reply
                // arrives.
                if (!isCared) {
                    makeCare();
                } else {
                    removeCare();
                }
                break;
            case R.id.btn_back_userinfo:
                finish();
                break;

            default:
                break;
        }

    }

    private void showSendFlower() {

        // The dialog is built once with the detail as it was on the first tap and then reused.
        // show is skipped while the dialog is already visible.
        if (mFlowerDialog == null) {
            mFlowerDialog = new SendFlowerDialog(this, mAnchorDetail);
        }
        if (mFlowerDialog.isShowing() == false) {
            mFlowerDialog.show();
        }

    }

    private void removeCare() {
        if (!TextUtils.isEmpty(mAnchorId)) {
            // Sends the unfollow request for the shown account; the reply switches the button back
            // and lowers the fans count by one.
            async(REQ_REMOVE_CARE, "vip/user/favorite/remove", mTaskCallBack, mAnchorId);
        }
    }

    private void makeCare() {
        // The reply adjusts the fans count of the detail, so nothing is sent before it has arrived.
        if (!TextUtils.isEmpty(mAnchorId) && mAnchorDetail != null) {
            async(REQ_MAKE_CARE, "vip/user/favorite", mTaskCallBack, mAnchorId);
        }
    }

    private void dealAnchorDetail(JSONObject mJsonObject) {
        // The JSON object is turned back into text and parsed into AnchorDetail. A null result
        // closes the screen instead of showing empty fields.
        mAnchorDetail = JsonUtil.parseJsonObj(mJsonObject.toString(), AnchorDetail.class);
        if (mAnchorDetail == null) {
            finish();
        } else {
            // The image path is stored as the view's tag before LoadImage is called. An empty path
            // leaves the large image untouched.
            if (!TextUtils.isEmpty(mAnchorDetail.getUserImage())) {
                avatorIv.setTag(mAnchorDetail.getUserImage());
                avatorIv.LoadImage(null);
            }

            anchorNameTv.setText(mAnchorDetail.getUserName());
            // Empty orgs shows just 会员; otherwise the org name follows a separator, e.g. 会员 |
            // name.
            unionTv.setText(TextUtils.isEmpty(mAnchorDetail.getOrgs()) ? "会员" : "会员 | " + mAnchorDetail.getOrgs());
            int goldRank = mAnchorDetail.getGoldRank();
            goldRankTv.setText("NO." + goldRank);
            setRankIcon(goldRank);
            coastRankTv.setText("NO." + mAnchorDetail.getConsumeRank());
            tvWealth.setText(mAnchorDetail.getUserGender());
            tvQianming.setText(mAnchorDetail.getRemark() + "");

            fansTv.setText(getSpannableString("粉丝", mAnchorDetail.getFans()));
            flowerTv.setText(getSpannableString("关注", mAnchorDetail.getFavorite()));
            goldTv.setText(mAnchorDetail.getGold() + "");
            // Sets both the button and isCared from the server's flag, so the first tap on the
            // button follows the loaded state.
            setCareText(mAnchorDetail.isInterested());
            anchorJueWei.setText(HonorUtil.nameAddHonor(this, "", mAnchorDetail.getDukeId()));

            // The stored path is relative, so the small round avatar prefixes the CommonConfig URL
            // and uses the inherited mDisplayImageOptions.
            imageLoader.displayImage(CommonConfig.URL_7NIU + mAnchorDetail.getUserImage(), avatorSmallIv,
                    mDisplayImageOptions);
        }

    }

    private void setRankIcon(int goldRank) {
        // -1 means no icon. Ranks 1, 2 and 3 get gold, silver and copper crowns; any other rank,
        // e.g. 4 or 0, leaves the left drawable as it was.
        int res = -1;
        if (goldRank == 1) {
            res = R.drawable.ic_crown_gold;
        }
        if (goldRank == 2) {
            res = R.drawable.ic_crown_silver;
        }
        if (goldRank == 3) {
            res = R.drawable.ic_crown_copper;
        }
        if (res != -1) {
            Drawable mDrawable = getResources().getDrawable(res);

            goldRankTv.setCompoundDrawablesWithIntrinsicBounds(mDrawable, null, null, null);

        }
    }

    /**
     * 设置关注按钮的图标及文字
     * 
     * @param isCared
     *            关注/取消关注
     */
    public void setCareText(boolean isCared) {

        // The parameter shadows the field, hence this.isCared. Each branch sets the icon, the text
        // and the field together.
        if (isCared == false) {
            takeCareBtn.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_follow, 0, 0, 0);
            takeCareBtn.setText("关注TA");
            this.isCared = false;
        } else {
            takeCareBtn.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_followed, 0, 0, 0);
            takeCareBtn.setText("取消关注");
            this.isCared = true;
        }
    }

    /**
     * 设置粉丝、关注文字的样式
     */
    private SpannableStringBuilder getSpannableString(String title, long num) {

        // The text is the number, a line break, then the title. E.g. num 12 and title 粉丝 give
        // "12\n粉丝", with start 3 and end 5, so only the title is coloured.
        SpannableStringBuilder mSpannableStringBuilder = new SpannableStringBuilder(num + "\n");
        int start = mSpannableStringBuilder.length();
        int end = start + title.length();
        mSpannableStringBuilder.append(title);

        // 设置字体颜色
        mSpannableStringBuilder.setSpan(
                new ForegroundColorSpan(getResources().getColor(R.color.common_ffbfca_color)), start, end,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return mSpannableStringBuilder;
    }

    public boolean isCared() {
        return isCared;
    }

    public void setCared(boolean isCared) {
        this.isCared = isCared;
    }

    /**
     * The dialog is created on first use and then reused. This overload sets the message only on
     * creation, so a dialog first made by the other overload keeps that overload's last message.
     */
    protected void showProgressDialog() {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
            progressDialog.setMessage("数据加载中...");
        }
        progressDialog.show();
    }

    protected void showProgressDialog(String message) {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
        }
        progressDialog.setMessage(message);
        progressDialog.show();
    }

    protected void hidenProgressDialog() {
        // Does nothing when no dialog was ever created, so onError can call it for any request.
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }
}
