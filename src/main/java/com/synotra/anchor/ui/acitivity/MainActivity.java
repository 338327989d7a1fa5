/*
 * Shows the home screen: a ViewPager of three list fragments driven by a TabView, a header with
 * the user's avatar, name and gold, a profile button and a search button. The base onCreate calls
 * initViews and then initFragments, so the pager exists before its adapter is set. onResume
 * refreshes the header from stored user info each time the screen returns. Tab clicks move the
 * pager, and page changes update the tab and load the second and third pages on first view. If the
 * search fragment is attached, back pops it; otherwise two presses within 2000 ms close every
 * activity through the FINISH broadcast.
 */
package com.synotra.anchor.ui.acitivity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.synotra.anchor.R;
import com.synotra.anchor.adapter.AnchorFragmentPagerAdapter;
import com.synotra.anchor.app.AnchorApplication;
import com.synotra.anchor.bean.AnchorDetail;
import com.synotra.anchor.config.CommonConfig;
import com.synotra.anchor.mine.component.SkipActivityUtils;
import com.synotra.anchor.ui.fragment.BaseFragment;
import com.synotra.anchor.ui.fragment.HotAnchorFragment;
import com.synotra.anchor.ui.fragment.NewAnchorFragment;
import com.synotra.anchor.ui.fragment.SearchMainFragment;
import com.synotra.anchor.ui.fragment.WealthListFragment;
import com.synotra.anchor.ui.view.TabView;
import com.synotra.anchor.uitils.PreferencesUtils;
import com.synotra.anchor.uitils.ScreenUtils;
import com.synotra.anchor.uitils.ToastUtils;
import com.synotra.anchor.uitils.UserUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;
import com.umeng.update.UmengUpdateAgent;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

/**
 * 主界面 MainActivity
 */
public class MainActivity extends BaseFragmentActivity implements View.OnClickListener,
TabView.OnTabClickListener, ViewPager.OnPageChangeListener {

	/* 点击左下角 进入个人信息 */
	private LinearLayout mMineBtn;
	/* 点击右上角 进入搜索 */
	private Button mSearchBtn;
	private TabView mTabView;
	private ViewPager mViewPager;
	/* 头像 */
	private CircleImageView mAvatorImageView;
	/* 首页fragment,包括热门推荐，新晋女神，富豪榜 */
	private ArrayList<BaseFragment> mFragments = new ArrayList<BaseFragment>();
	public ImageLoader imageLoader = ImageLoader.getInstance();
	/**
	 * Starts as the hot list, then changes in onPageSelected or through setCurrentFragment.
	 */
	private BaseFragment mCurrentFragment;
	/* 两次出返回退出程序 */
	private long mExitTime;
	/* viewpager的适配器 */
	private AnchorFragmentPagerAdapter mAdapter;
	private TextView nameTv;
	private TextView goldTv;
	/* 热门推荐fragment */
	private HotAnchorFragment mHotAnchorFragment;
	/* 富豪榜fragment */
	private WealthListFragment mWealthListFragment;
	/* 新晋女神 */
	private NewAnchorFragment mNewAnchorFragment;
	/**
	 * Set when search opens; onKeyDown uses it to tell whether search is showing.
	 */
	private SearchMainFragment mSearchMainFragment;

	@Override
	protected void initViews() {
		// Runs from the base onCreate before initFragments, so mViewPager is set by the time the
		// adapter is attached.
		setContentView(R.layout.activity_main);
		this.mMineBtn = (LinearLayout) findViewById(R.id.btn_tomine);
		this.mSearchBtn = (Button) findViewById(R.id.btn_tosearch);
		this.mAvatorImageView = (CircleImageView) findViewById(R.id.iv_avator);
		this.mTabView = (TabView) findViewById(R.id.main_tab);
		// The title order must match the order fragments are added in initFragments, because tab
		// index and page index are used interchangeably.
		this.mTabView.setTabTitle(getResources().getStringArray(
				R.array.homepage_tab));
		this.mViewPager = (ViewPager) findViewById(R.id.homepage_container);
		nameTv = (TextView) findViewById(R.id.myname_tv);
		goldTv = (TextView) findViewById(R.id.tv_anchor_gold);
		this.mSearchBtn.setOnClickListener(this);
		this.mMineBtn.setOnClickListener(this);
		this.mTabView.setOnTabClickListener(this);
		this.mViewPager.setOnPageChangeListener(this);
		// 获得屏幕宽度，高度
		initScreenSize();
		// The update check runs on every creation and, with WiFi-only turned off, on any network.
		checkUpdate();
	}
	/**
	 * 初始化主播的详情的信息
	 * */
	private void initData() {
		AnchorDetail mUserInfo = UserUtils.getUserInfo(this);
		if(mUserInfo!=null){
			// The avatar URL is the CommonConfig.URL_7NIU prefix joined with the stored image
			// path; nothing is filled in when no user info is stored.
			imageLoader.displayImage(CommonConfig.URL_7NIU + mUserInfo.getUserImage(),
					mAvatorImageView, mDisplayImageOptions);
			nameTv.setText(mUserInfo.getUserName());
			goldTv.setText("财富:" + UserUtils.getMyGold(this) + "金币");
		}
	}
	/**
	 * 初始化屏幕大小
	 * */
	private void initScreenSize() {
		AnchorApplication mAnchorApplication = AnchorApplication.getInstance();
		mAnchorApplication.setScreenHeight(ScreenUtils.getPhoneHeight(this));
		mAnchorApplication.setScreenWidth(ScreenUtils.getPhoneWidth(this));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Called on every resume, so the name and gold reflect changes made on other screens.
		initData();
	}

	/**
	 * 实例化fragment
	 */
	@Override
	protected void initFragments() {
		mHotAnchorFragment = new HotAnchorFragment();
		this.mNewAnchorFragment = new NewAnchorFragment();
		this.mWealthListFragment = new WealthListFragment();
		mFragments.add(mHotAnchorFragment);
		mFragments.add(mNewAnchorFragment);
		mFragments.add(mWealthListFragment);
		mAdapter = new AnchorFragmentPagerAdapter(getSupportFragmentManager(),
				mFragments);
		mViewPager.setAdapter(mAdapter);
		// With three pages, a limit of 3 pages on each side keeps all of them alive, so tab
		// switches do not recreate fragments and their loaded flags persist.
		this.mViewPager.setOffscreenPageLimit(3);
		this.mCurrentFragment = mHotAnchorFragment;
	}

	/**
	 * 版本更新
	 * */
	private void checkUpdate() {
		UmengUpdateAgent.setUpdateOnlyWifi(false);
		UmengUpdateAgent.update(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		/**
		 * 进入我的主页
		 * */
		case R.id.btn_tomine:
			// A non-empty stored "cookie" counts as logged in. Otherwise the user is sent to
			// LoginActivity and this activity finishes.
			String cookie = PreferencesUtils.getString(this, "cookie");
			if (!TextUtils.isEmpty(cookie)) {
				SkipActivityUtils.go2MyHome(this, UserUtils.getUserAccount(this));
				// Called after the navigation so that it replaces any transition set earlier for
				// that launch.
				overridePendingTransition(R.anim.mine_slide_right_in,
						R.anim.mine_slide_left_out);
			} else {
				ToastUtils.show(this, "请先登录");
				Intent i = new Intent();
				i.setClass(this, LoginActivity.class);
				startActivity(i);
				finish();
			}
			break;
		/**
		 * 进入搜索页面
		 * */
		case R.id.btn_tosearch:
			SearchMainFragment searchFragment = new SearchMainFragment();
			// Adds the fragment over main_layout with the "search" tag and puts it on the back
			// stack, so back removes it. A new instance is created on every click.
			this.addFragment(R.id.main_layout, searchFragment, "search",
					R.anim.slide_right_in, R.anim.slide_right_out, true);
			this.mSearchMainFragment = searchFragment;
			break;
		default:
			break;
		}
	}

	/**
	 * 首页tab切换
	 * */
	@Override
	public void onTabClick(int index) {
		// When the page changes, onPageSelected syncs the tab and loads data.
		this.mViewPager.setCurrentItem(index);
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int position) {
		// position indexes mFragments: 0 is hot, 1 is new and 2 is wealth, matching the order in
		// initFragments.
		this.mCurrentFragment = mFragments.get(position);
		mTabView.setSelected(position);
		/**
		 * 切换到未加载的页面时才加载数据
		 * */
		if (position == 1) {// 新晋女神
			if (!this.mNewAnchorFragment.isLoaded())
				this.mNewAnchorFragment.getNewAnchor();
		}
		if (position == 2) {// 富豪榜
			if (!this.mWealthListFragment.isLoad()) {
				this.mWealthListFragment.loadData();
			}
		}

	}

	public BaseFragment getCurrentFragment() {
		return mCurrentFragment;
	}

	public void setCurrentFragment(BaseFragment mCurrentFragment) {
		this.mCurrentFragment = mCurrentFragment;
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// After the default back handling pops the search fragment from the back stack, the
		// keyboard is hidden 500 ms later using mSearchBtn's window token.
		this.mSearchBtn.postDelayed(new Runnable() {
			@Override
			public void run() {
				hidenSoftkeyboard(mSearchBtn);
			}
		}, 500);
	}

	/**
	 * 如果再搜索页面 按一次 退回首页 再按一次退回系统
	 * */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back means exit only when search is not attached; otherwise the key falls through to
		// super, which leads to onBackPressed.
		if (mSearchMainFragment == null || !mSearchMainFragment.isAdded()) { // 首页
			if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {// 检测是否是退出事件
				// Example: a first press at 10000 ms with mExitTime 0 shows the hint and stores
				// 10000. A press at 11500 is 1500 ms later, not over 2000, so the app exits.
				if (System.currentTimeMillis() - mExitTime > 2000) {// 检测两次返回事件的间隔
					ToastUtils.show(this, "再按一次退出应用");
					mExitTime = System.currentTimeMillis();
				} else {
					MobclickAgent.onKillProcess(this);
					// Every activity built on BaseFragmentActivity, this one included, finishes on
					// this broadcast.
					sendBroadcast(new Intent("FINISH"));
				}
				// Both presses are consumed, so onBackPressed does not run on the home screen.
				return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}
}
