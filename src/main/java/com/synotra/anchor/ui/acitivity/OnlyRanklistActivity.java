/*
 * Shows a single ranking list. It reuses the ranklist layout, hides both tab buttons, and adds one
 * WealthListMoreFragment built from the "extendurl" extra and "3". After the base onCreate has run
 * initViews and initFragments, the title is set from the "title" extra, falling back to "排行榜" when
 * that extra is empty or absent. Only the back button gets a click listener.
 */
package com.synotra.anchor.ui.acitivity;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.synotra.anchor.R;
import com.synotra.anchor.ui.fragment.WealthListMoreFragment;

/**
 * 富豪榜 界面
 * */
public class OnlyRanklistActivity extends BaseFragmentActivity implements
        View.OnClickListener {

    private WealthListMoreFragment mWealthFragment1, mWealthFragment2;
    private Button mChatBtn;
    private Button mFriendsBtn;
    private TextView mRankTitleTv;

    /**
     * 初始化view
     */
    @Override
    protected void initViews() {
        setContentView(R.layout.activity_ranklist);
        mChatBtn = (Button) findViewById(R.id.chat_list_tab);
        // Both tabs are GONE because only one list is shown here.
        mChatBtn.setVisibility(View.GONE);
        mFriendsBtn = (Button) findViewById(R.id.friends_list_tab);
        mFriendsBtn.setVisibility(View.GONE);
        mRankTitleTv = (TextView) findViewById(R.id.tv_ranklist_title);
        findViewById(R.id.btn_back_anchorinfo).setOnClickListener(this);

    }

    /**
     * 实例化fragment
     */
    @Override
    protected void initFragments() {
        String extendURL = getIntent().getStringExtra("extendurl");
        // "3" is the same argument RanklistActivity gives to its second tab's fragment.
        mWealthFragment2 = new WealthListMoreFragment(extendURL, "3");
        // Added with no tag, animation or back-stack entry, so it shows at once.
        addFragment(R.id.list_container, mWealthFragment2);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String title = getIntent().getStringExtra("title");
        // mRankTitleTv is already set here because the base onCreate ran initViews.
        mRankTitleTv.setText(TextUtils.isEmpty(title) ? "排行榜" : title);
    }

    /**
     * 点击button的返回的处理
     */
    @Override
    public void onClick(View v) {
        // The tab cases mirror RanklistActivity's switching; only the back button is wired to this
        // listener.
        switch (v.getId()) {
            case R.id.chat_list_tab:
                if (mChatBtn.isSelected()) {
                    break;
                }
                mChatBtn.setSelected(true);
                mFriendsBtn.setSelected(false);
                mChatBtn.setTextColor(Color.WHITE);
                mFriendsBtn.setTextColor(getResources().getColor(
                        R.color.common_theme_color));
                showFragment(mWealthFragment1);
                hidenFragment(mWealthFragment2);
                break;
            case R.id.friends_list_tab:
                if (mFriendsBtn.isSelected()) {
                    break;
                }
                mChatBtn.setSelected(false);
                mFriendsBtn.setSelected(true);
                mFriendsBtn.setTextColor(Color.WHITE);
                mChatBtn.setTextColor(getResources().getColor(
                        R.color.common_theme_color));
                showFragment(mWealthFragment2);
                hidenFragment(mWealthFragment1);
                break;
            case R.id.btn_back_anchorinfo:// 从活动中返回
                finish();
                break;
        }
    }
}
